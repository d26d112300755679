/*
 * Small static helpers. One starts the system uninstall screen for a package through an
 * ACTION_DELETE intent with a package: URI; the other attaches a span to a range of a builder.
 */
package com.fenberio.installer.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

/**
 * 应用工具
 *
 */
public class AppUtils {
    /**
     * 打开系统的卸载页
     */
    public static void uninstall(Context context, String packageName) {
        context.startActivity(new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageName)));
    }

    public static void setSpan(SpannableStringBuilder ssb, Object span, int start, int end) {
        // Exclusive at both ends, so text later inserted right before or after the range doesn't
        // join the span.
        ssb.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
