/*
 * Turns each palette ImageView into a round color swatch and makes tapping it apply that color.
 * bindSwatches reads the hex code from the view's tag and draws the swatch through drawSwatch and
 * createCircleSwatch, with a gray ring chosen against the preview background. It also installs a
 * click listener that sets full alpha, pushes the color through ColorStatusUpdater and shows the
 * color's name and hex code.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

class ColorSwatches {

    /**
     * The swatch is 50 scaled pixels on each side, so its size follows the font scale as well as
     * the screen density.
     */
    private static void drawSwatch(final Activity activity, final Resources resources,
                                   final ImageView swatch, final String colorHex,
                                   int darkOverlayColor) {
        final Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;
        final Bitmap baseBitmap = Bitmap.createBitmap(
                toScaledPixels(activity, 50),
                toScaledPixels(activity, 50),
                bitmapConfig);
        final int overlayColor = Color.parseColor(colorHex);
        swatch.setImageDrawable(createCircleSwatch(activity, baseBitmap, overlayColor,
                darkOverlayColor, resources));
    }

    /**
     * Returns a circular drawable filled with overlayColor; backgroundColor only decides the color
     * of the ring.
     */
    private static RoundedBitmapDrawable createCircleSwatch(final Activity activity,
                                                            final Bitmap avatarImage,
                                                            final int overlayColor,
                                                            final int backgroundColor,
                                                            final Resources resources) {

        final int width = avatarImage.getWidth();
        final int height = avatarImage.getHeight();
        final int radius = Math.min(width, height) / 2;
        final int strokeWidth = 10;
        // The canvas adds the stroke width to the shorter side; with a 100 by 100 base bitmap, the
        // radius is 50 and the canvas is 110 pixels square.
        final int canvasDiameter = Math.min(width, height) + strokeWidth;
        final Bitmap output = Bitmap.createBitmap(canvasDiameter, canvasDiameter,
                Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(output);

        // Draw the background
        canvas.drawColor(overlayColor);

        // Draw the image
        canvas.drawBitmap(avatarImage, canvasDiameter - width, canvasDiameter - height, null);

        // Draw the color border

        final Paint paintBorder = new Paint();
        paintBorder.setStyle(Paint.Style.STROKE);
        paintBorder.setAntiAlias(true);
        paintBorder.setStrokeWidth(strokeWidth);

        // Darkness is one minus the weighted luminance on a 0 to 1 scale, so white gives 0 and
        // black gives 1. A light background, with darkness below 0.5, gets a half-transparent dark
        // gray ring, and a dark background gets a half-transparent light gray one.
        final double darkness = 1 - (0.299 * Color.red(backgroundColor) +
                0.587 * Color.green(backgroundColor) +
                0.114 * Color.blue(backgroundColor)) / 255;

        if (darkness < 0.5) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    paintBorder.setColor(ColorUtils.makeHalfTransparent(Color.DKGRAY));
                }
            });
        } else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    paintBorder.setColor(ColorUtils.makeHalfTransparent(Color.LTGRAY));
                }
            });
        }

        // The ring is centred on the square canvas with a radius of half its side, which is 55 in
        // the example above.
        canvas.drawCircle(canvas.getWidth() / 2, canvas.getWidth() / 2, canvasDiameter / 2,
                paintBorder);

        // Make it round
        final RoundedBitmapDrawable roundedDrawable = RoundedBitmapDrawableFactory
                .create(resources, output);
        roundedDrawable.setCornerRadius(radius);
        // setCircular clips the drawable to a circle, so the square background fill shows only as
        // a disc.
        roundedDrawable.setCircular(true);
        roundedDrawable.setAntiAlias(true);

        return roundedDrawable;
    }

    /**
     * Multiplies by scaledDensity and rounds; for example, 50 at a scaledDensity of 2.0 gives 100.
     */
    private static int toScaledPixels(final Context context, final int dip) {
        final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return Math.round(dip * metrics.scaledDensity);
    }

    static void bindSwatches(final Activity activity, final Resources resources,
                             final View valuesView, final TextView hashTextView,
                             final TextView hashTagView, final SeekBar alphaSeekBar,
                             final EditText alphaEdit, final EditText alphaValueEdit,
                             final TextView rgbTextView, final EditText hexEdit,
                             final EditText redEdit, final EditText greenEdit,
                             final EditText blueEdit, ImageView... swatches) {
        for (ImageView swatch : swatches) {
            // Each swatch view must carry a hex color string as its tag and a name as its content
            // description, because a missing tag or description throws NullPointerException here.
            final String colorHex = swatch.getTag().toString();
            final String colorName = swatch.getContentDescription().toString();
            // Parsed once per swatch so the click listener can reuse it; a tag that
            // Color.parseColor cannot read throws IllegalArgumentException here.
            final int overlayColor = Color.parseColor(colorHex);

            // The ring color is judged against valuesView's background; a background that is not a
            // ColorDrawable yields 0, which counts as black and gets the light gray ring.
            drawSwatch(activity, resources, swatch, colorHex, ColorUtils
                    .getBackgroundColor(valuesView));

            swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // Swatch colors are applied fully opaque, so the alpha bar is reset to 255
                    // before the color is pushed to the views.
                    alphaSeekBar.setProgress(255);
                    ColorStatusUpdater.updateColor(activity, valuesView, hashTextView, hashTagView,
                            alphaEdit, alphaValueEdit, rgbTextView, hexEdit,
                            redEdit, greenEdit, blueEdit, overlayColor);
                    ColorStatusUpdater.showMessage(activity, colorName + ": " + colorHex.toUpperCase());
                }
            });
        }
    }
}
