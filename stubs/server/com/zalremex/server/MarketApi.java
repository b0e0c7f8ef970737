/*
 * Part of the stand-in for the app's HTTP API server (see ApiServer): the car market (posts for sale and
 * wanted, my sources, refresh, delete), job posts, uploads (stored under the server's temp folder and served
 * from /files/), shares, help-sell/help-buy requests, subscriptions and the app's informational replies.
 */
package com.zalremex.server;

import com.zalremex.server.ApiServer.ApiException;
import com.zalremex.server.ApiServer.RawReply;
import com.zalremex.server.ApiServer.Request;
import com.zalremex.server.Store.Post;
import com.zalremex.server.Store.User;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class MarketApi {

    static final int PAGE_SIZE = 10;
    static final int SCORE_SHARE = 5;

    private final ApiServer server;
    private final Store store;
    private final List<String[]> shares = new ArrayList<String[]>();

    MarketApi(ApiServer server) {
        this.server = server;
        this.store = server.store;
    }

    /** The BaseList bean: list, has_more, last_id (the paging cursor for the next call). */
    static Map<String, Object> page(List<?> list, long lastId, boolean more) {
        Map<String, Object> bean = new LinkedHashMap<String, Object>();
        bean.put("list", list);
        bean.put("has_more", more ? 1 : 0);
        bean.put("last_id", lastId);
        return bean;
    }

    void register() {
        server.user("/ucenter/rep_source", r -> post(r, store.posts, true));
        server.open("/ucenter/sourcedata", r -> list(r, store.posts.values(), r.get("stype"), null));
        server.user("/appraiser/mysource_list", this::mySources);
        server.user("/appraiser/mysource_del", r -> {
            Post post = own(r);
            store.posts.remove(post.id);
            return null;
        });
        server.user("/appraiser/mysource_refresh", r -> {
            Post post = own(r);
            post.sort = store.nextSort();
            post.time = System.currentTimeMillis() / 10;
            // the app shows the reply as its refreshed list: the first page of the user's sources
            return mySources(r);
        });
        server.user("/appraiser/add_job", r -> post(r, store.jobs, false));
        server.open("/appraiser/jobdata", r -> list(r, store.jobs.values(), r.get("stype"), null));
        server.open("/source/", r -> postPage(r));

        server.user("/carapp/do_upload", this::upload);
        server.user("/carapp/upload_voice", this::upload);
        server.user("/carapp/delImg", r -> {
            Store.Upload upload = store.uploads.get(r.getInt("fid", -1));
            if (upload == null || upload.uid != r.me().id) {
                throw new ApiException(ApiServer.CODE_FAILED, "图片不存在");
            }
            store.uploads.remove(upload.id);
            new File(server.uploadDir, upload.fileName).delete();
            return null;
        });
        server.open("/files/", r -> {
            File file = new File(server.uploadDir, r.path.substring("/files/".length()));
            if (!file.isFile() || !file.getParentFile().equals(server.uploadDir)) {
                return null;
            }
            return new RawReply(file.getName().endsWith(".jpg") || file.getName().endsWith(".jpeg") ? "image/jpeg"
                    : file.getName().endsWith(".png") ? "image/png" : "application/octet-stream", readFile(file));
        });
        server.user("/carapp/share", this::share);
        server.open("/share/", r -> {
            int index = parseInt(r.path.substring("/share/".length()));
            if (index < 0 || index >= shares.size()) {
                return null;
            }
            String[] share = shares.get(index);
            StringBuilder body = new StringBuilder("<p>" + ApiServer.escape(share[1]) + "</p>");
            for (String image : share[2].split("\\|")) {
                if (!image.isEmpty()) {
                    body.append("<img src=\"").append(ApiServer.escape(image)).append("\" width=\"100%\"/>");
                }
            }
            return RawReply.html(share[0], body.toString());
        });

        server.user("/ucenter/rep_sell", r -> helpRequest(r, true));
        server.user("/ucenter/rep_buy", r -> helpRequest(r, false));
        server.open("/sell/", r -> sellPage(r));
        server.user("/ucenter/subscribe", this::subscriptionList);
        server.user("/ucenter/rep_subscribe", this::subscribe);
        server.user("/ucenter/sub_delete", r -> {
            Store.Subscription sub = store.subscriptions.get(r.getInt("sid", -1));
            if (sub == null || sub.uid != r.me().id) {
                throw new ApiException(ApiServer.CODE_FAILED, "订阅不存在");
            }
            store.subscriptions.remove(sub.id);
            return null;
        });
        server.user("/ucenter/sub_source", this::subscriptionSources);

        server.open("/carapp/about", r -> {
            Map<String, Object> bean = new LinkedHashMap<String, Object>();
            bean.put("content", "<p>二手车交易与估价服务。</p><p>本地服务地址：" + server.baseUrl() + "</p>");
            return bean;
        });
        server.open("/carapp/recommend", r -> new ArrayList<Object>());
        server.open("/carapp/nrecommend", r -> RawReply.html("精品推荐", "<p>暂无推荐应用</p>"));
        server.open("/chat_ip", r -> new RawReply("text/plain", "127.0.0.1".getBytes(StandardCharsets.UTF_8)));
    }

    private Object post(Request r, Map<Integer, Post> into, boolean withArea) {
        Post post = new Post();
        post.id = store.nextId();
        post.uid = r.me().id;
        post.stype = r.require("stype", "类型");
        post.des = r.require("des", "描述");
        post.contact = r.require("contact", "联系方式");
        post.addr = r.get("addr");
        post.areaId = withArea ? r.getInt("area_id", 0) : 0;
        post.sort = store.nextSort();
        post.time = System.currentTimeMillis() / 10;
        for (String image : r.get("images").split("[,|]")) {
            image = image.trim();
            Store.Upload upload = image.isEmpty() ? null : store.uploads.get(parseInt(image));
            if (upload != null) {
                post.images.add(upload.url);
            } else if (image.startsWith("http")) {
                post.images.add(image);
            }
        }
        into.put(post.id, post);
        return null;
    }

    /** Newest (or latest refreshed) first; last_id is the cursor of the last row returned. */
    private Object list(Request r, Collection<Post> all, String stype, Integer uid) {
        long lastId = r.getInt("last_id", 0);
        int areaId = r.getInt("area_id", 0);
        String keyword = r.get("keyword");
        boolean withImages = "1".equals(r.get("has_img"));
        List<Post> matches = new ArrayList<Post>();
        for (Post post : all) {
            User owner = store.users.get(post.uid);
            if ((stype != null && !stype.equals(post.stype)) || (uid != null && post.uid != uid)
                    || (areaId > 0 && post.areaId != areaId) || (lastId > 0 && post.sort >= lastId)
                    || (withImages && post.images.isEmpty())) {
                continue;
            }
            if (!keyword.isEmpty() && !post.des.contains(keyword) && !post.addr.contains(keyword)
                    && !(owner != null && Store.displayName(owner).contains(keyword))) {
                continue;
            }
            matches.add(post);
        }
        matches.sort((a, b) -> Long.compare(b.sort, a.sort));
        List<Object> list = new ArrayList<Object>();
        long last = lastId;
        for (Post post : matches.subList(0, Math.min(PAGE_SIZE, matches.size()))) {
            if (r.me() != null && r.me().id != post.uid) {
                post.readCount++;
            }
            list.add(carSource(post, r.me()));
            last = post.sort;
        }
        return page(list, last, matches.size() > PAGE_SIZE);
    }

    private Object mySources(Request r) {
        User owner = r.get("friend_id").isEmpty() ? r.me() : store.userById(r.get("friend_id"));
        if (owner == null) {
            throw new ApiException(ApiServer.CODE_FAILED, "用户不存在");
        }
        @SuppressWarnings("unchecked")
        Map<String, Object> bean = (Map<String, Object>) list(r, store.posts.values(), null, owner.id);
        int count = 0;
        for (Post post : store.posts.values()) {
            count += post.uid == owner.id ? 1 : 0;
        }
        bean.put("has_source", count);
        return bean;
    }

    private Post own(Request r) {
        Post post = store.posts.get(r.getInt("sid", -1));
        if (post == null || post.uid != r.me().id) {
            throw new ApiException(ApiServer.CODE_FAILED, "车源不存在");
        }
        return post;
    }

    /** The CarSourceBean: time is in hundredths of a second, as the app divides it by 100. */
    private Map<String, Object> carSource(Post post, User viewer) {
        User owner = store.users.get(post.uid);
        Map<String, Object> bean = new LinkedHashMap<String, Object>();
        bean.put("id", String.valueOf(post.id));
        bean.put("uid", String.valueOf(post.uid));
        bean.put("user_name", owner == null ? "" : Store.displayName(owner));
        bean.put("user_img", owner == null ? "" : owner.img);
        String city = post.areaId > 0 ? server.carLibrary.cityName(post.areaId) : null;
        bean.put("user_city", city != null ? city : post.addr);
        bean.put("des", post.des);
        bean.put("pn", post.contact);
        bean.put("is_seller", owner != null && owner.isAccred == 1 ? "2" : "1");
        bean.put("read_count", post.readCount);
        bean.put("time", post.time);
        bean.put("car_imgs", new ArrayList<String>(post.images));
        bean.put("url", server.url("/source/" + post.id));
        return bean;
    }

    private Object postPage(Request r) {
        Post post = store.posts.get(parseInt(r.path.substring("/source/".length())));
        if (post == null) {
            return null;
        }
        StringBuilder body = new StringBuilder("<p>" + ApiServer.escape(post.des) + "</p><p>联系：" + ApiServer.escape(post.contact) + "</p>");
        for (String image : post.images) {
            body.append("<img src=\"").append(ApiServer.escape(image)).append("\" width=\"100%\"/>");
        }
        return RawReply.html("车源详情", body.toString());
    }

    private Object upload(Request r) {
        if (r.file == null) {
            throw new ApiException(ApiServer.CODE_FAILED, "没有上传文件");
        }
        Store.Upload upload = new Store.Upload();
        upload.id = store.nextId();
        upload.uid = r.me().id;
        String name = r.fileName == null ? "" : r.fileName;
        String suffix = name.lastIndexOf('.') >= 0 ? name.substring(name.lastIndexOf('.')).replaceAll("[^.A-Za-z0-9]", "") : "";
        upload.fileName = upload.id + suffix;
        try {
            Files.write(new File(server.uploadDir, upload.fileName).toPath(), r.file);
        } catch (IOException e) {
            throw new ApiException(ApiServer.CODE_FAILED, "保存文件失败");
        }
        upload.url = server.url("/files/" + upload.fileName);
        store.uploads.put(upload.id, upload);
        Map<String, Object> bean = new LinkedHashMap<String, Object>();
        bean.put("url", upload.url);
        bean.put("share_id", String.valueOf(upload.id));
        return bean;
    }

    /** id: the appraisal; p: the asking price; img: uploaded image ids joined by '|'. */
    private Object share(Request r) {
        Store.Appraisal appraisal = store.appraisals.get(r.getInt("id", -1));
        if (appraisal == null) {
            throw new ApiException(ApiServer.CODE_FAILED, "估价记录不存在");
        }
        StringBuilder images = new StringBuilder();
        for (String id : r.get("img").split("[|,]")) {
            Store.Upload upload = id.isEmpty() ? null : store.uploads.get(parseInt(id));
            if (upload != null) {
                images.append(upload.url).append('|');
            }
        }
        String title = appraisal.carName == null ? "二手车出售" : appraisal.carName;
        shares.add(new String[]{title, "售价：" + r.get("p") + "万  上牌：" + appraisal.regDate + "  里程：" + appraisal.mileage
                + "万公里  " + (appraisal.cityName == null ? "" : appraisal.cityName), images.toString()});
        Map<String, Object> bean = new LinkedHashMap<String, Object>();
        bean.put("url", server.url("/share/" + (shares.size() - 1)));
        bean.put("integral", (Integer) store.addScore(r.me(), SCORE_SHARE).get("add"));
        return bean;
    }

    private Object helpRequest(Request r, boolean sell) {
        Store.Request request = new Store.Request();
        request.id = store.nextId();
        request.uid = r.me().id;
        request.sell = sell;
        request.name = r.require("name", "姓名");
        request.pn = r.require("pn", "手机号");
        request.cityId = r.getInt("city", 0);
        request.price = r.get("price");
        request.des = r.get("des");
        if (sell) {
            request.car = r.require("car", "车型");
            request.date = r.require("date", "上牌日期");
            request.miles = r.require("miles", "里程");
        }
        request.time = System.currentTimeMillis() / 10;
        store.requests.put(request.id, request);
        ApiServer.log.println("ApiServer " + request);
        return null;
    }

    private Object sellPage(Request r) {
        Store.Request request = store.requests.get(parseInt(r.path.substring("/sell/".length())));
        if (request == null || !request.sell) {
            return null;
        }
        return RawReply.html(server.carLibrary.anyName(request.car) == null ? "个人车源" : server.carLibrary.anyName(request.car),
                "<p>上牌：" + ApiServer.escape(request.date) + "  里程：" + ApiServer.escape(request.miles) + "万公里  售价："
                        + ApiServer.escape(request.price) + "万</p><p>" + ApiServer.escape(request.des) + "</p><p>联系："
                        + ApiServer.escape(request.name) + " " + ApiServer.escape(request.pn) + "</p>");
    }

    private Object subscribe(Request r) {
        Store.Subscription sub;
        if (!r.get("sub_id").isEmpty()) {
            sub = store.subscriptions.get(r.getInt("sub_id", -1));
            if (sub == null || sub.uid != r.me().id) {
                throw new ApiException(ApiServer.CODE_FAILED, "订阅不存在");
            }
        } else {
            sub = new Store.Subscription();
            sub.id = store.nextId();
            sub.uid = r.me().id;
            store.subscriptions.put(sub.id, sub);
        }
        sub.carId = r.require("id", "车型");
        sub.name = server.carLibrary.anyName(sub.carId);
        sub.maxPrice = r.get("max");
        sub.cityId = r.getInt("city_id", sub.cityId);
        return subscription(sub);
    }

    private Object subscriptionList(Request r) {
        List<Object> list = new ArrayList<Object>();
        for (Store.Subscription sub : store.subscriptions.values()) {
            if (sub.uid == r.me().id) {
                list.add(subscription(sub));
            }
        }
        return list;
    }

    private Map<String, Object> subscription(Store.Subscription sub) {
        int fresh = 0;
        // the price range of the sources found ("0" while none has a price); the budget is "price"
        String low = "0", high = "0";
        List<Map<String, Object>> rows = matches(sub, "0");
        rows.addAll(matches(sub, "1"));
        for (Map<String, Object> row : rows) {
            fresh += (int) row.get("id") > sub.lastSeenId ? 1 : 0;
            String price = (String) row.get("price");
            double value = CarLibrary.number(price);
            if (value > 0 && ("0".equals(low) || value < CarLibrary.number(low))) {
                low = price;
            }
            if (value > CarLibrary.number(high)) {
                high = price;
            }
        }
        Map<String, Object> bean = new LinkedHashMap<String, Object>();
        bean.put("id", String.valueOf(sub.id));
        bean.put("name", sub.name == null ? sub.carId : sub.name);
        bean.put("simple_id", sub.carId);
        bean.put("price", (int) CarLibrary.number(sub.maxPrice));
        bean.put("min_price", low);
        bean.put("max_price", high);
        bean.put("photo", "");
        bean.put("is_count", fresh);
        return bean;
    }

    /**
     * The rows (SubCarSourceBean) of the subscribed car (model, or any model of the series or brand), within the
     * price and city, newest first: stype 0 the platform's help-sell requests, stype 1 the market's posts for sale
     * whose text names the car (the brand's or series' name) at a price ("N万") within the budget.
     */
    private List<Map<String, Object>> matches(Store.Subscription sub, String stype) {
        double max = CarLibrary.number(sub.maxPrice);
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (Store.Request request : "0".equals(stype) ? store.requests.values() : new ArrayList<Store.Request>()) {
            if (request.sell && server.carLibrary.modelMatches(request.car, sub.carId)
                    && (max <= 0 || CarLibrary.number(request.price) <= max)
                    && (sub.cityId <= 0 || request.cityId == sub.cityId)) {
                String name = server.carLibrary.anyName(request.car);
                list.add(sourceRow(request.id, name == null ? request.car : name, "/sell/" + request.id, request.price,
                        request.miles, request.date.length() >= 4 ? request.date.substring(0, 4) : request.date,
                        request.time, request.cityId, ""));
            }
        }
        String carName = server.carLibrary.shortName(sub.carId);
        for (Post post : "1".equals(stype) ? store.posts.values() : new ArrayList<Post>()) {
            String price = find(post.des, "(\\d+(?:\\.\\d+)?)\\s*万(?!公里)");
            if ("1".equals(post.stype) && carName != null && post.des.replace(" ", "").contains(carName.replace(" ", ""))
                    && (max <= 0 || (price != null && CarLibrary.number(price) <= max))
                    && (sub.cityId <= 0 || post.areaId == sub.cityId)) {
                list.add(sourceRow(post.id, post.des, "/source/" + post.id, price == null ? "" : price,
                        find(post.des, "(\\d+(?:\\.\\d+)?)\\s*万公里"), find(post.des, "(\\d{4})\\s*年"), post.time,
                        post.areaId, post.images.isEmpty() ? "" : post.images.get(0)));
            }
        }
        list.sort((a, b) -> (int) b.get("id") - (int) a.get("id"));
        return list;
    }

    private Map<String, Object> sourceRow(int id, String name, String page, String price, String miles, String year,
            long time, int cityId, String img) {
        Map<String, Object> bean = new LinkedHashMap<String, Object>();
        bean.put("id", id);
        bean.put("name", name);
        bean.put("url", server.url(page));
        bean.put("price", price);
        bean.put("miles", miles == null ? "" : miles);
        bean.put("year", year == null ? "" : year);
        bean.put("pb_time", time);
        String city = server.carLibrary.cityName(cityId);
        bean.put("area", city == null ? "" : city);
        bean.put("img", img);
        return bean;
    }

    private static String find(String text, String regex) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile(regex).matcher(text);
        return m.find() ? m.group(1) : null;
    }

    private Object subscriptionSources(Request r) {
        Store.Subscription sub = store.subscriptions.get(r.getInt("id", -1));
        if (sub == null || sub.uid != r.me().id) {
            throw new ApiException(ApiServer.CODE_FAILED, "订阅不存在");
        }
        int lastId = r.getInt("last_id", 0);
        List<Object> list = new ArrayList<Object>();
        long last = lastId;
        boolean more = false;
        for (Map<String, Object> row : matches(sub, r.get("stype"))) {
            int id = (int) row.get("id");
            if (lastId > 0 && id >= lastId) {
                continue;
            }
            if (list.size() == PAGE_SIZE) {
                more = true;
                break;
            }
            sub.lastSeenId = Math.max(sub.lastSeenId, id);
            list.add(row);
            last = id;
        }
        return page(list, last, more);
    }

    static int parseInt(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    static byte[] readFile(File file) {
        try {
            return Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            throw new ApiException(ApiServer.CODE_FAILED, "读取文件失败");
        }
    }
}
