/*
 * Edits the user's "good at" description in the same way as the other reset screens. The field is
 * prefilled from "_EXTRA", clear empties it, and save sends non-empty text as "resetGoodat". On
 * any response, the text goes into UserInfo.good_at, the session copy is saved, and the screen
 * finishes with RESULT_OK.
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

public class ResetExpertActivity extends BaseActivity{

    private String goodAtText;
    private EditText goodAtInput;

    @Override
    public void initViews() {
        setContentView(R.layout.reset_expert);
    }

    @Override
    public void onIntentLoaded(Intent intent) {
        goodAtText = intent.getStringExtra("_EXTRA");
    }

    @Override
    public void initListeners() {
        goodAtInput = (EditText) findViewById(R.id.resetname_name);
        // Prefill and cursor placement are skipped when the extra is null or empty.
        if (!TextUtils.isEmpty(goodAtText)) {
            goodAtInput.setText(goodAtText);
            goodAtInput.setSelection(goodAtText.length());
        }
        findViewById(R.id.resetname_clear).setOnClickListener(this);
        findViewById(R.id.resetname_save).setOnClickListener(this);
    }

    @Override
    public void loadData() {
    }

    @Override
    public void onViewClicked(int viewId) {
        // There is no default branch; clicks on other ids do nothing.
        switch (viewId) {
            case R.id.resetname_save:
                save();
                break;
            case R.id.resetname_clear:
                goodAtInput.setText("");
                break;
        }
    }

    private void save() {
        // Kept in the field so the success handler saves the text that was sent, even if the user
        // edits the field afterwards.
        goodAtText = goodAtInput.getText().toString();
        if (TextUtils.isEmpty(goodAtText)) {
            showToast("请输入擅长描述");
        } else {
            try {
                // Any exception here is swallowed, so the user gets no feedback.
                new AsyncRequestTask(this, "resetGoodat", true).execute(goodAtText);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onDataReceived(BaseGsonBean response, String requestId) {
        showToast("修改成功");
        UserInfo userInfo = SessionManager.getUserInfo();
        userInfo.good_at = goodAtText;
        SessionManager.saveUserInfo(userInfo);
        setResult(RESULT_OK);
        finish();
    }
}
