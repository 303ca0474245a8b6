/*
 * Builds the home screen: a banner of top articles, a featured counselor card and a paged article
 * list, all inside one pull-to-refresh scroll view. initView wires the refresh listener, the list
 * adapter and the banner helper, then calls initData, which starts three requests whose callbacks
 * may arrive in any order. Pulling down repeats initData, while pulling up fetches the next page
 * from offset. httpSuccess keeps offset, the shared mListItems list and the pull mode in step, and
 * turns pull-up off once a page comes back short.
 */
package com.evrolio.zwlapp.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.evrolio.zwlapp.MyApplication;
import com.evrolio.zwlapp.R;
import com.evrolio.zwlapp.adapter.ListViewArticleAdapter;
import com.evrolio.zwlapp.bean.Article;
import com.evrolio.zwlapp.bean.User;
import com.evrolio.zwlapp.ui.imageviewpager.ImageViewPagerBean;
import com.evrolio.zwlapp.ui.imageviewpager.ImageViewPagerUtil;
import com.evrolio.zwlapp.util.HttpUtil;
import com.evrolio.zwlapp.util.UiUtil;
import com.velvivio.android.view.circleimageview.CircleImageView;
import com.velvivio.android.view.listviewforscroll.ListViewForScrollView;
import com.velvivio.android.view.pulltorefreshbyhandmark.PullToRefreshBase;
import com.velvivio.android.view.pulltorefreshbyhandmark.PullToRefreshScrollView;
import com.velvivio.android.web.HttpCallback;
import com.velvivio.android.web.ServiceResult;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class HomeFragment extends BaseFragment {
	@ViewInject(R.id.sv_home_scroll)
	private PullToRefreshScrollView sv_home_scroll;

	@ViewInject(R.id.iv_home_personhead)
	private CircleImageView iv_home_personhead;
	@ViewInject(R.id.tv_home_realname)
	private TextView tv_home_realname;
	@ViewInject(R.id.tv_home_descr)
	private TextView tv_home_descr;

	@ViewInject(R.id.lv_home_article)
	private ListViewForScrollView mListView;
	/**
	 * This list is shared with mAdapter; changes to it show only after notifyDataSetChanged.
	 */
	private List<Article> mListItems = new LinkedList<>();
	/**
	 * Paging cursor for the article list. It counts the items loaded so far and starts again from the
	 * page a full refresh brings.
	 */
	private int offset = 0;
	private BaseAdapter mAdapter;
	private Long counselorId;

	// 头部
	private ImageViewPagerUtil imageViewPagerUtil;
	@ViewInject(R.id.ui_imageviewpage_pointlayout)
	private LinearLayout ui_imageviewpage_pointlayout;

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_home;
	}

	@Override
	protected void initView(View rootView) {
		// 下拉刷新
		sv_home_scroll.setMode(PullToRefreshBase.Mode.BOTH);
		sv_home_scroll.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				initData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				initAllArticleData(false);
			}
		});

		// 文章列表
		mAdapter = new ListViewArticleAdapter(getActivity(), mListItems, R.layout.item_article);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Article item = (Article) parent.getItemAtPosition(position);
				UiUtil.toWebView(getActivity(), "文章", item.getUrl());
			}
		});
		mListView.setAdapter(mAdapter);
		// 头部轮播
		imageViewPagerUtil = new ImageViewPagerUtil(getActivity());
		// 初始化数据
		initData();
	}

	@OnClick(R.id.rl_home_counselor)
	public void rl_home_counselor(View view) {
		// counselorId is null until a counselor loads and again after a failed load, so taps do
		// nothing then.
		if (counselorId != null) {
			UiUtil.toCounselorDetail(getActivity(), counselorId, null);
		}
	}

	@OnClick(R.id.ll_home_room)
	public void ll_home_room(View view) {
		UiUtil.toHomeRoom(getActivity());
	}

	private void initData() {
		// Each request updates its own views, so the order in which they finish does not matter.
		initTopArticleData();
		initHomeCounselor();
		initAllArticleData(true);
	}

	private void scrollToTop() {
		// Focusing the banner's indicator row makes the scroll view bring it back into view;
		// focusableInTouchMode is needed for requestFocus to succeed in touch mode.
		ui_imageviewpage_pointlayout.setFocusable(true);
		ui_imageviewpage_pointlayout.setFocusableInTouchMode(true);
		ui_imageviewpage_pointlayout.requestFocus();
	}

	private void initHomeCounselor() {
		HttpUtil.send(getActivity(), HttpUtil.URL_USER_HOME_COUNSELOR, null,
				new HttpCallback() {
					@Override
					public void error() {
						super.error();
						httpHomeCounselorError();
					}

					@Override
					public void success(String result) {
						try {
							User user = ServiceResult.GSON_DT.fromJson(result, User.class);
							httpHomeCounselorSuccess(user);
						} catch (Exception e) {
							httpHomeCounselorError();
						}
					}

				}, false);
	}

	private void initAllArticleData(final boolean reflush) {
		// A refresh asks for offs 0; offset starts again only when that page arrives.
		HttpUtil.send(getActivity(), HttpUtil.URL_ARTICLE_LIST,
				initHttpParam(new String[] { "offs", "limit" },
						new Object[] { reflush ? 0 : offset, MyApplication.PAGESIZE }),
				new HttpCallback() {
					@Override
					public void error() {
						super.error();
						httpError();
					}

					@Override
					public void success(String result) {
						try {
							List<Article> alist = ServiceResult.GSON_DT.fromJson(result, new TypeToken<List<Article>>() {
							}.getType());
							httpSuccess(alist, reflush);
						} catch (Exception e) {
							httpError();
						}
					}

				}, true);

	}

	private void initTopArticleData() {
		HttpUtil.send(getActivity(), HttpUtil.URL_ARTICLE_LIST_TOP, null,
				new HttpCallback() {
					@Override
					public void error() {
						super.error();
						httpTopError();
					}

					@Override
					public void success(String result) {
						try {
							List<Article> alist = ServiceResult.GSON_DT.fromJson(result, new TypeToken<List<Article>>() {
							}.getType());
							httpTopSuccess(alist);
						} catch (Exception e) {
							httpTopError();
						}
					}

				}, true);
	}

	private void httpSuccess(List<Article> alist, boolean reflush) {
		int size = alist.size();
		if (size >= 0) {
			// Example with a page size of 10: a refresh that brings 10 items sets offset to 10,
			// and a following pull-up that brings 4 makes it 14.
			offset = reflush ? size : offset + size;
			if (reflush) {
				// The list is cleared only after the new page has arrived, so a failed refresh
				// keeps the old articles on screen.
				mListItems.clear();
			}
			mListItems.addAll(alist);
			mAdapter.notifyDataSetChanged();
			// Ends the spinner for either pull direction.
			sv_home_scroll.onRefreshComplete();
			// A short page means no more articles, so pull-up is turned off until a full page
			// comes back again, which a pull-down refresh can bring.
			if (size < MyApplication.PAGESIZE) {
				sv_home_scroll.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			} else {
				sv_home_scroll.setMode(PullToRefreshBase.Mode.BOTH);
			}
		} else {
			sv_home_scroll.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		}
		// Only a refresh scrolls back to the banner; appended pages keep the reader's position.
		if (reflush) {
			scrollToTop();
		}
	}

	private void httpError() {
		// Only stops the spinner; the list, offset and mode stay as they were, so the next pull-up
		// asks for the same page again.
		sv_home_scroll.onRefreshComplete();
	}

	private void httpTopSuccess(List<Article> alist) {
		// A null or empty result leaves the banner as it was.
		if (alist != null && alist.size() > 0) {
			List<ImageViewPagerBean> datas = new ArrayList<ImageViewPagerBean>();
			for (Article bean : alist) {
				datas.add(new ImageViewPagerBean(bean.getId(), bean.getCover(), bean.getTitle(), bean.getUrl()));
			}
			imageViewPagerUtil.init(datas);
		}
	}

	private void httpTopError() {
	}

	private void httpHomeCounselorSuccess(User user) {
		application.showImage(iv_home_personhead, user.getAvatar(), R.drawable.user_head_138);
		tv_home_realname.setText("资深心理咨询师：" + user.getName());
		tv_home_descr.setText(user.getIntroduce());
		// Stored for the counselor card's click handler.
		counselorId = user.getId();
	}

	private void httpHomeCounselorError() {
		// Resets the card to the default head and blank text so a counselor from an earlier load
		// is not left on screen after a failed reload.
		iv_home_personhead.setImageResource(R.drawable.user_head_138);
		tv_home_realname.setText("");
		tv_home_descr.setText("");
		counselorId = null;
	}
}
