// Tuya SDK stand-in (a cloud that commands devices; not rebuilt): the camera's play modes.
package com.tuya.smart.camera.tuyadeleagte;

public interface ICameraP2P {
    enum PLAYMODE {
        LIVE, PLAYBACK
    }
}
