/*
 * Exercises the cycle ("xunhuan") and rain ("miao") timer editors of an i8 strip outlet through
 * their list rows and picker dialogs, and checks the dp 103 frames they publish. The pick helper
 * finds a dialog's wheels by walking its view tree rather than by id, so one helper serves pickers
 * with different layouts. New timers open through AddTimerTest.add. Edits start from a timer row
 * on the outlet's detail screen once a dp 104 report has filled its list. The checks cover each
 * editor's window-length rule, the mode byte (02 for cycle, 03 for rain), the slot kept on edit
 * and the weekday mask when the repeat sheet reopens.
 */
package com.cymedex.smartaquariumpro.i8;

import static com.cymedex.smartaquariumpro.i8.I8Strip.KEY;
import static com.cymedex.smartaquariumpro.i8.I8Strip.RANDOM;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.timer.HighTimerActivity;
import com.cymedex.smartaquariumpro.timer.SecondTimerActivity;
import com.cymedex.smartaquariumpro.utils.ValueUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CycleAndRainTimerTest {

    @Before
    public void setUp() throws Exception {
        I8Strip.seed();
    }

    /**
     * Walks the tree depth-first from view and adds each view of the given type to found in tree
     * order. The same list is returned, so callers can index it directly.
     */
    private static <T extends View> List<T> all(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) found.add(type.cast(view));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) all(((ViewGroup) view).getChildAt(i), type, found);
        }
        return found;
    }

    /** Taps a row of the timer screen and turns the picker's wheels to the values, then confirms. */
    private static void pick(Activity activity, int row, int... values) {
        ((ListView) activity.findViewById(R.id.list_view)).performItemClick(null, row, 0);
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        List<NumberPicker> wheels = all(picker, NumberPicker.class, new ArrayList<>());
        // Values are applied to the wheels in the order they appear in the dialog's layout, one
        // value per wheel.
        for (int i = 0; i < values.length; i++) wheels.get(i).setValue(values[i]);
        // The second button in tree order is taken as the dialog's confirm button.
        all(picker, Button.class, new ArrayList<>()).get(1).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static String sent103() {
        return (String) I8Strip.lastSent().get("103");
    }

    @Test
    public void aNewCycleTimerSendsMode02() {
        HighTimerActivity activity = AddTimerTest.add(R.id.xunhuan_timer, HighTimerActivity.class);
        pick(activity, 0, 12, 0);
        pick(activity, 1, 13, 0);
        // Row 2 is the on time and row 3 the off time: 1:30 on and 0:45 off.
        pick(activity, 2, 1, 30);
        pick(activity, 3, 0, 45);

        activity.findViewById(R.id.save_tv).performClick();
        // 12:00-13:00 is 60 minutes, shorter than the 90-minute on time, so saving is refused.
        assertEquals("时间段不能小于开启时长", ShadowToast.getTextOfLatestToast());

        pick(activity, 1, 20, 0);
        activity.findViewById(R.id.save_tv).performClick();
        // With 12:00-20:00 the frame goes out. It carries mode 02, on time 01 1e (1 h 30 min), off
        // time 00 2d (45 min), and mask 00 because no days were picked.
        assertEquals("01000100" + "12002000" + "02" + "011e" + "002d" + KEY + RANDOM, sent103());

        I8Strip.report("{\"103\":\"01010600120020000201" + "1e002d" + RANDOM + "\"}");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void editingACycleTimerKeepsItsSlotAndChangesTheBean() {
        I8DetailActivity detail = I8DetailTest.openOutlet2();
        // Outlet 2 now has one cycle timer in slot 05: every day 08:00-20:00, on 1:30, off 0:45.
        I8Strip.report("{\"104\":\"0100010100780100" + "05017f080020000201" + "1e002d" + RANDOM + "\"}");
        ExpandableListView list = detail.findViewById(R.id.expand_list);
        // Flat position 1 is the first timer under the first group.
        list.performItemClick(null, 1, 0);
        HighTimerActivity activity = Robolectric.buildActivity(HighTimerActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        // Closes the explanation dialog the editor shows when it opens.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_tv).performClick();

        pick(activity, 1, 21, 0);
        activity.findViewById(R.id.save_tv).performClick();

        // The slot 05 and mask 7f from the report are kept; only the end changes, to 21:00.
        assertEquals("0105017f" + "08002100" + "02" + "011e" + "002d" + KEY + RANDOM, sent103());
        // The edited bean is the list's own entry, changed in place rather than replaced.
        assertSame(ValueUtils.list.get(0), ValueUtils.timerBean);
        assertEquals("21:00", ValueUtils.timerBean.endTime);
    }

    @Test
    public void editingACycleOrRainTimerOpensTheRepeatSheetWithItsDays() {
        I8DetailActivity detail = I8DetailTest.openOutlet2();
        // Outlet 2 now has, both Sat+Sun, a cycle timer (slot 05, 08:00-10:00) and a rain timer (slot 06, 12:00-14:00).
        I8Strip.report("{\"104\":\"0100010100780100" + "0501600800100002" + "011e002d" + "0601601200140003" + "1e0006ea" + RANDOM + "\"}");
        for (int row = 1; row <= 2; row++) {
            ((ExpandableListView) detail.findViewById(R.id.expand_list)).performItemClick(null, row, 0);
            Class<? extends Activity> screen = row == 1 ? HighTimerActivity.class : SecondTimerActivity.class;
            Activity editor = Robolectric.buildActivity(screen, shadowOf(detail).getNextStartedActivity()).setup().get();
            ShadowLooper.idleMainLooper();
            ShadowDialog.getLatestDialog().findViewById(R.id.ok_tv).performClick();
            ((ListView) editor.findViewById(R.id.list_view)).performItemClick(null, 4, 0);
            Dialog sheet = ShadowDialog.getLatestDialog();
            ((ListView) sheet.findViewById(R.id.list_view)).performItemClick(null, 0, 0);
            sheet.findViewById(R.id.task_ok_tv).performClick();
            // Tapping Monday adds bit 0 to 0x60, giving 0x61. Row 1 edits slot 05 and row 2 slot
            // 06, hence 4 + row.
            editor.findViewById(R.id.save_tv).performClick();
            // Monday joins Saturday and Sunday: 0b1100001.
            assertEquals("01" + "0" + (4 + row) + "01" + "61", sent103().substring(0, 8));
        }
    }

    @Test
    public void aRainTimerSpreadsItsRunsAndRefusesTooShortAWindow() {
        SecondTimerActivity activity = AddTimerTest.add(R.id.miao_timer, SecondTimerActivity.class);
        pick(activity, 0, 12, 0);
        pick(activity, 1, 12, 5);
        // Rows 2 and 3 each open a picker that takes a single value: the run count and the run
        // length.
        pick(activity, 2, 3);
        pick(activity, 3, 25);

        // 4 runs of 30 s in 5 minutes leave less than a minute between them.
        activity.findViewById(R.id.save_tv).performClick();
        assertEquals("时间段太短，请调整次数或时长", ShadowToast.getTextOfLatestToast());
        // The refusal is only a toast; the last picker has closed and no dialog is left showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        pick(activity, 1, 14, 0);
        activity.findViewById(R.id.save_tv).performClick();
        // Widened to 12:00-14:00, the window passes and the frame goes out with mode 03 and the
        // rain settings after it.
        assertEquals("01000100" + "12001400" + "03" + "1e" + "0006ea" + KEY + RANDOM, sent103());
    }
}
