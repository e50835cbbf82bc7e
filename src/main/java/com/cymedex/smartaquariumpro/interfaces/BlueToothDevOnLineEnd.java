package com.cymedex.smartaquariumpro.interfaces;

/**
 * One device of a Bluetooth batch has finished pairing, well or not.
 */
public interface BlueToothDevOnLineEnd {

    void end();
}
