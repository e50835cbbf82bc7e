/*
 * Settings screen for a single camera, identified by the serial taken from the bundle extras. On
 * load it fetches the SD storage status and the device list, filling the name, serial and version
 * labels and caching the storage list and device info in fields. Rows let the user rename, copy
 * the serial, flip the image, reload SD status or format the card, and a touch-driven button
 * unbinds the device. Rename and unbind both go through YsPresenter, whose shared
 * onSuccess/setFailed callbacks are routed by the isDelete flag set just before each request.
 * Formatting starts a Timer that polls progress until it completes.
 */
package com.cymedex.smartaquariumpro.ys;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cymedex.smartaquariumpro.BaseActivity;
import com.cymedex.smartaquariumpro.MainActivity;
import com.cymedex.smartaquariumpro.MethodChannels;
import com.cymedex.smartaquariumpro.MyApplication;
import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.ValueUtils;
import com.cymedex.smartaquariumpro.utils.ActivityManagerUtils;
import com.cymedex.smartaquariumpro.wdight.DeleteView;
import com.cymedex.smartaquariumpro.wdight.RenameView;
import com.videogo.errorlayer.ErrorInfo;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.openapi.bean.EZStorageStatus;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class YsCameraSetting extends BaseActivity implements YsPresenter.YsCallback{
    /**
     * Shows the SD status text, and doubles as state: the format dialog refuses to start another
     * format while this text contains the formatting string.
     */
    TextView sd_tip;
    /**
     * Filled by the device-list callback in initData and null until then, so the flip row does
     * nothing before that result arrives.
     */
    private EZDeviceInfo ezDeviceInfo;
    private CameraGetDeviceStorageInfoTask task;
    private String deviceSerial;
    private DeleteView deleteView;
    private YsPresenter ysPresenter;
    private RenameView renameView;
    private String deviceName;
    /**
     * Routes the presenter's shared callbacks: true while an unbind request is pending, false for
     * a rename.
     */
    private boolean isDelete;
    /**
     * Holds the serial as reported by the device list, which hello copies to the clipboard; it
     * stays null until that result arrives.
     */
    private String xlh;
    /**
     * Cached storage list, whose first entry supplies the status and index for formatting; null or
     * empty makes an SD row tap reload it instead of offering a format.
     */
    private List<EZStorageStatus> storageStatus;
    /**
     * Holds the last polling timer so onDestroy can stop it.
     */
    private Timer formatTimer;
    @Override
    protected int getLayoutId() {
        return 0;
    }

    TextView unBindTv;
    /**
     * Puts xlh on the clipboard and confirms with a long toast.
     */
    private void hello(){
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setText(xlh);
        Toast.makeText(this,"复制成功",Toast.LENGTH_LONG).show();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ys_camera_setting);
        // Registered with both activity lists; ActivityManagerUtils' list is the one acted on
        // after a successful unbind.
        MyApplication.getInstance().addActivity(YsCameraSetting.this);
        ActivityManagerUtils.getInstance().addActivity(YsCameraSetting.this);

        LinearLayout ll_left = (LinearLayout)findViewById(R.id.ll_left);
        if (ll_left != null){
            ll_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        }

        sd_tip = (TextView)findViewById(R.id.sd_tip);

        findViewById(R.id.dev_name_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateName();
            }
        });
        findViewById(R.id.xlh_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hello();
            }
        });

        findViewById(R.id.hmfz).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flipping needs the serial and camera number from ezDeviceInfo, so nothing is
                // sent before the device lookup fills it.
                if (ezDeviceInfo == null) {
                    return;
                }
                final CameraMirrorTask mirrorTask = new CameraMirrorTask(YsCameraSetting.this);
                mirrorTask.addDataCallback(new OnDataCallback<DefaultHttpResult>() {
                    @Override
                    public void onDataResult(DefaultHttpResult mResult) {
                        // This task signals success with the string "200", compared
                        // case-insensitively; any other code shows the failure text plus the
                        // server message.
                        if (mResult.getCode().equalsIgnoreCase("200")) {
                            showToast(getString(R.string.set_ptz_flip_success));
                        } else {
                            showToast(getString(R.string.encrypt_password_open_fail) + mResult.getMsg());
                        }
                    }
                });
                mirrorTask.doExecute(ezDeviceInfo.getDeviceSerial(), ""+ezDeviceInfo.getCameraNum());
            }
        });




        findViewById(R.id.sd_card).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no cached status, a tap reloads it rather than formatting, so the user must
                // tap again after a successful load to reach the format dialog.
                if (storageStatus == null || storageStatus.size() == 0) {

                    task = new CameraGetDeviceStorageInfoTask(YsCameraSetting.this, false);
                    task.addDataCallback(new OnDataCallback<DefaultHttpDataResult<List<EZStorageStatus>>>() {
                        @Override
                        public void onDataResult(DefaultHttpDataResult<List<EZStorageStatus>> mResult) {
                            // This storage task reports success as "CM0000", unlike the "200" of
                            // the flip task.
                            if (mResult.getCode().equalsIgnoreCase("CM0000")) {
                                storageStatus = mResult.getResult();
                                // A successful but empty list also lands in the toast branch,
                                // leaving storageStatus empty so the next tap reloads again.
                                if (storageStatus != null && !storageStatus.isEmpty() && storageStatus.get(0) != null) {
                                    EZStorageStatus storageStatus2 = storageStatus.get(0);
                                    TextView textView = (TextView) (findViewById(R.id.sd_tip));
                                    textView.setText(getSDstatusStr(storageStatus2.getStatus()));
                                } else {
                                    showToast(getString(R.string.sdcard_if_have));
                                }
                            } else {
                                TextView textView = (TextView) (findViewById(R.id.sd_tip));
                                textView.setText(getString(R.string.status_get_error) + mResult.getCode());
                                showToast(getString(R.string.sdcard_if_have));
                            }

                        }
                    });
                    task.doExecute(deviceSerial);

                }else{
                    showSDFormatDialog();
                }
            }
        });

        unBindTv = (TextView)findViewById(R.id.unbind_tv);
        setTitle(getString(R.string.setting));
        leftVisible(R.drawable.back_black);

        ysPresenter = new YsPresenter(this);
        ysPresenter.setYsCallback(this);

        // Down shows the pressed style, and up restores it and opens the unbind dialog; returning
        // true consumes every event, so no click listener would run.
        unBindTv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        unBindTv.setBackgroundResource(R.drawable.unbind_press);
                        unBindTv.setTextColor(0xffffffff);
                        break;
                    case MotionEvent.ACTION_UP:
                        unBindTv.setTextColor(0xffec3c62);
                        unBindTv.setBackgroundResource(R.drawable.unbind);
                        // The dialog is created once and reused, and its okTv listener is replaced
                        // on each open, so only the latest one is active.
                        if (deleteView == null){
                            deleteView = new DeleteView(YsCameraSetting.this);
                        }
                        deleteView.showDialog();
                        // The dialog shows the shared ValueUtils.devName, set by the device lookup
                        // or a successful rename.
                        deleteView.setContext(ValueUtils.devName);
                        deleteView.okTv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The flag must be set before the request so onSuccess closes the
                                // unbind dialog and leaves the screen.
                                isDelete = true;
                                ysPresenter.deleteYsDevice(deviceSerial);
                            }
                        });

                        break;

                }
                return true;
            }
        });
    }
    private void showSDFormatDialog() {
        DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        };
        DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Guards against a second format while sd_tip shows the formatting text, whether
                // from status 3 or from the polling updates.
                if (!sd_tip.getText().toString().contains(getString(R.string.formatting))) {
                    CameraSDFormatTask formatTask = new CameraSDFormatTask(YsCameraSetting.this);
                    formatTask.addDataCallback(new OnDataCallback<CameraHttpEZerrResult<Boolean>>() {
                        @Override
                        public void onDataResult(CameraHttpEZerrResult<Boolean> result) {
                            // The int code 200 means the request went through, and the Boolean
                            // result says whether formatting actually began; only then does
                            // polling start.
                            if (result.getCode() == 200) {
                                if (result.getResult()) {
                                    showToast(getString(R.string.formatting_start));
                                    getFormatRate();
                                } else {
                                    showToast(getString(R.string.format_failure));
                                }
                            } else {
                                showToast(getString(R.string.format_failure));
                                // On a non-200 code the attached object is read as an ErrorInfo
                                // for its description, after a plain failure toast.
                                ErrorInfo errorInfo = (ErrorInfo) result.getObject();
                                showToast(getString(R.string.format_failure) + "：" + errorInfo.description);
                            }
                        }
                    });
                    // This dialog only opens when storageStatus is non-empty, so entry 0 exists
                    // and its index selects the storage to format.
                    formatTask.doExecute(deviceSerial, "" + storageStatus.get(0).getIndex());
                } else {
                    showToast(getString(R.string.formatting));

                }
            }
        };
        NoticeDialogUtil.showNoticeDialog(this,
                getString(R.string.whether_format_not),
                getString(R.string.btn_cancel), cancelListener,
                getString(R.string.btn_ok), okListener);

    }
    private void getFormatRate() {
        // Daemon timer that polls first after 100 ms and then every 1000 ms; getStorageStatus runs
        // on the timer thread, and the label updates are posted with runOnUiThread.
        final Timer timer = new Timer(true);
        formatTimer = timer;
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    // This local list shadows the field, so polling never refreshes the cached
                    // storageStatus.
                    List<EZStorageStatus> storageStatus = EZOpenSDK.getInstance().getStorageStatus(deviceSerial);
                    if (null != storageStatus && storageStatus.size() > 0) {
                        EZStorageStatus storageStatus2 = storageStatus.get(0);
                        final int rate = storageStatus2.getFormatRate();
                        final int status = storageStatus2.getStatus();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // For example, status 3 with rate 40 shows the formatting text,
                                // the progress text and "40%"; once rate reaches 100 or status
                                // becomes 0, the label shows the plain status and the timer is
                                // cancelled.
                                sd_tip.setText(getSDstatusStr(status) + getString(R.string.speed_of_progress) + rate + "%");
                                if (rate >= 100 || status == 0) {
                                    sd_tip.setText(getSDstatusStr(status));
                                    timer.cancel();
                                }
                            }
                        });
                    }
                } catch (BaseException e) {
                    // A failed poll is only printed, and the timer tries again on its next tick.
                    e.printStackTrace();
                }
            }
        }, 100, 1000);
    }

    private void updateName(){
        if (renameView == null){
            renameView = new RenameView(YsCameraSetting.this);
        }
        renameView.showDialog();
        renameView.okTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deviceName = renameView.et.getText().toString().trim();
                // The name is trimmed first, so a blank entry is rejected with a toast, the dialog
                // stays open and no request is sent.
                if (TextUtils.isEmpty(deviceName)){
                    showToast(getString(R.string.dev_name_no_null));
                    return;
                }
                // Setting the flag to false routes the presenter result to the rename branch of
                // onSuccess and setFailed.
                isDelete = false;
                ysPresenter.updateYsCameraName(deviceSerial,deviceName);
            }
        });
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        // Read under the key "deviceSerial"; every device request on this screen uses this value.
        deviceSerial = extras.getString("deviceSerial");
    }

    @Override
    protected void initData() {


        // Initial load on open, which, unlike the SD row handler, shows an empty list as the
        // not-installed text instead of a toast.
        task = new CameraGetDeviceStorageInfoTask(this,false);
        task.addDataCallback(new OnDataCallback<DefaultHttpDataResult<List<EZStorageStatus>>>() {
            @Override
            public void onDataResult(DefaultHttpDataResult<List<EZStorageStatus>> mResult) {
                if (mResult.getCode().equalsIgnoreCase("CM0000")) {
                    storageStatus = mResult.getResult();
                    if (storageStatus != null && !storageStatus.isEmpty() && storageStatus.get(0) != null) {
                        EZStorageStatus storageStatus2 = storageStatus.get(0);
                        sd_tip.setText(getSDstatusStr(storageStatus2.getStatus()));
                    } else {
                        sd_tip.setText(getString(R.string.not_installed));
                    }
                } else {

                    sd_tip.setText(getString(R.string.status_get_error) + mResult.getCode());
                }
            }
        });
        task.doExecute(deviceSerial);

        CameraGetDeviceListTask deviceListTask = new CameraGetDeviceListTask(this,deviceSerial);
        deviceListTask.addDataCallback(new OnDataCallback<CameraHttpEZerrResult<List<EZDeviceInfo>>>() {
            @Override
            public void onDataResult(CameraHttpEZerrResult<List<EZDeviceInfo>> mResult) {
                if(mResult.getCode() == 200){
                    // A 200 code with an empty list only shows a toast, leaving the labels and
                    // ezDeviceInfo unset.
                    if(mResult.getResult().size()  == 0){
                        showToast("error");
                    }else {
                        for (EZDeviceInfo eZDeviceInfo : mResult.getResult()) {
                            // The first device whose serial matches case-insensitively fills the
                            // labels and fields; if none matches, they all stay unset.
                            if(eZDeviceInfo.getDeviceSerial().equalsIgnoreCase(deviceSerial)){
                                ezDeviceInfo = eZDeviceInfo;
                                // ValueUtils.devName is a shared static, later read by the unbind
                                // dialog and overwritten on rename.
                                ValueUtils.devName = eZDeviceInfo.getDeviceName();
                                TextView textView = (TextView)findViewById(R.id.dev_name);
                                textView.setText(eZDeviceInfo.getDeviceName());
                                TextView xlhTv = (TextView)findViewById(R.id.xlh);
                                xlhTv.setText(eZDeviceInfo.getDeviceSerial());
                                xlh = eZDeviceInfo.getDeviceSerial();
                                TextView vcTv = (TextView)findViewById(R.id.dev_vc);
                                vcTv.setText(eZDeviceInfo.getDeviceVersion());
                                break;
                            }
                        }
                    }

                }else{
                    // Failure results carry an ErrorInfo whose description is appended to the
                    // toast.
                    ErrorInfo errorInfo = (ErrorInfo) mResult.getObject();
                    showToast("error："+errorInfo.description);
                }

            }
        });
        deviceListTask.doExecute();
    }

    /**
     * Maps status codes 0 to 3 to their texts, and any other code to the unknown text plus the
     * number, e.g. 7 gives the unknown text followed by "7".
     */
    private String getSDstatusStr(int status ){
        String str = "";
        switch (status){
            case 0:
                str = getString(R.string.normal);
                break;
            case 1:
                str =   getString(R.string.storage_medium_error);
                break;
            case 2:
                str = getString(R.string.unformatted);
                break;
            case 3:
                str = getString(R.string.formatting);
                break;
            default:
                str = getString(R.string.unknown_state) + status;
                break;
        }
        return str;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer is null unless formatting was started; cancelling it stops polls that would
        // otherwise keep updating this screen after it is gone.
        if (formatTimer != null) {
            formatTimer.cancel();
        }
    }

    @Override
    protected void back() {
        // Returns result code 100 with an empty intent before closing.
        setResult(100,new Intent());
        finish();
    }

    @Override
    public void onSuccess(Object content) {
        // On a rename success the dialog closes, and the trimmed name is committed to
        // ValueUtils.devName and the name label.
        if(!isDelete) {
            renameView.dismissDialog();
            ValueUtils.devName = deviceName;
            TextView textView = findViewById(R.id.dev_name);
            textView.setText(ValueUtils.devName);
        }else {
            deleteView.dismissDialog();
            Log.i("onslokdfd","111111");
            // After an unbind, the screen calls MethodChannels.enterHome and then
            // removeAllOutLogin on ActivityManagerUtils with MainActivity.class.
            MethodChannels.enterHome();
            ActivityManagerUtils.getInstance().removeAllOutLogin(MainActivity.class);
        }
    }

    @Override
    public void setFailed(String msg) {
        // Only the rename dialog is closed on failure; after a failed unbind its dialog stays
        // open, and in both cases the message is toasted.
        if (!isDelete) {
            renameView.dismissDialog();
        }
        showToast(msg);
    }
}
