/*
 * Settings screen for the device in ValueUtils.devId, with its name, ID, signal, time calibration,
 * reset, factory reset, sharing, firmware and removal. initView registers for EventBus and sends
 * datapoint "122" with "04". Incoming String events either refresh the title or are parsed as
 * JSON, and a "122" value updates the time row while time122 is true. initData builds the list
 * rows, adds them through createView (owned and shared devices get different rows), fills the
 * firmware version from Tuya OTA info and wires the remove button to a DeleteView dialog. Removal
 * results come back through handler as message 11 or 22. onDestroy unregisters EventBus and
 * releases the OTA instance.
 */
package com.cymedex.smartaquariumpro.user;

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
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;
import com.tuya.smart.android.device.bean.UpgradeInfoBean;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.api.IGetOtaInfoCallback;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.ITuyaDevice;
import com.tuya.smart.sdk.api.ITuyaOta;
import com.tuya.smart.utils.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

//设置
@ContentView(R.layout.activity_set)
public class SetActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Holds the single section built by createView.
     */
    @ViewInject(R.id.list_view)
    QMUIGroupListView qmuiGroupListView;
    QMUICommonListItemView item1;
    private QMUICommonListItemView item2;
    private QMUICommonListItemView item3;
    /**
     * Created on the first rename and reused for later ones.
     */
    private ITuyaDevice iTuyaDevice;
    private DeleteView deleteView;
    /**
     * Fetches OTA info in initData; destroyed and nulled in onDestroy.
     */
    private ITuyaOta iTuyaOta;
    /**
     * Created lazily in initData or shareDev; it reads signal strength into item4 and handles
     * sharing.
     */
    private SetDevP setDevP;
    private Gson gson;
    /**
     * Signal-strength row, filled by setDevP on load and on each tap.
     */
    private QMUICommonListItemView item4;
    /**
     * Share row, created only for devices the user owns, so it is non-null whenever createView
     * adds it.
     */
    private QMUICommonListItemView item5;
    @ViewInject(R.id.unbind_tv)
    TextView unBindTv;
    @ViewInject(R.id.set_bg)
    View set_bg;
    /**
     * Time row whose detail text shows the device time from "122" reports.
     */
    private QMUICommonListItemView item6;
    /**
     * Device-reset row, present for both owned and shared devices.
     */
    private QMUICommonListItemView item7;
    /**
     * Factory-reset row, added to the list only for owned devices.
     */
    private QMUICommonListItemView item8;
    /**
     * Created on first use and reused, so its OK listener is reassigned each time updateName runs.
     */
    RenameView renameView;

    @Override
    protected void initView(Bundle savedInstanceState) {
        leftVisible(R.drawable.back_black);
        setTitle(getString(R.string.activity_setting));
        // A shared device can only be removed from this account, so the button label changes.
        if (ValueUtils.isShare) {
            unBindTv.setText(R.string.removal_of_equipment);
        }
        // Must stay paired with the unregister in onDestroy, or events keep reaching a destroyed
        // activity.
        EventBus.getDefault().register(this);
        HashMap<String, Object> map = new HashMap<>();
        // Sends "04" on datapoint "122" and sets time122 so the device's "122" report is shown in
        // item6.
        map.put("122", "04");
        new CommandManager(ValueUtils.devId).sendCommand(map);
        time122 = true;
        unBindTv.setOnClickListener(this);
    }

    /**
     * Gate for item6 updates: true after initView and timeCalibration, false once a reset or
     * factory-reset dialog opens (even if it is cancelled), so later "122" reports are ignored.
     */
    private boolean time122 = false;

    /**
     * Removal callbacks post here: 11 means failure (toast and stay), 22 means success (open
     * MainActivity and call removeAllOutLogin).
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

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void helloEventBus(String blundle) {
        // An event equal to the localized device-name string only refreshes the title from Tuya's
        // cached device bean; any other string is treated as JSON datapoints.
        if (blundle != null && blundle.equals(getString(R.string.activity_device_name))) {
            setTitle(TuyaHomeSdk.getDataInstance().getDeviceBean(ValueUtils.devId).getName());
        } else {
            if (gson == null) {
                gson = new Gson();
            }
            Map<String, Object> map = new HashMap<>();
            // map.getClass() is HashMap, so Gson builds a HashMap with its default value types; a
            // JSON number therefore becomes a Double, and + "" turns 4 into "4.0".
            Map<String, Object> valueMap = gson.fromJson(blundle, map.getClass());
            if (valueMap == null) {
                return;
            } else if (valueMap.size() < 6) {
                for (int i = 0; i < valueMap.size(); i++) {
                    if (valueMap.get("122") != null) {
                        String value = valueMap.get("122") + "";
                        if (time122) {
                            // showNowDevTime turns the raw "122" value into the time text for the
                            // row.
                            item6.setDetailText(new CurrencyDpHandle(this).showNowDevTime(value));
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void initData() {
        item1 = qmuiGroupListView.createItemView(getString(R.string.activity_device_name));
        item2 = qmuiGroupListView.createItemView(getString(R.string.device_id));
        item1.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        item1.setDetailText(ValueUtils.devName);
        item3 = qmuiGroupListView.createItemView(getString(R.string.firmware_update));
        item3.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        item2.setDetailText(ValueUtils.devId);
        // A version cached under the device ID is shown first; the OTA callback below replaces it
        // with the live type 9 current version.
        String mcuVer = ShareUtils.getString(this, ValueUtils.devId);
        if (mcuVer != null) {
            item3.setDetailText(mcuVer);
        }
        // Sharing is offered only for devices the user owns; shared devices get no share row.
        if (!ValueUtils.isShare) {
            item5 = qmuiGroupListView.createItemView(getString(R.string.dev_share));
            item5.setDetailText(getString(R.string.check_share));
        }
        item4 = qmuiGroupListView.createItemView(getString(R.string.signal_intensity));

        // These three rows get fixed labels instead of string resources.
        item6 = qmuiGroupListView.createItemView("时间校准");
        item7 = qmuiGroupListView.createItemView("设备重置");
        item8 = qmuiGroupListView.createItemView("恢复出厂");
        item6.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        item7.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        item8.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        createView();
        // Returning true consumes every touch, so the click listener set in initView is never
        // triggered by touch. The DOWN event shows the pressed style, and UP restores it and opens
        // the removal dialog.
        unBindTv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        unBindTv.setBackgroundResource(R.drawable.unbind_press);
                        unBindTv.setTextColor(Color.WHITE);
                        break;
                    case MotionEvent.ACTION_UP:
                        unBindTv.setTextColor(0xffec3c62);
                        unBindTv.setBackgroundResource(R.drawable.unbind);
                        // The dialog is reused; its OK listener is set again on every open,
                        // replacing the previous one.
                        if (deleteView == null) {
                            deleteView = new DeleteView(SetActivity.this);
                        }
                        deleteView.showDialog();
                        deleteView.setContext(ValueUtils.devName);
                        deleteView.okTv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                removeDevice();
                            }
                        });

                        break;
                    default:
                        break;
                }
                return true;
            }
        });
        // The OTA list is read once at load; type 9 entries set mcuCurrentVersion, mcuVersion and
        // the firmware row, and type 0 entries are skipped.
        iTuyaOta = TuyaHomeSdk.newOTAInstance(ValueUtils.devId);
        iTuyaOta.getOtaInfo(new IGetOtaInfoCallback() {
            @Override
            public void onSuccess(List<UpgradeInfoBean> upgradeInfoBeans) {
                for (int i = 0; i < upgradeInfoBeans.size(); i++) {
                    int type = upgradeInfoBeans.get(i).getType();
                    int upgradeStatus = upgradeInfoBeans.get(i).getUpgradeStatus();
                    if (type == 0) {

                    } else if (type == 9) {
                        mcuCurrentVersion = upgradeInfoBeans.get(i).getCurrentVersion();
                        mcuVersion = upgradeInfoBeans.get(i).getVersion();
                        item3.setDetailText(mcuCurrentVersion);

                    }
                }
            }

            // On failure the firmware row keeps the cached version, or no detail text if none was
            // cached.
            @Override
            public void onFailure(String code, String error) {
            }
        });
        if (setDevP == null) {
            setDevP = new SetDevP(this);
        }
        setDevP.getDevWifiSignalIntensit(item4);
    }

    @Override
    protected void back() {
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

        }
    }

    /**
     * Shared devices are only removed from the share list, while owned devices are removed
     * outright. Both paths report through handler, which moves UI work back to the main looper.
     */
    private void removeDevice() {
        if (ValueUtils.isShare) {
            TuyaHomeSdk.getDeviceShareInstance().removeReceivedDevShare(ValueUtils.devId, new IResultCallback() {
                @Override
                public void onError(String code, String error) {
                    handler.obtainMessage(11).sendToTarget();
                }

                @Override
                public void onSuccess() {
                    handler.obtainMessage(22).sendToTarget();
                }
            });
        } else {
            // selfDelete is set before the request starts and stays set even if removal fails.
            ValueUtils.selfDelete = true;
            TuyaHomeSdk.newDeviceInstance(ValueUtils.devId).removeDevice(new IResultCallback() {
                @Override
                public void onError(String code, String error) {
                    handler.obtainMessage(11).sendToTarget();
                }

                @Override
                public void onSuccess() {
                    handler.obtainMessage(22).sendToTarget();
                }
            });
        }
    }

    /**
     * Copies the device ID to the clipboard when the ID row is tapped.
     */
    private void hello() {
        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        //将文本内容放到系统剪贴板里。
        cmb.setText(ValueUtils.devId);
        Toast.makeText(this, "复制成功", Toast.LENGTH_LONG).show();
    }

    /**
     * Owned devices get all eight rows, including factory reset and share. Shared devices get six,
     * without item8 and item5. Row order follows the addItemView chain.
     */
    private void createView() {

        if (!ValueUtils.isShare) {
            QMUIGroupListView.newSection(SetActivity.this).setTitle(getString(R.string.equipment_basic_Information))
                    .addItemView(item1, view -> updateName())
                    .addItemView(item2, view -> hello())
                    .addItemView(item4, view -> {
                        setDevP.getDevWifiSignalIntensit(item4);
                    }).addItemView(item6, view -> {
                        timeCalibration();
                    })
                    .addItemView(item7, view -> {
                        deviceReset();
                    })
                    .addItemView(item8, view -> {
                        returnToFactory();
                    })
                    .addItemView(item5, view -> shareDev())
                    .addItemView(item3, view -> update())
                    .addTo(qmuiGroupListView);
        } else {
            QMUIGroupListView.newSection(SetActivity.this).setTitle(getString(R.string.equipment_basic_Information))
                    .addItemView(item1, view -> updateName())
                    .addItemView(item2, view -> hello())
                    .addItemView(item4, view -> {
                        setDevP.getDevWifiSignalIntensit(item4);
                    }).addItemView(item6, view -> {
                        timeCalibration();
                    })
                    .addItemView(item7, view -> {
                        deviceReset();
                    }).addItemView(item3, view -> update())
                    .addTo(qmuiGroupListView);
        }

    }

    //时间校准
    private void timeCalibration() {
        // Turns the gate back on so the device's next "122" report updates item6. The toast
        // appears right after sending, without waiting for a reply.
        time122 = true;
        HashMap<String, Object> map = new HashMap<>();
        map.put("122", "03");
        new CommandManager(ValueUtils.devId).sendCommand(map);
        ToastUtil.showToast(this, "时间已校准");
    }

    //设备重置
    private void deviceReset() {
        // The gate is cleared as soon as the dialog opens, not only when OK is pressed.
        time122 = false;
        TipsView tipsView = new TipsView(this, "设备重置", "设备重置会将设备的设置清空！");
        tipsView.okTv.setOnClickListener(view -> {
            HashMap<String, Object> map = new HashMap<>();
            // Reset sends "01" on "122"; the toast appears at once, with no confirmation from the
            // device.
            map.put("122", "01");
            new CommandManager(ValueUtils.devId).sendCommand(map);
            ToastUtil.showToast(this, "设备已重置");
            tipsView.dismissDialog();
        });
        tipsView.showDialog();
    }

    private void shareDev() {
        if (setDevP == null) {
            setDevP = new SetDevP(this);
        }
        setDevP.shareDev();
    }

    //恢复出厂
    private void returnToFactory() {
        // The gate is cleared on opening, as in deviceReset.
        time122 = false;
        TipsView tipsView = new TipsView(this, "恢复出厂", "确定要将设备恢复出厂吗！");
        tipsView.okTv.setOnClickListener(view -> {
            HashMap<String, Object> map = new HashMap<>();
            // Sends the same "01" datapoint as deviceReset before calling Tuya's resetFactory.
            map.put("122", "01");
            new CommandManager(ValueUtils.devId).sendCommand(map);
            TuyaHomeSdk.newDeviceInstance(ValueUtils.devId).resetFactory(new IResultCallback() {
                @Override
                public void onError(String code, String error) {
                    ToastUtil.showToast(SetActivity.this, "设备恢复出厂失败");
                }

                @Override
                public void onSuccess() {
                    ToastUtil.showToast(SetActivity.this, "设备已恢复出厂");
                    // On success the screen is replaced by MainActivity, since the device no
                    // longer holds its settings.
                    readyGoThenKill(MainActivity.class);
                }
            });
            // The dialog closes right after the request starts; the outcome is shown only as a
            // toast.
            tipsView.dismissDialog();
        });
        tipsView.showDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (iTuyaOta != null) {
            // Releases the OTA instance from initData and nulls it so it is not reused.
            iTuyaOta.onDestroy();
            iTuyaOta = null;
        }
    }


    /**
     * Created when the activity object is constructed, so it holds this activity for its whole
     * life.
     */
    CheckFirmwareUpdate checkFirmwareUpdate = new CheckFirmwareUpdate(this);

    String wifiCurrentVersion = "";
    String wifiVersion = "";
    String mcuCurrentVersion = "";
    String mcuVersion = "";

    /**
     * Both check results show the checker's dialog and then destroy and null its own OTA instance,
     * so a later tap starts a fresh check.
     */
    private void update() {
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
            renameView = new RenameView(this);
        }
        renameView.showDialog();
        renameView.okTv.setOnClickListener(view -> {
            // Input is trimmed first, so a name of only spaces counts as empty and is rejected.
            String editString = renameView.et.getText().toString().trim();
            if (TextUtils.isEmpty(editString)) {
                showToast(getString(R.string.dev_name_no_null));
            } else {
                if (iTuyaDevice == null) {
                    iTuyaDevice = TuyaHomeSdk.newDeviceInstance(ValueUtils.devId);
                }
                iTuyaDevice.renameDevice(editString, new IResultCallback() {
                    @Override
                    public void onError(String code, String error) {
                        renameView.dismissDialog();
                        showToast(getString(R.string.network_anomaly));
                    }

                    @Override
                    public void onSuccess() {
                        renameView.dismissDialog();
                        // The shared ValueUtils.devName and the name row are updated only after
                        // Tuya confirms the rename.
                        ValueUtils.devName = editString;
                        item1.setDetailText(ValueUtils.devName);
                    }
                });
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


}
