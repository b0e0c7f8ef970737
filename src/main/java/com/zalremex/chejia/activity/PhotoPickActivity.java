/*
 * Lets the user tick photos from the device's image store in a three-column grid and returns their
 * paths to the caller. Photo paths are loaded by PhotoLoadThread behind a cancelable progress
 * dialog. The album chooser is a full-screen popup whose list PhotoBucketLoadThread fills. The
 * ticked paths live in the static selectedImages set, which initViews resets for each launch and
 * the grid reads when it binds each cell. Sending copies that set into the "images" list extra,
 * nulls it and finishes with RESULT_OK; maxNum, taken from the "max" extra, is passed to the send
 * bar.
 */
package com.zalremex.chejia.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalremex.chechong.R;
import com.zalremex.chejia.BaseActivity;
import com.zalremex.chejia.util.UniqueStringSet;
import com.zalremex.chejia.view.PhotoSendView;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * 选照片
 */
public class PhotoPickActivity extends BaseActivity {
	/**
	 * Static, and it becomes null after a send, which is why onResume and bindView check it before
	 * use.
	 */
	public static Set<String> selectedImages = new UniqueStringSet();
	public ArrayList<BucketItem> buckets = new ArrayList<BucketItem>();
	ProgressDialog progressDialog;
	GridAdapter gridAdapter;
	PhotoSendView sendView;

	/**
	 * Defaults to 6; onIntentLoaded overwrites it with the "max" extra and falls back to 6 when
	 * the extra is absent.
	 */
	public static int maxNum = 6;

	/** 图片原始地址list */
	public ArrayList<String> imagePaths = new ArrayList<String>();
	GridView gridView;

	// 原始图片数据库字段
	public static final String[] IMAGE_PROJECTION = { MediaStore.Images.Media._ID,
			MediaStore.Images.Media.DATA };

	@Override
	public void initListeners() {
		gridView = (GridView) findViewById(R.id.photo_pick_grid);
		sendView = (PhotoSendView) findViewById(R.id.send_view);
		findViewById(R.id.photo_pick_album).setOnClickListener(this);
		sendView.setOnsendListener(this);
		sendView.setMaxNum(maxNum);
	}

	@Override
	public void loadData() {
		loadPhotos();
		gridView.setOnItemClickListener(new PhotoPickItemListener(this));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A successful result for request code 10 is handled like pressing send, so the current
		// selection is returned at once.
		if (requestCode == 10 && resultCode == RESULT_OK) {
			onViewClicked(R.id.photo_pick_send);
		}
	}

	final void loadPhotos() {
		// The dialog is cancelable, so the user can dismiss it while PhotoLoadThread is still
		// running.
		progressDialog = new ProgressDialog(self);
		progressDialog.setMessage("正在加载...");
		progressDialog.setCancelable(true);
		progressDialog.show();
		PhotoLoadThread thread = new PhotoLoadThread(this);
		thread.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Brings the send bar count and the grid's check marks back in line with the current set
		// whenever the page resumes.
		if (selectedImages != null){
			sendView.setSelectedCount(selectedImages.size());
		}
		if (gridAdapter != null){
			gridAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void initViews() {
		setContentView(R.layout.photo_grid);
		// A fresh set for each launch, so ticks from an earlier pick do not carry over.
		selectedImages = new UniqueStringSet();
	}

	@Override
	public void onIntentLoaded(Intent intent) {
		maxNum = intent.getIntExtra("max", 6);
	}

	@Override
	public void onViewClicked(int viewId) {
		if (R.id.photo_pick_album == viewId) {
			showAlbums();
		} else if (R.id.header_back == viewId) {
			// The popup's own header back button only closes the album list; it does not leave the
			// page.
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
		} else if (R.id.photo_pick_send == viewId) {
			Intent intent = new Intent();
			ArrayList<String> selectedList = new ArrayList<String>();
			// The set is copied into an ArrayList because putStringArrayListExtra takes only that
			// type.
			for(String str:selectedImages){
				selectedList.add(str);
			}
			intent.putStringArrayListExtra("images", selectedList);
			// Cleared right after copying, so a later bind or resume sees null and shows nothing
			// as ticked.
			selectedImages = null;
			setResult(RESULT_OK , intent);
			finish();
		}
	}

	// 读取相册文件夹，统计图片数量
	public static final String[] BUCKET_PROJECTION = new String[] {
			MediaStore.Images.Media.BUCKET_ID, "bucket_display_name",
			"COUNT(*) AS SIZE", "_data" };
	/**
	 * Filters out rows with bucket id 0, an empty file path or a size of zero bytes.
	 */
	public static String IMAGE_SELECTION = "bucket_id!=0 and _data!='' and _size>0";

	private void showAlbums() {
		// When the popup exists and is hidden, it is shown again without reloading; in every other
		// case a new PhotoBucketLoadThread is started.
		if (showPopup()) {
			return;
		}
		PhotoBucketLoadThread thread = new PhotoBucketLoadThread(this);
		thread.start();
	}

	// 显示相册文件夹
	final boolean showPopup() {
		// Returns false when the popup has not been built yet or is already on screen, so the
		// caller falls through to loading.
		if (popupWindow != null && (!popupWindow.isShowing())) {
			popupWindow.showAtLocation(getWindow().getDecorView(),
					Gravity.TOP, 0, 0);
			return true;
		}
		return false;
	}

	final void bindBucketList() {
		// A new adapter is built over the current buckets list on each call and replaces any
		// earlier one.
		bucketAdapter = new BucketAdapter(self, buckets);
		bucketListView.setAdapter(bucketAdapter);
		bucketListView.setOnItemClickListener(new PhotoBucketClickListener(this));
	}

	private LayoutInflater inflater;
	private View popupView;
	PopupWindow popupWindow;
	private ListView bucketListView;
	private BucketAdapter bucketAdapter;
	final void initPopup() {
		inflater = LayoutInflater.from(self);
		// Inflated with a null parent; the popup's size comes from the MATCH_PARENT values passed
		// to PopupWindow.
		popupView = inflater.inflate(R.layout.pick_bucket, null);
		popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow.setAnimationStyle(R.style.lib_menu_anim_style);
		// Focusable with outside touches disabled, so touches go to the popup, which closes
		// through its header back button or the system back key.
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(false);
		Drawable dr = self.getResources()
				.getDrawable(R.drawable.lib_empty);
		popupWindow.setBackgroundDrawable(dr);
		bucketListView = (ListView) popupView
				.findViewById(R.id.pick_bucket_list);
		popupView.findViewById(R.id.header_back).setOnClickListener(this);
	}

	/**
	 * Shows each photo path as a square cell with a checkbox whose state mirrors selectedImages.
	 */
	public class GridAdapter extends ArrayAdapter<String> {
		private LayoutInflater inflater;
		private int screenWidth;
		private float density;
		private com.nostra13.universalimageloader.core.DisplayImageOptions options;
		private int columns = 3;

		public GridAdapter(Context context, ArrayList<String> objects) {
			super(context, 0, objects);
			inflater = LayoutInflater.from(context);
			screenWidth = getResources().getDisplayMetrics().widthPixels;
			density = getResources().getDisplayMetrics().density;

			// The load delay is screenWidth / 4 milliseconds, e.g. 270 ms on a 1080 px wide
			// screen; EXACTLY_STRETCHED scales the decoded image to the cell size.
			options = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder().cacheInMemory(true)
					.delayBeforeLoading(screenWidth / 4)
					.imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY_STRETCHED)
					.showImageOnLoading(R.drawable.lib_photo_default)
					.showImageOnFail(R.drawable.lib_photo_default).build();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A recycled view carries its ViewHolder in the tag, so the child lookups run once for
			// each created cell.
			if (convertView == null) {
				convertView = createItemView();
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = ((ViewHolder) convertView.getTag());
			}
			bindView(holder, position);
			return convertView;
		}

		public void bindView(ViewHolder holder, final int position) {
			// Skips binding once the activity is finishing, so no new image loads are queued for a
			// closing page.
			if (isFinishing()) {
				return;
			}
			final String item = getItem(position);
			ImageLoader.getInstance().displayImage("file://" + item, holder.image, options);
			final CheckBox checkBox = holder.checkBox;
			// Listeners are attached again on every bind because a recycled cell now shows a
			// different path.
			holder.checkZone.setOnClickListener(new PhotoCheckBoxClickListener(
					this, checkBox));
			checkBox.setOnCheckedChangeListener(new PhotoCheckChangeListener(
					this, checkBox, item));
			// The check state is applied after the listeners are set, so a state change here
			// reaches the new PhotoCheckChangeListener for this item.
			if (selectedImages != null && selectedImages.contains(item)) {
				checkBox.setChecked(true);
			} else {
				checkBox.setChecked(false);
			}
		}

		public View createItemView() {
			View view = inflater.inflate(R.layout.photo_grid_item, null);
			// The cell side is a third of the screen width less 5 dp: 1080 px at density 3 gives
			// 360 - 15 = 345 px, and the check zone takes half of that, 172 px.
			int itemWidth = (int) (screenWidth / columns - 5 * density);
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(
					itemWidth, itemWidth);
			view.setLayoutParams(params);
			RelativeLayout checkZone = (RelativeLayout) view
					.findViewById(R.id.photo_item_check_zone);
			ViewGroup.LayoutParams lp = checkZone
					.getLayoutParams();
			// When the check zone has no layout params, its size is left as inflated.
			if (lp != null) {
				lp.width = itemWidth / 2;
				lp.height = itemWidth / 2;
				checkZone.setLayoutParams(lp);
			}
			return view;
		}

		public class ViewHolder {
			public ImageView image;
			public View checkZone;
			public CheckBox checkBox;

			public ViewHolder(View view) {
				image = (ImageView) view.findViewById(R.id.photo_item_img);
				checkZone = view.findViewById(R.id.photo_item_check_zone);
				checkBox = (CheckBox) view.findViewById(R.id.photo_item_check);
			}
		}
	}

	/**
	 * Lists albums with a cover image, a name and the photo count in parentheses, e.g. "(12)".
	 */
	public class BucketAdapter extends ArrayAdapter<BucketItem> {

		private LayoutInflater inflater;

		private int screenWidth;
		private com.nostra13.universalimageloader.core.DisplayImageOptions imageOptions;

		public BucketAdapter(Context context, List<BucketItem> bucketList) {
			super(context, 0, bucketList);
			inflater = LayoutInflater.from(context);
			screenWidth = getResources().getDisplayMetrics().widthPixels;
			// IN_SAMPLE_POWER_OF_2 decodes covers downsampled by powers of two, a cheaper scaling
			// than the grid's exact stretch.
			imageOptions = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder().cacheInMemory(true)
					.delayBeforeLoading(screenWidth / 4)
					.imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.IN_SAMPLE_POWER_OF_2)
					.showImageOnLoading(R.drawable.lib_photo_default)
					.showImageOnFail(R.drawable.lib_photo_default).build();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled, but the three child views are looked up on every call because no
			// holder is kept.
			View view = convertView;
			if (view == null) {
				view = inflater.inflate(R.layout.pick_bucket_item, null);
			}
			ImageView image = (ImageView) view.findViewById(R.id.pick_bucket_item_img);
			TextView name = (TextView) view.findViewById(R.id.pick_bucket_item_name);
			TextView count = (TextView) view.findViewById(R.id.pick_bucket_item_count);
			BucketItem bucket = getItem(position);
			imageLoader.displayImage("file://" + bucket.coverPath,
					image, imageOptions);
			name.setText(bucket.name);
			String countText = "(" + bucket.count + ")";
			count.setText(countText);
			return view;
		}
	}

	/**
	 * One album row: coverPath feeds the thumbnail and count is shown beside the name.
	 */
	public class BucketItem {
		public String coverPath;
		public String id;
		public String name;
		public int count;
	}
}
