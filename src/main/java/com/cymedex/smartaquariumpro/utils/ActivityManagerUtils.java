package com.cymedex.smartaquariumpro.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps the screens of a flow (sign-in, pairing, device settings) so that its end can close them
 * all at once.
 */
public class ActivityManagerUtils {

    private static ActivityManagerUtils instance;
    private final List<Activity> activities = new ArrayList<>();

    public static synchronized ActivityManagerUtils getInstance() {
        if (instance == null) {
            instance = new ActivityManagerUtils();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    /** Finishes every kept screen except those of the given class, which stay kept. */
    public void removeAllOutLogin(Class<?> keep) {
        Iterator<Activity> it = activities.iterator();
        while (it.hasNext()) {
            Activity activity = it.next();
            if (!keep.isInstance(activity)) {
                activity.finish();
                it.remove();
            }
        }
    }

    /** Finishes the kept screens of the given class. */
    public void finishActivityclass(Class<?> cls) {
        Iterator<Activity> it = activities.iterator();
        while (it.hasNext()) {
            Activity activity = it.next();
            if (cls.isInstance(activity)) {
                activity.finish();
                it.remove();
            }
        }
    }

    /** Stops keeping the screens of the given class, without finishing them. */
    public void removeActivity(Class<?> cls) {
        Iterator<Activity> it = activities.iterator();
        while (it.hasNext()) {
            if (cls.isInstance(it.next())) {
                it.remove();
            }
        }
    }
}
