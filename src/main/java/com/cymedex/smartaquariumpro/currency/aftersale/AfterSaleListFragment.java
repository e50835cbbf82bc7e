/*
 * Shows one tab's paged list of after-sale records. The tab index from the arguments selects which
 * AfterSaleP query is used. Reload or next-page requests come as OnTrialListRefresh events,
 * received only between onStart and onStop. Type 0 resets to page 1 and type 1 moves on a page.
 * Results return through getAfterSaleList, which either replaces or extends afterSaleBeans. It
 * asks again when client-side filtering emptied a page but the server reports more.
 */
package com.cymedex.smartaquariumpro.currency.aftersale;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.currency.PageBean;
import com.cymedex.smartaquariumpro.currency.evaluate.OnTrialListRefresh;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AfterSaleListFragment extends Fragment implements AfterSaleP.AfterSaleListIn {

	private View inflate;

	private RecyclerView ontriallist_rv;

	private View emptyView;

	private AfterSaleListAdapter afterSaleListAdapter;

	/**
	 * This fragment's tab index, fixed at creation from the arguments.
	 */
	private int pos;

	/**
	 * Tab index from the latest event. It starts at 0, so on start only tab 0 loads by itself
	 * until an event names another tab.
	 */
	private int showPos = 0;

	private int pageSize = 10;
	/**
	 * One-based page number of the most recent request.
	 */
	private int pageNum = 1;

	private List<AfterSaleBean> afterSaleBeans = new ArrayList<>();

	/**
	 * Next-page flag from the latest response. While false, a load-more request shows a toast and
	 * sends nothing.
	 */
	private boolean hasNext = true;

	public static AfterSaleListFragment newInstance(int position) {
		Bundle args = new Bundle();
		args.putInt("item_pager", position);

		AfterSaleListFragment fragment = new AfterSaleListFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getArguments is only set when the fragment is built through newInstance.
		pos = getArguments().getInt("item_pager");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		inflate = inflater.inflate(R.layout.fragment_ontriallist, null, false);
		initView();
		return inflate;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Registration is tied to onStart and onStop, so fragments that are not visible ignore
		// refresh events.
		EventBus.getDefault().register(this);
		if (showPos == pos) {
			refreshView(0);
		}

	}

	@Override
	public void onStop() {
		super.onStop();
		EventBus.getDefault().unregister(this);
	}

	private void initView() {
		emptyView = inflate.findViewById(R.id.ts);
		ontriallist_rv = inflate.findViewById(R.id.ontriallist_rv);
		LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(getContext());
		linearLayoutManager1.setOrientation(RecyclerView.VERTICAL);
		ontriallist_rv.setLayoutManager(linearLayoutManager1);

		afterSaleListAdapter = new AfterSaleListAdapter(getActivity());
		ontriallist_rv.setAdapter(afterSaleListAdapter);
	}

	/**
	 * As a sticky subscriber it also receives the last sticky event of this type, if one exists,
	 * when it registers.
	 */
	@Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
	public void onGetStickyEvent(OnTrialListRefresh onTrialListRefresh) {
		showPos = onTrialListRefresh.getPos();
		if (showPos == pos) {
			refreshView(onTrialListRefresh.getType());
		}
	}


	/**
	 * For example, with pageNum at 3 and hasNext true, type 1 requests page 4, while type 0 always
	 * requests page 1.
	 */
	private void refreshView(int type) {
		if (type == 0) {
			pageNum = 1;
		} else {
			if (!hasNext) {
				Toast.makeText(getActivity(), R.string.no_more_data, Toast.LENGTH_SHORT).show();
				return;
			}
			pageNum++;
		}
		// The presenter is created on first use, with this fragment as its list listener.
		if (afterSaleP == null) {
			afterSaleP = new AfterSaleP(getContext());
			afterSaleP.setAfterSaleListIn(this);
		}
		// Tab 0 requests every status, tab 1 uses the variant that drops status 4 on the client,
		// and tab 2 asks the server for status 4 only.
		if (pos == 0) {
			afterSaleP.getMainTainApplyPage(pageSize, pageNum);
		} else if (pos == 1) {
			// 不含状态 4 的记录
			afterSaleP.getMainTainApplyPage123(pageSize, pageNum);
		} else if (pos == 2) {
			afterSaleP.getMainTainApplyPage(4, pageSize, pageNum);
		}
	}

	private AfterSaleP afterSaleP;

	/**
	 * Handles one response page, decides whether to show the empty view, and either replaces or
	 * appends the records.
	 */
	private void refreshView(PageBean<AfterSaleBean> data) {

		if (data != null) {
			hasNext = data.isHasNext();
		}
		// For example, if page 1 returns 10 records that all have status 4, the filter leaves none
		// while hasNext is still true. The list is cleared, the empty view shows, and page 2 is
		// requested.
		if (data != null && data.getList().size() == 0 && hasNext) {
			// A page that the client's status filter emptied is not the end: ask for the next one.
			if (pageNum == 1) {
				emptyView.setVisibility(View.VISIBLE);
				afterSaleBeans.clear();
				afterSaleListAdapter.notf(afterSaleBeans);
			}
			refreshView(1);
			return;
		}
		if (data == null || data.getList().size() == 0) {
			// An empty later page undoes the increment. If page 3 comes back empty, pageNum
			// returns to 2, so the next load-more asks for page 3 again.
			if (pageNum > 1) {
				pageNum--;
				Toast.makeText(getActivity(), R.string.no_more_data, Toast.LENGTH_SHORT).show();
				return;
			}
			emptyView.setVisibility(View.VISIBLE);
			if (afterSaleBeans != null) {
				afterSaleBeans.clear();
				afterSaleListAdapter.notf(afterSaleBeans);
			}
			return;
		} else {
			emptyView.setVisibility(View.GONE);
			if (pageNum == 1) {
				afterSaleBeans.clear();
				// Page 1 swaps in the list object from the response, and later pages append to
				// that same object.
				afterSaleBeans = data.getList();
			} else {
				afterSaleBeans.addAll(data.getList());
			}
			afterSaleListAdapter.notf(afterSaleBeans);
		}
	}

	@Override
	public void getAfterSaleList(PageBean<AfterSaleBean> data) {
		// Called by AfterSaleP once a page has been parsed, and only when the response code is
		// 200.
		refreshView(data);
	}
}
