/*
 * Keeps one bitmap's placement in a Matrix and draws through it. place sets the first
 * fit-and-centre matrix once the view has both a bitmap and a size. Touch handling then changes
 * the matrix by plain translation for drags, or rebuilds it from a saved start matrix for handle
 * and pinch gestures. The mode field, set on ACTION_DOWN or ACTION_POINTER_DOWN, decides how later
 * move and up events are read. The active flag, set from outside, decides whether the frame and
 * marks are drawn and whether the marks respond to touch.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

/**
 * Full-size view holding one sticker bitmap placed through a matrix. One finger drags the
 * bitmap; the bottom-right handle or two fingers scale and turn it; the top-left mark of the
 * active sticker removes it. Touches outside the bitmap are left to the views below.
 */
public class StickerView extends View {

    /**
     * The view only calls these methods. onSelect and onMoveToFront come when an inactive sticker
     * is touched on its bitmap, and onRemove comes when a press that began on the delete mark also
     * ends on it. Taking the view away is left to the listener.
     */
    public interface StickerListener {
        void onRemove();

        void onSelect(StickerView sticker);

        void onMoveToFront(StickerView sticker);
    }

    /**
     * DELETE waits for the finger to lift before anything happens. HANDLE and PINCH both scale and
     * turn, and differ only in where the pivot comes from.
     */
    private static final int NONE = 0, DRAG = 1, HANDLE = 2, PINCH = 3, DELETE = 4;

    private Bitmap bitmap;
    /**
     * matrix maps bitmap pixels to view coordinates. startMatrix keeps its value from the start of
     * a scale/turn gesture, so each move is applied from that base instead of compounding on the
     * last one.
     */
    private final Matrix matrix = new Matrix();
    private final Matrix startMatrix = new Matrix();
    /**
     * placed stops place from resetting the user's moves on later size changes, and setBitmap
     * clears it.
     */
    private boolean placed;
    private boolean active;
    private StickerListener listener;

    /**
     * markRadius is used both to draw the marks and as their touch radius: 12 dp, for example 36
     * px at density 3.
     */
    private final float markRadius;
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint crossPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path framePath = new Path();

    private int mode = NONE;
    /**
     * lastX and lastY hold the previous drag point, so each move adds only the step made since it.
     */
    private float lastX, lastY;
    // Pivot, start distance and start angle of the scale/turn gesture.
    private float pivotX, pivotY, startDist, startAngle;

    public StickerView(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        markRadius = 12 * density;
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * density);
        framePaint.setColor(Color.WHITE);
        crossPaint.setStyle(Paint.Style.STROKE);
        crossPaint.setStrokeWidth(2 * density);
        crossPaint.setColor(Color.WHITE);
    }

    public void setImageResource(int resId) {
        setBitmap(BitmapFactory.decodeResource(getResources(), resId));
    }

    /**
     * Clearing placed makes the new bitmap fit and centre afresh. With a null bitmap, onDraw and
     * onTouchEvent do nothing, so touches pass through.
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        placed = false;
        place();
        invalidate();
    }

    public void setOperationListener(StickerListener listener) {
        this.listener = listener;
    }

    public void setActive(boolean active) {
        this.active = active;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The first non-zero size is when a bitmap set earlier finally gets placed.
        place();
    }

    // Centres the bitmap once the view has a size, shrinking it to fit when it is larger.
    private void place() {
        if (placed || bitmap == null || getWidth() == 0 || getHeight() == 0) return;
        // The scale is capped at 1, so a small bitmap keeps its own size. An 800×400 bitmap in a
        // 400×400 view gives min(1, 0.5, 1) = 0.5 and is drawn 400×200, shifted down by (400 −
        // 200) / 2 = 100.
        float scale = Math.min(1f, Math.min((float) getWidth() / bitmap.getWidth(),
                (float) getHeight() / bitmap.getHeight()));
        matrix.setScale(scale, scale);
        matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2,
                (getHeight() - bitmap.getHeight() * scale) / 2);
        placed = true;
    }

    // The four bitmap corners in view coordinates: top-left, top-right, bottom-right, bottom-left.
    private float[] corners() {
        float w = bitmap.getWidth(), h = bitmap.getHeight();
        float[] pts = {0, 0, w, 0, w, h, 0, h};
        // Mapping through the full matrix makes the corners follow a turned or scaled sticker.
        matrix.mapPoints(pts);
        return pts;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) return;
        canvas.drawBitmap(bitmap, matrix, bitmapPaint);
        if (!active) return;

        float[] c = corners();
        framePath.reset();
        framePath.moveTo(c[0], c[1]);
        framePath.lineTo(c[2], c[3]);
        framePath.lineTo(c[4], c[5]);
        framePath.lineTo(c[6], c[7]);
        framePath.close();
        canvas.drawPath(framePath, framePaint);

        // Delete mark: red circle with an X.
        markPaint.setColor(Color.RED);
        canvas.drawCircle(c[0], c[1], markRadius, markPaint);
        float d = markRadius * 0.45f;
        canvas.drawLine(c[0] - d, c[1] - d, c[0] + d, c[1] + d, crossPaint);
        canvas.drawLine(c[0] - d, c[1] + d, c[0] + d, c[1] - d, crossPaint);

        // Scale/turn handle: blue circle.
        markPaint.setColor(Color.BLUE);
        canvas.drawCircle(c[4], c[5], markRadius, markPaint);
    }

    /**
     * The touch point is mapped back through the inverse matrix and compared with the bitmap
     * bounds, so a rotated sticker is hit only inside its turned outline. A matrix that cannot be
     * inverted counts as a miss.
     */
    private boolean onBitmap(float x, float y) {
        Matrix inverse = new Matrix();
        if (!matrix.invert(inverse)) return false;
        float[] p = {x, y};
        inverse.mapPoints(p);
        return p[0] >= 0 && p[1] >= 0 && p[0] <= bitmap.getWidth() && p[1] <= bitmap.getHeight();
    }

    private boolean onMark(float x, float y, float mx, float my) {
        return Math.hypot(x - mx, y - my) <= markRadius;
    }

    // Records matrix, pivot, distance and angle at the start of a scale/turn gesture.
    private void startTransform(float px, float py, float x, float y) {
        startMatrix.set(matrix);
        pivotX = px;
        pivotY = py;
        // Distance and angle are measured from the pivot to the tracked finger.
        startDist = (float) Math.hypot(x - px, y - py);
        startAngle = (float) Math.toDegrees(Math.atan2(y - py, x - px));
    }

    private void transformTo(float px, float py, float x, float y) {
        // Rebuilding from startMatrix on each move keeps scale and angle relative to the gesture's
        // start. A finger 100 px from the pivot at the start and 150 px now gives 1.5 times the
        // start size.
        matrix.set(startMatrix);
        float dist = (float) Math.hypot(x - px, y - py);
        // A start distance of 0 skips the scaling, which would otherwise divide by zero; the
        // rotation still applies.
        if (startDist > 0) matrix.postScale(dist / startDist, dist / startDist, pivotX, pivotY);
        float angle = (float) Math.toDegrees(Math.atan2(y - py, x - px));
        matrix.postRotate(angle - startAngle, pivotX, pivotY);
        // The pivot follows the gesture (the two-finger midpoint moves, the handle's does not).
        matrix.postTranslate(px - pivotX, py - pivotY);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false without a bitmap lets the touch reach views below.
        if (bitmap == null) return false;
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                float[] c = corners();
                // The delete mark is tested before the handle, so where the two marks overlap on a
                // very small sticker, the delete mark wins.
                if (active && onMark(x, y, c[0], c[1])) {
                    mode = DELETE;
                } else if (active && onMark(x, y, c[4], c[5])) {
                    // The handle's pivot is the bitmap centre mapped into view space, so the
                    // sticker scales and turns about its middle.
                    float[] mid = {bitmap.getWidth() / 2f, bitmap.getHeight() / 2f};
                    matrix.mapPoints(mid);
                    startTransform(mid[0], mid[1], x, y);
                    mode = HANDLE;
                } else if (onBitmap(x, y)) {
                    // A touch on an already active sticker just starts a drag, without calling the
                    // listener.
                    if (!active && listener != null) {
                        listener.onSelect(this);
                        listener.onMoveToFront(this);
                    }
                    mode = DRAG;
                    lastX = x;
                    lastY = y;
                } else {
                    mode = NONE;
                    // Returning false on ACTION_DOWN means this view gets no more events of the
                    // gesture, so they go to views below.
                    return false;
                }
                return true;
            }
            case MotionEvent.ACTION_POINTER_DOWN:
                // x and y here belong to pointer 0. A pinch may start even without an earlier
                // mode, as long as that first finger is on the bitmap.
                if (event.getPointerCount() >= 2 && (mode != NONE || onBitmap(x, y))) {
                    float x1 = event.getX(1), y1 = event.getY(1);
                    // Measuring from the midpoint to the second finger uses half the finger
                    // spacing, so the distance ratios match those of the full spacing.
                    startTransform((x + x1) / 2, (y + y1) / 2, x1, y1);
                    mode = PINCH;
                    return true;
                }
                return mode != NONE;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    matrix.postTranslate(x - lastX, y - lastY);
                    lastX = x;
                    lastY = y;
                    invalidate();
                } else if (mode == HANDLE) {
                    transformTo(pivotX, pivotY, x, y);
                } else if (mode == PINCH && event.getPointerCount() >= 2) {
                    float x1 = event.getX(1), y1 = event.getY(1);
                    transformTo((x + x1) / 2, (y + y1) / 2, x1, y1);
                }
                return mode != NONE;
            case MotionEvent.ACTION_POINTER_UP:
                if (mode == PINCH) {
                    // Carry on dragging with the finger that stays down.
                    int keep = event.getActionIndex() == 0 ? 1 : 0;
                    // Taking the remaining finger's position avoids a jump by the gap between the
                    // two fingers on the next move.
                    lastX = event.getX(keep);
                    lastY = event.getY(keep);
                    mode = DRAG;
                }
                return mode != NONE;
            case MotionEvent.ACTION_UP:
                // The sticker is removed only when the lift is still within the delete mark, so
                // sliding off the mark cancels.
                if (mode == DELETE && listener != null) {
                    float[] c = corners();
                    if (onMark(x, y, c[0], c[1])) listener.onRemove();
                }
                mode = NONE;
                return true;
            case MotionEvent.ACTION_CANCEL:
                mode = NONE;
                return true;
        }
        return mode != NONE;
    }
}
