/*
 * Shows a device's electricity history. While the view is set up, it reads the current-power data
 * point from the cached device bean and shows it divided by ten, hiding that row if the read
 * fails. It then requests the history statistics for the "add_ele" data point through the Tuya
 * request API. On success, the parsed "thisDay" and "sum" values fill two text views, and the
 * "years" map backs a PowerAdapter on the expandable list. When there is no result or the request
 * fails, an adapter with null data is set instead. Tapping a month row opens PowerDetailActivity,
 * and closing the screen plays a bottom slide-out animation.
 */
package com.cymedex.smartaquariumpro.currency.os0;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.cymedex.smartaquariumpro.BaseActivity;
import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.i8.PowerAdapter;
import com.cymedex.smartaquariumpro.i8.PowerDetailActivity;
import com.cymedex.smartaquariumpro.i8.m.PowerBean;
import com.cymedex.smartaquariumpro.utils.Constants;
import com.cymedex.smartaquariumpro.utils.ValueUtils;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.api.IRequestCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * 插座历史记录
 * Socket power history
 */

public class HistoricalRecordsActivity extends BaseActivity {

    private ExpandableListView expandableListView;
    private PowerAdapter powerAdapter;
    private LinearLayout current_ll;

    private TextView todayTv, currentTv, totalTv;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_hr);
        setStatusBar(-1, true);
        // The adapter is only created in the request callbacks, so the child-click listener below
        // relies on a list row existing, which only happens once an adapter has been set.
        expandableListView = findViewById(R.id.expand_list);
        current_ll = findViewById(R.id.current_ll);
        todayTv = findViewById(R.id.today_tv);
        currentTv = findViewById(R.id.current_tv);
        totalTv = findViewById(R.id.total_tv);
        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                Bundle bundle = new Bundle();
                // The "month" extra is the group's year string followed directly by the child's
                // monthKey, with no separator.
                bundle.putString("month", ((PowerBean) powerAdapter.getList().get(groupPosition)).year + ((PowerBean) powerAdapter.getList().get(groupPosition)).monthS.get(childPosition).monthKey);
                readyGo(PowerDetailActivity.class, bundle);
                return true;
            }
        });
        try {
            // Any failure here lands in the catch and hides the current-power row: a missing
            // device bean, a missing data point (null unboxing) or a value that is not an Integer.
            int i = (int) TuyaHomeSdk.getDataInstance().getDeviceBean(ValueUtils.devId).getDps().get("" + Constants.getDbId("cur_power"));
            // Integer division drops the last digit, so a raw value of 235 shows as 23.
            currentTv.setText(i / 10 + "");
        } catch (Exception e) {
            e.printStackTrace();
            current_ll.setVisibility(View.GONE);
        }

        getHistoryData();
    }

    private void getHistoryData() {
        Map<String, Object> postData = new HashMap<String, Object>();
        postData.put("dpId", Constants.getDbId("add_ele"));
        postData.put("devId", ValueUtils.devId);
        TuyaHomeSdk.getRequestInstance().requestWithApiName("m.smart.dp.his.stat.get.all", "1.0", postData, new IRequestCallback() {
            @Override
            public void onSuccess(Object o) {
                Map<String, Object> m = new HashMap();
                // The response is parsed through its string form into a raw HashMap, so nested
                // objects such as "years" come back as maps too.
                Map m1 = new Gson().fromJson(o.toString(), m.getClass());
                if (m1 != null && m1.get("years") != null) {
                    todayTv.setText(m1.get("thisDay") + "");
                    totalTv.setText(m1.get("sum") + "");
                    Map years = (Map) m1.get("years");
                    powerAdapter = new PowerAdapter(HistoricalRecordsActivity.this, years);
                    expandableListView.setAdapter(powerAdapter);
                    // Expands one group per entry in the years map, so every year is shown open.
                    for (int i = 0; i < years.size(); i++) {
                        expandableListView.expandGroup(i);
                    }
                } else {
                    powerAdapter = new PowerAdapter(HistoricalRecordsActivity.this, null);
                    expandableListView.setAdapter(powerAdapter);
                }
            }

            @Override
            public void onFailure(String s, String s1) {
                // A null-data adapter is still set, so the list has an adapter even when the
                // request fails.
                powerAdapter = new PowerAdapter(HistoricalRecordsActivity.this, null);
                expandableListView.setAdapter(powerAdapter);
                Toast.makeText(HistoricalRecordsActivity.this, s1, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Takes a View so it can act as a click handler, and closes the screen through the overridden
     * finish.
     */
    public void hr_f(View view) {
        finish();
    }


    /**
     * Routes through here both from hr_f and from back, so every exit plays the bottom slide-out
     * animation.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.bottom_silent, R.anim.bottom_out);
    }

    @Override
    protected void back() {
        finish();
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected int getLayoutId() {
        // Returns 0 because initView sets the layout itself with setContentView.
        return 0;
    }

    @Override
    protected void initData() {

    }
}
