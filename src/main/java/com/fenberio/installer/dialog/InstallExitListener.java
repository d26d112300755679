/*
 * Handles a click by dismissing the VersionDialog, then ending the process with exit status -1.
 */
package com.fenberio.installer.dialog;

import android.view.View;

class InstallExitListener implements View.OnClickListener {
    final VersionDialog dialog;

    InstallExitListener(VersionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        System.exit(-1);
    }
}
