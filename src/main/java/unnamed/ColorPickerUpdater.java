package unnamed;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Wires the A/R/G/B seek bars of the color dialog to the preview and the text fields.
 */
class ColorPickerUpdater {

    static void setUpSeekBars(final Activity activity, final TextWatcher alphaWatcher,
                              final TextWatcher hexWatcher, final TextWatcher alphaValueWatcher,
                              final TextWatcher redWatcher, final TextWatcher greenWatcher,
                              final TextWatcher blueWatcher, final int alpha,
                              final SeekBar alphaSeekBar, final SeekBar redSeekBar,
                              final SeekBar greenSeekBar, final SeekBar blueSeekBar,
                              final View valuesView, final TextView hashTextView,
                              final TextView hashTagView, final TextView rgbTextView,
                              final EditText hexEdit, final EditText alphaEdit,
                              final EditText alphaValueEdit, final EditText redEdit,
                              final EditText greenEdit, final EditText blueEdit) {
        alphaSeekBar.setMax(255);
        redSeekBar.setMax(255);
        greenSeekBar.setMax(255);
        blueSeekBar.setMax(255);

        // Set before the listeners are added: the watchers are not bound yet
        alphaSeekBar.setProgress(alpha);

        final SeekBar.OnSeekBarChangeListener listener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(final SeekBar seekBar, final int progress,
                                          final boolean fromUser) {
                final int alphaValue = alphaSeekBar.getProgress();
                final int color = Color.argb(alphaValue, redSeekBar.getProgress(),
                        greenSeekBar.getProgress(), blueSeekBar.getProgress());

                ColorStatusUpdater.showPreview(valuesView, hashTextView, rgbTextView, color, alphaValue);

                // Rewrite only the fields that do not already hold this value, so that the
                // field being typed in is left alone
                if (seekBar == alphaSeekBar) {
                    if (parseHex(alphaEdit.getText().toString()) != progress) {
                        setTextQuietly(alphaEdit, alphaWatcher, String.format("%02x", progress));
                    }
                    updateDecimal(alphaValueEdit, alphaValueWatcher, progress);
                    return;
                }

                final int shift;
                if (seekBar == redSeekBar) {
                    shift = 16;
                    updateDecimal(redEdit, redWatcher, progress);
                } else if (seekBar == greenSeekBar) {
                    shift = 8;
                    updateDecimal(greenEdit, greenWatcher, progress);
                } else {
                    shift = 0;
                    updateDecimal(blueEdit, blueWatcher, progress);
                }

                boolean hexMatches;
                try {
                    final int hexColor = Color.parseColor("#" + hexEdit.getText().toString());
                    hexMatches = ((hexColor >> shift) & 0xFF) == progress;
                } catch (IllegalArgumentException e) {
                    hexMatches = false;
                }
                if (!hexMatches) {
                    setTextQuietly(hexEdit, hexWatcher, ColorUtils.toHex(color));
                }
            }

            @Override
            public void onStartTrackingTouch(final SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(final SeekBar seekBar) {
            }
        };

        alphaSeekBar.setOnSeekBarChangeListener(listener);
        redSeekBar.setOnSeekBarChangeListener(listener);
        greenSeekBar.setOnSeekBarChangeListener(listener);
        blueSeekBar.setOnSeekBarChangeListener(listener);
    }

    /**
     * Sets the seek bar's progress; the bar clamps values outside 0..max.
     */
    static void setProgress(final SeekBar seekBar, final int progress) {
        seekBar.setProgress(progress);
    }

    // Writes the decimal value unless the field already holds it (or a value the bar clamps to it)
    private static void updateDecimal(final EditText editText, final TextWatcher watcher,
                                      final int value) {
        try {
            final int current = Integer.parseInt(editText.getText().toString());
            if (Math.max(0, Math.min(255, current)) == value) {
                return;
            }
        } catch (NumberFormatException e) {
            // Not a number: rewrite it
        }
        setTextQuietly(editText, watcher, String.valueOf(value));
    }

    // Sets the text with the field's watcher held off, so the change does not loop back
    private static void setTextQuietly(final EditText editText, final TextWatcher watcher,
                                       final String text) {
        editText.removeTextChangedListener(watcher);
        editText.setText(text);
        editText.addTextChangedListener(watcher);
    }

    // 1-2 hex digits, or -1
    static int parseHex(final String text) {
        if (!text.matches("[0-9a-fA-F]{1,2}")) {
            return -1;
        }
        return Integer.parseInt(text, 16);
    }
}
