package com.cymedex.smartaquariumpro.zhongke;

import static com.cymedex.smartaquariumpro.zhongke.ZkStrip.KEY;
import static com.cymedex.smartaquariumpro.zhongke.ZkStrip.RANDOM;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.NumberPicker;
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


@RunWith(RobolectricTestRunner.class)
public class JackTest {
    /** dp 104 for socket 3 ("02"): on, delay 90 s, an open Mon+Wed 08:00-09:00 basic timer and a closed loop one. */
    static final String DP104 = "{\"104\":\"01000201005A0100"
            + "030105080009000000000000" + "0400001000120002001e000f" + RANDOM + "\"}";

    @Before
    public void setUp() throws Exception {
        // Resets the strip to its seeded dps before each test; the title checks rely on the seeded
        // outlet names a..f.
        ZkStrip.seed();
    }

    /** Opens socket 3 from the panel, as its row does, and lets the device answer the dp 104 query. */
    static JackActivity openSocket3() {
        ArrangementDetailActivity panel = ArrangementPanelTest.open(false);
        panel.findViewById(R.id.s3_rl).performClick();
        // The panel click only records the intent; building the activity from it with setup()
        // takes it through create, start and resume.
        JackActivity jack = Robolectric.buildActivity(JackActivity.class, shadowOf(panel).getNextStartedActivity()).setup().get();
        // Runs pending main-looper work so the screen's dp 104 query is published before it is
        // checked.
        ShadowLooper.idleMainLooper();
        assertEquals("02" + RANDOM, ZkStrip.lastSent().get("104"));
        // Answers the query with the fixture, which fills the timer list and the delay the tests
        // read.
        ZkStrip.report(DP104);
        return jack;
    }

    private static View row(ExpandableListView list, int flatPosition) {
        // Without a measure and layout pass the list has no child views; getChildAt is offset by
        // the first visible position, and flat positions also count group headers.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1600);
        return list.getChildAt(flatPosition - list.getFirstVisiblePosition());
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void timerListSwitchAndDeleteSendDp103() {
        JackActivity jack = openSocket3();
        // The title is the fourth field of the seeded dp 112 name list.
        assertEquals("d", text(jack.getWindow().getDecorView(), R.id.title));
        ExpandableListView list = jack.findViewById(R.id.expand_list);
        // Flat position 1 is the open basic timer and 3 the closed loop one, as the asserts below
        // show.
        View open = row(list, 1);
        assertEquals("08:00-09:00", text(open, R.id.title_tv));
        assertEquals("周一 周三 ", text(open, R.id.type_tv));
        assertEquals("基础定时", text(open, R.id.timer_type));
        assertEquals("循环定时", text(row(list, 3), R.id.timer_type));

        // Toggling the switch resends the same timer record for socket 02 as dp 103, with its
        // enable byte cleared.
        open.findViewById(R.id.sw).performClick();
        assertEquals("020300050800090000000000" + "00" + KEY + RANDOM, ZkStrip.lastSent().get("103"));

        // A long press opens a confirm dialog; OK sends slot 03 with the rest of the record
        // zeroed.
        list.getOnItemLongClickListener().onItemLongClick(list, open, 1, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_tv).performClick();
        assertEquals("0203" + "0000000000000000000000" + KEY + RANDOM, ZkStrip.lastSent().get("103"));
        // The device's answer makes the screen ask for the socket again.
        int sent = TuyaCloudStandIn.published(ZkStrip.DEV).size();
        ZkStrip.report("{\"103\":\"0101020300000000000000000000000000" + RANDOM + "\"}");
        // Exactly one publish follows the reply, and it is the dp 104 query for socket 02.
        assertEquals(sent + 1, TuyaCloudStandIn.published(ZkStrip.DEV).size());
        assertEquals("02" + RANDOM, ZkStrip.lastSent().get("104"));
    }

    @Test
    public void delayAndRename() {
        JackActivity jack = openSocket3();
        // The delay comes from DP104's 005A, 0x5a = 90, shown as one minute thirty seconds.
        assertEquals("01分30秒", ((TextView) jack.findViewById(R.id.delay_tv)).getText().toString());
        CheckBox box = jack.findViewById(R.id.checkbox);

        // Off: the delay is sent disabled.
        box.performClick();
        // Unchecking keeps the 90 value (005a) but sends the enable byte as 00.
        assertEquals("02" + "01" + "00" + "005a" + KEY + RANDOM, ZkStrip.lastSent().get("102"));

        jack.findViewById(R.id.delay_ll).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((NumberPicker) picker.findViewById(R.id.hour_np)).setValue(2);
        ((NumberPicker) picker.findViewById(R.id.minute_np)).setValue(30);
        // Checked before OK, so the new value goes out enabled; 2 and 30 on the wheels give 2 × 60
        // + 30 = 150 = 0x0096.
        box.setChecked(true);
        picker.findViewById(R.id.ok_tv).performClick();
        assertEquals("02" + "01" + "01" + "0096" + KEY + RANDOM, ZkStrip.lastSent().get("102"));

        jack.findViewById(R.id.ll_right).performClick();
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.et)).setText("Pump");
        // Renaming publishes the whole dp 112 list with only the socket's field replaced.
        rename.findViewById(R.id.ok_tv).performClick();
        assertEquals("a¥b¥c¥Pump¥e¥f", ZkStrip.lastSent().get("112"));
        // The title changes only once the device reports the new dp 112 back.
        ZkStrip.report("{\"112\":\"a¥b¥c¥Pump¥e¥f\"}");
        assertEquals("Pump", text(jack.getWindow().getDecorView(), R.id.title));
    }
}
