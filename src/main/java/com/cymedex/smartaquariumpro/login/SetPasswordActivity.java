/*
 * Lets the user set a new password after a reset code and posts it to the server. getBundleExtras
 * supplies the token, phone number, code and smsId. The ok handler checks both fields, hashes the
 * password with Md5Utils and calls resetPassword or resetPassword2 depending on ValueUtils.DEBUG.
 * Each request closes the progress dialog in its callback. On success it opens LoginActivity and
 * passes LoginActivity.class to ActivityManagerUtils.removeAllOutLogin; on failure it shows the
 * server message or the network_anomaly text.
 */
package com.cymedex.smartaquariumpro.login;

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
import com.cymedex.smartaquariumpro.login.m.CodeBean;
import com.cymedex.smartaquariumpro.utils.ActivityManagerUtils;
import com.cymedex.smartaquariumpro.utils.Constants;
import com.cymedex.smartaquariumpro.utils.KeyboardUtils;
import com.cymedex.smartaquariumpro.utils.Md5Utils;
import com.cymedex.smartaquariumpro.utils.QMUIDialogUtils;
import com.cymedex.smartaquariumpro.utils.ValueUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.mzhy.http.okhttp.OkHttpUtils;
import com.mzhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

@ContentView(R.layout.activity_set_password)
public class SetPasswordActivity extends BaseActivity implements View.OnClickListener{

    @ViewInject(R.id.ok_tv)
    private TextView okTv;
    @ViewInject(R.id.back_rl)
    private RelativeLayout backRl;
    @ViewInject(R.id.password_et)
    private EditText passwordEt;
    @ViewInject(R.id.password_again_et)
    private EditText passwordAgainEt;

    @ViewInject(R.id.root)
    private RelativeLayout rootContainer;
    @ViewInject(R.id.root_rl)
    private RelativeLayout rootRl;

    /**
     * Values taken from the starting extras. token and phoneNum go to both reset routes, while
     * code and smsId are used only by resetPassword2.
     */
    private String token;
    private String phoneNum;

    private String code;
    private String smsId;
    private QMUIDialogUtils qmuiDialogUtils;

    @Override
    protected void getBundleExtras(Bundle extras) {
        // Reads the keys "token", "phone_num", "code" and "smsId". A missing key leaves its field
        // null.
        token = extras.getString("token");
        phoneNum = extras.getString("phone_num");
        code=extras.getString("code");
        smsId=extras.getString("smsId");
    }

    @Override
    protected int getLayoutId() {
        // The layout is named in the @ContentView annotation on the class, not returned here.
        return 0;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        ActivityManagerUtils.getInstance().addActivity(this);
        setStatusBar(Color.parseColor("#5669ff"),false);
        KeyboardUtils.keepLoginBtnNotOver(rootContainer,rootRl);
        // The back button is wired here, while ok_tv is wired in initData.
        backRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        okTv.setOnClickListener(this);
    }

    @Override
    protected void back() {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ok_tv:
                // The text is not trimmed, so spaces count toward the length and must match in
                // both fields.
                String password = passwordEt.getText().toString();
                String passwordAgain = passwordAgainEt.getText().toString();
                if (TextUtils.isEmpty(password) || TextUtils.isEmpty(passwordAgain)) {
                    showToast(getString(R.string.pw_no_null));
                }else{
                    // Each field needs at least 6 characters. "abc12" (5 characters) shows
                    // login_test3, while "abc123" in both fields goes on to the equality check.
                    if (password.length() >= 6 && passwordAgain.length() >= 6) {
                        // Fields that are each long enough but differ show login_test4, and
                        // nothing is sent.
                        if (!password.equals(passwordAgain)) {
                            showToast(getString(R.string.login_test4));
                        } else {
                            // Created on the first valid submit and reused after that, so repeated
                            // submits share one dialog.
                            if(qmuiDialogUtils==null){
                                qmuiDialogUtils=new QMUIDialogUtils(this,getString(R.string.resetting));
                            }
                            qmuiDialogUtils.showDialg();
                            if(ValueUtils.DEBUG){
                                // Only the MD5 hash is posted, never the typed text. The DEBUG
                                // flag selects the older route with its below-300 success rule.
                                resetPassword(Md5Utils.md5(password));
                            }else {
                                resetPassword2(Md5Utils.md5(password),smsId);
                            }
                        }
                    } else{
                        showToast(getString(R.string.login_test3));
                    }
                }
                break;
        }
    }

    /**
     * Posts to the service_host_address reset route with the hash as new_password. Any code below
     * 300 counts as success, so 201 is accepted here, while resetPassword2 would reject it.
     */
    private void resetPassword(String password) {
        OkHttpUtils.post()
                .url(getString(R.string.service_host_address) + "authentication/v1/users/phone/actions/repassword")
                .addParams("new_password", password)
                .addParams("phone", phoneNum)
                .addParams("token", token)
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
                        // Gson fills a CodeBean from the body, and its code field decides the
                        // branch below.
                        CodeBean codeBean = new Gson().fromJson(response, CodeBean.class);
                        if (codeBean.code < 300) {
                            showToast(getString(R.string.pw_cz_success));
                            // LoginActivity is started first and then passed to removeAllOutLogin,
                            // the same order used in resetPassword2.
                            readyGo(LoginActivity.class);
                            ActivityManagerUtils.getInstance().removeAllOutLogin(LoginActivity.class);
                        } else {
                            showToast(codeBean.msg);
                        }
                    }
                });
    }

    /**
     * Posts to Constants.getHttpLine(1) plus the reset_psd path with the hash as newpassword,
     * along with phone, smsId, valiCode and token. Only a code of exactly 200 counts as success,
     * and failures show the msg field.
     */
    private void resetPassword2(String password, String smsId) {
        // The smsId argument is the field of the same name, passed in by onClick.
        OkHttpUtils.post()
                .url(Constants.getHttpLine(1)+getString(R.string.reset_psd))
                .addParams("newpassword", password)
                .addParams("phone", phoneNum)
                .addParams("smsId", smsId)
                .addParams("valiCode", code)
                .addParams("token",token)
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
                            showToast(getString(R.string.pw_cz_success));
                            readyGo(LoginActivity.class);
                            ActivityManagerUtils.getInstance().removeAllOutLogin(LoginActivity.class);
                        } else {
                            showToast(codeBean.msg);
                        }
                    }
                });
    }
}
