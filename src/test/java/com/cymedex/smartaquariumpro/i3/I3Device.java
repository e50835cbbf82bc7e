package com.cymedex.smartaquariumpro.i3;

import android.content.Intent;

import com.cymedex.smartaquariumpro.i8.I8Strip;
import com.cymedex.smartaquariumpro.utils.Constants;
import com.cymedex.smartaquariumpro.utils.ShareUtils;
import com.cymedex.smartaquariumpro.utils.ValueUtils;
import com.tuya.smart.home.sdk.TuyaCloudStandIn;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * Test support: one i3 socket in the Tuya stand-in, opened as the device list opens it
 * (ValueUtils.devId, devName, productId, the schema in Constants; the "random" MainP stores), and
 * the device list's relay of its dp reports to EventBus (DevListFragment posts every report of
 * ValueUtils.devId).
 */
final class I3Device {

    static final String ID = "i3dev";
    static final String RANDOM = "0007";
    /** A pH probe 0a1b2c3d: alarm 6.5-8 on, linkage 0-0 off. */
    static final String PH_INFO = "01010a1b2c3d0320028a0100000000000202";
    /** 7.25 pH, 25.3 °C. */
    static final String PH_DATA = "02d500fd";
    /** A TDS probe 0b2c3d4e: alarm 100-400 off, linkage 150-350 on, switch at max on, at min off. */
    static final String TDS_INFO = "01040b2c3d4e0190006400015e0096010102";
    /** 250 ppm, 24.0 °C. */
    static final String TDS_DATA = "00fa00f0";

    /** The dps the app looks up by code (today's and the total energy, the current power) and its command frames (raw). */
    static final String SCHEMA = "[{\"id\":17,\"code\":\"add_ele\"},{\"id\":19,\"code\":\"cur_power\"},"
            + "{\"id\":101,\"code\":\"cmd_101\",\"mode\":\"rw\",\"type\":\"raw\"},{\"id\":102,\"code\":\"cmd_102\",\"mode\":\"rw\",\"type\":\"raw\"},{\"id\":103,\"code\":\"cmd_103\",\"mode\":\"rw\",\"type\":\"raw\"},{\"id\":104,\"code\":\"cmd_104\",\"mode\":\"rw\",\"type\":\"raw\"},{\"id\":107,\"code\":\"cmd_107\",\"mode\":\"rw\",\"type\":\"raw\"},{\"id\":111,\"code\":\"cmd_111\",\"mode\":\"rw\",\"type\":\"raw\"},{\"id\":117,\"code\":\"cmd_117\",\"mode\":\"rw\",\"type\":\"raw\"},{\"id\":118,\"code\":\"cmd_118\",\"mode\":\"rw\",\"type\":\"raw\"},{\"id\":119,\"code\":\"cmd_119\",\"mode\":\"rw\",\"type\":\"raw\"},{\"id\":120,\"code\":\"cmd_120\",\"mode\":\"rw\",\"type\":\"raw\"}]";

    private I3Device() {
    }

    static void add(String productId, String info, String data) {
        add(productId, "{\"" + ValueUtils.I3_SENSOR_INFO + "\":\"" + info + "\",\"" + ValueUtils.I3_SENSOR_DATA + "\":\"" + data + "\"}");
    }

    static void add(String productId, String dps) {
        TuyaCloudStandIn.reset();
        // A fresh bus: screens of earlier tests are never destroyed and would still hear reports.
        try {
            Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        long home = TuyaCloudStandIn.addHome("home");
        TuyaCloudStandIn.addDevice(home, 0, ID, "i3 socket", productId, true, dps, SCHEMA);
        ValueUtils.devId = ID;
        ValueUtils.devName = "i3 socket";
        ValueUtils.productId = productId;
        ValueUtils.isShare = false;
        ValueUtils.list = null;
        Constants.fillSchemas(SCHEMA);
        ShareUtils.put(RuntimeEnvironment.getApplication(), "random", RANDOM);
        I8Strip.relay(ID);
    }

    /** The extras the device list and the i3 screens pass on. */
    static Intent extras(Class<?> screen, String info, String data) {
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("info", info).putExtra("data", data);
    }
}
