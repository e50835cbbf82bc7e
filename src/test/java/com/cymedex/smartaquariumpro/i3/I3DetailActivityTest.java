/*
 * Robolectric tests for the i3 panel, a ViewPager whose pages cover the probe reading, the timers
 * and the power-on delay. The panel also shows a switch layout for the other product id. Each test
 * seeds the device, opens the panel, then feeds it dp reports as hex frames and checks the shown
 * texts, the frames it publishes and the activities it starts. Every page inflates the same view
 * ids, so lookups go through shown(), which picks the copy on the page that is scrolled into view.
 * Main-looper idling after each step lets posted report handling and UI updates run before the
 * asserts.
 */
package com.cymedex.smartaquariumpro.i3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.currency.os0.HistoricalRecordsActivity;
import com.cymedex.smartaquariumpro.i8.AddTimerActivity;
import com.cymedex.smartaquariumpro.i8.PowerDetailActivity;
import com.cymedex.smartaquariumpro.utils.ValueUtils;
import com.google.android.material.tabs.TabLayout;
import com.tuya.smart.home.sdk.TuyaCloudStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

/** The i3 panel, opened from the device list with the probe's info and data. */
@RunWith(RobolectricTestRunner.class)
public class I3DetailActivityTest {

    /** Slot 00, on, once, 08:30-12:00, "01" (close); slot 01, off, every day, 19:00-21:30. */
    private static final String TIMERS = "000100083012000100000000" + "01007f190021300000000000";

    /**
     * setup() runs the full lifecycle and idling then lets the startup queries go out, which
     * probePageShowsTheReadingAndFollowsReports checks as the first two published frames.
     */
    private static I3DetailActivity open(String info, String data) {
        I3DetailActivity a = Robolectric.buildActivity(I3DetailActivity.class,
                I3Device.extras(I3DetailActivity.class, info, data)).setup().get();
        ShadowLooper.idleMainLooper();
        return a;
    }

    private static void report(String dp, String value) {
        TuyaCloudStandIn.reportDps(I3Device.ID, "{\"" + dp + "\":\"" + value + "\"}");
        ShadowLooper.idleMainLooper();
    }

    /**
     * Passing false skips the scroll animation, so scrollX lands on the page right away and
     * shown() can match its left edge.
     */
    private static void page(I3DetailActivity a, int index) {
        ((ViewPager) a.findViewById(R.id.view_pager)).setCurrentItem(index, false);
        ShadowLooper.idleMainLooper();
    }

    /** The shown view of that id on the current page (every page has its own). */
    private static View shown(I3DetailActivity a, int id) {
        // The pager keeps neighbouring pages attached off screen, so a plain findViewById could
        // return a copy from another page. The page scrolled into view is the child whose left
        // edge equals the pager's scrollX.
        ViewPager pager = a.findViewById(R.id.view_pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            if (child.getLeft() == pager.getScrollX() && child.findViewById(id) != null) return child.findViewById(id);
        }
        // No page in view holds that id, so the test fails here rather than with a null later on.
        throw new AssertionError("no view " + id);
    }

    private static String text(I3DetailActivity a, int id) {
        return ((TextView) shown(a, id)).getText().toString();
    }

    /**
     * Climbs from the first view carrying the text up to the list's direct child, which is the row
     * that item clicks and long clicks expect. If the text is absent, found.get(0) throws, so
     * calling this alone serves as a presence check.
     */
    private static View row(View list, String text) {
        ArrayList<View> found = new ArrayList<>();
        list.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        View row = found.get(0);
        while (row.getParent() != list) row = (View) row.getParent();
        return row;
    }

    @Test
    public void probePageShowsTheReadingAndFollowsReports() {
        I3Device.add("ne5h3wim4wappa1j", I3Device.PH_INFO, I3Device.PH_DATA);
        I3DetailActivity a = open(I3Device.PH_INFO, I3Device.PH_DATA);
        // On opening, the panel first publishes dp 122 with "04", then a dp 104 query of "ff" plus
        // RANDOM.
        assertEquals("{122=04}", TuyaCloudStandIn.published(I3Device.ID).get(0).toString());
        assertEquals("ff" + I3Device.RANDOM, TuyaCloudStandIn.published(I3Device.ID).get(1).get("104"));
        TabLayout tabs = a.findViewById(R.id.tab_layout);
        assertEquals("PH", tabs.getTabAt(0).getText().toString());
        // PH_DATA is 02d5 = 725, shown as 7.25 pH, and 00fd = 253, shown as 25.3 °C. Both lie
        // inside the 6.5 to 8 alarm range from PH_INFO.
        assertEquals("7.25", text(a, R.id.data_tv));
        assertEquals("pH", text(a, R.id.type_tv));
        assertEquals("6.5", text(a, R.id.min_tv));
        assertEquals("8", text(a, R.id.max_tv));
        assertEquals("25.3", text(a, R.id.temp_data_tv));
        assertEquals("在安全范围内", text(a, R.id.over_tv));

        // 0352 = 850, shown as 8.5, which is above the max of 8, so the range text switches to the
        // out-of-range message.
        report(ValueUtils.I3_SENSOR_DATA, "035200fd");
        assertEquals("8.5", text(a, R.id.data_tv));
        assertEquals("超出安全范围", text(a, R.id.over_tv));

        a.findViewById(R.id.i3_set_iv).performClick();
        // The settings intent carries the latest reported data, not the data extra the panel was
        // opened with.
        Intent settings = shadowOf(a).getNextStartedActivity();
        assertEquals(I3SetActivity.class.getName(), settings.getComponent().getClassName());
        assertEquals("035200fd", settings.getStringExtra("data"));

        shown(a, R.id.history_rl).performClick();
        Intent history = shadowOf(a).getNextStartedActivity();
        assertEquals(I3HistoryActivity.class.getName(), history.getComponent().getClassName());
        assertEquals(I3Device.PH_INFO, history.getStringExtra("info"));
    }

    @Test
    public void noProbeShowsSensorlessAndAPluggedProbeRetitles() {
        // An info value of "0000" together with the literal "null" as data is the no-probe state,
        // which shows the sensorless tab title and text.
        I3Device.add("ne5h3wim4wappa1j", "0000", "null");
        I3DetailActivity a = open("0000", "null");
        TabLayout tabs = a.findViewById(R.id.tab_layout);
        assertEquals("无传感器", tabs.getTabAt(0).getText().toString());
        assertEquals(View.VISIBLE, shown(a, R.id.no_sensor_tv).getVisibility());

        // The data arrives before the info. The tab is retitled only once the info names a TDS
        // probe, and the earlier data is then shown as 00fa = 250 ppm.
        report(ValueUtils.I3_SENSOR_DATA, I3Device.TDS_DATA);
        report(ValueUtils.I3_SENSOR_INFO, I3Device.TDS_INFO);
        assertEquals("TDS", tabs.getTabAt(0).getText().toString());
        assertEquals("250", text(a, R.id.data_tv));
        assertEquals("ppm", text(a, R.id.type_tv));
    }

    @Test
    public void withoutProbeInfoThePagesKeepDefaultTitlesUntilTheInfoNamesThem() {
        // Only the data dp is seeded and the info extra is null, so the panel starts with its
        // three default tabs.
        I3Device.add("ne5h3wim4wappa1j", "{\"" + ValueUtils.I3_SENSOR_DATA + "\":\"" + I3Device.PH_DATA + "\"}");
        I3DetailActivity a = open(null, I3Device.PH_DATA);
        assertEquals(3, ((TabLayout) a.findViewById(R.id.tab_layout)).getTabCount());
        report(ValueUtils.I3_SENSOR_DATA, "035200fd");
        report("102", "01000000000096" + I3Device.RANDOM);
        // Handling a data report and a dp 102 report while there is still no probe info left
        // nothing logged under the EventBus tag.
        assertEquals(Collections.emptyList(), ShadowLog.getLogsForTag("EventBus"));

        report(ValueUtils.I3_SENSOR_INFO, I3Device.PH_INFO);
        assertEquals("PH", ((TabLayout) a.findViewById(R.id.tab_layout)).getTabAt(0).getText().toString());
        // Once the info arrives, the first tab is titled PH and shows 8.5 from the data report
        // made before the info.
        assertEquals("8.5", text(a, R.id.data_tv));
    }

    @Test
    public void timersFromDp104AreListedAddedAndDeleted() {
        I3Device.add("ne5h3wim4wappa1j", I3Device.PH_INFO, I3Device.PH_DATA);
        I3DetailActivity a = open(I3Device.PH_INFO, I3Device.PH_DATA);
        page(a, 1);
        // Before any dp 104 report the timers page shows its empty view.
        assertEquals(View.VISIBLE, shown(a, R.id.empty_ll).getVisibility());

        // Outlet 00 on, 120 s delay, default on, two timers.
        report("104", "01000001007801" + "02" + TIMERS + I3Device.RANDOM);
        // The list is looked up after the report and the looper is idled again, so the adapter
        // reflects the two timers.
        ExpandableListView list = (ExpandableListView) shown(a, R.id.expand_list);
        ShadowLooper.idleMainLooper();
        // The two timers form two groups, one headed "开启任务" and one headed "关闭任务"; row() fails if
        // either header is missing.
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        row(list, "开启任务");
        row(list, "关闭任务");
        View evening = row(list, "19:00-21:30");
        assertEquals("状态：开启", ((TextView) evening.findViewById(R.id.state_tv)).getText().toString());

        // Opening a timer hands the editors the list, each timer with its own slot.
        list.performItemClick(evening, list.getPositionForView(evening), 0);
        Intent edit = shadowOf(a).getNextStartedActivity();
        assertEquals(AddTimerActivity.class.getName(), edit.getComponent().getClassName());
        // Each timer record is 24 hex digits long. The command extra is the slot byte "00"
        // followed by the clicked evening record, which is the second record in TIMERS.
        assertEquals("00" + TIMERS.substring(24), edit.getStringExtra("command"));
        assertEquals("00", ValueUtils.list.get(0).timerPosition);
        assertEquals("01", ValueUtils.list.get(1).timerPosition);

        // Choosing the plain timer type in the add dialog opens the same editor, with position
        // "00".
        shown(a, R.id.add_timer_tv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.putong_timer).performClick();
        Intent add = shadowOf(a).getNextStartedActivity();
        assertEquals(AddTimerActivity.class.getName(), add.getComponent().getClassName());
        assertEquals("00", add.getStringExtra("position"));

        // The listener is called directly because Robolectric has no long-press gesture.
        // Confirming the dialog publishes a dp 103 frame: "0001", 22 zero hex digits, then RANDOM.
        list.getOnItemLongClickListener().onItemLongClick(list, evening, list.getPositionForView(evening), 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_tv).performClick();
        assertEquals("0001" + "0000000000000000000000" + I3Device.RANDOM,
                TuyaCloudStandIn.lastPublished(I3Device.ID).get("103"));
        // The device takes it; the panel asks for the outlet's timers again and gets one.
        report("103", "01" + I3Device.RANDOM);
        // After the device acknowledges with "01", the panel's only next frame is a dp 104 query
        // of "00" plus RANDOM.
        assertEquals(Collections.singletonMap("104", "00" + I3Device.RANDOM), TuyaCloudStandIn.lastPublished(I3Device.ID));
        // The reply now counts one timer, the first record. The list view is fetched again before
        // its adapter is checked, and it shows one group with one child.
        report("104", "01000001007801" + "01" + TIMERS.substring(0, 24) + I3Device.RANDOM);
        list = (ExpandableListView) shown(a, R.id.expand_list);
        assertEquals(1, list.getExpandableListAdapter().getGroupCount());
        assertEquals(1, list.getExpandableListAdapter().getChildrenCount(0));
    }

    @Test
    public void aCycleTimerShowsItsDurationsAndDays() {
        I3Device.add("ne5h3wim4wappa1j", I3Device.PH_INFO, I3Device.PH_DATA);
        I3DetailActivity a = open(I3Device.PH_INFO, I3Device.PH_DATA);
        page(a, 1);
        // One cycle timer: slot 00, on, Sat+Sun, 08:00-20:00, on for 1:30, off for 0:45.
        report("104", "01000001007801" + "01" + "000160080020000201" + "1e002d" + I3Device.RANDOM);
        View row = row(shown(a, R.id.expand_list), "08:00-20:00");
        // Cycle timers show their on and off durations instead of a state, and the days line puts
        // a trailing space after each day.
        assertEquals("开启时长：1小时30分，关闭时长：0小时45分钟", ((TextView) row.findViewById(R.id.state_tv)).getText().toString());
        assertEquals("周六 周日 ", ((TextView) row.findViewById(R.id.type_tv)).getText().toString());
    }

    @Test
    public void delayPageSendsTheNewDelayAndShowsTheDevicesAnswer() {
        I3Device.add("ne5h3wim4wappa1j", I3Device.PH_INFO, I3Device.PH_DATA);
        I3DetailActivity a = open(I3Device.PH_INFO, I3Device.PH_DATA);
        // A dp 104 header with a timer count of 00. Its 0078 = 120 s is shown as 02分00秒, and the
        // switch is checked.
        report("104", "01000001007801" + "00" + I3Device.RANDOM);
        page(a, 2);
        assertEquals("02分00秒", text(a, R.id.delay_tv));
        assertTrue(((CheckBox) shown(a, R.id.sw)).isChecked());

        shown(a, R.id.delay_ll).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((NumberPicker) picker.findViewById(R.id.hour_np)).setValue(5);
        ((NumberPicker) picker.findViewById(R.id.minute_np)).setValue(30);
        picker.findViewById(R.id.ok_tv).performClick();
        // Outlet 00, default on, delay on, 330 s.
        Map<String, Object> sent = TuyaCloudStandIn.lastPublished(I3Device.ID);
        assertEquals("000101014a" + I3Device.RANDOM, sent.get("102"));

        // The device's own frame sets the display, not the value that was sent: 0096 = 150 s is
        // shown as 02分30秒, and the switch turns off.
        report("102", "01000000000096" + I3Device.RANDOM);
        assertEquals("02分30秒", text(a, R.id.delay_tv));
        assertTrue(!((CheckBox) shown(a, R.id.sw)).isChecked());
    }

    @Test
    public void switchPanelShowsPowerAndOpensThePowerHistory() {
        // The other product id with no probe gives the switch panel. dp 125 "09600064" is shown as
        // 0960 = 2400 → 240.0 and 0064 = 100, and dp 19 = 56 is the power.
        I3Device.add("elq06brkygkxaisf", "{\"" + ValueUtils.I3_SENSOR_INFO + "\":\"0000\",\"19\":56,\"125\":\"09600064\"}");
        TuyaCloudStandIn.answerRequest("m.smart.dp.his.stat.get.all",
                "{\"thisDay\":\"1500\",\"sum\":\"123456\",\"years\":{\"2024\":{\"01\":\"1000\",\"02\":\"2500\"}}}");
        I3DetailActivity a = open("0000", "null");
        TabLayout tabs = a.findViewById(R.id.tab_layout);
        assertEquals("开关", tabs.getTabAt(0).getText().toString());
        assertEquals("56", text(a, R.id.osOf1_topl_gl));
        assertEquals("240.0", text(a, R.id.osOf1_topl_dy));
        assertEquals("100", text(a, R.id.osOf1_topl_dl));
        assertEquals("1.50", text(a, R.id.os0_today_yd));

        // An integer dp 19 report is shown as "61.0", while the seeded value was shown as "56".
        TuyaCloudStandIn.reportDps(I3Device.ID, "{\"19\":61}");
        ShadowLooper.idleMainLooper();
        assertEquals("61.0", text(a, R.id.osOf1_topl_gl));
        // After a dp 107 report, tapping the switch image publishes dp 101 "0000" plus RANDOM.
        report("107", "000001" + I3Device.RANDOM);
        shown(a, R.id.os0_img).performClick();
        assertEquals("0000" + I3Device.RANDOM, TuyaCloudStandIn.lastPublished(I3Device.ID).get("101"));

        shown(a, R.id.lsjl).performClick();
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(HistoricalRecordsActivity.class.getName(), intent.getComponent().getClassName());
        HistoricalRecordsActivity history = Robolectric.buildActivity(HistoricalRecordsActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals("1500", ((TextView) history.findViewById(R.id.today_tv)).getText().toString());
        assertEquals("123456", ((TextView) history.findViewById(R.id.total_tv)).getText().toString());
        assertEquals("6", ((TextView) history.findViewById(R.id.current_tv)).getText().toString());
        ExpandableListView months = history.findViewById(R.id.expand_list);
        // Group position 1 is the second month in the canned years map, so the month opened is
        // "202402".
        months.performItemClick(null, 1, 0);
        Intent month = shadowOf(history).getNextStartedActivity();
        assertEquals(PowerDetailActivity.class.getName(), month.getComponent().getClassName());
        assertEquals("202402", month.getStringExtra("month"));
    }
}
