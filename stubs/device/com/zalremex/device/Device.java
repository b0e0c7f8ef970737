/*
 * Stand-in for the phone: the screen, the user's finger and the network's servers. Robolectric is the phone's
 * Android. It starts the API and chat stand-ins of stubs/server on free loopback ports, points the app at them
 * through its settings, boots the app from its manifest (IApplication, then the MAIN/LAUNCHER activity), follows
 * every activity and service the app starts, runs the user's steps from a file, and after each step prints the
 * screen and writes a PNG of it under target/screens/.
 *
 * Start:  mvn -q test -Dtest=Device [-Dsteps=FILE]
 * Steps, one a line ('#' starts a comment):
 *   tap NAME_OR_TEXT      tap the view with that id name, else the first visible view showing that text
 *   type ID TEXT          type TEXT into the view with that id name; {sms:PHONE} in TEXT stands for the newest
 *                         SMS code that the API stand-in sent to PHONE (what the phone's inbox would show)
 *   pick ID ROW           pick row ROW (from 0) of the list with that id name
 *   back                  press back
 *   wait SECONDS          let that much time pass
 */
package com.zalremex.device;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.TextView;

import com.zalremex.chejia.AppConfig;
import com.zalremex.chejia.net.ApiService;
import com.zalremex.chejia.util.AppPreferences;
import com.zalremex.server.ApiServer;
import com.zalremex.server.ChatServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

@RunWith(org.robolectric.RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Device {
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final Map<String, Service> services = new HashMap<>();
    private final List<Integer> requestCodes = new ArrayList<>();
    private int screen;
    private ApiServer api;
    private Platform platform;

    @Test
    public void run() throws Exception {
        api = ApiServer.start(0);
        ChatServer chat = ChatServer.start(0);
        api.setGroupMembersListener(chat::setGroupMembers);
        try {
            ApiService.baseUrl = api.baseUrl();
            ApiService.vinBaseUrl = api.baseUrl();
            AppConfig.socketPort = chat.port();
            AppPreferences.existingInstance().setChatIp("127.0.0.1");
            AppConfig.chatHost = "127.0.0.1";
            Application app = RuntimeEnvironment.getApplication();
            platform = new Platform(app, api, chat);
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(app.getPackageName());
            ComponentName main = app.getPackageManager().resolveActivity(launcher, 0).activityInfo.getComponentName();
            start(launcher.setComponent(main), -1);
            settle(0);
            show("start");
            String steps = System.getProperty("steps");
            List<String> lines = steps == null || steps.isEmpty() ? List.of("wait 4")
                    : Files.readAllLines(new File(steps).toPath(), StandardCharsets.UTF_8);
            for (String line : lines) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) continue;
                step(line);
                show(line);
            }
        } finally {
            api.stop();
            chat.stop();
        }
    }

    private void step(String line) throws Exception {
        String[] w = line.split("\\s+", 3);
        switch (w[0]) {
            case "tap": tap(line.substring(4).trim()); settle(1); break;
            case "type": ((TextView) need(w[1])).setText(w.length > 2 ? inbox(w[2]) : ""); settle(0); break;
            case "pick": {
                AdapterView<?> list = (AdapterView<?>) need(w[1]);
                int row = Integer.parseInt(w[2]);
                View child = list.getChildAt(row - list.getFirstVisiblePosition());
                list.performItemClick(child, row, list.getItemIdAtPosition(row));
                settle(1);
                break;
            }
            case "back": top().onBackPressed(); settle(1); break;
            case "wait": settle(Double.parseDouble(w[1])); break;
            case "contact": platform.contact(line.substring(8).trim()); break;
            case "photo": platform.photo(line.substring(6).trim()); break;
            case "home": platform.home(stack.get(stack.size() - 1)); settle(0); break;
            case "notification": platform.notification(Integer.parseInt(w[1])); settle(1); break;
            case "certify": platform.certify(w[1]); settle(1); break;
            case "expire": platform.expire(w[1]); break;
            case "kick": platform.kick(w[1]); settle(1); break;
            default: throw new IllegalArgumentException("unknown step: " + line);
        }
    }

    private String inbox(String text) {
        text = platform.invites(text);
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\{sms:(\\d+)\\}").matcher(text);
        StringBuffer out = new StringBuffer();
        while (m.find()) m.appendReplacement(out, String.valueOf(api.smsCode(m.group(1))));
        return m.appendTail(out).toString();
    }

    /** Lets the given seconds of app time pass, while the app's own threads (network, database) run for real. */
    private void settle(double seconds) throws Exception {
        long end = (long) (seconds * 1000);
        long passed = 0;
        do {
            for (int i = 0; i < 10; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                follow();
                Thread.sleep(15);
            }
            long tick = Math.min(100, end - passed);
            if (tick > 0) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(tick));
            passed += Math.max(tick, 0);
        } while (passed < end);
        follow();
    }

    /** Starts the activities and services that the app asked for, and closes the activities that finished. */
    private void follow() {
        boolean changed = true;
        while (changed) {
            changed = false;
            Application app = RuntimeEnvironment.getApplication();
            Intent service;
            while ((service = shadowOf(app).getNextStartedService()) != null) {
                startService(service);
            }
            if (!stack.isEmpty()) {
                ShadowActivity.IntentForResult next = shadowOf(top()).getNextStartedActivityForResult();
                if (next != null) {
                    start(next.intent, next.requestCode);
                    changed = true;
                }
            }
            for (int i = stack.size() - 1; i >= 0; i--) {
                Activity a = stack.get(i).get();
                if (a.isFinishing() || a.isDestroyed()) {
                    close(i);
                    changed = true;
                    break;
                }
            }
        }
    }

    private void start(Intent intent, int requestCode) {
        if (!stack.isEmpty() && platform.answers(intent, top())) return;
        if (intent.getComponent() == null) {
            intent.setComponent(RuntimeEnvironment.getApplication().getPackageManager()
                    .resolveActivity(intent, 0).activityInfo.getComponentName());
        }
        Class<? extends Activity> type;
        try {
            type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        int flags = intent.getFlags();
        if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            for (ActivityController<? extends Activity> c : stack) c.get().finish();
        } else if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            for (int i = stack.size() - 1; i >= 0 && stack.get(i).get().getClass() != type; i--) stack.get(i).get().finish();
        }
        if (!stack.isEmpty()) {
            Activity below = top();
            stack.get(stack.size() - 1).pause().stop();
            if ((below.getIntent().getFlags() & Intent.FLAG_ACTIVITY_NO_HISTORY) != 0) below.finish();
        }
        System.out.println(">> start " + type.getSimpleName());
        stack.add(Robolectric.buildActivity(type, intent).setup());
        requestCodes.add(requestCode);
    }

    private void close(int index) {
        ActivityController<? extends Activity> c = stack.remove(index);
        int requestCode = requestCodes.remove(index);
        Activity done = c.get();
        ShadowActivity shadow = shadowOf(done);
        boolean wasTop = index == stack.size();
        if (wasTop) c.pause();
        c.stop().destroy();
        System.out.println(">> finish " + done.getClass().getSimpleName());
        if (wasTop && !stack.isEmpty()) {
            ActivityController<? extends Activity> below = stack.get(stack.size() - 1);
            if (requestCode >= 0) {
                Intent request = new Intent(done.getIntent());
                shadowOf(below.get()).receiveResult(request, shadow.getResultCode(), shadow.getResultIntent());
            }
            below.restart().start().resume().visible();
        }
    }

    private void startService(Intent intent) {
        try {
            String name = intent.getComponent().getClassName();
            Service s = services.get(name);
            if (s == null) {
                s = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create().get();
                services.put(name, s);
                System.out.println(">> service " + s.getClass().getSimpleName());
            }
            s.onStartCommand(intent, 0, 1);
        } catch (Exception e) {
            System.out.println(">> service failed: " + intent + ": " + e);
        }
    }

    private Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    /** The windows a user sees now, bottom to top: the top activity, then its shown dialogs and pop-ups. */
    private List<View> windows() {
        List<View> out = new ArrayList<>();
        View decor = top().getWindow().getDecorView();
        out.add(decor);
        try {
            Class<?> global = Class.forName("android.view.WindowManagerGlobal");
            Object g = global.getMethod("getInstance").invoke(null);
            Field f = global.getDeclaredField("mViews");
            f.setAccessible(true);
            for (Object o : new ArrayList<>((List<?>) f.get(g))) {
                View v = (View) o;
                if (v != decor && v.isShown() && activityOf(v.getContext()) == top() && !isActivityDecor(v)) out.add(v);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return out;
    }

    private static Activity activityOf(android.content.Context c) {
        while (c instanceof android.content.ContextWrapper && !(c instanceof Activity)) {
            c = ((android.content.ContextWrapper) c).getBaseContext();
        }
        return c instanceof Activity ? (Activity) c : null;
    }

    private boolean isActivityDecor(View v) {
        for (ActivityController<? extends Activity> c : stack) {
            if (c.get().getWindow().peekDecorView() == v) return true;
        }
        return false;
    }

    private View need(String name) {
        View v = find(name, false);
        if (v == null) throw new IllegalStateException("no visible view '" + name + "' on " + top().getClass().getSimpleName());
        return v;
    }

    private void tap(String what) {
        View v = find(what, true);
        if (v == null) throw new IllegalStateException("nothing to tap named or showing '" + what + "' on " + top().getClass().getSimpleName());
        for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
            if (p.isClickable() && p.isEnabled()) { p.performClick(); return; }
            if (p.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) p.getParent();
                int pos = list.getPositionForView(p);
                list.performItemClick(p, pos, list.getItemIdAtPosition(pos));
                return;
            }
        }
        v.performClick();
    }

    /** Finds a shown view by its id name, or, when byText, by the text it shows; the topmost window first. */
    private View find(String name, boolean byText) {
        List<View> wins = windows();
        int id = top().getResources().getIdentifier(name, "id", top().getPackageName());
        for (int i = wins.size() - 1; i >= 0; i--) {
            View v = id != 0 ? wins.get(i).findViewById(id) : null;
            if (v != null && v.isShown()) return v;
            if (byText) {
                v = findText(wins.get(i), name);
                if (v != null) return v;
            }
        }
        return null;
    }

    private View findText(View v, String text) {
        if (!v.isShown()) return null;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = findText(g.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private void show(String step) throws Exception {
        File dir = new File("target/screens");
        if (screen == 0 && dir.isDirectory()) {
            for (File old : dir.listFiles()) old.delete();
        }
        StringBuilder sb = new StringBuilder();
        sb.append("==== screen ").append(screen).append(" after: ").append(step).append('\n');
        sb.append("activity: ").append(top().getClass().getName()).append('\n');
        List<View> wins = windows();
        for (View w : wins) {
            if (w != wins.get(0)) sb.append("window: ").append(w.getClass().getSimpleName()).append('\n');
            print(w, 1, sb);
        }
        sb.append(platform.statusBar());
        System.out.print(sb);
        View decor = wins.get(0);
        int width = Math.max(1, decor.getWidth()), height = Math.max(1, decor.getHeight());
        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        canvas.drawColor(Color.WHITE);
        for (View w : wins) {
            int[] at = new int[2];
            w.getLocationOnScreen(at);
            canvas.save();
            canvas.translate(at[0], at[1]);
            w.draw(canvas);
            canvas.restore();
        }
        dir.mkdirs();
        File png = new File(dir, String.format("%02d-%s.png", screen++, top().getClass().getSimpleName()));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("png: " + png.getPath());
    }

    private void print(View v, int depth, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE || !v.getGlobalVisibleRect(new android.graphics.Rect())) return;
        String id = "";
        if (v.getId() != View.NO_ID) {
            try {
                id = v.getResources().getResourceEntryName(v.getId());
            } catch (RuntimeException e) {
                id = "#" + Integer.toHexString(v.getId());
            }
        }
        String text = null;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t.length() == 0 && v instanceof EditText && ((EditText) v).getHint() != null) {
                t = "(hint) " + ((EditText) v).getHint();
            }
            text = t.toString().replace('\n', ' ');
        }
        boolean group = v instanceof ViewGroup;
        if (!id.isEmpty() || (text != null && !text.isEmpty()) || !group || v instanceof AdapterView) {
            sb.append("  ".repeat(depth)).append(id.isEmpty() ? "-" : id).append(' ').append(v.getClass().getSimpleName());
            if (text != null) sb.append(" \"").append(text).append('"');
            if (v instanceof Checkable) sb.append(((Checkable) v).isChecked() ? " [x]" : " [ ]");
            if (!v.isEnabled()) sb.append(" (disabled)");
            sb.append('\n');
            depth++;
        }
        if (group) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) print(g.getChildAt(i), depth, sb);
        }
    }
}
