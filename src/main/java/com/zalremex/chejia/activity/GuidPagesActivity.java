/*
 * Shows a three-page swipeable introduction with a row of three page dots, then leaves it for the
 * main screen or the login screen depending on SessionManager.isUserValid. onIntentLoaded reads
 * whether the screen was opened from settings, and initListeners finds the pager and dots and
 * registers the global layout listener. loadData then builds the pages, adapter, page-change
 * listener and gesture detector, so it relies on both of those having run first. On the last page
 * touches also reach a gesture detector, so a leftward fling there, like the skip button on any
 * page, exits; when opened from settings, exiting only finishes this screen.
 */
package com.zalremex.chejia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zalremex.chechong.R;
import com.zalremex.chejia.BaseActivity;
import com.zalremex.chejia.fragment.GuidPage1Fragment;
import com.zalremex.chejia.fragment.GuidPage2Fragment;
import com.zalremex.chejia.fragment.GuidPage3Fragment;
import com.zalremex.chejia.util.SessionManager;
import com.zalremex.chejia.view.AlphableLinearLayout;

import java.util.ArrayList;

/**
 * 引导页
 */
public class GuidPagesActivity extends BaseActivity implements
        GestureDetector.OnGestureListener {

    /**
     * Intent extra key. When its boolean is true, skipping or flinging past the last page only
     * finishes this screen, and the third page gets GuidPage3Fragment.ARG_FROM_SETTING.
     */
    public static String EXTRA_FROM_SETTING = "FROM_SETTING";
    private ArrayList<Fragment> fragments;
    private ViewPager viewPager;
    private PagesAdapter pagerAdapter;
    private FragmentManager fragmentManager;
    private GestureDetector gestureDetector;

    boolean layoutDone = false;
    /** 页码从0 -> 1 -> 2 */
    int pageIndex = 0;
    /**
     * Last alpha applied to the dot row on a 0 to 255 scale, starting fully opaque; setDotAlpha
     * compares each new value against it.
     */
    private int dotAlpha = 255;
    private boolean fromSetting = false;
    private AlphableLinearLayout dotWrapper;
    private ImageView dot0, dot1, dot2;

    @Override
    public void initViews() {
        setContentView(R.layout.guid_page);
    }

    @Override
    public void onIntentLoaded(Intent intent) {
        if (intent != null) {
            // A missing extra leaves fromSetting false.
            fromSetting = intent.getBooleanExtra(EXTRA_FROM_SETTING, false);
        }
    }

    @Override
    public void initListeners() {
        viewPager = (ViewPager) findViewById(R.id.guid_viewpager);
        dotWrapper = (AlphableLinearLayout) findView(R.id.guid_dot_wrapper);
        dot0 = findImageView(R.id.guid_dot0);
        dot1 = findImageView(R.id.guid_dot1);
        dot2 = findImageView(R.id.guid_dot2);

        settings.setGuideFlag("0");

        // Registered on the decor view's tree observer, so it fires after layout passes, when
        // measured sizes are available; the listener receives this activity.
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

        // Only the skip button is wired here; onViewClicked handles its id.
        findViewById(R.id.guid_jump).setOnClickListener(this);
    }

    @Override
    public void loadData() {
        createFragments();
        fragmentManager = getSupportFragmentManager();
        pagerAdapter = new PagesAdapter(fragmentManager);
        viewPager.setAdapter(pagerAdapter);
        viewPager
                .setOnPageChangeListener(new GuidPagesPageChangeListener(this));
        gestureDetector = new GestureDetector(this, this);

        updateDots(0);
    }

    /**
     * Highlights the dot for index 0, 1 or 2 with dot_h, resets the other two to dot and makes the
     * row visible again; any other index changes nothing.
     */
    final void updateDots(int index) {
        switch (index) {
            case 0:
                dotWrapper.setVisibility(View.VISIBLE);
                dot0.setImageResource(R.drawable.dot_h);
                dot1.setImageResource(R.drawable.dot);
                dot2.setImageResource(R.drawable.dot);
                break;
            case 1:
                dotWrapper.setVisibility(View.VISIBLE);
                dot1.setImageResource(R.drawable.dot_h);
                dot0.setImageResource(R.drawable.dot);
                dot2.setImageResource(R.drawable.dot);
                break;
            case 2:
                dotWrapper.setVisibility(View.VISIBLE);
                dot1.setImageResource(R.drawable.dot);
                dot0.setImageResource(R.drawable.dot);
                dot2.setImageResource(R.drawable.dot_h);
                break;
        }
    }

    /**
     * Takes alpha from 0 to 1 and applies it only when it is exactly 0 or 1, or when it moves at
     * least 20 steps on the 0 to 255 scale from the last applied value, so small changes don't
     * repaint. Example: from 255, alpha 0.95 gives 242.25, only 12.75 away, and is skipped; 0.9
     * gives 229.5, 25.5 away, so dotAlpha becomes 229. At 0 the row is made INVISIBLE, which keeps
     * its space.
     */
    void setDotAlpha(float alpha) {
        if (alpha == 1 || alpha == 0 || !(Math.abs(dotAlpha - alpha * 255) < 20)) {
            dotAlpha = (int) (alpha * 255);
            if(dotAlpha == 0){
                dotWrapper.setVisibility(View.INVISIBLE);
            }else{
                dotWrapper.setVisibility(View.VISIBLE);
            }
            dotWrapper.setAlpha(dotAlpha);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Feeds the gesture detector only when the current page is the last one (index 2 of 3), so
        // onFling can exit there. The event still goes on to super so the pager keeps scrolling.
        // Relies on loadData having created fragments and gestureDetector.
        if (viewPager.getCurrentItem() + 1 >= fragments.size()) {
            gestureDetector.onTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Serves the prebuilt fragments list by position, so its count and order are exactly those set
     * by createFragments.
     */
    public class PagesAdapter extends FragmentPagerAdapter {

        public PagesAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

    }

    /**
     * Created while the activity is constructed, so it already exists when initListeners registers
     * it.
     */
    ViewTreeObserver.OnGlobalLayoutListener layoutListener = new GuidPagesLayoutListener(this);

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Builds the three pages in order. Only when fromSetting is true does the third page get an
     * arguments Bundle carrying ARG_FROM_SETTING.
     */
    private void createFragments() {
        fragments = new ArrayList<Fragment>();
        fragments.add(new GuidPage1Fragment());
        fragments.add(new GuidPage2Fragment());
        if (fromSetting) {
            GuidPage3Fragment fragement = new GuidPage3Fragment();
            Bundle bun = new Bundle();
            bun.putBoolean(GuidPage3Fragment.ARG_FROM_SETTING, fromSetting);
            fragement.setArguments(bun);
            fragments.add(fragement);
        } else {
            fragments.add(new GuidPage3Fragment());
        }
    }

    @Override
    public void onViewClicked(int id) {
        if (id == R.id.guid_jump) {
            // When not opened from settings, this goes on to main or login and closes the guide
            // with a slide transition; otherwise it just returns to the caller.
            if(!fromSetting) {
                openMainOrLogin();
                finish();
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
            }else{
                finish();
            }
        }
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        // Counts only a mostly horizontal, leftward fling faster than 10 px/s, e.g. velocityX -800
        // with velocityY 200. On the last page it leaves the same way the skip button does.
        // Returning false leaves the event unconsumed.
        if (Math.abs(velocityX) > Math.abs(velocityY) && velocityX < -10) {
            if (viewPager.getCurrentItem() >= fragments.size() - 1) {
                if(!fromSetting) {
                    openMainOrLogin();
                    finish();
                    overridePendingTransition(R.anim.right_in, R.anim.left_out);
                }else{
                    finish();
                }
            }
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Opens MainTabActivity when SessionManager reports a valid user, otherwise LoginActivity;
     * both callers finish this screen afterwards.
     */
    public void openMainOrLogin() {
        if (SessionManager.isUserValid()) {
            goToMain();
        } else {
            goToLogin();
        }
    }

    private void goToLogin() {
        startActivity(new Intent(this, LoginActivity.class));
    }

    private void goToMain() {
        startActivity(new Intent(this, MainTabActivity.class));
    }

    /**
     * Sets the dot row's bottom margin from measured heights and tops, so it must run after
     * layout, once those values are measured.
     */
    final void adjustDotMargin() {
        View start = findViewById(R.id.start);
        int containerH = findViewById(R.id.hide_view).getHeight();
        int textH = findViewById(R.id.guid_page1_txt_wrapper).getTop();
        int btnH = findViewById(R.id.start).getTop();
        int layoutH = containerH - textH - btnH;//可用的layout总高度

        int dotH = dotWrapper.getHeight();
        layoutH -= start.getHeight();

        // Equals containerH - textTop - startTop - startH / 2 - dotH / 2. Example: container 1800,
        // text top 200, start top 1400, start height 120 and dot height 20 give 200, then 80, then
        // 80 + 60 - 10 = 130.
        int bottomMargin = layoutH + start.getHeight() / 2 - dotH / 2;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) dotWrapper.getLayoutParams();
        params.bottomMargin = bottomMargin;
        // The params object is changed in place, so requestLayout is needed for the new margin to
        // take effect.
        dotWrapper.requestLayout();
    }
}
