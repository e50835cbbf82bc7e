/*
 * Shows a web page inside this screen. The title and address come from the extras, and AgentWeb
 * loads the page into the layout's web container.
 */
package com.cymedex.smartaquariumpro.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.LinearLayout;

import com.cymedex.smartaquariumpro.BaseActivity;
import com.cymedex.smartaquariumpro.R;
import com.just.agentweb.AgentWeb;

/**
 * A help page: extra "question" is its title (else R.string.help), extra "url" the page shown
 * (else the common questions page that MyActivity's help row passes).
 */
public class QuestionHelperActivity extends BaseActivity {

    private String question;
    /**
     * This default is used when the caller gives no "url" extra.
     */
    private String url = "http://help.example/configHelper.html";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_agent_web;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        question = extras.getString("question");
        // Bundle.getString with a default gives the default both when the key is missing and when
        // it holds null.
        url = extras.getString("url", url);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Unlike the other screens, this one sets its layout here from getLayoutId.
        setContentView(getLayoutId());
        leftVisible(R.drawable.back_black);
        setTitle(TextUtils.isEmpty(question) ? getString(R.string.help) : question);
        // An empty url builds no web view, so only the title bar shows.
        if (!TextUtils.isEmpty(url)) {
            // The -1, -1 parameters make the web view match the container's width and height, and
            // closeIndicator turns off the loading bar.
            AgentWeb.with(this)
                    .setAgentWebParent(findViewById(R.id.web_container), new LinearLayout.LayoutParams(-1, -1))
                    .closeIndicator()
                    .createAgentWeb()
                    .ready()
                    .go(url);
        }
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void back() {
        finish();
    }
}
