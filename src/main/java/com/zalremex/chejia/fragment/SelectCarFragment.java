/*
 * Drives a three-level car picker: a brand list grouped by pinyin initial, a series list grouped
 * by manufacturer that slides in over it, and a model list grouped by year that slides in further
 * and can be narrowed by displacement and transmission. A VIN field in the brand list header
 * offers a shortcut to a model. loadData builds the animations first, then the brand, series and
 * model lists and the side bar. The restoring flag set by onCreate makes each list init reselect
 * its saved position instead of scrolling, and initModelList clears it, so it must run after the
 * other list inits. Model rows come only from refreshModels, which reads paiLiangList,
 * handleAutoMap and curSeries. A chosen model, looked up locally by id, is handed back as the host
 * activity's result.
 */
package com.zalremex.chejia.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.zalremex.chechong.R;
import com.zalremex.chejia.AppConfig;
import com.zalremex.chejia.BaseFragment;
import com.zalremex.chejia.activity.VinSearchListActivity;
import com.zalremex.chejia.adapter.CarBrandAdapter;
import com.zalremex.chejia.adapter.CarModelAdapter;
import com.zalremex.chejia.adapter.SeriesAdapter;
import com.zalremex.chejia.bean.BaseGsonBean;
import com.zalremex.chejia.bean.CarBrandBean;
import com.zalremex.chejia.bean.PaiLiangBean;
import com.zalremex.chejia.bean.VinCarInfo;
import com.zalremex.chejia.util.AppDbUtils;
import com.zalremex.chejia.util.Logger;
import com.zalremex.chejia.view.PinnedSectionListView;
import com.zalremex.chejia.view.SideBar;
import com.zalremex.chejia.view.ToastPopup;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

/**
 * The lifecycle hooks below split the work: initViews sets the layout, initListeners binds views,
 * and loadData fills the lists. The bodies assume views are bound before loadData runs.
 */
public class SelectCarFragment extends BaseFragment {
	private TranslateAnimation level2InAnim;
	private TranslateAnimation level2OutAnim;
	private TranslateAnimation level3InAnim;
	private TranslateAnimation level3OutAnim;

	PinnedSectionListView brandListView;
	PinnedSectionListView seriesListView;
	PinnedSectionListView modelListView;

	private GridView paiLiangGrid;

	CheckBox handleCheckBox;
	CheckBox autoCheckBox;

	private View paiLiangTitle;

	private View handleAutoTitle;

	private View handleAutoContainer;

	private View bodyView;

	View level2Layout;
	View level3Layout;
	private SeriesAdapter seriesAdapter;
	private CarModelAdapter modelAdapter;
	/**
	 * These hold the adapter selections read back from saved state, and they are applied only
	 * while restoring is true.
	 */
	private int seriesSelectedPosition = 0;
	private int modelSelectedPosition = 0;
	private int brandSelectedPosition = 0;
	/**
	 * Set by onCreate when a saved bundle exists. It is cleared by initModelList, or by
	 * loadModelsBySeries if that runs while the flag is still set.
	 */
	private boolean restoring = false;

	/**
	 * Maps each pinyin initial to the index of its header row in the brand sections list. Those
	 * indexes count adapter rows, not ListView rows, so the VIN header is not included.
	 */
	HashMap<String, Integer> pinyinIndex = new HashMap<String, Integer>();

	private HashMap<String, Integer> indexMap = new HashMap<String, Integer>();
	private SideBar sideBar;
	BaseFragment.FragmentNetTask vinTask;

	private ArrayList<CarBrandBean> brandList;
	private ArrayList<CarBrandBean> seriesList;
	private ArrayList<CarBrandBean> modelList;
	/**
	 * Keys are the transmission names of the current series' models. The "自动" and "手动" entries act
	 * as the transmission filter, and both true means no filter.
	 */
	private HashMap<String, Boolean> handleAutoMap = new LinkedHashMap<String, Boolean>();
	/**
	 * Displacement choices for the current series. When every entry is true there is no
	 * displacement filter.
	 */
	private ArrayList<PaiLiangBean> paiLiangList = new ArrayList<PaiLiangBean>();
	protected CarBrandBean curSeries;
	private PaiLiangAdapter paiLiangAdapter;
	private View.OnClickListener handleClickListener = new ManualGearClickListener(
			this);

	private View.OnClickListener autoClickListener = new AutoGearClickListener(
			this);

	

	protected int level1Position;

	protected int level2Position;

	protected int level3Position;

	protected CarBrandAdapter brandAdapter;

	protected boolean touchIntercepted;

	protected CarBrandBean curBrand;
	
	EditText vinInput ;
	TextView inputLengthText ;
	
	private View vinHeaderView;
	ToastPopup loadingDialog;
	String vin ;
	int vinMid = -1;//VIN调用成功后才会对应一个车型ID
	/**
	 * This field is static, so it outlives the instance. While it is set, initListeners shows both
	 * level panels from the start.
	 */
	public static Fragment.SavedState savedState;
	@Override
	public void initViews() {
		setLayoutId(R.layout.car_brand_filter);
	}

	@Override
	public void initListeners() {
		brandListView = (PinnedSectionListView) findView(R.id.car_brand_pinnedlist);
		level2Layout = findView(R.id.car_brand_pinnedlist2_layout);
		seriesListView = (PinnedSectionListView) findView(R.id.car_brand_pinnedlist2);

		modelListView = (PinnedSectionListView) findView(R.id.car_brand_pinnedlist3);
		level3Layout = findView(R.id.car_brand_pinnedlist3_layout);

		sideBar = (SideBar) findView(R.id.car_brand_sidebar);

		if (savedState != null) {
			level2Layout.setVisibility(View.VISIBLE);
			level3Layout.setVisibility(View.VISIBLE);
		}
		bodyView = findView(R.id.body);

		paiLiangGrid = (GridView) findView(R.id.select_car_pailiang);

		handleCheckBox = (CheckBox) findView(R.id.select_car_handle);
		autoCheckBox = (CheckBox) findView(R.id.select_car_auto);

		paiLiangTitle = findView(R.id.select_car_pailiang_title);
		handleAutoTitle = findView(R.id.select_car_handle_auto_title);
		handleAutoContainer = findView(R.id.select_car_handle_auto_continer);

	}

	/**
	 * Animations must exist before any list step can start them. initModelList clears restoring,
	 * so it has to follow the brand and series inits, which read the flag.
	 */
	@Override
	public void loadData() {
		initLevel2Animations();
		initLevel3Animations();
		initBrandList();
		initSeriesList();
		initModelList();
		initSideBar();

	}

	@Override
	public void onSaveInstanceState( Bundle outState) {
		super.onSaveInstanceState(outState);

		outState.putParcelableArrayList("brandList", brandList);
		outState.putParcelableArrayList("modelListData", modelList);
		outState.putParcelableArrayList("seriesListData", seriesList);
		outState.putParcelable("curSeries", curSeries);
		outState.putParcelable("curBrand", curBrand);
		outState.putInt("p1", level1Position);
		outState.putInt("p2", level2Position);
		outState.putInt("p3", level3Position);
		outState.putSerializable("handleauto", handleAutoMap);
		outState.putSerializable("pailiangc", paiLiangList);
		outState.putInt("seriesSelectedPosition",
				seriesAdapter.getCheckedPosition());
		outState.putInt("modeSelectedPosition",
				modelAdapter.getSelectedPosition());
		outState.putInt("brandSelectedPosition",
				brandAdapter.getSelectedPosition());

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With a bundle, the lists, positions and filters are restored from it and restoring is
		// set, so the list inits reselect the saved rows instead of scrolling.
		if (savedInstanceState != null) {
			brandList = savedInstanceState.getParcelableArrayList("brandList");
			modelList = savedInstanceState.getParcelableArrayList("modelListData");
			seriesList = savedInstanceState
					.getParcelableArrayList("seriesListData");
			curSeries = savedInstanceState.getParcelable("curSeries");
			curBrand = savedInstanceState.getParcelable("curBrand");
			level1Position = savedInstanceState.getInt("p1");
			level2Position = savedInstanceState.getInt("p2");
			level3Position = savedInstanceState.getInt("p3");
			Serializable sv = savedInstanceState.getSerializable("handleauto");
			if(sv!=null){
				handleAutoMap = (HashMap<String, Boolean>) sv;
			}
			sv = savedInstanceState.getSerializable("pailiangc");
			if(sv!=null){
				paiLiangList = (ArrayList<PaiLiangBean>) sv;
			}
	
			restoring = true;
			seriesSelectedPosition = savedInstanceState
					.getInt("seriesSelectedPosition");
			modelSelectedPosition = savedInstanceState
					.getInt("modeSelectedPosition");
			brandSelectedPosition = savedInstanceState
					.getInt("brandSelectedPosition");
	
		}
	}

	@Override
	public void parseArguments(Bundle bundle) {

	}

	@Override
	public void onDataReceived(BaseGsonBean bean, String tag) {
		// Only the VIN lookup reply is handled; any other tag, or a null payload, is ignored.
		if ("getVinCar".equals(tag) && bean.data != null) {//获得车型列表
			ArrayList<VinCarInfo> vins = (ArrayList<VinCarInfo>) bean.data;
			
			// A single match is resolved against the local database. Zero or several matches open
			// VinSearchListActivity with request code 100, and its answer arrives in
			// onActivityResult.
			if(vins.size() == 1){
				CarBrandBean car = AppDbUtils.getCarModelByCarId(new String[]{"" + vins.get(0).mid});//根据ID查询
				
				if(car!=null){//获得有效的数据直接返回
					Intent intent = new Intent();
					intent.putExtra(AppConfig.RATE_RESULT_EXTRA,(Serializable)car);
					// The result intent carries the model under RATE_RESULT_EXTRA and the model's
					// full display name as the intent action.
					intent.setAction(AppDbUtils.getCarModelFullName(car.id));
					getActivity().setResult(Activity.RESULT_OK, intent);
					getActivity().finish() ;
					getActivity().overridePendingTransition(R.anim.still, R.anim.slide_out_to_bottom) ;
				}else{
					showToast("未找到对应车型");
				}
			}else{//查询到多个车型，跳转到新页面显示
				VinSearchListActivity.launch(this, vins ,100);
			}
		}
	}

	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the VIN list screen's reply is handled here; the VinCarInfo picked there arrives
		// under the "v" extra.
		if(Activity.RESULT_OK == resultCode&&requestCode == 100){
			VinCarInfo car = (VinCarInfo) data.getSerializableExtra("v");
			vinMid = car.mid;
			// This starts the background task only if a VIN was also recorded. The local lookup
			// below proceeds either way.
			startVinMidTask();
			CarBrandBean model = AppDbUtils.getCarModelByCarId(new String[]{"" + car.mid});//根据ID查询
			
			if(model!=null){//获得有效的数据直接返回
				Intent intent = new Intent();
				intent.putExtra(AppConfig.RATE_RESULT_EXTRA,(Serializable)model);
				intent.setAction(AppDbUtils.getCarModelFullName(model.id));
				getActivity().setResult(Activity.RESULT_OK, intent);
				getActivity().finish() ;
				getActivity().overridePendingTransition(R.anim.still, R.anim.slide_out_to_bottom) ;
			}else{
				showToast("未找到对应车型");
			}
		}
		
	}

	/**
	 * Runs the VIN task in the background once both the VIN and the model id are known.
	 */
	private void startVinMidTask() {
		if (vin != null && vinMid != -1) {
			new Thread(new Vin2CarRunnable(this)).start();
		}
	}

	/**
	 * level 3
	 */
	private void initModelList() {
		modelAdapter = new CarModelAdapter(getActivity());
		modelListView.setAdapter(modelAdapter);

		// On restore, the model rows are rebuilt from the saved series and filters. Without a
		// saved series the list stays empty.
		if (restoring) {
			if (curSeries != null) {
				refreshModels();
			}

		}
		modelAdapter.setOnBrandSelectedListener(new CarBrandResultListener(this));
		if (restoring) {

			modelAdapter.selectPosition(modelSelectedPosition);

		} else {
			modelListView.setSelection(level3Position);
		}
		autoCheckBox.setOnClickListener(autoClickListener);
		handleCheckBox.setOnClickListener(handleClickListener);

		// This is the last step during loadData that reads the flag, so the brand and series inits
		// have already used it.
		restoring = false;
	}

	private void updateFilterViews() {
		// 判断变速箱类型
		Set<String> keySet = handleAutoMap.keySet();
		// If any model's transmission is null or the text "null", the map is emptied. That hides
		// the row and also makes getHandleAutoValue return null, meaning no filter.
		if (keySet.contains(null) || keySet.contains("null")) {
			handleAutoMap.clear();
			updateHandleAutoState(false, false);
		} else {

			boolean autochecked = false;
			boolean handchecked = false;

			if (keySet.contains("自动")) {
				autochecked = true;
			}

			if (keySet.contains("手动")) {
				handchecked = true;
			}

			// The transmission row is shown only when both "自动" and "手动" occur among the series'
			// models. For example, keys {自动} alone hide it.
			if (autochecked && handchecked) {
				updateHandleAutoState(true, true);

			} else {
				updateHandleAutoState(false, false);
			}
		}

		boolean showPaiLiang = false;
		for (PaiLiangBean paiLiangBean : paiLiangList) {
			if (paiLiangBean.key == 0) {
				continue;
			}
		}
		// Zero or one displacement value hides the grid. Two or more values show it, and a fresh
		// adapter is built each time.
		if (paiLiangList.size() > 1) {
			showPaiLiang = true;
			setPaiLiangVisible(showPaiLiang);
		} else {
			setPaiLiangVisible(showPaiLiang);
		}
	}

	/**
	 * level 2 初始化
	 */
	private void initSeriesList() {
		// On a fresh start there is no saved series list, so the adapter starts with no rows.
		if (seriesList == null) {
			seriesList = new ArrayList<CarBrandBean>();
		}
		seriesAdapter = new SeriesAdapter(getActivity(),
				buildMfrsSections(seriesList));

		seriesListView.setAdapter(seriesAdapter);
		seriesAdapter.setOnSeriesSelectedListener(new BrandItemClickListener(
				this));

		seriesListView.setOnScrollListener(new BrandListScrollListener(this));
		if (restoring) {
			seriesAdapter.setCheckedPosition(seriesSelectedPosition);

		} else {
			seriesListView.setSelection(level2Position);
		}
	}

	private void initSideBar() {
		loadingDialog = new ToastPopup(getActivity(),"");
		sideBar.setOnTouchingLetterChangedListener(new SideBarListener(this));
	}

	/**
	 * level1
	 */
	private void initBrandList() {
		brandListView.setOnScrollListener(new ScrollHideListener(this));
		// A saved brand list is reused. The database is queried only on a fresh start or when the
		// saved list is empty.
		if(brandList==null||brandList.isEmpty()){
			brandList = AppDbUtils.getAllCarBrands();
		}
		setupBrandAdapter();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * 车架号
	 */
	private void initVinInput(){
		vinInput = (EditText) vinHeaderView.findViewById(R.id.select_car_vin_input);
		inputLengthText = (TextView) vinHeaderView.findViewById(R.id.input_length);
		vinInput.addTextChangedListener(new VinTextWatcher(this));
		vinInput.setOnKeyListener(new VinKeyListener(this));
	}
	
	
	/**
	 * The VIN header is added before setAdapter, which older ListView versions require. It shifts
	 * every ListView position one past its adapter position.
	 */
	private void setupBrandAdapter() {
		brandAdapter = new CarBrandAdapter(getActivity(),
				buildPinyinSections(brandList));

		sideBar.setAdapter(brandAdapter);
		/** 添加VIN输入 */
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		vinHeaderView = inflater.inflate(R.layout.select_car_vin, null);
		initVinInput();
		brandListView.addHeaderView(vinHeaderView);//vin输入框头部添加
		
		brandListView.setAdapter(brandAdapter);
		brandAdapter.setOnBrandSelectedListener(new CarBrandSelectListener(this));
		if (restoring) {
			brandAdapter.selectPosition(brandSelectedPosition);
		} else {
			brandListView.setSelection(level1Position);
		}
	}

	/**
	 * Each new initial gets a header row (type 1), followed by item rows (type 0) that carry their
	 * bean. For example, brands with initials A, A, B give [A header, row, row, B header, row] and
	 * pinyinIndex {A:0, B:3}.
	 */
	private ArrayList buildPinyinSections(ArrayList<CarBrandBean> brandList) {
		ArrayList sections = new ArrayList();

		String lastStr = "";
		for (int i = 0; i < brandList.size(); i++) {
			CarBrandBean bean = brandList.get(i);
			// Relies on brandList being ordered by initial. If an initial reappears after a gap,
			// it gets a second header and its pinyinIndex entry is overwritten.
			if (!lastStr.equals(bean.pinyin_initial)) {
				CarBrandAdapter.CarBrandItem item = new CarBrandAdapter.CarBrandItem(1,
						bean.pinyin_initial);
				sections.add(item);
				lastStr = bean.pinyin_initial;
				pinyinIndex.put(lastStr, sections.size() - 1);

			}
			CarBrandAdapter.CarBrandItem item = new CarBrandAdapter.CarBrandItem(0, bean.name);
			item.bean = bean;
			sections.add(item);
		}

		return sections;
	}

	/**
	 * clearAnimation stops any running slide first. The out slide plays only if the panel is
	 * visible.
	 */
	protected void hideLevel2() {
		level2Layout.clearAnimation();
		if (level2Layout.getVisibility() == View.VISIBLE) {
			level2Layout.startAnimation(level2OutAnim);
		}

	}

	/**
	 * SelectFirstRunnable is posted only if a previous series list existed, and it runs after this
	 * method has swapped in the new rows. The method then queries the brand's series, regroups
	 * them, slides level 2 in and slides level 3 out.
	 */
	public void loadSeriesByBrand(String brandId) {

		if (seriesList != null && seriesList.size() > 0) {
			seriesListView.post(new SelectFirstRunnable(this));
		}
		level2Layout.setVisibility(View.VISIBLE);
		seriesList = AppDbUtils.getCarSeriesByBrand(brandId);

		seriesAdapter.setItems(buildMfrsSections(seriesList), true);

		level2Layout.clearAnimation();
		level2Layout.startAnimation(level2InAnim);
		hideLevel3();
	}

	final void hideLevel3() {
		level3Layout.clearAnimation();
		if (level3Layout.getVisibility() == View.VISIBLE) {
			level3Layout.startAnimation(level3OutAnim);

		}

	}

	/**
	 * Rows come from refreshModels, which queries by curSeries.id rather than seriesId, so
	 * curSeries must already point at the chosen series.
	 */
	protected void loadModelsBySeries(String seriesId) {

		if (modelList != null && modelList.size() > 0) {
			modelListView.post(new SelectFirstRunnable2(this));
		}

		level3Layout.setVisibility(View.VISIBLE);

		// While restoring, the saved models, displacements and transmissions are kept and the flag
		// is then cleared. Otherwise all three are reloaded for seriesId.
		loadModelsIfNeeded(seriesId, restoring);
		refreshModels();
		if (restoring) {
			restoring = false;
		}

		level3Layout.clearAnimation();
		level3Layout.startAnimation(level3InAnim);

	}

	/**
	 * Groups consecutive beans by mfrs_id; for example, ids [3, 3, 5] give [header, row, row,
	 * header, row]. Because mfrsId starts at 0, a leading run with mfrs_id 0 gets no header.
	 */
	private ArrayList buildMfrsSections(ArrayList<CarBrandBean> series) {
		ArrayList arrayList = new ArrayList();
		int mfrsId = 0;
		for (int i = 0; i < series.size(); i++) {
			CarBrandBean bean = series.get(i);

			if (mfrsId != bean.mfrs_id) {
				arrayList.add(new CarBrandAdapter.CarBrandItem(1,
						bean.mfrs_name));
				mfrsId = bean.mfrs_id;
			}

			CarBrandAdapter.CarBrandItem item = new CarBrandAdapter.CarBrandItem(0, bean.name);
			item.bean = bean;
			arrayList.add(item);

		}
		return arrayList;
	}

	/**
	 * A null list gives no rows. For years [2016, 2016, 2015] the rows are a "2016款" header, two
	 * rows, a "2015款" header and one row.
	 */
	private ArrayList buildYearSections(ArrayList<CarBrandBean> models) {
		ArrayList arrayList = new ArrayList();
		if (models != null) {
			int year = 0;
			for (int i = 0; i < models.size(); i++) {
				CarBrandBean bean = models.get(i);

				if (year != bean.year) {
					arrayList.add(new CarBrandAdapter.CarBrandItem(1,
							bean.year + "款"));
					year = bean.year;
				}

				CarBrandAdapter.CarBrandItem item = new CarBrandAdapter.CarBrandItem(0,
						bean.name);
				item.bean = bean;
				arrayList.add(item);

			}
		}
		return arrayList;

	}

	private void initLevel3Animations() {
		// The in slide moves the panel from one level-3 width to the right back to x=0 over 200
		// ms. fillAfter holds the panel at the end position.
		level3InAnim = new TranslateAnimation(
				getResources().getDimensionPixelSize(R.dimen.car_leve3_w),
				0.0F, 0.0F, 0.0F);
		level3InAnim.setFillAfter(true);
		level3InAnim.setDuration(200);

		level3InAnim.setInterpolator(AnimationUtils.loadInterpolator(
				getActivity(), android.R.anim.accelerate_interpolator));
		level3OutAnim = new TranslateAnimation(0.0F,
				getResources().getDimensionPixelSize(R.dimen.car_leve3_w),
				0.0F, 0.0F);
		level3OutAnim.setFillAfter(true);
		level3OutAnim.setDuration(200);

		level3OutAnim.setInterpolator(AnimationUtils.loadInterpolator(
				getActivity(), android.R.anim.accelerate_interpolator));
		// The listener is given level3Layout as it is at this call, so initListeners must already
		// have bound the panel.
		level3OutAnim.setAnimationListener(new AnimationEndListener(level3Layout));

	}

	public void initLevel2Animations() {
		level2InAnim = new TranslateAnimation(
				getResources().getDimensionPixelSize(R.dimen.car_leve2_w),
				0.0F, 0.0F, 0.0F);
		level2InAnim.setFillAfter(true);
		level2InAnim.setDuration(200);
		level2InAnim.setInterpolator(AnimationUtils.loadInterpolator(
				getActivity(), android.R.anim.accelerate_interpolator));
		level2OutAnim = new TranslateAnimation(0.0F,
				getResources().getDimensionPixelSize(R.dimen.car_leve2_w),
				0.0F, 0.0F);
		level2OutAnim.setFillAfter(true);
		level2OutAnim.setDuration(200);
		level2OutAnim.setInterpolator(AnimationUtils.loadInterpolator(getActivity(),
				android.R.anim.accelerate_interpolator));

		// The same rule applies here: level2Layout must be bound before this method runs.
		level2OutAnim.setAnimationListener(new AnimationEndListener(level2Layout));
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * The event is ignored; the answer is the touchIntercepted flag, which this fragment never
	 * sets.
	 */
	public boolean shouldIntercept(MotionEvent ev) {
		return touchIntercepted;
	}

	private void updateHandleAutoState(boolean show, boolean restore) {
		// Both branches uncheck both boxes. The map then decides which box, if any, is checked.
		if (show || restore) {
			handleAutoContainer.setVisibility(View.VISIBLE);
			handleAutoTitle.setVisibility(View.VISIBLE);
			handleCheckBox.setChecked(false);
			autoCheckBox.setChecked(false);

		} else {
			handleAutoTitle.setVisibility(View.GONE);
			handleAutoContainer.setVisibility(View.GONE);
			handleCheckBox.setChecked(false);
			autoCheckBox.setChecked(false);

		}

		Object autoAllowed = handleAutoMap.get("自动");
		Object manualAllowed = handleAutoMap.get("手动");
		// If both entries are booleans and exactly one is true, that box is checked; for example,
		// {自动:false, 手动:true} checks only manual. Both true, or either entry missing, leaves both
		// boxes clear.
		if (autoAllowed != null && manualAllowed != null) {
			boolean auto = (Boolean) autoAllowed;
			boolean manual = (Boolean) manualAllowed;

			if (auto && manual) {
				autoCheckBox.setChecked(false);
				handleCheckBox.setChecked(false);
			} else {
				if (auto) {
					autoCheckBox.setChecked(true);
					handleCheckBox.setChecked(false);
				}
				if (manual) {
					handleCheckBox.setChecked(true);
					autoCheckBox.setChecked(false);
				}
			}
		}

	}

	private void setPaiLiangVisible(boolean b) {

		if (!b) {
			paiLiangTitle.setVisibility(View.GONE);
			paiLiangGrid.setVisibility(View.GONE);
		} else {
			paiLiangTitle.setVisibility(View.VISIBLE);
			paiLiangGrid.setVisibility(View.VISIBLE);
			// A new adapter is built so that its allChecked reflects the current list.
			paiLiangAdapter = new PaiLiangAdapter(paiLiangList);
			paiLiangGrid.setAdapter(paiLiangAdapter);
		}

	}
	

	/**
	 * Shows displacement check boxes over its own copy of the list. allChecked stays true only if
	 * every entry is true, which means no filter, and then every box is drawn unchecked.
	 */
	class PaiLiangAdapter extends BaseAdapter {

		final SelectCarFragment fragment = SelectCarFragment.this;
		private List<PaiLiangBean> items = new ArrayList<PaiLiangBean>();
		private boolean allChecked = true;

		public PaiLiangAdapter(List<PaiLiangBean> items) {
			super();
			for (PaiLiangBean paiLiangBean : items) {
				if (!paiLiangBean.value) {
					allChecked = false;
				}
			}
			this.items.clear();
			this.items.addAll(items);
		}

		/**
		 * This can clear allChecked but never sets it back to true.
		 */
		public void updateItems(List<PaiLiangBean> items) {

			for (PaiLiangBean paiLiangBean : items) {
				if (!paiLiangBean.value) {
					allChecked = false;
				}
			}
			this.items.clear();
			this.items.addAll(items);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// convertView is not reused: each call inflates a new row. The method returns null
			// when the fragment has no activity.
			View v = null;
			Activity ac = getActivity();
			PaiLiangBean bean = items.get(position);
			if (ac != null) {
				v = ac.getLayoutInflater().inflate(R.layout.checkbox_button,
						null);
				CheckBox checkBox = (CheckBox) v
						.findViewById(R.id.item_checkbox);
				checkBox.setText("" + bean.key);
				if (allChecked) {
					checkBox.setChecked(false);
				} else {
					checkBox.setChecked(bean.value);
				}

				// The displacement key is stored on the box as a Float tag.
				checkBox.setTag(Float.valueOf(bean.key));
				checkBox.setOnClickListener(new CheckBoxClickListener(this,
						checkBox));
			}
			return v;
		}

	}

	/**
	 * Checking a value makes it the only true entry; for example, [1.5, 1.6, 2.0] with 1.6 checked
	 * becomes [false, true, false], a filter of "1.6". Unchecking resets every entry to true,
	 * which means no filter.
	 */
	void selectPaiLiang(float key, boolean value) {
		Logger.error("选中了：" + key + " boolean:" + value);
		if (value) {
			for (PaiLiangBean paiLiangBean : paiLiangList) {
				paiLiangBean.value = false;
				if (paiLiangBean.key == key) {
					paiLiangBean.value = value;
				}
			}
		} else {
			for (PaiLiangBean paiLiangBean : paiLiangList) {
				paiLiangBean.value = true;
			}
		}

		paiLiangAdapter.updateItems(paiLiangList);
		refreshModels();

	}

	/**
	 * The parameters are not used; the state is read from both boxes. Neither box checked sets
	 * both entries true. Auto checked gives {自动:true, 手动:false}, and otherwise manual alone is
	 * true.
	 */
	void onHandleAutoChanged(String tag, boolean checked) {
		if (!autoCheckBox.isChecked() && !handleCheckBox.isChecked()) {
			handleAutoMap.put("自动", true);
			handleAutoMap.put("手动", true);
		} else if (autoCheckBox.isChecked()) {
			handleAutoMap.put("自动", true);
			handleAutoMap.put("手动", false);
		} else {
			handleAutoMap.put("自动", false);
			handleAutoMap.put("手动", true);
		}

		refreshModels();
	}

	/**
	 * curSeries must be non-null. A null displacement or transmission value means that field is
	 * not filtered, and the results are grouped by year.
	 */
	private void refreshModels() {
		updateFilterViews();
		ArrayList<CarBrandBean> models = new ArrayList<CarBrandBean>();

		models = AppDbUtils.getCarModelsByCondition(getPaiLiangValue(),
				getHandleAutoValue(), curSeries.id);

		modelAdapter.setItems(buildYearSections(models), true);
	}

	/**
	 * Returns null when both entries are true or either is missing. Otherwise it returns "自动" if
	 * auto is true, else "手动".
	 */
	private String getHandleAutoValue() {
		String handleAuto = null;

		Object manualAllowed = handleAutoMap.get("手动");
		Object autoAllowed = handleAutoMap.get("自动");
		if (autoAllowed != null && manualAllowed != null) {
			boolean auto = (Boolean) autoAllowed;
			boolean manual = (Boolean) manualAllowed;

			if (auto && manual) {
				handleAuto = null;
			} else {
				if (auto) {
					handleAuto = "自动";
				} else {
					handleAuto = "手动";
				}
			}
		}

		return handleAuto;
	}

	/**
	 * Returns the key of the last true entry, for example [1.5 false, 2.0 true] gives "2.0". An
	 * all-true list, an all-false list or an empty list gives null.
	 */
	private String getPaiLiangValue() {
		String paiLiang = null;
		boolean allchecked = true;
		for (PaiLiangBean paiLiangBean : paiLiangList) {
			if (paiLiangBean.value) {
				paiLiang = "" + paiLiangBean.key;
			} else {
				allchecked = false;
			}
		}
		if (allchecked) {
			paiLiang = null;
		}
		return paiLiang;
	}

	/**
	 * The query flag is the restoring state: when it is true, the saved models, displacements and
	 * transmission map are kept untouched.
	 */
	private void loadModelsIfNeeded(String seriesId, boolean query) {
		if (!query) {
			modelList = AppDbUtils.getCarModelsBySeries(seriesId);

			loadPaiLiangList(AppDbUtils.getDisplacementsByModel(seriesId),
					query);

			loadHandleAutoMap(modelList, query);
		}
	}

	/**
	 * Zero displacements are skipped, and each new entry starts as true, meaning no filter.
	 */
	private void loadPaiLiangList(ArrayList<Float> displacements, boolean query) {
		if (!query) {
			paiLiangList = new ArrayList<PaiLiangBean>();
			for (Float paiLiang : displacements) {
				float floatValue = paiLiang;
				if (floatValue != 0.0F) {
					PaiLiangBean paiLiangBean = new PaiLiangBean(floatValue, true);
					paiLiangList.add(paiLiangBean);
				}
			}
		}

	}

	private void loadHandleAutoMap(ArrayList<CarBrandBean> models,
			boolean query) {
		if (!query) {

			// The map keeps first-seen order, and repeated transmission names collapse into one
			// key.
			handleAutoMap = new LinkedHashMap<String, Boolean>();

			for (CarBrandBean carBrandBean : models) {
				String transmission = carBrandBean.tsion;
				handleAutoMap.put(transmission, true);// allchecked
			}
		}
	}
}
