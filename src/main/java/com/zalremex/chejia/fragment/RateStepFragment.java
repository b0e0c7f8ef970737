/*
 * Shows two lists for rating a car: damage entries loaded from AppDbUtils for carId, and a second
 * step list whose adapter starts empty. The toggle, touch and item-click listeners all receive
 * this fragment. They can change selectedDamages, which getSelectedDamageIds turns into text. Two
 * 300 ms animations slide the second list in and out across the car_leve2_w width. carId comes
 * from the arguments set in newInstance and is kept across recreation under "m_id".
 */
package com.zalremex.chejia.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ListView;

import com.zalremex.chechong.R;
import com.zalremex.chejia.BaseFragment;
import com.zalremex.chejia.adapter.DamageChildAdapter;
import com.zalremex.chejia.adapter.DamageListAdapter;
import com.zalremex.chejia.bean.CarDamageBean;
import com.zalremex.chejia.util.AppDbUtils;

import java.util.ArrayList;
import java.util.HashSet;

public class RateStepFragment extends BaseFragment{
	DamageListAdapter damageAdapter;
	DamageChildAdapter stepAdapter;
	ListView stepListView;
	private ListView damageListView;
	private ArrayList<CarDamageBean> loadedDamages;
	protected ArrayList<CarDamageBean> damageItems;
	protected HashSet<CarDamageBean> selectedDamages =new HashSet<>();
	private String carId;
	TranslateAnimation slideInAnimation;
	TranslateAnimation slideOutAnimation;

	@Override
	public void onClick(View view) {

	}

	@Override
	public void initViews() {
		setLayoutId(R.layout.rate_step_frg);
	}

	@Override
	public void parseArguments(Bundle bundle) {
	}

	@Override
	public void initListeners() {
		damageListView =(ListView) findView(R.id.step_list1);
		stepListView =(ListView) findView(R.id.step_list2);
	}

	@Override
	public void loadData() {
    // setupAnimations reads stepListView, and both setup methods use the views found in
    // initListeners, so that method must have run first.
    setupAnimations();
    setupDamageList();
    setupStepList();
	}

	private void setupStepList(){
		stepAdapter =new DamageChildAdapter(getActivity(),new ArrayList<CarDamageBean>());
		stepListView.setAdapter(stepAdapter);
		stepListView.setOnItemClickListener(new RateStepItemClickListener(this));
	}

	private void setupDamageList(){
		// The damage list depends on carId, so carId must already be set from newInstance or
		// restored in onCreate.
		loadedDamages = AppDbUtils.getDamageList(carId);
		damageAdapter = new DamageListAdapter(getActivity(),loadedDamages);
		damageListView.setAdapter(damageAdapter);
		damageListView.setOnItemClickListener(new RateStepToggleListener(this));
		damageListView.setOnTouchListener(new RateStepTouchListener(this));
	}

  public void setupAnimations(){
    // Example: with a width of 200 px, the list moves from x=200 to 0. setFillAfter keeps it at
    // the end position once the animation finishes.
    slideInAnimation =new TranslateAnimation(getResources().getDimensionPixelSize(R.dimen.car_leve2_w),0,0,0);
    slideInAnimation.setFillAfter(true);
    slideInAnimation.setDuration(300);
    slideInAnimation.setInterpolator(AnimationUtils.loadInterpolator(getActivity(), android.R.anim.accelerate_interpolator));
    slideOutAnimation =new TranslateAnimation(0,getResources().getDimensionPixelSize(R.dimen.car_leve2_w),0,0);
    slideOutAnimation.setFillAfter(true);
    slideOutAnimation.setDuration(300);
    slideOutAnimation.setInterpolator(AnimationUtils.loadInterpolator(getActivity(), android.R.anim.accelerate_interpolator));
    // Only the slide-out animation gets an end listener, and it is given the step list view.
    slideOutAnimation.setAnimationListener(new AnimationEndListener(stepListView));
  }



	/**
	 *@return ids of the selected damages, each followed by a comma
	 */
	public String getSelectedDamageIds() {
    // HashSet order is unspecified, so ids 3 and 7 may give "3,7," or "7,3,". An empty selection
    // gives an empty string.
    StringBuilder sb =new StringBuilder();
    for (CarDamageBean carDamageBean : selectedDamages) {
      sb.append(carDamageBean.id);
      sb.append(",");
    }
    return sb.toString();
	}

  private void readArguments(){
    Bundle args =getArguments();
    carId =args.getString("id");
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // A recreated fragment's fields start empty, and readArguments runs only inside newInstance,
    // so carId is taken from the saved state here.
    if(savedInstanceState != null){
      carId = savedInstanceState.getString("m_id");
    }
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putString("m_id",carId);
  }


  public static RateStepFragment newInstance(String carId){
    RateStepFragment rateStepFragment =new RateStepFragment();
    Bundle args =new Bundle();
    args.putString("id",carId);
    rateStepFragment.setArguments(args);
    // Reading the arguments immediately sets carId on the new instance before it is attached.
    rateStepFragment.readArguments();
    return rateStepFragment;
  }
}
