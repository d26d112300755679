/*
 * Reads the bundled app's label, package name, versionCode and theme color from resources once, in
 * the constructor, into final fields that every later reader shares.
 */
package com.fenberio.installer;

import android.content.Context;
import android.content.res.Resources;

/**
 * 内置apk信息，取自res/values/apk.xml
 *
 */
public class ApkInfo {
    public final String label;
    public final String packageName;
    /**
     * Compared with the installed package's versionCode to choose the version dialog type.
     */
    public final int versionCode;
    public final int themeColor;

    public ApkInfo(Context context) {
        Resources resources = context.getResources();
        label = resources.getString(R.string.apk_label);
        packageName = resources.getString(R.string.apk_package_name);
        versionCode = resources.getInteger(R.integer.apk_version_code);
        themeColor = resources.getColor(R.color.apk_theme_color);
    }
}
