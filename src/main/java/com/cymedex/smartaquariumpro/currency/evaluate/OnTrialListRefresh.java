package com.cymedex.smartaquariumpro.currency.evaluate;

/**
 * Asks the list page at pos to reload (type 0) or to load its next page (type 1).
 */
public class OnTrialListRefresh {

    private int pos;
    private int type;

    public OnTrialListRefresh(int pos, int type) {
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
