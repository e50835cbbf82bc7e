package com.cymedex.smartaquariumpro.zhongke;

import android.content.Context;
import android.content.Intent;

import com.cymedex.smartaquariumpro.utils.Constants;
import com.cymedex.smartaquariumpro.utils.ShareUtils;
import com.cymedex.smartaquariumpro.utils.ValueUtils;
import com.tuya.smart.home.sdk.TuyaCloudStandIn;
import com.tuya.smart.sdk.bean.DeviceBean;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * Test support: an i8 strip on the Tuya stand-in, chosen as the ZhongKe device list chooses it
 * (ValueUtils fields, the schema in Constants), with this app's "random" and the device's key
 * stored as the list's listener stores them.
 */
final class ZkStrip {
    static final String DEV = "zkstrip";
    static final String RANDOM = "0427";
    static final String KEY = "3456";

    private ZkStrip() {
    }

    /** Seeds the strip: outlets 1 and 3 on, 123.4 W, 240.0 V / 100 mA, outlet names a..f. */
    static DeviceBean seed() throws Exception {
        TuyaCloudStandIn.reset();
        // A fresh bus: screens of earlier tests are never destroyed and would still hear reports.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        long home = TuyaCloudStandIn.addHome("home");
        DeviceBean bean = TuyaCloudStandIn.addDevice(home, 0, DEV, "Strip", "7twdriffeaawqiye", true,
                "{\"107\":\"000005\",\"19\":1234,\"125\":\"09600064\",\"112\":\"a¥b¥c¥d¥e¥f\"}",
                "[{\"id\":17,\"code\":\"add_ele\",\"mode\":\"ro\",\"type\":\"obj\"}]");
        Context context = RuntimeEnvironment.getApplication();
        ShareUtils.put(context, "random", RANDOM);
        ShareUtils.put(context, DEV, KEY);
        ValueUtils.devId = DEV;
        ValueUtils.productId = bean.productId;
        ValueUtils.devName = bean.name;
        ValueUtils.isShare = false;
        ValueUtils.list = null;
        ValueUtils.timerBean = null;
        Constants.fillSchemas(bean.getSchema());
        return bean;
    }

    /** The device reports dps: the stand-in stores them and the device list's listener posts them. */
    static void report(String json) {
        TuyaCloudStandIn.reportDps(DEV, json);
        EventBus.getDefault().post(json);
        ShadowLooper.idleMainLooper();
    }

    static Map<String, Object> lastSent() {
        return TuyaCloudStandIn.lastPublished(DEV);
    }

    static Intent intent(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }
}
