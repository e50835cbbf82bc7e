/*
 * Screen where the user types a four-digit SMS code that is then used by one of four flows chosen
 * by the type extra: RESET_PASSWORD, REGISTER, YZMDL or Bind. initView builds four number boxes,
 * one per digit. focus() and backFocus() move the cursor as digits are typed or deleted. Once the
 * last box fills, focus() joins the digits into code and dispatches either to CodeP or to one of
 * the register methods, then init() shows a loading dialog that the result callbacks dismiss.
 * Values read by getBundleExtras (phone, token, smsId, hashed password) and the typed code live in
 * fields read later by the request builders.
 */
package com.cymedex.smartaquariumpro.login;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.cymedex.smartaquariumpro.BaseActivity;
import com.cymedex.smartaquariumpro.MainActivity;
import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.interfaces.JyListener;
import com.cymedex.smartaquariumpro.interfaces.SuccessOrError;
import com.cymedex.smartaquariumpro.login.m.CodeBean;
import com.cymedex.smartaquariumpro.login.m.TypeBean;
import com.cymedex.smartaquariumpro.login.p.CodeP;
import com.cymedex.smartaquariumpro.login.p.LoginP;
import com.cymedex.smartaquariumpro.user.SurveyActivity;
import com.cymedex.smartaquariumpro.user.m.UserBean;
import com.cymedex.smartaquariumpro.utils.ActivityManagerUtils;
import com.cymedex.smartaquariumpro.utils.Constants;
import com.cymedex.smartaquariumpro.utils.DipToPxUtils;
import com.cymedex.smartaquariumpro.utils.Md5Utils;
import com.cymedex.smartaquariumpro.utils.ShareUtils;
import com.cymedex.smartaquariumpro.utils.ValueUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.mzhy.http.okhttp.OkHttpUtils;
import com.mzhy.http.okhttp.callback.StringCallback;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import okhttp3.Call;

@ContentView(R.layout.activity_code)
public class CodeActivity extends BaseActivity implements View.OnClickListener, View.OnKeyListener, JyListener {

    @ViewInject(R.id.back_rl)
    private RelativeLayout backRl;
    @ViewInject(R.id.send_code_tv)
    private TextView sendCodeTv;
    @ViewInject(R.id.send_code_ll)
    LinearLayout sendCodeLl;
    @ViewInject(R.id.input_container)
    private LinearLayout inputContainer;
    @ViewInject(R.id.send_code_label)
    private View sendCodeLabel;

    /**
     * password holds the MD5 digest of the entered password, and only for the REGISTER type; it
     * stays null otherwise.
     */
    private String phoneNumber, password;
    private String type;
    /**
     * Time in ms when backFocus last cleared a box, used to ignore DEL events that come 100 ms or
     * less after it.
     */
    private long endTime;
    /**
     * Only the DEBUG verification call yzCode sends uuid.
     */
    private String uuid;
    /**
     * Created lazily on the first full code and reused on later submissions.
     */
    private CodeP codeP;
    private String token;
    /**
     * The four digits joined in box order; focus() sets it before any request that reads it is
     * sent.
     */
    private String code;
    private String smsId;
    /**
     * Created lazily by register3 or register4 and reused by both.
     */
    private LoginP loginP;

    @Override
    protected void initView(Bundle savedInstanceState) {
        //将当前Activity的引用保存到list集合中
        ActivityManagerUtils.getInstance().addActivity(this);
        int color = Color.parseColor("#5669ff");
        setStatusBar(color, false);
        backRl.setOnClickListener(this);
        backRl.bringToFront();
        // Builds the four code boxes; focus(), backFocus() and the code assembly all index
        // children 0 to 3 of inputContainer, so this count must stay 4.
        for (int i = 0; i < 4; i++) {
            EditText et = new EditText(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // Converts 70 x 80 dp to pixels for the display density; at density 2.0, for example,
            // a box is 140 x 160 px.
            int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70, getResources().getDisplayMetrics());
            params.width = width;
            int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, getResources().getDisplayMetrics());
            params.height = height;
            et.setInputType(InputType.TYPE_CLASS_NUMBER);
            et.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            et.setBackgroundResource(R.drawable.bg_et);
            et.setTextSize(TypedValue.COMPLEX_UNIT_SP, 48);
            // Only boxes after the first get a 6 dp left gap, so the row has three gaps.
            if (i > 0) {
                params.leftMargin = DipToPxUtils.dipToPx(this, 6);
            }
            inputContainer.addView(et, params);
            et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Tapping any box sends focus to the first empty one, so digits fill in from
                    // the left.
                    if (hasFocus)
                        focus();
                }
            });
            // DEL key events from every box go to onKey.
            et.setOnKeyListener(this);
            et.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Any non-empty edit advances focus; clearing a box (length 0) does not, so
                    // the box that backFocus empties and focuses keeps the focus.
                    if (editable.length() != 0) {
                        focus();
                    }
                }
            });
        }
    }

    @Override
    protected void initData() {
        sendCodeLl.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        uuid = extras.getString("uuid");
        phoneNumber = extras.getString("phone_number");
        type = extras.getString("type");
        // The caller must supply a type extra, since equals() is called on it directly.
        if (type.equals(ValueUtils.REGISTER)) {
            password = extras.getString("password");
            // The plain password is replaced by its MD5 digest, which register and register2 send.
            String ppwd = Md5Utils.md5(password);
            password = ppwd;
        }
        token = extras.getString("token");
        smsId = extras.getString("smsId");
    }

    @Override
    protected void back() {
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_rl:
                finish();
                break;
            case R.id.send_code_ll:
                // DEBUG picks the request: sendCode posts to the service_host_address endpoint,
                // while sendCode2 posts to Constants.getHttpLine(1) with the flow type.
                if (ValueUtils.DEBUG) {
                    sendCode();
                } else {
                    sendCode2(type);
                }
                break;
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only DEL is handled here; returning false lets the EditText process the key as well.
        if (keyCode == KeyEvent.KEYCODE_DEL)
            backFocus();
        return false;
    }

    /**
     * 输入式焦点移动
     */
    private void focus() {
        // Walks the boxes left to right, hides the cursor in filled ones and moves focus to the
        // first empty box, returning there; the code is only submitted when no box is empty.
        int count = inputContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            EditText et = (EditText) inputContainer.getChildAt(i);
            et.setLongClickable(false);
            if (et.getText().length() < 1) {
                et.setCursorVisible(true);
                et.requestFocus();
                return;
            } else {
                et.setCursorVisible(false);
            }
        }
        EditText lastEt = (EditText) inputContainer.getChildAt(3);
        // Submits only when the last box has text and no loading dialog is showing; the dialog
        // from init() blocks a second submission when later text changes call focus() again.
        if (lastEt.getText().length() > 0 && (tipDialog == null || !tipDialog.isShowing())) {
            String dd = "";
            // Example: boxes holding 1, 2, 3 and 4 give dd = "1234".
            for (int i = 0; i < 4; i++) {
                String ddd = ((EditText) inputContainer.getChildAt(i)).getText().toString();
                dd = dd + ddd;
            }
            if (codeP == null) {
                codeP = new CodeP(this);
            }
            // Registers this activity as the JyListener so the verification result reaches
            // onSuccess or setFailed below.
            codeP.setJyListener(this);
            code = dd;
            // RESET_PASSWORD, or any type in DEBUG, is verified through codeP first: yzCode with
            // uuid in DEBUG, yzCode2 with token and smsId otherwise. The other types send the code
            // straight away with their own request.
            if (type.equals(ValueUtils.RESET_PASSWORD) || ValueUtils.DEBUG) {
                if(ValueUtils.DEBUG){
                    codeP.yzCode(phoneNumber, uuid, dd);
                }else{
                    codeP.yzCode2(phoneNumber,token,dd,smsId);
                }
            } else if (type.equals(ValueUtils.REGISTER)) {
                register2(smsId);
            } else if (type.equals(ValueUtils.YZMDL)) {
                register3(smsId);
            } else if (type.equals(ValueUtils.Bind)) {
                register4(smsId);
            }
            // The loading dialog is shown after the request has started; the result callbacks
            // dismiss it.
            init();
        }
    }

    /**
     * 后退式焦点移动
     */
    private void backFocus() {
        long newTime = System.currentTimeMillis();
        // Scans from the last box back to the first and clears only the rightmost non-empty one.
        // Example: with endTime 1000, a DEL at 1050 gives 50, which is not over 100, so nothing is
        // cleared but the loop still stops; a DEL at 1200 clears the box and sets endTime to 1200.
        for (int i = 3; i >= 0; i--) {
            EditText et = (EditText) inputContainer.getChildAt(i);
            if (et.getText().length() >= 1) {
                long time = newTime - endTime;
                if (time > 100) {
                    et.setText("");
                    et.setCursorVisible(true);
                    et.requestFocus();
                    endTime = newTime;
                }
                break;
            }
        }
    }

    /**
     * Runs after codeP has verified the code. RESET_PASSWORD goes on to SetPasswordActivity with
     * phone, token, code and smsId. REGISTER gets here only in DEBUG, because otherwise focus()
     * calls register2, and it finishes sign-up through register(). Other types only close the
     * dialog.
     */
    @Override
    public void onSuccess(Object obj) {
        tipDialog.dismiss();
        if (type.equals(ValueUtils.RESET_PASSWORD)) {
            Bundle bundle = new Bundle();
            bundle.putString("phone_num", phoneNumber);
            bundle.putString("token", token);
            bundle.putString("code", code);
            bundle.putString("smsId",smsId);
            readyGo(SetPasswordActivity.class, bundle);
        } else if (type.equals(ValueUtils.REGISTER)) {
            register();
        }
    }

    /**
     * When verification fails the dialog closes and the message is shown; the boxes keep their
     * digits.
     */
    @Override
    public void setFailed(String msg) {
        tipDialog.dismiss();
        showToast(msg);
    }

    /**
     * DEBUG request for a 4-digit SMS code; any CodeBean code below 300 counts as sent, and
     * otherwise bean.msg is shown.
     */
    private void sendCode() {
        OkHttpUtils.post()
                .url(getString(R.string.service_host_address)+"sms/v1/actions/send_random_SMS")
                .addParams("key", "")
                .addParams("phone", phoneNumber)
                .addParams("codeLength", "4")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToast(getString(R.string.network_anomaly));
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Gson gson = new Gson();
                        CodeBean bean = gson.fromJson(response, CodeBean.class);
                        if (bean.code < 300) {
                            showToast(getString(R.string.vc_post_ok));
                        } else {
                            showToast(bean.msg);
                        }
                    }
                });
    }

    /**
     * Requests an SMS code for the given flow type; here success is exactly code 200, and the
     * error text comes from bean.message rather than msg as in sendCode.
     */
    private void sendCode2(String type) {
        OkHttpUtils.post().url(Constants.getHttpLine(1) + getString(R.string.send_code))
                .addParams("phone", phoneNumber)
                .addParams("type", type)
                .addParams("identityType", Constants.bind_type)
                .addParams("countryCode", Constants.countryCode + "")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToast(getString(R.string.network_anomaly));
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Gson gson = new Gson();
                        CodeBean bean = gson.fromJson(response, CodeBean.class);
                        if (bean.code == 200) {
                            showToast(getString(R.string.vc_post_ok));
                        } else {
                            showToast(bean.message);
                        }
                    }
                });
    }



    /**
     * Final sign-up step for REGISTER in DEBUG, run after codeP has verified the code; it sends
     * the MD5 password and token. A code below 300 opens LoginActivity and passes
     * LoginActivity.class to removeAllOutLogin on the ActivityManagerUtils list this activity
     * joined in initView.
     */
    private void register() {
        String url = getResources().getString(R.string.service_host_address)+"authentication/v1/users/phone/actions/signup";
        OkHttpUtils.post()
                .url(url)
                .addParams("countryCode", Constants.countryCode)
                .addParams("phone", phoneNumber)
                .addParams("password", password)
                .addParams("token", token)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        tipDialog.dismiss();
                        showToast(getString(R.string.network_anomaly));
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        tipDialog.dismiss();
                        Gson gson = new Gson();
                        CodeBean bean = gson.fromJson(response, CodeBean.class);
                        if (bean.code < 300) {
                            readyGo(LoginActivity.class);
                            ActivityManagerUtils.getInstance().removeAllOutLogin(LoginActivity.class);
                        } else {
                            showToast(bean.msg);
                        }
                    }
                });
    }

    /**
     * Non-debug sign-up that sends the typed code (valiCode) and smsId together with the account
     * data, so no separate codeP verification runs first; success is code 200.
     */
    private void register2(String smsId) {
        OkHttpUtils.post().url(Constants.getHttpLine(1) + getString(R.string.sign_up))
                .addParams("countryCode", Constants.countryCode)
                .addParams("identifier", phoneNumber)
                .addParams("credential", password)
                .addParams("token", token)
                .addParams("identityType", "PHONE")
                .addParams("smsId", smsId)
                .addParams("valiCode", code)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                tipDialog.dismiss();
                showToast(getString(R.string.network_anomaly));
            }

            @Override
            public void onResponse(String response, int id) {
                tipDialog.dismiss();
                Gson gson = new Gson();
                CodeBean bean = gson.fromJson(response, CodeBean.class);
                if (bean.code == 200) {
                    readyGo(LoginActivity.class);
                    ActivityManagerUtils.getInstance().removeAllOutLogin(LoginActivity.class);
                } else {
                    showToast(bean.message);
                }
            }
        });
    }

    /**
     * Code login (YZMDL). On code 200 it records token_set_time, stores account, token and
     * user_id, then passes the parsed UserBean to loginP.tyDoLogin.
     */
    private void register3(String smsId) {
        OkHttpUtils.post().url(Constants.getHttpLine(1) + getString(R.string.yzmlogin))
                .addParams("countryCode", Constants.countryCode)
                .addParams("phone", phoneNumber)
                .addParams("token", token)
                .addParams("smsId", smsId)
                .addParams("valiCode", code)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        tipDialog.dismiss();
                        showToast(getString(R.string.network_anomaly));
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        tipDialog.dismiss();
                        Gson gson = new Gson();
                        UserBean bean = gson.fromJson(response, UserBean.class);
                        // Gson returns null for an empty body; in that case the network error text
                        // is shown instead of bean.message.
                        if (bean != null && bean.code == 200) {
                            ShareUtils.put(getApplicationContext(), "token_set_time", System.currentTimeMillis());
                            if (loginP == null)
                                loginP = new LoginP();
                            // The listener is attached before tyDoLogin so its results are caught.
                            // requestCode 500 carries a TypeBean whose data flag sends the user
                            // either to MainActivity (and marks the survey done) or to
                            // SurveyActivity; 100 is ignored.
                            loginP.setSuccessOrErrorListener(new SuccessOrError() {
                                @Override
                                public void onSuccess(int requestCode, Object obj) {
                                    switch (requestCode) {
                                        case 100:
                                            break;
                                        case 500:
                                            if (tipDialog != null)
                                                tipDialog.dismiss();
                                            TypeBean isSurveyBean = (TypeBean) obj;
                                            Constants.setI8Pid(CodeActivity.this);
                                            if (isSurveyBean.data) {
                                                ShareUtils.put(CodeActivity.this, "survey", true);
                                                readyGoThenKill(MainActivity.class);
                                            } else {
                                                readyGoThenKill(SurveyActivity.class);
                                            }
                                            break;
                                    }
                                }

                                @Override
                                public void setFailed(int requestCode, String message) {
                                    if (tipDialog != null)
                                        tipDialog.dismiss();
                                    Toast.makeText(CodeActivity.this, message, Toast.LENGTH_SHORT).show();
                                }
                            });
                            // The dialog closed at the top of onResponse is shown again while
                            // tyDoLogin runs.
                            if (tipDialog != null && !tipDialog.isShowing())
                                tipDialog.show();
                            ShareUtils.put(CodeActivity.this, "account", bean.data.tokenJson.username);
                            // DEBUG reads token and user_id from bean.data, otherwise from
                            // bean.data.tokenJson; account comes from tokenJson in both cases.
                            if (ValueUtils.DEBUG) {
                                ShareUtils.put(CodeActivity.this, "token", bean.data.token);
                                ShareUtils.put(CodeActivity.this, "user_id", bean.data.user_id);
                                loginP.tyDoLogin(CodeActivity.this, bean);
                            } else {
                                ShareUtils.put(CodeActivity.this, "token", bean.data.tokenJson.token);
                                ShareUtils.put(CodeActivity.this, "user_id", bean.data.tokenJson.userid);
                                if (Constants.blueCrane) {
                                    loginP.tyDoLogin(CodeActivity.this, bean);
                                } else {
                                    loginP.tyDoLogin(CodeActivity.this, bean);
                                }
                            }
                        } else {
                            Toast.makeText(CodeActivity.this, bean != null ? bean.message : getString(R.string.network_anomaly), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Bind flow: the same request and login handling as register3, but it also sends
     * Constants.third_temporarycode and bind_type and does not store token_set_time.
     */
    private void register4(String smsId) {
        OkHttpUtils.post().url(Constants.getHttpLine(1) + getString(R.string.bindthirdpartylogin))
                .addParams("countryCode", Constants.countryCode)
                .addParams("phone", phoneNumber)
                .addParams("code", Constants.third_temporarycode)
                .addParams("token", token)
                .addParams("smsId", smsId)
                .addParams("valiCode", code)
                .addParams("identityType", Constants.bind_type)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        tipDialog.dismiss();
                        showToast(getString(R.string.network_anomaly));
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        tipDialog.dismiss();
                        Gson gson = new Gson();
                        UserBean bean = gson.fromJson(response, UserBean.class);
                        if (bean != null && bean.code == 200) {
                            if (loginP == null)
                                loginP = new LoginP();
                            loginP.setSuccessOrErrorListener(new SuccessOrError() {
                                @Override
                                public void onSuccess(int requestCode, Object obj) {
                                    switch (requestCode) {
                                        case 100:
                                            break;
                                        case 500:
                                            if (tipDialog != null)
                                                tipDialog.dismiss();
                                            TypeBean isSurveyBean = (TypeBean) obj;
                                            Constants.setI8Pid(CodeActivity.this);
                                            if (isSurveyBean.data) {
                                                ShareUtils.put(CodeActivity.this, "survey", true);
                                                readyGoThenKill(MainActivity.class);
                                            } else {
                                                readyGoThenKill(SurveyActivity.class);
                                            }
                                            break;
                                    }
                                }

                                @Override
                                public void setFailed(int requestCode, String message) {
                                    if (tipDialog != null)
                                        tipDialog.dismiss();
                                    Toast.makeText(CodeActivity.this, message, Toast.LENGTH_SHORT).show();
                                }
                            });
                            if (tipDialog != null && !tipDialog.isShowing())
                                tipDialog.show();
                            ShareUtils.put(CodeActivity.this, "account", bean.data.tokenJson.username);
                            if (ValueUtils.DEBUG) {
                                ShareUtils.put(CodeActivity.this, "token", bean.data.token);
                                ShareUtils.put(CodeActivity.this, "user_id", bean.data.user_id);
                                loginP.tyDoLogin(CodeActivity.this, bean);
                            } else {
                                ShareUtils.put(CodeActivity.this, "token", bean.data.tokenJson.token);
                                ShareUtils.put(CodeActivity.this, "user_id", bean.data.tokenJson.userid);
                                if (Constants.blueCrane) {
                                    loginP.tyDoLogin(CodeActivity.this, bean);
                                } else {
                                    loginP.tyDoLogin(CodeActivity.this, bean);
                                }
                            }
                        } else {
                            Toast.makeText(CodeActivity.this, bean != null ? bean.message : getString(R.string.network_anomaly), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }


    /**
     * Loading dialog created by init(); it is null until the first full code is entered and is
     * rebuilt on each submission.
     */
    private QMUITipDialog tipDialog;
    private String tipWord;

    /**
     * Chooses the dialog text by type; for a type that matches none of the four, tipWord keeps its
     * earlier value, which is null on the first call.
     */
    private void init() {
        if (type.equals(ValueUtils.RESET_PASSWORD)) {
            this.tipWord = getString(R.string.zz_jy);
        } else if (type.equals(ValueUtils.REGISTER)) {
            this.tipWord = getString(R.string.zz_zc);
        } else if (type.equals(ValueUtils.YZMDL)) {
            this.tipWord = getString(R.string.zz_dl);
        } else if (type.equals(ValueUtils.Bind)) {
            this.tipWord = getString(R.string.zz_bd);
        }
        tipDialog = new QMUITipDialog.Builder(this)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord(tipWord)
                .create();
        tipDialog.show();
    }
}
