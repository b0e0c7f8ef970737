package com.zalremex.chejia.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ViewFlipper;

import com.zalremex.chechong.R;
import com.zalremex.chejia.BaseFragment;

/**
 * The process page of {@link com.zalremex.chejia.activity.HelpBuyIntroduction}: its steps, one at a
 * time; the host's next button moves on to the next step, and from the last one to the request
 * form.
 */
public class HelpBuyProcessFragment extends BaseFragment {

	private ViewFlipper stepFlipper;

	@Override
	public void parseArguments(Bundle savedInstanceState) {
	}

	@Override
	public void initViews() {
		setLayoutId(R.layout.help_buy_process);
	}

	@Override
	public void initListeners() {
		stepFlipper = (ViewFlipper) findView(R.id.help_buy_process_flipper);
	}

	@Override
	public void loadData() {
	}

	/**
	 * Shows the next step; false on the last step, which stays.
	 */
	public boolean goNext() {
		if (stepFlipper != null && stepFlipper.getDisplayedChild() < stepFlipper.getChildCount() - 1) {
			stepFlipper.showNext();
			return true;
		}
		return false;
	}

	@Override
	public void onClick(View v) {
	}
}
