/*
 * Edits the user's business description. The field is prefilled from the "_EXTRA" text, the clear
 * button empties it, and save sends the non-empty text as a "resetOprate" request. When a response
 * arrives, the text is written into the cached UserInfo.operate, saved through SessionManager, and
 * the screen finishes with RESULT_OK.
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

public class ResetCareerActivity extends BaseActivity {


    private String careerText;
    private EditText careerInput;

    @Override
    public void initViews() {
        setContentView(R.layout.reset_career);
    }

    @Override
    public void onIntentLoaded(Intent intent) {
        careerText = intent.getStringExtra("_EXTRA");
    }

    @Override
    public void initListeners() {
        careerInput = (EditText) findViewById(R.id.resetname_name);
        // A null or empty extra leaves the field blank; otherwise the cursor is placed after the
        // last character.
        if (!TextUtils.isEmpty(careerText)) {
            careerInput.setText(careerText);
            careerInput.setSelection(careerText.length());
        }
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
                careerInput.setText("");
                break;
            default:
                break;
        }
    }

    private void save() {
        // The field is overwritten before the request, so onDataReceived stores exactly the text
        // that was submitted.
        careerText = careerInput.getText().toString();
        if (TextUtils.isEmpty(careerText)) {
            showToast("请输入经营描述");
        } else {
            try {
                // Exceptions from building or starting the task are swallowed, leaving the screen
                // unchanged.
                new AsyncRequestTask(this, "resetOprate", true).execute(careerText);
            } catch (Exception e) {
            }
        }
    }


    @Override
    public void onDataReceived(BaseGsonBean response, String requestId) {
        showToast("修改成功");
        UserInfo userInfo = SessionManager.getUserInfo();
        userInfo.operate = careerText;
        SessionManager.saveUserInfo(userInfo);
        setResult(RESULT_OK);
        finish();
    }
}
