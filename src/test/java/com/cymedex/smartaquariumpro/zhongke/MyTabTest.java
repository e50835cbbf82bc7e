package com.cymedex.smartaquariumpro.zhongke;

import static com.cymedex.smartaquariumpro.Screens.fragment;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cymedex.smartaquariumpro.LocalService;
import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.agentweb.AgentWebH5Activity;
import com.cymedex.smartaquariumpro.currency.AddressManage.AddressListActivity;
import com.cymedex.smartaquariumpro.currency.aftersale.AfterSaleListActivity;
import com.cymedex.smartaquariumpro.currency.evaluate.OnTrialListActivity;
import com.cymedex.smartaquariumpro.user.MessageActivity;
import com.cymedex.smartaquariumpro.user.PersonCenterActivity;
import com.cymedex.smartaquariumpro.user.QuestionActivity;
import com.cymedex.smartaquariumpro.user.QuestionHelperActivity;
import com.cymedex.smartaquariumpro.user.SafeActivity;
import com.cymedex.smartaquariumpro.utils.ShareUtils;
import com.google.gson.JsonObject;
import com.hjm.bottomtabbar.BottomTabBar;
import com.tuya.smart.home.sdk.TuyaCloudStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import vendorservice.VendorService;

/** The "my" tab of ZhongKeMainActivity. */
@RunWith(RobolectricTestRunner.class)
public class MyTabTest {

    /**
     * Kept so the logout test can check that the seeded token was dropped.
     */
    private VendorService service;
    private String token;

    @Before
    public void seed() throws Exception {
        TuyaCloudStandIn.reset();
        TuyaCloudStandIn.addUser("iot7", "pw", "小鱼", "http://files.vendor.example/a.png");
        TuyaCloudStandIn.signIn("iot7");
        service = LocalService.start();
        JsonObject user = LocalService.addAccount("13911117001", "123456");
        token = service.newToken(user.get("userid").getAsString());
        // Puts the new account's id and token into the app's preferences; the logout test expects
        // the service to drop this token.
        ShareUtils.put(RuntimeEnvironment.getApplication(), "user_id", user.get("userid").getAsString());
        ShareUtils.put(RuntimeEnvironment.getApplication(), "token", token);
        ShareUtils.put(RuntimeEnvironment.getApplication(), "user_agreement", true);
    }

    /**
     * Set by myTab and read by click to fetch the next started activity.
     */
    private ZhongKeMainActivity main;

    /** The main screen with its "my" tab selected. */
    private View myTab() throws Exception {
        main = Robolectric.buildActivity(ZhongKeMainActivity.class).setup().get();
        // Lets the service answer the calls the main screen makes while it starts.
        LocalService.idle();
        BottomTabBar bar = main.findViewById(R.id.bottom_bar);
        // The bar's second child holds the tab views; tab 1's second child is its label, checked
        // to be the "my" tab before clicking.
        ViewGroup tabs = (ViewGroup) bar.getChildAt(1);
        assertEquals("我的", ((TextView) ((ViewGroup) tabs.getChildAt(1)).getChildAt(1)).getText().toString());
        tabs.getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
        return fragment(main, ZhoneKeMyFragment.class);
    }

    private Intent click(View tab, int id) {
        tab.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
        // Each call consumes the recorded intent, so successive clicks see only the activity the
        // latest click started.
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void showsTheUserAndEachRowOpensItsScreen() throws Exception {
        View tab = myTab();
        assertEquals("小鱼", ((TextView) tab.findViewById(R.id.nick_name_tv)).getText().toString());

        // Pairs of row id and expected activity; the loop checks only the started component's
        // class.
        Object[][] rows = {{R.id.msg_wx, AfterSaleListActivity.class}, {R.id.question_rl, QuestionActivity.class},
                {R.id.edit_user, PersonCenterActivity.class}, {R.id.msg_pc, OnTrialListActivity.class},
                {R.id.info_rl, ZhongKeInfoActivity.class}, {R.id.helper_rl, QuestionHelperActivity.class},
                {R.id.msg_rl, MessageActivity.class}, {R.id.password_rl, SafeActivity.class},
                {R.id.address_rl, AddressListActivity.class}};
        for (Object[] row : rows) {
            Intent intent = click(tab, (Integer) row[0]);
            assertEquals(((Class<?>) row[1]).getName(), intent.getComponent().getClassName());
        }
        // The security row is clicked again to check both boolean extras its intent carries.
        Intent safe = click(tab, R.id.password_rl);
        assertTrue(safe.getBooleanExtra("dark", false) && safe.getBooleanExtra("simplify", false));
        // The two agreement rows open the same web activity with different url extras.
        Intent terms = click(tab, R.id.qwer);
        assertEquals(AgentWebH5Activity.class.getName(), terms.getComponent().getClassName());
        assertEquals("http://web.vendor.example/android_yhxy.html", terms.getStringExtra("url"));
        assertEquals("http://web.vendor.example/android_yszc.html", click(tab, R.id.tyui).getStringExtra("url"));

        // Neither Tmall nor Taobao installed: the shop opens in the browser.
        Intent shop = click(tab, R.id.jy_taobao_rl);
        assertEquals(Intent.ACTION_VIEW, shop.getAction());
        assertEquals("https://shop.m.taobao.com/shop/shop_index.htm?shop_id=101803308", shop.getDataString());
    }

    @Test
    public void theUpdateCheckWaitsForTheStoragePermission() throws Exception {
        View tab = myTab();
        tab.findViewById(R.id.check_rl).performClick();
        // Answers the pending storage request as denied through the RxPermissions fragment, which
        // ends in a toast.
        main.getFragmentManager().findFragmentByTag("RxPermissions").onRequestPermissionsResult(42,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        LocalService.idle();
        assertEquals("此权限请在应用设置打开", ShadowToast.getTextOfLatestToast());

        // With the permission granted, the check runs against the local service, which answers
        // with the latest-version toast.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tab.findViewById(R.id.check_rl).performClick();
        LocalService.idle();
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logOutClearsTheLoginAndGoesToLogin() throws Exception {
        View tab = myTab();
        assertTrue(ShareUtils.getBoolean(main, "is_login", false));
        tab.findViewById(R.id.logout).performClick();
        LocalService.idle();

        assertFalse(ShareUtils.getBoolean(main, "is_login", true));
        assertNull(service.userOf(token));
        assertEquals("logout", TuyaCloudStandIn.log().get(TuyaCloudStandIn.log().size() - 1));
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(ZhongKeLoginActivity.class.getName(), login.getComponent().getClassName());
        // The latest dialog, shown during logout, is no longer showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void noNicknameShowsNotSet() throws Exception {
        TuyaCloudStandIn.addUser("iot8", "pw", "", null);
        TuyaCloudStandIn.signIn("iot8");
        assertEquals("未设置", ((TextView) myTab().findViewById(R.id.nick_name_tv)).getText().toString());
    }
}
