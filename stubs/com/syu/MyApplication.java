/*
 * Stand-in for the head unit's application base class (com.syu.MyApplication), which the real
 * head-unit firmware provides. It only keeps the process-wide instance and context the app reads.
 */
package com.syu;

import android.app.Application;
import android.content.Context;

public class MyApplication extends Application {
    public static MyApplication instance;
    /** Application context, set when the application is created. */
    public static Context d;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        d = getApplicationContext();
    }
}
