/*
 * Dismisses the VersionDialog first, then passes the same clicked view to the dialog's
 * installListener. If no listener is set, the click only dismisses.
 */
package com.fenberio.installer.dialog;

import android.view.View;

class InstallConfirmListener implements View.OnClickListener {
    final VersionDialog dialog;

    InstallConfirmListener(VersionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        if (dialog.installListener != null) {
            dialog.installListener.onClick(view);
        }
    }
}
