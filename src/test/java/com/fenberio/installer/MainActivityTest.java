/*
 * Checks the install screen under Robolectric, with a fresh application for each test. The tests
 * cover the start state, the MIUI notice, the version dialogs for a higher or lower installed
 * version, and the tappable qq number. Installed packages come from the shadow package manager,
 * and dialogs and toasts are read from Robolectric's record of the latest one shown.
 */
package com.fenberio.installer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Layout;
import android.text.Spanned;
import android.text.TextPaint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.fenberio.installer.span.ColoredLinkSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * setup drives the activity through create, start and resume, so checkVersion and any dialog
     * it adds have already run when this returns.
     */
    private ActivityController<MainActivity> start() {
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /**
     * Makes the bundled package look installed at the given versionCode, so checkVersion finds it.
     */
    private void installBundledPackage(int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = InstallApplication.instance.apkInfo.packageName;
        info.versionCode = versionCode;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    @Test
    public void startShowsLabelThemedButtonAndNoDialog() {
        // The manifest's application class is the one created, and it has set its static instance.
        assertTrue(app instanceof InstallApplication);
        assertEquals(app, InstallApplication.instance);
        MainActivity activity = start().get();
        ApkInfo apkInfo = InstallApplication.instance.apkInfo;

        assertEquals(apkInfo.label, ((TextView) activity.findViewById(R.id.main_label)).getText().toString());
        View button = activity.findViewById(R.id.main_install);
        assertEquals(activity.getString(R.string.main_install), ((TextView) button).getText().toString());
        Drawable background = button.getBackground();
        // getCurrent gives the drawable that the background shows for its present state.
        assertEquals(apkInfo.themeColor, ((GradientDrawable) background.getCurrent()).getColor().getDefaultColor());
        background.setState(new int[]{android.R.attr.state_pressed});
        // When pressed, the color keeps its RGB and its alpha drops, so 0xff2196f3 becomes
        // 0x802196f3.
        assertEquals(0x80ffffff & apkInfo.themeColor, ((GradientDrawable) background.getCurrent()).getColor().getDefaultColor());

        // No install has started, no number is stored and nothing is installed, so there is no
        // progress, an empty qq line, no dialog and no toast.
        assertEquals(View.GONE, activity.findViewById(R.id.main_progress).getVisibility());
        assertEquals("", ((TextView) activity.findViewById(R.id.main_qq_group)).getText().toString());
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void miuiNoticeShowsOnFirstStartOnly() {
        // Any non-empty value of this property counts as MIUI.
        ShadowSystemProperties.override("ro.miui.ui.version.name", "V140");
        MainActivity activity = start().get();
        assertEquals(activity.getString(R.string.miui_notice), ShadowToast.getTextOfLatestToast());
        // A second start in the same test must not add a toast, so the count stays at 1.
        start();
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void installedHigherOffersUninstallAndClosesWithActivity() {
        // One above the bundled versionCode gives the dialog whose sure button offers uninstall.
        installBundledPackage(InstallApplication.instance.apkInfo.versionCode + 1);
        ActivityController<MainActivity> controller = start();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView notice = dialog.findViewById(R.id.dlg_version_notice);
        assertTrue(notice.getText().toString().contains(app.getString(R.string.dlg_version_notice_2_1)));
        TextView sure = dialog.findViewById(R.id.dlg_two_btn_sure);
        assertEquals(app.getString(R.string.dlg_uninstall), sure.getText().toString());

        // The sure button starts the system uninstall screen for the bundled package and closes
        // the dialog.
        sure.performClick();
        Intent uninstall = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:" + InstallApplication.instance.apkInfo.packageName, uninstall.getDataString());
        assertFalse(dialog.isShowing());

        installBundledPackage(InstallApplication.instance.apkInfo.versionCode + 1);
        controller.destroy();
        // A new activity shows the dialog again, and destroying that activity closes the dialog
        // through dismissAll.
        ActivityController<MainActivity> second = start();
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown.isShowing());
        second.destroy();
        assertFalse(shown.isShowing());
    }

    @Test
    public void installedLowerOffersInstall() throws Exception {
        // One below the bundled versionCode gives the dialog whose sure button installs.
        installBundledPackage(InstallApplication.instance.apkInfo.versionCode - 1);
        MainActivity activity = start().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.dlg_version_notice_3),
                ((TextView) dialog.findViewById(R.id.dlg_version_notice)).getText().toString());
        TextView sure = dialog.findViewById(R.id.dlg_two_btn_sure);
        assertEquals(app.getString(R.string.dlg_install), sure.getText().toString());

        sure.performClick();
        assertFalse(dialog.isShowing());
        // The tap started an install, so progress is showing.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.main_progress).getVisibility());
        // The started install comes to a result, whatever the package file the host gives.
        for (int i = 0; i < 50 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void qqGroupLinkFollowsStoreAndCopiesOnTap() {
        MainActivity activity = start().get();
        // Goes through the store, so the line can change only through the activity's listener.
        InstallApplication.updateQqGroup("246810");
        // Lets pending main-thread work finish before the line is read.
        shadowOf(Looper.getMainLooper()).idle();
        TextView qqGroup = activity.findViewById(R.id.main_qq_group);
        Spanned text = (Spanned) qqGroup.getText();
        assertEquals(activity.getString(R.string.main_qq_group) + "246810", text.toString());
        // The number is the only link span in the line.
        ColoredLinkSpan span = text.getSpans(0, text.length(), ColoredLinkSpan.class)[0];
        // Laid out by hand so that the Layout can map characters to x positions.
        qqGroup.layout(0, 0, 1000, 200);
        Layout layout = qqGroup.getLayout();
        // x at the middle character of the number, shifted by the padding into view coordinates.
        float onSpan = layout.getPrimaryHorizontal((text.getSpanStart(span) + text.getSpanEnd(span)) / 2) + qqGroup.getTotalPaddingLeft();
        // x at the second character, which lies inside the label text before the span.
        float offSpan = layout.getPrimaryHorizontal(1) + qqGroup.getTotalPaddingLeft();
        float y = qqGroup.getTotalPaddingTop() + (layout.getLineTop(0) + layout.getLineBottom(0)) / 2f;
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);

        touch(qqGroup, MotionEvent.ACTION_DOWN, onSpan, y);
        TextPaint paint = new TextPaint();
        span.updateDrawState(paint);
        // While pressed, the span draws in the theme color's RGB with alpha 0x80.
        assertEquals((InstallApplication.instance.apkInfo.themeColor & 0x00ffffff) | 0x80000000, paint.getColor());
        // Lifting the finger off the span is not a tap: nothing is copied and no toast appears.
        touch(qqGroup, MotionEvent.ACTION_UP, offSpan, y);
        assertFalse(clipboard.hasPrimaryClip());
        assertNull(ShadowToast.getTextOfLatestToast());

        // Down and up both on the span make a tap, which copies the number and shows a toast.
        touch(qqGroup, MotionEvent.ACTION_DOWN, onSpan, y);
        touch(qqGroup, MotionEvent.ACTION_UP, onSpan, y);
        assertEquals("246810", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(activity.getString(R.string.qq_group_copied), ShadowToast.getTextOfLatestToast());
    }

    private static void touch(TextView view, int action, float x, float y) {
        // Each call builds a new event at the current time, and recycle returns it to the pool
        // after dispatch.
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
