/*
 * Base for an activity showing a pull-to-refresh list paged by offset. Once the layout exists, a
 * subclass calls initListView, which resolves the entity class and wires the list, the empty view
 * and the refresh listeners. Pull-down calls httpData(true) and pull-up calls httpData(false).
 * Each response is converted item by item into entityClass, and httpSuccess either replaces
 * mListItems or appends to it, advances offset and decides whether pull-up stays enabled. Errors
 * and conversion failures only end the refresh indicator.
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

public abstract class BaseListActivity<T> extends BaseActivity {

    private List<T> mListItems = new LinkedList<T>();
    private BaseAdapter mAdapter;

    private PullToRefreshListView mPullRefreshListView;
    private LinearLayout layout_list_empty;
    private Class<T> entityClass;

    /**
     * Count of items loaded so far, sent as "offs" on the next pull-up.
     */
    private int offset = 0;

    /**
     * Parses the body as a JSON array and converts each element with ServiceResult.GSON_DT. Any
     * exception, such as a body that is not an array, is swallowed and the items converted before
     * it are returned, so a bad response yields a short or empty list instead of an error.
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

    private void httpSuccess(List<T> list, boolean isResh) {
        int len = list.size();
        if (len >= 0) {
            // Example with a page size of 10: a refresh returning 10 items sets offset to 10, and
            // a pull-up returning 4 makes it 14.
            offset = isResh ? len : offset + len;
            if (isResh) {
                mListItems.clear();
            }
            mListItems.addAll(list);
            mAdapter.notifyDataSetChanged();
            mPullRefreshListView.onRefreshComplete();

            // A page shorter than PAGESIZE is taken as the end of the data, so pull-up is switched
            // off until a full page comes back; in the example, the 4-item page leaves only
            // pull-down.
            if (len < MyApplication.PAGESIZE) {
                mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            } else {
                mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
            }
        } else {
            mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
        onHttpSuccessAfter(list, isResh);
    }

    /**
     * Returns the field itself, not a copy, so it is the same list that httpSuccess clears and
     * appends to.
     */
    public List<T> getDatas() {
        return mListItems;
    }

    /**
     * These entries are added after "offs" and "limit", so a key with either name replaces the
     * paging value.
     */
    protected Map<String, Object> getHttpParams() {
        return null;
    }

    protected abstract String getHttpUrl();

    protected abstract int getListViewId();

    public void httpData(final boolean isResh) {
        if (onHttpBefore()) {
            // A refresh always asks from offset 0; offset itself starts again only when that page
            // arrives, so a failed refresh leaves the next page where it was.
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
            HttpUtil.send(this, getHttpUrl(), paramsMap, new HttpCallback() {

                @Override
                public void error() {
                    super.error();
                    httpError();
                }

                @Override
                public void success(String json) {
                    // An exception from parsing or from httpSuccess, including one from
                    // onHttpSuccessAfter, goes to httpError so the refresh indicator still stops.
                    try {
                        List<T> datas = BaseListActivity.fromJsonList(json,
                                entityClass);
                        BaseListActivity.this.httpSuccess(datas, isResh);
                    } catch (Exception e) {
                        BaseListActivity.this.httpError();
                    }
                }
            }, true);
        }
    }

    protected abstract BaseAdapter initAdapter();

    /**
     * Must run after the content view is set, because it looks up R.id.layout_list_empty and the
     * list view by id. It must also run before any httpData call, which needs entityClass.
     */
    public void initListView() {
        // The entity type comes from the subclass's generic argument
        ParameterizedType type = (ParameterizedType) (getClass())
                .getGenericSuperclass();
        Type[] types = type.getActualTypeArguments();
        entityClass = (Class<T>) types[0];

        layout_list_empty = (LinearLayout) this
                .findViewById(R.id.layout_list_empty);
        layout_list_empty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the empty view puts the list back into its refreshing state, the same
                // call this setup ends with.
                mPullRefreshListView.setRefreshing(false);
            }
        });

        int id = getListViewId();
        mAdapter = this.initAdapter();
        mPullRefreshListView = (PullToRefreshListView) this.findViewById(id);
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
