/*
 * Keeps a shared static list of live activities, filled and emptied by the creation and
 * destruction lifecycle callbacks. finishAllActivity finishes every activity in a copy of that
 * list and then empties it; the list stays empty unless this object is registered for lifecycle
 * callbacks.
 */
package com.example.qsd.edictionary.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the open activities of the app (MyApplication registers it), so that they can all be
 * finished at once.
 */
public class APPManager implements Application.ActivityLifecycleCallbacks {
    /**
     * Static, so all instances share it; it holds each activity until that activity's
     * onActivityDestroyed runs.
     */
    private static final List<Activity> activities = new ArrayList<>();

    //销毁所有的活动
    public static void finishAllActivity() {
        // Loops over a copy so that a removal from the list during the loop cannot throw
        // ConcurrentModificationException.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        // Cleared at once because finish() only asks for destruction; the later
        // onActivityDestroyed calls then find nothing to remove.
        activities.clear();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
