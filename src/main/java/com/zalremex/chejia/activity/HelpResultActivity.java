package com.zalremex.chejia.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zalremex.chechong.R;
import com.zalremex.chejia.BaseActivity;

/**
 * 帮买/帮卖成功后提示页面
 */
public class HelpResultActivity extends BaseActivity {

    @Override
    public void initViews() {
    }

    /**
     * The layout is chosen here rather than in initViews because it depends on _TYPE: 0 or a
     * missing extra gives the buy layout, any other value the sell layout. HelpSellActivity sends
     * its own _TYPE: 1, or 0 when HelpBuyIntroduction opened it.
     */
    @Override
    public void onIntentLoaded(Intent intent) {
        // 用来表示是帮买还是帮卖
        int type = intent.getIntExtra("_TYPE", 0);
        if (type == 0) {
            setContentView(R.layout.help_buy_success);
            ((TextView)findViewById(R.id.header_title_text)).setText("帮买车");
        } else {
            setContentView(R.layout.help_sell_success);
            ((TextView)findViewById(R.id.header_title_text)).setText("帮卖车");
        }
    }

    @Override
    public void initListeners() {

    }

    @Override
    public void loadData() {
    }

    @Override
    public void onViewClicked(int id) {
    }

    public void onClose(View view){
        onBackPressed();
    }

    /**
     * Closes with a right-out exit animation.
     */
    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.still, R.anim.right_out);
    }
}
