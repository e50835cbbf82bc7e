/*
 * Lets the user request a password-reset verification code by phone number or by email address,
 * chosen with two tabs. The visibility of emailLabel records the chosen mode. The ok handler
 * checks the input, creates one CodeP and one sending dialog on first use, registers itself as
 * CodeP's JyListener and sends the request. CodeP replies through onSuccess or setFailed, and both
 * close the dialog opened before the request: onSuccess forwards the account and the ids from the
 * reply to CodeActivity, while setFailed shows the message.
 */
package com.cymedex.smartaquariumpro.login;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cymedex.smartaquariumpro.BaseActivity;
import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.interfaces.JyListener;
import com.cymedex.smartaquariumpro.login.m.CodeBean;
import com.cymedex.smartaquariumpro.login.p.CodeP;
import com.cymedex.smartaquariumpro.utils.ActivityManagerUtils;
import com.cymedex.smartaquariumpro.utils.KeyboardUtils;
import com.cymedex.smartaquariumpro.utils.QMUIDialogUtils;
import com.cymedex.smartaquariumpro.utils.ValueUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_reset_password)
public class ResetPasswordActivity extends BaseActivity implements View.OnClickListener,JyListener {

    @ViewInject(R.id.back_rl)
    private RelativeLayout backRl;
    @ViewInject(R.id.root_rl)
    private RelativeLayout rootRl;
    @ViewInject(R.id.ok_tv)
    private TextView okTv;
    @ViewInject(R.id.account_et)
    private EditText accountEt;

    @ViewInject(R.id.root)
    private RelativeLayout rootContainer;

    @ViewInject(R.id.phone_tv)
    private TextView phoneTv;
    @ViewInject(R.id.email_tv)
    private TextView emailTv;
    @ViewInject(R.id.phone_container)
    private LinearLayout phoneContainer;
    @ViewInject(R.id.email_container)
    private LinearLayout emailContainer;
    @ViewInject(R.id.email_label)
    private View emailLabel;
    @ViewInject(R.id.phone_label)
    private View phoneLabel;
    @ViewInject(R.id.hint_tv)
    private TextView hintTv;

    /**
     * Holds the trimmed account text from the last send. onSuccess forwards this value, so it is
     * what was submitted, even if the field has changed since.
     */
    private String account;
    /**
     * Created on the first valid send and then reused, together with qmuiDialogUtils, so both stay
     * null until ok_tv is clicked with input that passes the checks.
     */
    private CodeP codeP;
    private QMUIDialogUtils qmuiDialogUtils;

    @Override
    protected int getLayoutId() {
        // The layout is named in the @ContentView annotation on the class, not returned here.
        return 0;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Adds this screen to the shared ActivityManagerUtils list, the same list
        // SetPasswordActivity acts on through removeAllOutLogin after a reset.
        ActivityManagerUtils.getInstance().addActivity(this);
        setStatusBar(Color.parseColor("#5669ff"),false);
        KeyboardUtils.keepLoginBtnNotOver(rootContainer,rootRl);
        setViewListener();
    }

    private void setViewListener() {
        phoneContainer.setOnClickListener(this);
        emailContainer.setOnClickListener(this);
        backRl.setOnClickListener(this);
        okTv.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void back() {
        finish();
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_rl:
                finish();
                break;
            case R.id.ok_tv:
                // trim drops surrounding spaces, so input made only of spaces counts as empty.
                account = accountEt.getText().toString().trim();
                if (TextUtils.isEmpty(account)) {
                    showToast(getString(R.string.phone_no_null));
                } else {
                    // Phone mode is any state in which emailLabel is not VISIBLE. There the
                    // account must be exactly 11 characters, so "1380013800" (10 characters) is
                    // rejected. In email mode any non-empty text passes.
                    if(emailLabel.getVisibility()!=View.VISIBLE && account.length()!=11){
                        showToast(getString(R.string.please_edit_correct_phonenumber));
                        return;
                    }
                    if(codeP==null){
                        codeP=new CodeP(this);
                        qmuiDialogUtils=new QMUIDialogUtils(this, getString(R.string.sending));
                    }
                    // The dialog is shown before the request and is closed only in onSuccess or
                    // setFailed.
                    qmuiDialogUtils.showDialg();
                    // Set on every send and before the request, because CodeP's callbacks call
                    // jyListener directly.
                    codeP.setJyListener(this);
                    // ValueUtils.DEBUG picks the route. sendCode posts to the service_host_address
                    // API and treats any code below 300 as success. sendCode2 posts to
                    // Constants.getHttpLine(1) with ValueUtils.RESET_PASSWORD as the type and
                    // accepts only 200.
                    if(ValueUtils.DEBUG){
                        codeP.sendCode(account);
                    }else {
                        codeP.sendCode2(account, ValueUtils.RESET_PASSWORD);
                    }
                }
                break;
            case R.id.phone_container:
                emailLabel.setVisibility(View.INVISIBLE);
                phoneLabel.setVisibility(View.VISIBLE);
                phoneTv.setTextColor(Color.WHITE);
                emailTv.setTextColor(0x61FFFFFF);
                accountEt.setHint(R.string.please_edit_phonenumber);
                // Clearing the field means text typed under one tab is never submitted under the
                // other.
                accountEt.setText("");
                hintTv.setText(R.string.login_test1);
                break;
            case R.id.email_container:
                // Mirrors the phone tab. Making emailLabel VISIBLE lifts the 11-character check in
                // the ok handler.
                emailLabel.setVisibility(View.VISIBLE);
                phoneLabel.setVisibility(View.INVISIBLE);
                phoneTv.setTextColor(0x61FFFFFF);
                emailTv.setTextColor(Color.WHITE);
                accountEt.setHint(R.string.please_edit_mail);
                accountEt.setText("");
                hintTv.setText(R.string.login_test2);
                break;
                default:
                    break;
        }
    }

    @Override
    public void onSuccess(Object data) {
        qmuiDialogUtils.dismiss();
        // The cast holds because CodeP's success paths pass the parsed CodeBean.
        CodeBean codeBean= (CodeBean)data;
        Bundle bundle=new Bundle();
        // This bundle goes to CodeActivity. The account is stored under "phone_number" in both
        // phone and email mode.
        bundle.putString("type", ValueUtils.RESET_PASSWORD);
        bundle.putString("phone_number",account);
        bundle.putString("uuid",codeBean.data.uuid);
        bundle.putString("smsId",codeBean.data.smsId);
        bundle.putString("token",codeBean.data.token);
        readyGo(CodeActivity.class,bundle);
    }

    @Override
    public void setFailed(String msg) {
        // Network failures also arrive here, carrying the network_anomaly text built by CodeP.
        qmuiDialogUtils.dismiss();
        showToast(msg);
    }
}
