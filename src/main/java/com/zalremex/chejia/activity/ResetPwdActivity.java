/*
 * Changes the logged-in user's password through three fields: current, new and confirmation. Each
 * field has a focus listener that drives its icon. Submit validates the three entries in order,
 * hashes the current and new passwords with HashUtil.hash, and sends both as "resetPwd". On
 * success, the hashed new password is written into the cached UserInfo and the screen finishes
 * without setting a result.
 */
package com.zalremex.chejia.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.zalremex.chechong.R;
import com.zalremex.chejia.BaseActivity;
import com.zalremex.chejia.bean.BaseGsonBean;
import com.zalremex.chejia.bean.UserInfo;
import com.zalremex.chejia.net.codec.HashUtil;
import com.zalremex.chejia.util.SessionManager;

public class ResetPwdActivity extends BaseActivity {

    private View originalPwdIcon;
    private View newPwdIcon;
    private View checkPwdIcon;
    private EditText originalPwdInput;
    private EditText newPwdInput;
    private EditText checkPwdInput;

    @Override
    public void initViews() {
        setContentView(R.layout.reset_pwd);
    }

    @Override
    public void onIntentLoaded(Intent intent) {
    }

    @Override
    public void initListeners() {
        originalPwdInput = (EditText) findViewById(R.id.reset_pwd_orignal);
        newPwdInput = (EditText) findViewById(R.id.reset_pwd_new);
        checkPwdInput = (EditText) findViewById(R.id.reset_pwd_check_new);
        originalPwdIcon = findViewById(R.id.reset_pwd_org_icon);
        newPwdIcon = findViewById(R.id.reset_pwd_new_icon);
        checkPwdIcon = findViewById(R.id.reset_pwd_check_icon);
        findViewById(R.id.set_pwd_submit).setOnClickListener(this);
    }

    @Override
    public void loadData() {
        bindFocusIcon(originalPwdInput, originalPwdIcon);
        bindFocusIcon(newPwdInput, newPwdIcon);
        bindFocusIcon(checkPwdInput, checkPwdIcon);
    }

    /**
     * One listener instance per field, each holding the icon paired with that field.
     */
    private void bindFocusIcon(EditText view, final View iconView) {
        view.setOnFocusChangeListener(new ResetPwdFocusListener(this, iconView));
    }

    @Override
    public void onViewClicked(int viewId) {
        switch (viewId) {
            case R.id.set_pwd_submit:
                submit();
                break;
            default:
                break;
        }
    }

    private String originalPwd;
    private String newPwd;
    private String checkPwd;

    /**
     * Validation stops at the first failing rule, and each rule has its own toast. The current
     * password must be non-empty and at least 6 characters long. The new password must also be at
     * least 6 characters, so "abc12" is rejected and "abc123" passes. The confirmation must equal
     * the new password character for character.
     */
    private void submit() {
        originalPwd = originalPwdInput.getText().toString();
        if (TextUtils.isEmpty(originalPwd)) {
            showToast("请输入原始密码");
            return;
        } else if (originalPwd.length() < 6) {
            showToast("请输入正确的原始密码");
            return;
        }

        newPwd = newPwdInput.getText().toString();
        if (TextUtils.isEmpty(newPwd)) {
            showToast("请输入新密码");
            return;
        } else if (newPwd.length() < 6) {
            showToast("请输入长度大于6位的新密码");
            return;
        }

        checkPwd = checkPwdInput.getText().toString();
        if (TextUtils.isEmpty(checkPwd)) {
            showToast("请确认密码");
            return;
        } else if (!checkPwd.equals(newPwd)) {
            showToast("两次输入密码不一致");
            return;
        }

        // Hashing happens only after the equality check, because that check compares plain text.
        // From here on, newPwd and originalPwd hold hashes, not what was typed.
        newPwd = HashUtil.hash(newPwd);


        originalPwd = HashUtil.hash(originalPwd);
        // The hashed current password is sent first and the hashed new one second.
        new AsyncRequestTask("resetPwd").execute(originalPwd, newPwd);
    }

    @Override
    public void onDataReceived(BaseGsonBean response, String requestId) {
        // The base class handles the response first, and then the session copy is updated.
        super.onDataReceived(response, requestId);

        UserInfo userInfo = SessionManager.getUserInfo();
        // Stores the hashed new password, which was kept in the field from submit.
        userInfo.pwd = newPwd;
        SessionManager.saveUserInfo(userInfo);
        showToast("修改成功！");
        finish();
    }
}
