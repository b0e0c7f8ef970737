package com.zalremex.chejia.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;

/**
 * First guide page: its first six children appear one after another. Each is wrapped in a step
 * view that stays hidden until its animation starts; the end of each animation sends the message
 * of the next step to the handler. The chain starts with message 1 once the page is shown.
 */
public class Guid1View extends FrameLayout {

	private static final int STEP_DURATION = 400;

	Handler handler = new Guid1ViewHandler(this);

	ScaleView stepView1;
	PopView stepView2;
	ScaleView stepView3;
	ScaleView stepView4;
	ScaleView stepView5;
	ScaleView stepView6;

	public Guid1View(Context context) {
		super(context);
		createSteps();
	}

	public Guid1View(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		createSteps();
	}

	private void createSteps() {
		stepView1 = wrap(0, new ScaleView(getContext(), 2));
		stepView2 = wrap(1, new PopView(getContext()));
		stepView3 = wrap(2, new ScaleView(getContext(), 4));
		stepView4 = wrap(3, new ScaleView(getContext(), 5));
		stepView5 = wrap(4, new ScaleView(getContext(), 6));
		stepView6 = wrap(5, new ScaleView(getContext(), 0));
	}

	/**
	 * Puts the child at index into the step view, in the child's place; a step without a child
	 * stays empty.
	 */
	private <T extends FrameLayout> T wrap(int index, T step) {
		step.setVisibility(View.INVISIBLE);
		if (index < getChildCount()) {
			View child = getChildAt(index);
			ViewGroup.LayoutParams params = child.getLayoutParams();
			removeViewAt(index);
			step.addView(child, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			addView(step, index, params);
		}
		return step;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		handler.sendEmptyMessage(1);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		handler.removeCallbacksAndMessages(null);
	}

	/** Step that grows from nothing, then sends nextMessage. */
	class ScaleView extends FrameLayout {
		final Guid1View outer = Guid1View.this;
		int nextMessage;

		ScaleView(Context context, int nextMessage) {
			super(context);
			this.nextMessage = nextMessage;
		}

		void startAnim() {
			ScaleAnimation animation = new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			animation.setDuration(STEP_DURATION);
			animation.setAnimationListener(new ScaleViewAnimationListener(this));
			startAnimation(animation);
		}
	}

	/** Step that pops up past its size and settles, then sends message 3. */
	class PopView extends FrameLayout {
		final Guid1View outer = Guid1View.this;

		PopView(Context context) {
			super(context);
		}

		void startAnim() {
			ScaleAnimation animation = new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			animation.setDuration(STEP_DURATION);
			animation.setInterpolator(new OvershootInterpolator());
			animation.setAnimationListener(new PopViewAnimationListener(this, outer));
			startAnimation(animation);
		}
	}
}
