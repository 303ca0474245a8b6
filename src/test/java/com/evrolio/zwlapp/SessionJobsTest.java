/*
 * Covers the session life cycle under Robolectric: start-up without a network, tab switching,
 * back-to-exit, auto-login, the login and register screens, password reset and change, logout, the
 * update download, a session the server ends, and the offline demo mode. The tests drive screens
 * through AppTest's helpers. They check app state, meaning getLoginUser and the credentials saved
 * through XmlUtil, together with the replies that post receives. Some tests change shared state:
 * the shadow network info, the package's versionCode and the static MyConfig.TEST_UI flag.
 * offlineDemoMode restores that flag in a finally block.
 */
package com.evrolio.zwlapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.evrolio.zwlapp.activity.GroupTopicsAddActivity;
import com.evrolio.zwlapp.activity.GroupTopicsDetailActivity;
import com.evrolio.zwlapp.activity.GroupTopicsListActivity;
import com.evrolio.zwlapp.activity.MainActivity;
import com.evrolio.zwlapp.activity.SettingActivity;
import com.evrolio.zwlapp.activity.UserForgetPasswordActivity;
import com.evrolio.zwlapp.activity.UserLoginActivity;
import com.evrolio.zwlapp.activity.UserModifyPasswordActivity;
import com.evrolio.zwlapp.activity.UserModifyPerfectActivity;
import com.evrolio.zwlapp.activity.UserRegisterActivity;
import com.evrolio.zwlapp.activity.WebViewActivity;
import com.evrolio.zwlapp.bean.Content;
import com.evrolio.zwlapp.bean.User;
import com.evrolio.zwlapp.util.HttpUtil;
import com.evrolio.zwlapp.util.UiUtil;
import com.evrolio.zwlapp.util.XmlUtil;
import com.velvivio.android.web.ServiceResult;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;

/** Start, login, registration, passwords, logout, update, session expiry, offline demo mode. */
public class SessionJobsTest extends AppTest {

    @Test
    public void start() throws Exception {
        // With no active network, the start shows the not-connected toast.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MainActivity main = launch(MainActivity.class);
        awaitNetwork();
        assertEquals(app.getString(R.string.network_not_connected), toast());
        assertNull(ShadowDialog.getLatestDialog()); // the server offers the app's own version: no update
        click(main, R.id.main_button_3); // logged out: tabs 2–4 send to login and home stays
        started(main, UserLoginActivity.class);
        assertTrue(checked(main, R.id.main_button_1));
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back press only warns, and a second press right after it finishes the screen.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次退出程序", toast());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());

        // a fresh user's request on 情绪 goes to the working counsellor for it: she gets a message
        register(false);
        String content = post(HttpUtil.URL_GUIDE_ADD_CONTENT, "type", "情绪", "content", "最近睡不好");
        // The request's srcId is the guide id the help post needs.
        Long guideId = ServiceResult.GSON_DT.fromJson(content, Content.class).getSrcId();
        post(HttpUtil.URL_GUIDE_HELP, "id", guideId, "type", 1);
        login(COUNSELOR, PASS);
        // The controller is kept so this screen can be destroyed later, which stops its unread
        // timer.
        ActivityController<MainActivity> shown = Robolectric.buildActivity(MainActivity.class).setup();
        main = shown.get();
        int[] tabs = {R.id.main_button_1, R.id.main_button_2, R.id.main_button_3, R.id.main_button_4};
        int[] pages = {R.id.main_fragment_1, R.id.main_fragment_2, R.id.main_fragment_3, R.id.main_fragment_4};
        // Tabs are clicked from last to first; after each click, only the chosen page is not
        // hidden and only its button uses the primary colour.
        for (int i = 3; i >= 0; i--) {
            click(main, tabs[i]);
            for (int j = 0; j < 4; j++) {
                assertEquals(i != j, main.getSupportFragmentManager().findFragmentById(pages[j]).isHidden());
                assertEquals(app.getColor(i == j ? R.color.colorPrimary : R.color.textDark), ((TextView) main.findViewById(tabs[j])).getCurrentTextColor());
            }
        }
        final TextView messages = (TextView) main.findViewById(R.id.main_button_2);
        // The message tab's top drawable turns into the unread badge once the counsellor's new
        // message is picked up.
        await(() -> shadowOf(messages.getCompoundDrawables()[1]).getCreatedFromResId() == R.drawable.d_widget_bar_b_unread);
        // a destroyed main screen's unread timer stops: the badge no longer follows the flag
        shown.pause().stop().destroy();
        app.logout(false);
        // The flag is cleared only after the destroy, so a live timer would now reset the badge.
        app.setUnread(false);
        // Sleeping and then idling the main looper runs whatever a still-running timer would have
        // posted; the badge staying unread shows none ran.
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.d_widget_bar_b_unread, shadowOf(messages.getCompoundDrawables()[1]).getCreatedFromResId());
    }

    @Test
    public void autoLoginAtStart() {
        XmlUtil.savePassword(app, COUNSELOR, PASS); // remembered at an earlier login
        // Calling onCreate again repeats the application's start, which logs in with the saved
        // phone and password.
        app.onCreate(); // the next start
        awaitNetwork();
        assertEquals(COUNSELOR, app.getLoginUser().getPhone());
        XmlUtil.clearPassword(app); // not remembered: the session (its cookie kept) gives the user
        app.logout(false);
        // With the password cleared, the login must come from the session alone.
        app.onCreate();
        awaitNetwork();
        assertEquals(COUNSELOR, app.getLoginUser().getPhone());
    }

    @Test
    public void loginScreen() {
        MainActivity main = launch(MainActivity.class);
        click(main, R.id.main_button_4);
        UserLoginActivity login = next(main, UserLoginActivity.class);
        // The login toolbar's menu opens the registration screen.
        menu(login, R.id.user_login_toolbar);
        started(login, UserRegisterActivity.class);
        type(login, R.id.user_login_username, USER, R.id.user_login_password, PASS);
        // Ticking remember saves the phone and password through XmlUtil, as the last two asserts
        // check.
        click(login, R.id.user_login_remember);
        click(login, R.id.user_login_submit);
        // A successful login returns to the main screen with the mine tab checked.
        main = next(login, MainActivity.class);
        assertTrue(checked(main, R.id.main_button_4));
        assertEquals(app.getLoginUser().getName(), text(main, R.id.mine_name));
        assertEquals(USER, XmlUtil.getByKey(app, XmlUtil.XML_KEY_USERNAME));
        assertEquals(PASS, XmlUtil.getByKey(app, XmlUtil.XML_KEY_PASSWORD));
    }

    @Test
    public void registerScreen() throws Exception {
        // A controller keeps the main screen so the registration's final intent can be delivered
        // to it.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        UiUtil.toUserLogin(main.get());
        UserLoginActivity login = next(main.get(), UserLoginActivity.class);
        menu(login, R.id.user_login_toolbar);
        UserRegisterActivity reg = next(login, UserRegisterActivity.class);
        click(reg, R.id.user_register_agreement);
        Intent web = started(reg, WebViewActivity.class);
        assertEquals("免责协议", web.getStringExtra(UiUtil.INTENT_EXTRAS_TITLE));
        assertEquals(HttpUtil.URL_WEBVIEW_MZXY, web.getStringExtra(UiUtil.INTENT_EXTRAS_URL));
        String phone = newPhone();
        type(reg, R.id.user_register_phone, phone);
        click(reg, R.id.user_register_getcode);
        assertEquals("验证码发送成功", toast());
        // The code button turns into a countdown that starts at 60s.
        assertEquals("60s", text(reg, R.id.user_register_getcode));
        // After 58 idle steps the button still counts; four more bring back its label.
        idle(58);
        assertTrue(text(reg, R.id.user_register_getcode).endsWith("s")); // still counting
        idle(4); // (each tick is a little late)
        assertEquals("获取验证码", text(reg, R.id.user_register_getcode));
        type(reg, R.id.user_register_code, sms(phone), R.id.user_register_password, "abc123");
        type(reg, R.id.user_register_password2, "abc123");
        // Choosing the counsellor type makes the new user a counsellor, as getIsDoctor shows
        // below.
        click(reg, R.id.user_register_type_counselor);
        click(reg, R.id.user_register_submit);
        main.newIntent(started(reg, MainActivity.class)); // the main screen (singleTask) comes back
        awaitNetwork();
        assertEquals(User.TYPE_COUNSELOR, app.getLoginUser().getIsDoctor());
        assertEquals("请完善您的个人资料", ok()); // a new counsellor's profile is incomplete
        started(main.get(), UserModifyPerfectActivity.class);
        app.logout(false);
        login(phone, "abc123"); // the server holds the account
    }

    @Test
    public void forgottenPassword() throws Exception {
        String phone = register(false).getPhone();
        UserLoginActivity login = launch(UserLoginActivity.class);
        click(login, R.id.user_login_forget);
        UserForgetPasswordActivity f = next(login, UserForgetPasswordActivity.class);
        type(f, R.id.user_forget_password_phone, phone);
        click(f, R.id.user_forget_password_getcode);
        assertEquals("验证码发送成功", toast());
        assertEquals("60s", text(f, R.id.user_forget_password_getcode));
        // Both new-password fields must hold the same value for the reset to go through.
        type(f, R.id.user_forget_password_code, sms(phone), R.id.user_forget_password_password, "abc123");
        type(f, R.id.user_forget_password_password2, "abc123");
        click(f, R.id.user_forget_password_submit);
        assertEquals("密码重置成功，请重新登录", ok());
        // After the reset is confirmed, the login screen is started.
        started(f, UserLoginActivity.class);
        // Logging in with the new password proves the server stored it.
        login(phone, "abc123");
    }

    @Test
    public void changePassword() throws Exception {
        String phone = register(false).getPhone();
        login(phone, PASS);
        SettingActivity s = launch(SettingActivity.class);
        click(s, R.id.setting_password);
        UserModifyPasswordActivity m = next(s, UserModifyPasswordActivity.class);
        type(m, R.id.user_modify_password_oldpassword, PASS, R.id.user_modify_password_newpassword, "abc123");
        type(m, R.id.user_modify_password_newpassword2, "abc123");
        // The toolbar's menu submits the change.
        menu(m, R.id.user_modify_password_toolbar);
        assertEquals("密码修改成功", ok());
        // A successful change closes the screen.
        assertTrue(m.isFinishing());
        app.logout(false);
        login(phone, "abc123");
    }

    @Test
    public void logout() {
        login(USER, PASS);
        // Index 4 makes the main screen open on the mine tab, where the settings row lives.
        app.setMainCurrentIndex(4);
        MainActivity main = launch(MainActivity.class);
        click(main, R.id.mine_setting);
        SettingActivity s = next(main, SettingActivity.class);
        click(s, R.id.setting_logout);
        // Logout clears both the local user and the saved password.
        assertNull(app.getLoginUser());
        assertNull(XmlUtil.getByKey(app, XmlUtil.XML_KEY_PASSWORD));
        assertEquals("登录 / 注册", text(main, R.id.mine_name));
        // Logout starts the main screen with the home tab checked.
        assertTrue(checked(next(s, MainActivity.class), R.id.main_button_1));
        assertNull(post(HttpUtil.URL_USER_DETAIL)); // the server ended the session
    }

    @Test
    public void update() {
        // the installed app is one behind the server's version (by default the app's own)
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode--;
        MainActivity main = launch(MainActivity.class);
        awaitNetwork();
        // The update dialog's message begins with 版本, and confirming it starts the download.
        assertTrue(ok().startsWith("版本"));
        await(() -> shadowOf(main).peekNextStartedActivity() != null); // downloaded, handed to the installer
        Intent install = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The package file handed to the installer must be non-empty.
        assertTrue(new File(install.getData().getPath()).length() > 0);
    }

    @Test
    public void sessionExpiry() throws Exception {
        login(USER, PASS);
        UserModifyPasswordActivity m = launch(UserModifyPasswordActivity.class);
        // A wrong old password is sent with a valid matching new pair, so only the server can
        // refuse it.
        type(m, R.id.user_modify_password_oldpassword, "wrong", R.id.user_modify_password_newpassword, "abc123");
        type(m, R.id.user_modify_password_newpassword2, "abc123");
        menu(m, R.id.user_modify_password_toolbar);
        assertEquals("原密码错误", toast()); // the server's text
        assertEquals(USER, app.getLoginUser().getPhone());
        post(HttpUtil.URL_USER_LOGOUT); // the session ends on the server only
        // The same submit now meets an ended session: the app shows 请重新登录 and drops its local
        // user.
        menu(m, R.id.user_modify_password_toolbar);
        assertEquals("请重新登录", toast());
        assertNull(app.getLoginUser());
        // an empty answer is an unreadable one: the error path and its toast
        HttpServer empty = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        empty.createContext("/", x -> x.sendResponseHeaders(200, -1));
        empty.start();
        try {
            // post returns null when the reply cannot be read.
            assertNull(post("http://127.0.0.1:" + empty.getAddress().getPort() + "/"));
        } finally {
            // Stopping in finally frees the port even if the assert fails.
            empty.stop(0);
        }
        assertEquals("操作失败：数据解析出错", toast());
    }

    @Test
    public void offlineDemoMode() {
        // MyConfig.TEST_UI switches the app to its offline demo mode; the flag is static, so the
        // finally block resets it for later tests.
        MyConfig.TEST_UI = true;
        try {
            UserLoginActivity login = launch(UserLoginActivity.class);
            type(login, R.id.user_login_username, "3", R.id.user_login_password, "x");
            click(login, R.id.user_login_submit);
            // The demo login answers only after queued work runs, so no user is set until idle(1).
            assertNull(app.getLoginUser());
            idle(1);
            User u = app.getLoginUser(); // account kind 3: a counsellor who has done nothing yet
            assertEquals(User.TYPE_COUNSELOR, u.getIsDoctor());
            assertEquals(Integer.valueOf(0), u.getIsCompleteInfo());
            MainActivity main = next(login, MainActivity.class);
            // The main screen asks at once for the profile, because the demo counsellor's info is
            // incomplete.
            assertEquals("请完善您的个人资料", button(0));
            click(main, R.id.mine_working);
            idle(1);
            assertTrue(((CompoundButton) main.findViewById(R.id.mine_working)).isChecked()); // no payload: the switch stays
            UiUtil.toGroupTopicsList(main, 1L, "情绪驿站");
            GroupTopicsListActivity topics = next(main, GroupTopicsListActivity.class);
            menu(topics, R.id.group_topics_list_toolbar);
            GroupTopicsAddActivity add = next(topics, GroupTopicsAddActivity.class);
            type(add, R.id.group_topics_add_title, "标题", R.id.group_topics_add_content, "正文");
            menu(add, R.id.group_topics_add_toolbar);
            idle(1);
            // The demo post succeeds without the server and opens the new topic.
            assertEquals("发帖成功", ok());
            started(add, GroupTopicsDetailActivity.class);
            post(HttpUtil.URL_PINGPP_PAYVIP); // payments still go to the server: it knows no
            assertNull(app.getLoginUser()); // session and answers not-logged-in, which logs the demo user out
        } finally {
            MyConfig.TEST_UI = false;
        }
    }

    @Test
    public void loginChecksInOrder() {
        UserLoginActivity login = launch(UserLoginActivity.class);
        // The checks run in order: with both fields empty, only the phone is reported and focused.
        click(login, R.id.user_login_submit);
        assertEquals("请输入手机号", ok());
        assertTrue(login.findViewById(R.id.user_login_username).hasFocus());
        type(login, R.id.user_login_username, USER);
        click(login, R.id.user_login_submit);
        // With the phone filled in, the password is checked next, and nobody is logged in.
        assertEquals("请输入密码", ok());
        assertTrue(login.findViewById(R.id.user_login_password).hasFocus());
        assertNull(app.getLoginUser());
    }

    @Test
    public void registerChecksInOrder() {
        UserRegisterActivity reg = launch(UserRegisterActivity.class);
        // Asking for a code without a phone is refused.
        click(reg, R.id.user_register_getcode);
        assertEquals("请填写手机号", toast());
        int[] fields = {R.id.user_register_phone, R.id.user_register_code, R.id.user_register_password, R.id.user_register_password2};
        String[] says = {"请输入手机号", "请输入验证码", "请输入密码", "请再次输入密码"};
        // Each submit reports the first empty field and focuses it, and the loop then fills that
        // field so the next submit reaches the next check.
        for (int i = 0; i < 4; i++) {
            click(reg, R.id.user_register_submit);
            assertEquals(says[i], toast());
            assertTrue(reg.findViewById(fields[i]).hasFocus());
            // The two passwords get different values, 123452 and 123453, so the final submit fails
            // on the mismatch.
            type(reg, fields[i], i == 0 ? USER : "12345" + i);
        }
        click(reg, R.id.user_register_submit);
        assertEquals("两次输入的密码不一致", toast());
        // The mismatch focuses the first password field.
        assertTrue(reg.findViewById(fields[2]).hasFocus());
        click(reg, R.id.user_register_getcode); // a known phone: the server refuses, the countdown stops
        assertEquals("该手机号已注册", toast());
        idle(1);
        // The refusal stops the countdown and restores the button's label.
        assertEquals("获取验证码", text(reg, R.id.user_register_getcode));
    }

    /**
     * Reads a tab button's checked state; the id must belong to a CompoundButton.
     */
    private static boolean checked(Activity a, int id) {
        return ((CompoundButton) a.findViewById(id)).isChecked();
    }
}
