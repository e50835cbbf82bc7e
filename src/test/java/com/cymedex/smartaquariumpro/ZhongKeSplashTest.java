/*
 * Walks the launch paths of ZhongKeLoadingActivity against the service started by LocalService.
 * That service issues tokens and maps them back to users. splash() builds the screen and idles
 * LocalService so its requests complete. answer() plays the user's reply to the storage-permission
 * request. The first-run test goes through terms, permission and the advert countdown to
 * WelcomeActivity. The logged-in test covers three branches: a refreshed token leads to
 * MainActivity, and an unknown token or no login leads to ZhongKeLoginActivity.
 */
package com.cymedex.smartaquariumpro;

import static com.cymedex.smartaquariumpro.Screens.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;

import com.cymedex.smartaquariumpro.utils.ShareUtils;
import com.cymedex.smartaquariumpro.welcome.WelcomeActivity;
import com.cymedex.smartaquariumpro.zhongke.ZhongKeLoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

import vendorservice.VendorService;

@RunWith(RobolectricTestRunner.class)
public class ZhongKeSplashTest {

    /**
     * This is the only permission answer() can grant.
     */
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private final Context app = RuntimeEnvironment.getApplication();
    private VendorService service;

    @Before
    public void setUp() throws Exception {
        // A fresh service is started before each test so tokens from another test are not known to
        // it.
        service = LocalService.start();
    }

    private static ZhongKeLoadingActivity splash() throws Exception {
        ZhongKeLoadingActivity splash = Robolectric.buildActivity(ZhongKeLoadingActivity.class).setup().get();
        LocalService.idle();
        return splash;
    }

    /** The user answers the storage permission request. */
    private static void answer(ZhongKeLoadingActivity splash, int grant) throws Exception {
        // The request must use code 11 and go through the system permission activity, which
        // Robolectric records as a started intent. Taking that intent off the queue here lets a
        // later next() see the screen the app itself started.
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertEquals(11, request.requestCode);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
        // The grant is recorded before the callback runs, so any permission check the activity
        // makes inside it already sees the grant.
        if (grant == PackageManager.PERMISSION_GRANTED) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        splash.onRequestPermissionsResult(11, request.requestedPermissions, new int[]{grant});
        LocalService.idle();
    }

    @Test
    public void firstRunTermsPermissionAdvertThenGuide() throws Exception {
        ZhongKeLoadingActivity refused = splash();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_tv).performClick();
        assertTrue(ShareUtils.getBoolean(app, "clause", false));
        // Refusing storage finishes the splash. "clause" stays stored, so the second splash skips
        // the dialog and asks for permission directly.
        answer(refused, PackageManager.PERMISSION_DENIED);
        assertTrue(refused.isFinishing());

        ZhongKeLoadingActivity splash = splash();
        answer(splash, PackageManager.PERMISSION_GRANTED);
        assertEquals(View.VISIBLE, splash.findViewById(R.id.buttonrl).getVisibility());
        // After the grant the skip button (buttonrl) is shown. Seven seconds of looper time covers
        // the five-tick countdown plus slack.
        ShadowLooper.idleMainLooper(7, TimeUnit.SECONDS);   // the advert counts down from 5, a tick a second
        next(WelcomeActivity.class);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void loggedInRefreshesAnOldTokenAndAnExpiredOneLogsInAgain() throws Exception {
        ShareUtils.put(app, "clause", true);
        ShareUtils.put(app, "is_first", false);
        ShareUtils.put(app, "is_login", true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        String userid = LocalService.addAccount("13911110021", "secret21").get("userid").getAsString();
        String token = service.newToken(userid);
        ShareUtils.put(app, "token", token);
        ShareUtils.put(app, "user_id", userid);
        // The stored token is eight days old. Skipping the advert swaps it for a new token of the
        // same user, and the old token no longer maps to anyone.
        ShareUtils.put(app, "token_set_time", System.currentTimeMillis() - Duration.ofDays(8).toMillis());

        splash().findViewById(R.id.buttonrl).performClick();   // skip the advert
        LocalService.idle();
        next(MainActivity.class);
        assertEquals(userid, service.userOf(ShareUtils.getString(app, "token")));
        assertEquals(null, service.userOf(token));

        // A token the service does not know, with set time 0, gives the expiry toast and opens the
        // login screen.
        ShareUtils.put(app, "token", "expired");
        ShareUtils.put(app, "token_set_time", 0L);
        splash().findViewById(R.id.buttonrl).performClick();
        LocalService.idle();
        assertEquals("身份过期，请重新登录", ShadowToast.getTextOfLatestToast());
        next(ZhongKeLoginActivity.class);

        // With is_login false, the login screen opens without LocalService being idled.
        ShareUtils.put(app, "is_login", false);
        splash().findViewById(R.id.buttonrl).performClick();
        next(ZhongKeLoginActivity.class);
    }
}
