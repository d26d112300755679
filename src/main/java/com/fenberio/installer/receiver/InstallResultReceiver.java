/*
 * Receives status broadcasts from install sessions and forwards each outcome to MainActivity's
 * static callbacks. register() subscribes a new receiver to an action built from the package name
 * and this class's name. createStatusSender builds the matching broadcast, which the session
 * commit is given as its status target. Each sender carries a random per-process token, and
 * onReceive ignores any broadcast whose token extra does not match. A pending user action passes
 * the system's confirmation intent on; success and each failure status map to onInstallSuccess or
 * onInstallFailure.
 */
package com.fenberio.installer.receiver;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.pm.PackageInstaller;
import android.os.Bundle;

import com.fenberio.installer.InstallApplication;
import com.fenberio.installer.MainActivity;
import com.fenberio.installer.util.Logger;

import java.math.BigInteger;
import java.security.SecureRandom;

/**
 * 安装结果回调广播
 *
 */
public class InstallResultReceiver extends BroadcastReceiver {
    private static final String TAG = InstallResultReceiver.class.getSimpleName();
    private static final String RECEIVER_NAME = InstallResultReceiver.class.getName();
    private static final String EXTRA_SESSION_TOKEN = RECEIVER_NAME + ".sessionToken";
    /**
     * 130 random bits written in base 32, made once per process when the class loads. A sender
     * created in an earlier process carries an older token, so its result is ignored.
     */
    private static final String SESSION_TOKEN = new BigInteger(130, new SecureRandom()).toString(32);

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.logMultiple(TAG, "onReceive");
        if (!SESSION_TOKEN.equals(intent.getStringExtra(EXTRA_SESSION_TOKEN))) {
            Logger.logMultiple(TAG, "ignore unknown sender");
            return;
        }
        String action = intent.getAction();

        // -999 marks a missing status extra and falls to the default branch.
        int status = intent.getIntExtra(PackageInstaller.EXTRA_STATUS, -999);

        Bundle bundle = intent.getExtras();
        switch (status) {
            case PackageInstaller.STATUS_PENDING_USER_ACTION://等待用户确认
                Logger.logMultiple(TAG, "STATUS_PENDING_USER_ACTION");
                if (bundle != null) {
                    // PackageInstaller puts the intent that opens its confirmation screen under
                    // EXTRA_INTENT. It is passed on as is, even if null.
                    Intent confirmIntent = (Intent) bundle.get(Intent.EXTRA_INTENT);
                    Logger.logMultiple(TAG, "targetIntent", confirmIntent);

                    MainActivity.onPendingUserAction(confirmIntent);
                }
                break;
            case PackageInstaller.STATUS_SUCCESS://安装成功
                Logger.logMultiple(TAG, "STATUS_SUCCESS");
                MainActivity.onInstallSuccess();
                break;
            case PackageInstaller.STATUS_FAILURE: //安装失败
                Logger.logMultiple(TAG, "STATUS_FAILURE");
                MainActivity.onInstallFailure(status, "STATUS_FAILURE");
                break;
            case PackageInstaller.STATUS_FAILURE_BLOCKED:// 安装被阻止
                Logger.logMultiple(TAG, "STATUS_FAILURE_BLOCKED");
                MainActivity.onInstallFailure(status, "STATUS_FAILURE_BLOCKED");
                break;
            case PackageInstaller.STATUS_FAILURE_ABORTED://安装被终止
                Logger.logMultiple(TAG, "STATUS_FAILURE_ABORTED");
                MainActivity.onInstallFailure(status, "STATUS_FAILURE_ABORTED");
                break;
            case PackageInstaller.STATUS_FAILURE_INVALID://安装包无效
                Logger.logMultiple(TAG, "STATUS_FAILURE_INVALID");
                MainActivity.onInstallFailure(status, "STATUS_FAILURE_INVALID");
                break;
            case PackageInstaller.STATUS_FAILURE_CONFLICT://安装冲突
                Logger.logMultiple(TAG, "STATUS_FAILURE_CONFLICT");
                MainActivity.onInstallFailure(status, "STATUS_FAILURE_CONFLICT");
                break;
            case PackageInstaller.STATUS_FAILURE_STORAGE://存储失败
                Logger.logMultiple(TAG, "STATUS_FAILURE_STORAGE");
                MainActivity.onInstallFailure(status, "STATUS_FAILURE_STORAGE");
                break;
            case PackageInstaller.STATUS_FAILURE_INCOMPATIBLE://安装不兼容
                Logger.logMultiple(TAG, "STATUS_FAILURE_INCOMPATIBLE");
                MainActivity.onInstallFailure(status, "STATUS_FAILURE_INCOMPATIBLE");
                break;
            // Any other code, including the -999 missing-status value, is reported with an empty
            // message.
            default://未知错误码
                MainActivity.onInstallFailure(status, "");
                break;
        }
    }

    public static IntentSender createStatusSender(int sessionId) {
        // The action must equal the one register() filters on, or the broadcast never reaches the
        // receiver. setPackage keeps delivery inside this app.
        Intent intent = new Intent(InstallApplication.instance.getPackageName() + "." + RECEIVER_NAME);
        intent.setPackage(InstallApplication.instance.getPackageName());
        intent.putExtra(EXTRA_SESSION_TOKEN, SESSION_TOKEN);
        // sessionId is the request code, so each session gets its own PendingIntent.
        // FLAG_UPDATE_CURRENT replaces the extras of an existing one with the same id.
        return PendingIntent.getBroadcast(InstallApplication.instance, sessionId, intent, PendingIntent.FLAG_UPDATE_CURRENT).getIntentSender();
    }

    /**
     * Must run before a session commits, or its status broadcast has no receiver. Each call
     * registers another instance, so two calls deliver every status twice.
     */
    public static void register() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(InstallApplication.instance.getPackageName() + "." + RECEIVER_NAME);
        InstallApplication.instance.registerReceiver(new InstallResultReceiver(), filter);
    }
}
