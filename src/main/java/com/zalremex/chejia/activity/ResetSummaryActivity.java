/*
 * Edits the user's self-introduction. The field is prefilled from "_EXTRA", clear empties it, and
 * save sends non-empty text as "resetSummary". On a response, the text is stored in UserInfo.intro
 * and saved to the session. The text is also returned to the caller inside a RESULT_OK intent
 * before the screen finishes.
 */
package com.zalremex.chejia.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.zalremex.chechong.R;
import com.zalremex.chejia.BaseActivity;
import com.zalremex.chejia.bean.BaseGsonBean;
import com.zalremex.chejia.bean.UserInfo;
import com.zalremex.chejia.util.SessionManager;

public class ResetSummaryActivity extends BaseActivity{

    private String summaryText;
    private EditText summaryInput;
    private TextView titleText;

    @Override
    public void initViews() {
        setContentView(R.layout.reset_summary);
    }

    @Override
    public void onIntentLoaded(Intent intent) {
        summaryText = intent.getStringExtra("_EXTRA");
    }

    @Override
    public void initListeners() {
        summaryInput = (EditText) findViewById(R.id.resetname_name);
        if (!TextUtils.isEmpty(summaryText)) {
            summaryInput.setText(summaryText);
            // The cursor goes to the end of the text but never past position 140; for example, a
            // 200-character summary leaves it at 140.
            summaryInput.setSelection(Math.min(summaryText.length(), 140));
        }
        findViewById(R.id.resetname_clear).setOnClickListener(this);
        findViewById(R.id.resetname_save).setOnClickListener(this);
        titleText = findTextView(R.id.header_title_text);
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
                // Clearing only empties the field; nothing is sent until save.
                summaryInput.setText("");
                break;
        }
    }

    private void save() {
        // The field is captured before the request, so the handler stores and returns the
        // submitted text.
        summaryText = summaryInput.getText().toString();
        if (TextUtils.isEmpty(summaryText)) {
            showToast("请输入简介描述");
        } else {
            try {
                // Any exception thrown here is silently ignored.
                new AsyncRequestTask(this, "resetSummary", true).execute(summaryText);
            } catch (Exception e) {

            }
        }
    }

    @Override
    public void onDataReceived(BaseGsonBean response, String requestId) {
        showToast("修改成功");
        UserInfo userInfo = SessionManager.getUserInfo();
        userInfo.intro = summaryText;
        SessionManager.saveUserInfo(userInfo);
        // the new summary is passed back to the caller as the result intent's action
        Intent intent = new Intent();
        intent.setAction(summaryText);
        setResult(RESULT_OK, intent);
        finish();
    }
}
