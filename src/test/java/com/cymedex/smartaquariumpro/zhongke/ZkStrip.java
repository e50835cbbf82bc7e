package com.cymedex.smartaquariumpro.zhongke;

import android.content.Intent;

import com.cymedex.smartaquariumpro.i8.I8Strip;
import com.cymedex.smartaquariumpro.utils.ValueUtils;
import com.tuya.smart.home.sdk.TuyaCloudStandIn;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.Map;

/**
 * Test support: an i8 strip on the Tuya stand-in, chosen as the ZhongKe device list chooses it;
 * seeded as I8Strip seeds one, without a delay dp and as the user's own device.
 */
final class ZkStrip {
    static final String DEV = "zkstrip";
    static final String RANDOM = I8Strip.RANDOM;
    static final String KEY = I8Strip.KEY;

    private ZkStrip() {
    }

    /** Seeds the strip: outlets 1 and 3 on, 123.4 W, 240.0 V / 100 mA, outlet names a..f. */
    static DeviceBean seed() throws Exception {
        DeviceBean bean = I8Strip.seed(DEV,
                "{\"107\":\"000005\",\"19\":1234,\"125\":\"09600064\",\"112\":\"a¥b¥c¥d¥e¥f\"}",
                "[{\"id\":17,\"code\":\"add_ele\",\"mode\":\"ro\",\"type\":\"obj\"}," + I8Strip.RAW_DPS + "]");
        ValueUtils.isShare = false;
        return bean;
    }

    /** The device reports dps: the stand-in stores them and the device list's listener posts them. */
    static void report(String json) {
        I8Strip.report(DEV, json);
    }

    static Map<String, Object> lastSent() {
        return TuyaCloudStandIn.lastPublished(DEV);
    }

    static Intent intent(Class<?> screen) {
        return I8Strip.intent(screen);
    }
}
