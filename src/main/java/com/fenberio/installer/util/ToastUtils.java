/*
 * Shows toasts with the application context and cancels the previous toast first, so only the
 * latest one stays on screen.
 */
package com.fenberio.installer.util;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.fenberio.installer.InstallApplication;

/**
 * 提示工具
 *
 */

public class ToastUtils {
    public static volatile ToastUtils instance = new ToastUtils();

    private Toast toast = null;

    private Handler handler = null;

    private ToastUtils() {
        handler = new Handler(Looper.getMainLooper());
    }



    public void showShort(int resId) {
        // resId must name a string resource, because getString throws for an unknown id.
        this.show(InstallApplication.instance.getString(resId), Toast.LENGTH_SHORT);
    }

    public void showLong(int resId) {
        this.show(InstallApplication.instance.getString(resId), Toast.LENGTH_LONG);
    }

    public void show(String text, int duration) {

        // Null or empty text shows nothing and leaves any current toast in place.
        if (TextUtils.isEmpty(text)) {
            return;
        }

        // Cancelling before replacing stops rapid calls from queueing their toasts one after
        // another.
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
        toast = Toast.makeText(InstallApplication.instance, text, duration);
        toast.show();
    }

}
