/*
 * Edits the user's tags text. The field is prefilled from "_EXTRA", and a single save button sends
 * the session user's id plus the text as "resetTag". On any response, the text is stored in the
 * cached user's intro field, the session copy is saved, and the screen finishes with RESULT_OK.
 */
package com.zalremex.chejia.activity;

import android.content.Intent;
import android.widget.EditText;

import com.zalremex.chechong.R;
import com.zalremex.chejia.BaseActivity;
import com.zalremex.chejia.bean.BaseGsonBean;
import com.zalremex.chejia.bean.UserInfo;
import com.zalremex.chejia.util.SessionManager;

public class ResetTagsActivity extends BaseActivity {

    private String tagsText;
    private EditText tagsInput;

    @Override
    public void initViews() {
        setContentView(R.layout.reset_tag);
    }

    @Override
    public void onIntentLoaded(Intent intent) {
        tagsText = intent.getStringExtra("_EXTRA");
    }

    @Override
    public void initListeners() {
        tagsInput = (EditText) findViewById(R.id.resettag_name);
        // A null extra shows an empty field, since TextView treats null text as empty; the cursor
        // is moved only when text exists.
        tagsInput.setText(tagsText);
        if (tagsText != null) {
            tagsInput.setSelection(tagsText.length());
        }
        findViewById(R.id.resettag_save).setOnClickListener(this);
    }

    @Override
    public void loadData() {
    }

    @Override
    public void onViewClicked(int viewId) {
        switch (viewId) {
            case R.id.resettag_save:
                save();
                break;
            default:
                break;
        }
    }

    private void save() {
        // There is no emptiness check, so an empty string is also sent.
        tagsText = tagsInput.getText().toString();
        try {
            new AsyncRequestTask(this, "resetTag", true).execute(SessionManager.getUserInfo().getId(),
                    tagsText);
        } catch (Exception e) {
        }
    }

    @Override
    public void onDataReceived(BaseGsonBean response, String requestId) {
        showToast("修改成功");
        UserInfo userInfo = SessionManager.getUserInfo();
        // The tags text is saved into UserInfo.intro, the same field the summary screen writes.
        userInfo.intro = tagsText;
        SessionManager.saveUserInfo(userInfo);
        setResult(RESULT_OK);
        finish();
    }
}
