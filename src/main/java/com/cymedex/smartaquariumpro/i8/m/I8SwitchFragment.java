package com.cymedex.smartaquariumpro.i8.m;

/**
 * EventBus event: show page index of the i8 panel's vertical pager.
 */
public class I8SwitchFragment {
    private final int index;

    public I8SwitchFragment(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
