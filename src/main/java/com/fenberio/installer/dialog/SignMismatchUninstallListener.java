/*
 * Handles the sure button of SignMismatchDialog: uninstalls the package named in the dialog's
 * apkInfo through AppUtils, then dismisses the dialog.
 */
package com.fenberio.installer.dialog;

import android.view.View;

import com.fenberio.installer.util.AppUtils;

class SignMismatchUninstallListener implements View.OnClickListener {
    final SignMismatchDialog dialog;

    SignMismatchUninstallListener(SignMismatchDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        AppUtils.uninstall(dialog.context, dialog.apkInfo.packageName);
        dialog.dismiss();
    }
}
