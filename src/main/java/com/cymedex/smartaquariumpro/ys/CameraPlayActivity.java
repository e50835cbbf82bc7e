/*
 * Shows a live video feed from one networked camera, picked by a serial read from the launch
 * extras, and lets the user switch to playing the camera's recorded footage on a one-day timeline.
 * initData looks the device up, initUI sets up the screen, and startRealplay creates two EZOpenSDK
 * players on the same surface: one for live view and one for playback. Both players post their
 * results to this activity's Handler. After a play success, a 1-second timer feeds handleMessage
 * with MSG_PLAY_UI_UPDATE, which refreshes the bitrate label, the recording clock and the timeline
 * cursor. The int field mStatus holds the play state that the button handlers check. PTZ moves,
 * quality changes, snapshot capture and record searches each run on their own worker thread, and
 * saved snapshots and recordings are registered with the MediaStore.
 */
package com.cymedex.smartaquariumpro.ys;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.cymedex.smartaquariumpro.BaseActivity;
import com.cymedex.smartaquariumpro.MyApplication;
import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.ValueUtils;
import com.cymedex.smartaquariumpro.utils.ActivityManagerUtils;
import com.cymedex.smartaquariumpro.utils.DateUtil;
import com.cymedex.smartaquariumpro.utils.ShareUtils;
import com.cymedex.smartaquariumpro.wdight.TipsView;
import com.lidroid.xutils.util.LogUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.videogo.errorlayer.ErrorInfo;
import com.videogo.exception.BaseException;
import com.videogo.exception.InnerException;
import com.videogo.openapi.EZConstants;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.EZPlayer;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.openapi.bean.EZDeviceRecordFile;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.LocalInfo;
import com.videogo.util.MediaScanner;
import com.videogo.util.SDCardUtil;
import com.videogo.util.Utils;
import com.videogo.widget.CustomRect;
import com.videogo.widget.CustomTouchListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Acts as its own Handler.Callback for SDK and timer messages and as the EasyPermissions callback
 * for the storage request. Clicks and touches are dispatched by view id in onClick and onTouch.
 */
public class CameraPlayActivity extends BaseActivity implements Handler.Callback, View.OnClickListener, View.OnTouchListener, EasyPermissions.PermissionCallbacks {

    private DisplayMetrics metric;
    private ImageView ivVedioPOrS;
    private LinearLayout llCameraControl;
    private FrameLayout flControlWindow;
    private LinearLayout mPtzControlLy;
    private ImageButton btnLeft;
    private ImageButton btnUp;
    private ImageButton btnDown;
    private ImageButton btnRight;
    private ImageView ivMove;
    private LinearLayout realplayRecordLy;
    private ImageView realplayRecordIv;
    private TextView realplayRecordTv;
    private RelativeLayout rlContainer;
    private RelativeLayout rlSurf;
    private SurfaceView surf;
    private TextView tvVedioDefinition;
    private ImageView ivFullScreen;
    private ImageView tvSound;
    private TextView tvStreamFlow;
    private ImageView ivPhoto;
    private ImageView vioce;
    private ImageView ivVideo;
    private ImageView ivReplay;
    private TextView tvAgain;
    private TextView tvErrorMsg;
    private TimerShaftBar timerShaftBar;
    private ArrayList<TimerShaftRegionItem> mTimeShaftItems;
    private LinearLayout timer_shaft_ll;
    private TextView timer_shaft_text;
    private LinearLayout ll_right;
    TextView play_time,play_type;
    TipsView tipsView;

    /**
     * Created in initData on the thread that runs it, and set to null in onDestroy. For that
     * reason the worker threads copy it to a local and check for null before sending.
     */
    private Handler mHandler;

    private LocalInfo mLocalInfo = null;
    private SurfaceHolder surfaceHolder;
    private String deviceSerial;
    private EZDeviceInfo deviceInfo;
    private EZCameraInfo mCameraInfo;
    private EZPlayer player;
    /**
     * A second player on the same device and camera, used only for recorded footage. It shares
     * surfaceHolder and mHandler with player, and it gets the verification code only after a live
     * start succeeds.
     */
    private EZPlayer playBackPlayer;

    /**
     * Play state. 0 before any attempt, 1 while a live start is in progress (including while the
     * verification dialog is open), 3 while live play runs, and 2 after a stop, a failure or a
     * dialog cancel. It becomes REPLAY_LOCAL_SEARCH (21) once the user switches to playback mode.
     */
    private int mStatus = 0;
    private String mVerifyCode;

    private PowerManager.WakeLock mWakeLock;
    private Timer mUpdateTimer;
    private TimerTask mUpdateTimerTask;
    /**
     * Last cumulative byte count read from player.getStreamFlow. checkRealPlayFlow subtracts it
     * from the next reading to get the amount for one tick.
     */
    private long mStreamFlow;
    private EZConstants.EZVideoLevel mCurrentQulityMode = EZConstants.EZVideoLevel.VIDEO_LEVEL_HD;
    private PopupWindow mQualityPopupWindow;
    /**
     * Start instant of the current playback. updateRecordPlayUI adds mRecordSecond to it to place
     * the timeline cursor.
     */
    private Calendar recordPlayCalendar;
    private List<EZDeviceRecordFile> recordFiles;
    private boolean mIsRecording;
    /**
     * Last OSD time string seen by the update timer. mRecordSecond advances only when this string
     * changes, so a stalled stream does not move the counter.
     */
    private String mRecordTime;
    /**
     * Counts OSD clock changes seen by the update timer. It is shared: it serves as the elapsed
     * time of a local recording and as the offset into playback. playHistory and
     * stopRealPlayRecord both reset it to 0.
     */
    private int mRecordSecond;
    private boolean mIsOnTalk;
    private boolean isRecordPlaying = false;
    private static final int REQUEST_SAVE = 999;
    public static final float BIG_SCREEN_RATIO = 1.6f;
    /**
     * Last zoom scale applied by setPlayScaleUI. It starts at 0, so a first scale of 1.0 still
     * resets the display region.
     */
    private float mPlayScale;
    private CustomTouchListener playerCustomTouchListener;
    private AudioPlayUtil mAudioPlayUtil;

    /**
     * Registers this activity with two tracking lists, then sets the layout directly with
     * setContentView before any view lookups run.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        ActivityManagerUtils.getInstance().addActivity(this);
        setContentView(R.layout.activity_ys_play);

        MyApplication.getInstance().addActivity(this);
        leftVisible(R.drawable.back_black);
        rightVisible(R.drawable.set_black);
        PowerManager mPowerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // Keeps the screen on, dimmed, while this activity is in the foreground. It is acquired
        // without a timeout; onStop releases it and onStart takes it again.
        mWakeLock = mPowerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "keep_screen_on_tag");
        mWakeLock.acquire();
        initActionBar();
        play_time = findViewById(R.id.play_time);
        play_type = findViewById(R.id.play_type);
        initView();
    }

    @Override
    protected void initData() {
        mAudioPlayUtil = AudioPlayUtil.getInstance(getApplication());
        // The holder taken here is replaced by the callbacks below as the surface is created or
        // destroyed. startRealplay hands players whatever holder is current, which is null after
        // the surface is destroyed.
        surfaceHolder = surf.getHolder();
        mHandler = new Handler(CameraPlayActivity.this);
        surfaceHolder.addCallback(new SurfaceHolder.Callback() {
            public void surfaceCreated(SurfaceHolder surfaceholder) {
                if (player != null) {
                    player.setSurfaceHold(surfaceholder);
                }
                surfaceHolder = surfaceholder;
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // Detaching here means the player holds no surface while it is being destroyed;
                // surfaceCreated reattaches the new one.
                if (player != null) {
                    player.setSurfaceHold(null);
                }
                surfaceHolder = null;
            }
        });

        // Fetches the device list and keeps the entry whose serial matches, ignoring case. The
        // first camera of that device becomes mCameraInfo, so the device must report at least one
        // camera. Only a match reaches initUI; with no match nothing more happens. A non-200
        // result carries an ErrorInfo whose description is shown.
        CameraGetDeviceListTask task = new CameraGetDeviceListTask(this, deviceSerial);
        task.addDataCallback(result -> {
            if (result.getCode() == 200) {
                if (result.getResult().size() == 0) {
                    showToast("error");
                    return;
                }
                for (EZDeviceInfo info : result.getResult()) {
                    if (!info.getDeviceSerial().equalsIgnoreCase(deviceSerial)) continue;
                    deviceInfo = info;
                    mCameraInfo = info.getCameraInfoList().get(0);
                    initUI();
                    break;
                }
            } else {
                showToast("error" + ((ErrorInfo) result.getObject()).description);
            }
        });
        task.doExecute();
    }

    @Override
    protected int getLayoutId() {
        // initView sets the layout itself with setContentView, so no layout id is supplied here.
        return 0;
    }

    @Override
    protected void back() {
        // Goes through the overridden finish below, so in landscape the first back press only
        // returns to portrait.
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Locks this screen to portrait each time it becomes visible; full screen is a separate
        // activity.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Reacquires the lock that onStop released. The isHeld check keeps the first start after
        // initView from acquiring a second time.
        if (mWakeLock != null && !mWakeLock.isHeld()) {
            mWakeLock.acquire();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops the 1-second refresh while hidden. A new timer is created only by startUpdateTimer
        // on the next play success.
        if (mUpdateTimer != null) {
            mUpdateTimer.cancel();
        }
        if (mWakeLock != null && mWakeLock.isHeld()) {
            mWakeLock.release();
        }
    }

    private void initView() {
        ll_right = findViewById(R.id.ll_right);
        rlContainer = findViewById(R.id.rl_title);
        surf = findViewById(R.id.surf);
        tvVedioDefinition = findViewById(R.id.tv_vedio_definition);
        ivFullScreen = findViewById(R.id.iv_full_screen);
        tvSound = findViewById(R.id.iv_sound);
        tvStreamFlow = findViewById(R.id.tv_stream_flow);
        ivVedioPOrS = findViewById(R.id.iv_vedio_p_or_s);
        ivPhoto = findViewById(R.id.iv_photo);
        vioce = findViewById(R.id.vioce);
        ivVideo = findViewById(R.id.iv_video);
        ivReplay = findViewById(R.id.iv_replay);
        mPtzControlLy = findViewById(R.id.rl_ptz);

        btnLeft = findViewById(R.id.btn_left);
        btnUp = findViewById(R.id.btn_up);
        btnDown = findViewById(R.id.btn_down);
        btnRight = findViewById(R.id.btn_right);
        ivMove = findViewById(R.id.iv_move);
        tvAgain = findViewById(R.id.tv_again);
        tvErrorMsg = findViewById(R.id.tv_error_msg);


        timerShaftBar = findViewById(R.id.timer_shaft_bar);
        timer_shaft_ll = findViewById(R.id.timer_shaft_ll);
        timer_shaft_text = findViewById(R.id.timer_shaft_text);
        timer_shaft_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar instance = Calendar.getInstance();
                // The picker opens on today's date.
                DatePickerDialog datePickerDialog = new DatePickerDialog(CameraPlayActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int i, int i1, int i2) {
                        // DatePicker months start at 0, so i1 + 1 turns the month into the form
                        // the label and getReplayFiles expect; getReplayFiles subtracts 1 again
                        // when it builds its Calendar.
                        getReplayFiles(new String[]{i + "", (i1 + 1) + "", i2 + ""});
                        timer_shaft_text.setText(i + "-" + (i1 + 1) + "-" + i2);
                    }
                }, instance.get(instance.YEAR), instance.get(instance.MONTH), instance.get(instance.DAY_OF_MONTH));
                datePickerDialog.show();
            }
        });
        timer_shaft_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        rlSurf = findViewById(R.id.rl_surf);
        llCameraControl = findViewById(R.id.ll_camera_control);
        flControlWindow = findViewById(R.id.fl_control_window);
        // Moving the timeline to a new position restarts playback from that instant.
        timerShaftBar.setTimerShaftLayoutListener(new TimerShaftBar.TimerShaftBarListener() {

            @Override
            public void onTimerShaftBarPosChanged(Calendar playCalendar) {
                playHistory(playCalendar);
            }

            @Override
            public void onTimerShaftBarDown() {

            }
        });
        realplayRecordLy = findViewById(R.id.realplay_record_ly);
        realplayRecordIv = findViewById(R.id.realplay_record_iv);
        realplayRecordTv = findViewById(R.id.realplay_record_tv);

        // All four direction buttons share one touch listener. It starts a PTZ move on press and
        // stops it on release.
        btnUp.setOnTouchListener(mOnTouchListener);
        btnDown.setOnTouchListener(mOnTouchListener);
        btnLeft.setOnTouchListener(mOnTouchListener);
        btnRight.setOnTouchListener(mOnTouchListener);
        ll_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the settings screen with request code 50. onActivityResult reacts to the
                // result codes that screen returns, not to this request code.
                Bundle bundle = new Bundle();
                bundle.putString("deviceSerial",deviceSerial);
                readyGoForResult(YsCameraSetting.class,50,bundle);
            }
        });
        mLocalInfo = LocalInfo.getInstance();
        metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);

        mLocalInfo.setScreenWidthHeight(metric.widthPixels, metric.heightPixels);
        // The navigation bar height is taken as 25 dp rounded up to pixels; for example, density
        // 2.75 gives ceil(68.75) = 69. setRealPlaySvLayout subtracts it from the screen height.
        mLocalInfo.setNavigationBarHeight((int) Math.ceil(25 * getResources().getDisplayMetrics().density));

        playerCustomTouchListener = new CustomTouchListener() {

            @Override
            public boolean canZoom(float scale) {
                // Pinch zoom is allowed only while live play runs (mStatus 3).
                return (mStatus == 3);
            }

            @Override
            public boolean canDrag(int direction) {
                // Returns false in every state, including during play.
                if (mStatus != 3) {
                    return false;
                }
                if (player != null) {
                }
                return false;
            }

            @Override
            public void onDoubleClick(View view, MotionEvent e) {
            }

            @Override
            public void onSingleClick() {
            }

            @Override
            public void onZoom(float ratio) {

            }

            @Override
            public void onZoomChange(float scale, CustomRect oRect, CustomRect curRect) {
                // When the device reports its own zoom support, this listener leaves the picture
                // alone. Otherwise, during live play, it applies a digital zoom region. Scales
                // just above 1 are raised to 1.1, so 1.04 becomes 1.1, while exactly 1.0 passes
                // through and resets the view.
                if (player != null && deviceInfo != null && deviceInfo.isSupportZoom()) {
                    return;
                }
                if (mStatus == 3) {
                    if (scale > 1 && scale < 1.1f) {
                        scale = 1.1f;
                    }
                    setPlayScaleUI(scale, oRect, curRect);
                }
            }

            @Override
            public void onDrag(int direction, float distanceX, float distanceY) {

            }

            @Override
            public void onEnd(int direction) {

            }
        };
        surf.setOnTouchListener(playerCustomTouchListener);
    }

    /**
     * Restarts playback from playCalendar up to 23:59:59 of the current date, whichever day is
     * being viewed. stopPlayback runs first, and the 500 ms sleep then blocks the calling thread
     * before the new start; when called from the timeline listener or handleMessage, that is the
     * main thread. mRecordSecond is reset so the cursor counts from the new start. isRecordPlaying
     * is set only if startPlayback reports success, and the update timer needs that flag to
     * advance the cursor.
     */
    private void playHistory(Calendar playCalendar) {
        Calendar instance = Calendar.getInstance();
        instance.set(Calendar.HOUR_OF_DAY, 23);
        instance.set(Calendar.MINUTE, 59);
        instance.set(Calendar.SECOND, 59);
        playBackPlayer.stopPlayback();
        SystemClock.sleep(500);
        recordPlayCalendar = playCalendar;
        mRecordSecond = 0;
        if (playBackPlayer.startPlayback(recordPlayCalendar, instance)) {
            isRecordPlaying = true;

        }
    }

    private void setRealPlaySvLayout() {
        // The usable height is the screen height minus the navigation bar estimate from initView.
        int realWidth = mLocalInfo.getScreenWidth();
        int realHeight = mLocalInfo.getScreenHeight() - mLocalInfo.getNavigationBarHeight();

        // 0.5625 is 9/16, so the base height is width * 9 / 16; a 1080-pixel-wide screen gives
        // (int) 607.5 = 607. Utils.getPlayViewLp fits that frame into the usable area.
        RelativeLayout.LayoutParams rParams = Utils.getPlayViewLp(0.5625, 1,
                mLocalInfo.getScreenWidth(),
                (int) (mLocalInfo.getScreenWidth() * 0.5625f),
                realWidth, realHeight);
        RelativeLayout.LayoutParams sParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, rParams.height);

        RelativeLayout.LayoutParams lpHolder = new RelativeLayout.LayoutParams(rParams.width, rParams.height);

        // The width and height of rParams become the scale rectangle of the surface's touch
        // listener.
        playerCustomTouchListener.setSacaleRect(4, 0, 0, rParams.width, rParams.height);
    }

    /**
     * At scale 1.0 the SDK display region is switched off, unless the previous scale was already
     * 1.0. Any other scale switches a region on from the original and current rectangles, and it
     * does so even when the scale is unchanged, since the rectangles can still differ. SDK
     * failures are printed, and the new scale is stored either way.
     */
    private void setPlayScaleUI(float scale, CustomRect oRect, CustomRect curRect) {
        if (scale == 1.0f) {
            if (mPlayScale == scale) {
                return;
            }
            try {
                if (player != null) {
                    player.setDisplayRegion(false, null, null);
                }
            } catch (BaseException e) {
                e.printStackTrace();
            }
        } else if (mPlayScale != scale) {
            try {
                if (player != null) {
                    player.setDisplayRegion(true, oRect, curRect);
                }
            } catch (BaseException e) {
                e.printStackTrace();
            }
        } else {
            try {
                if (player != null) {
                    player.setDisplayRegion(true, oRect, curRect);
                }
            } catch (BaseException e) {
                e.printStackTrace();
            }
        }
        mPlayScale = scale;
    }


    /**
     * Reads the camera serial from the launch extras under "device_serial". Every SDK call and the
     * stored verification code are keyed by it.
     */
    @Override
    protected void getBundleExtras(Bundle extras) {
        deviceSerial = extras.getString("device_serial");
    }


    private void initUI() {
        setRealPlaySvLayout();
        if (mCameraInfo != null) {
            // Writes the stored sound flag back with its own value and shows the matching icon, so
            // the icon reflects the LocalInfo setting at launch.
            if (!mLocalInfo.isSoundOpen()) {
                mLocalInfo.setSoundOpen(false);
                tvSound.setImageResource(R.drawable.sound_off_icon);
            } else {
                mLocalInfo.setSoundOpen(true);
                tvSound.setImageResource(R.drawable.sound_on_icon);
            }
            // The camera's reported video level seeds mCurrentQulityMode and the quality label.
            mCurrentQulityMode = mCameraInfo.getVideoLevel();
            setVideoQuality();
            String devName = deviceInfo.getDeviceName();
            // Names containing "C6H" are shown with that part replaced by a fixed label.
            // onActivityResult applies the same rule after settings return.
            if (devName.contains("C6H")) {
                devName = devName.replace("C6H", "水族相机");
            }
            setTitle(devName);
            startRealplay();
        } else {
            showToast("error");
        }
    }

    private void startRealplay() {
        if (deviceInfo == null || mCameraInfo == null) {
            showToast("error");
            return;
        }
        // A start in progress (1) or running play (3) makes this call do nothing, so repeated taps
        // do not open a second stream.
        if (mStatus == 1 || mStatus == 3) {
            return;
        }
        if (!ConnectionDetector.isNetworkAvailable(this)) {
            showToast(getString(R.string.network_anomaly));
            return;
        }
        // Set before any player work. It stays 1 while the verification dialog is open, until that
        // dialog changes it.
        mStatus = 1;
        // Both players are created once per activity and reused; later calls only restart play.
        if (player == null) {
            Log.i("asdfasdfasdf", deviceInfo.getDeviceSerial());
            Log.i("asdfasdfasdf", mCameraInfo.getCameraNo() + "");
            player = EZOpenSDK.getInstance().createPlayer(deviceInfo.getDeviceSerial(), mCameraInfo.getCameraNo());
            player.setSurfaceHold(surfaceHolder);
            player.setHandler(mHandler);
        }

        if (playBackPlayer == null) {
            playBackPlayer = EZOpenSDK.getInstance().createPlayer(deviceInfo.getDeviceSerial(), mCameraInfo.getCameraNo());
            playBackPlayer.setSurfaceHold(surfaceHolder);
            playBackPlayer.setHandler(mHandler);
        }
        // The verification code is stored per device serial. When none is stored, the user is
        // asked for one and play starts from the dialog's OK button instead.
        mVerifyCode = ShareUtils.getString(this, deviceSerial);
        if (mVerifyCode == null) {
            showVerifyCodeNotice();
            return;
        }
        player.setPlayVerifyCode(mVerifyCode);
        // The stream's outcome also arrives later through mHandler as a play-success or play-fail
        // message, and those messages set mStatus again.
        if (player.startRealPlay()) {
            mStatus = 3;
            tvAgain.setVisibility(View.GONE);
            // The playback player gets the code only once a live start succeeds on this path.
            playBackPlayer.setPlayVerifyCode(mVerifyCode);
        } else {
            tvAgain.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Cancel sets mStatus to 2 and leaves play stopped. OK saves the entered text under the device
     * serial, so later launches reuse it without asking, and then starts live play with it.
     * updateRealPlayFailUI also calls this for the verification error codes, which lets the user
     * replace a stored code the device rejects.
     */
    private void showVerifyCodeNotice() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.et_dialog, null);
        TextView tip = (TextView) view.findViewById(R.id.tv_msg);
        final EditText editText = (EditText) view.findViewById(R.id.et);
        tip.setText(getString(R.string.verification_code));
        editText.setHint(R.string.please_edit_dav_vc);

        DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                mStatus = 2;
            }
        };
        DialogInterface.OnClickListener ButtonListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                mVerifyCode = editText.getText().toString();
                ShareUtils.put(CameraPlayActivity.this, deviceSerial, mVerifyCode);
                player.setPlayVerifyCode(mVerifyCode);
                if (player.startRealPlay()) {
                    mStatus = 3;
                    playBackPlayer.setPlayVerifyCode(mVerifyCode);
                }
            }
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view)
                .setNegativeButton(getString(R.string.btn_cancel),
                        cancelListener)
                .setPositiveButton(getString(R.string.btn_ok),
                        ButtonListener);
        builder.show();
    }

    /**
     * Returning false at the end leaves the event to the button's own handling.
     */
    private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Presses made before the camera is known are consumed and send nothing.
            if (mCameraInfo == null || mCameraInfo == null) {
                return true;
            }
            int action = event.getAction();

            // Only DOWN and UP send commands, so a press sends one START and its release sends the
            // matching STOP for the same direction.
            if (action == MotionEvent.ACTION_DOWN) {
                switch (v.getId()) {
                    case R.id.btn_left:
                        ivMove.setBackgroundResource(R.drawable.move_control_left);
                        ptzOption(EZConstants.EZPTZCommand.EZPTZCommandLeft,
                                EZConstants.EZPTZAction.EZPTZActionSTART);
                        break;
                    case R.id.btn_up:
                        ivMove.setBackgroundResource(R.drawable.move_control_up);
                        ptzOption(EZConstants.EZPTZCommand.EZPTZCommandUp,
                                EZConstants.EZPTZAction.EZPTZActionSTART);
                        break;
                    case R.id.btn_down:
                        ivMove.setBackgroundResource(R.drawable.move_control_down);
                        ptzOption(EZConstants.EZPTZCommand.EZPTZCommandDown,
                                EZConstants.EZPTZAction.EZPTZActionSTART);
                        break;
                    case R.id.btn_right:
                        ivMove.setBackgroundResource(R.drawable.move_control_right);
                        ptzOption(EZConstants.EZPTZCommand.EZPTZCommandRight,
                                EZConstants.EZPTZAction.EZPTZActionSTART);
                        break;
                    default:
                        break;
                }
            } else if (action == MotionEvent.ACTION_UP) {
                switch (v.getId()) {
                    case R.id.btn_left:
                        ivMove.setBackgroundResource(R.drawable.move_control);
                        ptzOption(EZConstants.EZPTZCommand.EZPTZCommandLeft,
                                EZConstants.EZPTZAction.EZPTZActionSTOP);
                        break;
                    case R.id.btn_up:
                        ivMove.setBackgroundResource(R.drawable.move_control);
                        ptzOption(EZConstants.EZPTZCommand.EZPTZCommandUp,
                                EZConstants.EZPTZAction.EZPTZActionSTOP);
                        break;
                    case R.id.btn_down:
                        ivMove.setBackgroundResource(R.drawable.move_control);
                        ptzOption(EZConstants.EZPTZCommand.EZPTZCommandDown,
                                EZConstants.EZPTZAction.EZPTZActionSTOP);
                        break;
                    case R.id.btn_right:
                        ivMove.setBackgroundResource(R.drawable.move_control);
                        ptzOption(EZConstants.EZPTZCommand.EZPTZCommandRight,
                                EZConstants.EZPTZAction.EZPTZActionSTOP);
                        break;
                    default:
                        break;
                }
            }

            return false;
        }
    };

    /**
     * Each command runs on a new thread, so the SDK call stays off the main thread; failures are
     * only printed. Press and release each start their own thread.
     */
    private void ptzOption(final EZConstants.EZPTZCommand command,
                           final EZConstants.EZPTZAction ptzAction) {
        new Thread(new Runnable() {


            @Override
            public void run() {
                if (mCameraInfo == null || mCameraInfo == null) {
                    return;
                }
                try {
                    EZOpenSDK.getInstance().controlPTZ(mCameraInfo.getDeviceSerial(), mCameraInfo.getCameraNo(),
                            command, ptzAction, 1);
                } catch (BaseException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Handler message ids. MSG_PLAY_UI_UPDATE is the one posted by the update timer and by
     * handlePlaySuccess; onDestroy clears several of the others.
     */
    public static final int MSG_PLAY_UI_UPDATE = 200;
    public static final int MSG_AUTO_START_PLAY = 202;
    public static final int MSG_CLOSE_PTZ_PROMPT = 203;
    public static final int MSG_HIDE_PTZ_DIRECTION = 204;
    public static final int MSG_HIDE_PAGE_ANIM = 205;
    public static final int MSG_PLAY_UI_REFRESH = 206;
    public static final int MSG_PREVIEW_START_PLAY = 207;

    /**
     * Playback-mode values of mStatus. They lie outside the 0 to 3 range used for live play, so
     * checks such as mStatus == 3 are false during playback.
     */
    private static final int REPLAY_LOCAL_SEARCH = 21;

    private static final int REPLAY_LOCAL_START = 20;


    /**
     * Runs on mHandler's thread for timer ticks, SDK player callbacks, the quality result and the
     * record search result. Returning false lets the Handler's own handleMessage run as well.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            // Each tick refreshes both the live bitrate and recording clock and the playback
            // cursor.
            case MSG_PLAY_UI_UPDATE:
                updateRealplayUI();
                updateRecordPlayUI();
                break;
            case EZConstants.EZRealPlayConstants.MSG_REALPLAY_PLAY_SUCCESS:// 播放成功
                handlePlaySuccess(msg);
                break;
            case EZConstants.EZRealPlayConstants.MSG_REALPLAY_PLAY_FAIL:// 播放失败
                handlerPlayFail(msg.obj);
                break;
            // 105 is the message setQualityMode posts after the SDK accepts the new level.
            case 105:// 设置清晰度成功
                handlerSetVideoQualitySuccess();
                break;
            case EZConstants.EZRealPlayConstants.MSG_REALPLAY_VOICETALK_SUCCESS:// 对讲开启成功
                showToast(getString(R.string.successfully_you_can_speak));
                break;
            case EZConstants.EZRealPlayConstants.MSG_REALPLAY_VOICETALK_FAIL:// 对讲失败
                ErrorInfo errors = (ErrorInfo) msg.obj;
                showToast("error："+ errors.errorCode + "\n"+ errors.description);
                Log.i("qowiehrok",errors.toString());
                break;
            case EZConstants.EZRealPlayConstants.MSG_REALPLAY_VOICETALK_STOP:// 对讲结束
                showToast(getString(R.string.speak_end));
                break;
            // A search that returns files draws them on the timeline and starts playback at the
            // first file's start time. An empty or null list only shows a toast.
            case MSG_QUERY_RECORDFILE_SECCUSE:
                if (recordFiles != null && recordFiles.size() != 0) {
                    //播放文件
                    RecordFilesListUI();
                    playHistory(recordFiles.get(0).getStartTime());
                } else {
                    showToast(getString(R.string.null_luxiang_data));
                }
                break;

            default:
                break;
        }
        return false;
    }

    /**
     * A missing ErrorInfo counts as code 0, which falls to the default tip.
     */
    private void handlerPlayFail(Object obj) {
        mStatus = 2;
        int errorCode = 0;
        if (obj != null) {
            ErrorInfo errorInfo = (ErrorInfo) obj;
            errorCode = errorInfo.errorCode;
        }
        updateRealPlayFailUI(errorCode);
    }

    /**
     * Maps SDK error codes to a message. Only a non-empty message shows the toast, the retry
     * button and the error label. Code 400902 returns at once. Codes 400035 and 400036 reopen the
     * verification dialog instead, and 101011, 410034 and 120005 show nothing. Code 400901 also
     * clears the camera's shared flag, and any other code gets a generic tip from
     * Utils.getErrorTip.
     */
    private void updateRealPlayFailUI(int errorCode) {
        String errorString = null;
        switch (errorCode) {
            case 400902:
                return;
            case 400901:
                if (mCameraInfo != null) {
                    mCameraInfo.setIsShared(0);
                }
                errorString = getString(R.string.realplay_fail_device_not_exist);
                break;
            case 400034:
                errorString = getString(R.string.realplay_fail_connect_device);
                break;
            case 400036:
            case 400035:
                showVerifyCodeNotice();
                break;
            case 101011:
            case 410034:
            case 120005:
                errorString = null;
                break;
            case 400903:
                errorString = "请关闭终端绑定";
                break;
            case 380045:
                errorString = getString(R.string.remoteplayback_over_link);
                break;
            default:
                errorString = Utils.getErrorTip(
                        this, R.string.realplay_play_fail, errorCode);
                break;
        }
        if (!TextUtils.isEmpty(errorString)) {
            showToast(getString(R.string.play_failure) + "：" + errorString);
            tvAgain.setVisibility(View.VISIBLE);
            tvErrorMsg.setVisibility(View.VISIBLE);
            tvErrorMsg.setText(getString(R.string.play_failure) + "：" + errorString);
        }
    }

    /**
     * Applies the sound setting, then starts the 1-second timer and posts one immediate UI update
     * so the labels refresh without waiting for the first tick.
     */
    private void handlePlaySuccess(Message msg) {
        mStatus = 3;
        setRealPlaySound();
        startUpdateTimer();
        if (mHandler != null) {
            mHandler.sendEmptyMessage(MSG_PLAY_UI_UPDATE);
        }
    }

    /**
     * Both players follow the single LocalInfo sound flag, so switching between live view and
     * playback keeps the same audio state.
     */
    private void setRealPlaySound() {
        if (player != null) {
            if (mLocalInfo.isSoundOpen()) {
                player.openSound();
            } else {
                player.closeSound();
            }
        }
        if (playBackPlayer != null) {
            if (mLocalInfo.isSoundOpen()) {
                playBackPlayer.openSound();
            } else {
                playBackPlayer.closeSound();
            }
        }
    }

    private void updateRealplayUI() {
        checkRealPlayFlow();
        if (mIsRecording) updateRecordTime();
    }

    /**
     * Example: a playback started at 10:00:00 with mRecordSecond at 90 puts the cursor at
     * 10:01:30. Cloning leaves recordPlayCalendar unchanged, so later ticks add to the same start.
     */
    private void updateRecordPlayUI() {
        if (recordPlayCalendar != null) {
            Calendar playCalendar = (Calendar) recordPlayCalendar.clone();
            playCalendar.add(Calendar.SECOND, mRecordSecond);
            timerShaftBar.setPlayCalendar(playCalendar);
        }
    }

    /**
     * Shows minutes and seconds within the hour. mRecordSecond 3725 gives 3725 % 3600 = 125, which
     * is "02:05"; whole hours are dropped.
     */
    private void updateRecordTime() {
        int min = mRecordSecond % 3600 / 60;
        int sec = mRecordSecond % 3600 % 60;
        String recordTime = String.format("%02d:%02d", min, sec);
        realplayRecordTv.setText(recordTime);
    }

    /**
     * Rate for one tick from the cumulative counter. Readings of 307200 and then 409600 give
     * 102400 / 1024 = "100.00 kb/s ". A negative difference shows as 0. The timer ticks once a
     * second, so the amount per tick reads as a rate per second.
     */
    private void checkRealPlayFlow() {
        if (player != null) {
            long streamFlow = player.getStreamFlow();
            long flowDiff = streamFlow - mStreamFlow;
            flowDiff = flowDiff < 0 ? 0 : flowDiff;

            float flow = flowDiff / 1024f;
            String flowStr = String.format("%.2f kb/s ", flow);
            tvStreamFlow.setText(flowStr);
            mStreamFlow = streamFlow;
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.vioce:
                if (mIsOnTalk) {
                    stopVoiceTalk();
                } else {
                    startVoiceTalk();
                }
                break;
            case R.id.iv_video:
                // With storage permission granted, recording toggles at once. Otherwise an
                // explanation dialog leads to the EasyPermissions request, whose grant returns
                // through onPermissionsGranted with REQUEST_SAVE and calls saveMp4.
                if (EasyPermissions.hasPermissions(this, save)) {
                    saveMp4();
                } else {
                    tipsView = new TipsView(this, "保存视频到手机请给予存储权限！", true);
                    tipsView.showDialog();
                    tipsView.setClickRturn(new TipsView.ClickRturn() {
                        @Override
                        public void ok() {
                            EasyPermissions.requestPermissions(CameraPlayActivity.this, "保存视频到手机请给予存储权限",
                                    REQUEST_SAVE, save);
                        }

                        @Override
                        public void err() {

                        }
                    });
                }
                break;
            case R.id.iv_photo:
                onCapturePicBtnClick();
                break;
            case R.id.iv_full_screen:
                toFullScreenPlayActivity();
                break;
            case R.id.iv_replay:
                // Toggles between the two modes. Leaving playback stops the playback player,
                // restarts live play and restores the PTZ and play/pause controls. Entering
                // playback hides those controls, shows the timeline, stops live play if it runs,
                // sets mStatus to REPLAY_LOCAL_SEARCH and searches today's recordings.
                // startRealplay still works afterwards, because 21 is neither 1 nor 3.
                if (mStatus == REPLAY_LOCAL_START || mStatus == REPLAY_LOCAL_SEARCH) {
                    stopReplayLocal();
                    isRecordPlaying = false;
                    startRealplay();
                    timer_shaft_ll.setVisibility(View.GONE);
                    mPtzControlLy.setVisibility(View.VISIBLE);
                    ivMove.setVisibility(View.VISIBLE);
                    ivVedioPOrS.setVisibility(View.VISIBLE);
                } else {
                    ivVedioPOrS.setVisibility(View.GONE);
                    timer_shaft_ll.setVisibility(View.VISIBLE);
                    mPtzControlLy.setVisibility(View.GONE);
                    ivMove.setVisibility(View.GONE);
                    if (mStatus == 3) {
                        stopRealplay();
                    }
                    mStatus = REPLAY_LOCAL_SEARCH;
                    getReplayFiles(null);
                }
                break;
            // Returns to live view the way iv_replay does, but leaves the play/pause button as it
            // is.
            case R.id.iv_ptn:
                stopReplayLocal();
                isRecordPlaying = false;
                startRealplay();
                timer_shaft_ll.setVisibility(View.GONE);
                mPtzControlLy.setVisibility(View.VISIBLE);
                ivMove.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_vedio_p_or_s:
                // Any state other than 2, including 0, 1 and the playback states, takes the stop
                // branch.
                if (mStatus != 2) {
                    ivVedioPOrS.setImageResource(R.drawable.play_icon);
                    stopRealplay();
                } else {
                    ivVedioPOrS.setImageResource(R.drawable.pause_icon);
                    startRealplay();
                }
                break;
            // Retry hides the error views and asks for a new start; startRealplay still does
            // nothing while mStatus is 1 or 3.
            case R.id.tv_again:
                tvAgain.setVisibility(View.GONE);
                tvErrorMsg.setVisibility(View.GONE);
                startRealplay();
                break;
            case R.id.tv_vedio_definition:
                showQualityInfoPopupWindow(v);
                break;
            case R.id.iv_sound:
                onSoundBtnClick();
                break;
            default:
                break;
        }
    }

    /**
     * Flips the record icon first, then starts or stops recording according to mIsRecording.
     */
    private void saveMp4() {
        if (mIsRecording) {
            ivVideo.setImageResource(R.drawable.vedio_icon);
            stopRealPlayRecord();
        } else {
            ivVideo.setImageResource(R.drawable.vedio_icon_select);
            onRecordBtnClick();
        }
    }

    /**
     * mStatus becomes 2 only if the SDK reports the stop; the refresh timer stops either way.
     */
    private void stopRealplay() {
        stopUpdateTimer();
        if (player != null) {
            if (player.stopRealPlay()) {
                mStatus = 2;
            }
        }
    }

    private void stopReplayLocal() {

        if (playBackPlayer != null) {
            playBackPlayer.stopPlayback();
        }
    }


    /**
     * Toggles the LocalInfo sound flag and applies it to both players at once.
     */
    private void onSoundBtnClick() {
        if (mLocalInfo.isSoundOpen()) {
            mLocalInfo.setSoundOpen(false);
            tvSound.setImageResource(R.drawable.sound_off_icon);
        } else {
            mLocalInfo.setSoundOpen(true);
            tvSound.setImageResource(R.drawable.sound_on_icon);
        }
        setRealPlaySound();
    }

    /**
     * Needs usable external storage and at least 10 * 1024 * 1024 = 10485760 free, in the units
     * getSDCardRemainSize returns. Capture and file writing run on a worker thread, and the result
     * toast goes back through runOnUiThread. A null bitmap ends the thread without a message.
     */
    private void onCapturePicBtnClick() {
        if (!SDCardUtil.isSDCardUseable()) {
            showToast(getString(R.string.remoteplayback_SDCard_disable_use));
            return;
        }
        if (SDCardUtil.getSDCardRemainSize() < 10 * 1024 * 1024) {
            showToast(getString(R.string.remoteplayback_capture_fail_for_memory));
            return;
        }

        if (player != null) {
            new Thread() {
                @Override
                public void run() {
                    Bitmap bmp = player.capturePicture();
                    if (bmp != null) {
                        final boolean bitmap2file = saveBitmap2file(bmp, getBaseContext());
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (bitmap2file) {
                                    showToast("图片保存成功~");
                                } else {
                                    showToast("图片保存失败~");
                                }
                            }
                        });

                    }
                    super.run();
                }
            }.start();
        }
    }

    /**
     * Builds the file name from the time of day only: hour, minute, second and millisecond digits,
     * so 14:05:09.123 gives "140509123.jpg". Writes a full-quality JPEG under getFileRoot, inserts
     * it into the MediaStore images and broadcasts a scan of the file. Returns false when external
     * storage is not mounted or an IOException occurs.
     */
    public boolean saveBitmap2file(Bitmap bmp, Context context) {
        Date date = new Date();
        String picTime = String.format("%tH", date) + String.format("%tM", date)
                + String.format("%tS", date) + String.format("%tL", date);
        String fName = picTime + ".jpg";

        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            String fileRoot = getFileRoot(getBaseContext());
            File file = new File(fileRoot, fName);
            try {
                if (!file.exists()) {
                    file.getParentFile().mkdirs();
                    file.createNewFile();
                }

                FileOutputStream fos = new FileOutputStream(file);

                bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);

                fos.flush();
                fos.close();

                MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), fName, null);
                // 更新系统相册
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri fileBitmapUrl = Uri.fromFile(file);
                mediaScanIntent.setData(fileBitmapUrl);

                context.sendBroadcast(mediaScanIntent);

                return true;
            } catch (IOException e) {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Returns a fixed folder under the external storage root and creates it if needed. dirName is
     * used only if that throws, and then it is appended directly to the internal files path.
     */
    public static File getFileDir(Context context, String dirName) {
        File dirFile;
        try {
            dirFile = new File(Environment.getExternalStorageDirectory().toString() + "/carefree/");
            if (!dirFile.exists()) {
                dirFile.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
            dirFile = new File(context.getFilesDir() + dirName);
        }
        return dirFile;
    }

    /**
     * Uses the app-specific external files directory when storage is mounted and that directory is
     * available, and the internal files directory otherwise.
     */
    private String getFileRoot(Context context) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File external = context.getExternalFilesDir(null);
            if (external != null) {
                return external.getAbsolutePath();
            }
        }
        return context.getFilesDir().getAbsolutePath();
    }

    /**
     * Runs the same storage checks as onCapturePicBtnClick, but plays the capture sound and saves
     * with EZUtils to rootPath/EZOpenSDK/CapturePicture/ followed by the serial, the yyyyMMdd
     * date, a slash and HHmmssSSS. The date therefore ends a folder name that starts with the
     * serial. The saved path is shown in a toast, and the bitmap is recycled in finally whether or
     * not saving threw.
     */
    private void onCapturePicBtnClickTemp() {
        if (!SDCardUtil.isSDCardUseable()) {
            showToast(getString(R.string.remoteplayback_SDCard_disable_use));
            return;
        }
        if (SDCardUtil.getSDCardRemainSize() < 10 * 1024 * 1024) {
            showToast(getString(R.string.remoteplayback_capture_fail_for_memory));
            return;
        }

        if (player != null) {
            new Thread() {
                @Override
                public void run() {
                    Bitmap bmp = player.capturePicture();
                    if (bmp != null) {
                        try {
                            mAudioPlayUtil.playAudioFile(AudioPlayUtil.CAPTURE_SOUND);
                            Date date = new Date();
                            String picTime = String.format("%tY", date) + String.format("%tm", date)
                                    + String.format("%td", date) + "/" + String.format("%tH", date) + String.format("%tM", date)
                                    + String.format("%tS", date) + String.format("%tL", date);
                            String rootPath = getFileRoot(getApplicationContext());
                            String path = rootPath
                                    + "/EZOpenSDK/CapturePicture/" + deviceSerial + picTime + ".jpg";
                            if (TextUtils.isEmpty(path)) {
                                return;
                            }
                            EZUtils.saveCapturePictrue(path, bmp);
                            MediaScanner mediaScanner = new MediaScanner(CameraPlayActivity.this);
                            mediaScanner.scanFile(path, "jpg");
                            final String finalPath = path;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(CameraPlayActivity.this, getResources().getString(R.string.already_saved_to_volume) + finalPath, Toast.LENGTH_SHORT).show();
                                }
                            });

                        } catch (InnerException e) {
                            e.printStackTrace();
                        } finally {
                            if (bmp != null) {
                                bmp.recycle();
                            }
                        }
                    }
                    super.run();
                }
            }.start();
        }
    }


    /**
     * requestEach emits one result for the single microphone permission. On grant it needs an
     * existing player and camera; it then closes the stream's sound, starts the talk and marks the
     * icon. The talk's success or failure arrives later as VOICETALK messages. A denial that can
     * still be explained and a permanent denial show different toasts.
     */
    private void startVoiceTalk() {

        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions.requestEach(Manifest.permission.RECORD_AUDIO
        ).subscribe(permission -> {
            if (permission.granted) {
                //判断是否已经播放，未播放不能操作对讲
                if (player == null) {
                    LogUtils.e("play is null");
                    return;
                }
                if (mCameraInfo == null) {
                    return;
                }
                mIsOnTalk = true;
                if (player != null) {
                    player.closeSound();
                }
                player.startVoiceTalk();
                vioce.setImageResource(R.drawable.mac_icon_select);
                mIsOnTalk = true;
            } else if (permission.shouldShowRequestPermissionRationale) {
                Toast.makeText(this, "权限被拒绝", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "请在应用设置打开麦克风权限", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Restores stream sound from the LocalInfo flag only while live play runs (mStatus 3).
     * Otherwise the sound stays closed until setRealPlaySound runs again.
     */
    private void stopVoiceTalk() {
        if (mCameraInfo != null) {
            if (player != null) {
                player.stopVoiceTalk();
                mIsOnTalk = false;
                handleVoiceTalkStoped();
                if ((mStatus == 3) && (player != null)) {
                    if (mLocalInfo.isSoundOpen()) {
                        player.openSound();
                    } else {
                        player.closeSound();
                    }
                }
            }
        }
    }

    private void handleVoiceTalkStoped() {
        vioce.setImageResource(R.drawable.mac_icon);
    }

    /**
     * The file name is the year through milliseconds run together, 17 digits, plus ".mp4", placed
     * under getFileRoot. strRecordFile keeps the path so stopRealPlayRecord can copy the file into
     * the gallery. mIsRecording is set only if the SDK accepts the start.
     */
    private void onRecordBtnClick() {
        if (mIsRecording) {
            stopRealPlayRecord();
        } else {
            if (!SDCardUtil.isSDCardUseable()) {
                showToast(getString(R.string.remoteplayback_SDCard_disable_use));
                return;
            }
            if (SDCardUtil.getSDCardRemainSize() < 10 * 1024 * 1024) {
                showToast(getString(R.string.remoteplayback_record_fail_for_memory));
                return;
            }
            if (player != null) {
                mAudioPlayUtil.playAudioFile(AudioPlayUtil.RECORD_SOUND);
                Date date = new Date();
                String fileRoot = getFileRoot(getBaseContext());
                String path = fileRoot + File.separator
                        + String.format("%tY", date) + String.format("%tm", date) + String.format("%td", date) +
                        String.format("%tH", date) + String.format("%tM", date) + String.format("%tS", date) + String.format("%tL", date) + ".mp4";
                strRecordFile = path;
                if (player.startLocalRecordWithFile(path)) {
                    mIsRecording = true;
                    realplayRecordLy.setVisibility(View.VISIBLE);
                    realplayRecordTv.setText("00:00");
                } else {

                    showToast("开始录像失败");
                }
            }
        }
    }

    /**
     * Cancels any previous timer first, so only one runs. The daemon Timer fires at once and then
     * every 1000 ms on its own thread. Each tick advances mRecordSecond when the OSD clock string
     * of the recording live player or of the active playback player changes. It then posts
     * MSG_PLAY_UI_UPDATE so the view work happens on the Handler's thread. Both checks compare
     * against the same mRecordTime and bump the same counter.
     */
    private void startUpdateTimer() {
        stopUpdateTimer();
        mUpdateTimer = new Timer(true);
        mUpdateTimerTask = new TimerTask() {
            @Override
            public void run() {
                if (player != null && mIsRecording) {
                    Calendar osdTime = player.getOSDTime();
                    if (osdTime != null) {
                        String time = Utils.OSD2Time(osdTime);
                        if (!TextUtils.equals(time, mRecordTime)) {
                            mRecordSecond++;
                            mRecordTime = time;
                        }
                    }
                }
                if (playBackPlayer != null && isRecordPlaying) {
                    Calendar time = playBackPlayer.getOSDTime();
                    if (time != null) {
                        String mTime = Utils.OSD2Time(time);
                        if (!TextUtils.equals(mTime, mRecordTime)) {
                            mRecordSecond++;
                            mRecordTime = mTime;
                        }
                    }
                }
                if (mHandler != null) {
                    mHandler.sendEmptyMessage(MSG_PLAY_UI_UPDATE);
                }
            }
        };
        mUpdateTimer.schedule(mUpdateTimerTask, 0, 1000);
    }


    /**
     * Also clears pending UI ticks, so no refresh arrives after the stop. It uses mHandler, which
     * initData creates.
     */
    private void stopUpdateTimer() {
        mHandler.removeMessages(MSG_PLAY_UI_UPDATE);
        if (mUpdateTimer != null) {
            mUpdateTimer.cancel();
            mUpdateTimer = null;
        }
        if (mUpdateTimerTask != null) {
            mUpdateTimerTask.cancel();
            mUpdateTimerTask = null;
        }
    }

    /**
     * Path of the recording in progress, set by onRecordBtnClick and read by stopRealPlayRecord.
     */
    String strRecordFile;

    /**
     * Stops the local recording, resets the clock and hides the indicator, then copies the
     * finished file into MediaStore video through saveVideo. Any exception from the copy shows a
     * failure toast, after the earlier "saved" toast.
     */
    private void stopRealPlayRecord() {
        if (player == null) {
            return;
        }
        if (mIsRecording) {
            Toast.makeText(this, getResources().getString(R.string.already_saved_to_volume), Toast.LENGTH_SHORT).show();
            mAudioPlayUtil.playAudioFile(AudioPlayUtil.RECORD_SOUND);
            player.stopLocalRecord();
            mRecordSecond = 0;
            realplayRecordLy.setVisibility(View.GONE);
            realplayRecordTv.setText("00:00");
            mIsRecording = false;

            File file = new File(strRecordFile);
            try {
                saveVideo(getBaseContext(), file);
                showToast("视频保存成功~");
            } catch (Exception e) {
                Log.d("录像保存图库异常", "stopRealPlayRecord: " + e);
                showToast("视频保存异常！");
            }
        }
    }

    /**
     * Inserts a MediaStore row and copies the file into it through the resolver, then broadcasts a
     * scan for the returned Uri so galleries list it.
     */
    public static void saveVideo(Context context, File videoFile) throws IOException {
        ContentResolver resolver = context.getContentResolver();
        ContentValues contentValues = getVideoContentValues(context, videoFile, System.currentTimeMillis());
        Uri uri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, contentValues);
        // try-with-resources closes both the file source and the resolver stream even when
        // writeAll throws. The IOException then leaves saveVideo before the scan broadcast.
        try (Source source = Okio.source(videoFile); BufferedSink sink = Okio.buffer(Okio.sink(resolver.openOutputStream(uri)))) {
            sink.writeAll(source);
        }
        // 通知图库更新
        Intent scannerIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
        context.sendBroadcast(scannerIntent);
    }

    /**
     * All three date columns get the same paramLong, which saveVideo passes as
     * System.currentTimeMillis(). SIZE is the file length at the moment of the call.
     */
    public static ContentValues getVideoContentValues(Context paramContext, File paramFile, long paramLong) {
        ContentValues localContentValues = new ContentValues();
        localContentValues.put(MediaStore.Video.Media.TITLE, paramFile.getName());
        localContentValues.put(MediaStore.Video.Media.DISPLAY_NAME, paramFile.getName());
        localContentValues.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        localContentValues.put(MediaStore.Video.Media.DATE_TAKEN, Long.valueOf(paramLong));
        localContentValues.put(MediaStore.Video.Media.DATE_MODIFIED, Long.valueOf(paramLong));
        localContentValues.put(MediaStore.Video.Media.DATE_ADDED, Long.valueOf(paramLong));
        localContentValues.put(MediaStore.Video.Media.SIZE, Long.valueOf(paramFile.length()));
        return localContentValues;
    }


    /**
     * Runs on the Handler after setQualityMode succeeds. It updates the label; if live play runs,
     * it stops the stream, pauses 500 ms on this thread and starts it again at the new level.
     */
    private void handlerSetVideoQualitySuccess() {
        setVideoQuality();
        if (mStatus == 3) {
            stopRealplay();
            SystemClock.sleep(500);
            startRealplay();
        }
    }

    /**
     * Writes the current mode into mCameraInfo, which showQualityInfoPopupWindow reads to disable
     * the current choice, and then sets the label. A level matching none of the three leaves the
     * label unchanged. mCameraInfo must be non-null here.
     */
    private void setVideoQuality() {
        mCameraInfo.setVideoLevel(mCurrentQulityMode.getVideoLevel());
        if (mCurrentQulityMode.getVideoLevel() == EZConstants.EZVideoLevel.VIDEO_LEVEL_FLUNET.getVideoLevel()) {
            tvVedioDefinition.setText(R.string.quality_flunet);
        } else if (mCurrentQulityMode.getVideoLevel() == EZConstants.EZVideoLevel.VIDEO_LEVEL_BALANCED.getVideoLevel()) {
            tvVedioDefinition.setText(R.string.quality_balanced);
        } else if (mCurrentQulityMode.getVideoLevel() == EZConstants.EZVideoLevel.VIDEO_LEVEL_HD.getVideoLevel()) {
            tvVedioDefinition.setText(R.string.quality_hd);
        }
    }

    /**
     * The popup is three rows of 35 dp. Its negative y offset lifts it above the anchor by its own
     * height, the anchor's height and 8 dp. At density 2 that is a height of 210 px, and with a 40
     * px anchor the y offset is -(210 + 40 + 16) = -266 and the x offset is -10.
     */
    private void showQualityInfoPopupWindow(View v) {
        if (player == null) {
            return;
        }
        ViewGroup popLayout = (ViewGroup) LayoutInflater.from(this)
                .inflate(R.layout.realplay_quality_items, null, true);

        Button moreBtn = (Button) popLayout.findViewById(R.id.quality_hd_btn);
        moreBtn.setOnClickListener(mOnPopWndClickListener);
        Button privateBtn = (Button) popLayout.findViewById(R.id.quality_balanced_btn);
        privateBtn.setOnClickListener(mOnPopWndClickListener);
        Button statisticsBtn = (Button) popLayout.findViewById(R.id.quality_flunet_btn);
        statisticsBtn.setOnClickListener(mOnPopWndClickListener);

        // The button for the level already in use is disabled, so it cannot be picked again.
        if (mCameraInfo.getVideoLevel() == EZConstants.EZVideoLevel.VIDEO_LEVEL_FLUNET) {
            statisticsBtn.setEnabled(false);
        } else if (mCameraInfo.getVideoLevel() == EZConstants.EZVideoLevel.VIDEO_LEVEL_BALANCED) {
            privateBtn.setEnabled(false);
        } else if (mCameraInfo.getVideoLevel() == EZConstants.EZVideoLevel.VIDEO_LEVEL_HD) {
            moreBtn.setEnabled(false);
        }
        statisticsBtn.setVisibility(View.VISIBLE);
        privateBtn.setVisibility(View.VISIBLE);
        moreBtn.setVisibility(View.VISIBLE);

        int height = Utils.dip2px(CameraPlayActivity.this, 35 * 3);
        mQualityPopupWindow = new PopupWindow(popLayout, ViewGroup.LayoutParams.WRAP_CONTENT, height,
                true);

        mQualityPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mQualityPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mQualityPopupWindow = null;
                closeQualityPopupWindow();
            }
        });

        try {
            mQualityPopupWindow.showAsDropDown(v,
                    -Utils.dip2px(CameraPlayActivity.this, 5),
                    -(height + v.getHeight() + Utils.dip2px(CameraPlayActivity.this, 8)));
        } catch (Exception e) {
            e.printStackTrace();
            closeQualityPopupWindow();
        }
    }

    private void closeQualityPopupWindow() {

    }


    /**
     * Dismisses the popup before applying the chosen level; the dismiss listener then sets
     * mQualityPopupWindow to null.
     */
    private View.OnClickListener mOnPopWndClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mQualityPopupWindow.isShowing()) {
                mQualityPopupWindow.dismiss();
            }
            switch (v.getId()) {
                case R.id.quality_hd_btn:
                    setQualityMode(EZConstants.EZVideoLevel.VIDEO_LEVEL_HD);
                    break;
                case R.id.quality_balanced_btn:
                    setQualityMode(EZConstants.EZVideoLevel.VIDEO_LEVEL_BALANCED);
                    break;
                case R.id.quality_flunet_btn:
                    setQualityMode(EZConstants.EZVideoLevel.VIDEO_LEVEL_FLUNET);
                    break;
            }
        }

    };

    /**
     * Needs a created player; without one nothing happens. The SDK call runs on a new thread. On
     * success the mode is stored and message 105 is posted. On BaseException the stored mode
     * becomes FLUNET and message 106 is posted, which falls to the default branch of
     * handleMessage.
     */
    private void setQualityMode(final EZConstants.EZVideoLevel mode) {
        if (!ConnectionDetector.isNetworkAvailable(this)) {
            showToast(getString(R.string.realplay_set_fail_network));
            return;
        }
        if (player != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        EZOpenSDK.getInstance().setVideoLevel(mCameraInfo.getDeviceSerial(), mCameraInfo.getCameraNo(), mode.getVideoLevel());
                        mCurrentQulityMode = mode;
                        Message msg = Message.obtain();
                        msg.what = 105;
                        Handler handler = mHandler;
                        if (handler != null) {
                            handler.sendMessage(msg);
                        }
                    } catch (BaseException e) {
                        mCurrentQulityMode = EZConstants.EZVideoLevel.VIDEO_LEVEL_FLUNET;
                        e.printStackTrace();
                        Message msg = Message.obtain();
                        msg.what = 106;
                        Handler handler = mHandler;
                        if (handler != null) {
                            handler.sendMessage(msg);
                        }
                    }
                }
            }) {
            }.start();
        }
    }

    /**
     * A null argument searches today and sets the label to today's date. A {year, month, day}
     * string array sets that day; month "7" becomes Calendar.MONTH 6 because Calendar months start
     * at 0. The window runs from 00:00:00 to 23:59:59, with milliseconds left at their current
     * value. Results land in recordFiles and are announced with MSG_QUERY_RECORDFILE_SECCUSE.
     */
    private void getReplayFiles(final String[] time) {

        // Shown until initData has found the camera.
        if (deviceSerial == null || mCameraInfo == null) {
            showToast("初始化中...");
            return;
        }
        new Thread() {
            @Override
            public void run() {
                Calendar startcalendar = Calendar.getInstance();
                Calendar endcalendar = Calendar.getInstance();
                if (time == null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            timer_shaft_text.setText(DateUtil.getStringDateYMD());
                        }
                    });
                } else {
                    startcalendar.set(startcalendar.YEAR, Integer.parseInt(time[0]));
                    startcalendar.set(startcalendar.MONTH, Integer.parseInt(time[1]) - 1);
                    startcalendar.set(startcalendar.DAY_OF_MONTH, Integer.parseInt(time[2]));
                    endcalendar.set(endcalendar.YEAR, Integer.parseInt(time[0]));
                    endcalendar.set(endcalendar.MONTH, Integer.parseInt(time[1]) - 1);
                    endcalendar.set(endcalendar.DAY_OF_MONTH, Integer.parseInt(time[2]));
                }
                startcalendar.set(startcalendar.HOUR_OF_DAY, 0);
                startcalendar.set(startcalendar.MINUTE, 00);
                startcalendar.set(startcalendar.SECOND, 00);

                endcalendar.set(endcalendar.HOUR_OF_DAY, 23);
                endcalendar.set(endcalendar.MINUTE, 59);
                endcalendar.set(endcalendar.SECOND, 59);
                try {
                    // This blocks on the network, which is why it runs on a worker thread. On
                    // BaseException no message is posted, and a toast shows the error code.
                    recordFiles = EZOpenSDK.getInstance().searchRecordFileFromDevice(deviceSerial, mCameraInfo.getCameraNo(), startcalendar, endcalendar);
                    Message msg = new Message();
                    msg.what = MSG_QUERY_RECORDFILE_SECCUSE;
                    Handler handler = mHandler;
                    if (handler != null) {
                        handler.sendMessage(msg);
                    }
                } catch (BaseException e) {
                    e.printStackTrace();
                    e.getObject();
                    final int errorCode = e.getErrorCode();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showToast("error：" + errorCode);
                        }
                    });
                }

            }
        }.start();


    }

    /**
     * Posted by getReplayFiles after a successful search and handled in handleMessage.
     */
    private static final int MSG_QUERY_RECORDFILE_SECCUSE = 1000;


    /**
     * Builds one timeline region per file, spanning its start and stop times in epoch
     * milliseconds. Each call replaces the previous item list.
     */
    private void RecordFilesListUI() {

        if (recordFiles != null && recordFiles.size() > 0) {
            mTimeShaftItems = new ArrayList<TimerShaftRegionItem>();
            for (int i = 0; i < recordFiles.size(); i++) {
                TimerShaftRegionItem item = new TimerShaftRegionItem(recordFiles.get(i).getStartTime().getTimeInMillis(), recordFiles.get(i).getStopTime().getTimeInMillis(), 2);
                mTimeShaftItems.add(item);
            }
            timerShaftBar.setTimeShaftItems(mTimeShaftItems);
        }
    }


    /**
     * Dispatches on resultCode alone. 100 refreshes the title from ValueUtils.devName, with the
     * same "C6H" replacement as initUI, and restarts live play directly on the player. 11 expects
     * a "start_time" extra in year-month-day form; it shows that value and searches that day.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == 100){
            if(ValueUtils.devName!=null){
                String devName = ValueUtils.devName;
                if (devName.contains("C6H")) {
                    devName = devName.replace("C6H", "水族相机");
                }
                setTitle(devName);
            }
            if(player!=null)
            player.startRealPlay();
        }
        if(resultCode == 11){
            timer_shaft_text.setText(data.getStringExtra("start_time"));
            getReplayFiles(data.getStringExtra("start_time").split("-"));
        }
    }

    /**
     * Returns false for every view, so it consumes no touch.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {

        int id = view.getId();
        switch (id) {
            case R.id.surf:
                break;
        }
        return false;
    }

    /**
     * Releases the wake lock and both players, then drops every pending message and sets mHandler
     * to null. Worker threads that copy mHandler to a local before sending then skip posting.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mWakeLock != null && mWakeLock.isHeld()) {
            mWakeLock.release();
        }
        if (player != null) {
            player.release();
        }
        if (playBackPlayer != null) {
            playBackPlayer.release();
        }
        mHandler.removeMessages(MSG_PLAY_UI_UPDATE);
        mHandler.removeMessages(MSG_AUTO_START_PLAY);
        mHandler.removeMessages(MSG_HIDE_PTZ_DIRECTION);
        mHandler.removeMessages(MSG_CLOSE_PTZ_PROMPT);
        mHandler.removeMessages(MSG_HIDE_PAGE_ANIM);
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    private static final int ANIMATION_DURING_TIME = 500;

    /**
     * In landscape the first call only asks for portrait; a later call, made once portrait is
     * requested, finishes the activity.
     */
    @Override
    public void finish() {
        // 横屏时先切回竖屏
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            super.finish();
        }
    }

    /**
     * Storage permissions needed before recording, passed both to hasPermissions and to the
     * request made with REQUEST_SAVE.
     */
    String[] save = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Resumes the recording toggle that was waiting for storage permission.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        switch (requestCode){
            case REQUEST_SAVE:
                saveMp4();
                break;
        }
    }

    /**
     * After a permanent denial the app settings dialog is offered, since the runtime prompt no
     * longer appears.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }

    /**
     * Hands the serial and camera number to the full-screen player. It needs initData to have
     * found the device, since both fields are dereferenced.
     */
    private void toFullScreenPlayActivity() {
        Bundle bundle = new Bundle();
        bundle.putString("DeviceSerial", deviceInfo.getDeviceSerial());
        bundle.putInt("CameraNo", mCameraInfo.getCameraNo());
        startActivity(new Intent(this, FullScreenPlayActivity.class).putExtras(bundle));
    }

    private void initActionBar() {
    }

    /**
     * Opens the payment list with the serial under the "deviceSerial" extra.
     */
    public void payList(View view) {
        startActivity(new Intent(this, CloubServericePayListActivity.class).putExtra("deviceSerial", deviceSerial));
    }
}
