/*
 * Lets the user propose a corrected price for the item whose id arrives as the "_EXTRA" extra, and
 * shows a hint about the reward for an accepted proposal. Either button validates the typed price
 * and, if it is valid, sends the id and the price text in a "correctPrice" request. When a
 * response arrives, a success toast is shown, any score-level data is applied through ToastPopup,
 * and the screen closes.
 */
package com.zalremex.chejia.activity;

import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.zalremex.chechong.R;
import com.zalremex.chejia.BaseActivity;
import com.zalremex.chejia.bean.BaseGsonBean;
import com.zalremex.chejia.bean.UserScoreLevelBean;
import com.zalremex.chejia.view.ToastPopup;

public class CorrectPriceActivity extends BaseActivity {
	private EditText priceInput;
	private String rateId;
	private TextView rewardText;
	private String priceText;
	
	@Override
	public void initViews() {
		setContentView(R.layout.correct_price);
	}

	@Override
	public void onIntentLoaded(Intent intent) {
		// Sent unchanged as the first parameter of the request.
		rateId = intent.getStringExtra("_EXTRA");
	}

	@Override
	public void initListeners() {
		findView(R.id.corretct_btn_sub).setOnClickListener(this);
		findView(R.id.submit).setOnClickListener(this);
		priceInput = findEditText(R.id.correct_price);
		rewardText = findTextView(R.id.correct_reword_text);
	}

	@Override
	public void loadData() {
		setRewardHint();
	}
	
	private void setRewardHint(){
		// The hint is built from HTML, with the reward amount drawn in a different colour from the
		// text around it.
		rewardText.setText(Html.fromHtml("<font color='#97e1c7' size=20>调整价格建议被采纳后会有</font><font color='#faaf97' size=20>2</font><font color='#97e1c7' size=20>元宝奖励哦~</font>"));
	}

	@Override
	public void onViewClicked(int id) {
		switch (id) {
		case R.id.submit:
		// Both submit controls run the same validation and request.
		case R.id.corretct_btn_sub:
			submit();
			break;
		}
	}
	
	private void submit() {
		// Empty input only shows a prompt. Text that does not parse, or parses to 0 or less, shows
		// an error and returns. So "abc" and "0" are refused and "12.5" is accepted. The request
		// carries the text as typed, so "012" is sent as "012".
		priceText = priceInput.getText().toString();
		if (TextUtils.isEmpty(priceText)) {
			this.showToast("请输入建议收购价~");
		} else {
			try {
				double price = Double.parseDouble(priceText);
				if (price <= 0) {
					this.showToast("请输入正确的价格~");
					return;
				}
			} catch (Exception e) {
				this.showToast("请输入正确的价格~");
				return;
			}
			AsyncRequestTask task = new AsyncRequestTask("correctPrice");
			task.execute(rateId, priceText);
		}
	}

	@Override
	public void onDataReceived(BaseGsonBean bean, String api) {
		showToast("提交成功!");
        // Non-null data that is not a String is cast to UserScoreLevelBean and shown; either
        // branch finishes the activity.
        if(bean.data!=null && !(bean.data instanceof String)){
            ToastPopup.applyScoreLevel(this,(UserScoreLevelBean)bean.data);
			finish();
        }else{
			finish();
        }
	}
}
