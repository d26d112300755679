/*
 * Reads the default display's metrics once, when the singleton is created, and converts dp values
 * to pixels with the density found then.
 */
package com.fenberio.installer.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.fenberio.installer.InstallApplication;

/**
 * 获取像素密度
 *
 */

public class DensityUtils {
    /**
     * Creating the instance at class load needs InstallApplication.instance to be set already.
     */
    public static volatile DensityUtils instance = new DensityUtils();
    private DisplayMetrics displayMetrics = null;
    private float density = 1.0F;
    private float scaledDensity = 1.0F;
    private Resources resources = null;


    private DensityUtils() {
        resources = InstallApplication.instance.getResources();
        displayMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) InstallApplication.instance.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        density = displayMetrics.density;
        scaledDensity = displayMetrics.scaledDensity;

    }


    public int dpToPx(float dp) {
        // Adding 0.5 before truncation rounds positive values to the nearest pixel: 10 dp at
        // density 2.75 gives 27.5 + 0.5, which becomes 28 px.
        return (int) (density * dp + 0.5F);
    }

}
