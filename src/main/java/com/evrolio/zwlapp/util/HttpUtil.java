/*
 * Holds the server endpoint URLs and request parameter names, builds parameter maps, and routes
 * POST requests. initHttpParam turns parallel key and value arrays into a map that callers pass to
 * send. When MyConfig.TEST_UI is false, send forwards the request to OkHttpUtil.send. When it is
 * true and the URL is neither payment endpoint, send instead answers with a string from TestUtil
 * after a fixed delay on the main thread. send picks the branch by comparing URL strings with
 * equals, so the test branch depends on the exact text of these fields.
 */
package com.evrolio.zwlapp.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.evrolio.zwlapp.MyConfig;
import com.velvivio.android.web.HttpCallback;
import com.velvivio.util.CommonUtil;

import java.util.HashMap;
import java.util.Map;

public class HttpUtil {

    /**
     * Each URL is concatenated from MyConfig.URL_BASE once, when the class is initialised. The
     * fields are not final, so any code can reassign them, and send compares against whatever
     * value they hold at call time.
     */
    public static String URL_APK = MyConfig.URL_BASE + "download/zwlapp-release.apk";
    public static String URL_VERSION = MyConfig.URL_BASE + "version/android.ajax";
    public static String URL_CONFIG_BANKLIST = MyConfig.URL_BASE + "config/bankList.ajax";
    public static String URL_CONFIG_BASE = MyConfig.URL_BASE + "config/base.ajax";
    public static String URL_WEBVIEW_MZXY = MyConfig.URL_BASE + "webview/agreement.do";
    public static String URL_WEBVIEW_HYSM = MyConfig.URL_BASE + "webview/vip.do";
    public static String URL_WEBVIEW_ABOUT = MyConfig.URL_BASE + "webview/about.do";
    /**
     * Unlike the other entries, this points at a PNG file under the base URL rather than at an
     * .ajax or .do endpoint.
     */
    public static String URL_AVATAR_GF = MyConfig.URL_BASE + "app-head.png";

    public static String URL_ARTICLE_LIST_TOP =
            MyConfig.URL_BASE + "article/listHead.ajax";
    public static String URL_ARTICLE_LIST =
            MyConfig.URL_BASE + "article/list.ajax";

    public static String URL_GROUP_LIST =
            MyConfig.URL_BASE + "group/list.ajax";

    public static String URL_TOPICS_LIST =
            MyConfig.URL_BASE + "groupTopics/list.ajax";
    public static String URL_TOPICS_DETAIL =
            MyConfig.URL_BASE + "groupTopics/detail.ajax";
    public static String URL_TOPICS_ADD =
            MyConfig.URL_BASE + "groupTopics/add.ajax";
    public static String URL_TOPICS_DELETE =
            MyConfig.URL_BASE + "groupTopics/delete.ajax";

    public static String URL_TOPICS_COMMENT_LIST =
            MyConfig.URL_BASE + "groupTopicsComment/list.ajax";
    public static String URL_TOPICS_COMMENT_ADD_CONTENT =
            MyConfig.URL_BASE + "groupTopicsComment/addContent.ajax";
    public static String URL_TOPICS_COMMENT_ADD_VOICE =
            MyConfig.URL_BASE + "groupTopicsComment/addVoice.ajax";
    public static String URL_TOPICS_COMMENT_DELETE =
            MyConfig.URL_BASE + "groupTopicsComment/delete.ajax";

    public static String URL_GUIDE_SELF_LIST =
            MyConfig.URL_BASE + "guideSelf/list.ajax";
    public static String URL_GUIDE_SELF_DELETE =
            MyConfig.URL_BASE + "guideSelf/delete.ajax";
    public static String URL_GUIDE_SELF_CLEAR =
            MyConfig.URL_BASE + "guideSelf/clear.ajax";
    public static String URL_GUIDE_SELF_ADD_CONTENT =
            MyConfig.URL_BASE + "guideSelf/addContent.ajax";
    public static String URL_GUIDE_SELF_ADD_VOICE =
            MyConfig.URL_BASE + "guideSelf/addVoice.ajax";

    public static String URL_GUIDE_LIST_BY_USER =
            MyConfig.URL_BASE + "guide/listByUser.ajax";
    public static String URL_GUIDE_LIST_BY_COUNSELOR =
            MyConfig.URL_BASE + "guide/listByCounselor.ajax";
    public static String URL_GUIDE_STATUS_COUNT_BY_COUNSELOR =
            MyConfig.URL_BASE + "guide/statusCountByCounselor.ajax";

    public static String URL_GUIDE_COUNSELOR_PRICE =
            MyConfig.URL_BASE + "guide/counselorPrice.ajax";
    public static String URL_GUIDE_ADD_CONTENT =
            MyConfig.URL_BASE + "guide/addContent.ajax";
    public static String URL_GUIDE_ADD_VOICE =
            MyConfig.URL_BASE + "guide/addVoice.ajax";
    public static String URL_GUIDE_HELP =
            MyConfig.URL_BASE + "guide/help.ajax";
    public static String URL_GUIDE_USER_CLOSE =
            MyConfig.URL_BASE + "guide/userClose.ajax";
    public static String URL_GUIDE_USER_AUTO_CHOOSE =
            MyConfig.URL_BASE + "guide/userAutoChoose.ajax";
    public static String URL_GUIDE_USER_CHOOSE_COUNSELOR =
            MyConfig.URL_BASE + "guide/userChooseCounselor.ajax";
    public static String URL_GUIDE_USER_CANCEL_PRICE =
            MyConfig.URL_BASE + "guide/userCancelPrice.ajax";
    public static String URL_GUIDE_USER_TAKE_PRICE =
            MyConfig.URL_BASE + "guide/userTakePrice.ajax";
    public static String URL_GUIDE_USER_COMMENT =
            MyConfig.URL_BASE + "guide/userComment.ajax";
    public static String URL_GUIDE_COUNSELOR_RECEIVE =
            MyConfig.URL_BASE + "guide/counselorReceive.ajax";
    public static String URL_GUIDE_COUNSELOR_NO_RECEIVE =
            MyConfig.URL_BASE + "guide/counselorNoReceive.ajax";
    public static String URL_GUIDE_DETAIL =
            MyConfig.URL_BASE + "guide/detail.ajax";

    public static String URL_MESSAGESEND_REGISTER =
            MyConfig.URL_BASE + "messageSend/register.ajax";
    public static String URL_MESSAGESEND_FINDPASSWORD =
            MyConfig.URL_BASE + "messageSend/findPassword.ajax";

    /**
     * send treats this URL specially in the test branch: the "phone" parameter, parsed as an
     * integer, replaces the offset given to TestUtil.
     */
    public static String URL_USER_LOGIN =
            MyConfig.URL_BASE + "user/login.ajax";
    public static String URL_USER_HOME_COUNSELOR =
            MyConfig.URL_BASE + "user/homeShow.ajax";
    public static String URL_USER_UPDATE_WORKING =
            MyConfig.URL_BASE + "user/updateWorking.ajax";
    public static String URL_USER_REGISTER_USER =
            MyConfig.URL_BASE + "user/registerUser.ajax";
    public static String URL_USER_REGISTER_COUNSELOR =
            MyConfig.URL_BASE + "user/registerCounselor.ajax";
    public static String URL_USER_FIND_PASSWORD =
            MyConfig.URL_BASE + "user/findPassword.ajax";
    public static String URL_USER_PERFECT_COUNSELOR =
            MyConfig.URL_BASE + "user/perfectCounselor.ajax";
    public static String URL_USER_UPDATE_HEAD =
            MyConfig.URL_BASE + "user/updateHead.ajax";
    public static String URL_USER_MODIFY =
            MyConfig.URL_BASE + "user/modify.ajax";
    public static String URL_USER_DETAIL =
            MyConfig.URL_BASE + "user/detail.ajax";
    public static String URL_USER_COUNSELOR_LIST =
            MyConfig.URL_BASE + "user/counselorList.ajax";
    public static String URL_USER_COUNSELOR_DETAIL =
            MyConfig.URL_BASE + "user/counselorDetail.ajax";
    public static String URL_USER_UPDATE_PASSWORD =
            MyConfig.URL_BASE + "user/updatePassword.ajax";
    public static String URL_USER_LOGOUT =
            MyConfig.URL_BASE + "user/logout.ajax";

    public static String URL_MESSAGE_UNREAD_COUNT =
            MyConfig.URL_BASE + "userMessage/unreadCount.ajax";
    public static String URL_MESSAGE_LIST =
            MyConfig.URL_BASE + "userMessage/myList.ajax";
    public static String URL_MESSAGE_READ =
            MyConfig.URL_BASE + "userMessage/read.ajax";

    public static String URL_FEEDBACK_ADD =
            MyConfig.URL_BASE + "feedback/add.ajax";

    /**
     * send always passes these two URLs to OkHttpUtil, even when MyConfig.TEST_UI is true.
     */
    public static String URL_PINGPP_PAYVIP =
            MyConfig.URL_BASE + "pingpp/payVip.ajax";
    public static String URL_PINGPP_PAY =
            MyConfig.URL_BASE + "pingpp/pay.ajax";

    //<editor-fold desc="keys">

    public static final String KEY_PAGESIZE = "limit";
    /**
     * send's test branch reads this key and casts its value with (int), which needs an Integer; a
     * value of any other type throws inside the delayed runnable. KEY_PAGESIZE carries the page
     * size as "limit".
     */
    public static final String KEY_OFFSET = "offs";

    /**
     * Only the string values reach the server as form field names; the constant names are used
     * just as keys when building parameter maps.
     */
    public static final String KEY_USER_NAME = "name";
    public static final String KEY_USER_AGE = "age";
    public static final String KEY_USER_SEX = "sex";
    public static final String KEY_USER_CITY = "city";
    public static final String KEY_USER_MDMZXFY = "costPerHourOffline";
    public static final String KEY_USER_ZXZXFY = "costPerHalfHourOnLine";
    public static final String KEY_USER_TXWXZH = "weChatAccount";
    public static final String KEY_USER_TXZFBZH = "alipayAccount";
    public static final String KEY_USER_TXYHK = "bankName";
    public static final String KEY_USER_YHKKH = "bankCardNumber";
    public static final String KEY_USER_YHKKHR = "accountHolder";
    public static final String KEY_USER_GAZSC = "totalCaseDuration";
    public static final String KEY_USER_YJHJSZJ = "introduce";
    public static final String KEY_USER_ZYFX = "professionalEmphasis";
    public static final String KEY_USER_SERVICETYPES = "serviceTypes";
    public static final String KEY_USER_ZZ = "certificate";

    //</editor-fold>

    /**
     * 初始化http请求参数
     */
    public static Map<String, Object> initHttpParam(String[] keys, Object[] values) {
        Map<String, Object> map = new HashMap<>();
        // When either array is null or empty, or the lengths differ, an empty map is returned, so
        // a mismatched pair sends no parameters rather than failing.
        if (keys != null && keys.length > 0) {
            if (values != null && values.length > 0 && keys.length == values.length) {
                for (int i = 0; i < keys.length; i++) {
                    // Entries with an empty key or a null value are dropped, and a repeated key
                    // keeps its last value. For example, keys {"limit","offs","name"} with values
                    // {10, 0, null} give {limit=10, offs=0}.
                    if (CommonUtil.isNotEmpty(keys[i]) && values[i] != null) {
                        map.put(keys[i], values[i]);
                    }
                }
            }
        }
        return map;
    }

    /**
     * post请求
     */
    public static void send(final Context context, final String url, final Map<String, Object> params, final HttpCallback callback, boolean alertErrorString) {
        // The test branch never calls callback.error and ignores both context and
        // alertErrorString; it can only deliver a success string.
        if (MyConfig.TEST_UI &&                //支付不模拟
                !url.equals(URL_PINGPP_PAYVIP) &&
                !url.equals(URL_PINGPP_PAY)
                ) {

            final Handler handler = new Handler(Looper.getMainLooper());
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    // With a null callback the runnable still runs after the delay but does
                    // nothing.
                    if (callback != null) {
                        int offset = 0;
                        if (params != null) {
                            Object _offset = params.get(KEY_OFFSET);
                            if (_offset != null)
                                offset = (int) _offset;
                        }

                        // For login, a phone number that parses overrides the offset: phone "12"
                        // gives offset 12. A missing, non-numeric or non-String phone leaves the
                        // offset from KEY_OFFSET, which defaults to 0.
                        if (URL_USER_LOGIN.equals(url) && params != null) {
                            Object _phone = params.get("phone");
                            if (_phone != null) {
                                try {
                                    offset = Integer.valueOf((String) _phone);
                                } catch (Exception ex) {
                                }
                            }
                        }

                        // The whole JSON text built for this URL and offset goes to success
                        // unchanged, whereas OkHttpUtil passes only the "d" field of a real
                        // response.
                        String jsonStr = TestUtil._test_initJsonString(url, offset);
                        callback.success(jsonStr);
                    }

                }
            };
            // Posting to the main looper with a one-second delay runs the callback on the UI
            // thread, after send has already returned.
            handler.postDelayed(runnable, 1000);
        } else {
            // Real requests go here, including both payment URLs while test mode is on.
            OkHttpUtil.send(context, url, params, callback, alertErrorString);
        }
    }
}
