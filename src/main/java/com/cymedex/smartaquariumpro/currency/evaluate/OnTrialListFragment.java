/*
 * Shows one tab of the user's trial applications as a vertical list, fetched from
 * EvaluateSubmissionP ten rows at a time. The tab index given to newInstance becomes pos, and pos
 * picks which of three list queries refreshView(int) sends. A sticky OnTrialListRefresh event, or
 * onStart when the last event's position matches pos, starts a reload from page one when its type
 * is 0, or fetches the next page for any other type. Results arriving through successAll, success5
 * and success12346 all go to refreshView(bean), which replaces or extends the shared data list and
 * passes it to the adapter through notf.
 */
package com.cymedex.smartaquariumpro.currency.evaluate;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cymedex.smartaquariumpro.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OnTrialListFragment extends Fragment implements EvaluateSubmissionP.GetProblemList {
    private RecyclerView ontriallist_rv;
    private OnTrialListAdapter onTrialListAdapter;
    private View   emptyView;
    /**
     * Tab index read from the "item_pager" argument; only 0, 1 and 2 lead to a request in
     * refreshView(int).
     */
    private int    pos;
    private EvaluateSubmissionP        evaluateSubmissionP;
    private View  inflate;
    /**
     * Position carried by the latest refresh event; it starts at 0, so the tab with pos 0 loads on
     * its first onStart even before any event arrives.
     */
    private int    showPos  = 0;
    private int    pageSize = 10;
    /**
     * One-based page of the last request: raised before a next-page request and lowered again when
     * that page comes back empty.
     */
    private int    pageNum  = 1;
    private List<GetUserApplyListBean.Data.PageVo.DataList> data = new ArrayList<>();
    /**
     * Taken from the last response; a false value stops further next-page requests before they are
     * sent.
     */
    private boolean hasNext = true;

    @Override
    public void successAll(GetUserApplyListBean listBean) {
        refreshView(listBean);
    }

    @Override
    public void success5(GetUserApplyListBean listBean) {
        refreshView(listBean);
    }

    @Override
    public void success12346(GetUserApplyListBean listBean) {
        refreshView(listBean);
    }

    @Override
    public void successProduct(GetUserApplyListBean listBean) {

    }

    @Override
    public void error() {

    }

    private void refreshView(GetUserApplyListBean bean) {
        List<GetUserApplyListBean.Data.PageVo.DataList> list = bean.getData()
                                                                   .getPageVo()
                                                                   .getList();
        hasNext = bean.getData()
                      .getPageVo()
                      .isHasNext();
        // An empty page after the first means the end was reached, so the increment is undone and
        // the rows already shown stay; for example an empty page 3 sets pageNum back to 2. An
        // empty first page shows the empty view and clears the list instead.
        if (list == null || list.size() == 0) {
            if (pageNum > 1) {
                pageNum--;
                Toast.makeText(getActivity(), R.string.no_more_data, Toast.LENGTH_SHORT)
                     .show();
            } else {
                emptyView.setVisibility(View.VISIBLE);
                if (data != null) {
                    data.clear();
                    onTrialListAdapter.notf(data);
                }
            }
            return;
        }

        emptyView.setVisibility(View.GONE);
        // Page one makes the field refer to the received list itself; later pages are appended to
        // whatever list the field holds.
        if (pageNum == 1) {
            data.clear();
            data = list;
        } else {
            data.addAll(list);
        }
        onTrialListAdapter.notf(data);
    }

    public static OnTrialListFragment newInstance(int p) {
        Bundle bundle = new Bundle();
        bundle.putInt("item_pager", p);
        OnTrialListFragment fragment = new OnTrialListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the "item_pager" argument that newInstance sets, since getArguments() is used
        // without a null check.
        pos = getArguments().getInt("item_pager");
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        inflate = inflater.inflate(R.layout.fragment_ontriallist, null, false);
        initView();
        return inflate;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Since the subscriber takes sticky events, registering here delivers the last posted
        // OnTrialListRefresh to onGetStickyEvent at once, if one was posted.
        EventBus.getDefault()
                .register(this);
        if (showPos == pos) {
            refreshView(0);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault()
                .unregister(this);
    }

    private void initView() {
        emptyView = inflate.findViewById(R.id.ts);
        ontriallist_rv = inflate.findViewById(R.id.ontriallist_rv);

        LinearLayoutManager linearLayoutManager =
                new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        ontriallist_rv.setLayoutManager(linearLayoutManager);
        // The adapter starts with no rows; data is supplied later through notf.
        onTrialListAdapter = new OnTrialListAdapter(getActivity(), null);
        ontriallist_rv.setAdapter(onTrialListAdapter);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onGetStickyEvent(OnTrialListRefresh onTrialListRefresh) {
        showPos = onTrialListRefresh.getPos();
        if (showPos == pos) {
            refreshView(onTrialListRefresh.getType());
        }
    }

    /**
     * Type 0 restarts at page 1; any other type asks for the following page unless the last
     * response reported no more. For example, after page 2 with hasNext true, a non-zero type
     * sends pageNum 3. The presenter is created once, on first use, with this fragment as its
     * callback.
     */
    private void refreshView(int type) {
        if (type != 0) {
            if (!hasNext) {
                Toast.makeText(getActivity(), R.string.no_more_data, Toast.LENGTH_SHORT)
                     .show();
                return;
            }
            pageNum++;
            if (evaluateSubmissionP == null) {
                evaluateSubmissionP = new EvaluateSubmissionP(getContext());
                evaluateSubmissionP.setGetProblemList(this);
            }
        } else {
            pageNum = 1;
            if (evaluateSubmissionP == null) {
                evaluateSubmissionP = new EvaluateSubmissionP(getContext());
                evaluateSubmissionP.setGetProblemList(this);
            }
        }
        // The tab position chooses the query: 0 uses getUserApplyList, 1 getUser12346ApplyList and
        // 2 getUser57ApplyList.
        if (pos == 0) {
            evaluateSubmissionP.getUserApplyList(pageSize, pageNum, false);
        } else if (pos == 1) {
            evaluateSubmissionP.getUser12346ApplyList(pageSize, pageNum, false);
        } else if (pos == 2) {
            evaluateSubmissionP.getUser57ApplyList(pageSize, pageNum, false);
        }
    }
}
