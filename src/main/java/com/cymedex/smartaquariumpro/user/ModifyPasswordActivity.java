/*
 * Lets a signed-in user change their password. The ok button checks both fields, shows a progress
 * dialog and posts MD5 hashes of the old and new password to one of two endpoints, chosen by
 * ValueUtils.DEBUG. On a success code the login screen is opened and removeAllOutLogin is called
 * with LoginActivity; otherwise the server's message is shown. The dialog is created on the first
 * valid submit and reused, and each request callback dismisses it.
 */
package com.cymedex.smartaquariumpro.user;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cymedex.smartaquariumpro.BaseActivity;
import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.login.LoginActivity;
import com.cymedex.smartaquariumpro.login.m.CodeBean;
import com.cymedex.smartaquariumpro.utils.ActivityManagerUtils;
import com.cymedex.smartaquariumpro.utils.Constants;
import com.cymedex.smartaquariumpro.utils.KeyboardUtils;
import com.cymedex.smartaquariumpro.utils.Md5Utils;
import com.cymedex.smartaquariumpro.utils.QMUIDialogUtils;
import com.cymedex.smartaquariumpro.utils.ShareUtils;
import com.cymedex.smartaquariumpro.utils.ValueUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.mzhy.http.okhttp.OkHttpUtils;
import com.mzhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

@ContentView(R.layout.activity_modify_password)
public class ModifyPasswordActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.ok_tv)
    private TextView okTv;
    @ViewInject(R.id.back_rl)
    private RelativeLayout backRl;
    @ViewInject(R.id.old_et)
    private EditText oldEt;
    @ViewInject(R.id.password_et)
    private EditText passwordEt;
    @ViewInject(R.id.root_rl)
    private RelativeLayout rootRl;
    @ViewInject(R.id.root)
    private RelativeLayout rootContainer;
    private QMUIDialogUtils qmuiDialogUtils;

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        // Registers with the shared activity manager, whose removeAllOutLogin is called after a
        // successful change.
        ActivityManagerUtils.getInstance().addActivity(this);
        setStatusBar(Color.parseColor("#5669ff"), false);
        leftVisible(R.drawable.back_black);
        KeyboardUtils.keepLoginBtnNotOver(rootContainer, rootRl);
    }

    @Override
    protected void initData() {
        okTv.setOnClickListener(this);
        // The back area closes the screen directly, the same as back().
        backRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected void back() {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ok_tv:
                String old = oldEt.getText().toString();
                String newPwd = passwordEt.getText().toString();
                // Empty fields are rejected first with pw_no_null. After that, each password must
                // be 6 to 20 characters inclusive: for example, a 5-character old password or a
                // 21-character new one shows login_test3 and sends nothing.
                if (!TextUtils.isEmpty(old) && !TextUtils.isEmpty(newPwd)) {
                    if (old.length() >= 6 && old.length() <= 20 && newPwd.length() >= 6 && newPwd.length() <= 20) {
                        // Created lazily on the first valid submit and reused for later ones, so
                        // the callbacks of both request methods can dismiss it.
                        if (qmuiDialogUtils == null) {
                            qmuiDialogUtils = new QMUIDialogUtils(this, getString(R.string.modification_under_way));
                        }
                        qmuiDialogUtils.showDialg();
                        // modifyPassword posts to a path under the service_host_address resource;
                        // modifyPassword2 posts to the line from Constants.getHttpLine(1).
                        if (ValueUtils.DEBUG)
                            modifyPassword(old, newPwd);
                        else modifyPassword2(old, newPwd);

                    } else {
                        showToast(getString(R.string.login_test3));
                    }
                } else {
                    showToast(getString(R.string.pw_no_null));
                }

                break;
        }
    }

    /**
     * Sends user_id, password and new_password, with both passwords MD5-hashed, plus the token.
     * Any reply code below 300 counts as success.
     */
    public void modifyPassword(String Old, String New) {
        OkHttpUtils
                .post()
                .url(getString(R.string.service_host_address) + "authentication/v1/users/phone/actions/password")
                .addParams("user_id", ShareUtils.getString(this, "user_id"))
                .addParams("password", Md5Utils.md5(Old))
                .addParams("new_password", Md5Utils.md5(New))
                .addHeader("token", ShareUtils.getString(this, "token"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        qmuiDialogUtils.dismiss();
                        showToast(getString(R.string.network_anomaly));
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        qmuiDialogUtils.dismiss();
                        // On success the login screen is opened and removeAllOutLogin is called
                        // with LoginActivity; on failure the reply's msg field is shown.
                        CodeBean codeBean = new Gson().fromJson(response, CodeBean.class);
                        if (codeBean.code < 300) {
                            readyGo(LoginActivity.class);
                            ActivityManagerUtils.getInstance().removeAllOutLogin(LoginActivity.class);
                        } else {
                            showToast(codeBean.msg);
                        }
                    }
                });
    }

    /**
     * Differs from modifyPassword in its parameter names (userid, newpassword), in accepting only
     * code 200, and in showing the message field rather than msg on failure.
     */
    public void modifyPassword2(String Old, String New) {
        OkHttpUtils
                .post()
                .url(Constants.getHttpLine(1) + getString(R.string.modify_psd))
                .addHeader("token", ShareUtils.getString(this, "token"))
                .addParams("userid", ShareUtils.getString(this, "user_id"))
                .addParams("password", Md5Utils.md5(Old))
                .addParams("newpassword", Md5Utils.md5(New))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        qmuiDialogUtils.dismiss();
                        showToast(getString(R.string.network_anomaly));
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        qmuiDialogUtils.dismiss();
                        CodeBean codeBean = new Gson().fromJson(response, CodeBean.class);
                        if (codeBean.code == 200) {
                            readyGo(LoginActivity.class);
                            ActivityManagerUtils.getInstance().removeAllOutLogin(LoginActivity.class);
                        } else {
                            showToast(codeBean.message);
                        }
                    }
                });
    }

}
