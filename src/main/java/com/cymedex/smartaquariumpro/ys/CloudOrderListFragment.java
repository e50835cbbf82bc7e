/*
 * Lists one tab's cloud storage orders and lets the user cancel or pay each one. newInstance
 * stores the tab index, which onCreate copies into pos; pos 0 lists every order and pos n lists
 * orderStatus n-1. Refreshes arrive as CloudRefresh events from the host activity while the
 * fragment is started. A matching event resets or advances pageNum, http fetches that page, and
 * the parameterless refreshView replaces or extends cloudOrderListBeans, the list that the adapter
 * shows and the row callbacks index into. Cancelling an order reloads from page one.
 */
package com.cymedex.smartaquariumpro.ys;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.currency.PageBean;
import com.cymedex.smartaquariumpro.currency.ReturnBean;
import com.cymedex.smartaquariumpro.currency.pay.PayActivity;
import com.cymedex.smartaquariumpro.utils.Constants;
import com.cymedex.smartaquariumpro.utils.ShareUtils;
import com.mzhy.http.okhttp.OkHttpUtils;
import com.mzhy.http.okhttp.builder.PostFormBuilder;
import com.mzhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CloudOrderListFragment extends Fragment {
    private int pos;

    /**
     * Use this to create the fragment; onCreate reads the index back and needs these arguments.
     */
    public static CloudOrderListFragment newInstance(int pos) {
        Bundle bundle = new Bundle();
        bundle.putInt("item_pager", pos);
        CloudOrderListFragment cloudOrderListFragment = new CloudOrderListFragment();
        cloudOrderListFragment.setArguments(bundle);
        return cloudOrderListFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pos = getArguments().getInt("item_pager");
    }

    /**
     * 根布局
     */
    private View inflate;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent; the fragment manager attaches the returned view.
        inflate = inflater.inflate(R.layout.fragment_ontriallist, null, false);
        initView();

        return inflate;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only between onStart and onStop, so this subscriber does not receive refresh
        // events posted while it is stopped, unless they were posted sticky.
        EventBus.getDefault().register(this);
    }


    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 界面
     */
    private View ts;
    private RecyclerView ontriallist_rv;

    private void initView() {
        ts =  inflate.findViewById(R.id.ts);
        ontriallist_rv = (RecyclerView) inflate.findViewById(R.id.ontriallist_rv);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        ontriallist_rv.setLayoutManager(linearLayoutManager);
        // The adapter is created empty; rows appear only after the first successful page load.
        cloubOrderListAdapter = new CloubOrderListAdapter(getContext());

        cloubOrderListAdapter.setCloudOrderInt(new CloudOrderInt() {
            @Override
            public void end(int position) {

              // position indexes cloudOrderListBeans, which must match the list last handed to the
              // adapter.
              endOrder(cloudOrderListBeans.get(position).getId()+"");

            }

            @Override
            public void pay(int position) {
                // Opens payment for the tapped order, with its id as a string and its order price.
                startActivity(new Intent(getActivity(), PayActivity.class).putExtra("orderId",cloudOrderListBeans.get(position).getId()+"").putExtra("price",cloudOrderListBeans.get(position).getOrderPrice()));
            }
        });


        ontriallist_rv.setAdapter(cloubOrderListAdapter);
    }

    private CloubOrderListAdapter cloubOrderListAdapter;


    /**
     * Cancels the order on the server and, on success, shows the server message and reloads from
     * page one.
     */
    public void endOrder(String orderId){
        OkHttpUtils.post().url(Constants.getHttpLine(0) + getActivity().getString(R.string.cancelysorder))
                .addHeader("token", ShareUtils.getString(getContext(), "token"))
                .addParams("orderId", orderId)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // The response may arrive after the fragment is detached, when getContext and
                // getActivity return null; these checks stop the toast and the reload in that
                // case.
                if (!isAdded()) return;
                Toast.makeText(getContext(), R.string.network_anomaly, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                if (!isAdded()) return;
                ReturnBean returnBean = new Gson().fromJson(response, ReturnBean.class);
                if (returnBean != null && returnBean.getCode() == 200) {
                    Toast.makeText(getActivity(), returnBean.getMessage(), Toast.LENGTH_SHORT).show();
                         // Resets pageNum to 1, so the list is replaced rather than appended to.
                         CloudOrderListFragment.this.refreshView(0);
                } else {
                    Toast.makeText(getActivity(), R.string.network_anomaly, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Tab index of the last CloudRefresh event received.
     */
    private int showPos = 0;
    /**
     * Each request asks for up to 1000 orders per page.
     */
    private int pageSize = 1000;

    private int pageNum = 1;

    private boolean hasNext = true;

    private List<CloudOrderListBean> cloudOrderListBeans = new ArrayList<>();

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onGetStickyEvent(CloudRefresh cloudRefresh) {
        showPos = cloudRefresh.getPos();
        if (showPos == pos) {
            refreshView(cloudRefresh.getType());
        }
    }

    private void refreshView(int type) {
        // Type 0 is a refresh from page one; any other type loads the next page.
        if (type == 0) {
            pageNum = 1;
        } else {
            // hasNext starts true; when it is false, load-more stops with a no more data toast
            // before any request is made.
            if (!hasNext) {
                Toast.makeText(getActivity(), R.string.no_more_data, Toast.LENGTH_SHORT).show();
                return;
            }
            pageNum = pageNum + 1;
        }

        http();
    }

    /**
     * 网络请求
     */
    private void http() {
        PostFormBuilder joinBuilder = null;
        Log.i("oidhdddddd", "" + pageNum);
        Log.i("oidhdddddd", "" + pageSize);
        // Tab 0 sends no orderStatus filter; other tabs send pos - 1, so tab 3 asks for status 2.
        // Both ask for descending order with isAsc=false.
        if (pos == 0) {
            joinBuilder = OkHttpUtils.post().url(Constants.getHttpLine(0) + getActivity().getString(R.string.getpageysorderlist))
                    .addHeader("token", ShareUtils.getString(getContext(), "token"))
                    .addParams("pageSize", pageSize + "")
                    .addParams("pageNum", pageNum + "")
                    .addParams("isAsc", "false");
            Log.i("ijhiosdhf", "111111");
        } else {
            joinBuilder = OkHttpUtils.post().url(Constants.getHttpLine(0) + getActivity().getString(R.string.getpageysorderlist))
                    .addHeader("token", ShareUtils.getString(getContext(), "token"))
                    .addParams("pageSize", pageSize + "")
                    .addParams("orderStatus", (pos - 1) + "")
                    .addParams("pageNum", pageNum + "")
                    .addParams("isAsc", "false");
            Log.i("ijhiosdhf", "22222" + (pos - 1));
        }
        joinBuilder.build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (!isAdded()) return;
                Toast.makeText(getContext(), R.string.network_anomaly, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                if (!isAdded()) return;
                ReturnBean<PageBean<CloudOrderListBean>> returnBean = new Gson().fromJson(response, new TypeToken<ReturnBean<PageBean<CloudOrderListBean>>>() {
                }.getType());
                // The page is stored in pageBean first, since the parameterless refreshView reads
                // it from there.
                if (returnBean != null && returnBean.getCode() == 200) {
                    pageBean = returnBean.getData();
                    refreshView();
                } else {
                    Toast.makeText(getContext(), R.string.network_anomaly, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private PageBean<CloudOrderListBean> pageBean;

    /**
     * Merges pageBean into cloudOrderListBeans according to pageNum, which has already been set
     * for the page just fetched.
     */
    private void refreshView() {
        if (pageBean == null || pageBean.getList().size() == 0) {
            // An empty later page undoes the increment, for example pageNum 3 back to 2, so the
            // next load-more asks for page 3 again.
            if (pageNum > 1) {
                pageNum = pageNum - 1;
                Toast.makeText(getActivity(), R.string.no_more_data, Toast.LENGTH_SHORT).show();
                return;
            } else {
                // An empty first page shows the ts empty view and clears the list.
                ts.setVisibility(View.VISIBLE);
                cloudOrderListBeans.clear();
                cloubOrderListAdapter.notifyDataSetChangeds(cloudOrderListBeans);
                return;
            }
        }
        // Page one replaces the list; later pages append to it.
        if (pageNum==1){

            ts.setVisibility(View.GONE);
            cloudOrderListBeans.clear();
            cloudOrderListBeans.addAll(pageBean.getList());
            cloubOrderListAdapter.notifyDataSetChangeds(cloudOrderListBeans);
            return;

        }
        ts.setVisibility(View.GONE);
        cloudOrderListBeans.addAll(pageBean.getList());
        cloubOrderListAdapter.notifyDataSetChangeds(cloudOrderListBeans);
    }
}
