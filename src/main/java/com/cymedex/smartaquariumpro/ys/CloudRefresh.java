package com.cymedex.smartaquariumpro.ys;

/**
 * Asks the order list tab pos to load: type 0 from the first page, 1 the next page.
 */
public class CloudRefresh {
    private int pos;
    private int type;

    public CloudRefresh(int pos, int type) {
        this.pos = pos;
        this.type = type;
    }

    public int getPos() {
        return pos;
    }

    public int getType() {
        return type;
    }
}
