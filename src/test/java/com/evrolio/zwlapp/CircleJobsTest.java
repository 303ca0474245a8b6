package com.evrolio.zwlapp;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_UP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evrolio.zwlapp.activity.GroupTopicsAddActivity;
import com.evrolio.zwlapp.activity.GroupTopicsDetailActivity;
import com.evrolio.zwlapp.activity.GroupTopicsListActivity;
import com.evrolio.zwlapp.activity.MainActivity;
import com.evrolio.zwlapp.bean.Group;
import com.evrolio.zwlapp.bean.GroupTopics;
import com.evrolio.zwlapp.bean.GroupTopicsComment;
import com.evrolio.zwlapp.util.HttpUtil;
import com.evrolio.zwlapp.util.UiUtil;
import com.google.gson.reflect.TypeToken;
import com.velvivio.android.view.pulltorefreshbyhandmark.PullToRefreshBase;
import com.velvivio.android.view.pulltorefreshbyhandmark.PullToRefreshBase.Mode;
import com.velvivio.android.web.ServiceResult;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/** The circles tab, a circle's topics, posting a topic, a topic's detail; and their rules. */
public class CircleJobsTest extends AppTest {

    @Test
    public void circlesTab_listsVisitorCirclesAndTapOpensTopics() {
        login(USER, PASS);
        MainActivity main = launch(MainActivity.class);
        click(main, R.id.main_button_3);
        ListView circles = circles(main, 0);
        assertEquals("来访者圈子", ((TabLayout) main.findViewById(R.id.group_main_tabLayout)).getTabAt(0).getText());
        assertEquals(5, circles.getCount()); // the refresh header and four circles
        assertEquals("情绪驿站", text(row(circles, 1), R.id.tv_item_group_title));
        circles.performItemClick(row(circles, 1), 1, 0);
        GroupTopicsListActivity topics = next(main, GroupTopicsListActivity.class);
        assertEquals("情绪驿站", ((Toolbar) topics.findViewById(R.id.group_topics_list_toolbar)).getTitle());
        assertEquals("分享一个放松小练习", text(row(list(topics.getWindow().getDecorView(), R.id.group_topics_list_listview), 1), R.id.item_topics_title));
    }

    @Test
    public void topicList_pagedReloadsAfterDelete() {
        login(USER, PASS);
        for (int i = 1; i <= 16; i++) newTopic("groupId", group("成长日记"), "title", "日记" + i, "content", "正文");
        GroupTopicsListActivity topics = topics("成长日记");
        ListView list = list(topics.getWindow().getDecorView(), R.id.group_topics_list_listview);
        PullToRefreshBase<?> pull = (PullToRefreshBase<?>) topics.findViewById(R.id.group_topics_list_listview);
        assertEquals(16, list.getCount()); // the refresh header and a full first page, newest first
        assertEquals("日记16", text(row(list, 1), R.id.item_topics_title));
        assertEquals(Mode.BOTH, pull.getMode());
        pullUp(pull);
        assertTrue(list.getCount() >= 17);
        assertEquals(Mode.PULL_FROM_START, pull.getMode()); // the short last page
        list.performItemClick(row(list, 1), 1, 0);
        GroupTopicsDetailActivity detail = next(topics, GroupTopicsDetailActivity.class);
        menu(detail, R.id.group_topics_detail_toolbar);
        assertEquals("删除后无法恢复，确定删除此贴子？", ok());
        assertEquals("删除成功！", ok());
        assertTrue(detail.isFinishing());
        assertEquals(16, list.getCount()); // reloaded: the first page again, without the topic
        assertEquals("日记15", ((GroupTopics) list.getItemAtPosition(1)).getTitle());
    }

    @Test
    public void postTopic_titleThenTextOrVoice_successOpensTopic() {
        login(USER, PASS);
        GroupTopicsAddActivity add = addScreen("职场心声");
        menu(add, R.id.group_topics_add_toolbar);
        assertEquals("请输入主题", toast());
        ((EditText) add.findViewById(R.id.group_topics_add_title)).setText("加班后的焦虑");
        menu(add, R.id.group_topics_add_toolbar);
        assertEquals("请说点什么", toast());
        record(add);
        assertEquals(1, ((LinearLayout) add.findViewById(R.id.group_topics_add_voices)).getChildCount());
        menu(add, R.id.group_topics_add_toolbar);
        assertEquals("发帖成功", ok());
        GroupTopicsDetailActivity detail = next(add, GroupTopicsDetailActivity.class);
        assertEquals("加班后的焦虑", text(detail.getWindow().getDecorView(), R.id.group_topics_detail_title));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.group_topics_detail_layout).getVisibility());
    }

    @Test
    public void topicDetail_voicesPagedCommentsByTextAndVoiceDeleteOwnComment() throws Exception {
        login(USER, PASS);
        long id = newTopic("groupId", group("婚恋情感"), "title", "相处之道", "content", "正文", "voice1", voice(), "duration1", 3, "voice2", voice(), "duration2", 4);
        for (int i = 1; i <= 14; i++) post(HttpUtil.URL_TOPICS_COMMENT_ADD_CONTENT, "id", id, "content", "回帖" + i);
        MainActivity main = launch(MainActivity.class);
        UiUtil.toGroupTopicsDetail(main, id);
        GroupTopicsDetailActivity detail = next(main, GroupTopicsDetailActivity.class);
        View root = detail.getWindow().getDecorView();
        PullToRefreshBase<?> scroll = (PullToRefreshBase<?>) detail.findViewById(R.id.group_topics_detail_scroll);
        ListView comments = (ListView) detail.findViewById(R.id.group_topics_detail_listview);
        assertEquals("相处之道", text(root, R.id.group_topics_detail_title));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.group_topics_detail_layout2).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.group_topics_detail_layout3).getVisibility());
        assertEquals(14, comments.getCount());
        assertEquals(Mode.PULL_FROM_START, scroll.getMode()); // a short page: the last
        ViewGroup bar = (ViewGroup) find(root, "按住 说话").getParent();
        ((EditText) bar.getChildAt(0)).setText("多沟通");
        bar.getChildAt(2).performClick();
        awaitNetwork();
        assertEquals("发送成功", toast());
        assertEquals(Mode.BOTH, scroll.getMode()); // 15: a full page
        record(detail); // the 16th, on the next page
        assertEquals(15, comments.getCount());
        pullUp(scroll);
        await(() -> comments.getChildCount() == 16);
        assertEquals(Mode.PULL_FROM_START, scroll.getMode());
        assertEquals("多沟通", text(comments.getChildAt(14), R.id.item_topicscomment_content));
        assertEquals(View.VISIBLE, comments.getChildAt(15).findViewById(R.id.item_topicscomment_voice_layout).getVisibility());
        comments.getChildAt(14).performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        assertEquals("删除后无法恢复，确定删除此回贴？", ok());
        await(() -> comments.getChildCount() == 15); // reloaded: the voice moved up into the first page
        assertEquals(View.VISIBLE, comments.getChildAt(14).findViewById(R.id.item_topicscomment_voice_layout).getVisibility());
    }

    /** At most five voices; a removal renumbers the rest, so the next delete asks about the right one. */
    @Test
    public void fiveVoicesAtMost_removalRenumbers() {
        login(USER, PASS);
        GroupTopicsAddActivity add = addScreen("职场心声");
        LinearLayout voices = (LinearLayout) add.findViewById(R.id.group_topics_add_voices);
        for (int i = 0; i < 5; i++) record(add);
        assertEquals("最多只能发五个语音", toast());
        record(add);
        assertEquals("暂只支持五个语音", toast());
        assertEquals(5, voices.getChildCount());
        voices.getChildAt(1).findViewById(R.id.item_voice_removeable_del).performClick();
        assertEquals("确定删除第2个语音？", ok());
        voices.getChildAt(3).findViewById(R.id.item_voice_removeable_del).performClick(); // was the fifth
        assertEquals("确定删除第4个语音？", ok());
        assertEquals(3, voices.getChildCount());
        ((EditText) add.findViewById(R.id.group_topics_add_title)).setText("三段语音");
        menu(add, R.id.group_topics_add_toolbar);
        ok();
        GroupTopicsDetailActivity detail = next(add, GroupTopicsDetailActivity.class);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.group_topics_detail_layout3).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.group_topics_detail_layout4).getVisibility());
    }

    /** Only the author deletes a topic or a comment: others get no delete, and the server refuses them. */
    @Test
    public void onlyOwnerDeletesTopicAndComment() {
        login(USER, PASS);
        long id = newTopic("groupId", group("婚恋情感"), "title", "别人的帖子", "content", "正文");
        String comment = post(HttpUtil.URL_TOPICS_COMMENT_ADD_CONTENT, "id", id, "content", "我的回帖");
        long commentId = ServiceResult.GSON_DT.fromJson(comment, GroupTopicsComment.class).getId();
        app.logout(false);
        login(COUNSELOR, PASS);
        MainActivity main = launch(MainActivity.class);
        UiUtil.toGroupTopicsDetail(main, id);
        GroupTopicsDetailActivity detail = next(main, GroupTopicsDetailActivity.class);
        assertFalse(((Toolbar) detail.findViewById(R.id.group_topics_detail_toolbar)).getMenu().findItem(Menu.FIRST).isVisible());
        ListView comments = (ListView) detail.findViewById(R.id.group_topics_detail_listview);
        await(() -> comments.getChildCount() == 1);
        Object before = ShadowDialog.getLatestDialog();
        comments.getChildAt(0).performLongClick();
        assertEquals(before, ShadowDialog.getLatestDialog());
        assertNull(post(HttpUtil.URL_TOPICS_DELETE, "id", id));
        assertEquals("只能删除自己的帖子", toast());
        assertNull(post(HttpUtil.URL_TOPICS_COMMENT_DELETE, "id", commentId));
        assertEquals("只能删除自己的回复", toast());
    }

    /** A counsellor sees the counsellors' circles; a plain user gets no such tab, and the server refuses them. */
    @Test
    public void counselorCircles_onlyForCounselors() {
        login(COUNSELOR, PASS);
        MainActivity main = launch(MainActivity.class);
        click(main, R.id.main_button_3);
        TabLayout tabs = (TabLayout) main.findViewById(R.id.group_main_tabLayout);
        assertEquals(2, tabs.getTabCount());
        assertEquals("咨询师圈子", tabs.getTabAt(1).getText());
        tabs.getTabAt(1).select();
        ListView circles = circles(main, 1);
        assertEquals("案例研讨", text(row(circles, 1), R.id.tv_item_group_title));
        app.logout(false);
        login(USER, PASS);
        assertEquals(1, tabs.getTabCount());
        assertNull(post(HttpUtil.URL_GROUP_LIST, "type", "0"));
        assertEquals("仅咨询师可以操作", toast());
    }

    // ---- helpers ----

    /** The list of the circles tab's page `tab`, once loaded. */
    private static ListView circles(MainActivity main, int tab) {
        ViewGroup pager = (ViewGroup) main.findViewById(R.id.group_main_viewpager);
        await(() -> pager.getChildCount() > tab);
        return list(pager.getChildAt(tab), R.id.group_list_listview);
    }

    /** A pull-to-refresh list, once loaded (its position 0 is the refresh header). */
    private static ListView list(View root, int id) {
        ListView l = ((PullToRefreshBase<ListView>) root.findViewById(id)).getRefreshableView();
        await(() -> l.getChildCount() > 1);
        return l;
    }

    private GroupTopicsListActivity topics(String circle) {
        MainActivity main = launch(MainActivity.class);
        UiUtil.toGroupTopicsList(main, group(circle), circle);
        return next(main, GroupTopicsListActivity.class);
    }

    private GroupTopicsAddActivity addScreen(String circle) {
        GroupTopicsListActivity topics = topics(circle);
        menu(topics, R.id.group_topics_list_toolbar);
        return next(topics, GroupTopicsAddActivity.class);
    }

    /** Holds the bar's record button down, then lets go. */
    private static void record(Activity a) {
        View b = find(a.getWindow().getDecorView(), "按住 说话");
        long t = SystemClock.uptimeMillis();
        b.dispatchTouchEvent(MotionEvent.obtain(t, t, ACTION_DOWN, 1, 1, 0));
        b.dispatchTouchEvent(MotionEvent.obtain(t, t, ACTION_UP, 1, 1, 0));
        awaitNetwork();
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }

    /** The row shown for list position pos (position 0 is the list's refresh header). */
    private static View row(ListView list, int pos) {
        return list.getChildAt(pos - list.getFirstVisiblePosition());
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The id of the visitors' circle named title. */
    private long group(String title) {
        List<Group> l = ServiceResult.GSON_DT.fromJson(post(HttpUtil.URL_GROUP_LIST, "type", "1"),
                new TypeToken<List<Group>>() {}.getType());
        for (Group g : l) if (g.getTitle().equals(title)) return g.getId();
        throw new AssertionError(title);
    }

    /** A topic of the logged-in user (setup, where posting is not under test). */
    private long newTopic(Object... kv) {
        return ServiceResult.GSON_DT.fromJson(post(HttpUtil.URL_TOPICS_ADD, kv), GroupTopics.class).getId();
    }

    private File voice() throws Exception {
        return Files.write(File.createTempFile("voice", ".aac", app.getCacheDir()).toPath(), new byte[64]).toFile();
    }
}
