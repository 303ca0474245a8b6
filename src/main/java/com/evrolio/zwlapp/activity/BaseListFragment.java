/*
 * Fragment version of the paged pull-to-refresh list. Setup runs in initView, which BaseFragment
 * calls from onActivityCreated with the inflated root, so subclasses don't call it themselves.
 * Pull-down requests the first page and pull-up requests the next page from offset. The JSON array
 * answer is converted into entityClass items, which httpSuccess puts into mListItems before
 * notifying the adapter and adjusting which pulls stay allowed.
 */
package com.evrolio.zwlapp.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.evrolio.zwlapp.MyApplication;
import com.evrolio.zwlapp.R;
import com.evrolio.zwlapp.util.HttpUtil;
import com.velvivio.android.view.pulltorefreshbyhandmark.PullToRefreshBase;
import com.velvivio.android.view.pulltorefreshbyhandmark.PullToRefreshListView;
import com.velvivio.android.web.HttpCallback;
import com.velvivio.android.web.ServiceResult;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public abstract class BaseListFragment<T> extends BaseFragment {

    private List<T> mListItems = new LinkedList<T>();
    private BaseAdapter mAdapter;

    private PullToRefreshListView mPullRefreshListView;
    private LinearLayout layout_list_empty;
    private Class<T> entityClass;

    /**
     * Items loaded so far. It is sent as "offs" and advanced by each page's size; a refresh's page
     * starts it again.
     */
    private int offset = 0;

    /**
     * Returns the items converted before any failure; a body that is not a JSON array gives an
     * empty list instead of throwing.
     */
    private static <T> List<T> fromJsonList(String json, Class<T> c) {
        List<T> list = new LinkedList<T>();
        try {
            JsonParser parser = new JsonParser();
            JsonArray jsonArray = parser.parse(json).getAsJsonArray();
            for (JsonElement element : jsonArray) {
                T t = ServiceResult.GSON_DT.fromJson(element, c);
                list.add(t);
            }
        } catch (Exception e) {
        }
        return list;
    }

    private void httpError() {
        mPullRefreshListView.onRefreshComplete();
    }

    /**
     * isResh marks a refresh: the list is cleared and offset becomes this page's size, whereas a
     * pull-up appends and adds the size. Example: offset 20 plus a 5-item page gives 25.
     */
    private void httpSuccess(List<T> list, boolean isResh) {
        int len = list.size();
        if (len >= 0) {
            offset = isResh ? len : offset + len;
            if (isResh) {
                mListItems.clear();
            }
            mListItems.addAll(list);
            mAdapter.notifyDataSetChanged();
            mPullRefreshListView.onRefreshComplete();

            // A short page turns off pull-up, so no request is made past the last item; a full
            // page turns it back on.
            if (len < MyApplication.PAGESIZE) {
                mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            } else {
                mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
            }
        } else {
            mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
        // Called after the list and mode are updated, on refreshes and on pull-ups alike.
        onHttpSuccessAfter(list, isResh);
    }

    /**
     * Live list, not a copy; it changes whenever a page arrives.
     */
    public List<T> getDatas() {
        return mListItems;
    }

    /**
     * Entries returned here are merged after the paging keys, so "offs" or "limit" here overrides
     * them.
     */
    protected Map<String, Object> getHttpParams() {
        return null;
    }

    protected abstract String getHttpUrl();

    protected abstract int getListViewId();

    protected void httpData(final boolean isResh) {
        // Returning false from onHttpBefore skips the request altogether.
        if (onHttpBefore()) {
            // A refresh requests the first page; offset is kept until that page arrives, so a
            // failed refresh leaves the next page where it was.
            Map<String, Object> paramsMap = initHttpParam(new String[]{
                            "offs",
                            "limit"},
                    new Object[]{
                            isResh ? 0 : offset,
                            MyApplication.PAGESIZE,});
            Map<String, Object> params = this.getHttpParams();
            if (params != null) {
                paramsMap.putAll(params);
            }
            // Uses the host activity as context, so the fragment has to be attached when a pull
            // starts.
            HttpUtil.send(getActivity(), getHttpUrl(), paramsMap, new HttpCallback() {

                @Override
                public void error() {
                    super.error();
                    httpError();
                }

                @Override
                public void success(String json) {
                    // Conversion or display errors end in httpError, which only stops the refresh
                    // indicator and leaves the list and offset unchanged.
                    try {
                        List<T> datas = BaseListFragment.fromJsonList(json, entityClass);
                        BaseListFragment.this.httpSuccess(datas, isResh);
                    } catch (Exception e) {
                        BaseListFragment.this.httpError();
                    }
                }
            }, true);
        }
    }

    protected abstract BaseAdapter initAdapter();

    @Override
    protected void initView(View rootView) {
        // The entity type comes from the subclass's generic argument
        ParameterizedType type = (ParameterizedType) (getClass()).getGenericSuperclass();
        Type[] types = type.getActualTypeArguments();
        entityClass = (Class<T>) types[0];

        layout_list_empty = (LinearLayout) this.findView(R.id.layout_list_empty);
        layout_list_empty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap on the empty view starts the refreshing state again, the same call made at
                // the end of this setup.
                mPullRefreshListView.setRefreshing(false);
            }
        });

        int id = getListViewId();
        mAdapter = this.initAdapter();
        mPullRefreshListView = (PullToRefreshListView) this.findView(id);
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullRefreshListView.setEmptyView(layout_list_empty);
        mPullRefreshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        httpData(true);
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        httpData(false);
                    }
                });

        mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is cast to T unchecked, so a mismatched adapter item fails inside the
                // subclass's itemClick.
                itemClick((T) parent.getItemAtPosition(position));
            }
        });
        mPullRefreshListView.setAdapter(mAdapter);
        mPullRefreshListView.setRefreshing(false);
    }

    protected void itemClick(T data) {
    }

    protected boolean onHttpBefore() {
        return true;
    }

    protected void onHttpSuccessAfter(List<T> list, boolean isResh) {
    }
}
