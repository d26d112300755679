/*
 * Handles a click by dismissing the given VersionDialog, then ending the whole process with exit
 * status -1.
 */
package com.fenberio.installer.dialog;

import android.view.View;

class HeightExitListener implements View.OnClickListener {
    final VersionDialog dialog;

    HeightExitListener(VersionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        System.exit(-1);
    }
}
