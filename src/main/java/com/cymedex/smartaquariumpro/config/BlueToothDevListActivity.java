/*
 * Lists the Bluetooth devices held in ValueUtils.blueTootlBoxBeans and puts them on the Wi-Fi
 * network. The start button passes two Utils permission gates and then asks for the Wi-Fi
 * password. It then activates the devices one at a time through the Tuya multi-mode activator: a
 * token is fetched for the current home and the device is activated with it. The end callback of
 * each device starts the next one. Each step writes a per-row status into indexStatus, and the
 * adapter turns that status into text in the list.
 */
package com.cymedex.smartaquariumpro.config;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cymedex.smartaquariumpro.BaseActivity;
import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.interfaces.BlueToothDevOnLineEnd;
import com.cymedex.smartaquariumpro.utils.ShareUtils;
import com.cymedex.smartaquariumpro.utils.Utils;
import com.cymedex.smartaquariumpro.utils.ValueUtils;
import com.cymedex.smartaquariumpro.wdight.InputPasswordView;
import com.cymedex.smartaquariumpro.wdight.TipsView;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.tuya.smart.android.ble.api.ScanDeviceBean;
import com.tuya.smart.android.device.utils.WiFiUtil;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.api.IMultiModeActivatorListener;
import com.tuya.smart.sdk.api.ITuyaActivatorGetToken;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.MultiModeActivatorBean;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.bluetooth_dev_list)
public class BlueToothDevListActivity extends BaseActivity {
    BlueToothDevListAdapter blueToothDevListAdapter;
    @ViewInject(R.id.list_view)
    ListView listView;
    InputPasswordView passwordView;
    TipsView tipsView;
    BlueToothDevOnLineEnd blueToothDevOnLineEnd;
    /**
     * Connection state per row, parallel to ValueUtils.blueTootlBoxBeans: 0 idle, 1 token obtained
     * and activating, 2 success, 3 activation failed. initData adds one 0 per device, so the
     * device list must not grow after that or getView would read past the end.
     */
    List<Integer> indexStatus = new ArrayList<>();
    /**
     * Position of the device being activated; showView resets it to 0 and the end callback
     * advances it.
     */
    int inedex = 0;
    private View start;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle("发现的蓝牙设备");
        leftVisible(R.drawable.back_black);
    }

    @Override
    protected void initData() {
        blueToothDevListAdapter = new BlueToothDevListAdapter();
        listView.setAdapter(blueToothDevListAdapter);
        start = findViewById(R.id.start);
        for (int i = 0; i < ValueUtils.blueTootlBoxBeans.size(); i++) {
            indexStatus.add(0);
        }
        // Two gates run in order: wifiToNoEnter, then blueTootlEnter. The password dialog opens
        // only if both report ok and at least one device was found. If the first gate fails, the
        // tips dialog is shown instead.
        start.setOnClickListener((v) -> {
            Utils.wifiToNoEnter(this, false, new Utils.EnterBean() {
                @Override
                public void retuns(boolean isok) {
                    if (isok) {
                        Utils.blueTootlEnter(BlueToothDevListActivity.this, true, new Utils.EnterBean() {
                            @Override
                            public void retuns(boolean isok) {
                                if (isok && ValueUtils.blueTootlBoxBeans.size() > 0) {
                                    showView();
                                }
                            }
                        });
                    } else {

                        // Built once and reused on later clicks; its ok button calls Utils.wifiTo.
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

    final void showView() {
        inedex = 0;
        if (Utils.wifiTo(this)) {
            if (passwordView == null) {
                passwordView = new InputPasswordView(this);
            }
            passwordView.showDialog();
            // The password dialog opens only when Utils.wifiTo returns true. The ok button checks
            // that again before starting.
            passwordView.setClickable(false);
            passwordView.okTv.setOnClickListener((v) -> {
                if (Utils.wifiTo(this)) {
                    String ssidd = WiFiUtil.getCurrentSSID(this);
                    // The password is stored with the SSID as its key, which is where
                    // CameraConfigActivity looks it up to prefill its field. The SSID itself goes
                    // under the fixed key "ssid".
                    ShareUtils.put(this, ssidd, passwordView.getPassword());
                    ShareUtils.put(this, "ssid", ssidd);
                    // Devices are activated strictly one after another, each end() starting the
                    // next. With three devices, the ends at 0 and 1 start 1 and 2, and the end at
                    // 2 stops because 2 is not below 3 - 1. ++inedex is the first argument, so
                    // get(inedex) in the fourth argument already sees the new index. end() runs on
                    // both success and failure, so one failed device does not stop the chain.
                    blueToothDevOnLineEnd = () -> {
                        if (inedex < ValueUtils.blueTootlBoxBeans.size() - 1)
                            onlineStart(++inedex, ssidd, passwordView.getPassword(), ValueUtils.blueTootlBoxBeans.get(inedex).scanDeviceBean, blueToothDevOnLineEnd);
                    };
                    // Index 0 exists because showView is reached only after the start button saw
                    // size > 0. Later devices read the password from the dialog again when they
                    // start.
                    onlineStart(inedex, ssidd, passwordView.getPassword(), ValueUtils.blueTootlBoxBeans.get(inedex).scanDeviceBean, blueToothDevOnLineEnd);
                    // Hiding the button stops a second click from starting a parallel chain.
                    start.setVisibility(View.GONE);
                    passwordView.dismissDialog();
                }
            });
        }
    }

    /**
     * Rows read indexStatus in getView, so every status change goes through here to trigger a
     * redraw.
     */
    private void setIndexStatus(int index, int status) {
        indexStatus.set(index, status);
        blueToothDevListAdapter.notifyDataSetChanged();
    }

    /**
     * Two asynchronous steps: fetch an activation token for ValueUtils.homeId, then run the
     * activator with it. Every outcome calls blueToothDevOnLineEnd.end, so the next device is
     * still tried.
     */
    private void onlineStart(int index, String ssidd, String password, ScanDeviceBean bean, BlueToothDevOnLineEnd blueToothDevOnLineEnd) {
        TuyaHomeSdk.getActivatorInstance().getActivatorToken(ValueUtils.homeId, new ITuyaActivatorGetToken() {
            @Override
            public void onSuccess(String token) {
                setIndexStatus(index, 1);
                MultiModeActivatorBean multiModeActivatorBean = new MultiModeActivatorBean();
                multiModeActivatorBean.deviceType = bean.getDeviceType();
                multiModeActivatorBean.uuid = bean.getUuid();
                multiModeActivatorBean.address = bean.getAddress();
                multiModeActivatorBean.mac = bean.getMac();
                multiModeActivatorBean.ssid = ssidd;
                multiModeActivatorBean.pwd = password;
                multiModeActivatorBean.token = token;
                multiModeActivatorBean.homeId = ValueUtils.homeId;
                // Milliseconds, so each device gets up to two minutes.
                multiModeActivatorBean.timeout = 120000;

                TuyaHomeSdk.getActivator().newMultiModeActivator().startActivator(multiModeActivatorBean, new IMultiModeActivatorListener() {
                    @Override
                    public void onSuccess(DeviceBean deviceBean) {
                        setIndexStatus(index, 2);
                        blueToothDevOnLineEnd.end();
                    }

                    @Override
                    public void onFailure(int i, String s, Object o) {
                        setIndexStatus(index, 3);
                        blueToothDevOnLineEnd.end();
                        Log.i("iuasdkjahdf", i + " " + s + " " + o.toString());
                    }
                });
            }

            @Override
            public void onFailure(String s, String s1) {
                // A token failure leaves the row at status 0, because it never reached the
                // connecting state.
                Log.i("oaisdlfaksd", s + " " + s1);
                blueToothDevOnLineEnd.end();
            }
        });
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void back() {
        finish();
    }

    class BlueToothDevListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A null list shows no rows.
            return ValueUtils.blueTootlBoxBeans == null ? 0 : ValueUtils.blueTootlBoxBeans.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            if (view == null) {
                ViewHold hold = new ViewHold();
                view = LayoutInflater.from(BlueToothDevListActivity.this).inflate(R.layout.blue_dev_item, null);
                hold.type_img = (ImageView) view.findViewById(R.id.type_img);
                hold.type_tv = (TextView) view.findViewById(R.id.type_tv);
                hold.dev_status = (TextView) view.findViewById(R.id.dev_status);
                view.setTag(hold);
            }
            // Recycled rows reuse the holder stored in the tag, so every field below must be set
            // on each call.
            ViewHold hold = (ViewHold) view.getTag();
            // Icon and name are filled from product info when present, and cleared otherwise.
            if (ValueUtils.blueTootlBoxBeans.get(i).configProductInfoBean != null) {
                Glide.with(BlueToothDevListActivity.this).load(ValueUtils.blueTootlBoxBeans.get(i).configProductInfoBean.getIcon()).into(hold.type_img);
                hold.type_tv.setText(ValueUtils.blueTootlBoxBeans.get(i).configProductInfoBean.getName());
            } else {
                Glide.with(BlueToothDevListActivity.this).load((String) null).into(hold.type_img);
                hold.type_tv.setText("");
            }
            // The cases cover every value setIndexStatus writes, and each one sets the text, so a
            // recycled row never keeps another row's status.
            switch (indexStatus.get(i)) {
                case 0:
                    hold.dev_status.setText("");
                    break;
                case 1:
                    hold.dev_status.setText("连接中...");
                    break;
                case 2:
                    hold.dev_status.setText("连接成功");
                    break;
                case 3:
                    hold.dev_status.setText("连接失败");
                    break;
            }
            return view;
        }

        class ViewHold {
            ImageView type_img;
            TextView type_tv, dev_status;
        }
    }

}
