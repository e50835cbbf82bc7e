package com.cymedex.smartaquariumpro.i8.m;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

/**
 * One timer record of an outlet, parsed from its 24-character record in dp 104 (or built by a timer
 * screen for dp 103). It travels to I8DetailPagerFragment in its arguments, so it is Parcelable;
 * lists of it sort by start minute (time).
 */
public class TimerBean implements Parcelable, Comparable<TimerBean> {
    /** The whole record behind the two-digit outlet id: outlet, slot, enable, days, start, end, mode... */
    public String command;
    /** Outlet id ("00".."05"), slot on the device, enable flag ("01" on). */
    public String switchPosition;
    public String timerPosition;
    public String timerEnable;
    /** "HH:mm" start and end. */
    public String starTime;
    public String endTime;
    /** Start and end in minutes since midnight. */
    public int time;
    public int timeE;
    /** The weekday mask as 8 binary digits, Monday rightmost. */
    public String type;
    /** The weekdays as shown ("Mon Tue ..." or "once"). */
    public String typeTv;
    /** Weekday index (0 Monday .. 6 Sunday) -> "true"/"false". */
    public HashMap<Integer, String> map1 = new HashMap<>();
    /** What the timer does, as shown. */
    public String state;
    public boolean isOpen;
    /** Cycle timer: on time and off time, as shown and as "HH:mm". */
    public String duration;
    public String durationS;
    public String cycleTime;
    public String cycleTimeS;
    /** Rain timer: runs per window. */
    public int secondNum;
    /** 1 basic, 2 loop, 3 rain (ZhongKe lists). */
    public int timerType;
    /** An existing timer opened for editing. */
    public boolean edit;
    /** The next run: its weekday index and whether it falls in the following week. */
    public int position;
    public boolean nextW;

    public TimerBean() {
    }

    protected TimerBean(Parcel in) {
        command = in.readString();
        switchPosition = in.readString();
        timerPosition = in.readString();
        timerEnable = in.readString();
        starTime = in.readString();
        endTime = in.readString();
        time = in.readInt();
        timeE = in.readInt();
        type = in.readString();
        typeTv = in.readString();
        in.readMap(map1, getClass().getClassLoader());
        state = in.readString();
        isOpen = in.readByte() != 0;
        duration = in.readString();
        durationS = in.readString();
        cycleTime = in.readString();
        cycleTimeS = in.readString();
        secondNum = in.readInt();
        timerType = in.readInt();
        edit = in.readByte() != 0;
        position = in.readInt();
        nextW = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(command);
        dest.writeString(switchPosition);
        dest.writeString(timerPosition);
        dest.writeString(timerEnable);
        dest.writeString(starTime);
        dest.writeString(endTime);
        dest.writeInt(time);
        dest.writeInt(timeE);
        dest.writeString(type);
        dest.writeString(typeTv);
        dest.writeMap(map1);
        dest.writeString(state);
        dest.writeByte((byte) (isOpen ? 1 : 0));
        dest.writeString(duration);
        dest.writeString(durationS);
        dest.writeString(cycleTime);
        dest.writeString(cycleTimeS);
        dest.writeInt(secondNum);
        dest.writeInt(timerType);
        dest.writeByte((byte) (edit ? 1 : 0));
        dest.writeInt(position);
        dest.writeByte((byte) (nextW ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TimerBean> CREATOR = new Creator<TimerBean>() {
        @Override
        public TimerBean createFromParcel(Parcel in) {
            return new TimerBean(in);
        }

        @Override
        public TimerBean[] newArray(int size) {
            return new TimerBean[size];
        }
    };

    @Override
    public int compareTo(TimerBean o) {
        return Integer.compare(time, o.time);
    }
}
