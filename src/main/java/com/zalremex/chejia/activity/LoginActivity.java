/*
 * Signs a user in with phone and password, then starts the session services and opens the main tab
 * screen. The phone field is filled from the "_EXTRA" intent value or, when that is missing, from
 * the saved login phone. attemptLogin checks the input, hashes the password and sends the "login"
 * request. onDataReceived stores the user, sets up messaging, friend sync and push tags, and
 * clears the activity stack before opening MainTabActivity.
 */
package com.zalremex.chejia.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalremex.socket.ConnectionState;
import com.zalremex.chechong.R;
import com.zalremex.chejia.BaseActivity;
import com.zalremex.chejia.IApplication;
import com.zalremex.chejia.bean.BaseGsonBean;
import com.zalremex.chejia.bean.UserInfo;
import com.zalremex.chejia.im.service.MessageService;
import com.zalremex.chejia.net.codec.HashUtil;
import com.zalremex.chejia.net.dialog.LoadingDialog;
import com.zalremex.chejia.net.task.UpdateCheckTask;
import com.zalremex.chejia.service.SycFriendsDataService;
import com.zalremex.chejia.util.ActivityStack;
import com.zalremex.chejia.util.AppConstants;
import com.zalremex.chejia.util.SessionManager;

public class LoginActivity extends BaseActivity {
    private EditText phoneEdit, pwdEdit;
    private String phone, password;
    private LoadingDialog loadingDialog;
    /**
     * getStringExtra replaces this with null when "_EXTRA" is missing, and loadData uses that null
     * to fall back to the saved phone.
     */
    private String prefillPhone = "";
    View phoneIcon, pwdIcon;

    @Override
    public void initViews() {
        setContentView(R.layout.login_new);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    protected void openMain() {
        // Every stacked activity is finished first, so the user cannot go back into the login flow
        // from the main tabs.
        ActivityStack.getInstance().finishAll();

        Intent intent = new Intent();
        intent.setClass(LoginActivity.this, MainTabActivity.class);
        startActivity(intent);
    }

    @Override
    public void onIntentLoaded(Intent intent) {
        prefillPhone = intent.getStringExtra("_EXTRA");
    }

    protected void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            return;
        }
    }

    @Override
    public void initListeners() {
        phoneEdit = (EditText) findViewById(R.id.login_phone_num);
        pwdEdit = (EditText) findViewById(R.id.login_pwd_input);
        phoneIcon = findViewById(R.id.login_phone_icon);
        pwdIcon = findViewById(R.id.login_pwd_icon);
        findViewById(R.id.login).setOnClickListener(this);
        findViewById(R.id.login_forget_pwd).setOnClickListener(this);
        findViewById(R.id.login_register).setOnClickListener(this);
        if (prefillPhone != null) {
            phoneEdit.setText(prefillPhone);
        }
        ((TextView) findViewById(R.id.version)).setText("车虫助手" + AppConstants.appVersion + "版");

    }

    @Override
    public void loadData() {
        new UpdateCheckTask(this, false).execute();
        initFocusListeners();
        String saved = settings.getLoginPhone();
        // A prefill that is present but empty still blocks the saved phone, because only null
        // triggers the fallback.
        if (prefillPhone == null && saved.length() != 0) {
            phoneEdit.setText(saved);
        }
        // The cursor goes to the password field when a phone is already shown, and to the phone
        // field otherwise.
        if (phoneEdit.getText().length() > 0) {
            pwdEdit.requestFocus();
        } else {
            phoneEdit.requestFocus();
        }
    }

    private void initFocusListeners() {
        phoneEdit.setOnFocusChangeListener(new UsernameFocusListener(this));
        pwdEdit.setOnFocusChangeListener(new PasswordFocusListener(this));
    }

    @Override
    public void onViewClicked(int viewId) {
        switch (viewId) {
            case R.id.login_register:
                Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
                intent.putExtra("_EXTRA", phoneEdit.getText().toString());
                // Started for result 1220; a successful registration closes this screen in
                // onActivityResult.
                startActivityForResult(intent, 1220);
                break;
            case R.id.login:
                attemptLogin();
                break;
            case R.id.login_forget_pwd:
                intent = new Intent(LoginActivity.this, RegisterActivity.class);
                intent.putExtra("_EXTRA", phoneEdit.getText().toString());
                // The same RegisterActivity opened with _TYPE 2 and no result code, so returning
                // from it leaves this screen open.
                intent.putExtra("_TYPE", 2);
                startActivity(intent);
                break;
            default:
                break;
        }

    }

    private void attemptLogin() {
        phone = phoneEdit.getText().toString().trim();
        password = pwdEdit.getText().toString().trim();
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(password)) {
            showToast("请输入账户密码");
            return;
        }
        // Checked after trimming, so "  12345 " counts as 5 characters and is rejected.
        if (password.length() < 6) {
            showToast("请输入6~16位密码");
            return;
        }
        // Only the hash is sent, and the same hashed value is later stored as userInfo.pwd on
        // success.
        password = HashUtil.hash(password);
        AsyncRequestTask requestTask = new AsyncRequestTask(this, "login", true);
        requestTask.execute(new String[]{phone, password});
    }

    @Override
    public void onRequestError(String requestTag, String errorMsg) {
        super.onRequestError(requestTag, errorMsg);
        dismissLoadingDialog();
    }

    @Override
    public void onDataReceived(BaseGsonBean bean, String requestTag) {
        if ("login".equals(requestTag)) {
            UserInfo userInfo = (UserInfo) bean.data;
            // The hash is saved with the user so the session holds it together with the phone.
            userInfo.pwd = password;
            settings.setLoginPhone(phone);
            SessionManager.saveUserInfo(userInfo);
            // The connection state is reset before MessageService starts, so the new session
            // begins from a fresh state.
            ConnectionState.reset();
            MessageService.startIfLoggedIn(self);
            SycFriendsDataService.start(this);
            IApplication.setPushTags(self);
            openMain();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled registration leaves the login screen open.
        if (requestCode == 1220 && resultCode == BaseActivity.RESULT_OK) {
            finish();
        }
    }
}
