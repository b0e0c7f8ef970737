/*
 * Draws a price range: a grey track, a blue segment between a left and a right cursor, a fixed max
 * cursor at the right end, and a small red marker for curValue. init builds every child in code.
 * onMeasure caches the view size, and onLayout places each child by hand. Values become x
 * positions with value / maxValue * (viewWidth - margin) + margin.
 */
package com.zalremex.chejia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalremex.chechong.R;

public class PriceRangeView extends RelativeLayout {

	
	private ImageView barImage;
	private float barY;
	private CursorPriceView maxCursor;
	private CursorPriceView leftCursor;
	private float viewHeight;
	private float viewWidth;
	private CursorPriceView rightCursor;

	private float maxValue = 100;
	private float minValue = 0;
	private float curValue;
	private int margin = 20;
	private float leftValue = 0;
	private ImageView selectedBar;
	private float density;
	private float leftX;
	private float rightX;
	private TextView valueLabel;
	private float valueSpan;
	private float rangeStart;
	private int labelX;

	public PriceRangeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs,defStyle);
		init();
	}
	
	public PriceRangeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		density = getResources().getDisplayMetrics().density;
		// 20 dp expressed in pixels.
		margin = (int) (20 * density);
		
		barImage = new ImageView(getContext());
		barImage.setScaleType(ImageView.ScaleType.FIT_XY);
		barImage.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, (int) barY));
		barImage.setImageResource(R.drawable.bg_line);
		addView(barImage);
		
		// barY serves as both the top and the height of the bars in onLayout, so the bars span
		// barY to 2 * barY, that is 6 dp to 12 dp.
		barY = 6 * density;
		
		selectedBar = new ImageView(getContext());
		selectedBar.setScaleType(ImageView.ScaleType.FIT_XY);
		selectedBar.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, (int) barY));
		selectedBar.setImageResource(R.drawable.blue_line);
		addView(selectedBar);
		
		maxCursor = new CursorPriceView(getContext());
		maxCursor.setImg(R.drawable.top_circle);
		maxCursor.setText(maxValue + "万");
		maxCursor.setTextColor(R.color.gray_a2);
		addView(maxCursor);
		
		leftCursor = new CursorPriceView(getContext());
		leftCursor.setImg(R.drawable.range_circle);
		leftCursor.setText(leftValue + "万");
		addView(leftCursor);
		
		rightCursor = new CursorPriceView(getContext());
		rightCursor.setImg(R.drawable.range_circle);
		rightCursor.setText(minValue + "万");
		addView(rightCursor);
		
		valueLabel = new TextView(getContext());
		valueLabel.setBackgroundColor(0xffec605f);
		addView(valueLabel);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// getWidth and getHeight report the size from the last layout pass, not the size just
		// measured.
		viewWidth = getWidth();
		viewHeight = getHeight();
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// The grey track ends half a max-cursor width from the right edge, which is the centre of
		// that cursor.
		int right = (int) (viewWidth - maxCursor.getMeasuredWidth()/2);
		barImage.layout(margin, (int) barY, right, (int) (barY*2));
		
		maxCursor.layout((int) (viewWidth - maxCursor.getMeasuredWidth()), t, getMeasuredWidth(), maxCursor.getMeasuredHeight());

		// For example, leftValue 50, maxValue 100, a width of 400 and a margin of 40 give 0.5 *
		// 360 + 40 = 220. The left cursor ends at leftX, while the right cursor starts at rightX.
		leftX = leftValue / maxValue * (viewWidth - margin) + margin;
		
		int left = (int) (leftX - leftCursor.getMeasuredWidth());
		leftCursor.layout(left,t, (int) leftX, t+leftCursor.getMeasuredHeight());

		rightX = minValue / maxValue * (viewWidth-margin) + margin;
		
		int rightCursorEnd = (int) (rightX + rightCursor.getMeasuredWidth());
		rightCursor.layout((int) rightX, t, rightCursorEnd, t+rightCursor.getMeasuredHeight());
		
		// The blue segment runs from the centre of the left cursor to the centre of the right
		// cursor.
		selectedBar.layout((int) leftX - leftCursor.getMeasuredWidth()/2, (int) barY, (int) rightX + rightCursor.getMeasuredWidth()/2, (int)(barY*2)+t);
		
		// Each edge is shifted inward from its cursor point by half of the space by which that
		// cursor is wider than its circle.
		float margin1 = leftX - (leftCursor.getMeasuredWidth() - leftCursor.getCircleWidth())/2f;
		float margin2 = rightX + (rightCursor.getMeasuredWidth() - rightCursor.getCircleWidth())/2f;
		
		// A negative curValue skips placing the marker during this pass.
		if(curValue >= 0) {
			// Interpolates by (curValue - rangeStart) / valueSpan. For example, margin1 100,
			// margin2 300, rangeStart 10, valueSpan 20 and curValue 15 give 100 + 200 * 0.25 =
			// 150. The marker then spans 8 dp to the left of curX.
			float curX = margin1 + (margin2 - margin1) * ((curValue - rangeStart)/valueSpan);
			labelX = (int) (curX - density*8);
			int labelRight = (int) (curX + density*0);
			valueLabel.layout(labelX, (int) barY, labelRight, (int) (barY*2));
			Log.d("CHE_MI", ";curX:" + labelX + ";rangeS:" + rangeStart + ";cur:" + curValue);
		}
	}
	
}
