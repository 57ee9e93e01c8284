/*
 * Keeps the alpha seek bar and the decimal alpha field in step with the hex alpha field as it is
 * typed. Text that is not one or two hex digits only shows an error toast and changes nothing
 * else.
 */
package unnamed;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.SeekBar;

import com.bramerel.editor.three.game.KitePhotoFrames.R;

class AlphaTextWatcher implements TextWatcher {

    private Activity activity;
    private SeekBar alphaSeekBar;
    private EditText alphaEdit, alphaValueEdit;

    AlphaTextWatcher(final Activity activity, final SeekBar alphaSeekBar,
                     final EditText alphaEdit, final EditText alphaValueEdit) {
        this.activity = activity;
        this.alphaSeekBar = alphaSeekBar;
        this.alphaEdit = alphaEdit;
        this.alphaValueEdit = alphaValueEdit;
    }

    @Override
    public void onTextChanged(final CharSequence hex, int start, int before, int count) {
        EditTextHelper.moveCursorToEnd(alphaEdit);
        // One or two hex digits, no sign
        final int alpha = ColorPickerUpdater.parseHex(hex.toString());
        if (alpha < 0) {
            ColorStatusUpdater.showMessage(activity, activity.getResources().getString(R.string.hex_error));
            return;
        }

        // Example: typing "c8" gives 200, so the bar moves to 200 and the decimal field shows
        // "200".
        alphaSeekBar.setProgress(alpha);
        final String decimal = String.valueOf(alpha);
        // Rewrites the decimal field only when its text differs, so an equal value is not set
        // again.
        if (!decimal.equals(alphaValueEdit.getText().toString())) {
            alphaValueEdit.setText(decimal);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }
}
