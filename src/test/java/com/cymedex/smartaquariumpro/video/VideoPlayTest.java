/*
 * Robolectric tests for the live camera view. openLive passes the key, p2p type and online flag.
 * The activity then asks for the camera config, creates and connects the camera with the answer,
 * and starts the preview after TuyaCloudStandIn.cameraConnect. Controls are checked through the
 * log lines they produce, toasts, files written and which drawable a view's background came from.
 * The other tests cover opening replay and settings, a missing SD card, an offline camera and a
 * config request that gets no answer.
 */
package com.cymedex.smartaquariumpro.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.view.MotionEvent;
import android.widget.TextView;

import com.cymedex.smartaquariumpro.R;
import com.tuya.smart.home.sdk.TuyaCloudStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayTest extends CameraTestBase {

    private VideoPlayActivity openLive(boolean online) {
        Intent intent = intent(VideoPlayActivity.class).putExtra("local_key", "lk1").putExtra("p2p_type", 4)
                .putExtra("isOnline", online);
        VideoPlayActivity activity = open(VideoPlayActivity.class, intent);
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private int background(VideoPlayActivity activity, int id) {
        // Robolectric's drawable shadow records the resource id the drawable was created from, so
        // button states are compared by that id rather than by pixels.
        return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
    }

    @Test
    public void liveViewConnectsPreviewsAndRunsItsControls() {
        // Granted before opening, so the snapshot below can write to external storage.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        VideoPlayActivity activity = openLive(true);
        assertEquals("cam1", TuyaCloudStandIn.requests("tuya.m.ipc.config.get").get(0).get("devId"));
        // Both lines use values from the config answer seeded in CameraTestBase, p2p-cam1, and the
        // intent's local_key, lk1.
        assertTrue(logged("camera create p2p-cam1"));
        assertTrue(logged("camera connect p2p-cam1 lk1"));

        TuyaCloudStandIn.cameraConnect(true);
        ShadowLooper.idleMainLooper();
        assertTrue(logged("camera preview"));
        // Before any toggle the definition button shows camera_sd; one click must switch it to
        // camera_hd.
        assertEquals(R.drawable.camera_sd, background(activity, R.id.hd_iv));

        activity.findViewById(R.id.hd_iv).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(R.drawable.camera_hd, background(activity, R.id.hd_iv));

        activity.findViewById(R.id.sound_rl).performClick();
        ShadowLooper.idleMainLooper();
        // The camera starts muted, so the first tap logs mute 0 and shows the unmute drawable.
        assertTrue(logged("camera mute 0"));
        assertEquals(R.drawable.camera_unmute, background(activity, R.id.sound_iv));

        activity.findViewById(R.id.photo_rl).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(activity.getString(R.string.screen_capture_success), ShadowToast.getTextOfLatestToast());
        // Exactly one non-empty png must be in the Picture folder under external storage.
        // listFiles returns null when the folder was never created, and the next line then fails
        // with NullPointerException.
        File[] shots = new File(Environment.getExternalStorageDirectory(), "Picture").listFiles();
        assertEquals(1, shots.length);
        assertTrue(shots[0].getName().endsWith(".png") && shots[0].length() > 0);

        activity.findViewById(R.id.record_rl).performClick();
        assertEquals(R.drawable.camera_icon_rec_btn_on, background(activity, R.id.record_iv));
        // Recording must target an mp4 with an all-digit name in a Camera folder; the regex
        // accepts any path before that.
        assertTrue(TuyaCloudStandIn.log().stream().anyMatch(l -> l.matches("camera record .*/Camera/\\d+\\.mp4")));

        // Holding the talk button stops the recording and talks until released.
        touch(activity.findViewById(R.id.talk_rl), MotionEvent.ACTION_DOWN, 10);
        // Pressing talk during a recording must first stop the recording. The button text changes
        // on press and goes back on release.
        assertEquals(activity.getString(R.string.release_end), ((TextView) activity.findViewById(R.id.talk_tv)).getText().toString());
        assertTrue(logged("camera record stop"));
        assertTrue(logged("camera talk"));
        touch(activity.findViewById(R.id.talk_rl), MotionEvent.ACTION_UP, 10);
        assertTrue(logged("camera talk stop"));
        assertEquals(activity.getString(R.string.touch_talk), ((TextView) activity.findViewById(R.id.talk_tv)).getText().toString());
    }

    @Test
    public void replayAndSettingsOpenTheirScreens() {
        VideoPlayActivity activity = openLive(true);

        activity.findViewById(R.id.replay_rl).performClick();
        // No cameraConnect here: opening replay only needs the extras passed on.
        Intent replay = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReplayActivity.class.getName(), replay.getComponent().getClassName());
        assertEquals("lk1", replay.getStringExtra("local_key"));
        assertEquals(4, replay.getIntExtra("p2p_type", -1));

        activity.findViewById(R.id.ll_right).performClick();
        assertEquals(VideoSettingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutAnSdCardReplayStaysClosed() {
        // 110 is set to 5 before opening; with that value the replay button must show the no SD
        // card toast and start nothing.
        TuyaCloudStandIn.reportDps("cam1", "{\"110\":5}");
        VideoPlayActivity activity = openLive(true);

        activity.findViewById(R.id.replay_rl).performClick();

        assertEquals("no SD card", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void anOfflineCameraIsNeitherAskedNorConnected() {
        VideoPlayActivity activity = openLive(false);
        assertEquals(activity.getString(R.string.camera_not_online), ShadowToast.getTextOfLatestToast());
        // The offline flag must stop the config request entirely.
        assertTrue(TuyaCloudStandIn.requests("tuya.m.ipc.config.get").isEmpty());

        // Cleared so the next assert sees only the photo button's own toast.
        ShadowToast.reset();
        activity.findViewById(R.id.photo_rl).performClick();
        assertEquals(activity.getString(R.string.camera_not_online), ShadowToast.getTextOfLatestToast());
        assertTrue(TuyaCloudStandIn.log().stream().noneMatch(l -> l.startsWith("camera")));
    }

    @Test
    public void aFailedConfigRequestSaysSo() {
        // This reset also drops the config answer and the device seeded in CameraTestBase. The
        // request then fails, and the device is added again so the screen still finds it.
        TuyaCloudStandIn.reset();
        TuyaCloudStandIn.addDevice(TuyaCloudStandIn.addHome("Home"), 0, "cam1", "Tank cam", "campid", true, DPS, null);

        VideoPlayActivity activity = openLive(true);

        assertEquals(activity.getString(R.string.network_anomaly), ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.hd_iv).performClick();
        activity.findViewById(R.id.sound_rl).performClick();
        activity.findViewById(R.id.photo_rl).performClick();
        activity.findViewById(R.id.record_rl).performClick();
        ShadowLooper.idleMainLooper();
        // No control may reach the camera once its config has failed.
        assertTrue(TuyaCloudStandIn.log().stream().noneMatch(l -> l.startsWith("camera")));
    }
}
