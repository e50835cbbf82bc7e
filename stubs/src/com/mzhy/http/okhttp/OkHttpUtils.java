// Replacement of com.mzhy okhttputils (not served): the entry point; form posts go through the
// served okhttp3 with the client given to initClient (a plain OkHttpClient until then).
package com.mzhy.http.okhttp;

import com.mzhy.http.okhttp.builder.PostFormBuilder;

import okhttp3.OkHttpClient;

public class OkHttpUtils {

    private static OkHttpClient client;

    /** Sets the client every later request runs on (runs and tests give one that sends to a local service). */
    public static void initClient(OkHttpClient okHttpClient) {
        client = okHttpClient;
    }

    public static synchronized OkHttpClient getOkHttpClient() {
        if (client == null) client = new OkHttpClient();
        return client;
    }

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }
}
