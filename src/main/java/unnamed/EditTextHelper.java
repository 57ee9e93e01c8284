/*
 * Small helpers for the picker's text fields: moving the cursor to the end, clearing a field on
 * tap, and attaching or detaching TextWatchers. bindWatchers is the one-time setup that pairs each
 * field with its own watcher. unbindWatchers and rebindWatchers form a pair that detach two
 * watchers and later restore them, disabling the two fields and then enabling them again.
 */
package unnamed;

import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

class EditTextHelper {
    static void moveCursorToEnd(final EditText editText) {
        // Acts only on non-empty text and places the cursor after the last character.
        if (editText.getText().length() > 0) {
            editText.setSelection(editText.getText().length());
        }
    }

    static void clearOnTap(EditText... editTexts) {
        for (final EditText editText : editTexts) {
            editText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // Clearing edits the field's text, so any watcher attached to it sees the
                    // change and receives empty text.
                    editText.getText().clear();
                }
            });
        }
    }

    static void bindWatchers(final TextWatcher alphaWatcher, final TextWatcher hexWatcher,
                             final TextWatcher alphaValueWatcher, final TextWatcher redWatcher,
                             final TextWatcher greenWatcher, final TextWatcher blueWatcher,
                             final EditText alphaEdit, final EditText alphaValueEdit,
                             final EditText hexEdit, final EditText redEdit,
                             final EditText greenEdit, final EditText blueEdit) {
        alphaEdit.addTextChangedListener(alphaWatcher);
        hexEdit.addTextChangedListener(hexWatcher);
        alphaValueEdit.addTextChangedListener(alphaValueWatcher);
        redEdit.addTextChangedListener(redWatcher);
        greenEdit.addTextChangedListener(greenWatcher);
        blueEdit.addTextChangedListener(blueWatcher);
    }

    static void unbindWatchers(EditText rgbEditText, EditText hexEditText,
                               TextWatcher rgbTextWatcher, TextWatcher hexTextWatcher) {
        hexEditText.removeTextChangedListener(rgbTextWatcher);
        hexEditText.setEnabled(false);

        rgbEditText.removeTextChangedListener(hexTextWatcher);
        rgbEditText.setEnabled(false);
    }

    /**
     * Call this only after unbindWatchers, because TextView keeps a list of watchers and adding
     * one that is still attached makes it fire twice.
     */
    static void rebindWatchers(EditText rgbEditText, EditText hexEditText,
                               TextWatcher rgbTextWatcher, TextWatcher hexTextWatcher) {
        hexEditText.addTextChangedListener(rgbTextWatcher);
        hexEditText.setEnabled(true);

        rgbEditText.addTextChangedListener(hexTextWatcher);
        rgbEditText.setEnabled(true);
    }
}
