package com.cymedex.smartaquariumpro.ys;

/**
 * The camera cloud's answer with the Wi-Fi QR code a camera reads: code ("200" is success), msg,
 * data.imageData (the image, Base64).
 */
public class YsRQCodeBean {
    private String code;
    private String msg;
    private QRCode data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public QRCode getData() {
        return data;
    }

    public static class QRCode {
        private String imageData;

        public String getImageData() {
            return imageData;
        }
    }
}
