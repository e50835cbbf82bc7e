package com.cymedex.smartaquariumpro.user;

import android.os.Bundle;
import android.widget.LinearLayout;

import com.cymedex.smartaquariumpro.BaseActivity;
import com.cymedex.smartaquariumpro.R;
import com.just.agentweb.AgentWeb;

/**
 * A help page: "question" is its title and "url" the page; without them, the app's help page.
 */
public class QuestionHelperActivity extends BaseActivity {
    private String question;
    private String url = "http://web.aquarium-help.example/helper.html";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_agent_web;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        question = extras.getString("question");
        url = extras.getString("url", url);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(getLayoutId());
        leftVisible(R.drawable.back_black);
        setTitle(question != null ? question : getString(R.string.view_help));
        AgentWeb.with(this)
                .setAgentWebParent(findViewById(R.id.web_container), new LinearLayout.LayoutParams(-1, -1))
                .closeIndicator()
                .createAgentWeb()
                .ready()
                .go(url);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void back() {
        finish();
    }
}
