package com.cymedex.smartaquariumpro.i8;

import android.content.Context;
import android.content.Intent;

import com.cymedex.smartaquariumpro.utils.Constants;
import com.cymedex.smartaquariumpro.utils.ShareUtils;
import com.cymedex.smartaquariumpro.utils.ValueUtils;
import com.tuya.smart.home.sdk.TuyaCloudStandIn;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.api.IDevListener;
import com.tuya.smart.sdk.bean.DeviceBean;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * Test support: an i8 strip on the Tuya stand-in, chosen the way the device list chooses it
 * (ValueUtils fields, the schema in Constants), with this app's "random" and the device's key
 * stored as the list's listener stores them.
 */
public final class I8Strip {
    static final String DEV = "i8strip";
    public static final String RANDOM = "0427";
    public static final String KEY = "3456";
    /** The strip's command frames (switch, name query, timers, detail, delay, query, power): raw dps. */
    public static final String RAW_DPS = "{\"id\":101,\"code\":\"cmd_101\",\"mode\":\"rw\",\"type\":\"raw\"},{\"id\":102,\"code\":\"cmd_102\",\"mode\":\"rw\",\"type\":\"raw\"},{\"id\":103,\"code\":\"cmd_103\",\"mode\":\"rw\",\"type\":\"raw\"},{\"id\":104,\"code\":\"cmd_104\",\"mode\":\"rw\",\"type\":\"raw\"},{\"id\":105,\"code\":\"cmd_105\",\"mode\":\"rw\",\"type\":\"raw\"},{\"id\":106,\"code\":\"cmd_106\",\"mode\":\"rw\",\"type\":\"raw\"},{\"id\":107,\"code\":\"cmd_107\",\"mode\":\"rw\",\"type\":\"raw\"},{\"id\":123,\"code\":\"cmd_123\",\"mode\":\"rw\",\"type\":\"raw\"}";
    static final String SCHEMA = "[{\"id\":17,\"code\":\"add_ele\",\"mode\":\"ro\",\"type\":\"obj\"},"
            + "{\"id\":19,\"code\":\"cur_power\",\"mode\":\"ro\",\"type\":\"obj\"}," + RAW_DPS + "]";

    private I8Strip() {
    }

    /** Seeds a home with the strip (outlets 1 and 3 on, 123.4 W, 240.0 V / 100 mA, outlet names a..f). */
    static DeviceBean seed() throws Exception {
        return seed(DEV, "{\"107\":\"000005\",\"19\":1234,\"125\":\"09600064\",\"112\":\"a¥b¥c¥d¥e¥f\",\"102\":\"0100000100000000\"}",
                SCHEMA);
    }

    /** Seeds a home with the strip dev, its dps and schema. */
    public static DeviceBean seed(String dev, String dps, String schema) throws Exception {
        TuyaCloudStandIn.reset();
        // A fresh bus: screens of earlier tests are never destroyed and would still hear reports.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        long home = TuyaCloudStandIn.addHome("home");
        DeviceBean bean = TuyaCloudStandIn.addDevice(home, 0, dev, "Strip", "7twdriffeaawqiye", true, dps, schema);
        Context context = RuntimeEnvironment.getApplication();
        ShareUtils.put(context, "random", RANDOM);
        ShareUtils.put(context, dev, KEY);
        ValueUtils.devId = dev;
        ValueUtils.productId = bean.productId;
        ValueUtils.devName = bean.name;
        ValueUtils.list = null;
        ValueUtils.timerBean = null;
        Constants.fillSchemas(bean.getSchema());
        relay(dev);
        return bean;
    }

    /** The device list's listener: what the device reports, the open screen hears on EventBus. */
    public static void relay(String dev) {
        TuyaHomeSdk.newDeviceInstance(dev).registerDevListener(new IDevListener() {
            @Override
            public void onDpUpdate(String devId, String dpStr) {
                if (devId.equals(ValueUtils.devId)) EventBus.getDefault().post(dpStr);
            }

            @Override
            public void onRemoved(String devId) {
            }

            @Override
            public void onStatusChanged(String devId, boolean online) {
            }

            @Override
            public void onNetworkStatusChanged(String devId, boolean status) {
            }

            @Override
            public void onDevInfoUpdate(String devId) {
            }
        });
    }

    /** The device reports dps: the stand-in stores them and the device list's listener posts them. */
    static void report(String json) {
        report(DEV, json);
    }

    public static void report(String dev, String json) {
        TuyaCloudStandIn.reportDps(dev, json);
        ShadowLooper.idleMainLooper();
    }

    static Map<String, Object> lastSent() {
        return TuyaCloudStandIn.lastPublished(DEV);
    }

    public static Intent intent(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }
}
