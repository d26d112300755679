/*
 * Writes info-level log lines under one fixed tag.
 */
package com.fenberio.installer.util;

import android.util.Log;

/**
 * log输出工具
 *
 */

public final class Logger {
    public static final void log(Object text) {
        logMultiple("LoggerUtils", text);
    }

    /**
     * Joins String.valueOf of each argument with " , " and keeps a trailing separator, so ("a", 1)
     * logs "a , 1 , ". The first argument is not used as a tag.
     */
    public static final void logMultiple(Object... objects) {
        StringBuffer buffer = new StringBuffer();
        for (Object obj : objects) {
            buffer.append(String.valueOf(obj));
            buffer.append(" , ");
        }
        Log.i("LoggerUtils", buffer.toString());
    }

}
