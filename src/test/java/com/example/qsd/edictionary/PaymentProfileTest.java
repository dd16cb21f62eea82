package com.example.qsd.edictionary;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.example.qsd.edictionary.activitys.CourseDetailActivity;
import com.example.qsd.edictionary.activitys.LoginActivity;
import com.example.qsd.edictionary.activitys.MyjifenActivity;
import com.example.qsd.edictionary.activitys.SureMoneyActivity;
import com.example.qsd.edictionary.activitys.UntilActivity;
import com.example.qsd.edictionary.activitys.UserinfoActivity;
import com.example.qsd.edictionary.fragment.MineFragment;
import com.example.qsd.edictionary.fragment.ShouyeFragment;
import com.example.qsd.edictionary.wxapi.RechargeMoneyActivity;
import com.example.qsd.edictionary.wxapi.WXPayEntryActivity;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Purchase and payment, profile, points and connectivity, from MainActivity against stubs/server. */
public class PaymentProfileTest extends BackendTestBase {

    @Test
    public void homeMemoryRowShowsOrderInfoAndPassesItToPayment() {
        SureMoneyActivity sure = sureFromHome(home());
        assertEquals("购买视频", text(sure, R.id.txt_title));
        assertEquals("共12个视频", text(sure, R.id.count));
        assertEquals("49.00-99.00元", text(sure, R.id.dingyue));
        assertEquals("33分", text(sure, R.id.jifen));
        assertEquals("1.邀请5个好友登录体验APP,价格低至49.00元", text(sure, R.id.guize1));
        assertEquals("2.邀请5个及以上可获得其他优惠，详见邀请好友页面", text(sure, R.id.guize2));
        assertEquals("3.一次性订阅陈远记忆法系列视频，赠送古文记忆视频", text(sure, R.id.guize3));

        RechargeMoneyActivity pay = invite(sure);
        assertEquals("古诗词记忆法", text(pay, R.id.title));
        assertEquals("共12个视频", text(pay, R.id.count));
        assertEquals("79.00元", text(pay, R.id.pay));
        assertEquals("￥79.00", text(pay, R.id.pay2));
        assertEquals("￥99.00", text(pay, R.id.real_money));
        assertEquals("-￥20.00", text(pay, R.id.discountPrice));
        assertEquals("已成功邀请2位好友注册", text(pay, R.id.study));
    }

    @Test
    public void paymentNeedsOneMethodAndAsksBeforeLeaving() {
        RechargeMoneyActivity pay = invite(sureFromHome(home()));
        CheckBox alipay = pay.findViewById(R.id.zhifubao_check);
        CheckBox wechat = pay.findViewById(R.id.weixin_check);
        pay.findViewById(R.id.sure_button).performClick();
        assertEquals("请选择支付种类", ShadowToast.getTextOfLatestToast());
        wechat.performClick();
        alipay.performClick();
        assertTrue(alipay.isChecked());
        assertFalse(wechat.isChecked());
        wechat.performClick();
        assertFalse(alipay.isChecked());
        assertTrue(wechat.isChecked());

        pay.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        answerBackDialog(R.id.custom_dialog_negative);
        assertFalse(pay.isFinishing());
        pay.findViewById(R.id.left_re).performClick();
        answerBackDialog(R.id.custom_dialog_positive);
        assertTrue(pay.isFinishing());
    }

    @Test
    public void alipaySubscribesOnlyAPaidOrderAndReloadsHome() throws Exception {
        MainActivity main = home();
        RechargeMoneyActivity pay = invite(sureFromHome(main));
        ((CheckBox) pay.findViewById(R.id.zhifubao_check)).performClick();
        pay.findViewById(R.id.sure_button).performClick();
        waitFor(() -> "订阅失败，请重新订阅。".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(pay.isFinishing());

        // Again; this time the order is paid between the order's reply and the app's check, so the
        // main looper stays still until the payment notify is done.
        int homeReplies = logs("首页").size();
        assertEquals(0, memoryPayType(logs("首页").get(homeReplies - 1)));
        pay = invite(sureFromHome(main));
        ((CheckBox) pay.findViewById(R.id.zhifubao_check)).performClick();
        int orders = logs("zhifubao").size();
        pay.findViewById(R.id.sure_button).performClick();
        String reply = logWithoutLooper("zhifubao", orders);
        notifyPaid(new JSONObject(reply).getJSONObject("data").getString("out_trade_no"));
        waitFor(() -> "订阅成功。".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(pay.isFinishing());
        waitFor(() -> logs("首页").size() > homeReplies);
        assertEquals(1, memoryPayType(logs("首页").get(homeReplies)));
    }

    @Test
    public void wechatOrderOfACourseIsCheckedWhenWeChatAnswers() throws Exception {
        MainActivity main = home();
        SureMoneyActivity sure = sureFromCourse(main);
        assertEquals("购买课程", text(sure, R.id.txt_title));
        assertEquals("共2个单元", text(sure, R.id.count));
        RechargeMoneyActivity pay = invite(sure);
        assertEquals("共2个单元", text(pay, R.id.count));
        assertEquals("29.90元", text(pay, R.id.pay));
        ((CheckBox) pay.findViewById(R.id.weixin_check)).performClick();
        pay.findViewById(R.id.sure_button).performClick();
        waitFor(pay::isFinishing);
        String order = store().getString("out_trade_no", "");
        assertFalse(order.isEmpty());
        assertEquals(0, store().getInt("type", -1));

        assertEquals("订阅失败，请重新订阅。", weChatAnswers(0));
        assertEquals("取消付款", weChatAnswers(-2));
        int homeReplies = logs("首页").size();
        notifyPaid(order);
        assertEquals("订阅成功。", weChatAnswers(0));
        waitFor(() -> logs("首页").size() > homeReplies);
    }

    @Test
    public void profileChangesReachServerAndMineTab() throws Exception {
        MainActivity main = home();
        View mine = mineTab(main);
        mine.findViewById(R.id.head_image).performClick();
        UserinfoActivity info = follow(main, UserinfoActivity.class);
        assertEquals("小明", text(info, R.id.name));

        assertEquals("不能输入非法字符", rename(info, "小明!"));
        assertEquals("小明", text(info, R.id.name));
        assertNull(rename(info, "明明2"));
        assertEquals("明明2", text(info, R.id.name));
        waitFor(() -> "明明2".equals(serverUser().optString("nickName")));
        assertEquals("1", serverUser().optString("genter"));
        ((CheckBox) info.findViewById(R.id.sex_selector)).performClick();
        waitFor(() -> "0".equals(serverUser().optString("genter")));

        info.findViewById(R.id.fr_head).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        withText(sheet.getWindow().getDecorView(), "从相册选择").performClick();
        ShadowActivity shadow = shadowOf(info);
        Intent gallery = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        shadow.receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        shadow.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888)));
        File saved = new File(store().getString("pic_path", ""));
        assertTrue(saved.isFile());
        waitFor(() -> serverUser().optString("headImg").endsWith("/upload/1"));
        assertArrayEquals(Files.readAllBytes(saved.toPath()), get(serverUser().getString("headImg")));
        shadowOf(getMainLooper()).idle();
        Bitmap shown = ((BitmapDrawable) ((ImageView) info.findViewById(R.id.head_photo)).getDrawable()).getBitmap();
        assertSame(shown, ((BitmapDrawable) ((ImageView) mine.findViewById(R.id.head_image)).getDrawable()).getBitmap());

        info.findViewById(R.id.save_info).performClick();
        assertTrue(info.isFinishing());
        shadowOf(getMainLooper()).idle();
        assertEquals("明明2", text(mine, R.id.name));
        assertEquals("明明2", store().getString("nickName", ""));
        assertEquals(0, store().getInt("genter", -1));
    }

    @Test
    public void pointsShowFirstPageAndPullReloadsOrAppends() {
        MainActivity main = home();
        View mine = mineTab(main);
        assertEquals("33", text(mine, R.id.jifen));
        mine.findViewById(R.id.mine_studybean).performClick();
        MyjifenActivity points = follow(main, MyjifenActivity.class);
        RecyclerView list = points.findViewById(R.id.recyview_jifen);
        PullToRefreshLayout layout = points.findViewById(R.id.myjifen_pullRefresh);
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        assertEquals("33", text(points, R.id.jifen));
        assertTrue(texts(points).contains("每日签到"));

        pull(points, layout, list, 300, "正在刷新…");
        waitFor(() -> !texts(points).contains("正在刷新…"));
        assertEquals(10, list.getAdapter().getItemCount());   // page 1 anew, not appended
        pull(points, layout, list, -300, "正在加载…");
        waitFor(() -> !texts(points).contains("正在加载…"));
        assertEquals(12, list.getAdapter().getItemCount());
        pull(points, layout, list, -300, "正在加载…");        // past the last page
        waitFor(() -> !texts(points).contains("正在加载…"));
        assertEquals(12, list.getAdapter().getItemCount());
    }

    @Test
    public void pointsWithStaleTokenClearStoreAndOpenLogin() {
        MainActivity main = home();
        store().edit().putString("token", "tk-13800000001-0000").commit();
        mineTab(main).findViewById(R.id.mine_studybean).performClick();
        MyjifenActivity points = follow(main, MyjifenActivity.class);
        waitFor(() -> "登陆已过期，请重新登陆".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(store().getAll().isEmpty());
        assertTrue(main.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(points).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void netReceiverToastsTheNetworkWhileMainActivityLives() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ShadowConnectivityManager network = shadowOf((ConnectivityManager) controller.get().getSystemService(Context.CONNECTIVITY_SERVICE));
        assertEquals("已连接wifi,请放心使用..", networkChange(network, true, false));
        assertEquals("检测到正在使用移动网络,可能会消耗很多流量,建议在wifi下使用..", networkChange(network, false, true));
        assertEquals("检测到当前并未连接网络..", networkChange(network, false, false));
        controller.pause().stop().destroy();
        assertNull(networkChange(network, true, false));
    }

    // ------------------------------------------------------------------ paths through the app

    /** Logs in the seed user 13800000001 and opens MainActivity on its loaded home tab. */
    private static MainActivity home() {
        logIn("13800000001", "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> texts(main).contains("古诗词记忆法"));
        return main;
    }

    /** The first memory row of the home tab, clicked: its order info shown. */
    private static SureMoneyActivity sureFromHome(MainActivity main) {
        row(fragment(main, ShouyeFragment.class).getView().findViewById(R.id.shouye_recy), 1, main)
                .findViewById(R.id.memory_item).performClick();
        SureMoneyActivity sure = follow(main, SureMoneyActivity.class);
        waitFor(() -> text(sure, R.id.sure_title).equals("古诗词记忆法"));
        return sure;
    }

    /** Home's 课程 -> the first course (not subscribed) -> its subscribe button: its order info shown. */
    private static SureMoneyActivity sureFromCourse(MainActivity main) {
        row(fragment(main, ShouyeFragment.class).getView().findViewById(R.id.shouye_recy), 0, main)
                .findViewById(R.id.kecheng).performClick();
        CourseDetailActivity courses = follow(main, CourseDetailActivity.class);
        RecyclerView list = courses.findViewById(R.id.course_recy);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        row(list, 0, courses).findViewById(R.id.words_rela).performClick();
        UntilActivity units = follow(courses, UntilActivity.class);
        units.findViewById(R.id.until_sub).performClick();
        SureMoneyActivity sure = follow(units, SureMoneyActivity.class);
        waitFor(() -> text(sure, R.id.sure_title).equals("人教版PEP三年级上册"));
        return sure;
    }

    private static RechargeMoneyActivity invite(SureMoneyActivity sure) {
        sure.findViewById(R.id.invite).performClick();
        assertTrue(sure.isFinishing());
        return follow(sure, RechargeMoneyActivity.class);
    }

    /** Clicks a button of the shown "cancel the payment?" dialog. */
    private static void answerBackDialog(int button) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("确认取消支付订单吗？", ((TextView) dialog.findViewById(R.id.custom_dialog_message)).getText().toString());
        dialog.findViewById(button).performClick();
        assertFalse(dialog.isShowing());
    }

    /** WeChat's pay answer with the given errCode, as the WeChat app hands it over; the toast it leads to. */
    private static String weChatAnswers(int errCode) {
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class).create().get();
        ShadowToast.reset();
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        entry.onResp(resp);
        assertTrue(entry.isFinishing());
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    private static View mineTab(MainActivity main) {
        ((RadioButton) main.findViewById(R.id.main_mine)).performClick();
        return fragment(main, MineFragment.class).getView();
    }

    /** Enters a nickname in the nickname dialog and confirms it; the toast it gives, if any. */
    private static String rename(UserinfoActivity info, String name) {
        ShadowToast.reset();
        info.findViewById(R.id.info_name).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.nikename)).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    /** A drag of dy px (down positive) over the layout, the list scrolled to the end it pulls from; the indicator shows. */
    private static void pull(Activity activity, PullToRefreshLayout layout, RecyclerView list, int dy, String indicator) {
        list.scrollToPosition(dy > 0 ? 0 : list.getAdapter().getItemCount() - 1);
        texts(activity);
        float x = layout.getWidth() / 2f;
        float y = layout.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 6; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x, y + dy * i / 6f, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 70, MotionEvent.ACTION_UP, x, y + dy, 0));
        assertTrue(texts(activity).contains(indicator));
    }

    /** Sets wifi and mobile data, broadcasts the change through the app; the toast it gives, if any. */
    private static String networkChange(ShadowConnectivityManager network, boolean wifi, boolean mobile) {
        network.setNetworkInfo(ConnectivityManager.TYPE_WIFI, networkInfo(ConnectivityManager.TYPE_WIFI, wifi));
        network.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, networkInfo(ConnectivityManager.TYPE_MOBILE, mobile));
        ShadowToast.reset();
        org.robolectric.RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    private static NetworkInfo networkInfo(int type, boolean connected) {
        return ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                type, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
    }

    // ------------------------------------------------------------------ small helpers

    private static SharedPreferences store() {
        return org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("useInfo", Context.MODE_PRIVATE);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static <T extends Fragment> T fragment(MainActivity main, Class<T> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The row view at the adapter position, after a layout pass of the activity. */
    private static View row(RecyclerView list, int position, Activity activity) {
        texts(activity);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The app's log lines (tag qsd) that start with the prefix, the prefix cut off: the server replies it logs. */
    private static List<String> logs(String prefix) {
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("qsd")) {
            if (item.msg.startsWith(prefix)) {
                out.add(item.msg.substring(prefix.length()));
            }
        }
        return out;
    }

    /** Waits, without running the main looper, for the log line number index with the prefix. */
    private static String logWithoutLooper(String prefix, int index) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            List<String> lines = logs(prefix);
            if (lines.size() > index) {
                return lines.get(index);
            }
            Thread.sleep(20);
        }
        fail("no log " + prefix);
        return null;
    }

    /** payType of memory course 1 in a logged home reply. */
    private static int memoryPayType(String homeReply) {
        try {
            return new JSONObject(homeReply).getJSONObject("data").getJSONArray("indexMemory").getJSONObject(0).getInt("payType");
        } catch (org.json.JSONException e) {
            throw new AssertionError(e);
        }
    }

    /** What the next login tells of 13800000001 (the server's state). */
    private static JSONObject serverUser() {
        try {
            return post("/login/phonePasswordLogin", new JSONObject().put("phone", "13800000001").put("password", "123456"))
                    .getJSONObject("data").getJSONObject("user");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The payment's notify call, as the payment service makes it. */
    private static void notifyPaid(String outTradeNo) throws Exception {
        assertEquals("200", post("/pay/notify", new JSONObject().put("outTradeNo", outTradeNo)).getString("code"));
    }

    private static JSONObject post(String path, JSONObject params) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(("paramStr=" + URLEncoder.encode(params.toString(), "UTF-8")).getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    private static byte[] get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }
}
