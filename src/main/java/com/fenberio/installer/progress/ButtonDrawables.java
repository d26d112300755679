/*
 * Returns a button background that is half-transparent while pressed and solid otherwise. Both
 * shapes are rounded using the install-height dimension as the radius.
 */
package com.fenberio.installer.progress;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

import com.fenberio.installer.InstallApplication;
import com.fenberio.installer.R;

public class ButtonDrawables {
    public static Drawable createButtonBackground(int color) {
        int r = InstallApplication.instance.getResources().getDimensionPixelOffset(R.dimen.dimens_install_height);
        GradientDrawable pressed = new GradientDrawable();
        // The mask keeps the RGB bits and only the top alpha bit, so an opaque 0xff336699 becomes
        // 0x80336699.
        pressed.setColor(0x80ffffff & color);
        pressed.setCornerRadius(r);
        GradientDrawable normal = new GradientDrawable();
        normal.setColor(color);
        normal.setCornerRadius(r);
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_pressed}, pressed);
        // The empty state set matches every state, so it must come after the pressed entry.
        drawable.addState(new int[0], normal);
        return drawable;
    }
}
