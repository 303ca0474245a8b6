/*
 * Inflates the layout from getLayoutId and gives subclasses hooks in lifecycle order. onAttach
 * stores the application. onCreate passes the arguments Bundle to initArg. onCreateView inflates
 * into mRoot without attaching it to the container, then injects its views. onActivityCreated
 * calls initView with that root.
 */
package com.evrolio.zwlapp.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lidroid.xutils.ViewUtils;
import com.evrolio.zwlapp.MyApplication;
import com.velvivio.util.CommonUtil;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseFragment extends Fragment {
    protected View mRoot;
    protected Bundle mBundle;
    protected LayoutInflater mInflater;
    protected MyApplication application;

    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(int id) {
        return (T) mRoot.findViewById(id);
    }

    protected abstract int getLayoutId();

    protected void initArg(Bundle bundle) {
    }

    /**
     * Example: keys {"a","b"} with values {1,null} give {a=1}; two keys with one value give an
     * empty map.
     */
    protected Map<String, Object> initHttpParam(String[] keys, Object[] values) {
        Map<String, Object> httpParams = new HashMap<String, Object>();
        if (keys != null && keys.length > 0 && values != null && values.length > 0 && keys.length == values.length) {
            for (int i = 0; i < keys.length; i++) {
                if (!CommonUtil.isNotEmpty(keys[i])) {
                    continue;
                } else if (values[i] != null) {
                    httpParams.put(keys[i], values[i]);
                }
            }
        }
        return httpParams;
    }

    protected void initView(View view) {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView(mRoot);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host activity's Application to be a MyApplication, or it throws
        // ClassCastException.
        application = (MyApplication) getActivity().getApplication();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBundle = getArguments();
        initArg(mBundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(getLayoutId(), container, false);
        mInflater = inflater;
        ViewUtils.inject(this, mRoot);
        return mRoot;
    }
}
