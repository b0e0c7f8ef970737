package com.zalremex.chejia;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.zalremex.chejia.bean.BaseGsonBean;
import com.zalremex.chejia.bean.UserInfo;
import com.zalremex.chejia.net.ApiService;
import com.zalremex.chejia.net.NetLib;
import com.zalremex.chejia.net.codec.HashUtil;
import com.zalremex.chejia.im.service.MessageService;
import com.zalremex.chejia.util.SessionManager;
import com.zalremex.server.ApiServer;
import com.zalremex.server.ChatServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/**
 * What the job tests share: the API and chat stand-ins on free loopback ports with the app pointed at them by its
 * settings (as the device stand-in does), a registered and logged-in user, and waiting while the app's own
 * threads work. Each test class runs in a fresh JVM (see the pom), as the app runs in a fresh process.
 */
public final class TestPhone {
	public static ApiServer api;
	public static ChatServer chat;

	private TestPhone() {
	}

	/** Starts both stand-ins and points the app at them; call before the first request. */
	public static void startServers() throws Exception {
		api = ApiServer.start(0);
		chat = ChatServer.start(0);
		api.setGroupMembersListener(chat::setGroupMembers);
		api.setScoreListener(chat::resource);
		ApiService.baseUrl = api.baseUrl();
		ApiService.vinBaseUrl = api.baseUrl();
		AppConfig.socketPort = chat.port();
		RuntimeEnvironment.getApplication().getSharedPreferences("chejia_settings", Context.MODE_PRIVATE).edit()
				.putString("chatIp", "127.0.0.1").commit();
		AppConfig.chatHost = "127.0.0.1";
	}

	public static void stopServers() {
		if (api != null) api.stop();
		if (chat != null) chat.stop();
	}

	/** Registers with the SMS code and logs in, through the app's NetLib calls, and keeps the session. */
	public static UserInfo registerAndLogIn(String phone, String password) throws Exception {
		NetLib net = NetLib.getInstance();
		assertTrue(net.getVerifyCode(phone, "1").isSuccess());
		String code = api.smsCode(phone);
		assertTrue(net.verifyCode(phone, code).isSuccess());
		assertTrue(net.register(phone, HashUtil.encrypt(password), code, "0", null).isSuccess());
		BaseGsonBean<UserInfo> login = net.login(phone, HashUtil.hash(password));
		assertTrue(login.isSuccess());
		SessionManager.saveUserInfo(login.data);
		return login.data;
	}

	/** Starts the chat service as the app does after a login, and waits until the chat server has logged it in. */
	public static void logInToChat() throws Exception {
		Robolectric.buildService(MessageService.class, new Intent().putExtra("ip", 1)).create().startCommand(0, 1);
		waitFor("chat login", () -> SessionManager.getSessionKey() != 0);
	}

	/** Runs the main looper, and lets real time pass for the app's background threads, until done is true. */
	public static void waitFor(String what, Callable<Boolean> done) throws Exception {
		for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end;) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.call()) return;
			Thread.sleep(20);
		}
		fail("timed out: " + what);
	}
}
