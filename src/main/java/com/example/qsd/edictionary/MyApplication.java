package com.example.qsd.edictionary;

import android.app.Application;

import com.example.qsd.edictionary.utils.APPManager;

/**
 * Registers every activity of the app with APPManager, so that finishAllActivity() closes them all.
 */
public class MyApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // One APPManager is registered at app start, so it sees every activity created afterwards.
        registerActivityLifecycleCallbacks(new APPManager());
    }
}
