/*
 * Handles phone verification for both sign-up and password reset, chosen by the "_TYPE" extra,
 * where 1 (the default) means sign-up. The user first requests an SMS code ("getVerifyCode" with
 * phone and type), which disables the send view and starts a countdown runnable. The user then
 * submits the code ("verifyCode"); on success SetPasswordActivity opens with the phone, type and
 * code. That screen and the invite-code screen both use request code 120, and an OK result from
 * either finishes this activity with OK.
 */
package com.zalremex.chejia.activity;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.zalremex.chechong.R;
import com.zalremex.chejia.BaseActivity;
import com.zalremex.chejia.view.PhoneTextWatcher;
import com.zalremex.chejia.bean.BaseGsonBean;
import com.zalremex.chejia.util.CommonUtils;
import com.zalremex.chejia.util.LocationUtil;

public class RegisterActivity extends BaseActivity {

    /**
     * Set to the current time when a code is sent, just before the countdown runnable is posted.
     */
    long lastSendTime;
    View getCodeView;
    private EditText phoneInput;
    private EditText verifyInput;
    private String phone;
    private String verifyCode;
    private CheckBox phoneIcon;
    private CheckBox verifyIcon;
    /**
     * 1 means sign-up; any other value switches the title to password reset and hides the header's
     * right button.
     */
    private int type;
    private TextView titleText;
    TextView clockText;
    private View rightButton;
    /**
     * Phone passed in as "_EXTRA". It prefills the phone field and is the fallback sent to the
     * invite-code screen.
     */
    private String presetPhone;
    Handler handler = new Handler();
    /**load initial data if needed
     *
     * @param intent if call from other Activity, get the intent and retrieve data loaded from intent extras
     */
    @Override
    public void onIntentLoaded(Intent intent) {
        type = intent.getIntExtra("_TYPE", 1);
        this.presetPhone = intent.getStringExtra("_EXTRA");
    }
    /**Initialize view layout
     *
     */
    @Override
    public void initViews() {
        setContentView(R.layout.register);
    }

    /**set listeners to UI elements
     *
     */
    @Override
    public void initListeners() {
        phoneInput = (EditText) findViewById(R.id.register_phone_num);
        // A null preset leaves the field empty.
        if(presetPhone != null){
            phoneInput.setText(presetPhone);
        }
        verifyInput = (EditText) findViewById(R.id.register_verify_input);
        getCodeView = findViewById(R.id.register_get_verify_code);
        clockText = (TextView) findViewById(R.id.register_clock);
        phoneIcon = (CheckBox) findViewById(R.id.register_phone_icon);
        verifyIcon = (CheckBox) findViewById(R.id.register_verify_icon);
        findViewById(R.id.register_verify).setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.header_title_text);
        rightButton = findView(R.id.header_right_text);
        rightButton.setOnClickListener(this);
    }

    /**Load data onto views, if needed, use async task to fetch data*/
    @Override
    public void loadData() {
        // Uses titleText and rightButton, which initListeners must have found first.
        if(type != 1){
            titleText.setText("重置密码");

            rightButton.setVisibility(View.GONE);
        }

        bindPhoneWatcher();

        bindFocusIcon(phoneInput, phoneIcon);
        bindFocusIcon(verifyInput, verifyIcon);
        getCodeView.setOnClickListener(this);
        LocationUtil.locateWithTimeout(self, null, 0L);

    }
    private void bindPhoneWatcher(){
        phoneInput.addTextChangedListener(new PhoneTextWatcher(this));
    }

    private void bindFocusIcon(View input, CheckBox icon) {
        input.setOnFocusChangeListener(new ResetPwdFocusListener(this, icon));
    }

    /*验证手机号码：不能为空且必须为11位*/
    protected boolean validatePhone(String phone) {
        // Only emptiness and length are checked. A 10-character entry gets the second toast, while
        // any 11 characters pass, digits or not.
        boolean checkPass = false;
        if (TextUtils.isEmpty(phone)) {
            showToast("请输入您的手机号!");
        } else {
            if (phone.length() != 11) {
                showToast("请输入正确的手机号!");
            } else {
                checkPass = true;
            }
        }
        return checkPass;
    }

    /**called when user clicked on any views with click listener
     * @param id id of the view that is clicked
     */
    @Override
    public void onViewClicked(int id) {
        Intent intent;
        switch (id) {
            case R.id.header_right_text:
                intent = new Intent(self, RegisterInviteCodeActivity.class);
                phone = phoneInput.getText().toString();
                // If the typed text is not a phone number, the preset phone is forwarded instead,
                // and that may be null.
                if(!CommonUtils.isPhoneNumber(phone)){
                    intent.putExtra("_EXTRA", presetPhone);
                }else{
                    intent.putExtra("_EXTRA", phone);
                }
                // Uses the same request code 120 as the password screen, so onActivityResult
                // handles both the same way.
                startActivityForResult(intent, 120);
                break;
            case R.id.register_get_verify_code:
                requestVerifyCode();
                break;
            case R.id.register_verify:
                submitVerifyCode();
                break;
            default:
                break;
        }

    }

    private void submitVerifyCode(){
        verifyCode = verifyInput.getText().toString();
        // The code must be exactly six characters before the phone is checked, so a wrong-length
        // code shows only its own toast.
        if (TextUtils.isEmpty(verifyCode)) {
            showToast("请输入您的验证码!");
        } else if (verifyCode.length() != 6) {
            showToast("验证码输入错误!");
        } else {
            // Stored in the field because onDataReceived forwards this.phone to
            // SetPasswordActivity.
            phone = phoneInput.getText().toString();
            if (validatePhone(phone)) {
                new AsyncRequestTask(this, "verifyCode", true)
                .execute(phone, verifyCode);
            }
        }
    }

    private void requestVerifyCode(){
        // Uses a local variable, so unlike submitVerifyCode this leaves the phone field unchanged.
        String phone = phoneInput.getText().toString();
        if (validatePhone(phone)) {
            // Sends the phone and the type as a string; the outcome returns through onDataReceived
            // or onRequestError under "getVerifyCode".
            new AsyncRequestTask(this, "getVerifyCode", true)
            .execute(phone, type+"");
        }
    }

    /**called when async request stops with error
     *
     * @param methodName method that is executed
     * @param exception error message
     */
    @Override
    public void onRequestError(String methodName, String exception) {
        super.onRequestError(methodName, exception);
        if("getVerifyCode".equals(methodName)){
        }
    }

    /**called when async request finished successfully
     *
     * @param object subclass of {@link BaseGsonBean}, handled differently based on method executed
     * @param methodName method that is executed
     */
    @Override
    public void onDataReceived(BaseGsonBean object, String methodName) {
        super.onDataReceived(object, methodName);
        // Once the code is accepted, the countdown text is hidden and the send view is enabled
        // again.
        if("verifyCode".equals(methodName)){
            Intent intent = new Intent(this, SetPasswordActivity.class);
            intent.putExtra("_EXTRA", this.phone);
            intent.putExtra("_TYPE", this.type);
            intent.putExtra("code", verifyCode);
            startActivityForResult(intent, 120);
            clockText.setVisibility(View.GONE);
            getCodeView.setEnabled(true);
        }else if("getVerifyCode".equals(methodName)){
            // The send view stays disabled from here until a later step enables it again.
            clockText.setVisibility(View.VISIBLE);
            getCodeView.setEnabled(false);
            showToast("短信已发送,请稍等");
            startCountdown();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request code or a non-OK result is ignored, and the user stays on this screen.
        if(resultCode == RESULT_OK){
            if(requestCode == 120){
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    private void startCountdown() {
        lastSendTime = System.currentTimeMillis();
        // The first tick runs 500 ms later on the handler created with this activity, with
        // lastSendTime as its starting point.
        handler.postDelayed(new RegisterCountdownRunnable(this), 500L);
    }

}
