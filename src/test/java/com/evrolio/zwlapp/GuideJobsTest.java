/*
 * Drives the guide feature end to end through Robolectric screens and direct posts to the server:
 * a user answers five questions and asks for help, then a counsellor receives, prices or refuses
 * the guide. The helpers at the bottom switch between the user's login and the assigned
 * counsellor's login, post to HttpUtil URLs, and parse the replies with ServiceResult.GSON_DT.
 * Each test builds its guide through the server and then checks what the screens show. Login is
 * shared state: priced, counselorDoes, userDoes and tabs each log in as some role, so callers
 * re-login before acting as the other one. Status is always read back with guide(id) rather than
 * taken from the screen.
 */
package com.evrolio.zwlapp;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.*;
import android.widget.*;

import com.evrolio.zwlapp.activity.*;
import com.evrolio.zwlapp.bean.*;
import com.evrolio.zwlapp.util.HttpUtil;
import com.pingplusplus.android.Pingpp;
import com.velvivio.android.view.pulltorefreshbyhandmark.PullToRefreshListView;
import com.velvivio.android.web.ServiceResult;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.*;

/** Guides: questions and help, the user's and the counsellor's steps, the lists by role. */
public class GuideJobsTest extends AppTest {

    @Test
    public void newGuide_questionsThenHelp() {
        login(USER, PASS);
        MainActivity main = launch(MainActivity.class);
        click(main, R.id.ll_home_room);
        HomeRoomActivity room = next(main, HomeRoomActivity.class);
        click(room, R.id.iv_home_room_qx);
        button(BUTTON_NEGATIVE); // membership offered: "否" goes on without it
        GuideDetailActivity d = next(room, GuideDetailActivity.class);
        assertEquals("情绪", ((Toolbar) d.findViewById(R.id.guide_detail_toolbar)).getTitle());
        // Types all five answers, sending the third by voice, and returns the guide id carried by
        // the first saved answer.
        Long id = answer(d);
        assertEquals("需要咨询师帮助", buttons(d)); // the input bar is gone
        ShadowDialog.getLatestDialog().cancel(); // the help question closed with the back key
        assertEquals(Guide.STATUS_USER_TOHELP, guide(id).getStatus());
        d = open(id).get(); // reopened, as from my guides
        assertEquals("需要咨询师帮助", buttons(d));
        click(d, R.id.guide_detail_btn_help);
        assertEquals("您需要专业的心理咨询师的帮助吗？", button(BUTTON_POSITIVE));
        assertEquals("关闭咨询", buttons(d));
        Guide g = guide(id);
        assertEquals(Guide.STATUS_COUNSELOR_TORECEIVE, g.getStatus());
        // In the server's contents, questions and answers alternate, so answer i sits at 2*i+1:
        // the fifth answer (i=4) is at 9, and index 5 is the third answer (i=2), the one sent by
        // voice.
        assertEquals("回答4", g.getAnswerContents().get(9).getContent());
        assertNotNull(g.getAnswerContents().get(5).getShow_voiceUrl()); // the third answer, by voice
    }

    @Test
    public void guideFlowUser() {
        login(USER, PASS);
        // Offering both an online price and a face-to-face price makes both "take" buttons appear,
        // as the next assertion shows.
        Guide g = priced(newGuide(), "100", "300");
        GuideDetailActivity d = open(g.getId()).get();
        assertEquals("接受在线咨询 接受面对面咨询 换咨询师 关闭咨询", buttons(d));
        click(d, R.id.guide_detail_btn_user_change);
        assertEquals("确定换咨询师？", button(BUTTON_POSITIVE));
        assertEquals("关闭咨询", buttons(d));
        Guide other = guide(g.getId());
        // Changing counsellor must hand the guide to a different counsellor, whose id is compared
        // with the first one's.
        assertNotEquals(g.getCounselorId(), other.getCounselorId());
        // This time only an online price is set, so after the refresh the face-to-face button is
        // gone.
        priced(other, "120", null);
        menuItem(d, Menu.FIRST); // 刷新
        assertEquals("接受在线咨询 换咨询师 关闭咨询", buttons(d));
        click(d, R.id.guide_detail_btn_user_take_online);
        assertEquals("确定接收在线咨询方案？", button(BUTTON_POSITIVE));
        assertEquals("支付 关闭咨询", buttons(d));
        // The pay dialog lists the channels, and item 0 is chosen.
        click(d, R.id.guide_detail_btn_user_pay);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0); // 支付宝支付
        awaitNetwork();
        assertEquals("支付失败", toast()); // the billing stand-in answers unpaid
        assertEquals(Guide.STATUS_USER_TOPAY, guide(g.getId()).getStatus());
        // a payment set by the test: chat and rating open; the server, never paid, refuses the rating
        shadowOf(d).callOnActivityResult(Pingpp.REQUEST_CODE_PAYMENT, Activity.RESULT_OK, new Intent().putExtra("pay_result", "success"));
        awaitNetwork();
        assertEquals("按住 说话 发送", buttons(d));
        assertTrue(((Toolbar) d.findViewById(R.id.guide_detail_toolbar)).getMenu().findItem(196608).isVisible());
        menuItem(d, 196608); // 评价
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_appraise_good).performClick();
        awaitNetwork();
        // The rating is refused because the server still holds the guide in the to-pay status.
        assertEquals("当前状态（等待用户支付费用）无法进行此操作", toast());
        menuItem(d, Menu.FIRST);
        click(d, R.id.guide_detail_btn_user_close);
        assertEquals("确定关闭咨询？", button(BUTTON_POSITIVE));
        assertEquals("关闭成功", toast());
        // After closing, only the help button is left, as for a fresh guide.
        assertEquals("需要咨询师帮助", buttons(d));
        assertEquals(Guide.STATUS_USER_CLOSE, guide(g.getId()).getStatus());
    }

    @Test
    public void guideFlowCounselor() {
        login(USER, PASS);
        Guide g = newGuide();
        // Logs in as whichever counsellor the server assigned, so the receive and refuse buttons
        // are shown.
        asCounselor(g);
        ActivityController<GuideDetailActivity> detail = open(g.getId());
        GuideDetailActivity d = detail.get();
        assertEquals("接受用户 拒绝用户", buttons(d));
        click(d, R.id.guide_detail_btn_counselor_receive);
        assertEquals("确定接受用户？", button(BUTTON_POSITIVE));
        assertEquals("出方案 拒绝用户", buttons(d));
        click(d, R.id.guide_detail_btn_counselor_price);
        GuidePriceActivity p = next(d, GuidePriceActivity.class);
        // the form's checks, in order: diagnosis, cycle, at least one fee
        String[][] form = {{"请填写问题基本诊断", "轻度焦虑"}, {"请填写治疗周期", "四周"}, {"在线咨询费用和面对面咨询费用至少要填写一项", "300"}};
        int[] fields = {R.id.guide_price_wtjbzd, R.id.guide_price_zlzq, R.id.guide_price_offline};
        for (int n = 0; n < 3; n++) {
            menuItem(p, Menu.FIRST); // 提交
            assertEquals(form[n][0], toast());
            ((EditText) p.findViewById(fields[n])).setText(form[n][1]);
        }
        menuItem(p, Menu.FIRST);
        // Submitting the price starts the detail screen again instead of just finishing, and the
        // test delivers that intent by hand.
        Intent back = shadowOf(p).getNextStartedActivity();
        assertEquals(GuideDetailActivity.class.getName(), back.getComponent().getClassName());
        detail.newIntent(back); // singleTask: the screen below comes back and reloads
        awaitNetwork();
        assertEquals("", buttons(d)); // the user's turn
        ListView list = list(d, R.id.guide_detail_listview);
        // The plan summary is appended as the last row of the chat list.
        String hint = ((Content) list.getItemAtPosition(list.getCount() - 1)).getContent();
        assertTrue(hint, hint.startsWith("咨询方案——问题基本诊断：轻度焦虑；治疗周期：四周；面对面咨询：¥300"));
        assertEquals(Guide.STATUS_USER_TORECEIVEPRICE, guide(g.getId()).getStatus());
    }

    @Test
    public void myGuides_userAndCounselorTabs() {
        login(USER, PASS);
        Guide g = newGuide();
        GuideMainActivity mine = myGuides();
        // The toolbar title and the three tab titles are joined by spaces, in the form that
        // titles() builds.
        assertEquals("我的宣泄 进行中 已完成 已关闭", titles(mine));
        assertTrue(ids(mine, 0).contains(g.getId()));
        asCounselor(g);
        GuideMainActivity m = myGuides();
        // The counsellor's counts are fetched from the server first, so the expected tab titles
        // can be built from them and compared after the refusal.
        int[] counts = get(int[].class, HttpUtil.URL_GUIDE_STATUS_COUNT_BY_COUNSELOR);
        // The titles load asynchronously, so the test polls until they match.
        await(() -> titles(m).equals("我的咨客 待处理(" + counts[0] + ") 已接受(" + counts[1] + ") 已关闭(" + counts[2] + ")"));
        ListView list = list(m, R.id.guide_list_counselor_listview);
        // List positions include the header views, so the data index is shifted by the header
        // count before use.
        int pos = ids(m, 0).indexOf(g.getId()) + list.getHeaderViewsCount();
        Guide shown = (Guide) list.getItemAtPosition(pos); // its row reused for a guide whose user has no avatar
        assertEquals(R.drawable.user_head_84, rebound(list, pos, R.id.item_guide_counselor_head, () -> shown.setAvatar(null)));
        list.performItemClick(null, pos, 0);
        GuideDetailActivity d = next(m, GuideDetailActivity.class);
        assertEquals(g.getId(), (Long) d.getIntent().getLongExtra("id", 0));
        click(d, R.id.guide_detail_btn_counselor_close);
        assertEquals("确定拒绝用户？", button(BUTTON_POSITIVE));
        // The first positive button confirms the refusal, and the second dismisses the success
        // message.
        assertEquals("拒绝成功", button(BUTTON_POSITIVE));
        assertTrue(d.isFinishing());
        // the lists and the counts reload after the operation
        await(() -> titles(m).equals("我的咨客 待处理(" + (counts[0] - 1) + ") 已接受(" + counts[1] + ") 已关闭(" + (counts[2] + 1) + ")"));
        assertFalse(ids(m, 0).contains(g.getId()));
        // Tab 2 lists closed guides, and a refused guide is expected there for its counsellor.
        m.<TabLayout>findViewById(R.id.guide_main_tabLayout).getTabAt(2).select();
        awaitNetwork();
        assertTrue(ids(m, 2).contains(g.getId()));
    }

    /** A pull-down that fails keeps the offset: the next pull-up loads the next page, not the first again. */
    @Test
    public void myGuides_failedRefreshThenLoadMore() throws Exception {
        // A newly registered user has no earlier guides, so the counts below depend only on this
        // loop.
        login(register(false).getPhone(), PASS);
        // Each call with a null id starts a new guide holding one answer.
        for (int i = 0; i < 16; i++) answer(null, 0); // sixteen guides in progress
        GuideMainActivity m = myGuides();
        // The first page holds 15 of the 16 guides.
        assertEquals(15, ids(m, 0).size());
        PullToRefreshListView pull = (PullToRefreshListView) tab(m, 0).getView().findViewById(R.id.guide_list_user_listview);
        String url = HttpUtil.URL_GUIDE_LIST_BY_USER;
        // Nothing listens on port 1 of the loopback address, so the refresh request fails.
        HttpUtil.URL_GUIDE_LIST_BY_USER = "http://127.0.0.1:1/"; // the network fails
        try {
            pull.setRefreshing(false);
            awaitNetwork();
        } finally {
            HttpUtil.URL_GUIDE_LIST_BY_USER = url;
        }
        pullUp(pull);
        // With 16 distinct ids and 16 rows, the pull-up appended the missing guide and did not
        // reload page one. A reset offset would have repeated guides and broken the first
        // assertion.
        assertEquals(16, new HashSet<>(ids(m, 0)).size());
        assertEquals(16, ids(m, 0).size());
    }

    /** By status, the tab listing a guide for its user and for its counsellor (-1: none). */
    @Test
    public void guideTabsByRoleAndStatus() {
        login(USER, PASS);
        Long id = null;
        // Four answers keep the guide in progress in the user's tab 0. While the guide has no
        // counsellor, tabs() returns before checking the -1.
        for (int i = 0; i < 4; i++) id = answer(id, i);
        tabs(guide(id), Guide.STATUS_ING, 0, -1);
        answer(id, 4);
        // The fifth answer moves the guide to waiting for help.
        tabs(guide(id), Guide.STATUS_USER_TOHELP, 0, -1); // the last answer
        // Asking for help with type 1 lets the server assign a counsellor, so from here on the
        // counsellor's tab is checked too.
        Guide g = userDoes(HttpUtil.URL_GUIDE_HELP, id, 1);
        tabs(g, Guide.STATUS_COUNSELOR_TORECEIVE, 0, 0);
        tabs(counselorDoes(g, HttpUtil.URL_GUIDE_COUNSELOR_RECEIVE), Guide.STATUS_COUNSELOR_TOPRICE, 0, 0);
        tabs(priced(g, "100", null), Guide.STATUS_USER_TORECEIVEPRICE, 0, 1);
        tabs(userDoes(HttpUtil.URL_GUIDE_USER_TAKE_PRICE, id, 1), Guide.STATUS_USER_TOPAY, 0, 1);
        tabs(userDoes(HttpUtil.URL_GUIDE_USER_CLOSE, id, null), Guide.STATUS_USER_CLOSE, 2, 2);
        // tabs() leaves the counsellor logged in, so the user logs in again before newGuide.
        login(USER, PASS);
        tabs(counselorDoes(newGuide(), HttpUtil.URL_GUIDE_COUNSELOR_NO_RECEIVE), Guide.STATUS_SYS_INVALID, 2, 2);
        // paid (10) and done (11: the user's tab 1) need a payment, which the server never learns of
    }

    /** A member on the client only: the server, which holds no membership, refuses the member's choices. */
    @Test
    public void purchaseChecksStayInForce() {
        login(USER, PASS);
        app.getLoginUser().setIsMember(1);
        MainActivity main = launch(MainActivity.class);
        awaitNetwork(); // the featured counsellor's card
        click(main, R.id.rl_home_counselor);
        CounselorDetailActivity c = next(main, CounselorDetailActivity.class);
        click(c, R.id.counselor_detail_btn_need); // shown to members: a new guide for this counsellor
        Long id = answer(next(c, GuideDetailActivity.class));
        // Confirms the help question on the guide that was tied to the chosen counsellor.
        button(BUTTON_POSITIVE);
        assertEquals("开通正式会员后才能指定咨询师", toast());
        assertEquals(Guide.STATUS_USER_TOHELP, guide(id).getStatus());
        Guide g = userDoes(HttpUtil.URL_GUIDE_HELP, id, 1);
        assertEquals(Guide.STATUS_COUNSELOR_TORECEIVE, g.getStatus()); // assigned: a member's choice (5) never comes
        // Both member-only calls are expected to give no result, because the server does not see
        // this user as a member.
        assertNull(post(HttpUtil.URL_GUIDE_USER_AUTO_CHOOSE, "id", id));
        assertNull(post(HttpUtil.URL_GUIDE_USER_CHOOSE_COUNSELOR, "id", id, "userId", g.getCounselorId()));
    }

    /** Answers a new guide's questions on its screen, the third by voice; the guide's id. */
    private Long answer(GuideDetailActivity d) {
        ListView list = list(d, R.id.guide_detail_listview);
        // The input bar's children are the text field (0), the record button (1) and the send
        // button (2).
        ViewGroup bar = (ViewGroup) ((ViewGroup) d.findViewById(R.id.guide_detail_input)).getChildAt(0);
        for (int i = 0; i < 5; i++) {
            // Gives the screen one second to show the next question.
            idle(1); // the next question
            // Questions and answers alternate after row 0, so question i is expected at 2*i+1, for
            // example row 5 for the third question.
            assertEquals(app.getQuestions().get(i), ((Content) list.getItemAtPosition(2 * i + 1)).getContent());
            ((EditText) bar.getChildAt(0)).setText("回答" + i);
            // The third answer is sent by pressing and releasing the record button, and the others
            // by the send button.
            if (i != 2) bar.getChildAt(2).performClick();
            else for (int a : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP})
                bar.getChildAt(1).dispatchTouchEvent(MotionEvent.obtain(0, 0, a, 0, 0, 0));
            awaitNetwork();
        }
        // Row 2 holds the first answer, and its source id is the guide's id.
        return ((Content) list.getItemAtPosition(2)).getSrcId();
    }

    /** The texts of the shown buttons: the guide's steps, or the input bar's. */
    private static String buttons(Activity a) {
        // The recursive walk leaves a trailing space, which trim removes.
        return buttons(a.findViewById(android.R.id.content)).trim();
    }

    private static String buttons(View v) {
        // Walks the tree depth-first, adding the text of each shown Button followed by a space, so
        // the texts come out in layout order.
        String s = v instanceof Button && v.isShown() ? ((Button) v).getText() + " " : "";
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) s += buttons(((ViewGroup) v).getChildAt(i));
        return s;
    }

    /** Picks the options menu's item id. */
    private static void menuItem(Activity a, int id) {
        shadowOf(a).clickMenuItem(id);
        // Menu items send requests, so the test waits for the network before checking results.
        awaitNetwork();
    }

    private GuideMainActivity myGuides() {
        MainActivity main = launch(MainActivity.class);
        // Opens the fourth bottom tab, then its "my guides" entry.
        click(main, R.id.main_button_4);
        click(main, R.id.mine_guide);
        return next(main, GuideMainActivity.class);
    }

    private static String titles(GuideMainActivity m) {
        StringBuilder s = new StringBuilder(m.<Toolbar>findViewById(R.id.guide_main_toolbar).getTitle());
        // Joins the toolbar title and the first three tab titles with single spaces.
        for (int i = 0; i < 3; i++) s.append(' ').append(m.<TabLayout>findViewById(R.id.guide_main_tabLayout).getTabAt(i).getText());
        return s.toString();
    }

    private static Fragment tab(GuideMainActivity m, int i) {
        // FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>", so this
        // finds the fragment of tab i.
        return m.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.guide_main_viewpager + ":" + i);
    }

    @SuppressWarnings("unchecked")
    private static List<Long> ids(GuideMainActivity m, int i) {
        // Maps the tab's loaded guides to their ids, in list order.
        return ((BaseListFragment<Guide>) tab(m, i)).getDatas().stream().map(Guide::getId).collect(java.util.stream.Collectors.toList());
    }

    private void tabs(Guide g, Integer status, int userTab, int counselorTab) {
        assertEquals(status, g.getStatus());
        // Checks the user's side first, logged in as the user.
        login(USER, PASS);
        assertEquals(userTab, tabOf(HttpUtil.URL_GUIDE_LIST_BY_USER, g.getId()));
        // A guide with no counsellor has no counsellor-side tab to check.
        if (g.getCounselorId() == null) return;
        asCounselor(g);
        assertEquals(counselorTab, tabOf(HttpUtil.URL_GUIDE_LIST_BY_COUNSELOR, g.getId()));
    }

    /** The list fragments send their tab's position as "type" (GuideList*Fragment.TYPE_*). */
    private int tabOf(String url, Long id) {
        int found = -1;
        // Asks each of the three list types for up to 1000 guides and returns the last type
        // containing the id, or -1 when none does.
        for (int t = 0; t < 3; t++)
            for (Guide g : get(Guide[].class, url, "type", "" + t, "offs", 0, "limit", 1000)) if (g.getId().equals(id)) found = t;
        return found;
    }

    /** A new guide of the user, answered, help asked for: waiting for the counsellor the server chose. */
    private Guide newGuide() {
        Long id = null;
        // The first call passes a null id, which starts the guide, and each later call adds to the
        // id it returned.
        for (int i = 0; i < 5; i++) id = answer(id, i);
        // Asking for help with type 1 lets the server choose the counsellor.
        return get(Guide.class, HttpUtil.URL_GUIDE_HELP, "id", id, "type", 1);
    }

    private Long answer(Long id, int i) {
        return get(Content.class, HttpUtil.URL_GUIDE_ADD_CONTENT, "id", id, "type", "情绪", "content", "回答" + i).getSrcId();
    }

    /** Received and priced by its counsellor; the user logged in again. */
    private Guide priced(Guide g, String online, String face) {
        // Receiving comes first, because pricing follows it in the counsellor's steps.
        counselorDoes(g, HttpUtil.URL_GUIDE_COUNSELOR_RECEIVE);
        // A null fee leaves that kind of session out of the plan.
        post(HttpUtil.URL_GUIDE_COUNSELOR_PRICE, "id", g.getId(), "descr", "焦虑", "cycle", "四周", "onlinePrice", online, "facePrice", face);
        login(USER, PASS);
        return guide(g.getId());
    }

    /** The server assigns seed counsellors only, whose password is PASS. */
    private void asCounselor(Guide g) {
        // Looks up the assigned counsellor's phone and logs in with it.
        login(get(User.class, HttpUtil.URL_USER_COUNSELOR_DETAIL, "userId", g.getCounselorId()).getPhone(), PASS);
    }

    private Guide counselorDoes(Guide g, String url) {
        asCounselor(g);
        // The counsellor stays logged in after this call.
        post(url, "id", g.getId());
        return guide(g.getId());
    }

    private Guide userDoes(String url, Long id, Integer type) {
        login(USER, PASS);
        // type may be null for steps that take none, such as closing.
        post(url, "id", id, "type", type);
        return guide(id);
    }

    /** The guide's screen, opened as the lists open it. */
    private ActivityController<GuideDetailActivity> open(Long id) {
        Intent i = new Intent(app, GuideDetailActivity.class).putExtra("id", id).putExtra("title", "情绪");
        // setup() creates, starts and resumes the screen with the same extras a list passes, and
        // the wait lets its first load finish.
        ActivityController<GuideDetailActivity> d = Robolectric.buildActivity(GuideDetailActivity.class, i).setup();
        awaitNetwork();
        return d;
    }

    private <T> T get(Class<T> type, String url, Object... kv) {
        // Parses the reply body into the requested type using the project's Gson settings.
        return ServiceResult.GSON_DT.fromJson(post(url, kv), type);
    }

    private Guide guide(Long id) {
        return get(Guide.class, HttpUtil.URL_GUIDE_DETAIL, "id", id);
    }
}
