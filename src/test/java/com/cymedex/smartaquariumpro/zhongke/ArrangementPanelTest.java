/*
 * Tests ArrangementDetailActivity, the panel for an i8 power strip on the Tuya cloud, with ZkStrip
 * seeding the device. Each test opens the panel with open, which also idles the main looper. It
 * then either feeds dp reports through ZkStrip.report and checks the screen, or taps views and
 * checks the dp map last sent. Socket state is read from the ring colour of each socket image:
 * blue on, grey off. The colour is found by drawing the image into a bitmap. Other checks use
 * text, background resource ids, ShareUtils, toasts, dialogs and started intents.
 */
package com.cymedex.smartaquariumpro.zhongke;

import static com.cymedex.smartaquariumpro.zhongke.ZkStrip.KEY;
import static com.cymedex.smartaquariumpro.zhongke.ZkStrip.RANDOM;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.i8.PowerDetailActivity;
import com.cymedex.smartaquariumpro.utils.ShareUtils;
import com.tuya.smart.android.device.bean.UpgradeInfoBean;
import com.tuya.smart.home.sdk.TuyaCloudStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/**
 * NATIVE graphics mode makes drawing into a Bitmap produce real pixels, which colour relies on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ArrangementPanelTest {
    /**
     * Exact ARGB ring colours of an on (blue) and an off (grey) socket picture, compared pixel for
     * pixel.
     */
    private static final int BLUE = 0xff2f7cf6;
    private static final int GREY = 0xff999999;

    @Before
    public void setUp() throws Exception {
        // Reseeds the strip before each test, so reports, published dps and OTA info start fresh.
        ZkStrip.seed();
    }

    /** Opens the panel as the ZhongKe device list does for an online i8 strip. */
    static ArrangementDetailActivity open(boolean exception) {
        // The exception extra makes the panel open with the power-exception dialog.
        ArrangementDetailActivity activity = Robolectric.buildActivity(ArrangementDetailActivity.class,
                ZkStrip.intent(ArrangementDetailActivity.class).putExtra("exception", exception)).setup().get();
        // Runs work the activity queued while starting, so the first assertions see loaded state.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static String text(ArrangementDetailActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The ring colour of a socket's picture, once Glide (decoding on its own threads) has set it. */
    private static int colour(ArrangementDetailActivity activity, int id) throws InterruptedException {
        ImageView view = activity.findViewById(id);
        // Polls up to 1000 × 20 ms (20 s) for Glide to set a drawable, idling the main looper so
        // its callback can run.
        for (int i = 0; i < 1000 && view.getDrawable() == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // Draws the current drawable into a 48×48 bitmap and samples (24, 3), near the top centre
        // where the ring is.
        Bitmap bitmap = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        Drawable drawable = view.getDrawable().getCurrent();
        drawable.setBounds(0, 0, 48, 48);
        drawable.draw(new Canvas(bitmap));
        return bitmap.getPixel(24, 3);
    }

    private static void tap(ArrangementDetailActivity activity, int id) {
        // A single ACTION_UP at (0, 0) with zero times is the tap these socket views respond to.
        activity.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    @Test
    public void socketsShowTheDeviceAndATapTogglesOneByDp101() throws Exception {
        ArrangementDetailActivity activity = open(false);
        // Sockets 1 and 3 start on and socket 2 off; the readings come from the values ZkStrip
        // seeds.
        assertEquals(BLUE, colour(activity, R.id.hub_iv1));
        assertEquals(GREY, colour(activity, R.id.hub_iv2));
        assertEquals(BLUE, colour(activity, R.id.hub_iv3));
        assertEquals("123.4", text(activity, R.id.data_tv));
        assertEquals("240.0", text(activity, R.id.dy));
        assertEquals("100", text(activity, R.id.dl));
        assertEquals("a", text(activity, R.id.hub_tv6));
        // On open it asks for the states, timers and delays, and the clock.
        assertTrue(TuyaCloudStandIn.published(ZkStrip.DEV).contains(Collections.singletonMap("122", "04")));

        // Socket 1 is on, socket 2 off: a tap sends the other state.
        tap(activity, R.id.hub_iv1);
        // A dp 101 payload is a prefix plus KEY and RANDOM. The three expectations show the prefix
        // depends on the tapped socket and its current state.
        assertEquals(Collections.singletonMap("101", "0000" + KEY + RANDOM), ZkStrip.lastSent());
        tap(activity, R.id.hub_iv2);
        assertEquals(Collections.singletonMap("101", "0101" + KEY + RANDOM), ZkStrip.lastSent());
        // A dp 107 report turns socket 2 on, so the next tap on it sends a different prefix.
        ZkStrip.report("{\"107\":\"000007\"}");
        assertEquals(BLUE, colour(activity, R.id.hub_iv2));
        tap(activity, R.id.hub_iv2);
        assertEquals(Collections.singletonMap("101", "0100" + KEY + RANDOM), ZkStrip.lastSent());

        // Socket 1 answers dp 104: delay 120 s on and a timer every day 00:00-24:00; socket 2's delay by dp 102.
        ZkStrip.report("{\"104\":\"0101000100780100" + "01017f000024000000000000" + RANDOM + "\"}");
        // The dot matches any single weekday character, so the check holds whatever day it is.
        assertTrue(text(activity, R.id.timer_tv1).matches("周. 00:00-24:00 开启"));
        assertEquals(R.drawable.delay_open, shadowOf(activity.findViewById(R.id.delay_iv1).getBackground()).getCreatedFromResId());
        ZkStrip.report("{\"102\":\"01000100010078\"}");
        assertEquals(R.drawable.delay_open, shadowOf(activity.findViewById(R.id.delay_iv2).getBackground()).getCreatedFromResId());

        // The lock, kept per device, refuses taps.
        activity.findViewById(R.id.i8_s).performClick();
        // The lock is kept under the device id plus "_lock", so it survives a reopen of the same
        // device.
        assertTrue(ShareUtils.getBoolean(activity, ZkStrip.DEV + "_lock", false));
        // The publish count before the tap must not change: a locked tap only shows the toast.
        int sent = TuyaCloudStandIn.published(ZkStrip.DEV).size();
        tap(activity, R.id.hub_iv3);
        assertEquals("请先解除锁定！", ShadowToast.getTextOfLatestToast());
        assertEquals(sent, TuyaCloudStandIn.published(ZkStrip.DEV).size());
    }

    @Test
    public void dpsReportedTogetherAreEachShown() {
        ArrangementDetailActivity activity = open(false);
        // A lone dp 102 report first closes socket 2's delay. Then dp 104 and dp 102 arrive in one
        // report, and both must apply, not only the first key.
        ZkStrip.report("{\"102\":\"01000100000078\"}");
        assertEquals(R.drawable.delay_close, shadowOf(activity.findViewById(R.id.delay_iv2).getBackground()).getCreatedFromResId());
        ZkStrip.report("{\"104\":\"0101000100780100" + "01017f000024000000000000" + RANDOM + "\",\"102\":\"01000100010078\"}");
        assertTrue(text(activity, R.id.timer_tv1).matches("周. 00:00-24:00 开启"));
        assertEquals(R.drawable.delay_open, shadowOf(activity.findViewById(R.id.delay_iv2).getBackground()).getCreatedFromResId());
    }

    @Test
    public void aSocketRowOpensItsDetailAndTheGearTheSettings() {
        ArrangementDetailActivity activity = open(false);
        activity.findViewById(R.id.s3_rl).performClick();
        Intent jack = shadowOf(activity).getNextStartedActivity();
        assertEquals(JackActivity.class.getName(), jack.getComponent().getClassName());
        // Row 3 opens JackActivity with position 2, the row's zero-based index.
        assertEquals(2, jack.getIntExtra("position", -1));
        // Row 3 shows the name its detail reads, names[5 - 2] (JackTest).
        assertEquals("d", ((TextView) activity.findViewById(R.id.s3_rl).findViewById(R.id.hub_tv3)).getText().toString());
        activity.findViewById(R.id.ll_right).performClick();
        // The gear (ll_right) opens ArrangementSetActivity.
        assertEquals(ArrangementSetActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void powerHistoryPageOpensTheMonth() {
        // The power history answer drives the labels. thisDay 1500 shows as 1.50 and sum 123456 as
        // 123.46, so values are divided by 1000 and rounded to two places (123.456 → 123.46).
        TuyaCloudStandIn.answerRequest("m.smart.dp.his.stat.get.all",
                "{\"thisDay\":\"1500\",\"sum\":\"123456\",\"years\":{\"2024\":{\"01\":\"1000\",\"02\":\"2500\"}}}");
        ArrangementDetailActivity activity = open(false);
        assertEquals("1.50", text(activity, R.id.os0_today_yd));

        activity.findViewById(R.id.enter_bottom).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("1.50", text(activity, R.id.today_tv));
        assertEquals("123.46", text(activity, R.id.total_tv));
        ExpandableListView months = activity.findViewById(R.id.expand_list);
        // Item 1 is the second month. Its intent carries "202402", year and two-digit month, and
        // the detail shows its 2500 as 2.50.
        months.performItemClick(null, 1, 0);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("202402", next.getStringExtra("month"));
        PowerDetailActivity detail = Robolectric.buildActivity(PowerDetailActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals("2.50", ((TextView) detail.findViewById(R.id.power_tv)).getText().toString());
    }

    @Test
    public void anExceptionShowsTheDialogWhoseOkResetsThePower() {
        open(true);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.ok_tv).performClick();
        // OK sends dp 123 with RANDOM and dismisses the dialog.
        assertEquals(Collections.singletonMap("123", RANDOM), ZkStrip.lastSent());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void theFirmwareCheckRunsOnceADay() {
        // OTA info with a newer version makes the first open show the upgrade dialog with
        // current_firmware_upgradable.
        TuyaCloudStandIn.setOtaInfo(ZkStrip.DEV, new UpgradeInfoBean(9, 1, "1.0.0", "1.1.0", "fixes"));
        open(false);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.current_firmware_upgradable),
                ((TextView) dialog.findViewById(R.id.title_tv)).getText().toString());
        dialog.dismiss();

        open(false);
        // A second open on the same day shows no new dialog, so the latest is still the dismissed
        // one.
        assertEquals(dialog, ShadowDialog.getLatestDialog());
    }
}
