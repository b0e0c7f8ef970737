/*
 * Shows a dialog for exchanging 元宝 for a gift, opened through the Intent built by createIntent.
 * loadData compares the session user's 元宝 with the cost, sets canPay and switches between the
 * payment-confirmation layout and the shortfall layout. Paying sends the "payScore" request. A
 * reply with data updates the user's level and gold and saves and announces a system message; then
 * the dialog closes.
 */
package com.zalremex.chejia.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zalremex.chechong.R;
import com.zalremex.chejia.BaseActivity;
import com.zalremex.chejia.bean.BaseGsonBean;
import com.zalremex.chejia.bean.BuyGiftResultBean;
import com.zalremex.chejia.bean.ChatMessageBean;
import com.zalremex.chejia.bean.SystemNoticeBean;
import com.zalremex.chejia.im.chat.MessageNotifier;
import com.zalremex.chejia.util.AppDbUtils;
import com.zalremex.chejia.util.SessionManager;
import com.zalremex.chejia.view.ToastPopup;

/**
 * 用元宝兑换奖品
 */
public class BuyGiftActivity extends BaseActivity{
    private TextView payButton;
    private TextView cancelButton;
    private TextView scoreContentText;
    private TextView payScoreText;
    private TextView notEnoughScoreText;
    private TextView titleText;
    private int giftValue;
    private int integralCost;
    private boolean canPay = false;
    private AsyncRequestTask payTask;
    /**
     * The "VALUE" and "INTERGRAL" keys must match the ones read in onIntentLoaded.
     */
    public static Intent createIntent(Context context,int value,int integral){
        Intent intent = new Intent();
        intent.putExtra("VALUE", value);
        intent.putExtra("INTERGRAL", integral);
        intent.setClass(context, BuyGiftActivity.class);
        return intent;
    }

    @Override
    public void initViews() {
        setContentView(R.layout.buy_gift_dialog_layout);
    }

    @Override
    public void onIntentLoaded(Intent jumpIntent) {
        if(jumpIntent!=null){
            // Missing extras default to 0, and with a cost of 0 any non-negative balance can pay.
            giftValue = jumpIntent.getIntExtra("VALUE",0);
            integralCost = jumpIntent.getIntExtra("INTERGRAL",0);
        }
    }

    @Override
    public void initListeners() {
        notEnoughScoreText = (TextView) findViewById(R.id.not_enough_score_content);
        scoreContentText = (TextView) findViewById(R.id.score_content);
        payScoreText = (TextView) findViewById(R.id.pay_score);
        cancelButton = (TextView) findViewById(R.id.cancel);
        payButton = (TextView) findViewById(R.id.pay);
        titleText = (TextView) findViewById(R.id.title);
        payButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    @Override
    public void loadData() {
        payScoreText.setText(integralCost + "元宝");
        String integral = SessionManager.getUserInfo().integral;
        int total = 0;
        // A missing or unparseable balance leaves total at 0, so any positive cost falls into the
        // shortfall branch.
        try{
            total = Integer.parseInt(integral);
        }catch(Exception e){
            e.printStackTrace();
        }
        if(total<integralCost){
            canPay = false;
            titleText.setText("元宝不足");
            cancelButton.setText("知道了");
            payButton.setText("赚元宝");
            scoreContentText.setVisibility(View.GONE);
            payScoreText.setVisibility(View.GONE);
            notEnoughScoreText.setVisibility(View.VISIBLE);
            // The shortfall is the cost minus the balance; a cost of 500 with a balance of 320
            // reports 180.
            notEnoughScoreText.setText("亲，您还差" + (integralCost - total)
                    + "元宝才可以兑换该奖品，每天签到、邀请好友可赚取更多元宝！");
        }else{
            canPay = true;
            titleText.setText("支付确认");
            cancelButton.setText("取消");
            payButton.setText("支付");
            notEnoughScoreText.setVisibility(View.GONE);
            payScoreText.setVisibility(View.VISIBLE);
            scoreContentText.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onViewClicked(int v) {
        switch(v){
            case R.id.cancel:
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.pay:
                // When canPay is false, the pay button acts as a link to HowGetScore and closes
                // the dialog.
                if(canPay){
                    pay();
                }else{
                    startActivity(new Intent(this,HowGetScore.class));
                    finish();
                }
                break;
        }
    }

    private void pay(){
        // Any earlier task is cancelled before a new one starts, so payTask only ever refers to
        // the latest request.
        if(payTask!=null){
            payTask.cancel(true);
        }
        payTask = new AsyncRequestTask("payScore");
        payTask.execute(giftValue+"",integralCost+"");
    }

    @Override
    public void onDataReceived(BaseGsonBean gsonBean, String requestTag) {
        super.onDataReceived(gsonBean, requestTag);
        if("payScore".equals(requestTag)){
            // A reply without data still counts as success: it shows the toast and closes, but
            // does not update the level or add a message.
            if(gsonBean.data!=null){
                BuyGiftResultBean result = (BuyGiftResultBean) gsonBean.data;
                ToastPopup.updateUserLevelSilently(this,result.level, result.gold);
                sendSystemMessage(result);
            }
            showToast("支付成功");
            finish();
        }
    }

    private void sendSystemMessage(SystemNoticeBean result){
        // The result is passed as a SystemNoticeBean, which BuyGiftResultBean must extend. The
        // message is saved to the database before MessageNotifier receives it.
        ChatMessageBean msg = new ChatMessageBean().obtainSystemMsg(result);
        AppDbUtils.saveChatMessage(msg);
        MessageNotifier.getInstance().receiveMessage(self, msg);
    }
}
