/*
 * Shows a market page as a twelve-span grid whose rows MarketP fills. Each item class is
 * registered with its own binder on one MultiTypeAdapter. onRefresh runs on a pull to refresh and
 * on the automatic refresh started when the view is created. It hands the adapter, the grid
 * manager and the refresh layout to MarketP, which loads and shows the data. The banner binder is
 * kept in a field so that hide and destroy events reach it.
 */
package com.cymedex.smartaquariumpro;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cymedex.smartaquariumpro.market.Banner1Bind;
import com.cymedex.smartaquariumpro.market.BottomBind;
import com.cymedex.smartaquariumpro.market.BottomItem;
import com.cymedex.smartaquariumpro.market.MarketBean;
import com.cymedex.smartaquariumpro.market.MarketP;
import com.cymedex.smartaquariumpro.market.Product1Bind;
import com.cymedex.smartaquariumpro.market.Product2Bean;
import com.cymedex.smartaquariumpro.market.Product2Bind;
import com.cymedex.smartaquariumpro.market.Product3Bean;
import com.cymedex.smartaquariumpro.market.Product3Bind;
import com.cymedex.smartaquariumpro.market.Product4Bean;
import com.cymedex.smartaquariumpro.market.Product4Bind;
import com.cymedex.smartaquariumpro.market.TitleBind;
import com.cymedex.smartaquariumpro.market.TitleItem;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import me.drakeet.multitype.MultiTypeAdapter;

public class TwoFragment extends Fragment implements OnRefreshListener {

  private RecyclerView recyclerView;
  private MultiTypeAdapter adapter;
  private GridLayoutManager layoutManager;
  private MarketP marketP;
  private Banner1Bind banner1Bind;
  private SmartRefreshLayout smartRefreshLayout;

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_two, container, false);
    recyclerView = view.findViewById(R.id.rec_view);
    smartRefreshLayout = view.findViewById(R.id.refresh_layout);
    smartRefreshLayout.setOnRefreshListener(this);
    adapter = new MultiTypeAdapter();
    // Unlike the other binders, this one is kept as a field because onHiddenChanged and onDestroy
    // need it.
    banner1Bind = new Banner1Bind(getActivity());
    adapter.register(BannerBean.class, banner1Bind);
    adapter.register(TitleItem.class, new TitleBind(getActivity()));
    adapter.register(MarketBean.Product.class, new Product1Bind(getActivity()));
    adapter.register(Product2Bean.class, new Product2Bind(getActivity()));
    adapter.register(Product3Bean.class, new Product3Bind(getActivity()));
    adapter.register(Product4Bean.class, new Product4Bind(getActivity()));
    adapter.register(BottomItem.class, new BottomBind(getActivity()));
    layoutManager = new GridLayoutManager(getActivity(), 12);
    recyclerView.setLayoutManager(layoutManager);
    recyclerView.setAdapter(adapter);
    // Assigned before autoRefresh so that onRefresh has a presenter to call.
    marketP = new MarketP(getActivity());
    smartRefreshLayout.autoRefresh();
    return view;
  }

  @Override
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    // The null check covers hide or destroy events that arrive before onCreateView has built the
    // binder, and the hidden flag is passed on unchanged.
    if (banner1Bind != null) {
      banner1Bind.setBanner(hidden);
    }

  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    if (banner1Bind != null) {
      banner1Bind.onDestory();
    }
  }

  @Override
  public void onRefresh(@NonNull RefreshLayout refreshLayout) {
    // Every refresh gives MarketP the adapter, the grid manager and the refresh layout together;
    // this method itself never ends the refresh.
    marketP.requestMarketData(adapter, layoutManager, smartRefreshLayout);
  }
}
