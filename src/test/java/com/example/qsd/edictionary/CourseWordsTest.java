/*
 * Drives the app one screen at a time through the BackendTestBase helpers: tap a row or button,
 * follow the intent it started, then wait on visible texts, toasts or dialogs. Failures are
 * injected by setting server.fault to "garbled" or "down" before a tap and clearing it afterwards.
 * Replies arrive on background threads, so most checks poll through waitFor rather than asserting
 * once. The private helpers at the end wrap the word card's paging, spelling and reading, and read
 * texts from dialogs and red spans from the card.
 */
package com.example.qsd.edictionary;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.example.qsd.edictionary.activitys.BannerActivity;
import com.example.qsd.edictionary.activitys.CourseDetailActivity;
import com.example.qsd.edictionary.activitys.InviteActivity;
import com.example.qsd.edictionary.activitys.LikeActivity;
import com.example.qsd.edictionary.activitys.MemoryCourseActivity;
import com.example.qsd.edictionary.activitys.UntilActivity;
import com.example.qsd.edictionary.activitys.WordsActivity;
import com.example.qsd.edictionary.fragment.MineFragment;
import com.example.qsd.edictionary.fragment.NoSubFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Courses, units and word lists, the word card, the collection, the banner, memory courses and
 * invitations, each reached from MainActivity's home (or Mine) tab as a logged-in user, against
 * stubs/server.
 */
public class CourseWordsTest extends BackendTestBase {

    /** 课程 -> courses -> units -> an unsubscribed unit's words; free credits 2, 1, then refused. */
    @Test
    public void unsubscribedUnitSpendsFreeCredits() throws Exception {
        MainActivity main = home(PHONE, PASSWORD);
        // header taps a shortcut in the first row of the home list, so home() must have loaded
        // that row.
        CourseDetailActivity courses = header(main, R.id.kecheng, CourseDetailActivity.class);
        // Row 0 must be 人教版PEP and row 1 外研版; the open below and subscribedUnit depend on that
        // order.
        waitFor(() -> texts(courses).containsAll(Arrays.asList("人教版PEP", "三年级上册", "外研版", "四年级下册")));
        UntilActivity until = open(courses, R.id.course_recy, 0, R.id.words_rela, UntilActivity.class);
        waitFor(() -> texts(until).containsAll(Arrays.asList("人教版PEP", "Unit 1 Hello", "11个生词", "Unit 2 Colours")));
        // Expected visible for 人教版PEP, which the seed user has not subscribed to.
        assertEquals(View.VISIBLE, until.findViewById(R.id.until_sub).getVisibility());

        // two word lists at once, answered with no JSON: each closes its own dialog; a pull reloads
        server.fault = "garbled";
        // Row 1 is tapped before row 0 so the two requests are in flight together.
        row(until, R.id.until_recy, 1).findViewById(R.id.until_rela).performClick();
        row(until, R.id.until_recy, 0).findViewById(R.id.until_rela).performClick();
        // Both conditions are needed: the toast alone could come from the first reply while the
        // second dialog is still showing.
        waitFor(() -> "服务器异常".equals(ShadowToast.getTextOfLatestToast())
                && ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        server.fault = null;
        RecyclerView list = until.findViewById(R.id.nosub_recy);
        // A 300 px drag down from the top reloads the list; "hello" appearing proves the reload
        // succeeded.
        pull(until, list, 300);
        waitFor(() -> texts(until).contains("hello"));
        assertTrue(until.getSupportFragmentManager().findFragmentById(R.id.until_fragment) instanceof NoSubFragment);
        // The unit list is hidden once a unit's words are shown.
        assertEquals(View.GONE, until.findViewById(R.id.until_recy).getVisibility());
        assertEquals("未解锁", lock(until, 0));

        // credits runs 2 then 1, so position runs 0 then 1; the dialog quotes the count before the
        // tap spends one.
        for (int credits = 2; credits > 0; credits--) {
            int position = 2 - credits;
            assertEquals("您还有" + credits + "次免费学习机会", confirm(until, position));
            // The word screen starts only after the server answers, so the test waits for the
            // intent before following it.
            waitFor(() -> shadowOf(until).peekNextStartedActivity() != null);
            WordsActivity words = follow(until, WordsActivity.class);
            assertEquals(position == 0 ? "hello" : "hi", text(words, R.id.danci));
            // The label changes only after the reply, so it is polled.
            waitFor(() -> "已解锁".equals(lock(until, position)));
        }
        // an unlocked word opens at once; with no credit left a locked one is refused
        row(until, R.id.nosub_recy, 0).performClick();
        // An unlocked row starts WordsActivity with no dialog, passing the word as the "word"
        // extra.
        assertEquals("hello", follow(until, WordsActivity.class).getIntent().getStringExtra("word"));
        assertEquals("您还有0次免费学习机会", confirm(until, 2));
        // With 0 credits the confirm dialog still appears; the refusal comes as a toast after the
        // reply, and no screen starts.
        waitFor(() -> "免费次数已用完，请前去订阅本学期所有单词".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(until).peekNextStartedActivity());
        assertEquals("未解锁", lock(until, 2));

        // load-more with the network down stops and asks the same page next time; the page is
        // added to the adapter's list on the main thread only
        server.fault = "down";
        // A negative dy scrolls to the last row and drags up, which asks for the next page.
        pull(until, list, -300);
        waitFor(() -> "请检查网络是否连接".equals(ShadowToast.getTextOfLatestToast()));
        server.fault = null;
        // Counts the NoSub replies logged so far, so that index is the reply to the retried page.
        int replies = logs("数据NoSub").size();
        pull(until, list, -300);
        // Waits for that reply without idling the main looper, so nothing posted to the main
        // thread has run yet.
        logWithoutLooper("数据NoSub", replies);
        Thread.sleep(200);
        // The count stays at 10 while the looper is idle, which shows that the background thread
        // did not change the adapter.
        assertEquals(10, list.getAdapter().getItemCount());
        // Idling the looper lets the posted update append the page that failed before.
        waitFor(() -> list.getAdapter().getItemCount() == 11);
    }

    /** The word card: its fields and red association pieces, paging, listen-and-write, follow-read. */
    @Test
    public void wordCardPagesSpellsAndReads() {
        // Row 0 of the subscribed unit is apple, so the card starts on the first word.
        UntilActivity until = subscribedUnit(home(PHONE, PASSWORD));
        WordsActivity words = open(until, R.id.sub_recy, 0, R.id.sub_item, WordsActivity.class);
        assertEquals(Arrays.asList("apple", "[ˈæpl]", "n. 苹果", "ap-ple", "把app(应用)装进le(了)苹果里"),
                Arrays.asList(text(words, R.id.danci), text(words, R.id.yinbiao), text(words, R.id.yisi),
                        text(words, R.id.ex_chaifen), text(words, R.id.ex_lianxiang)));
        assertEquals(Arrays.asList("app", "le"), redPieces(words));
        // apple is already collected for the seed user; banana, checked below, is not.
        assertTrue(((CheckBox) words.findViewById(R.id.like)).isChecked());

        server.fault = "garbled";   // a page that is not JSON: told, and the next tap asks the same page
        // flip waits for the progress dialog to close even when the reply is garbled.
        flip(words, R.id.next);
        assertEquals("服务器异常", ShadowToast.getTextOfLatestToast());
        server.fault = null;
        flip(words, R.id.next);
        assertEquals("banana", text(words, R.id.danci));
        assertEquals(Arrays.asList("ba", "nana"), redPieces(words));
        assertFalse(((CheckBox) words.findViewById(R.id.like)).isChecked());
        // Going back sends a request too, with the same progress dialog.
        flip(words, R.id.up);
        assertEquals("apple", text(words, R.id.danci));
        // At the first word, up only shows a toast and makes no request, so flip, which expects a
        // progress dialog, cannot be used.
        words.findViewById(R.id.up).performClick();
        assertEquals("已经是第一个了", ShadowToast.getTextOfLatestToast());
        assertEquals("apple", text(words, R.id.danci));

        words.findViewById(R.id.write).performClick();
        // write opens a PopupWindow rather than a dialog; its content view holds the input and the
        // sure button.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // An empty answer is refused with a toast before any check.
        spell(popup, "");
        assertEquals("请拼写单词", ShadowToast.getTextOfLatestToast());
        // "Apple" passes, so spelling is compared without regard to case.
        spell(popup, "Apple");
        assertTrue(shownDialogTexts().contains("回答正确，真棒！"));
        spell(popup, "aple");
        assertTrue(shownDialogTexts().contains("回答错误，再试一次"));

        // Both gendu and read open the speech dialog; "apple" passes and "apply" fails.
        read(words, R.id.gendu, "apple");
        assertTrue(shownDialogTexts().contains("回答正确，真棒！"));
        read(words, R.id.read, "apply");
        assertTrue(shownDialogTexts().contains("回答错误，再试一次"));

        flip(words, R.id.next);   // the card stayed on the first word
        assertEquals("banana", text(words, R.id.danci));
        // Row 2 of the same unit list opens orange, the last word.
        WordsActivity last = open(until, R.id.sub_recy, 2, R.id.sub_item, WordsActivity.class);
        // Unlike up at the first word, next at the last word sends a request, since flip asserts
        // the progress dialog; the answer comes as a toast.
        flip(last, R.id.next);
        assertEquals("已经是最后一个了", ShadowToast.getTextOfLatestToast());
        assertEquals("orange", text(last, R.id.danci));
        flip(last, R.id.up);
        assertEquals("banana", text(last, R.id.danci));
    }

    /** Collecting a word (refused for an unsubscribed course), the collection list, and removing it. */
    @Test
    public void collectListAndRemoveWords() {
        MainActivity main = home(PHONE, PASSWORD);
        UntilActivity until = subscribedUnit(main);
        // the banana card opened while another account, subscribed to nothing, is logged in
        row(until, R.id.sub_recy, 1).findViewById(R.id.sub_item).performClick();
        // Takes the intent without starting it, so it can be started later under another login.
        Intent banana = shadowOf(until).getNextStartedActivity();
        // The second account has no subscription, so the like sent from the screen started next is
        // refused.
        logIn("13800000003", "abc123");
        WordsActivity other = Robolectric.buildActivity(WordsActivity.class, banana).setup().get();
        other.findViewById(R.id.like).performClick();
        waitFor(() -> "课本尚未订阅".equals(ShadowToast.getTextOfLatestToast()));

        // Logs back in as the seed user before collecting banana for real.
        logIn(PHONE, PASSWORD);
        WordsActivity words = open(until, R.id.sub_recy, 1, R.id.sub_item, WordsActivity.class);
        words.findViewById(R.id.like).performClick();
        waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));

        // tab returns the fragment's view; mine_like there opens the collection.
        tab(main, R.id.main_mine, MineFragment.class).findViewById(R.id.mine_like).performClick();
        LikeActivity like = follow(main, LikeActivity.class);
        waitFor(() -> texts(like).containsAll(Arrays.asList("apple", "n. 苹果", "banana", "n. 香蕉")));
        // Row 1 is banana, listed after apple, which the seed already collects.
        row(like, R.id.like_recy, 1).performClick();
        WordsActivity collected = follow(like, WordsActivity.class);
        assertEquals("banana", text(collected, R.id.danci));
        assertTrue(((CheckBox) collected.findViewById(R.id.like)).isChecked());
        collected.findViewById(R.id.like).performClick();
        waitFor(() -> "取消收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        // The collection drops banana with no reload triggered by the test.
        waitFor(() -> !texts(like).contains("banana"));
        assertTrue(texts(like).contains("apple"));
    }

    /** The banner opens its page; 记忆法 and 邀请 list the server's memory courses and this user's invitations. */
    @Test
    public void bannerMemoryCoursesAndInvitations() {
        MainActivity main = home(PHONE, PASSWORD);
        BannerActivity banner = header(main, R.id.flashview, BannerActivity.class);
        // The URL is read from the WebView's shadow, which records the last load.
        assertEquals("http://www.wordapp.example/hybridH5/banner1.html",
                shadowOf((WebView) banner.findViewById(R.id.web_view)).getLastLoadedUrl());
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);   // a comma as decimal separator
        try {
            MemoryCourseActivity memory = header(main, R.id.jiyifa, MemoryCourseActivity.class);
            // "1.2万次订阅" must keep its dot under the German locale, so the count is formatted apart
            // from the default locale.
            waitFor(() -> texts(memory).containsAll(Arrays.asList("古诗词记忆法", "单词联想记忆法", "1.2万次订阅")));
        } finally {
            // Restored in finally, so later tests keep the original locale even if the wait fails.
            Locale.setDefault(locale);
        }
        InviteActivity invite = header(main, R.id.yaoqing, InviteActivity.class);
        waitFor(() -> texts(invite).containsAll(Arrays.asList("13900000011", "13900000012")));
        // Exactly two rows, matching the seed user's two invitations.
        assertEquals(2, ((RecyclerView) invite.findViewById(R.id.invite_recy)).getAdapter().getItemCount());
    }

    // ---------------------------------------------------------------- helpers

    /** 外研版 (subscribed by the seed) -> its first unit, shown in SubFragment. */
    private static UntilActivity subscribedUnit(MainActivity main) {
        CourseDetailActivity courses = header(main, R.id.kecheng, CourseDetailActivity.class);
        waitFor(() -> texts(courses).contains("外研版"));
        // Row 1 of the course list is 外研版, the edition the seed user subscribes to.
        UntilActivity until = open(courses, R.id.course_recy, 1, R.id.words_rela, UntilActivity.class);
        waitFor(() -> texts(until).contains("Module 1 Fruit"));
        // Tapping the first unit shows its words in the subscribed list sub_recy.
        row(until, R.id.until_recy, 0).findViewById(R.id.until_rela).performClick();
        waitFor(() -> texts(until).containsAll(Arrays.asList("apple", "banana", "orange")));
        return until;
    }

    private static String lock(UntilActivity until, int position) {
        // Reads the lock label of a row in the locked-word list.
        return text(row(until, R.id.nosub_recy, position), R.id.nosub_lock);
    }

    /** Taps a locked word, returns the confirm dialog's message and confirms (no screen started yet). */
    private static String confirm(UntilActivity until, int position) {
        // Clears earlier intents so the caller's peekNextStartedActivity sees only the one this
        // confirm causes.
        shadowOf(until).clearNextStartedActivities();
        row(until, R.id.nosub_recy, position).performClick();
        // The confirm dialog uses a custom layout, so its message and button are found by id.
        Dialog dialog = ShadowDialog.getLatestDialog();
        String message = ((TextView) dialog.findViewById(R.id.custom_dialog_message)).getText().toString();
        dialog.findViewById(R.id.custom_dialog_positive).performClick();
        return message;
    }

    /** Pages the card (next or up) and waits until the page request is answered. */
    private static void flip(WordsActivity words, int button) {
        // Reset so that a toast from an earlier step cannot pass for this page's toast.
        ShadowToast.reset();
        words.findViewById(button).performClick();
        // Each page request shows a progress dialog first; asserting it is showing proves the tap
        // sent a request.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        waitFor(() -> !progress.isShowing());
    }

    private static void spell(View popup, String typed) {
        ((EditText) popup.findViewById(R.id.et_genxie)).setText(typed);
        // No wait follows: the check and its result dialog happen during the tap.
        popup.findViewById(R.id.sure).performClick();
    }

    /** Follow-read through the speech stand-in: the word typed into its dialog, then 确定. */
    private static void read(WordsActivity words, int button, String said) {
        words.findViewById(button).performClick();
        // The speech dialog's view is an EditText; its text is taken as what was said.
        AlertDialog speech = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(speech).getView()).setText(said);
        speech.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits until the result dialog replaces the speech dialog as the latest one.
        waitFor(() -> ShadowDialog.getLatestDialog() != speech);
    }

    /** The texts of the latest dialog, which must be showing. */
    private static List<String> shownDialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        List<String> out = new ArrayList<>();
        // Uses this class's collect, which, unlike the base one, keeps hidden and empty TextViews.
        collect(dialog.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        // The loop condition tests for ViewGroup on each pass, so a plain view ends the recursion.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /** The pieces of ex_lianxiang's text coloured red. */
    private static List<String> redPieces(WordsActivity words) {
        // The cast holds only if the card set this text with spans.
        Spanned text = (Spanned) ((TextView) words.findViewById(R.id.ex_lianxiang)).getText();
        List<String> red = new ArrayList<>();
        for (ForegroundColorSpan span : text.getSpans(0, text.length(), ForegroundColorSpan.class)) {
            // Only pure red counts; spans of any other colour are skipped.
            if (span.getForegroundColor() == Color.RED) {
                red.add(text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString());
            }
        }
        return red;
    }
}
