// Replacement of AgentWeb (not served): builds an android.webkit.WebView inside the given parent
// and loads the given address in it.
package com.just.agentweb;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebView;

public class AgentWeb {
    private final WebView webView;

    private AgentWeb(WebView webView) {
        this.webView = webView;
    }

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    public WebCreator getWebCreator() {
        return () -> webView;
    }

    public JsAccessEntrace getJsAccessEntrace() {
        return (method, params) -> webView.evaluateJavascript(
                "javascript:" + method + "(" + quote(params) + ")", null);
    }

    public WebLifeCycle getWebLifeCycle() {
        return new WebLifeCycle();
    }

    private static String quote(String... params) {
        StringBuilder sb = new StringBuilder();
        for (String p : params) {
            if (sb.length() > 0) sb.append(',');
            sb.append('\'').append(p.replace("\\", "\\\\").replace("'", "\\'")).append('\'');
        }
        return sb.toString();
    }

    public interface WebCreator {
        WebView getWebView();
    }

    public interface JsAccessEntrace {
        void quickCallJs(String method, String... params);
    }

    public class WebLifeCycle {
        public void onPause() {
            webView.onPause();
        }

        public void onResume() {
            webView.onResume();
        }

        public void onDestroy() {
            // Only destroys the WebView; AgentWeb's own lifecycle also removes it from its parent
            // and clears it first.
            webView.destroy();
        }
    }

    public static class Builder {
        private final Activity activity;
        private ViewGroup parent;
        private ViewGroup.LayoutParams params;

        Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams params) {
            this.parent = parent;
            this.params = params;
            return this;
        }

        /** The replacement shows no progress indicator either way. */
        public Builder closeIndicator() {
            return this;
        }

        public Builder createAgentWeb() {
            return this;
        }

        public Builder ready() {
            return this;
        }

        public AgentWeb go(String url) {
            WebView webView = new WebView(activity);
            webView.getSettings().setJavaScriptEnabled(true);
            parent.addView(webView, params);
            webView.loadUrl(url);
            return new AgentWeb(webView);
        }
    }
}
