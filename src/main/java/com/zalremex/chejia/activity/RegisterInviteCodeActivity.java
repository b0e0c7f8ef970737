/*
 * Runs a registration step that collects a phone number, an SMS verification code and an invite
 * code, then hands them to SetPasswordActivity. BaseActivity hooks split the setup: onIntentLoaded
 * takes an optional prefilled phone, initListeners looks up the views, and loadData attaches
 * watchers and focus listeners to those views. loadData relies on fields set in initListeners, so
 * it must run after it. Clicks either send a "getVerifyCode" request or validate and send
 * "verifyCode". onDataReceived branches on the request id: the first starts the resend countdown,
 * the second opens the password screen with request code 120, and a RESULT_OK from that screen
 * closes this one with RESULT_OK.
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

public class RegisterInviteCodeActivity extends BaseActivity {

    private EditText phoneInput;
    private CheckBox inviteIcon;
    private EditText inviteCodeInput;
    private EditText verifyCodeInput;
    private CheckBox phoneIcon;
    private CheckBox verifyIcon;
    private TextView titleText;
    private String phoneFromExtra;

    @Override
    public void initViews() {
        setContentView(R.layout.register_invite_code);
    }

    @Override
    public void onIntentLoaded(Intent intent) {
        // Null when the caller sent no "_EXTRA"; initListeners only prefills the phone field when
        // a value is present.
        phoneFromExtra = intent.getStringExtra("_EXTRA");
    }

    @Override
    public void initListeners() {
        phoneInput = (EditText) findViewById(R.id.register_phone_num);
        if (phoneFromExtra != null) {
            phoneInput.setText(phoneFromExtra);
        }
        verifyCodeInput = (EditText) findViewById(R.id.register_verify_input);
        // Only a plain View is needed here, because the code only sets its click listener and
        // enabled state.
        verifyCodeButton = findViewById(R.id.register_get_verify_code);
        countdownText = (TextView) findViewById(R.id.register_clock);
        phoneIcon = (CheckBox) findViewById(R.id.register_phone_icon);
        verifyIcon = (CheckBox) findViewById(R.id.register_verify_icon);

        findViewById(R.id.register_verify).setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.header_title_text);

        // The invite field and its icon are found through BaseActivity helpers instead of
        // findViewById with a cast.
        inviteCodeInput = findEditText(R.id.register_invite_code);
        inviteIcon = (CheckBox) findView(R.id.register_invite_icon);
    }

    @Override
    public void loadData() {
        bindPhoneWatcher();

        verifyCodeButton.setOnClickListener(this);
        bindFocusIcon(inviteCodeInput, inviteIcon);
        bindFocusIcon(verifyCodeInput, verifyIcon);
        bindFocusIcon(phoneInput, phoneIcon);

        LocationUtil.locateWithTimeout(self, null, 0L);
    }

    /**
     * Each field gets its own ResetPwdFocusListener instance, which holds the checkbox paired with
     * that field.
     */
    private void bindFocusIcon(View view, final CheckBox checkBox) {
        view.setOnFocusChangeListener(new ResetPwdFocusListener(this, checkBox));
    }

    private void bindPhoneWatcher() {
        phoneInput.addTextChangedListener(new PhoneTextWatcher(this));
    }

    /**
     * Shared with InviteCodeCountdown, which receives this activity; lastSendTime is stamped just
     * before each countdown is scheduled.
     */
    View verifyCodeButton;
    TextView countdownText;
    long lastSendTime;
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the activity, so the
     * posted countdown runs on that thread.
     */
    Handler handler = new Handler();

    @Override
    public void onViewClicked(int viewId) {
        switch (viewId) {
            case R.id.register_get_verify_code:
                requestVerifyCode();
                break;
            case R.id.register_verify:
                submitVerify();
                break;
            default:
                break;
        }
    }

    private String submittedInviteCode;
    private String submittedVerifyCode;
    private String submittedPhone;

    /**
     * Checks run in a fixed order and stop at the first failure, each showing its own toast:
     * verify code, invite code, then phone. For example, a 5-character code such as "12345" fails
     * the length check before the invite code is read. Values are kept in fields so onDataReceived
     * can forward them to the next screen.
     */
    private void submitVerify() {
        submittedVerifyCode = verifyCodeInput.getText().toString();
        if (TextUtils.isEmpty(submittedVerifyCode)) {
            showToast("请输入您的验证码!");
            return;
        } else if (submittedVerifyCode.length() != 6) {
            showToast("验证码输入错误!");
            return;
        }
        submittedInviteCode = inviteCodeInput.getText().toString();
        if (TextUtils.isEmpty(submittedInviteCode)) {
            showToast("请输入邀请码");
            return;
        } else if (submittedInviteCode.length() != 6) {
            showToast("请输入正确的邀请码");
            return;
        }

        submittedPhone = phoneInput.getText().toString();
        if (!CommonUtils.isPhoneNumber(submittedPhone)) {
            showToast("输入正确的手机号");
            return;
        }
        // Only the phone and the SMS code go to the server; the invite code stays local until it
        // is forwarded as an extra.
        new AsyncRequestTask(this, "verifyCode", true).execute(submittedPhone, submittedVerifyCode);
    }

    private void requestVerifyCode() {
        String phoneNum = phoneInput.getText().toString();
        if (CommonUtils.isPhoneNumber(phoneNum)) {
            // The phone is sent with a fixed second argument "1".
            new AsyncRequestTask(this, "getVerifyCode", true).execute(phoneNum, "1");
        } else {
            showToast("输入正确的手机号");
        }
    }

    @Override
    public void onRequestError(String requestId, String errorCode) {
        super.onRequestError(requestId, errorCode);
        if ("getVerifyCode".equals(requestId)) {
        }
    }

    @Override
    public void onDataReceived(BaseGsonBean response, String requestId) {
        super.onDataReceived(response, requestId);
        if ("verifyCode".equals(requestId)) {
            // The extras carry the phone, SMS code and invite code that were captured when the
            // request was sent, not what the fields hold now.
            Intent intent = new Intent(this, SetPasswordActivity.class);
            intent.putExtra("_EXTRA", submittedPhone);
            intent.putExtra("code", submittedVerifyCode);
            intent.putExtra("EXTRA_INVITE", submittedInviteCode);
            // 120 is the request code that onActivityResult matches.
            startActivityForResult(intent, 120);

            // Restores the resend controls so they are usable if the user comes back from the
            // password screen.
            countdownText.setVisibility(View.GONE);
            verifyCodeButton.setEnabled(true);
        } else if ("getVerifyCode".equals(requestId)) {
            // The button stays disabled until the countdown re-enables it.
            countdownText.setVisibility(View.VISIBLE);
            verifyCodeButton.setEnabled(false);

            showToast("短信已发送,请稍等");

            startCountdown();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other result leaves this screen open, so the user can correct the input and retry.
        if (resultCode == RESULT_OK && requestCode == 120) {
            setResult(RESULT_OK);
            finish();
        }
    }

    private void startCountdown() {
        lastSendTime = System.currentTimeMillis();
        // The first tick runs 500 ms after the send time recorded just above.
        handler.postDelayed(new InviteCodeCountdown(this), 500L);
    }
}
