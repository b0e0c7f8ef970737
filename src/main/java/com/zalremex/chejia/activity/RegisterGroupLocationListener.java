package com.zalremex.chejia.activity;

import com.zalremex.chejia.bean.CityBean;
import com.zalremex.chejia.bean.LocationBean;
import com.zalremex.chejia.util.AppDbUtils;
import com.zalremex.chejia.util.LocationUtil;

/**
 * Asks for the groups recommended in the located city of {@link RegisterGuidAddGroupActivity};
 * without a known city the code is empty.
 */
class RegisterGroupLocationListener implements LocationUtil.LocationCallback {

    final RegisterGuidAddGroupActivity activity;

    RegisterGroupLocationListener(RegisterGuidAddGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLocationSuccess(LocationBean result) {
        CityBean city = result.city == null ? null : AppDbUtils.getCityByCode(result.city);
        activity.new AsyncRequestTask(activity, "getRecommendGroup").execute(city == null ? "" : "" + city.id);
    }

    @Override
    public void onLocationFailed() {
        activity.new AsyncRequestTask(activity, "getRecommendGroup").execute("");
    }
}
