/*
 * Drives the Find tab and the home notice screens of MainActivity through Robolectric against the
 * test server, checking list contents, paging, toasts and which screen each tap opens. Every test
 * builds its MainActivity through main(), which records the controller so that destroyMains can
 * run each one down after the test; findTab adds a click on the Find tab. Faults are injected by
 * setting server.fault to "down" or "garbled", and each is set back to null before the next step,
 * so later steps in the same test reach a working server. findPage and the waits let main-looper
 * work run, so assertions after them see what was posted there.
 */
package com.example.qsd.edictionary;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.example.qsd.edictionary.activitys.LoginActivity;
import com.example.qsd.edictionary.activitys.MessageActivity;
import com.example.qsd.edictionary.activitys.MessageActivityThree;
import com.example.qsd.edictionary.activitys.MessageDetailActivity;
import com.example.qsd.edictionary.activitys.QuestionDetailActivity;
import com.example.qsd.edictionary.activitys.QuestionsActivity;
import com.example.qsd.edictionary.activitys.SchoolActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Find tab (all questions, my questions, asking, a question's detail, locating) and the home's
 * notices, from MainActivity against stubs/server.
 */
public class FindMessageTest extends BackendTestBase {
    /**
     * Holds every controller built by main(). It is an instance field, so JUnit's fresh instance
     * per test starts it empty and destroyMains tears down only this test's activities.
     */
    private final List<ActivityController<MainActivity>> mains = new ArrayList<>();

    /** The question lists keep their page in static fields that only onDestroy resets. */
    @After
    public void destroyMains() {
        // Runs pause, stop and destroy in that order on each activity. This lets onDestroy reset
        // the static page state before the next test builds its own MainActivity.
        for (ActivityController<MainActivity> main : mains) {
            main.pause().stop().destroy();
        }
    }

    private MainActivity main() {
        // setup() runs create, start, resume and visible. The returned activity therefore has its
        // views laid out and its first requests sent.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        mains.add(controller);
        return controller.get();
    }

    private MainActivity findTab() {
        MainActivity main = main();
        // Clicks the Find tab's button so that Find views such as ProblemFragment_recy are on
        // screen for the caller.
        main.findViewById(R.id.main_finds).performClick();
        return main;
    }

    /** Taps a tab of the Find page; its pager scrolls smoothly, a step each drawn frame. */
    private static void findPage(MainActivity main, int index) {
        ((RadioGroup) main.findViewById(R.id.radiogroup_main)).getChildAt(index).performClick();
        View decor = main.getWindow().getDecorView();
        // The decor view must already be laid out: a zero width or height makes createBitmap
        // throw.
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        // Forty steps of 20 ms each advance the main looper's clock by 800 ms in total. A draw
        // follows each step, so the pager takes one scroll step per iteration.
        for (int i = 0; i < 40; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
            decor.draw(canvas);
        }
    }

    private static RecyclerView list(Activity activity, int id) {
        // The view is looked up anew on every call, so a list that the activity has rebound is
        // still found.
        return (RecyclerView) activity.findViewById(id);
    }

    private static void waitForCount(Activity activity, int id, int count) {
        // The null check keeps the poll from throwing while no adapter is attached yet. The wait
        // needs exactly count rows, not at least count.
        waitFor(() -> list(activity, id).getAdapter() != null && list(activity, id).getAdapter().getItemCount() == count);
        texts(activity);
    }

    /** Opens the screen with the server down, then answering no JSON: each time a toast and no dialog left. */
    private static void failsToLoad(Activity from, View button, Class<? extends Activity> screen) {
        // Runs two passes. "down" makes the request fail at the network, and "garbled" makes the
        // server answer with something that is not JSON. The assertion below picks the expected
        // toast for each fault.
        for (String fault : new String[] {"down", "garbled"}) {
            server.fault = fault;
            // Reset so that the wait below sees only a toast from this attempt, and not one left
            // from the previous pass.
            ShadowToast.reset();
            button.performClick();
            // The button must still open the target screen; the load that fails is the one that
            // screen starts.
            follow(from, screen);
            waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals(fault.equals("down") ? "请检查网络是否连接" : "服务器异常", ShadowToast.getTextOfLatestToast());
            // The loading dialog must be closed again after the failure. getLatestDialog returns
            // null if no dialog was ever shown, so each screen is also required to show one.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
        // Cleared so that the caller's next click, which opens the same screen for real, reaches a
        // working server.
        server.fault = null;
    }

    @Test
    public void findTabListsAllQuestionsPagesThemAndOpensOne() throws Exception {
        MainActivity main = findTab();
        // The first page of all questions holds 10 rows.
        waitForCount(main, R.id.ProblemFragment_recy, 10);
        assertTrue(texts(main).contains("bird和dog怎么记？"));

        row(main, R.id.ProblemFragment_recy, 0).performClick();
        QuestionDetailActivity detail = follow(main, QuestionDetailActivity.class);
        // HuidaId carries the question's id as a string extra. The first listed question has id
        // 13, and its detail has 3 rows: the question and two answers.
        assertEquals("13", detail.getIntent().getStringExtra("HuidaId"));
        waitForCount(detail, R.id.question_detail_recy, 3);
        List<String> shown = texts(detail);
        assertTrue(shown.toString(), shown.contains("bird和dog怎么记？") && shown.contains("2个评论")
                && shown.contains("回答13：多读几遍，结合联想记忆。") && shown.contains("回答13补充：可以看单词拆分。"));

        // Failed load-mores end their indicators and ask page 2 again; it is appended on the main thread.
        server.fault = "garbled";
        // A pull of -300 drags upward past the end and asks for the next page. The positive 300
        // further down pulls to refresh instead.
        pull(main, list(main, R.id.ProblemFragment_recy), -300);
        waitFor(() -> "服务器异常".equals(ShadowToast.getTextOfLatestToast()));
        server.fault = "down";
        pull(main, list(main, R.id.ProblemFragment_recy), -300);
        waitFor(() -> "请检查网络是否连接".equals(ShadowToast.getTextOfLatestToast()));
        server.fault = null;
        pull(main, list(main, R.id.ProblemFragment_recy), -300);
        // Waits for the page-2 reply without running the main looper. After 200 ms the adapter
        // must still have 10 rows, because the append only happens when the looper runs; the next
        // wait then sees 10 + 3 = 13.
        logWithoutLooper("页数", 1);
        Thread.sleep(200);
        assertEquals(10, list(main, R.id.ProblemFragment_recy).getAdapter().getItemCount());
        waitForCount(main, R.id.ProblemFragment_recy, 13);
        // A pull past the last page appends nothing and shows the all-loaded toast, so the count
        // stays at 13.
        pull(main, list(main, R.id.ProblemFragment_recy), -300);
        assertTrue(texts(main).contains("apple怎么记？"));
        waitFor(() -> "已加载全部".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(13, list(main, R.id.ProblemFragment_recy).getAdapter().getItemCount());

        // A pull-down empties the list; scrolling it before the reply finds no removed rows.
        server.fault = "down";
        // Refreshes with the server down, which empties the list at once. Scrolling 2000 px before
        // the failing reply arrives must not touch the removed rows, or the test throws before the
        // network toast is seen.
        pull(main, list(main, R.id.ProblemFragment_recy), 300);
        list(main, R.id.ProblemFragment_recy).scrollBy(0, 2000);
        waitFor(() -> "请检查网络是否连接".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void guestAskingOrOpeningMyQuestionsLandsOnLogin() {
        // Tab 0 of the Find page is my questions. For a guest it starts LoginActivity and finishes
        // MainActivity.
        MainActivity main = findTab();
        ((RadioGroup) main.findViewById(R.id.radiogroup_main)).getChildAt(0).performClick();
        follow(main, LoginActivity.class);
        assertTrue(main.isFinishing());

        // A new MainActivity is needed because the first one is finishing. mytiwen is the second
        // gated entry.
        main = findTab();
        main.findViewById(R.id.mytiwen).performClick();
        follow(main, LoginActivity.class);
        assertTrue(main.isFinishing());
    }

    @Test
    public void userWithoutQuestionsAsksOneAndSeesItInBothListsAndItsDetail() throws Exception {
        // This user has no questions yet, so page 0 (my questions) shows its empty-state views.
        logIn("13800000003", "abc123");
        MainActivity main = findTab();
        waitForCount(main, R.id.ProblemFragment_recy, 10);
        findPage(main, 0);
        waitFor(() -> main.findViewById(R.id.wuwenti_text).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, main.findViewById(R.id.wuwenti).getVisibility());

        // text_wenti2 opens the ask screen from the empty state.
        main.findViewById(R.id.text_wenti2).performClick();
        QuestionsActivity ask = follow(main, QuestionsActivity.class);
        // An empty question is refused on the device with a toast, and the ask screen stays open.
        ask.findViewById(R.id.question_release).performClick();
        assertEquals("请输入问题内容", ShadowToast.getTextOfLatestToast());
        assertFalse(ask.isFinishing());
        ((EditText) ask.findViewById(R.id.question_edit)).setText("sky怎么读？");
        ask.findViewById(R.id.question_release).performClick();
        waitFor(ask::isFinishing);

        // With no further tap, MainActivity's my-questions list reloads to 1 row and the empty
        // text is hidden.
        waitForCount(main, R.id.MyproblemFragment_recy, 1);
        assertEquals(View.GONE, main.findViewById(R.id.wuwenti_text).getVisibility());
        assertTrue(texts(main).contains("sky怎么读？"));
        findPage(main, 1);
        waitFor(() -> texts(main).contains("sky怎么读？"));
        // The all-questions list shows the new question while still holding a single page of 10
        // rows.
        assertEquals(10, list(main, R.id.ProblemFragment_recy).getAdapter().getItemCount());

        findPage(main, 0);
        row(main, R.id.MyproblemFragment_recy, 0).performClick();
        QuestionDetailActivity detail = follow(main, QuestionDetailActivity.class);
        // The new question's id is 14, and its detail has one row: the question with the asker's
        // nickname and zero comments.
        assertEquals("14", detail.getIntent().getStringExtra("HuidaId"));
        waitForCount(detail, R.id.question_detail_recy, 1);
        List<String> shown = texts(detail);
        assertTrue(shown.toString(), shown.contains("sky怎么读？") && shown.contains("小刚") && shown.contains("0个评论"));

        // A user with 11: failed load-mores end their indicators and ask page 2 again; it is appended on the main thread.
        logIn(PHONE, PASSWORD);
        // The default user has 11 questions: page 1 holds 10 and page 2 holds 1.
        MainActivity mine = findTab();
        findPage(mine, 0);
        waitForCount(mine, R.id.MyproblemFragment_recy, 10);
        server.fault = "garbled";
        pull(mine, list(mine, R.id.MyproblemFragment_recy), -300);
        waitFor(() -> "服务器异常".equals(ShadowToast.getTextOfLatestToast()));
        server.fault = "down";
        pull(mine, list(mine, R.id.MyproblemFragment_recy), -300);
        waitFor(() -> "请检查网络是否连接".equals(ShadowToast.getTextOfLatestToast()));
        server.fault = null;
        // Counts the my-questions replies already logged, so that the wait below matches only the
        // new page-2 reply.
        int replies = logs("我的提问").size();
        pull(mine, list(mine, R.id.MyproblemFragment_recy), -300);
        logWithoutLooper("我的提问", replies);
        Thread.sleep(200);
        // The append waits for the main looper, so the list still has 10 rows here and 10 + 1 = 11
        // afterwards.
        assertEquals(10, list(mine, R.id.MyproblemFragment_recy).getAdapter().getItemCount());
        waitForCount(mine, R.id.MyproblemFragment_recy, 11);
    }

    @Test
    public void messageButtonListsNoticeTypesTheirNoticesAndOpensOne() {
        // A guest MainActivity, because no login happens in this test.
        MainActivity main = main();
        // Tries both failure paths first, then opens the screen for real with the server back.
        failsToLoad(main, main.findViewById(R.id.shouye_message), MessageActivityThree.class);
        main.findViewById(R.id.shouye_message).performClick();
        MessageActivityThree types = follow(main, MessageActivityThree.class);
        // Two notice types are listed; the system type shows a count of 3.
        waitForCount(types, R.id.message_recycle, 2);
        List<String> shown = texts(types);
        assertTrue(shown.toString(), shown.contains("系统通知") && shown.contains("3条") && shown.contains("活动消息"));

        // Row 1 is the activity-notice type; its failure paths are checked the same way before it
        // opens for real.
        failsToLoad(types, row(types, R.id.message_recycle, 1), MessageActivity.class);
        row(types, R.id.message_recycle, 1).performClick();
        MessageActivity notices = follow(types, MessageActivity.class);
        waitForCount(notices, R.id.message_recy, 2);
        shown = texts(notices);
        assertTrue(shown.toString(), shown.contains("邀请好友得优惠") && shown.contains("春季打卡活动"));

        // Row 1 of that type's notices opens MessageDetailActivity, which loads the notice's H5
        // page into its WebView.
        row(notices, R.id.message_recy, 1).performClick();
        MessageDetailActivity page = follow(notices, MessageDetailActivity.class);
        assertEquals("http://www.wordapp.example/hybridH5/notice5.html",
                shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void locatingOpensSchoolWithTheLastFixOrTheDefaults() {
        MainActivity main = findTab();
        // Both the GPS and network providers are turned off through the shadow location manager.
        LocationManager manager = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
        ShadowLocationManager shadow = shadowOf(manager);
        String[] providers = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};
        for (String provider : providers) {
            shadow.setProviderEnabled(provider, false);
        }
        main.findViewById(R.id.hezuo).performClick();
        assertEquals("请开启GPS模式！", ShadowToast.getTextOfLatestToast());
        // The tap shows a toast and starts the system location settings. The null from the second
        // getNextStartedActivity proves that exactly one activity was started.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
        assertNull(shadowOf(main).getNextStartedActivity());

        // Both providers are enabled with the same current location. SchoolActivity then shows
        // this longitude and latitude whichever provider the code reads.
        for (String provider : providers) {
            shadow.setProviderEnabled(provider, true);
            Location fix = new Location(provider);
            fix.setLongitude(121.4737);
            fix.setLatitude(31.2304);
            fix.setTime(System.currentTimeMillis());
            shadow.setLastKnownLocation(provider, fix);
        }
        main.findViewById(R.id.hezuo).performClick();
        assertEquals("定位成功", ShadowToast.getTextOfLatestToast());
        List<String> shown = texts(follow(main, SchoolActivity.class));
        assertTrue(shown.toString(), shown.contains("经度：121.4737") && shown.contains("纬度：31.2304"));

        // With no last known location on either provider, the tap still opens SchoolActivity,
        // which shows the default coordinates asserted below.
        for (String provider : providers) {
            shadow.setLastKnownLocation(provider, null);
        }
        main.findViewById(R.id.hezuo).performClick();
        assertEquals("正在定位请稍后", ShadowToast.getTextOfLatestToast());
        shown = texts(follow(main, SchoolActivity.class));
        assertTrue(shown.toString(), shown.contains("经度：116.403927") && shown.contains("纬度：39.915108"));
    }
}
