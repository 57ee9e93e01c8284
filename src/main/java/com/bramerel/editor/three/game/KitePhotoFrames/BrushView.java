/*
 * Draws a red brush cursor over the image, lifted above the touch point so the finger does not
 * hide it. Depending on mode, the cursor is a soft blurred circle, a ringed crosshair drawn on top
 * of the traced stroke, or a crosshair at a fixed height. startStroke and continueStroke build
 * that stroke as a path shifted up by offset. Callers set the public centerX and centerY fields to
 * the touch point. onDraw reads all of these fields only when the view redraws.
 */
package com.bramerel.editor.three.game.KitePhotoFrames;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.ImageView;

public class BrushView extends ImageView {
    // 1 = blur
    // 7 = crosshair
    // 2 = offset crosshair
    // 0 = None
    private int modeBlur = 1;
    private int modeCrosshair = 7;
    private int modeOffsetCrosshair = 2;
    private int modeNone = 0;

    /**
     * Compared against the four mode fields. A value matching none of them draws only the center
     * dot, and only when offset is above zero.
     */
    private int mode = modeBlur; // default is blur

    int alpha = 200;

    /**
     * Filled in during field initialization, after the superclass constructor has run. Density
     * turns the dp literals below into pixels, so a density of 2 makes centerX 332 px.
     */
    DisplayMetrics metrics = getResources().getDisplayMetrics();
    float density = metrics.density;

    public float centerX = 166*density;
    public float centerY = 200*density;
    public float crossRadius = 33*density;
    // drawing path
    public Path path = new Path();
    public float offset = 100*density;
    public float dotRadius = 10*density;

    /**
     * Fixed at construction, so the offset-crosshair cursor keeps this height even when offset
     * changes.
     */
    public final float crossOffset = 66*density;

    public float blurRadius = 33*density;

    public void setMode(int mode){
        this.mode = mode;
    }

    public BrushView(Context context) {
        super(context);
    }

    public BrushView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Reset drops the previous stroke. The start point is lifted by offset, so with density 2 a
     * touch at y 500 starts the path at y 300.
     */
    public void startStroke(float xPos, float yPos){
        // start a new path above the touch point
        path.reset();
        path.moveTo(xPos, yPos - offset);
    }
    /**
     * Expects startStroke to have run first, so the line continues from the lifted start point
     * rather than from the path origin.
     */
    public void continueStroke(float xPos, float yPos){
        path.lineTo(xPos, yPos - offset);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();

        if(getDrawable() instanceof BitmapDrawable){
            Bitmap b = ((BitmapDrawable) getDrawable()).getBitmap();
            // When the image's bitmap is recycled, nothing further is drawn: no path, dot or
            // cursor.
            if (b.isRecycled()){
                return;
            }
        }

        // Returns before the dot or any cursor is drawn.
        if (mode == modeNone){
            System.out.println("dhaka TRANSPARENT");
            canvas.drawColor(Color.TRANSPARENT);
            return;
        }
        else if (mode == modeCrosshair){
            // The stroke is drawn before the cursor, so the crosshair stays on top of it.
            Paint paint = new Paint();
            paint.setColor(Color.RED);
            paint.setStrokeWidth(3*density);
            paint.setStyle(Paint.Style.STROKE);
            paint.setMaskFilter(new BlurMaskFilter(20, BlurMaskFilter.Blur.NORMAL));
            canvas.drawPath(path, paint);
        }

        // The dot marks the unshifted touch point, showing where the lifted cursor is anchored.
        if (offset > 0 || mode == modeOffsetCrosshair) {
            // draw center dot
            Paint paint = new Paint();
            paint.setColor(Color.argb(255, 255, 0, 0));

            paint.setAntiAlias(true);
            canvas.drawCircle(centerX, centerY, dotRadius, paint);
        }

        if (mode == modeBlur){
            // draw blurred brush circle
            Paint paint = new Paint();
            paint.setColor(Color.argb(alpha, 255, 0, 0));
            paint.setAntiAlias(true);
            paint.setMaskFilter(new BlurMaskFilter(20, BlurMaskFilter.Blur.NORMAL));
            // Lifted by the same offset as the stroke path, so the circle sits at the path's
            // current end.
            canvas.drawCircle(centerX, centerY - offset, blurRadius, paint);
        }
        else if (mode == modeCrosshair){
            // draw crosshairs
            Paint paint = new Paint();
            paint.setColor(Color.argb(alpha, 255, 0, 0));
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(4*density);
            paint.setAntiAlias(true);
            canvas.drawCircle(centerX, centerY - offset, crossRadius, paint);

            paint.setStrokeWidth(1*density);
            // draw a horizontal line with center centerX, centerY - offset
            canvas.drawLine(centerX - crossRadius, centerY - offset, centerX + crossRadius, centerY - offset, paint);

            // draw a vertical line with center centerX, centerY - offset
            canvas.drawLine(centerX, centerY - crossRadius - offset, centerX, centerY + crossRadius - offset, paint);
        }
        else if (mode == modeOffsetCrosshair){
            Paint paint = new Paint();
            paint.setColor(Color.argb(alpha, 255, 0, 0));
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(4*density);
            paint.setAntiAlias(true);

            // Uses the fixed crossOffset rather than offset, unlike the plain crosshair.
            canvas.drawCircle(centerX, centerY - crossOffset, crossRadius, paint);

            paint.setStrokeWidth(1*density);
            // draw a horizontal line with center centerX, centerY - crossOffset
            canvas.drawLine(centerX - crossRadius, centerY - crossOffset, centerX + crossRadius, centerY - crossOffset, paint);
            // draw a vertical line with center centerX, centerY - crossOffset
            canvas.drawLine(centerX, centerY - crossRadius - crossOffset, centerX, centerY + crossRadius - crossOffset, paint);
        }
    }
}
