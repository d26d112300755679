/*
 * Fills the dlg_version layout based on the VersionType stored on the dialog. HEIGHT shows a
 * notice with a theme-colored middle part and offers exit or uninstall. Any other value, including
 * an unset one, shows a plain notice and offers exit or install. Install dismisses the dialog and
 * forwards the click to installListener. The setters return this so they can be chained, and
 * setVersionType has to be called before bindContent runs because bindContent reads it.
 */
package com.fenberio.installer.dialog;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.fenberio.installer.R;
import com.fenberio.installer.util.AppUtils;
import com.fenberio.installer.widget.DlgTwoBtn;

public class VersionDialog extends BaseAlertDialog {

    public enum VersionType {

        HEIGHT,MATCH,LOW
    }

    /**
     * Package-private so InstallConfirmListener can read it when the button is clicked. It may
     * stay null, in which case confirming only dismisses the dialog.
     */
    View.OnClickListener installListener;
    private VersionType versionType;

    public VersionDialog setInstallListener(View.OnClickListener l) {
        installListener = l;
        return this;
    }

    public VersionDialog setVersionType(VersionType versionType) {
        this.versionType = versionType;
        return this;
    }

    public VersionDialog(Context context){
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dlg_version;
    }

    @Override
    protected void bindContent(View convertView) {

        TextView noticeView = convertView.findViewById(R.id.dlg_version_notice);
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        // Calling equals on the constant tolerates a null versionType, which falls to the else
        // branch just like MATCH and LOW.
        if (VersionType.HEIGHT.equals(versionType)) {
            ssb.append(getString(R.string.dlg_version_notice_1));
            // The span covers only notice_2_1; notice_1 and notice_2_2 keep the default color.
            int start = ssb.length();
            ssb.append(getString(R.string.dlg_version_notice_2_1));
            int end = ssb.length();
            AppUtils.setSpan(ssb, new ForegroundColorSpan(apkInfo.themeColor), start, end);
            ssb.append(getString(R.string.dlg_version_notice_2_2));
            noticeView.setText(ssb);
        } else {
            noticeView.setText(R.string.dlg_version_notice_3);
        }

        // The same condition is checked again so the buttons match the notice. Only the listeners,
        // the sure text and the sure text's source context differ between the two branches.
        if (VersionType.HEIGHT.equals(versionType)){
            DlgTwoBtn dlgTwoBtn = findViewById(R.id.dlg_two_btn);
            dlgTwoBtn.setCancelText(getHostContext().getString(R.string.dlg_exists));
            dlgTwoBtn.setCancelClick(new HeightExitListener(this));
            dlgTwoBtn.setSureColor(apkInfo.themeColor);
            dlgTwoBtn.setSureText(getString(R.string.dlg_uninstall));
            dlgTwoBtn.setSureClick(new HeightUninstallListener(this));
        }else{
            DlgTwoBtn dlgTwoBtn = findViewById(R.id.dlg_two_btn);
            dlgTwoBtn.setCancelText(getHostContext().getString(R.string.dlg_exists));
            dlgTwoBtn.setCancelClick(new InstallExitListener(this));
            dlgTwoBtn.setSureColor(apkInfo.themeColor);
            dlgTwoBtn.setSureText(getHostContext().getString(R.string.dlg_install));
            dlgTwoBtn.setSureClick(new InstallConfirmListener(this));
        }
    }

}
