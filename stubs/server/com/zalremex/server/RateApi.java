/*
 * Part of the stand-in for the app's HTTP API server (see ApiServer): appraisals (the quick price from the
 * model's new price, the registration date and the mileage; the detailed appraisal lowering it by the damage
 * items), appraisal history, price corrections and sale history, appraiser pages, the car library answers
 * (hot brands; library and logo updates are in PublishApi) and the VIN host's decode/click.
 */
package com.zalremex.server;

import com.zalremex.server.ApiServer.ApiException;
import com.zalremex.server.ApiServer.RawReply;
import com.zalremex.server.ApiServer.Request;
import com.zalremex.server.Store.Appraisal;
import com.zalremex.server.Store.User;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class RateApi {

    /** Yearly loss of value, the extra loss in the first year, and the mileage expected per year (10,000 km). */
    static final double YEARLY_FACTOR = 0.88;
    static final double FIRST_YEAR_FACTOR = 0.9;
    static final double MILES_PER_YEAR = 2.0;
    /** Each 10,000 km above (or below) the expected mileage moves the price by this share. */
    static final double MILEAGE_STEP = 0.015;
    /** The range around the price, and the loss per damage item of the detailed appraisal (capped). */
    static final double RANGE = 0.07;
    static final double DAMAGE_STEP = 0.025;
    static final double DAMAGE_CAP = 0.4;
    static final int SCORE_CORRECTION = 2;
    private static final String VIN_YEAR_CODES = "ABCDEFGHJKLMNPRSTVWXY123456789";

    private final ApiServer server;
    private final Store store;

    RateApi(ApiServer server) {
        this.server = server;
        this.store = server.store;
    }

    static int appraisalsBy(Store store, int aid) {
        int count = 0;
        for (Appraisal appraisal : store.appraisals.values()) {
            count += appraisal.aid == aid ? 1 : 0;
        }
        return count;
    }

    void register() {
        server.open("/appraiser/assess", this::assess);
        server.user("/ucenter/assess", this::detail);
        server.open("/rate/", this::detailPage);
        server.user("/ucenter/assess_lists", this::history);
        server.user("/ucenter/assess_del", r -> {
            Appraisal appraisal = store.appraisals.get(r.getInt("id", -1));
            if (appraisal == null || appraisal.uid != r.me().id) {
                throw new ApiException(ApiServer.CODE_FAILED, "估价记录不存在");
            }
            if ("1".equals(r.get("t"))) {
                appraisal.hiddenDetail = true;
            } else {
                appraisal.hiddenQuick = true;
            }
            return null;
        });
        server.user("/appraiser/recovery_add", r -> {
            Appraisal appraisal = store.appraisals.get(r.getInt("aid", -1));
            if (appraisal == null) {
                throw new ApiException(ApiServer.CODE_FAILED, "估价记录不存在");
            }
            double price = r.getDouble("price", 0);
            if (price <= 0) {
                throw new ApiException(ApiServer.CODE_FAILED, "请输入正确的价格");
            }
            boolean first = appraisal.correctedPrice <= 0;
            appraisal.correctedPrice = price;
            return store.addScore(r.me(), first ? SCORE_CORRECTION : 0);
        });
        server.open("/appraiser/get_sinfo", this::saleHistory);
        server.open("/ucenter/appraiser_info", this::appraiserInfo);
        server.open("/ucenter/assess_count", r -> (long) store.appraisals.size());
        server.open("/ucenter/hot_brand", this::hotBrands);
        server.open("/vin/vin2car", this::decodeVin);
        server.open("/vin/click", r -> {
            String vin = r.require("v", "VIN码").toUpperCase();
            store.vinClicks.put(vin, r.require("sid", "车型"));
            return null;
        });
    }

    private static double round(double value) {
        return Math.round(value * 100) / 100.0;
    }

    /** s: model id; t: mileage (10,000 km); a: city id; m: first registration date; aid: the appraiser asked, if any. */
    private Object assess(Request r) {
        String modelId = r.require("s", "车型");
        Map<String, Object> model = server.carLibrary.model(modelId);
        if (model == null) {
            throw new ApiException(ApiServer.CODE_FAILED, "车型不存在");
        }
        double newPrice = CarLibrary.number(model.get("price"));
        if (newPrice <= 0) {
            throw new ApiException(ApiServer.CODE_FAILED, "暂无该车型的新车价格");
        }
        double mileage = r.getDouble("t", -1);
        if (mileage < 0) {
            throw new ApiException(ApiServer.CODE_FAILED, "请输入行驶里程");
        }
        int modelYear = (int) CarLibrary.number(model.get("year"));
        String regDate = r.get("m");
        Appraisal appraisal = new Appraisal();
        appraisal.id = store.nextId();
        appraisal.uid = r.me() == null ? 0 : r.me().id;
        appraisal.aid = r.getInt("aid", 0);
        appraisal.modelId = modelId;
        appraisal.carName = server.carLibrary.fullName(modelId);
        appraisal.cityId = r.getInt("a", 0);
        appraisal.cityName = server.carLibrary.cityName(appraisal.cityId);
        appraisal.mileage = r.get("t");
        appraisal.regDate = regDate.isEmpty() ? String.valueOf(modelYear) : regDate;
        appraisal.newPrice = newPrice;
        appraisal.time = System.currentTimeMillis();
        appraisal.rateDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date(appraisal.time));
        appraisal.price = price(newPrice, yearsSince(regDate, modelYear), mileage);
        appraisal.least = round(appraisal.price * (1 - RANGE));
        appraisal.max = round(appraisal.price * (1 + RANGE));
        store.appraisals.put(appraisal.id, appraisal);
        return rateResult(appraisal, r.me(), false);
    }

    /** Years from the registration date (its year and month, if any) to now; the model year when no date is given. */
    static double yearsSince(String regDate, int modelYear) {
        Matcher matcher = Pattern.compile("(\\d{4})(?:\\D+(\\d{1,2}))?").matcher(regDate);
        int year = modelYear;
        int month = 1;
        if (matcher.find()) {
            year = Integer.parseInt(matcher.group(1));
            month = matcher.group(2) == null ? 1 : Math.max(1, Math.min(12, Integer.parseInt(matcher.group(2))));
        }
        Calendar now = Calendar.getInstance();
        double years = now.get(Calendar.YEAR) - year + (now.get(Calendar.MONTH) + 1 - month) / 12.0;
        return Math.max(0, years);
    }

    static double price(double newPrice, double years, double mileage) {
        double value = newPrice * (years > 0 ? FIRST_YEAR_FACTOR : 1) * Math.pow(YEARLY_FACTOR, years);
        double expected = MILES_PER_YEAR * Math.max(years, 0.5);
        double factor = Math.max(0.8, Math.min(1.05, 1 - MILEAGE_STEP * (mileage - expected)));
        return round(Math.max(newPrice * 0.05, value * factor));
    }

    /** rate_id: the quick appraisal; price: the new car's purchase price, if the user knows it; damage_id: the damage items. */
    private Object detail(Request r) {
        Appraisal appraisal = store.appraisals.get(r.getInt("rate_id", -1));
        if (appraisal == null) {
            throw new ApiException(ApiServer.CODE_FAILED, "估价记录不存在");
        }
        Set<String> damages = new LinkedHashSet<String>();
        for (String id : r.get("damage_id").split(",")) {
            if (!id.trim().isEmpty()) {
                damages.add(id.trim());
            }
        }
        double base = appraisal.price;
        double purchase = r.getDouble("price", 0);
        if (purchase > 0) {
            Map<String, Object> model = server.carLibrary.model(appraisal.modelId);
            int modelYear = model == null ? 0 : (int) CarLibrary.number(model.get("year"));
            base = price(purchase, yearsSince(appraisal.regDate, modelYear), CarLibrary.number(appraisal.mileage));
        }
        appraisal.insureDate = r.get("insure_date");
        appraisal.inspecDate = r.get("inspec_date");
        appraisal.damageIds = String.join(",", damages);
        appraisal.damageCount = damages.size();
        appraisal.detailPrice = round(base * (1 - Math.min(DAMAGE_CAP, DAMAGE_STEP * damages.size())));
        appraisal.detailLeast = round(appraisal.detailPrice * (1 - RANGE));
        appraisal.detailMax = round(appraisal.detailPrice * (1 + RANGE));
        appraisal.detailUrl = server.url("/rate/" + appraisal.id);
        Map<String, Object> bean = new LinkedHashMap<String, Object>();
        bean.put("url", appraisal.detailUrl);
        bean.put("photo", "");
        return bean;
    }

    private Object detailPage(Request r) {
        Appraisal appraisal = store.appraisals.get(MarketApi.parseInt(r.path.substring("/rate/".length())));
        if (appraisal == null || appraisal.detailUrl == null) {
            return null;
        }
        return RawReply.html(appraisal.carName == null ? "精准估价" : appraisal.carName,
                "<p>精准估价：" + appraisal.detailPrice + "万（" + appraisal.detailLeast + "万 - " + appraisal.detailMax + "万）</p>"
                        + "<p>快速估价：" + appraisal.price + "万</p><p>上牌：" + ApiServer.escape(appraisal.regDate) + "  里程："
                        + ApiServer.escape(appraisal.mileage) + "万公里</p><p>损伤项：" + appraisal.damageCount + "项</p><p>交强险到期："
                        + ApiServer.escape(appraisal.insureDate) + "  年检到期：" + ApiServer.escape(appraisal.inspecDate) + "</p>");
    }

    /** The RateResult bean, with the quick or the detailed appraisal's prices. */
    private Map<String, Object> rateResult(Appraisal appraisal, User viewer, boolean detailed) {
        double price = detailed ? appraisal.detailPrice : appraisal.price;
        double least = detailed ? appraisal.detailLeast : appraisal.least;
        double max = detailed ? appraisal.detailMax : appraisal.max;
        Map<String, Object> bean = new LinkedHashMap<String, Object>();
        bean.put("car", appraisal.carName);
        bean.put("price", price);
        bean.put("shangpan_time", appraisal.regDate);
        bean.put("has_run", appraisal.mileage);
        bean.put("id", String.valueOf(appraisal.id));
        bean.put("city", appraisal.cityName);
        bean.put("photo", "");
        bean.put("new_price", appraisal.newPrice);
        bean.put("deal_price", appraisal.correctedPrice > 0 ? appraisal.correctedPrice : 0);
        bean.put("bright_info", "");
        bean.put("is_login", viewer == null ? 0 : 1);
        bean.put("carID", appraisal.modelId);
        bean.put("cityID", appraisal.cityId);
        bean.put("sharePrice", price);
        bean.put("url", appraisal.detailUrl);
        bean.put("max_price", max);
        bean.put("least_price", least);
        bean.put("better", max);
        bean.put("poor", least);
        bean.put("rateDate", appraisal.rateDate);
        return bean;
    }

    /** My appraisals, newest first, paged by id: t "0" the quick ones, otherwise the detailed ones. */
    private Object history(Request r) {
        boolean detailed = !"0".equals(r.get("t"));
        int lastId = r.getInt("last_id", 0);
        List<Appraisal> mine = new ArrayList<Appraisal>();
        for (Appraisal appraisal : store.appraisals.values()) {
            boolean visible = appraisal.uid == r.me().id
                    && (detailed ? appraisal.detailUrl != null && !appraisal.hiddenDetail : !appraisal.hiddenQuick);
            if (visible && (lastId <= 0 || appraisal.id < lastId)) {
                mine.add(appraisal);
            }
        }
        mine.sort((a, b) -> b.id - a.id);
        List<Object> list = new ArrayList<Object>();
        long last = lastId;
        for (Appraisal appraisal : mine.subList(0, Math.min(MarketApi.PAGE_SIZE, mine.size()))) {
            list.add(rateResult(appraisal, r.me(), detailed));
            last = appraisal.id;
        }
        return MarketApi.page(list, last, mine.size() > MarketApi.PAGE_SIZE);
    }

    /** Prices this model really changed hands at: the users' corrected prices and the help-sell requests for it. */
    private Object saleHistory(Request r) {
        String modelId = r.require("s", "车型");
        List<Object[]> rows = new ArrayList<Object[]>();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        for (Appraisal appraisal : store.appraisals.values()) {
            if (appraisal.correctedPrice > 0 && modelId.equals(appraisal.modelId)) {
                rows.add(new Object[]{appraisal.time, String.valueOf(appraisal.correctedPrice), appraisal.cityName, "车友成交价"});
            }
        }
        for (Store.Request request : store.requests.values()) {
            if (request.sell && modelId.equals(request.car)) {
                rows.add(new Object[]{request.time * 10, request.price, server.carLibrary.cityName(request.cityId), "个人卖车"});
            }
        }
        rows.sort((a, b) -> Long.compare((Long) b[0], (Long) a[0]));
        List<Object> list = new ArrayList<Object>();
        for (Object[] row : rows) {
            Map<String, Object> bean = new LinkedHashMap<String, Object>();
            bean.put("price", row[1]);
            bean.put("area", row[2] == null ? "" : row[2]);
            bean.put("time", format.format(new Date((Long) row[0])));
            bean.put("src", row[3]);
            bean.put("is_au", "0");
            list.add(bean);
        }
        return list;
    }

    /** An appraiser's page: the profile and the appraisals asked of them, newest first, paged by id. */
    private Object appraiserInfo(Request r) {
        User appraiser = store.userById(r.get("id"));
        if (appraiser == null) {
            throw new ApiException(ApiServer.CODE_FAILED, "用户不存在");
        }
        int lastId = r.getInt("last_id", 0);
        List<Appraisal> asked = new ArrayList<Appraisal>();
        for (Appraisal appraisal : store.appraisals.values()) {
            if (appraisal.aid == appraiser.id && (lastId <= 0 || appraisal.id < lastId)) {
                asked.add(appraisal);
            }
        }
        asked.sort((a, b) -> b.id - a.id);
        List<Object> list = new ArrayList<Object>();
        int last = lastId;
        for (Appraisal appraisal : asked.subList(0, Math.min(MarketApi.PAGE_SIZE, asked.size()))) {
            User owner = store.users.get(appraisal.uid);
            Map<String, Object> item = new LinkedHashMap<String, Object>();
            item.put("name", appraisal.carName);
            item.put("nick_name", owner == null ? "" : Store.displayName(owner));
            item.put("img", owner == null ? "" : owner.img);
            item.put("lprice", String.valueOf(appraisal.least));
            item.put("mprice", String.valueOf(appraisal.max));
            item.put("time", appraisal.time / 10);
            item.put("info", rateResult(appraisal, r.me(), false));
            list.add(item);
            last = appraisal.id;
        }
        Map<String, Object> bean = new LinkedHashMap<String, Object>();
        bean.put("pn", appraiser.pn);
        bean.put("city_name", server.carLibrary.cityName(appraiser.cityId));
        bean.put("img", appraiser.img);
        bean.put("name", Store.displayName(appraiser));
        bean.put("expert", appraiser.goodAt);
        bean.put("is_accred", String.valueOf(appraiser.isAccred));
        bean.put("good_num", "100%");
        bean.put("service_num", String.valueOf(appraisalsBy(store, appraiser.id)));
        bean.put("integral", String.valueOf(appraiser.integral));
        bean.put("level", Store.level(appraiser));
        bean.put("video", "");
        bean.put("video_img", "");
        bean.put("is_friend", String.valueOf(Store.friendState(r.me(), appraiser)));
        bean.put("profile", appraiser.intro);
        bean.put("last_id", last);
        bean.put("has_more", asked.size() > MarketApi.PAGE_SIZE ? 1 : 0);
        bean.put("list", list);
        return bean;
    }

    private Object hotBrands(Request r) {
        List<Object> list = new ArrayList<Object>();
        for (Map<String, Object> brand : server.carLibrary.brandsByHeat()) {
            if (list.size() == MarketApi.PAGE_SIZE) {
                break;
            }
            Map<String, Object> bean = new LinkedHashMap<String, Object>();
            bean.put("id", String.valueOf(brand.get("id")));
            bean.put("name", server.carLibrary.decode(brand.get("name")));
            bean.put("pinyin_initial", brand.get("pinyin_initial"));
            bean.put("logo", brand.get("logo"));
            list.add(bean);
        }
        return list;
    }

    /**
     * A VIN names its model year (10th character) and has a check digit (9th). The models of that year are
     * offered, the one chosen last time for this VIN (vin/click) first.
     */
    private Object decodeVin(Request r) {
        String vin = r.require("v", "VIN码").toUpperCase();
        if (!vin.matches("[A-HJ-NPR-Z0-9]{17}") || checkDigit(vin) != vin.charAt(8)) {
            throw new ApiException(ApiServer.CODE_FAILED, "VIN码不正确");
        }
        int code = VIN_YEAR_CODES.indexOf(vin.charAt(9));
        if (code < 0) {
            throw new ApiException(ApiServer.CODE_FAILED, "VIN码不正确");
        }
        int year = 1980 + code;
        while (year + 30 <= Calendar.getInstance().get(Calendar.YEAR) + 1) {
            year += 30;
        }
        String clicked = store.vinClicks.get(vin);
        List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> model : server.carLibrary.models()) {
            String id = String.valueOf(model.get("id"));
            if (id.equals(clicked)) {
                found.add(0, model);
            } else if ((int) CarLibrary.number(model.get("year")) == year && CarLibrary.number(model.get("is_show")) == 1) {
                found.add(model);
            }
        }
        if (found.isEmpty()) {
            throw new ApiException(ApiServer.CODE_FAILED, "未找到该VIN码对应的车型");
        }
        List<Object> list = new ArrayList<Object>();
        for (Map<String, Object> model : found.subList(0, Math.min(MarketApi.PAGE_SIZE, found.size()))) {
            String id = String.valueOf(model.get("id"));
            Map<String, Object> bean = new LinkedHashMap<String, Object>();
            bean.put("name", server.carLibrary.fullName(id));
            bean.put("price", CarLibrary.number(model.get("price")));
            bean.put("mid", MarketApi.parseInt(id));
            bean.put("hlight", model.get("year") + "款 " + (model.get("displacement") == null ? "" : model.get("displacement") + "L ")
                    + (model.get("tsion") == null ? "" : model.get("tsion")));
            list.add(bean);
        }
        return list;
    }

    /** The ISO 3779 check digit of a VIN ('X' for 10). */
    static char checkDigit(String vin) {
        String letters = "ABCDEFGHJKLMNPRSTUVWXYZ";
        int[] values = {1, 2, 3, 4, 5, 6, 7, 8, 1, 2, 3, 4, 5, 7, 9, 2, 3, 4, 5, 6, 7, 8, 9};
        int[] weights = {8, 7, 6, 5, 4, 3, 2, 10, 0, 9, 8, 7, 6, 5, 4, 3, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            char c = vin.charAt(i);
            int value = Character.isDigit(c) ? c - '0' : values[letters.indexOf(c)];
            sum += value * weights[i];
        }
        int rest = sum % 11;
        return rest == 10 ? 'X' : (char) ('0' + rest);
    }
}
