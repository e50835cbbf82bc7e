/*
 * Drives the camera live-view screen under Robolectric. Each test signs a user in through Ez and
 * registers camera 123456789 with EZCloudStandIn. It then has the Dart side call openCamera and
 * starts the CameraPlayActivity that MainActivity launched. Tests click views and wait with
 * Ez.await, which idles LocalService and retries until its condition holds. Results are checked
 * through on-screen text, toasts, files on disk, and camera.sent, the commands the camera
 * received. Playing is judged by the stream-flow label showing kb/s, so most tests wait for that
 * before touching any control.
 */
package com.cymedex.smartaquariumpro.ys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.cymedex.smartaquariumpro.MainActivity;
import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.utils.ShareUtils;
import com.videogo.openapi.EZCloudStandIn;
import com.videogo.openapi.EZPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Calendar;
import java.util.Collections;

/** Live view of an EZVIZ camera (ys/CameraPlayActivity), opened by the Dart side's "openCamera". */
@RunWith(RobolectricTestRunner.class)
public class CameraPlayTest {

    /**
     * Camera registered in setUp. Tests change its status, recordings and account, and read the
     * commands listed in its sent field.
     */
    private EZCloudStandIn.Camera camera;
    private io.flutter.embedding.engine.dart.DartExecutor dart;

    /** A camera in the account. */
    @Before
    public void setUp() throws Exception {
        // signedIn calls EZCloudStandIn.reset, so the camera is added only after it.
        dart = Ez.signedIn();
        camera = EZCloudStandIn.addCamera("123456789", "ABCDEF", "C6H 1号");
        // Marks the camera as added to the signed-in account. CameraSettingTest instead starts one
        // test from NOT_ADDED and adds it through the add flow.
        camera.account = EZCloudStandIn.ADDED_HERE;
    }

    /** codeKnown: its verify code was typed before. */
    private CameraPlayActivity open(boolean codeKnown) throws Exception {
        // Stores the verify code under the serial as key. This is the same entry
        // liveViewAsksForTheVerifyCodeThenPlays reads back after typing the code. With it stored,
        // tests go straight to waiting for playback.
        if (codeKnown) ShareUtils.put(RuntimeEnvironment.getApplication(), "123456789", "ABCDEF");
        // dartCalls asserts the native handler answered success and idles LocalService, so the
        // launch intent is ready for Ez.next.
        Ez.dartCalls(dart, "openCamera", Collections.singletonMap("device_serial", "123456789"));
        return Ez.next(MainActivity.mainActivity, CameraPlayActivity.class);
    }

    private static String text(CameraPlayActivity play, int id) {
        return ((TextView) play.findViewById(id)).getText().toString();
    }

    /** Live view plays: the stream's flow is shown. */
    private static boolean playing(CameraPlayActivity play) {
        // Every test that needs live view uses this as its playing signal. Any text containing
        // kb/s counts, whatever the rate.
        return text(play, R.id.tv_stream_flow).contains("kb/s");
    }

    @Test
    public void liveViewAsksForTheVerifyCodeThenPlays() throws Exception {
        CameraPlayActivity play = open(false);
        // Without a stored code, a dialog with an EditText et appears. The await polls until the
        // latest dialog is a showing AlertDialog before casting it.
        Ez.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et)).setText("ABCDEF");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Playback can only start after the positive button submits the typed code, so this waits
        // for the kb/s label.
        Ez.await(() -> playing(play));

        // The expected title differs from the cloud name C6H 1号 given in setUp, so the screen does
        // not show that name verbatim.
        assertEquals("水族相机 1号", text(play, R.id.title));
        // Balanced is the definition shown before the user picks one.
        assertEquals(play.getString(R.string.quality_balanced), text(play, R.id.tv_vedio_definition));
        // The code typed in the dialog is kept under the serial, so the next open needs no dialog.
        assertEquals("ABCDEF", ShareUtils.getString(play, "123456789"));
    }

    @Test
    public void controlsReachTheCamera() throws Exception {
        CameraPlayActivity play = open(true);
        Ez.await(() -> playing(play));
        // RECORD_AUDIO is granted before the talk button (vioce) is clicked, and talk is among the
        // expected commands.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);

        View left = play.findViewById(R.id.btn_left);
        long now = SystemClock.uptimeMillis();
        // A DOWN and, 50 ms later, an UP on btn_left. The expected commands show DOWN as a left
        // START and UP as a left STOP.
        left.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        left.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        play.findViewById(R.id.vioce).performClick();
        play.findViewById(R.id.iv_sound).performClick();
        // Tapping the definition label opens a PopupWindow. Its quality_flunet_btn picks the
        // fluent quality, which reaches the camera as level 0.
        play.findViewById(R.id.tv_vedio_definition).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.quality_flunet_btn).performClick();
        // Waits for at least four commands (two ptz, talk, level) and for the label to show the
        // fluent quality.
        Ez.await(() -> camera.sent.size() >= 4 && text(play, R.id.tv_vedio_definition).equals(play.getString(R.string.quality_flunet)));

        // containsAll ignores order and extra entries; the message prints the whole sent list on
        // failure.
        assertTrue(camera.sent.toString(), camera.sent.containsAll(java.util.Arrays.asList(
                "ptz EZPTZCommandLeft EZPTZActionSTART 1", "ptz EZPTZCommandLeft EZPTZActionSTOP 1", "talk", "level 0")));
        // The sound button turns sound on in the shared LocalInfo instance rather than only on
        // this screen.
        assertTrue(com.videogo.util.LocalInfo.getInstance().isSoundOpen());
        // Live view must still be playing after the quality change.
        Ez.await(() -> playing(play));
    }

    /**
     * NATIVE graphics gives bitmaps real pixels, so the capture written to disk has content.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void captureAndRecordWriteFiles() throws Exception {
        // Capture and recording write under external storage, so it is reported mounted and
        // read/write permissions are granted first.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        CameraPlayActivity play = open(true);
        Ez.await(() -> playing(play));

        play.findViewById(R.id.iv_photo).performClick();
        // The capture is confirmed only by this success toast, so the test waits for it before
        // recording.
        Ez.await(() -> "图片保存成功~".equals(ShadowToast.getTextOfLatestToast()));
        play.findViewById(R.id.iv_video).performClick();
        // The recording overlay is visible while recording; the second click on iv_video stops it
        // and hides the overlay.
        assertEquals(View.VISIBLE, play.findViewById(R.id.realplay_record_ly).getVisibility());
        play.findViewById(R.id.iv_video).performClick();

        assertEquals(View.GONE, play.findViewById(R.id.realplay_record_ly).getVisibility());
        File dir = play.getExternalFilesDir(null);
        // The last command is "record <path>"; stripping the prefix gives the file the recording
        // was written to.
        String recorded = camera.sent.get(camera.sent.size() - 1).substring("record ".length());
        assertTrue(new File(recorded).length() > 0);
        // Exactly one .jpg is expected in the app's external files dir: the single capture taken
        // above.
        File[] pictures = dir.listFiles((d, name) -> name.endsWith(".jpg"));
        assertEquals(1, pictures.length);
        assertTrue(pictures[0].length() > 0);
    }

    /**
     * Today at hour:00:00.000 in the default time zone; for example today(10) is 10:00 today.
     */
    private static Calendar today(int hour) {
        Calendar time = Calendar.getInstance();
        time.set(Calendar.HOUR_OF_DAY, hour);
        time.set(Calendar.MINUTE, 0);
        time.set(Calendar.SECOND, 0);
        time.set(Calendar.MILLISECOND, 0);
        return time;
    }

    @Test
    public void sdPlaybackByDayThenBackToLive() throws Exception {
        long tenToday = today(10).getTimeInMillis();
        long tenYesterday = tenToday - 24 * 3600_000L;
        // Today 10:00–10:30 (1 800 000 ms) and yesterday 10:00–10:10 (600 000 ms). record returns
        // the camera, so the calls chain.
        camera.record(tenToday, tenToday + 1800_000L).record(tenYesterday, tenYesterday + 600_000L);
        CameraPlayActivity play = open(true);
        Ez.await(() -> playing(play));

        play.findViewById(R.id.iv_replay).performClick();
        // Opening playback sends "playback" with the start of today's recording.
        Ez.await(() -> camera.sent.contains("playback " + tenToday));
        assertEquals(View.VISIBLE, play.findViewById(R.id.timer_shaft_ll).getVisibility());

        play.findViewById(R.id.timer_shaft_text).performClick();
        // The date label opens a DatePickerDialog. updateDate selects yesterday and the positive
        // button confirms it.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar yesterday = Calendar.getInstance();
        yesterday.setTimeInMillis(tenYesterday);
        picker.updateDate(yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After the day changes, playback starts at yesterday's 10:00 recording.
        Ez.await(() -> camera.sent.contains("playback " + tenYesterday));

        View bar = play.findViewById(R.id.timer_shaft_bar);
        long t = SystemClock.uptimeMillis();
        // Drags from half to a quarter of the bar width, moving left. The last playback command
        // must then lie more than one hour after yesterday's 10:00.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, bar.getWidth() / 4f, 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, bar.getWidth() / 4f, 10, 0));
        String dragged = camera.sent.get(camera.sent.size() - 1);
        assertTrue(dragged, Long.parseLong(dragged.substring("playback ".length())) > tenYesterday + 3600_000L);

        play.findViewById(R.id.iv_ptn).performClick();
        // iv_ptn leaves playback by sending "playback stop" and hiding the timeline, then live
        // view plays again.
        assertEquals("playback stop", camera.sent.get(camera.sent.size() - 1));
        assertEquals(View.GONE, play.findViewById(R.id.timer_shaft_ll).getVisibility());
        Ez.await(() -> playing(play));
    }

    @Test
    public void dayWithoutRecordingsSaysSo() throws Exception {
        CameraPlayActivity play = open(true);
        Ez.await(() -> playing(play));

        // No recordings were added to the camera, so opening playback only shows the
        // null_luxiang_data toast.
        play.findViewById(R.id.iv_replay).performClick();

        Ez.await(() -> play.getString(R.string.null_luxiang_data).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void failedLiveViewSaysWhyAndPlaysAgain() throws Exception {
        // Status 2 makes live view fail. The error label joins play_failure and
        // realplay_fail_connect_device with a full-width colon, and tv_again is shown. Setting
        // status 1 before the retry lets it play.
        camera.status = 2;
        CameraPlayActivity play = open(true);
        Ez.await(() -> play.findViewById(R.id.tv_again).getVisibility() == View.VISIBLE);
        assertEquals(play.getString(R.string.play_failure) + "：" + play.getString(R.string.realplay_fail_connect_device),
                text(play, R.id.tv_error_msg));

        camera.status = 1;
        play.findViewById(R.id.tv_again).performClick();

        Ez.await(() -> playing(play));
    }

    @Test
    public void fullScreenPlaysTheSameCamera() throws Exception {
        CameraPlayActivity play = open(true);
        Ez.await(() -> playing(play));

        play.findViewById(R.id.iv_full_screen).performClick();

        FullScreenPlayActivity full = Ez.next(play, FullScreenPlayActivity.class);
        // The full-screen activity gets the serial as DeviceSerial and camera number 1 as
        // CameraNo.
        assertEquals("123456789", full.getIntent().getStringExtra("DeviceSerial"));
        assertEquals(1, full.getIntent().getIntExtra("CameraNo", 0));
        // The player field is private, so it is read by reflection. A non-null OSD time is the
        // check that it plays.
        assertNotNull(((EZPlayer) ReflectionHelpers.getField(full, "player")).getOSDTime());
    }
}
