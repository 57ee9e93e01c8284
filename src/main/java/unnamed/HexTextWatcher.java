/*
 * Reacts to typing in the hex field by parsing the text as a color. When the text parses, it
 * pushes that color into every related view and seek bar through
 * ColorStatusUpdater.updateColorAndSeekBars. The constructor only stores the views it will hand
 * over, and the other two TextWatcher callbacks do nothing.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bramerel.editor.three.game.KitePhotoFrames.R;

class HexTextWatcher implements TextWatcher {

    private Activity activity;
    private View valuesView;
    private TextView hashTextView, hashTagView, rgbTextView;
    private EditText alphaEdit, hexEdit, alphaValueEdit, redEdit, greenEdit, blueEdit;
    private SeekBar redSeekBar, greenSeekBar, blueSeekBar;

    HexTextWatcher(final Activity activity, final View valuesView,
                   final TextView hashTextView, final TextView hashTagView,
                   final EditText alphaEdit, final EditText alphaValueEdit,
                   final TextView rgbTextView, final EditText hexEdit,
                   final EditText redEdit, final EditText greenEdit, final EditText blueEdit,
                   final SeekBar redSeekBar, final SeekBar greenSeekBar,
                   final SeekBar blueSeekBar) {
        this.activity = activity;
        this.valuesView = valuesView;
        this.hashTextView = hashTextView;
        this.hashTagView = hashTagView;
        this.alphaEdit = alphaEdit;
        this.alphaValueEdit = alphaValueEdit;
        this.rgbTextView = rgbTextView;
        this.hexEdit = hexEdit;
        this.redEdit = redEdit;
        this.greenEdit = greenEdit;
        this.blueEdit = blueEdit;
        this.redSeekBar = redSeekBar;
        this.greenSeekBar = greenSeekBar;
        this.blueSeekBar = blueSeekBar;
    }

    @Override
    public void onTextChanged(final CharSequence hex, int start, int before, int count) {
        try {
            // The field holds the digits without the leading '#', so one is prepended.
            // Color.parseColor accepts six digits as an opaque color or eight with alpha first;
            // for example, ff0000 gives opaque red and 80ff0000 gives the same red at alpha 128.
            final int color = Color.parseColor("#" + hex.toString());

            ColorStatusUpdater.updateColorAndSeekBars(activity, valuesView, hashTextView, hashTagView, alphaEdit,
                    alphaValueEdit, rgbTextView, hexEdit, redEdit, greenEdit,
                    blueEdit, redSeekBar, greenSeekBar, blueSeekBar, color);
        } catch (IllegalArgumentException e) {
            // Any other length, including empty text and partial input while typing, makes
            // parseColor throw, so the error message appears until a complete code is entered.
            ColorStatusUpdater.showMessage(activity, activity.getResources().getString(R.string.hex_error));
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }
}
