/*
 * Drives the log-in, SMS log-in, sign-up and password-reset screens end to end under Robolectric,
 * against LocalService and TuyaCloudStandIn. Each test fills fields with the Screens helpers and
 * taps a button. It then calls LocalService.idle() so the request and its reply are handled before
 * checking toasts, stored rows, saved preferences or the screen reached next. Checks made without
 * idling are ones the screen decides by itself, before any request.
 */
package com.cymedex.smartaquariumpro.login;

import static com.cymedex.smartaquariumpro.Screens.click;
import static com.cymedex.smartaquariumpro.Screens.clickText;
import static com.cymedex.smartaquariumpro.Screens.fragment;
import static com.cymedex.smartaquariumpro.Screens.next;
import static com.cymedex.smartaquariumpro.Screens.open;
import static com.cymedex.smartaquariumpro.Screens.type;
import static com.cymedex.smartaquariumpro.Screens.typeCode;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.cymedex.smartaquariumpro.LocalService;
import com.cymedex.smartaquariumpro.MainActivity;
import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.login.viewpager.PhoneAndPWFargment;
import com.cymedex.smartaquariumpro.login.viewpager.VerificationCodeFragment;
import com.cymedex.smartaquariumpro.user.SurveyActivity;
import com.cymedex.smartaquariumpro.utils.ShareUtils;
import com.google.gson.JsonObject;
import com.tuya.smart.home.sdk.TuyaCloudStandIn;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import okio.ByteString;

/**
 * Every test starts from QuickLoginActivity, which stays alive across the flow and is destroyed
 * after it.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private ActivityController<QuickLoginActivity> quick;

    @Before
    public void setUp() throws Exception {
        // The service is started and the Tuya log cleared before the first screen is built, so the
        // log(0) and size() checks see only this test's calls.
        LocalService.start();
        TuyaCloudStandIn.reset();
        quick = Robolectric.buildActivity(QuickLoginActivity.class).setup();
    }

    @After
    public void tearDown() {
        quick.destroy();
    }

    /** QuickLoginActivity -> "手机号登录" -> LoginActivity. */
    private LoginActivity loginScreen() {
        // LoginActivity is reached by tapping the text on the quick-login screen.
        clickText(quick.get(), "手机号登录");
        return open(LoginActivity.class);
    }

    /**
     * Fills account and password on the password page, taps log-in and idles, so the toast or next
     * screen is in place when this returns.
     */
    private static void logIn(LoginActivity login, String phone, String password) throws Exception {
        View page = fragment(login, PhoneAndPWFargment.class);
        type(page, R.id.account_et, phone);
        type(page, R.id.password_et, password);
        click(page, R.id.login_tv);
        LocalService.idle();
    }

    private static String md5(String text) {
        // Hex md5 of the UTF-8 bytes, used to compare with the password the service stored at
        // sign-up.
        return ByteString.encodeUtf8(text).md5().hex();
    }

    @Test
    public void logInByPasswordReachesTuyaAndTheQuestionnaire() throws Exception {
        // The returned account row gives the userid and iot_username that the later checks compare
        // against.
        JsonObject account = LocalService.addAccount("13911110001", "secret1");
        LoginActivity login = loginScreen();

        // A wrong password first, on the same screen that then logs in with the right one, so a
        // failed try must not leave the screen unusable.
        logIn(login, "13911110001", "wrong");
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());

        logIn(login, "13911110001", "secret1");

        // No questionnaire answered yet: QuickLoginActivity gets "ppto2" and opens it.
        next(SurveyActivity.class);
        assertTrue(quick.get().isFinishing());
        // The first Tuya call is a log-in with the account's iot_username.
        assertEquals("login " + account.get("iot_username").getAsString(), TuyaCloudStandIn.log().get(0));
        // Log-in also leaves a device row owned by the account's userid.
        JsonObject device = LocalService.store().table("devices").values().iterator().next();
        assertEquals(account.get("userid").getAsString(), device.get("userId").getAsString());
        assertTrue(ShareUtils.getBoolean(login, "is_login", false));
    }

    @Test
    public void logInBySmsCode() throws Exception {
        LoginActivity login = loginScreen();
        // On the SMS page only the phone is typed; tapping log-in has the service issue a code,
        // and lastCode reads it back.
        View page = fragment(login, VerificationCodeFragment.class);
        type(page, R.id.account_et, "13800138000");
        click(page, R.id.login_tv);
        LocalService.idle();
        String code = LocalService.lastCode("13800138000");

        CodeActivity wrong = open(CodeActivity.class);
        // Types a code sure to differ from the real one: "1111" if the issued code is "0000",
        // otherwise "0000".
        typeCode(wrong.findViewById(R.id.input_container), code.equals("0000") ? "1111" : "0000");
        LocalService.idle();
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());

        // The second attempt uses a fresh CodeActivity built from the same intent.
        CodeActivity codeScreen = Robolectric.buildActivity(CodeActivity.class, wrong.getIntent()).setup().get();
        typeCode(codeScreen.findViewById(R.id.input_container), code);
        LocalService.idle();

        next(SurveyActivity.class);
        assertTrue(codeScreen.isFinishing());
        // Exactly one Tuya call for the whole SMS log-in.
        assertEquals(1, TuyaCloudStandIn.log().size());
        // The accounts table is keyed by phone; the userid the service holds for this number is
        // the one saved as user_id.
        assertEquals(LocalService.store().table("accounts").get("13800138000").get("userid").getAsString(),
                ShareUtils.getString(codeScreen, "user_id"));
    }

    @Test
    public void registerThenLogIn() throws Exception {
        LoginActivity login = loginScreen();
        // The register link on the password page leads to RegisterActivity, and tapping ok there
        // sends a code to the new number.
        click(fragment(login, PhoneAndPWFargment.class), R.id.register_tv);
        RegisterActivity register = open(RegisterActivity.class);
        type(register.getWindow().getDecorView(), R.id.account_et, "13911110002");
        type(register.getWindow().getDecorView(), R.id.password_et, "secret2");
        click(register.getWindow().getDecorView(), R.id.ok_tv);
        LocalService.idle();

        CodeActivity codeScreen = open(CodeActivity.class);
        typeCode(codeScreen.findViewById(R.id.input_container), LocalService.lastCode("13911110002"));
        LocalService.idle();

        // Signed up with the password's md5 (as log-in sends it); the register screens close.
        assertEquals(md5("secret2"),
                LocalService.store().table("accounts").get("13911110002").get("password").getAsString());
        // Both sign-up screens close, and the new account then logs in from a fresh LoginActivity.
        assertTrue(register.isFinishing() && codeScreen.isFinishing());
        logIn(open(LoginActivity.class), "13911110002", "secret2");
        next(SurveyActivity.class);
    }

    @Test
    public void resetPassword() throws Exception {
        LoginActivity login = loginScreen();
        click(fragment(login, PhoneAndPWFargment.class), R.id.forget_tv);
        ResetPasswordActivity reset = open(ResetPasswordActivity.class);
        View screen = reset.getWindow().getDecorView();
        // "1380013800" has ten digits and is refused with a toast before any request, which is why
        // no idle comes first.
        type(screen, R.id.account_et, "1380013800");
        click(screen, R.id.ok_tv);
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.account_et, "13800138000");
        click(screen, R.id.ok_tv);
        LocalService.idle();

        CodeActivity codeScreen = open(CodeActivity.class);
        typeCode((ViewGroup) codeScreen.findViewById(R.id.input_container), LocalService.lastCode("13800138000"));
        LocalService.idle();

        SetPasswordActivity set = open(SetPasswordActivity.class);
        View form = set.getWindow().getDecorView();
        // Five characters fail the length check before any comparison of the two fields.
        type(form, R.id.password_et, "12345");
        type(form, R.id.password_again_et, "12345");
        click(form, R.id.ok_tv);
        assertEquals("密码长度为6到20位", ShadowToast.getTextOfLatestToast());
        // The second field is set first and the first field is then changed, so the two differ and
        // the mismatch toast appears.
        type(form, R.id.password_again_et, "123456");
        type(form, R.id.password_et, "654321");
        click(form, R.id.ok_tv);
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        // Making both fields "123456" passes both checks and sends the reset.
        type(form, R.id.password_et, "123456");
        click(form, R.id.ok_tv);
        LocalService.idle();

        assertEquals("密码重置成功", ShadowToast.getTextOfLatestToast());
        LoginActivity again = open(LoginActivity.class);
        assertTrue(reset.isFinishing() && codeScreen.isFinishing() && set.isFinishing());
        // After the reset, a different password is refused and the new one logs in.
        logIn(again, "13800138000", "123456789");
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        logIn(again, "13800138000", "123456");
        next(SurveyActivity.class);
    }

    @Test
    public void answeredQuestionnaireGoesToMain() throws Exception {
        JsonObject account = LocalService.addAccount("13911110003", "secret3");
        // Any questionnaire row under the userid, even an empty object, sends log-in to
        // MainActivity and saves the survey flag.
        LocalService.store().table("questionnaires").put(account.get("userid").getAsString(), new JsonObject());

        logIn(loginScreen(), "13911110003", "secret3");

        next(MainActivity.class);
        assertTrue(ShareUtils.getBoolean(RuntimeEnvironment.getApplication(), "survey", false));
    }
}
