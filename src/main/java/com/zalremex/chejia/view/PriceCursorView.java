/*
 * Shows three reference prices in a row and a cursor that slides under whichever one is selected.
 * The price row and the cursor are inflated into this layout in initViews, and the label and
 * container views are looked up from them. On the first layout pass, onLayout works out the cursor
 * x for the least, normal and max labels and parks the cursor at the normal one. setLevel then
 * animates the cursor from that resting x to the chosen label. hideLevelText hides the label for
 * the level stored by the last setLevel.
 */
package com.zalremex.chejia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalremex.chechong.R;

/**
 * 车辆的参考价格指示view
 *
 */
public class PriceCursorView extends RelativeLayout{
	
	private TextView leastText;
	private TextView normalPriceText;
	private TextView maxPriceText;
	private LayoutInflater inflater;
	private View leastLayout;
	private View normalLayout;
	private View normalChildLayout;
	private View normalMaxLayout;
	private View maxLayout;
	private View maxChildLayout;
	View cursorView;
	private int level;
	int baseX;
	
	public PriceCursorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}
	
	/**
	 * Both inflated views are added before the findViewById calls, because the lookups only search
	 * this view's own child tree.
	 */
	private void initViews() {
		inflater = LayoutInflater.from(getContext());
		
		setGravity(Gravity.BOTTOM);

		View priceLayout = inflater.inflate(R.layout.rate_result_price_layout, null);
		addView(priceLayout);

		cursorView = inflater.inflate(R.layout.price_cursor, null);
		addView(cursorView);
		
		leastText = (TextView) findViewById(R.id.least_text);
		leastLayout =  findViewById(R.id.least_layout);
		
		normalPriceText = (TextView) findViewById(R.id.nomorl_price_text);
		normalLayout = findViewById(R.id.normal_layout);
		normalChildLayout = findViewById(R.id.normal_child_layout);
		normalMaxLayout = findViewById(R.id.normal_max_layout);
		
		maxLayout = findViewById(R.id.max_layout);
		maxChildLayout = findViewById(R.id.max_child_layout);
		maxPriceText = (TextView) findViewById(R.id.max_price_text);
		
		cursorText = (TextView) findViewById(R.id.price_cusor_text);
		
	}
	
	/**
	 * p1 goes to the least label, p2 to both the cursor and the normal label, and p3 to the max
	 * label. requestLayout makes onLayout run again.
	 */
	public void setPrices(float p1, float p2, float p3, float p4, float p5) {
		leastText.setText(p1+"万");
		cursorText.setText(p2+"万");
		maxPriceText.setText(p3+"万");
		normalPriceText.setText(p2+"万");
		requestLayout();
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	private int normalX;
	private int leastX;
	private int maxX;
	TextView cursorText;

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Keeps the cursor flush with the bottom edge of this view.
		int cursorY = getHeight() - cursorView.getHeight();
		
		// A zero normalX marks the three targets as not yet computed. If normalX really works out
		// to 0, this block runs again on the next layout.
		if(normalX == 0) {
			// Each getLeft is relative to its parent, so the nested lefts are summed, then the
			// cursor is centred on the label. For example, lefts of 100, 20 and 10, a label 60
			// wide and a cursor 40 wide give 130 + 30 - 20 = 140.
			normalX = normalMaxLayout.getLeft() + 
				normalLayout.getLeft() + normalChildLayout.getLeft() + normalPriceText.getMeasuredWidth()/2 - cursorView.getMeasuredWidth()/2;
			leastX = leastLayout.getLeft() + leastLayout.getMeasuredWidth()/2 - cursorView.getMeasuredWidth()/2;
			maxX = normalMaxLayout.getLeft() + maxLayout.getLeft() + maxChildLayout.getLeft() + maxPriceText.getMeasuredWidth()/2 - cursorView.getMeasuredWidth()/2;
		
			// The cursor starts over the normal label and shows the same p2 text, so the label
			// beneath it is hidden.
			normalPriceText.setVisibility(View.INVISIBLE);
			baseX = normalX;
		}
		
		// The cursor is always laid out at baseX. Each slide distance in setLevel is measured from
		// this point, not from wherever the last animation ended.
		cursorView.layout(baseX, cursorY, baseX + cursorView.getMeasuredWidth(), cursorY + cursorView.getHeight());
		
	}

	/**
	 * All three labels are made visible before sliding. Levels other than -1, 0 and 1 only update
	 * the stored fields and do not move the cursor. For example, leastX 20 and baseX 140 give
	 * slideTo(-120).
	 */
	public void setLevel(int newLevel, String label) {
		leastText.setVisibility(View.VISIBLE);
		normalPriceText.setVisibility(View.VISIBLE);
		maxPriceText.setVisibility(View.VISIBLE);
		
		level = newLevel;
		this.label = label;
		
		switch(level) {
		case -1:
			slideTo(leastX-baseX);
			break;
		case 0:
			slideTo(normalX-baseX);
			break;
		case 1:
			slideTo(maxX-baseX);
			break;
		}
	}
	String label;
	
	/**
	 * The slide lasts 300 ms with easing. setFillAfter keeps the cursor drawn at its end offset
	 * while its layout position stays at baseX.
	 */
	private void slideTo(int distance) {
		TranslateAnimation anim = new TranslateAnimation(0, distance, 0, 0);
		anim.setDuration(300);
		anim.setInterpolator(new AccelerateDecelerateInterpolator());
		anim.setFillAfter(true);
		anim.setAnimationListener(new CursorAnimationListener(this, distance));
		cursorView.startAnimation(anim);
	}

	protected void hideLevelText() {
		switch(level) {
		case -1:
			leastText.setVisibility(View.INVISIBLE);
			break;
		case 0:
			normalPriceText.setVisibility(View.INVISIBLE);
			break;
		case 1:
			maxPriceText.setVisibility(View.INVISIBLE);
			break;
		}
	}
}
