/*
 * Null-tolerant wrappers around posting to and clearing a Handler: a null handler, or a null task
 * when posting, makes the call do nothing.
 */
package com.fenberio.installer.util;

import android.os.Handler;

/**
 * Handler管理封装
 *
 */

public class HandlerUtils {
    /**
     * 消息插入tail
     */
    public static final void post(Handler handler, Runnable unit) {
        postDelayed(handler, unit, 0L);
    }

    /**
     * 消息插入tail，带延迟
     */
    public static final void postDelayed(Handler handler, Runnable unit, long delay) {
        // The delay is in milliseconds from now. post passes 0, which still queues the task behind
        // those already due.
        if (handler != null && unit != null) {
            handler.postDelayed(unit, delay);
        }
    }

    /**
     * 清理
     */
    public static final void removeCallbacks(Handler handler) {
        if (handler != null) {
            // A null token removes every pending callback and message of this handler, not only
            // those posted here.
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 取消
     */
    public static final void cancel(Handler handler) {
        removeCallbacks(handler);
    }
}
