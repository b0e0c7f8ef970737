package com.zalremex.chejia.util;

import com.zalremex.chejia.bean.CarBrandBean;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * The Gson type of the cached hot-brands list.
 */
final class HotBrandsTypeToken extends TypeToken<ArrayList<CarBrandBean>> {
}
