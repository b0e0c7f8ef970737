/*
 * First help-sell step: picks a car through CarBrandFilterActivity and passes it on to
 * HelpSellActivity. onActivityResult stores the returned car and its name. The next button refuses
 * to continue until a car is set, then sends the car as a serialized extra and its name as the
 * intent action.
 */
package com.zalremex.chejia.activity;

import android.content.Intent;
import android.widget.TextView;

import com.zalremex.chechong.R;
import com.zalremex.chejia.AppConfig;
import com.zalremex.chejia.BaseActivity;
import com.zalremex.chejia.bean.CarBrandBean;

import java.io.Serializable;

/**
 * 帮卖车第一步
 * 选择车型
 */
public class HelpSellStartActivity extends BaseActivity {

    private CarBrandBean carBrand;
    private String carName;
    private TextView carText;

    @Override
    public void initViews() {
        setContentView(R.layout.help_sell_start);
    }

    @Override
    public void onIntentLoaded(Intent intent) {

    }

    @Override
    public void initListeners() {
        // 下一步
        findViewById(R.id.help_sell_next).setOnClickListener(this);
        // 选择车款
        findViewById(R.id.help_sell_car_layout).setOnClickListener(this);
        // 选择过的车款
        carText = (TextView) findViewById(R.id.sell_car_text);
        // 帮卖车流程
        findViewById(R.id.help_sell_introduction).setOnClickListener(this);
    }

    @Override
    public void loadData() {

    }

    @Override
    public void onViewClicked(int id) {
        switch (id) {
            case R.id.help_sell_introduction: // 帮卖车流程
                startActivity(new Intent(this, HelpSellIntroductionActivity.class));
                overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.still);
                break;

            case R.id.help_sell_car_layout: // 选择车型
                Intent intent = new Intent(this, CarBrandFilterActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                // Request code 0 must match the check in onActivityResult.
                startActivityForResult(intent, 0);
                overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.still);
                break;

            case R.id.help_sell_next: // 下一步
                // Only carBrand is checked; carName is set from the same result.
                if (carBrand == null) {
                    showToast("请先选择车型");
                    return;
                }
                Intent nextIntent = new Intent(this, HelpSellActivity.class);
                // HelpSellActivity reads the name back with getAction and shows it as the car
                // text.
                nextIntent.setAction(carName);
                nextIntent.putExtra(AppConfig.carMsgType, (Serializable) carBrand);
                startActivity(nextIntent);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == RESULT_OK && requestCode == 0) {
            carBrand = (CarBrandBean) data.getSerializableExtra(AppConfig.carMsgType);
            // The action string is the car's display name, kept for the next step.
            carName = data.getAction();
            carText.setText(data.getAction());
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.still, R.anim.right_out);
    }

}
