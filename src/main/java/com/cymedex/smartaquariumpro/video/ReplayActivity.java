/*
 * Plays back a camera's recorded video for one day over the Tuya P2P camera SDK, with a timeline,
 * pause and resume, snapshots, local MP4 recording and clarity switching. The flow is a chain.
 * initData fetches the device's P2P config, and MyHandler then builds and connects the camera.
 * When channel 0 starts, today's record slices are queried. Their arrival starts playback and
 * fills the PlaybackView timeline. SDK callbacks hand work to the main thread through MyHandler
 * message codes or runOnUiThread, and the isExit flag shuts off further forwarding once back() has
 * begun tearing the session down.
 */
package com.cymedex.smartaquariumpro.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cymedex.smartaquariumpro.BaseActivity;
import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.i3.CalendarActivity;
import com.cymedex.smartaquariumpro.utils.ActivityManagerUtils;
import com.cymedex.smartaquariumpro.utils.Constants;
import com.cymedex.smartaquariumpro.utils.DataFormatUtils;
import com.cymedex.smartaquariumpro.utils.ValueUtils;
import com.cymedex.smartaquariumpro.wdight.PlaybackView;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.tuya.smart.camera.middleware.ITuyaSmartCamera;
import com.tuya.smart.camera.middleware.TuyaSmartCameraFactory;
import com.tuya.smart.camera.middleware.view.TuyaMonitorView;
import com.tuya.smart.camera.tuyadeleagte.ICameraP2P;
import com.tuya.smart.camera.tuyadeleagte.OnDelegateCameraListener;
import com.tuya.smart.camera.tuyadeleagte.bean.TimePieceBean;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.api.IRequestCallback;

import java.io.File;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own listener three times over: for button clicks, for every camera SDK callback and
 * for timeline moves from PlaybackView. The camera field, the flags and the slice cache are
 * therefore shared by all three paths.
 */
@ContentView(R.layout.activity_replay)
public class ReplayActivity extends BaseActivity implements View.OnClickListener, OnDelegateCameraListener, PlaybackView.PlaybackViewListener {
    @ViewInject(R.id.time_tv)
    TextView timeTv;
    @ViewInject(R.id.rl_title)
    RelativeLayout rlTitle;
    @ViewInject(R.id.time_container)
    LinearLayout timeContainer;
    @ViewInject(R.id.photo_rl)
    RelativeLayout photoRl;
    @ViewInject(R.id.play_iv)
    ImageView playIv;
    @ViewInject(R.id.play_back_view)
    PlaybackView playbackView;
    @ViewInject(R.id.play_rl)
    RelativeLayout playRl;
    @ViewInject(R.id.full_screen_iv)
    ImageView fullScreenIv;
    @ViewInject(R.id.hd_iv)
    ImageView hdIv;
    @ViewInject(R.id.record_iv)
    ImageView recordIv;
    @ViewInject(R.id.record_rl)
    RelativeLayout recordRl;
    @ViewInject(R.id.video_view)
    TuyaMonitorView videoView;
    @ViewInject(R.id.video_view_ll)
    RelativeLayout videoViewRl;
    /**
     * Created in initView on the main thread, so messages posted from SDK callbacks run their UI
     * and camera work there; every what code is decoded in MyHandler.handleMessage.
     */
    private MyHandler handler;
    /**
     * The day key of the most recent successful day query; message 66 reads the cache with
     * whatever key was stored last.
     */
    private String key;
    /**
     * Timeline pieces in PlaybackView units, that is slice times multiplied by 1000000; null until
     * the first non-empty day arrives.
     */
    private List<PlaybackView.PlaybackVo> videos;
    private ITuyaSmartCamera camera;
    /**
     * Record slices per day key as returned by queryRecordTimeSliceByDay; entries are only added,
     * never cleared.
     */
    private Map<String, List<TimePieceBean>> mBackDataDayCache;
    private Map<String, List<String>> mBackDataMonthCache;
    /**
     * True while a local MP4 recording is running; back(), the record button and
     * onStopPreviewSuccess all check it before stopping.
     */
    private boolean isRecord;
    /**
     * Set only by the pause, start and resume success callbacks, so the play button toggles
     * according to what the camera last confirmed.
     */
    private boolean isPause;
    /**
     * Mirrors the clarity the camera last reported, where 4 counts as HD and any other value as
     * SD, and decides which clarity the HD button requests next.
     */
    private boolean isHd;
    private int p2pType;
    private String p2pId;
    private String p2pKey;
    private String initStr;
    private String localKey;
    private String p2pWd;
    private int isPlaybackMute = 1;

    private String TAG = "Replay";
    /**
     * True from initView until back() starts teardown; the channel-0, mute and frame callbacks do
     * nothing once it is false.
     */
    private boolean isExit=false;

    @Override
    protected void initView(Bundle savedInstanceState) {
        isExit=true;
        // Uses the p2pType read in getBundleExtras, so the extras must be applied before this view
        // setup runs.
        videoView.createVideoView(p2pType,false);
        ActivityManagerUtils.getInstance().addActivity(this);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            rlTitle.setVisibility(View.VISIBLE);
            setStatusBar(-1,true);
        } else {
            rlTitle.setVisibility(View.GONE);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        leftVisible(R.drawable.back_black);
        setTitle(getString(R.string.playback));
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        // Keeps the video area at 16:9 of the screen width, e.g. 1080 px wide gives 1080*9/16 =
        // 607 px high.
        videoViewRl.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, width * 9 / 16));
        playbackView.setBackgroundColor(0xff1e1f28);
        mBackDataDayCache = new HashMap<>();
        mBackDataMonthCache = new HashMap<>();
        // The date shown here is also what onActivityResult compares against, so picking the same
        // day again does not re-query.
        timeTv.setText(DataFormatUtils.getCurrent());
        setViewListener();

        // Must exist before the config request in initData succeeds, because that callback posts
        // straight to it.
        handler = new MyHandler(this);
    }

    /**
     * Order matters: the device is created and this activity is registered as listener before
     * connect, so the connect callbacks, above all onChannel0StartSuccess, reach this activity.
     * Runs once the config message has filled p2pId, initStr, p2pKey and p2pWd.
     */
    private void initCamera() {
        camera = TuyaSmartCameraFactory.generateTuyaSmartCamera(p2pType);
        camera.createDevice(p2pId, initStr, p2pKey,false);
        camera.registorOnDelegateCameraListener(this);
        camera.generateCameraView(videoView.createdView());
        camera.connect(p2pId, p2pWd,localKey);
    }


    private void setViewListener() {
        fullScreenIv.setOnClickListener(this);
        playbackView.setOnPlaybackViewListener(this);
        playRl.setOnClickListener(this);
        timeContainer.setOnClickListener(this);
        photoRl.setOnClickListener(this);
        recordRl.setOnClickListener(this);
        hdIv.setOnClickListener(this);
    }

    /**
     * Requests the camera's P2P config by device id. On success the raw result goes to the handler
     * as message 1, which falls into the default branch and builds the camera; on failure only a
     * network toast is shown and no camera is created.
     */
    @Override
    protected void initData() {
        Map<String, Object> map = new HashMap<>();
        map.put("devId", ValueUtils.devId);
        TuyaHomeSdk.getRequestInstance().requestWithApiName("tuya.m.ipc.config.get", "1.0", map, new IRequestCallback() {
            @Override
            public void onSuccess(Object result) {
                // Message code 1 has no case of its own, so it lands in the default branch that
                // parses the config map.
                handler.obtainMessage(1, result).sendToTarget();
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                showToast(getString(R.string.network_anomaly));
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    /**
     * A missing p2p_type gives -1, which is then passed to both createVideoView and the camera
     * factory.
     */
    @Override
    protected void getBundleExtras(Bundle extras) {
        p2pType = extras.getInt("p2p_type", -1);
        localKey = extras.getString("local_key");
    }

    /**
     * In landscape the back action only rotates to portrait; the session is torn down only from
     * portrait.
     */
    @Override
    protected void back() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            //停止回放，注销监听
            if (camera != null) {
                if (isRecord) {
                    isRecord = false;
                    camera.stopRecordLocalMp4();
                }
                camera.stopPlayBack();
            }
            // Cleared before unregistering so that callbacks already in flight stop posting
            // messages or frames to a closing screen.
            isExit=false;
            if (camera != null) {
                camera.unRegistorOnDelegateCameraListener();
                // Not destroyed: the live view returned to reconnects it in onRestart.
                camera.disconnect();
            }
            finish();
        }else{
            // Leaves the activity open; a second back press in portrait then performs the teardown
            // above.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void onClick(View v) {
        // Camera-dependent buttons break out silently while the camera is still null, i.e. before
        // the config request has finished.
        switch (v.getId()){
            case R.id.full_screen_iv:
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }else{
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                break;
            case R.id.hd_iv:
                if(camera==null){
                    break;
                }
                // Only requests the change; isHd and the icon are updated later in
                // onDefinitionStatusCallback when the camera reports the new clarity.
                if(!isHd){
                    camera.setVideoClarity(4);
                }else{
                    camera.setVideoClarity(2);
                }
                break;
            case R.id.photo_rl:
                if(camera==null){
                    break;
                }
                // Snapshots go to a Picture folder at the root of external storage, named by the
                // current millisecond time; success or failure comes back as a toast through the
                // snapshot callbacks.
                File photoDir = new File(Environment.getExternalStorageDirectory() + "/Picture/");
                if (!photoDir.exists()) {
                    photoDir.mkdir();
                }
                String photoPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Picture/";
                String photoStr = photoPath + System.currentTimeMillis() + ".png";
                camera.snapshot(photoStr, this, ICameraP2P.PLAYMODE.PLAYBACK);
                break;
            case R.id.play_rl:
                if(camera!=null){
                    // No state changes here; the icon and isPause flip only when the matching
                    // success callback arrives.
                    if(isPause)
                        camera.resumePlayBack();
                    else
                        camera.pausePlayBack();
                }
                break;
            case R.id.record_rl:
                if(camera==null){
                    break;
                }
                // Stopping resets the flag and icon at once without waiting for a callback.
                if(isRecord){
                    isRecord=false;
                    camera.stopRecordLocalMp4();
                    recordIv.setBackgroundResource(R.drawable.camera_record_video);
                }else{
                    // The recording flag and icon are switched on only when permission is held.
                    if (Constants.hasStoragePermission()) {
                        isRecord=true;
                        recordIv.setBackgroundResource(R.drawable.camera_icon_rec_btn_on);
                        File file = new File(Environment.getExternalStorageDirectory() + "/Camera/");
                        if (!file.exists()) {
                            file.mkdir();
                        }
                        String recordPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Camera/";
                        String recordingTime = System.currentTimeMillis() + ".mp4";
                        camera.startRecordLocalMp4WithoutAudio(recordPath, recordingTime, this);
                    } else {
                        // Request code 10 with the tag open_storage; recording does not start by
                        // itself after the permission is granted, so the user has to tap again.
                        Constants.requestPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE", 10, "open_storage");
                    }
                }
                break;
            case R.id.time_container:
                // Request code 99; the calendar answers with result code 11 and a start_time
                // extra, handled in onActivityResult.
                readyGoForResult(CalendarActivity.class,99);
                break;
        }
    }
    /**
     * Result code 11 is read as a picked day; other results and a null camera are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode==11 && camera!=null){
            String startTime = data.getStringExtra("start_time");
            // Skips the query when the picked day equals the one already shown, e.g. choosing
            // today again right after opening.
            if(!timeTv.getText().toString().equals(startTime)){
                // Expects start_time formatted with the year at 0-3, the month at 5-6 and the day
                // at 8-9, as in 2024-03-07; any other shape throws here.
                int year = Integer.parseInt(startTime.substring(0, 4));
                int month = Integer.parseInt(startTime.substring(5, 7));
                int day = Integer.parseInt(startTime.substring(8, 10));
                timeTv.setText(startTime);
                camera.queryRecordTimeSliceByDay(year, month, day);
            }

        }
    }

    /**
     * camera callback
     */
    @Override
    public void onCreateDeviceSuccess() {
        Log.i(TAG,"onCreateDeviceSuccess");
    }

    @Override
    public void onCreateDeviceFail(int i) {
        Log.i(TAG,"onCreateDeviceFail");
    }

    @Override
    public void connectFail(String s, String s1) {
        Log.i(TAG,"connectFail");
    }

    /**
     * The first point at which the P2P link is usable, so it triggers the query for today's slices
     * through message 22.
     */
    @Override
    public void onChannel0StartSuccess() {
        Log.i(TAG,"onChannel0StartSuccess");
        if(isExit){
            handler.obtainMessage(22).sendToTarget();
        }
    }

    @Override
    public void onChannel1StartSuccess() {
        Log.i(TAG,"onChannel1StartSuccess");
    }

    @Override
    public void onChannelOtherStatus(int i) {
        Log.i(TAG,"onChannelOtherStatus---"+i);
    }

    @Override
    public void onPreviewSuccess() {
        Log.i(TAG,"onPreviewSuccess");
    }

    @Override
    public void onPreviewFail(int i) {
        Log.i(TAG,"onPreviewFail");
    }

    /**
     * Stops any running local recording, since the stream it records has ended, and resets the
     * icon on the UI thread.
     */
    @Override
    public void onStopPreviewSuccess() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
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
        Log.i(TAG,"onStopPreviewFail");
    }

    @Override
    public void onMuteOperateSuccess(ICameraP2P.PLAYMODE playmode, int i) {
        Log.i(TAG,"onMuteOperateSuccess");
        // Mute success is what leads to connectPlayback, through message 77.
        if(isExit){
            handler.obtainMessage(77).sendToTarget();
        }
    }

    @Override
    public void onMuteOperateFail(ICameraP2P.PLAYMODE playmode) {
        Log.i(TAG,"onMuteOperateFail");
    }

    @Override
    public void onDefinitionStatusCallback(boolean b, int i) {
        Log.i(TAG,"onDefinitionStatusCallback");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Clarity 4 is treated as HD; every other value shows the SD icon.
                if(i==4){
                    isHd=true;
                    hdIv.setBackgroundResource(R.drawable.camera_hd);
                }else{
                    isHd=false;
                    hdIv.setBackgroundResource(R.drawable.camera_sd);
                }
            }
        });
    }

    @Override
    public void onSnapshotSuccessCallback() {
        showToast(getString(R.string.screen_capture_success));
    }

    @Override
    public void onSnapshotFailCallback() {
        showToast(getString(R.string.screen_capture_failure));
    }

    @Override
    public void onPlaybackEnterFail(String s, String s1) {
        Log.i(TAG,"onPlaybackEnterFail");
    }

    /**
     * Playing and resuming share the play icon and clear isPause, so the next tap on the play
     * button pauses.
     */
    @Override
    public void onPlaybackStartSuccess() {
        runOnUiThread(new Runnable() {
            public void run() {
                isPause =false;
                playIv.setBackgroundResource(R.drawable.camera_new_play);
            }
        });
        Log.i(TAG,"onPlaybackStartSuccess");
    }

    @Override
    public void onPlaybackStartFail(String s, String s1) {
        Log.i(TAG,"onPlaybackStartFail");
    }

    @Override
    public void onPlaybackPauseSuccess() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                isPause =true;
                playIv.setBackgroundResource(R.drawable.camera_new_pause);
            }
        });
        Log.i(TAG,"onPlaybackPauseSuccess");
    }

    @Override
    public void onPlaybackPauseFail(String s, String s1) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showToast(getString(R.string.suspension_failure));
            }
        });
        Log.i(TAG,"onPlaybackPauseFail");
    }

    @Override
    public void onPlaybackResumeSuccess() {
        Log.i(TAG,"onPlaybackResumeSuccess");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                isPause =false;
                playIv.setBackgroundResource(R.drawable.camera_new_play);
            }
        });
    }

    @Override
    public void onPlaybackResumeFail(String s, String s1) {
        Log.i(TAG,"onPlaybackResumeFail");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showToast(getString(R.string.play_failure));
            }
        });
    }

    @Override
    public void onPlaybackEnd() {
        Log.i(TAG,"onPlaybackEnd");
    }

    @Override
    public void onPlaybackEndFail() {
        Log.i(TAG,"onPlaybackEndFail");

    }

    @Override
    public void onQueryPlaybackDataSuccessByMonth(int year, int month, Object o) {
        Log.i(TAG,"onQueryPlaybackDataSuccessByMonth");

    }

    @Override
    public void onQueryPlaybackDataFailureByMonth(int i, String s) {
        Log.i(TAG,"onQueryPlaybackDataFailureByMonth");

    }

    /**
     * Caches the slices under the day key and lets message 66 start playback on the main thread;
     * the cast assumes the SDK delivers a List of TimePieceBean.
     */
    @Override
    public void onQueryPlaybackDataSuccessByDay(String s, Object o) {
        key=s;
        Log.i(TAG,"onQueryPlaybackDataSuccessByDay");
        mBackDataDayCache.put(key, (List<TimePieceBean>) o);
        handler.obtainMessage(66).sendToTarget();
    }

    @Override
    public void onQueryPlaybackDataFailureByDay(int i, String s) {
        Log.i(TAG,"onQueryPlaybackDataFailureByDay");
    }

    @Override
    public void onreceiveFrameDataCallback() {
        Log.i(TAG,"onreceiveFrameDataCallback");
    }

    @Override
    public void receiveFrameDataForMediaCodec(int i, byte[] bytes, int i1, int i2, byte[] bytes1, boolean b, int i3) {
        Log.i(TAG,"receiveFrameDataForMediaCodec");
    }

    @Override
    public void onReceiveFrameYUVData(int i, ByteBuffer byteBuffer, ByteBuffer byteBuffer1, ByteBuffer byteBuffer2, int i1, int i2, long l, Object o) {
        // Frames are drawn only while the session is active, so none reach the view after back()
        // has started teardown.
        if(isExit){
            videoView.receiveFrameYUVData(i,byteBuffer,byteBuffer1,byteBuffer2,i1,i2,camera);
        }
    }

    @Override
    public void onSessionStatusChanged(Object o, int i, int i1) {
        Log.i(TAG,"onSessionStatusChanged");
    }

    @Override
    public void onSpeakSuccessCallback() {
    }

    @Override
    public void onSpeakFailueCallback(int i) {

    }

    @Override
    public void onStopSpeakSuccessCallback() {

    }

    @Override
    public void onStopSpeakFailueCallback(int i) {

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onValueChanged(String time, long timeInMillis) {

    }

    /**
     * Maps the time the timeline was dropped on to a playback request. Pieces are scanned in
     * order: a time inside a piece plays from that time; a time before a piece jumps to that
     * piece's start; a time in the gap after a piece jumps to the next piece's start; a time past
     * the last piece replays the last piece from its start. E.g. with pieces 100–200 and 300–400,
     * a drop at 250 plays 300–400 from 300, and a drop at 450 reaches the last piece and plays
     * 300–400 from 300.
     */
    @Override
    public void onVideoStart(String time, long timeInMillis) {
        if (videos != null && videos.size() > 0) {
            for(int i=0;i<videos.size();i++){
                long startTime = videos.get(i).getStartTime();
                long endTime = videos.get(i).getEndTime();
                // Converts timeline units back to slice units by dividing by 1000000, the reverse
                // of the scaling in message 66.
                int st = (int) (startTime / 1000000);
                int et = (int) (endTime / 1000000);
                int ti = (int) (timeInMillis / 1000000);
                // Bounds are inclusive, so a drop exactly on a piece's start or end still plays
                // inside that piece.
                if (timeInMillis >= startTime && timeInMillis <= endTime) {
                    if(camera!=null){
                        camera.startPlayBack(st, et, ti);
                    }
                    return;
                }else { //移动到无视频
                    // Only the first piece can really hit this, because later gaps are caught one
                    // iteration earlier by the next-piece check.
                    if(ti < st){
                        if(camera!=null){
                            camera.startPlayBack(st, et, st);
                        }
                        playbackView.setValue(startTime);
                        return;
                    }
                    // Looks ahead one piece to tell a gap between pieces apart from a time after
                    // the final piece.
                    if(i<videos.size()-1){
                        long startTimeTemp = videos.get(i + 1).getStartTime();
                        long endTimeTemp = videos.get(i + 1).getEndTime();
                        int stt = (int) (startTimeTemp / 1000000);
                        int ett = (int) (endTimeTemp / 1000000);
                        if(ti < stt){
                            camera.startPlayBack(stt, ett, stt);
                            playbackView.setValue(startTimeTemp);
                            return;
                        }
                    }else{ //回到初始
                        // Reached only for the last piece; there is no return, and the loop then
                        // ends.
                        camera.startPlayBack(st, et, st);
                        playbackView.setValue(startTime);
                    }
                }
            }
        }
    }

    /**
     * Called when the timeline has no video at the chosen point, and falls back to the start of
     * the last piece; nothing happens while videos is empty.
     */
    @Override
    public void onNoneVideo(String time, long timeInMillis) {
        if (videos != null && videos.size() > 0) {
            long startTime = videos.get(videos.size() - 1).getStartTime();
            long endTime = videos.get(videos.size() - 1).getEndTime();
            int st = (int) (startTime / 1000000);
            int et = (int) (endTime / 1000000);
            playbackView.setValue(startTime);
            camera.startPlayBack(st, et, st);
        }
    }

    /**
     * Message codes: 22 queries today's slices, 66 starts playback from the cached day, 77
     * connects playback, 33 does nothing, and any other code is treated as the config result.
     */
    class MyHandler extends Handler {
        WeakReference<Activity> mActivityReference;

        MyHandler(Activity activity) {
            mActivityReference = new WeakReference(activity);
        }

        public void handleMessage(Message msg) {
            switch(msg.what){
                // Placed first, but switch still selects the matching case, so this runs only for
                // codes without a case of their own; any new code must get its own case or it will
                // be parsed as a config map.
                default:
                    Map<String, Object> map = (Map<String, Object>) msg.obj;
                    p2pId = (String) map.get("p2pId");
                    // Expects a map with p2pId, password and a nested p2pConfig map holding p2pKey
                    // and initStr; a missing p2pConfig throws here.
                    p2pKey = (String) ((Map) map.get("p2pConfig")).get("p2pKey");
                    initStr = (String) ((Map) map.get("p2pConfig")).get("initStr");
                    p2pWd = (String) map.get("password");
                    initCamera();
                    break;
                case 33:
                    break;
                // An empty or missing slice list leaves playback and the timeline unchanged.
                case 66:
                    List<TimePieceBean> list = mBackDataDayCache.get(key);
                    if (list != null && list.size() > 0) {
                        TimePieceBean timePieceBean = list.get(0);
                        // Plays the day's first piece from its own start as soon as the slices
                        // arrive.
                        camera.startPlayBack(timePieceBean.getStartTime(), timePieceBean.getEndTime(), timePieceBean.getStartTime());

                        videos = new ArrayList<>();
                        for(int i=0;i<list.size();i++){
                            long startTime = list.get(i).getStartTime();
                            long endTime = list.get(i).getEndTime();
                            // Scales slice times by 1000000 for PlaybackView, e.g. a slice from
                            // 100 to 200 becomes 100000000 to 200000000; onVideoStart divides by
                            // the same factor.
                            PlaybackView.PlaybackVo playbackVo = new PlaybackView.PlaybackVo(startTime * 1000000, endTime * 1000000);
                            videos.add(playbackVo);
                        }
                        playbackView.setValue(videos.get(0).getStartTime());
                        playbackView.setVideos(videos);
                    }
                    break;
                case 77:
                    // Opens the playback channel.
                    camera.connectPlayback();
                    break;
                case 22:
                    //查询当天的录像
                    String time = DataFormatUtils.getCurrent();
                    // Today's date is parsed with the same fixed positions that onActivityResult
                    // uses for picked days.
                    int startYear = Integer.parseInt(time.substring(0, 4));
                    int startMonth = Integer.parseInt(time.substring(5, 7));
                    int startDay = Integer.parseInt(time.substring(8, 10));
                    camera.queryRecordTimeSliceByDay(startYear, startMonth, startDay);
                    break;

            }
        }
    }

}
