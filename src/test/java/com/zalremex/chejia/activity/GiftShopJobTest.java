/*
 * Earns score by registering three friends with the user's invite code, then logs in again so the
 * session holds the new score, and works through the gift shop. Every listed gift the score covers
 * is clicked, the pay screen is built from the next intent the shop started, and affordable ends
 * as the last covered gift. Paying finishes the pay screen and lowers the session's score by that
 * gift's cost. For a gift costing more, the pay button leads to the score help screen. The ranking
 * must list four rows.
 */
package com.zalremex.chejia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.zalremex.chechong.R;
import com.zalremex.chejia.TestPhone;
import com.zalremex.chejia.bean.GiftBean;
import com.zalremex.chejia.bean.UserInfo;
import com.zalremex.chejia.net.NetLib;
import com.zalremex.chejia.net.codec.HashUtil;
import com.zalremex.chejia.util.SessionManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * With the score from three invited friends, the user exchanges a gift he can afford (his score drops by its
 * cost), is sent to "how to get score" for one he cannot, and sees everyone on the score ranking.
 */
@RunWith(RobolectricTestRunner.class)
public class GiftShopJobTest {

	@After
	public void stop() {
		TestPhone.stopServers();
	}

	@Test
	public void exchangeScoreForAGiftAndSeeTheRanking() throws Exception {
		TestPhone.startServers();
		UserInfo me = TestPhone.registerAndLogIn("13800000035", "secret35");
		NetLib net = NetLib.getInstance();
		for (String friend : new String[] {"13800000351", "13800000352", "13800000353"}) {
			assertTrue(net.getVerifyCode(friend, "1").isSuccess());
			// Each friend requests a code and registers with it and the user's invite code.
			assertTrue(net.register(friend, HashUtil.encrypt("pw"), TestPhone.api.smsCode(friend), "0", me.inv_code).isSuccess());
		}
		// Logging in again fetches the score the invitations earned, since the earlier session was
		// saved before them.
		SessionManager.saveUserInfo(net.login("13800000035", HashUtil.hash("secret35")).data);
		final int score = Integer.parseInt(SessionManager.getUserInfo().integral);

		final GiftShopActivity shop = Robolectric.buildActivity(GiftShopActivity.class).setup().get();
		final ListView gifts = shop.findViewById(R.id.gift_shop_list);
		// Gifts load asynchronously, and exactly three are expected.
		TestPhone.waitFor("gifts listed", () -> gifts.getAdapter().getCount() == 3);
		GiftBean affordable = null;
		GiftBean tooDear = null;
		for (int i = 0; i < gifts.getAdapter().getCount(); i++) {
			GiftBean gift = (GiftBean) gifts.getAdapter().getItem(i);
			// A gift costing exactly the score counts as affordable.
			if (gift.integral <= score) {
				affordable = gift;
				gifts.performItemClick(null, i, i);
			} else {
				tooDear = gift;
			}
		}
		final BuyGiftActivity pay = Robolectric.buildActivity(BuyGiftActivity.class, shadowOf(shop).getNextStartedActivity())
				.setup().get();
		assertEquals("支付确认", ((TextView) pay.findViewById(R.id.title)).getText().toString());
		pay.findViewById(R.id.pay).performClick();
		TestPhone.waitFor("paid", pay::isFinishing);
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		// The session keeps the score as a string, so the expected value is formatted the same
		// way; for example, a score of 30 and a cost of 10 must leave "20".
		assertEquals(String.valueOf(score - affordable.integral), SessionManager.getUserInfo().integral);

		BuyGiftActivity short_ = Robolectric.buildActivity(BuyGiftActivity.class,
				BuyGiftActivity.createIntent(shop, tooDear.value, tooDear.integral)).setup().get();
		assertEquals("元宝不足", ((TextView) short_.findViewById(R.id.title)).getText().toString());
		short_.findViewById(R.id.pay).performClick();
		assertEquals(HowGetScore.class.getName(), shadowOf(short_).getNextStartedActivity().getComponent().getClassName());

		shop.findViewById(R.id.gift_shop_go_rank).performClick();
		Intent rank = shadowOf(shop).getNextStartedActivity();
		ScoreRankListActivity ranking = Robolectric.buildActivity(ScoreRankListActivity.class, rank).setup().get();
		final ListView rows = ranking.findViewById(R.id.score_ranking_list);
		// Four rows match the user and the three friends registered here, and the adapter may be
		// absent until the ranking loads.
		TestPhone.waitFor("ranking listed", () -> rows.getAdapter() != null && rows.getAdapter().getCount() == 4);
	}
}
