/*
 * Touch listener that, when enabled, moves its view by setting the translation from raw screen
 * coordinates, and scales it uniformly from the two-finger spacing. ACTION_DOWN and
 * ACTION_POINTER_DOWN capture the start values that later moves use. After a finger lifts, the
 * next single-finger move re-anchors instead of moving. When disabled it returns false, so the
 * view handles touches itself.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

/**
 * Moves the touched view with one finger and scales it with two.
 */
public class TouchHandler implements View.OnTouchListener {
    private boolean dragEnabled;
    /**
     * Without re-anchoring, the first move after a finger lifts would jump, because startX and
     * startY came from the first finger.
     */
    private boolean reanchor;
    private float startX, startY, startDistance, startScale;

    public TouchHandler setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
        return this;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (!dragEnabled) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Storing raw position minus the current translation keeps the touched point under
                // the finger when translation is later set to raw minus start.
                startX = event.getRawX() - view.getTranslationX();
                startY = event.getRawY() - view.getTranslationY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // event coordinates are in the view's own (scaled) space: times the scale gives the screen distance
                startDistance = spacing(event) * view.getScaleX();
                startScale = view.getScaleX();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                reanchor = true;
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() > 1) {
                    if (startDistance > 0) {
                        // Scale is startScale times the current screen spacing divided by the
                        // start spacing: at scale 1, a spacing going from 100 to 200 gives 2.
                        float scale = startScale * spacing(event) * view.getScaleX() / startDistance;
                        view.setScaleX(scale);
                        view.setScaleY(scale);
                    }
                } else if (reanchor) {
                    reanchor = false;
                    startX = event.getRawX() - view.getTranslationX();
                    startY = event.getRawY() - view.getTranslationY();
                } else {
                    view.setTranslationX(event.getRawX() - startX);
                    view.setTranslationY(event.getRawY() - startY);
                }
                break;
        }
        return true;
    }

    private static float spacing(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }
}
