/*
 * Configures Wi-Fi on the Bluetooth devices in the shared ValueUtils.blueTootlBoxBeans list and
 * shows each device's progress in a list. Once the start button passes the Wi-Fi check, a password
 * dialog collects the password for the current SSID and saves both. The devices are then
 * configured one at a time in list order. Each attempt fetches an activator token for
 * ValueUtils.homeId and starts the multi-mode activator. Success or failure then calls a callback
 * that moves on to the next device, and progress codes in indexStatus become row text in the
 * adapter.
 */
package com.cymedex.smartaquariumpro;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cymedex.smartaquariumpro.interfaces.BlueToothDevOnLineEnd;
import com.cymedex.smartaquariumpro.utils.ShareUtils;
import com.cymedex.smartaquariumpro.utils.Utils;
import com.cymedex.smartaquariumpro.wdight.InputPasswordView;
import com.cymedex.smartaquariumpro.wdight.TipsView;
import com.tuya.smart.android.ble.api.ScanDeviceBean;
import com.tuya.smart.android.device.utils.WiFiUtil;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.api.IMultiModeActivatorListener;
import com.tuya.smart.sdk.api.ITuyaActivatorGetToken;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.MultiModeActivatorBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BlueToothDevListActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Each step is also reported through MethodChannels.appLog as a map with type and log
        // keys.
        Map<String, String> logs = new HashMap<>();
        logs.put("type", "config_wifi_blue");
        logs.put("log", "进入蓝牙配网页面");
        MethodChannels.appLog(logs);

        // The layout is set here after super.onCreate; the left-button listener set below replaces
        // any set by the base, so the left button calls finish() directly.
        setContentView(R.layout.bluetooth_dev_list);
        MyApplication.getInstance().addActivity(this);
        LinearLayout left_layout = findViewById(R.id.ll_left);
        if (left_layout != null)
            left_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

        setTitle("发现的蓝牙设备");
        leftVisible(R.drawable.back_black);

        listView = findViewById(R.id.list_view);
        blueToothDevListAdapter = new BlueToothDevListAdapter();
        listView.setAdapter(blueToothDevListAdapter);

        start = findViewById(R.id.start);

        // One status entry, starting at 0, for each device present now; the adapter reads
        // indexStatus.get(position), so the shared list must not grow while this screen is open.
        for (int i = 0; i < ValueUtils.blueTootlBoxBeans.size(); i++) {
            indexStatus.add(0);
        }


        start.setOnClickListener(v -> {
            // A true result opens the password dialog when there is at least one device. False
            // shows a tips dialog, built once and then reused, whose OK calls Utils.wifiTo.
            Utils.wifiToNoEnter(BlueToothDevListActivity.this, false, new Utils.EnterBean() {
                @Override
                public void retuns(boolean value) {
                    if (value) {
                        if (ValueUtils.blueTootlBoxBeans.size() > 0) {
                            showView();
                        }
                    } else {
                        if (tipsView == null) {
                            tipsView = new TipsView(BlueToothDevListActivity.this, "获取网络权限", "使用蓝牙快速连接设备也需要手机连接wifi且且获取定位权限");
                            tipsView.setClickRturn(new TipsView.ClickRturn() {
                                @Override
                                public void ok() {
                                    Utils.wifiTo(BlueToothDevListActivity.this);
                                }

                                @Override
                                public void err() {

                                }
                            });
                        }
                        tipsView.showDialog();
                    }
                }
            });

        });
    }

    InputPasswordView passwordView;

    private void showView() {
        // Reset so each run starts again from the first device.
        inedex = 0;
        if (Utils.wifiTo(BlueToothDevListActivity.this)) {
            if (passwordView == null)
                passwordView = new InputPasswordView(BlueToothDevListActivity.this);
            passwordView.showDialog();
            passwordView.setClickable(false);
            // The dialog is created once and reused, and its OK listener is set again on each
            // showView call, replacing the previous one.
            passwordView.okTv.setOnClickListener(v1 -> {
                if (Utils.wifiTo(BlueToothDevListActivity.this)) {
                    String name = WiFiUtil.getCurrentSSID(BlueToothDevListActivity.this);
                    // The password is saved with the SSID as its key and the SSID itself under
                    // "ssid", so the password can be found again by network name.
                    ShareUtils.put(BlueToothDevListActivity.this, name, passwordView.getPassword());
                    ShareUtils.put(BlueToothDevListActivity.this, "ssid", name);
                    // Chains the devices: each end() advances inedex and starts the next device
                    // while one remains. With three devices, the ends at 0 and 1 start devices 1
                    // and 2; the end at 2 finds 2 < 2 false and stops.
                    blueToothDevOnLineEnd = () -> {
                        if (inedex < ValueUtils.blueTootlBoxBeans.size() - 1) {
                            inedex++;
                            onlineStart(inedex, name, passwordView.getPassword(), ValueUtils.blueTootlBoxBeans.get(inedex).scanDeviceBean, blueToothDevOnLineEnd);
                        }
                    };
                    onlineStart(inedex, name, passwordView.getPassword(), ValueUtils.blueTootlBoxBeans.get(inedex).scanDeviceBean, blueToothDevOnLineEnd);
                    // The start button stays hidden after the run, so this screen runs the
                    // sequence once.
                    start.setVisibility(View.GONE);
                    passwordView.dismissDialog();
                }
            });
        }
    }

    /**
     * Index of the device being configured; the chain callback advances it and showView resets it.
     */
    int inedex = 0;
    ListView listView;

    @Override
    protected int getLayoutId() {
        return R.layout.bluetooth_dev_list;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {

    }

    @Override
    protected void initData() {

    }

    private View start;

    @Override
    protected void back() {
        finish();
    }

    BlueToothDevListAdapter blueToothDevListAdapter;
    //0未开始 1连接中 2连接成功 3连接失败
    List<Integer> indexStatus = new ArrayList<>();


    /**
     * Changes one device's code and redraws the whole list; index must be below the size
     * indexStatus got in onCreate.
     */
    private void setIndexStatus(int index, int status) {
        this.indexStatus.set(index, status);
        blueToothDevListAdapter.notifyDataSetChanged();
    }

    TipsView tipsView;

    BlueToothDevOnLineEnd blueToothDevOnLineEnd;

    private void onlineStart(int index, String ssid, String pw, ScanDeviceBean bean, BlueToothDevOnLineEnd blueToothDevOnLineEnd) {
        Map<String, String> logs = new HashMap<>();
        logs.put("type", "config_wifi_blue");
        // The password is replaced by asterisks in the log, so only the SSID is recorded.
        logs.put("log", String.format("蓝牙配网(%s)-(%s)", ssid, "******"));
        MethodChannels.appLog(logs);
        TuyaHomeSdk.getActivatorInstance().getActivatorToken(ValueUtils.homeId,
                new ITuyaActivatorGetToken() {
                    @Override
                    public void onSuccess(String token) {
                        // Status 1 is shown only once a token arrives; a token failure leaves the
                        // row at its previous code.
                        setIndexStatus(index, 1);
                        MultiModeActivatorBean multiModeActivatorBean = new MultiModeActivatorBean();
                        multiModeActivatorBean.deviceType = bean.getDeviceType();
                        multiModeActivatorBean.uuid = bean.getUuid();
                        multiModeActivatorBean.address = bean.getAddress();
                        multiModeActivatorBean.mac = bean.getMac();
                        // 必填项，传入Wi-Fi的ssid。
                        multiModeActivatorBean.ssid = ssid;
                        // 必填项，传入Wi-Fi的密码。
                        multiModeActivatorBean.pwd = pw;
                        // 必填项，传入配网时获取的token值。
                        multiModeActivatorBean.token = token;
                        // 必填项，传入家庭的id。
                        multiModeActivatorBean.homeId = ValueUtils.homeId;
                        // 必填项，设置配网超时时间，单位ms。
                        multiModeActivatorBean.timeout = 80000;
                        // Device fields are copied from the scan result, and timeout 80000 ms sets
                        // an 80-second limit for each device.
                        TuyaHomeSdk.getActivator().newMultiModeActivator().startActivator(multiModeActivatorBean,
                                new IMultiModeActivatorListener() {
                                    @Override
                                    public void onSuccess(DeviceBean deviceBean) {
                                        Map<String, String> logs = new HashMap<>();
                                        logs.put("type", "config_wifi_ok");
                                        logs.put("log", "蓝牙配网success");
                                        MethodChannels.appLog(logs);
                                        setIndexStatus(index, 2);
                                        // Calls the callback passed in, which is the chain built
                                        // in showView, so the next device starts whether this one
                                        // succeeded or failed.
                                        blueToothDevOnLineEnd.end();
                                    }

                                    @Override
                                    public void onFailure(int code, String msg, Object handle) {
                                        Map<String, String> logs = new HashMap<>();
                                        logs.put("type", "config_wifi_lose");
                                        logs.put("log", "蓝牙配网failure");
                                        // Same key as the line before, so the map that is sent
                                        // holds only the message that includes msg.
                                        logs.put("log", String.format("蓝牙配网failure：%s", msg));
                                        MethodChannels.appLog(logs);
                                        setIndexStatus(index, 3);
                                        blueToothDevOnLineEnd.end();
                                    }
                                }
                        );
                    }

                    @Override
                    public void onFailure(String s, String s1) {
                        Log.i("oaisdlfaksd", s + " " + s1);
                        Map<String, String> logs = new HashMap<>();
                        logs.put("type", "config_wifi_blue");
                        logs.put("log", String.format("蓝牙配网获取token失败(%s)-(%s)", s, s1));
                        MethodChannels.appLog(logs);
                        // Still advances the chain, so one failed token request does not stop the
                        // remaining devices.
                        blueToothDevOnLineEnd.end();
                    }
                }
        );
    }

    class BlueToothDevListAdapter extends BaseAdapter {

        @Override
        public int getCount()
        {
            // A null list gives an empty list view instead of a crash.
            return ValueUtils.blueTootlBoxBeans == null ? 0 : ValueUtils.blueTootlBoxBeans.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHold viewHold;
            // Row views are inflated once and their children kept in a ViewHold tag, so recycled
            // rows skip findViewById.
            if (convertView == null) {
                viewHold = new ViewHold();
                convertView = LayoutInflater.from(BlueToothDevListActivity.this).inflate(R.layout.blue_dev_item, null);
                viewHold.type_img = convertView.findViewById(R.id.type_img);
                viewHold.type_tv = convertView.findViewById(R.id.type_tv);
                viewHold.dev_status = convertView.findViewById(R.id.dev_status);
                convertView.setTag(viewHold);
            } else {
                viewHold = (ViewHold) convertView.getTag();
            }

            // Icon and name are filled from product info when present, and cleared otherwise.
            if (ValueUtils.blueTootlBoxBeans.get(position).configProductInfoBean != null) {
                Glide.with(BlueToothDevListActivity.this).load(ValueUtils.blueTootlBoxBeans.get(position).configProductInfoBean.getIcon()).into(viewHold.type_img);
                viewHold.type_tv.setText(ValueUtils.blueTootlBoxBeans.get(position).configProductInfoBean.getName());
            } else {
                // Loading null clears any image a recycled row may still show.
                Glide.with(BlueToothDevListActivity.this).load((String) null).into(viewHold.type_img);
                viewHold.type_tv.setText("");
            }

            // Codes outside 0 to 3 leave the status text as it was, which on a recycled row is the
            // text of an earlier position.
            switch (BlueToothDevListActivity.this.indexStatus.get(position)) {
                case 0:
                    viewHold.dev_status.setText("");
                    break;
                case 1:
                    viewHold.dev_status.setText("连接中...");
                    break;
                case 2:
                    viewHold.dev_status.setText("连接成功");
                    break;
                case 3:
                    viewHold.dev_status.setText("连接失败");
                    break;
            }
            return convertView;
        }

        class ViewHold {
            ImageView type_img;
            TextView type_tv, dev_status;
        }
    }
}
