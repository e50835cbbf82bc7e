/*
 * Handles WeChat SDK callbacks for login and sharing. onCreate hands the launching intent to the
 * SDK, which then calls onResp. A granted login passes its temporary code to LoginP, whose result
 * comes back through onSuccess or setFailed because this activity is its listener. Those callbacks
 * save credentials with ShareUtils and post string events on EventBus for other screens to react
 * to, and in most branches they finish the activity.
 */
package com.cymedex.smartaquariumpro.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.cymedex.smartaquariumpro.interfaces.SuccessOrError;
import com.cymedex.smartaquariumpro.login.m.TypeBean;
import com.cymedex.smartaquariumpro.login.p.LoginP;
import com.cymedex.smartaquariumpro.user.m.UserBean;
import com.cymedex.smartaquariumpro.utils.Constants;
import com.cymedex.smartaquariumpro.utils.ShareUtils;
import com.cymedex.smartaquariumpro.utils.ValueUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler, SuccessOrError {

    private IWXAPI api;
    private LoginP loginP;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        api = WXAPIFactory.createWXAPI(this, Constants.wx_appid, false);
        // Dispatches the intent to onReq or onResp on this object.
        api.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Only denial, cancel and success are handled; any other error code leaves the activity as
        // it is.
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if (baseResp instanceof SendAuth.Resp) {
                    Toast.makeText(WXEntryActivity.this, "用户拒绝", Toast.LENGTH_SHORT).show();
                    finish();
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (baseResp instanceof SendAuth.Resp) {
                    Toast.makeText(WXEntryActivity.this, "用户取消", Toast.LENGTH_SHORT).show();
                    finish();
                }
                break;
            case BaseResp.ErrCode.ERR_OK:
                if (baseResp instanceof SendAuth.Resp) {
                    //用户同意
                    Constants.third_temporarycode = ((SendAuth.Resp) baseResp).code;

                    WXcode = Constants.third_temporarycode;
                    loginP = new LoginP();
                    loginP.setSuccessOrErrorListener(this);
                    // loginP must be created and its listener set first, since the login outcome
                    // arrives only through onSuccess or setFailed.
                    loginP.wxCodeLogin(WXEntryActivity.this, WXcode,"WECHAT");
                } else {
                    //用户分享成功

                    finish();
                }
                break;
        }
    }


    String WXcode;


    @Override
    public void onSuccess(int code, Object successInfo) {
        // Code 200 is cast to a UserBean and code 500 to a TypeBean; any other code does nothing.
        if (code == 200) {
            UserBean userBean = (UserBean) successInfo;
            // A bound account is logged in: the account name is saved and tyDoLogin continues the
            // login, and this branch does not finish the activity.
            if (userBean.data.isBind) {
                EventBus.getDefault().post("ppto4");

                ShareUtils.put(this,"account",userBean.data.tokenJson.username);

                // With DEBUG on, token and user id come straight from data; otherwise they come
                // from data.tokenJson.
                if (ValueUtils.DEBUG){
                    ShareUtils.put(this, "token", userBean.data.token);
                    ShareUtils.put(this, "user_id", userBean.data.user_id);
                    loginP.tyDoLogin(this,userBean);
                }else {
                    ShareUtils.put(this, "token", userBean.data.tokenJson.token);
                    ShareUtils.put(this, "user_id", userBean.data.tokenJson.userid);
                    if (Constants.blueCrane) {
                        loginP.tyDoLogin(this,userBean);
                    }else {
                        loginP.tyDoLogin(this,userBean);
                    }
                }
            } else {
                // Unbound account: bind_type is set before the event is posted, so a handler of
                // ppto3 can read it.
                Constants.bind_type = "WECHAT";
                EventBus.getDefault().post("ppto3");
                finish();
            }
        } else if (code == 500) {
            TypeBean typeBean = (TypeBean) successInfo;
            Constants.setI8Pid(WXEntryActivity.this);
            // A true flag also stores survey=true in preferences before posting ppto1.
            if (typeBean.data) {
                ShareUtils.put(this, "survey", true);
                EventBus.getDefault().post("ppto1");
            } else {
                EventBus.getDefault().post("ppto2");
            }
            finish();
        }
    }

    @Override
    public void setFailed(int code, String toastInfo) {
        // Any failure posts ppto5, shows the server message and closes the activity.
        EventBus.getDefault().post("ppto5");
        Toast.makeText(this, toastInfo, Toast.LENGTH_SHORT).show();
        finish();
    }
}
