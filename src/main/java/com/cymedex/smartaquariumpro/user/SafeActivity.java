/*
 * Account and security screen that shows the stored account name, styles itself from the "dark"
 * extra and hides the password and phone rows when "simplify" is set. Tapping the exit button
 * starts a logout chain: exit() clears local login values and posts a logout request to the
 * server, a 200 or 401 reply leads to exitTuya(), and either Tuya outcome calls edit(), which
 * restarts the app at QuickLoginActivity in a fresh task. tipDialog is shared across these steps.
 * When Constants.blueCrane is false, an Alibc logout runs alongside and its result is ignored.
 */
package com.cymedex.smartaquariumpro.user;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.baichuan.trade.biz.login.AlibcLogin;
import com.alibaba.baichuan.trade.biz.login.AlibcLoginCallback;
import com.google.gson.Gson;
import com.cymedex.smartaquariumpro.BaseActivity;
import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.login.QuickLoginActivity;
import com.cymedex.smartaquariumpro.user.m.UserBean;
import com.cymedex.smartaquariumpro.utils.Constants;
import com.cymedex.smartaquariumpro.utils.DeviceUtils;
import com.cymedex.smartaquariumpro.utils.ShareUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.mzhy.http.okhttp.OkHttpUtils;
import com.mzhy.http.okhttp.callback.StringCallback;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.tuya.smart.android.user.api.ILogoutCallback;
import com.tuya.smart.home.sdk.TuyaHomeSdk;

import okhttp3.Call;

//安全中心
@ContentView(R.layout.activity_safe)
public class SafeActivity extends BaseActivity {

    @ViewInject(R.id.exit_tv)
    TextView exitView;
    /**
     * Built anew on each exit() call; dismissed by the request error, by a rejected response, or
     * by edit() after the Tuya logout.
     */
    private QMUITipDialog tipDialog;
    @ViewInject(R.id.account_tv)
    TextView accountTv;
    @ViewInject(R.id.modify_rl)
    RelativeLayout modifyRl;
    /**
     * Set only by getBundleExtras; stays false (light theme) if that has not run before initView
     * reads it.
     */
    private boolean dark;
    /**
     * When true, the password-change row and phone_to are hidden.
     */
    private boolean simplify;
    @ViewInject(R.id.bg)
    View bg;
    @ViewInject(R.id.phone_text)
    TextView phone_text;
    @ViewInject(R.id.phone_to)
    View phone_to;
    @ViewInject(R.id.line)
    View line;
    @ViewInject(R.id.update_avatar_rl)
    View update_avatar_rl;

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Dark theme: white back icon and title, dark backgrounds, divider hidden and a grey exit
        // button.
        if (dark) {
            leftVisible(R.drawable.back_white);
            setTitle(getString(R.string.account_and_security), Color.WHITE);
            bg.setBackgroundColor(Color.parseColor("#222127"));
            phone_text.setTextColor(Color.parseColor("#ffffff"));
            line.setVisibility(View.GONE);
            setRlColor(R.color.c_00000);
            update_avatar_rl.setBackgroundColor(Color.parseColor("#222127"));
            exitView.setBackgroundResource(R.drawable.grey_bg9);
            exitView.setTextColor(Color.parseColor("#BCC6C6C6"));
        } else {
            leftVisible(R.drawable.back_black);
            setTitle(getString(R.string.account_and_security));
        }
        if (simplify) {
            modifyRl.setVisibility(View.GONE);
            phone_to.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initData() {
        modifyRl.setOnClickListener(view -> {
            readyGo(ModifyPasswordActivity.class);
        });
        // Shows whatever is stored under "account"; no formatting or fallback text is applied.
        String account = ShareUtils.getString(this, "account");
        accountTv.setText(account);
        // exit() only starts the async server logout, so the Alibc logout below runs at once
        // without waiting; its callbacks are empty, so its result never changes the flow.
        exitView.setOnClickListener(view -> {
            exit();
            if (!Constants.blueCrane){
                AlibcLogin.getInstance().logout(new AlibcLoginCallback() {
                    @Override
                    public void onSuccess(int errCode) {

                    }

                    @Override
                    public void onFailure(int errCode, String errMsg) {

                    }
                });
            }
        });
    }

    /**
     * Local values are cleared before the request is sent, so they are gone even if the network
     * call fails. The first put clears the login flag. The token is still read below for the
     * header.
     */
    private void exit() {
        tipDialog = new QMUITipDialog.Builder(this)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord(getString(R.string.withdrawal))
                .create();
        tipDialog.show();
        ShareUtils.put(this,"is_login",false);
        ShareUtils.put(this, "ysexpireTime", "");
        ShareUtils.put(this, "ys_token", "");
        OkHttpUtils
                .post()
                .url(Constants.getHttpLine(0) + getString(R.string.exit))
                .addHeader("token",ShareUtils.getString(this,"token"))
                .addParams("phoneUniqueId", DeviceUtils.getUniqueId(this))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        tipDialog.dismiss();
                        showToast(getString(R.string.network_anomaly));
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // Gson returns null for an empty body, which the null check below handles.
                        UserBean userBean = new Gson().fromJson(response, UserBean.class);
                        // 401 is accepted as well as 200, so an already invalid token still lets
                        // logout finish; e.g. code 500 shows its message and leaves the user on
                        // this screen with local values already cleared.
                        if (userBean == null || (userBean.code != 200 && userBean.code!=401)) {
                            tipDialog.dismiss();
                            showToast(userBean != null ? userBean.message : getString(R.string.network_anomaly));
                            return;
                        }
                        exitTuya();
                    }
                });
    }

    private void exitTuya() {
        // Both callbacks call edit(), so a failed Tuya logout still takes the user to the login
        // screen.
        TuyaHomeSdk.getUserInstance().logout(new ILogoutCallback() {
            @Override
            public void onSuccess() {
                edit();
            }

            @Override
            public void onError(String code, String error) {
                edit();
            }
        });
    }

    private void edit() {
        // Posting to the UI thread lets the dialog dismissal and activity start run there whatever
        // thread the Tuya callback uses.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tipDialog.dismiss();
                // NEW_TASK with CLEAR_TASK removes every activity in the task, so Back cannot
                // return to a logged-in screen.
                Intent intent = new Intent(SafeActivity.this, QuickLoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        // Missing keys default to false, giving the light, full layout.
        dark = extras.getBoolean("dark", false);
        simplify = extras.getBoolean("simplify", false);
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void back() {
        finish();
    }
}
