// EZVIZ SDK stand-in (a camera cloud and its devices; not rebuilt): a player of one camera. It
// draws nothing. Live view and talk report to the handler with EZConstants.EZRealPlayConstants
// codes (msg.obj an ErrorInfo on a failure); playback reports nothing. A capture is a small
// bitmap, a local record a real file (an MP4 header), the stream flow grows while playing.
package com.videogo.openapi;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.view.SurfaceHolder;

import com.videogo.exception.BaseException;
import com.videogo.openapi.EZConstants.EZRealPlayConstants;
import com.videogo.widget.CustomRect;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;

public class EZPlayer {
    /** Bytes a playing stream brings per millisecond (125 KiB/s). */
    private static final long BYTES_PER_MS = 128;
    /** An ISO "ftyp" box: the start of an MP4 file. */
    private static final byte[] MP4_HEADER = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0,
            'i', 's', 'o', 'm', 'm', 'p', '4', '1'};

    private final String deviceSerial;
    private final int cameraNo;
    private volatile Handler handler;
    private SurfaceHolder surfaceHolder;
    private String verifyCode;
    private volatile long liveSince;
    private volatile long playbackSince;
    private volatile Calendar playbackStart;
    private boolean soundOpen;
    private boolean talking;
    private String recordFile;
    private boolean displayRegion;

    EZPlayer(String deviceSerial, int cameraNo) {
        this.deviceSerial = deviceSerial;
        this.cameraNo = cameraNo;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public boolean setSurfaceHold(SurfaceHolder holder) {
        surfaceHolder = holder;
        return true;
    }

    public void setPlayVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    private void report(int what, BaseException error) {
        Handler h = handler;
        if (h != null) h.obtainMessage(what, error == null ? null : error.getErrorInfo()).sendToTarget();
    }

    /** Starts live view; success or failure arrives at the handler. */
    public boolean startRealPlay() {
        BaseException error = EZCloudStandIn.playError(deviceSerial, verifyCode);
        if (error == null) {
            liveSince = System.currentTimeMillis();
            report(EZRealPlayConstants.MSG_REALPLAY_PLAY_SUCCESS, null);
        } else {
            report(EZRealPlayConstants.MSG_REALPLAY_PLAY_FAIL, error);
        }
        return true;
    }

    public boolean stopRealPlay() {
        stopVoiceTalk();
        stopLocalRecord();
        liveSince = 0;
        return true;
    }

    /** Plays the SD card from start; false when the camera cannot be played. */
    public boolean startPlayback(Calendar start, Calendar stop) {
        if (EZCloudStandIn.playError(deviceSerial, verifyCode) != null) return false;
        playbackStart = (Calendar) start.clone();
        playbackSince = System.currentTimeMillis();
        sent("playback " + start.getTimeInMillis());
        return true;
    }

    public boolean stopPlayback() {
        if (playbackSince != 0) sent("playback stop");
        playbackSince = 0;
        return true;
    }

    private void sent(String command) {
        EZCloudStandIn.Camera c = EZCloudStandIn.camera(deviceSerial);
        if (c != null) c.sent.add(command);
    }

    public boolean openSound() {
        soundOpen = true;
        return true;
    }

    public boolean closeSound() {
        soundOpen = false;
        return true;
    }

    /** A frame of the playing stream, or null when nothing plays. */
    public Bitmap capturePicture() {
        if (liveSince == 0 && playbackSince == 0) return null;
        Bitmap frame = Bitmap.createBitmap(160, 90, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.rgb(30, 110, 150));
        return frame;
    }

    /** Records the live stream into path; false when live view is not playing or the file fails. */
    public boolean startLocalRecordWithFile(String path) {
        if (liveSince == 0) return false;
        File file = new File(path);
        if (file.getParentFile() != null) file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(MP4_HEADER);
        } catch (IOException e) {
            return false;
        }
        recordFile = path;
        sent("record " + path);
        return true;
    }

    public boolean stopLocalRecord() {
        recordFile = null;
        return true;
    }

    /** Opens talk on live view: message 113, or 114 when live view is not playing. */
    public boolean startVoiceTalk() {
        if (liveSince == 0) {
            report(EZRealPlayConstants.MSG_REALPLAY_VOICETALK_FAIL, new BaseException(400034, "live view is not playing"));
            return false;
        }
        talking = true;
        sent("talk");
        report(EZRealPlayConstants.MSG_REALPLAY_VOICETALK_SUCCESS, null);
        return true;
    }

    public boolean stopVoiceTalk() {
        if (talking) {
            talking = false;
            report(EZRealPlayConstants.MSG_REALPLAY_VOICETALK_STOP, null);
        }
        return true;
    }

    /** The time shown in the picture: now on live view, the played moment on playback. */
    public Calendar getOSDTime() {
        long playback = playbackSince;
        Calendar start = playbackStart;
        if (playback != 0 && start != null) {
            Calendar time = (Calendar) start.clone();
            time.setTimeInMillis(start.getTimeInMillis() + System.currentTimeMillis() - playback);
            return time;
        }
        return liveSince == 0 ? null : Calendar.getInstance();
    }

    /** Bytes received since the stream started. */
    public long getStreamFlow() {
        long since = liveSince != 0 ? liveSince : playbackSince;
        return since == 0 ? 0 : (System.currentTimeMillis() - since) * BYTES_PER_MS;
    }

    public boolean setDisplayRegion(boolean enable, CustomRect original, CustomRect current) throws BaseException {
        displayRegion = enable;
        return true;
    }

    public boolean release() {
        stopRealPlay();
        stopPlayback();
        handler = null;
        return true;
    }
}
