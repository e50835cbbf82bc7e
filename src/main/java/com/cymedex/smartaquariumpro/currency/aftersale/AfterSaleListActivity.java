/*
 * Hosts tabs of after-sale records in a ViewPager under one SmartRefreshLayout. Pull-to-refresh
 * and load-more fetch nothing here; each posts an OnTrialListRefresh event carrying the selected
 * tab index and a type, 0 for reload or 1 for next page. The AfterSaleListFragment pages subscribe
 * to that event and act only when the index matches their own. Selecting a page stores its index
 * and starts a refresh, so the shown tab reloads page one.
 */
package com.cymedex.smartaquariumpro.currency.aftersale;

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
import com.cymedex.smartaquariumpro.currency.evaluate.OnTrialListRefresh;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import org.greenrobot.eventbus.EventBus;

public class AfterSaleListActivity extends BaseActivity implements OnRefreshListener, OnLoadMoreListener {

	private SmartRefreshLayout smartRefreshLayout;
	private ViewPager viewPager;

	/**
	 * Index of the selected tab, sent with every event. It starts at 0 to match the first tab,
	 * which is shown first.
	 */
	private int pos = 0;

	private String[] titles;

	@Override
	protected int getLayoutId() {
		// Returns 0 because the layout is set with setContentView inside initView.
		return 0;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		// The titles array sets the tab count and order. Position 0 lists all records and position
		// 1 lists those still in progress. It must be filled before initView, because the pager
		// adapter reads titles.length.
		titles = new String[]{getString(R.string.maintenance_records),
				getString(R.string.have_in_hand)};
		setContentView(R.layout.activity_ontriallist);
		setTitle(getString(R.string.maintenance_records1), Color.WHITE);
		leftVisible(R.drawable.back_white);
		setStatusBar(Color.parseColor("#5669ff"), false);
		setRlColor(R.color.blue);
		initView();
	}

	private TabLayout tabLayout;

	private void initView() {

		tabLayout = findViewById(R.id.tab_layout);
		for (int i = 0; i < titles.length; i++) {
			tabLayout.addTab(tabLayout.newTab()
					.setText(titles[i]));
		}

		viewPager = findViewById(R.id.view_pager);
		viewPager.setAdapter(new TabFragmentPagerAdapter(getSupportFragmentManager()));
		tabLayout.setupWithViewPager(viewPager);
		smartRefreshLayout = findViewById(R.id.refresh_layout);
		smartRefreshLayout.setOnRefreshListener(this);
		smartRefreshLayout.setOnLoadMoreListener(this);
		// The first autoRefresh calls onRefresh, which posts a reload event for tab 0.
		smartRefreshLayout.autoRefresh();
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				pos = position;
				// After the index is updated, the refresh posts an event that only the newly
				// selected fragment accepts.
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
	protected void getBundleExtras(Bundle extras) {

	}

	@Override
	protected void back() {
		finish();
	}

	class TabFragmentPagerAdapter extends FragmentPagerAdapter {

		public TabFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return AfterSaleListFragment.newInstance(position);
		}

		@Override
		public int getCount() {
			return titles.length;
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
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the ViewPager treat every page as removed whenever the adapter
			// reports a change, so the pages are rebuilt.
			return POSITION_NONE;
		}
	}


	@Override
	public void onRefresh(RefreshLayout refreshlayout) {
		// The indicator closes after 500 ms whether or not the fragment's request has finished.
		smartRefreshLayout.finishRefresh(500);
		// A plain post reaches only fragments that are currently registered, which means between
		// onStart and onStop.
		EventBus.getDefault().post(new OnTrialListRefresh(pos, 0));
	}

	@Override
	public void onLoadMore(RefreshLayout refreshlayout) {
		smartRefreshLayout.finishLoadMore(500);
		// Type 1 asks the matching fragment for its next page.
		EventBus.getDefault().post(new OnTrialListRefresh(pos, 1));
	}


}
