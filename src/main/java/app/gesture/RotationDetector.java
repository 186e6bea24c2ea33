/*
 * Follows two pointers by id and turns changes in the angle of the line between them into rotation
 * callbacks on a GestureDispatcher's listener. A rotation starts once the angle has moved more
 * than 0.25 rad from its start while the pointer distance stays within 75 px of its start. From
 * then on, each move reports the angle change since the previous move. reset runs when a pointer
 * lifts or the gesture cancels, and sends onTouchRelease if a rotation was active. The owner must
 * be a GestureDispatcher or null, since it is cast to reach the listener.
 */
package app.gesture;

import android.view.MotionEvent;

public class RotationDetector {

    public interface RotationCallback {
    }

    public boolean rotating;
    public RotationCallback owner;

    public float startAngle;
    public float startSpan;
    public int pointerId1;
    public int pointerId2;

    public RotationDetector(RotationCallback owner) {
        super();

        this.owner = owner;
        pointerId1 = -1;
        pointerId2 = -1;
        startAngle = 0.f;
        startSpan = 0.f;
        rotating = false;
    }

    public final void reset() {
        startAngle = 0.f;
        startSpan = 0.f;
        if (owner != null && rotating)
            ((GestureDispatcher)owner).listener.onTouchRelease();
        rotating = false;
    }

    public final float distance(float x1, float y1, float x2, float y2) {
        float x = x1 - x2;
        float y = y1 - y2;
        return (float) Math.sqrt((double) (x * x) + y * y);
    }

    public boolean handleTouch(MotionEvent event) {
        int action = event.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_POINTER_UP:
                // Any secondary pointer lifting clears the second id, so a rotation needs a new
                // second finger to restart.
                pointerId2 = -1;
                reset();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                int index = event.getActionIndex();
                pointerId2 = event.getPointerId(index);
                break;
            case MotionEvent.ACTION_DOWN:
                pointerId1 = event.getPointerId(0);
                break;
            case MotionEvent.ACTION_UP:
                pointerId1 = -1;
                reset();
                break;
            case MotionEvent.ACTION_MOVE:
                if (pointerId1 != -1 && pointerId2 != -1 && pointerId1 < event.getPointerCount() && pointerId2 < event.getPointerCount()) {
                    float x1, y1, x2, y2, span, angle, diff;
                    int point1, point2;
                    point1 = event.findPointerIndex(pointerId1);
                    point2 = event.findPointerIndex(pointerId2);

                    // Either id may be missing from this event, in which case the move is skipped.
                    if (point1 == -1 || point2 == -1)
                        break;
                    x1 = event.getX(point1);
                    y1 = event.getY(point1);
                    x2 = event.getX(point2);
                    y2 = event.getY(point2);
                    angle = (float) Math.atan2(y1 - y2, x1 - x2);

                    // Zero means unset, so both start values are taken from the first move that
                    // sees two pointers.
                    if (startAngle == 0.f)
                        startAngle = angle;
                    if (startSpan == 0.f)
                        startSpan = distance(x1, y1, x2, y2);

                    // Wraps the difference into [-π, π]; a start of 3.0 rad and an angle of -3.0
                    // give -6.0, plus 2π ≈ 0.28.
                    diff = angle % (float)(2.f * Math.PI) - startAngle % (float) (2.f * Math.PI);
                    if (diff < -Math.PI)
                        diff += (float) (2.f * Math.PI);
                    else if (diff > Math.PI)
                        diff -= (float) (2.f * Math.PI);

                    if (!rotating) {
                        if (Math.abs(diff) > 0.25f && Math.abs(distance(x1, y1, x2, y2) - startSpan) < 75) {
                            rotating = true;
                            if (null != owner) {
                                ((GestureDispatcher)owner).listener.onRotationStart();
                            }
                        }
                        break;
                    }

                    // Moving the start angle on each event makes later diffs per-event increments.
                    startAngle = angle;
                    if (owner != null) {
                        ((GestureDispatcher)owner).listener.onRotation(diff);
                    }
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                pointerId1 = -1;
                pointerId2 = -1;
                reset();

                break;
            default:
                break;
        }

        return false;
    }
}
