/*
 * Holds the installer's single install session and starts the extraction that fills it.
 * startInstall creates a session in full-install mode if none exists and opens it if needed. It
 * then passes itself to an ApkExtractTask on a new thread, which reads applicationInfo, session
 * and sessionId from these package-private fields. Errors from every step go through onError to
 * MainActivity's failure callback. reset clears the session, so the next startInstall begins a new
 * one.
 */
package com.fenberio.installer.util;

import android.annotation.TargetApi;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.os.Build;

import com.fenberio.installer.InstallApplication;
import com.fenberio.installer.MainActivity;

import java.io.File;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class ApkInstaller {
    /**
     * Created when the class loads, and it reads ApplicationInfo at that point, so
     * InstallApplication.instance must already be set.
     */
    public final static ApkInstaller instance = new ApkInstaller();
    private PackageInstaller packageInstaller;
    private static final PackageManager packageManager = InstallApplication.instance.getPackageManager();
    ApplicationInfo applicationInfo = InstallApplication.instance.getApplicationInfo();
    int sessionId;
    PackageInstaller.Session session;

    private void createSession() {
        packageInstaller = packageManager.getPackageInstaller();
        PackageInstaller.SessionParams params = new PackageInstaller.SessionParams(
                PackageInstaller.SessionParams.MODE_FULL_INSTALL);
        try {
            Logger.logMultiple("createSession","start");

            // startInstall counts a positive id as success. If this throws, sessionId keeps its
            // previous value and startInstall stops.
            sessionId = packageInstaller.createSession(params);
            Logger.logMultiple("createSession","start");
        } catch (Exception e) {
            Logger.logMultiple("createSession","start");
            onError(-150, e);
        }
    }

    private void openSession() {
        try {
            Logger.logMultiple("openSession","start");
            // On failure session stays null, and startInstall returns after onError has reported
            // it.
            session = packageInstaller.openSession(sessionId);
            Logger.logMultiple("openSession","success");
        } catch (Exception e) {
            Logger.logMultiple("openSession","fail");
            onError(-151, e);
        }
    }

    /**
     * 通过流的方式安装apk
     */
    public void startInstall() {
        // An existing session is reused; sessionId is 0 at first and -1 after reset(), and either
        // value creates a new one. A session that can't be created or opened has been reported
        // by onError, and nothing is extracted.
        Logger.logMultiple("startInstall","mSessionId", sessionId,"mSession",session);
        if (sessionId <= 0) {
            createSession();
            if (sessionId <= 0) {
                return;
            }
        }

        if (session == null) {
            openSession();
            if (session == null) {
                return;
            }
        }

        new Thread(new ApkExtractTask(this)).start();
    }

    /**
     * e.getMessage() may be null, and it is passed on as the failure text unchanged.
     */
    public void onError(int errorCode, Throwable e) {
        MainActivity.onInstallFailure(errorCode, e.getMessage());
        e.printStackTrace();
    }

    /**
     * -1 forces a new session on the next startInstall. This only forgets the old session; it does
     * not call close or abandon on it.
     */
    public void reset() {
        sessionId = -1;
        session = null;
    }

    /**
     * Keeps the part after the last separator: assets/apks/base.apk gives base.apk, and a name
     * without a separator comes back unchanged.
     */
    public String getFileName(String entryName) {
        int idx = entryName.lastIndexOf(File.separatorChar);
        if (idx < 0) {
            return entryName;
        }
        return entryName.substring(idx + 1);
    }
}
