/*
 * Label view that can be dragged sideways. Finger movement shifts the RangeBar's x and asks the
 * parent to lay out again.
 */
package com.zalremex.chejia.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalremex.chechong.R;

public class BarView extends LinearLayout {
	
	private View imageView;
	private TextView textView;
	private float touchStartX;
	private RangeSeekBar.RangeBar dataSet;

	public BarView(Context context) {
		super(context);
		init();
	}

	private void init() {
		View view = LayoutInflater.from(getContext()).inflate(R.layout.bar_view,null);
		addView(view);
		imageView = view.findViewById(R.id.bar_view_img);
		textView = (TextView) view.findViewById(R.id.bar_view_text);
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every event is consumed so the whole gesture arrives here. dataSet must be set before
		// the first move or up.
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			dataSet.locked = false;
			getParent().requestLayout();
			break;
		case MotionEvent.ACTION_MOVE:
			float x = event.getX();
			// x moves by the finger's distance from the down point in this view's coordinates.
			// locked stays true until the finger lifts.
			dataSet.x = (int)(x - touchStartX + dataSet.x);
			getParent().requestLayout();
			dataSet.locked = true;
			break;
		case MotionEvent.ACTION_DOWN:
			touchStartX = event.getX();
			break;

		}
		return true;
	}

	public void setDataSet(RangeSeekBar.RangeBar dataSet){
		this.dataSet = dataSet;
	}
	
	public void setText(String text){
		this.textView.setText(text);
	}
	public String getText(){
		return textView.getText().toString();
	}
}
