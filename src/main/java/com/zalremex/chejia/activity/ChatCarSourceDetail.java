/*
 * Shows one car source shared in chat: the poster's round avatar, name and description, a date,
 * and a swipeable pager of car images with an index counter. The bean comes from the "CAR_SROUCE"
 * extra and is read without a null check in loadData. Page changes, pager clicks and the two panel
 * animations are handled by helper listener classes that receive this activity. They share its
 * package-visible fields such as shadowView, countText, shadowVisible and animating. The phone
 * view dials the poster's number.
 */
package com.zalremex.chejia.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalremex.chechong.R;
import com.zalremex.chejia.BaseActivity;
import com.zalremex.chejia.adapter.UrlImagePagerAdapter;
import com.zalremex.chejia.bean.CarSourceBean;
import com.zalremex.chejia.util.CommonUtils;
import com.zalremex.chejia.util.DateFormatter;
import com.zalremex.chejia.util.ScreenInfo;
import com.zalremex.chejia.view.ClickableViewPager;

public class ChatCarSourceDetail extends BaseActivity {
	// 头像
	private ImageView headerImage;
	// 名字
	private TextView nameText;
	// 描述
	private TextView descText;
	// 时间
	private TextView timeText;
	// 电话
	private View phoneView;
	// 背景
	View shadowView;
	// 图片序号
	TextView countText;
	// 图片
	private ClickableViewPager imagePager;
	// 图片适配器
	private UrlImagePagerAdapter imageAdapter;
	// 图片参数
	private com.nostra13.universalimageloader.core.DisplayImageOptions avatarOptions;
	// 动画
	Animation upInAnim, downOutAnim;
	// 车源
	CarSourceBean carSource;
	// 背景查看
	boolean shadowVisible = true;
	// 动画播放中
	boolean animating = false;
	// 正在电话
	boolean calling = false;
	// 图片翻页监听
	private ViewPager.OnPageChangeListener pageListener=new ChatCarSourcePageListener(this);
	// 动画监听
	private Animation.AnimationListener downOutListener = new ChatCarSourceAnimationListener(this);
	/**
	 * These listeners are built with this during construction, before any view exists, so they
	 * must not touch views until callbacks fire.
	 */
	private Animation.AnimationListener upInListener = new PanelAnimationListener(this);
	// 监听点击
	private View.OnClickListener clickListener = new  PanelClickListener(this);

	@Override
	public void initViews() {
		setContentView(R.layout.chat_car_source_detail);
	}

	@Override
	public void onIntentLoaded(Intent intent) {
		// The key is used as spelled here; senders must use the same string.
		carSource = (CarSourceBean) intent.getSerializableExtra("CAR_SROUCE");
	}

	@Override
	public void initListeners() {
		shadowView = findViewById(R.id.chat_car_source_detail_shadow);
		imagePager = (ClickableViewPager) findViewById(R.id.chat_car_source_detail_imagepager);
		descText = (TextView) findViewById(R.id.chat_car_source_detail_des);
		headerImage = (ImageView) findViewById(R.id.chat_car_source_detail_header);
		nameText = (TextView) findViewById(R.id.chat_car_source_detail_name);
		phoneView = findViewById(R.id.chat_car_source_detail_phone);
		countText = (TextView) findViewById(R.id.header_title_count);
		timeText = (TextView) findViewById(R.id.header_title_time);
	}

	@Override
	public void loadData() {
		// Listeners and animations are attached before data is shown, so the first click or page
		// change already finds them ready.
		imagePager.setClickListener(clickListener);
		upInAnim = AnimationUtils.loadAnimation(this, R.anim.up_in);
		upInAnim.setAnimationListener(upInListener);
		downOutAnim = AnimationUtils.loadAnimation(this, R.anim.down_out);
		downOutAnim.setAnimationListener(downOutListener);
		phoneView.setOnClickListener(this);
		avatarOptions = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder().cacheOnDisk(true)
				.cacheInMemory(true)
				.showImageForEmptyUri(R.drawable.person_default_header)
				.showImageOnFail(R.drawable.person_default_header)
				.showImageOnLoading(R.drawable.person_default_header)
				.displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer((int) Math.ceil(30 * ScreenInfo.density)))
				.build();
		imageLoader.displayImage(carSource.user_img, headerImage, avatarOptions);
		descText.setText(carSource.des);
		nameText.setText(carSource.user_name);
		imageAdapter = new UrlImagePagerAdapter(this,
				carSource.car_imgs);
		imagePager.setAdapter(imageAdapter);
		imagePager.setOnPageChangeListener(pageListener);
		timeText.setText(formatTime());
		imagePager.setCurrentItem(0);
		// The counter starts at the first page; the page listener is expected to update it as the
		// user swipes.
		countText.setText("1/" + carSource.car_imgs.size());
	}

	private String formatTime(){
		return DateFormatter.formatWithPattern("yyyy年MM月dd日",
					(int) (carSource.time / 100));
	}

	@Override
	public void onViewClicked(int viewId) {
		switch (viewId) {
		case R.id.chat_car_source_detail_phone:
			// calling is true only while dialPhone runs and is reset right after it returns.
			calling = true;
			CommonUtils.dialPhone(self, carSource.pn);
			calling = false;
			break;
		}
	}

}
