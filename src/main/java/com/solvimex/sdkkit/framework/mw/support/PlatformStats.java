/*
 * Holds one instance for the whole process, which remembers the last non-null activity handed to
 * getInstance, so callers that have no activity can still reach one.
 */
package com.solvimex.sdkkit.framework.mw.support;

import android.app.Activity;

/**
 * Keeps the activity that the action-only stats report uses.
 */
public class PlatformStats {
    private static PlatformStats instance;
    private Activity activity;

    public static synchronized PlatformStats getInstance(Activity act) {
        if (instance == null) {
            instance = new PlatformStats();
        }
        // Passing null, as StatsReporter does, keeps the stored activity rather than clearing it.
        if (act != null) {
            instance.activity = act;
        }
        return instance;
    }

    public Activity getActivity() {
        return activity;
    }
}
