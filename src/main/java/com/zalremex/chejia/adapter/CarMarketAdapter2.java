/*
 * Binds car-source posts to rows showing the poster's avatar, name, city, time and read count,
 * plus a description, an image grid and a call button. getView reuses a CarSourceHolder from the
 * view's tag, and bindItem clears it before filling it from the CarSourceBean. highlightDes styles
 * the description and marks each literal occurrence of the key set through setSearchKey. Taps
 * reach three listeners: SourceItemClickListener on the avatar and name, HeaderClickListener on
 * the call button, and CarImageClickListener on each grid image.
 */
package com.zalremex.chejia.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.zalremex.logging.DebugLog;
import com.zalremex.chechong.R;
import com.zalremex.chejia.bean.CarSourceBean;
import com.zalremex.chejia.util.DateFormatter;
import com.zalremex.chejia.util.ScreenInfo;
import com.zalremex.chejia.view.GridImgView;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 车源列表Adapter
 *
 */
public class CarMarketAdapter2 extends ListBaseAdapter {
	
	/**
	 * Never null, because setSearchKey maps null or empty input to "" and trims everything else,
	 * so "  suv " becomes "suv".
	 */
	private String searchKey = "";
	/**
	 * One listener serves all rows and reads the bean from the tag of the view that was tapped.
	 */
	private View.OnClickListener itemClickListener = new SourceItemClickListener(this);

	public CarMarketAdapter2(Context context) {
		super(context);
		// Image loads start after 80 × density milliseconds, for example 160 ms at density 2.
		displayOptions = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.showImageOnLoading(R.drawable.defult_pic)
		.showImageOnFail(R.drawable.defult_pic)
		.cacheOnDisk(true)
		.delayBeforeLoading((int) (80 * ScreenInfo.density))
		.build();
	}
	
	public void setSearchKey(String key) {
		searchKey = TextUtils.isEmpty(key) ? "" : key;
		searchKey = searchKey.trim();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DebugLog.debug("CarMarketAdapter" + position);
		CarSourceHolder holder = null;
		if(convertView == null) {
			convertView = inflater.inflate(R.layout.car_market_item, null);
			holder = new CarSourceHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (CarSourceHolder)convertView.getTag();
		}
		bindItem(holder, (CarSourceBean)getItem(position));
		return convertView;
	}
	
	private void bindItem(CarSourceHolder holder, final CarSourceBean bean) {
		holder.clear();
		// The avatar and name become clickable only when is_seller is not "0". clear removes the
		// old listeners, so a recycled row that now shows a "0" post stays inert.
		if(!"0".equals(bean.is_seller)) {
			holder.avatarView.setTag(bean);
			holder.avatarView.setOnClickListener(itemClickListener);
			holder.nameView.setTag(bean);
			holder.nameView.setOnClickListener(itemClickListener);
		}
		imageLoader.displayImage(bean.user_img, holder.avatarView, displayOptions);
		holder.cityView.setText(bean.user_city);
		highlightDes(bean.des, holder.desView);
		holder.nameView.setText(bean.user_name);
		holder.readView.setText(bean.read_count + "人看过");
		// The stored time is divided by 100 and narrowed to int before formatting.
		holder.timeView.setText(DateFormatter.formatTimestamp((int)(bean.time / 100L)));
		holder.callButton.setOnClickListener(new HeaderClickListener(this, bean));
		bindImages(bean.car_imgs, holder.gridView);
		
		if("0".equals(bean.is_seller)) {
			holder.identityView.setVisibility(View.INVISIBLE);
		} else {
			holder.identityView.setVisibility(View.VISIBLE);
			holder.identityView.setImageResource(R.drawable.car_market_item_business_tip);
		}
	}
	
	private void highlightDes(String text, TextView textView) {
		// With no search key, the whole text gets the plain description style. Otherwise only the
		// matches get the search-key style, and the rest keeps the view's own style.
		if(TextUtils.isEmpty(searchKey)) {
			SpannableString ss = new SpannableString(text);
			ss.setSpan(new TextAppearanceSpan(context, R.style.car_source_des), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			textView.setText(ss, TextView.BufferType.SPANNABLE);
		} else {
			SpannableString ss = new SpannableString(text);
			TextAppearanceSpan span = new TextAppearanceSpan(context, R.style.car_source_des_searchkey);
			// searchKey is matched as literal text, brackets included.
			Matcher matcher = Pattern.compile(Pattern.quote(searchKey)).matcher(ss);
			while(matcher.find()) {
				ss.setSpan(span, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			textView.setText(ss);
		}
	}
	
	private void bindImages(ArrayList<String> images, GridImgView gridView) {
		if(images != null && !images.isEmpty()) {
			gridView.setVisibility(View.VISIBLE);
			ImageView imgView = null;
			for(int i = 0; i < images.size(); i++) {
				// A new ImageView is created for every image on every bind; clear has already
				// called clearImages, so a recycled grid starts empty.
				imgView = new ImageView(context);
				imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imageLoader.displayImage(images.get(i), imgView, displayOptions);
				gridView.addView(imgView);
				// Each image's listener receives the whole list and that image's index i.
				imgView.setOnClickListener(new CarImageClickListener(this, images, i));
			}
		} else {
			gridView.setVisibility(View.GONE);
		}
		gridView.requestLayout();
	}
	
	public class CarSourceHolder {
		public ImageView avatarView;
		public TextView nameView;
		public TextView cityView;
		public TextView timeView;
		public TextView desView;
		public TextView readView;
		public View callButton;
		public GridImgView gridView;
		public ImageView identityView; // 车商个人头像标识
		
		public CarSourceHolder(View root) {
			avatarView = (ImageView)root.findViewById(R.id.header_img);
			nameView = (TextView)root.findViewById(R.id.header_name);
			cityView = (TextView)root.findViewById(R.id.header_city);
			timeView = (TextView)root.findViewById(R.id.header_time);
			desView = (TextView)root.findViewById(R.id.car_market_item_des_text);
			readView = (TextView)root.findViewById(R.id.car_market_item_readtimes);
			callButton = root.findViewById(R.id.car_market_item_delphone);
			gridView = (GridImgView)root.findViewById(R.id.car_market_item_grid);
			identityView = (ImageView)root.findViewById(R.id.car_market_item_identity);
		}
		
		/**
		 * Resets the text, the images, the identity mark and the avatar and name listeners, so
		 * nothing from the previously bound bean survives recycling.
		 */
		public void clear() {
			nameView.setText("");
			cityView.setText("");
			timeView.setText("");
			desView.setText("");
			readView.setText("");
			gridView.clearImages();
			identityView.setVisibility(View.INVISIBLE);
			
			avatarView.setOnClickListener(null);
			nameView.setOnClickListener(null);
		}
	}
}
