/*
 * Tests login, the Mine tab, the home header as a guest, an expired token and NormalSpinerAdapter.
 * Each test builds MainActivity with Robolectric and follows the activities it starts. The
 * preference store read through store() holds the login state: tests seed it, read its token, or
 * expect it emptied on logout or expiry. Private helpers at the end tap a view and check the
 * resulting toast, dialog count or started intent.
 */
package com.example.qsd.edictionary;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.example.qsd.edictionary.activitys.AboutActivity;
import com.example.qsd.edictionary.activitys.BindingActivity;
import com.example.qsd.edictionary.activitys.FankuiActivity;
import com.example.qsd.edictionary.activitys.InviteActivity;
import com.example.qsd.edictionary.activitys.LoginActivity;
import com.example.qsd.edictionary.activitys.MoreActivity;
import com.example.qsd.edictionary.activitys.MyjifenActivity;
import com.example.qsd.edictionary.activitys.SettingActivity;
import com.example.qsd.edictionary.costomSpinner.NormalSpinerAdapter;
import com.example.qsd.edictionary.fragment.MineFragment;
import com.example.qsd.edictionary.fragment.ShouyeFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Login, the Mine tab (log out, feedback, about, binding a linked account), the home header as a
 * guest, an expired login, and the spinner adapter.
 */
public class HomeMineTest extends BackendTestBase {

    @Test
    public void guestTapsGatedMineRowLogsInAndMineShowsTheUser() {
        MainActivity guest = Robolectric.buildActivity(MainActivity.class).setup().get();
        View mine = tab(guest, R.id.main_mine, MineFragment.class);
        // A guest's Mine tab shows the no-phone label.
        assertTrue(texts(guest).contains("未绑定手机"));
        // mine_like is gated for a guest: MainActivity finishes and LoginActivity is started.
        mine.findViewById(R.id.mine_like).performClick();
        assertTrue(guest.isFinishing());
        final LoginActivity login = follow(guest, LoginActivity.class);

        // The phone is empty first, then the password: each tap is refused before any request is
        // sent.
        refused(login, "请输入手机号");
        ((EditText) login.findViewById(R.id.login_phone)).setText(PHONE);
        refused(login, "请输入密码");

        ((EditText) login.findViewById(R.id.login_password)).setText("000000");
        // A wrong password gets the server's error toast, keeps the login screen open and leaves
        // no token in the store.
        login.findViewById(R.id.login_btn).performClick();
        waitFor(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertEquals("", store().getString("token", ""));

        ((EditText) login.findViewById(R.id.login_password)).setText(PASSWORD);
        // The right password finishes login and starts a new MainActivity. Its Mine tab shows the
        // phone, the nickname and 33 points.
        login.findViewById(R.id.login_btn).performClick();
        waitFor(login::isFinishing);
        MainActivity main = follow(login, MainActivity.class);
        tab(main, R.id.main_mine, MineFragment.class);
        assertTrue(texts(main).containsAll(Arrays.asList(PHONE, "小明", "33")));
    }

    @Test
    public void logOutClearsTheStoreFinishesAllAndOpensLogin() {
        MainActivity main = home(PHONE, PASSWORD);
        tab(main, R.id.main_mine, MineFragment.class).findViewById(R.id.mine_seeting).performClick();
        SettingActivity setting = follow(main, SettingActivity.class);
        setting.findViewById(R.id.setting_logout).performClick();
        // Logout empties every key of the store. It also finishes both MainActivity and the
        // settings screen before LoginActivity is followed.
        assertTrue(store().getAll().isEmpty());
        assertTrue(main.isFinishing() && setting.isFinishing());
        follow(setting, LoginActivity.class);
    }

    @Test
    public void feedbackIsSentAndEmptyFeedbackRefused() {
        MainActivity main = home(PHONE, PASSWORD);
        tab(main, R.id.main_mine, MineFragment.class).findViewById(R.id.mine_fankui).performClick();
        final FankuiActivity fankui = follow(main, FankuiActivity.class);
        // An empty submit is refused with a toast and the screen does not finish.
        fankui.findViewById(R.id.fankui_submit).performClick();
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        assertFalse(fankui.isFinishing());
        ((EditText) fankui.findViewById(R.id.fankui_content)).setText("希望多一些课程");
        fankui.findViewById(R.id.fankui_submit).performClick();
        // Filled-in feedback finishes the screen once the server accepts it, and the thanks toast
        // follows.
        waitFor(fankui::isFinishing);
        assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void carouselArrowsStopAtBothEndsAndGuestHeaderAndRowsGoToLogin() {
        MainActivity guest = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The header carousel has two images. The left arrow on the first image and the right
        // arrow on the last only show a toast, and moreURL follows the image currently shown.
        waitFor(() -> texts(guest).contains("古诗词记忆法"));
        View header = row(guest, R.id.shouye_recy, 0);
        arrow(header, R.id.memory_left, "已经是第一个了");
        assertEquals("http://www.wordapp.example/hybridH5/dynamic1.html", more(guest, header));
        header.findViewById(R.id.memory_right).performClick();
        assertEquals("http://www.wordapp.example/hybridH5/dynamic2.html", more(guest, header));
        arrow(header, R.id.memory_right, "已经是最后一个了");
        assertEquals("http://www.wordapp.example/hybridH5/dynamic2.html", more(guest, header));
        header.findViewById(R.id.memory_left).performClick();
        assertEquals("http://www.wordapp.example/hybridH5/dynamic1.html", more(guest, header));
        arrow(header, R.id.memory_left, "已经是第一个了");
        // the home reload that a paid order sends shows the first image again, and the cursor follows
        header.findViewById(R.id.memory_right).performClick();
        // Counts the home replies so far, so that the wait detects the reload's own reply.
        int replies = logs("首页").size();
        // Posts message 1 to ShouyeFragment.refresh, as a paid order does. The header row is then
        // looked up again, because the reload rebinds it.
        ShouyeFragment.refresh.sendEmptyMessage(1);
        waitFor(() -> logs("首页").size() > replies && !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("http://www.wordapp.example/hybridH5/dynamic1.html", more(guest, row(guest, R.id.shouye_recy, 0)));

        // As a guest, the jiyifa header button and the memory row both lead to LoginActivity.
        header(guest, R.id.jiyifa, LoginActivity.class);
        assertTrue(guest.isFinishing());
        row(guest, R.id.shouye_recy, 1).findViewById(R.id.memory_item).performClick();
        follow(guest, LoginActivity.class);
    }

    /** Code 103 met by the points screen (its own step), a list and the home tab (LoginActivity.expired). */
    @Test
    public void expiredLoginClearsTheStoreFinishesAllAndOpensLogin() {
        // Runs three passes, each with a fresh login followed by a stale token written straight
        // into the store. Each pass must show the expiry toast, empty the store, finish both
        // screens and open LoginActivity.
        for (int step = 0; step < 3; step++) {
            MainActivity main = home(PHONE, PASSWORD);
            // commit writes synchronously, so the next request already sends the stale token.
            store().edit().putString("token", "tk-stale").commit();
            // Reset so that showedToast looks only at toasts from this pass.
            ShadowToast.reset();
            Activity screen;
            if (step == 0) {
                tab(main, R.id.main_mine, MineFragment.class).findViewById(R.id.mine_studybean).performClick();
                screen = follow(main, MyjifenActivity.class);
            } else if (step == 1) {
                screen = header(main, R.id.yaoqing, InviteActivity.class);
            } else {
                // The third screen is itself a second MainActivity; the home request it sends on
                // start meets the stale token.
                screen = Robolectric.buildActivity(MainActivity.class).setup().get();
            }
            waitFor(() -> ShadowToast.showedToast("登陆已过期，请重新登陆"));
            assertTrue(store().getAll().isEmpty());
            assertTrue(main.isFinishing() && screen.isFinishing());
            follow(screen, LoginActivity.class);
        }
    }

    @Test
    public void aboutShowsNameAndVersion() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tab(main, R.id.main_mine, MineFragment.class).findViewById(R.id.mine_about).performClick();
        AboutActivity about = follow(main, AboutActivity.class);
        assertTrue(texts(about).containsAll(Arrays.asList("E词典", "版本号：1.0")));
    }

    @Test
    public void linkedAccountWithoutPhoneBindsOne() {
        // A token and a qq id with no phone key, which is a login through a linked account.
        store().edit().putString("token", "tk-qq").putString("qq", "qq_openid_9").commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tab(main, R.id.main_mine, MineFragment.class).findViewById(R.id.mine_like).performClick();
        final BindingActivity binding = follow(main, BindingActivity.class);
        ((EditText) binding.findViewById(R.id.login_phone)).setText("13800000009");
        ((EditText) binding.findViewById(R.id.login_password)).setText("999999");
        // Binding logs in anew. The store gets a token that is neither empty nor the seeded one,
        // the old MainActivity finishes, and a new one shows the bound phone and the nickname the
        // server gives.
        binding.findViewById(R.id.login_btn).performClick();
        waitFor(binding::isFinishing);
        String token = store().getString("token", "");
        assertFalse(token.isEmpty() || token.equals("tk-qq"));
        assertTrue(main.isFinishing());
        MainActivity fresh = follow(binding, MainActivity.class);
        tab(fresh, R.id.main_mine, MineFragment.class);
        assertTrue(texts(fresh).containsAll(Arrays.asList("13800000009", "用户0009")));
    }

    @Test
    public void normalSpinerAdapterShowsTheItemsItIsGiven() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        NormalSpinerAdapter adapter = new NormalSpinerAdapter(main);
        adapter.setList(Arrays.asList("人教版PEP", "外研版"));
        assertEquals(2, adapter.getCount());
        FrameLayout parent = new FrameLayout(main);
        // A null convertView makes the adapter build a TextView for position 1. Passing that view
        // back as convertView for position 0 must still show position 0's text.
        View view = adapter.getView(1, null, parent);
        assertEquals("外研版", ((TextView) view).getText().toString());
        assertEquals("人教版PEP", ((TextView) adapter.getView(0, view, parent)).getText().toString());
    }

    /** The moreURL that a tap on the header's dynamic image opens MoreActivity with. */
    private static String more(Activity from, View header) {
        header.findViewById(R.id.memory_bg).performClick();
        // getNextStartedActivity also consumes the intent, so each call reads only the latest
        // tap's intent, which must target MoreActivity.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(MoreActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getStringExtra("moreURL");
    }

    private static void arrow(View header, int id, String toast) {
        header.findViewById(id).performClick();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    /** A tap on login refused with a toast, no request sent (no loading dialog shown). */
    private static void refused(LoginActivity login, String toast) {
        // Records the number of dialogs shown before the tap; the same count afterwards proves no
        // loading dialog was opened.
        int dialogs = ShadowDialog.getShownDialogs().size();
        login.findViewById(R.id.login_btn).performClick();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        assertFalse(login.isFinishing());
    }
}
