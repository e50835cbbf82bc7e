// Replacement of the zxing capture library (com.uuzuche.lib_zxing, not served): the scanner's
// fragment. A plain Fragment that draws the layout CodeUtils.setFragmentArgs gave; there is no
// camera preview, so a run hands it what the camera would see, and the AnalyzeCallback the app set
// hears the result:
//   CaptureFragment f = (CaptureFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fl_capture);
//   f.onDecoded("label text");   // a label already decoded: onAnalyzeSuccess(null, text)
//   f.analyzeBitmap(bitmap);     // a picture: decoded with zxing core, onAnalyzeSuccess or onAnalyzeFailed
package com.uuzuche.lib_zxing.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Collections;

public class CaptureFragment extends Fragment {
    private CodeUtils.AnalyzeCallback analyzeCallback;

    public void setAnalyzeCallback(CodeUtils.AnalyzeCallback analyzeCallback) {
        this.analyzeCallback = analyzeCallback;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        CodeUtils.current = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (CodeUtils.current == getContext()) CodeUtils.current = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layoutId = getArguments() == null ? 0 : getArguments().getInt(CodeUtils.LAYOUT_ID);
        return layoutId == 0 ? new FrameLayout(inflater.getContext()) : inflater.inflate(layoutId, container, false);
    }

    /** A code the camera read: its text goes to the callback. */
    public void onDecoded(String text) {
        if (analyzeCallback != null) analyzeCallback.onAnalyzeSuccess(null, text);
    }

    /** Looks for a code in the picture with zxing core and tells the callback what it found. */
    public void analyzeBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        Result result;
        try {
            result = new MultiFormatReader().decode(image, Collections.singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE));
        } catch (NotFoundException e) {
            result = null;
        }
        if (analyzeCallback == null) return;
        if (result == null) analyzeCallback.onAnalyzeFailed();
        else analyzeCallback.onAnalyzeSuccess(bitmap, result.getText());
    }
}
