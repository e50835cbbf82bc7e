/*
 * Tests the camera settings screen reached from live view's ll_right button. open goes through
 * openCamera and CameraPlayActivity, then waits until the serial (xlh) and SD status (sd_tip)
 * labels are filled. Tests cover renaming, copying the serial, mirroring, SD formatting, a missing
 * card and unbinding. They read results from the screen, toasts, the clipboard, the messages Dart
 * received, and the Camera fields in EZCloudStandIn.
 */
package com.cymedex.smartaquariumpro.ys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.cymedex.smartaquariumpro.MainActivity;
import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.utils.ShareUtils;
import com.cymedex.smartaquariumpro.ys.dms.YsCodeConfigActivity;
import com.videogo.openapi.EZCloudStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import io.flutter.embedding.engine.dart.DartExecutor;

/** A camera's settings (ys/YsCameraSetting), from live view's settings button. */
@RunWith(RobolectricTestRunner.class)
public class CameraSettingTest {

    /**
     * Camera registered in setUp. Tests set its account and sdStatus, and check its name and sent
     * commands.
     */
    private EZCloudStandIn.Camera camera;
    private DartExecutor dart;

    /** A camera in the account, its verify code typed before; opening it fetches the cloud's token. */
    @Before
    public void setUp() throws Exception {
        dart = Ez.signedIn();
        camera = EZCloudStandIn.addCamera("123456789", "ABCDEF", "C6H 1号");
        camera.account = EZCloudStandIn.ADDED_HERE;
        // With the verify code stored, live view opens without the code dialog, so open can go
        // straight to settings.
        ShareUtils.put(RuntimeEnvironment.getApplication(), "123456789", "ABCDEF");
    }

    private YsCameraSetting open() throws Exception {
        Ez.dartCalls(dart, "openCamera", Collections.singletonMap("device_serial", "123456789"));
        CameraPlayActivity play = Ez.next(MainActivity.mainActivity, CameraPlayActivity.class);
        play.findViewById(R.id.ll_right).performClick();
        YsCameraSetting setting = Ez.next(play, YsCameraSetting.class);
        // Both labels filled marks the settings as loaded. Without this wait, reads of dev_name or
        // sd_tip could see empty text.
        Ez.await(() -> text(setting, R.id.xlh).length() > 0 && text(setting, R.id.sd_tip).length() > 0);
        return setting;
    }

    private static String text(YsCameraSetting setting, int id) {
        return ((TextView) setting.findViewById(id)).getText().toString();
    }

    @Test
    public void cameraAddedByTypedSerialIsRenamedCopiedAndMirrored() throws Exception {
        // Starts with the camera outside the account, so the addCamera flow must add it.
        // typeSerial enters serial and code, and the await waits for ADDED_HERE.
        camera.account = EZCloudStandIn.NOT_ADDED;
        Ez.dartCalls(dart, "addCamera", null);
        CameraAddTest.typeSerial(Ez.next(MainActivity.mainActivity, YsCodeConfigActivity.class), "123456789", "ABCDEF");
        Ez.await(() -> camera.account == EZCloudStandIn.ADDED_HERE);

        YsCameraSetting setting = open();
        assertEquals("C6H 1号", text(setting, R.id.dev_name));
        // With the default sdStatus, the card is reported as normal.
        assertEquals(setting.getString(R.string.normal), text(setting, R.id.sd_tip));

        setting.findViewById(R.id.dev_name_rl).performClick();
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.et)).setText("  ");
        // A name of only spaces is refused with dev_name_no_null, so whitespace counts as empty.
        rename.findViewById(R.id.ok_tv).performClick();
        assertEquals(setting.getString(R.string.dev_name_no_null), ShadowToast.getTextOfLatestToast());
        ((EditText) rename.findViewById(R.id.et)).setText("客厅鱼缸");
        rename.findViewById(R.id.ok_tv).performClick();
        // Waits for the rename to reach the cloud's camera.name before checking the label.
        Ez.await(() -> "客厅鱼缸".equals(camera.name));
        assertEquals("客厅鱼缸", text(setting, R.id.dev_name));

        // Tapping the serial row puts the serial on the clipboard.
        setting.findViewById(R.id.xlh_rl).performClick();
        ClipboardManager clipboard = (ClipboardManager) setting.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("123456789", clipboard.getText().toString());

        // The mirror row sends "mirror 2" and confirms with set_ptz_flip_success.
        setting.findViewById(R.id.hmfz).performClick();
        Ez.await(() -> setting.getString(R.string.set_ptz_flip_success).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(camera.sent.contains("mirror 2"));
    }

    @Test
    public void sdCardIsFormatted() throws Exception {
        YsCameraSetting setting = open();

        // The SD row first asks for confirmation in an AlertDialog; its positive button starts
        // formatting.
        setting.findViewById(R.id.sd_card).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Ez.await(() -> setting.getString(R.string.formatting_start).equals(ShadowToast.getTextOfLatestToast()));
        // While formatting, sd_tip starts with the formatting text; afterwards it returns to
        // normal and "format 0" has been sent.
        Ez.await(() -> text(setting, R.id.sd_tip).startsWith(setting.getString(R.string.formatting)));

        Ez.await(() -> text(setting, R.id.sd_tip).equals(setting.getString(R.string.normal)));
        assertTrue(camera.sent.contains("format 0"));
    }

    @Test
    public void cameraWithoutCardSaysSo() throws Exception {
        // sdStatus -1 makes the card show as not_installed.
        camera.sdStatus = -1;

        YsCameraSetting setting = open();

        assertEquals(setting.getString(R.string.not_installed), text(setting, R.id.sd_tip));
    }

    @Test
    public void unbindTakesTheCameraOutAndGoesHome() throws Exception {
        YsCameraSetting setting = open();
        View unbind = setting.findViewById(R.id.unbind_tv);
        long now = SystemClock.uptimeMillis();
        // The unbind button gets a raw DOWN then UP pair rather than performClick.
        unbind.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        unbind.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));

        ShadowDialog.getLatestDialog().findViewById(R.id.ok_tv).performClick();
        // Checks for isEmpty first so the last-index read is safe. The test waits until the newest
        // message Dart received is enterHome.
        Ez.await(() -> !dart.received.isEmpty() && "enterHome".equals(dart.received.get(dart.received.size() - 1).method));

        // Unbinding removes the camera from the account (NOT_ADDED) and finishes the settings
        // screen.
        assertEquals(EZCloudStandIn.NOT_ADDED, camera.account);
        assertTrue(setting.isFinishing());
    }
}
