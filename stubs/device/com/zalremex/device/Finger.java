/*
 * Stand-in for the phone's touch screen and keys: the user's finger and the back key, delivered as the phone's input
 * system delivers them, to the root view of a window (an activity's window passes them on to its Activity, a dialog's
 * to its Dialog): a touch to the topmost window under the finger, or the topmost that holds touches (a dialog), in
 * that window's coordinates; with the phone's clock (Robolectric's main looper) running between events. Also a finger
 * on a link in a web page.
 */
package com.zalremex.device;

import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import static org.robolectric.Shadows.shadowOf;

final class Finger {
    /** The windows shown now, bottom to top. */
    private final Supplier<List<View>> windows;
    /** The window that the gesture under way goes to (the one its first touch went to). */
    private View window;

    Finger(Supplier<List<View>> windows) {
        this.windows = windows;
    }

    /** A tap: down and up at the view's centre. */
    void tap(View v) {
        float[] at = centre(v);
        long down = SystemClock.uptimeMillis();
        touch(down, MotionEvent.ACTION_DOWN, at[0], at[1]);
        pass(60);
        touch(down, MotionEvent.ACTION_UP, at[0], at[1]);
    }

    /** A long press: down at the view's centre, held past the long-press time, then up. */
    void hold(View v) {
        float[] at = centre(v);
        long down = SystemClock.uptimeMillis();
        touch(down, MotionEvent.ACTION_DOWN, at[0], at[1]);
        pass(ViewConfiguration.getLongPressTimeout() + 500);
        touch(down, MotionEvent.ACTION_UP, at[0], at[1]);
    }

    /** A drag across the middle of the view, over 6/10 of its width or height, the way it names (the finger's way). */
    void swipe(View v, String way) {
        float[] at = centre(v);
        float dx = way.equals("left") ? -0.6f : way.equals("right") ? 0.6f : 0;
        float dy = way.equals("up") ? -0.6f : way.equals("down") ? 0.6f : 0;
        if (dx == 0 && dy == 0) throw new IllegalArgumentException("swipe left, right, up or down, not " + way);
        dx *= v.getWidth();
        dy *= v.getHeight();
        float x = at[0] - dx / 2, y = at[1] - dy / 2;
        long down = SystemClock.uptimeMillis();
        touch(down, MotionEvent.ACTION_DOWN, x, y);
        for (int i = 1; i <= 10; i++) {
            pass(16);
            touch(down, MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10);
        }
        pass(16);
        touch(down, MotionEvent.ACTION_UP, x + dx, y + dy);
    }

    /** A key pressed and let go, sent to the given window's root. */
    static void key(View window, int code) {
        long down = SystemClock.uptimeMillis();
        window.dispatchKeyEvent(new KeyEvent(down, down, KeyEvent.ACTION_DOWN, code, 0));
        pass(60);
        window.dispatchKeyEvent(new KeyEvent(down, SystemClock.uptimeMillis(), KeyEvent.ACTION_UP, code, 0));
    }

    /** A tap on a link to url in the web view's page: its WebViewClient decides, else the view loads it. */
    static void link(WebView web, String url) {
        WebViewClient client = shadowOf(web).getWebViewClient();
        if (client == null || !client.shouldOverrideUrlLoading(web, new Request(url))) web.loadUrl(url);
    }

    /** The view's centre on the screen; a view not fully on screen is first scrolled into sight, as a user would. */
    private static float[] centre(View v) {
        Rect seen = new Rect();
        if (!v.getGlobalVisibleRect(seen) || seen.width() < v.getWidth() || seen.height() < v.getHeight()) {
            v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
            pass(300);
        }
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        // The centre, else the first point of a grid on the view where no other view covers it, else so on the row or
        // button that holds it, as a user taps what shows.
        for (View c = v; c != null; c = c.isClickable() || c.getParent() instanceof AdapterView || !(c.getParent() instanceof View) ? null : (View) c.getParent()) {
            int[] cat = new int[2];
            c.getLocationOnScreen(cat);
            for (int i = 0; i <= 64; i++) {
                float x = cat[0] + c.getWidth() * (i == 0 ? .5f : (1 + (i - 1) % 8) / 9f), y = cat[1] + c.getHeight() * (i == 0 ? .5f : (1 + (i - 1) / 8) / 9f);
                for (View hit = hit(c.getRootView(), x, y); hit != null; hit = hit.getParent() instanceof View ? (View) hit.getParent() : null) {
                    if (hit == c) return new float[] {x, y};
                }
            }
        }
        return new float[] {at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f};
    }

    /** The topmost shown view under the point (x, y) of the screen, in the tree of root. */
    private static View hit(View root, float x, float y) {
        int[] at = new int[2];
        root.getLocationOnScreen(at);
        if (!root.isShown() || x < at[0] || y < at[1] || x >= at[0] + root.getWidth() || y >= at[1] + root.getHeight()) return null;
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) root;
            for (int i = g.getChildCount() - 1; i >= 0; i--) {
                View found = hit(g.getChildAt(i), x, y);
                if (found != null) return found;
            }
        }
        return root;
    }

    /** The window that a gesture starting at (x, y) on the screen goes to. */
    private View windowAt(float x, float y) {
        List<View> wins = windows.get();
        for (int i = wins.size() - 1; i > 0; i--) {
            View w = wins.get(i);
            int flags = w.getLayoutParams() instanceof WindowManager.LayoutParams ? ((WindowManager.LayoutParams) w.getLayoutParams()).flags : 0;
            if ((flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) != 0) continue;
            int[] at = new int[2];
            w.getLocationOnScreen(at);
            Rect frame = new Rect(at[0], at[1], at[0] + w.getWidth(), at[1] + w.getHeight());
            boolean modal = (flags & (WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)) == 0;
            if (modal || frame.contains((int) x, (int) y)) return w;
        }
        return wins.get(0);
    }

    private void touch(long downTime, int action, float x, float y) {
        if (action == MotionEvent.ACTION_DOWN) window = windowAt(x, y);
        int[] at = new int[2];
        window.getLocationOnScreen(at);
        MotionEvent e = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x - at[0], y - at[1], 0);
        e.setSource(InputDevice.SOURCE_TOUCHSCREEN);
        window.dispatchTouchEvent(e);
        e.recycle();
    }

    private static void pass(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The request a tapped link makes: a GET of the page's main frame, by the user's gesture. */
    private static final class Request implements WebResourceRequest {
        private final Uri url;

        Request(String url) {
            this.url = Uri.parse(url);
        }

        @Override public Uri getUrl() { return url; }
        @Override public boolean isForMainFrame() { return true; }
        @Override public boolean isRedirect() { return false; }
        @Override public boolean hasGesture() { return true; }
        @Override public String getMethod() { return "GET"; }
        @Override public Map<String, String> getRequestHeaders() { return Map.of(); }
    }
}
