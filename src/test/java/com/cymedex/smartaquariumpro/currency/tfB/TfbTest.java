/*
 * Exercises tfbActivity, a screen for a four-socket strip. seed() registers "strip1" with only
 * socket 1 on and a schema of four switch codes, and stores a LocalService token for user u1.
 * open() builds the screen and idles LocalService. Rows in socket_ll each hold a switch and a
 * socket name. Renames are saved on LocalService in the socketnames table under the key
 * "devId/socket" and read back when the screen opens. Timers made through SetUpTimingActivity go
 * to TuyaHomeSdk's timer manager and are listed in timer_ll, which is reloaded when the screen
 * resumes.
 */
package com.cymedex.smartaquariumpro.currency.tfB;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.cymedex.smartaquariumpro.LocalService;
import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.currency.os0.SetUpTimingActivity;
import com.cymedex.smartaquariumpro.utils.ShareUtils;
import com.google.gson.JsonObject;
import com.tuya.smart.home.sdk.TuyaCloudStandIn;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.api.IResultStatusCallback;
import com.tuya.smart.sdk.bean.Timer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Collections;

/** A four-socket strip "strip1", opened from the device list as the list opens it. */
@RunWith(RobolectricTestRunner.class)
public class TfbTest {
    /**
     * Four dp entries, ids 1 to 4, one per socket; the screen shows one socket_ll row for each, so
     * there are four rows.
     */
    private static final String SCHEMA = "[{\"id\":1,\"code\":\"switch_1\",\"mode\":\"rw\",\"type\":\"obj\"},"
            + "{\"id\":2,\"code\":\"switch_2\",\"mode\":\"rw\",\"type\":\"obj\"},"
            + "{\"id\":3,\"code\":\"switch_3\",\"mode\":\"rw\",\"type\":\"obj\"},"
            + "{\"id\":4,\"code\":\"switch_4\",\"mode\":\"rw\",\"type\":\"obj\"}]";

    /**
     * Kept so a test can destroy the screen, or pause and resume it to reload the timer list.
     */
    private ActivityController<tfbActivity> controller;

    @Before
    public void seed() throws Exception {
        TuyaCloudStandIn.reset();
        TuyaCloudStandIn.signIn("u1");
        long homeId = TuyaCloudStandIn.addHome("Home");
        // The initial dps set socket 1 on and sockets 2 to 4 off, and the checkboxes start from
        // these values.
        TuyaCloudStandIn.addDevice(homeId, 0, "strip1", "Strip", "tfzdwtnsod8ptesb", true,
                "{\"1\":true,\"2\":false,\"3\":false,\"4\":false}", SCHEMA);
        // The token belongs to u1. Renames are sent to LocalService with it, and replacing it with
        // "expired" makes them fail.
        ShareUtils.put(RuntimeEnvironment.getApplication(), "token", LocalService.start().newToken("u1"));
    }

    private tfbActivity open() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), tfbActivity.class);
        intent.putExtra("devId", "strip1");
        intent.putExtra("devName", "Strip");
        intent.putExtra("schema", SCHEMA);
        intent.putExtra("productId", "tfzdwtnsod8ptesb");
        controller = Robolectric.buildActivity(tfbActivity.class, intent).setup();
        LocalService.idle();
        return controller.get();
    }

    private static View row(tfbActivity activity, int listId, int i) {
        // i is zero-based, so socket n is row n - 1.
        return ((ViewGroup) activity.findViewById(listId)).getChildAt(i);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static void rename(tfbActivity activity, int socket, String name) throws Exception {
        // Tapping a socket's name opens an edit dialog. OK submits the text, and idling waits for
        // the service's reply.
        row(activity, R.id.socket_ll, socket - 1).findViewById(R.id.name_tv).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et)).setText(name);
        dialog.findViewById(R.id.ok_tv).performClick();
        LocalService.idle();
    }

    @Test
    public void socketsSwitchAndAreRenamed() throws Exception {
        tfbActivity activity = open();
        assertEquals(4, ((ViewGroup) activity.findViewById(R.id.socket_ll)).getChildCount());
        assertEquals("插座2", text(row(activity, R.id.socket_ll, 1), R.id.name_tv));
        CheckBox first = row(activity, R.id.socket_ll, 0).findViewById(R.id.checkbox);
        CheckBox second = row(activity, R.id.socket_ll, 1).findViewById(R.id.checkbox);
        assertTrue(first.isChecked());
        assertFalse(second.isChecked());

        second.performClick();
        LocalService.idle();
        // A click publishes only that socket's dp, {"2": true}. The later report carries only dp 1
        // and turns socket 1 off, while socket 2 keeps its new state.
        assertEquals(Collections.singletonMap("2", true), TuyaCloudStandIn.lastPublished("strip1"));
        TuyaCloudStandIn.reportDps("strip1", "{\"1\":false}");
        LocalService.idle();
        assertFalse(first.isChecked());
        assertTrue(second.isChecked());

        // Socket 3 is row index 2, and its name is stored under the key "strip1/3".
        rename(activity, 3, "Heater");
        assertEquals("Heater", text(row(activity, R.id.socket_ll, 2), R.id.name_tv));
        JsonObject stored = LocalService.store().table("socketnames").get("strip1/3");
        assertEquals("Heater", stored.get("name").getAsString());
        // Opened again, the name comes from the service.
        controller.destroy();
        assertEquals("Heater", text(row(open(), R.id.socket_ll, 2), R.id.name_tv));
    }

    @Test
    public void renameRefusedKeepsTheName() throws Exception {
        // The service rejects the "expired" token, so a toast is shown and the default name "插座1"
        // stays.
        ShareUtils.put(RuntimeEnvironment.getApplication(), "token", "expired");
        tfbActivity activity = open();

        rename(activity, 1, "Light");

        assertEquals("登录已过期，请重新登录", ShadowToast.getTextOfLatestToast());
        assertEquals("插座1", text(row(activity, R.id.socket_ll, 0), R.id.name_tv));
    }

    @Test
    public void timersAreAddedEditedAndListed() throws Exception {
        tfbActivity activity = open();
        // empty_tv is visible while the strip has no timers.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_tv).getVisibility());

        // Add on row index 1 passes index 2, the socket's number.
        row(activity, R.id.socket_ll, 1).findViewById(R.id.add_timer_tv).performClick();
        Intent add = shadowOf(activity).getNextStartedActivity();
        assertEquals(2, add.getIntExtra("index", -1));
        SetUpTimingActivity setUp = Robolectric.buildActivity(SetUpTimingActivity.class, add).setup().get();
        setUp.findViewById(R.id.sut_settime).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((NumberPicker) picker.findViewById(R.id.hour_np)).setValue(7);
        ((NumberPicker) picker.findViewById(R.id.minute_np)).setValue(5);
        picker.findViewById(R.id.ok_tv).performClick();
        setUp.findViewById(R.id.sut_cf).performClick();
        View days = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // day_2 and day_4 set loop positions 1 and 3, giving loops "0101000". Position 0 lines up
        // with Calendar's Sunday, so these are 周一 and 周三.
        days.findViewById(R.id.day_2).performClick();
        days.findViewById(R.id.day_4).performClick();
        days.findViewById(R.id.ok_tv).performClick();
        // Toggling the switch here makes the timer turn socket 2 off, giving the value {"2":0} and
        // 关 in the list.
        setUp.findViewById(R.id.sut_sws).performClick();
        assertEquals("周一 周三 ", text(setUp.findViewById(R.id.sut_cf), R.id.sut_cf_text));
        setUp.findViewById(R.id.add_timer_tv).performClick();
        LocalService.idle();

        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        assertTrue(setUp.isFinishing());
        Timer timer = TuyaCloudStandIn.timers("strip1").get(0);
        assertEquals("timer_task_jiyin_2 0101000 07:05 {\"2\":0}",
                timer.getTaskName() + " " + timer.getLoops() + " " + timer.getTime() + " " + timer.getValue());
        // Pausing and resuming makes the screen read the timers again; without it the new timer
        // would not be listed.
        controller.pause().resume();
        LocalService.idle();
        View item = row(activity, R.id.timer_ll, 0);
        assertEquals(View.GONE, activity.findViewById(R.id.empty_tv).getVisibility());
        assertEquals("07:05 插座2 关 周一 周三 ", text(item, R.id.time_tv) + " " + text(item, R.id.name_tv) + " " + text(item, R.id.days_tv));

        // Tapping the timer opens the editor with its time. Toggling the switch again flips the
        // action to on, and saving edits that timer in place, so there is still one timer.
        item.performClick();
        setUp = Robolectric.buildActivity(SetUpTimingActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals("07:05", text(setUp.findViewById(R.id.sut_settime), R.id.sut_settime_text));
        setUp.findViewById(R.id.sut_sws).performClick();
        setUp.findViewById(R.id.add_timer_tv).performClick();
        LocalService.idle();

        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        controller.pause().resume();
        LocalService.idle();
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.timer_ll)).getChildCount());
        assertEquals("插座2 开", text(row(activity, R.id.timer_ll, 0), R.id.name_tv));
    }

    @Test
    public void timersAreListedNextRunFirst() throws Exception {
        // today runs 0 for Sunday to 6 for Saturday, matching loop positions. The timers fall on
        // tomorrow at 23:00 and the day after at 01:00, plus a one-off at 00:00, which comes next
        // at tomorrow's midnight and so is listed first.
        int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
        addTimer(1, day((today + 2) % 7), "01:00");
        addTimer(2, day((today + 1) % 7), "23:00");
        // Once only, at midnight: tomorrow.
        addTimer(3, "0000000", "00:00");

        tfbActivity activity = open();

        assertEquals("00:00", text(row(activity, R.id.timer_ll, 0), R.id.time_tv));
        assertEquals("仅一次", text(row(activity, R.id.timer_ll, 0), R.id.days_tv));
        assertEquals("23:00", text(row(activity, R.id.timer_ll, 1), R.id.time_tv));
        assertEquals("01:00", text(row(activity, R.id.timer_ll, 2), R.id.time_tv));
    }

    private static String day(int index) {
        // For example, day(3) returns "0001000".
        StringBuilder loops = new StringBuilder("0000000");
        loops.setCharAt(index, '1');
        return loops.toString();
    }

    private static void addTimer(int socket, String loops, String time) {
        // Timers are added straight through the SDK before the screen opens, each setting its
        // socket's dp to 1. The callbacks ignore the result.
        TuyaHomeSdk.getTimerManagerInstance().addTimerWithTask("timer_task_jiyin_" + socket, "strip1", loops,
                Collections.singletonMap(String.valueOf(socket), 1), time, new IResultStatusCallback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onError(String code, String error) {
                    }
                });
    }
}
