/*
 * Shows a feedback form. The user writes a question, with a live length counter out of 200, and
 * may add a contact. Sending builds a contact string and submits both through the Tuya SDK
 * feedback manager: success closes the screen and an error shows a network toast. A dark flag from
 * the extras switches the screen to a dark colour scheme.
 */
package com.cymedex.smartaquariumpro.user;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cymedex.smartaquariumpro.BaseActivity;
import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.utils.ShareUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.api.ITuyaDataCallback;
import com.tuya.smart.sdk.bean.feedback.FeedbackMsgBean;

@ContentView(R.layout.activity_add_question)
public class AddQuestionActivity extends BaseActivity {
    @ViewInject(R.id.question_et)
    EditText questionEt;
    @ViewInject(R.id.send_tv)
    TextView sendTv;
    @ViewInject(R.id.length_tv)
    TextView lengthTv;
    @ViewInject(R.id.contact_et)
    EditText contactEt;

    @ViewInject(R.id.bg)
    View bg;
    @ViewInject(R.id.t1)
    TextView t1;
    @ViewInject(R.id.t2)
    TextView t2;
    private String id;
    /**
     * Read in getBundleExtras; initView styles the screen from the value it holds when it runs.
     */
    private boolean dark;

    @Override
    protected void initView(Bundle savedInstanceState) {
        if (dark) {
            leftVisible(R.drawable.back_white);
            setTitle(getString(R.string.add_feedback), Color.WHITE);

            sendTv.setBackgroundResource(R.drawable.blue_bg3);
            bg.setBackgroundColor(Color.parseColor("#222127"));
            setRlColor(R.color.c_00000);
            t1.setTextColor(Color.parseColor("#ffffff"));
            t2.setTextColor(Color.parseColor("#ffffff"));
            questionEt.setBackgroundColor(Color.parseColor("#000000"));
            contactEt.setBackgroundColor(Color.parseColor("#000000"));

        } else {
            leftVisible(R.drawable.back_black);
            setTitle(getString(R.string.add_feedback), Color.BLACK);
            sendTv.setBackgroundResource(R.drawable.jy_blue_radio);
        }
        // An optional id from the intent. When present it is appended to the contact string in the
        // send handler.
        id = getIntent().getStringExtra("id");
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        dark = extras.getBoolean("dark", false);
    }

    @Override
    protected void back() {
        finish();
    }

    @Override
    protected void initData() {
        sendTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String contact;
                // With an id, the contact is "typed-id", or "account-id" when the field is empty.
                // For example, typed "abc" with id "42" gives "abc-42"; empty with saved account
                // "u1" gives "u1-42".
                if (!TextUtils.isEmpty(id)) {
                    String contact2 = contactEt.getText().toString();
                    if (TextUtils.isEmpty(contact2)) {
                        contact = ShareUtils.getString(AddQuestionActivity.this, "account") + "-" + id;
                    } else {
                        contact = contact2 + "-" + id;
                    }
                } else {
                    // Without an id, the typed contact is used, or the saved account when the
                    // field is empty.
                    contact = contactEt.getText().toString();
                    if (TextUtils.isEmpty(contact)) {
                        contact = ShareUtils.getString(AddQuestionActivity.this, "account");
                    }
                }
                addFeedBack(questionEt.getText().toString(), contact);
            }
        });
        questionEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The label shows the current length against 200 and becomes "0/200" when the text
                // is cleared.
                if (TextUtils.isEmpty(s)) {
                    lengthTv.setText("0/200");
                } else {
                    lengthTv.setText(s.length() + "/200");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }


    private void addFeedBack(String questionIdea, String contactName) {
        // Sends the question and contact with a fixed type string and number. The question is not
        // checked here, so an empty one is still sent. Success closes the screen, and any error
        // only shows a toast, leaving the form filled.
        TuyaHomeSdk.getTuyaFeekback().getFeedbackManager().addFeedback(questionIdea, contactName, "OTHER_HDID", 7, new ITuyaDataCallback<FeedbackMsgBean>() {
            @Override
            public void onSuccess(FeedbackMsgBean feedbackMsgBeans) {
                finish();
            }

            @Override
            public void onError(String code, String error) {
                showToast(getString(R.string.network_anomaly));
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }
}
