/*
 * Tracks shown dialogs per host context, so all dialogs of one context can be dismissed together.
 * A list is created on the first add for a context, dismissAll removes a context's whole list, and
 * removeDialog takes one dialog out of every list. The singleton is created lazily with
 * double-checked locking on a volatile field.
 */
package com.fenberio.installer.util;

import android.app.Dialog;
import android.content.Context;

import com.fenberio.installer.dialog.BaseAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 弹窗管理
 *
 */
public class DialogManager {
    private static volatile DialogManager instance = null;
    private Map<String, List<Dialog>> dialogsByContext;

    private DialogManager() {
        dialogsByContext = CollectionUtils.newMap();
    }

    /**
     * 单例模式
     */
    public static DialogManager getInstance() {
        if (instance == null) {
            synchronized (DialogManager.class) {
                if (instance == null) {
                    instance = new DialogManager();
                }
            }
        }

        return instance;
    }


    /**
     * 获取弹窗列表
     *
     * @param create 不存在时是否创建
     * @param remove 是否从缓存中移除
     */
    private List<Dialog> getDialogs(Context context, boolean create, boolean remove) {
        String key;
        if (context != null) {
            // The key is toString of the context, so contexts whose strings match share one list,
            // and every null context shares a single list.
            key = context.toString();
        } else {
            key = "";
        }

        // With remove set, the list is taken out of the map, so a later add for the same context
        // starts a fresh list.
        List<Dialog> dialogs = remove ? this.dialogsByContext.remove(key) : this.dialogsByContext.get(key);
        if (dialogs == null && create) {
            dialogs = new ArrayList<>();
            dialogsByContext.put(key, dialogs);
        }

        return dialogs;
    }

    /**
     * 添加弹窗
     */
    public void addDialog(Context context, BaseAlertDialog alertDialog) {
        // A context that ContextUtils.isInvalid rejects gets neither a shown dialog nor a record
        // of it.
        if (ContextUtils.isInvalid(context)) {
            return;
        }
        List<Dialog> dialogs = this.getDialogs(context, true, false);
        // A dialog already in the list is shown again but not added a second time.
        if (!dialogs.contains(alertDialog)) {
            alertDialog.showDialog();
            dialogs.add(alertDialog);
        } else {
            alertDialog.showDialog();
        }

    }

    /**
     * 取消所有弹窗
     */
    public void dismissAll(Context context) {
        // Takes the list out of the map first, then dismisses each dialog. A dismiss that fails is
        // ignored, so the rest still close.
        List<Dialog> dialogs = this.getDialogs(context, false, true);
        Logger.log(dialogs);
        if (dialogs != null) {
            for (Dialog dialog : dialogs) {
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                }
            }

            dialogs.clear();
        }

    }

    /**
     * A dialog does not know its own list, so every list is scanned. Lists left empty stay in the
     * map.
     */
    public void removeDialog(BaseAlertDialog alertDialog) {
        // 从所有弹窗列表中移除
        for (List<Dialog> dialogs : dialogsByContext.values()) {
            dialogs.remove(alertDialog);
        }
    }

    /**
     * 添加弹窗
     */
    public void addDialog(BaseAlertDialog baseAlertDialog) {
        // Uses the dialog's own host context as the key.
        this.addDialog(baseAlertDialog.getHostContext(), baseAlertDialog);
    }
}
