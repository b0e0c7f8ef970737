/*
 * A bottom popup with two linked wheels, where the selected province decides the district list on
 * the other wheel. loadAndShow reads root cities on a worker thread. CityPopupShowRunnable then
 * fills the province wheel, loads districts for the first province and shows the popup. When
 * province scrolling stops, CityWheelScrollListener reloads the districts. OK reports the chosen
 * name and id to the listener, and both buttons dismiss.
 */
package com.zalremex.chejia.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalremex.chechong.R;
import com.zalremex.chejia.bean.CityBean;
import com.zalremex.chejia.util.AppDbUtils;
import com.zalremex.chejia.view.wheel.AbstractWheelTextAdapter;
import com.zalremex.chejia.view.wheel.WheelView;

import java.util.ArrayList;

public class CityPickerPopup implements View.OnClickListener {

    PopupWindow popupWindow;

    Activity activity;

    private LayoutInflater inflater;

    private View okButton;

    private View cancelButton;

    private WheelView cityWheel;
    WheelView provinceWheel;

    /**
     * The loader thread writes this root list, and the UI thread reads it through the adapters and
     * onClick; province wheel index i maps to cities.get(i).
     */
    ArrayList<CityBean> cities;

    private CityBean selectedCity;
    /**
     * Districts of the currently selected province. It stays null until loadDistricts first runs,
     * and while null, OK only dismisses.
     */
    private ArrayList<CityBean> districts;

    private CityPickedListener pickListener;

    /**
     * Set by CityWheelScrollListener while the province wheel is moving.
     */
    protected boolean scrolling;

    public CityPickerPopup(Activity activity) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        initPopup();
        setupWheels();
    }

    public void setOnCityPickedListener(CityPickedListener listener) {
        pickListener = listener;
    }

    /**
     * 读取并显示省/城市选择列表.
     */
    public void loadAndShow() {
        new CityDataLoadThread(this).start();
    }

    private void setupWheels() {
        provinceWheel.setVisibleItems(3);
        cityWheel.setVisibleItems(3);
        provinceWheel.addScrollingListener(new CityWheelScrollListener(this));
    }

    /**
     * 若已加载,则直接返回,若未加载,则从数据库读取.
     */
    final void loadCities() {
        // Repeated loadAndShow calls reuse a non-empty list; a null or empty result is fetched
        // again on the next call.
        if (cities != null && !cities.isEmpty()) {
            return;
        }
        cities = AppDbUtils.getRootCities();
    }

    /**
     * Districts come from the province wheel's current item. The city wheel gets a new adapter and
     * is reset to its first entry, so an old index never points into the new list.
     */
    void loadDistricts(int p) {
        // 区的列表
        districts = AppDbUtils.getCitiesByParentId(cities.get(provinceWheel
                .getCurrentItem()).id);
        // 市数据
        CityAdapter areaAdapter = new CityAdapter(activity, districts);
        areaAdapter.setTextSize(18);
        cityWheel.setViewAdapter(areaAdapter);
        cityWheel.setCurrentItem(0);
    }

    private void initPopup() {
        View contentView;
        contentView = inflater.inflate(R.layout.city_picker, null);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setAnimationStyle(R.style.menu_anim_style);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false);
        popupWindow
                .setBackgroundDrawable(activity.getResources().getDrawable(
                        R.drawable.empty));
        cityWheel = (WheelView) contentView.findViewById(R.id.picker_city);
        provinceWheel = (WheelView) contentView
                .findViewById(R.id.picker_provnce);
        okButton = contentView.findViewById(R.id.picker_ok);
        cancelButton = contentView.findViewById(R.id.picker_cancel);

        bindClickListeners();
    }

    private void bindClickListeners() {
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    final int getPopupYOffset() {
        // Decor height minus picker height. A 1920-pixel window and a 600-pixel picker give 1320,
        // so with Gravity.TOP the popup's top sits 600 pixels above the bottom.
        return activity.getWindow().getDecorView().getHeight()
                - activity.getResources().getDimensionPixelSize(
                R.dimen.city_picker_h);
    }

    /**
     * Wheel adapter over a CityBean list that renders each item's area_name in the country_layout
     * row.
     */
    class CityAdapter extends AbstractWheelTextAdapter {
        private ArrayList<CityBean> cities;

        /**
         * Constructor
         */
        protected CityAdapter(Context context, ArrayList<CityBean> cities) {
            super(context, R.layout.country_layout, 0);
            this.cities = cities;
        }

        @Override
        public View getItemView(int index, View cachedView, ViewGroup parent) {
            View view = super.getItemView(index, cachedView, parent);
            TextView cityTxt = (TextView) view.findViewById(R.id.country_name);
            cityTxt.setText(cities.get(index).area_name);
            return view;
        }

        @Override
        public int getItemsCount() {

            return cities.size();
        }

        @Override
        protected CharSequence getItemText(int index) {
            return cities.get(index).area_name;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.picker_ok:
                // Without a loaded district list, nothing is reported and control falls through to
                // the dismiss below.
                if (districts != null) {
                    int citySelected = cityWheel.getCurrentItem();
                    selectedCity = districts.get(citySelected);
                    String cityStr = selectedCity.area_name;
                    String provStr = cities.get(provinceWheel.getCurrentItem()).area_name;

                    // When a district's name equals its province's name, only one is shown.
                    // Otherwise the result is the province, two spaces, then the district.
                    if (!cityStr.equals(provStr)) {
                        cityStr = provStr + "  " + cityStr;
                    }

                    if (pickListener != null) {
                        pickListener.onCityPicked(cityStr, selectedCity.id);
                    }
                }
            // The OK case has no break, so it falls through to here and both buttons dismiss the
            // popup.
            case R.id.picker_cancel:
                popupWindow.dismiss();
                break;
        }
    }

    public interface CityPickedListener {
        void onCityPicked(String name, int id);
    }
}
