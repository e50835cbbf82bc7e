/*
 * Shows the cloud storage plans for one device and turns the chosen plan into an order. initView
 * reads deviceSerial from the intent and wires the list. initData then fetches the plans for that
 * serial, preselects the first one and builds the adapter over the shared
 * CloubServericePayListBeans list. Item clicks move the single selection and update the bottom
 * summary. cloubser_up submits the selected plan's cloud type and, on success, opens PayActivity
 * with the new order id and price and closes this screen.
 */
package com.cymedex.smartaquariumpro.ys;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cymedex.smartaquariumpro.BaseActivity;
import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.currency.ReturnBean;
import com.cymedex.smartaquariumpro.currency.pay.PayActivity;
import com.cymedex.smartaquariumpro.utils.Constants;
import com.cymedex.smartaquariumpro.utils.ShareUtils;
import com.mzhy.http.okhttp.OkHttpUtils;
import com.mzhy.http.okhttp.callback.StringCallback;

import java.math.BigDecimal;
import java.util.List;

import okhttp3.Call;

public class CloubServericePayListActivity extends BaseActivity {


    private ListView cl_lv;
    private TextView cloubser_t1;
    private TextView price;
    private CloubServicePayListAdapter cloubServicePayListAdapter;
    private List<CloubServericePayListBean> CloubServericePayListBeans;
    private String deviceSerial;

    @Override
    protected int getLayoutId() {
        // Returns 0; initView sets the layout itself with setContentView.
        return 0;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_cloubser_list);
        setStatusBar(Color.WHITE, true);
        leftVisible(R.drawable.back_black);
        setTitle("套餐列表");
        cl_lv = (ListView) findViewById(R.id.cl_lv);
        cloubser_t1 = (TextView) findViewById(R.id.cloubser_t1);
        price = (TextView) findViewById(R.id.price);


        // Rows exist only after initData sets the adapter, so the list and adapter are both set by
        // the time this runs.
        cl_lv.setOnItemClickListener((parent, view, position, id) -> {
            // Marks only the clicked row as selected and clears the rest, keeping exactly one
            // selection.
            for (int i = 0; i < CloubServericePayListBeans.size(); i++) {
                if (i == position) {
                    CloubServericePayListBeans.get(i).setSelect(true);
                    showBottomText(CloubServericePayListBeans.get(position));
                } else {
                    CloubServericePayListBeans.get(i).setSelect(false);
                }
            }
            cloubServicePayListAdapter.notifyDataSetChangeds(CloubServericePayListBeans);
        });
        // initData sends this serial, so it depends on initView having run first.
        deviceSerial = getIntent().getStringExtra("deviceSerial");


        rightVisible("订单记录");
        findViewById(R.id.ll_right).setOnClickListener(v -> {
            startActivity(new Intent(CloubServericePayListActivity.this, YsOrderListActivity.class));
        });
    }

    public void cloubser_up(View view){
        // Does nothing until plans have loaded.
        if (CloubServericePayListBeans==null||CloubServericePayListBeans.size()==0){
            return ;
        }else {
            String  ysCloudStorageId = "";
            // Selection is exclusive, so at most one plan matches; the first plan is preselected
            // on load, so one is set.
            for (int i=0;i<CloubServericePayListBeans.size();i++){
                if (CloubServericePayListBeans.get(i).isSelect()){
                    ysCloudStorageId = CloubServericePayListBeans.get(i).getCloudType();
                }
            }
            Log.i("kljdddd","dddddfff");
            OkHttpUtils.post().url(Constants.getHttpLine(0) + getString(R.string.submitorder))
                    .addHeader("token", ShareUtils.getString(this, "token"))
                    .addParams("deviceSerial", deviceSerial)
                    .addParams("cloudType", ysCloudStorageId)
                    .addParams("userId", ShareUtils.getString(this, "user_id"))
                    .build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    Toast.makeText(CloubServericePayListActivity.this, R.string.network_anomaly, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onResponse(String response, int id) {
                    Log.i("kljdddd","lllllll");
                    ReturnBean<YsOrderReturnBean> returnBean = new Gson().fromJson(response, new TypeToken<ReturnBean<YsOrderReturnBean>>() {
                    }.getType());
                    // A null body or a code other than 200 shows the network error; a 200 with no
                    // data shows an order error instead.
                    if (returnBean != null && returnBean.getCode() == 200) {
                        if (returnBean.getData() != null ) {
                            // The numeric order id is turned into a string for the extra; the
                            // price is passed as the server returned it.
                            startActivity(new Intent(CloubServericePayListActivity.this, PayActivity.class).putExtra("orderId", returnBean.getData().getId()+"")
                            .putExtra("price", returnBean.getData().getOrderPrice()));
                            CloubServericePayListActivity.this.finish();
                        } else {
                            Toast.makeText(CloubServericePayListActivity.this.mContext, "订单提交异常", Toast.LENGTH_SHORT).show();
                        }
                }  else {
                    Toast.makeText(CloubServericePayListActivity.this, R.string.network_anomaly, Toast.LENGTH_SHORT).show();
                }
            }
            });
        }
    }

    /**
     * The price comes as a whole-number string and is divided by 100 for display: "1990" gives
     * 1990 / 100 = 19.9, shown as ¥ 19.9. A non-numeric price makes Long.valueOf throw.
     */
    private void showBottomText(CloubServericePayListBean cloubServericePayListBean) {
        cloubser_t1.setText("已选 " + cloubServericePayListBean.getStorageTime() + " 天");
        long actualDeductAmount = Long.valueOf(cloubServericePayListBean.getPrice());
        // Division by 100 always terminates, so BigDecimal.divide without a scale does not throw.
        price.setText("¥ " + BigDecimal.valueOf(actualDeductAmount).divide(new BigDecimal(100)).toString());
    }

    @Override
    protected void back() {
        finish();
    }

    @Override
    protected void initData() {
        // Asks the server for the plans available to deviceSerial.
        OkHttpUtils.post().url(Constants.getHttpLine(0) + getString(R.string.getyscloudstoragesupport))
                .addHeader("token", ShareUtils.getString(this, "token"))
                .addParams("deviceSerial", deviceSerial)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(CloubServericePayListActivity.this, R.string.network_anomaly, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                ReturnBean<List<CloubServericePayListBean>> returnBean = new Gson().fromJson(response, new TypeToken<ReturnBean<List<CloubServericePayListBean>>>() {
                }.getType());
                if (returnBean != null && returnBean.getCode() == 200) {
                    if (returnBean.getData() != null && returnBean.getData().size() != 0) {
                        // Preselecting the first plan fills the bottom summary and gives
                        // cloubser_up a cloud type without any click.
                        returnBean.getData().get(0).setSelect(true);
                        showBottomText(returnBean.getData().get(0));
                        // The adapter is built over the same list object that click handling
                        // changes, so later selection changes made on it reach the adapter.
                        CloubServericePayListActivity.this.CloubServericePayListBeans = returnBean.getData();
                        cloubServicePayListAdapter = new CloubServicePayListAdapter(CloubServericePayListActivity.this, CloubServericePayListActivity.this.CloubServericePayListBeans);
                        cl_lv.setAdapter(cloubServicePayListAdapter);
                    } else {
                        // An empty plan list leaves the list view without an adapter.
                        Toast.makeText(CloubServericePayListActivity.this.mContext, "暂无套餐", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(CloubServericePayListActivity.this, R.string.network_anomaly, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }
}
