/*
 * Shows the confirmation shown after an appraiser application is sent. Its only button finishes
 * every activity on the stack except MainTabActivity and brings that one forward with "_TYPE" set
 * to 5.
 */
package com.zalremex.chejia.activity;

import android.content.Intent;
import android.view.View;

import com.zalremex.chechong.R;
import com.zalremex.chejia.BaseActivity;
import com.zalremex.chejia.util.ActivityStack;

public class AppraiserRegistSuccessResultActivity extends BaseActivity{
    private View goMarketButton;

    @Override
    public void initViews() {
        setContentView(R.layout.appr_regist_success_result);
    }

    @Override
    public void onIntentLoaded(Intent jumpIntent) {

    }

    @Override
    public void initListeners() {
        goMarketButton = findView(R.id.appr_regist_success_gomarket);
        goMarketButton.setOnClickListener(this);
    }

    @Override
    public void loadData() {

    }

    @Override
    public void onViewClicked(int v) {
        // Other activities are finished first, and FLAG_ACTIVITY_CLEAR_TOP then reuses the
        // remaining MainTabActivity instead of stacking a new one on top.
        ActivityStack.getInstance().finishOthers(MainTabActivity.class.getName());
        Intent intent = new Intent(this,MainTabActivity.class);
        intent.putExtra("_TYPE",5);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    public void onBack(View v) {
        // Back only closes this screen; the stack is left as it is.
        finish();
    }
}
