/*
 * Boots the app under Robolectric and prints the label, the button text and the qq line once the
 * remote config has had time to arrive. The launcher class is read from the package manager rather
 * than named in code, so it follows the manifest.
 */
package com.fenberio.installer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: Robolectric, standing in for Android, creates InstallApplication and then the
 * manifest's launcher activity, and this prints what the screen shows. Not a test; run it with
 * -Dtest=AppLauncher (see README).
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.fenberio.installer");
        // The component's class name is loaded and checked to be an Activity before Robolectric
        // builds it.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup drives create, start and resume, so onCreate has already drawn the screen when
        // this returns.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        TextView qqGroup = activity.findViewById(R.id.main_qq_group);
        // The config arrives on its own thread; wait for it, ten seconds at most.
        for (int i = 0; i < 100 && qqGroup.getText().length() == 0; i++) {
            Thread.sleep(100);
            // Runs the main-thread tasks posted in the meantime, so the qq line can be redrawn
            // after the store changes.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Printed whether or not the number arrived; an empty QQ line means the ten seconds ran
        // out.
        System.out.println("label:   " + ((TextView) activity.findViewById(R.id.main_label)).getText());
        System.out.println("button:  " + ((TextView) activity.findViewById(R.id.main_install)).getText());
        System.out.println("QQ line: " + qqGroup.getText());
    }
}
