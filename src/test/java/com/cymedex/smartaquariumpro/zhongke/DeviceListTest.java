/*
 * Opens ZhongKeMainActivity against a cloud seeded with one home, two rooms and four devices, plus
 * a local vendor service holding a signed-in account. It then reads the first tab's rows and taps
 * them. Helpers lay out the view pager to find the page shown, read each RecyclerView row as
 * "name: state", and tap a row to capture the activity started next. The tests cover tabs and live
 * state updates, creating the home, going to login without a session, the screen each device type
 * opens, the user agreement gate, a pop-up advert, and renames seen by the list and the settings
 * screen.
 */
package com.cymedex.smartaquariumpro.zhongke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.cymedex.smartaquariumpro.LocalService;
import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.agentweb.AgentWebH5Activity;
import com.cymedex.smartaquariumpro.currency.tfB.tfbActivity;
import com.cymedex.smartaquariumpro.i3.I3DetailActivity;
import com.cymedex.smartaquariumpro.user.SetActivity;
import com.cymedex.smartaquariumpro.utils.ShareUtils;
import com.cymedex.smartaquariumpro.utils.ValueUtils;
import com.cymedex.smartaquariumpro.video.VideoPlayActivity;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;
import com.tuya.smart.home.sdk.TuyaCloudStandIn;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.api.IResultCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import vendorservice.VendorService;

/** The device list (ZhongKeMainActivity's first tab), on the seeded Tuya stand-in and the local service. */
@RunWith(RobolectricTestRunner.class)
public class DeviceListTest {

    // i3 probe: one pH probe (7.00-8.00 alarm), reading 7.25 pH at 25.3 °C.
    private static final String INFO = "010100000001032002bc01032002bc000102";
    /**
     * The i3 probe's dp 116 data, which the tap passes unchanged to its detail screen as the
     * "data" extra.
     */
    private static final String DATA = "02d500fd";
    /**
     * Ids returned by the seed. home is checked against the root ValueUtils, and tank holds the i3
     * and the socket.
     */
    private long home, tank;

    @Before
    public void seed() throws Exception {
        // Reset clears the previous test's cloud. Signing in is the step that
        // aLostSessionGoesToLogin leaves out.
        TuyaCloudStandIn.reset();
        TuyaCloudStandIn.signIn("13800000000");
        home = TuyaCloudStandIn.addHome("jyhome");
        tank = TuyaCloudStandIn.addRoom(home, "Tank A");
        TuyaCloudStandIn.addRoom(home, "Tank B");
        // The i3 and the socket go in Tank A with dps that fill their rows: dp 19 of 125 is shown
        // as 12.5w. The strip is offline, the strip and camera have room 0, and the camera's
        // p2pType of 4 comes back as the p2p_type extra.
        TuyaCloudStandIn.addDevice(home, tank, "i3", "Sensor socket", "ne5h3wim4wappa1j", true,
                "{\"115\":\"" + INFO + "\",\"116\":\"" + DATA + "\"}", null);
        TuyaCloudStandIn.addDevice(home, tank, "sock", "Socket", "euNx0v0rtBBNOYle", true, "{\"19\":125}",
                "[{\"id\":1,\"code\":\"switch_1\"}]");
        TuyaCloudStandIn.addDevice(home, 0, "strip", "Strip", "7twdriffeaawqiye", false, null, null);
        TuyaCloudStandIn.addDevice(home, 0, "cam", "Camera", "camera-pid", true, null, null).skills.put("p2pType", 4);
        // The user id and a fresh token from the local service are stored in ShareUtils, so the
        // app's requests to that service carry a valid session.
        VendorService service = LocalService.start();
        JsonObject user = LocalService.addAccount("13800000000", "123456");
        ShareUtils.put(RuntimeEnvironment.getApplication(), "user_id", user.get("userid").getAsString());
        ShareUtils.put(RuntimeEnvironment.getApplication(), "token", service.newToken(user.get("userid").getAsString()));
    }

    private ZhongKeMainActivity open() throws Exception {
        ZhongKeMainActivity activity = Robolectric.buildActivity(ZhongKeMainActivity.class).setup().get();
        // Runs the local service's pending work, so its replies to the startup requests arrive
        // before the assertions.
        LocalService.idle();
        return activity;
    }

    /** The room page shown, laid out. */
    private static View page(ZhongKeMainActivity activity) {
        ViewPager pager = activity.findViewById(R.id.view_pager);
        // Measuring and laying out at 1080x1600 puts each page's left edge at its index times
        // 1080. The page whose left equals currentItem*1080 is therefore the one shown; for tab 2
        // that is left 2160. Children are searched because their child order need not follow their
        // positions.
        pager.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 1080, 1600);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getCurrentItem() * 1080) return pager.getChildAt(i);
        }
        throw new AssertionError("no page shown");
    }

    /** Each row of the page shown as "name: state". */
    private static List<String> rows(ZhongKeMainActivity activity) {
        RecyclerView list = page(activity).findViewById(R.id.rec_view);
        List<String> rows = new ArrayList<>();
        // Reads the RecyclerView's attached children in child order, joining the name and state
        // texts of each.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(((TextView) row.findViewById(R.id.device_name_tv)).getText() + ": "
                    + ((TextView) row.findViewById(R.id.device_data_tv)).getText());
        }
        return rows;
    }

    private static Intent tap(ZhongKeMainActivity activity, int row) {
        ((RecyclerView) page(activity).findViewById(R.id.rec_view)).getChildAt(row).performClick();
        ShadowLooper.idleMainLooper();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void showsTanksAsTabsAndDevicesWithTheirState() throws Exception {
        ZhongKeMainActivity activity = open();

        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) names.add(tabs.getTabAt(i).getText().toString());
        // Tab 0 is the all-devices tab, followed by the home's rooms in the order they were added.
        assertEquals("[我的设备, Tank A, Tank B]", names.toString());
        // The fish tanks' device lists read the home from the root ValueUtils.
        assertEquals(home, com.cymedex.smartaquariumpro.ValueUtils.homeId);
        // The i3 shows its pH reading, the socket its power from dp 19, the offline strip 离线 and
        // the camera 在线.
        assertEquals("[Sensor socket: 7.25pH, Socket: 12.5w, Strip: 离线, Camera: 在线]", rows(activity).toString());
        // On opening, each device is asked for its time (dp 122).
        assertTrue(TuyaCloudStandIn.published("sock").toString().contains("{122=04}"));

        // A dp report and an online change are pushed to the open screen. After idling, the socket
        // reads 23.0w from 230 and the strip shows online, with no reopening.
        TuyaCloudStandIn.reportDps("sock", "{\"19\":230}");
        TuyaCloudStandIn.setOnline("strip", true);
        ShadowLooper.idleMainLooper();
        assertEquals("[Sensor socket: 7.25pH, Socket: 23.0w, Strip: 在线, Camera: 在线]", rows(activity).toString());

        // Tank B has no devices, so its page shows the empty view and hides the list.
        tabs.getTabAt(2).select();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, page(activity).findViewById(R.id.empty_ll).getVisibility());
        assertEquals(View.GONE, page(activity).findViewById(R.id.rec_view).getVisibility());
    }

    @Test
    public void createsItsHomeWhenThereIsNone() throws Exception {
        // With a cleared cloud that has no home, the screen adds one named jyhome and stores a
        // non-zero id in the imported ValueUtils.homeId.
        TuyaCloudStandIn.reset();
        TuyaCloudStandIn.signIn("13800000000");
        ZhongKeMainActivity activity = open();

        assertTrue(TuyaCloudStandIn.log().contains("home add jyhome"));
        assertTrue(ValueUtils.homeId != 0);
        assertEquals(View.VISIBLE, page(activity).findViewById(R.id.empty_ll).getVisibility());
    }

    @Test
    public void aLostSessionGoesToLogin() throws Exception {
        TuyaCloudStandIn.reset();
        // With no signIn after the reset there is no session, so the screen starts the login
        // screen and finishes itself.
        ZhongKeMainActivity activity = open();

        assertEquals(ZhongKeLoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tappingADeviceOpensItsScreen() throws Exception {
        // The stored agreement flag lets taps open devices directly, without the agreement dialog.
        ShareUtils.put(RuntimeEnvironment.getApplication(), "user_agreement", true);
        ZhongKeMainActivity activity = open();

        // The i3 row opens I3DetailActivity with its two dps as extras and sets ValueUtils.devId
        // to "i3".
        Intent i3 = tap(activity, 0);
        assertEquals(I3DetailActivity.class.getName(), i3.getComponent().getClassName());
        assertEquals(INFO, i3.getStringExtra("info"));
        assertEquals(DATA, i3.getStringExtra("data"));
        assertEquals("i3", ValueUtils.devId);

        Intent sock = tap(activity, 1);
        assertEquals(tfbActivity.class.getName(), sock.getComponent().getClassName());
        assertEquals("sock", sock.getStringExtra("devId"));
        assertEquals("euNx0v0rtBBNOYle", sock.getStringExtra("productId"));

        // The offline strip still opens its settings screen, after a toast saying it is offline.
        Intent strip = tap(activity, 2);
        assertEquals("设备不在线", ShadowToast.getTextOfLatestToast());
        assertEquals(ArrangementSetActivity.class.getName(), strip.getComponent().getClassName());

        Intent cam = tap(activity, 3);
        assertEquals(VideoPlayActivity.class.getName(), cam.getComponent().getClassName());
        assertEquals(4, cam.getIntExtra("p2p_type", 0));

        // The add button on the page opens device selection, and the header icon opens the fish
        // tank list.
        page(activity).findViewById(R.id.bottom_add_dev).performClick();
        assertEquals(DevSelectActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.iv).performClick();
        assertEquals(ZhoneKeSceneListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theUserAgreesBeforeADeviceOpens() throws Exception {
        ZhongKeMainActivity activity = open();

        // Without the flag, the first tap starts nothing. Once the service replies, the agreement
        // dialog shows its page in a WebView.
        assertNull(tap(activity, 1));
        LocalService.idle();
        Dialog agreement = ShadowDialog.getLatestDialog();
        assertEquals("http://pages.vendor.example/aquarium_html/agreement.html",
                shadowOf((WebView) agreement.findViewById(R.id.web_view)).getLastLoadedUrl());
        // Agreeing dismisses the dialog, stores the flag locally and records agreement id "1" in
        // the service's agreed table. The next tap then opens the socket screen.
        agreement.findViewById(R.id.ok_tv).performClick();
        LocalService.idle();

        assertFalse(agreement.isShowing());
        assertTrue(ShareUtils.getBoolean(activity, "user_agreement", false));
        assertEquals("1", LocalService.store().table("agreed").values().iterator().next().get("aggrementId").getAsString());
        assertEquals(tfbActivity.class.getName(), tap(activity, 1).getComponent().getClassName());
    }

    @Test
    public void anAgreementGivenBeforeIsRemembered() throws Exception {
        // An agreement already stored on the service under this user id makes the tap set the
        // local flag without asking.
        String userId = ShareUtils.getString(RuntimeEnvironment.getApplication(), "user_id");
        JsonObject agreed = new JsonObject();
        agreed.addProperty("aggrementId", "1");
        LocalService.store().table("agreed").put(userId, agreed);
        ZhongKeMainActivity activity = open();

        tap(activity, 1);
        LocalService.idle();

        assertTrue(ShareUtils.getBoolean(activity, "user_agreement", false));
        // Only the loading dialog showed, and it is gone.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void anAdvertPopsUpAndOpensItsPage() throws Exception {
        // The adverts table is cleared and given this single entry, so the dialog shown on open is
        // built from it. Tapping its image opens webUrl in AgentWebH5Activity and dismisses the
        // dialog.
        JsonObject advert = new JsonObject();
        advert.addProperty("displayStyle", "1");
        advert.addProperty("imgUrl", "https://files.vendor.example/ad/popup.png");
        advert.addProperty("openid", 1);
        advert.addProperty("webUrl", "http://pages.vendor.example/aquarium_html/sale.html");
        LocalService.store().table("adverts").clear();
        LocalService.store().table("adverts").put("1", advert);
        ZhongKeMainActivity activity = open();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.iv_advertisement).performClick();

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(AgentWebH5Activity.class.getName(), intent.getComponent().getClassName());
        assertEquals("http://pages.vendor.example/aquarium_html/sale.html", intent.getStringExtra("url"));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aDeviceRenamedWithASharedOnePresentKeepsRowsAndTapsAlike() throws Exception {
        // Sharing the camera into the home puts it in row 0. After the socket is renamed through
        // the SDK, the rows keep their order apart from the new name, and row 0 still opens the
        // camera.
        TuyaCloudStandIn.share(home, "cam");
        ShareUtils.put(RuntimeEnvironment.getApplication(), "user_agreement", true);
        ZhongKeMainActivity activity = open();
        assertEquals("Camera: 在线", rows(activity).get(0));

        // The callback bodies are empty; the result is read from the list after idling.
        TuyaHomeSdk.newDeviceInstance("sock").renameDevice("Return pump", new IResultCallback() {
            @Override
            public void onError(String code, String error) {
            }

            @Override
            public void onSuccess() {
            }
        });
        ShadowLooper.idleMainLooper();
        assertEquals("[Camera: 在线, Sensor socket: 7.25pH, Return pump: 12.5w, Strip: 离线]", rows(activity).toString());
        assertEquals(VideoPlayActivity.class.getName(), tap(activity, 0).getComponent().getClassName());
    }

    @Test
    public void aRenameReachesTheListAndTheSettings() throws Exception {
        ShareUtils.put(RuntimeEnvironment.getApplication(), "user_agreement", true);
        ZhongKeMainActivity activity = open();
        // Tapping the i3 row sets ValueUtils.devId first, so SetActivity then acts on that device.
        tap(activity, 0);
        SetActivity settings = Robolectric.buildActivity(SetActivity.class).setup().get();

        ArrayList<View> found = new ArrayList<>();
        // The rename row is found by its label text. The loop then walks up the parents to the
        // QMUICommonListItemView, which is the view that takes the click.
        settings.findViewById(R.id.list_view).findViewsWithText(found, "设备名称", View.FIND_VIEWS_WITH_TEXT);
        View row = found.get(0);
        while (!(row instanceof QMUICommonListItemView)) row = (View) row.getParent();
        row.performClick();
        Dialog rename = ShadowDialog.getLatestDialog();
        ((android.widget.EditText) rename.findViewById(R.id.et)).setText("Tank probe");
        rename.findViewById(R.id.ok_tv).performClick();
        ShadowLooper.idleMainLooper();

        // The new name shows both in list row 0 and in the settings title.
        assertEquals("Tank probe: 7.25pH", rows(activity).get(0));
        assertEquals("Tank probe", ((TextView) settings.findViewById(R.id.title)).getText().toString());
    }
}
