package com.evrolio.zwlapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evrolio.zwlapp.bean.User;
import com.evrolio.zwlapp.util.HttpUtil;
import com.velvivio.android.view.pulltorefreshbyhandmark.PullToRefreshBase;
import com.velvivio.android.view.pulltorefreshbyhandmark.PullToRefreshListView;
import com.velvivio.android.web.HttpCallback;
import com.velvivio.android.web.ServiceResult;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.BooleanSupplier;

import okhttp3.Dispatcher;

/**
 * The app as its users run it: MyApplication under Robolectric, talking over HTTP to the stand-in
 * server that the build starts (stubs/server). Answers arrive on OkHttp's threads and are handed to
 * the main looper, so the helpers here run that looper until what a test waits for holds.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /** Seed accounts of the stand-in server (README). */
    public static final String USER = "13800000001", COUNSELOR = "13900000001", RESTING = "13900000002", PASS = "123456";

    protected MyApplication app;

    @Before
    public void startApp() {
        app = MyApplication.getInstance();
        awaitNetwork(); // the start's own requests (auto-login, banks, questions) end before a test acts
    }

    @After
    public void stopApp() {
        app.logout(false); // this app's unread timer outlives the test: keep it quiet
    }

    /** Runs the main looper until cond holds, for at most 15 s. */
    public static void await(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("condition not reached");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Runs the main looper until no request is running or waiting. */
    public static void awaitNetwork() {
        final Dispatcher d = OkHttpUtils.getOkHttpClient().dispatcher();
        // a call counts as running until its answer is posted to the looper
        await(() -> d.runningCallsCount() == 0 && d.queuedCallsCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
    }

    public static <T extends Activity> T launch(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    /** The activity that `from` started last, created and shown. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        T started = Robolectric.buildActivity(type, started(from, type)).setup().get();
        awaitNetwork();
        return started;
    }

    /** The intent that `from` started last, checked to open type. */
    public static Intent started(Activity from, Class<?> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Logs in as the program does after UserLoginActivity (used where login is not under test). */
    public void login(String phone, String password) {
        HttpUtil.send(app, HttpUtil.URL_USER_LOGIN, HttpUtil.initHttpParam(new String[]{"phone", "password"}, new Object[]{phone, password}), new HttpCallback() {
            @Override
            public void success(String result) {
                app.initUser(ServiceResult.GSON_DT.fromJson(result, User.class), true, true);
            }
        }, true);
        await(() -> app.getLoginUser() != null);
        awaitNetwork();
    }

    /** The program's request as the logged-in user (key, value, ...; nulls left out); its d, or null when refused. */
    public static String post(String url, Object... keysAndValues) {
        Map<String, Object> params = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) if (keysAndValues[i + 1] != null) params.put((String) keysAndValues[i], keysAndValues[i + 1]);
        final String[] d = {null};
        HttpUtil.send(MyApplication.getInstance(), url, params, new HttpCallback() {
            @Override
            public void success(String result) {
                d[0] = result;
            }
        }, true);
        awaitNetwork();
        return d[0];
    }

    /** A fresh account, registered on the server (its session now); the client stays as it was. */
    public static User register(boolean counselor) throws Exception {
        String phone = newPhone();
        assertNotNull(post(HttpUtil.URL_MESSAGESEND_REGISTER, "phone", phone));
        return ServiceResult.GSON_DT.fromJson(post(counselor ? HttpUtil.URL_USER_REGISTER_COUNSELOR : HttpUtil.URL_USER_REGISTER_USER,
                "phone", phone, "verificationCode", sms(phone), "password", PASS), User.class);
    }

    /** The last code the stand-in server's SMS gateway printed for phone. */
    public static String sms(String phone) throws Exception {
        List<String> lines = Files.readAllLines(Paths.get(System.getProperty("stub.log")));
        String code = null;
        for (String l : lines) if (l.startsWith("SMS " + phone + " ")) code = l.substring(l.lastIndexOf(' ') + 1);
        return code;
    }

    public static String newPhone() {
        return "137" + (10000000 + new Random().nextInt(89999999));
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public static void click(Activity a, int id) {
        View v = a.findViewById(id);
        v.performClick();
        awaitNetwork();
    }

    /** The text shown by the TextView id. */
    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Types into the fields: id, text, id, text... */
    public static void type(Activity a, Object... idsAndTexts) {
        for (int i = 0; i < idsAndTexts.length; i += 2) ((EditText) a.findViewById((Integer) idsAndTexts[i])).setText((String) idsAndTexts[i + 1]);
    }

    /** The ListView inside a PullToRefreshListView. */
    public static ListView list(Activity a, int id) {
        return a.<PullToRefreshListView>findViewById(id).getRefreshableView();
    }

    /** Picks the toolbar menu's item Menu.FIRST (delete, submit, register...), once it is there. */
    public static void menu(Activity a, int toolbar) {
        Toolbar t = (Toolbar) a.findViewById(toolbar);
        await(() -> t.getMenu().findItem(Menu.FIRST) != null);
        t.getMenu().performIdentifierAction(Menu.FIRST, 0);
        awaitNetwork();
    }

    /** Presses a button of the latest dialog (0: none), then waits for its requests; the dialog's message. */
    public static String button(int which) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        if (which != 0) dialog.getButton(which).performClick();
        awaitNetwork();
        return message;
    }

    /** Presses OK on the latest dialog; its message. */
    public static String ok() {
        return button(DialogInterface.BUTTON_POSITIVE);
    }

    /** At the list's end, drags up on the pull-to-refresh view (load more). */
    public static void pullUp(PullToRefreshBase<?> v) {
        View r = v.getRefreshableView();
        if (r instanceof ListView) ((ListView) r).setSelection(((ListView) r).getCount() - 1);
        else r.scrollTo(0, 1 << 20);
        shadowOf(Looper.getMainLooper()).idle();
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < 5; i++)
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN : i == 4 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, 10, 400 - 95 * i, 0));
        awaitNetwork();
    }

    /**
     * Row pos of the list, bound by its adapter once its image (imageId) has loaded, then bound
     * again in the same row after blank (which empties the item's image address): the resource the
     * image shows then.
     */
    public static int rebound(ListView list, int pos, int imageId, Runnable blank) {
        View row = list.getAdapter().getView(pos, null, list);
        ImageView image = (ImageView) row.findViewById(imageId);
        await(() -> image.getDrawable() instanceof BitmapDrawable);
        blank.run();
        list.getAdapter().getView(pos, row, list);
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    /** Lets seconds pass on the main looper. */
    public static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }
}
