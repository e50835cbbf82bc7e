package com.cymedex.smartaquariumpro.zhongke;

import static com.cymedex.smartaquariumpro.Screens.click;
import static com.cymedex.smartaquariumpro.Screens.next;
import static com.cymedex.smartaquariumpro.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cymedex.smartaquariumpro.LocalService;
import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.choicearea.ChooseCountryOrRegionActivity;
import com.cymedex.smartaquariumpro.user.SurveyActivity;
import com.cymedex.smartaquariumpro.utils.Constants;
import com.google.gson.JsonObject;
import com.tuya.smart.home.sdk.TuyaCloudStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ZhongKeLoginTest {

    /**
     * Kept so a test can pause and stop the login screen while the chooser runs, and restart it
     * afterwards.
     */
    private ActivityController<ZhongKeLoginActivity> controller;
    private View screen;

    @Before
    public void setUp() throws Exception {
        LocalService.start();
        TuyaCloudStandIn.reset();
        TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        // Set before the activity is built, since the screen takes its initial country code from
        // the SIM.
        shadowOf(telephony).setSimCountryIso("hk");
        controller = Robolectric.buildActivity(ZhongKeLoginActivity.class).setup();
        screen = controller.get().getWindow().getDecorView();
    }

    @After
    public void tearDown() {
        // countryCode is static and outlives the test; 86 is put back so later tests start from
        // it.
        Constants.countryCode = "86";
    }

    private String shown(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private int enterColor() {
        return ((ColorDrawable) screen.findViewById(R.id.enter).getBackground()).getColor();
    }

    @Test
    public void pickCountryThenLogInByCode() throws Exception {
        assertEquals("852", shown(R.id.select_code_text));   // from the SIM
        click(screen, R.id.select_code);
        // Pauses and stops the login screen as if the chooser covered it; the restart and resume
        // below make it show the chosen code.
        controller.pause().stop();
        ChooseCountryOrRegionActivity chooser = Robolectric.buildActivity(ChooseCountryOrRegionActivity.class,
                next(ChooseCountryOrRegionActivity.class)).setup().get();
        ListView list = chooser.findViewById(R.id.country_list);
        // populateItems creates the list's rows so the fifth item can be read and clicked.
        shadowOf(list).populateItems();
        assertEquals("+1  US", ((TextView) list.getChildAt(4)).getText().toString());
        shadowOf(list).performItemClick(4);
        assertTrue(chooser.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        controller.restart().resume();
        assertEquals("1", shown(R.id.select_code_text));

        type(screen, R.id.login_edit1, "2025550101");
        click(screen, R.id.get_code);
        LocalService.idle();
        assertEquals("验证码发送成功！", ShadowToast.getTextOfLatestToast());
        // The service keeps the code it sent, so the test types the real one.
        type(screen, R.id.login_edit2, LocalService.lastCode("2025550101"));
        // With both fields filled, the enter button turns to the active color.
        assertEquals(Color.parseColor("#5CE2ED"), enterColor());
        click(screen, R.id.enter);
        LocalService.idle();

        // A new account has no questionnaire, so the login leads to the survey screen.
        next(SurveyActivity.class);
        JsonObject account = LocalService.store().table("accounts").get("2025550101");
        assertEquals("1", account.get("countryCode").getAsString());
        assertEquals("login " + account.get("iot_username").getAsString(), TuyaCloudStandIn.log().get(0));
    }

    @Test
    public void emptyPhoneOrCodeIsRefusedAndAWrongCodeToasts() throws Exception {
        // Get code with an empty phone sends nothing: the sms table stays empty below.
        click(screen, R.id.get_code);
        type(screen, R.id.login_edit2, "1234");
        click(screen, R.id.enter);
        LocalService.idle();
        // The enter button stays grey and no activity starts.
        assertEquals(Color.parseColor("#707070"), enterColor());
        assertTrue(LocalService.store().table("sms").isEmpty());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        type(screen, R.id.login_edit1, "13911110031");
        click(screen, R.id.get_code);
        LocalService.idle();
        String code = LocalService.lastCode("13911110031");
        // Types a code that is sure to differ from the one sent.
        type(screen, R.id.login_edit2, code.equals("0000") ? "1111" : "0000");
        click(screen, R.id.enter);
        LocalService.idle();
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
