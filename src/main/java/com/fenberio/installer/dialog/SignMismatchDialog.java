/*
 * Fills the dlg_sign_not_match layout for BaseAlertDialog through getLayoutId and bindContent. The
 * notice text has a theme-colored middle part. The sure button uninstalls through
 * SignMismatchUninstallListener, and the cancel button is wired to SignMismatchExitListener.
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

public class SignMismatchDialog extends BaseAlertDialog {

    public SignMismatchDialog(Context context){
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dlg_sign_not_match;
    }

    @Override
    protected void bindContent(View convertView) {
        TextView noticeView = convertView.findViewById(R.id.dlg_sign_not_match_notice);
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(getString(R.string.dlg_sign_not_match_notice_1));
        // start is taken before the opening quote and end after notice_2. The color span therefore
        // covers the quoted label and the second string, but not notice_1 or notice_3.
        int start = ssb.length();
        ssb.append("“");
        ssb.append(apkInfo.label);
        ssb.append("”");
        ssb.append(getString(R.string.dlg_sign_not_match_notice_2));
        int end = ssb.length();
        ssb.append(getString(R.string.dlg_sign_not_match_notice_3));
        AppUtils.setSpan(ssb, new ForegroundColorSpan(apkInfo.themeColor), start, end);
        noticeView.setText(ssb);

        DlgTwoBtn dlgTwoBtn = findViewById(R.id.dlg_two_btn);
        dlgTwoBtn.setCancelText(getHostContext().getString(R.string.dlg_exists));
        dlgTwoBtn.setCancelClick(new SignMismatchExitListener(this));

        // The sure button and the label span use the same apkInfo.themeColor.
        dlgTwoBtn.setSureColor(apkInfo.themeColor);
        dlgTwoBtn.setSureText(getString(R.string.dlg_uninstall));
        dlgTwoBtn.setSureClick(new SignMismatchUninstallListener(this));
    }

}
