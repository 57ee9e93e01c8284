/*
 * Sets one of nineteen colour effects on an ImageView. Effect 0 removes any filter, and every
 * other effect passes twenty floats to apply, which wraps them in a ColorMatrixColorFilter.
 * Because a view holds a single colour filter, each call replaces the previous effect rather than
 * stacking on it.
 */
package unnamed;

import android.graphics.ColorMatrixColorFilter;
import android.widget.ImageView;

/**
 * The colour effects of the edit screen, each set on a view as a colour filter.
 */
public class ImageFilters {

    /** The image as it is */
    public static void applyEffect0(ImageView view) {
        // Clearing the filter, rather than setting an identity matrix, removes whatever filter an
        // earlier effect left.
        view.clearColorFilter();
    }

    /** Grey */
    public static void applyEffect1(ImageView view) {
        // The twenty values are a 4×5 matrix read row by row for red, green, blue and alpha. Each
        // output channel is its row's first four weights times R, G, B and A, plus the fifth value
        // as an offset, and the result is clamped to 0–255. All three colour rows here share one
        // set of weights, so every channel gets the same value: pure red 255 gives about 84 in
        // each.
        apply(view, 0.33f, 0.59f, 0.11f, 0f, 0f, 0.33f, 0.59f, 0.11f, 0f, 0f, 0.33f, 0.59f, 0.11f, 0f, 0f, 0f, 0f, 0f, 1f, 0f);
    }

    /** Sepia */
    public static void applyEffect2(ImageView view) {
        apply(view, 0.393f, 0.769f, 0.189f, 0f, 0f, 0.349f, 0.686f, 0.168f, 0f, 0f, 0.272f, 0.534f, 0.131f, 0f, 0f, 0f, 0f, 0f, 1f, 0f);
    }

    /** Negative */
    public static void applyEffect3(ImageView view) {
        // Each channel becomes 255 minus itself, so 200 turns into 55, while the alpha row leaves
        // alpha unchanged.
        apply(view, -1f, 0f, 0f, 0f, 255f, 0f, -1f, 0f, 0f, 255f, 0f, 0f, -1f, 0f, 255f, 0f, 0f, 0f, 1f, 0f);
    }

    /** High contrast */
    public static void applyEffect4(ImageView view) {
        // Each channel becomes 2x − 128: 100 gives 72, and 200 would reach 272 and is clamped to
        // 255, so values spread away from the middle.
        apply(view, 2f, 0f, 0f, 0f, -128f, 0f, 2f, 0f, 0f, -128f, 0f, 0f, 2f, 0f, -128f, 0f, 0f, 0f, 1f, 0f);
    }

    /** Warm */
    public static void applyEffect5(ImageView view) {
        // Red becomes 1.2x + 20 and blue 0.8x − 20, so a channel at 100 ends as 140 in red and 60
        // in blue.
        apply(view, 1.2f, 0f, 0f, 0f, 20f, 0f, 1f, 0f, 0f, 0f, 0f, 0f, 0.8f, 0f, -20f, 0f, 0f, 0f, 1f, 0f);
    }

    /** Cool */
    public static void applyEffect6(ImageView view) {
        apply(view, 0.8f, 0f, 0f, 0f, -20f, 0f, 1f, 0f, 0f, 0f, 0f, 0f, 1.2f, 0f, 20f, 0f, 0f, 0f, 1f, 0f);
    }

    /** Vintage */
    public static void applyEffect7(ImageView view) {
        apply(view, 0.9f, 0.5f, 0.1f, 0f, 0f, 0.3f, 0.8f, 0.1f, 0f, 0f, 0.2f, 0.3f, 0.5f, 0f, 0f, 0f, 0f, 0f, 1f, 0f);
    }

    /** Red tint */
    public static void applyEffect8(ImageView view) {
        apply(view, 1f, 0f, 0f, 0f, 60f, 0f, 1f, 0f, 0f, 0f, 0f, 0f, 1f, 0f, 0f, 0f, 0f, 0f, 1f, 0f);
    }

    /** Green tint */
    public static void applyEffect9(ImageView view) {
        // The offset sits at the end of the green row, so only green gains 60.
        apply(view, 1f, 0f, 0f, 0f, 0f, 0f, 1f, 0f, 0f, 60f, 0f, 0f, 1f, 0f, 0f, 0f, 0f, 0f, 1f, 0f);
    }

    /** Blue tint */
    public static void applyEffect10(ImageView view) {
        apply(view, 1f, 0f, 0f, 0f, 0f, 0f, 1f, 0f, 0f, 0f, 0f, 0f, 1f, 0f, 60f, 0f, 0f, 0f, 1f, 0f);
    }

    /** Brighter */
    public static void applyEffect11(ImageView view) {
        // Adding 50 to each channel takes 220 to 270, which clamps to 255, so light areas flatten
        // to white.
        apply(view, 1f, 0f, 0f, 0f, 50f, 0f, 1f, 0f, 0f, 50f, 0f, 0f, 1f, 0f, 50f, 0f, 0f, 0f, 1f, 0f);
    }

    /** Darker */
    public static void applyEffect12(ImageView view) {
        apply(view, 0.6f, 0f, 0f, 0f, 0f, 0f, 0.6f, 0f, 0f, 0f, 0f, 0f, 0.6f, 0f, 0f, 0f, 0f, 0f, 1f, 0f);
    }

    /** More saturated */
    public static void applyEffect13(ImageView view) {
        apply(view, 1.6f, -0.5f, -0.1f, 0f, 0f, -0.2f, 1.3f, -0.1f, 0f, 0f, -0.2f, -0.5f, 1.7f, 0f, 0f, 0f, 0f, 0f, 1f, 0f);
    }

    /** Polaroid */
    public static void applyEffect14(ImageView view) {
        apply(view, 1.438f, -0.062f, -0.062f, 0f, 0f, -0.122f, 1.378f, -0.122f, 0f, 0f, -0.016f, -0.016f, 1.483f, 0f, 0f, 0f, 0f, 0f, 1f, 0f);
    }

    /** Red and blue swapped */
    public static void applyEffect15(ImageView view) {
        // The red output reads the blue input and the blue output reads red, while green and alpha
        // pass through.
        apply(view, 0f, 0f, 1f, 0f, 0f, 0f, 1f, 0f, 0f, 0f, 1f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 1f, 0f);
    }

    /** Purple */
    public static void applyEffect16(ImageView view) {
        apply(view, 1f, 0f, 0f, 0f, 40f, 0f, 0.7f, 0f, 0f, 0f, 0f, 0f, 1f, 0f, 60f, 0f, 0f, 0f, 1f, 0f);
    }

    /** Half grey */
    public static void applyEffect17(ImageView view) {
        apply(view, 0.66f, 0.3f, 0.05f, 0f, 0f, 0.17f, 0.8f, 0.05f, 0f, 0f, 0.17f, 0.3f, 0.55f, 0f, 0f, 0f, 0f, 0f, 1f, 0f);
    }

    /** Black and white */
    public static void applyEffect18(ImageView view) {
        // Every channel becomes 1.5 × (R + G + B) − 255, so a colour sum of 170 or less gives
        // black and 340 or more gives white. A sum of 180 gives 15, so few pixels stay grey.
        apply(view, 1.5f, 1.5f, 1.5f, 0f, -255f, 1.5f, 1.5f, 1.5f, 0f, -255f, 1.5f, 1.5f, 1.5f, 0f, -255f, 0f, 0f, 0f, 1f, 0f);
    }

    /**
     * The varargs parameter lets each effect write its matrix inline, and each caller passes
     * exactly twenty values in row order.
     */
    private static void apply(ImageView view, float... matrix) {
        view.setColorFilter(new ColorMatrixColorFilter(matrix));
    }
}
