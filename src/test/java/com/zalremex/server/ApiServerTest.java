/*
 * Before each test, starts an ApiServer, points ApiService.baseUrl at it and gives the NetLib
 * singleton a fresh ApiService. Each test then drives whole user flows through NetLib:
 * registration and login, posting a car with a photo, searching the market, friend requests,
 * joining groups and appraisal. SessionManager holds the logged-in user, so every test logs out at
 * its start and end, and a flow switches users by logging in again. The server also exposes what a
 * client cannot see, such as the SMS code it issued and the group membership changes it reports
 * through a listener.
 */
package com.zalremex.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalremex.chejia.bean.BaseGsonBean;
import com.zalremex.chejia.bean.BaseList;
import com.zalremex.chejia.bean.CarSourceBean;
import com.zalremex.chejia.bean.FriendInfo;
import com.zalremex.chejia.bean.RateResult;
import com.zalremex.chejia.bean.RecommedGroupBean;
import com.zalremex.chejia.bean.UploadImage;
import com.zalremex.chejia.bean.UserInfo;
import com.zalremex.chejia.net.ApiService;
import com.zalremex.chejia.net.NetClient;
import com.zalremex.chejia.net.NetLib;
import com.zalremex.chejia.net.codec.HashUtil;
import com.zalremex.chejia.util.SessionManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's NetLib calls against the API stand-in, pointed at it by ApiService.baseUrl. */
@RunWith(RobolectricTestRunner.class)
public class ApiServerTest {

    /**
     * A new server is made for each test and stopped in stopServer, so tests share no accounts or
     * posts.
     */
    private ApiServer server;
    private NetLib net;

    @Before
    public void startServer() throws Exception {
        // 0 is passed as the port, and baseUrl then gives the address the requests must go to.
        server = ApiServer.start(0);
        ApiService.baseUrl = server.baseUrl();
        net = NetLib.getInstance();
        // Replaced after baseUrl changes, so NetLib's requests reach this server.
        net.mRequest = new ApiService();
        // Clears any user left in the session by an earlier test.
        SessionManager.logout();
    }

    @After
    public void stopServer() {
        SessionManager.logout();
        server.stop();
    }

    /** Registers with the SMS code, as RegisterActivity and SetPasswordActivity do, then logs in as LoginActivity does. */
    private UserInfo registerAndLogIn(String phone, String password) throws Exception {
        // Logging out first makes the code and register calls run without a session, as on a fresh
        // install.
        SessionManager.logout();
        assertTrue(net.getVerifyCode(phone, "1").isSuccess());
        // Reads the code the server issued for this phone instead of receiving an SMS.
        String code = server.smsCode(phone);
        assertTrue(net.verifyCode(phone, code).isSuccess());
        // Registration sends HashUtil.encrypt of the password and login sends HashUtil.hash.
        // CodecTest checks that the two give the same digest, so the stored value and the value
        // sent at login match.
        assertTrue(net.register(phone, HashUtil.encrypt(password), code, "0", null).isSuccess());
        BaseGsonBean<UserInfo> login = net.login(phone, HashUtil.hash(password));
        assertTrue(login.isSuccess());
        // Later NetLib calls in the test run as whichever user was saved here last.
        SessionManager.saveUserInfo(login.data);
        return login.data;
    }

    @Test
    public void aPostedCarSourceWithPhotoIsFoundByAnotherUserInTheMarket() throws Exception {
        registerAndLogIn("13800000001", "secret1");
        File photo = File.createTempFile("car", ".jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("id", "-168"));
        // chatSendImg returns raw JSON text, so it is parsed here with a TypeToken to keep the
        // generic BaseGsonBean<UploadImage> type.
        String uploaded = net.chatSendImg(photo.getPath(), params, null, "chemi_img.jpg", "userfile");
        UploadImage image = new Gson().<BaseGsonBean<UploadImage>>fromJson(uploaded,
                new TypeToken<BaseGsonBean<UploadImage>>() {}.getType()).data;
        // The post refers to the uploaded photo by its share_id.
        assertTrue(net.releaseCarNews("朗逸 2015款 一手车", image.share_id, "北京", "13800000001", "1", "1").isSuccess());

        // A second user now searches, so the car must be visible to users other than its poster.
        registerAndLogIn("13800000002", "secret2");
        BaseGsonBean<BaseList<CarSourceBean>> market = net.getCarSource("1", "0", "1");
        assertEquals(1, market.data.list.size());
        CarSourceBean car = market.data.list.get(0);
        assertEquals("朗逸 2015款 一手车", car.des);
        // The image URL served for the car returns the same 3 bytes that were uploaded.
        try (InputStream in = new URL(car.car_imgs.get(0)).openStream()) {
            assertEquals(3, in.readAllBytes().length);
        }
        // The extra fourth argument filters by text: a word taken from the description finds the
        // car, and another word finds nothing.
        assertEquals(1, net.getCarSource("1", "0", "1", "朗逸").data.list.size());
        assertTrue(net.getCarSource("1", "0", "1", "奔驰").data.list.isEmpty());
        // With "0" as the first argument instead of "1", the same market returns nothing.
        assertTrue(net.getCarSource("0", "0", "1").data.list.isEmpty());
    }

    @Test
    public void aWrongPasswordIsRefusedWithTheServersMessage() throws Exception {
        registerAndLogIn("13800000003", "secret3");
        SessionManager.logout();
        // The correct phone is sent with the digest of a different password.
        BaseGsonBean<UserInfo> login = net.login("13800000003", HashUtil.hash("secret4"));
        assertFalse(login.isSuccess());
        assertEquals("密码错误", login.head.msg);
    }

    @Test
    public void aTokenEndedByLogOutGivesTokenExpired() throws Exception {
        registerAndLogIn("13800000004", "secret5");
        // The server ends the token while the session still holds it, so the next call gets
        // CODE_TOKEN_EXPIRED in its status.
        assertTrue(net.loginOut().isSuccess());
        assertEquals(BaseGsonBean.CODE_TOKEN_EXPIRED, net.getMyInfo().head.status);
    }

    @Test
    public void aFriendRequestAcceptedMakesBothFriends() throws Exception {
        UserInfo first = registerAndLogIn("13800000005", "secret6");
        UserInfo second = registerAndLogIn("13800000006", "secret7");
        // The second user, logged in last, sends the request to the first.
        assertTrue(net.addFriend(first.id).isSuccess());

        // Switches back to the first user through logIn, which skips registration, to see and
        // accept the pending request.
        logIn("13800000005", "secret6");
        assertEquals(second.id, net.getAcceptFriends().data.get(0).id);
        assertTrue(net.acceptFriend(second.id).isSuccess());
        // Copied from the page's list before the size is counted.
        ArrayList<FriendInfo> friends = new ArrayList<FriendInfo>(net.getFriends("0").data.list);
        assertEquals(1, friends.size());
        assertEquals(second.id, friends.get(0).friend_id);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void joiningTheRecommendedGroupsTellsTheChatServerTheMembers() throws Exception {
        // Filled by the server's listener, with one entry per group id holding that group's member
        // ids.
        final Map<Integer, List<Integer>> members = new HashMap<Integer, List<Integer>>();
        server.setGroupMembersListener(new ApiServer.GroupMembersListener() {
            @Override
            public void groupMembersChanged(int gid, List<Integer> uids) {
                members.put(gid, uids);
            }
        });
        UserInfo user = registerAndLogIn("13800000008", "secret9");
        // data is cast through Object to a list of RecommedGroupBean, which is why unchecked
        // warnings are suppressed.
        List<RecommedGroupBean> groups = (List<RecommedGroupBean>) (Object) net.getRecommendGroup("1").data;
        StringBuilder ids = new StringBuilder();
        for (RecommedGroupBean group : groups) {
            // The group ids are joined with commas into one string for joinRecommendGroup.
            ids.append(ids.length() > 0 ? "," : "").append(group.id);
        }
        assertTrue(net.joinRecommendGroup(ids.toString()).isSuccess());
        assertEquals(groups.size(), members.size());
        // The user's string id, read as an Integer, is the first member reported for the first
        // group.
        assertEquals(Integer.valueOf(user.id), members.get(Integer.valueOf(groups.get(0).id)).get(0));
        // Once joined, the groups are no longer recommended, so the same query returns an empty
        // list.
        assertTrue(((List<?>) (Object) net.getRecommendGroup("1").data).isEmpty());
    }

    /**
     * Logs into an existing account and saves it as the session user; whether the login succeeded
     * is not checked here.
     */
    private void logIn(String phone, String password) throws Exception {
        SessionManager.logout();
        BaseGsonBean<UserInfo> login = net.login(phone, HashUtil.hash(password));
        SessionManager.saveUserInfo(login.data);
    }

    @Test
    public void aModelOfTheShippedLibraryIsPricedAndTheDamagedCarIsWorthLess() throws Exception {
        // The path is relative, so the file is found only from the module directory; when it is
        // absent, assumeTrue skips the test rather than failing it.
        File library = new File("src/main/assets/series.db");
        assumeTrue(library.isFile());
        String modelId;
        float newPrice;
        SQLiteDatabase db = SQLiteDatabase.openDatabase(library.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        // Takes any model with a positive price; that price is the new-car price the estimate must
        // stay below.
        try (Cursor cursor = db.rawQuery("SELECT id, price FROM car_model WHERE price > 0 LIMIT 1", null)) {
            assertTrue(cursor.moveToFirst());
            modelId = cursor.getString(0);
            newPrice = cursor.getFloat(1);
        } finally {
            db.close();
        }
        registerAndLogIn("13800000007", "secret8");
        // A registration date two years before the current year, month 6, written as "year/6".
        String registered = (Calendar.getInstance().get(Calendar.YEAR) - 2) + "/6";
        // The second argument is "8" here and "2" below; the test expects the smaller value to
        // give the higher price.
        RateResult rate = net.getRatePrice(modelId, "8", "1", registered).data;
        assertTrue(rate.least_price < rate.price && rate.price < rate.max_price && rate.price < newPrice);
        RateResult lowMileage = net.getRatePrice(modelId, "2", "1", registered).data;
        assertTrue(lowMileage.price > rate.price);

        // Passes "1,2,3" as three damaged parts for the detailed appraisal and follows the page
        // URL that comes back.
        String detailUrl = net.detailRate(rate.id, "", "", "", "1,2,3").data.url;
        String page;
        try (InputStream in = new URL(detailUrl).openStream()) {
            page = new String(in.readAllBytes(), "UTF-8");
        }
        // Going through Float.toString yields the double the float prints as, so 12.3f becomes
        // 12.3 rather than 12.300000190734863.
        double price = Double.parseDouble(Float.toString(rate.price));
        // Three damages each take DAMAGE_STEP off the price. The result is rounded to two decimals
        // by multiplying by 100, rounding and dividing by 100.0; for example, 12.3 with three
        // steps of 0.05 gives 10.46.
        assertTrue(page, page.contains("精准估价：" + Math.round(price * (1 - 3 * RateApi.DAMAGE_STEP) * 100) / 100.0 + "万"));
        // The two getRatePrice calls made in this test give two history entries.
        assertEquals(2, net.getRateHistory("0", "0").data.list.size());
    }
}
