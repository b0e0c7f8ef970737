/*
 * Shows the help-sell process as one image. initListeners sizes it to the screen width minus 20
 * dp, with the height a fixed multiple of that width, and a back press closes the screen with a
 * push-down animation.
 */
package com.zalremex.chejia.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.zalremex.chechong.R;
import com.zalremex.chejia.BaseActivity;
import com.zalremex.chejia.util.ScreenInfo;

/**
 * 帮卖车流程介绍
 */
public class HelpSellIntroductionActivity extends BaseActivity {

    @Override
    public void initViews() {
        setContentView(R.layout.help_sell_introduction);
    }

    @Override
    public void onIntentLoaded(Intent intent) {

    }

    @Override
    public void initListeners() {
        // 先计算出图片的实际宽高
        int width = (int) (ScreenInfo.widthPixels - 20 * ScreenInfo.density);
        // Example: a screen 1080 px wide at density 3 gives 1080 - 60 = 1020 wide and (int)
        // 1370.39 = 1370 high.
        int height = (int) (1.3435185185185186 * width);
        // 设置图片宽高
        View view = findViewById(R.id.help_sell_img);
        view.setLayoutParams(new LinearLayout.LayoutParams(width, height));
    }

    @Override
    public void loadData() {
    }

    @Override
    public void onViewClicked(int id) {

    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.still, R.anim.push_down_out);
    }

}
