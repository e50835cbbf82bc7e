/*
 * Shows one web page inside the app with AgentWeb. The extras read in getBundleExtras give the
 * title, an optional right-hand label and the address. initView builds the web view inside
 * web_container and loads the address. The pause, resume and destroy callbacks pass each lifecycle
 * step on to that web view before calling the base class.
 */
package com.cymedex.smartaquariumpro.agentweb;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.LinearLayout;

import com.cymedex.smartaquariumpro.BaseActivity;
import com.cymedex.smartaquariumpro.R;
import com.just.agentweb.AgentWeb;

/**
 * A web page: shows extra "title" and loads extra "url"; "rightTitle", when given, shows on the
 * right of the title bar.
 */
public class AgentWebH5Activity extends BaseActivity {

    private String title;
    private String url;
    private String rightTitle;
    private AgentWeb agentWeb;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_agent_web;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        // Any of the three may be absent; rightTitle then stays null, and the right label is not
        // shown.
        title = extras.getString("title");
        url = extras.getString("url");
        rightTitle = extras.getString("rightTitle");
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(getLayoutId());
        leftVisible(R.drawable.back_black);
        setTitle(title);
        if (!TextUtils.isEmpty(rightTitle)) {
            rightVisible(rightTitle);
        }
        // A width and height of -1 are MATCH_PARENT, so the page fills web_container;
        // closeIndicator turns off AgentWeb's loading indicator.
        agentWeb = AgentWeb.with(this)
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

    @Override
    protected void onPause() {
        // agentWeb is only assigned in initView, so these lifecycle calls rely on initView having
        // run before them.
        agentWeb.getWebLifeCycle().onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        agentWeb.getWebLifeCycle().onResume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        agentWeb.getWebLifeCycle().onDestroy();
        super.onDestroy();
    }
}
