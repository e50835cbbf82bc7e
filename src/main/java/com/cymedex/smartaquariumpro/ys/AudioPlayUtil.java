/*
 * Keeps one MediaActionSound, made on the first getInstance call, and plays its shutter or
 * recording-start sound by type.
 */
package com.cymedex.smartaquariumpro.ys;

import android.app.Application;
import android.media.MediaActionSound;

/**
 * Plays the system's camera sounds for a capture and for a recording's start and stop.
 */
public class AudioPlayUtil {
    public static final int CAPTURE_SOUND = 0;
    public static final int RECORD_SOUND = 1;

    private static AudioPlayUtil instance;
    private final MediaActionSound sound = new MediaActionSound();

    private AudioPlayUtil() {
        // Loading both sounds up front lets play() start without loading them first.
        sound.load(MediaActionSound.SHUTTER_CLICK);
        sound.load(MediaActionSound.START_VIDEO_RECORDING);
    }

    public static synchronized AudioPlayUtil getInstance(Application application) {
        if (instance == null) {
            instance = new AudioPlayUtil();
        }
        return instance;
    }

    public void playAudioFile(int type) {
        // Any type other than CAPTURE_SOUND, RECORD_SOUND included, plays the recording-start
        // sound.
        sound.play(type == CAPTURE_SOUND ? MediaActionSound.SHUTTER_CLICK : MediaActionSound.START_VIDEO_RECORDING);
    }
}
