/*
 * Reports the turn of a two-finger gesture to its listener on each move. When the second finger
 * goes down, the start line angle is recorded and rotating begins. Moves while rotating recompute
 * angle. Any finger lifting, or a cancel, stops rotating until a new second finger goes down.
 */
package app.photo.editor.feature.sticker.gesture;

import android.view.MotionEvent;

/**
 * Follows the turn of the line between two fingers. angle is in degrees since the second finger
 * went down (start line angle minus current line angle, y down), kept in -180..180.
 */
public class RotateDetector {
    public float angle;
    public final RotateListener listener;
    private float startAngle;
    private boolean rotating;

    public interface RotateListener {
        void onRotate(RotateDetector detector);
    }

    public RotateDetector(RotateListener listener) {
        this.listener = listener;
    }

    /**
     * Uses pointers 0 and 1 only, so a third finger does not change the angle.
     */
    private static float lineAngle(MotionEvent event) {
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() == 2) {
                    startAngle = lineAngle(event);
                    angle = 0;
                    rotating = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (rotating && event.getPointerCount() >= 2) {
                    angle = startAngle - lineAngle(event);
                    // Adding 540 keeps the dividend positive, because the raw difference lies
                    // within -360..360. A difference of 200 gives (740 % 360) - 180 = -160.
                    angle = ((angle + 540f) % 360f) - 180f;
                    if (listener != null) {
                        listener.onRotate(this);
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                rotating = false;
                break;
            default:
                break;
        }
        return true;
    }
}
