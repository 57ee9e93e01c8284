// Stand-in for com.isseiaoki.simplecropview.CropImageView, an outside library not served by any registry reachable here.
package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that shows a bitmap fitted in the view with a centred crop frame of a fixed ratio
 * drawn over it. The frame is the largest w:h rectangle that fits the image (whole image when
 * no ratio is set); getCroppedBitmap returns the image pixels inside it.
 */
public class CropImageView extends ImageView {

    public enum CropMode {
        FREE(0, 0), FIT_IMAGE(0, 0), SQUARE(1, 1), RATIO_3_4(3, 4), RATIO_4_3(4, 3),
        RATIO_9_16(9, 16), RATIO_16_9(16, 9);

        final int x, y;

        CropMode(int x, int y) {
            this.x = x;
            this.y = y;
        }
    }

    public enum RotateDegrees {
        ROTATE_90D(90), ROTATE_M90D(-90);

        final int degrees;

        RotateDegrees(int degrees) {
            this.degrees = degrees;
        }
    }

    private Bitmap image;
    // 0:0 means the whole image
    private int ratioX, ratioY;
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shadePaint = new Paint();

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        shadePaint.setColor(0x99000000);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        image = bm;
        super.setImageBitmap(bm);
    }

    public Bitmap getImageBitmap() {
        return image;
    }

    public void setCropMode(CropMode mode) {
        setCustomRatio(mode.x, mode.y);
    }

    public void setCustomRatio(int x, int y) {
        ratioX = x;
        ratioY = y;
        invalidate();
    }

    public void rotateImage(RotateDegrees degrees) {
        if (image == null) return;
        Matrix m = new Matrix();
        m.postRotate(degrees.degrees);
        setImageBitmap(Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), m, true));
    }

    public Bitmap getCroppedBitmap() {
        if (image == null) return null;
        Rect r = frameFor(image.getWidth(), image.getHeight(), ratioX, ratioY);
        return Bitmap.createBitmap(image, r.left, r.top, r.width(), r.height());
    }

    /** Largest rx:ry rectangle centred in a w x h image (sizes rounded down); the whole image for 0:0. */
    static Rect frameFor(int w, int h, int rx, int ry) {
        int fw = w, fh = h;
        if (rx > 0 && ry > 0) {
            if ((long) w * ry > (long) h * rx) {
                fw = (int) ((long) h * rx / ry);
            } else {
                fh = (int) ((long) w * ry / rx);
            }
        }
        int left = (w - fw) / 2, top = (h - fh) / 2;
        return new Rect(left, top, left + fw, top + fh);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (image == null || getDrawable() == null) return;
        // image pixels -> drawable units -> view coordinates
        RectF f = new RectF(frameFor(image.getWidth(), image.getHeight(), ratioX, ratioY));
        float s = getDrawable().getIntrinsicWidth() / (float) image.getWidth();
        Matrix m = new Matrix(getImageMatrix());
        m.preScale(s, s);
        m.postTranslate(getPaddingLeft(), getPaddingTop());
        m.mapRect(f);
        int w = getWidth(), h = getHeight();
        canvas.drawRect(0, 0, w, f.top, shadePaint);
        canvas.drawRect(0, f.bottom, w, h, shadePaint);
        canvas.drawRect(0, f.top, f.left, f.bottom, shadePaint);
        canvas.drawRect(f.right, f.top, w, f.bottom, shadePaint);
        canvas.drawRect(f, framePaint);
    }
}
