/*
 * Shows one drawable through a single Matrix that only ever holds a uniform scale and a
 * translation. A new bitmap or a size change refits the image whole and centred, and records that
 * scale as the lowest allowed. One finger pans; two fingers zoom about their midpoint, up to five
 * times the fitted scale. After every pan or zoom the offset is clamped so the image stays centred
 * on an axis where it is smaller than the view and leaves no gap at an edge where it is larger.
 */
package com.bramerel.editor.three.game.KitePhotoFrames.touch;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

// image view that fits its bitmap, then pinch-zooms and pans it with one matrix
public class TouchImageView1 extends ImageView {
    private static final float MAX_ZOOM = 5f; // times the fitted scale

    /**
     * Edited in place and pushed to the view with setImageMatrix after every change.
     */
    private final Matrix matrix = new Matrix();
    private final float[] values = new float[9];
    private float minScale = 1f;   // scale that shows the whole bitmap
    private float lastX, lastY;    // last one-finger point
    private float lastDist;        // last two-finger distance, 0 when not pinching

    public TouchImageView1(Context context) {
        super(context);
        // MATRIX scale type is what makes setImageMatrix position the image.
        setScaleType(ScaleType.MATRIX);
    }

    public TouchImageView1(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // one drawable unit per bitmap pixel, so the matrix maps pixels directly
        BitmapDrawable d = new BitmapDrawable(getResources(), bm);
        d.setTargetDensity(bm.getDensity());
        setImageDrawable(d);
        // Does nothing until the view has a size; onSizeChanged then fits it.
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Refits from scratch, so any zoom and pan are lost on resize.
        fitImage();
    }

    public float getCurrentZoom() {
        matrix.getValues(values);
        // With no rotation or skew in the matrix, the x scale is the zoom on both axes.
        return values[Matrix.MSCALE_X];
    }

    public PointF getTransForm() {
        matrix.getValues(values);
        return new PointF(values[Matrix.MTRANS_X], values[Matrix.MTRANS_Y]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                lastDist = 0;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                lastDist = distance(event);
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() >= 2) {
                    float dist = distance(event);
                    if (lastDist > 0 && dist > 0) {
                        // Example: fingers moving from 200 to 300 pixels apart give a factor of
                        // 1.5. Requiring both distances to be positive avoids dividing by zero.
                        zoomBy(dist / lastDist, (event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                    }
                    lastDist = dist;
                } else {
                    panBy(event.getX() - lastX, event.getY() - lastY);
                    lastX = event.getX();
                    lastY = event.getY();
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // go on panning with the finger that stays down
                int keep = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(keep);
                lastY = event.getY(keep);
                lastDist = 0;
                break;
        }
        return true;
    }

    private static float distance(MotionEvent event) {
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    // whole bitmap, centred
    private void fitImage() {
        Drawable d = getDrawable();
        int vw = getWidth(), vh = getHeight();
        if (d == null || vw == 0 || vh == 0)
            return;
        int bw = d.getIntrinsicWidth(), bh = d.getIntrinsicHeight();
        // Example: a 2000 by 1000 bitmap in a 1080 by 1920 view gives min(0.54, 1.92) = 0.54, so a
        // 1080 by 540 image offset by (0, 690).
        minScale = Math.min((float) vw / bw, (float) vh / bh);
        matrix.setScale(minScale, minScale);
        matrix.postTranslate((vw - bw * minScale) / 2f, (vh - bh * minScale) / 2f);
        setImageMatrix(matrix);
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        float scale = getCurrentZoom();
        // Clamps the resulting scale, not the factor: with minScale 0.5 at scale 2.4, a factor of
        // 1.1 would give 2.64, so the target is 2.5 and the matrix scales by 2.5 / 2.4.
        float target = Math.max(minScale, Math.min(scale * factor, minScale * MAX_ZOOM));
        matrix.postScale(target / scale, target / scale, focusX, focusY);
        fixTrans();
    }

    private void panBy(float dx, float dy) {
        matrix.postTranslate(dx, dy);
        fixTrans();
    }

    // keep the image on screen: centred on an axis where it is smaller than the view, edge to edge where larger
    private void fixTrans() {
        Drawable d = getDrawable();
        if (d != null) {
            matrix.getValues(values);
            float scale = values[Matrix.MSCALE_X];
            float tx = clampTrans(values[Matrix.MTRANS_X], getWidth(), d.getIntrinsicWidth() * scale);
            float ty = clampTrans(values[Matrix.MTRANS_Y], getHeight(), d.getIntrinsicHeight() * scale);
            // Moves by the difference, so the scale is kept.
            matrix.postTranslate(tx - values[Matrix.MTRANS_X], ty - values[Matrix.MTRANS_Y]);
        }
        setImageMatrix(matrix);
    }

    private static float clampTrans(float trans, float viewSize, float contentSize) {
        if (contentSize <= viewSize)
            return (viewSize - contentSize) / 2f;
        // Example: a 1500 image in a 1000 view allows offsets from -500 to 0, so 100 becomes 0 and
        // -700 becomes -500.
        return Math.max(viewSize - contentSize, Math.min(trans, 0f));
    }
}
