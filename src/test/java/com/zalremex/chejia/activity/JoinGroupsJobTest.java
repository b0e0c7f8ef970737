/*
 * Checks the guide shown after registration, which offers recommended chat groups. A fresh user
 * logs in, the guide's grid loads its groups, and the test selects the last one alongside the
 * preselected first, then taps join. The main screen must start. The server's recommendations are
 * then queried again: each group that was both real and selected must no longer be recommended,
 * and exactly two such groups must exist.
 */
package com.zalremex.chejia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;

import com.zalremex.chechong.R;
import com.zalremex.chejia.TestPhone;
import com.zalremex.chejia.bean.BaseGsonBean;
import com.zalremex.chejia.bean.RecommedGroupBean;
import com.zalremex.chejia.net.NetLib;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** A newly registered user joins the recommended chat groups and reaches the main screen. */
@RunWith(RobolectricTestRunner.class)
public class JoinGroupsJobTest {

	/**
	 * Each test gets servers started before it and stopped after it, so no server outlives a test.
	 */
	@Before
	public void servers() throws Exception {
		TestPhone.startServers();
	}

	@After
	public void stop() {
		TestPhone.stopServers();
	}

	@SuppressWarnings({"rawtypes", "unchecked"})
	@Test
	public void aNewUserJoinsTheRecommendedGroupsAndReachesTheMainScreen() throws Exception {
		TestPhone.registerAndLogIn("13900000501", "secret501");
		// setup() takes the activity through create, start and resume, after which its grid fills
		// with the recommendations.
		final RegisterGuidAddGroupActivity guide = Robolectric.buildActivity(RegisterGuidAddGroupActivity.class)
				.setup().get();
		final GridView grid = (GridView) guide.findViewById(R.id.groups);
		TestPhone.waitFor("recommended groups", () -> grid.getAdapter().getCount() > 0);
		// the located city's group comes first and starts selected; pick the last one too
		assertTrue(guide.groups.get(0).gname, guide.groups.get(0).gname.startsWith("北京"));
		// Goes through the grid's item-click path to select the last group; together with the
		// preselected first this makes two.
		grid.performItemClick(null, grid.getAdapter().getCount() - 1, 0);

		guide.findViewById(R.id.join).performClick();
		final Intent[] next = new Intent[1];
		// The intent is captured in a one-element array because a lambda cannot assign a local
		// variable.
		TestPhone.waitFor("main screen", () -> (next[0] = shadowOf(guide).getNextStartedActivity()) != null);
		assertEquals(MainTabActivity.class.getName(), next[0].getComponent().getClassName());
		// joined groups are no longer recommended
		Set<String> left = new HashSet<String>();
		// The raw data list is cast unchecked to RecommedGroupBean below, which is why the method
		// suppresses rawtypes and unchecked warnings.
		BaseGsonBean recommended = NetLib.getInstance().getRecommendGroup("");
		for (RecommedGroupBean group : (List<RecommedGroupBean>) recommended.data) {
			left.add(group.id);
		}
		int joined = 0;
		for (RecommedGroupBean group : guide.groups) {
			// Entries without isRealGroup are skipped, so only real selected groups are counted
			// and checked against the server.
			if (group.isRealGroup && group.isSelected) {
				joined++;
				assertFalse(group.gname, left.contains(group.id));
			}
		}
		// Two: the preselected first group plus the last one selected above.
		assertEquals(2, joined);
	}
}
