// Replacement of the zxing capture library (com.uuzuche.lib_zxing, not served): the capture
// fragment's arguments, its callback type, result keys and the torch.
package com.uuzuche.lib_zxing.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.os.Bundle;

public class CodeUtils {
    public static final String RESULT_TYPE = "result_type";
    public static final String RESULT_STRING = "result_string";
    public static final int RESULT_FAILED = 2;
    static final String LAYOUT_ID = "layout_id";

    /** The context of the capture fragment on screen, for the torch. */
    static Context current;

    public interface AnalyzeCallback {
        void onAnalyzeSuccess(Bitmap mBitmap, String result);

        void onAnalyzeFailed();
    }

    /** The capture fragment draws layoutId as its view. */
    public static void setFragmentArgs(CaptureFragment fragment, int layoutId) {
        Bundle args = new Bundle();
        args.putInt(LAYOUT_ID, layoutId);
        fragment.setArguments(args);
    }

    /** Turns the torch of the phone's first camera on or off, through Android's CameraManager. */
    public static void isLightEnable(boolean enable) throws CameraAccessException {
        CameraManager manager = current == null ? null : (CameraManager) current.getSystemService(Context.CAMERA_SERVICE);
        if (manager == null || manager.getCameraIdList().length == 0) return;
        manager.setTorchMode(manager.getCameraIdList()[0], enable);
    }
}
