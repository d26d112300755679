/*
 * Runs on a background thread and copies every entry under assets/apks from the installer's own
 * APK into the open install session, then commits the session. Each entry is streamed in 4 KB
 * chunks into a session file named after the last segment of its path. The commit is given
 * InstallResultReceiver's status sender, so the outcome arrives as a broadcast. Failures go to
 * ApkInstaller.onError with separate codes for I/O errors, out-of-memory and anything else.
 */
package com.fenberio.installer.util;

import android.os.SystemClock;

import com.fenberio.installer.receiver.InstallResultReceiver;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 从apk assets中解压apk
 *
 */
class ApkExtractTask implements Runnable {
    final ApkInstaller installer;

    ApkExtractTask(ApkInstaller installer) {
        this.installer = installer;
    }

    @Override
    public void run() {
        ZipInputStream zis = null;
        try {
            Logger.logMultiple("startInstall","start");

            // sourceDir is the path of this app's installed APK, read here as a zip archive.
            zis = new ZipInputStream(new BufferedInputStream(new FileInputStream(new File(installer.applicationInfo.sourceDir))));



            // currentThreadTimeMillis counts this thread's CPU time, not wall-clock time, so the
            // logged total leaves out time blocked on I/O.
            final long startTime = SystemClock.currentThreadTimeMillis();
            for (ZipEntry zipEntry; (zipEntry = zis.getNextEntry()) != null; ) {
                String name = zipEntry.getName();
                // Every entry whose path begins with this prefix becomes a separate file in the
                // same session.
                if (name.startsWith("assets/apks")) {
                    int count;
                    long fileSize = 0;

                    // Offset 0 and length -1 tell the session that the size is unknown in advance.
                    OutputStream os = installer.session.openWrite(installer.getFileName(name), 0, -1);
                    BufferedOutputStream dest = new BufferedOutputStream(os);
                    try {
                        byte data[] = new byte[4096];
                        // read returns -1 at the end of the current entry, not the whole archive,
                        // so the outer loop goes on to the next entry.
                        while ((count = zis.read(data, 0, data.length)) != -1) {
                            dest.write(data, 0, count);
                            fileSize += count;
                        }
                        // The buffer is flushed and fsync runs before close, so the written data
                        // is on disk before commit.
                        dest.flush();
                        installer.session.fsync(os);
                    } finally {
                        dest.close();
                    }
                }
            }
            final long allTime = SystemClock.currentThreadTimeMillis() - startTime;
            Logger.logMultiple("all time",allTime);

            zis.close();


            // Commit hands the session to the system; the result comes back to
            // InstallResultReceiver for this sessionId.
            installer.session.commit(InstallResultReceiver.createStatusSender(installer.sessionId));

            Logger.logMultiple("startInstall","success");
        } catch (IOException e) {
            Logger.logMultiple("startInstall","fail");

            // -152 is an I/O error, -153 out of memory and -154 anything else; each code reaches
            // MainActivity.onInstallFailure.
            installer.onError(-152, e);
        } catch (OutOfMemoryError e) {
            installer.onError(-153, e);
        } catch (Throwable t) {
            installer.onError(-154, t);
        } finally {
            // Covers the paths where an exception skipped the close above.
            if (zis != null) {
                try {
                    zis.close();
                } catch (IOException ignored) {
                }
            }
        }
    }


}
