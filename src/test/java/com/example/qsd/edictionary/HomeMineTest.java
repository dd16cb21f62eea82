package com.example.qsd.edictionary;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.example.qsd.edictionary.activitys.AboutActivity;
import com.example.qsd.edictionary.activitys.BannerActivity;
import com.example.qsd.edictionary.activitys.BindingActivity;
import com.example.qsd.edictionary.activitys.CourseDetailActivity;
import com.example.qsd.edictionary.activitys.FankuiActivity;
import com.example.qsd.edictionary.activitys.GameActivity;
import com.example.qsd.edictionary.activitys.InviteActivity;
import com.example.qsd.edictionary.activitys.LoginActivity;
import com.example.qsd.edictionary.activitys.MemoryCourseActivity;
import com.example.qsd.edictionary.activitys.MessageActivityThree;
import com.example.qsd.edictionary.activitys.MoreActivity;
import com.example.qsd.edictionary.activitys.SettingActivity;
import com.example.qsd.edictionary.activitys.SureMoneyActivity;
import com.example.qsd.edictionary.activitys.UserinfoActivity;
import com.example.qsd.edictionary.costomSpinner.NormalSpinerAdapter;
import com.example.qsd.edictionary.fragment.MineFragment;
import com.example.qsd.edictionary.fragment.ShouyeFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 6 (start, home, login and the Mine tab) and issue 3's home adapter and spinner adapter. */
public class HomeMineTest extends BackendTestBase {
    private static final String PHONE = "13800000001";
    private static final String PASSWORD = "123456";

    @Test
    public void guestTapsGatedMineRowLogsInAndMineShowsTheUser() {
        MainActivity guest = Robolectric.buildActivity(MainActivity.class).setup().get();
        tab(guest, R.id.main_mine, MineFragment.class);
        assertTrue(texts(guest).contains("未绑定手机"));
        tap(guest, R.id.main_mine, MineFragment.class, R.id.mine_like);
        assertTrue(guest.isFinishing());
        final LoginActivity login = follow(guest, LoginActivity.class);

        refused(login, "请输入手机号");
        ((EditText) login.findViewById(R.id.login_phone)).setText(PHONE);
        refused(login, "请输入密码");

        ((EditText) login.findViewById(R.id.login_password)).setText("000000");
        login.findViewById(R.id.login_btn).performClick();
        waitFor(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertEquals("", store(login).getString("token", ""));

        ((EditText) login.findViewById(R.id.login_password)).setText(PASSWORD);
        login.findViewById(R.id.login_btn).performClick();
        waitFor(login::isFinishing);
        MainActivity main = follow(login, MainActivity.class);
        tab(main, R.id.main_mine, MineFragment.class);
        assertTrue(texts(main).containsAll(Arrays.asList(PHONE, "小明", "33")));
    }

    @Test
    public void nicknameSavedInUserinfoShowsOnMine() {
        MainActivity main = loggedIn();
        tap(main, R.id.main_mine, MineFragment.class, R.id.head_image);
        UserinfoActivity info = follow(main, UserinfoActivity.class);
        assertEquals("小明", ((TextView) info.findViewById(R.id.name)).getText().toString());
        info.findViewById(R.id.info_name).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.nikename)).setText("大明");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("大明", ((TextView) info.findViewById(R.id.name)).getText().toString());
        info.findViewById(R.id.save_info).performClick();
        assertTrue(info.isFinishing());
        waitFor(() -> texts(main).contains("大明"));
    }

    @Test
    public void logOutClearsTheStoreFinishesAllAndOpensLogin() {
        MainActivity main = loggedIn();
        tap(main, R.id.main_mine, MineFragment.class, R.id.mine_seeting);
        SettingActivity setting = follow(main, SettingActivity.class);
        setting.findViewById(R.id.setting_logout).performClick();
        assertTrue(store(setting).getAll().isEmpty());
        assertTrue(main.isFinishing() && setting.isFinishing());
        follow(setting, LoginActivity.class);
    }

    @Test
    public void feedbackIsSentAndEmptyFeedbackRefused() {
        MainActivity main = loggedIn();
        tap(main, R.id.main_mine, MineFragment.class, R.id.mine_fankui);
        final FankuiActivity fankui = follow(main, FankuiActivity.class);
        fankui.findViewById(R.id.fankui_submit).performClick();
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        assertFalse(fankui.isFinishing());
        ((EditText) fankui.findViewById(R.id.fankui_content)).setText("希望多一些课程");
        fankui.findViewById(R.id.fankui_submit).performClick();
        waitFor(fankui::isFinishing);
        assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void homeShowsMemoryRowsARowOpensItsPurchaseAndMessagesOpen() {
        MainActivity main = loggedIn();
        RecyclerView recycler = home(main);
        assertEquals(3, recycler.getAdapter().getItemCount());
        View row = null;
        for (int i = 0; i < recycler.getChildCount(); i++) {
            View child = recycler.getChildAt(i);
            TextView title = child.findViewById(R.id.textView);
            if (title != null && "单词联想记忆法".equals(title.getText().toString())) {
                row = child;
            }
        }
        row.findViewById(R.id.memory_item).performClick();
        Intent intent = shadowOf(main).peekNextStartedActivity();
        assertEquals("2", intent.getStringExtra("ID"));
        assertEquals(1, intent.getIntExtra("payType", -1));
        final SureMoneyActivity sure = follow(main, SureMoneyActivity.class);
        waitFor(() -> texts(sure).contains("单词联想记忆法"));

        tap(main, R.id.main_shouye, ShouyeFragment.class, R.id.shouye_message);
        follow(main, MessageActivityThree.class);
    }

    @Test
    public void homeHeaderButtonsBannerAndDynamicImageOpenTheirScreens() {
        MainActivity main = loggedIn();
        View header = header(main);
        assertEquals(GameActivity.class.getName(), started(main, header, R.id.wodedingyue).getComponent().getClassName());
        assertEquals(MemoryCourseActivity.class.getName(), started(main, header, R.id.jiyifa).getComponent().getClassName());
        Intent course = started(main, header, R.id.kecheng);
        assertEquals(CourseDetailActivity.class.getName(), course.getComponent().getClassName());
        assertEquals(PHONE, course.getStringExtra("phone"));
        assertEquals(InviteActivity.class.getName(), started(main, header, R.id.yaoqing).getComponent().getClassName());
        Intent banner = started(main, header, R.id.flashview);
        assertEquals(BannerActivity.class.getName(), banner.getComponent().getClassName());
        assertEquals("http://www.wordapp.example/hybridH5/banner1.html", banner.getStringExtra("banner"));
        assertEquals("http://www.wordapp.example/hybridH5/dynamic1.html", more(main, header));

        // the banner turns to its second image, whose content "#" opens nothing
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        header.findViewById(R.id.flashview).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void carouselArrowsStopAtBothEndsAndGuestHeaderGoesToLogin() {
        MainActivity guest = Robolectric.buildActivity(MainActivity.class).setup().get();
        View header = header(guest);
        arrow(header, R.id.memory_left, "已经是第一个了");
        assertEquals("http://www.wordapp.example/hybridH5/dynamic1.html", more(guest, header));
        header.findViewById(R.id.memory_right).performClick();
        assertEquals("http://www.wordapp.example/hybridH5/dynamic2.html", more(guest, header));
        arrow(header, R.id.memory_right, "已经是最后一个了");
        assertEquals("http://www.wordapp.example/hybridH5/dynamic2.html", more(guest, header));
        header.findViewById(R.id.memory_left).performClick();
        assertEquals("http://www.wordapp.example/hybridH5/dynamic1.html", more(guest, header));
        arrow(header, R.id.memory_left, "已经是第一个了");

        assertEquals(LoginActivity.class.getName(), started(guest, header, R.id.jiyifa).getComponent().getClassName());
        assertTrue(guest.isFinishing());
    }

    @Test
    public void aListWithAnExpiredLoginClearsTheStoreAndOpensLogin() {
        MainActivity main = loggedIn();
        store(main).edit().putString("token", "tk-stale").commit();
        InviteActivity invite = follow(main, header(main), R.id.yaoqing, InviteActivity.class);
        waitFor(() -> "登陆已过期，请重新登陆".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(store(invite).getAll().isEmpty());
        assertTrue(main.isFinishing() && invite.isFinishing());
        follow(invite, LoginActivity.class);
    }

    @Test
    public void aboutShowsNameAndVersion() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(main, R.id.main_mine, MineFragment.class, R.id.mine_about);
        AboutActivity about = follow(main, AboutActivity.class);
        assertTrue(texts(about).containsAll(Arrays.asList("E词典", "版本号：1.0")));
    }

    @Test
    public void linkedAccountWithoutPhoneBindsOne() {
        store(RuntimeEnvironment.getApplication()).edit().putString("token", "tk-qq").putString("qq", "qq_openid_9").commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tab(main, R.id.main_mine, MineFragment.class).findViewById(R.id.mine_like).performClick();
        final BindingActivity binding = follow(main, BindingActivity.class);
        assertTrue(texts(binding).contains("绑定手机号"));
        ((EditText) binding.findViewById(R.id.login_phone)).setText("13800000009");
        ((EditText) binding.findViewById(R.id.login_password)).setText("999999");
        binding.findViewById(R.id.login_btn).performClick();
        waitFor(binding::isFinishing);
        assertEquals("13800000009", store(binding).getString("phone", ""));
        String token = store(binding).getString("token", "");
        assertFalse(token.isEmpty() || token.equals("tk-qq"));
        assertNull(shadowOf(binding).getNextStartedActivity());
    }

    @Test
    public void normalSpinerAdapterShowsTheItemsItIsGiven() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        NormalSpinerAdapter adapter = new NormalSpinerAdapter(main);
        adapter.setList(Arrays.asList("人教版PEP", "外研版"));
        assertEquals(2, adapter.getCount());
        FrameLayout parent = new FrameLayout(main);
        View view = adapter.getView(1, null, parent);
        assertEquals("外研版", ((TextView) view).getText().toString());
        assertEquals("人教版PEP", ((TextView) adapter.getView(0, view, parent)).getText().toString());
    }

    private static MainActivity loggedIn() {
        return follow(logIn(PHONE, PASSWORD), MainActivity.class);
    }

    private static SharedPreferences store(Context context) {
        return context.getSharedPreferences("useInfo", Context.MODE_PRIVATE);
    }

    /** Switches MainActivity to a tab and returns the view of the fragment it shows. */
    private static View tab(MainActivity main, int button, Class<? extends Fragment> type) {
        main.findViewById(button).performClick();
        shadowOf(getMainLooper()).idle();
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError(type.getName() + " not shown");
    }

    private static void tap(MainActivity main, int button, Class<? extends Fragment> type, int view) {
        tab(main, button, type).findViewById(view).performClick();
    }

    /** The home list, once the server's reply has filled it and it is laid out. */
    private static RecyclerView home(MainActivity main) {
        final RecyclerView recycler = tab(main, R.id.main_shouye, ShouyeFragment.class).findViewById(R.id.shouye_recy);
        waitFor(() -> recycler.getAdapter() != null && texts(main).contains("古诗词记忆法"));
        return recycler;
    }

    private static View header(MainActivity main) {
        return home(main).findViewHolderForAdapterPosition(0).itemView;
    }

    /** Taps a view and starts the screen it asked for. */
    private static <T extends Activity> T follow(Activity from, View parent, int id, Class<T> expected) {
        parent.findViewById(id).performClick();
        return follow(from, expected);
    }

    /** Taps a view and returns the intent it started. */
    private static Intent started(Activity from, View parent, int id) {
        parent.findViewById(id).performClick();
        return shadowOf(from).getNextStartedActivity();
    }

    /** The moreURL that a tap on the header's dynamic image opens MoreActivity with. */
    private static String more(Activity from, View header) {
        Intent intent = started(from, header, R.id.memory_bg);
        assertEquals(MoreActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getStringExtra("moreURL");
    }

    private static void arrow(View header, int id, String toast) {
        header.findViewById(id).performClick();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    /** A tap on login refused with a toast, no request sent (no loading dialog shown). */
    private static void refused(LoginActivity login, String toast) {
        int dialogs = ShadowDialog.getShownDialogs().size();
        login.findViewById(R.id.login_btn).performClick();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        assertFalse(login.isFinishing());
    }
}
