/*
 * Screen with three tabs of trial records, each backed by an OnTrialListFragment built for its tab
 * index, under one shared pull-to-refresh layout. The activity does not load data itself.
 * Refreshing or loading more posts an OnTrialListRefresh event on the default EventBus with the
 * selected tab index. Switching tabs records the new index and starts a refresh, so the newly
 * shown tab gets an event.
 */
package com.cymedex.smartaquariumpro.currency.evaluate;

import android.graphics.Color;
import android.os.Bundle;
import android.view.ViewGroup;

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

public class OnTrialListActivity extends BaseActivity implements OnRefreshListener, OnLoadMoreListener {

    /**
     * Tab labels, built in initView because getString needs the activity's resources. The
     * adapter's getPageTitle reads them by position.
     */
    private String[] titles;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private SmartRefreshLayout smartRefreshLayout;
    private EvaluateSubmissionP evaluateSubmissionP;
    /**
     * Index of the selected tab, sent with every refresh or load-more event; it starts at 0, the
     * first tab.
     */
    private int pos = 0;

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        titles=new String[]{getString(R.string.application_record),getString(R.string.have_in_hand),getString(R.string.completed)};
        // The content view is set here with setContentView, because getLayoutId returns 0.
        setContentView(R.layout.activity_ontriallist);
        setTitle(getString(R.string.trial_record), Color.WHITE);
        leftVisible(R.drawable.back_white);
        setStatusBar(Color.parseColor("#5669ff"),false);
        setRlColor(R.color.blue);
        initView();
    }

    private void initView() {
        tabLayout=findViewById(R.id.tab_layout);
        // The three tabs here match the adapter's fixed count of 3 and the three entries in
        // titles.
        tabLayout.addTab(tabLayout.newTab().setText(titles[0]));
        tabLayout.addTab(tabLayout.newTab().setText(titles[1]));
        tabLayout.addTab(tabLayout.newTab().setText(titles[2]));
        viewPager=findViewById(R.id.view_pager);
        viewPager.setAdapter(new TabFragmentPagerAdapter(getSupportFragmentManager()));
        // Binds the tabs to the pager so that selecting either one moves the other.
        tabLayout.setupWithViewPager(viewPager);

        smartRefreshLayout = findViewById(R.id.refresh_layout);
        smartRefreshLayout.setOnRefreshListener(this);
        smartRefreshLayout.setOnLoadMoreListener(this);
        // Starts a refresh straight away, so the first tab is sent an event without waiting for
        // the user to pull.
        smartRefreshLayout.autoRefresh();

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Saves the new index before autoRefresh, because the refresh callback reads pos
                // to choose which tab the event is for.
                pos=position ;
                smartRefreshLayout.autoRefresh();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void back() {
        finish();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshlayout) {
        // Closes the load-more indicator after 500 ms whatever the outcome, since loading happens
        // elsewhere after the event is received.
        smartRefreshLayout.finishLoadMore(500);
        // The second argument is 1 for load-more and 0 for refresh, so receivers can tell the two
        // apart.
        EventBus.getDefault().post(new OnTrialListRefresh(pos,1));
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // As with load-more, the refresh indicator closes on a 500 ms timer rather than when data
        // arrives.
        smartRefreshLayout.finishRefresh(500);
        EventBus.getDefault().post(new OnTrialListRefresh(pos,0));
    }

    class TabFragmentPagerAdapter extends FragmentPagerAdapter{

        public TabFragmentPagerAdapter(FragmentManager fm){
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            // Builds a fresh fragment for the page index, which matches the tab order in titles.
            return OnTrialListFragment.newInstance(i);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes ViewPager treat every page as changed whenever the adapter is
            // notified, so pages are rebuilt instead of kept.
            return POSITION_NONE;
        }
    }

}
