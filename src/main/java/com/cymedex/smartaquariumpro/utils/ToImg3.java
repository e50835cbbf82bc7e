package com.cymedex.smartaquariumpro.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.mzhy.http.okhttp.OkHttpUtils;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Fetches a picture from the net. Call it off the main thread.
 */
public class ToImg3 {

    /**
     * The picture at url, fetched through the app's HTTP client. A failed fetch or a body that is
     * no picture throws.
     */
    public static Bitmap returnBitMap(String url) throws IOException {
        try (Response response = OkHttpUtils.getOkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            Bitmap bitmap = response.isSuccessful() ? BitmapFactory.decodeStream(response.body().byteStream()) : null;
            if (bitmap == null) {
                throw new IOException("no picture at " + url + " (" + response.code() + ")");
            }
            return bitmap;
        }
    }
}
