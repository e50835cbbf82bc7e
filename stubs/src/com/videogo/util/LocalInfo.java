// EZVIZ SDK stand-in (a camera cloud; not rebuilt): the SDK's in-memory local settings (screen
// size, sound on or off).
package com.videogo.util;

public class LocalInfo {
    private static final LocalInfo instance = new LocalInfo();
    private int screenWidth;
    private int screenHeight;
    private int navigationBarHeight;
    private boolean soundOpen;

    public static LocalInfo getInstance() {
        return instance;
    }

    public void setScreenWidthHeight(int width, int height) {
        screenWidth = width;
        screenHeight = height;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public void setNavigationBarHeight(int height) {
        navigationBarHeight = height;
    }

    public int getNavigationBarHeight() {
        return navigationBarHeight;
    }

    public boolean isSoundOpen() {
        return soundOpen;
    }

    public void setSoundOpen(boolean soundOpen) {
        this.soundOpen = soundOpen;
    }
}
