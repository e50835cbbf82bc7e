/*
 * Robolectric tests for the account and security screen. One test changes the password and then
 * logs in with the new one. The other logs out and then checks that the splash leads to the login
 * screen. setUp registers an account on LocalService, issues it a token and writes the matching
 * login state into the preferences the app reads, so SafeActivity opens as a logged-in session.
 * Outcomes are checked on three sides: preferences, the service's token mapping through userOf,
 * and the entries TuyaCloudStandIn logs.
 */
package com.cymedex.smartaquariumpro.user;

import static com.cymedex.smartaquariumpro.Screens.click;
import static com.cymedex.smartaquariumpro.Screens.fragment;
import static com.cymedex.smartaquariumpro.Screens.next;
import static com.cymedex.smartaquariumpro.Screens.open;
import static com.cymedex.smartaquariumpro.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.cymedex.smartaquariumpro.LocalService;
import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.ZhongKeLoadingActivity;
import com.cymedex.smartaquariumpro.login.LoginActivity;
import com.cymedex.smartaquariumpro.login.QuickLoginActivity;
import com.cymedex.smartaquariumpro.login.viewpager.PhoneAndPWFargment;
import com.cymedex.smartaquariumpro.utils.ShareUtils;
import com.cymedex.smartaquariumpro.zhongke.ZhongKeLoginActivity;
import com.google.gson.JsonObject;
import com.tuya.smart.home.sdk.TuyaCloudStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import okio.ByteString;
import vendorservice.VendorService;

@RunWith(RobolectricTestRunner.class)
public class SafeTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private VendorService service;
    /**
     * Kept so later asserts can read its userid, iot_username and password fields.
     */
    private JsonObject account;
    /**
     * The token issued in setUp; logOut checks the service no longer maps it to a user.
     */
    private String token;
    /**
     * Decor view of SafeActivity, so the Screens helpers can find its rows by id.
     */
    private View safe;

    /** Logged in as 13911110041 / secret41, on the account and security screen. */
    @Before
    public void setUp() throws Exception {
        service = LocalService.start();
        TuyaCloudStandIn.reset();
        account = LocalService.addAccount("13911110041", "secret41");
        token = service.newToken(account.get("userid").getAsString());
        ShareUtils.put(app, "account", "13911110041");
        ShareUtils.put(app, "token", token);
        ShareUtils.put(app, "user_id", account.get("userid").getAsString());
        ShareUtils.put(app, "is_login", true);
        safe = Robolectric.buildActivity(SafeActivity.class).setup().get().getWindow().getDecorView();
    }

    /**
     * Fills the old and new password fields, taps OK and idles, so the toast or the stored change
     * is in place when it returns. The asserts after each call read ShadowToast's latest toast.
     */
    private void change(View form, String old, String fresh) throws Exception {
        type(form, R.id.old_et, old);
        type(form, R.id.password_et, fresh);
        click(form, R.id.ok_tv);
        LocalService.idle();
    }

    @Test
    public void changePasswordThenLogInWithIt() throws Exception {
        click(safe, R.id.modify_rl);
        View form = open(ModifyPasswordActivity.class).getWindow().getDecorView();
        // The cases show the checks in order: an empty new password, then one of 5 characters, are
        // both refused; "wrong41" with a valid new password gets the wrong-original-password
        // toast.
        change(form, "secret41", "");
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        change(form, "secret41", "12345");
        assertEquals("密码长度为6到20位", ShadowToast.getTextOfLatestToast());
        change(form, "wrong41", "newpass41");
        assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
        change(form, "secret41", "newpass41");

        View login = fragment(open(LoginActivity.class), PhoneAndPWFargment.class);
        // The stored password must be the lowercase hex MD5 of the new one. It is read from the
        // account object returned in setUp, so the service must have updated that same object.
        assertEquals(ByteString.encodeUtf8("newpass41").md5().hex(), account.get("password").getAsString());
        type(login, R.id.account_et, "13911110041");
        type(login, R.id.password_et, "newpass41");
        click(login, R.id.login_tv);
        LocalService.idle();
        // Index 0 means the Tuya login is the first logged entry since setUp reset the log, and it
        // must use the account's iot_username, not the phone number.
        assertEquals("login " + account.get("iot_username").getAsString(), TuyaCloudStandIn.log().get(0));
        // The token saved by the login must map to this same userid on the service.
        assertEquals(account.get("userid").getAsString(), service.userOf(ShareUtils.getString(app, "token")));
    }

    @Test
    public void logOut() throws Exception {
        // Set beforehand so the logout can be seen clearing it to "".
        ShareUtils.put(app, "ys_token", "ys-token");
        assertEquals("13911110041", ((TextView) safe.findViewById(R.id.account_tv)).getText().toString());
        click(safe, R.id.exit_tv);
        LocalService.idle();

        Intent quick = next(QuickLoginActivity.class);
        // Compares the whole flag set, so any extra flag on the intent fails.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, quick.getFlags());
        assertNull(service.userOf(token));
        assertEquals("logout", TuyaCloudStandIn.log().get(TuyaCloudStandIn.log().size() - 1));
        assertEquals("", ShareUtils.getString(app, "ys_token"));
        // Passes true as the default, so a missing key would fail; logout must write false.
        assertFalse(ShareUtils.getBoolean(app, "is_login", true));

        // The splash now sends the user to log in.
        ShareUtils.put(app, "clause", true);
        // Clause accepted, not first run and storage granted let the splash reach its button. With
        // is_login now false, that button must open ZhongKeLoginActivity.
        ShareUtils.put(app, "is_first", false);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ZhongKeLoadingActivity splash = Robolectric.buildActivity(ZhongKeLoadingActivity.class).setup().get();
        LocalService.idle();
        click(splash.getWindow().getDecorView(), R.id.buttonrl);
        next(ZhongKeLoginActivity.class);
    }
}
