/*
 * Hosts the group screen as tabs over a ViewPager, each tab a GroupListFragment for one kind of
 * group. The visitor-group tab is always present; the counselor-group tab is added only when the
 * logged-in user is a counselor, which is decided when the pager adapter is built. The fragment
 * listens on the default EventBus for RELOAD_LOGIN events and rebuilds the adapter then, so the
 * tab set follows a login change.
 */
package com.evrolio.zwlapp.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.evrolio.zwlapp.R;
import com.evrolio.zwlapp.util.MessageEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 类说明：圈子的主Fragment
 */
public class GroupMainFragment extends BaseFragment {
    @ViewInject(R.id.group_main_tabLayout)
    private TabLayout tabLayout;
    @ViewInject(R.id.group_main_viewpager)
    private ViewPager viewPager;
    public FragmentManager fragmentManager;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_group_main;
    }

    @Override
    protected void initView(View v) {
        //fragment里面嵌套fragment需要用getChildFragmentManager
        fragmentManager = getChildFragmentManager();
        // Must come after the assignment above, since the adapter is built on this child manager.
        initData();
    }

    private void initData(){
        PagerAdapter adapter = new PagerAdapter(fragmentManager,getActivity());
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    class PagerAdapter extends FragmentPagerAdapter {

        /**
         * Default single-tab title; getCount follows this array, so its length decides how many
         * pages exist.
         */
        String[] tabTitles = new String[]{"来访者圈子"} ;
        Context context;

        public PagerAdapter(FragmentManager fragmentManager,Context context) {
            super(fragmentManager);
            if (application.isLoginCounselor()){
                tabTitles =new String[]{"来访者圈子","咨询师圈子"} ;
            }
            this.context = context;
        }

        @Override
        public int getCount() {
            return tabTitles.length;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            // Position 0 is visitor groups and 1 counselor groups, matching the title order; with
            // at most two titles no other position is requested.
            switch (position){
                case 0:
                    fragment = GroupListFragment.newInstance(GroupListFragment.TYPE_BASEUSER);
                    break;
                case 1:
                    fragment = GroupListFragment.newInstance(GroupListFragment.TYPE_COUNSELOR);
                    break;
            }
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the bus stops delivering events once
        // the fragment is gone.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onMessageEvent(MessageEvent event) {
        if (event.getType() == MessageEvent.RELOAD_LOGIN){
            initData();
        }
    }

}
