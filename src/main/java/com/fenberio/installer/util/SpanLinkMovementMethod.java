/*
 * Handles touches on text so BoldClickableSpans act as pressable links. A down inside a span marks
 * it pressed, a move inside keeps it pressed, and an up inside the same span runs its onClick.
 * Anything else clears the press. onTouchEvent turns the TextView's padding and scroll into
 * offsets and passes its layout to handleTouch, which other views can call with their own layout.
 * The pressed span is the only state and lives in the shared instance.
 */
package com.fenberio.installer.util;

import android.text.Layout;
import android.text.Spannable;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.fenberio.installer.span.BoldClickableSpan;

public class SpanLinkMovementMethod extends LinkMovementMethod {
    private static SpanLinkMovementMethod instance;
    private BoldClickableSpan pressedSpan;

    public SpanLinkMovementMethod() {
    }

    /**
     * The check-then-create takes no lock, so calls are expected from one thread.
     */
    public static SpanLinkMovementMethod getInstance() {
        if (instance == null) {
            instance = new SpanLinkMovementMethod();
        }

        return instance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        // Padding minus scroll maps touch points into layout coordinates: with 16 px left padding
        // and 40 px horizontal scroll, a touch at x=100 maps to 100 - (16 - 40) = 124.
        float leftPadding = widget.getTotalPaddingLeft() - widget.getScrollX();
        float topPadding = widget.getTotalPaddingTop() - widget.getScrollY();
        return this.handleTouch(widget, widget.getLayout(), leftPadding, topPadding, buffer, event);
    }

    public boolean handleTouch(View widget, Layout layout, float leftPadding, float topPadding, Spanned buffer, MotionEvent event) {
        int action = event.getAction();
        // Events other than a down are examined only while a span is pressed.
        if (this.pressedSpan != null || MotionEvent.ACTION_DOWN == action) {
            int x = (int) (event.getX() - leftPadding);
            int y = (int) (event.getY() - topPadding);
            // A y beyond the text still maps to a line, which is why spans are collected only when
            // y lies between that line's top and bottom.
            int line = layout.getLineForVertical(y);
            if (line >= layout.getLineCount()) {
                return false;
            }

            // off is the character nearest x on the line, so a touch past the line's end still
            // finds spans there; the inSpan test below rejects it by position.
            int off = layout.getOffsetForHorizontal(line, x);
            float lineTop = layout.getLineTop(line);
            float lineBottom = layout.getLineBottom(line);
            BoldClickableSpan[] spans = null;
            if (y >= lineTop && y <= lineBottom) {
                spans = buffer.getSpans(off, off, BoldClickableSpan.class);
            }

            // A cancel only clears the press and returns false.
            if (MotionEvent.ACTION_CANCEL == action) {
                this.clearPressedSpan(widget);
            } else {
                // A new down first drops any press left over from an earlier gesture.
                if (MotionEvent.ACTION_DOWN == action) {
                    this.clearPressedSpan(widget);
                    this.pressedSpan = null;
                }

                if (spans == null || spans.length <= 0) {
                    return false;
                }

                // When several spans overlap at this offset, only the first one is considered.
                BoldClickableSpan span = spans[0];
                int spanStartOffset = buffer.getSpanStart(span);
                int spanEndOffset = buffer.getSpanEnd(span);
                float spanStartHorizontalValue = layout.getPrimaryHorizontal(spanStartOffset);
                float spanEndHorizontalValue = layout.getPrimaryHorizontal(spanEndOffset);
                int spanStartLine = layout.getLineForOffset(spanStartOffset);
                int spanEndLine = layout.getLineForOffset(spanEndOffset);
                float leftLineHorizontal = layout.getLineLeft(line);
                float rightLineHorizontal = layout.getLineRight(line);
                // 触摸点是否落在span范围内（支持跨行）
                boolean inSpan = spanStartLine == spanEndLine && spanStartHorizontalValue <= x && x <= spanEndHorizontalValue || spanStartLine < spanEndLine && (spanStartLine == line && spanStartHorizontalValue <= x && x <= rightLineHorizontal || spanEndLine == line && leftLineHorizontal <= x && x <= spanEndHorizontalValue || spanStartLine < line && line < spanEndLine && leftLineHorizontal <= x && x <= rightLineHorizontal);
                // A down outside the span returns false and presses nothing.
                if (MotionEvent.ACTION_DOWN == action) {
                    if (inSpan) {
                        this.pressedSpan = span;
                        this.pressedSpan.setPressed(true);
                        widget.invalidate();
                        return true;
                    }
                    return false;
                }

                // A move or up counts only inside the span pressed on down. Sliding out, or onto
                // another span, falls through and clears the press.
                if (inSpan && span.equals(this.pressedSpan)) {
                    if (MotionEvent.ACTION_MOVE == action) {
                        this.pressedSpan.setPressed(true);
                        return true;
                    } else {
                        // Up, or any action other than move and cancel, lands here. It turns off
                        // the widget's clickable flag, runs the click, then clears the press.
                        widget.setClickable(false);
                        this.pressedSpan.onClick(widget);
                        this.clearPressedSpan(widget);
                        return true;
                    }
                }

                this.clearPressedSpan(widget);
            }
        }

        return false;
    }

    /**
     * Does nothing when no span is pressed. Otherwise it unpresses the span and redraws so the
     * normal color returns.
     */
    private void clearPressedSpan(View widget) {
        if (this.pressedSpan != null) {
            this.pressedSpan.setPressed(false);
            widget.invalidate();
            this.pressedSpan = null;
        }

    }
}
