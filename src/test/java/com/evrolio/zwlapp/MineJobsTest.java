/*
 * Drives the messages and mine tabs, and the screens they open, under Robolectric, while the
 * AppTest helpers post to the app's server and log in. Each test first sets up an account by
 * registering or logging in. It then opens a screen through a MainActivity tab or launch, and acts
 * on views, menus and dialogs. Finally it checks both what the screen shows and what the server
 * stores, read back through detail. The static helpers at the end chain these steps, and
 * awaitNetwork follows each action that sends a request so replies land before the asserts.
 */
package com.evrolio.zwlapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.widget.*;

import com.evrolio.zwlapp.activity.*;
import com.evrolio.zwlapp.bean.User;
import com.evrolio.zwlapp.util.HttpUtil;
import com.evrolio.zwlapp.util.UiUtil;
import com.google.gson.JsonParser;
import com.pingplusplus.android.Pingpp;
import com.velvivio.android.util.PhotoChooseUtils;
import com.velvivio.android.view.pulltorefreshbyhandmark.PullToRefreshListView;
import com.velvivio.android.web.ServiceResult;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/** The messages and mine tabs, the info screens, complete profile, membership, settings, web page. */
public class MineJobsTest extends AppTest {

    @Test
    public void messagesTab_unreadMark_tapMarksReadAndOpensDetail() throws Exception {
        User u = register(false); // the counsellor serving 职场 refuses its guide: a message for the user
        login(u.getPhone(), PASS);
        // The reply's srcId is the guide's id, which ties the help request and the counsellor's
        // refusal below to the same guide.
        String guideId = JsonParser.parseString(post(HttpUtil.URL_GUIDE_ADD_CONTENT, "type", "职场", "content", "压力大"))
                .getAsJsonObject().get("srcId").getAsString();
        assertNotNull(post(HttpUtil.URL_GUIDE_HELP, "id", guideId, "type", 1));
        // The refusal must be posted from the counsellor's session; the user's session is then
        // restored so the tab lists the user's messages.
        login("13900000003", PASS);
        assertNotNull(post(HttpUtil.URL_GUIDE_COUNSELOR_NO_RECEIVE, "id", guideId));
        login(u.getPhone(), PASS);
        MainActivity main = tab(R.id.main_button_2);
        ListView list = ((PullToRefreshListView) main.findViewById(R.id.message_listview)).getRefreshableView();
        int at = list.getHeaderViewsCount(); // the pull header's row comes first
        // The wait passes only when exactly one message row follows the header rows.
        await(() -> list.getCount() == at + 1);
        // A fresh view is built from the adapter rather than read from the list, so the unread
        // mark reflects the adapter's data at this moment.
        View row = list.getAdapter().getView(at, null, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.item_message_unread).getVisibility());
        String content = text(row.findViewById(R.id.item_message_content));
        assertTrue(content, content.contains("未接受您关于“职场”的咨询请求"));
        // Position and id are both the adapter index; the click opens the detail and, as the
        // checks below show, marks the message read on the server.
        list.performItemClick(row, at, at);
        awaitNetwork();
        MessageDetailActivity detail = next(main, MessageDetailActivity.class);
        assertEquals(content, text(detail, R.id.message_detail_content));
        // The time must show a four-digit year, then month, day, hours, minutes and seconds, all
        // two digits.
        assertTrue(text(detail, R.id.message_detail_time).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        // Rebuilding the row's view shows the mark is now hidden but still laid out (INVISIBLE
        // rather than GONE).
        assertEquals(View.INVISIBLE, list.getAdapter().getView(at, null, list).findViewById(R.id.item_message_unread).getVisibility());
        // The server's unread count confirms the read was stored there, not only in the list.
        assertEquals("0", post(HttpUtil.URL_MESSAGE_UNREAD_COUNT));
    }

    @Test
    public void mineTab_counselorEntriesAndWorkingSwitch() throws Exception {
        User c = register(true); // fresh, not working
        login(c.getPhone(), PASS);
        MainActivity main = tab(R.id.main_button_4);
        assertEquals(c.getName(), text(main, R.id.mine_name));
        assertEquals("0 0 8 0", rows(main)); // no membership for a counsellor, a working switch instead
        CompoundButton working = (CompoundButton) main.findViewById(R.id.mine_working);
        // Each click posts the new state, and detail reads the user back from the server, so the
        // asserts check that the server stored 1 and then 0.
        click(main, R.id.mine_working);
        assertTrue(working.isChecked());
        assertEquals(1, (int) detail().getIsWorking());
        click(main, R.id.mine_working);
        assertFalse(working.isChecked());
        assertEquals(0, (int) detail().getIsWorking());
        // opens only checks which activity the click started; that screen is not created.
        opens(main, R.id.mine_info, UserInfoCounselorActivity.class);
        opens(main, R.id.mine_guide, GuideMainActivity.class);
    }

    @Test
    public void userInfo_nameAgeSexAvatar() throws Exception {
        login(register(false).getPhone(), PASS);
        MainActivity main = tab(R.id.main_button_4);
        click(main, R.id.mine_info);
        UserInfoUserActivity info = next(main, UserInfoUserActivity.class);
        // edit returns a new info screen each time, so info is reassigned and later clicks reach
        // the current one.
        info = edit(info, R.id.user_info_user_name_layout, UserModifyInfoActivity.class, "小林");
        info = edit(info, R.id.user_info_user_age_layout, UserModifyInfoActivity.class, "28");
        click(info, R.id.user_info_user_sex);
        // Row 1 of the sex dialog is the choice the asserts below expect as 女.
        pick(1);
        // The generated PNG becomes the gallery's result, after which the server's user has an
        // avatar.
        photo(info, R.id.user_info_user_head);
        User u = detail();
        assertEquals("小林 28 女", u.getName() + " " + u.getAge() + " " + u.getSex());
        // The screen's three fields must show the same values the server stored, in the same
        // order.
        assertEquals("小林 28 女", text(info, R.id.user_info_user_name) + " " + text(info, R.id.user_info_user_age) + " " + text(info, R.id.user_info_user_sex));
        assertNotNull(u.getAvatar());
    }

    @Test
    public void counselorInfo_fieldsBankAvatar() throws Exception {
        login(register(true).getPhone(), PASS);
        MainActivity main = tab(R.id.main_button_4);
        click(main, R.id.mine_info);
        UserInfoCounselorActivity info = next(main, UserInfoCounselorActivity.class);
        info = edit(info, R.id.user_info_counselor_city, UserModifyInfoActivity.class, "杭州");
        // A two-line value goes through the multi-line editor, and the newline must survive both
        // the display and the server's introduce field.
        info = edit(info, R.id.user_info_counselor_yjhjszj, UserModifyInfoMultiActivity.class, "十年\n经验");
        click(info, R.id.user_info_counselor_txyhk);
        // Row 1 of the bank dialog must store the bank at index 1 of app.getBanks().
        pick(1);
        photo(info, R.id.user_info_counselor_head);
        String shown = text(info, R.id.user_info_counselor_city) + "|" + text(info, R.id.user_info_counselor_yjhjszj)
                + "|" + text(info, R.id.user_info_counselor_txyhk);
        assertEquals("杭州|十年\n经验|" + app.getBanks()[1], shown);
        User u = detail();
        // Joining the server's fields with the same separators lets one compare check all three
        // against the screen.
        assertEquals(shown, u.getCity() + "|" + u.getIntroduce() + "|" + u.getBankName());
        assertNotNull(u.getAvatar());
        app.logout(false); // shown again before the start's auto-login has answered: no user
        // Setting up the screen with no logged-in user must not throw; the test passes by reaching
        // this point.
        Robolectric.buildActivity(UserInfoCounselorActivity.class).setup();
    }

    @Test
    public void completeProfile_askedByMainScreen() throws Exception {
        String phone = register(true).getPhone(); // isCompleteInfo 0
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // loginFrom logs in through the login screen and hands its intent back to this same main
        // screen, which then asks for the profile.
        loginFrom(main, phone);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("请完善您的个人资料", text(ask.findViewById(android.R.id.message)));
        // The positive button leads to UserModifyPerfectActivity.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitNetwork();
        UserModifyPerfectActivity p = next(main.get(), UserModifyPerfectActivity.class);
        type(p, R.id.user_modify_perfect_xm, "王老师");
        type(p, R.id.user_modify_perfect_zxzxfy, "200");
        click(p, R.id.user_modify_perfect_txyhk);
        pick(2);
        click(p, R.id.user_modify_perfect_fwlx);
        AlertDialog types = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming with nothing ticked is refused with a toast.
        types.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("最少选择一个", toast());
        // Rows 1 and 6 are ticked; the server later lists them as 情绪,失眠 in row order.
        tick(types, 1, 6);
        types.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(p).clickMenuItem(Menu.FIRST); // the fields left empty are no bar
        awaitNetwork();
        assertTrue(p.isFinishing());
        User u = detail();
        // isCompleteInfo becomes 1 and the bank is the one at index 2, matching pick(2) above.
        assertEquals("1 王老师 200 情绪,失眠 " + app.getBanks()[2], u.getIsCompleteInfo() + " " + u.getName() + " "
                + u.getCostPerHalfHourOnLine() + " " + u.getServiceTypes() + " " + u.getBankName());
        // The latest dialog is kept so the second login can be shown to open no new one.
        Dialog last = ShadowDialog.getLatestDialog();
        app.logout(false);
        loginFrom(main, phone);
        assertSame(last, ShadowDialog.getLatestDialog()); // complete now: not asked again
    }

    @Test
    public void membership_openAnswersUnpaid_serverKeepsNonMember() throws Exception {
        login(USER, PASS);
        MainActivity main = tab(R.id.main_button_4);
        click(main, R.id.mine_vip);
        VipActivity vip = next(main, VipActivity.class);
        // The membership screen loads HttpUtil.URL_WEBVIEW_HYSM into its WebView.
        assertEquals(HttpUtil.URL_WEBVIEW_HYSM, shadowOf((WebView) vip.findViewById(R.id.vip_webview)).getLastLoadedUrl());
        assertEquals("您还不是会员", text(vip, R.id.vip_state));
        click(vip, R.id.vip_open);
        pick(0); // 支付宝 → pingpp/payVip → the billing stand-in
        assertEquals("支付失败：无法连接支付服务", toast());
        assertEquals("您还不是会员", text(vip, R.id.vip_state));
        // The server still records no membership after the failed payment.
        assertEquals(0, (int) detail().getIsMember());
        // onActivityResult is protected, so reflection calls it with the payment request code and
        // a success result.
        ReflectionHelpers.callInstanceMethod(Activity.class, vip, "onActivityResult", ClassParameter.from(int.class, Pingpp.REQUEST_CODE_PAYMENT),
                ClassParameter.from(int.class, Activity.RESULT_OK), ClassParameter.from(Intent.class, new Intent().putExtra("pay_result", "success")));
        awaitNetwork(); // paid in test code: the user reloads from the server, which never learned of it
        // The local user, reloaded from the server, stays a non-member, and the state text agrees.
        assertEquals(0, (int) app.getLoginUser().getIsMember());
        assertEquals("您还不是会员", text(vip, R.id.vip_state));
    }

    @Test
    public void settings_passwordFeedbackLogoutEntries() throws Exception {
        login(USER, PASS);
        MainActivity main = tab(R.id.main_button_4);
        click(main, R.id.mine_setting);
        SettingActivity s = next(main, SettingActivity.class);
        // When logged in, the logout entry shows; webPage_aboutFromSettings checks the logged-out
        // case.
        assertEquals(View.VISIBLE, s.findViewById(R.id.setting_logout).getVisibility());
        opens(s, R.id.setting_password, UserModifyPasswordActivity.class);
        click(s, R.id.setting_feedback);
        SettingFeedbackActivity f = next(s, SettingFeedbackActivity.class);
        // Submitting empty content is refused with a toast.
        shadowOf(f).clickMenuItem(R.id.menu_setting_feedback_submit);
        assertEquals("请输入反馈内容", toast());
        type(f, R.id.setting_feedback_content, "希望增加夜间模式");
        shadowOf(f).clickMenuItem(R.id.menu_setting_feedback_submit);
        awaitNetwork();
        assertEquals("提交成功，感谢您的反馈", toast());
        // A successful submit closes the feedback screen.
        assertTrue(f.isFinishing());
    }

    @Test
    public void webPage_aboutFromSettings() {
        SettingActivity s = launch(SettingActivity.class); // logged out: no logout entry
        assertEquals(View.GONE, s.findViewById(R.id.setting_logout).getVisibility());
        click(s, R.id.setting_about);
        WebViewActivity w = next(s, WebViewActivity.class);
        // The web screen takes the about entry's title and loads HttpUtil.URL_WEBVIEW_ABOUT.
        assertEquals("关于我们", ((Toolbar) w.findViewById(R.id.web_view_toolbar)).getTitle());
        assertEquals(HttpUtil.URL_WEBVIEW_ABOUT, shadowOf((WebView) w.findViewById(R.id.web_view_webview)).getLastLoadedUrl());
    }

    @Test
    public void mineRows_byLoginStateAndRole() {
        MainActivity main = launch(MainActivity.class);
        // Waiting out the start's requests lets the logged-out state settle before the rows are
        // read.
        awaitNetwork();
        assertEquals("登录 / 注册", text(main, R.id.mine_name));
        assertEquals("8 8 8 8", rows(main)); // all gone
        opens(main, R.id.mine_name, UserLoginActivity.class);
        login(USER, PASS); // the login's RELOAD_LOGIN refreshes the tab
        assertEquals(app.getLoginUser().getName(), text(main, R.id.mine_name));
        assertEquals("0 0 0 8", rows(main)); // info, guides, membership; no working switch
    }

    @Test
    public void modifyInfo_sendsAsTyped_serverRefusesNoNumber() throws Exception {
        login(register(false).getPhone(), PASS);
        UserInfoUserActivity info = launch(UserInfoUserActivity.class);
        click(info, R.id.user_info_user_age_layout);
        UserModifyInfoActivity e = next(info, UserModifyInfoActivity.class);
        EditText field = (EditText) e.findViewById(R.id.user_modify_info_editText);
        // The age editor limits input to digits but not to any length.
        assertEquals(InputType.TYPE_CLASS_NUMBER, field.getInputType());
        field.setText("99999999999"); // digits, but no age
        shadowOf(e).clickMenuItem(Menu.FIRST);
        awaitNetwork();
        // The refusal toast comes only after the request, so the server rejects the number and the
        // editor stays open.
        assertEquals("请输入正确的数字", toast());
        assertFalse(e.isFinishing());
        field.setText(""); // the screen itself refuses nothing: empty is sent and clears the age
        shadowOf(e).clickMenuItem(Menu.FIRST);
        awaitNetwork();
        assertTrue(e.isFinishing());
    }

    @Test
    public void serviceTypes_oneToThree() throws Exception {
        login(register(true).getPhone(), PASS);
        UserInfoCounselorActivity info = launch(UserInfoCounselorActivity.class);
        click(info, R.id.user_info_counselor_fwlx);
        Dialog d = ShadowDialog.getLatestDialog();
        // This screen uses the framework AlertDialog rather than the support one, so the cast
        // differs from the one in completeProfile.
        Button ok = ((android.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE);
        ok.performClick();
        assertEquals("最少选择一个", toast());
        // Four ticked rows exceed the limit of three.
        tick(d, 0, 2, 4, 6);
        ok.performClick();
        assertEquals("最多只能选择三个", toast());
        // Too many choices are refused and the dialog stays open for correction.
        assertTrue(d.isShowing());
        // Ticking row 6 again unticks it, which leaves rows 0, 2 and 4.
        tick(d, 6);
        ok.performClick();
        awaitNetwork();
        assertFalse(d.isShowing());
        // The chosen types show in row order, joined by commas.
        assertEquals("婚姻情感,个人成长,职场", text(info, R.id.user_info_counselor_fwlx));
        assertEquals("婚姻情感,个人成长,职场", detail().getServiceTypes());
    }

    /**
     * post's reply text is parsed directly as a User with ServiceResult's Gson, giving the
     * server's view of the logged-in user.
     */
    static User detail() {
        return ServiceResult.GSON_DT.fromJson(post(HttpUtil.URL_USER_DETAIL), User.class);
    }

    /**
     * Launches the main screen and waits for its start-up requests so the tabs reflect the login
     * state, then clicks the given tab button.
     */
    static MainActivity tab(int button) {
        MainActivity main = launch(MainActivity.class);
        awaitNetwork();
        click(main, button);
        return main;
    }

    /**
     * Casts to TextView, so any other view fails with a ClassCastException.
     */
    static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    /** Visibility of the mine tab's info, guides, membership, working rows (0 shown, 8 gone). */
    static String rows(Activity a) {
        StringBuilder s = new StringBuilder();
        // The id order (info, guides, membership, working) fixes the order of the four numbers in
        // the result.
        for (int id : new int[]{R.id.mine_info, R.id.mine_guide, R.id.mine_vip, R.id.mine_working}) s.append(" ").append(a.findViewById(id).getVisibility());
        // Dropping the first character removes the space written before the first value.
        return s.substring(1);
    }

    /** Logs in on the login screen; the main screen (singleTask) comes back with the login's intent. */
    static void loginFrom(ActivityController<MainActivity> main, String phone) {
        UiUtil.toUserLogin(main.get());
        UserLoginActivity login = next(main.get(), UserLoginActivity.class);
        type(login, R.id.user_login_username, phone, R.id.user_login_password, PASS);
        click(login, R.id.user_login_submit);
        // newIntent delivers the login's started intent to this controller's existing main screen,
        // as singleTask would, instead of building a new one.
        main.newIntent(started(login, MainActivity.class));
        awaitNetwork();
    }

    /**
     * Clicks the view and asserts that the next started activity has the given type.
     */
    static void opens(Activity a, int id, Class<?> type) {
        click(a, id);
        started(a, type);
    }

    /**
     * Clicks one row of the most recent dialog, then waits for any request the choice sends.
     */
    static void pick(int i) {
        tick(ShadowDialog.getLatestDialog(), i);
        awaitNetwork();
    }

    /**
     * Each row gets a fresh view from the adapter and is clicked with its index as both position
     * and id; in a multi-choice list a second click on a row unticks it.
     */
    static void tick(Dialog d, int... items) {
        ListView l = list(d);
        for (int i : items) l.performItemClick(l.getAdapter().getView(i, null, l), i, i);
    }

    static ListView list(Dialog d) {
        // Handles both the support library's AlertDialog and the framework's, because the screens
        // use either.
        return d instanceof AlertDialog ? ((AlertDialog) d).getListView() : ((android.app.AlertDialog) d).getListView();
    }

    /** A field's editor: type, save; the info screen it opens. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T edit(T info, int row, Class<? extends Activity> editor, String value) {
        click(info, row);
        Activity e = next(info, editor);
        // The two editors use different text field ids, and any editor class other than
        // UserModifyInfoActivity is treated as the multi-line one.
        type(e, editor == UserModifyInfoActivity.class ? R.id.user_modify_info_editText : R.id.user_modify_info_multi_editText, value);
        // The first menu item saves on both editors.
        shadowOf(e).clickMenuItem(Menu.FIRST);
        awaitNetwork();
        // Saving starts the info screen's class again, and the caller must use the returned
        // instance from then on.
        return (T) next(e, info.getClass());
    }

    /** The head's chooser, "from the gallery", a real small PNG as the gallery's result. */
    static void photo(Activity a, int head) throws Exception {
        click(a, head);
        // Row 1 of the head's chooser is the gallery, as the request code checked next confirms.
        pick(1);
        ShadowActivity.IntentForResult req = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(PhotoChooseUtils.REQUEST_GALLERY, req.requestCode);
        // An 8 by 8 RGB image is written to a temp file so the upload carries decodable image
        // data.
        File png = File.createTempFile("head", ".png");
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
        // The file's URI is delivered as the gallery's OK result for that same request.
        shadowOf(a).receiveResult(req.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        awaitNetwork();
    }
}
