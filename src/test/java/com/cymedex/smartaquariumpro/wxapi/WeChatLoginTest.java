package com.cymedex.smartaquariumpro.wxapi;

import static com.cymedex.smartaquariumpro.Screens.click;
import static com.cymedex.smartaquariumpro.Screens.clickText;
import static com.cymedex.smartaquariumpro.Screens.fragment;
import static com.cymedex.smartaquariumpro.Screens.next;
import static com.cymedex.smartaquariumpro.Screens.open;
import static com.cymedex.smartaquariumpro.Screens.type;
import static com.cymedex.smartaquariumpro.Screens.typeCode;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.cymedex.smartaquariumpro.LocalService;
import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.login.CodeActivity;
import com.cymedex.smartaquariumpro.login.LoginActivity;
import com.cymedex.smartaquariumpro.login.QuickLoginActivity;
import com.cymedex.smartaquariumpro.login.viewpager.VerificationCodeFragment;
import com.cymedex.smartaquariumpro.user.SurveyActivity;
import com.cymedex.smartaquariumpro.utils.Constants;
import com.cymedex.smartaquariumpro.utils.ShareUtils;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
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

import vendorservice.VendorService;

@RunWith(RobolectricTestRunner.class)
public class WeChatLoginTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private VendorService service;
    /**
     * Kept for the whole test so login can be checked to finish it, and destroyed in tearDown.
     */
    private ActivityController<QuickLoginActivity> quick;

    @Before
    public void setUp() throws Exception {
        service = LocalService.start();
        TuyaCloudStandIn.reset();
        quick = Robolectric.buildActivity(QuickLoginActivity.class).setup();
    }

    @After
    public void tearDown() {
        quick.destroy();
    }

    /** WeChat answers the app's SendAuth request through its SDK's channel: an intent to .wxapi.WXEntryActivity. */
    private WXEntryActivity fromWeChat(int errCode, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        resp.state = "app_wechat";
        Bundle bundle = new Bundle();
        // The response is written into a bundle with the SDK's token key, and the content string
        // names the app id, the form the channel carries.
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.content = "weixin://sendresp?appid=" + Constants.wx_appid;
        args.bundle = bundle;
        MMessageActV2.send(app, args);
        // Picks up the WXEntryActivity that the channel send started.
        return open(WXEntryActivity.class);
    }

    @Test
    public void boundWeChatUserLogsIn() throws Exception {
        clickText(quick.get(), "微信登录");
        // Before any response, the WeChat button only shows a toast in this environment.
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());

        JsonObject account = LocalService.addAccount("13911110011", "secret11");
        // The account's wechat field equals the code in the response, and that match is what logs
        // this account in.
        account.addProperty("wechat", "wx-user-11");
        WXEntryActivity entry = fromWeChat(BaseResp.ErrCode.ERR_OK, "wx-user-11");
        LocalService.idle();

        next(SurveyActivity.class);
        assertTrue(entry.isFinishing() && quick.get().isFinishing());
        // The stored token must resolve to this account's user id on the service.
        assertEquals(account.get("userid").getAsString(), service.userOf(ShareUtils.getString(app, "token")));
        // The Tuya login uses the account's iot_username.
        assertEquals("login " + account.get("iot_username").getAsString(), TuyaCloudStandIn.log().get(0));
        assertTrue(ShareUtils.getBoolean(app, "is_login", false));
    }

    @Test
    public void unboundWeChatUserBindsAPhone() throws Exception {
        // No account carries this WeChat id, so the entry screen closes and phone login follows.
        WXEntryActivity entry = fromWeChat(BaseResp.ErrCode.ERR_OK, "wx-user-12");
        LocalService.idle();
        assertTrue(entry.isFinishing());

        LoginActivity login = open(LoginActivity.class);
        View page = fragment(login, VerificationCodeFragment.class);
        type(page, R.id.account_et, "13911110012");
        click(page, R.id.login_tv);
        LocalService.idle();
        CodeActivity codeScreen = open(CodeActivity.class);
        // The code typed is the last one the local service issued for this phone.
        typeCode(codeScreen.findViewById(R.id.input_container), LocalService.lastCode("13911110012"));
        LocalService.idle();

        next(SurveyActivity.class);
        // After code login, the account stored under the phone number holds the WeChat id from the
        // earlier response.
        JsonObject account = service.store().table("accounts").get("13911110012");
        assertEquals("wx-user-12", account.get("wechat").getAsString());
        assertEquals(account.get("userid").getAsString(), ShareUtils.getString(app, "user_id"));
        // Exactly one Tuya call, the login made after binding.
        assertEquals(1, TuyaCloudStandIn.log().size());
    }

    @Test
    public void deniedOrCancelledClosesWithAToast() {
        // Denied and cancelled responses carry no code, and each closes the entry screen with its
        // own toast.
        assertTrue(fromWeChat(BaseResp.ErrCode.ERR_AUTH_DENIED, null).isFinishing());
        assertEquals("用户拒绝", ShadowToast.getTextOfLatestToast());
        assertTrue(fromWeChat(BaseResp.ErrCode.ERR_USER_CANCEL, null).isFinishing());
        assertEquals("用户取消", ShadowToast.getTextOfLatestToast());
    }
}
