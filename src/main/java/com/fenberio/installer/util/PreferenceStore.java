/*
 * Wraps the app's default SharedPreferences to hold a one-time MIUI_CHECK flag and a stored group
 * number. init must run before any other method, because prefs stays null until then. Writes use
 * apply, so they are saved asynchronously.
 */
package com.fenberio.installer.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferenceStore {
    public static PreferenceStore instance = new PreferenceStore();
    private SharedPreferences prefs;

    public void init(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * 返回是否已弹出过miui机型说明，并标记为已弹出
     */
    public boolean isFirstMiuiCheck() {
        // Returns the previous value and then sets the flag, so the first call returns false and
        // every later call returns true.
        boolean shown = prefs.getBoolean("MIUI_CHECK", false);
        prefs.edit().putBoolean("MIUI_CHECK", true).apply();
        return shown;
    }

    /**
     * 储存qq群号
     */
    public void setQqGroup(String group) {
        prefs.edit().putString("qq_group", group).apply();
    }


    /**
     * 取出qq群号
     *
     * @param def 默认值
     */
    public String getQqGroup(String def) {
        // def is returned until setQqGroup has stored a value.
        return prefs.getString("qq_group", def);
    }

    /**
     * The listener hears changes to any key in these preferences, including qq_group and
     * MIUI_CHECK.
     */
    public void registerListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        prefs.registerOnSharedPreferenceChangeListener(listener);
    }

    public void unregisterListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        prefs.unregisterOnSharedPreferenceChangeListener(listener);
    }


}
