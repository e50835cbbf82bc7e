// Tuya camera stand-in (a renderer; not rebuilt): the video view. It is a plain View and draws no
// frames.
package com.tuya.smart.camera.middleware.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.tuya.smart.camera.middleware.ITuyaSmartCamera;

import java.nio.ByteBuffer;

public class TuyaMonitorView extends View {
    public TuyaMonitorView(Context context) {
        super(context);
    }

    public TuyaMonitorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void createVideoView(int p2pType, boolean b) {
    }

    public Object createdView() {
        return this;
    }

    public void receiveFrameYUVData(int type, ByteBuffer y, ByteBuffer u, ByteBuffer v, int width, int height, ITuyaSmartCamera camera) {
    }
}
