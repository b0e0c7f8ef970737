/*
 * Form for posting a job listing with a description, pictures, phone and city, sent as the
 * "releaseJobNews" request. loadData pre-fills the phone from the session, starts locating,
 * attaches picture and text listeners, and focuses input after 300 ms. submit validates the
 * description, then the phone, then the login state before sending. onActivityResult feeds picture
 * picks back into AddPictureLayout and refills the phone after a login round trip.
 */
package com.zalremex.chejia.activity;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.zalremex.chechong.R;
import com.zalremex.chejia.BaseActivity;
import com.zalremex.chejia.bean.BaseGsonBean;
import com.zalremex.chejia.bean.UserInfo;
import com.zalremex.chejia.util.LocationUtil;
import com.zalremex.chejia.util.SessionManager;
import com.zalremex.chejia.view.AddPictureLayout;
import com.zalremex.chejia.view.ToastPopup;
import com.zalremex.chejia.view.UploadImageView;

public class JobSourceReleaseActivity extends BaseActivity {

    /**
     * Read from the "_TYPE" extra with 1 as the default, then sent as the last request field.
     */
    int type;
    EditText descEdit;
    private UserInfo userInfo;
    private AddPictureLayout pictureLayout;
    private EditText phoneEdit;
    TextView addressText;
    TextView lengthText;
    /**
     * Sent with the request as stored, with a trailing "市" removed in submit; it stays null if no
     * location has been set.
     */
    protected String city;
    protected UploadImageView uploadImage;
    /**
     * Request code for picture picks; 1110 is used for the login screen.
     */
    protected final int pickRequestCode = 1101;
    private Intent intent;
    private String imageIds;
    private String content;
    private String phone;

    @Override
    public void initViews() {
        setContentView(R.layout.car_release);
    }

    @Override
    public void onIntentLoaded(Intent intent) {
        this.intent = intent;
        type = intent.getIntExtra("_TYPE", 1);
    }

    @Override
    public void initListeners() {
        descEdit = (EditText) findViewById(R.id.car_release_des);
        pictureLayout = (AddPictureLayout) findViewById(R.id.car_release_grid);
        phoneEdit = (EditText) findViewById(R.id.car_release_phone_text);
        addressText = (TextView) findViewById(R.id.car_release_addr_text);
        lengthText = (TextView) findViewById(R.id.cur_textlength);
        findViewById(R.id.car_release_gps).setOnClickListener(this);
        descEdit.setHint("描述您的求职招聘信息");
        findViewById(R.id.release_send).setOnClickListener(this);
        findViewById(R.id.commit).setOnClickListener(this);
        pictureLayout.setup(this, "-1", null);
    }

    @Override
    public void loadData() {
        userInfo = SessionManager.getUserInfo();
        // 30 days
        requestLocation(2592000000L);
        if (userInfo != null) {
            phoneEdit.setText(userInfo.getPn());
        }
        bindPictureListeners();
        bindDescriptionWatcher();
    }

    private void bindPictureListeners() {
        pictureLayout.setOnAddClickListener(new JobReleaseClickListener(this));
        pictureLayout.setOnItemClick(new PictureClickListener(this));
    }

    private void bindDescriptionWatcher() {
        descEdit.addTextChangedListener(new ContentLengthWatcher(this));
        // The 300 ms delay gives the layout time to settle before FocusInputRunnable runs.
        new Handler().postDelayed(new FocusInputRunnable(this), 300);
    }



    private void requestLocation(long mills) {
        addressText.setText("正在获取当前位置...");
        LocationUtil.locateWithTimeout(this, new JobLocationListener(this), mills);
    }

    @Override
    public void onViewClicked(int viewId) {
        switch (viewId) {
            case R.id.release_send:
            case R.id.commit:
                submit();
                break;
            case R.id.car_release_gps:
                requestLocation(0);
                break;
            default:
                break;
        }

    }

    private void submit() {
        content = descEdit.getText().toString();
        // Validation order matters: an empty description stops the submit before images or phone
        // are read.
        if (TextUtils.isEmpty(content)) {
            showTip("请填写您要发布的信息");
            return;
        }
        imageIds = pictureLayout.getShareImgIds();
        phone = phoneEdit.getText().toString();
        // Only the length is checked: "13800000000" (11 chars) passes, while "1380000000" (10) is
        // rejected.
        if (TextUtils.isEmpty(phone) || phone.length() != 11) {
            showTip("请填写11位的手机号码");
            return;
        }
        if (!SessionManager.isUserValid()) {
            // The typed phone is passed to LoginActivity as "_EXTRA", and the result comes back
            // under code 1110 to refill the phone field.
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("_EXTRA", phone);
            startActivityForResult(intent, 1110);
            return;
        }
        // Drop the trailing "市" (city) suffix
        if (!TextUtils.isEmpty(city) && city.length() > 2
                && city.endsWith("市")) {
            city = city.substring(0, city.length() - 1);
        }
        AsyncRequestTask requestTask = new AsyncRequestTask(this, "releaseJobNews",
                true);
        // The server expects the fields in this order: content, image ids, city, phone, type as
        // text.
        requestTask.execute(new String[] { content, imageIds, city, phone, type + ""});
    }

    @Override
    public void onDataReceived(BaseGsonBean bean, String requestTag) {
        // Runs for any request tag, since this screen sends only "releaseJobNews".
        showToast("发布成功!");
        new Handler().postDelayed(new ReleaseSuccessRunnable(this), 300);
    }

    public void showTip(String msg) {
        ToastPopup popup = new ToastPopup(self);
        popup.setMessage(msg);
        popup.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picture layout sees every result first, including ones it does not own, before the
        // pick and login cases below.
        pictureLayout.onActivityResult(requestCode, resultCode, data);
        if (resultCode == BaseActivity.RESULT_OK) {
            if (requestCode == pickRequestCode) {
                // A successful pick with no data drops the pending uploadImage, while one with
                // data has its path read from the intent's action string and retried.
                if (data == null) {
                    pictureLayout.delete(uploadImage);
                } else {
                    final String path = data.getAction();
                    pictureLayout.retry(path);
                }
            } else if (requestCode == 1110) {
                if (phoneEdit == null) {
                    return;
                }
                // Runs after login succeeds, so the session user is expected to be present.
                phoneEdit.setText(SessionManager.getUserInfo().pn);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stopping the picker on pause keeps it from running while the screen is in the
        // background.
        pictureLayout.stopPicker();
    }

    @Override
    protected void onDestroy() {
        pictureLayout.release();
        super.onDestroy();
    }
}
