/*
 * Logs a user in with a phone number and an SMS verification code. On start the country code is
 * looked up from the SIM. Requesting a code sends it through CodeP, starts a 60-tick countdown and
 * keeps the returned CodeBean, whose token and smsId the login post needs, so a code must be sent
 * before login can run. A 200 login reply is saved to preferences and passed to LoginP.tyDoLogin,
 * whose result 500 opens MainActivity or SurveyActivity. Each step shows the shared tipDialog,
 * which init recreates and the callbacks dismiss.
 */
package com.cymedex.smartaquariumpro.zhongke;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.cymedex.smartaquariumpro.BaseActivity;
import com.cymedex.smartaquariumpro.MainActivity;
import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.agentweb.AgentWebH5Activity;
import com.cymedex.smartaquariumpro.choicearea.ChooseCountryOrRegionActivity;
import com.cymedex.smartaquariumpro.interfaces.JyListener;
import com.cymedex.smartaquariumpro.interfaces.SuccessOrError;
import com.cymedex.smartaquariumpro.login.m.CodeBean;
import com.cymedex.smartaquariumpro.login.m.TypeBean;
import com.cymedex.smartaquariumpro.login.p.CodeP;
import com.cymedex.smartaquariumpro.login.p.LoginP;
import com.cymedex.smartaquariumpro.user.SurveyActivity;
import com.cymedex.smartaquariumpro.user.m.UserBean;
import com.cymedex.smartaquariumpro.utils.Constants;
import com.cymedex.smartaquariumpro.utils.KeyboardUtils;
import com.cymedex.smartaquariumpro.utils.RxTimer;
import com.cymedex.smartaquariumpro.utils.ShareUtils;
import com.cymedex.smartaquariumpro.utils.ValueUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.mzhy.http.okhttp.OkHttpUtils;
import com.mzhy.http.okhttp.callback.StringCallback;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import okhttp3.Call;

@ContentView(R.layout.activity_zhongke_login)
public class ZhongKeLoginActivity extends BaseActivity implements JyListener {
    @ViewInject(R.id.select_code)
    private View select_code;
    @ViewInject(R.id.select_code_text)
    private TextView select_code_text;
    @ViewInject(R.id.yhxy)
    private View yhxy;
    @ViewInject(R.id.yszc)
    private View yszc;
    @ViewInject(R.id.enter)
    private View enter;
    @ViewInject(R.id.login_edit1)
    private EditText login_edit1;
    @ViewInject(R.id.login_edit2)
    private EditText login_edit2;
    @ViewInject(R.id.get_code)
    private TextView get_code;
    /**
     * Replaced on every init call, so each dismiss in a callback acts on the most recently created
     * dialog.
     */
    private QMUITipDialog tipDialog;

    /**
     * True from sending a code until the countdown reaches zero; while set, further taps on
     * get_code do nothing.
     */
    private boolean getCode;
    private RxTimer rxTimer;
    /**
     * Set only by onSuccess after a code is sent; register3 returns silently while it is null, so
     * login needs a code requested in this activity instance.
     */
    private CodeBean codeBean;
    private LoginP loginP;
    private CodeP codeP;


    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Request code 100; the chosen code is shown again by onStart, which reads
        // Constants.countryCode back into the label.
        select_code.setOnClickListener(v -> readyGoForResult(ChooseCountryOrRegionActivity.class, 100));

        yhxy.setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            bundle.putString("title", getString(R.string.terms_of_service));
            bundle.putString("url", "http://baidu.com");
            readyGo(AgentWebH5Activity.class, bundle);
        });

        yszc.setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            bundle.putString("title", getString(R.string.privacy_policy));
            bundle.putString("url", "http://baidu.com");
            readyGo(AgentWebH5Activity.class, bundle);
        });

        get_code.setOnClickListener(v -> getCode());

        // The button's color only signals readiness, so the same check is repeated here before
        // posting.
        enter.setOnClickListener(v -> {
            if (!enterEnable()) return;

            register3();
        });

        login_edit1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Both fields call enterStyle after every edit, so the button color tracks whether
                // phone and code are both non-empty.
                enterStyle();
            }
        });

        login_edit2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                enterStyle();
            }
        });
        //限制验证码长度
        login_edit2.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});

        getCountryZipCode(this);
    }

    /**
     * Matches the SIM's ISO country against R.array.CountryCodes entries split on a comma as code
     * then ISO; for example SIM "cn" becomes "CN" and an entry "86,CN" sets the code to 86. Any
     * exception, such as no telephony service or an entry without a comma, falls back to 86. With
     * no match, an earlier non-empty Constants.countryCode is kept and only an empty one becomes
     * 86.
     */
    public void getCountryZipCode(Context context) {
        try {
            TelephonyManager manager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            String CountryID = manager.getSimCountryIso().toUpperCase();
            String[] rl = context.getResources().getStringArray(R.array.CountryCodes);
            for (String g : rl) {
                String[] countryCode = g.split(",");

                if (countryCode[1].trim().equals(CountryID.trim())) {
                    Constants.countryCode = countryCode[0];
                    select_code_text.setText(Constants.countryCode);
                    break;
                }
            }
        } catch (Exception e) {
            Constants.countryCode = "86";
            select_code_text.setText(Constants.countryCode);
        }
        if (TextUtils.isEmpty(Constants.countryCode)) {
            Constants.countryCode = "86";
            select_code_text.setText(Constants.countryCode);
        }
    }

    /**
     * Refreshes the label from the shared static value each time the activity becomes visible,
     * including on return from the country picker.
     */
    @Override
    protected void onStart() {
        super.onStart();
        select_code_text.setText(Constants.countryCode);
    }

    /**
     * Posts the country code, phone, SMS token, smsId and typed code; it quietly does nothing if
     * no code was sent yet or either field is empty.
     */
    private void register3() {
        if (codeBean == null) return;

        String vcode = login_edit2.getText().toString().trim();
        String phone = login_edit1.getText().toString().trim();

        if (TextUtils.isEmpty(vcode)) {
            return;
        }
        if (TextUtils.isEmpty(phone)) {
            return;
        }

        // Creates and shows a fresh tipDialog, which both callbacks below dismiss.
        init("登录中");
        OkHttpUtils.post().url(Constants.getHttpLine(1) + getString(R.string.yzmlogin))
                .addParams("countryCode", Constants.countryCode)
                .addParams("phone", phone)
                .addParams("token", codeBean.data.token)
                .addParams("smsId", codeBean.data.smsId)
                .addParams("valiCode", vcode)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        tipDialog.dismiss();

                        showToast(getString(R.string.vc_post_ok));
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        tipDialog.dismiss();

                        Gson gson = new Gson();
                        UserBean userBean = gson.fromJson(response, UserBean.class);
                        // Only code 200 continues the login; a non-200 reply shows the server
                        // message, and a null parse result shows nothing.
                        if (userBean != null && userBean.code == 200) {
                            ShareUtils.put(getApplicationContext(), "token_set_time", System.currentTimeMillis());

                            if (loginP == null) loginP = new LoginP();

                            // The listener is replaced on every successful post; onSuccess reacts
                            // only to t == 500 and ignores any other value.
                            loginP.setSuccessOrErrorListener(new SuccessOrError() {
                                @Override
                                public void onSuccess(int t, Object obj) {

                                    if (t == 500) {
                                        if (tipDialog != null) tipDialog.dismiss();

                                        TypeBean bean = (TypeBean) obj;
                                        Constants.setI8Pid(ZhongKeLoginActivity.this);
                                        // A true flag marks the survey as done and goes to
                                        // MainActivity; false sends the user to SurveyActivity
                                        // instead.
                                        if (bean.data) {
                                            ShareUtils.put(ZhongKeLoginActivity.this, "survey", true);
                                            readyGoThenKill(MainActivity.class);
                                        } else {
                                            readyGoThenKill(SurveyActivity.class);
                                        }
                                    }

                                }

                                @Override
                                public void setFailed(int t, String msg) {
                                    if (tipDialog != null) tipDialog.dismiss();
                                    Toast.makeText(ZhongKeLoginActivity.this, msg, Toast.LENGTH_SHORT).show();
                                }
                            });

                            // The first dialog was dismissed on the reply, so it is shown again
                            // while tyDoLogin runs, and both listener paths dismiss it.
                            if (tipDialog != null && !tipDialog.isShowing()) tipDialog.show();
                            // Account, token and user id are stored before tyDoLogin is called.
                            ShareUtils.put(ZhongKeLoginActivity.this, "account", userBean.data.tokenJson.username);
                            ShareUtils.put(ZhongKeLoginActivity.this, "token", userBean.data.tokenJson.token);
                            ShareUtils.put(ZhongKeLoginActivity.this, "user_id", userBean.data.tokenJson.userid);

                            loginP.tyDoLogin(ZhongKeLoginActivity.this, userBean);
                        } else if (userBean != null) {
                            Toast.makeText(ZhongKeLoginActivity.this, userBean.message, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    @Override
    protected void back() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so its callback no longer updates get_code after the activity is
        // gone.
        if (rxTimer != null) {
            rxTimer.cancel();
            rxTimer = null;
        }
    }

    @Override
    protected void initData() {

    }

    /**
     * Does nothing while a countdown runs or the phone field is empty; otherwise stores the phone
     * as "account", requests a code and starts the countdown.
     */
    private void getCode() {
        if (!getCode) {
            String phone = login_edit1.getText().toString().trim();
            if (TextUtils.isEmpty(phone)) {
                return;
            }
            if (login_edit1.requestFocus()) {
                //隐藏软键盘
                KeyboardUtils.hideKeyboard(this, login_edit1);
            }

            ShareUtils.put(this, "account", phone);

            // Set before the request goes out, so a second tap while it is in flight is ignored.
            getCode = true;
            if (codeP == null) codeP = new CodeP(this);
            // This activity receives the result through its JyListener onSuccess and setFailed
            // methods.
            codeP.setJyListener(this);
            codeP.sendCode2(phone, ValueUtils.YZMDL);


            init("发送中！");
            rxTimer = new RxTimer();
            // Shows the remaining seconds as 60 minus the tick count; tick 1 shows "59s", and at
            // tick 60 the timer is cancelled and the flag cleared so another code can be sent.
            rxTimer.interval(1000, new RxTimer.RxAction() {
                @Override
                public void action(long number) {
                    int se = (int) (60 - number);
                    if (se == 0) {
                        getCode = false;
                        rxTimer.cancel();
                        rxTimer = null;
                        get_code.setText("发送验证码");
                        return;
                    }
                    // Negative counts are clamped so the label never shows below 1s.
                    get_code.setText((se <= 0 ? 1 : se) + "s");

                }
            });
        }
    }

    /**
     * Colors the button for enabled or disabled according to enterEnable.
     */
    private void enterStyle() {
        if (enterEnable()) {
            enter.setBackgroundColor(Color.parseColor("#5CE2ED"));
        } else {
            enter.setBackgroundColor(Color.parseColor("#707070"));
        }
    }

    /**
     * True only when both trimmed fields are non-empty; the code's length is limited to 4 by its
     * filter, not checked here.
     */
    private boolean enterEnable() {
        String phone = login_edit1.getText().toString().trim();
        String vc = login_edit2.getText().toString().trim();

        if (TextUtils.isEmpty(phone)) {
            return false;
        } else if (TextUtils.isEmpty(vc)) {
            return false;
        } else {
            return true;
        }
    }


    /**
     * Keeps the CodeBean whose data supplies the token and smsId used by register3.
     */
    @Override
    public void onSuccess(Object object) {
        codeBean = (CodeBean) object;
        tipDialog.dismiss();
        Toast.makeText(ZhongKeLoginActivity.this, "验证码发送成功！", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void setFailed(String msg) {
        tipDialog.dismiss();
        Toast.makeText(ZhongKeLoginActivity.this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Builds a new loading dialog with the given text and shows it at once, replacing the previous
     * tipDialog reference.
     */
    private void init(String msg) {
        tipDialog = new QMUITipDialog.Builder(this)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord(msg)
                .create();
        tipDialog.show();
    }
}
