/*
 * Hosts the order list screen: five tabs, each backed by a CloudOrderListFragment created with its
 * tab index. Pull-to-refresh and load-more fetch nothing here. Instead they post a CloudRefresh
 * event carrying the current tab index pos and a type, 0 for refresh and 1 for load more, and the
 * fragment with that index makes the request. Switching tabs updates pos and triggers a refresh of
 * the new tab.
 */
package com.cymedex.smartaquariumpro.ys;

import android.graphics.Color;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.cymedex.smartaquariumpro.BaseActivity;
import com.cymedex.smartaquariumpro.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import org.greenrobot.eventbus.EventBus;

public class YsOrderListActivity extends BaseActivity implements OnRefreshListener, OnLoadMoreListener {


    private TabLayout tabLayout;
    private ViewPager viewPager;
    private SmartRefreshLayout smartRefreshLayout;
    private String[] titles;

    @Override
    protected int getLayoutId() {
        // Returns 0; initView sets the layout itself with setContentView.
        return 0;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Titles must be set before the private initView, which builds the tabs and the pager
        // count from them. Their order matches the fragments' status filter: a tab i above 0 asks
        // for orderStatus i - 1.
        titles = new String[]{"全部", "未支付","付款成功","用户取消","系统取消"};
        setContentView(R.layout.activity_ontriallist);
        setTitle("订单记录", Color.WHITE);
        leftVisible(R.drawable.back_white);
        setStatusBar(Color.parseColor("#5669ff"), false);

        setRlColor(R.color.blue);

        initView();
    }

    private void initView() {
        tabLayout = findViewById(R.id.tab_layout);
        for (int i = 0; i < titles.length; i++) {
            tabLayout.addTab(tabLayout.newTab().setText(titles[i]));
        }

        viewPager = findViewById(R.id.view_pager);
        TabFragmentPagerAdapter adapter = new TabFragmentPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        // Links the tabs to the pager pages, so the tab labels come from getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
        smartRefreshLayout = findViewById(R.id.refresh_layout);
        smartRefreshLayout.setOnRefreshListener(this);
        smartRefreshLayout.setOnLoadMoreListener(this);

        // Starts an initial refresh of tab 0, which fires onRefresh.
        smartRefreshLayout.autoRefresh();

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // onRefresh and onLoadMore read pos to address the event, so it is set before
                // autoRefresh.
                pos = i;

                smartRefreshLayout.autoRefresh();
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }


    @Override
    protected void initData() {

    }

    private int pos = 0;

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected void back() {
        YsOrderListActivity.this.finish();
    }


    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // The indicator closes after 500 ms whatever the request's outcome; results arrive in the
        // fragment separately.
        smartRefreshLayout.finishRefresh(500);
        EventBus.getDefault().post(new CloudRefresh(pos, 0));
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        smartRefreshLayout.finishLoadMore(500);
        EventBus.getDefault().post(new CloudRefresh(pos, 1));
    }

    class TabFragmentPagerAdapter extends FragmentPagerAdapter {

        public TabFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // Reporting every item as changed makes the pager rebuild its pages whenever the
            // adapter is notified.
            return POSITION_NONE;
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            // The position becomes the fragment's pos and so sets its status filter.
            return CloudOrderListFragment.newInstance(position);
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }
    }
}
