/*
 * Collects a phone number and password, asks CodeP to send a register SMS code, and on success
 * opens CodeActivity with everything the code step needs. The click handler keeps phone and
 * password in fields so that onSuccess, called back later through JyListener, can put the same
 * values in the bundle. setFailed only closes the progress dialog and shows the message. CodeP and
 * the dialog are made on the first click that passes the input check and reused after that.
 */
package com.cymedex.smartaquariumpro.login;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cymedex.smartaquariumpro.BaseActivity;
import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.interfaces.JyListener;
import com.cymedex.smartaquariumpro.login.m.CodeBean;
import com.cymedex.smartaquariumpro.login.p.CodeP;
import com.cymedex.smartaquariumpro.utils.ActivityManagerUtils;
import com.cymedex.smartaquariumpro.utils.QMUIDialogUtils;
import com.cymedex.smartaquariumpro.utils.ValueUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * Register: phone and password, then an SMS code is sent and CodeActivity takes the code and signs
 * up (it sends the password's md5).
 */
@ContentView(R.layout.activity_register)
public class RegisterActivity extends BaseActivity implements JyListener {
    @ViewInject(R.id.back_rl)
    private View backRl;
    @ViewInject(R.id.account_et)
    private EditText accountEt;
    @ViewInject(R.id.password_et)
    private EditText passwordEt;
    @ViewInject(R.id.ok_tv)
    private TextView okTv;
    private String phone;
    private String password;
    private CodeP codeP;
    private QMUIDialogUtils qmuiDialogUtils;

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Kept by ActivityManagerUtils so that a later step of the sign-in flow can finish this
        // screen together with the others it keeps.
        ActivityManagerUtils.getInstance().addActivity(this);
        setStatusBar(Color.parseColor("#5669ff"), false);
        backRl.setOnClickListener(v -> finish());
        okTv.setOnClickListener(v -> {
            // The phone is trimmed but the password is taken as typed, so spaces in it count.
            phone = accountEt.getText().toString().trim();
            password = passwordEt.getText().toString();
            // A phone of only spaces trims to "" and stops here too; nothing is sent.
            if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(password)) {
                showToast(getString(R.string.accussorpw_no_null));
                return;
            }
            // onSuccess and setFailed both dismiss qmuiDialogUtils, so it has to exist before the
            // first request goes out.
            if (codeP == null) {
                codeP = new CodeP(this);
                qmuiDialogUtils = new QMUIDialogUtils(this, getString(R.string.sending));
            }
            qmuiDialogUtils.showDialg();
            // The listener is set ahead of sendCode2 on every click, so the answer comes back to
            // onSuccess or setFailed.
            codeP.setJyListener(this);
            codeP.sendCode2(phone, ValueUtils.REGISTER);
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void back() {
        finish();
    }

    @Override
    public <T> void onSuccess(T object) {
        qmuiDialogUtils.dismiss();
        // The reply's data gives the uuid, token and smsId, which CodeActivity receives along with
        // the type and the phone and password stored at click time.
        CodeBean codeBean = (CodeBean) object;
        Bundle bundle = new Bundle();
        bundle.putString("type", ValueUtils.REGISTER);
        bundle.putString("phone_number", phone);
        bundle.putString("password", password);
        bundle.putString("uuid", codeBean.data.uuid);
        bundle.putString("token", codeBean.data.token);
        bundle.putString("smsId", codeBean.data.smsId);
        readyGo(CodeActivity.class, bundle);
    }

    @Override
    public void setFailed(String msg) {
        // The inputs stay filled, so the user can press ok again to request a new code.
        qmuiDialogUtils.dismiss();
        showToast(msg);
    }
}
