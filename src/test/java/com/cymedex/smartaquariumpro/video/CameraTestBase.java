/*
 * Shared fixture for the camera tests. Before each test it resets TuyaCloudStandIn, signs in,
 * creates a home holding camera "cam1" with the data points below, answers the camera config
 * request with a p2p id, key and password, and points the ValueUtils statics at that device.
 * Subclasses open activities with open() and intent(), press views with touch() and check the log
 * with logged().
 */
package com.cymedex.smartaquariumpro.video;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.cymedex.smartaquariumpro.utils.ValueUtils;
import com.tuya.smart.home.sdk.TuyaCloudStandIn;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

/** A signed-in account with one Tuya camera "cam1", chosen on the device list as the list does. */
abstract class CameraTestBase {
    /**
     * The settings tests expect the parts of 109 shown as capacities: 31457280 / 1048576 gives
     * 30.00GB total and 1048576 / 1048576 gives 1.00GB used.
     */
    static final String DPS = "{\"101\":true,\"103\":false,\"104\":true,\"110\":1,\"150\":true,\"151\":\"1\","
            + "\"134\":false,\"109\":\"31457280|1048576|30408704\",\"106\":\"0\",\"108\":\"0\"}";

    long homeId;

    @Before
    public void seedCamera() {
        TuyaCloudStandIn.reset();
        TuyaCloudStandIn.signIn("u1");
        homeId = TuyaCloudStandIn.addHome("Home");
        seed(DPS);
        Map<String, Object> p2pConfig = new HashMap<>();
        p2pConfig.put("p2pKey", "key1");
        p2pConfig.put("initStr", "init1");
        Map<String, Object> config = new HashMap<>();
        config.put("p2pId", "p2p-cam1");
        config.put("p2pConfig", p2pConfig);
        config.put("password", "pw1");
        // Without this answer the config request fails; aFailedConfigRequestSaysSo relies on that
        // after its own reset.
        TuyaCloudStandIn.answerRequest("tuya.m.ipc.config.get", config);
        ValueUtils.devId = "cam1";
        ValueUtils.devName = "Tank cam";
        ValueUtils.homeId = homeId;
        // ValueUtils fields are static and outlive a test, so each field the screens read is set
        // again every time.
        ValueUtils.isShare = false;
    }

    void seed(String dps) {
        // Adds cam1 to the seeded home with the given data points.
        TuyaCloudStandIn.addDevice(homeId, 0, "cam1", "Tank cam", "campid", true, dps, null);
    }

    static <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    static Intent intent(Class<?> cls) {
        return new Intent(RuntimeEnvironment.getApplication(), cls);
    }

    static void touch(View view, int action, float x) {
        long now = SystemClock.uptimeMillis();
        // A single-pointer event at height 10 with the same down and event time; x is in pixels.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, 10, 0));
    }

    static boolean logged(String line) {
        return TuyaCloudStandIn.log().contains(line);
    }
}
