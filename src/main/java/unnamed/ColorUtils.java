package unnamed;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import java.util.Random;

import com.bramerel.editor.three.game.KitePhotoFrames.R;

/**
 * Utilities relating to colors.
 */
class ColorUtils {

    /**
     * Converts the given color value to a hexadecimal form.
     *
     * @param value The color that will be converted to hex.
     */
    static String toHex(final int value) {
        return String.format("%06x", (0xFFFFFF & value));
    }

    static String getRedText(final int colorValue) {
        return String.valueOf(Color.red(colorValue));
    }

    static String getGreenText(final int colorValue) {
        return String.valueOf(Color.green(colorValue));
    }

    static String getBlueText(final int colorValue) {
        return String.valueOf(Color.blue(colorValue));
    }

    static int randomColor(final Resources resources) {
        final int[] colors = resources.getIntArray(R.array.colors);
        return colors[new Random().nextInt(colors.length)];
    }

    static int getBackgroundColor(final View view) {
        final Drawable background = view.getBackground();

        if (background instanceof ColorDrawable) {
            return ((ColorDrawable) background).getColor();
        }

        return 0;
    }

    // Keeps the RGB part and sets the alpha to 0x80
    static int makeHalfTransparent(final int color) {
        return color & 0xFFFFFF | 0x80000000;
    }
}
