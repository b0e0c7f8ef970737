/*
 * Wraps each server endpoint in a method that builds an ordered list of name/value pairs and hands
 * it, with that endpoint's URL, to the NetClient owned by the instance, returning the String the
 * client returns. Endpoint URLs are formed per instance from the static baseUrl, which the static
 * block fills from AppConfig, or from vinBaseUrl for the two VIN calls. Optional arguments are
 * left out of the list when TextUtils.isEmpty reports them null or zero-length, and several
 * arguments travel under keys that differ from their parameter names. Most methods call request;
 * getChannelRecommend, addAddress, the two uploads and execute use other client calls. Calls share
 * no state except the client and the URL strings fixed at construction.
 */
package com.zalremex.chejia.net;

import android.text.TextUtils;

import com.zalremex.chejia.AppConfig;
import com.zalremex.chejia.util.Logger;
import com.zalremex.chejia.util.SessionManager;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.concurrent.TimeoutException;

import org.apache.http.HttpException;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * api的封装
 */
public class ApiService {

    /**
     * Public and not final, so other code can reassign it. The URL fields below copy it when an
     * ApiService is constructed, so a new value reaches only objects built afterwards.
     * getChannelRecommend is the exception: it reads baseUrl again on every call, so it follows a
     * reassignment even on an existing object.
     */
    public static String baseUrl = "";
    /** The VIN host, read like baseUrl when an ApiService is built. */
    public static String vinBaseUrl = "http://vin.carsource.example";

    static {
        // Static initializers run in textual order, so this overwrites the "" initializer once, at
        // class initialization and before any constructor runs. Every instance therefore starts
        // from AppConfig.baseUrl unless baseUrl is reassigned later.
        baseUrl = AppConfig.baseUrl;
    }

    /**
     * Each endpoint string is concatenated per instance at construction, with no separator
     * handling. With baseUrl "B", loginUrl becomes "B/appraiser/login". A baseUrl ending in a
     * slash would give a double slash, and an empty one would leave only the path.
     */
    private String cwCarModelUrl = baseUrl + "/cw/car_model.php";
    private String carModelUrl = baseUrl + "/carapp/carModel";
    private String assessUrl = baseUrl + "/appraiser/assess";
    private String delImgUrl = baseUrl + "/carapp/delImg";
    private String feedbackUrl = baseUrl + "/feedbackmsg";
    private String shareUrl = baseUrl + "/carapp/share";
    private String recommendUrl = baseUrl + "/carapp/recommend";
    private String aboutUrl = baseUrl + "/carapp/about";
    private String versionUpdateUrl = baseUrl + "/version_update";
    private String doUploadUrl = baseUrl + "/carapp/do_upload";
    private String chatIpUrl = baseUrl + "/chat_ip";
    private String uploadVoiceUrl = baseUrl + "/carapp/upload_voice";

    private String sendSmsUrl = baseUrl + "/appraiser/sendsms";
    private String verifySmsUrl = baseUrl + "/carapp/verifsms";
    private String registerUrl = baseUrl + "/appraiser/register";
    private String loginUrl = baseUrl + "/appraiser/login";

    private String upNameUrl = baseUrl + "/appraiser/up_name";
    private String upSignUrl = baseUrl + "/appraiser/up_sign";
    private String restPwdUrl = baseUrl + "/appraiser/restpwd";
    private String quitUrl = baseUrl + "/appraiser/quit";
    private String hotBrandUrl = baseUrl + "/ucenter/hot_brand";
    private String repSellUrl = baseUrl + "/ucenter/rep_sell";
    private String repBuyUrl = baseUrl + "/ucenter/rep_buy";
    private String sourceDataUrl = baseUrl + "/ucenter/sourcedata";
    private String mySourceListUrl = baseUrl + "/appraiser/mysource_list";
    private String repSourceUrl = baseUrl + "/ucenter/rep_source";
    private String subscribeUrl = baseUrl + "/ucenter/subscribe";
    private String repSubscribeUrl = baseUrl + "/ucenter/rep_subscribe";
    private String subDeleteUrl = baseUrl + "/ucenter/sub_delete";
    private String subSourceUrl = baseUrl + "/ucenter/sub_source";
    private String ucenterAssessUrl = baseUrl + "/ucenter/assess";
    private String assessListsUrl = baseUrl + "/ucenter/assess_lists";
    private String assessDelUrl = baseUrl + "/ucenter/assess_del";
    private String appraiserInfoUrl = baseUrl + "/ucenter/appraiser_info";
    private String assessCountUrl = baseUrl + "/ucenter/assess_count";
    private String upHeadUrl = baseUrl + "/appraiser/up_head";
    private String uppwdUrl = baseUrl + "/appraiser/uppwd";
    private String upGoodatUrl = baseUrl + "/appraiser/up_goodat";
    private String upIntroUrl = baseUrl + "/appraiser/up_intro";
    private String jobDataUrl = baseUrl + "/appraiser/jobdata";
    private String addAddressUrl = baseUrl + "/appraiser/add_addresslist";
    private String addressListUrl = baseUrl + "/appraiser/addresslist";
    private String upAccredUrl = baseUrl + "/appraiser/up_accred";
    private String inviteSmsUrl = baseUrl + "/appraiser/invite_sms";
    private String addFriendUrl = baseUrl + "/appraiser/add_friend";
    private String agreeFriendUrl = baseUrl + "/appraiser/agree_friend";
    private String friendsListUrl = baseUrl + "/appraiser/friendslist";
    private String searchPhoneUrl = baseUrl + "/appraiser/search_phone";
    private String searchNameUrl = baseUrl + "/appraiser/search_name";
    private String friendForMeUrl = baseUrl + "/appraiser/friend_forme";
    private String privateMeansUrl = baseUrl + "/appraiser/private_means";
    private String addJobUrl = baseUrl + "/appraiser/add_job";
    private String tkgetMeansUrl = baseUrl + "/appraiser/tkget_means";
    private String upOperateUrl = baseUrl + "/appraiser/up_operate";
    private String signInUrl = baseUrl + "/appraiser/sign_in";
    private String recoveryAddUrl = baseUrl + "/appraiser/recovery_add";
    private String mySourceDelUrl = baseUrl + "/appraiser/mysource_del";
    private String mySourceRefreshUrl = baseUrl + "/appraiser/mysource_refresh";
    private String dbTimelyUpdateUrl = baseUrl + "/ucenter/db_timely_update";
    private String getSinfoUrl = baseUrl + "/appraiser/get_sinfo";

    private String groupListUrl = baseUrl + "/appraiser/group_list";
    private String groupAddUrl = baseUrl + "/appraiser/group_add";
    private String guserListUrl = baseUrl + "/appraiser/guser_list";
    private String groupQuitUrl = baseUrl + "/appraiser/group_quit";
    private String rankListUrl = baseUrl + "/appraiser/rank_list";

    private String goodListUrl = baseUrl + "/appraiser/good_list";
    private String goodCgeUrl = baseUrl + "/appraiser/good_cge";

    private String groupInfoUrl = baseUrl + "/appraiser/group_info";
    private String groupInviteUrl = baseUrl + "/appraiser/group_invite";
    private String groupReclistUrl = baseUrl + "/appraiser/group_reclist";
    private String groupBatchUrl = baseUrl + "/appraiser/group_batch";

    //修改城市ID
    private String upCityUrl = baseUrl + "/appraiser/up_city";
    //附近专家数量
    private String apserCountUrl = baseUrl + "/appraiser/apser_count";

    //删除好友
    private String delFriendUrl = baseUrl + "/appraiser/del_friend";
    //vin转车型
    private String vinToCarUrl = vinBaseUrl + "/vin/vin2car";
    //vin解析点击量
    private String vinClickUrl = vinBaseUrl + "/vin/click";

    /**
     * One client is created with each ApiService and used by every method below, so all requests
     * from one instance go through the same NetClient object. A second ApiService gets its own
     * client.
     */
    private NetClient client = new NetClient();

    ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();

    /**
     * Unlike the other methods, this builds no list and uses no URL field. It sends the caller's
     * list to the URL carried in that list's own defaultQueryUrl, so the caller chooses both the
     * pairs and the endpoint.
     */
    public String execute(NameValuePairList nvl) throws HttpException,IOException {
        return client.request(nvl, nvl.defaultQueryUrl);
    }

    /**
     * 搜索车型
     *
     * @param c     车型关键字
     * @param stype 搜索类型，非必填
     * @return 返回集合
     */
    public String searchCarModels(String c, String stype) throws HttpException,IOException {
        // c is always sent, even when null or empty. stype is dropped when empty, so ("x", "")
        // sends only c=x and ("x", "1") sends c then stype.
        ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("c", c));
        if (!TextUtils.isEmpty(stype)) {
            list.add(new BasicNameValuePair("stype", stype));
        }
        return client.request(list, carModelUrl);
    }

    /**
     * 检测更新
     *
     * @param version 本地数据库版本
     * @return 返回更新版本信息
     */
    public String checkDbUpdate(String version) throws IOException,HttpException {
        // version goes out exactly as given, with no empty check, so an empty local version is
        // still sent as a version pair.
        ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("version", version));
        return client.request(list, dbTimelyUpdateUrl);
    }

    /**
     * @param aid 非必填
     */
    public String submitAssess(String s, String t, String a, String m, String
            aid) throws HttpException,IOException {
        // Pairs are added in the order s, t, m, a rather than in parameter order, so m appears
        // before a in the request. aid is appended last, and only when it is non-empty.
        ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("s", s));
        list.add(new BasicNameValuePair("t", t));
        list.add(new BasicNameValuePair("m", m));
        list.add(new BasicNameValuePair("a", a));
        if (!TextUtils.isEmpty(aid)) {
            list.add(new BasicNameValuePair("aid", aid));
        }
        return client.request(list, assessUrl);
    }

    public String deleteImage(String fid, String sid) throws HttpException,IOException {
        // Both ids are always sent, under keys that match the parameter names.
        ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("fid", fid));
        list.add(new BasicNameValuePair("sid", sid));
        return client.request(list, delImgUrl);
    }

    public String fadeback(String c, String n) throws HttpException,IOException {
        // n is added before c, the reverse of the parameter order. A call with ("text", "name")
        // therefore sends n=name first, then c=text.
        ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("n", n));
        list.add(new BasicNameValuePair("c", c));
        return client.request(list, feedbackUrl);
    }

    /**
     * 分享车信息
     *
     * @param id  车型ID
     * @param p   自定义的车型名称
     * @param img 车信息分享的图片地址
     */
    public String shareCar(String id, String p, String img) throws HttpException,IOException {
        // All three values are always sent; an empty p or img is passed on as an empty pair, not
        // dropped.
        ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("id", id));
        list.add(new BasicNameValuePair("p", p));
        list.add(new BasicNameValuePair("img", img));
        return client.request(list, shareUrl);
    }

    public String getRecommend() throws HttpException,IOException {
        // The list stays empty, so this request carries no pairs of its own.
        ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
        return client.request(list, recommendUrl);
    }

    public String getChannelRecommend(String channel) throws UnsupportedEncodingException {
        // This URL is concatenated at call time rather than taken from a field, so it follows the
        // current baseUrl. The call goes through requestEncoded, whose signature declares only
        // UnsupportedEncodingException instead of HttpException and IOException.
        ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("channel", channel));
        return client.requestEncoded(list, baseUrl + "/carapp/nrecommend");
    }

    public String getAbout() throws HttpException,IOException {
        // The local list named params hides the field of the same name, so this and later methods
        // never touch that field.
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        return client.request(params, aboutUrl);
    }

    public String getVersionUpdate() throws HttpException,IOException {
        // Empty list, like getAbout; only the endpoint differs.
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        return client.request(params, versionUpdateUrl);
    }

    public String uploadVoice(String path, ArrayList<NameValuePair> params,
                              NetClient.ProgressListener pListener, String fileName, String fieldName) throws IOException {
        // Voice and image uploads differ only in the target URL. The caller's params list,
        // progress listener, file name and field name pass straight to NetClient.upload.
        return client.upload(uploadVoiceUrl, path, params, pListener, fileName, fieldName);
    }

    public String uploadImage(String path, ArrayList<NameValuePair> params,
                              NetClient.ProgressListener pListener, String fileName, String fieldName) throws IOException {
        // Same pass-through as uploadVoice, but the target is doUploadUrl. The caller's params
        // list is handed on as the same object, not copied in this method.
        return client.upload(doUploadUrl, path, params, pListener, fileName, fieldName);
    }

    public String getChatIp() throws HttpException,IOException {
        // Empty list; the reply comes from chatIpUrl.
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        return client.request(params, chatIpUrl);
    }

    /**
     * 发送短信
     *
     * @param pn    手机号
     * @param stype 短信验证码种类
     */
    public String sendSms(String pn, String stype) throws HttpException,IOException {
        // Neither value is checked, so an empty stype is still sent as an stype pair.
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("pn", pn));
        params.add(new BasicNameValuePair("stype", stype));
        return client.request(params, sendSmsUrl);
    }

    /**
     * 验证手机号和短信验证码
     *
     * @param pn   手机号码
     * @param code 短信验证码
     */
    public String verifySmsCode(String pn, String code) throws HttpException,IOException {
        // Uses the same pn and code keys that register sends, so one phone number and code pair
        // can feed both calls.
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("pn", pn));
        params.add(new BasicNameValuePair("code", code));
        return client.request(params, verifySmsUrl);
    }

    /**
     * 注册接口
     *
     * @param pn      手机号
     * @param pw      密码
     * @param code    短信验证码
     * @param area_id 城市ID
     * @param invite  邀请人，非必填
     */
    public String register(String pn, String pw, String code, String area_id, String invite)
            throws HttpException,IOException {
        // The first four pairs always go out, in the order pn, pw, code, area_id. invite is
        // appended only when non-empty, so null and "" both leave it out.
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("pn", pn));
        params.add(new BasicNameValuePair("pw", pw));
        params.add(new BasicNameValuePair("code", code));
        params.add(new BasicNameValuePair("area_id", area_id));
        if (!TextUtils.isEmpty(invite)) {
            params.add(new BasicNameValuePair("invite", invite));
        }
        return client.request(params, registerUrl);
    }

    public String login(String pn, String pw) throws HttpException,IOException {
        // pw goes out as the string passed in; this method does no trimming or transformation of
        // either value.
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("pn", pn));
        params.add(new BasicNameValuePair("pw", pw));
        return client.request(params, loginUrl);
    }

    public String updateName(String id, String name) throws HttpException,IOException {
        // name is added before id, the reverse of the parameter order.
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("name", name));
        params.add(new BasicNameValuePair("id", id));
        return client.request(params, upNameUrl);
    }

    public String updateSign(String id, String sign) throws HttpException,IOException {
        // Same shape as updateName, with sign in place of name, again ahead of id.
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("sign", sign));
        params.add(new BasicNameValuePair("id", id));
        return client.request(params, upSignUrl);
    }

    public String resetPassword(String pn, String newPwd, String code) throws HttpException,IOException {
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("pn", pn));
        // newPwd goes out under the key new, the same key updatePassword uses.
        params.add(new BasicNameValuePair("new", newPwd));
        params.add(new BasicNameValuePair("code", code));
        return client.request(params, restPwdUrl);
    }

    public String logout() throws HttpException,IOException {
        // Empty list: no user id is added here, unlike deleteFriend, which adds uid itself.
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        return client.request(params, quitUrl);
    }

    public String getHotBrands() throws HttpException,IOException {
        // Empty list; the hot-brand endpoint takes no arguments from this side.
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        return client.request(params, hotBrandUrl);
    }

    /**
     * 提交个人卖车需求
     *
     * @param car        车型
     * @param city       城市ID
     * @param licen_time 上牌日期
     * @param price      期望价格
     * @param mileage    里程
     * @param name       姓名
     * @param pn         卖家手机
     * @param descript   描述，非必填
     */
    public String reportSell(String car, String city, String licen_time,
                             String price, String mileage, String name, String pn, String descript)
            throws HttpException,IOException {
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        // Several values are renamed on the way out: licen_time goes as date, mileage as miles and
        // descript as des. The list order is name, pn, city, date, miles, car, price, then des
        // only when descript is non-empty.
        params.add(new BasicNameValuePair("name", name));
        params.add(new BasicNameValuePair("pn", pn));
        params.add(new BasicNameValuePair("city", city));
        params.add(new BasicNameValuePair("date", licen_time));
        params.add(new BasicNameValuePair("miles", mileage));
        params.add(new BasicNameValuePair("car", car));
        params.add(new BasicNameValuePair("price", price));
        if (!TextUtils.isEmpty(descript)) {
            params.add(new BasicNameValuePair("des", descript));
        }
        return client.request(params, repSellUrl);
    }

    /**
     * 提交求购需求
     *
     * @param city  城市ID
     * @param price 求购意向价格
     * @param name  姓名
     * @param pn    手机
     * @param des   描述
     */
    public String reportBuy(String city, String price, String name, String pn, String des)
            throws HttpException,IOException {
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        // Unlike reportSell, des is added without an empty check, so a null or empty description
        // is still sent as a des pair.
        params.add(new BasicNameValuePair("name", name));
        params.add(new BasicNameValuePair("pn", pn));
        params.add(new BasicNameValuePair("city", city));
        params.add(new BasicNameValuePair("price", price));
        params.add(new BasicNameValuePair("des", des));
        return client.request(params, repBuyUrl);
    }

    /**
     * 业务员取到的数据
     *
     * @param stype   取数据类型
     * @param last_id 分页的最后一个ID
     * @param area_id 地区ID，为空或"-1"时不传
     */
    public String getSourceData(String stype, String last_id, String area_id) throws HttpException,IOException {
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        // last_id is always sent, even when empty. For area_id, both "" and "-1" leave it out, so
        // only two pairs are sent, while "12" adds a third. Putting the literal first in equals
        // means a null area_id could not throw there, although isEmpty already catches null.
        params.add(new BasicNameValuePair("stype", stype));
        params.add(new BasicNameValuePair("last_id", last_id));
        if (!TextUtils.isEmpty(area_id) && !"-1".equals(area_id)) {
            params.add(new BasicNameValuePair("area_id", area_id));
        }
        return client.request(params, sourceDataUrl);
    }

    /**
     * 按关键词搜源
     *
     * @param area_id 地区ID，为空或"-1"时不传
     */
    public String searchSourceData(String stype, String last_id,
                                   String area_id, String keyword)
            throws HttpException,IOException {
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        // This posts to the same sourceDataUrl as getSourceData with the same first three rules.
        // The only difference is the keyword pair appended last, which is always sent.
        params.add(new BasicNameValuePair("stype", stype));
        params.add(new BasicNameValuePair("last_id", last_id));
        if (!TextUtils.isEmpty(area_id) && !"-1".equals(area_id)) {
            params.add(new BasicNameValuePair("area_id", area_id));
        }
        params.add(new BasicNameValuePair("keyword", keyword));
        return client.request(params, sourceDataUrl);
    }

    /**
     * 业务员发布的找活儿或者找人数据
     */
    public String getJobData(String stype, String last_id)
            throws HttpException,IOException {
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        // Both values are always sent; there is no area filter here, unlike the sourcedata calls.
        params.add(new BasicNameValuePair("stype", stype));
        params.add(new BasicNameValuePair("last_id", last_id));
        return client.request(params, jobDataUrl);
    }

    /**
     * 提交库存数据
     *
     * @param descript  描述
     * @param img_urls  逗号分隔的一组图片url，非必填
     * @param address   地址，非必填
     * @param contact   联系人与手机
     * @param stype     类型
     * @param source_id 地区ID，非必填
     */
    public String submitSourceReport(String descript, String img_urls, String address,
                                     String contact, String stype, String source_id)
            throws HttpException,IOException {
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        // Renames on the way out: descript goes as des, img_urls as images, address as addr and
        // source_id as area_id. stype, des and contact are always sent; the other three are
        // appended only when non-empty, in the order images, addr, area_id.
        params.add(new BasicNameValuePair("stype", stype));
        params.add(new BasicNameValuePair("des", descript));
        if (!TextUtils.isEmpty(img_urls)) {
            params.add(new BasicNameValuePair("images", img_urls));
        }
        params.add(new BasicNameValuePair("contact", contact));
        if (!TextUtils.isEmpty(address)) {
            params.add(new BasicNameValuePair("addr", address));
        }
        if (!TextUtils.isEmpty(source_id)) {
            params.add(new BasicNameValuePair("area_id", source_id));
        }
        return client.request(params, repSourceUrl);
    }

    public String getSubscribes() throws HttpException,IOException {
        // Empty list.
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        return client.request(params, subscribeUrl);
    }

    /**
     * 提交订阅
     *
     * @param carId  作为 id 提交
     * @param max   订阅金额上限
     * @param subId  作为 sub_id 提交，非必填
     * @param cityId 城市ID，非必填
     */
    public String getRepSubscribe(String carId, String max, String subId, String cityId)
            throws HttpException,IOException {
        // carId goes out under the key id, and max is always sent. sub_id and city_id are appended
        // only when non-empty, in that order.
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("id", carId));
        params.add(new BasicNameValuePair("max", max));
        if (!TextUtils.isEmpty(subId)) {
            params.add(new BasicNameValuePair("sub_id", subId));
        }
        // cityId is sent under the key city_id, and only when it is non-empty.
        if (!TextUtils.isEmpty(cityId)) {
            params.add(new BasicNameValuePair("city_id", cityId));
        }
        return client.request(params, repSubscribeUrl);
    }

    /**
     * 删除指定订阅
     *
     * @param sid 订阅ID
     */
    public String deleteSubscribe(String sid) throws HttpException,IOException {
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        // A single sid pair.
        params.add(new BasicNameValuePair("sid", sid));
        return client.request(params, subDeleteUrl);
    }

    /**
     * 获取订阅源数据
     *
     * @param stype   订阅类型
     * @param last_id 最后一条信息ID
     * @param s_ids   订阅ID
     */
    public String getSubSource(String stype, String last_id, String s_ids)
            throws HttpException,IOException {
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        // s_ids is sent under the key id, so the server never sees a field named s_ids.
        params.add(new BasicNameValuePair("stype", stype));
        params.add(new BasicNameValuePair("last_id", last_id));
        params.add(new BasicNameValuePair("id", s_ids));
        return client.request(params, subSourceUrl);
    }

    /**
     * 发起评估请求
     *
     * @param rate_id     评估档次
     * @param insure_date 投保年份
     * @param inspec_date 验车年份
     * @param price       新车购置价，非必填
     * @param damage_id   出险ID，非必填
     */
    public String submitAppraisal(String rate_id, String insure_date,
                                  String inspec_date, String price, String damage_id)
            throws HttpException,IOException {
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        // rate_id, insure_date and inspec_date are always sent; price and damage_id follow only
        // when non-empty. This posts to ucenterAssessUrl, not to assessUrl, which submitAssess
        // uses.
        params.add(new BasicNameValuePair("rate_id", rate_id));
        params.add(new BasicNameValuePair("insure_date", insure_date));
        params.add(new BasicNameValuePair("inspec_date", inspec_date));
        if (!TextUtils.isEmpty(price)) {
            params.add(new BasicNameValuePair("price", price));
        }
        if (!TextUtils.isEmpty(damage_id)) {
            params.add(new BasicNameValuePair("damage_id", damage_id));
        }
        return client.request(params, ucenterAssessUrl);
    }

    /**
     * 获取评估信息列表
     *
     * @param t       列表类型
     * @param last_id 分页获取的最后一个ID
     */
    public String getAssessList(String t, String last_id)
            throws HttpException,IOException {
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        // t and last_id are always sent; deleteAssess sends the same t key with an id.
        params.add(new BasicNameValuePair("t", t));
        params.add(new BasicNameValuePair("last_id", last_id));
        return client.request(params, assessListsUrl);
    }

    /**
     * 删除评估信息
     *
     * @param t  列表类型
     * @param id 评估ID
     */
    public String deleteAssess(String t, String id)
            throws HttpException,IOException {
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        // t goes first and id second, matching the t key used by getAssessList.
        params.add(new BasicNameValuePair("t", t));
        params.add(new BasicNameValuePair("id", id));
        return client.request(params, assessDelUrl);
    }

    public String getAppraiserInfo(String id, String last_id)
            throws HttpException,IOException {
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        // id and the paging last_id are both sent, even when empty.
        params.add(new BasicNameValuePair("id", id));
        params.add(new BasicNameValuePair("last_id", last_id));
        return client.request(params, appraiserInfoUrl);
    }

    /**
     * 获取接受数及针对我的接受数
     */
    public String getAssessCount() throws HttpException,IOException {
        // Empty list.
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        return client.request(params, assessCountUrl);
    }

    public String updateHead(String img_url) throws HttpException,IOException {
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        // Only a URL string is sent under img_url; no file is transferred by this method.
        params.add(new BasicNameValuePair("img_url", img_url));
        return client.request(params, upHeadUrl);
    }

    public String updatePassword(String o, String n) throws HttpException,IOException {
        // The new value n is added before the old value o, under the keys new and old.
        // resetPassword uses the same new key.
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("new", n));
        params.add(new BasicNameValuePair("old", o));
        return client.request(params, uppwdUrl);
    }

    public String updateGoodAt(String goodAt) throws HttpException,IOException {
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        // goodAt is sent under the all-lowercase key goodat.
        params.add(new BasicNameValuePair("goodat", goodAt));
        return client.request(params, upGoodatUrl);
    }

    public String updateIntro(String intro) throws HttpException,IOException {
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        // A single intro pair.
        params.add(new BasicNameValuePair("intro", intro));
        return client.request(params, upIntroUrl);
    }

    /**
     * @param list 地址列表
     */
    public String addAddress(String list) throws HttpException,IOException, TimeoutException {
        // This is the only method that calls requestWithTimeout, which is why its signature adds
        // TimeoutException. The whole list string travels as one addresslist value and is not
        // split here.
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("addresslist", list));
        return client.requestWithTimeout(params, addAddressUrl);
    }

    /**
     * 获取通讯录列表
     */
    public String getAddressList() throws HttpException,IOException {
        // Empty list.
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        return client.request(params, addressListUrl);
    }

    public String updateAccreditation(String idcard_pic, String diploma_pic)
            throws HttpException,IOException {
        // idcard_pic is always sent; diploma_pic is added only when non-empty.
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("idcard_pic", idcard_pic));
        if (!TextUtils.isEmpty(diploma_pic)) {
            params.add(new BasicNameValuePair("diploma_pic", diploma_pic));
        }
        return client.request(params, upAccredUrl);
    }

    public String getPrivateMeans(String friend_id) throws HttpException,IOException {
        // Takes a single friend_id pair, the same key that addFriend, agreeFriend and deleteFriend
        // use.
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("friend_id", friend_id));
        return client.request(params, privateMeansUrl);
    }

    public String addFriend(String friend_id) throws HttpException,IOException {
        // Same single friend_id pair as agreeFriend; only the endpoint differs.
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("friend_id", friend_id));
        return client.request(params, addFriendUrl);
    }

    public String agreeFriend(String friend_id) throws HttpException,IOException {
        // Same payload as addFriend, posted to agreeFriendUrl.
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("friend_id", friend_id));
        return client.request(params, agreeFriendUrl);
    }

    /**
     * 邀请通讯录中的朋友
     *
     * @param pn 手机号码
     */
    public String inviteBySms(String pn) throws HttpException,IOException {
        // A single pn pair, the same key the SMS and login calls use for a phone number.
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("pn", pn));
        return client.request(params, inviteSmsUrl);
    }

    /**
     * 获取好友列表
     *
     * @param time 时间戳
     */
    public String getFriendsList(String time) throws HttpException,IOException {
        // time is sent as given. Before the request, the value is also written through
        // Logger.error.
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("time", time));
        Logger.error("time is " + time);
        return client.request(params, friendsListUrl);
    }

    /**
     * 根据手机号码查询
     *
     * @param key 关键词
     */
    public String searchByPhone(String key) throws HttpException,IOException {
        // key goes under keyword, with no paging cursor, unlike searchByName.
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("keyword", key));
        return client.request(params, searchPhoneUrl);
    }

    /**
     * lastId is sent as last_id, the paging cursor for name search.
     */
    public String searchByName(String key, String lastId) throws HttpException,IOException {
        // Shares the keyword key with searchByPhone; last_id is always sent, even when empty.
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("keyword", key));
        params.add(new BasicNameValuePair("last_id", lastId));
        return client.request(params, searchNameUrl);
    }

    public String getFriendForMe() throws HttpException,IOException {
        // Empty list.
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        return client.request(params, friendForMeUrl);
    }

    /**
     * @param descript    描述
     * @param img_urls    逗号分隔的一组图片url，非必填
     * @param address     地址，非必填
     * @param contact     联系人与手机
     * @param stype       类型
     */
    public String addJob(String descript, String img_urls, String address,
                         String contact, String stype)
            throws HttpException,IOException {
        // Same keys, renames and empty checks as submitSourceReport, minus area_id, posted to
        // addJobUrl instead of repSourceUrl.
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("stype", stype));
        params.add(new BasicNameValuePair("des", descript));
        if (!TextUtils.isEmpty(img_urls)) {
            params.add(new BasicNameValuePair("images", img_urls));
        }
        params.add(new BasicNameValuePair("contact", contact));
        if (!TextUtils.isEmpty(address)) {
            params.add(new BasicNameValuePair("addr", address));
        }
        return client.request(params, addJobUrl);
    }

    public String getTkMeans() throws HttpException,IOException {
        // Empty list.
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        return client.request(params, tkgetMeansUrl);
    }

    public String updateOperate(String name) throws HttpException,IOException {
        // A single name pair.
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("name", name));
        return client.request(params, upOperateUrl);
    }

    public String signIn() throws HttpException,IOException {
        // Empty list; nothing identifying the user is added here.
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        return client.request(params, signInUrl);
    }

    public String addRecovery(String aid, String price) throws HttpException,IOException {
        // aid and price are both always sent.
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("aid", aid));
        params.add(new BasicNameValuePair("price", price));
        return client.request(params, recoveryAddUrl);
    }

    public String deleteMySource(String sid) throws HttpException,IOException {
        // Same single sid pair as refreshMySource; only the endpoint differs.
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("sid", sid));
        return client.request(params, mySourceDelUrl);
    }

    /**
     * 单条源头源刷新
     *
     * @param sid 源ID
     */
    public String refreshMySource(String sid) throws HttpException,IOException {
        // A single sid pair, posted to mySourceRefreshUrl.
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("sid", sid));
        return client.request(params, mySourceRefreshUrl);
    }

    public String getMySourceList(String last_id, String has_img, String friend_id)
            throws HttpException,IOException {
        // last_id is always sent. has_img and friend_id are added only when non-empty, so ("0",
        // "", "7") sends last_id then friend_id.
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("last_id", last_id));
        if (!TextUtils.isEmpty(has_img)) {
            params.add(new BasicNameValuePair("has_img", has_img));
        }
        if (!TextUtils.isEmpty(friend_id)) {
            params.add(new BasicNameValuePair("friend_id", friend_id));
        }
        return client.request(params, mySourceListUrl);
    }

    public String getSinfo(String s, String city, String m, String t, String rate_id)
            throws IOException, HttpException {
        // All five values are sent in this order with no empty checks, so null or empty arguments
        // still produce pairs.
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("s", s));
        params.add(new BasicNameValuePair("city", city));
        params.add(new BasicNameValuePair("m", m));
        params.add(new BasicNameValuePair("t", t));
        params.add(new BasicNameValuePair("rate_id", rate_id));
        return client.request(params, getSinfoUrl);
    }

    /**
     * 获取用户的专家群列表
     *
     * @param groupType 群标识
     */
    public String getGroupList(String groupType) throws IOException, HttpException {
        // groupType goes out under the short key gt.
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("gt", groupType));
        return client.request(params, groupListUrl);
    }

    /**
     * 添加群
     *
     * @param groupId 用户添加专家群的id
     */
    public String addGroup(String groupId) throws IOException, HttpException {
        // Uses gid, the same key as quitGroup, getGroupUsers, getGroupInfo and inviteToGroup.
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("gid", groupId));
        return client.request(params, groupAddUrl);
    }

    /**
     * 群聊--退出群
     *
     * @param groupId 群id
     */
    public String quitGroup(String groupId) throws IOException, HttpException {
        // A single gid pair, posted to groupQuitUrl.
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("gid", groupId));
        return client.request(params, groupQuitUrl);
    }

    /**
     * 群聊--获取群内用户列表
     *
     * @param groupId 群id
     */
    public String getGroupUsers(String groupId) throws IOException, HttpException {
        // A single gid pair, posted to guserListUrl.
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("gid", groupId));
        return client.request(params, guserListUrl);
    }

    /**
     * 积分排行榜
     */
    public String getRankList() throws IOException, HttpException {
        // Empty list.
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        return client.request(params, rankListUrl);
    }

    /**
     * 获取商品列表
     */
    public String getGoodList() throws IOException, HttpException {
        // Empty list.
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        return client.request(params, goodListUrl);
    }

    /**
     * @param good_id 商品id
     * @param number  积分
     */
    public String exchangeGoodPoints(String good_id, String number) throws IOException, HttpException {
        // good_id is sent under the key value and number under integral, so neither parameter name
        // appears in the request.
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("value", good_id));
        params.add(new BasicNameValuePair("integral", number));
        return client.request(params, goodCgeUrl);
    }

    /**
     * 群聊--获取群相关信息
     *
     * @param groupId 群id
     */
    public String getGroupInfo(String groupId) throws IOException, HttpException {
        // A single gid pair, posted to groupInfoUrl.
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("gid", groupId));
        return client.request(params, groupInfoUrl);
    }

    /**
     * 群聊-邀请加入群
     *
     * @param groupId 群id
     * @param userId  被邀请人的id
     */
    public String inviteToGroup(String groupId, String userId) throws IOException, HttpException {
        // userId is sent as one string under uidlist, after gid.
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("gid", groupId));
        params.add(new BasicNameValuePair("uidlist", userId));
        return client.request(params, groupInviteUrl);
    }

    /**
     * 群聊-获取推荐的群列表
     *
     * @param city_id 城市id
     */
    public String getRecommendedGroups(String city_id) throws IOException, HttpException {
        // city_id is sent under the key city, while updateCity and getApserCount send the same
        // kind of value under city_id.
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("city", city_id));
        return client.request(params, groupReclistUrl);
    }

    /**
     * 群聊--加入多个群
     *
     * @param groupIdList 逗号分隔的id
     */
    public String joinGroupsBatch(String groupIdList) throws IOException, HttpException {
        // The comma-separated string is sent whole as one gidlist value; no splitting or
        // validation happens here.
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("gidlist", groupIdList));
        return client.request(params, groupBatchUrl);
    }

    /**
     * 更新城市ID
     */
    public String updateCity(String city_id) throws IOException, HttpException {
        // A single city_id pair.
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("city_id", city_id));
        return client.request(params, upCityUrl);
    }

    /**
     * 附近业务员数量
     */
    public String getApserCount(String city_id) throws IOException, HttpException {
        // Same city_id pair as updateCity, posted to apserCountUrl.
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("city_id", city_id));
        return client.request(params, apserCountUrl);
    }

    /**
     * 删除好友
     *
     * @param friend_id 好友id
     */
    public String deleteFriend(String friend_id) throws IOException, HttpException {
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        // This is the only method that adds the session user itself. Concatenating with "" turns
        // whatever getUserIdText returns into its string form, so a null result would go out as
        // the text null.
        params.add(new BasicNameValuePair("uid", SessionManager.getUserIdText()+""));
        params.add(new BasicNameValuePair("friend_id", friend_id));
        return client.request(params, delFriendUrl);
    }

    public String decodeVin(String vin) throws IOException, HttpException {
        // The VIN goes out under the single key v.
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("v", vin));
        // Built from vinBaseUrl, not baseUrl, so changing baseUrl never moves VIN lookups or VIN
        // click counts.
        return client.request(params, vinToCarUrl);
    }

    public String clickVin(String vin, String id) throws IOException, HttpException {
        // The VIN goes under v and id under sid, posted to vinClickUrl, which is built from
        // vinBaseUrl like vinToCarUrl.
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("v", vin));
        params.add(new BasicNameValuePair("sid", id));
        return client.request(params, vinClickUrl);
    }
}
