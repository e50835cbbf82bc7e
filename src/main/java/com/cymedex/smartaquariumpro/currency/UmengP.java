/*
 * Sends four fixed numbered events to Umeng analytics through MobclickAgent, using the context
 * given at construction.
 */
package com.cymedex.smartaquariumpro.currency;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

public class UmengP {
    private Context context;

    public UmengP(Context context) {
        this.context = context;
    }

    /**
     * Each call sends only the event id, with no attributes.
     */
    public void event_8000() {
        MobclickAgent.onEvent(context, "8000");
    }

    public void event_8001() {
        MobclickAgent.onEvent(context, "8001");
    }

    public void event_8002() {
        MobclickAgent.onEvent(context, "8002");
    }

    public void event_8003() {
        MobclickAgent.onEvent(context, "8003");
    }


}
