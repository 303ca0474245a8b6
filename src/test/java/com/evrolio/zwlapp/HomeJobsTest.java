/*
 * Exercises the home tab and the screens reached from it: the banner, the featured counsellor
 * card, the article list and its paging, the counselling room's topics with their login and
 * membership gates, self-talk notes in text and voice, and the counsellor list with search and
 * detail. Tests launch MainActivity and move on by clicks, then check either the started intent or
 * the next activity built from it. The private helpers at the end find the input bar by child
 * position and build touch events for drags, long presses and recording. They therefore depend on
 * the layouts' child order.
 */
package com.evrolio.zwlapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.SearchManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evrolio.zwlapp.activity.CounselorDetailActivity;
import com.evrolio.zwlapp.activity.CounselorListActivity;
import com.evrolio.zwlapp.activity.GuideDetailActivity;
import com.evrolio.zwlapp.activity.HomeRoomActivity;
import com.evrolio.zwlapp.activity.HomeSelfActivity;
import com.evrolio.zwlapp.activity.MainActivity;
import com.evrolio.zwlapp.activity.UserLoginActivity;
import com.evrolio.zwlapp.activity.VipActivity;
import com.evrolio.zwlapp.activity.WebViewActivity;
import com.evrolio.zwlapp.bean.Article;
import com.evrolio.zwlapp.bean.Content;
import com.evrolio.zwlapp.bean.User;
import com.evrolio.zwlapp.util.UiUtil;
import com.velvivio.android.view.pulltorefreshbyhandmark.PullToRefreshBase.Mode;
import com.velvivio.android.view.pulltorefreshbyhandmark.PullToRefreshScrollView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The home tab, counselling room, self talk, counsellors, voice messages. */
public class HomeJobsTest extends AppTest {
    /**
     * The membership offer that non-members see before a topic opens; its text is compared with
     * the dialog shown.
     */
    private static final String OFFER = "开通正式会员能提供更多服务，是否现在开通正式会员？";

    @Test
    public void homeTab_bannerCounselorCardArticles() {
        MainActivity main = launch(MainActivity.class);
        ListView articles = (ListView) main.findViewById(R.id.lv_home_article);
        // Articles load asynchronously, and 15 is the size of the first page.
        await(() -> articles.getCount() == 15);
        ViewPager banner = (ViewPager) main.findViewById(R.id.ui_imageviewpage_viewpager);
        // Three banner pages, each with one indicator dot.
        assertEquals(3, banner.getAdapter().getCount());
        assertEquals(3, ((ViewGroup) main.findViewById(R.id.ui_imageviewpage_pointlayout)).getChildCount());
        banner.getChildAt(0).performClick();
        assertEquals("如何走出焦虑的困扰", title(started(main, WebViewActivity.class)));

        assertEquals("资深心理咨询师：王心怡", text(main, R.id.tv_home_realname));
        click(main, R.id.rl_home_counselor);
        // The card passes the counsellor's id, so a positive value means an id was sent.
        assertTrue(started(main, CounselorDetailActivity.class).getLongExtra(UiUtil.INTENT_EXTRAS_ID, 0) > 0);

        // Clicking row 1 opens that article's URL, titled with the generic article title.
        articles.performItemClick(articles.getChildAt(1), 1, 0);
        Intent web = started(main, WebViewActivity.class);
        assertEquals("文章", title(web));
        assertEquals(((Article) articles.getItemAtPosition(1)).getUrl(), web.getStringExtra(UiUtil.INTENT_EXTRAS_URL));
        Article a = (Article) articles.getItemAtPosition(2); // a row reused for an article without a cover
        assertEquals(R.drawable.home_article_loading, rebound(articles, 2, R.id.item_article_img, () -> a.setCover(null)));
    }

    /** offs grows by each page, a short last page ends pull-up, pull-down starts again from 0. */
    @Test
    public void homeArticles_paging_shortLastPage_refresh() {
        MainActivity main = launch(MainActivity.class);
        // the fragment's root: a <fragment> tag gives it the tag's id
        PullToRefreshScrollView sv = (PullToRefreshScrollView) main.getSupportFragmentManager().findFragmentById(R.id.main_fragment_1).getView();
        ListView articles = (ListView) main.findViewById(R.id.lv_home_article);
        await(() -> articles.getCount() == 15);
        // BOTH means pull-up is still allowed while more pages may follow.
        assertEquals(Mode.BOTH, sv.getMode());
        // Scrolls to the bottom so that an upward drag (400 to 20) counts as a pull-up.
        sv.getRefreshableView().scrollTo(0, 100000);
        drag(sv, 400, 20);
        assertEquals(20, articles.getCount()); // offs 15: the five after the first page
        assertEquals("心理咨询能帮你做什么", ((Article) articles.getItemAtPosition(19)).getTitle());
        // A page shorter than 15 leaves only pull-down.
        assertEquals(Mode.PULL_FROM_START, sv.getMode()); // the short page ends pull-up

        sv.getRefreshableView().scrollTo(0, 0);
        // Dragging downward from the top refreshes, which replaces the list with the first page
        // again.
        drag(sv, 20, 400);
        assertEquals(15, articles.getCount());
        assertEquals("如何走出焦虑的困扰", ((Article) articles.getItemAtPosition(0)).getTitle());
        // The refresh allows pull-up again.
        assertEquals(Mode.BOTH, sv.getMode());
    }

    @Test
    public void counsellingRoom_topicsAndSelfTalk() {
        MainActivity main = launch(MainActivity.class);
        click(main, R.id.ll_home_room);
        HomeRoomActivity room = next(main, HomeRoomActivity.class);
        click(room, R.id.iv_home_room_qx);
        // Without a login, the topic leads to the login screen.
        started(room, UserLoginActivity.class);

        login(COUNSELOR, PASS);
        click(room, R.id.iv_home_room_qx);
        assertEquals("咨询师无法进入", toast());
        assertNull(shadowOf(room).getNextStartedActivity());

        // Logs the counsellor out before logging the user in.
        app.logout(false);
        login(USER, PASS);
        click(room, R.id.iv_home_room_sm);
        // The negative button skips the offer and goes on to the topic.
        assertEquals(OFFER, button(DialogInterface.BUTTON_NEGATIVE));
        Intent guide = started(room, GuideDetailActivity.class);
        assertEquals("失眠", title(guide));
        // A new guide carries neither a guide id nor a counsellor id; both default to 0, so their
        // sum is 0.
        assertEquals(0, guide.getLongExtra(UiUtil.INTENT_EXTRAS_ID, 0) + guide.getLongExtra(UiUtil.INTENT_EXTRAS_ID2, 0));

        click(room, R.id.iv_home_room_zyxxs);
        // Self talk opens directly, with no membership offer.
        started(room, HomeSelfActivity.class);
    }

    /** A non-member is offered membership first and never sees a counsellor's phone or request. */
    @Test
    public void membershipInForce_roomAndCounselorDetail() {
        login(USER, PASS);
        assertFalse(app.isVip());
        MainActivity main = launch(MainActivity.class);
        click(main, R.id.ll_home_room);
        HomeRoomActivity room = next(main, HomeRoomActivity.class);
        click(room, R.id.iv_home_room_hyqg);
        // ok() accepts the offer, which opens the membership screen and nothing else.
        assertEquals(OFFER, ok());
        started(room, VipActivity.class);
        assertNull(shadowOf(room).getNextStartedActivity());

        click(main, R.id.rl_home_counselor);
        CounselorDetailActivity detail = next(main, CounselorDetailActivity.class);
        // For a non-member, the phone row and the request button are hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.counselor_detail_layout_phone).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.counselor_detail_btn_need).getVisibility());
    }

    @Test
    public void selfTalk_addDeleteOneClearAll() {
        login(USER, PASS);
        HomeSelfActivity self = selfTalk();
        ListView lv = list(self, R.id.home_self_listview);
        say(self, "今天有点累");
        say(self, "明天会更好");
        // n counts every row, including the header, so the two new notes are at n-2 and n-1.
        int n = lv.getCount();
        assertEquals("今天有点累", row(lv, n - 2));
        assertEquals("明天会更好", row(lv, n - 1));

        // Holds the first of the two notes, and item 0 of the dialog that opens deletes it.
        longPress(lv, n - 2);
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        awaitNetwork();
        assertEquals("删除成功", toast());
        assertEquals(n - 1, lv.getCount());
        // Reopening self talk shows that the deletion reached the server.
        lv = list(self = selfTalk(), R.id.home_self_listview);
        assertEquals(n - 1, lv.getCount());
        assertEquals("明天会更好", row(lv, n - 2));

        // The first menu item clears all notes after a confirmation.
        shadowOf(self).clickMenuItem(Menu.FIRST);
        assertEquals("清空后无法恢复，确定清空？", ok());
        assertEquals("清空成功", toast());
        assertEquals(1, lv.getCount());
        assertEquals(1, list(selfTalk(), R.id.home_self_listview).getCount()); // the header row only
    }

    @Test
    public void counsellorList_searchAndOpen() {
        MainActivity main = launch(MainActivity.class);
        // The intent this call starts is built into its own controller, so that a search intent
        // can be delivered to it later.
        UiUtil.toCounselorList(main, null);
        ActivityController<CounselorListActivity> c = Robolectric.buildActivity(CounselorListActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        awaitNetwork();
        ListView lv = list(c.get(), R.id.counselor_list_listview);
        // Row 0 is a header, so more than three rows means several counsellors.
        assertTrue(lv.getCount() > 3);
        User first = (User) lv.getItemAtPosition(1); // a row reused for a counsellor without an avatar
        assertEquals(R.drawable.user_head_84, rebound(lv, 1, R.id.item_counselor_head, () -> first.setAvatar(null)));
        MenuItem item = ((Toolbar) c.get().findViewById(R.id.counselor_list_toolbar)).getMenu().findItem(R.id.menu_search);
        item.expandActionView();
        ((SearchView) item.getActionView()).setQuery("李静", true);
        // Robolectric's SearchManager has no searchable info: deliver the intent the system sends
        c.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "李静"));
        awaitNetwork();
        // One matching counsellor plus the header row.
        assertEquals(2, lv.getCount());
        User li = (User) lv.getItemAtPosition(1);
        assertEquals("李静", li.getName());
        lv.performItemClick(lv.getChildAt(1), 1, 0);
        assertEquals((long) li.getId(), started(c.get(), CounselorDetailActivity.class).getLongExtra(UiUtil.INTENT_EXTRAS_ID, 0));
    }

    @Test
    public void counsellorDetail_memberRequests_restingRefused() {
        login(USER, PASS);
        app.getLoginUser().setIsMember(1); // test-set membership on the client copy only
        MainActivity main = launch(MainActivity.class);
        awaitNetwork(); // the featured counsellor's card
        click(main, R.id.rl_home_counselor);
        CounselorDetailActivity detail = next(main, CounselorDetailActivity.class);
        assertEquals("王心怡", text(detail, R.id.counselor_detail_xm));
        assertEquals("95%", text(detail, R.id.counselor_detail_hpl)); // 20 good of 21
        // The counsellor's phone is shown once the client copy marks the user as a member.
        assertEquals("13900000001", text(detail, R.id.counselor_detail_phone));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.counselor_detail_layout_phone).getVisibility());
        click(detail, R.id.counselor_detail_btn_need);
        Intent guide = started(detail, GuideDetailActivity.class);
        assertEquals("情绪", title(guide));
        // The requested counsellor's id travels as the second id of the new guide.
        assertEquals(detail.getIntent().getLongExtra(UiUtil.INTENT_EXTRAS_ID, 0), guide.getLongExtra(UiUtil.INTENT_EXTRAS_ID2, 0));

        UiUtil.toCounselorList(main, null);
        CounselorListActivity list = next(main, CounselorListActivity.class);
        ListView lv = list(list, R.id.counselor_list_listview);
        int i = 1;
        while (!"李静".equals(((User) lv.getItemAtPosition(i)).getName())) i++;
        lv.performItemClick(lv.getChildAt(i), i, 0);
        CounselorDetailActivity resting = next(list, CounselorDetailActivity.class);
        assertEquals("13900000002", text(resting, R.id.counselor_detail_phone));
        // The resting counsellor's request button is not clickable, and pressing it opens a
        // refusal dialog rather than a new screen.
        assertFalse(resting.findViewById(R.id.counselor_detail_btn_need).isClickable());
        click(resting, R.id.counselor_detail_btn_need);
        assertEquals("咨询师休息中，无法为您服务", button(0));
        assertNull(shadowOf(resting).getNextStartedActivity());
    }

    @Test
    public void voiceMessage_recordUploadPlay() {
        login(USER, PASS);
        HomeSelfActivity self = selfTalk();
        ListView lv = list(self, R.id.home_self_listview);
        int n = lv.getCount();
        // The record button is the bar's second child.
        View record = bar(self).getChildAt(1);
        touch(record, MotionEvent.ACTION_DOWN, 0);
        // Holding for two seconds gives the 2-second duration asserted below.
        idle(2);
        touch(record, MotionEvent.ACTION_UP, 0);
        // The upload finishes asynchronously, adding one row.
        await(() -> lv.getCount() == n + 1);
        Content voice = (Content) lv.getItemAtPosition(n);
        assertEquals(Integer.valueOf(2), voice.getVoiceDuration());
        // Reopening self talk shows that the server kept the same voice URL.
        ListView again = list(selfTalk(), R.id.home_self_listview);
        assertEquals(voice.getShow_voiceUrl(), ((Content) again.getItemAtPosition(again.getCount() - 1)).getShow_voiceUrl());

        // Registers the URL as 1000 ms of media with no preparation delay, so the player can play
        // it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice.getShow_voiceUrl()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        View item = lv.getChildAt(n - lv.getFirstVisiblePosition());
        assertEquals("2s", ((TextView) item.findViewById(R.id.item_talk_self_duration)).getText().toString().trim());
        item.findViewById(R.id.item_talk_self_layout).performClick();
        ImageView icon = (ImageView) item.findViewById(R.id.item_talk_self_icon);
        assertTrue(((AnimationDrawable) icon.getBackground()).isRunning());
        // Two seconds pass the clip's end, so the icon returns to its still image.
        idle(2);
        assertEquals(R.drawable.talk_right_icon, shadowOf(icon.getBackground()).getCreatedFromResId());
    }

    // ---- helpers ----

    private static String title(Intent intent) {
        return intent.getStringExtra(UiUtil.INTENT_EXTRAS_TITLE);
    }

    private static String row(ListView lv, int position) {
        return ((Content) lv.getItemAtPosition(position)).getContent();
    }

    /** Self talk as users reach it: home tab → counselling room → "self talk". */
    private static HomeSelfActivity selfTalk() {
        MainActivity main = launch(MainActivity.class);
        click(main, R.id.ll_home_room);
        HomeRoomActivity room = next(main, HomeRoomActivity.class);
        click(room, R.id.iv_home_room_zyxxs);
        return next(room, HomeSelfActivity.class);
    }

    /** VoiceRecorder's bar below the page: text field, record button, send button. */
    private static ViewGroup bar(Activity a) {
        // The content view's first child holds the page at index 0 and the bar at index 1.
        ViewGroup box = (ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
        return (ViewGroup) box.getChildAt(1);
    }

    private static void say(Activity a, String text) {
        ((EditText) bar(a).getChildAt(0)).setText(text);
        bar(a).getChildAt(2).performClick();
        awaitNetwork();
        // A successful send clears the text field.
        assertEquals("", ((EditText) bar(a).getChildAt(0)).getText().toString());
    }

    private static void touch(View v, int action, float y) {
        long t = SystemClock.uptimeMillis();
        // Uses a fixed x of 10, and only y varies.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 10, y, 0));
    }

    /** A finger drag on a pull-to-refresh view, from y to y, then the answer it asked for. */
    private static void drag(View v, float from, float to) {
        touch(v, MotionEvent.ACTION_DOWN, from);
        // Moves in five equal steps; a drag from 400 to 20 passes 324, 248, 172, 96 and 20.
        for (int i = 1; i <= 5; i++) touch(v, MotionEvent.ACTION_MOVE, from + (to - from) * i / 5);
        touch(v, MotionEvent.ACTION_UP, to);
        // The drag starts a load, so the helper waits for its answer.
        awaitNetwork();
    }

    /** A finger held on the note's bubble (its text or voice) in the list, then lifted. */
    private static void longPress(ListView lv, int position) {
        // Selecting the row and idling the main looper lays it out, so the row has a child view to
        // hit.
        lv.setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
        View row = lv.getChildAt(position - lv.getFirstVisiblePosition());
        View bubble = row.findViewById(R.id.item_talk_self_layout);
        // Gets the centre of the bubble in the list's coordinates: the row's offset plus the
        // bubble's offset within the row, plus half its size.
        float x = row.getLeft() + bubble.getLeft() + bubble.getWidth() / 2f, y = row.getTop() + bubble.getTop() + bubble.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Holding for two seconds lets the long press fire before the finger lifts.
        idle(2);
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
    }
}
