/*
 * Robolectric tests of the splash screen that a push click opens, run against a local vendor
 * service started fresh before each test. Each test first seeds preferences through ShareUtils and
 * sometimes the service's tables, then opens LoadingActivity through pushClick. It then moves time
 * forward with the main looper and calls LocalService.idle so that timers and service calls can
 * finish. The tests cover terms acceptance, the advert countdown, the guide pager, the update
 * dialog, token refresh and routing to quick login.
 */
package com.cymedex.smartaquariumpro.welcome;

import static com.cymedex.smartaquariumpro.Screens.next;
import static com.cymedex.smartaquariumpro.Screens.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.cymedex.smartaquariumpro.LocalService;
import com.cymedex.smartaquariumpro.MainActivity;
import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.agentweb.AgentWebH5Activity;
import com.cymedex.smartaquariumpro.login.QuickLoginActivity;
import com.cymedex.smartaquariumpro.push.HuaweiPushActivity;
import com.cymedex.smartaquariumpro.utils.ShareUtils;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

import vendorservice.VendorService;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    /**
     * Application context shared by every ShareUtils read and write, so preferences set in a test
     * are the ones the activities see.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private VendorService service;

    @Before
    public void setUp() throws Exception {
        // The service handle lets tests edit stored tables and issue or resolve tokens.
        service = LocalService.start();
    }

    /** A push click opens the splash, which checks for an update and asks for the advert. */
    private LoadingActivity pushClick() throws Exception {
        Robolectric.buildActivity(HuaweiPushActivity.class).setup();
        LoadingActivity splash = open(LoadingActivity.class);
        // Idling here lets the update check and advert request answer before callers inspect
        // dialogs or views.
        LocalService.idle();
        return splash;
    }

    private static int dot(View dot) {
        // Returns the resource id the dot's background was inflated from, so focus can be compared
        // with R.drawable ids rather than drawable objects.
        return shadowOf(dot.getBackground()).getCreatedFromResId();
    }

    @Test
    public void firstRunAcceptsTheTermsThenAdvertThenGuide() throws Exception {
        LoadingActivity splash = pushClick();
        // No "clause" preference is set, so the newest dialog is the terms dialog.
        Dialog terms = ShadowDialog.getLatestDialog();
        terms.findViewById(R.id.ok_tv).performClick();
        LocalService.idle();

        // Accepting the terms stores "clause" as true, which the other tests preset to skip this
        // dialog.
        assertTrue(ShareUtils.getBoolean(app, "clause", false));
        assertTrue(ShadowToast.showedToast("Loading..."));
        assertEquals(View.VISIBLE, splash.findViewById(R.id.buttonrl).getVisibility());
        ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS);   // a tick a second: 5, 4
        assertEquals("4", ((TextView) splash.findViewById(R.id.buttonrl_num)).getText().toString());
        // Four more seconds runs the countdown out, and the splash moves on by itself.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);

        // "is_first" is left unset here, unlike the later tests that set it false, and the splash
        // leads to the guide.
        WelcomeActivity guide = open(WelcomeActivity.class);
        assertTrue(splash.isFinishing());
        ViewPager pager = guide.findViewById(R.id.view_pager);
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(1);
        // Selecting page 1 moves the focused dot from the first indicator to the second.
        assertEquals(R.drawable.c_unfocus, dot(guide.findViewById(R.id.iv1)));
        assertEquals(R.drawable.c_focus, dot(guide.findViewById(R.id.iv2)));
        guide.findViewById(R.id.login_tv).performClick();
        next(QuickLoginActivity.class);
        assertTrue(guide.isFinishing());
    }

    @Test
    public void newerVersionShowsTheUpdateDialog() throws Exception {
        // Presetting the terms means the newest dialog after pushClick is the update dialog.
        ShareUtils.put(app, "clause", true);
        // The JSON object is edited in place in the service's store, so the next version check
        // reads version_name 1.1.
        JsonObject version = service.store().table("versions").get("android/update/VersionConfig.json");
        version.addProperty("version_name", "1.1");

        LoadingActivity splash = pushClick();
        Dialog update = ShadowDialog.getLatestDialog();
        assertEquals("发现新版本 1.1", ((TextView) update.findViewById(R.id.version_tv)).getText().toString());
        // The size text carries a label prefix, and stripping it leaves only the size.
        assertEquals("18.6M", ((TextView) update.findViewById(R.id.size_tv)).getText().toString().replace("安装包大小：", ""));
        update.findViewById(R.id.later_tv).performClick();
        LocalService.idle();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.buttonrl).getVisibility());
        splash.findViewById(R.id.loading_img).performClick();   // the advert (openid 1): its web page
        assertEquals("http://pages.vendor.example/smartaquariumpro_html/ad.html",
                next(AgentWebH5Activity.class).getStringExtra("url"));

        // Three versions ahead or more, the update is forced: no "later".
        version.addProperty("version_name", "1.3");
        // The same stored object was raised to 1.3, so this second launch sees the larger gap.
        pushClick();
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.later_tv).getVisibility());
    }

    @Test
    public void loggedInGoesToMainAndRefreshesAWeekOldToken() throws Exception {
        // Terms accepted, guide already seen and a login flag set, so the splash heads for
        // MainActivity.
        ShareUtils.put(app, "clause", true);
        ShareUtils.put(app, "is_first", false);
        ShareUtils.put(app, "is_login", true);
        String userid = LocalService.addAccount("13911110005", "secret5").get("userid").getAsString();
        String token = service.newToken(userid);
        ShareUtils.put(app, "token", token);
        ShareUtils.put(app, "user_id", userid);
        // A token set just now is fresh, and the first launch must keep it unchanged.
        ShareUtils.put(app, "token_set_time", System.currentTimeMillis());

        pushClick().findViewById(R.id.buttonrl).performClick();   // skip the advert
        next(MainActivity.class);
        assertEquals(token, ShareUtils.getString(app, "token"));

        // Backdating by eight days puts the token past a week old, so this launch replaces it.
        ShareUtils.put(app, "token_set_time", System.currentTimeMillis() - Duration.ofDays(8).toMillis());
        pushClick().findViewById(R.id.buttonrl).performClick();
        LocalService.idle();
        next(MainActivity.class);
        String fresh = ShareUtils.getString(app, "token");
        assertEquals(userid, service.userOf(fresh));
        // The new token resolves to the same user, and the old one resolves to nothing.
        assertEquals(null, service.userOf(token));
    }

    @Test
    public void expiredOrNoLoginGoesToQuickLogin() throws Exception {
        ShareUtils.put(app, "clause", true);
        ShareUtils.put(app, "is_first", false);
        ShareUtils.put(app, "is_login", true);
        // The service never issued this token, so checking it fails with the expiry toast.
        ShareUtils.put(app, "token", "expired");
        service.store().table("adverts").clear();

        pushClick();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);   // no splash advert: on after 500 ms
        LocalService.idle();
        assertEquals("身份过期，请重新登录", ShadowToast.getTextOfLatestToast());
        next(QuickLoginActivity.class);

        // With no login flag, the splash goes straight to quick login without the expiry toast.
        ShareUtils.put(app, "is_login", false);
        pushClick();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        next(QuickLoginActivity.class);
    }
}
