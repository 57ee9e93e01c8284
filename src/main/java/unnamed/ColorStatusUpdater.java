package unnamed;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Shows a color in the color dialog's preview and fields.
 */
class ColorStatusUpdater {

    /**
     * Shows the color (with its alpha) in the preview and all fields. The fields' watchers are
     * bound, so setting the hex and decimal fields moves the seek bars to the color too.
     */
    static void updateColor(final Activity activity, final View valuesView,
                            final TextView hashTextView, final TextView hashTagView,
                            final EditText alphaEdit, final EditText alphaValueEdit,
                            final TextView rgbTextView, final EditText hexEdit,
                            final EditText redEdit, final EditText greenEdit,
                            final EditText blueEdit, final int color) {
        final int alpha = Color.alpha(color);
        alphaEdit.setText(String.format("%02x", alpha));
        alphaValueEdit.setText(String.valueOf(alpha));
        // The hex watcher moves the r/g/b bars through updateColorAndSeekBars
        hexEdit.setText(ColorUtils.toHex(color));
        redEdit.setText(ColorUtils.getRedText(color));
        greenEdit.setText(ColorUtils.getGreenText(color));
        blueEdit.setText(ColorUtils.getBlueText(color));

        // Last, as the watchers above show intermediate colors on the way
        showPreview(valuesView, hashTextView, rgbTextView, color, alpha);
    }

    /**
     * Follows a color typed in the hex field: the preview (keeping its alpha), the decimal fields
     * and the r/g/b bars; the hex field itself is left as typed.
     */
    static void updateColorAndSeekBars(final Activity activity, final View valuesView,
                                       final TextView hashTextView, final TextView hashTagView,
                                       final EditText alphaEdit, final EditText alphaValueEdit,
                                       final TextView rgbTextView, final EditText hexEdit,
                                       final EditText redEdit, final EditText greenEdit,
                                       final EditText blueEdit, final SeekBar redSeekBar,
                                       final SeekBar greenSeekBar, final SeekBar blueSeekBar,
                                       final int color) {
        final int alpha = currentAlpha(valuesView, alphaValueEdit);
        showPreview(valuesView, hashTextView, rgbTextView, color, alpha);

        redEdit.setText(ColorUtils.getRedText(color));
        greenEdit.setText(ColorUtils.getGreenText(color));
        blueEdit.setText(ColorUtils.getBlueText(color));
        redSeekBar.setProgress(Color.red(color));
        greenSeekBar.setProgress(Color.green(color));
        blueSeekBar.setProgress(Color.blue(color));
    }

    /**
     * Shows the color loaded when the dialog opens.
     */
    static void setInitialColor(final Activity activity, final View valuesView,
                                final TextView hashTextView, final TextView hashTagView,
                                final EditText alphaEdit, final EditText alphaValueEdit,
                                final TextView rgbTextView, final EditText hexEdit,
                                final EditText redEdit, final EditText greenEdit,
                                final EditText blueEdit, final String redString,
                                final String greenString, final String blueString,
                                final int selectedColor) {
        // redString/greenString/blueString are the bars' values before the color was loaded
        updateColor(activity, valuesView, hashTextView, hashTagView, alphaEdit, alphaValueEdit,
                rgbTextView, hexEdit, redEdit, greenEdit, blueEdit, selectedColor);
    }

    static void showMessage(final Activity activity, final String message) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }

    // The alpha shown in the decimal alpha field (the bar clamps it), else the preview's; the
    // preview's alpha is not read first as ColorDrawable.setAlpha may round it down by one
    private static int currentAlpha(final View valuesView, final EditText alphaValueEdit) {
        try {
            final int alpha = Integer.parseInt(alphaValueEdit.getText().toString());
            return Math.max(0, Math.min(255, alpha));
        } catch (NumberFormatException e) {
            return Color.alpha(ColorUtils.getBackgroundColor(valuesView));
        }
    }

    // Preview: opaque color, alpha applied on the drawable
    static void showPreview(final View valuesView, final TextView hashTextView,
                                    final TextView rgbTextView, final int color, final int alpha) {
        valuesView.setBackgroundColor(color | 0xFF000000);
        valuesView.getBackground().setAlpha(alpha);
        hashTextView.setText(String.format("#%08X", (color & 0xFFFFFF) | (alpha << 24)));
        rgbTextView.setText("rgb(" + Color.red(color) + ", " + Color.green(color)
                + ", " + Color.blue(color) + ")");
    }
}
