/*
 * Shows one month's energy use. initView turns the month extra into a "yyyy-MM" title and applies
 * the dark colours when asked. initData reads the statistics through CurrencyDpHandle.add_ele and
 * picks years[yyyy][MM]. The raw figure is divided by 1000 and shown with two decimals, while a
 * missing entry or a failed read shows 0.00.
 */
package com.cymedex.smartaquariumpro.i8;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;

import com.cymedex.smartaquariumpro.BaseActivity;
import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.currency.CurrencyDpHandle;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.text.DecimalFormat;
import java.util.Map;

/**
 * One month of the power history: extra "month" is the year followed by the month key
 * ("202405"), "dark" the dark style of the ZhongKe panel. The value comes from the device's
 * statistics as CurrencyDpHandle.add_ele reads them, in kWh.
 */
@ContentView(R.layout.activity_power_detail)
public class PowerDetailActivity extends BaseActivity {
    @ViewInject(R.id.power_tv)
    TextView powerTv;
    private String month;
    private boolean dark;

    @Override
    protected int getLayoutId() {
        // The layout comes from the @ContentView annotation.
        return 0;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        month = extras.getString("month");
        dark = extras.getBoolean("dark");
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The dark style uses the same 0xFF24262F that is given to the page and the title bar
        // below.
        setStatusBar(dark ? 0xFF24262F : Color.WHITE, !dark);
        leftVisible(R.drawable.back_black);
        // "202405" gives "2024-05"; month needs at least four characters or substring throws.
        setTitle(month.substring(0, 4) + "-" + month.substring(4), dark ? Color.WHITE : Color.BLACK);
        if (dark) {
            findViewById(R.id.power_detail_bg).setBackgroundColor(0xFF24262F);
            findViewById(R.id.rl_title).setBackgroundColor(0xFF24262F);
            powerTv.setTextColor(Color.WHITE);
        }
    }

    @Override
    protected void initData() {
        new CurrencyDpHandle(this).add_ele(new CurrencyDpHandle.add_eleInterface() {
            @Override
            public void yes(String day, String all, Map<String, Object> years) {
                // years maps a year to its month-key map; month "202405" looks up
                // years["2024"]["05"].
                Map<?, ?> months = (Map<?, ?>) years.get(month.substring(0, 4));
                Object value = months == null ? null : months.get(month.substring(4));
                // The value goes through text, so a number or a numeric string both parse; a raw
                // 1500 shows as "1.50", and no entry shows "0.00".
                powerTv.setText(new DecimalFormat("#0.00").format(value == null ? 0 : Double.parseDouble(value + "") / 1000));
            }

            @Override
            public void no() {
                powerTv.setText("0.00");
            }
        });
    }

    @Override
    protected void back() {
        finish();
    }
}
