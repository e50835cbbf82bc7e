/*
 * Login page for account and password, backed by the LoginP presenter and reporting back through
 * SuccessOrError callbacks. A login tap validates both fields, shows a shared loading dialog and
 * calls doLogin or doLogin2, depending on ValueUtils.DEBUG. Result code 100 saves the token and
 * user id to ShareUtils and calls tyDoLogin. Result code 500 closes the dialog and posts "ppto1"
 * or "ppto2" on EventBus. Failures close the dialog and show the server message.
 */
package com.cymedex.smartaquariumpro.login.viewpager;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.interfaces.SuccessOrError;
import com.cymedex.smartaquariumpro.login.LoginActivity;
import com.cymedex.smartaquariumpro.login.RegisterActivity;
import com.cymedex.smartaquariumpro.login.ResetPasswordActivity;
import com.cymedex.smartaquariumpro.login.m.TypeBean;
import com.cymedex.smartaquariumpro.login.p.LoginP;
import com.cymedex.smartaquariumpro.user.m.UserBean;
import com.cymedex.smartaquariumpro.utils.Constants;
import com.cymedex.smartaquariumpro.utils.KeyboardUtils;
import com.cymedex.smartaquariumpro.utils.ShareUtils;
import com.cymedex.smartaquariumpro.utils.ValueUtils;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import org.greenrobot.eventbus.EventBus;

public class PhoneAndPWFargment extends Fragment implements SuccessOrError {
    private View inflate;
    private EditText account_et,password_et;
    private LoginP loginP;
    /**
     * Built on the first valid login tap and reused afterwards; it stays open through code 100 and
     * is closed only on code 500 or a failure.
     */
    private QMUITipDialog tipDialog;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent and not attached, so the fragment system adds the returned view
        // itself.
        inflate = inflater.inflate(R.layout.fragment_phoneandpw, null, false);
        initView();
        return inflate;
    }

    private void initView() {
        account_et = inflate.findViewById(R.id.account_et);
        password_et = inflate.findViewById(R.id.password_et);
        inflate.findViewById(R.id.register_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((LoginActivity)getActivity()).readyGo(RegisterActivity.class);
            }
        });
        inflate.findViewById(R.id.login_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Focus moves to the account field before hiding the keyboard; if that request is
                // refused, the password field is used as the token holder instead.
                if (account_et.requestFocus()) {
                    KeyboardUtils.hideKeyboard(getActivity(), account_et);
                } else {
                    KeyboardUtils.hideKeyboard(getActivity(), password_et);
                }
                String account = account_et.getText().toString();
                String password = password_et.getText().toString();
                // The account is saved before validation, so even an empty entry overwrites the
                // stored "account".
                ShareUtils.put(getActivity(),"account",account);
                if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)){
                    Toast.makeText(getActivity(), R.string.accussorpw_no_null, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Created lazily, but the listener is set again on every tap so results always
                // reach this fragment.
                if (loginP == null) loginP = new LoginP();
                loginP.setSuccessOrErrorListener(PhoneAndPWFargment.this);
                if (tipDialog == null) {
                    tipDialog = new QMUITipDialog.Builder(getActivity())
                            .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                            .setTipWord(getString(R.string.logging_in))
                            .create();
                }
                // Repeated taps while a request is running do not stack a second show call.
                if (!tipDialog.isShowing()) {
                    tipDialog.show();
                }
                if (ValueUtils.DEBUG) {
                    loginP.doLogin(getActivity(),account,password);
                }else {
                    loginP.doLogin2(getActivity(),account,password);
                }
            }
        });
        inflate.findViewById(R.id.forget_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((LoginActivity)getActivity()).readyGo(ResetPasswordActivity.class);
            }
        });
    }

    @Override
    public <T> void onSuccess(int i, T object) {
        // Code 100 carries a UserBean from the login call; code 500 carries a TypeBean that
        // arrives later from the same presenter.
        if (i == 100) {
            UserBean userBean = (UserBean) object;
            if (ValueUtils.DEBUG){
                ShareUtils.put(getActivity(),"token",userBean.data.token);
                ShareUtils.put(getActivity(),"user_id",userBean.data.user_id);
                loginP.tyDoLogin(getActivity(),userBean);
            }else {
                // In non-debug mode the values sit under data.tokenJson, and the server's username
                // replaces the account typed in by the user.
                ShareUtils.put(getActivity(),"token",userBean.data.tokenJson.token);
                ShareUtils.put(getActivity(),"user_id",userBean.data.tokenJson.userid);
                ShareUtils.put(getActivity(),"account",userBean.data.tokenJson.username);
                if (Constants.blueCrane)
                    loginP.tyDoLogin(getActivity(),userBean);
                else
                    loginP.tyDoLogin(getActivity(),userBean);
            }

        } else if (i == 500) {
            if (tipDialog != null ) {
                tipDialog.dismiss();
            }
            TypeBean typeBean = (TypeBean) object;
            // Called before the event is posted, so listeners of "ppto1" or "ppto2" run after it.
            Constants.setI8Pid(getActivity());
            // A true flag also stores "survey" = true before posting "ppto1"; false posts only
            // "ppto2".
            if(typeBean.data){
                ShareUtils.put(getActivity(),"survey",true);
                EventBus.getDefault().post("ppto1");
            }else {
                EventBus.getDefault().post("ppto2");
            }

        }
    }

    @Override
    public void setFailed(int code, String msg) {
        // The error code is ignored; only the message is shown.
        if (tipDialog != null)
            tipDialog.dismiss();
        Toast.makeText(getContext(),msg,Toast.LENGTH_SHORT).show();
    }
}
