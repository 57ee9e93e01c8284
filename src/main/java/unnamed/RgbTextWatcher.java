/*
 * Links one numeric text field to one seek bar. Each text change is parsed as an integer and
 * handed to ColorPickerUpdater.setProgress, and text that is not an integer shows an error
 * instead. The picker uses one instance for each of the alpha, red, green and blue fields.
 */
package unnamed;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.SeekBar;

import com.bramerel.editor.three.game.KitePhotoFrames.R;

class RgbTextWatcher implements TextWatcher {

    private Activity activity;
    private EditText valueEdit;
    private SeekBar valueSeekBar;

    RgbTextWatcher(final Activity activity, final EditText valueEdit,
                   final SeekBar valueSeekBar) {
        this.activity = activity;
        this.valueEdit = valueEdit;
        this.valueSeekBar = valueSeekBar;
    }

    @Override
    public void onTextChanged(final CharSequence value, int start, int before, int count) {
        // Keeps the cursor after the last digit before the value is parsed.
        EditTextHelper.moveCursorToEnd(valueEdit);
        // For example, 128 passes 128 to the seek bar. Empty or non-numeric text throws
        // NumberFormatException, a subclass of IllegalArgumentException, which the catch below
        // turns into the rgb_error message.
        try {
            // Update the RGB/A values and colors
            final int progressValue = Integer.parseInt(value.toString());
            ColorPickerUpdater.setProgress(valueSeekBar, progressValue);
        } catch (IllegalArgumentException e) {
            ColorStatusUpdater.showMessage(activity, activity.getResources().getString(R.string.rgb_error));
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }
}
