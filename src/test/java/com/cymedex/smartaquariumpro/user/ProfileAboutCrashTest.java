/*
 * Robolectric tests for the profile screen, the about screen's version and update check, and the
 * crash handler's report and restart. Each test seeds its backends first, TuyaCloudStandIn for the
 * signed-in user and LocalService for stored objects, and only then builds the activity, because
 * the screens read that state while they are set up. Work started by a click is awaited with
 * LocalService.idle() before asserting. Objects the service stores off the main thread are polled
 * for by saved(). The crash tests take the default uncaught-exception handler as it stands when
 * they start and expect it to be a CrashManager.
 */
package com.cymedex.smartaquariumpro.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.cymedex.smartaquariumpro.LocalService;
import com.cymedex.smartaquariumpro.MainActivity;
import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.utils.CrashManager;
import com.cymedex.smartaquariumpro.utils.ShareUtils;
import com.cymedex.smartaquariumpro.zhongke.ZhongKeInfoActivity;
import com.google.gson.JsonObject;
import com.tuya.smart.home.sdk.TuyaCloudStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collection;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ProfileAboutCrashTest {

    /**
     * Casts the view to TextView, so an id that names any other kind of view fails the test with a
     * ClassCastException rather than an assertion message.
     */
    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void profileShowsTheTuyaUserAndTheAccount() {
        // Reset first so users and sign-ins left by an earlier test can't answer for "iot1".
        TuyaCloudStandIn.reset();
        TuyaCloudStandIn.addUser("iot1", "pw", "小鱼", "http://files.vendor.example/a.png");
        TuyaCloudStandIn.signIn("iot1");
        // The account number shown on the profile comes from this stored preference, not from the
        // signed-in Tuya user.
        ShareUtils.put(RuntimeEnvironment.getApplication(), "account", "13911115001");

        PersonCenterActivity profile = Robolectric.buildActivity(PersonCenterActivity.class,
                new Intent().putExtra("dark", true)).setup().get();
        assertEquals("个人中心", text(profile, R.id.title));
        assertEquals("小鱼", text(profile, R.id.nick_name_tv));
        assertEquals("13911115001", text(profile, R.id.account_tv));

        // No nickname: "not set".
        TuyaCloudStandIn.addUser("iot2", "pw", "", null);
        // The second user has an empty nickname and no avatar. Signing in as it and building a
        // fresh activity, this time without the dark extra, must make the nickname fall back to
        // the not-set text.
        TuyaCloudStandIn.signIn("iot2");
        profile = Robolectric.buildActivity(PersonCenterActivity.class).setup().get();
        assertEquals("未设置", text(profile, R.id.nick_name_tv));
    }

    @Test
    public void aboutShowsTheVersionAndChecksForUpdatesOnceStorageIsAllowed() throws Exception {
        // Started before the activity so the version check made on click has a service to reach.
        LocalService.start();
        ZhongKeInfoActivity about = Robolectric.buildActivity(ZhongKeInfoActivity.class).setup().get();
        assertEquals("1.0", text(about, R.id.app_vc));

        // Denied (and not to be asked again): no check, the settings hint.
        about.findViewById(R.id.info_rl).performClick();
        // RxPermissions asks from a headless fragment with this tag, so calling its result
        // callback directly delivers a denial without any system prompt.
        about.getFragmentManager().findFragmentByTag("RxPermissions").onRequestPermissionsResult(42,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        LocalService.idle();
        assertEquals("此权限请在应用设置打开", ShadowToast.getTextOfLatestToast());
        // Null because no dialog has been shown yet in this test: the denial must not open the
        // update dialog.
        assertNull(ShadowDialog.getLatestDialog());

        // Granting on the application shadow means the next click finds the permission already
        // held and goes straight to the check.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        about.findViewById(R.id.info_rl).performClick();
        LocalService.idle();
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
        // The check's statistics reach LeanCloud (the local service).
        assertEquals("1.0", saved("install_statistics").iterator().next().get("version_Name").getAsString());
        assertEquals("1.0", saved("latest_Version_Statistics").iterator().next().get("version_Name").getAsString());

        // Raising the stored version config to "1.1", above the app's "1.0", is what turns the
        // next check from the up-to-date toast into the update dialog.
        LocalService.store().table("versions").get("android/update/VersionConfig.json").addProperty("version_name", "1.1");
        about.findViewById(R.id.info_rl).performClick();
        LocalService.idle();
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(update.isShowing());
        assertEquals("发现新版本 1.1", ((TextView) update.findViewById(R.id.version_tv)).getText().toString());
    }

    /** The objects of that LeanCloud class stored on the local service, once there is one (at most 5 s). */
    private static Collection<JsonObject> saved(String className) throws InterruptedException {
        // Polls at most 500 times at 10 ms, about 5 s in all. If nothing arrives, the returned
        // collection is empty and the caller's iterator().next() throws NoSuchElementException.
        Map<String, JsonObject> objects = LocalService.store().table(className);
        for (int i = 0; i < 500 && objects.isEmpty(); i++) Thread.sleep(10);
        return objects.values();
    }

    @Test
    public void theCrashReportIsSavedOnTheLocalService() throws Exception {
        LocalService.start();
        // The cast assumes the default handler is already a CrashManager when the test starts;
        // otherwise it throws ClassCastException.
        CrashManager handler = (CrashManager) Thread.getDefaultUncaughtExceptionHandler();

        handler.sendM("java.lang.IllegalStateException: boom");

        // Waits for the first stored push_crash object: its data field must carry the message
        // verbatim and its version_Name the app's "1.0".
        JsonObject report = saved("push_crash").iterator().next();
        assertEquals("java.lang.IllegalStateException: boom", report.get("data").getAsString());
        assertEquals("1.0", report.get("version_Name").getAsString());
    }

    @Test
    public void aCrashRestartsMainWithErrorto() throws Exception {
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // Checked before it is replaced below, since after that the default handler is the no-op
        // lambda.
        assertTrue(handler instanceof CrashManager);
        // The report's own thread dies here (Robolectric's Build has an instance field) and, the
        // process not being killed, would re-enter the handler: keep it out.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> { });

        // Called directly on the test thread instead of throwing, so the test goes on and can
        // inspect the alarm the handler leaves.
        handler.uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));

        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        // The restart must be an alarm whose PendingIntent holds an intent for MainActivity with
        // errorto set. The false default passed to getBooleanExtra makes a missing extra fail.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        Intent restart = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue(restart.getBooleanExtra("errorto", false));
    }
}
