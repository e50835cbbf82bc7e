/*
 * Start screen that leads to MainActivity behind a one-time ClauseView confirmation. On the first
 * window focus it checks the stored clause flag. If the flag is set, it initialises the SDKs and
 * moves on at once; otherwise it shows ClauseView and does the same from its OK button after
 * saving the flag. initSdk sets up the home SDK, EZOpenSDK, a re-login listener and PushHelper; it
 * is static and needs only an Application.
 */
package com.cymedex.smartaquariumpro;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.cymedex.smartaquariumpro.helper.PushHelper;
import com.cymedex.smartaquariumpro.utils.ShareUtils;
import com.cymedex.smartaquariumpro.wdight.ClauseView;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.api.INeedLoginListener;
import com.videogo.openapi.EZOpenSDK;

import java.util.Timer;
import java.util.TimerTask;

public class LoadActivity extends AppCompatActivity {

    /**
     * Set to false on the first focus change, so the check runs once even though focus changes
     * again, for example when the dialog shows or closes.
     */
    boolean ifInitSdk = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_load);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (ifInitSdk) {
            ifInitSdk = false;
            // A missing flag reads as false, so the first launch shows the dialog.
            boolean clauseAccepted = ShareUtils.getBoolean(this, "clause", false);
            if (clauseAccepted) {
                initSdk(getApplication());
                startActivity(new Intent(this, MainActivity.class));
                finish();
            } else {
                ClauseView clauseView = new ClauseView(this, this);
                clauseView.showDialog();
                clauseView.okTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // While clauseView.sl is false the button only shows a toast and leaves
                        // the dialog open.
                        if (!clauseView.sl) {
                            Toast.makeText(LoadActivity.this, "请同意用户协议和隐私政策！", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The flag is saved first so later launches skip the dialog; disabling the
                        // button keeps a second tap from starting MainActivity twice.
                        ShareUtils.put(LoadActivity.this, "clause", true);
                        clauseView.okTv.setEnabled(false);
                        clauseView.dismissDialog();
                        Toast.makeText(LoadActivity.this, "Loading...", Toast.LENGTH_SHORT).show();
                        initSdk(getApplication());
                        startActivity(new Intent(LoadActivity.this, MainActivity.class));
                        finish();
                    }
                });
            }
        }
    }

    public static void initSdk(Application application) {
        // Each step runs in order inside one try; an exception stops the remaining steps and is
        // printed and shown in a toast.
        try {

            TuyaHomeSdk.setDebugMode(false);
            TuyaHomeSdk.init(application, "YOUR_TUYA_APP_KEY", "YOUR_TUYA_APP_SECRET");

            EZOpenSDK.initLib(application, "YOUR_EZVIZ_APP_KEY");

            TuyaHomeSdk.setOnNeedLoginListener(new INeedLoginListener() {
                @Override
                public void onNeedLogin(Context context) {
                    // Throttles re-login: the first callback calls MethodChannels.tylogin and
                    // clears reLogin, and later callbacks are ignored until a Timer, 30000 ms (30
                    // s) later on its own thread, sets it back and cancels itself.
                    if (reLogin) {
                        reLogin = false;
                        MethodChannels.tylogin();
                        try {
                            Timer timer = new Timer();
                            timer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    timer.cancel();
                                    reLogin = true;
                                }
                            }, 30000);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            PushHelper.init(MyApplication.getInstance());
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(application, e.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shared by every listener registered through initSdk; true means a re-login may start now.
     */
    static boolean reLogin = true;
}
