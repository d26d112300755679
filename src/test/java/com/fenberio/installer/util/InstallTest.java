/*
 * Runs the full install path under Robolectric with the session shadowed. The test packs a zip as
 * the app's own package file, taps install and inspects what was written and committed. Results
 * are then fed back through the receiver's status sender. The tests check the toast, progress,
 * dialog or started activity that follows, and that ApkInstaller drops its session.
 */
package com.fenberio.installer.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageInstaller;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.fenberio.installer.ApkInfo;
import com.fenberio.installer.InstallApplication;
import com.fenberio.installer.MainActivity;
import com.fenberio.installer.R;
import com.fenberio.installer.dialog.SignMismatchDialog;
import com.fenberio.installer.receiver.InstallResultReceiver;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageInstaller;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = InstallTest.HeldSession.class)
public class InstallTest {
    /**
     * The host's part: keeps what is written into a session and holds the commit, as Android's
     * installer does until it reports.
     */
    @Implements(PackageInstaller.Session.class)
    public static class HeldSession extends ShadowPackageInstaller.ShadowSession {
        /**
         * Keeps insertion order and is keyed by the name the installer gives each entry.
         */
        static final Map<String, ByteArrayOutputStream> written = new LinkedHashMap<>();
        /**
         * Volatile because the install runs on another thread while the test polls this field.
         */
        static volatile IntentSender committed;

        @Implementation
        protected OutputStream openWrite(String name, long offsetBytes, long lengthBytes) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            written.put(name, out);
            return out;
        }

        @Implementation
        protected void fsync(OutputStream out) {
        }

        @Implementation
        protected void commit(IntentSender statusReceiver) {
            // Stores the sender instead of reporting, so the test decides when the install ends
            // and with what status.
            committed = statusReceiver;
        }
    }

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity activity;

    @Before
    public void setUp() {
        // Static state outlives a test, so it is cleared before each one.
        HeldSession.written.clear();
        HeldSession.committed = null;
        // A fresh activity for each test, so current points at it.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Android points sourceDir at the app's own package file; here it is a zip that the test makes.
     */
    private void bundle(String... entries) throws Exception {
        // Each entry holds its own name as bytes, so the written data shows which entry it came
        // from.
        File zip = folder.newFile("installer.apk");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (String entry : entries) {
                out.putNextEntry(new ZipEntry(entry));
                out.write(entry.getBytes("UTF-8"));
            }
        }
        ApkInstaller.instance.applicationInfo.sourceDir = zip.getPath();
    }

    private void tapInstallAndWait() throws Exception {
        activity.findViewById(R.id.main_install).performClick();
        // Stops once the session is committed or a toast appears, after at most 5 seconds.
        for (int i = 0; i < 50 && HeldSession.committed == null && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void sendStatus(int status, Intent extras) throws Exception {
        // The sender is made for the current session id, so the receiver takes the status as
        // belonging to that session.
        InstallResultReceiver.createStatusSender(ApkInstaller.instance.sessionId)
                .sendIntent(RuntimeEnvironment.getApplication(), 0, extras.putExtra(PackageInstaller.EXTRA_STATUS, status), null, null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void installWritesBundledApksCommitsAndReportsSuccess() throws Exception {
        // Only entries under assets/apks/ are written, each named by its last path part, giving
        // base.apk and config.apk; assets/other.txt is skipped.
        bundle("assets/apks/base.apk", "assets/other.txt", "assets/apks/split/config.apk");
        tapInstallAndWait();

        assertNotNull(HeldSession.committed);
        assertEquals(2, HeldSession.written.size());
        assertArrayEquals("assets/apks/base.apk".getBytes("UTF-8"), HeldSession.written.get("base.apk").toByteArray());
        assertArrayEquals("assets/apks/split/config.apk".getBytes("UTF-8"), HeldSession.written.get("config.apk").toByteArray());
        // Progress stays up until a result arrives.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.main_progress).getVisibility());

        // Replays the system's success report through the stored sender.
        HeldSession.committed.sendIntent(app, 0, new Intent().putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_SUCCESS), null, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.install_success), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.main_progress).getVisibility());
        // Success clears the session, so the next install opens a new one.
        assertNull(ApkInstaller.instance.session);
    }

    @Test
    public void unreadablePackageFileFailsWithMinus152() throws Exception {
        // A path that points to no file makes reading the package fail before any session is
        // committed.
        ApkInstaller.instance.applicationInfo.sourceDir = new File(folder.getRoot(), "missing.apk").getPath();
        tapInstallAndWait();
        assertNull(HeldSession.committed);
        assertEquals(View.GONE, activity.findViewById(R.id.main_progress).getVisibility());
        assertEquals(-1, ApkInstaller.instance.sessionId);
        // Matched by prefix: the message built with an empty reason must begin the shown one,
        // which allows any reason text that follows.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(app.getString(R.string.install_failure, -152, "")));
    }

    @Test
    public void failureStatusShowsCodeAndResetsSession() throws Exception {
        // Any session id will do here; the failure must put it back to -1.
        ApkInstaller.instance.sessionId = 7;
        sendStatus(PackageInstaller.STATUS_FAILURE_INVALID, new Intent());
        // STATUS_FAILURE_INVALID is 4, and its constant name is shown as the reason.
        assertEquals(app.getString(R.string.install_failure, 4, "STATUS_FAILURE_INVALID"), ShadowToast.getTextOfLatestToast());
        assertEquals(-1, ApkInstaller.instance.sessionId);
    }

    @Test
    public void conflictShowsSignMismatchDialogWithUninstall() throws Exception {
        // A conflict shows no toast, only the sign mismatch dialog.
        sendStatus(PackageInstaller.STATUS_FAILURE_CONFLICT, new Intent());
        assertNull(ShadowToast.getTextOfLatestToast());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(SignMismatchDialog.class, dialog.getClass());

        ApkInfo apkInfo = InstallApplication.instance.apkInfo;
        Spanned notice = (Spanned) ((TextView) dialog.findViewById(R.id.dlg_sign_not_match_notice)).getText();
        // The notice has one colored span, covering the quoted label and the text after it.
        ForegroundColorSpan[] spans = notice.getSpans(0, notice.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        assertEquals(apkInfo.themeColor, spans[0].getForegroundColor());
        assertEquals("“" + apkInfo.label + "”" + app.getString(R.string.dlg_sign_not_match_notice_2),
                notice.subSequence(notice.getSpanStart(spans[0]), notice.getSpanEnd(spans[0])).toString());

        // The dialog's sure button starts the uninstall screen for the bundled package and closes
        // the dialog.
        dialog.findViewById(R.id.dlg_two_btn_sure).performClick();
        Intent uninstall = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:" + apkInfo.packageName, uninstall.getDataString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void pendingUserActionStartsConfirmScreen() throws Exception {
        Intent confirm = new Intent("android.content.pm.action.CONFIRM_INSTALL");
        // The confirm intent travels as EXTRA_INTENT and is started as given.
        sendStatus(PackageInstaller.STATUS_PENDING_USER_ACTION, new Intent().putExtra(Intent.EXTRA_INTENT, confirm));
        assertEquals(confirm.getAction(), shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void broadcastWithoutSessionTokenIsIgnored() {
        // A broadcast sent straight to the receiver, without going through the session's status
        // sender, must change nothing, so no toast appears.
        app.sendBroadcast(new Intent(app.getPackageName() + "." + InstallResultReceiver.class.getName())
                .setPackage(app.getPackageName())
                .putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_SUCCESS));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
