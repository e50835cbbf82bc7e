/*
 * Checks the i8 strip's main panel, built from the dps I8Strip seeds: outlet switches and their
 * toggles, readings, outlet names, the lock, the exception dialog, and power statistics that open
 * a month's detail. Toggles are sent as dp 101 and read back through the last dps published to
 * TuyaCloudStandIn. Device reports go through I8Strip.report, which the panel hears on EventBus.
 * Power history comes from a canned answer to the statistics request.
 */
package com.cymedex.smartaquariumpro.i8;

import static com.cymedex.smartaquariumpro.i8.I8Strip.RANDOM;
import static com.cymedex.smartaquariumpro.i8.I8Strip.KEY;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.cymedex.smartaquariumpro.R;

import com.tuya.smart.home.sdk.TuyaCloudStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class I8PanelTest {

    @Before
    public void setUp() throws Exception {
        I8Strip.seed();
    }

    /**
     * The "exception" extra decides whether the panel opens with its exception dialog. Idling runs
     * the work the panel queues during setup.
     */
    private I8MainActivity open(boolean exception) {
        Intent intent = I8Strip.intent(I8MainActivity.class).putExtra("exception", exception);
        I8MainActivity activity = Robolectric.buildActivity(I8MainActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static String text(I8MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void outletsShowTheDeviceAndAToggleSendsDp101() {
        I8MainActivity activity = open(false);

        CheckBox sw1 = activity.findViewById(R.id.sw1);
        CheckBox sw2 = activity.findViewById(R.id.sw2);
        // dp 107 "000005" has bits 0 and 2 set, so outlets 1 and 3 are on and outlet 2 is off.
        assertTrue(sw1.isChecked());
        assertFalse(sw2.isChecked());
        assertTrue(((CheckBox) activity.findViewById(R.id.sw3)).isChecked());
        // dp 19's 1234 shows as 123.4. dp 125's "0960" and "0064" are 2400 and 100, shown as 240.0
        // and 100.
        assertEquals("123.4", text(activity, R.id.data_tv));
        assertEquals("240.0", text(activity, R.id.dy));
        assertEquals("100", text(activity, R.id.dl));
        assertEquals("a", text(activity, R.id.hub_tv6));

        // A touch-up event on outlet 2's switch is what sends dp 101 with that outlet's index 01.
        sw2.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertEquals(Collections.singletonMap("101", "0101" + KEY + RANDOM), I8Strip.lastSent());

        // The device switches outlet 2 on and reports it.
        I8Strip.report("{\"107\":\"000007\"}");
        // "000007" adds bit 1, so outlet 2 now shows as on.
        assertTrue(sw2.isChecked());

        // Its answer to dp 104: outlet 1 with a 120 s delay on and a timer every day 00:00-24:00.
        I8Strip.report("{\"104\":\"0101000100780100" + "01017f000024000000000000" + RANDOM + "\"}");
        // The weekday shown depends on the day the test runs, so only the text's shape is matched.
        assertTrue(text(activity, R.id.timer_tv1).matches("周. 00:00-24:00 开启"));
        assertEquals(R.drawable.delay_open, shadowOf(activity.findViewById(R.id.delay_iv1).getBackground()).getCreatedFromResId());

        // The lock refuses toggles.
        activity.findViewById(R.id.i8_s).performClick();
        // With the lock on, this touch publishes nothing: the last frame is still outlet 2's.
        sw1.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertEquals(Collections.singletonMap("101", "0101" + KEY + RANDOM), I8Strip.lastSent());
    }

    @Test
    public void anOutletRowShowsTheNameOfItsDetailAndOfItsRename() {
        I8MainActivity activity = open(false);
        TextView name = activity.findViewById(R.id.s3_rl).findViewById(R.id.hub_tv3);
        activity.findViewById(R.id.s3_rl).performClick();
        I8DetailActivity detail = Robolectric.buildActivity(I8DetailActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        // The detail's title is the same name the panel row shows.
        assertEquals(name.getText().toString(), ((TextView) detail.findViewById(R.id.title)).getText().toString());

        detail.findViewById(R.id.ll_right).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et)).setText("Skimmer");
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_tv).performClick();
        // Echoing the sent dp 112 back as a device report is what updates the row's name.
        I8Strip.report("{\"112\":\"" + I8Strip.lastSent().get("112") + "\"}");
        assertEquals("Skimmer", name.getText().toString());
    }

    @Test
    public void anExceptionShowsTheDialogWhoseOkResetsThePower() {
        open(true);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.ok_tv).performClick();

        // The ok button sends dp 123 carrying only the random.
        assertEquals(Collections.singletonMap("123", RANDOM), I8Strip.lastSent());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void powerByYearAndMonthOpensTheMonth() {
        TuyaCloudStandIn.answerRequest("m.smart.dp.his.stat.get.all",
                "{\"thisDay\":\"1500\",\"sum\":\"123456\",\"years\":{\"2024\":{\"01\":\"1000\",\"02\":\"2500\"}}}");
        I8MainActivity activity = open(false);
        // thisDay 1500 divided by 1000 gives 1.50.
        assertEquals("1.50", text(activity, R.id.os0_today_yd));
        // The statistics request asks for dp 17, the add_ele point in the seeded schema.
        assertEquals(17, TuyaCloudStandIn.requests("m.smart.dp.his.stat.get.all").get(0).get("dpId"));

        activity.findViewById(R.id.enter_bottom).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("1.50", text(activity, R.id.today_tv));
        // sum 123456 divided by 1000 is 123.456, shown as 123.46.
        assertEquals("123.46", text(activity, R.id.total_tv));
        ExpandableListView months = activity.findViewById(R.id.expand_list);
        // There is one group per year, and 2024 is the only year.
        assertEquals(1, months.getExpandableListAdapter().getGroupCount());
        // Months come newest first: February is the first row under 2024.
        months.performItemClick(null, 1, 0);

        Intent next = shadowOf(activity).getNextStartedActivity();
        // The started intent carries year and month together, as 202402.
        assertEquals("202402", next.getStringExtra("month"));
        PowerDetailActivity detail = Robolectric.buildActivity(PowerDetailActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        // February's 2500 shows as 2.50.
        assertEquals("2.50", ((TextView) detail.findViewById(R.id.power_tv)).getText().toString());
        assertEquals("2024-02", ((TextView) detail.findViewById(R.id.title)).getText().toString());
    }
}
