/*
 * Serves two phone contacts from an in-test ContentProvider registered under the contacts
 * authority. It registers the account whose number matches 王师傅, then logs in as 13800000001. The
 * invite screen lists both contacts: 李四 offered an SMS invite and 王师傅 a friend request. Tapping
 * each row moves them to invited and waiting-for-verification. The server's phone-friend list must
 * then hold both, with is_friend 5 for the contact without an account and 2 for the one with an
 * account.
 */
package com.zalremex.chejia.activity;

import static org.junit.Assert.assertEquals;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zalremex.chechong.R;
import com.zalremex.chejia.TestPhone;
import com.zalremex.chejia.bean.PhoneInfoBean;
import com.zalremex.chejia.net.NetLib;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/**
 * The invite screen uploads my phone contacts, shows which of them use the app, and I invite
 * one who doesn't by SMS and ask one who does to be my friend.
 */
@RunWith(RobolectricTestRunner.class)
public class InviteContactsJobTest {

	/** The phone's contacts: 李四 does not use the app, 王师傅 does. */
	public static class Contacts extends ContentProvider {
		/**
		 * Only the raw-contacts URI is special; every other URI returns the two contacts. Values
		 * are matched to the requested columns by position only, so the screen's projection order
		 * decides which column gets which value. copyOf pads a longer projection with nulls and
		 * drops values past a shorter one.
		 */
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			if (uri.equals(ContactsContract.RawContacts.CONTENT_URI)) {
				MatrixCursor cursor = new MatrixCursor(new String[] { "_id" });
				cursor.addRow(new Object[] { 2 });
				return cursor;
			}
			MatrixCursor cursor = new MatrixCursor(projection);
			// 李四's number carries a country code, spaces and dashes; 王师傅's is written plain.
			Object[][] rows = { { "李四", "li si", 1, "+86 139-0000-0003", "L" }, { "王师傅", "wang shi fu", 2, "13800000002", "W" } };
			for (Object[] row : rows) {
				cursor.addRow(java.util.Arrays.copyOf(row, projection.length));
			}
			return cursor;
		}

		/**
		 * Returning true reports the provider as loaded.
		 */
		public boolean onCreate() {
			return true;
		}

		public String getType(Uri uri) {
			return null;
		}

		/**
		 * Writes are ignored: insert gives no URI and delete and update touch no rows.
		 */
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@After
	public void stop() {
		TestPhone.stopServers();
	}

	@Test
	public void contactsShowTheirStateAndCanBeInvitedOrAdded() throws Exception {
		TestPhone.startServers();
		TestPhone.registerAndLogIn("13800000002", "secret2");
		// Registered last, so this account is the session for the rest of the test.
		TestPhone.registerAndLogIn("13800000001", "secret1");
		// Registering under ContactsContract.AUTHORITY routes the screen's contacts queries to the
		// Contacts class above.
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);

		FriendsInviteActivity invite = Robolectric.buildActivity(FriendsInviteActivity.class).setup().get();
		ListView list = (ListView) invite.findViewById(R.id.friends_list);
		// The list fills asynchronously, after the contacts have been read and checked against the
		// server.
		TestPhone.waitFor("contacts listed", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		assertEquals("李四", text(list, 0, R.id.friends_invite_item_name));
		assertEquals("邀请", text(list, 0, R.id.friends_invite_item_state));
		assertEquals("添加好友", text(list, 1, R.id.friends_invite_item_state));

		// Row 0 sends an SMS invite, and row 1 sends a friend request.
		row(list, 0).performClick();
		row(list, 1).performClick();
		TestPhone.waitFor("invited and asked", () -> "等待验证".equals(text(list, 1, R.id.friends_invite_item_state)));
		TestPhone.waitFor("shown as invited", () -> "已邀请".equals(text(list, 0, R.id.friends_invite_item_state)));
		// Polls the server until both contacts are recorded.
		TestPhone.waitFor("invited", () -> NetLib.getInstance().getPhoneFriendsList().data.size() == 2);
		ArrayList<PhoneInfoBean> states = NetLib.getInstance().getPhoneFriendsList().data;
		for (PhoneInfoBean contact : states) {
			// A contact without an account has no id and must show 5, and a contact with an
			// account must show 2.
			assertEquals(contact.id == null ? 5 : 2, contact.is_friend);
		}
	}

	private static View row(ListView list, int position) {
		// A null convertView makes a fresh row each call, so text() always reads the current
		// state.
		return list.getAdapter().getView(position, null, list);
	}

	private static String text(ListView list, int position, int id) {
		return ((TextView) row(list, position).findViewById(id)).getText().toString();
	}
}
