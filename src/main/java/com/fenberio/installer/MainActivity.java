/*
 * Shows the bundled app's install screen and runs one install at a time. The button or the version
 * dialog calls startInstall, which shows a spinning progress arc and hands the work to
 * ApkInstaller. Results come back through the static callbacks. They post to the main thread and
 * act on current, the most recently created activity, so a result that arrives after the screen is
 * gone only resets the installer. The qq group line is rebuilt whenever PreferenceStore changes,
 * and onDestroy undoes the listener, the dialogs and current.
 */
package com.fenberio.installer;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenberio.installer.dialog.SignMismatchDialog;
import com.fenberio.installer.dialog.VersionDialog;
import com.fenberio.installer.listener.ClickListener;
import com.fenberio.installer.progress.ArcProgressDrawable;
import com.fenberio.installer.progress.ButtonDrawables;
import com.fenberio.installer.reflect.system.SystemPropertyAccessors;
import com.fenberio.installer.span.ColoredLinkSpan;
import com.fenberio.installer.util.ApkInstaller;
import com.fenberio.installer.util.AppUtils;
import com.fenberio.installer.util.DensityUtils;
import com.fenberio.installer.util.DialogManager;
import com.fenberio.installer.util.HandlerUtils;
import com.fenberio.installer.util.PreferenceStore;
import com.fenberio.installer.util.SpanLinkMovementMethod;
import com.fenberio.installer.util.ToastUtils;

/**
 * 安装页面
 *
 */
public class MainActivity extends Activity {
    /**
     * Install results may arrive off the main thread (ApkInstaller.onError), so they are posted
     * here.
     */
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
    /**
     * The open activity that the install callbacks act on.
     */
    private static MainActivity current;

    private ApkInfo apkInfo;
    private ImageView progressView;
    private ArcProgressDrawable progressDrawable;
    private TextView qqGroupView;
    /**
     * Kept in a field, since PreferenceStore's listeners are held weakly.
     */
    private final SharedPreferences.OnSharedPreferenceChangeListener qqGroupListener =
            (prefs, key) -> showQqGroup();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Set before any install can start, so the callbacks have an activity to act on; a newer
        // activity replaces an older one.
        current = this;
        apkInfo = InstallApplication.instance.apkInfo;

        ((TextView) findViewById(R.id.main_label)).setText(apkInfo.label);
        Button installButton = findViewById(R.id.main_install);
        // The pressed state keeps the theme color's RGB and drops its alpha to 0x80, as the tests
        // check.
        installButton.setBackground(ButtonDrawables.createButtonBackground(apkInfo.themeColor));
        installButton.setOnClickListener(v -> startInstall());

        // 36 dp is converted to pixels for this screen's density.
        progressDrawable = new ArcProgressDrawable(apkInfo.themeColor)
                .setSize(DensityUtils.instance.dpToPx(36.0F));
        progressView = findViewById(R.id.main_progress);
        progressView.setImageDrawable(progressDrawable);

        qqGroupView = findViewById(R.id.main_qq_group);
        qqGroupView.setMovementMethod(SpanLinkMovementMethod.getInstance());
        // Drawn once now; later changes arrive through qqGroupListener.
        showQqGroup();
        PreferenceStore.instance.registerListener(qqGroupListener);

        // MIUI blocks installs from apps until its own setting allows them; told once.
        String miuiVersion = SystemPropertyAccessors.GET_STRING.invoke("ro.miui.ui.version.name");
        if (!TextUtils.isEmpty(miuiVersion) && !PreferenceStore.instance.isFirstMiuiCheck()) {
            ToastUtils.instance.showLong(R.string.miui_notice);
        }

        // Runs last, after the views exist, because the dialog's install button calls
        // startInstall, which uses progressView and progressDrawable.
        checkVersion();
    }

    /**
     * Compares the installed versionCode of the bundled package with the bundled one; not
     * installed shows no dialog.
     */
    private void checkVersion() {
        PackageInfo installed;
        try {
            installed = getPackageManager().getPackageInfo(apkInfo.packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return;
        }
        VersionDialog.VersionType type;
        // Example: with 5 bundled, an installed 6 gives HEIGHT, 5 gives MATCH and 4 gives LOW.
        if (installed.versionCode > apkInfo.versionCode) {
            type = VersionDialog.VersionType.HEIGHT;
        } else if (installed.versionCode == apkInfo.versionCode) {
            type = VersionDialog.VersionType.MATCH;
        } else {
            type = VersionDialog.VersionType.LOW;
        }
        // Shown through DialogManager, which dismissAll in onDestroy clears.
        DialogManager.getInstance().addDialog(new VersionDialog(this)
                .setVersionType(type)
                .setInstallListener(v -> startInstall()));
    }

    private void startInstall() {
        // Progress stays visible until onInstallSuccess or onInstallFailure calls stopProgress.
        progressView.setVisibility(View.VISIBLE);
        progressDrawable.setAnimating(true);
        ApkInstaller.instance.startInstall();
    }

    private void stopProgress() {
        progressDrawable.setAnimating(false);
        progressView.setVisibility(View.GONE);
    }

    private void showQqGroup() {
        // An empty or unset number leaves the line blank.
        final String qqGroup = PreferenceStore.instance.getQqGroup("");
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        if (!TextUtils.isEmpty(qqGroup)) {
            ssb.append(getString(R.string.main_qq_group));
            // start marks where the number begins, so only the number becomes the tappable span
            // and the label text before it does not.
            int start = ssb.length();
            ssb.append(qqGroup);
            AppUtils.setSpan(ssb, new ColoredLinkSpan(new ClickListener() {
                @Override
                public void onAction() {
                    // A tap copies the number that was captured as final when the line was built.
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setPrimaryClip(ClipData.newPlainText("qq_group", qqGroup));
                    ToastUtils.instance.showShort(R.string.qq_group_copied);
                }
            }, apkInfo.themeColor), start, ssb.length());
        }
        // Set even when empty, so a cleared number also clears the line.
        qqGroupView.setText(ssb);
    }

    @Override
    protected void onDestroy() {
        // Unregistered first so that a store change can't redraw a destroyed view.
        PreferenceStore.instance.unregisterListener(qqGroupListener);
        DialogManager.getInstance().dismissAll(this);
        // Cleared only when no newer activity has taken over, so an old activity's teardown
        // doesn't cut off a live one.
        if (current == this) {
            current = null;
        }
        super.onDestroy();
    }

    /**
     * 等待用户确认：打开系统的安装确认页
     */
    public static void onPendingUserAction(final Intent intent) {
        // The system confirm screen is started from the open activity; if no activity is open, the
        // intent is dropped.
        HandlerUtils.post(MAIN_HANDLER, () -> {
            if (current != null) {
                current.startActivity(intent);
            }
        });
    }

    public static void onInstallSuccess() {
        HandlerUtils.post(MAIN_HANDLER, () -> {
            // A committed session can't be written again, so the next tap opens a new one.
            ApkInstaller.instance.reset();
            if (current != null) {
                current.stopProgress();
                ToastUtils.instance.showShort(R.string.install_success);
            }
        });
    }

    /**
     * Receiver statuses 1 to 7 and ApkInstaller's own -150 to -154; a conflict means the
     * installed app is signed with another key.
     */
    public static void onInstallFailure(final int code, final String reason) {
        HandlerUtils.post(MAIN_HANDLER, () -> {
            // Reset even when no activity is open, so the next tap starts a fresh session.
            ApkInstaller.instance.reset();
            if (current == null) {
                return;
            }
            current.stopProgress();
            // A conflict asks the user to uninstall through SignMismatchDialog. Any other code is
            // shown with its reason, for example code 4 with reason STATUS_FAILURE_INVALID.
            if (code == PackageInstaller.STATUS_FAILURE_CONFLICT) {
                DialogManager.getInstance().addDialog(new SignMismatchDialog(current));
            } else {
                ToastUtils.instance.show(current.getString(R.string.install_failure, code, reason), Toast.LENGTH_SHORT);
            }
        });
    }
}
