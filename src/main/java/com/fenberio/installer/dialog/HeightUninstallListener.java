/*
 * Handles a click by having AppUtils uninstall the package named in the dialog's apkInfo, then
 * dismissing the VersionDialog.
 */
package com.fenberio.installer.dialog;

import android.view.View;

import com.fenberio.installer.util.AppUtils;

class HeightUninstallListener implements View.OnClickListener {
    final VersionDialog dialog;

    HeightUninstallListener(VersionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        AppUtils.uninstall(dialog.context, dialog.apkInfo.packageName);
        dialog.dismiss();
    }
}
