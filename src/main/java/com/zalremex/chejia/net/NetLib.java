/*
 * Wraps every HTTP call the app makes in one lazily created singleton. Each method asks the shared
 * ApiService for a raw JSON string, builds a Gson type token for the expected payload, and hands
 * both to parseJson to get a BaseGsonBean. Network failures propagate as HttpException or
 * IOException, while parse failures come back as null. A few methods do extra work on the result:
 * hot brands are written to a cache, rate-history entries are formatted in place, and the
 * assessment count is cached and later served from the cache.
 */
package com.zalremex.chejia.net;

import android.text.TextUtils;

import com.zalremex.chejia.activity.RateResultActivity;
import com.zalremex.chejia.bean.AboutUs;
import com.zalremex.chejia.bean.AppraiserDetialBean;
import com.zalremex.chejia.bean.BaseGsonBean;
import com.zalremex.chejia.bean.BaseList;
import com.zalremex.chejia.bean.BuyGiftResultBean;
import com.zalremex.chejia.bean.CarBrandBean;
import com.zalremex.chejia.bean.CarDBUpdate;
import com.zalremex.chejia.bean.CarSourceBean;
import com.zalremex.chejia.bean.ChatGroup;
import com.zalremex.chejia.bean.ChatGroupDetailInfo;
import com.zalremex.chejia.bean.CheKuVersion;
import com.zalremex.chejia.bean.CityApprCountBean;
import com.zalremex.chejia.bean.DetailResultBean;
import com.zalremex.chejia.bean.FriendInfo;
import com.zalremex.chejia.bean.FriendInfoGsonBean;
import com.zalremex.chejia.bean.GiftBean;
import com.zalremex.chejia.bean.GroupInfo;
import com.zalremex.chejia.bean.MyCarSourceList;
import com.zalremex.chejia.bean.PhoneInfoBean;
import com.zalremex.chejia.bean.RateResult;
import com.zalremex.chejia.bean.RateResultCarSellHistory;
import com.zalremex.chejia.bean.ReccommendApp;
import com.zalremex.chejia.bean.RecommedGroupBean;
import com.zalremex.chejia.bean.ScoreRankBean;
import com.zalremex.chejia.bean.ShareUrl;
import com.zalremex.chejia.bean.SubCarSourceBean;
import com.zalremex.chejia.bean.SubscribleBean;
import com.zalremex.chejia.bean.Update;
import com.zalremex.chejia.bean.UserInfo;
import com.zalremex.chejia.bean.UserScoreLevelBean;
import com.zalremex.chejia.bean.VinCarInfo;
import com.zalremex.chejia.util.AppPreferences;
import com.zalremex.chejia.util.Logger;
import com.zalremex.chejia.util.PhoneBookCache;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.concurrent.TimeoutException;

import org.apache.http.HttpException;
import org.apache.http.NameValuePair;

/**
 * 网络库
 */
public class NetLib {

	/**
	 * Every request method below goes through this one ApiService instance, which turns each call
	 * into a raw response string.
	 */
	public ApiService mRequest = new ApiService();
	/**
	 * Created on the first getInstance call and then reused for the life of the process.
	 */
	private static NetLib mLib;
	AppPreferences preferences = AppPreferences.existingInstance();

	/**
	 * Private, so the only way to get an instance is through getInstance.
	 */
	private NetLib() {
	}

	/**
	 * Synchronized so two threads making the first call at the same moment cannot each create an
	 * instance.
	 */
	public static synchronized NetLib getInstance() {
		if (mLib == null) {
			mLib = new NetLib();
		}
		return mLib;
	}

	/**
	 * Parses in up to two attempts. It first tries the caller's type; if Gson throws, it prints
	 * the trace and retries with BaseGsonTypeToken's type. If that also throws, the result is
	 * null. Callers must therefore handle a null bean and, after a fallback, a bean whose data is
	 * not the type they asked for. Gson returns null for a null jsonStr, so a null response also
	 * gives null.
	 */
	public BaseGsonBean parseJson(String jsonStr, Type type) {
		BaseGsonBean mInfo = null;
		try {
			mInfo = new Gson().fromJson(jsonStr, type);
		} catch (Exception e) {
			e.printStackTrace();
			// fall back to the plain bean type when the typed parse fails
			BaseGsonTypeToken typeToken = new BaseGsonTypeToken(this);
			// A second failure is only printed, so mInfo stays null and is returned as null.
			try {
				mInfo = new Gson().fromJson(jsonStr, typeToken.getType());
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		return mInfo;
	}

	/**
	 * The generic path: the request list carries its own expected type in nl.type, so no token is
	 * built here.
	 */
	public BaseGsonBean getHttpData(NameValuePairList nl) throws HttpException, IOException {
		String jsonStr = mRequest.execute(nl); // 执行请求
		return parseJson(jsonStr, nl.type);
	}

	/**
	 * Shows the shape almost every method below repeats: one ApiService call, a fresh type token
	 * for the payload, then parseJson.
	 */
	public BaseGsonBean<CheKuVersion> getCarLogoVersion(String lastUpdate, String carModelVersion)
			throws HttpException, IOException {
		String jsonStr = mRequest.searchCarModels(lastUpdate, carModelVersion);
		CheKuVersionTypeToken typeToken = new CheKuVersionTypeToken(this);
		return parseJson(jsonStr, typeToken.getType());
	}

	public BaseGsonBean<CarDBUpdate> getCarDBVersion(String clientVersion) throws HttpException, IOException {
		String jsonStr = mRequest.checkDbUpdate(clientVersion);
		CarDBUpdateTypeToken typeToken = new CarDBUpdateTypeToken(this);
		return parseJson(jsonStr, typeToken.getType());
	}

	/**
	 * appraiserId is forwarded as given; the four-argument overload below passes null for it.
	 */
	public BaseGsonBean<RateResult> getRatePrice(String modelId, String mileage, String cityId, String regDate,
			String appraiserId) throws HttpException, IOException {
		String jsonStr = mRequest.submitAssess(modelId, mileage, cityId, regDate, appraiserId);
		RateResultTypeToken typeToken = new RateResultTypeToken(this);
		return parseJson(jsonStr, typeToken.getType());
	}

	/**
	 * Same request with no appraiser, passed as null.
	 */
	public BaseGsonBean<RateResult> getRatePrice(String modelId, String mileage, String cityId, String regDate)
			throws HttpException, IOException {
		return getRatePrice(modelId, mileage, cityId, regDate, null);
	}


	/**
	 * Parsed with the plain bean token, so only the common bean fields are read from the reply.
	 */
	public BaseGsonBean deletePic(String type, String uid) throws HttpException, IOException {
		String jsonStr = mRequest.deleteImage(type, uid);
		BaseGsonTypeToken typeToken = new BaseGsonTypeToken(this);
		return parseJson(jsonStr, typeToken.getType());
	}

	public BaseGsonBean fadeback(String content, String contact) throws HttpException, IOException {
		String jsonStr = mRequest.fadeback(content, contact);
		BaseGsonTypeToken typeToken = new BaseGsonTypeToken(this);
		return parseJson(jsonStr, typeToken.getType());
	}

	/**
	 * The raw reply is logged at error level before parsing, whatever its content.
	 */
	public BaseGsonBean<ShareUrl> getShareUrl(String rateId, String price, String imageIds) throws HttpException, IOException {
		String jsonStr = mRequest.shareCar(rateId, price, imageIds);
		Logger.error("shar json :" + jsonStr);
		ShareUrlTypeToken typeToken = new ShareUrlTypeToken(this);
		return parseJson(jsonStr, typeToken.getType());
	}

	public BaseGsonBean<ArrayList<ReccommendApp>> getRecommendApp() throws HttpException, IOException {
		String jsonStr = mRequest.getRecommend();
		ReccommendAppListTypeToken typeToken = new ReccommendAppListTypeToken(this);
		return parseJson(jsonStr, typeToken.getType());
	}

	/**
	 * Returns the ApiService string as-is with no JSON parsing; the only declared failure is an
	 * encoding error.
	 */
	public String getRecommendAppUrl(String channel) throws UnsupportedEncodingException {
		return mRequest.getChannelRecommend(channel);
	}

	public BaseGsonBean<AboutUs> getAboutUs() throws HttpException, IOException {
		String jsonStr = mRequest.getAbout();
		AboutUsTypeToken typeToken = new AboutUsTypeToken(this);
		return parseJson(jsonStr, typeToken.getType());
	}

	public BaseGsonBean<Update> checkUpdate() throws HttpException, IOException {
		String jsonStr = mRequest.getVersionUpdate();
		UpdateTypeToken typeToken = new UpdateTypeToken(this);
		return parseJson(jsonStr, typeToken.getType());
	}

	/**
	 * Synchronized on the singleton, so only one uploadFile call runs at a time across threads.
	 */
	public synchronized String uploadFile(String filePath, ArrayList<NameValuePair> params,
			NetClient.ProgressListener progressListener, String fileName, String fieldName) throws IOException {
		return mRequest.uploadVoice(filePath, params, progressListener, fileName, fieldName);
	}

	/**
	 * Not synchronized, unlike uploadFile, so image uploads can overlap with each other and with
	 * an uploadFile call. The reply string is returned unparsed.
	 */
	public String chatSendImg(String filePath, ArrayList<NameValuePair> params,
			NetClient.ProgressListener progressListener, String fileName, String fieldName) throws IOException {
		return mRequest.uploadImage(filePath, params, progressListener, fileName, fieldName);
	}

	/**
	 * Returns the raw reply without parsing; interpreting the address is left to the caller.
	 */
	public String getChatIP() throws HttpException, IOException {
		return mRequest.getChatIp();
	}

	/**
	 * type is sent as given; the one-argument overload fixes it to "1".
	 */
	public BaseGsonBean getVerifyCode(String phone, String type) throws HttpException, IOException {
		String jsonStr = mRequest.sendSms(phone, type);
		BareBaseGsonToken typeToken = new BareBaseGsonToken(this);
		return parseJson(jsonStr, typeToken.getType());
	}

	public BaseGsonBean getVerifyCode(String phone) throws HttpException, IOException {
		return getVerifyCode(phone, "1");
	}

	/**
	 * Only success or failure matters here, so the payload is parsed with an empty-bean token.
	 */
	public BaseGsonBean verifyCode(String phone, String verifyCode) throws HttpException, IOException {
		String jsonStr = mRequest.verifySmsCode(phone, verifyCode);
		EmptyBaseGsonToken typeToken = new EmptyBaseGsonToken(this);
		return parseJson(jsonStr, typeToken.getType());
	}

	/**
	 * The reply is read as a user record, so a successful registration returns the new user's info
	 * in data.
	 */
	public BaseGsonBean<UserInfo> register(String phone, String pwd, String verifyCode, String areaId, String inviteCode)
			throws HttpException, IOException {
		String jsonStr = mRequest.register(phone, pwd, verifyCode, areaId, inviteCode);
		UserInfoTypeToken2 typeToken = new UserInfoTypeToken2(this);
		return parseJson(jsonStr, typeToken.getType());
	}

	/**
	 * This three-argument resetPwd confirms with an SMS code. The two-argument overload further
	 * down sends a uid and calls a different ApiService method.
	 */
	public BaseGsonBean resetPwd(String phone, String newPwd, String verifyCode) throws HttpException, IOException {
		String jsonStr = mRequest.resetPassword(phone, newPwd, verifyCode);
		PlainBaseGsonToken typeToken = new PlainBaseGsonToken(this);
		return parseJson(jsonStr, typeToken.getType());
	}

	/**
	 * Parsed with a user-info token; the caller gets the logged-in user's record in data.
	 */
	public BaseGsonBean<UserInfo> login(String account, String pwd) throws HttpException, IOException {
		String jsonStr = mRequest.login(account, pwd);
		UserInfoSessionToken typeToken = new UserInfoSessionToken(this);
		return parseJson(jsonStr, typeToken.getType());
	}

	/**
	 * Declared as a raw BaseGsonBean, but the reply is parsed with a user-info token, so data
	 * holds a user record when parsing succeeds.
	 */
	public BaseGsonBean resetName(String uid, String nick) throws HttpException, IOException {
		String jsonStr = mRequest.updateName(uid, nick);
		UserInfoProfileToken typeToken = new UserInfoProfileToken(this);
		return parseJson(jsonStr, typeToken.getType());
	}

	/**
	 * Parsed with a user-info token like resetName; the return type is still the raw bean.
	 */
	public BaseGsonBean resetTag(String uid, String tag) throws HttpException, IOException {
		String jsonStr = mRequest.updateSign(uid, tag);
		UserInfoAccountToken typeToken = new UserInfoAccountToken(this);
		return parseJson(jsonStr, typeToken.getType());
	}

	/**
	 * All eight values are forwarded in the same order to reportSell.
	 */
	public BaseGsonBean sellCar(String carId, String cityCode, String licenseDate, String price, String mileage,
			String name, String phone, String description) throws HttpException, IOException {
		String jsonStr = mRequest.reportSell(carId, cityCode, licenseDate, price, mileage, name, phone, description);
		SimpleBaseGsonToken typeToken = new SimpleBaseGsonToken(this);
		return parseJson(jsonStr, typeToken.getType());
	}

	public BaseGsonBean buyCar(String cityCode, String price, String name, String phone, String description)
			throws HttpException, IOException {
		String jsonStr = mRequest.reportBuy(cityCode, price, name, phone, description);
		StubBaseGsonToken typeToken = new StubBaseGsonToken(this);
		return parseJson(jsonStr, typeToken.getType());
	}

	/**
	 * Parsed with a user-info token even though the return type is the raw bean.
	 */
	public BaseGsonBean loginOut() throws HttpException, IOException {
		String jsonStr = mRequest.logout();
		UserInfoCacheToken typeToken = new UserInfoCacheToken(this);
		return parseJson(jsonStr, typeToken.getType());
	}

	/**
	 * On a successful reply, only the data part is serialized back to JSON and stored under the
	 * "_HOT_BRANDS" cache key. A failed or unparsable reply leaves the cache as it was, and the
	 * bean or null is returned either way.
	 */
	public BaseGsonBean<ArrayList<CarBrandBean>> getHotCarBrand() throws HttpException, IOException {
		String jsonStr = mRequest.getHotBrands();
		CarBrandListTypeToken typeToken = new CarBrandListTypeToken(this);
		BaseGsonBean typeBean = parseJson(jsonStr, typeToken.getType());
		if (typeBean != null && typeBean.isSuccess()) {
			PhoneBookCache.writeCache("_HOT_BRANDS", new Gson().toJson(typeBean.data));
		}
		return typeBean;
	}

	/**
	 * Three-argument overload: a plain list fetch through getSourceData. The four- and
	 * five-argument overloads search instead.
	 */
	public BaseGsonBean<BaseList<CarSourceBean>> getCarSource(String stype, String lastId, String areaId)
			throws HttpException, IOException {
		String jsonStr = mRequest.getSourceData(stype, lastId, areaId);
		CarSourceListToken typeToken = new CarSourceListToken(this);
		return parseJson(jsonStr, typeToken.getType());
	}

	/**
	 * The keyword overload calls searchSourceData with its own token, not getSourceData with an
	 * extra argument.
	 */
	public BaseGsonBean<BaseList<CarSourceBean>> getCarSource(String stype, String lastId, String areaId, String keyword)
			throws HttpException, IOException {
		String jsonStr = mRequest.searchSourceData(stype, lastId, areaId, keyword);
		// Uses a token of its own, separate from the three-argument and five-argument overloads.
		CarSourceListRefreshToken typeToken = new CarSourceListRefreshToken(this);
		return parseJson(jsonStr, typeToken.getType());
	}

	/**
	 * The market searches: market type, keyword, place code, then the last id to continue after.
	 * The fifth value is passed by the callers but not sent.
	 */
	public BaseGsonBean<BaseList<CarSourceBean>> getCarSource(String stype, String keyword, String city, String lastId,
			String unused) throws HttpException, IOException {
		// Reorders the arguments for ApiService. For example, getCarSource("1", "suv", "110",
		// "55", x) sends searchSourceData("1", "55", "110", "suv"), so lastId goes second and
		// keyword last.
		String jsonStr = mRequest.searchSourceData(stype, lastId, city, keyword);
		CarSourceListPagingToken typeToken = new CarSourceListPagingToken(this);
		return parseJson(jsonStr, typeToken.getType());
	}

	public BaseGsonBean<MyCarSourceList> getMyCarSource(String lastId) throws HttpException, IOException {
		// No image flag and no friend id; both are passed as null.
		return getMyCarSource(lastId, null, null);
	}

	public BaseGsonBean<MyCarSourceList> getMyCarSource(String lastId, String hasImage) throws HttpException, IOException {
		// No friend id; it is passed as null.
		return getMyCarSource(lastId, hasImage, null);
	}

	/**
	 * The one- and two-argument overloads funnel into this one, passing null for whatever they
	 * omit.
	 */
	public BaseGsonBean<MyCarSourceList> getMyCarSource(String lastId, String hasImage, String friendId)
			throws HttpException, IOException {
		String jsonStr = mRequest.getMySourceList(lastId, hasImage, friendId);
		MyCarSourceListTypeToken typeToken = new MyCarSourceListTypeToken(this);
		return parseJson(jsonStr, typeToken.getType());
	}

	/**
	 * Reuses the paging token from the market search, so job items are read as CarSourceBean
	 * entries.
	 */
	public BaseGsonBean<BaseList<CarSourceBean>> getJobSource(String stype, String lastId) throws HttpException,
			IOException {
		String jsonStr = mRequest.getJobData(stype, lastId);
		CarSourceListPagingToken typeToken = new CarSourceListPagingToken(this);
		return parseJson(jsonStr, typeToken.getType());
	}

	/**
	 * The six values are forwarded in the same order to submitSourceReport.
	 */
	public BaseGsonBean releaseCarNews(String description, String imageIds, String address, String contact, String stype,
			String areaId) throws HttpException, IOException {
		String jsonStr = mRequest.submitSourceReport(description, imageIds, address, contact, stype, areaId);
		DefaultBaseGsonToken typeToken = new DefaultBaseGsonToken(this);
		return parseJson(jsonStr, typeToken.getType());
	}

	public BaseGsonBean releaseJobNews(String description, String imageIds, String address, String contact, String stype)
			throws HttpException, IOException {
		String jsonStr = mRequest.addJob(description, imageIds, address, contact, stype);
		BaseGsonTypeToken typeToken = new BaseGsonTypeToken(this);
		return parseJson(jsonStr, typeToken.getType());
	}

	public BaseGsonBean<ArrayList<SubscribleBean>> getSubList() throws HttpException, IOException {
		String jsonStr = mRequest.getSubscribes();
		SubscribleListTypeToken typeToken = new SubscribleListTypeToken(this);
		return parseJson(jsonStr, typeToken.getType());
	}

	/**
	 * subId is forwarded along with the car, price and city values to getRepSubscribe, and the
	 * reply is read as a single subscription.
	 */
	public BaseGsonBean<SubscribleBean> addSub(String carId, String maxPrice, String subId, String cityId)
			throws HttpException, IOException {
		String jsonStr = mRequest.getRepSubscribe(carId, maxPrice, subId, cityId);
		SubscribleTypeToken typeToken = new SubscribleTypeToken(this);
		return parseJson(jsonStr, typeToken.getType());
	}

	public BaseGsonBean deleteSub(String subId) throws HttpException, IOException {
		String jsonStr = mRequest.deleteSubscribe(subId);
		NullBaseGsonToken typeToken = new NullBaseGsonToken(this);
		return parseJson(jsonStr, typeToken.getType());
	}

	/**
	 * subIds is sent as one string, exactly as the caller built it.
	 */
	public BaseGsonBean<BaseList<SubCarSourceBean>> getSubSource(String subType, String lastId, String subIds)
			throws HttpException, IOException {
		String jsonStr = mRequest.getSubSource(subType, lastId, subIds);
		SubCarSourceListTypeToken typeToken = new SubCarSourceListTypeToken(this);
		return parseJson(jsonStr, typeToken.getType());
	}

	/**
	 * The five values are forwarded in order to submitAppraisal, and the reply is read as a
	 * detailed result.
	 */
	public BaseGsonBean<DetailResultBean> detailRate(String rateId, String insureDate, String inspectDate, String price,
			String damageIds) throws HttpException, IOException {
		String jsonStr = mRequest.submitAppraisal(rateId, insureDate, inspectDate, price, damageIds);
		DetailResultTypeToken typeToken = new DetailResultTypeToken(this);
		return parseJson(jsonStr, typeToken.getType());
	}


	public BaseGsonBean<BaseList<RateResult>> getRateHistory(String listType, String lastId) throws HttpException,
			IOException {
		String jsonStr = mRequest.getAssessList(listType, lastId);
		RateResultListTypeToken typeToken = new RateResultListTypeToken(this);
		// The casts below rely on the typed parse having succeeded. Each entry is then formatted
		// in place, and the formatting is skipped when the bean, its data or its list is null.
		BaseGsonBean baseGsonBean = parseJson(jsonStr, typeToken.getType());
		if (baseGsonBean != null && baseGsonBean.data != null
				&& ((BaseList<RateResult>) baseGsonBean.data).list != null) {

			for (RateResult rateResult : ((BaseList<RateResult>) baseGsonBean.data).list) {
				RateResultActivity.formatRateResult(rateResult);
			}
		}

		return baseGsonBean;

	}

	public BaseGsonBean deleteRateHistory(String listType, String assessId) throws HttpException, IOException {
		String jsonStr = mRequest.deleteAssess(listType, assessId);
		BaseGsonTypeToken typeToken = new BaseGsonTypeToken(this);
		return parseJson(jsonStr, typeToken.getType());
	}

	public BaseGsonBean<AppraiserDetialBean> getApprInfo(String aid, String lastId) throws HttpException, IOException {
		String jsonStr = mRequest.getAppraiserInfo(aid, lastId);
		Logger.error("getapprinfo:" + jsonStr);
		AppraiserDetailTypeToken typeToken = new AppraiserDetailTypeToken(this);
		return parseJson(jsonStr, typeToken.getType());

	}




	/**
	 * Serves the count from a cached JSON string when one exists. If the cache is empty, it makes
	 * the request, stores the raw reply only when parsing succeeds, and returns the parsed bean.
	 * For example, a first call with an empty cache fetches and stores a successful reply, and
	 * every later call parses that stored string with no network call. An empty reply on an
	 * uncached call returns null.
	 */
	public BaseGsonBean<Long> getAccessCount() throws HttpException, IOException {
		String timeStr = PhoneBookCache.getAccessTime();
		if (TextUtils.isEmpty(timeStr)) {
			String result = mRequest.getAssessCount();
			if (!TextUtils.isEmpty(result)) {
				LongBeanTypeToken typeToken = new LongBeanTypeToken(this);
				BaseGsonBean longBean = parseJson(result, typeToken.getType());
				if (longBean != null && longBean.isSuccess()) {
					// The raw response is stored, not the parsed bean, so the cached branch can
					// parse it again with the same token.
					PhoneBookCache.setAccessTime(result);
				}
				return longBean;
			}
		} else {
			LongBeanTypeToken typeToken = new LongBeanTypeToken(this);
			return parseJson(timeStr, typeToken.getType());
		}
		return null;

	}

	/**
	 * 设置用户头像
	 */
	public BaseGsonBean<UserScoreLevelBean> setHeader(String imgPath) throws HttpException, IOException {
		// The reply carries score and level data, hence the score-level token.
		String jsonStr = mRequest.updateHead(imgPath);
		UserScoreLevelTypeToken typeToken = new UserScoreLevelTypeToken(this);
		return parseJson(jsonStr, typeToken.getType());
	}

	/**
	 * 设置密码
	 */
	public BaseGsonBean resetPwd(String uid, String pwd) throws HttpException, IOException {
		// Password change by uid, with no SMS code; the three-argument overload above is the SMS
		// path.
		String jsonStr = mRequest.updatePassword(uid, pwd);
		BaseGsonTypeToken typeToken = new BaseGsonTypeToken(this);
		return parseJson(jsonStr, typeToken.getType());

	}

	/**
	 * 设置擅长
	 */
	public BaseGsonBean resetGoodat(String goodat) throws HttpException, IOException {
		String jsonStr = mRequest.updateGoodAt(goodat);
		BaseGsonTypeToken typeToken = new BaseGsonTypeToken(this);
		return parseJson(jsonStr, typeToken.getType());

	}

	/**
	 * 设置经纪人简介
	 */
	public BaseGsonBean resetSummary(String summary) throws HttpException, IOException {
		String jsonStr = mRequest.updateIntro(summary);
		BaseGsonTypeToken typeToken = new BaseGsonTypeToken(this);
		return parseJson(jsonStr, typeToken.getType());
	}

	/**
	 * Logs the whole contact-list JSON at debug level before sending it. This is also the only
	 * method that declares TimeoutException.
	 */
	public BaseGsonBean addPhoneList(String phoneListJson) throws HttpException, IOException, TimeoutException {
		Logger.debug(phoneListJson);
		String jsonStr = mRequest.addAddress(phoneListJson);
		BaseGsonTypeToken typeToken = new BaseGsonTypeToken(this);
		return parseJson(jsonStr, typeToken.getType());
	}

	public BaseGsonBean<ArrayList<PhoneInfoBean>> getPhoneFriendsList() throws HttpException, IOException {
		String jsonStr = mRequest.getAddressList();
		// The raw friend-list reply is logged at debug level before parsing.
		Logger.debug("通讯录好友列表:" + jsonStr);
		PhoneInfoListTypeToken typeToken = new PhoneInfoListTypeToken(this);
		return parseJson(jsonStr, typeToken.getType());
	}

	/**
	 * Both picture values are forwarded unchanged to updateAccreditation.
	 */
	public BaseGsonBean registAppraiserResult(String idCardPic, String diplomaPic) throws HttpException, IOException {
		String jsonStr = mRequest.updateAccreditation(idCardPic, diplomaPic);
		BaseGsonTypeToken typeToken = new BaseGsonTypeToken(this);
		return parseJson(jsonStr, typeToken.getType());

	}

	/**
	 * 获取个人资料
	 */
	public BaseGsonBean<UserInfo> getUserInfo(String uid) throws HttpException, IOException {
		// The raw reply is logged at error level, then read as a user record.
		String jsonStr = mRequest.getPrivateMeans(uid);
		Logger.error(jsonStr);
		UserInfoTypeToken2 typeToken = new UserInfoTypeToken2(this);
		return parseJson(jsonStr, typeToken.getType());

	}

	/**
	 * The reply is logged, and only the common bean fields are parsed.
	 */
	public BaseGsonBean addFriend(String key) throws HttpException, IOException {
		String jsonStr = mRequest.addFriend(key);
		Logger.error(jsonStr);
		BaseGsonTypeToken typeToken = new BaseGsonTypeToken(this);
		return parseJson(jsonStr, typeToken.getType());
	}

	/**
	 * Same shape as addFriend, but it calls agreeFriend.
	 */
	public BaseGsonBean acceptFriend(String key) throws HttpException, IOException {
		String jsonStr = mRequest.agreeFriend(key);
		Logger.error(jsonStr);
		BaseGsonTypeToken typeToken = new BaseGsonTypeToken(this);
		return parseJson(jsonStr, typeToken.getType());
	}

	public BaseGsonBean<UserScoreLevelBean> inviteFriend(String phone) throws HttpException, IOException {
		// phone must be non-null because trim is called on it directly. Trimming comes first so
		// that a padded number still matches the prefix. For example, " +8612345 " becomes
		// "12345", and only one leading "+86" is removed.
		phone = phone.trim();
		if (phone.startsWith("+86"))
			phone = phone.substring(3);
		String jsonStr = mRequest.inviteBySms(phone);
		Logger.error("" + jsonStr);
		UserScoreLevelTypeToken typeToken = new UserScoreLevelTypeToken(this);
		return parseJson(jsonStr, typeToken.getType());

	}

	/**
	 * 获取好友列表
	 */
	public BaseGsonBean<FriendInfoGsonBean> getFriends(String lastTime) throws HttpException, IOException {
		// lastTime is forwarded as given; the reply is logged and read as a friend-list bean.
		String jsonStr = mRequest.getFriendsList(lastTime);
		Logger.error(jsonStr);
		FriendInfoGsonTypeToken typeToken = new FriendInfoGsonTypeToken(this);
		return parseJson(jsonStr, typeToken.getType());

	}

	/**
	 * An exact phone search, so the reply is a plain list with no paging.
	 */
	public BaseGsonBean<ArrayList<FriendInfo>> searchPhone(String phone) throws HttpException, IOException {
		String jsonStr = mRequest.searchByPhone(phone);
		FriendInfoListTypeToken typeToken = new FriendInfoListTypeToken(this);
		return parseJson(jsonStr, typeToken.getType());

	}

	/**
	 * Pages by offset instead of by last id, and the reply is read as a paged list.
	 */
	public BaseGsonBean<BaseList<FriendInfo>> searchNick(String nick, String offset) throws HttpException, IOException {
		String jsonStr = mRequest.searchByName(nick, offset);
		FriendInfoPageTypeToken typeToken = new FriendInfoPageTypeToken(this);
		return parseJson(jsonStr, typeToken.getType());

	}

	/**
	 * Returns the users who sent this account a friend request, read as a list of user records.
	 */
	public BaseGsonBean<ArrayList<UserInfo>> getAcceptFriends() throws HttpException, IOException {
		String jsonStr = mRequest.getFriendForMe();
		UserInfoListTypeToken typeToken = new UserInfoListTypeToken(this);
		return parseJson(jsonStr, typeToken.getType());
	}

	/**
	 * Takes no uid, so the request relies on the session held by ApiService.
	 */
	public BaseGsonBean<UserInfo> getMyInfo() throws HttpException, IOException {
		String jsonStr = mRequest.getTkMeans();
		UserInfoTypeToken2 typeToken = new UserInfoTypeToken2(this);
		return parseJson(jsonStr, typeToken.getType());
	}

	/**
	 * operate is sent as given, and the updated user record comes back in data.
	 */
	public BaseGsonBean<UserInfo> resetOprate(String operate) throws HttpException, IOException {
		String jsonStr = mRequest.updateOperate(operate);
		UserInfoTypeToken2 typeToken = new UserInfoTypeToken2(this);
		return parseJson(jsonStr, typeToken.getType());
	}

	/**
	 * The reply is read as score and level data.
	 */
	public BaseGsonBean<UserScoreLevelBean> sign() throws HttpException, IOException {
		String jsonStr = mRequest.signIn();
		UserScoreLevelTypeToken typeToken = new UserScoreLevelTypeToken(this);
		return parseJson(jsonStr, typeToken.getType());
	}

	/**
	 * The reply is read as score and level data, like sign.
	 */
	public BaseGsonBean<UserScoreLevelBean> correctPrice(String cid, String price) throws HttpException, IOException {
		String jsonStr = mRequest.addRecovery(cid, price);
		UserScoreLevelTypeToken typeToken = new UserScoreLevelTypeToken(this);
		return parseJson(jsonStr, typeToken.getType());
	}

	/**
	 * Only the common bean fields are parsed from the reply.
	 */
	public BaseGsonBean delMyCarSource(String cid) throws HttpException, IOException {
		String jsonStr = mRequest.deleteMySource(cid);

		BaseGsonTypeToken typeToken = new BaseGsonTypeToken(this);
		return parseJson(jsonStr, typeToken.getType());
	}

	/**
	 * The refresh reply is parsed with the same list token as the three-argument getCarSource.
	 */
	public BaseGsonBean<BaseList<CarSourceBean>> refMyCarSource(String cid) throws HttpException, IOException {
		String jsonStr = mRequest.refreshMySource(cid);
		CarSourceListToken typeToken = new CarSourceListToken(this);
		return parseJson(jsonStr,typeToken.getType());
	}

	/**
	 * Note the order: cityId comes before mileage, and the values are forwarded to getSinfo in
	 * that order.
	 */
	public BaseGsonBean<ArrayList<RateResultCarSellHistory>> getRateCarHistory(String modelId, String cityId,
			String mileage, String regDate, String rateId) throws IOException, HttpException {
		String jsonStr = mRequest.getSinfo(modelId, cityId, mileage, regDate, rateId);
		RateResultCarSellHistoryListTypeToken typeToken = new RateResultCarSellHistoryListTypeToken(this);
		return parseJson(jsonStr, typeToken.getType());
	}

	/**
	 * groupType is forwarded as given, and the reply is read as a list of chat groups.
	 */
	public BaseGsonBean<ArrayList<ChatGroup>> getChatGroupList(String groupType) throws IOException, HttpException{
		String jsonStr = mRequest.getGroupList(groupType);
		ChatGroupListTypeToken typeToken = new ChatGroupListTypeToken(this);
		return parseJson(jsonStr, typeToken.getType());
	}


	/**
	 * Only the common bean fields are parsed.
	 */
	public BaseGsonBean joinChatGroup(String gid) throws IOException, HttpException{
		String jsonStr = mRequest.addGroup(gid);
		BaseGsonTypeToken typeToken = new BaseGsonTypeToken(this);
		return parseJson(jsonStr, typeToken.getType());
	}


	/**
	 * Uses its own status token instead of the plain one used by joinChatGroup.
	 */
	public BaseGsonBean leaveChatGroup(String gid) throws IOException, HttpException{
		String jsonStr = mRequest.quitGroup(gid);
		BaseGsonStatusTypeToken typeToken = new BaseGsonStatusTypeToken(this);
		return parseJson(jsonStr, typeToken.getType());
	}

	/**
	 * The reply is read as group detail, including its users.
	 */
	public BaseGsonBean<ChatGroupDetailInfo> getChatGroupUserList(String gid) throws IOException, HttpException{
		String jsonStr = mRequest.getGroupUsers(gid);
		ChatGroupDetailTypeToken typeToken = new ChatGroupDetailTypeToken(this);
		return parseJson(jsonStr, typeToken.getType());
	}

	/**
	 * Takes no arguments and reads the reply as a list of ranking entries.
	 */
	public BaseGsonBean<ArrayList<ScoreRankBean>> getScoreRanking() throws IOException, HttpException{
		String jsonStr = mRequest.getRankList();
		ScoreRankListTypeToken typeToken = new ScoreRankListTypeToken(this);
		return parseJson(jsonStr, typeToken.getType());
	}

	/**
	 * The reply is read as a list of gift entries.
	 */
	public BaseGsonBean<ArrayList<GiftBean>> getGiftShop() throws IOException, HttpException{
		String jsonStr = mRequest.getGoodList();
		GiftListTypeToken typeToken = new GiftListTypeToken(this);
		return parseJson(jsonStr, typeToken.getType());
	}
	
	/**
	 * The reply is read as a single group record.
	 */
	public BaseGsonBean<GroupInfo> getGroupInfo(String groupId) throws IOException, HttpException{
		String jsonStr = mRequest.getGroupInfo(groupId);
		GroupInfoTypeToken typeToken = new GroupInfoTypeToken(this);
		return parseJson(jsonStr, typeToken.getType());
	}

	/**
	 * id and num are forwarded as given, and the reply is read as a purchase result.
	 */
	public BaseGsonBean<BuyGiftResultBean> payScore(String id, String num) throws IOException, HttpException{
		String jsonStr = mRequest.exchangeGoodPoints(id, num);
		BuyGiftResultTypeToken typeToken = new BuyGiftResultTypeToken(this);
		return parseJson(jsonStr, typeToken.getType());
	}


	/**
	 * userIds is passed as a single string, exactly as the caller built it.
	 */
	public BaseGsonBean invitationFriendGoChatGroup(String groupId,String userIds) throws IOException, HttpException{
		String jsonStr = mRequest.inviteToGroup(groupId,userIds);
		BaseGsonMessageTypeToken typeToken = new BaseGsonMessageTypeToken(this);
		return parseJson(jsonStr, typeToken.getType());
	}


	/**
	 * The reply is read as a single recommended-group bean, not as a list.
	 */
	public BaseGsonBean<RecommedGroupBean> getRecommendGroup(String cityCode) throws IOException, HttpException{
		String jsonStr = mRequest.getRecommendedGroups(cityCode);
		RecommendGroupListTypeToken typeToken = new RecommendGroupListTypeToken(this);
		return parseJson(jsonStr, typeToken.getType());
	}

	/**
	 * gid is forwarded as one string to the batch-join request.
	 */
	public BaseGsonBean joinRecommendGroup(String gid) throws IOException, HttpException{
		String jsonStr = mRequest.joinGroupsBatch(gid);
		BaseGsonResultTypeToken typeToken = new BaseGsonResultTypeToken(this);
		return parseJson(jsonStr, typeToken.getType());
	}


	/**
	 * Parsed with an acknowledgement token; the return type is the raw bean.
	 */
	public BaseGsonBean updateCity(String city) throws IOException, HttpException{
		String jsonStr = mRequest.updateCity(city);
		BaseGsonAckTypeToken typeToken = new BaseGsonAckTypeToken(this);
		return parseJson(jsonStr, typeToken.getType());
	}


	/**
	 * The reply is read as a per-city count bean.
	 */
	public BaseGsonBean<CityApprCountBean> cityApprCount(String city) throws IOException, HttpException{
		String jsonStr = mRequest.getApserCount(city);
		CityApprCountTypeToken typeToken = new CityApprCountTypeToken(this);
		return parseJson(jsonStr, typeToken.getType());
	}


	/**
	 * Parsed with a void-payload token; only the common bean fields matter to the caller.
	 */
	public BaseGsonBean deleteFriend(String uid) throws IOException, HttpException{
		String jsonStr = mRequest.deleteFriend(uid);
		BaseGsonVoidTypeToken typeToken = new BaseGsonVoidTypeToken(this);
		return parseJson(jsonStr, typeToken.getType());

	}

	/**
	 * vin卡查询车
	 */
	public BaseGsonBean<ArrayList<VinCarInfo>> getVinCar(String vin) throws IOException , HttpException{
		// The reply is read as a list, so one vin can return several candidate models.
		String jsonStr = mRequest.decodeVin(vin);
		VinCarInfoListTypeToken typeToken = new VinCarInfoListTypeToken(this);
		return parseJson(jsonStr, typeToken.getType());
	}

	public BaseGsonBean vin2Car(String vin,String carModel) throws IOException,HttpException{
		// Both the vin and the chosen model are sent, and only the common bean fields are read
		// from the reply.
		String jsonStr  = mRequest.clickVin(vin, carModel);
		BaseGsonEmptyTypeToken typeToken = new BaseGsonEmptyTypeToken(this);
		return parseJson(jsonStr, typeToken.getType());

	}


}
