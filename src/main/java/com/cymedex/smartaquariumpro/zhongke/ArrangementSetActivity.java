/*
 * Settings screen for the device whose id is held in the static ValueUtils.devId. It shows the
 * device's name, id, MCU version and Wi-Fi signal, and lets the user rename, copy the id, share,
 * calibrate time, reset, restore factory settings, check firmware and remove the device. Device
 * commands go through CommandManager as data point "122" with string values: "04" on open, "03"
 * for calibration and "01" for reset and factory restore. String events posted on EventBus reach
 * helloEventBus on the main thread, and the time122 flag decides whether a "122" value is shown as
 * device time. Removal results are posted to the handler as codes 11 or 22.
 */
package com.cymedex.smartaquariumpro.zhongke;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.cymedex.smartaquariumpro.BaseActivity;
import com.cymedex.smartaquariumpro.MainActivity;
import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.currency.CurrencyDpHandle;
import com.cymedex.smartaquariumpro.currency.SetDevP;
import com.cymedex.smartaquariumpro.manager.CommandManager;
import com.cymedex.smartaquariumpro.update.CheckFirmwareUpdate;
import com.cymedex.smartaquariumpro.utils.ActivityManagerUtils;
import com.cymedex.smartaquariumpro.utils.ShareUtils;
import com.cymedex.smartaquariumpro.utils.ValueUtils;
import com.cymedex.smartaquariumpro.wdight.DeleteView;
import com.cymedex.smartaquariumpro.wdight.RenameView;
import com.cymedex.smartaquariumpro.wdight.TipsView;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.tuya.smart.android.device.bean.UpgradeInfoBean;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.api.IGetOtaInfoCallback;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.ITuyaDevice;
import com.tuya.smart.sdk.api.ITuyaOta;
import com.tuya.smart.utils.ToastUtil;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 中科智能鱼缸配置
 **/
@ContentView(R.layout.activity_zhongke_set)
public class ArrangementSetActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.dev_xh)
    TextView dev_xh;
    private Gson gson;
    /**
     * Decides whether incoming "122" values are shown as device time. Opening the screen and time
     * calibration set it true; starting a reset or factory restore sets it false.
     */
    private boolean time122 = false;
    @ViewInject(R.id.dev_time)
    TextView dev_time;
    @ViewInject(R.id.dev_id)
    TextView dev_id;
    @ViewInject(R.id.dev_name)
    TextView dev_name;
    @ViewInject(R.id.unbind_tv)
    TextView unBindTv;
    RenameView renameView;
    @ViewInject(R.id.mcu_text)
    TextView mcu_text;
    private SetDevP setDevP;
    private ITuyaDevice iTuyaDevice;
    private DeleteView deleteView;
    @ViewInject(R.id.share_dev_rl)
    View share_dev_rl;
    @ViewInject(R.id.set_bg)
    View set_bg;
    private ITuyaOta iTuyaOta;

    @Override
    protected void initView(Bundle savedInstanceState) {
        leftVisible(R.drawable.back_white);
        setTitle(getString(R.string.activity_setting), Color.WHITE);
        setRlColor(R.color.c_00000);
        set_bg.setBackgroundColor(Color.parseColor("#222127"));
        // For a shared device the unbind label changes, and removeDevice drops only the received
        // share instead of deleting the device.
        if (ValueUtils.isShare)
            unBindTv.setText(R.string.removal_of_equipment);

        // Registered before the "122" query below is sent. It is unregistered in onDestroy, and
        // the two calls must stay paired.
        EventBus.getDefault().register(this);
        HashMap<String, Object> data = new HashMap<>();
        data.put("122", "04");
        // Sends "04" on point 122. The flag set next lets helloEventBus display any "122" value
        // that arrives afterwards.
        new CommandManager(ValueUtils.devId).sendCommand(data);
        time122 = true;
        unBindTv.setOnClickListener(this);
        findViewById(R.id.setDevName).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateName();
            }
        });
        findViewById(R.id.getDevId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hello();
            }
        });
        findViewById(R.id.upDev).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                update();
            }
        });
        findViewById(R.id.get_dev_xh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeats the signal read that initData performs, writing the result into dev_xh
                // again.
                setDevP.getDevWifiSignalIntensit(dev_xh);
            }
        });

        share_dev_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareDev();
            }
        });
        findViewById(R.id.up_dev_time).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timeCalibration();
            }
        });
        findViewById(R.id.react_dev).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deviceReset();
            }
        });
        findViewById(R.id.clean_dev).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnToFactory();
            }
        });
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void helloEventBus(String dp) {
        // An event equal to the localized device-name string marks a rename, and the title is
        // refreshed from the SDK's cached device bean. Every other event is treated as JSON.
        if (dp != null && dp.equals(getString(R.string.activity_device_name))) {//设备名称被修改
            setTitle(TuyaHomeSdk.getDataInstance().getDeviceBean(ValueUtils.devId).getName());
        } else {
            if (gson == null)
                gson = new Gson();
            HashMap dps = new HashMap();
            // Gson fills a raw HashMap. Maps with six or more entries are skipped, so only small
            // reports can update the time.
            dps = gson.fromJson(dp, dps.getClass());
            if (dps != null && dps.size() < 6) {
                for (int i = 0; i < dps.size(); i++) {
                    if (dps.get("122") != null) {
                        // String concatenation turns any JSON value into text. Gson reads bare
                        // JSON numbers as Double, so a number still reaches showNowDevTime as a
                        // string. The text is shown only while time122 is true.
                        String value122 = dps.get("122") + "";
                        if (time122)
                            dev_time.setText(new CurrencyDpHandle(this).showNowDevTime(value122));
                    }
                }
            }
        }
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected int getLayoutId() {
        // Returns 0 because the layout is declared through the @ContentView annotation on the
        // class.
        return 0;
    }

    @Override
    protected void initData() {
        dev_name.setText(ValueUtils.devName);
        dev_id.setText(ValueUtils.devId);
        //获取缓存版本
        String mac = ShareUtils.getString(this, ValueUtils.devId);
        mcu_text.setText(mac);
        // The share row is visible only for devices the user owns, not for devices shared to them.
        if (!ValueUtils.isShare)
            share_dev_rl.setVisibility(View.VISIBLE);
        else
            share_dev_rl.setVisibility(View.GONE);
        // This listener returns true for every event, so the click listener set on unBindTv in
        // initView never fires. On ACTION_UP it shows a reused DeleteView and sets its ok listener
        // again, replacing the earlier one.
        unBindTv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                if (action == MotionEvent.ACTION_UP) {
                    if (deleteView == null) {
                        deleteView = new DeleteView(ArrangementSetActivity.this, R.drawable.blue_bg3);
                    }
                    deleteView.showDialog();
                    deleteView.setContext(ValueUtils.devName);
                    deleteView.okTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            removeDevice();
                        }
                    });
                }
                return true;
            }
        });
        // Kept in a field so onDestroy can release it.
        iTuyaOta = TuyaHomeSdk.newOTAInstance(ValueUtils.devId);
        iTuyaOta.getOtaInfo(new IGetOtaInfoCallback() {
            @Override
            public void onSuccess(List<UpgradeInfoBean> upgradeInfoBeans) {
                for (int i = 0; i < upgradeInfoBeans.size(); i++) {
                    //是否是模组固件（MCU：9  ，WIFI：0）
                    int type = upgradeInfoBeans.get(i).getType();
                    //升级中的模组状态
                    int state = upgradeInfoBeans.get(i).getUpgradeStatus();
                    // Only entries of type 9 (MCU) are used. Their current version overwrites the
                    // cached text, and their available version is kept in mcuVersion.
                    if (type != 0) {
                        if (type == 9) {
                            mcuCurrentVersion = upgradeInfoBeans.get(i).getCurrentVersion();
                            mcuVersion = upgradeInfoBeans.get(i).getVersion();
                            mcu_text.setText(mcuCurrentVersion);
                        }
                    }
                }
            }

            // On failure the cached version stays shown.
            @Override
            public void onFailure(String s, String s1) {

            }
        });
        //检测wifi信号强度
        if (setDevP == null) {
            setDevP = new SetDevP(this, true);
        }
        setDevP.getDevWifiSignalIntensit(dev_xh);
    }

    /**
     * The Handler is built as a field while the activity is constructed, so SDK callbacks reach
     * the UI through it. Code 11 shows a network error, and code 22 opens MainActivity and clears
     * other activities through removeAllOutLogin. Both codes dismiss deleteView, which exists
     * because removal starts only from its ok button.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 11:
                    deleteView.dismissDialog();
                    showToast(getString(R.string.network_anomaly));
                    break;
                case 22:
                    deleteView.dismissDialog();
                    readyGo(MainActivity.class);
                    ActivityManagerUtils.getInstance().removeAllOutLogin(MainActivity.class);
                    break;
            }
        }
    };

    @Override
    protected void back() {
        finish();
    }

    /**
     * Nothing is handled here; the removal flow runs from the touch listener set in initData.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();

    }

    /**
     * Both branches report to the handler with 11 on error and 22 on success.
     */
    private void removeDevice() {
        if (ValueUtils.isShare) {
            TuyaHomeSdk.getDeviceShareInstance().removeReceivedDevShare(ValueUtils.devId, new IResultCallback() {
                @Override
                public void onError(String errorCode, String errorMsg) {
                    handler.obtainMessage(11).sendToTarget();
                }

                @Override
                public void onSuccess() {
                    handler.obtainMessage(22).sendToTarget();
                }
            });
        } else {
            // The selfDelete flag is set before the SDK call, so it is already true when any
            // removal notification arrives.
            ValueUtils.selfDelete = true;//标记为自己删除的设备
            TuyaHomeSdk.newDeviceInstance(ValueUtils.devId).removeDevice(new IResultCallback() {
                @Override
                public void onError(String errorCode, String errorMsg) {
                    handler.obtainMessage(11).sendToTarget();
                }

                @Override
                public void onSuccess() {
                    handler.obtainMessage(22).sendToTarget();
                }
            });
        }
    }

    private void hello() {
        // Uses the text-based ClipboardManager.setText to copy the device id, then shows a
        // confirmation toast.
        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // 将文本内容放到系统剪贴板里。
        cm.setText(ValueUtils.devId);
        Toast.makeText(this, "复制成功", Toast.LENGTH_LONG).show();
    }

    /*
     * 时间校准
     *
     * */
    private void timeCalibration() {
        // Sets time122 to true so the reply to "03" shows the new time. The toast appears right
        // away without waiting for the device.
        time122 = true;
        HashMap<String, Object> data = new HashMap<>();
        data.put("122", "03");
        new CommandManager(ValueUtils.devId).sendCommand(data);
        ToastUtil.showToast(this, "时间已校准");
    }

    /*
     * 设备重置
     *
     * */
    private void deviceReset() {
        // The flag is cleared as soon as the dialog opens, so time updates stop even if the user
        // cancels.
        time122 = false;
        TipsView tipsView = new TipsView(this, "设备重置", "设备重置会将设备的设置清空！", true);
        // On confirm this sends "01" on point 122 and closes the dialog. The toast does not wait
        // for a device reply.
        tipsView.okTv.setOnClickListener(v -> {
            HashMap<String, Object> data = new HashMap<>();
            data.put("122", "01");
            new CommandManager(ValueUtils.devId).sendCommand(data);
            ToastUtil.showToast(this, "设备已重置");
            tipsView.dismissDialog();
        });
        tipsView.showDialog();
    }

    private void shareDev() {
        if (setDevP == null)
            setDevP = new SetDevP(this, true);
        setDevP.shareDev();
    }

    /*
     * 恢复出厂
     *
     * */
    private void returnToFactory() {
        // Clears time122 as reset does. On confirm it sends "01" and then calls the SDK
        // resetFactory. The dialog closes at once, and navigation to MainActivity happens only in
        // the success callback.
        time122 = false;
        TipsView tipsView = new TipsView(this, "恢复出厂", "确定要将设备恢复出厂吗！", true);
        tipsView.okTv.setOnClickListener(v -> {
            HashMap<String, Object> data = new HashMap<>();
            data.put("122", "01");
            new CommandManager(ValueUtils.devId).sendCommand(data);
            TuyaHomeSdk.newDeviceInstance(ValueUtils.devId).resetFactory(new IResultCallback() {
                @Override
                public void onError(String code, String error) {
                    ToastUtil.showToast(ArrangementSetActivity.this, "设备恢复出厂失败");
                }

                @Override
                public void onSuccess() {
                    ToastUtil.showToast(ArrangementSetActivity.this, "设备已恢复出厂");
                    readyGoThenKill(MainActivity.class);
                }
            });
            tipsView.dismissDialog();
        });
        tipsView.showDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (iTuyaOta != null) {
            iTuyaOta.onDestroy();
            iTuyaOta = null;
        }
    }

    /**
     * Constructed together with the activity. The mcu fields are filled from OTA info in initData.
     */
    CheckFirmwareUpdate checkFirmwareUpdate = new CheckFirmwareUpdate(this, true);
    String wifiCurrentVersion = "";
    String wifiVersion = "";
    String mcuCurrentVersion = "";
    String mcuVersion = "";

    //固件更新
    private void update() {

        // Both outcomes show the helper's dialog and then release its OTA instance, so each check
        // starts without a leftover instance.
        checkFirmwareUpdate.check(new CheckFirmwareUpdate.Updata() {
            @Override
            public void ok() {
                checkFirmwareUpdate.show();
                if (checkFirmwareUpdate.iTuyaOta != null) {
                    checkFirmwareUpdate.iTuyaOta.onDestroy();
                    checkFirmwareUpdate.iTuyaOta = null;
                }
            }

            @Override
            public void no() {
                checkFirmwareUpdate.show();
                if (checkFirmwareUpdate.iTuyaOta != null) {
                    checkFirmwareUpdate.iTuyaOta.onDestroy();
                    checkFirmwareUpdate.iTuyaOta = null;
                }
            }
        });

    }

    private void updateName() {
        if (renameView == null) {
            renameView = new RenameView(this, R.drawable.blue_bg3);
        }
        renameView.showDialog();
        // The ok listener is set again each time the dialog opens. Trimmed empty names are
        // rejected before any SDK call, and iTuyaDevice is created on first use and reused.
        renameView.okTv.setOnClickListener(v -> {
            String name = renameView.et.getText().toString().trim();
            if (TextUtils.isEmpty(name)) {
                showToast(getString(R.string.dev_name_no_null));
                return;
            }
            if (iTuyaDevice == null) {
                iTuyaDevice = TuyaHomeSdk.newDeviceInstance(ValueUtils.devId);
            }
            iTuyaDevice.renameDevice(name, new IResultCallback() {
                @Override
                public void onError(String code, String error) {
                    renameView.dismissDialog();
                    showToast(getString(R.string.network_anomaly));
                }

                @Override
                public void onSuccess() {
                    renameView.dismissDialog();
                    // The static name and the label change only after the SDK confirms the rename.
                    ValueUtils.devName = name;
                    dev_name.setText(ValueUtils.devName);
                }
            });
        });
    }
}
