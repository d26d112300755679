/*
 * Draws a spinner as two arcs half a turn apart that share one sweepAngle and one rotation.
 * setAnimating(true) posts an AnimationTicker after 30 ms. Each tick changes phase, sweepAngle,
 * rotation and the frame counters held here, invalidates the drawable, and reschedules itself. The
 * step, limit and frame getters set the ticker's pacing. arcRect is filled only in onBoundsChange,
 * so nothing visible is drawn until bounds are set.
 */
package com.fenberio.installer.progress;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;

import com.fenberio.installer.util.DensityUtils;
import com.fenberio.installer.util.HandlerUtils;

public class ArcProgressDrawable extends Drawable {
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected RectF arcRect = new RectF();
    protected Phase phase = Phase.IDLE;

    protected int sweepAngle = 0;
    protected int rotation = 0;
    protected int size;
    protected int stepCount = 0;
    protected int waitCount = 0;
    protected int strokeWidth = 0;

    private Handler handler = new Handler();
    protected boolean shown = true;

    enum Phase {
        IDLE,
        ADD,
        KEEP,
        SUB,
        WAIT
    }

    public ArcProgressDrawable(int color) {
        strokeWidth = DensityUtils.instance.dpToPx(2.0F);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(color);
        // Starts at the minimum sweep, but setAnimating resets sweepAngle to 0 before ticking
        // begins.
        sweepAngle = 9;
    }

    public ArcProgressDrawable setSize(int size) {
        this.size = size;
        return this;
    }

    /**
     * Only the paint width changes; onBoundsChange still insets arcRect by the 2 dp strokeWidth
     * set in the constructor.
     */
    public void setStrokeWidth(int width) {
        paint.setStrokeWidth(width);
    }

    @Override
    public void draw(Canvas canvas) {
        // Ticks only ever add to rotation, so it is wrapped here and stored back. For example, 366
        // becomes 6, and the arcs are drawn starting at 186 and 6 degrees.
        rotation %= 360;
        drawArc(canvas, 180 + rotation);
        drawArc(canvas, rotation);
    }

    public void setAnimating(boolean animating) {
        shown = animating;
        sweepAngle = 0;
        rotation = 0;
        if (animating) {
            HandlerUtils.cancel(handler);
            scheduleTick();
        } else {
            HandlerUtils.cancel(handler);
        }
    }

    private void drawArc(Canvas canvas, int rotate) {
        canvas.save();
        // arcRect is in local coordinates from 0 to the bounds size, so the canvas is shifted to
        // the bounds' origin. The rotation then pivots on the bounds' center.
        canvas.translate(getBounds().left, getBounds().top);
        canvas.rotate(rotate, getBounds().width() / 2, getBounds().height() / 2);
        canvas.drawArc(arcRect, 0.0f, sweepAngle, false, paint);
        canvas.restore();
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        return 0;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        // Insetting by the stroke width keeps the thick stroke from being clipped at the edges.
        arcRect.left = strokeWidth;
        arcRect.top = strokeWidth;
        arcRect.right = bounds.width() - strokeWidth;
        arcRect.bottom = bounds.height() - strokeWidth;
    }

    protected int getSweepStep() {
        return 6;
    }

    /**
     * Rotation speed depends on the phase: ADD 6, KEEP 60, SUB 12, and 0 otherwise. The ticker
     * switches IDLE to ADD before asking, so that tick also rotates by 6.
     */
    protected int getRotateStep() {
        if (Phase.ADD.equals(phase)) {
            return 6;
        }
        if (Phase.KEEP.equals(phase)) {
            return 60;
        }
        if (Phase.SUB.equals(phase)) {
            return 12;
        }
        return 0;
    }

    protected int getMinSweep() {
        return 9;
    }

    /**
     * In ADD the sweep grows by 6 per tick and is clamped once it passes this limit, for example
     * 150 → 156 → 153. In SUB, 15 → 9 stays, and 9 → 3 is clamped back to 9.
     */
    protected int getMaxSweep() {
        return 153;
    }

    protected int getKeepFrames() {
        return 12;
    }

    public static int getWaitFrames() {
        return 5;
    }

    protected void scheduleTick() {
        // A 30 ms delay gives about 33 ticks a second, so the 12 KEEP frames last about 360 ms.
        HandlerUtils.postDelayed(handler, new AnimationTicker(this), 30L);
    }

    @Override
    public int getIntrinsicHeight() {
        return size;
    }

    @Override
    public int getIntrinsicWidth() {
        return size;
    }
}
