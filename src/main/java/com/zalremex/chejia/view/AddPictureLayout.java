/*
 * Shows picked photos as a grid of square thumbnails, with an add button after them, and tracks
 * each photo's upload. setup must run first because it creates the PhotoPicker used for picking.
 * addImage inserts each new UploadImageView just before the add button. onMeasure sizes the cells
 * from the width and the column count and hides the add button once maxItems photos are present.
 * onLayout then places the children row by row. Share ids and the first thumbnail are read back
 * only from views that have not failed.
 */
package com.zalremex.chejia.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalremex.chechong.R;
import com.zalremex.chejia.util.PhotoPicker;
import com.zalremex.chejia.util.ScreenInfo;

import java.util.HashSet;

public class AddPictureLayout extends ViewGroup {

	private int columns = 4;
	private int itemWidth;
	public boolean laidOut;
	/**
	 * This starts in dp; init multiplies it by the screen density, so after construction it holds
	 * pixels.
	 */
	private int spacing = 5;

	public HashSet<UploadImageView> failedViews = new HashSet<>();
	private String imageId;
	private PhotoPicker photoPicker;
	private ImageView addButton;
	private ImageLoader imageLoader;
	private com.nostra13.universalimageloader.core.DisplayImageOptions displayOptions;
	private int maxItemSize;
	private Activity activity;
	private int maxItems = 8;

	private void init() {
		context = getContext();
		maxItemSize = (int) (100 * ScreenInfo.density);
		spacing = (int) (spacing * ScreenInfo.density);
		// The add button is the first child added, and addImage inserts every image before it, so
		// it stays the last child. The child-count checks below depend on that.
		addButton = new ImageView(getContext());
		addButton.setImageResource(R.drawable.car_add);
		addView(addButton);
		addButton.setOnClickListener(new OnAddClickListener(this));
		displayOptions = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).delayBeforeLoading(maxItemSize)
				.build();
		imageLoader = ImageLoader.getInstance();
	}

	public Context context;

	public AddPictureLayout(Context context) {
		super(context);
		init();
	}

	public AddPictureLayout(Context context, AttributeSet attrs, int i) {
		super(context, attrs, i);
		init();
	}

	public AddPictureLayout(Context context, AttributeSet set) {
		super(context, set);
		init();
	}

	UploadImageView.OnUploadListener uploadListener;
	private int containerWidth;
	private int containerHeight;
	private int itemHeight;

	public void setItemSizeWidth(int Width){
		this.itemWidth=Width;
	}

	public void setItemSizeHeight(int Height){
		this.itemHeight=Height;
	}

	public void setAddItemDrawable(int res){
		android.widget.LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(itemWidth,itemHeight);
		addButton.setLayoutParams(lp);
		addButton.setImageResource(res);
	}

	/**
	 * Columns become half the limit by integer division: 8 gives 4 columns, and 9 also gives 4.
	 */
	public void setMaxItem(int MaxItem){
		this.maxItems=MaxItem;
		this.columns=maxItems/2;
	}

	/**
	 * The child count includes the add button, so this asks only for the free slots. With 8
	 * allowed and 3 images there are 4 children, so 8 + 1 - 4 = 5 more may be picked.
	 */
	protected void selectPictures() {
		photoPicker.showPicker(maxItems +1 - getChildCount());
	}

	UploadImageView.OnUploadListener internalUploadListener = new PictureCollector(this);

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		photoPicker.onActivityResult(requestCode, resultCode, data);
	}

	View.OnClickListener addClickListener;

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
	                        int bottom) {
		laidOut = true;
		// Children are placed in index order with the add button last. Each column shifts a child
		// right by item width plus spacing, and each row shifts it down by item height plus
		// spacing. For example, with 4 columns child 5 sits in column 1 of row rowsFor(6) = 2.
		for (int i = 0; i < getChildCount(); i++) {
			int col = i % columns;
			int childLeft = col * (itemWidth + spacing);
			int childRight = childLeft + itemWidth;
			int row = rowsFor(i + 1);
			int childTop = Math.max(0, row - 1)
					* (itemHeight + spacing);
			int childBottom = childTop + itemHeight;
			View childView = getChildAt(i);
			childView.layout(childLeft, childTop, childRight, childBottom);
		}
	}

	final void addImage(String smallImage, String originImage) {
		// More children than maxItems means the images alone already reach the limit, since one
		// child is the add button. The toast then says at most maxItems pictures can be added at
		// once.
		if (getChildCount() > maxItems) {
			new ToastPopup(activity).updateMessage("一次最多只能添加" + maxItems
					+ "张图片!");
		} else {
			UploadImageView iv = new UploadImageView(getContext(), imageId);
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// Index getChildCount() - 1 places the new image just before the add button.
			addView(iv, getChildCount() - 1, new LayoutParams(-1, -1));
			iv.setOnClickListener(new ImageClickListener(this, iv));
			imageLoader.displayImage("file://" + smallImage, iv.imageView,
					displayOptions);
			iv.setSmallImage(smallImage);
			iv.imagePath = originImage;
			iv.setOnUploadListener(internalUploadListener);
			iv.showProgress();
		}
	}

	public interface ItemClickListener {
		void onItemClick(UploadImageView iv, String tag);
	}

	public void setup(Activity activity, String imageId,
	                  UploadImageView.OnUploadListener uploadListener) {
		this.uploadListener = uploadListener;
		this.activity = activity;
		this.imageId = imageId;
		photoPicker = new PhotoPicker(activity, new PictureInfoForwarder(this));
	}

	ItemClickListener itemClickListener;

	public void setOnItemClick(ItemClickListener listener) {
		this.itemClickListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		containerWidth = getDefaultSize(0, widthMeasureSpec);
		// The cell size is the width left after the gaps, split over the columns and capped at
		// maxItemSize. For example, 1080px wide with 4 columns and 15px spacing gives (1080 - 45)
		// / 4 = 258px.
		int maxAllowedSize = (containerWidth - (columns - 1) * spacing)
				/ columns;
		itemWidth = Math.min(maxItemSize, maxAllowedSize);
		itemHeight =itemWidth;
		int rows = 0;
		// When maxItems images are present, the add button is hidden and left out of the row
		// count, so no extra row is reserved for it.
		if (getChildCount() > maxItems) {
			addButton.setVisibility(View.GONE);
			rows = rowsFor(getChildCount()-1);
		} else {
			addButton.setVisibility(View.VISIBLE);
			rows = rowsFor(getChildCount());
		}
		int childrenHeight = rows * itemHeight + (rows - 1) * spacing;
		containerHeight = childrenHeight;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(
					View.MeasureSpec.makeMeasureSpec(itemWidth,
							View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(itemWidth,
							View.MeasureSpec.EXACTLY));
		}
		setMeasuredDimension(containerWidth, containerHeight);
	}

	/**
	 * Divides total by columns and rounds up: 5 items in 4 columns give 1.25, which becomes 2,
	 * while 8 give exactly 2.
	 */
	private int rowsFor(int total) {
		double exactRows = total / (double) columns;
		if (exactRows > (int) exactRows) {
			return (int) exactRows + 1;
		}
		else {
			return (int) exactRows;
		}
	}

	// --- 将多个id由,分隔
	public String getShareImgIds() {
		return joinImgIds(",");
	}

	/**
	 * Appends shareId plus the separator for each UploadImageView that has not failed, skipping
	 * the add button. It then cuts at the last separator to drop the trailing one. Ids a and b
	 * give "a,b", and no usable image gives an empty string.
	 */
	public String joinImgIds(String separator) {
		String shareImg = "";
		for (int i = 0; i < getChildCount(); i++) {
			View view = getChildAt(i);
			if (view instanceof UploadImageView) {
				UploadImageView iv = (UploadImageView) view;
				if (iv.isNotFailed()) {
					shareImg += iv.shareId;
					shareImg += separator;
				}
			}
		}
		if(shareImg.length() > 0){
			shareImg = shareImg.substring(0,shareImg.lastIndexOf(separator));
		}
		return shareImg;
	}

	public String getFirstImg(){
		String path = "";
		for (int i = 0; i < getChildCount(); i++) {
			View view = getChildAt(i);
			if (view instanceof UploadImageView) {
				UploadImageView iv = (UploadImageView) view;
				if (iv.isNotFailed()) {
					path = iv.smallImage;
					break;
				}
			}
		}
		return path;
	}

	/**
	 * Null is ignored. The view leaves the grid before its delete thread starts, and the internal
	 * upload listener then gets result 1.
	 */
	public void delete(UploadImageView view) {
		if (view != null) {
			removeView(view);
			view.startDeleteThread();
			internalUploadListener.onResult(1);
		}
	}

	public void retry() {
		for (UploadImageView iv : failedViews) {
			iv.showProgress();
		}
	}

	/**
	 * Drops the activity, context and picker. After this, selectPictures, onActivityResult and
	 * stopPicker need setup to be called again.
	 */
	public void release() {
		context = null;
		activity = null;
		failedViews.clear();
		if (photoPicker != null) {
			photoPicker.release();
			photoPicker = null;
		}
	}

	/**
	 * Only failed views whose small image or original path appears inside the given path are
	 * retried.
	 */
	public void retry(String path) {
		for (UploadImageView iv : failedViews) {
			if (path.contains(iv.smallImage)
					|| path.contains(iv.imagePath)) {
				iv.showProgress();
			}
		}
	}

	public void setOnAddClickListener(View.OnClickListener listener) {
		this.addClickListener = listener;
	}

	public void stopPicker() {
		photoPicker.dismissPicker();
	}
}
