// EZVIZ SDK stand-in (a camera cloud; not rebuilt): adds a saved file to the media store, handed on
// to Android's MediaScannerConnection.
package com.videogo.util;

import android.content.Context;
import android.media.MediaScannerConnection;

public class MediaScanner {
    private final Context context;

    public MediaScanner(Context context) {
        this.context = context.getApplicationContext();
    }

    /** type is the file's extension, e.g. "jpg". */
    public void scanFile(String path, String type) {
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }
}
