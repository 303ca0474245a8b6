/*
 * Keeps a user's own list of text and voice entries, with each change made through server calls in
 * HttpUtil. mListItems is the adapter's data, and offset counts the server rows held, so every
 * add, delete, clear or page load updates both. Pulling down from the top fetches the next page
 * starting at offset and puts it in front of the list. The InputBar posts new text or recordings
 * and appends the entry the server returns. A long press stores the entry's id and position in
 * fields that the delete dialog reads afterwards.
 */
package com.evrolio.zwlapp.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.evrolio.zwlapp.MyApplication;
import com.evrolio.zwlapp.MyConfig;
import com.evrolio.zwlapp.R;
import com.evrolio.zwlapp.adapter.ListViewHomeSelfAdapter;
import com.evrolio.zwlapp.bean.Content;
import com.evrolio.zwlapp.util.HttpUtil;
import com.evrolio.zwlapp.util.UiUtil;
import com.velvivio.android.util.DialogUtil;
import com.velvivio.android.view.inputbar.InputBar;
import com.velvivio.android.view.pulltorefreshbyhandmark.PullToRefreshBase;
import com.velvivio.android.view.pulltorefreshbyhandmark.PullToRefreshListView;
import com.velvivio.android.web.HttpCallback;
import com.velvivio.android.web.ServiceResult;
import com.velvivio.util.StringUtil;

import java.io.File;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

@ContentView(R.layout.activity_home_self)
public class HomeSelfActivity extends BaseActivity {

	@ViewInject(R.id.home_self_toolbar)
	private Toolbar toolbar;

	@ViewInject(R.id.home_self_listview)
	private PullToRefreshListView mPullRefreshListView;
	private BaseAdapter mAdapter;
	private List<Content> mListItems = new LinkedList<Content>();
	/**
	 * Sent as the "offs" start of each page request, so it must move with every add, delete, clear
	 * and load to keep paging aligned.
	 */
	private int offset = 0;

	private InputBar inputBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initToolbar(toolbar);

		initView();
	}

	/**
	 * A null parse result is ignored, leaving both the list and offset unchanged. Otherwise the
	 * entry is appended at the bottom and the list is scrolled to position offset.
	 */
	private void addOne(Content content) {
		if (content != null) {
			mListItems.add(content);
			mAdapter.notifyDataSetChanged();
			offset = offset + 1;
			mPullRefreshListView.getRefreshableView().setSelection(offset);// 设置选中项
		}
	}

	private void deleteOne() {
		HttpUtil.send(HomeSelfActivity.this, HttpUtil.URL_GUIDE_SELF_DELETE,
				initHttpParam(new String[] { "id" }, new Object[] { operId }), new HttpCallback() {
					@Override
					public void success(String msg) {
						// Removal runs only after the server confirms. It treats the long-clicked
						// position as one more than the entry's index in mListItems.
						mListItems.remove(operPosition - 1);
						mAdapter.notifyDataSetChanged();
						offset = offset - 1;
						UiUtil.showToast(HomeSelfActivity.this, "删除成功");
					}
				}, true);
	}

	/**
	 * Asks for confirmation first. Only a successful server clear empties the list and resets
	 * offset to 0, so the next page request starts from the beginning.
	 */
	private void deleteAll() {
		DialogUtil.showConfirmDialog(this, null,
				"清空后无法恢复，"
						+ "确定清空？", new DialogUtil.OnConfirmListener() {
					@Override
					public void doSomething_ChickOK() {
						HttpUtil.send(HomeSelfActivity.this,
								HttpUtil.URL_GUIDE_SELF_CLEAR, null,
								new HttpCallback() {
									@Override
									public void success(String msg) {
										mListItems.clear();
										mAdapter.notifyDataSetChanged();
										offset = 0;
										UiUtil.showToast(HomeSelfActivity.this,
												"清空成功");
									}
								}, true);
					}
				});
	}

	/**
	 * Set only by the long-click listener and read by deleteOne, so they describe the last entry
	 * long-pressed.
	 */
	private long operId;
	private int operPosition;
	private AlertDialog operDialog;

	private void initView() {
		// Built once and reused: item 0 deletes the remembered entry and item 1 just closes the
		// dialog.
		operDialog = new AlertDialog.Builder(this)
				.setItems(new CharSequence[] { "删除", "返回" },
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								if (which == 0) {
									deleteOne();
								} else if (which == 1) {
									operDialog.dismiss();
								}
							}
						}).create();

		// Set a listener to be invoked when the list should be refreshed.
		mAdapter = new ListViewHomeSelfAdapter(this, mListItems,
				R.layout.item_talk_self);
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				httpData(false);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			}
		});
		mPullRefreshListView.getRefreshableView()
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						// The id is the adapter's item id at this position, and it is sent to the
						// server as the entry to delete.
						operId = parent.getItemIdAtPosition(position);
						operPosition = position;
						operDialog.show();
						return false;
					}
				});

		mPullRefreshListView.setAdapter(mAdapter);
		mPullRefreshListView.setRefreshing(false);

		inputBar = new InputBar(this, new InputBar.OnInputListener() {
			@Override
			public void recordFinish(String path, Integer duration) {
				// 发布录音消息
				MyConfig.log("录音文件路径：" + path + "；录音长度：" + duration + "秒");
				// An empty path and a missing file both end in a toast without any upload.
				if (StringUtil.isEmpty(path)) {
					UiUtil.showToast(HomeSelfActivity.this, "录音失败");
				} else {
					File file = new File(path);
					if (!file.exists()) {
						UiUtil.showToast(HomeSelfActivity.this, "录音失败");
						return;
					}

					String[] keys = new String[] { "voice", "duration" };
					Object[] values = new Object[] { file, duration };
					HttpUtil.send(HomeSelfActivity.this,
							HttpUtil.URL_GUIDE_SELF_ADD_VOICE, initHttpParam(keys, values),
							new HttpCallback() {
								@Override
								public void success(String msg) {
									addOne(ServiceResult.GSON_DT.fromJson(msg, Content.class));
								}
							}, true);
				}
			}

			@Override
			public void textSubmit(String content) {
				// 发布文本消息
				if (StringUtil.isEmpty(content)) {
					UiUtil.showToast(HomeSelfActivity.this, "请输入内容");
				} else {
					HttpUtil.send(HomeSelfActivity.this, HttpUtil.URL_GUIDE_SELF_ADD_CONTENT,
							initHttpParam(new String[] { "content" }, new Object[] { content }), new HttpCallback() {
						@Override
						public void success(String msg) {
							// The input is cleared only after the server accepts the text, so a
							// failed send keeps what the user typed.
							inputBar.clearInput();
							addOne(ServiceResult.GSON_DT.fromJson(msg, Content.class));
						}
					}, true);
				}
			}
		});
		
		requiresAudioPermission();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(Menu.NONE, Menu.FIRST, Menu.NONE, "清空").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case Menu.FIRST:
			deleteAll();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * With reload the request starts at row 0 and the result replaces the list. Otherwise it
	 * starts at offset and is prepended.
	 */
	private void httpData(final boolean reload) {
		HttpUtil.send(this, HttpUtil.URL_GUIDE_SELF_LIST,
				initHttpParam(new String[] { "offs", "limit" }, new Object[] { reload ? 0 : offset, MyApplication.PAGESIZE }),
				new HttpCallback() {

			@Override
			public void error() {
				super.error();
				httpError();
			}

			@Override
			public void success(String s) {
				// A parse failure is handled like a network error: the refresh indicator stops and
				// the list stays as it was.
				try {
					List<Content> bs = ServiceResult.GSON_DT.fromJson(s,
							new TypeToken<List<Content>>() {
							}.getType());
					httpSuccess(bs, reload);
				} catch (Exception e) {
					httpError();
				}
			}
		}, true);
	}

	private void httpError() {
		mPullRefreshListView.onRefreshComplete();
	}

	/**
	 * The page is reversed and placed in front of the held entries. If the list holds [C, D] and a
	 * page arrives as [B, A], the list becomes [A, B, C, D] and offset grows from 2 to 4.
	 */
	private void httpSuccess(List<Content> contents, boolean reload) {
		int size = contents.size();
		if (size >= 0) {
			offset = reload ? size : offset + size;
			// 先清空
			if (reload) {
				mListItems.clear();
			}
			Collections.reverse(contents);
			mListItems.addAll(0, contents);
			mAdapter.notifyDataSetChanged();
			mPullRefreshListView.onRefreshComplete();
			// Jumps to position size, at the boundary between the newly inserted rows and those
			// held before.
			mPullRefreshListView.getRefreshableView().setSelection(size);// 设置选中项

			// A page shorter than PAGESIZE is taken as the last one, so pulling is turned off. A
			// full page keeps pull-from-top on for another fetch.
			if (size < MyApplication.PAGESIZE) {
				mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
			} else {
				mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			}
		} else {
			mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
		}
	}
}
