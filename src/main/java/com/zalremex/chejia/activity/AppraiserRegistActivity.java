/*
 * Runs the screen where the signed-in user applies to become a certified appraiser, with one image
 * slot for an ID card and one for a certificate. Tapping an empty slot puts a fresh
 * UploadImageView into its wrapper and opens a PhotoPicker. Tapping a filled slot opens
 * TouchGalleryActivity under that slot's request code. onActivityResult then clears the slot or
 * rebuilds it, depending on whether the returned Intent carries an action. The next button sends
 * both paths as the "registAppraiserResult" request, and a successful reply opens the success
 * screen. On load, the user's city is either queried for its appraiser count or located first.
 */
package com.zalremex.chejia.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zalremex.chechong.R;
import com.zalremex.chejia.BaseActivity;
import com.zalremex.chejia.bean.BaseGsonBean;
import com.zalremex.chejia.bean.CityApprCountBean;
import com.zalremex.chejia.util.LocationUtil;
import com.zalremex.chejia.util.PhotoPicker;
import com.zalremex.chejia.util.SessionManager;
import com.zalremex.chejia.view.ToastPopup;
import com.zalremex.chejia.view.UploadImageView;

/**
 * @描述：申请成为认证评估师
 */
public class AppraiserRegistActivity extends BaseActivity{

    /**
     * Request code for the ID-card preview; it differs from REQUEST_CODE_CERTIFICATE (2), which
     * lets onActivityResult tell the two preview results apart.
     */
    public static int REQUEST_CODE_ID_CARD = 1;
    UploadImageView idCardImageView;
    UploadImageView certificateImageView;
    FrameLayout idCardWrapper;
    FrameLayout certificateWrapper;
    View imageWrapper;
    /**
     * Replaced by a new PhotoPicker on every pick, so onActivityResult and onPause only reach the
     * most recent picker.
     */
    private PhotoPicker imageUploader;
    String idCardPath,certificatePath;
    /**
     * Choose between picking and previewing for each slot; the restore methods set them true and
     * the clear methods set them false.
     */
    boolean hasIdCard,hasCertificate;
    String idCardLocalPath,certificateLocalPath;
    String idCardUrl,certificateUrl;
    View nextButton;

    @Override
    public void initViews() {
        setContentView(R.layout.appr_regist);
    }

    @Override
    public void onIntentLoaded(Intent jumpIntent) {

    }

    @Override
    public void initListeners() {
        // These lookups need the layout set in initViews to be in place already, or findView has
        // nothing to search.
        nextButton = findView(R.id.appr_regist_next);
        idCardWrapper = findFrameLayout(R.id.appr_regist_choiced_id_card);
        certificateWrapper = findFrameLayout(R.id.appr_regist_choiced_certificate);
        imageWrapper = findViewById(R.id.img2_wrapper);
        idCardWrapper.setOnClickListener(this);
        certificateWrapper.setOnClickListener(this);
        nextButton.setOnClickListener(this);
    }

    @Override
    public void loadData() {
        // A city_id above zero counts as a known city and goes straight to the count request;
        // otherwise the city is located first.
        if(SessionManager.getUserInfo().city_id>0) {
            int cityId = SessionManager.getUserInfo().city_id;
            new AsyncRequestTask(this,"cityApprCount",false).execute(""+cityId);
        }else{
            locateCity();
        }
    }

    private void locateCity(){
        // The timeout argument works out to 10*60*1000 = 600,000.
        LocationUtil.locateWithTimeout(this,new AppraiserCityListener(this), 10*60*1000);
    }

    @Override
    public void onViewClicked(int v) {
        // Dispatches on the clicked view's id; any other id is ignored.
        switch (v) {
            case R.id.appr_regist_choiced_id_card:
                chooseIdCard();
                break;
            case R.id.appr_regist_choiced_certificate:
                chooseCertificate();
                break;
            case R.id.appr_regist_next:
                submitRegistration();
                break;
        }
    }

    private void chooseCertificate() {
        // The first tap on the slot starts a pick; once hasCertificate is true, later taps open
        // the preview.
        if(!hasCertificate){
            setupCertificateUpload();
        }else{
            previewCertificate();
        }
    }

    private void setupCertificateUpload(){
        // Clearing the wrapper first keeps at most one UploadImageView in the certificate slot.
        certificateWrapper.removeAllViews();
        certificateImageView = new UploadImageView(this,"-100");
        // -1 is MATCH_PARENT, so the image view fills the wrapper in both directions.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-1,-1);
        certificateWrapper.addView(certificateImageView, lp);
        // The certificate slot uses AppraiserImageListener, while the ID-card slot uses
        // AppraiserRegistImageListener.
        imageUploader = new PhotoPicker(this,new AppraiserImageListener(this));
        imageUploader.showPicker(1);
    }

    public static int REQUEST_CODE_CERTIFICATE = 2;
    private void chooseIdCard(){
        // The same pick-or-preview choice as chooseCertificate, driven by hasIdCard.
        if(!hasIdCard) {
            setupIdCardUpload();
        }else{
            previewIdCard();
        }
    }

    private void previewIdCard(){
        // The two branches differ only in the "f" extra: true while idCardPath is still null,
        // false once it is set. Both show idCardLocalPath and wait for a result under
        // REQUEST_CODE_ID_CARD.
        if(idCardPath==null) {
            Intent intent = new Intent();
            intent.setClass(this, TouchGalleryActivity.class);
            intent.putExtra("URL", "file://" + idCardLocalPath);
            intent.putExtra("f", true);
            startActivityForResult(intent, REQUEST_CODE_ID_CARD);
        }else{
            Intent intent = new Intent();
            intent.setClass(this, TouchGalleryActivity.class);
            intent.putExtra("URL", "file://" + idCardLocalPath);
            intent.putExtra("f", false);
            startActivityForResult(intent, REQUEST_CODE_ID_CARD);
        }
    }

    private void previewCertificate(){
        // Mirrors previewIdCard: "f" is true only while certificatePath is null, and the result
        // comes back under REQUEST_CODE_CERTIFICATE.
        if(certificatePath==null){
            Intent intent = new Intent();
            intent.setClass(this, TouchGalleryActivity.class);
            intent.putExtra("URL", "file://" + certificateLocalPath);
            intent.putExtra("f",true);
            startActivityForResult(intent, REQUEST_CODE_CERTIFICATE);
        }else{
            Intent intent = new Intent();
            intent.setClass(this, TouchGalleryActivity.class);
            intent.putExtra("URL", "file://" + certificateLocalPath);
            intent.putExtra("f",false);
            startActivityForResult(intent, REQUEST_CODE_CERTIFICATE);
        }
    }

    private void setupIdCardUpload(){
        idCardWrapper.removeAllViews();
        idCardImageView = new UploadImageView(this,"-100");
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-1,-1);
        idCardWrapper.addView(idCardImageView, lp);
        imageUploader = new PhotoPicker(this,new AppraiserRegistImageListener(this));
        imageUploader.showPicker(1);
    }

    /**
     * Rebuilds the ID-card slot after a preview returns with an action, attaches a new upload
     * listener, shows progress and marks the slot as filled.
     */
    private void restoreIdCardImage(){
        idCardWrapper.removeAllViews();
        idCardImageView = new UploadImageView(this,"-100");
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-1,-1);
        idCardWrapper.addView(idCardImageView, lp);

        idCardImageView.setSmallImage(idCardUrl);
        imageLoader.displayImage("file://"+idCardUrl,idCardImageView.imageView,displayOptions);
        idCardImageView.setVisibility(View.VISIBLE);
        idCardImageView.setOnUploadListener(new AppraiserRegistBackImageListener(this));
        idCardImageView.showProgress();
        // With clicks off, taps on the wrapper no longer reach chooseIdCard.
        idCardWrapper.setClickable(false);
        hasIdCard = true;
    }

    private void restoreCertificateImage(){
        certificateWrapper.removeAllViews();
        certificateImageView = new UploadImageView(this,"-100");
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-1,-1);
        certificateWrapper.addView(certificateImageView, lp);

        certificateImageView.setSmallImage(certificateUrl);
        imageLoader.displayImage("file://"+certificateUrl,certificateImageView.imageView,displayOptions);
        certificateImageView.setVisibility(View.VISIBLE);
        certificateImageView.setOnUploadListener(new AppraiserRegistSecondImageListener(this));
        certificateImageView.showProgress();
        certificateWrapper.setClickable(false);
        hasCertificate = true;
    }

    /**
     * Resets every ID-card field, hides imageWrapper and disables the next button;
     * clearCertificate touches neither of those two views.
     */
    private void clearIdCard(){
        hasIdCard = false;
        idCardPath = null;
        idCardLocalPath = null;
        idCardUrl = null;
        idCardWrapper.removeAllViews();
        imageWrapper.setVisibility(View.GONE);
        nextButton.setEnabled(false);
    }

    private void clearCertificate(){
        hasCertificate = false;
        certificatePath = null;
        certificateLocalPath = null;
        certificateUrl = null;
        certificateWrapper.removeAllViews();
    }



    private void submitRegistration(){
        // Only idCardPath is checked, so certificatePath may still be null when it is passed to
        // the request.
        if(!TextUtils.isEmpty(idCardPath)){
            new AsyncRequestTask("registAppraiserResult").execute(idCardPath,certificatePath);
        }else{
            showToast("请选择好图片后再试");
        }
    }

    @Override
    public void onDataReceived(BaseGsonBean gsonBean, String requestTag) {
        super.onDataReceived(gsonBean, requestTag);
        if("registAppraiserResult".equals(requestTag)){
            // The new status is written straight into the session's user info, without a further
            // request.
            SessionManager.getUserInfo().is_accred = 2;
            Object integralObject = gsonBean.data;
            if(integralObject!=null){
                // The data is parsed through Double so that a numeric reply such as "15.0" becomes
                // 15; any fraction is dropped, so "12.7" gives 12.
                int integral = (int) Double.parseDouble(integralObject.toString());
                ToastPopup.addIntegral(this,integral);
            }
            Intent intent = new Intent();
            intent.setClass(this,AppraiserRegistSuccessResultActivity.class);
            startActivity(intent);
            // Finishing here keeps back navigation from the success screen from returning to the
            // form.
            finish();
        }else if("cityApprCount".equals(requestTag)){
            // For this request, data is expected to be a CityApprCountBean. A null bean leaves
            // the text unchanged.
            CityApprCountBean bean = (CityApprCountBean) gsonBean.data;
            if(bean!=null){
                TextView cityApprText = (TextView) findViewById(R.id.city_appr);
                cityApprText.setText(bean.convertToHtml());
            }
        }
    }

    @Override
    public void onRequestError(String requestTag, String response) {
        super.onRequestError(requestTag, response);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the picker first, whatever its request code, so pick results reach
        // it before the preview codes are checked.
        if(imageUploader!=null) {
            imageUploader.onActivityResult(requestCode, resultCode, data);
        }
        if(requestCode==REQUEST_CODE_ID_CARD&&resultCode==RESULT_OK){
            // A missing Intent or an empty action clears the slot; any non-empty action rebuilds
            // it.
            String action = data != null ? data.getAction() : null;
            if(TextUtils.isEmpty(action)){
                clearIdCard();
            }else{
                restoreIdCardImage();
            }
        }else if(requestCode==REQUEST_CODE_CERTIFICATE&&resultCode==RESULT_OK){
            String action = data!=null?data.getAction():null;
            if(TextUtils.isEmpty(action)){
                clearCertificate();
            }else{
                restoreCertificateImage();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismissing on pause keeps the picker from staying open while the activity is not in
        // front.
        if(imageUploader!=null){
            imageUploader.dismissPicker();
        }
    }

}
