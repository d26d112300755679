/*
 * A single check to run before doing UI work on a context; only an Activity can go stale, so any
 * other non-null context passes.
 */
package com.fenberio.installer.util;

import android.app.Activity;
import android.content.Context;

/**
 * context工具
 *
 */
public class ContextUtils {
    /**
     * True for null, or for an Activity that is finishing or destroyed.
     */
    public static boolean isInvalid(Context context) {
        if (context == null) {
            return true;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            // isFinishing covers the time between finish() and destruction, and isDestroyed covers
            // the time after.
            return activity.isFinishing() || activity.isDestroyed();
        }
        return false;
    }
}
