/*
 * Handles a tap on a push notification: onCreate shows a layout, starts LoadingActivity and
 * finishes at once, so the app carries on from LoadingActivity. onMessage passes the message to
 * the Umeng base class first.
 */
package com.cymedex.smartaquariumpro.push;

import android.content.Intent;
import android.os.Bundle;

import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.welcome.LoadingActivity;
import com.umeng.message.UmengNotifyClickActivity;

public class HuaweiPushActivity extends UmengNotifyClickActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_huawei_push);
        startActivity(new Intent(this, LoadingActivity.class));
        finish();
    }

    @Override
    public void onMessage(Intent intent) {
        super.onMessage(intent);
        String body = intent.getStringExtra("body");

    }
}
