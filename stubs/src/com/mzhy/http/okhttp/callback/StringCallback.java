// Replacement of com.mzhy okhttputils (not served): receives a request's body as text, or its
// failure, on the main looper.
package com.mzhy.http.okhttp.callback;

import okhttp3.Call;

public abstract class StringCallback {

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(String response, int id);
}
