/*
 * Shows a sensor's recorded values for a date range as a line chart. The range starts as today to
 * tomorrow; the date label opens CalendarActivity, whose result sets a new range and repeats the
 * request. getHistoryData posts the range and stores a successful response in historyDataBean. The
 * two radio buttons choose which of its two value lists setData draws against the shared time
 * list, without a new request. With no value list, a no-data label replaces the chart.
 */
package com.cymedex.smartaquariumpro.i3;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.google.gson.Gson;
import com.cymedex.smartaquariumpro.BaseActivity;
import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.i3.model.HistoryDataBean;
import com.cymedex.smartaquariumpro.i3.model.SensorBean;
import com.cymedex.smartaquariumpro.utils.Constants;
import com.cymedex.smartaquariumpro.utils.DipToPxUtils;
import com.cymedex.smartaquariumpro.utils.SensorUtils;
import com.cymedex.smartaquariumpro.utils.ShareUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.mzhy.http.okhttp.OkHttpUtils;
import com.mzhy.http.okhttp.callback.StringCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import okhttp3.Call;

@ContentView(R.layout.activity_i3_history)
public class I3HistoryActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.line_chart)
    LineChart lineChart;
    @ViewInject(R.id.ll_right)
    LinearLayout ll_right;
    @ViewInject(R.id.left_rb)
    RadioButton leftRb;
    @ViewInject(R.id.right_rb)
    RadioButton rightRb;
    @ViewInject(R.id.tv_right)
    TextView tvRight;
    @ViewInject(R.id.no_data_tv)
    TextView noDataTv;

    private String info, data;
    /**
     * Built from the info and data extras; its sensorId goes with every request.
     */
    private SensorBean sensorBean;
    /**
     * Both are yyyy-MM-dd strings; only startTime is shown on the label.
     */
    private String startTime, endTime;
    /**
     * Last response with code 200. It is null before the first one, so a radio click then only
     * restyles the buttons.
     */
    private HistoryDataBean historyDataBean;
    /**
     * Read when a response arrives, so a reply that lands after a click still draws the selected
     * list.
     */
    private boolean rightSelected;

    @Override
    protected void getBundleExtras(Bundle extras) {
        info = extras.getString("info");
        data = extras.getString("data");
        sensorBean = SensorUtils.getSensorBean(data, info);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setStatusBar(Color.WHITE, true);
        leftVisible(getString(R.string.history_record), R.drawable.back_black);
        rightVisible("");
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initData() {
        leftRb.setOnClickListener(this);
        rightRb.setOnClickListener(this);
        ll_right.setOnClickListener(this);
        // Styles the right-hand title text as a padded white-on-blue label that shows the start
        // date.
        tvRight.setPadding(DipToPxUtils.dipToPx(this, 12), DipToPxUtils.dipToPx(this, 4), DipToPxUtils.dipToPx(this, 12), DipToPxUtils.dipToPx(this, 4));
        tvRight.setTextColor(Color.WHITE);
        tvRight.setBackgroundResource(R.drawable.jy_blue_radio);
        tvRight.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

        // The first request covers today to tomorrow in the device's time zone.
        startTime = getCurrent();
        endTime = getLater();
        tvRight.setText(startTime);
        getHistoryData();
    }

    @Override
    protected void back() {
        finish();
    }

    /**
     * 获取历史数据
     */
    private void getHistoryData() {
        // Posts the sensorId and date range with the stored token. A 200 code keeps the result and
        // draws the value list of the selected button. Any other code shows the server message.
        OkHttpUtils
                .post()
                .url(Constants.getHttpLine(0) + getString(R.string.i3_history_data))
                .addHeader("token", ShareUtils.getString(this, "token"))
                .addParams("sensorId", sensorBean.sensorId)
                .addParams("startTime", startTime)
                .addParams("endTime", endTime)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A failed request leaves the range and any earlier chart as they are.
                        showToast(getString(R.string.network_anomaly));
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        final HistoryDataBean historyDataBean = new Gson().fromJson(response, HistoryDataBean.class);
                        if (historyDataBean.code == 200) {
                            I3HistoryActivity.this.historyDataBean = historyDataBean;
                            setData(rightSelected ? historyDataBean.data.values2 : historyDataBean.data.values1, historyDataBean.data.times);
                        } else {
                            showToast(historyDataBean.message);
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 11 from the calendar page carries a new range; any other result keeps
        // the current one. The chart redraws when the new reply arrives.
        if (resultCode == 11) {
            startTime = data.getStringExtra("start_time");
            endTime = data.getStringExtra("end_time");
            tvRight.setText(startTime);
            getHistoryData();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_right:
                // Request code 99 is not checked on return; only the result code is.
                readyGoForResult(CalendarActivity.class, 99);
                break;
            // Left selects values1 and right selects values2; both draw against the same times
            // list.
            case R.id.left_rb:
                leftRb.setBackgroundResource(R.drawable.radio_blue_left);
                rightRb.setBackgroundResource(R.drawable.radio_white_right);
                leftRb.setTextColor(getResources().getColor(R.color.white));
                rightRb.setTextColor(getResources().getColor(R.color.blue));
                rightSelected = false;
                if (historyDataBean != null)
                    setData(historyDataBean.data.values1, historyDataBean.data.times);
                break;
            case R.id.right_rb:
                leftRb.setBackgroundResource(R.drawable.radio_white_left);
                rightRb.setBackgroundResource(R.drawable.radio_blue_right);
                leftRb.setTextColor(getResources().getColor(R.color.blue));
                rightRb.setTextColor(getResources().getColor(R.color.white));
                rightSelected = true;
                if (historyDataBean != null)
                    setData(historyDataBean.data.values2, historyDataBean.data.times);
                break;
        }
    }

    /**
     * Each value becomes an entry whose x is its index, and the formatter maps that x back to
     * times.get(x), so times needs at least as many items as values. Example: three values give x
     * 0, 1 and 2, labelled with times 0–2. An empty list still shows the chart, with no points.
     */
    private void setData(final List<Float> values, final List<String> times) {
        if (values != null) {
            noDataTv.setVisibility(View.GONE);
            lineChart.setVisibility(View.VISIBLE);
            List<Entry> entries = new ArrayList<>();
            for (int i = 0; i < values.size(); i++) {
                entries.add(new Entry(i, values.get(i)));
            }
            // The data set is labelled PH whichever list is drawn.
            LineDataSet lineDataSet = new LineDataSet(entries, "PH");
            LineData lineData = new LineData(lineDataSet);
            lineChart.setDrawBorders(false);
            lineDataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
            lineDataSet.setDrawFilled(true);
            lineChart.setData(lineData);
            lineChart.animateX(500);
            // 设置刻度最大显示范围
            lineChart.setVisibleXRangeMaximum(15);
            IAxisValueFormatter formatter = new IAxisValueFormatter() {
                @Override
                public String getFormattedValue(float value, AxisBase axis) {
                    return times.get((int) value);
                }
            };
            XAxis xAxis = lineChart.getXAxis();
            // Granularity 1 keeps axis labels on whole x values, which match list indexes.
            xAxis.setGranularity(1f);
            xAxis.setValueFormatter(formatter);
        } else {
            noDataTv.setVisibility(View.VISIBLE);
            lineChart.setVisibility(View.GONE);
        }
    }

    /**
     * Today's date in the default time zone and locale.
     */
    private String getCurrent() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Calendar ca = Calendar.getInstance();
        Date date = ca.getTime();
        return simpleDateFormat.format(date);
    }

    /**
     * Calendar carries the day over month and year ends, so the last day of a month gives the
     * first day of the next.
     */
    private String getLater() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Calendar ca = Calendar.getInstance();
        ca.add(Calendar.DATE, 1);
        Date date = ca.getTime();
        return simpleDateFormat.format(date);
    }
}
