/*
 * Base for the app's dialogs. A subclass supplies a layout and fills it in bindContent, and
 * showDialog inflates, binds and shows in that order. Every dismiss, whether from a button or from
 * DialogManager, also calls DialogManager.removeDialog with this dialog.
 */
package com.fenberio.installer.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.fenberio.installer.ApkInfo;
import com.fenberio.installer.InstallApplication;
import com.fenberio.installer.util.DialogManager;

/**
 * 弹窗基类：由DialogManager显示，关闭时从DialogManager中移除
 *
 */
public abstract class BaseAlertDialog extends Dialog {
    /**
     * 宿主context
     */
    protected Context context;
    protected ApkInfo apkInfo;

    public BaseAlertDialog(Context context) {
        super(context);
        this.context = context;
        // Taken from the application, so the application must have started before any dialog is
        // built.
        this.apkInfo = InstallApplication.instance.apkInfo;
    }

    protected abstract int getLayoutId();

    protected abstract void bindContent(View convertView);

    protected String getString(int resId) {
        return context.getString(resId);
    }

    public Context getHostContext() {
        return context;
    }

    /**
     * The content is bound when shown, so setters read by bindContent must be called before.
     */
    public void showDialog() {
        // Inflated without a parent; setContentView then puts the view into the dialog's window.
        View convertView = LayoutInflater.from(context).inflate(getLayoutId(), null);
        setContentView(convertView);
        bindContent(convertView);
        show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Removed after the window closes, on every path that dismisses.
        DialogManager.getInstance().removeDialog(this);
    }
}
