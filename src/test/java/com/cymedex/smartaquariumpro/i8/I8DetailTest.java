/*
 * Checks the outlet detail screen of an i8 strip, reached from the panel with a dp 104 report
 * supplying the outlet's state. It covers the timer tab, grouped into open and close tasks, and
 * the delay tab. Switching a timer, deleting it with a long press, changing the delay and renaming
 * the outlet each publish one dp. Most are compared as a hex frame ending in the stored key and
 * random, and dp 112 as the full name list. The openOutlet helpers are reused by the timer editor
 * tests.
 */
package com.cymedex.smartaquariumpro.i8;

import static com.cymedex.smartaquariumpro.i8.I8Strip.KEY;
import static com.cymedex.smartaquariumpro.i8.I8Strip.RANDOM;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.cymedex.smartaquariumpro.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class I8DetailTest {
    /** dp 104 for outlet 2 ("01"): on, delay 120 s, an open Mon+Wed 08:00-09:00 timer and a closed one-off. */
    static final String DP104 = "{\"104\":\"01000101007801" + "00"
            + "030105080009000000000000" + "040000100011000100000000" + RANDOM + "\"}";

    @Before
    public void setUp() throws Exception {
        I8Strip.seed();
    }

    /** Opens outlet 2 from the panel, as its row does, and lets the device answer dp 104. */
    static I8DetailActivity openOutlet2() {
        return openOutlet(R.id.s2_rl, DP104);
    }

    /** Opens the outlet of that panel row, as the row does, and lets the device answer dp 104. */
    static I8DetailActivity openOutlet(int row, String dp104) {
        // The "exception" extra is false, so the panel opens without its exception dialog.
        I8MainActivity panel = Robolectric.buildActivity(I8MainActivity.class,
                I8Strip.intent(I8MainActivity.class).putExtra("exception", false)).setup().get();
        ShadowLooper.idleMainLooper();
        panel.findViewById(row).performClick();
        I8DetailActivity detail = Robolectric.buildActivity(I8DetailActivity.class,
                shadowOf(panel).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        // The report comes after the detail screen is set up, so the screen is already listening
        // when the EventBus post arrives.
        I8Strip.report(dp104);
        return detail;
    }

    private static View row(ExpandableListView list, int flatPosition) {
        // getChildAt counts only the row views currently on screen, so the flat position is offset
        // by the first visible one.
        return list.getChildAt(flatPosition - list.getFirstVisiblePosition());
    }

    @Test
    public void timersListGroupedAndTheirSwitchAndDeleteSendDp103() {
        I8DetailActivity detail = openOutlet2();
        assertEquals("e", ((TextView) detail.findViewById(R.id.title)).getText().toString());

        ExpandableListView list = detail.findViewById(R.id.expand_list);
        list.measure(0, 0);
        // Measuring and laying out the list in a 1080×1600 box makes it create its row views;
        // before layout, getChildAt has nothing to return.
        list.layout(0, 0, 1080, 1600);
        assertEquals("开启任务", ((TextView) row(list, 0).findViewById(R.id.title_tv)).getText().toString());
        View open = row(list, 1);
        assertEquals("08:00-09:00", ((TextView) open.findViewById(R.id.title_tv)).getText().toString());
        assertEquals("周一 周三 ", ((TextView) open.findViewById(R.id.type_tv)).getText().toString());
        assertEquals("关闭任务", ((TextView) row(list, 2).findViewById(R.id.title_tv)).getText().toString());
        // Row 3 is the closed one-off timer, whose type reads as run once.
        assertEquals("执行一次", ((TextView) row(list, 3).findViewById(R.id.type_tv)).getText().toString());

        open.findViewById(R.id.sw).performClick();
        // The switch resends slot 03 with its enable byte set to 00, keeping mask 05 and
        // 08:00-09:00.
        assertEquals(Collections.singletonMap("103", "010300050800090000000000" + "00" + KEY + RANDOM), I8Strip.lastSent());

        list.getOnItemLongClickListener().onItemLongClick(list, open, 1, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.ok_tv).performClick();
        // Confirming the delete sends slot 03 followed only by zeros.
        assertEquals(Collections.singletonMap("103", "0103" + "0000000000000000000000" + KEY + RANDOM), I8Strip.lastSent());
    }

    @Test
    public void delayTabSendsDp102AndRenameSendsDp112() {
        I8DetailActivity detail = openOutlet2();
        ((ViewPager) detail.findViewById(R.id.view_pager)).setCurrentItem(1);
        ShadowLooper.idleMainLooper();
        TextView delay = detail.findViewById(R.id.delay_tv);
        // The 120 s (0x78) from dp 104 shows as 02 min 00 s.
        assertEquals("02分00秒", delay.getText().toString());
        assertTrue(((CheckBox) detail.findViewById(R.id.sw)).isChecked());

        detail.findViewById(R.id.delay_ll).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((NumberPicker) picker.findViewById(R.id.hour_np)).setValue(5);
        ((NumberPicker) picker.findViewById(R.id.minute_np)).setValue(30);
        picker.findViewById(R.id.ok_tv).performClick();
        assertEquals("05分30秒", delay.getText().toString());
        // 5 min 30 s is 330 s = 0x14a, which ends the frame as 01 4a.
        assertEquals(Collections.singletonMap("102", "010101014a" + KEY + RANDOM), I8Strip.lastSent());

        detail.findViewById(R.id.ll_right).performClick();
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.et)).setText("Pump");
        rename.findViewById(R.id.ok_tv).performClick();
        // The new name replaces the fifth entry, the one the title showed, and the whole
        // ¥-separated list goes out.
        assertEquals("a¥b¥c¥d¥Pump¥f", I8Strip.lastSent().get("112"));
    }
}
