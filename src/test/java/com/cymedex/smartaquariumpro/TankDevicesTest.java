/*
 * Checks DeviceListActivity, the screen that moves a home's devices into or out of one room, which
 * is called a tank here. seed() builds a home with one device inside the room and one outside it.
 * openFromDart() then has MainActivity's DartExecutor call "openDeviceList" on
 * MethodChannels.CHANNEL with the room's name and ids; that call must succeed and start
 * DeviceListActivity. Each tapped row changes the room's device list, read back through
 * TuyaHomeSdk, and regroups the expandable list, which shown() reads back row by row. Destroying
 * the screen sends a final message to Dart.
 */
package com.cymedex.smartaquariumpro;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.tuya.smart.home.sdk.TuyaCloudStandIn;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.bean.DeviceBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/** A fish tank's devices, opened by the Dart side through MethodChannels. */
@RunWith(RobolectricTestRunner.class)
public class TankDevicesTest {

    /**
     * These are the ids TuyaCloudStandIn returned when the home and room were added; the room id
     * goes to Dart as scene_id.
     */
    private long home, tank;
    /**
     * The engine's DartExecutor is kept so a test can read, after the screen closes, what the
     * native side sent.
     */
    private DartExecutor dart;

    @Before
    public void seed() {
        // Reset before each test so devices moved by an earlier test do not carry over.
        TuyaCloudStandIn.reset();
        TuyaCloudStandIn.signIn("13800000000");
        home = TuyaCloudStandIn.addHome("jyhome");
        tank = TuyaCloudStandIn.addRoom(home, "Tank A");
        TuyaCloudStandIn.addDevice(home, tank, "i3", "Sensor socket", "ne5h3wim4wappa1j", true, null, null);
        // i8 is given room 0, so it is listed under the group for devices outside this tank.
        TuyaCloudStandIn.addDevice(home, 0, "i8", "Strip", "ophkaukr9hw8kmaa", true, null, null);
        ValueUtils.homeId = 0;
    }

    private ActivityController<DeviceListActivity> openFromDart() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        dart = main.getFlutterEngine().getDartExecutor();
        Map<String, Object> args = new HashMap<>();
        args.put("scene_name", "Tank A");
        args.put("scene_id", tank);
        args.put("home_id", home);
        List<Object> answer = new ArrayList<>();
        // Records one word per outcome: "ok", the error code, or "notImplemented". Only "[ok]"
        // passes, meaning success was reported exactly once.
        dart.callNative(MethodChannels.CHANNEL, new MethodCall("openDeviceList", args), new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                answer.add("ok");
            }

            @Override
            public void error(String code, String message, Object details) {
                answer.add(code);
            }

            @Override
            public void notImplemented() {
                answer.add("notImplemented");
            }
        });
        assertEquals("[ok]", answer.toString());
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(DeviceListActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(DeviceListActivity.class, intent).setup();
    }

    /** Group titles and device names in the order shown. */
    private static String shown(ExpandableListView list) {
        // Group header rows have no name_tv and are themselves TextViews, so their own text is
        // read; device rows give the text of their name_tv. For example, one group holding one
        // device reads "[在此鱼缸的设备, Sensor socket]".
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView name = row.findViewById(R.id.name_tv);
            texts.add(name != null ? name.getText().toString() : ((TextView) row).getText().toString());
        }
        return texts.toString();
    }

    /**
     * Idling lets the move's answer arrive and the list change. The measure and layout then
     * rebuild the visible rows, because getChildAt only sees rows that have been laid out.
     */
    private static void tap(ExpandableListView list, String device) {
        click(list, device);
        ShadowLooper.idleMainLooper();
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
    }

    /** Taps the device's row without waiting for the answer. */
    private static void click(ExpandableListView list, String device) {
        // Only a row whose name_tv matches exactly is clicked, and the click goes to its rl view.
        // If no row matches, the test fails.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.name_tv);
            if (name != null && name.getText().toString().equals(device)) {
                list.getChildAt(i).findViewById(R.id.rl).performClick();
                return;
            }
        }
        throw new AssertionError(device + " not shown");
    }

    private List<String> tankDevices() {
        List<String> ids = new ArrayList<>();
        // Device ids are read in the order the SDK's room list returns them, so the assertions
        // also fix that order.
        for (DeviceBean bean : TuyaHomeSdk.getDataInstance().getRoomDeviceList(tank)) ids.add(bean.devId);
        return ids;
    }

    @Test
    public void movesDevicesInAndOutOfTheTank() {
        ActivityController<DeviceListActivity> controller = openFromDart();
        DeviceListActivity activity = controller.get();
        ExpandableListView list = activity.findViewById(R.id.list_view);
        assertEquals("Tank A", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        assertEquals("[在此鱼缸的设备, Sensor socket, 不在此鱼缸的设备, Strip]", shown(list));

        // Strip moves from outside into the tank, giving [i3, i8]. The outside group then has no
        // devices, so its header is no longer shown.
        tap(list, "Strip");
        assertEquals("[i3, i8]", tankDevices().toString());
        assertEquals("[在此鱼缸的设备, Sensor socket, Strip]", shown(list));

        // Both devices leave the tank, so the room is empty and only the outside group remains.
        tap(list, "Sensor socket");
        tap(list, "Strip");
        assertEquals("[]", tankDevices().toString());
        assertEquals("[不在此鱼缸的设备, Sensor socket, Strip]", shown(list));

        // Tearing the screen down makes reGetSceneList the last call sent to Dart.
        controller.pause().stop().destroy();
        assertEquals("reGetSceneList", dart.received.get(dart.received.size() - 1).method);
    }

    @Test
    public void twoRowsTappedBeforeTheAnswerBothMove() {
        TuyaCloudStandIn.addDevice(home, tank, "i9", "Heater", "ne5h3wim4wappa1j", true, null, null);
        ExpandableListView list = openFromDart().get().findViewById(R.id.list_view);
        assertEquals("[在此鱼缸的设备, Sensor socket, Heater, 不在此鱼缸的设备, Strip]", shown(list));

        // The first row is clicked without idling and the second through tap(), so a single idle
        // settles both moves.
        click(list, "Sensor socket");
        tap(list, "Heater");

        assertEquals("[]", tankDevices().toString());
        // Strip stays first, and the moved devices follow in the order they were tapped.
        assertEquals("[不在此鱼缸的设备, Strip, Sensor socket, Heater]", shown(list));
    }
}
