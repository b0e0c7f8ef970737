/*
 * Exercises a one-to-one chat between the app user and a ChatPeer with uid equal to the user's id
 * plus 1000, both on TestPhone's chat server. It opens IMChatActivity with the extras it reads,
 * sends text the peer must receive, shows the peer's reply, then sends a picked image and a
 * recorded voice note, each uploaded and delivered as a link. It saves the image from the big
 * image screen and finally taps the car card button. Outgoing messages are read on the peer's
 * socket while its reads keep the main looper running.
 */
package com.zalremex.chejia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zalremex.chechong.R;
import com.zalremex.chejia.AppConfig;
import com.zalremex.chejia.ChatPeer;
import com.zalremex.chejia.TestPhone;
import com.zalremex.chejia.bean.ChatMessageBean;
import com.zalremex.chejia.bean.UserInfo;
import com.zalremex.message.Report;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A one-to-one chat between the app's user and a friend on another phone (ChatPeer). */
@RunWith(RobolectricTestRunner.class)
public class ChatOneToOneJobTest {
	private ChatPeer friend;
	private UserInfo me;

	@Before
	public void setUp() throws Exception {
		TestPhone.startServers();
		me = TestPhone.registerAndLogIn("13800000019", "secret19");
		TestPhone.logInToChat();
		// The peer joins only after the app's chat login has completed; adding 1000 keeps its uid
		// apart from the app user's.
		friend = new ChatPeer(Integer.parseInt(me.id) + 1000);
	}

	@After
	public void tearDown() throws Exception {
		// The peer socket closes before the servers stop.
		friend.close();
		TestPhone.stopServers();
	}

	@Test
	public void sendAndReceiveText() throws Exception {
		// as BusinessDataActivity.openChat builds it
		Intent intent = new Intent().setClassName("com.zalremex.chechong", IMChatActivity.class.getName())
				.putExtra("_ID", "" + friend.uid).putExtra("_NAME", "Friend").putExtra(AppConfig.imageSuffix, "")
				.putExtra("_PHONE", "13900000000").putExtra("_IS_APPR", false);
		IMChatActivity chat = Robolectric.buildActivity(IMChatActivity.class, intent).setup().get();
		assertEquals("Friend", ((TextView) chat.findViewById(R.id.header_title_text)).getText().toString());

		((EditText) chat.findViewById(R.id.im_edit_text)).setText("hello friend");
		chat.findViewById(R.id.im_send).performClick();
		// nextMessage idles the main looper while it waits, which lets the app's send run on this
		// same thread.
		Report got = friend.nextMessage();
		assertEquals("hello friend", got.getTitle());
		// total carries the sender's uid.
		assertEquals(Integer.parseInt(me.id), got.getTotal());
		final ListView list = (ListView) chat.findViewById(R.id.im_listview);
		// State 2 on the first row marks the outgoing message as sent; the input box is also
		// expected to be cleared.
		TestPhone.waitFor("sent", () -> ((ChatMessageBean) list.getAdapter().getItem(0)).state == 2);
		assertEquals("", ((EditText) chat.findViewById(R.id.im_edit_text)).getText().toString());

		// Priority 3 addresses a user, so the target is the app user's id; the author JSON
		// supplies the display name.
		friend.say(Integer.parseInt(me.id), "hello back", 3, "{\"name\":\"Friend\"}");
		TestPhone.waitFor("answer shown", () -> list.getAdapter().getCount() == 2);
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("hello back", ((TextView) row.findViewById(R.id.chat_text)).getText().toString());
		// flagMyMsg other than 1 marks the row as received rather than sent by this user.
		assertTrue(((ChatMessageBean) list.getAdapter().getItem(1)).flagMyMsg != 1);

		// a picked photo is shown at once, uploaded, and its link sent
		File photo = File.createTempFile("photo", ".png");
		ImageIO.write(new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB), "png", photo);
		// Calls the picker callback directly with the same path twice; the row is added
		// synchronously, so the count is 3 before idling.
		chat.pickerListener.onImageResult(photo.getPath(), photo.getPath());
		assertEquals(3, list.getAdapter().getCount());
		shadowOf(Looper.getMainLooper()).idle();
		Report image = friend.nextMessage();
		// Severity 2 marks an image; its title is the uploaded URL ending in |4|3, matching the 4
		// by 3 picture's size.
		assertEquals(2, image.getSeverity());
		assertTrue(image.getTitle(), image.getTitle().startsWith("http://127.0.0.1:") && image.getTitle().endsWith("|4|3"));
		// tapped, it opens big, and its save button copies it into the phone's pictures
		list.getAdapter().getView(2, null, list).findViewById(R.id.chat_img_layout).performClick();
		ChatBigImageActivity big = Robolectric.buildActivity(ChatBigImageActivity.class, shadowOf(chat).getNextStartedActivity()).setup().get();
		// save is called with a null view; the saved file must have the same byte length as the
		// picked one.
		big.save(null);
		File[] saved = android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_PICTURES).listFiles();
		assertEquals(1, saved.length);
		assertEquals(photo.length(), saved[0].length());
		assertTrue(org.robolectric.shadows.ShadowToast.getTextOfLatestToast().startsWith("图片已保存"));

		// a recorded voice note is uploaded and its link sent with its length
		File voice = File.createTempFile("voice", ".spx");
		java.nio.file.Files.write(voice.toPath(), new byte[] { 1, 2, 3 });
		new VoiceRecordCallback(chat).onRecorded(voice.getPath(), 3);
		shadowOf(Looper.getMainLooper()).idle();
		Report note = friend.nextMessage();
		// Severity 6 marks a voice note; the trailing |3 matches the length 3 passed to
		// onRecorded.
		assertEquals(6, note.getSeverity());
		assertTrue(note.getTitle(), note.getTitle().startsWith("http://127.0.0.1:") && note.getTitle().endsWith("|3"));

		// a car card: with no car source of one's own, the release screen opens
		chat.findViewById(R.id.im_car).performClick();
		// The release screen is expected because the user has no car source of their own; the test
		// waits until any activity has been started.
		TestPhone.waitFor("release opened", () -> shadowOf(chat).peekNextStartedActivity() != null);
		assertEquals(CarSourceReleaseActivity.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());
	}
}
