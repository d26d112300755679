/*
 * Sets up process-wide state when the app starts. It publishes itself through the static instance,
 * reads the bundled app's info, initializes PreferenceStore, registers the install result receiver
 * and starts the remote config load. Activities and dialogs read instance.apkInfo, so both are set
 * before anything else runs.
 */
package com.fenberio.installer;

import android.app.Application;

import com.fenberio.installer.config.InstallToolConfigTask;
import com.fenberio.installer.receiver.InstallResultReceiver;
import com.fenberio.installer.util.PreferenceStore;

/**
 * 安装工具Application
 *
 */
public class InstallApplication extends Application {
    public static InstallApplication instance;

    /**
     * The bundled app, shared by MainActivity and every dialog.
     */
    public ApkInfo apkInfo;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        apkInfo = new ApkInfo(this);
        // Initialized before the config load, whose result ends up as the qq group number in this
        // store.
        PreferenceStore.instance.init(this);
        InstallResultReceiver.register();
        new InstallToolConfigTask().load();
    }

    /**
     * 更新qq群号
     */
    public static void updateQqGroup(String qqGroupNo) {
        // Open activities see the new number through their PreferenceStore listener.
        PreferenceStore.instance.setQqGroup(qqGroupNo);
    }
}
