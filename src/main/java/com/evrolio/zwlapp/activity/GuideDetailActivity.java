/*
 * Runs one guide conversation and its workflow. A new guide (no id in the intent) asks the
 * application's preset questions one by one and takes its id from the first server reply. An
 * existing guide is fetched by id and then drawn from the returned Guide. initData rebuilds the
 * message list and the action buttons from the current Guide's status and from whether a user or a
 * counselor is logged in. Every button action goes through httpOper, which stores the server's
 * updated Guide, redraws the screen and posts a list-reload event on EventBus. Payment goes
 * through Ping++, and its result returns in onActivityResult.
 */
package com.evrolio.zwlapp.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.pingplusplus.android.Pingpp;
import com.evrolio.zwlapp.MyConfig;
import com.evrolio.zwlapp.R;
import com.evrolio.zwlapp.adapter.ListViewGuideDetailAdapter;
import com.evrolio.zwlapp.bean.Content;
import com.evrolio.zwlapp.bean.Guide;
import com.evrolio.zwlapp.ui.dialog.AppraiseDialog;
import com.evrolio.zwlapp.util.HttpUtil;
import com.evrolio.zwlapp.util.MessageEvent;
import com.evrolio.zwlapp.util.UiUtil;
import com.velvivio.android.util.KeyboardUtils;
import com.velvivio.android.view.inputbar.InputBar;
import com.velvivio.android.view.pulltorefreshbyhandmark.PullToRefreshBase;
import com.velvivio.android.view.pulltorefreshbyhandmark.PullToRefreshListView;
import com.velvivio.android.web.HttpCallback;
import com.velvivio.android.web.ServiceResult;
import com.velvivio.util.CommonUtil;

import java.io.File;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 攻略 - 详情
 */
@ContentView(R.layout.activity_guide_detail)
public class GuideDetailActivity extends BaseActivity {
    /**
     * Filled from the layout by the xUtils ViewInject annotation, like the other annotated view
     * fields.
     */
    @ViewInject(R.id.guide_detail_toolbar)
    private Toolbar toolbar;
    @ViewInject(R.id.guide_detail_listview)
    private PullToRefreshListView mPullRefreshListView;
    /**
     * Built in initView over mListItems, so every change to that list must be followed by
     * notifyDataSetChanged.
     */
    private BaseAdapter mAdapter;
    /**
     * Shared with the adapter and changed in place. initData clears and refills it, and addOne
     * appends to it. Its size also tracks progress through the preset questions, because each
     * question and its answer add two items.
     */
    private List<Content> mListItems = new LinkedList<Content>();
    /** 输入栏 */
    @ViewInject(R.id.guide_detail_input) private LinearLayout guide_detail_input;
    /**
     * Created in initView. Its listener uploads a recorded voice file or submitted text and
     * appends the server's reply.
     */
    private InputBar inputBar;

    /**
     * Container for all the action buttons below. initData hides every one of them first and then
     * shows only those that fit the status and the logged-in role.
     */
    @ViewInject(R.id.guide_detail_btns_layout) private LinearLayout guide_detail_btns_layout;
    @ViewInject(R.id.guide_detail_btn_help) private Button guide_detail_btn_help;
    @ViewInject(R.id.guide_detail_btn_user_take_online) private Button guide_detail_btn_user_take_online;
    @ViewInject(R.id.guide_detail_btn_user_take_offline) private Button guide_detail_btn_user_take_offline;
    @ViewInject(R.id.guide_detail_btn_user_change) private Button guide_detail_btn_user_change;
    @ViewInject(R.id.guide_detail_btn_user_pay) private Button guide_detail_btn_user_pay;
    @ViewInject(R.id.guide_detail_btn_user_close) private Button guide_detail_btn_user_close;
    @ViewInject(R.id.guide_detail_btn_counselor_receive) private Button guide_detail_btn_counselor_receive;
    @ViewInject(R.id.guide_detail_btn_counselor_price) private Button guide_detail_btn_counselor_price;
    @ViewInject(R.id.guide_detail_btn_counselor_close) private Button guide_detail_btn_counselor_close;
    /** Guide ID */
    private Long guideId;
    /** Counselor ID */
    private Long counselorId;
    /** 当前攻略 */
    private Guide guide;
    /** 攻略类型 */
    private String title;

    /**
     * Reads the ids before initView and initData, because initData branches on guideId. EventBus
     * registration is paired with the unregister call in onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initToolbar(toolbar);

        // May be null, which starts the new-guide flow of preset questions.
        guideId = UiUtil.getExtraId(this);

        // Sent only as counselorId when the user answers yes to the help dialog in toNeedHelp.
        counselorId = UiUtil.getExtraId2(this);

        // Requires the intent to carry extras. The title is also sent as the "type" field in text
        // and voice uploads.
        title = getIntent().getExtras().getString("title");
        toolbar.setTitle(title);

        initView();
        initData();

        EventBus.getDefault().register(this);
    }

    /**
     * Reloads the guide already held in guideId. The new intent's extras are not read, so the id
     * and title set in onCreate stay.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        reload();
    }

    /**
     * Sets up the list and the input bar. The guide data is loaded later, in initData.
     */
    private void initView() {
        mAdapter = new ListViewGuideDetailAdapter(this, mListItems, R.layout.item_talk_guide);
        // Pulling is disabled, so the list only displays items. Refreshing is done from the menu
        // instead.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        mPullRefreshListView.setAdapter(mAdapter);
        mPullRefreshListView.setRefreshing(false);

        inputBar = new InputBar(this, new InputBar.OnInputListener() {
            // Checks both the path and that the file exists before uploading. The server answers
            // with the new Content, which addOne appends and which may move the preset questions
            // forward.
            @Override public void recordFinish(String path, final Integer duration) {
                MyConfig.log("录音文件路径：" + path + "；录音长度：" + duration + "秒");
                if (CommonUtil.isEmpty(path)) {
                    UiUtil.showToast(GuideDetailActivity.this, "录音失败");
                } else {
                    File file = new File(path);
                    if (!file.exists()) {
                        UiUtil.showToast(GuideDetailActivity.this, "录音失败");
                    } else {
                        final String url = HttpUtil.URL_GUIDE_ADD_VOICE;
                        // Duration is in seconds, as the log line above shows. A null guideId is
                        // sent while the first answer of a new guide is being created.
                        Map<String, Object> params = initHttpParam(new String[] { "id", "type", "voice", "duration" },
                                new Object[] { guideId, title, file, duration });

                        HttpUtil.send(GuideDetailActivity.this, url, params, new HttpCallback() {
                            @Override public void success(String response) {
                                // 攻略对话 - 反馈或问题
                                Content content = ServiceResult.GSON_DT.fromJson(response, Content.class);
                                addOne(content);
                            }
                        }, true);
                    }
                }
            }

            // Empty text only shows a toast. The input is cleared only after a successful send, so
            // a failed request keeps what the user typed.
            @Override public void textSubmit(String text) {
                if (CommonUtil.isEmpty(text)) {
                    UiUtil.showToast(GuideDetailActivity.this, "请输入内容");
                } else {
                    final String url = HttpUtil.URL_GUIDE_ADD_CONTENT;
                    Map<String, Object> params = initHttpParam(new String[] { "id", "type", "content" }, new Object[] { guideId, title,
                            text });

                    HttpUtil.send(GuideDetailActivity.this, url, params, new HttpCallback() {
                        @Override public void success(String response) {
                            inputBar.clearInput();
                            // 攻略对话 - 反馈或问题
                            Content content = ServiceResult.GSON_DT.fromJson(response, Content.class);
                            addOne(content);
                        }
                    }, true);
                }
            }
        });

        // Requested here because the input bar can record voice.
        requiresAudioPermission();
    }

    /**
     * Only the Ping++ payment request code is handled, and only when the result is RESULT_OK. The
     * extras are expected to hold pay_result.
     */
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 支付页面返回处理
        if (requestCode == Pingpp.REQUEST_CODE_PAYMENT) {
            if (resultCode == Activity.RESULT_OK) {
                String result = data.getExtras().getString("pay_result");

                /* 处理返回值
                 * "success" - payment succeed
                 * "fail"    - payment failed
                 * "cancel"  - user canceld
                 * "invalid" - payment plugin not installed
                 */
                if ("success".equals(result)) {
                    // 支付成功
                    if (guide != null) {
                        // The status is changed locally, with no server reload. initData then
                        // shows the input, and the menu refresh makes the evaluate item visible.
                        guide.setStatus(Guide.STATUS_USER_PAYSUCCESS);
                        guide.setStatusDescription("支付完成");
                        guide.setStatusHint("");

                        initData();
                    }
                } else if ("fail".equals(result)) {
                    UiUtil.showToast(GuideDetailActivity.this, "支付失败");
                } else if ("cancel".equals(result)) {
                    UiUtil.showToast(GuideDetailActivity.this, "用户取消支付");
                } else if ("invalid".equals(result)) {
                    UiUtil.showToast(GuideDetailActivity.this, "未安装微信，支付失败");
                }

                // Logged for every RESULT_OK result, including success.
                String errorMsg = data.getExtras().getString("error_msg"); // 错误信息
                String extraMsg = data.getExtras().getString("extra_msg"); // 额外信息

                MyConfig.log("errorMsg：" + errorMsg);
                MyConfig.log("extraMsg：" + extraMsg);
            }
        }
    }

    /** 刷新 Activity 数据 */
    private void reload() {
        // Does nothing without an id. Otherwise httpOper fetches the Guide with no toast, stores
        // it and calls initData.
        if (guideId != null) {
            final String url = HttpUtil.URL_GUIDE_DETAIL;
            Map<String, Object> params = initHttpParam(new String[] { "id" }, new Object[] { guideId });

            httpOper(url, params, null);
        }
    }

    /** 初始化数据 */
    private void initData() {
        // Starts from an empty list and hidden controls, then follows one of three paths. With no
        // id, a new guide begins. With an id but no Guide yet, a fetch starts, and its response
        // calls initData again. With a loaded Guide, the history and the buttons are shown.
        mListItems.clear();

        guide_detail_btns_layout.setVisibility(View.GONE);
        guide_detail_input.setVisibility(View.GONE);

        guide_detail_btn_help.setVisibility(View.GONE);
        guide_detail_btn_user_take_online.setVisibility(View.GONE);
        guide_detail_btn_user_take_offline.setVisibility(View.GONE);
        guide_detail_btn_user_change.setVisibility(View.GONE);
        guide_detail_btn_user_pay.setVisibility(View.GONE);
        guide_detail_btn_user_close.setVisibility(View.GONE);
        guide_detail_btn_counselor_receive.setVisibility(View.GONE);
        guide_detail_btn_counselor_price.setVisibility(View.GONE);
        guide_detail_btn_counselor_close.setVisibility(View.GONE);

        if (guideId == null) {
            // 创建新攻略，默认显示输入框
            guide_detail_input.setVisibility(View.VISIBLE);

            // 添加自动问题
            addAutoQuestion();
        } else {
            // Until the fetch returns, the list stays empty and every control stays hidden.
            if (guide == null) {
                reload();
            } else {
                // 增加历史对话
                if (guide.getAnswerContents() != null && guide.getAnswerContents().size() > 0) {
                    // Chat contents and the status hint are added only when answer contents exist.
                    // The hint becomes a local Content with a generated id and a null third
                    // argument.
                    mListItems.addAll(guide.getAnswerContents());

                    if (guide.getChatContents() != null && guide.getChatContents().size() > 0) {
                        mListItems.addAll(guide.getChatContents());
                    }

                    if (CommonUtil.isNotEmpty(guide.getStatusHint())) {
                        mListItems.add(new Content(CommonUtil.generateId(), guide.getStatusHint(), null));
                    }

                    mAdapter.notifyDataSetChanged();
                    // Selecting the position just past the last item scrolls the list to the
                    // newest message.
                    mPullRefreshListView.getRefreshableView().setSelection(mListItems.size());
                }

                // 根据状态按钮显示按钮

                if (application.isLoginBaseUser()) {
                    // 用户登陆

                    if (guide.getStatus().equals(Guide.STATUS_ING)) {
                        // 问题未发送
                        guide_detail_input.setVisibility(View.VISIBLE);
                    } else if (guide.getStatus().equals(Guide.STATUS_USER_TOHELP)) {
                        // 问题收集完毕，待是否需要帮助
                        guide_detail_btns_layout.setVisibility(View.VISIBLE);
                        // Shows the help button so the user can reopen the toNeedHelp dialog.
                        guide_detail_btn_help.setVisibility(View.VISIBLE);
                    } else if (guide.getStatus().equals(Guide.STATUS_USER_CLOSE)) {
                        // 用户关闭
                        guide_detail_btns_layout.setVisibility(View.VISIBLE);
                        // A closed guide can ask for help again through the same button.
                        guide_detail_btn_help.setVisibility(View.VISIBLE);
                    } else if (guide.getStatus().equals(Guide.STATUS_USER_TOCHOOSE)) {
                        // 用户待选择咨询师
                        guide_detail_btns_layout.setVisibility(View.VISIBLE);
                        guide_detail_btn_help.setVisibility(View.VISIBLE);

                        // Opens the help dialog at once as well. In it, a VIP user is offered
                        // automatic assignment or choosing a counselor.
                        toNeedHelp();
                    } else if (guide.getStatus().equals(Guide.STATUS_COUNSELOR_TORECEIVE)) {
                        // 咨询师待接收
                        guide_detail_btns_layout.setVisibility(View.VISIBLE);
                        // While the guide waits for a counselor to accept it, the user can only
                        // close it.
                        guide_detail_btn_user_close.setVisibility(View.VISIBLE);
                    } else if (guide.getStatus().equals(Guide.STATUS_USER_TORECEIVEPRICE)) {
                        // 用户待接受方案
                        guide_detail_btns_layout.setVisibility(View.VISIBLE);

                        // The online and face-to-face accept buttons each appear only when the
                        // server supplied that price.
                        if (guide.getOnlinePrice() != null) {
                            guide_detail_btn_user_take_online.setVisibility(View.VISIBLE);
                        }

                        if (guide.getFacePrice() != null) {
                            guide_detail_btn_user_take_offline.setVisibility(View.VISIBLE);
                        }

                        guide_detail_btn_user_change.setVisibility(View.VISIBLE);
                        guide_detail_btn_user_close.setVisibility(View.VISIBLE);
                    } else if (guide.getStatus().equals(Guide.STATUS_USER_TOPAY)) {
                        // 用户待支付
                        guide_detail_btns_layout.setVisibility(View.VISIBLE);
                        // The pay button opens the channel chooser in btn_user_pay.
                        guide_detail_btn_user_pay.setVisibility(View.VISIBLE);
                        guide_detail_btn_user_close.setVisibility(View.VISIBLE);
                    } else if (guide.getStatus().equals(Guide.STATUS_USER_PAYSUCCESS)) {
                        // 支付成功
                        guide_detail_input.setVisibility(View.VISIBLE);
                    } else if (guide.getStatus().equals(Guide.STATUS_SUCCESS)) {
                        // Completed guides keep the input open for more chat, as after payment.
                        guide_detail_input.setVisibility(View.VISIBLE);
                    }
                } else if (application.isLoginCounselor()) {
                    // 咨询师登陆

                    if (guide.getStatus().equals(Guide.STATUS_COUNSELOR_TORECEIVE)) {
                        // 咨询师待接收
                        guide_detail_btns_layout.setVisibility(View.VISIBLE);
                        // A counselor sees accept and reject while the guide awaits acceptance.
                        guide_detail_btn_counselor_receive.setVisibility(View.VISIBLE);
                        guide_detail_btn_counselor_close.setVisibility(View.VISIBLE);
                    } else if (guide.getStatus().equals(Guide.STATUS_COUNSELOR_TOPRICE)) {
                        // 咨询师出方案
                        guide_detail_btns_layout.setVisibility(View.VISIBLE);
                        // The price button opens a separate pricing screen rather than sending a
                        // request.
                        guide_detail_btn_counselor_price.setVisibility(View.VISIBLE);
                        guide_detail_btn_counselor_close.setVisibility(View.VISIBLE);
                    } else if (guide.getStatus().equals(Guide.STATUS_USER_PAYSUCCESS)
                            || guide.getStatus().equals(Guide.STATUS_SUCCESS)) {
                        // After payment both roles can keep chatting.
                        guide_detail_input.setVisibility(View.VISIBLE);
                    }
                }
            }
        }

        // Makes the menu run onPrepareOptionsMenu again, so the evaluate item follows the new
        // status.
        invalidateOptionsMenu();
        // Hidden after each rebuild, for example after a text send redraws the screen.
        KeyboardUtils.hideKeyboard(this);
    }

    /** 添加自动问题 */
    private void addAutoQuestion() {
        // Looks for the first index i where the list holds exactly 2*i items, meaning every
        // earlier question has its answer, and posts question i. For example, with 3 questions and
        // 2 items, i is 1 and the second question is shown. With 3 items a question is still
        // waiting for an answer, no index matches, and nothing is posted.
        List<String> questions = application.getQuestions();
        for (int i = 0; i < questions.size(); i++) {
            if (mListItems.size() == i * 2) {
                final String questionContent = application.getQuestions().get(i);

                // Runs on the main looper with a one-second delay, so the system question appears
                // shortly after the user's answer.
                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The third argument 1 marks the item as a system question.
                        Content content = new Content(CommonUtil.generateId(), questionContent, 1); // 系统问题
                        // Re-enters addOne. The list size is now odd, so addAutoQuestion finds no
                        // match and waits for the user's answer.
                        addOne(content);
                    }
                }, 1000);

                // Only one question is scheduled per call.
                break;
            }
        }
    }

    /**
     * Appends one Content, scrolls to it and checks progress through the preset questions. A null
     * content skips the append but still runs the progress checks below. These checks run for
     * every append, not only in the new-guide flow.
     */
    private void addOne(Content content) {
        if (content != null) {
            mListItems.add(content);
            mAdapter.notifyDataSetChanged();
            mPullRefreshListView.getRefreshableView().setSelection(mListItems.size());

            if (guideId == null) {
                if (content.getSrcId() != null) {
                    // The first server reply carries the new guide's id in srcId. Later uploads
                    // and actions then use it.
                    guideId = content.getSrcId();
                }
            }
        }

        // For example, with 2 preset questions, fewer than 4 items continues the sequence. Exactly
        // 4 items means all are answered: the input is hidden and the help step appears.
        if (mListItems.size() < application.getQuestions().size() * 2) {
            addAutoQuestion();
        } else if (mListItems.size() == application.getQuestions().size() * 2) {
            guide_detail_input.setVisibility(View.GONE);
            guide_detail_btns_layout.setVisibility(View.VISIBLE);
            guide_detail_btn_help.setVisibility(View.VISIBLE);

            // 判断下是否需要提醒选择咨询师
            toNeedHelp();
        }
    }

    @OnClick(R.id.guide_detail_btn_help)
    public void btn_help(View v) {
        // Reopens the same dialog that initData and addOne show automatically.
        toNeedHelp();
    }

    @SuppressWarnings("deprecation")
    @OnClick(R.id.guide_detail_btn_user_take_online)
    public void btn_user_take_online(View v) {
        // Accepts the online plan by sending type 1. The server's updated Guide then redraws the
        // screen.
        UiUtil.showDialog(GuideDetailActivity.this, "确定接收在线咨询方案？", true, new UiUtil.DialogCallback() {
            @Override public void ok() {
                httpOper(HttpUtil.URL_GUIDE_USER_TAKE_PRICE,
                        initHttpParam(new String[] { "id", "type" }, new Object[] { guideId, 1 }), null);
            }

            @Override public void cancel() {
            }
        });
    }

    @SuppressWarnings("deprecation")
    @OnClick(R.id.guide_detail_btn_user_take_offline)
    public void btn_user_take_offline(View v) {
        // Accepts the face-to-face plan by sending type 2 to the same endpoint as the online plan.
        UiUtil.showDialog(GuideDetailActivity.this, "确定接收面对面咨询方案？", true, new UiUtil.DialogCallback() {
            @Override public void ok() {
                httpOper(HttpUtil.URL_GUIDE_USER_TAKE_PRICE,
                        initHttpParam(new String[] { "id", "type" }, new Object[] { guideId, 2 }), null);
            }

            @Override public void cancel() {
            }
        });
    }

    @SuppressWarnings("deprecation")
    @OnClick(R.id.guide_detail_btn_user_change)
    public void btn_user_change(View v) {
        // Changing counselor calls the cancel-price endpoint with only the guide id.
        UiUtil.showDialog(GuideDetailActivity.this, "确定换咨询师？", true, new UiUtil.DialogCallback() {
            @Override public void ok() {
                httpOper(HttpUtil.URL_GUIDE_USER_CANCEL_PRICE, initHttpParam(new String[] { "id" }, new Object[] { guideId }), null);
            }

            @Override public void cancel() {
            }
        });
    }

    @SuppressWarnings("deprecation")
    @OnClick(R.id.guide_detail_btn_user_pay)
    public void btn_user_pay(View v) {
        // Item 0 pays through the alipay channel and item 1 through wx. Item 2, cancel, does
        // nothing.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setItems(new String[] { "支付宝支付", "微信支付", "取消" }, new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    httpPay("alipay");
                } else if (which == 1) {
                    httpPay("wx");
                }
            }
        });

        builder.show();
    }

    @SuppressWarnings("deprecation")
    @OnClick(R.id.guide_detail_btn_user_close)
    public void btn_user_close(View v) {
        // The only user action that shows a toast after success.
        UiUtil.showDialog(GuideDetailActivity.this, "确定关闭咨询？", true, new UiUtil.DialogCallback() {
            @Override public void ok() {
                httpOper(HttpUtil.URL_GUIDE_USER_CLOSE, initHttpParam(new String[] { "id" }, new Object[] { guideId }), "关闭成功");
            }

            @Override public void cancel() {
            }
        });
    }

    @SuppressWarnings("deprecation")
    @OnClick(R.id.guide_detail_btn_counselor_receive)
    public void btn_counselor_receive(View v) {
        // Accepting sends only the guide id. The returned Guide then drives the counselor's next
        // buttons.
        UiUtil.showDialog(GuideDetailActivity.this, "确定接受用户？", true, new UiUtil.DialogCallback() {
            @Override public void ok() {
                httpOper(HttpUtil.URL_GUIDE_COUNSELOR_RECEIVE, initHttpParam(new String[] { "id" }, new Object[] { guideId }), null);
            }

            @Override public void cancel() {
            }
        });
    }

    @OnClick(R.id.guide_detail_btn_counselor_price)
    public void btn_counselor_price(View v) {
        // Opens the pricing screen with the id and title, with no request sent from here.
        UiUtil.toGuidePrice(this, guideId, title);
    }

    @SuppressWarnings("deprecation")
    @OnClick(R.id.guide_detail_btn_counselor_close)
    public void btn_counselor_close(View v) {
        // Rejecting is the one action whose response httpOper does not parse as a Guide. It shows
        // a dialog that closes this screen instead.
        UiUtil.showDialog(GuideDetailActivity.this, "确定拒绝用户？", true, new UiUtil.DialogCallback() {
            @Override public void ok() {
                httpOper(HttpUtil.URL_GUIDE_COUNSELOR_NO_RECEIVE, initHttpParam(new String[] { "id" }, new Object[] { guideId }), null);
            }

            @Override public void cancel() {
            }
        });
    }

    /**
     * 询问是否需要咨询师帮助；用户为会员且待选择咨询师时，选择自动分配还是指定
     */
    private void toNeedHelp() {
        // Offers the choice only to a VIP user whose loaded guide is waiting for a counselor
        // choice. OK asks the server to assign one, and cancel opens the counselor list. In every
        // other case, including a new guide whose Guide object is still null, a yes/no help
        // question is asked instead.
        if (guide != null && guide.getStatus().equals(Guide.STATUS_USER_TOCHOOSE) && application.isVip()) {
            // 会员选择方案
            UiUtil.showDialog(this, "会员可选择咨询师，您需要自己指定还是由系统自动分配咨询师？", "自动分配", "选择咨询师", new UiUtil.DialogCallback() {
                @Override public void ok() {
                    httpOper(HttpUtil.URL_GUIDE_USER_AUTO_CHOOSE, initHttpParam(new String[] { "id" }, new Object[] { guideId }), null);
                }

                @Override public void cancel() {
                    // 跳转至咨询师列表
                    UiUtil.toCounselorList(GuideDetailActivity.this, guideId);
                }
            });
        } else {
            // 用户询问是否需要帮助
            UiUtil.showDialog(GuideDetailActivity.this, "您需要专业的心理咨询师的帮助吗？", true, new UiUtil.DialogCallback() {
                @Override public void ok() {
                    // Yes sends type 1 with the counselorId from the intent, which may be null. No
                    // sends type 0 with no counselor.
                    httpOper(HttpUtil.URL_GUIDE_HELP, initHttpParam(new String[] { "id", "type", "counselorId" }, new Object[] { guideId, 1,
                            counselorId }), null);
                }

                @Override public void cancel() {
                    httpOper(HttpUtil.URL_GUIDE_HELP, initHttpParam(new String[] { "id", "type" }, new Object[] { guideId, 0 }), null);
                }
            });
        }
    }

    /**
     * The server returns a Ping++ charge as the response body, and it is handed directly to
     * createPayment. The payment outcome comes back in onActivityResult.
     */
    private void httpPay(final String channel) {
        final String url = HttpUtil.URL_PINGPP_PAY;
        Map<String, Object> params = initHttpParam(new String[] { "channel", "guideId" }, new Object[] { channel, guideId });

        HttpUtil.send(this, url, params, new HttpCallback() {
            @Override public void success(String response) {
                // ping++
                Pingpp.createPayment(GuideDetailActivity.this, response);
            }
        }, true);
    }

    /**
     * Maps a good rating to 1 and a bad one to 2. It then goes through httpOper with a success
     * toast.
     */
    private void httpComment(boolean good) {
        final String url = HttpUtil.URL_GUIDE_USER_COMMENT;
        Map<String, Object> params = initHttpParam(new String[] { "id", "comment" }, new Object[] { guideId, good ? 1 : 2 });
        String alertStr = "评价成功";

        httpOper(url, params, alertStr);
    }

    /**
     * Shared path for guide actions and reloads. It shows the optional toast, then either handles
     * a reject or replaces the held Guide with the response and rebuilds the screen. In both cases
     * it posts RELOAD_GUIDE_LIST so list screens can refresh. That event type differs from the one
     * this activity listens for, so posting it does not trigger a reload here.
     */
    @SuppressWarnings("unchecked") private void httpOper(final String url, Map<String, Object> params, final String successAlertString) {
        HttpUtil.send(this, url, params, new HttpCallback() {
            @Override public void success(String response) {
                if (CommonUtil.isNotEmpty(successAlertString)) {
                    UiUtil.showToast(GuideDetailActivity.this, successAlertString);
                }

                // The action is chosen by comparing the request URL with the reject endpoint
                // constant.
                if (HttpUtil.URL_GUIDE_COUNSELOR_NO_RECEIVE.equals(url)) {
                    UiUtil.showDialog(GuideDetailActivity.this, "拒绝成功", new UiUtil.DialogCallback() {
                        @Override public void ok() {
                            finish();
                        }

                        @Override public void cancel() {
                        }
                    });
                } else {
                    // The response is expected to be the full updated Guide. Everything shown
                    // comes from it through initData.
                    guide = ServiceResult.GSON_DT.fromJson(response, Guide.class);
                    initData();
                }

                EventBus.getDefault().post(new MessageEvent(MessageEvent.RELOAD_GUIDE_LIST, null));
            }
        }, true);
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        // Item order 1 puts refresh first. Evaluate, added second, is then index 1, which
        // onPrepareOptionsMenu toggles.
        menu.add(Menu.NONE, Menu.FIRST, 1, "刷新").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        // Uses the fixed id 196608, which onOptionsItemSelected matches.
        menu.add(Menu.NONE, 196608, 2, "评价").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        return super.onCreateOptionsMenu(menu);
    }

    @Override public boolean onPrepareOptionsMenu(Menu menu) {
        // Evaluate shows only for a logged-in user on a guide whose status is paid.
        if (guide != null && guide.getStatus().equals(Guide.STATUS_USER_PAYSUCCESS) && application.isLoginBaseUser()) {
            menu.getItem(1).setVisible(true);
        } else {
            menu.getItem(1).setVisible(false);
        }

        return true;
    }

    /**
     * Refresh calls reload. Evaluate reads the counselor's avatar and name from guide, so it
     * depends on the item being visible only while a Guide is loaded, as onPrepareOptionsMenu
     * ensures.
     */
    @Override public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == Menu.FIRST) {
            reload();
        } else if (item.getItemId() == 196608) {
            AppraiseDialog appraiseDialog = new AppraiseDialog(GuideDetailActivity.this, guide.getCounselorAvatar(),
                    guide.getCounselorName(), new AppraiseDialog.AppraiseCallback() {
                        @Override public void good() {
                            httpComment(true);
                        }

                        @Override public void bad() {
                            httpComment(false);
                        }
                    });

            appraiseDialog.show();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        // Unregisters before super.onDestroy, matching the register call in onCreate.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    // This method will be called when a MessageEvent is posted
    @Subscribe
    public void onMessageEvent(MessageEvent event) {
        // Reloads when another screen posts RELOAD_GUIDE_DETAIL. Other event types are ignored.
        if (MessageEvent.RELOAD_GUIDE_DETAIL.equals(event.getType())) {
            reload();
        }
    }
}
