package com.example.qsd.edictionary;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.example.qsd.edictionary.activitys.LoginActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLog;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import edictionary.server.BackendServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app against stubs/server: one server for the run (UrlString.URL is read once), its state
 * seeded anew before each test, and a clean local store.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class BackendTestBase {
    /** The seed user subscribed to 外研版, with two invitations and 33 points. */
    protected static final String PHONE = "13800000001";
    protected static final String PASSWORD = "123456";
    /**
     * Static, so one server serves every test in the JVM.
     */
    protected static BackendServer server;

    @Before
    public void startServer() throws Exception {
        // Started and the URL property set only once, because the app reads the URL a single time.
        if (server == null) {
            server = BackendServer.start("/seed.json");
            // Must happen before any app class reads the URL.
            System.setProperty("edictionary.url", server.url());
        } else {
            // Reseeds the server state so each test starts from the same data.
            server.reset();
        }
    }

    /** Runs the main looper until the condition holds (the app's replies come from OkHttp's threads). */
    protected static void waitFor(BooleanSupplier condition) {
        // Gives up after 10 s. Each round runs the tasks that OkHttp threads posted to the main
        // looper, then checks the condition.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                // Lets the background threads deliver replies between rounds.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("condition not met in time");
    }

    /** Logs in through LoginActivity, as a user does; returns the screen, finished once the login is stored. */
    protected static LoginActivity logIn(String phone, String password) {
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        login.findViewById(R.id.login_btn).performClick();
        // The screen finishes only after the login is stored, so later steps see the logged-in
        // user.
        waitFor(() -> login.isFinishing());
        return login;
    }

    /** Logs in and opens the MainActivity that login starts, on its home tab once the home data is shown. */
    protected static MainActivity home(String phone, String password) {
        // Builds the MainActivity from the intent that login started.
        MainActivity main = follow(logIn(phone, password), MainActivity.class);
        waitFor(() -> texts(main).contains("古诗词记忆法"));
        return main;
    }

    /** Switches MainActivity to a tab and returns the view of the fragment it shows. */
    protected static View tab(MainActivity main, int button, Class<? extends Fragment> type) {
        main.findViewById(button).performClick();
        // Runs the pending fragment transaction so the new fragment is attached.
        shadowOf(getMainLooper()).idle();
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        // The first attached fragment of the given type is returned; reaching here means none was
        // attached.
        throw new AssertionError(type.getName() + " not shown");
    }

    /** Taps one of the home header's shortcuts and follows it. */
    protected static <T extends Activity> T header(MainActivity main, int id, Class<T> expected) {
        row(main, R.id.shouye_recy, 0).findViewById(id).performClick();
        return follow(main, expected);
    }

    /** The row at this position of the list, after a layout pass. */
    protected static View row(Activity activity, int list, int position) {
        // Forces a layout pass. Without it the ViewHolders do not exist yet.
        texts(activity);
        // Throws NullPointerException for a position not laid out, such as a row off screen.
        return ((RecyclerView) activity.findViewById(list)).findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps the row's clickable view and follows the screen it opens. */
    protected static <T extends Activity> T open(Activity activity, int list, int position, int clickable, Class<T> expected) {
        row(activity, list, position).findViewById(clickable).performClick();
        return follow(activity, expected);
    }

    /** Scrolls the list to the end it is pulled from, then drags dy px (down positive) over its pull layout. */
    protected static void pull(Activity activity, RecyclerView list, int dy) {
        // A downward pull (dy > 0) starts at the top for refresh; an upward pull starts at the
        // last item for load-more.
        list.scrollToPosition(dy > 0 ? 0 : list.getAdapter().getItemCount() - 1);
        texts(activity);
        shadowOf(getMainLooper()).idle();
        // Assumes the list's direct parent is the pull layout.
        View layout = (View) list.getParent();
        long t = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        // Centres the drag on the layout. For dy 300: from centre-150 to centre+150, six 50 px
        // moves 10 ms apart, UP at 70 ms.
        float y = layout.getHeight() / 2f - dy / 2f;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 6; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x, y + dy * i / 6f, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 70, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    /** The app's local store "useInfo". */
    protected static SharedPreferences store() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("useInfo", Context.MODE_PRIVATE);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The payment service's call to the order's notify_url. */
    protected static void notifyPaid(String outTradeNo) throws Exception {
        // The server answers code "200" for a known order; any other code fails the test.
        assertEquals("200", post("/pay/notify", new JSONObject().put("outTradeNo", outTradeNo)).getString("code"));
    }

    /** A request to the server as the app makes it (form field paramStr); its reply. */
    protected static JSONObject post(String path, JSONObject params) throws Exception {
        // A non-2xx reply makes getInputStream throw IOException.
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            // The JSON goes URL-encoded in the single form field paramStr.
            out.write(("paramStr=" + URLEncoder.encode(params.toString(), "UTF-8")).getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** The app's log lines (tag qsd) that start with the prefix, the prefix cut off: the server replies it logs. */
    protected static List<String> logs(String prefix) {
        List<String> out = new ArrayList<>();
        // Only tag qsd. The prefix must match the start of the message exactly.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("qsd")) {
            if (item.msg.startsWith(prefix)) {
                out.add(item.msg.substring(prefix.length()));
            }
        }
        return out;
    }

    /** Waits, without running the main looper, for the log line number index with the prefix. */
    protected static String logWithoutLooper(String prefix, int index) throws InterruptedException {
        // Does not run the looper, so main-thread handling of a reply stays pending while its log
        // line appears.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            List<String> lines = logs(prefix);
            // Pass the count of lines already logged as index to wait for the next one.
            if (lines.size() > index) {
                return lines.get(index);
            }
            Thread.sleep(20);
        }
        fail("no log " + prefix);
        // Never reached, because fail throws.
        return null;
    }

    /** Starts, as Android would, the activity that the given one asked for last. */
    protected static <T extends Activity> T follow(Activity from, Class<T> expected) {
        // Consumes the recorded intent. Throws NullPointerException if no activity was started.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** The texts of every TextView (buttons included) on the activity's screen, after a layout pass. */
    protected static List<String> texts(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        // Measures the decor at screen size. Unlaid views have zero size, and collect would skip
        // them all.
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        decor.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, width, height);
        List<String> out = new ArrayList<>();
        collect(decor, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // Skips hidden subtrees and views clipped off screen, such as scrolled-out rows and hidden
        // tabs.
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        // Empty texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
