/*
 * Plays one camera's live video full screen through an EZPlayer. The device serial and camera
 * number come from the launching intent, and the verify code is looked up by serial through
 * ShareUtils. A surface callback keeps the player pointed at whichever surface currently exists.
 * The lifecycle methods then stop play in onStop, restart it in onRestart and release the player
 * in onDestroy, all on the single instance created in onCreate.
 */
package com.cymedex.smartaquariumpro.ys;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.utils.ShareUtils;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.EZPlayer;

public class FullScreenPlayActivity extends AppCompatActivity {
    private SurfaceView surf;
    private SurfaceHolder surfaceHolder;
    private EZPlayer player;
    private Handler mHandler;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screne_play);
        // The serial is used unchecked as a log message, a player argument and the ShareUtils key,
        // while the camera number falls back to 0 when the extra is absent.
        String deviceserial = getIntent().getStringExtra("DeviceSerial");
        int cameraNo = getIntent().getIntExtra("CameraNo", 0);
        Log.i("kdjkjdkffffdd",deviceserial);
        Log.i("kdjkjdkffffdd",""+cameraNo);

        findViewById(R.id.fin).setOnClickListener((View v) ->{
            finish();
        });

        surf = (SurfaceView) findViewById(R.id.surf);
        surfaceHolder = surf.getHolder();
        // One player is created per activity instance, and the surface callback and every
        // lifecycle method below share it.
        player = EZOpenSDK.getInstance().createPlayer(
                deviceserial, cameraNo);
        // The verify code is stored per device, keyed by its serial.
        player.setPlayVerifyCode(ShareUtils.getString(this, deviceserial));

        // The callback hands the player null while no surface exists and the new holder once one
        // is created, so the player never keeps a destroyed surface.
        surfaceHolder.addCallback(new SurfaceHolder.Callback() {

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                if (player != null) {
                    player.setSurfaceHold(null);
                }
                surfaceHolder = null;
            }

            @Override
            public void surfaceCreated(SurfaceHolder arg0) {
                if (player != null) {
                    player.setSurfaceHold(arg0);
                }
                surfaceHolder = arg0;
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format,
                                       int width, int height) {

            }
        });
        // Play starts at once with the holder from getHolder, possibly before surfaceCreated
        // fires, and surfaceCreated hands the same holder over again when the surface appears.
        player.setSurfaceHold(surfaceHolder);
        player.startRealPlay();

    }

    @Override
    protected void onStop() {
        super.onStop();
        player.stopRealPlay();

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Live play resumes when the screen becomes visible again after onStop.
        player.startRealPlay();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nothing touches the player after release, so this must stay the last use.
        player.release();

    }

}
