/*
 * Runs NetLib requests against an in-process JDK HttpServer on a free loopback port and checks
 * what arrived. The handler records the path and raw query of the latest request and answers with
 * a head/data envelope, choosing a friend list body for paths ending in /friendslist and a paged
 * list otherwise. Each test then parses the recorded query into sorted parameters and asserts on
 * them, including recomputing the k signature for the friend sync.
 */
package com.zalremex.chejia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.zalremex.chejia.bean.BaseGsonBean;
import com.zalremex.chejia.bean.BaseList;
import com.zalremex.chejia.bean.UserInfo;
import com.zalremex.chejia.net.ApiService;
import com.zalremex.chejia.net.NetLib;
import com.zalremex.chejia.service.SycFriendListService;
import com.zalremex.chejia.util.AppPreferences;
import com.zalremex.chejia.util.FriendCache;
import com.zalremex.chejia.util.SessionManager;

import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Requests built by NetLib go through ApiService and NetClient to a listener on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class NetRequestTest {

	private HttpServer server;
	/**
	 * Written on the server's handler thread and read on the test thread, hence volatile; only the
	 * latest request is kept.
	 */
	private volatile String path;
	private volatile String query;

	@Before
	public void startListener() throws Exception {
		// Port 0 lets the system pick a free port; a backlog of 0 uses the system default.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws java.io.IOException {
				path = exchange.getRequestURI().getPath();
				query = exchange.getRequestURI().getRawQuery();
				String data = path.endsWith("/friendslist")
						? "{\"last_time\":\"1700\",\"list\":[{\"friend_id\":\"9\",\"name\":\"Li\"}]}"
						: "{\"list\":[{\"id\":\"c1\",\"uid\":\"9\"}],\"has_more\":0,\"last_id\":7}";
				byte[] body = ("{\"head\":{\"status\":1,\"msg\":\"ok\"},\"data\":" + data + "}").getBytes("UTF-8");
				exchange.sendResponseHeaders(200, body.length);
				OutputStream out = exchange.getResponseBody();
				out.write(body);
				out.close();
			}
		});
		server.start();
		// Both the base URL and the fresh ApiService are in place before any request in a test is
		// made.
		ApiService.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
		NetLib.getInstance().mRequest = new ApiService();
	}

	@After
	public void stopListener() {
		server.stop(0);
	}

	private Map<String, String> params() throws Exception {
		// A TreeMap keeps keys sorted, which the signature check depends on; each pair is split at
		// its first '=' and only the value is URL-decoded.
		Map<String, String> params = new TreeMap<String, String>();
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		return params;
	}

	/**
	 * The friend sync: a pending refresh asks for the whole list ("0") in a signed request with
	 * the session token; the reply is stored and the service stops itself.
	 */
	@Test
	public void friendSyncSendsSignedRequestStoresFriendsAndStops() throws Exception {
		UserInfo user = new UserInfo();
		user.id = "42";
		user.token = "tok-42";
		SessionManager.saveUserInfo(user);
		// A stored time of 1500 plus the refresh flag make the service ask for the whole list, so
		// time is expected as 0 rather than 1500.
		AppPreferences.existingInstance().setLastUpdateFriendInfo("1500");
		AppPreferences.existingInstance().setIsFriendRefresh(true);

		SycFriendListService service = Robolectric.buildService(SycFriendListService.class).create().startCommand(0, 1).get();
		// Polls up to 500 times at 20 ms, about 10 seconds, idling the main looper each pass so
		// the service's callbacks run, until it stops itself.
		for (int i = 0; i < 500 && !shadowOf(service).isStoppedBySelf(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}

		assertTrue(shadowOf(service).isStoppedBySelf());
		assertEquals("/appraiser/friendslist", path);
		Map<String, String> params = params();
		assertEquals("0", params.get("time"));
		assertEquals("tok-42", params.get("token"));
		assertEquals("android", params.get("ftype"));
		assertEquals(IApplication.appVersion, params.get("ver"));
		// Rebuilds k: every value except k itself in sorted key order, then signSalt, MD5-hashed
		// and printed as 32 hex digits with leading zeros kept by %032x. If the keys were ftype,
		// time, token and ver, the source would be android, 0, tok-42 and the version joined, then
		// the salt.
		StringBuilder source = new StringBuilder();
		for (Map.Entry<String, String> e : params.entrySet()) {
			if (!e.getKey().equals("k")) {
				source.append(e.getValue());
			}
		}
		source.append(IApplication.signSalt);
		byte[] md5 = MessageDigest.getInstance("MD5").digest(source.toString().getBytes("UTF-8"));
		assertEquals(String.format("%032x", new BigInteger(1, md5)), params.get("k"));
		assertEquals("Li", FriendCache.getFriends().get(0).name);
		// The reply's last_time of 1700 replaces the stored 1500.
		assertEquals("1700", AppPreferences.existingInstance().getLastUpdateFriendInfo());
	}

	/** The market search runs getCarSource with five values through the activity's task. */
	@Test
	public void activityTaskRunsFiveValueCarSourceSearch() throws Exception {
		Probe probe = Robolectric.buildActivity(Probe.class, new Intent()).setup().get();
		// Created as an inner task of the Probe so results reach its overridden callbacks; get
		// blocks up to 10 seconds for the background request, then idling delivers the callback on
		// the main looper.
		BaseActivity.AsyncRequestTask task = probe.new AsyncRequestTask(probe, "getCarSource", false);
		task.execute("1", "bmw", "101", "0", "0");
		task.get(10, TimeUnit.SECONDS);
		shadowOf(Looper.getMainLooper()).idle();

		assertNull(probe.error);
		assertEquals("getCarSource", probe.method);
		// last_id 7 comes from the handler's non-friendslist reply.
		assertEquals(7, ((BaseList) probe.received.data).last_id);
		assertEquals("/ucenter/sourcedata", path);
		Map<String, String> params = params();
		// The first four of the five values are checked by parameter name; the fifth is not looked
		// up.
		assertEquals("1", params.get("stype"));
		assertEquals("bmw", params.get("keyword"));
		assertEquals("101", params.get("area_id"));
		assertEquals("0", params.get("last_id"));
		assertNotNull(params.get("k"));
	}

	/**
	 * BaseActivity with empty hooks that only records the last result, method name or error for
	 * the assertions.
	 */
	public static class Probe extends BaseActivity {
		BaseGsonBean received;
		String method;
		String error;

		@Override
		public void onIntentLoaded(Intent intent) {
		}

		@Override
		public void initViews() {
		}

		@Override
		public void initListeners() {
		}

		@Override
		public void loadData() {
		}

		@Override
		public void onViewClicked(int id) {
		}

		@Override
		public void onDataReceived(BaseGsonBean result, String methodName) {
			received = result;
			method = methodName;
		}

		@Override
		public void onRequestError(String methodName, String errorMessage) {
			error = errorMessage;
		}
	}
}
