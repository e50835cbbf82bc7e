package com.cymedex.smartaquariumpro.interfaces;

/**
 * A row of a room's device list was tapped to add the device to the room or take it out.
 */
public interface DeviceListener {

    void addDevice(int groupPosition, int childPosition);

    void deleteDevice(int groupPosition, int childPosition);
}
