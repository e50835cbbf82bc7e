/*
 * Feedback menu with two rows. getBundleExtras reads the dark flag, initView styles the title bar
 * and the common-questions text by it, and initData wires the two rows to the screens they open.
 */
package com.cymedex.smartaquariumpro.user;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cymedex.smartaquariumpro.BaseActivity;
import com.cymedex.smartaquariumpro.R;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * Feedback: the common questions open their help page (QuestionHelperActivity), the button opens
 * the feedback form (AddQuestionActivity). "dark" gives the dark look and is handed on.
 */
@ContentView(R.layout.activity_question)
public class QuestionActivity extends BaseActivity {
    @ViewInject(R.id.question_bg)
    View bg;
    @ViewInject(R.id.common_problem_tv)
    TextView commonProblemTv;
    @ViewInject(R.id.add_question_tv)
    TextView addQuestionTv;
    private boolean dark;

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        // With no "dark" extra the flag stays false and the light look is used.
        dark = extras.getBoolean("dark", false);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Dark look: white back icon and title, title bar set to R.color.c_00000, a dark
        // background and white common-questions text.
        if (dark) {
            leftVisible(R.drawable.back_white);
            setTitle(getString(R.string.add_feedback), Color.WHITE);
            setRlColor(R.color.c_00000);
            bg.setBackgroundColor(Color.parseColor("#222127"));
            commonProblemTv.setTextColor(Color.WHITE);
        } else {
            // The light look keeps the layout's colours and only sets the back icon and a black
            // title.
            leftVisible(R.drawable.back_black);
            setTitle(getString(R.string.add_feedback), Color.BLACK);
        }
    }

    @Override
    protected void initData() {
        // The help page gets a title and an address but not the dark flag, so
        // QuestionHelperActivity shows its black back icon either way.
        commonProblemTv.setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            bundle.putString("question", getString(R.string.common_problem));
            bundle.putString("url", "http://help.example/configHelper.html");
            readyGo(QuestionHelperActivity.class, bundle);
        });
        addQuestionTv.setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            // The dark flag is passed on so the feedback form keeps the same look as this screen.
            bundle.putBoolean("dark", dark);
            readyGo(AddQuestionActivity.class, bundle);
        });
    }

    @Override
    protected void back() {
        finish();
    }
}
