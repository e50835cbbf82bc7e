/*
 * Page that requests an SMS code for a phone number through CodeP and then opens CodeActivity with
 * the returned session data. Constants.yzm_action selects the mode: 0 for code login and 1 for
 * binding. The mode sets the button label, the type sent with the request and the "type" extra
 * passed on. Results come back through JyListener, where onSuccess navigates and setFailed shows a
 * toast.
 */
package com.cymedex.smartaquariumpro.login.viewpager;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.interfaces.JyListener;
import com.cymedex.smartaquariumpro.login.CodeActivity;
import com.cymedex.smartaquariumpro.login.LoginActivity;
import com.cymedex.smartaquariumpro.login.m.CodeBean;
import com.cymedex.smartaquariumpro.login.p.CodeP;
import com.cymedex.smartaquariumpro.utils.Constants;
import com.cymedex.smartaquariumpro.utils.KeyboardUtils;
import com.cymedex.smartaquariumpro.utils.ShareUtils;
import com.cymedex.smartaquariumpro.utils.ValueUtils;

public class VerificationCodeFragment extends Fragment implements JyListener {
    private View inflate;
    private EditText account_et;
    private CodeP codeP;
    private TextView login_tv;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        inflate = inflater.inflate(R.layout.fragment_vc, null, false);
        initView();
        return inflate;
    }

    private void initView() {
        account_et = inflate.findViewById(R.id.account_et);
        login_tv = inflate.findViewById(R.id.login_tv);
        // Only values 0 and 1 relabel the button; any other value keeps the layout's text.
        if (Constants.yzm_action == 0) {
            login_tv.setText(R.string.ac_login);
        }else if (Constants.yzm_action == 1) {
            login_tv.setText(R.string.btn_verify_code);
        }
        login_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the password page, the keyboard stays up if the focus request is refused.
                if (account_et.requestFocus()) {
                    KeyboardUtils.hideKeyboard(getActivity(), account_et);
                }
                String phone = account_et.getText().toString();
                // Stored before the empty check, so an empty number is still saved as "account".
                ShareUtils.put(getActivity(),"account",phone);
                if (TextUtils.isEmpty(phone)) {
                    Toast.makeText(getActivity(), R.string.account_no_null, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The presenter keeps the activity context it was created with; the listener is
                // reattached on each tap.
                if (codeP == null) codeP = new CodeP(getActivity());
                codeP.setJyListener(VerificationCodeFragment.this);
                if (ValueUtils.DEBUG) {
                    codeP.sendCode(phone);
                }else {
                    // With any yzm_action other than 0 or 1, no request is sent and no feedback is
                    // shown.
                    if (Constants.yzm_action == 0) {
                        codeP.sendCode2(phone,ValueUtils.YZMDL);
                    }else if (Constants.yzm_action == 1) {
                        codeP.sendCode2(phone,ValueUtils.Bind);
                    }
                }

            }
        });
    }


    @Override
    public <T> void onSuccess(T object) {
        // The bundle passes username, uuid, token and smsId, so CodeActivity can verify the code
        // against this same request.
        CodeBean codeBean = (CodeBean) object;
        Bundle bundle = new Bundle();
        bundle.putString("phone_number", codeBean.data.username);
        bundle.putString("uuid", codeBean.data.uuid);
        bundle.putString("token", codeBean.data.token);
        bundle.putString("smsId", codeBean.data.smsId);
        // The type must match the one used in sendCode2 above; for other action values no "type"
        // key is added.
        if (Constants.yzm_action == 0) {
            bundle.putString("type", ValueUtils.YZMDL);
        }else if (Constants.yzm_action == 1) {
            bundle.putString("type", ValueUtils.Bind);
        }
        ((LoginActivity)getActivity()).readyGo(CodeActivity.class,bundle);
    }

    @Override
    public void setFailed(String msg) {
        Toast.makeText(getContext(),msg,Toast.LENGTH_SHORT).show();
    }
}
