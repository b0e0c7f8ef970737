/*
 * Shows a full-screen popup over an activity that fills everything with an overlay colour, draws
 * shapes with a PorterDuff paint around chosen views and puts a hint bitmap beside them. Callers
 * capture each target with getViewPositionInfo and pass the results as Parcelable intent extras.
 * handleIntent reads HELP_TYPE and builds one of three tip views from those extras, show places
 * that view in a PopupWindow, and dismiss closes it. The TipListener hears both show and dismiss,
 * and clicks on a tip view go to a HelpTipClickListener built with this helper.
 */
package com.zalremex.chejia.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.zalremex.chechong.R;

public class HelpTipUtil {

	/**
	 * Geometry snapshot of a view: location is its top-left in window coordinates, visibleRect is
	 * its visible part in its own coordinates, and center is the window point at the middle of
	 * that visible part.
	 */
	public static class ViewPositionInfo implements Parcelable {

		public Point location;
		public Rect visibleRect;
		public Point center;

		@Override
		public int describeContents() {
			return 0;
		}

		/**
		 * Writes the three fields in the same order the Parcel constructor reads them back;
		 * changing one order without the other mixes them up.
		 */
		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeParcelable(location, flags);
			dest.writeParcelable(visibleRect, flags);
			dest.writeParcelable(center, flags);
		}

		public static final Parcelable.Creator<ViewPositionInfo> CREATOR = new ViewPositionInfoCreator();

		ViewPositionInfo(Parcel source) {
			location = source.readParcelable(ViewPositionInfo.class.getClassLoader());
			visibleRect = source.readParcelable(ViewPositionInfo.class.getClassLoader());
			center = source.readParcelable(ViewPositionInfo.class.getClassLoader());
		}

		public ViewPositionInfo() {
		}

	}

	FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	private Activity activity;
	private int helpType;
	private View currentTipView;
	private SlideMenuTipView slideMenuTip;
	private FriendTipView friendTip;
	private AssessTipView assessTip;
	private View.OnClickListener clickListener = new HelpTipClickListener(this);
	/**
	 * Paint for the shapes around the targets, set up in initPaint and shared by all three tip
	 * views.
	 */
	private Paint paint = new Paint();
	private int overlayColor;
	private boolean shown = false;
	private PopupWindow popupWindow;
	private TipListener listener;

	public HelpTipUtil(Activity activity, TipListener listener) {
		this.activity = activity;
		this.listener = listener;
		initPaint();
	}

	/**
	 * HELP_TYPE 1, 2 or 3 picks the tip, and each type reads its own extras written from
	 * getViewPositionInfo. Any other value builds no view, and show needs one.
	 */
	public void handleIntent(Intent intent) {
		helpType = intent.getIntExtra("HELP_TYPE", 0);
		if (helpType == 1) {
			slideMenuTip = new SlideMenuTipView(activity);
			ViewPositionInfo info = intent.getParcelableExtra("slide_menu_head");
			ViewPositionInfo info2 = intent.getParcelableExtra("slide_menu_become_appr");
			slideMenuTip.setClickable(true);
			slideMenuTip.setOnClickListener(clickListener);
			slideMenuTip.setPositions(info, info2);
		} else if (helpType == 2) {
			friendTip = new FriendTipView(activity);
			ViewPositionInfo info = intent.getParcelableExtra("invite_friend_weixin");
			ViewPositionInfo info2 = intent.getParcelableExtra("invite_friend_tongxunlu");
			friendTip.setClickable(true);
			friendTip.setOnClickListener(clickListener);
			friendTip.setPositions(info, info2);
		} else if (helpType == 3) {
			assessTip = new AssessTipView(activity);
			ViewPositionInfo info = intent.getParcelableExtra("assess");
			assessTip.setPosition(info);
			assessTip.setClickable(true);
			assessTip.setOnClickListener(clickListener);
		}
	}

	/**
	 * Must follow handleIntent, which built the view chosen here; the listener is told before the
	 * popup appears.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void show() {
		listener.onTipShown(this);
		if (helpType == 1) {
			currentTipView = slideMenuTip;
		} else if (helpType == 2) {
			currentTipView = friendTip;
		} else if (helpType == 3) {
			currentTipView = assessTip;
		}

		// Draws the tip view in a software layer so its PorterDuff drawing is done on the CPU. If
		// this throws, the error is printed and the popup is still shown.
		try {
			if (Build.VERSION.SDK_INT > 11) {
				currentTipView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		popupWindow = new PopupWindow(activity);
		popupWindow.setBackgroundDrawable(new ColorDrawable());
		currentTipView.setLayoutParams(layoutParams);
		popupWindow.setContentView(currentTipView);
		popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// Anchored at the decor view's top-left with zero offsets and full size, so the tip covers
		// the whole activity window.
		popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.TOP | Gravity.LEFT, 0, 0);
		shown = true;
	}

	/**
	 * SRC_IN draws the paint's colour only where the canvas already has alpha, which here is the
	 * overlay, so shapes drawn with this paint replace the overlay pixels under them.
	 */
	public void initPaint() {
		paint.setColor(activity.getResources().getColor(R.color.transparent));
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		overlayColor = activity.getResources().getColor(R.color.color_8300);
	}

	/**
	 * Example: a view at window point (100, 200) whose 80x40 visible area starts at its own origin
	 * gives location (100, 200), visibleRect (0, 0, 80, 40) and center (140, 220).
	 */
	public static ViewPositionInfo getViewPositionInfo(View view) {
		int[] position = new int[2];
		view.getLocationInWindow(position);

		Point location = new Point(position[0], position[1]);

		Rect visibleRect = new Rect();
		view.getLocalVisibleRect(visibleRect);

		Point center = new Point(location.x
				+ visibleRect.centerX(), location.y + visibleRect.centerY());
		ViewPositionInfo viewPositionInfo = new ViewPositionInfo();
		viewPositionInfo.visibleRect = visibleRect;
		viewPositionInfo.location = location;
		viewPositionInfo.center = center;
		return viewPositionInfo;
	}

	/**
	 * Returns a new bitmap at 80% size, so 100x50 becomes 80x40; every tip view calls this on each
	 * draw.
	 */
	private static Bitmap scaleBitmap(Bitmap bitmap) {
		Matrix matrix = new Matrix();
		matrix.postScale(0.8f, 0.8f);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/**
	 * Converts dp to pixels with the screen's display metrics; at density 2, 8 dp is 16 px.
	 */
	private float dpToPx(int dp) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				activity.getResources().getDisplayMetrics());
	}

	public interface TipListener {
		void onTipShown(HelpTipUtil util);

		void onTipDismissed(HelpTipUtil util);
	}

	/**
	 * Tip type 1 draws a circle around sourcePosition with the help_head bitmap below it, and an
	 * oval around targetPosition with the help_become_appr bitmap above it.
	 */
	private class SlideMenuTipView extends View {
		private Bitmap circleBitmap;
		private Bitmap arrowBitmap;
		private ViewPositionInfo sourcePosition;
		private ViewPositionInfo targetPosition;

		public SlideMenuTipView(Context context) {
			super(context);
			loadBitmaps(context);
		}

		private void loadBitmaps(Context context) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 1;
			circleBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.help_head, options);
			arrowBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.help_become_appr, options);
		}

		public void setPositions(ViewPositionInfo target, ViewPositionInfo target2) {
			sourcePosition = target;
			targetPosition = target2;
			invalidate();
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
			canvas.drawColor(overlayColor);
			if (sourcePosition != null && targetPosition != null) {
				// The larger of the visible rect's right and bottom edges sets the circle's size;
				// for an 80x40 view that is 80, so the radius is 40.
				int diameter = Math.max(sourcePosition.visibleRect.right, sourcePosition.visibleRect.bottom);
				int myLocation[] = new int[2];
				// Positions are in window coordinates, so subtracting this view's own window
				// location turns them into canvas coordinates. For example, center (140, 220) with
				// this view at (0, 50) is drawn at (140, 170).
				getLocationInWindow(myLocation);
				canvas.drawCircle(sourcePosition.center.x
						- myLocation[0],
						sourcePosition.center.y - myLocation[1], diameter / 2,
						paint);

				Bitmap scaledCircle = scaleBitmap(circleBitmap);

				// The bitmap starts 26 dp right of the circle's left edge and 16 dp above its
				// bottom, so it overlaps the circle's lower edge.
				int circleLeft = (int) (sourcePosition.center.x
						- myLocation[0] - diameter / 2 + dpToPx(26));
				int circleTop = (int) (sourcePosition.center.y
						- myLocation[1] + diameter / 2 - dpToPx(16));
				canvas.drawBitmap(scaledCircle, circleLeft, circleTop, null);

				// The oval covers the target's visible rect moved to the target's window location,
				// widened by 8 dp and heightened by 5 dp on each side.
				RectF arrowTo = new RectF(targetPosition.visibleRect);
				arrowTo.offsetTo(
						targetPosition.location.x - myLocation[0],
						targetPosition.location.y - myLocation[1]);
				arrowTo.left -= dpToPx(8);
				arrowTo.right += dpToPx(8);
				arrowTo.top -= dpToPx(5);
				arrowTo.bottom += dpToPx(5);
				canvas.drawOval(arrowTo, paint);

				Bitmap scaledArrow = scaleBitmap(arrowBitmap);

				// The arrow's bottom rests on the oval's top, and its left edge is 16 dp left of
				// the oval's centre.
				int arrowLeft = (int) (arrowTo.centerX() - dpToPx(16));
				int arrowTop = (int) arrowTo.top - scaledArrow.getHeight();
				canvas.drawBitmap(scaledArrow, arrowLeft, arrowTop, null);
			}

		}
	}

	/**
	 * Tip type 2 draws one rounded rectangle spanning two target views, with the
	 * help_become_friend bitmap to its right.
	 */
	private class FriendTipView extends View {

		private Bitmap bitmap;
		private ViewPositionInfo position;

		public FriendTipView(Context context) {
			super(context);
			loadBitmap(context);
		}

		private void loadBitmap(Context context) {
			bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.help_become_friend);
		}

		/**
		 * Merges both targets into one rect placed at target2's location. Its width is the larger
		 * right edge, and its height runs from target2's top to target's bottom. For example,
		 * target at y 300 with height 60 and target2 at y 200 give a height of 160; the height is
		 * only positive when target2 starts above target's bottom.
		 */
		public void setPositions(ViewPositionInfo target, ViewPositionInfo target2) {
			position = new ViewPositionInfo();
			position.location = target2.location;
			Rect rect = new Rect();
			rect.left = 0;
			rect.right = Math.max(target.visibleRect.right, target2.visibleRect.right);
			rect.top = 0;
			rect.bottom = target.location.y + target.visibleRect.height() - target2.location.y;
			position.visibleRect = rect;
			invalidate();
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
			canvas.drawColor(overlayColor);
			if (position != null) {
				Logger.error("i draw");
				int myLocation[] = new int[2];
				getLocationInWindow(myLocation);
				RectF arrowTo = new RectF(position.visibleRect);
				arrowTo.offsetTo(
						position.location.x
								- myLocation[0],
						position.location.y - myLocation[1]);
				// Grows the rect by 5 dp on every side and rounds its corners with a 5 dp radius.
				arrowTo.left -= dpToPx(5);
				arrowTo.top -= dpToPx(5);
				arrowTo.right += dpToPx(5);
				arrowTo.bottom += dpToPx(5);
				canvas.drawRoundRect(arrowTo, dpToPx(5), dpToPx(5), paint);

				Bitmap scaledArrow = scaleBitmap(bitmap);

				// The bitmap sits 5 dp right of the rect and is centred on it vertically.
				int arrowLeft = (int) (arrowTo.right + dpToPx(5));
				float arrowTop = arrowTo.top + arrowTo.height() / 2 - scaledArrow.getHeight() / 2;
				canvas.drawBitmap(scaledArrow, arrowLeft, (int) arrowTop, null);
			}
		}

	}

	/**
	 * Tip type 3 draws a circle around one target, with the help_get_good_opinion bitmap above it.
	 */
	private class AssessTipView extends View {

		private Bitmap bitmap;
		private ViewPositionInfo position;

		public AssessTipView(Context context) {
			super(context);
			loadBitmap(context);
		}

		private void loadBitmap(Context context) {
			bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.help_get_good_opinion);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			canvas.drawColor(overlayColor);
			if (position != null) {
				int diameter = Math.max(position.visibleRect.right, position.visibleRect.bottom);
				int myLocation[] = new int[2];
				getLocationInWindow(myLocation);
				canvas.drawCircle(position.center.x - myLocation[0],
						position.center.y - myLocation[1], diameter / 2,
						paint);

				Bitmap scaledArrow = scaleBitmap(bitmap);
				// Right-aligns the bitmap with the target's right edge and lifts it so its bottom
				// ends 5 dp above the target's top.
				int arrowLeft = position.location.x - myLocation[0] + position.visibleRect.width()
						- scaledArrow.getWidth();
				float arrowTop = position.location.y - myLocation[1] - scaledArrow.getHeight() - dpToPx(5);
				canvas.drawBitmap(scaledArrow, arrowLeft, (int) arrowTop, null);
			}
		}

		public void setPosition(ViewPositionInfo info) {
			this.position = info;
			invalidate();
		}

	}

	/**
	 * Needs show to have run first, since show creates the popup; the listener is told after the
	 * popup closes.
	 */
	public void dismiss() {
		popupWindow.dismiss();
		listener.onTipDismissed(this);
	}
}
