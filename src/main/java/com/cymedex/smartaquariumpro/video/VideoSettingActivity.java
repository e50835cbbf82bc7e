/*
 * Builds the settings screen for one camera device, picked by the shared ValueUtils.devId, as four
 * grouped lists: device information, basic switches, motion alarm, and memory card storage.
 * initView builds the lookup tables and rows and starts a firmware version query, and initData
 * then fills the rows from the cached data points of the device bean. Switch changes are sent
 * straight back as one-entry data-point maps through CommandManager, while picker rows open
 * ModeActivity and relabel themselves in onActivityResult. EventBus strings refresh capacity and
 * card status, and SDK callbacks for rename, removal and firmware queries update dialogs, with
 * removal results going through MyHandler.
 */
package com.cymedex.smartaquariumpro.video;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.cymedex.smartaquariumpro.BaseActivity;
import com.cymedex.smartaquariumpro.MainActivity;
import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.currency.SetDevP;
import com.cymedex.smartaquariumpro.manager.CommandManager;
import com.cymedex.smartaquariumpro.update.FirmwareUpdate;
import com.cymedex.smartaquariumpro.update.FirmwareUpdateFir;
import com.cymedex.smartaquariumpro.utils.ActivityManagerUtils;
import com.cymedex.smartaquariumpro.utils.QMUIDialogUtils;
import com.cymedex.smartaquariumpro.utils.ShareUtils;
import com.cymedex.smartaquariumpro.utils.ValueUtils;
import com.cymedex.smartaquariumpro.wdight.DeleteView;
import com.cymedex.smartaquariumpro.wdight.EditPhoneNumberView;
import com.cymedex.smartaquariumpro.wdight.GuJianUpdateView;
import com.cymedex.smartaquariumpro.wdight.RenameView;
import com.cymedex.smartaquariumpro.wdight.SDCardFormatView;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;
import com.tuya.smart.android.device.bean.UpgradeInfoBean;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.ITuyaDevice;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 摄像头配置类
 */

@ContentView(R.layout.activity_video_setting)
public class VideoSettingActivity extends BaseActivity implements FirmwareUpdate.FirmwareUpdateCallback {

    /**
     * The four section containers from the layout: device information, basic settings, detection
     * alarm and memory card. Only listView4 is ever hidden, when the card status data point reads
     * 5.
     */
    @ViewInject(R.id.list_view1)
    QMUIGroupListView listView1;
    @ViewInject(R.id.list_view2)
    QMUIGroupListView listView2;
    @ViewInject(R.id.list_view3)
    QMUIGroupListView listView3;
    @ViewInject(R.id.list_view4)
    QMUIGroupListView listView4;
    //变量=========================================================
    private DeviceBean deviceBean;          //设备数据
    //界面2控件====================================================
    /**
     * 状态灯
     */
    private QMUICommonListItemView statusLight;
    /**
     * 翻转
     */
    private QMUICommonListItemView reversalItem;
    /**
     * 时间水印
     */
    private QMUICommonListItemView waterMarkItem;


    //界面3控件======================================================
    /**
     * 活动侦测
     */
    private QMUICommonListItemView vmdItem;
    /**
     * 检测灵敏度
     */
    private QMUICommonListItemView rateItem;
    //界面4控件=======================================================
    /**
     * 存储卡状态
     */
    private QMUICommonListItemView sdCardStatusItem;
    /**
     * 存储开关
     */
    private QMUICommonListItemView sdCardSwitchItem;
    /**
     * 存储模式
     */
    private QMUICommonListItemView recordModeItem;
    /**
     * 总容量
     */
    private QMUICommonListItemView totalItem;
    /**
     * 已用
     */
    private QMUICommonListItemView useItem;
    /**
     * 剩余容量
     */
    private QMUICommonListItemView surplusItem;
    /**
     * 格式化
     */
    private QMUICommonListItemView formatItem;
    /**
     * 夜视功能
     */
    private QMUICommonListItemView nightVisionItem;


    /**
     * 固件升级
     */
    private QMUICommonListItemView firmwareItem;
    /**
     * 设备名称
     */
    private QMUICommonListItemView deviceNameItem;
    /**
     * 设备id
     */
    private QMUICommonListItemView deviceIdItem;
    /**
     * wifi
     */
    private QMUICommonListItemView wifisignalItem;
    /**
     * 分享设备
     */
    private QMUICommonListItemView shareDev;
    /**
     * Unbind or remove button; its label switches to the removal text for shared devices, and it
     * is driven by a touch listener, not a click listener.
     */
    @ViewInject(R.id.unbind_tv)
    TextView unBindTv;

    /**
     * Created on the first successful-name rename attempt and then reused for later renames.
     */
    private ITuyaDevice iTuyaDevice;
    /**
     * Sends data-point maps to the device whose id was in ValueUtils.devId when initView ran.
     */
    private CommandManager commandManager;
    /**
     * Created on the first unbind tap; MyHandler dismisses it, so removal results rely on it being
     * set by then.
     */
    private DeleteView deleteView;
    private EditPhoneNumberView editPhoneNumberView;
    private GuJianUpdateView guJianUpdateView;
    /**
     * Card status labels indexed directly by the integer in data point "110"; slot 0 is empty, and
     * 5 is the no-card case that also hides the storage section.
     */
    private String[] sds;
    /**
     * Recording mode labels indexed by the numeric string in data point "151", which counts from
     * 1, so slot 0 is an empty placeholder.
     */
    private String[] modes;
    /**
     * Sensitivity labels indexed from 0 by data point "106" and by the picker row returned for it.
     */
    private String[] rates;
    /**
     * Night-vision labels indexed from 0 by data point "108" and by its picker row.
     */
    private String[] nights;
    /**
     * Created on the first event-bus message and reused to parse later ones.
     */
    private Gson gson;
    /**
     * Progress dialog shown while formatting; helloEventBus dismisses it when a capacity update
     * arrives.
     */
    private QMUIDialogUtils qmuiDialogUtils;
    private SDCardFormatView sdCardFormatView;
    private RenameView renameView;
    /**
     * Reports version lists back through onSuccess, with a control value telling a silent refresh
     * (0) from a user request (1).
     */
    private FirmwareUpdate firmwareUpdate;
    /**
     * Built during field setup on the thread that creates the activity, so SDK callbacks posting
     * to it run their UI work there.
     */
    private MyHandler handler = new MyHandler(this);

    /**
     * Builds the label tables first, because initData and onActivityResult index into them, then
     * the rows and listeners, and finally requests firmware versions.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        // Six entries so that card status values 0 to 5 index directly; for example a status of 4
        // shows the formatting label.
        sds = new String[]{
                "",
                getString(R.string.normal),
                getString(R.string.abnormal2),
                getString(R.string.insufficient_space),
                getString(R.string.formatting),
                getString(R.string.no_sd_cord),
        };
        // Three entries for mode values 1 and 2; index 0 is never a valid mode.
        modes = new String[]{
                "",
                getString(R.string.event_video),
                getString(R.string.continuous_video_recording)
        };
        rates = new String[]{
                getString(R.string.low),
                getString(R.string.in),
                getString(R.string.label_height),
        };
        nights = new String[]{
                getString(R.string.label_auto),
                getString(R.string.close),
                getString(R.string.open2)
        };
        // Registers with the shared activity list so that removeAllOutLogin can close this screen
        // after a device removal.
        ActivityManagerUtils.getInstance().addActivity(VideoSettingActivity.this);
        leftVisible(R.drawable.back_black);
        setStatusBar(Color.WHITE, true);
        setTitle(getString(R.string.activity_setting));

        // Subscribes helloEventBus; onDestroy unregisters it.
        EventBus.getDefault().register(this);

        // Must exist before any switch listener can fire, since every listener calls sendCommand
        // on it.
        commandManager = new CommandManager(ValueUtils.devId);

        // Rows are created inside these four calls, so the detail texts set just below depend on
        // initListView1 having run first.
        initListView1();
        initListView2();
        initListView3();
        initListView4();

        deviceIdItem.setDetailText(ValueUtils.devId);
        deviceNameItem.setDetailText(ValueUtils.devName);
        // Shows a version stored under the device id straight away, until the firmware query's
        // onSuccess replaces it with the MCU current version.
        String version = ShareUtils.getString(this, ValueUtils.devId);
        if (version != null)
            firmwareItem.setDetailText(version);
        firmwareUpdate = new FirmwareUpdate();
        firmwareUpdate.setFirmwareUpdateCallback(this);
        // Control 0 makes onSuccess only refresh the firmware row text, not open a dialog.
        firmwareUpdate.getFirewareVersion(0);
    }


    /**
     * Creates the device information rows, attaches them through createView, wires the unbind
     * button and starts a Wi-Fi signal lookup that fills wifisignalItem.
     */
    private void initListView1() {
        deviceNameItem = listView1.createItemView(getString(R.string.equipment_name));
        deviceIdItem = listView1.createItemView(getString(R.string.device_id));
        wifisignalItem = listView1.createItemView(getString(R.string.signal_intensity));
        firmwareItem = listView1.createItemView(getString(R.string.firmware_update));
        shareDev = listView1.createItemView(getString(R.string.dev_share));
        shareDev.setDetailText(getString(R.string.check_share));
        deviceNameItem.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        firmwareItem.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        // Both createView branches register a Wi-Fi row click that uses setDevP; that field is
        // assigned further down in this method, before any click can arrive.
        createView();

        if (ValueUtils.isShare) {
            unBindTv.setText(R.string.removal_of_equipment);
        }
        // Fakes a pressed state by hand: pressed colours on down, normal colours and the delete
        // dialog on up.
        unBindTv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only down and up are handled; other actions such as moves leave the current
                // colours as they are.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        unBindTv.setBackgroundResource(R.drawable.unbind_press);
                        unBindTv.setTextColor(Color.WHITE);
                        break;
                    // 0xffec3c62 is the opaque ARGB text colour restored after release, paired
                    // with the normal unbind background.
                    case MotionEvent.ACTION_UP:
                        unBindTv.setTextColor(0xffec3c62);
                        unBindTv.setBackgroundResource(R.drawable.unbind);
                        if (deleteView == null) {
                            deleteView = new DeleteView(VideoSettingActivity.this);
                        }
                        deleteView.showDialog();
                        deleteView.setContext(ValueUtils.devName);
                        deleteView.okTv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                removeDevice();
                            }
                        });
                        break;
                }
                // Consuming every event keeps the touch stream coming to this listener, which is
                // needed to see ACTION_UP.
                return true;
            }
        });
        // Created lazily here and in shareDev, whichever runs first; both reuse the same instance
        // afterwards.
        if (setDevP == null) {
            setDevP = new SetDevP(this);
        }
        setDevP.getDevWifiSignalIntensit(wifisignalItem);
    }

    /**
     * Shared helper for the signal strength lookup and device sharing, built with this activity.
     */
    private SetDevP setDevP;

    /**
     * Used only by the share row, which createView adds for devices the user owns.
     */
    private void shareDev() {
        if (setDevP == null) {
            setDevP = new SetDevP(this);
        }
        setDevP.shareDev();
    }

    /**
     * Removes the device from this account in one of two ways and reports both outcomes as handler
     * messages, so the dialog and navigation work runs in MyHandler.
     */
    private void removeDevice() {
        // A device shared with this user is removed by dropping the received share; an owned
        // device is deleted through its device instance.
        if (ValueUtils.isShare) {
            //解除分享
            TuyaHomeSdk.getDeviceShareInstance().removeReceivedDevShare(ValueUtils.devId, new IResultCallback() {
                @Override
                public void onError(String s, String s1) {
                    // Code 11 means failure and 22 means success. Results go through the handler.
                    handler.obtainMessage(11).sendToTarget();
                }

                @Override
                public void onSuccess() {
                    handler.obtainMessage(22).sendToTarget();
                }
            });

        } else {
            //删除主账号设备
            ValueUtils.selfDelete = true;
            // selfDelete is set to true before the request goes out, and MyHandler sets it back to
            // false on failure, so it stays true only after a successful deletion.
            TuyaHomeSdk.newDeviceInstance(ValueUtils.devId).removeDevice(new IResultCallback() {
                @Override
                public void onError(String errorCode, String errorMessage) {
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
     * Copies the device id to the clipboard and confirms with a long toast; the device id row
     * calls it on tap.
     */
    private void hello() {
        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setText(ValueUtils.devId);
        Toast.makeText(this, "复制成功", Toast.LENGTH_LONG).show();
    }

    /**
     * Builds the information section for listView1 and adds the share row only when the device is
     * owned; shared devices get the same rows without sharing.
     */
    private void createView() {
        if (!ValueUtils.isShare) {
            QMUIGroupListView.newSection(this)
                    .setTitle(getString(R.string.equipment_basic_Information))
                    .addItemView(deviceNameItem, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            updateName();
                        }
                    })
                    .addItemView(deviceIdItem, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            hello();
                        }
                    })
                    .addItemView(wifisignalItem, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setDevP.getDevWifiSignalIntensit(wifisignalItem);
                        }
                    }).addItemView(shareDev, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareDev();
                }
            }).addItemView(firmwareItem, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Control 1 makes onSuccess pass the version list to firmwareUpdate, which
                    // opens the firmware dialog.
                    firmwareUpdate.getFirewareVersion(1);
                }
            }).addTo(listView1);
        } else {
            QMUIGroupListView.newSection(this)
                    .setTitle(getString(R.string.equipment_basic_Information))
                    .addItemView(deviceNameItem, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            updateName();
                        }
                    })
                    .addItemView(deviceIdItem, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            hello();
                        }
                    })
                    .addItemView(wifisignalItem, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setDevP.getDevWifiSignalIntensit(wifisignalItem);
                        }
                    }).addItemView(firmwareItem, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    firmwareUpdate.getFirewareVersion(1);
                }
            }).addTo(listView1);
        }

    }

    /**
     * Relabels the row matching the title returned by ModeActivity, using the row position it
     * picked; only result code 99 is acted on.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Titles are compared with the same string resources the rows put into the request bundle,
        // which is how one request code serves three pickers.
        if (resultCode == 99) {
            String title = data.getStringExtra("title");
            int pos = data.getIntExtra("pos", -1);
            if (title.equals(getString(R.string.video_mode))) {
                // Mode rows are sent as the data point minus 1, so 1 is added back here: with data
                // point "151" at "2", the picker gets 1, and returning 1 shows modes[2].
                recordModeItem.setDetailText(modes[pos + 1]);
            } else if (title.equals(getString(R.string.detection_sensitivity))) {
                rateItem.setDetailText(rates[pos]);
            } else {
                // Any other title is taken to be night vision, the third picker that opens
                // ModeActivity.
                nightVisionItem.setDetailText(nights[pos]);
            }
        }
    }

    /**
     * 基础设置
     */
    private void initListView2() {
        // Builds the basic settings section: three on/off switches and the night-vision picker
        // row.
        statusLight = listView2.createItemView(getString(R.string.status_indicator));
        reversalItem = listView2.createItemView(getString(R.string.screen_flip));
        waterMarkItem = listView2.createItemView(getString(R.string.time_watermarking));
        nightVisionItem = listView2.createItemView(getString(R.string.infrared_night_vision_function));
        nightVisionItem.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        statusLight.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_SWITCH);
        // All switch rows in this screen use the same checkbox drawable for the switch button.
        statusLight.getSwitch().setButtonDrawable(R.drawable.checkbox);
        reversalItem.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_SWITCH);
        reversalItem.getSwitch().setButtonDrawable(R.drawable.checkbox);
        waterMarkItem.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_SWITCH);
        waterMarkItem.getSwitch().setButtonDrawable(R.drawable.checkbox);

        // The status light row has no click handler, so only its switch itself reacts; the other
        // two switch rows also toggle when the row is tapped.
        QMUIGroupListView.newSection(this)
                .setTitle(getString(R.string.basic_settings))
                .addItemView(statusLight, null)
                .addItemView(reversalItem, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CheckBox checkBox = ((QMUICommonListItemView) v).getSwitch();
                        checkBox.toggle();
                    }
                })
                .addItemView(waterMarkItem, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CheckBox checkBox = ((QMUICommonListItemView) v).getSwitch();
                        checkBox.toggle();
                    }
                })
                .addItemView(nightVisionItem, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putString("title", getString(R.string.infrared_night_vision_function));
                        // Passes the raw data point "108" value as the starting row, since
                        // night-vision values and nights both count from 0.
                        bundle.putInt("pos", Integer.parseInt((String) TuyaHomeSdk.getDataInstance().getDeviceBean(ValueUtils.devId).getDps().get("108")));
                        readyGoForResult(ModeActivity.class, 1, bundle);
                    }
                }).addTo(listView2);
        // Placeholder label until initData reads data point "108".
        nightVisionItem.setDetailText(getString(R.string.label_auto));
        //控件绑定事件
        statusLight.getSwitch().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each switch sends a one-entry map of data point id to boolean; this one writes
                // "101".
                HashMap<String, Object> map = new HashMap<>();
                map.put("101", isChecked);
                commandManager.sendCommand(map);
            }
        });
        reversalItem.getSwitch().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                HashMap<String, Object> map = new HashMap<>();
                map.put("103", isChecked);
                commandManager.sendCommand(map);
            }
        });
        waterMarkItem.getSwitch().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                HashMap<String, Object> map = new HashMap<>();
                map.put("104", isChecked);
                commandManager.sendCommand(map);
            }
        });
    }

    /**
     * 报警设置
     */
    private void initListView3() {
        // Builds the alarm section: the motion detection switch, sent as data point "134", and the
        // sensitivity picker.
        vmdItem = listView3.createItemView(getString(R.string.vmd));
        rateItem = listView3.createItemView(getString(R.string.detection_sensitivity));
        vmdItem.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_SWITCH);
        vmdItem.getSwitch().setButtonDrawable(R.drawable.checkbox);
        rateItem.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        QMUIGroupListView.newSection(this)
                .setTitle(getString(R.string.detection_alarm_settings))
                .addItemView(vmdItem, new View.OnClickListener() {
                    // The row click does nothing, so only the switch itself changes motion
                    // detection.
                    @Override
                    public void onClick(View v) {

                    }
                })
                .addItemView(rateItem, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putString("title", getString(R.string.detection_sensitivity));
                        // Sensitivity values and rates both count from 0, so data point "106" is
                        // sent unchanged as the starting row.
                        bundle.putInt("pos", Integer.parseInt((String) TuyaHomeSdk.getDataInstance().getDeviceBean(ValueUtils.devId).getDps().get("106")));
                        readyGoForResult(ModeActivity.class, 1, bundle);
                    }
                })
                .addTo(listView3);
        vmdItem.getSwitch().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                HashMap<String, Object> map = new HashMap<>();
                map.put("134", isChecked);
                commandManager.sendCommand(map);
            }
        });
    }

    /**
     * 存储设置
     */
    private void initListView4() {
        // Builds the storage section: card status, recording switch, mode picker, the three
        // capacity rows and the format action.
        sdCardStatusItem = listView4.createItemView(getString(R.string.sd_card_status));
        sdCardSwitchItem = listView4.createItemView(getString(R.string.sd_card_video_switch));
        recordModeItem = listView4.createItemView(getString(R.string.video_mode));
        sdCardSwitchItem.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_SWITCH);
        sdCardSwitchItem.getSwitch().setButtonDrawable(R.drawable.checkbox);
        totalItem = listView4.createItemView(getString(R.string.total_capacity));
        useItem = listView4.createItemView(getString(R.string.used));
        surplusItem = listView4.createItemView(getString(R.string.residual_capacity));
        formatItem = listView4.createItemView(getString(R.string.format_memory_card));
        formatItem.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        recordModeItem.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        // The status and capacity rows have no click handler and only show values set by initData
        // and helloEventBus.
        QMUIGroupListView.newSection(this)
                .setTitle(getString(R.string.memory_card))
                .addItemView(sdCardStatusItem, null)
                .addItemView(sdCardSwitchItem, new View.OnClickListener() {
                    // Empty handler: tapping the recording row does nothing, so only its switch
                    // sends data point "150".
                    @Override
                    public void onClick(View v) {
                    }
                })
                .addItemView(recordModeItem, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putString("title", getString(R.string.video_mode));
                        // dp "151" counts from 1 and the picker's rows from 0, so one is taken off
                        // here; onActivityResult adds it back when it reads modes.
                        bundle.putInt("pos", Integer.parseInt((String) TuyaHomeSdk.getDataInstance().getDeviceBean(ValueUtils.devId).getDps().get("151")) - 1);
                        readyGoForResult(ModeActivity.class, 1, bundle);
                    }
                })
                .addItemView(totalItem, null)
                .addItemView(useItem, null)
                .addItemView(surplusItem, null)
                .addItemView(formatItem, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //发送格式化命令
                        if (sdCardFormatView == null) {
                            sdCardFormatView = new SDCardFormatView(VideoSettingActivity.this);
                        }
                        // The confirm button's listener is set again on every show, replacing the
                        // previous one on the reused dialog.
                        sdCardFormatView.showDialog();
                        sdCardFormatView.okTv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Format flow: close the confirm dialog, show a progress dialog,
                                // then send data point "111" as true; the progress dialog is
                                // dismissed later by the next capacity event.
                                sdCardFormatView.dismissDialog();
                                if (qmuiDialogUtils == null) {
                                    qmuiDialogUtils = new QMUIDialogUtils(VideoSettingActivity.this, getString(R.string.formatting));
                                }
                                qmuiDialogUtils.showDialg();
                                HashMap<String, Object> map = new HashMap<>();
                                map.put("111", true);
                                commandManager.sendCommand(map);
                            }
                        });
                    }
                }).addTo(listView4);
        // Same pattern as the basic switches; the recording switch state goes to dp "150".
        sdCardSwitchItem.getSwitch().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                HashMap<String, Object> map = new HashMap<>();
                map.put("150", isChecked);
                commandManager.sendCommand(map);
            }
        });
    }

    /**
     * Fills every row from the device bean cached by the SDK, so the rows must already exist; the
     * casts assume booleans for the switch points, an Integer for "110" and numeric strings for
     * "151", "106" and "108".
     */
    @Override
    protected void initData() {
        //====================================设备界面布局================================
        //基础设置
        deviceBean = TuyaHomeSdk.getDataInstance().getDeviceBean(ValueUtils.devId);
        // Setting the checked state here can trigger the change listeners registered in the
        // initListView methods.
        boolean b = (Boolean) deviceBean.getDps().get("101");
        statusLight.getSwitch().setChecked(b);
        reversalItem.getSwitch().setChecked((Boolean) deviceBean.getDps().get("103"));
        waterMarkItem.getSwitch().setChecked((Boolean) deviceBean.getDps().get("104"));
        //存储卡
        sdCardStatusItem.setDetailText(sds[(Integer) deviceBean.getDps().get("110")]);
        // A status of 5, the no-card entry in sds, hides the whole storage section; helloEventBus
        // can show it again later.
        if ((Integer) deviceBean.getDps().get("110") == 5) {
            listView4.setVisibility(View.GONE);
        }
        // Used without subtracting 1, since modes has an empty slot at 0: a value of "1" shows
        // modes[1], event recording.
        int position = Integer.parseInt((String) deviceBean.getDps().get("151"));
        recordModeItem.setDetailText(modes[position]);
        sdCardSwitchItem.getSwitch().setChecked((Boolean) deviceBean.getDps().get("150"));
        vmdItem.getSwitch().setChecked((Boolean) deviceBean.getDps().get("134"));
        //容量
        String capacity = (String) deviceBean.getDps().get("109");
        // Sensitivity and night vision values index rates and nights directly, so "0" shows the
        // first label of each.
        int rat = Integer.parseInt((String) deviceBean.getDps().get("106"));
        rateItem.setDetailText(rates[rat]);
        int night = Integer.parseInt((String) deviceBean.getDps().get("108"));
        nightVisionItem.setDetailText(nights[night]);
        // Capacity is read as total, used and remaining separated by pipes; without a pipe the
        // three capacity rows keep their previous text.
        if (capacity.contains("|")) {
            // The pipe is escaped because String.split takes a regular expression, in which a bare
            // pipe would match the empty string.
            String[] split = capacity.split("\\|");
            totalItem.setDetailText(ValueUtils.toGB(split[0]));
            useItem.setDetailText(ValueUtils.toGB(split[1]));
            surplusItem.setDetailText(ValueUtils.toGB(split[2]));
        }
    }


    @Override
    protected int getLayoutId() {
        return 0;
    }

    /**
     * No extras are read; the device is taken from ValueUtils.devId instead.
     */
    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected void back() {
        finish();
    }


    /**
     * Receives the firmware module list; control 0 comes from the query in initView and only
     * updates the firmware row, while control 1 comes from a row tap and opens the dialog.
     */
    @Override
    public void onSuccess(List<UpgradeInfoBean> upgradeInfoBeans, int control) {
        if (control == 0) {
            //重写设备列表版本

            for (int i = 0; i < upgradeInfoBeans.size(); i++) {
                // upgradeStatus is read but not used in this branch; only the module type decides
                // what happens.
                int type = upgradeInfoBeans.get(i).getType();
                int upgradeStatus = upgradeInfoBeans.get(i).getUpgradeStatus();
                switch (type) {
                    // Types 0 and 1 share the same break, so the Wi-Fi entry changes nothing
                    // during the silent refresh.
                    case 0:
                        //wifi
                    case 1:
                        break;
                    // Type 9 stores both MCU versions for a later init call and shows the
                    // installed one on the firmware row.
                    case 9:
                        //mcu
                        mcuCurrentVersion = upgradeInfoBeans.get(i).getCurrentVersion();
                        mcuVersion = upgradeInfoBeans.get(i).getVersion();
                        firmwareItem.setDetailText(mcuCurrentVersion);
                        break;
                    default:
                        break;
                }
            }
        } else if (control == 1) {
            // Unlike the branch above, this path records both the Wi-Fi (type 0) and MCU (type 9)
            // entries.
            firmwareUpdate(upgradeInfoBeans);
        }
    }

    /**
     * Opens the rename dialog; an empty trimmed name only shows a toast and leaves the dialog
     * open, while a name sent to the SDK closes the dialog on both success and error.
     */
    private void updateName() {
        if (renameView == null) {
            renameView = new RenameView(VideoSettingActivity.this);
        }
        renameView.showDialog();
        // Replaced on every call, so taps on the reused dialog only act on the current listener.
        renameView.okTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String name = renameView.et.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    showToast(getString(R.string.dev_name_no_null));
                } else {
                    if (iTuyaDevice == null) {
                        iTuyaDevice = TuyaHomeSdk.newDeviceInstance(ValueUtils.devId);
                    }
                    // On success the new name is stored in ValueUtils.devName as well as in the
                    // row, so other screens reading that field see it.
                    iTuyaDevice.renameDevice(name, new IResultCallback() {
                        @Override
                        public void onError(String errorCode, String errorMessage) {
                            renameView.dismissDialog();
                            showToast(getString(R.string.network_anomaly));
                        }

                        @Override
                        public void onSuccess() {
                            renameView.dismissDialog();
                            ValueUtils.devName = name;
                            deviceNameItem.setDetailText(ValueUtils.devName);
                        }
                    });

                }
            }
        });
    }

    /**
     * Handles device data-point updates posted as JSON strings on EventBus; it only reacts to keys
     * "109" (capacity) and "110" (card status).
     */
    @Subscribe
    public void helloEventBus(String deviceData) {
        if (deviceData == null) {
            return;
        }
        // A message equal to the activity_device_name string is not JSON and is dropped before
        // parsing.
        if (deviceData.equals(getString(R.string.activity_device_name))) {
            return;
        }
        if (gson == null) {
            gson = new Gson();
        }
        Map<String, Object> map = new HashMap<>();
        // Parsing with the plain HashMap class gives string keys mapped to Gson's default value
        // types.
        Map<String, Object> map2 = gson.fromJson(deviceData, map.getClass());
        map2.get("111");
        if (map2.get("109") != null) {
            String capacity = (String) map2.get("109");
            // The arrival of any capacity value is taken as the end of formatting, so the progress
            // dialog from the format flow closes here.
            if (qmuiDialogUtils != null) {
                qmuiDialogUtils.dismiss();
            }
            if (capacity.contains("|")) {
                String[] split = capacity.split("\\|");
                totalItem.setDetailText(ValueUtils.toGB(split[0]));
                useItem.setDetailText(ValueUtils.toGB(split[1]));
                surplusItem.setDetailText(ValueUtils.toGB(split[2]));
            }
        }

        // When status changes, the value is read again from the SDK's cached device bean rather
        // than from the event, then used for both the label and section visibility.
        if (map2.get("110") != null) {
            // Unlike initData, this path can show the storage section again when the card status
            // is anything other than 5.
            deviceBean = TuyaHomeSdk.getDataInstance().getDeviceBean(ValueUtils.devId);
            //刷新
            sdCardStatusItem.setDetailText(sds[(Integer) deviceBean.getDps().get("110")]);
            if ((Integer) deviceBean.getDps().get("110") == 5) {
                listView4.setVisibility(View.GONE);
            } else {
                listView4.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onFailure() {

    }

    /**
     * Gathers the Wi-Fi and MCU versions and statuses, then opens one dialog whose title and
     * button text reflect the most urgent status found.
     */
    private void firmwareUpdate(List<UpgradeInfoBean> upgradeInfoBeans) {
        int codeW = 0;
        int codeM = 0;
        // A module type missing from the list leaves its status at 0 and its version fields as
        // they were.
        for (int i = 0; i < upgradeInfoBeans.size(); i++) {
            int type = upgradeInfoBeans.get(i).getType();
            int upgradeStatus = upgradeInfoBeans.get(i).getUpgradeStatus();
            if (type == 0) {
                //wifi
                wifiCurrentVersion = upgradeInfoBeans.get(i).getCurrentVersion();
                wifiVersion = upgradeInfoBeans.get(i).getVersion();
                codeW = upgradeStatus;
            } else if (type == 9) {
                //mcu
                mcuCurrentVersion = upgradeInfoBeans.get(i).getCurrentVersion();
                mcuVersion = upgradeInfoBeans.get(i).getVersion();
                codeM = upgradeStatus;
            }
        }
        // Status 2 on either module wins over 1: Wi-Fi 1 with MCU 2 shows the upgrading dialog,
        // while Wi-Fi 1 with MCU 0 shows the upgradable one.
        if (codeW == 2 || codeM == 2) {
            //升级中
            init();
            guJianUpdateView.okTv.setText(getString(R.string.menu_ok));
            guJianUpdateView.setTitleText(getString(R.string.firmware_being_upgraded));
            guJianUpdateView.showDialog();
        } else if (codeW == 1 || codeM == 1) {
            //可升级
            init();
            guJianUpdateView.setTitleText(getString(R.string.current_firmware_upgradable));
            guJianUpdateView.okTv.setText(getString(R.string.update_immediately));
            guJianUpdateView.showDialog();
        } else {
            //最新
            init();
            guJianUpdateView.setTitleText(getString(R.string.version_newest));
            guJianUpdateView.okTv.setText(getString(R.string.menu_ok));
            guJianUpdateView.showDialog();
        }
        // The button text chosen above decides what a tap does, so the title and the button label
        // must stay in step.
        if (guJianUpdateView != null) {
            guJianUpdateView.okTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    guJianUpdateView.dismissDialog();
                    String text = guJianUpdateView.okTv.getText().toString();
                    // Only the upgradable state labels the button with something other than
                    // menu_ok, so only that state opens FirmwareUpdateFir.
                    if (!text.equals(getString(R.string.menu_ok))) {
                        readyGo(FirmwareUpdateFir.class);
                    }
                }
            });
        }
    }

    /**
     * Ends the EventBus subscription started in initView.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    /**
     * Creates the firmware dialog once and writes one version line per module, preferring the
     * available version and falling back to the installed one when that is empty.
     */
    private void init() {
        if (guJianUpdateView == null) {
            guJianUpdateView = new GuJianUpdateView(VideoSettingActivity.this);
        }
        // For example, a current version of "1.0" with an empty available version shows the Wi-Fi
        // label followed by "1.0".
        if (TextUtils.isEmpty(wifiVersion)) {
            guJianUpdateView.wifiTv.setText(getString(R.string.wifi_module) + wifiCurrentVersion);
        } else {
            guJianUpdateView.wifiTv.setText(getString(R.string.wifi_module) + wifiVersion);
        }
        if (TextUtils.isEmpty(mcuVersion)) {
            guJianUpdateView.mcuTv.setText(getString(R.string.mcu_module) + mcuCurrentVersion);
        } else {
            guJianUpdateView.mcuTv.setText(getString(R.string.mcu_module) + mcuVersion);
        }
    }

    /**
     * Version fields shared by onSuccess, firmwareUpdate and init; they start empty, so the module
     * lines show only their labels until a query fills them.
     */
    String wifiCurrentVersion = "";
    String wifiVersion = "";
    String mcuCurrentVersion = "";
    String mcuVersion = "";

    /**
     * Message 22 closes the delete dialog, opens MainActivity and clears the other registered
     * activities. Message 11 closes the dialog and shows an error.
     */
    class MyHandler extends Handler {

        WeakReference<Activity> mActivityReference;

        MyHandler(Activity activity) {
            mActivityReference = new WeakReference<Activity>(activity);
        }

        /**
         * Both outcomes assume deleteView was created, which happens when the unbind button is
         * released.
         */
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            if (what == 22) {
                // Opens the main screen first, then clears every other registered activity except
                // MainActivity, including this one.
                deleteView.dismissDialog();
                readyGo(MainActivity.class);
                ActivityManagerUtils.getInstance().removeAllOutLogin(MainActivity.class);
            } else if (what == 11) {
                // Reset here because removeDevice set it to true before an owned-device deletion
                // that has now failed.
                ValueUtils.selfDelete = false;
                deleteView.dismissDialog();
                showToast(getString(R.string.network_anomaly));
            }
        }
    }
}
