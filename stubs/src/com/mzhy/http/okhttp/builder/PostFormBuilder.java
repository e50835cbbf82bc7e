// Replacement of com.mzhy okhttputils (not served): collects the address, headers and form fields
// of a POST request.
package com.mzhy.http.okhttp.builder;

import com.mzhy.http.okhttp.request.RequestCall;

import okhttp3.FormBody;
import okhttp3.Request;

public class PostFormBuilder {

    private final Request.Builder request = new Request.Builder();
    private final FormBody.Builder form = new FormBody.Builder();

    public PostFormBuilder url(String url) {
        request.url(url);
        return this;
    }

    /** A null value is sent as an empty field. */
    public PostFormBuilder addParams(String key, String value) {
        form.add(key, value == null ? "" : value);
        return this;
    }

    /** A null value is sent as an empty header. */
    public PostFormBuilder addHeader(String key, String value) {
        request.addHeader(key, value == null ? "" : value);
        return this;
    }

    public RequestCall build() {
        return new RequestCall(request.post(form.build()).build());
    }
}
