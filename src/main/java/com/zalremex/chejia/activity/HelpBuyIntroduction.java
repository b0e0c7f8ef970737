/*
 * Shows the buy-help explanation as two swipeable pages, a process page and a promise page, next
 * to a RadioGroup. The pager's page-change listener and the group's checked listener both receive
 * this activity. onNext advances the process page and, once it reports no further step, opens the
 * buy form. initListeners must have found the pager and the group before loadData wires them.
 */
package com.zalremex.chejia.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioGroup;

import com.zalremex.chechong.R;
import com.zalremex.chejia.BaseActivity;
import com.zalremex.chejia.fragment.HelpBuyProcessFragment;
import com.zalremex.chejia.fragment.HelpBuyPromissFragment;

import java.util.ArrayList;

/**
 * 帮买车说明页
 */
public class HelpBuyIntroduction extends BaseActivity {

    private IntroPagesAdapter pagerAdapter;
    /**
     * Kept apart from the list so onNext can call goNext on it directly.
     */
    private HelpBuyProcessFragment processFragment;
    private ArrayList<Fragment> fragments;
    ViewPager viewPager;
    RadioGroup radioGroup;

    @Override
    public void initViews() {
        setContentView(R.layout.help_buy_introduction);
    }

    @Override
    public void onIntentLoaded(Intent intent) {

    }

    @Override
    public void initListeners() {
        viewPager = (ViewPager) findViewById(R.id.pager);
        radioGroup = (RadioGroup) findViewById(R.id.sub_detail_check);
    }

    @Override
    public void loadData() {
        fragments = new ArrayList<>();
        processFragment = new HelpBuyProcessFragment();
        fragments.add(processFragment);
        fragments.add(new HelpBuyPromissFragment());
        pagerAdapter = new IntroPagesAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new HelpBuyPageChangeListener(this));
        radioGroup.setOnCheckedChangeListener(new HelpBuyCheckedListener(this));
    }

    public class IntroPagesAdapter extends FragmentPagerAdapter {

        public FragmentManager fragmentManager;

        public IntroPagesAdapter(FragmentManager fm) {
            super(fm);
            this.fragmentManager = fm;
        }

        @Override
        public Fragment getItem(int position) {
            // Positions map straight into fragments: 0 is the process page and 1 is the promise
            // page.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    /**
     * Takes a View so it can serve as a click handler. It is only valid after loadData has created
     * processFragment. Past the last step it opens the help-sell form in its buy mode (_TYPE 0).
     */
    public void onNext(View view) {
        if (!processFragment.goNext()) {
            Intent intent = new Intent(this, HelpSellActivity.class);
            intent.putExtra("_TYPE", 0);
            startActivity(intent);
        }
    }

    @Override
    public void onViewClicked(int id) {

    }

    @Override
    public void onBackPressed() {
        finish();
        // Replaces the default back transition: this screen slides out toward the bottom while the
        // still animation keeps the screen underneath in place.
        overridePendingTransition(R.anim.still, R.anim.slide_out_to_bottom);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }



}
