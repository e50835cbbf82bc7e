/*
 * Builds a Wi-Fi password dialog from the input_password layout that first checks signal strength,
 * then collects a password for the current network. The constructor inflates the view, picks the
 * strength panel or the password panel from the current RSSI, and calls setSSIDTv to show the
 * SSID, prefill a saved password and allow OK only on 2.4 GHz. showDialog creates the AlertDialog
 * once and reuses it, and callers read the password with getPassword. The rssi and wifi24 fields
 * hold state that the click handlers set in initView read later.
 */
package com.cymedex.smartaquariumpro.wdight;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.wifi.ScanResult;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.utils.ShareUtils;
import com.cymedex.smartaquariumpro.utils.ToastUtils;
import com.cymedex.smartaquariumpro.utils.Utils;
import com.cymedex.smartaquariumpro.utils.WifiUtil;
import com.tuya.smart.android.device.utils.WiFiUtil;

import java.util.List;

public class InputPasswordView {
    public View edit_wifi_data;
    public View wifi_rssi_view;
    public TextView wifi_rssi_tip;
    public TextView wifi_rssi_reget;
    public TextView wifi_rssi_next;
    /**
     * Last reading from Utils.getCurrentNetworkRssi: set in initView and again by the re-get
     * button, then read by the next button.
     */
    int rssi;

    private EditText passwordEt;
    private Activity context;
    public View passwordView;
    public TextView title;
    public TextView ssidTv;
    private AlertDialog dialog;
    public TextView okTv;

    public InputPasswordView(Activity context) {
        this.context = context;
        initView();
    }

    /**
     * When true, set-Wi-Fi text uses #5CE2ED and OK uses blue_bg3, both in initView and when
     * setSSIDTv marks a 2.4 GHz network.
     */
    private boolean zk;

    public InputPasswordView(Activity context, boolean zk) {
        this.context = context;
        this.zk = zk;
        initView();
    }

    private void initView() {
        passwordView = LayoutInflater.from(context).inflate(R.layout.input_password, null);
        ImageView closeIv = passwordView.findViewById(R.id.close_iv);
        okTv = passwordView.findViewById(R.id.ok_tv);
        ssidTv = passwordView.findViewById(R.id.ssid_tv);
        passwordEt = passwordView.findViewById(R.id.password_et);
        title = passwordView.findViewById(R.id.title);
        edit_wifi_data = passwordView.findViewById(R.id.edit_wifi_data);
        wifi_rssi_view = passwordView.findViewById(R.id.wifi_rssi_view);
        wifi_rssi_tip = passwordView.findViewById(R.id.wifi_rssi_tip);
        wifi_rssi_reget = passwordView.findViewById(R.id.wifi_rssi_reget);
        wifi_rssi_next = passwordView.findViewById(R.id.wifi_rssi_next);

        rssi = Utils.getCurrentNetworkRssi(context);
        Log.i("i9audofu33adf", Utils.getCurrentNetworkRssi(context)+"");
        // Above -65 (for example -50) the strength panel is skipped and password entry shows at
        // once; at -65 or below (for example -70) the strength panel and its tip show first.
        if (Utils.getCurrentNetworkRssi(context) > -65){
            wifi_rssi_view.setVisibility(View.GONE);
            edit_wifi_data.setVisibility(View.VISIBLE);
            title.setText("请输入wifi密码");
        }else{
            title.setText("请输入wifi强度");
            wifi_rssi_view.setVisibility(View.VISIBLE);
            edit_wifi_data.setVisibility(View.GONE);
            Log.i("i9audofu33adf", Utils.getCurrentNetworkRssi(context)+"");
            wifi_rssi_tip.setText(Utils.getWifiRssiTip(rssi));

        }
        // At -1000 the tap only toasts the tip and stays on the strength panel; any other value
        // moves on to password entry.
        wifi_rssi_next.setOnClickListener(v-> {
            if (rssi == -1000){
                ToastUtils.showToast(context,Utils.getWifiRssiTip(rssi));
            }else{
                wifi_rssi_view.setVisibility(View.GONE);
                edit_wifi_data.setVisibility(View.VISIBLE);
                title.setText("请输入wifi密码");
            }
        });
        // Refreshes rssi and its tip but keeps the current panel, so a later tap on next tests the
        // new value.
        wifi_rssi_reget.setOnClickListener(v->{
             rssi = Utils.getCurrentNetworkRssi(context);
            wifi_rssi_tip.setText(Utils.getWifiRssiTip(rssi));
            ToastUtils.showToast(context,"已刷新！");
        });
        TextView setWifiTv = passwordView.findViewById(R.id.set_wifi_tv);
        // OK only closes the dialog once setSSIDTv has set wifi24; since okTv is public, a caller
        // setting its own listener replaces this one.
        okTv.setOnClickListener(v -> {
            if (!wifi24) {
                Toast.makeText(context, R.string.please_use_rs_gwifi, Toast.LENGTH_SHORT).show();
            } else {
                dismissDialog();
            }
        });
        setWifiTv.setOnClickListener(v -> context.startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS)));
        closeIv.setOnClickListener(v -> dismissDialog());
        if (zk) {
            setWifiTv.setTextColor(Color.parseColor("#5CE2ED"));
            okTv.setBackgroundResource(R.drawable.blue_bg3);
        }
        // Must run after passwordEt and okTv are looked up above, since it writes into both.
        setSSIDTv();
    }

    public String getPassword() {
        // Trims spaces at both ends, so a password of only spaces returns an empty string.
        return passwordEt.getText().toString().trim();
    }

    /**
     * Does nothing unless Utils.wifiTo returns true; a password saved through ShareUtils under the
     * SSID as key prefills the field. Callers can call it again to refresh.
     */
    public void setSSIDTv() {
        if (Utils.wifiTo(context)) {
            ssidTv.setText("Wi-Fi:" + WiFiUtil.getCurrentSSID(context));
            if (!TextUtils.isEmpty(ShareUtils.getString(context, WiFiUtil.getCurrentSSID(context)))) {
                passwordEt.setText(ShareUtils.getString(context, WiFiUtil.getCurrentSSID(context)));
            }
            List<ScanResult> list = WifiUtil.getInstance(context).getWifiScanResult();
            // Every scan entry with the current SSID updates the state, so the last match wins;
            // with no match, or a frequency neither band check accepts, wifi24 keeps its old
            // value.
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).SSID.equals(WiFiUtil.getCurrentSSID(context))) {
                    if (WifiUtil.getInstance(context).is5GHzWifi(list.get(i).frequency)) {
                        wifi24 = false;
                        okTv.setText(R.string.please_use_rs_gwifi);
                        okTv.setBackgroundResource(R.drawable.jy_gray_radio);
                        okTv.setEnabled(false);
                    } else if (WifiUtil.getInstance(context).is24GHzWifi(list.get(i).frequency)) {
                        wifi24 = true;
                        okTv.setText(R.string.menu_ok);

                        if (zk) {
                            okTv.setBackgroundResource(R.drawable.blue_bg3);
                        } else {
                            okTv.setBackgroundResource(R.drawable.jy_blue_radio);
                        }
                        okTv.setEnabled(true);
                    }
                }
            }
        }
    }

    /**
     * Starts false, so OK shows only the toast until a 2.4 GHz match is found.
     */
    boolean wifi24 = false;

    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public boolean isShow() {
        if (dialog != null && dialog.isShowing()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The dialog is created on first call and reused after, so dismiss and show again keep the
     * same view and field values.
     */
    public void showDialog() {
        if (dialog == null) {
            dialog = new AlertDialog.Builder(context).create();
        }
        dialog.show();
        // Content is set after show so it replaces the AlertDialog's default layout.
        dialog.getWindow().setContentView(passwordView);
        context.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(lp);
        // Clearing this flag lets the soft keyboard open for the password field; the transparent
        // background leaves only the layout's own drawable visible.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
    }

    /**
     * Needs showDialog to have run first, since the dialog is only created there.
     */
    public void setClickable(boolean b) {
        dialog.setCancelable(b);

    }
}
