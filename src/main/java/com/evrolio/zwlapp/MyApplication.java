package com.evrolio.zwlapp;

import android.annotation.SuppressLint;
import android.app.Application;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.DbUtils;
import com.pingplusplus.android.PingppLog;
import com.evrolio.zwlapp.bean.Config;
import com.evrolio.zwlapp.bean.User;
import com.evrolio.zwlapp.util.HttpUtil;
import com.evrolio.zwlapp.util.MessageEvent;
import com.evrolio.zwlapp.util.XmlUtil;
import com.velvivio.android.util.DisplayUtils;
import com.velvivio.android.util.StorageUtils;
import com.velvivio.android.view.circleimageview.CircleImageView;
import com.velvivio.android.web.HttpCallback;
import com.velvivio.android.web.ServiceResult;
import com.velvivio.util.StringUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.cookie.CookieJarImpl;
import com.zhy.http.okhttp.cookie.store.PersistentCookieStore;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.OkHttpClient;

import org.greenrobot.eventbus.EventBus;

public class MyApplication extends Application {

    public static final Integer PAGESIZE = 15;
    public static String FILESAVEPATH_TEMP;

    private static MyApplication instance;

    private BitmapUtils bitmapUtils;
    private DbUtils dbUtils;
    private Long loginUserId;
    private User loginUser;
    private Boolean unread;

    private int mainCurrentIndex = 1;//主页当前index
    private String[] banks = {"中国农业银行", "中国工商银行", "中国建设银行", "中国银行"};
    private List<String> questions = new ArrayList<String>();


    @Override
    public void onCreate() {
        MyConfig.log("MyApplication--onCreate");

        String packName = DisplayUtils.getProcessName(getApplicationContext());
        if (BuildConfig.APPLICATION_ID.equals(packName)) {
            instance = this;

            CookieJarImpl cookieJar = new CookieJarImpl(new PersistentCookieStore(getApplicationContext()));
            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .cookieJar(cookieJar)
                    .build();
            OkHttpUtils.initClient(okHttpClient);

            try {
                dbUtils = DbUtils.create(this);
            } catch (Exception e) {
                e.printStackTrace();
            }

            FILESAVEPATH_TEMP = StorageUtils.getCachePath(this) + "/";


            checkAutoLogin();
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {

                @Override
                public void run() {
                    initUnread();
                }
            }, 100, 10003);

            initBanks();
            initQuestions();

            JPushInterface.setDebugMode(false);
            JPushInterface.init(this);
            PingppLog.DEBUG = false;
        }
        super.onCreate();
    }


    private void checkAutoLogin() {
        String phone = XmlUtil.getByKey(this, XmlUtil.XML_KEY_USERNAME);
        String pass = XmlUtil.getByKey(this, XmlUtil.XML_KEY_PASSWORD);
        if (StringUtil.isNotEmpty(phone) && StringUtil.isNotEmpty(pass)) {// 自动登录
            HttpUtil.send(this, HttpUtil.URL_USER_LOGIN, HttpUtil.initHttpParam(new String[]{"phone", "password"}, new Object[]{phone, pass}), new HttpCallback() {

                @Override
                public void success(String result) {
                    User user = ServiceResult.GSON_DT.fromJson(result, User.class);
                    initUser(user, false, true);
                }
            }, false);
        } else {
            HttpUtil.send(this, HttpUtil.URL_USER_DETAIL, null, new HttpCallback() {

                @Override
                public void success(String result) {
                    User user = ServiceResult.GSON_DT.fromJson(result, User.class);
                    initUser(user, false, true);
                }
            }, false);
        }
    }


    public void initUser(User user, boolean updateInfo, boolean hasCheck) {
        if (user != null) {

            setLoginUser(user);
            setLoginUserId(user.getId());

            if (updateInfo) {
                XmlUtil.savePassword(this, user.getPhone(), user.getPassword());
            }
            if (hasCheck) {// 推送
                setAlias(String.valueOf(user.getId()));
            }
        }

        if (hasCheck) {
            EventBus.getDefault().post(new MessageEvent(MessageEvent.RELOAD_LOGIN, null));
        }
    }


    /**************************************************
     * 以下-别名自动挂载和回调
     */
    private static final int MSG_SET_ALIAS = 1001;
    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            switch (code) {
                case 0:
                    MyConfig.log("JPush 别名设置成功！");
                    break;

                case 6002:
                    MyConfig.log("JPush 别名设置失败，60s后重试！");
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
                    break;

                default:
                    MyConfig.log("JPush 别名设置失败，错误代码：" + code);
                    break;
            }
        }
    };

    @SuppressLint("HandlerLeak")
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SET_ALIAS:
                    JPushInterface.setAliasAndTags(getApplicationContext(), (String) msg.obj,
                            null, mAliasCallback);
                    break;
            }
        }
    };

    private void setAlias(String alias) {
        mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, alias));
    }


    public void logout(boolean clearPass) {

        if (clearPass) {
            XmlUtil.clearPassword(this);
        }
        setLoginUser(null);
        setLoginUserId(null);
    }

    public boolean isVip() {
        return loginUser.getIsMember() != null && loginUser.getIsMember().intValue() == 1;
    }


    public boolean isCounselorPassed() {
        return loginUser.getAuditStatus() != null && loginUser.getAuditStatus().intValue() == 1;
    }

    public boolean isLoginCounselor() {
        return loginUser != null && loginUser.getIsDoctor() != null && User.TYPE_COUNSELOR.equals(loginUser.getIsDoctor());
    }

    public boolean isLoginBaseUser() {
        return loginUser != null && loginUser.getIsDoctor() != null && User.TYPE_USER.equals(loginUser.getIsDoctor());
    }

    private synchronized BitmapUtils getBitmapUtils() {
        if (bitmapUtils == null) {
            bitmapUtils = new BitmapUtils(this);
        }
        return bitmapUtils;
    }


    //获取银行
    private void initBanks() {
        HttpUtil.send(this, HttpUtil.URL_CONFIG_BANKLIST, null, new HttpCallback() {

            @Override
            public void success(String result) {
                banks = ServiceResult.GSON_DT.fromJson(result, new TypeToken<String[]>() {
                }.getType());
            }
        }, false);
    }

    //获取问题列表
    private void initQuestions() {
        HttpUtil.send(this, HttpUtil.URL_CONFIG_BASE, null, new HttpCallback() {

            @Override
            public void success(String result) {

                Config config = ServiceResult.GSON_DT.fromJson(result, Config.class);
                questions = config.getQuestions();
            }
        }, false);
    }


    //获取消息未读标记
    private void initUnread() {
        if (loginUser != null) {
            HttpUtil.send(this, HttpUtil.URL_MESSAGE_UNREAD_COUNT, null, new HttpCallback() {

                @Override
                public void success(String result) {
                    if (Integer.parseInt(result) > 0) {
                        setUnread(true);
                    } else {
                        setUnread(false);
                    }
                }
            }, false);
        } else {
            setUnread(false);
        }
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public String[] getBanks() {
        return banks;
    }


    public User getLoginUser() {
        return loginUser;
    }

    public Long getLoginUserId() {
        return loginUserId;
    }

    public DbUtils getDbUtils() {
        return dbUtils;
    }


    public Boolean getUnread() {
        return unread;
    }


    public int getMainCurrentIndex() {
        return mainCurrentIndex;
    }


    public List<String> getQuestions() {
        return questions;
    }

    public void setBanks(String[] banks) {
        this.banks = banks;
    }


    public void setUnread(Boolean unread) {
        this.unread = unread;
    }

    public void setDbUtils(DbUtils dbUtils) {
        this.dbUtils = dbUtils;
    }

    public void setLoginUser(User loginUser) {
        this.loginUser = loginUser;
    }

    public void setLoginUserId(Long loginUserId) {
        this.loginUserId = loginUserId;
    }


    public void setMainCurrentIndex(int mainCurrentIndex) {
        this.mainCurrentIndex = mainCurrentIndex;
    }


    public void setQuestions(List<String> questions) {
        this.questions = questions;
    }


    public void showImage(ImageView view, String imgUrl, int defaultIconId) {
        if (!TextUtils.isEmpty(imgUrl)) {
            if (view instanceof CircleImageView) {
                new DownloadImageTask(view, defaultIconId).execute(imgUrl);
            } else {
                getBitmapUtils().display(view, imgUrl);
            }

        } else if (defaultIconId != 0) {
            view.setImageResource(defaultIconId);
        }
    }

    private class DownloadImageTask extends AsyncTask<String, Integer, Drawable> {

        private ImageView imgView;
        private int defaultImgId;

        public DownloadImageTask(ImageView imageView, int defaultImgId) {
            this.imgView = imageView;
            this.defaultImgId = defaultImgId;
        }

        @Override
        protected Drawable doInBackground(String... url) {
            Drawable img = null;
            // 下载图片
            try {
                URL imgUrl = new URL(url[0]);
                InputStream in = imgUrl.openStream();
                img = Drawable.createFromStream(in, "image.jpg");
                in.close();
            } catch (Exception e) {
                if (defaultImgId != 0) {
                    img = getResources().getDrawable(defaultImgId);
                }
            }
            return img;
        }

        @Override
        protected void onPostExecute(Drawable img) {
            imgView.setImageDrawable(img);
        }
    }

}
