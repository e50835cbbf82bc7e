/*
 * Drives LoadActivity's first-launch flow under Robolectric and follows it into MainActivity.
 * launch() starts the activity, gives it window focus and drains the main looper, and each test
 * then works either the terms dialog or the intent the activity started next. The "clause" flag in
 * ShareUtils connects the cases: ticking the box and confirming stores it, and once it is stored
 * the dialog is skipped. The last test checks that calls made from the native side arrive in order
 * at the DartExecutor of MainActivity's Flutter engine, which keeps a list of what it received.
 */
package com.cymedex.smartaquariumpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.cymedex.smartaquariumpro.agentweb.AgentWebH5Activity;
import com.cymedex.smartaquariumpro.utils.ShareUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugins.sharedpreferences.SharedPreferencesPlugin;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Focus is given and the looper idled so that work the activity posts after setup has already
     * run before any assertion reads the dialog or the next started intent.
     */
    private LoadActivity launch() {
        ActivityController<LoadActivity> controller = Robolectric.buildActivity(LoadActivity.class).setup()
                .windowFocusChanged(true);
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    /**
     * The intent's target is checked before building, and the activity is built with that same
     * intent so any extras LoadActivity put on it reach MainActivity.
     */
    private MainActivity openMain(Intent intent) {
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /**
     * Order matters: the box (select) must be ticked before OK (ok_tv). The looper is idled
     * afterwards so the dismissal and the start of MainActivity finish before they are checked.
     */
    @Test
    public void acceptingTheTermsStartsTheSdksAndOpensMain() {
        LoadActivity activity = launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.select).performClick();
        dialog.findViewById(R.id.ok_tv).performClick();
        ShadowLooper.idleMainLooper();

        assertTrue(ShareUtils.getBoolean(activity, "clause", false));
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
        MainActivity main = openMain(shadowOf(activity).getNextStartedActivity());

        // A SharedPreferencesPlugin as the engine's first plugin shows that plugin registration
        // ran when MainActivity built its engine.
        assertTrue(main.getFlutterEngine().getPlugins().plugins.get(0) instanceof SharedPreferencesPlugin);
    }

    @Test
    public void okWithoutTheTickKeepsTheDialog() {
        LoadActivity activity = launch();
        Dialog dialog = ShadowDialog.getLatestDialog();

        dialog.findViewById(R.id.ok_tv).performClick();

        // Pressing OK without the tick gives a toast, keeps the dialog up, stores no flag and
        // starts no activity.
        assertEquals("请同意用户协议和隐私政策！", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertFalse(ShareUtils.getBoolean(activity, "clause", false));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // A second tap on the box takes the tick away again.
        dialog.findViewById(R.id.select).performClick();
        // The box starts unticked. The tap just above ticks it and this tap unticks it, so the OK
        // that follows must still be refused.
        dialog.findViewById(R.id.select).performClick();
        dialog.findViewById(R.id.ok_tv).performClick();
        assertTrue(dialog.isShowing());
    }

    /**
     * The tv2 link starts AgentWebH5Activity with Constants.yszc as its "url" extra. The page is
     * then built from that intent, and both its title and the URL loaded by the WebView placed
     * first in web_container are checked.
     */
    @Test
    public void termsAndPrivacyLinksOpenTheWebPage() {
        LoadActivity activity = launch();
        Dialog dialog = ShadowDialog.getLatestDialog();

        dialog.findViewById(R.id.tv2).performClick();

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(AgentWebH5Activity.class.getName(), intent.getComponent().getClassName());
        assertEquals(Constants.yszc, intent.getStringExtra("url"));
        AgentWebH5Activity web = Robolectric.buildActivity(AgentWebH5Activity.class, intent).setup().get();
        assertEquals("隐私政策", ((android.widget.TextView) web.findViewById(R.id.title)).getText().toString());
        assertEquals(Constants.yszc, shadowOf((android.webkit.WebView) ((android.view.ViewGroup)
                web.findViewById(R.id.web_container)).getChildAt(0)).getLastLoadedUrl());
    }

    /**
     * With "clause" stored before launch, no dialog is ever shown and the activity finishes
     * straight into MainActivity.
     */
    @Test
    public void acceptedTermsGoStraightToMain() {
        ShareUtils.put(RuntimeEnvironment.getApplication(), "clause", true);

        LoadActivity activity = launch();

        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(activity.isFinishing());
        openMain(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void nativeCallsReachTheDartSide() {
        ShareUtils.put(RuntimeEnvironment.getApplication(), "clause", true);
        LoadActivity activity = launch();
        MainActivity main = openMain(shadowOf(activity).getNextStartedActivity());
        DartExecutor dart = main.getFlutterEngine().getDartExecutor();

        MethodChannels.enterHome();
        MethodChannels.appLog(Collections.singletonMap("step", "scan"));
        com.tuya.smart.home.sdk.TuyaHomeSdk.needLogin();
        com.tuya.smart.home.sdk.TuyaHomeSdk.needLogin();

        // There are three entries: enterHome, appLog carrying its map, and a single tylogin even
        // though needLogin was called twice.
        assertEquals(3, dart.received.size());
        assertEquals("enterHome", dart.received.get(0).method);
        assertEquals("scan", dart.received.get(1).argument("step"));
        // Tuya's need-login listener asks the Dart side to log in once per 30 seconds.
        assertEquals("tylogin", dart.received.get(2).method);
    }
}
