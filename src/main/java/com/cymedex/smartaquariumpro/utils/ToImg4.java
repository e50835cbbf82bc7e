/*
 * Writes the bitmap as a PNG named fileName at the top of external storage, overwrites any file of
 * that name, and returns the file.
 */
package com.cymedex.smartaquariumpro.utils;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves a picture as a PNG file in external storage.
 */
public class ToImg4 {

    public static File saveFile(Bitmap bitmap, String fileName) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), fileName);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
