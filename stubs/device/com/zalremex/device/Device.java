/*
 * Stand-in for the phone: the screen, the user's finger and the network's servers. Robolectric is the phone's
 * Android. It starts the API and chat stand-ins of stubs/server on free loopback ports, points the app at them
 * through its settings, boots the app from its manifest (IApplication, then the MAIN/LAUNCHER activity), follows
 * every activity and service the app starts, runs the user's steps from a file, and after each step prints the
 * screen and writes a PNG of it under target/screens/.
 *
 * Start:  mvn -q test -Dtest=Device [-Dsteps=FILE]
 * Steps, one a line ('#' starts a comment); NAME is an id name, else a text shown, else an image view's picture
 * (<drawable name>), else a view's class name as the screen prints it; the first shown view in the topmost window that has it is meant:
 *   tap NAME              a finger's tap (down and up) on the view's centre, else on a part of it, or of its row, that shows
 *   hold NAME             a long press on it
 *   swipe NAME WAY        a finger's drag across it, WAY left, right, up or down
 *   type ID TEXT          type TEXT into the view with that id name; {sms:PHONE} in TEXT stands for the newest
 *                         SMS code that the API stand-in sent to PHONE (what the phone's inbox would show)
 *   pick ID ROW           pick row ROW (from 0) of the list with that id name
 *   link URL              the shown web page follows a link to URL, as if it was tapped
 *   back                  press the back key
 *   wait SECONDS          let that much time pass
 * The screen also shows the toasts shown since the last screen and what a shown WebView loaded. When the last
 * activity finishes, the app has closed and the run ends.
 */
package com.zalremex.device;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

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
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDrawable;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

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
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private final List<Integer> requestCodes = new ArrayList<>();
    private int screen;
    private int toastsSeen;
    private final Canvas frame = new Canvas(Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888));
    private final Finger finger = new Finger(this::windows);
    private ApiServer api;
    private Platform platform;

    @Test
    public void run() throws Exception {
        api = ApiServer.start(0);
        ChatServer chat = ChatServer.start(0);
        api.setGroupMembersListener(chat::setGroupMembers);
        api.setScoreListener(chat::resource);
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
                if (stack.isEmpty()) {
                    System.out.println("==== the app closed after: " + line);
                    break;
                }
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
            case "tap": finger.tap(touchable(line.substring(4).trim())); settle(1); break;
            case "hold": finger.hold(touchable(line.substring(5).trim())); settle(1); break;
            case "swipe": {
                String way = line.substring(line.lastIndexOf(' ') + 1);
                finger.swipe(touchable(line.substring(6, line.lastIndexOf(' ')).trim()), way);
                settle(1);
                break;
            }
            case "link": Finger.link(webView(), w[1]); settle(1); break;
            case "type": ((TextView) need(w[1])).setText(w.length > 2 ? inbox(w[2]) : ""); settle(0); break;
            case "pick": {
                AdapterView<?> list = (AdapterView<?>) need(w[1]);
                int row = Integer.parseInt(w[2]);
                View child = list.getChildAt(row - list.getFirstVisiblePosition());
                list.performItemClick(child, row, list.getItemIdAtPosition(row));
                settle(1);
                break;
            }
            case "back": Finger.key(keyWindow(), KeyEvent.KEYCODE_BACK); settle(1); break;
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
        return Platform.fill(platform.invites(text), "sms", phone -> api.smsCode(phone));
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
            // The screen's next frame: drawing runs the views' scrolls and animations (Robolectric draws none itself).
            if (!stack.isEmpty()) draw(frame);
            // Activity.getCurrentFocus() answers the window's focused view, as on a phone (Robolectric's keeps a field)
            for (ActivityController<? extends Activity> c : stack) shadowOf(c.get()).setCurrentFocus(c.get().getWindow().getCurrentFocus());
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
            // A service that stopped itself (the app stops none from outside) is destroyed, as on Android; a later
            // start creates it anew.
            for (String name : new ArrayList<>(services.keySet())) {
                if (shadowOf(services.get(name).get()).isStoppedBySelf()) {
                    stopService(name);
                    changed = true;
                }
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
        int flags = intent.getFlags() | launchFlags(intent.getComponent());
        boolean singleTop = (flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0;
        if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            for (ActivityController<? extends Activity> c : stack) c.get().finish();
        } else if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            // Only the activities above the newest instance of the target go; the target too unless SINGLE_TOP keeps it.
            int at = stack.size() - 1;
            while (at >= 0 && stack.get(at).get().getClass() != type) at--;
            if (at >= 0) {
                int keep = singleTop ? at + 1 : at;
                for (int i = keep; i < stack.size(); i++) stack.get(i).get().finish();
                // Kept: closed now, the top one last, so that only the target comes back to the front.
                while (singleTop && stack.size() > keep) close(keep);
            }
        }
        if (singleTop && !stack.isEmpty() && top().getClass() == type && !top().isFinishing()) {
            System.out.println(">> new intent " + type.getSimpleName());
            // Android pauses the activity for its new intent and resumes it after
            stack.get(stack.size() - 1).pause().newIntent(intent).resume();
            return;
        }
        if (!stack.isEmpty()) {
            Activity below = top();
            stack.get(stack.size() - 1).pause().stop();
            if ((below.getIntent().getFlags() & Intent.FLAG_ACTIVITY_NO_HISTORY) != 0) below.finish();
        }
        System.out.println(">> start " + type.getSimpleName());
        ActivityController<? extends Activity> started = Robolectric.buildActivity(type, intent);
        // Started for a result, it knows its caller (getCallingActivity), as on Android.
        if (requestCode >= 0) shadowOf(started.get()).setCallingActivity(top().getComponentName());
        stack.add(started.setup());
        requestCodes.add(requestCode);
    }

    /** The flags that the activity's launchMode in the manifest stands for. */
    private static int launchFlags(ComponentName component) {
        try {
            int mode = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(component, 0).launchMode;
            return mode == ActivityInfo.LAUNCH_SINGLE_TOP ? Intent.FLAG_ACTIVITY_SINGLE_TOP
                    : mode == ActivityInfo.LAUNCH_MULTIPLE ? 0 : Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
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
            ServiceController<? extends Service> s = services.get(name);
            if (s == null) {
                s = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create();
                services.put(name, s);
                System.out.println(">> service " + s.get().getClass().getSimpleName());
            }
            s.get().onStartCommand(intent, 0, 1);
        } catch (Exception e) {
            System.out.println(">> service failed: " + intent + ": " + e);
        }
    }

    private void stopService(String name) {
        ServiceController<? extends Service> s = services.remove(name);
        System.out.println(">> service " + s.get().getClass().getSimpleName() + " destroyed");
        s.destroy();
    }

    private Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    /**
     * The windows a user sees now, bottom to top: the top activity, then its shown dialogs and pop-ups and the
     * windows added on the application context (system alerts).
     */
    private List<View> windows() {
        List<View> out = new ArrayList<>(), alerts = new ArrayList<>();
        View decor = top().getWindow().getDecorView();
        out.add(decor);
        try {
            Class<?> global = Class.forName("android.view.WindowManagerGlobal");
            Object g = global.getMethod("getInstance").invoke(null);
            Field f = global.getDeclaredField("mViews");
            f.setAccessible(true);
            for (Object o : new ArrayList<>((List<?>) f.get(g))) {
                View v = (View) o;
                Activity owner = activityOf(v.getContext());
                if (v != decor && v.isShown() && (owner == top() || owner == null) && !isActivityDecor(v)) (owner == null ? alerts : out).add(v);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        out.addAll(alerts);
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

    private View touchable(String what) {
        View v = find(what, true);
        if (v == null) throw new IllegalStateException("nothing shown named or showing '" + what + "' on " + top().getClass().getSimpleName());
        return v;
    }

    /** The window that takes keys: the topmost one that can have focus. */
    private View keyWindow() {
        List<View> wins = windows();
        for (int i = wins.size() - 1; i > 0; i--) {
            if (!(wins.get(i).getLayoutParams() instanceof WindowManager.LayoutParams)
                    || (((WindowManager.LayoutParams) wins.get(i).getLayoutParams()).flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0) {
                return wins.get(i);
            }
        }
        return wins.get(0);
    }

    private WebView webView() {
        List<View> wins = windows();
        for (int i = wins.size() - 1; i >= 0; i--) {
            View v = first(wins.get(i), x -> x instanceof WebView);
            if (v != null) return (WebView) v;
        }
        throw new IllegalStateException("no web page shown on " + top().getClass().getSimpleName());
    }

    /**
     * Finds a shown view by its id name, or, when byText, by the text it shows or its class; the topmost window
     * first, and one on the screen before one scrolled out of it (another page of a pager, below the fold).
     */
    private View find(String name, boolean byText) {
        List<View> wins = windows();
        int id = top().getResources().getIdentifier(name, "id", top().getPackageName());
        for (boolean onScreen : new boolean[] {true, false}) {
            for (int i = wins.size() - 1; i >= 0; i--) {
                java.util.function.Predicate<View> seen = x -> !onScreen || x.getGlobalVisibleRect(new android.graphics.Rect());
                View v = id != 0 ? first(wins.get(i), x -> x.getId() == id && seen.test(x)) : null;
                if (v == null && byText) v = first(wins.get(i), x -> x instanceof TextView && name.contentEquals(((TextView) x).getText()) && seen.test(x));
                if (v == null && byText) v = first(wins.get(i), x -> name.equals(picture(x)) && seen.test(x));
                if (v == null && byText) v = first(wins.get(i), x -> x.getClass().getSimpleName().equals(name) && seen.test(x));
                if (v != null) return v;
            }
        }
        return null;
    }

    /** The first shown view in v's tree (v first, then its children in order) that passes the test. */
    private static View first(View v, java.util.function.Predicate<View> test) {
        if (!v.isShown()) return null;
        if (test.test(v)) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = first(g.getChildAt(i), test);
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
        List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (Toast t : toasts.subList(toastsSeen, toasts.size())) {
            String text = ReflectionHelpers.getField(shadowOf(t), "text");
            if (text == null && t.getView() != null) text = texts(t.getView(), new StringBuilder()).toString().trim();
            sb.append("toast: \"").append(text).append("\"\n");
        }
        toastsSeen = toasts.size();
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
        draw(new Canvas(bmp));
        dir.mkdirs();
        File png = new File(dir, String.format("%02d-%s.png", screen++, top().getClass().getSimpleName()));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("png: " + png.getPath());
    }

    /** Draws the windows a user sees, bottom to top. */
    private void draw(Canvas canvas) {
        canvas.drawColor(Color.WHITE);
        for (View w : windows()) {
            int[] at = new int[2];
            w.getLocationOnScreen(at);
            canvas.save();
            canvas.translate(at[0], at[1]);
            // the frame's time, which the views' animations read (Robolectric leaves it at 0)
            Object attach = ReflectionHelpers.getField(w, "mAttachInfo");
            if (attach != null) ReflectionHelpers.setField(attach, "mDrawingTime", android.os.SystemClock.uptimeMillis());
            w.draw(canvas);
            canvas.restore();
        }
    }

    private void print(View v, int depth, StringBuilder sb) {
        // A web view has no size here (Robolectric draws no pages), but a shown one is on screen.
        if (v.getVisibility() != View.VISIBLE || !v.getGlobalVisibleRect(new android.graphics.Rect()) && !(v instanceof WebView)) return;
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
            if (picture(v) != null) sb.append(' ').append(picture(v));
            if (v instanceof Checkable) sb.append(((Checkable) v).isChecked() ? " [x]" : " [ ]");
            if (v instanceof WebView) sb.append(' ').append(page((WebView) v));
            if (!v.isEnabled()) sb.append(" (disabled)");
            sb.append('\n');
            depth++;
        }
        if (group) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) print(g.getChildAt(i), depth, sb);
        }
    }

    /** The picture an image view shows, "<drawable name>" (Robolectric records the resource a drawable was loaded from, -1 for none). */
    private static String picture(View v) {
        Object d = v instanceof ImageView && ((ImageView) v).getDrawable() != null ? Shadow.extract(((ImageView) v).getDrawable()) : null;
        int res = d instanceof ShadowDrawable ? ((ShadowDrawable) d).getCreatedFromResId() : 0;
        return res == 0 || res == -1 ? null : "<" + v.getResources().getResourceEntryName(res) + ">";
    }

    /** What a web view shows: the URL it loaded last, else the text of the page it was given. */
    private static String page(WebView web) {
        ShadowWebView w = shadowOf(web);
        String data = w.getLastLoadDataWithBaseURL() != null ? w.getLastLoadDataWithBaseURL().data
                : w.getLastLoadData() != null ? w.getLastLoadData().data : null;
        if (w.getLastLoadedUrl() != null || data == null) return "url: " + w.getLastLoadedUrl();
        return "page: \"" + data.replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim() + '"';
    }

    /** The texts of the text views in v's tree, space-separated. */
    private static StringBuilder texts(View v, StringBuilder out) {
        if (v instanceof TextView) out.append(((TextView) v).getText()).append(' ');
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        return out;
    }
}
