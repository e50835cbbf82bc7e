/*
 * Entry login screen with an IWXAPI authorization button, a button to LoginActivity and links to
 * the terms and privacy pages. initView picks one of two login views by Constants.blueCrane and
 * registers with EventBus, and onDestroy unregisters. Sticky String events then show or hide a
 * loading dialog and route to MainActivity, SurveyActivity, or LoginActivity in bind mode.
 */
package com.cymedex.smartaquariumpro.login;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.cymedex.smartaquariumpro.BaseActivity;
import com.cymedex.smartaquariumpro.MainActivity;
import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.agentweb.AgentWebH5Activity;
import com.cymedex.smartaquariumpro.user.SurveyActivity;
import com.cymedex.smartaquariumpro.utils.Constants;
import com.cymedex.smartaquariumpro.utils.ShareUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@ContentView(R.layout.activity_quicklogin)
public class QuickLoginActivity extends BaseActivity {
    @Override
    protected void initView(Bundle savedInstanceState) {
        setStatusBar(Color.WHITE, true);
        // Registering here also delivers any sticky String that was already posted to
        // onGetStickyEvent.
        EventBus.getDefault().register(this);
        if (Constants.blueCrane) {
            defaultLoginView.setVisibility(View.GONE);
            blueCraneLoginView.setVisibility(View.VISIBLE);
        } else {
            blueCraneLoginView.setVisibility(View.GONE);
            defaultLoginView.setVisibility(View.VISIBLE);
        }
    }

    public void qwer(View view) {
        Bundle bundle = new Bundle();
        bundle.putString("title", getString(R.string.terms_of_service));
        // The terms page address depends on blueCrane, while the privacy page in tyui uses a
        // single address.
        if (Constants.blueCrane) {
            bundle.putString("url", "http://web.aquarium-app.example/android_partner_yhxy.html");
        } else {
            bundle.putString("url", "http://web.aquarium-app.example/android_yhxy.html");
        }
        readyGo(AgentWebH5Activity.class, bundle);
    }

    public void tyui(View view) {
        Bundle bundle = new Bundle();
        bundle.putString("title", getString(R.string.privacy_policy));
        bundle.putString("url", "http://web.aquarium-app.example/android_yszc.html");
        readyGo(AgentWebH5Activity.class, bundle);
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected void back() {
        finish();
    }

    @ViewInject(R.id.zk)
    private View blueCraneLoginView;

    @ViewInject(R.id.sz)
    private View defaultLoginView;

    /**
     * Checks that the app is installed before sending the authorization request; this method does
     * not wait for the result.
     */
    public void wx(View view) {
        final IWXAPI api = WXAPIFactory.createWXAPI(this, Constants.wx_appid, true);
        api.registerApp(Constants.wx_appid);
        if (!api.isWXAppInstalled()) {
            Toast.makeText(this, R.string.no_install_wx, Toast.LENGTH_SHORT).show();
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "app_wechat";
        api.sendReq(req);
    }

    public void tologin(View view) {
        readyGo(LoginActivity.class);
    }

    @Override
    protected void initData() {
        // Marks the user as not logged in whenever this screen's data is initialized.
        ShareUtils.put(this, "is_login", false);
    }

    private QMUITipDialog tipDialog;

    /**
     * Handles sticky Strings on the main thread. ppto1 and ppto2 close the dialog and replace this
     * screen with MainActivity or SurveyActivity. ppto3 opens LoginActivity with type bind, ppto4
     * builds the loading dialog if needed and shows it, and ppto5 only closes it. Other strings
     * are ignored.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onGetStickyEvent(String msg) {
        if (msg.equals("ppto1")) {
            if (tipDialog != null)
                tipDialog.dismiss();
            readyGoThenKill(MainActivity.class);
        } else if (msg.equals("ppto2")) {
            if (tipDialog != null)
                tipDialog.dismiss();
            readyGoThenKill(SurveyActivity.class);
        } else if (msg.equals("ppto3")) {
            if (tipDialog != null)
                tipDialog.dismiss();
            Bundle bundle = new Bundle();
            bundle.putString("type", "bind");
            readyGo(LoginActivity.class, bundle);
        } else if (msg.equals("ppto4")) {
            if (tipDialog == null)
                tipDialog = new QMUITipDialog.Builder(this)
                        .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                        .setTipWord(getString(R.string.logging_in))
                        .create();
            if (!tipDialog.isShowing())
                tipDialog.show();
        } else if (msg.equals("ppto5")) {
            if (tipDialog != null)
                tipDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
