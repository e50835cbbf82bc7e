// Tuya SDK stand-in (a cloud that commands devices; not rebuilt): a camera pairing by QR code.
package com.tuya.smart.sdk.api;

public interface ITuyaCameraDevActivator {
    void createQRCode();

    void start();

    void stop();

    void onDestroy();
}
