/*
 * Shows a live camera stream and its controls: HD/SD, mute, snapshot, local recording,
 * push-to-talk, playback and settings. Extras supply the channel type, local key and online flag.
 * When the camera is online, initData fetches its P2P config, and MyHandler stores it and calls
 * initCamera to create, bind and connect the camera. A live-channel callback posts message 22 to
 * start preview, and a successful preview asks for clarity, whose callback sets the HD icon. SDK
 * callbacks touch views only through runOnUiThread or the handler, and every control except the
 * full-screen, playback and settings buttons checks that camera is not null.
 */
package com.cymedex.smartaquariumpro.video;

import android.Manifest;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.qqtheme.framework.util.ScreenUtils;

import com.cymedex.smartaquariumpro.BaseActivity;
import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.utils.Constants;
import com.cymedex.smartaquariumpro.utils.ValueUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.tuya.smart.camera.middleware.ITuyaSmartCamera;
import com.tuya.smart.camera.middleware.TuyaSmartCameraFactory;
import com.tuya.smart.camera.middleware.view.TuyaMonitorView;
import com.tuya.smart.camera.tuyadeleagte.ICameraP2P;
import com.tuya.smart.camera.tuyadeleagte.OnDelegateCameraListener;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.api.IRequestCallback;

import java.io.File;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

@ContentView(R.layout.activity_video_play)
public class VideoPlayActivity extends BaseActivity implements OnDelegateCameraListener, View.OnClickListener, View.OnTouchListener {

    /**
     * Like the P2P fields below, it is filled from the config request once it succeeds; p2pType
     * and localKey come from the intent extras instead.
     */
    private int p2pType;//通道类型
    private String initStr;//P2P初始化秘钥
    private String p2pKey;//p2p密钥
    private String p2pId;//p2p id
    private String p2pWd;//p2p 密码
    private String localKey;

    /**
     * Read from the extras and false when absent; when false, no config is requested and the
     * camera is never created.
     */
    private boolean isOnline;//摄像头是否在线
    /**
     * Set when local MP4 recording starts. Any path that stops recording clears it: the record
     * button, pressing the talk button, or a successful preview stop.
     */
    private boolean isRecord;//标记是否正在录制视频
    private int mute;
    private int isPreviewMute = 1;
    private String TAG = "VideoPlay";


    @ViewInject(R.id.full_screen_iv)
    ImageView fullScreenIv;
    @ViewInject(R.id.sound_iv)
    ImageView soundIv;
    @ViewInject(R.id.hd_iv)
    ImageView hdIv;
    @ViewInject(R.id.sound_rl)
    RelativeLayout soundRl;
    @ViewInject(R.id.photo_rl)
    RelativeLayout photoRl;
    @ViewInject(R.id.record_rl)
    RelativeLayout recordRl;
    @ViewInject(R.id.record_iv)
    ImageView recordIv;
    @ViewInject(R.id.replay_rl)
    RelativeLayout replayRl;
    @ViewInject(R.id.video_view)
    TuyaMonitorView videoView;

    @ViewInject(R.id.talk_rl)
    RelativeLayout talkRl;
    @ViewInject(R.id.talk_tv)
    TextView talkTv;
    @ViewInject(R.id.video_view_ll)
    RelativeLayout videoViewLl;
    @ViewInject(R.id.rl_title)
    RelativeLayout rlTitle;
    @ViewInject(R.id.ll_right)
    LinearLayout llRight;
    /**
     * Mirrors the last clarity reported in onDefinitionStatusCallback and decides which clarity
     * the HD button requests next.
     */
    private boolean isHd;

    /**
     * Stays null until the config request succeeds and initCamera runs; onDestroy sets it back to
     * null.
     */
    ITuyaSmartCamera camera;
    /**
     * Starts true, so the first sound tap sends 0 to setMute; each successful mute callback flips
     * it.
     */
    private boolean isMute = true;


    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The view is built for the channel type from the extras, which is -1 if the extra was
        // missing.
        videoView.createVideoView(p2pType, false);
        rightVisible(R.drawable.set_black);

        // Portrait keeps the title bar with a white status bar; landscape hides the title and lays
        // content out behind the system bars.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            rlTitle.setVisibility(View.VISIBLE);
            setStatusBar(Color.WHITE, true);

        } else {
            rlTitle.setVisibility(View.GONE);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            int heightPixels = ScreenUtils.heightPixels(VideoPlayActivity.this);
            int heightY = heightPixels * 6 / 10;
        }

        //设置视频展示控件的大小，宽度全屏，高度为宽度的9/16
        videoViewLl.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtils.widthPixels(VideoPlayActivity.this) * 9 / 16));

        setTitle(ValueUtils.devName);
        leftVisible(R.drawable.back_black);
        setViewListener();
    }


    /**
     * The talk button gets a touch listener rather than a click listener, because talking lasts
     * from finger down to finger up.
     */
    private void setViewListener() {
        fullScreenIv.setOnClickListener(this);
        hdIv.setOnClickListener(this);
        soundRl.setOnClickListener(this);
        photoRl.setOnClickListener(this);
        recordRl.setOnClickListener(this);
        replayRl.setOnClickListener(this);
        talkRl.setOnTouchListener(this);
        llRight.setOnClickListener(this);
    }


    /**
     * Needs p2pId, initStr, p2pKey and p2pWd, which the handler sets from the config just before
     * calling this. The listener is registered before connect so that connection callbacks such as
     * onChannel0StartSuccess reach this activity.
     */
    private void initCamera() {
        camera = TuyaSmartCameraFactory.generateTuyaSmartCamera(p2pType);
        camera.createDevice(p2pId, initStr, p2pKey, false);//创建设备
        camera.registorOnDelegateCameraListener(this);
        camera.generateCameraView(videoView.createdView());
        //客户端直接建立p2p连接
        camera.connect(p2pId, p2pWd, localKey);
    }

    @Override
    protected void initData() {
        if (isOnline) {
            Map<String, Object> postData = new HashMap<>();
            postData.put("devId", ValueUtils.devId);
            // The result is handed to the handler as message 1, so parsing the config and creating
            // the camera happen on the handler's thread; any what other than 22 or 44 takes that
            // path.
            TuyaHomeSdk.getRequestInstance().requestWithApiName("tuya.m.ipc.config.get", "1.0", postData, new IRequestCallback() {
                @Override
                public void onSuccess(Object result) {
                    handler.obtainMessage(1, result).sendToTarget();
                }

                @Override
                public void onFailure(String code, String error) {
                    showToast(getString(R.string.network_anomaly));
                }
            });
        } else {
            Toast.makeText(mContext, getString(R.string.camera_not_online), Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        // Missing extras give p2pType -1, a null localKey and isOnline false.
        p2pType = extras.getInt("p2p_type", -1);
        localKey = extras.getString("local_key");
        isOnline = extras.getBoolean("isOnline");
    }


    @Override
    protected void onPause() {
        super.onPause();
        if (camera != null) {
            camera.stopPreview();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (camera != null) {
            camera.startPreview();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (isOnline && camera != null) {
            camera.registorOnDelegateCameraListener(this);
            //客户端直接建立p2p连接
            camera.connect(p2pId, p2pWd, localKey);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (camera != null) {
            camera.disconnect();
            camera.onDestroy();
            camera.destroyCameraView();
            camera.unRegistorOnDelegateCameraListener();
            camera = null;
            TuyaSmartCameraFactory.onDestroyTuyaSmartCamera();
        }
    }

    @Override
    protected void back() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            finish();
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

    }


    /**
     * 创建P2P设备成功
     */
    @Override
    public void onCreateDeviceSuccess() {
        Log.i(TAG, "onCreateDeviceSuccess");
    }

    /**
     * 创建P2P设备失败
     */
    @Override
    public void onCreateDeviceFail(int i) {
        Log.i(TAG, "onCreateDeviceFail");
    }

    @Override
    public void onPlaybackStartSuccess() {

    }

    @Override
    public void onPlaybackStartFail(String s, String s1) {

    }

    @Override
    public void onPlaybackPauseSuccess() {

    }

    @Override
    public void onPlaybackPauseFail(String s, String s1) {

    }

    @Override
    public void onPlaybackResumeSuccess() {

    }

    @Override
    public void onPlaybackResumeFail(String s, String s1) {

    }

    @Override
    public void onPlaybackEnd() {

    }

    @Override
    public void onPlaybackEndFail() {

    }

    /**
     * P2P通道构建失败
     *
     * @param errorId  p2p错误id
     * @param errorMsg p2p错误提示信息
     */
    @Override
    public void connectFail(String errorId, String errorMsg) {
        Log.i(TAG, "p2p通道构建失败 ： errorCode" + errorId + "errorMsg " + errorMsg);
    }

    /**
     * 通道0(直播)P2P会话建立完成事件
     */
    @Override
    public void onChannel0StartSuccess() {
        Log.i(TAG, "live 通道建立");
        handler.obtainMessage(22).sendToTarget();
    }

    @Override
    public void onChannel1StartSuccess() {

    }

    /**
     * 通道0(直播)、1(回放)对应的状态回调
     */
    @Override
    public void onChannelOtherStatus(int i) {
        Log.i(TAG, "onChannelOtherStatus...errorCode " + i);
    }

    /**
     * 开启预览成功的回调
     */
    @Override
    public void onPreviewSuccess() {
        Log.i(TAG, "onPreviewSuccess");
        //获取视频清晰度
        camera.getVideoClarity();

    }

    /**
     * 开启预览失败的回调
     */
    @Override
    public void onPreviewFail(int i) {
        Log.i(TAG, "onPreviewFail");
    }

    @Override
    public void onPlaybackEnterFail(String s, String s1) {

    }

    @Override
    public void onStopPreviewSuccess() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //如果正在录制，则停止录制
                if (isRecord) {
                    isRecord = false;
                    camera.stopRecordLocalMp4();
                    recordIv.setBackgroundResource(R.drawable.camera_record_video);
                }
            }
        });

    }

    @Override
    public void onStopPreviewFail() {

    }

    @Override
    public void onMuteOperateSuccess(ICameraP2P.PLAYMODE playmode, int i) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isMute) {
                    isMute = false;
                    soundIv.setBackgroundResource(R.drawable.camera_unmute);
                } else {
                    isMute = true;
                    soundIv.setBackgroundResource(R.drawable.camera_mute);
                }
            }
        });
    }

    @Override
    public void onMuteOperateFail(ICameraP2P.PLAYMODE playmode) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showToast("error");
            }
        });
    }

    @Override
    public void onDefinitionStatusCallback(boolean b, int definition) {
        Log.i(TAG, b + "---" + definition);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (definition == 4) {
                    isHd = true;
                    hdIv.setBackgroundResource(R.drawable.camera_hd);
                } else {
                    isHd = false;
                    hdIv.setBackgroundResource(R.drawable.camera_sd);
                }
            }
        });

    }

    @Override
    public void onSnapshotSuccessCallback() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showToast(getString(R.string.screen_capture_success));
            }
        });

    }

    @Override
    public void onSnapshotFailCallback() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showToast(getString(R.string.screen_capture_failure));
            }
        });

    }

    /**
     * 接收一帧P2P数据
     */
    @Override
    public void onreceiveFrameDataCallback() {
        Log.i(TAG, "获取到影像iFrame");

    }

    @Override
    public void onReceiveFrameYUVData(int i, ByteBuffer byteBuffer, ByteBuffer byteBuffer1, ByteBuffer byteBuffer2, int i1, int i2, long l, Object o) {
        videoView.receiveFrameYUVData(i, byteBuffer, byteBuffer1, byteBuffer2, i1, i2, camera);
    }

    @Override
    public void receiveFrameDataForMediaCodec(int i, byte[] bytes, int i1, int i2, byte[] bytes1, boolean b, int i3) {

    }

    @Override
    public void onSessionStatusChanged(Object o, int i, int i1) {

    }

    @Override
    public void onQueryPlaybackDataFailureByDay(int i, String s) {

    }

    @Override
    public void onQueryPlaybackDataSuccessByDay(String s, Object o) {

    }

    @Override
    public void onQueryPlaybackDataSuccessByMonth(int i, int i1, Object o) {

    }

    @Override
    public void onQueryPlaybackDataFailureByMonth(int i, String s) {

    }

    @Override
    public void onStopSpeakSuccessCallback() {

    }

    @Override
    public void onStopSpeakFailueCallback(int i) {

    }

    @Override
    public void onSpeakSuccessCallback() {

    }

    @Override
    public void onSpeakFailueCallback(int i) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.full_screen_iv:
                // Full screen toggles the requested orientation, and initView applies the matching
                // layout to the title bar.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }

                break;
            case R.id.hd_iv:
                if (camera == null) {
                    break;
                }
                // From SD it requests 2 << 1, which is 4, the value onDefinitionStatusCallback
                // treats as HD; from HD it requests 2. The icon changes only when the definition
                // callback reports the new value.
                if (!isHd) {
                    camera.setVideoClarity(2 << 1);
                } else {
                    camera.setVideoClarity(2);
                }
                break;
            case R.id.sound_rl:
                // Sends 0 while muted and 1 while not, then waits for onMuteOperateSuccess to flip
                // isMute and the icon.
                if (isOnline && camera != null) {
                    if (isMute) {
                        camera.setMute(ICameraP2P.PLAYMODE.LIVE, 0, VideoPlayActivity.this);
                    } else {
                        camera.setMute(ICameraP2P.PLAYMODE.LIVE, 1, VideoPlayActivity.this);
                    }
                } else {
                    Toast.makeText(mContext, getString(R.string.camera_not_online), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.photo_rl:
                if (isOnline && camera != null) {
                    // Creates a single Picture directory under external storage when missing. The
                    // file name is the current millisecond time plus .png, and the full path goes
                    // to snapshot.
                    File photo_file = new File(Environment.getExternalStorageDirectory() + "/Picture/");
                    if (!photo_file.exists()) {
                        photo_file.mkdir();
                    }
                    String photo_path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Picture/";
                    String photo_name = photo_path + System.currentTimeMillis() + ".png";
                    camera.snapshot(photo_name, VideoPlayActivity.this, ICameraP2P.PLAYMODE.LIVE);
                } else {
                    Toast.makeText(mContext, getString(R.string.camera_not_online), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.replay_rl:
                // Reads data point "110" of the current device and casts it to int. The value 5
                // shows the no-SD-card toast; any other value opens ReplayActivity with the same
                // local key and channel type.
                int curDps = (int) TuyaHomeSdk.getDataInstance().getDeviceBean(ValueUtils.devId).getDps().get("110");
                if (curDps == 5) {
                    showToast("no SD card");
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("local_key", localKey);
                    bundle.putInt("p2p_type", p2pType);
                    readyGo(ReplayActivity.class, bundle);
                }
                break;
            case R.id.record_rl:
                if (isOnline && camera != null) {
                    // A second tap stops the running recording and restores the idle icon.
                    if (isRecord) {
                        isRecord = false;
                        camera.stopRecordLocalMp4();
                        recordIv.setBackgroundResource(R.drawable.camera_record_video);
                    } else {
                        // The recording flag and icon are set only once storage permission is held.
                        if (Constants.hasStoragePermission()) {
                            isRecord = true;
                            recordIv.setBackgroundResource(R.drawable.camera_icon_rec_btn_on);
                            // Records into a Camera directory under external storage, named by
                            // current millisecond time. Path and file name are passed separately,
                            // and the recording has no audio.
                            File record_file = new File(Environment.getExternalStorageDirectory() + "/Camera/");
                            if (!record_file.exists()) {
                                record_file.mkdir();
                            }
                            String record_path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Camera/";
                            String record_name = System.currentTimeMillis() + ".mp4";
                            //开始录制
                            camera.startRecordLocalMp4WithoutAudio(record_path, record_name, VideoPlayActivity.this);
                        } else {
                            // Without storage permission nothing starts; permission is requested
                            // with request code 10 and the user must tap again.
                            Constants.requestPermission(VideoPlayActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE, 10, "open_storage");
                        }
                    }
                } else {
                    Toast.makeText(mContext, getString(R.string.camera_not_online), Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.ll_right:
                // Opens the settings screen with no extras.
                readyGo(VideoSettingActivity.class);

                break;
            default:
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                talkTv.setText(R.string.release_end);
                if (camera != null) {
                    // An active recording is stopped, with a toast, before talking starts.
                    if (isRecord) {
                        showToast(getString(R.string.stop_recording));
                        isRecord = false;
                        camera.stopRecordLocalMp4();
                        recordIv.setBackgroundResource(R.drawable.camera_record_video);
                    }
                    camera.startAudioTalk();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            // CANCEL is handled like UP, so talking also stops when the gesture is interrupted.
            case MotionEvent.ACTION_UP:
                talkTv.setText(getString(R.string.touch_talk));
                if (camera != null) {
                    camera.stopAudioTalk();

                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Created while the activity is constructed, so it runs on that thread's looper, the main one
     * for activities.
     */
    private MyHandler handler = new MyHandler(this);

    class MyHandler extends Handler {

        /**
         * Held weakly so that queued messages do not keep a finished activity in memory.
         */
        WeakReference<Activity> mActivityReference;

        MyHandler(Activity activity) {
            mActivityReference = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            Activity activity = mActivityReference.get();
            // Messages arriving after the activity is gone or destroyed are dropped.
            if (activity == null || activity.isDestroyed()) {
                return;
            }
            switch (msg.what) {
                // Handles the config result, message 1: p2pId and password are read from the top
                // level and p2pKey and initStr from the nested p2pConfig map, then initCamera
                // runs.
                default:
                    // 摄像头配置请求结果
                    Map<String, Object> data = (Map<String, Object>) msg.obj;
                    p2pId = (String) data.get("p2pId");
                    p2pKey = (String) ((Map<String, Object>) data.get("p2pConfig")).get("p2pKey");
                    initStr = (String) ((Map<String, Object>) data.get("p2pConfig")).get("initStr");
                    p2pWd = (String) data.get("password");
                    initCamera();
                    break;
                case 22:
                    // Sent only from onChannel0StartSuccess, after initCamera has created the
                    // camera.
                    camera.startPreview();
                    break;
                case 44:

                    break;
            }
        }
    }


}
