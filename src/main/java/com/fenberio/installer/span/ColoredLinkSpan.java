/*
 * Text link drawn in a given color that switches to a half-transparent form of that color while
 * pressed and enabled, and runs its listener on click.
 */
package com.fenberio.installer.span;

import android.text.TextPaint;
import android.view.View;

import com.fenberio.installer.listener.ClickListener;

public class ColoredLinkSpan extends BoldClickableSpan {
    protected ClickListener listener;
    protected int color;
    protected int pressedColor;

    /**
     * pressedColor keeps the RGB and forces alpha to 0x80, so 0xFF3366CC becomes 0x803366CC.
     */
    public ColoredLinkSpan(ClickListener listener, int color) {
        this.listener = listener;
        this.enabled = true;
        this.color = color;
        // 按下时使用半透明颜色
        this.pressedColor = (color | 0x80000000) & 0x80ffffff;
    }

    @Override
    public void onClick(View widget) {
        // A disabled span ignores clicks completely: no listener call and no redraw.
        if (!this.enabled) {
            return;
        }

        if (this.listener != null) {
            listener.onAction();
        }
        widget.invalidate();
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        if (this.pressed && this.enabled) {
            ds.setColor(pressedColor);
        } else {
            ds.setColor(color);
        }
    }
}
