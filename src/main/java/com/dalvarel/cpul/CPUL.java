/*
 * Registers itself for activity lifecycle callbacks when the application is created. Only resume
 * and pause act: they set and clear a static flag that code without an instance can read. Because
 * an activity is paused before the next one resumes, the flag drops to false during a switch.
 */
package com.dalvarel.cpul;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * The application. canShowDialog is true while one of the app's activities is in the foreground,
 * so dialogs such as the consent form are only shown then.
 */
public class CPUL extends Application implements Application.ActivityLifecycleCallbacks {
    /**
     * Starts false, so nothing counts as shown before the first activity resumes.
     */
    public static boolean canShowDialog = false;

    @Override
    public void onCreate() {
        super.onCreate();
        // Registering here, before any activity starts, means the first activity's resume is seen.
        registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        canShowDialog = true;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        canShowDialog = false;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

    @Override
    public void onActivityStarted(Activity activity) {}

    @Override
    public void onActivityStopped(Activity activity) {}

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

    @Override
    public void onActivityDestroyed(Activity activity) {}
}
