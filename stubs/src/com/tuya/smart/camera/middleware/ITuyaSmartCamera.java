// Tuya SDK stand-in (a cloud that commands devices; not rebuilt): one camera: P2P connection, preview, clarity, mute, snapshot, local record, talk and
// SD-card playback. Its answers go to the registered delegate listener.
package com.tuya.smart.camera.middleware;

import com.tuya.smart.camera.tuyadeleagte.ICameraP2P;
import com.tuya.smart.camera.tuyadeleagte.OnDelegateCameraListener;

public interface ITuyaSmartCamera {
    void createDevice(String p2pId, String initStr, String p2pKey, boolean b);

    void registorOnDelegateCameraListener(OnDelegateCameraListener listener);

    void unRegistorOnDelegateCameraListener();

    void generateCameraView(Object view);

    void connect(String p2pId, String password, String localKey);

    void connectPlayback();

    void disconnect();

    void onDestroy();

    void destroyCameraView();

    void startPreview();

    void stopPreview();

    void getVideoClarity();

    void setVideoClarity(int clarity);

    void setMute(ICameraP2P.PLAYMODE mode, int mute, OnDelegateCameraListener callback);

    void snapshot(String path, OnDelegateCameraListener callback, ICameraP2P.PLAYMODE mode);

    void startRecordLocalMp4WithoutAudio(String folder, String name, OnDelegateCameraListener callback);

    void stopRecordLocalMp4();

    void startAudioTalk();

    void stopAudioTalk();

    void queryRecordTimeSliceByDay(int year, int month, int day);

    void startPlayBack(int startTime, int endTime, int playTime);

    void pausePlayBack();

    void resumePlayBack();

    void stopPlayBack();
}
