/*
 * Runs the home-page carousel. The constructor finds the pager and the dot row and ties page
 * changes to dot selection. init() builds one image page and one dot per bean in the same order,
 * so page index and dot index match. Images load asynchronously with loading and error drawables.
 */
package com.evrolio.zwlapp.ui.imageviewpager;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.evrolio.zwlapp.R;
import com.evrolio.zwlapp.util.UiUtil;
import com.velvivio.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页头部轮播：ui_imageviewpage_viewpager 里每条数据一页图片，ui_imageviewpage_pointlayout 里每页一个圆点，
 * 点击图片打开对应网页。控件从 Activity 的界面中查找，所以要在首页布局加入界面之后创建。
 */
public class ImageViewPagerUtil {
    private Activity activity;
    private ViewPager viewPager;
    private LinearLayout pointLayout;
    private BitmapUtils bitmapUtils;
    private BitmapDisplayConfig bitmapConfig;

    public ImageViewPagerUtil(Activity activity) {
        this.activity = activity;
        viewPager = (ViewPager) activity.findViewById(R.id.ui_imageviewpage_viewpager);
        pointLayout = (LinearLayout) activity.findViewById(R.id.ui_imageviewpage_pointlayout);
        bitmapUtils = new BitmapUtils(activity);
        bitmapConfig = new BitmapDisplayConfig();
        bitmapConfig.setLoadingDrawable(activity.getResources().getDrawable(R.drawable.home_article_loading));
        bitmapConfig.setLoadFailedDrawable(activity.getResources().getDrawable(R.drawable.home_article_error));
        // Keeps the dots in step with swiping: each newly selected page marks the dot at the same
        // index.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectPoint(position);
            }
        });
    }

    /**
     * 用新数据重建全部页面和圆点，显示第一页
     */
    public void init(List<ImageViewPagerBean> datas) {
        final List<ImageView> views = new ArrayList<ImageView>();
        // Old dots are cleared so a second init replaces them instead of appending; the pages are
        // replaced by a new adapter below.
        pointLayout.removeAllViews();
        // Dot diameter of 8 dp in pixels; at density 2.0 this is 16 px, with an 8 px margin on
        // each side.
        int size = (int) (8 * activity.getResources().getDisplayMetrics().density);
        for (final ImageViewPagerBean bean : datas) {
            ImageView iv = new ImageView(activity);
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The placeholder shows until the async load finishes, and it stays for a bean whose
            // image address is empty.
            iv.setImageResource(R.drawable.home_article_loading);
            if (CommonUtil.isNotEmpty(bean.getImage())) {
                bitmapUtils.display(iv, bean.getImage(), bitmapConfig);
            }
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each listener captures its own bean, so a tap passes that slide's title and
                    // address to the web view.
                    UiUtil.toWebView(activity, bean.getTitle(), bean.getUrl());
                }
            });
            views.add(iv);

            ImageView point = new ImageView(activity);
            point.setImageResource(R.drawable.ui_imageviewpage_point);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.setMargins(size / 2, 0, size / 2, 0);
            pointLayout.addView(point, lp);
        }
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return views.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page's key object is its ImageView itself, because instantiateItem returns
                // the view it adds.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(views.get(position));
                return views.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        viewPager.setCurrentItem(0);
        // The dots are set directly because the page listener may not fire when the pager is
        // already on page 0.
        selectPoint(0);
    }

    private void selectPoint(int position) {
        // Only the dot whose index equals position is selected; with an empty list there are no
        // dots and nothing happens.
        for (int i = 0; i < pointLayout.getChildCount(); i++) {
            pointLayout.getChildAt(i).setSelected(i == position);
        }
    }
}
