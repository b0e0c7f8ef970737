/*
 * Edits the user's display name. The current name arrives as "_EXTRA" and is shown with the cursor
 * at the end. Save sends the session user's id plus the non-empty name as "resetName". When a
 * response arrives, UserInfo.setName updates the cached user, the session copy is saved, and the
 * screen finishes with RESULT_OK.
 */
package com.zalremex.chejia.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;

import com.zalremex.chechong.R;
import com.zalremex.chejia.BaseActivity;
import com.zalremex.chejia.bean.BaseGsonBean;
import com.zalremex.chejia.bean.UserInfo;
import com.zalremex.chejia.util.SessionManager;

public class ResetNameActivity extends BaseActivity {

    private String nameText;
    private EditText nameInput;

    @Override
    public void initViews() {
        setContentView(R.layout.reset_name);
    }

    @Override
    public void onIntentLoaded(Intent intent) {
        nameText = intent.getStringExtra("_EXTRA");
    }

    @Override
    public void initListeners() {
        nameInput = (EditText) findViewById(R.id.resetname_name);
        // Unlike the sibling screens, there is no null check: a missing "_EXTRA" makes
        // nameText.length() throw NullPointerException, so callers must always pass the current
        // name.
        nameInput.setText(nameText);
        nameInput.setSelection(nameText.length());
        findViewById(R.id.resetname_clear).setOnClickListener(this);
        findViewById(R.id.resetname_save).setOnClickListener(this);
    }

    @Override
    public void loadData() {
    }

    @Override
    public void onViewClicked(int viewId) {
        switch (viewId) {
            case R.id.resetname_save:
                save();
                break;
            case R.id.resetname_clear:
                nameInput.setText("");
                break;
            default:
                break;
        }
    }

    private void save() {
        nameText = nameInput.getText().toString();
        if (TextUtils.isEmpty(nameText)) {
            showToast("请输入用户名");
        } else {
            try {
                // The id comes from the session user at the time of the click, so a logged-in
                // session is required.
                new AsyncRequestTask(this, "resetName", true).execute(SessionManager.getUserInfo().getId(),
                        nameText);
            } catch (Exception e) {
            }
        }
    }


    @Override
    public void onDataReceived(BaseGsonBean response, String requestId) {
        showToast("修改成功");
        UserInfo userInfo = SessionManager.getUserInfo();
        userInfo.setName(nameText);
        SessionManager.saveUserInfo(userInfo);
        setResult(RESULT_OK);
        finish();
    }
}
