package com.fenberio.installer.progress;

/**
 * One 30 ms frame: advances the IDLE, ADD, KEEP, SUB, WAIT cycle, redraws, and posts the next
 * frame. It repeats until the handler is cancelled.
 */
class AnimationTicker implements Runnable {
    final ArcProgressDrawable drawable;

    AnimationTicker(ArcProgressDrawable drawable) {
        this.drawable = drawable;
    }

    @Override
    public void run() {
        switch (this.drawable.phase) {
            case IDLE:
                // start to enlarge until the max threshold
                drawable.phase = ArcProgressDrawable.Phase.ADD;
                // The phase is switched first so getRotateStep returns the ADD step of 6.
                drawable.sweepAngle += drawable.getSweepStep();
                drawable.rotation += drawable.getRotateStep();
                break;
            case ADD:
                drawable.sweepAngle += drawable.getSweepStep();
                // After a full cycle the sweep starts at the minimum 9. IDLE takes it to 15, ADD
                // climbs to 153, and the next step, 159, is clamped back.
                if (drawable.sweepAngle > drawable.getMaxSweep()) {
                    // phase transition until the max sweep angle
                    drawable.sweepAngle = drawable.getMaxSweep();
                    drawable.phase = ArcProgressDrawable.Phase.KEEP;
                    // The phase is already KEEP here, so this step rotates by 60.
                    drawable.rotation += drawable.getRotateStep();
                } else {
                    drawable.rotation += drawable.getRotateStep();
                }
                break;
            case KEEP:
                // keep the phase for few frames, and count the state
                drawable.stepCount++;
                drawable.rotation += drawable.getRotateStep();
                // 12 frames at 30 ms hold the full arc for about 360 ms.
                if (drawable.stepCount >= drawable.getKeepFrames()) {
                    drawable.stepCount = 0;
                    drawable.phase = ArcProgressDrawable.Phase.SUB;
                }
                break;
            case SUB:
                // start to shrink until the min threshold
                drawable.sweepAngle -= drawable.getSweepStep();
                drawable.rotation += drawable.getRotateStep();
                if (drawable.sweepAngle < drawable.getMinSweep()) {
                    // phase transition until the min sweep angle
                    drawable.sweepAngle = drawable.getMinSweep();
                    this.drawable.phase = ArcProgressDrawable.Phase.WAIT;
                }
                break;
            case WAIT:
                // keep the phase for few frames, and count the state
                drawable.waitCount++;
                drawable.rotation += drawable.getSweepStep();
                if (this.drawable.waitCount >= ArcProgressDrawable.getWaitFrames()) {
                    drawable.waitCount = 0;
                    drawable.phase = ArcProgressDrawable.Phase.IDLE;
                }
                break;
            default:
                break;
        }
        this.drawable.invalidateSelf();
        this.drawable.scheduleTick();
    }
}
