// EZVIZ SDK stand-in (a camera cloud; not rebuilt): the SDK's constants, as the app uses them.
package com.videogo.openapi;

public class EZConstants {

    public enum EZVideoLevel {
        VIDEO_LEVEL_FLUNET(0), VIDEO_LEVEL_BALANCED(1), VIDEO_LEVEL_HD(2);

        private final int videoLevel;

        EZVideoLevel(int videoLevel) {
            this.videoLevel = videoLevel;
        }

        public int getVideoLevel() {
            return videoLevel;
        }
    }

    public enum EZPTZCommand {EZPTZCommandLeft, EZPTZCommandRight, EZPTZCommandUp, EZPTZCommandDown}

    public enum EZPTZAction {EZPTZActionSTART, EZPTZActionSTOP}

    /** The states a Wi-Fi configuration reports, in the order a device reaches them. */
    public enum EZWifiConfigStatus {DEVICE_WIFI_CONNECTING, DEVICE_WIFI_CONNECTED, DEVICE_PLATFORM_REGISTED}

    /** What a player sends to its handler (msg.what; msg.obj is an ErrorInfo on a failure). */
    public static class EZRealPlayConstants {
        public static final int MSG_REALPLAY_PLAY_SUCCESS = 102;
        public static final int MSG_REALPLAY_PLAY_FAIL = 103;
        public static final int MSG_REALPLAY_VOICETALK_SUCCESS = 113;
        public static final int MSG_REALPLAY_VOICETALK_FAIL = 114;
        public static final int MSG_REALPLAY_VOICETALK_STOP = 115;
    }
}
