/*
 * Drives purchase and payment (the order screen, the payment screen, and the Alipay and WeChat
 * paths), the profile editor, the points list and the network-change toasts, mostly from a
 * logged-in MainActivity. Payment outcomes depend on the test server's order state: notifyPaid
 * marks an order paid. The Alipay test times that call between the order reply and the app's check
 * by waiting for the reply without running the main looper. Helpers near the end follow the path
 * from home row to order info, invite button and payment screen, and read toasts, dialogs and
 * server state for the assertions.
 */
package com.example.qsd.edictionary;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.qsd.edictionary.activitys.CourseDetailActivity;
import com.example.qsd.edictionary.activitys.GameActivity;
import com.example.qsd.edictionary.activitys.MyjifenActivity;
import com.example.qsd.edictionary.activitys.SureMoneyActivity;
import com.example.qsd.edictionary.activitys.UntilActivity;
import com.example.qsd.edictionary.activitys.UserinfoActivity;
import com.example.qsd.edictionary.activitys.WordsActivity;
import com.example.qsd.edictionary.fragment.MineFragment;
import com.example.qsd.edictionary.fragment.SubFragment;
import com.example.qsd.edictionary.wxapi.RechargeMoneyActivity;
import com.example.qsd.edictionary.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import androidx.test.platform.app.InstrumentationRegistry;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Purchase and payment, profile, points and connectivity, from MainActivity against stubs/server. */
public class PaymentProfileTest extends BackendTestBase {

    @Test
    public void homeMemoryRowShowsOrderInfoAndPassesItToPayment() {
        // The home memory course's order screen shows 12 videos, a price range of 49 to 99 and the
        // user's 33 points.
        SureMoneyActivity sure = sureFromHome(home(PHONE, PASSWORD));
        assertEquals("购买视频", text(sure, R.id.txt_title));
        assertEquals("共12个视频", text(sure, R.id.count));
        assertEquals("49.00-99.00元", text(sure, R.id.dingyue));
        assertEquals("33分", text(sure, R.id.jifen));
        assertEquals("1.邀请5个好友登录体验APP,价格低至49.00元", text(sure, R.id.guize1));
        assertEquals("2.邀请5个及以上可获得其他优惠，详见邀请好友页面", text(sure, R.id.guize2));

        // The payment screen's price is 99.00 minus a 20.00 discount, giving 79.00, which appears
        // in both pay fields.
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
        RechargeMoneyActivity pay = invite(sureFromHome(home(PHONE, PASSWORD)));
        CheckBox alipay = pay.findViewById(R.id.zhifubao_check);
        CheckBox wechat = pay.findViewById(R.id.weixin_check);
        // Clicking Alipay twice leaves it unchecked. With no method chosen, the confirm button
        // only shows a toast.
        alipay.performClick();
        alipay.performClick();
        pay.findViewById(R.id.sure_button).performClick();
        assertEquals("请选择支付种类", ShadowToast.getTextOfLatestToast());
        // The two boxes are exclusive: checking one clears the other.
        wechat.performClick();
        alipay.performClick();
        assertTrue(alipay.isChecked());
        assertFalse(wechat.isChecked());
        wechat.performClick();
        assertFalse(alipay.isChecked());
        assertTrue(wechat.isChecked());

        // A back key press, down then up, raises the confirm dialog instead of finishing. The
        // negative button keeps the screen open.
        pay.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        pay.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(pay.isFinishing());
        answerBackDialog(R.id.custom_dialog_negative);
        assertFalse(pay.isFinishing());
        // The title bar's back button raises the dialog again, and the positive button finishes
        // the screen.
        pay.findViewById(R.id.left_re).performClick();
        answerBackDialog(R.id.custom_dialog_positive);
        assertTrue(pay.isFinishing());
    }

    @Test
    public void alipaySubscribesOnlyAPaidOrderAndReloadsHome() throws Exception {
        MainActivity main = home(PHONE, PASSWORD);
        RechargeMoneyActivity pay = invite(sureFromHome(main));
        ((CheckBox) pay.findViewById(R.id.zhifubao_check)).performClick();
        // This first order is never paid, so the check reports failure and closes the payment
        // screen.
        pay.findViewById(R.id.sure_button).performClick();
        waitFor(() -> "订阅失败，请重新订阅。".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(pay.isFinishing());

        // the network gone at the order check: told, the progress closed with the screen
        pay = invite(sureFromHome(main));
        ((CheckBox) pay.findViewById(R.id.zhifubao_check)).performClick();
        // Counts the logged Alipay replies and waits for the new one off the looper. The server is
        // then taken down, so the app's following order check fails.
        int orders = logs("zhifubao").size();
        pay.findViewById(R.id.sure_button).performClick();
        logWithoutLooper("zhifubao", orders);
        server.fault = "down";
        waitFor(() -> "请检查网络是否连接".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(pay.isFinishing());
        server.fault = null;

        // Again; this time the order is paid between the order's reply and the app's check, so the
        // main looper stays still until the payment notify is done.
        int homeReplies = logs("首页").size();
        // Before any payment, the latest home reply has payType 0 for memory course 1.
        assertEquals(0, memoryPayType(logs("首页").get(homeReplies - 1)));
        pay = invite(sureFromHome(main));
        ((CheckBox) pay.findViewById(R.id.zhifubao_check)).performClick();
        orders = logs("zhifubao").size();
        pay.findViewById(R.id.sure_button).performClick();
        // The order's out_trade_no is marked paid before the looper lets the app check it.
        String reply = logWithoutLooper("zhifubao", orders);
        notifyPaid(new JSONObject(reply).getJSONObject("data").getString("out_trade_no"));
        waitFor(() -> "订阅成功。".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(pay.isFinishing());
        // Success reloads home; the first new reply has payType 1.
        waitFor(() -> logs("首页").size() > homeReplies);
        assertEquals(1, memoryPayType(logs("首页").get(homeReplies)));
    }

    /**
     * 课程 -> a course -> its subscribe button, paid through WeChat: the order is checked when WeChat
     * answers; once paid, 我的订阅 lists that course alone and its units show their words.
     */
    @Test
    public void wechatOrderOfACourseIsCheckedWhenWeChatAnswers() throws Exception {
        MainActivity main = home("13800000003", "abc123");
        CourseDetailActivity courses = header(main, R.id.kecheng, CourseDetailActivity.class);
        waitFor(() -> texts(courses).contains("人教版PEP"));
        // Row 0 of the course list opens that course's unit screen.
        UntilActivity units = open(courses, R.id.course_recy, 0, R.id.words_rela, UntilActivity.class);
        units.findViewById(R.id.until_sub).performClick();
        SureMoneyActivity sure = follow(units, SureMoneyActivity.class);
        waitFor(() -> text(sure, R.id.sure_title).equals("人教版PEP三年级上册"));
        assertEquals("购买课程", text(sure, R.id.txt_title));
        assertEquals("共2个单元", text(sure, R.id.count));
        RechargeMoneyActivity pay = invite(sure);
        assertEquals("共2个单元", text(pay, R.id.count));
        // The course costs 49.90 and has 2 units.
        assertEquals("49.90元", text(pay, R.id.pay));
        ((CheckBox) pay.findViewById(R.id.weixin_check)).performClick();
        pay.findViewById(R.id.sure_button).performClick();
        waitFor(pay::isFinishing);
        // The WeChat path leaves the order number and type 0 in the store for the later check in
        // WXPayEntryActivity.
        String order = store().getString("out_trade_no", "");
        assertFalse(order.isEmpty());
        assertEquals(0, store().getInt("type", -1));

        // errCode 0 before payment fails because the order is still unpaid. -2 is WeChat's
        // user-cancel code. After notifyPaid, errCode 0 succeeds and reloads home.
        assertEquals("订阅失败，请重新订阅。", weChatAnswers(0));
        assertEquals("取消付款", weChatAnswers(-2));
        int homeReplies = logs("首页").size();
        notifyPaid(order);
        assertEquals("订阅成功。", weChatAnswers(0));
        waitFor(() -> logs("首页").size() > homeReplies);

        GameActivity subscribed = header(main, R.id.wodedingyue, GameActivity.class);
        waitFor(() -> texts(subscribed).contains("人教版PEP"));
        // The subscription list has exactly one row: the paid course.
        assertEquals(1, ((RecyclerView) subscribed.findViewById(R.id.course_recy)).getAdapter().getItemCount());

        // back on the course's units, now subscribed
        InstrumentationRegistry.getInstrumentation().callActivityOnRestart(units);
        waitFor(() -> units.findViewById(R.id.until_sub).getVisibility() == View.GONE);
        row(units, R.id.until_recy, 0).findViewById(R.id.until_rela).performClick();
        waitFor(() -> texts(units).containsAll(Arrays.asList("hello", "hi", "name")));
        // Tapping unit 0 puts SubFragment into until_fragment with its first page of words.
        assertTrue(units.getSupportFragmentManager().findFragmentById(R.id.until_fragment) instanceof SubFragment);
        RecyclerView words = units.findViewById(R.id.sub_recy);
        // A page holds 10 words, and page 2 adds 1, giving 11.
        pull(units, words, -300);
        waitFor(() -> words.getAdapter().getItemCount() == 11);
        // collecting a word reloads page 1; paging then starts again from there
        open(units, R.id.sub_recy, 4, R.id.sub_item, WordsActivity.class).findViewById(R.id.like).performClick();
        waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()) && words.getAdapter().getItemCount() == 10);
        pull(units, words, -300);
        waitFor(() -> words.getAdapter().getItemCount() == 11);
    }

    @Test
    public void profileChangesReachServerAndMineTab() throws Exception {
        MainActivity main = home(PHONE, PASSWORD);
        View mine = tab(main, R.id.main_mine, MineFragment.class);
        mine.findViewById(R.id.head_image).performClick();
        UserinfoActivity info = follow(main, UserinfoActivity.class);
        assertEquals("小明", text(info, R.id.name));

        // A name with an illegal character is refused on the device, and the label keeps the old
        // name.
        assertEquals("不能输入非法字符", rename(info, "小明!"));
        assertEquals("小明", text(info, R.id.name));
        // A valid name updates the label without a toast and reaches the server, which serverUser
        // reads back.
        assertNull(rename(info, "明明2"));
        assertEquals("明明2", text(info, R.id.name));
        waitFor(() -> "明明2".equals(serverUser().optString("nickName")));
        // genter starts at 1; toggling the checkbox sends 0.
        assertEquals("1", serverUser().optString("genter"));
        ((CheckBox) info.findViewById(R.id.sex_selector)).performClick();
        waitFor(() -> "0".equals(serverUser().optString("genter")));

        info.findViewById(R.id.fr_head).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The photo sheet's gallery item starts ACTION_PICK. Its result starts a crop request.
        withText(sheet.getWindow().getDecorView(), "从相册选择").performClick();
        ShadowActivity shadow = shadowOf(info);
        Intent gallery = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        shadow.receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // A crop result with no data extra must be ignored. One carrying a 300×200 bitmap is saved
        // to the file at pic_path and uploaded.
        shadow.receiveResult(crop, Activity.RESULT_OK, new Intent());            // a crop app that returns no extras
        shadow.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888)));
        File saved = new File(store().getString("pic_path", ""));
        assertTrue(saved.isFile());
        waitFor(() -> serverUser().optString("headImg").endsWith("/upload/1"));
        // The bytes fetched back from the uploaded head image must equal the saved file exactly.
        assertArrayEquals(Files.readAllBytes(saved.toPath()), get(serverUser().getString("headImg")));
        // After the looper runs, the profile screen and the Mine tab show the very same Bitmap
        // instance.
        shadowOf(getMainLooper()).idle();
        Bitmap shown = ((BitmapDrawable) ((ImageView) info.findViewById(R.id.head_photo)).getDrawable()).getBitmap();
        assertSame(shown, ((BitmapDrawable) ((ImageView) mine.findViewById(R.id.head_image)).getDrawable()).getBitmap());

        // Saving finishes the profile screen. Once the looper runs, the Mine tab and the store
        // hold the new name and genter 0.
        info.findViewById(R.id.save_info).performClick();
        assertTrue(info.isFinishing());
        shadowOf(getMainLooper()).idle();
        assertEquals("明明2", text(mine, R.id.name));
        assertEquals("明明2", store().getString("nickName", ""));
        assertEquals(0, store().getInt("genter", -1));
    }

    @Test
    public void pointsShowFirstPageAndPullReloadsOrAppends() throws Exception {
        MainActivity main = home(PHONE, PASSWORD);
        View mine = tab(main, R.id.main_mine, MineFragment.class);
        assertEquals("33", text(mine, R.id.jifen));
        mine.findViewById(R.id.mine_studybean).performClick();
        MyjifenActivity points = follow(main, MyjifenActivity.class);
        RecyclerView list = points.findViewById(R.id.recyview_jifen);
        // Page 1 of the points list holds 10 rows; the full list has 12, so page 2 holds 2.
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        assertEquals("33", text(points, R.id.jifen));
        assertTrue(texts(points).contains("每日签到"));

        // This screen's network toast text differs from the other screens': it lacks the leading
        // character.
        server.fault = "down";
        pull(points, list, -300);
        waitFor(() -> "检查网络是否连接".equals(ShadowToast.getTextOfLatestToast()));
        server.fault = null;                                     // the retry asks page 2 again

        // Counts the points-page replies; the wait is for exactly one more.
        int pages = logs("数据").size();
        pull(points, list, -300);
        logWithoutLooper("数据", pages + 1);                      // page 2 read on OkHttp's thread
        Thread.sleep(100);
        assertEquals(10, list.getAdapter().getItemCount());     // the list changes only on the main thread
        waitFor(() -> list.getAdapter().getItemCount() == 12);
        int replies = logs("数据").size();
        // A page request past the end gets a reply but adds no rows.
        pull(points, list, -300);                                // past the last page
        waitFor(() -> logs("数据").size() > replies);
        assertEquals(12, list.getAdapter().getItemCount());
        // A pull down reloads page 1 and replaces the list, so the count returns to 10.
        pull(points, list, 300);
        waitFor(() -> list.getAdapter().getItemCount() == 10);   // page 1 anew, not appended
    }

    @Test
    public void netReceiverToastsTheNetworkWhileMainActivityLives() {
        // The receiver lives with MainActivity: after destroy, the same broadcast gives no toast.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ShadowConnectivityManager network = shadowOf((ConnectivityManager) controller.get().getSystemService(Context.CONNECTIVITY_SERVICE));
        assertEquals("已连接wifi,请放心使用..", networkChange(network, true, false));
        assertEquals("检测到正在使用移动网络,可能会消耗很多流量,建议在wifi下使用..", networkChange(network, false, true));
        assertEquals("检测到当前并未连接网络..", networkChange(network, false, false));
        // A null mobile NetworkInfo, as on a device without a mobile radio, gives the same toast
        // as wifi on with mobile off.
        assertEquals("已连接wifi,请放心使用..", networkChange(network, true, null));   // no mobile radio
        controller.pause().stop().destroy();
        assertNull(networkChange(network, true, false));
    }

    // ------------------------------------------------------------------ paths through the app

    /** The first memory row of the home tab, clicked: its order info shown. */
    private static SureMoneyActivity sureFromHome(MainActivity main) {
        // Row 1 is used because row 0 of shouye_recy is the header carousel.
        SureMoneyActivity sure = open(main, R.id.shouye_recy, 1, R.id.memory_item, SureMoneyActivity.class);
        waitFor(() -> text(sure, R.id.sure_title).equals("古诗词记忆法"));
        return sure;
    }

    private static RechargeMoneyActivity invite(SureMoneyActivity sure) {
        // The invite button finishes the order screen and starts the payment screen.
        sure.findViewById(R.id.invite).performClick();
        assertTrue(sure.isFinishing());
        return follow(sure, RechargeMoneyActivity.class);
    }

    /** Clicks a button of the shown "cancel the payment?" dialog. */
    private static void answerBackDialog(int button) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("确认取消支付订单吗？", ((TextView) dialog.findViewById(R.id.custom_dialog_message)).getText().toString());
        // Either button must close the dialog.
        dialog.findViewById(button).performClick();
        assertFalse(dialog.isShowing());
    }

    /** WeChat's pay answer with the given errCode, as the WeChat app hands it over; the toast it leads to. */
    private static String weChatAnswers(int errCode) {
        // Only create() is run, and onResp is called directly. The activity must then finish by
        // itself.
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class).create().get();
        ShadowToast.reset();
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        entry.onResp(resp);
        assertTrue(entry.isFinishing());
        // The toast follows the reply to the order check, so the test waits for it.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Enters a nickname in the nickname dialog and confirms it; the toast it gives, if any. */
    private static String rename(UserinfoActivity info, String name) {
        ShadowToast.reset();
        info.findViewById(R.id.info_name).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.nikename)).setText(name);
        // The looper is idled so that the name check and any toast have run before the toast is
        // read; null means no toast.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    /** Sets wifi and mobile data, broadcasts the change through the app; the toast it gives, if any. */
    private static String networkChange(ShadowConnectivityManager network, boolean wifi, Boolean mobile) {
        // A null mobile argument sets a null NetworkInfo for mobile rather than a disconnected
        // one.
        network.setNetworkInfo(ConnectivityManager.TYPE_WIFI, networkInfo(ConnectivityManager.TYPE_WIFI, wifi));
        network.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile == null ? null : networkInfo(ConnectivityManager.TYPE_MOBILE, mobile));
        ShadowToast.reset();
        // The broadcast goes through the application, so the receiver the app registered gets it.
        // The idle below delivers it.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    private static NetworkInfo networkInfo(int type, boolean connected) {
        // Both the detailed state and the state follow connected, with subtype 0 and the network
        // marked available.
        return ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                type, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
    }

    // ------------------------------------------------------------------ small helpers

    private static View withText(View view, String text) {
        // A depth-first search that returns the first TextView, in child order, whose text matches
        // exactly, or null when none matches.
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

    /** payType of memory course 1 in a logged home reply. */
    private static int memoryPayType(String homeReply) {
        try {
            // A JSON error is turned into an AssertionError, so callers need no throws clause.
            return new JSONObject(homeReply).getJSONObject("data").getJSONArray("indexMemory").getJSONObject(0).getInt("payType");
        } catch (org.json.JSONException e) {
            throw new AssertionError(e);
        }
    }

    /** What the next login tells of 13800000001 (the server's state). */
    private static JSONObject serverUser() {
        try {
            // Logs in through the server's API with the default user's password. Each call
            // therefore reads the state the server holds now, not what the app has stored.
            return post("/login/phonePasswordLogin", new JSONObject().put("phone", PHONE).put("password", PASSWORD))
                    .getJSONObject("data").getJSONObject("user");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static byte[] get(String url) throws Exception {
        // Reads the whole response body. The stream is closed even when reading fails.
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }
}
