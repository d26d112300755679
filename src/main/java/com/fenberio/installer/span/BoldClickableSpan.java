/*
 * Clickable text span with no underline and no click action of its own. It holds pressed and
 * enabled flags for subclasses and the touch handler, plus an optional bold style.
 */
package com.fenberio.installer.span;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * 对文本进行标记
 *
 */

public class BoldClickableSpan extends ClickableSpan {
    protected boolean pressed;
    protected boolean enabled;
    protected int boldStyle;

    public BoldClickableSpan setBoldStyle(int style) {
        this.boldStyle = style;
        return this;
    }

    public void setPressed(boolean pressed) {
        this.pressed = pressed;
    }

    @Override
    public void onClick(View widget) {
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setUnderlineText(false);
        // 0 leaves the paint's bold setting as it is, 1 turns fake bold on, and any larger value
        // turns it off.
        if (this.boldStyle > 0) {
            ds.setFakeBoldText(this.boldStyle == 1);
        }
    }
}
