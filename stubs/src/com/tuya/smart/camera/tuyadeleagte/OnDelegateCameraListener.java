// Tuya SDK stand-in (a cloud that commands devices; not rebuilt): told what the camera does (connection, preview, playback, snapshot, talk, frames).
package com.tuya.smart.camera.tuyadeleagte;

import java.nio.ByteBuffer;

public interface OnDelegateCameraListener {
    void onCreateDeviceSuccess();

    void onCreateDeviceFail(int errorCode);

    void connectFail(String errorCode, String errorMsg);

    void onChannel0StartSuccess();

    void onChannel1StartSuccess();

    void onChannelOtherStatus(int status);

    void onPreviewSuccess();

    void onPreviewFail(int errorCode);

    void onStopPreviewSuccess();

    void onStopPreviewFail();

    void onMuteOperateSuccess(ICameraP2P.PLAYMODE playmode, int mute);

    void onMuteOperateFail(ICameraP2P.PLAYMODE playmode);

    void onDefinitionStatusCallback(boolean success, int definition);

    void onSnapshotSuccessCallback();

    void onSnapshotFailCallback();

    void onPlaybackEnterFail(String code, String msg);

    void onPlaybackStartSuccess();

    void onPlaybackStartFail(String code, String msg);

    void onPlaybackPauseSuccess();

    void onPlaybackPauseFail(String code, String msg);

    void onPlaybackResumeSuccess();

    void onPlaybackResumeFail(String code, String msg);

    void onPlaybackEnd();

    void onPlaybackEndFail();

    void onQueryPlaybackDataSuccessByMonth(int year, int month, Object days);

    void onQueryPlaybackDataFailureByMonth(int errorCode, String msg);

    void onQueryPlaybackDataSuccessByDay(String day, Object timePieces);

    void onQueryPlaybackDataFailureByDay(int errorCode, String msg);

    void onreceiveFrameDataCallback();

    void receiveFrameDataForMediaCodec(int type, byte[] data, int width, int height, byte[] info, boolean keyFrame, int index);

    void onReceiveFrameYUVData(int type, ByteBuffer y, ByteBuffer u, ByteBuffer v, int width, int height, long timestamp, Object camera);

    void onSessionStatusChanged(Object camera, int sessionId, int status);

    void onSpeakSuccessCallback();

    void onSpeakFailueCallback(int errorCode);

    void onStopSpeakSuccessCallback();

    void onStopSpeakFailueCallback(int errorCode);
}
