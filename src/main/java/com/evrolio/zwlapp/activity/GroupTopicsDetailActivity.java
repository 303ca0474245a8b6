/*
 * Shows one group topic with its comment list, lets the user reply by text or voice, and lets the
 * topic's author delete it. onStart, pull-down and the RELOAD_TOPICS_DETAIL event all go through
 * initData, which sends two independent requests: one for the topic detail, which fills the header
 * views and sets the menu, and one for the first page of comments. Pull-up asks only for the next
 * comment page, starting at offset. The field topics is shared between the detail callbacks and
 * onPrepareOptionsMenu, and it decides whether the delete item is visible. EventBus registration
 * in onCreate is paired with unregistration in onDestroy.
 */
package com.evrolio.zwlapp.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.evrolio.zwlapp.MyApplication;
import com.evrolio.zwlapp.MyConfig;
import com.evrolio.zwlapp.R;
import com.evrolio.zwlapp.adapter.ListViewGroupTopicsCommentAdapter;
import com.evrolio.zwlapp.bean.Content;
import com.evrolio.zwlapp.bean.GroupTopics;
import com.evrolio.zwlapp.bean.GroupTopicsComment;
import com.evrolio.zwlapp.util.CommentUtil;
import com.evrolio.zwlapp.util.HttpUtil;
import com.evrolio.zwlapp.util.MessageEvent;
import com.evrolio.zwlapp.util.UiUtil;
import com.velvivio.android.util.KeyboardUtils;
import com.velvivio.android.view.inputbar.InputBar;
import com.velvivio.android.view.listviewforscroll.ListViewForScrollView;
import com.velvivio.android.view.pulltorefreshbyhandmark.PullToRefreshBase;
import com.velvivio.android.view.pulltorefreshbyhandmark.PullToRefreshScrollView;
import com.velvivio.android.web.HttpCallback;
import com.velvivio.android.web.ServiceResult;
import com.velvivio.util.StringUtil;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@ContentView(R.layout.activity_group_topics_detail)
public class GroupTopicsDetailActivity extends BaseActivity {

    /**
     * Wraps the whole page. Its mode switches between BOTH and PULL_FROM_START to turn pull-up
     * paging on and off.
     */
    @ViewInject(R.id.group_topics_detail_scroll)
    private PullToRefreshScrollView pullToRefreshScrollView;
    @ViewInject(R.id.group_topics_detail_toolbar)
    private Toolbar toolbar;

    /**
     * The header views from here to the content text are filled in httpGroupTopicsSuccess each
     * time the detail arrives.
     */
    @ViewInject(R.id.group_topics_detail_head)
    private ImageView group_topics_detail_head;
    @ViewInject(R.id.group_topics_detail_name)
    private TextView group_topics_detail_name;
    @ViewInject(R.id.group_topics_detail_clicks)
    private TextView group_topics_detail_clicks;
    @ViewInject(R.id.group_topics_detail_comment)
    private TextView group_topics_detail_comment;
    @ViewInject(R.id.group_topics_detail_time)
    private TextView group_topics_detail_time;
    @ViewInject(R.id.group_topics_detail_title)
    private TextView group_topics_detail_title;
    @ViewInject(R.id.group_topics_detail_content)
    private TextView group_topics_detail_content;

    /**
     * Five fixed voice slots, each with a row, an icon handed to CommentUtil.play and a duration
     * text. Slot n shows the n-th entry of show_voices, and any entry after the fifth is never
     * shown.
     */
    @ViewInject(R.id.group_topics_detail_layout)
    private LinearLayout group_topics_detail_layout;
    @ViewInject(R.id.group_topics_detail_icon)
    private ImageView group_topics_detail_icon;
    @ViewInject(R.id.group_topics_detail_duration)
    private TextView group_topics_detail_duration;
    @ViewInject(R.id.group_topics_detail_layout2)
    private LinearLayout group_topics_detail_layout2;
    @ViewInject(R.id.group_topics_detail_icon2)
    private ImageView group_topics_detail_icon2;
    @ViewInject(R.id.group_topics_detail_duration2)
    private TextView group_topics_detail_duration2;
    @ViewInject(R.id.group_topics_detail_layout3)
    private LinearLayout group_topics_detail_layout3;
    @ViewInject(R.id.group_topics_detail_icon3)
    private ImageView group_topics_detail_icon3;
    @ViewInject(R.id.group_topics_detail_duration3)
    private TextView group_topics_detail_duration3;
    @ViewInject(R.id.group_topics_detail_layout4)
    private LinearLayout group_topics_detail_layout4;
    @ViewInject(R.id.group_topics_detail_icon4)
    private ImageView group_topics_detail_icon4;
    @ViewInject(R.id.group_topics_detail_duration4)
    private TextView group_topics_detail_duration4;
    @ViewInject(R.id.group_topics_detail_layout5)
    private LinearLayout group_topics_detail_layout5;
    @ViewInject(R.id.group_topics_detail_icon5)
    private ImageView group_topics_detail_icon5;
    @ViewInject(R.id.group_topics_detail_duration5)
    private TextView group_topics_detail_duration5;


    /**
     * The comment list sits inside the pull-to-refresh scroll view, which pages it.
     */
    @ViewInject(R.id.group_topics_detail_listview)
    private ListViewForScrollView mListView;

    /**
     * Built in initView over mListItems, and notified after every page that arrives.
     */
    private BaseAdapter mAdapter;
    /**
     * httpSuccess changes this list in place and then notifies mAdapter, which was built with this
     * same list object.
     */
    private List<GroupTopicsComment> mListItems = new LinkedList<>();

    /**
     * Number of comments already loaded, sent as "offs" for the next page. For example, after
     * pages of 10 and 7 comments it is 17, and a reload's page of 10 sets it back to 10.
     */
    private int offset = 0;
    /**
     * Read from the intent in onCreate and sent as "id" in every request this screen makes.
     */
    private Long topicsId;
    /**
     * Holds the latest topic detail. It is null before the first success and after a failed detail
     * request, and onPrepareOptionsMenu reads it.
     */
    private GroupTopics topics;
    /**
     * Kept in a field so that a successful text submit can clear it.
     */
    private InputBar inputBar;
    private BitmapUtils bitmapUtils;


    /**
     * initView builds the adapter and the listeners here, before onStart calls initData, because
     * httpSuccess calls mAdapter.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initToolbar(toolbar);
        topicsId = UiUtil.getExtraId(this);
        initView();
        EventBus.getDefault().register(this);
    }

    /**
     * Runs on every start, so returning from another screen fetches the detail again and reloads
     * the comments from the first page.
     */
    @Override protected void onStart() {
        super.onStart();
        initData();
    }


    /**
     * Unregistering pairs with the register call in onCreate.
     */
    @Override public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    /**
     * A RELOAD_TOPICS_DETAIL event does the same full reload as onStart. Every other event type is
     * ignored.
     */
    @Subscribe public void onMessageEvent(MessageEvent event) {
        String type = event.getType();
        if (MessageEvent.RELOAD_TOPICS_DETAIL.equals(type)) {
            initData();// 刷新详情
        }
    }


    ////////////////////////////////////菜单区域开始////////////////////////////////////////////

    private static final int MENU_DELETE = Menu.FIRST;//删除

    /**
     * The delete item is always added here. Whether it is visible is decided later, in
     * onPrepareOptionsMenu.
     */
    @Override public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, MENU_DELETE, Menu.NONE, "删除").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }


    /**
     * Runs again after each invalidateOptionsMenu call in the detail callbacks. The delete item is
     * shown only when the detail is loaded, a user is logged in and the topic's userId equals that
     * user's id. getItem(0) relies on delete being the first item in the menu.
     */
    @Override public boolean onPrepareOptionsMenu(Menu menu) {
        if (topics != null && application.getLoginUserId() != null && topics.getUserId().equals(application
                .getLoginUserId())) {
            menu.getItem(0).setVisible(true);
        } else {
            menu.getItem(0).setVisible(false);
        }
        return true;
    }


    /**
     * Delete is not sent right away. Only the dialog's ok() calls httpDelete. Every item, delete
     * included, still falls through to super.
     */
    @Override public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case MENU_DELETE:
                UiUtil.showDialog(GroupTopicsDetailActivity.this, "删除后无法恢复，确定删除此贴子？", true, new
                        UiUtil.DialogCallback() {
                    @Override public void ok() {
                        httpDelete();
                    }


                    @Override public void cancel() {
                    }
                });
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    ////////////////////////////////////菜单区域结束////////////////////////////////////////////


    /**
     * 初始化贴子详情和评论数据
     */
    private void initData() {
        // The two requests go out independently, with no ordering between their replies.
        initGroupTopics();
        initGroupTopicsCommentData(true);
    }


    /**
     * 初始化组同学圈
     */
    private void initGroupTopics() {
        // Fetches the detail by topicsId. A parse failure in success is treated the same way as a
        // network error.
        HttpUtil.send(this, HttpUtil.URL_TOPICS_DETAIL, initHttpParam(new String[]{"id"}, new Object[]{topicsId}),
                new HttpCallback() {
                    @Override
                    public void error() {
                        super.error();
                        httpGroupTopicsError();
                    }


                    @Override
                    public void success(String response) {
                        try {
                            // This local variable shadows the field. The field is set inside
                            // httpGroupTopicsSuccess.
                            GroupTopics topics = ServiceResult.GSON_DT.fromJson(response, GroupTopics.class);
                            httpGroupTopicsSuccess(topics);
                        } catch (Exception e) {
                            httpGroupTopicsError();
                        }
                    }
                }, true);
    }


    /**
     * Clearing topics hides the delete item. The header views keep whatever detail they showed
     * before.
     */
    private void httpGroupTopicsError() {
        topics = null;
        invalidateOptionsMenu();// 刷新菜单
    }


    /**
     * Stores the topic and refreshes the menu first, then fills the views. The avatar is set only
     * when its URL is non-empty, so otherwise the previous image stays.
     */
    private void httpGroupTopicsSuccess(GroupTopics topics) {
        this.topics = topics;
        invalidateOptionsMenu();// 刷新菜单
        // 给控件赋值
        if (StringUtil.isNotEmpty(topics.getShow_user_avatar())) {
            bitmapUtils.display(group_topics_detail_head, topics.getShow_user_avatar());// 头像
        }
        group_topics_detail_name.setText(topics.getShow_user_name());
        group_topics_detail_clicks.setText(String.valueOf(topics.getReaded()));
        group_topics_detail_comment.setText(String.valueOf(topics.getCommented()));
        group_topics_detail_time.setText(topics.getShow_time());
        group_topics_detail_title.setText(topics.getTitle());
        // 正文
        if (StringUtil.isNotEmpty(topics.getContent())) {
            // The content text is shown only when it is non-empty. Otherwise it is hidden with
            // GONE, so it takes no space.
            group_topics_detail_content.setText(topics.getContent());
            group_topics_detail_content.setVisibility(View.VISIBLE);
        } else {
            group_topics_detail_content.setVisibility(View.GONE);
        }

        // 语音，最多5条
        group_topics_detail_layout.setVisibility(View.GONE);
        // All five slots are hidden first, so a reload that brings fewer voices leaves no stale
        // rows from the last detail.
        group_topics_detail_layout2.setVisibility(View.GONE);
        group_topics_detail_layout3.setVisibility(View.GONE);
        group_topics_detail_layout4.setVisibility(View.GONE);
        group_topics_detail_layout5.setVisibility(View.GONE);
        // Slot n is shown only when the list has at least n entries and entry n-1 has a non-empty
        // voice URL. Slots are not compacted: with three voices where the second has an empty URL,
        // slots 1 and 3 show and slot 2 stays hidden.
        if (topics.getShow_voices() != null && topics.getShow_voices().size() > 0) {
            // Declared final so the click listener can capture it.
            final Content voiceContent = topics.getShow_voices().get(0);
            if (StringUtil.isNotEmpty(voiceContent.getShow_voiceUrl())) {
                group_topics_detail_duration.setText(CommentUtil.initDurationText(voiceContent.getVoiceDuration()));
                group_topics_detail_layout.setVisibility(View.VISIBLE);
                // Each reload sets a new listener that replaces the old one. The URL is checked
                // again when the slot is clicked, before playback.
                group_topics_detail_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!StringUtil.isEmpty(voiceContent.getShow_voiceUrl())) {
                            CommentUtil.play(voiceContent.getShow_voiceUrl(), group_topics_detail_icon);
                        }
                    }
                });
            }
            // From here on the slots repeat the same pattern, each guarded by the list size so
            // that get never goes past the end.
            if (topics.getShow_voices().size() > 1) {
                final Content voiceContent2 = topics.getShow_voices().get(1);
                if (StringUtil.isNotEmpty(voiceContent2.getShow_voiceUrl())) {
                    group_topics_detail_duration2.setText(CommentUtil.initDurationText(voiceContent2.getVoiceDuration()));
                    group_topics_detail_layout2.setVisibility(View.VISIBLE);
                    group_topics_detail_layout2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!StringUtil.isEmpty(voiceContent2.getShow_voiceUrl())) {
                                CommentUtil.play(voiceContent2.getShow_voiceUrl(), group_topics_detail_icon2);
                            }
                        }
                    });
                }
            }
            // Third slot, present only when show_voices has at least three entries.
            if (topics.getShow_voices().size() > 2) {
                final Content voiceContent3 = topics.getShow_voices().get(2);
                if (StringUtil.isNotEmpty(voiceContent3.getShow_voiceUrl())) {
                    group_topics_detail_duration3.setText(CommentUtil.initDurationText(voiceContent3.getVoiceDuration()));
                    group_topics_detail_layout3.setVisibility(View.VISIBLE);
                    group_topics_detail_layout3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!StringUtil.isEmpty(voiceContent3.getShow_voiceUrl())) {
                                CommentUtil.play(voiceContent3.getShow_voiceUrl(), group_topics_detail_icon3);
                            }
                        }
                    });
                }
            }
            // Fourth slot, present only when show_voices has at least four entries.
            if (topics.getShow_voices().size() > 3) {
                final Content voiceContent4 = topics.getShow_voices().get(3);
                if (StringUtil.isNotEmpty(voiceContent4.getShow_voiceUrl())) {
                    group_topics_detail_duration4.setText(CommentUtil.initDurationText(voiceContent4.getVoiceDuration()));
                    group_topics_detail_layout4.setVisibility(View.VISIBLE);
                    group_topics_detail_layout4.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!StringUtil.isEmpty(voiceContent4.getShow_voiceUrl())) {
                                CommentUtil.play(voiceContent4.getShow_voiceUrl(), group_topics_detail_icon4);
                            }
                        }
                    });
                }
            }
            // Fifth and last slot. Voices after index 4 are ignored.
            if (topics.getShow_voices().size() > 4) {
                final Content voiceContent5 = topics.getShow_voices().get(4);
                if (StringUtil.isNotEmpty(voiceContent5.getShow_voiceUrl())) {
                    group_topics_detail_duration5.setText(CommentUtil.initDurationText(voiceContent5.getVoiceDuration()));
                    group_topics_detail_layout5.setVisibility(View.VISIBLE);
                    group_topics_detail_layout5.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!StringUtil.isEmpty(voiceContent5.getShow_voiceUrl())) {
                                CommentUtil.play(voiceContent5.getShow_voiceUrl(), group_topics_detail_icon5);
                            }
                        }
                    });
                }
            }
        }
    }


    /**
     * 初始化组同学圈评论数据
     * 
     * @param reload 如果是重新加载
     */
    private void initGroupTopicsCommentData(final boolean reload) {
        // A reload always asks from 0; offset starts again only when that page arrives.
        HttpUtil.send(this, HttpUtil.URL_TOPICS_COMMENT_LIST,
                initHttpParam(new String[]{"id", "offs", "limit"},
                        new Object[]{topicsId, reload ? 0 : offset, MyApplication.PAGESIZE}),
                new HttpCallback() {
                    @Override
                    public void error() {
                        super.error();
                        httpError();
                    }


                    @Override
                    public void success(String response) {
                        try {
                            // A TypeToken carries the generic element type that Gson needs for a
                            // List, since the type is erased at runtime.
                            List<GroupTopicsComment> list = ServiceResult.GSON_DT.fromJson(response, new TypeToken<
                                    List<GroupTopicsComment>>() {
                            }.getType());
                            // httpSuccess runs inside this try, so any exception it throws also
                            // ends in httpError. That includes a null list from a JSON null.
                            httpSuccess(list, reload);
                        } catch (Exception e) {
                            httpError();
                        }
                    }
                }, true);

    }


    /**
     * Only stops the refresh spinner. The list, offset and mode stay as they were, so the next
     * pull-up asks for the same offset again.
     */
    private void httpError() {
        pullToRefreshScrollView.onRefreshComplete();
    }


    /**
     * Merges one page into the list and decides whether pull-up paging stays on.
     */
    private void httpSuccess(List<GroupTopicsComment> list, boolean reload) {
        // 更新成功
        int size = list.size();
        if (size >= 0) {
            // For example, offset 10 plus 7 received gives 17; a reload's 7 gives 7.
            offset = reload ? size : offset + size;
            // Clearing the list on reload makes pull-down and post-submit refreshes replace the
            // comments instead of appending a duplicate first page.
            if (reload) {
                mListItems.clear();// 清空列表数据
            }
            mListItems.addAll(list);// 将这一页的数据添加到列表中
            // The adapter has to be notified after the list changes, or the ListView shows stale
            // rows.
            mAdapter.notifyDataSetChanged();// 刷新
            pullToRefreshScrollView.onRefreshComplete();
            // A page shorter than PAGESIZE means there is nothing more, so pull-up is turned off.
            // With a page size of 10, a page of 7 turns it off and a page of 10 leaves it on. If
            // the next pull-up then returns 0, it is turned off at that point.
            if (size < MyApplication.PAGESIZE) {
                pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            } else {
                pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
            }
        } else {
            pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
        // After a reload the page goes back to the header, so the topic is in view again.
        if (reload) {
            scrollToTop();
        }
    }


    /**
     * Sets up the refresh listeners, the comment list and the input bar. It runs once, from
     * onCreate.
     */
    private void initView() {
        bitmapUtils = new BitmapUtils(this);
        // 设置下拉刷新
        pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
        // Pull-down reloads both the detail and the comments. Pull-up fetches only the next
        // comment page from offset.
        pullToRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                initData();
            }


            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                initGroupTopicsCommentData(false);// 底部刷新，添加新的数据
            }
        });
        // 列表
        mAdapter = new ListViewGroupTopicsCommentAdapter(this, mListItems, R.layout.item_topicscomment);
        // Links the ListView to the adapter built over mListItems.
        mListView.setAdapter(mAdapter);
        // 评论
        inputBar = new InputBar(this, new InputBar.OnInputListener() {
            @Override
            public void recordFinish(String voiceFile, Integer voiceDuration) {
                MyConfig.log("录音文件路径：" + voiceFile + "；录音长度：" + voiceDuration + "秒");
                // An empty path or a missing file shows a toast, and nothing is uploaded.
                if (StringUtil.isEmpty(voiceFile)) {
                    UiUtil.showToast(GroupTopicsDetailActivity.this, "录音失败");
                } else {
                    final File file = new File(voiceFile);
                    if (!file.exists()) {
                        UiUtil.showToast(GroupTopicsDetailActivity.this, "录音失败");
                    } else {
                        // Uploads the recording with its duration. On success it reloads only the
                        // comments, so the comment count in the header stays unchanged until the
                        // next initData.
                        HttpUtil.send(GroupTopicsDetailActivity.this, HttpUtil.URL_TOPICS_COMMENT_ADD_VOICE,
                                initHttpParam(new String[]{"id", "voice", "duration"}, new Object[]{topicsId, file,
                                        voiceDuration}), new HttpCallback() {
                            @Override
                            public void success(String response) {
                                UiUtil.showToast(GroupTopicsDetailActivity.this, "发送成功");
                                KeyboardUtils.hideKeyboard(GroupTopicsDetailActivity.this);
                                initGroupTopicsCommentData(true);// 刷新评论
                            }
                        }, true);// 提交录音文件
                    }
                }
            }


            @Override
            public void textSubmit(String text) {
                // Blank text is rejected with a toast, and no request is sent.
                if (StringUtil.isEmpty(text)) {
                    UiUtil.showToast(GroupTopicsDetailActivity.this, "请输入内容");
                } else {
                    HttpUtil.send(GroupTopicsDetailActivity.this, HttpUtil.URL_TOPICS_COMMENT_ADD_CONTENT,
                            initHttpParam(new String[]{"id", "content"}, new Object[]{topicsId, text}),
                            new HttpCallback() {
                        @Override
                        public void success(String response) {
                            UiUtil.showToast(GroupTopicsDetailActivity.this, "发送成功");
                            KeyboardUtils.hideKeyboard(GroupTopicsDetailActivity.this);
                            // The input is cleared only after the server accepts the comment, so a
                            // failed send keeps the typed text.
                            inputBar.clearInput();
                            initGroupTopicsCommentData(true);
                        }
                    }, true);// 提交评论
                }
            }
        });
        requiresAudioPermission(); //检查录音权限
    }


    /**
     * 通过让顶部控件获取焦点，滚动到页面最顶端
     */
    private void scrollToTop() {
        // The scroll view brings the focused child into view, so making the name view focusable,
        // also in touch mode, and requesting focus moves the page to its top.
        group_topics_detail_name.setFocusable(true);// 让控件可以获取焦点
        group_topics_detail_name.setFocusableInTouchMode(true);// 触摸模式下也可以获取焦点
        group_topics_detail_name.requestFocus();// 调用来聚焦,以便界面可以以滚动到这里
    }


    /**
     * 删除贴子
     */
    private void httpDelete() {
        // The topic is deleted on the server first. Only when the user presses ok in the result
        // dialog does it post RELOAD_TOPICS_LIST and close, and GroupTopicsListActivity reloads on
        // that event.
        HttpUtil.send(this, HttpUtil.URL_TOPICS_DELETE, initHttpParam(new String[]{"id"}, new Object[]{topicsId}),
                new HttpCallback() {
                    @Override
                    public void success(String response) {
                        UiUtil.showDialog(GroupTopicsDetailActivity.this, "删除成功！", new UiUtil.DialogCallback() {
                            @Override
                            public void ok() {
                                EventBus.getDefault().post(new MessageEvent(MessageEvent.RELOAD_TOPICS_LIST, null));// 刷新列表
                                GroupTopicsDetailActivity.this.finish();
                            }


                            @Override
                            public void cancel() {
                            }
                        });
                    }
                }, true);
    }


}
