/*
 * Stand-in for the parts of the phone and the platform that Device's steps reach besides the screen: the
 * permissions granted at install, the address book and the media store (ContactsProvider, MediaProvider), the
 * camera and the package installer, the status bar's notifications and the home key; and the platform's acts on
 * the server stand-ins (accepting an appraiser application, a session running out, a login from another phone,
 * invitation codes).
 */
package com.zalremex.device;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.MediaStore;

import com.zalremex.server.ApiServer;
import com.zalremex.server.ChatServer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.robolectric.Shadows.shadowOf;

class Platform {
    private final Application app;
    private final ApiServer api;
    private final ChatServer chat;
    private final ContactsProvider contacts;
    private final MediaProvider media;
    private int shots;
    private ActivityController<? extends Activity> background;

    /** The phone as the app finds it installed: the manifest's permissions granted, address book and album empty. */
    Platform(Application app, ApiServer api, ChatServer chat) throws PackageManager.NameNotFoundException {
        this.app = app;
        this.api = api;
        this.chat = chat;
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        contacts = Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        media = Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        // An intent that no activity on the phone takes throws ActivityNotFoundException to the app, as Android
        // does; the phone's camera, dialer (tel: numbers) and package installer take theirs (answers()).
        shadowOf(app).checkActivities(true);
        phoneApp("camera", new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE));
        IntentFilter dial = new IntentFilter(Intent.ACTION_DIAL);
        dial.addDataScheme("tel");
        phoneApp("dialer", dial);
        phoneApp("packageinstaller", IntentFilter.create(Intent.ACTION_VIEW, "application/vnd.android.package-archive"));
    }

    private void phoneApp(String name, IntentFilter filter) throws PackageManager.NameNotFoundException {
        ComponentName activity = new ComponentName("com.android." + name, "com.android." + name + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(activity);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(activity, filter);
    }

    /** contact NAME PHONE (the name without spaces, the number as written) */
    void contact(String args) {
        int space = args.indexOf(' ');
        contacts.add(args.substring(0, space).trim(), args.substring(space + 1));
    }

    /** photo NAME: a picture in the album's camera folder. */
    void photo(String name) throws Exception {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        dir.mkdirs();
        File file = new File(dir, name + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            picture(name, out);
        }
        media.scan(file);
    }

    /** A solid-colour picture (the colour from the label), the label in its middle. */
    private static void picture(String label, OutputStream out) {
        Bitmap bitmap = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        float[] hsv = { Math.floorMod(label.hashCode() * 47, 360), 0.5f, 0.85f };
        canvas.drawColor(Color.HSVToColor(hsv));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(64);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(label, 320, 260, paint);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
    }

    /**
     * The phone's own apps, for the intents of theirs that the app starts: the package installer shows the package
     * it was given; the dialer shows the number it was handed; the camera (ACTION_IMAGE_CAPTURE) takes a picture, writes it to EXTRA_OUTPUT and answers
     * RESULT_OK. False for any other intent.
     */
    boolean answers(Intent intent, Activity caller) {
        if (Intent.ACTION_VIEW.equals(intent.getAction()) && "application/vnd.android.package-archive".equals(intent.getType())) {
            File apk = new File(intent.getData().getPath());
            System.out.println(">> package installer: install " + apk.getName() + " (" + apk.length() + " bytes)? "
                    + (apk.isFile() ? "" : "(no such file)"));
            return true;
        }
        if (Intent.ACTION_DIAL.equals(intent.getAction()) && "tel".equals(intent.getScheme())) {
            System.out.println(">> dialer: " + intent.getData().getSchemeSpecificPart());
            return true;
        }
        if (!MediaStore.ACTION_IMAGE_CAPTURE.equals(intent.getAction())) return false;
        Uri output = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        String label = "camera " + ++shots;
        System.out.println(">> camera: picture '" + label + "' to " + output);
        if (output != null) {
            try (OutputStream out = "file".equals(output.getScheme()) ? new FileOutputStream(output.getPath())
                    : app.getContentResolver().openOutputStream(output)) {
                picture(label, out);
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
            if ("content".equals(output.getScheme())) MediaStore.scanFile(app.getContentResolver(), path(output));
        }
        shadowOf(caller).receiveResult(intent, Activity.RESULT_OK, output == null ? null : new Intent());
        return true;
    }

    private File path(Uri image) {
        try (android.database.Cursor c = app.getContentResolver().query(image, new String[] { "_data" }, null, null, null)) {
            c.moveToFirst();
            return new File(c.getString(0));
        }
    }

    /** home: the app goes to the background, its top activity paused and stopped. */
    void home(ActivityController<? extends Activity> top) {
        top.pause().stop();
        background = top;
        System.out.println(">> home screen: " + top.get().getClass().getSimpleName() + " stopped");
    }

    /** notification N: the user taps the Nth notification (from 1): it goes (when auto-cancel) and its intent is sent. */
    void notification(int n) throws Exception {
        List<Notification> shown = shadowOf(manager()).getAllNotifications();
        if (n < 1 || n > shown.size()) throw new IllegalStateException("no notification " + n + " of " + shown.size());
        Notification tapped = shown.get(n - 1);
        for (int id = 0; id < 1000 && (tapped.flags & Notification.FLAG_AUTO_CANCEL) != 0; id++) {
            if (shadowOf(manager()).getNotification(id) == tapped) manager().cancel(id);
        }
        if (background != null) {
            // the app's task comes to the front again
            background.restart().start().resume();
            background = null;
        }
        tapped.contentIntent.send();
    }

    private NotificationManager manager() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** The status bar: each posted notification's title and text. */
    String statusBar() {
        StringBuilder sb = new StringBuilder();
        List<Notification> shown = shadowOf(manager()).getAllNotifications();
        for (int i = 0; i < shown.size(); i++) {
            sb.append("notification ").append(i + 1).append(": \"")
                    .append(shown.get(i).extras.getCharSequence(Notification.EXTRA_TITLE)).append("\" \"")
                    .append(shown.get(i).extras.getCharSequence(Notification.EXTRA_TEXT)).append("\"\n");
        }
        return sb.toString();
    }

    /** certify PHONE: the platform accepts the user's appraiser application and tells the user in a system message. */
    void certify(String phone) {
        int uid = need(api.certify(phone), phone);
        chat.certify(uid);
        chat.notice(uid, "您的鉴定师认证已通过审核");
    }

    /** expire PHONE */
    void expire(String phone) {
        need(api.expire(phone), phone);
    }

    /** kick PHONE: the user logs in on another phone. */
    void kick(String phone) {
        chat.kick(need(api.userId(phone), phone));
    }

    private static int need(Integer uid, String phone) {
        if (uid == null) throw new IllegalStateException("no user with phone " + phone);
        return uid;
    }

    /** {invite:PHONE} in typed text: that user's invitation code, as the user would pass it on. */
    String invites(String text) {
        return fill(text, "invite", phone -> api.inviteCode(phone));
    }

    /** TEXT with each {KEY:PHONE} in it replaced by what value gives for that phone. */
    static String fill(String text, String key, java.util.function.Function<String, Object> value) {
        Matcher m = Pattern.compile("\\{" + key + ":(\\d+)\\}").matcher(text);
        StringBuffer out = new StringBuffer();
        while (m.find()) m.appendReplacement(out, String.valueOf(value.apply(m.group(1))));
        return m.appendTail(out).toString();
    }
}
