package com.thread.TURBO.utils;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.os.Bundle;

/**
 * Tells the application when it goes to the background (its UI hidden, reported through
 * handleOnTrimMemory) and when an activity brings it back to the foreground.
 */
public abstract class AbstractApplicationLifeCycleHelper implements Application.ActivityLifecycleCallbacks {
    /**
     * Guards each transition so that background and foreground are each reported once per switch.
     */
    private boolean inBackground;

    public AbstractApplicationLifeCycleHelper(Application application) {
        application.registerActivityLifecycleCallbacks(this);
    }

    protected abstract void applicationEnteredBackground();

    protected abstract void applicationEnteredForeground(Activity activity);

    /**
     * The level is a ComponentCallbacks2 trim level; UI_HIDDEN and every level above it count as
     * going to the background.
     */
    public void handleOnTrimMemory(int level) {
        if (level >= ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN && !inBackground) {
            inBackground = true;
            applicationEnteredBackground();
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Only the first resume after going to the background reports; resumes while in the
        // foreground report nothing.
        if (inBackground) {
            inBackground = false;
            applicationEnteredForeground(activity);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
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

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
