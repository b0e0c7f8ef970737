/*
 * Feedback form: it collects feedback text and a contact field, and submits them through an
 * AsyncRequestTask tagged "fadeback". When a session is valid, the contact field is prefilled from
 * the stored user's pn. A successful response records the sent text, shows a confirmation toast
 * and closes the screen.
 */
package com.zalremex.chejia.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.zalremex.chechong.R;
import com.zalremex.chejia.BaseActivity;
import com.zalremex.chejia.bean.BaseGsonBean;
import com.zalremex.chejia.bean.UserInfo;
import com.zalremex.chejia.util.SessionManager;

public class FadebackActivity extends BaseActivity {
    private EditText contentEdit;
    private EditText contactEdit;
    private String lastContent;

    @Override
    public void initViews() {
        setContentView(R.layout.fadeback);
    }

    @Override
    public void onIntentLoaded(Intent intent) {

    }

    @Override
    public void initListeners() {
        contentEdit = (EditText) findViewById(R.id.fadeback_content);
        contactEdit = (EditText) findViewById(R.id.fadeback_cotact);
        if (SessionManager.isUserValid()) {
            UserInfo userinfo = SessionManager.getUserInfo();
            contactEdit.setText(userinfo.pn);
        }
    }

    @Override
    public void loadData() {

    }

    @Override
    public void onViewClicked(int id) {

    }

    /**
     * Empty feedback only shows a prompt. Text identical to the last successfully sent content is
     * ignored, with no request and no message. The array order, content then contact, is the order
     * the request receives them.
     */
    public void submit(View sender) {
        if (TextUtils.isEmpty(contentEdit.getText().toString())) {
            showToast("请输入您的反馈");
        } else if (lastContent == null || !lastContent.equals(contentEdit.getText().toString())) {
            // Only submit when the content differs from the last submitted one
            new AsyncRequestTask(this, "fadeback").execute(new String[]{contentEdit.getText().toString(), contactEdit.getText().toString()});
        }
    }

    @Override
    public void onDataReceived(BaseGsonBean result, String tag) {
        // lastContent is updated only after the server accepts the feedback, so a failed request
        // does not block resending the same text.
        lastContent = contentEdit.getText().toString();
        Toast.makeText(self, "反馈成功", Toast.LENGTH_SHORT).show();
        finish();
    }
}
