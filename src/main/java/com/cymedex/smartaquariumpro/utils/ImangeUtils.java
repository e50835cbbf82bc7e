package com.cymedex.smartaquariumpro.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

/**
 * Image helpers.
 */
public class ImangeUtils {

    /** An image sent as text (Base64 of its bytes), decoded; null when it is not an image. */
    public static Bitmap binStrToByteArr(String binStr) {
        byte[] bytes = Base64.decode(binStr, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
