/*
 * Robolectric tests of the edit screen's colour dialog, which is opened with the color button and
 * reached as the dialog of the fragment tagged "1". The helpers read the four SeekBars back as one
 * ARGB int, set text fields and press OK, idling after clicks so posted work runs. The tests cover
 * a swatch reaching the background and being offered again, typed hex and decimal values moving
 * the bars and the other fields, bad input raising toasts, and the last colour being stored per
 * dialog id through loadColor and saveColor.
 */
package com.bramerel.editor.three.game.KitePhotoFrames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.bramerel.editor.three.game.KitePhotoFrames.ui.ActivityEdit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import unnamed.ColorPickerDialog;

/** The colour dialog of the edit screen's backgrounds panel. */
@RunWith(RobolectricTestRunner.class)
public class ColorPickerTest {

    private static AlertDialog open(ActivityEdit edit) {
        edit.findViewById(R.id.color).performClick();
        AppFlow.idle(100);
        // If no fragment carries tag "1", the lookup gives null and the chained call throws.
        return (AlertDialog) ((DialogFragment) edit.getSupportFragmentManager().findFragmentByTag("1")).getDialog();
    }

    private static void ok(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppFlow.idle(100);
    }

    /** The A, R, G, B bars as a colour. */
    private static int bars(AlertDialog dialog) {
        // The bars are listed as alpha, red, green, blue, in the argument order of Color.argb.
        int[] ids = {R.id.alphatize, R.id.first, R.id.second, R.id.third};
        int[] value = new int[4];
        for (int i = 0; i < 4; i++) {
            value[i] = ((SeekBar) dialog.findViewById(ids[i])).getProgress();
        }
        return Color.argb(value[0], value[1], value[2], value[3]);
    }

    private static void type(AlertDialog dialog, int field, String text) {
        ((EditText) dialog.findViewById(field)).setText(text);
    }

    private static String text(AlertDialog dialog, int field) {
        return ((EditText) dialog.findViewById(field)).getText().toString();
    }

    @Test
    public void swatchThenOkColoursTheBackgroundAndIsOfferedAgain() throws Exception {
        ActivityEdit edit = AppFlow.toEditor(AppFlow.photo(100, 80));
        edit.findViewById(R.id.backgrounds).performClick();
        AlertDialog dialog = open(edit);
        dialog.findViewById(R.id.teal).performClick(); // #009688, a colour the first opening never offers
        ok(dialog);
        ImageView background = edit.findViewById(R.id.imgbg);
        assertEquals(0xFF009688, ((ColorDrawable) background.getBackground()).getColor());
        // The image drawable holds no bitmap, so the chosen colour behind it is what shows.
        assertNull(((BitmapDrawable) background.getDrawable()).getBitmap());

        dialog = open(edit);
        // Reopening starts from the last accepted colour: the green field reads 150 because 0x96
        // is 150.
        assertEquals(0xFF009688, bars(dialog));
        assertEquals("009688", text(dialog, R.id.hex));
        assertEquals("150", text(dialog, R.id.g));
    }

    @Test
    public void typedAndSlidValuesAreTakenAndBadOnesRefused() throws Exception {
        ActivityEdit edit = AppFlow.toEditor(AppFlow.photo(100, 80));
        AlertDialog dialog = open(edit); // opens on an opaque colour of R.array.colors
        type(dialog, R.id.hex, "12ab34");
        // Typing hex moves all bars at once, and green 0xAB shows as 171 in the decimal field.
        assertEquals(0xFF12AB34, bars(dialog));
        assertEquals("171", text(dialog, R.id.g));

        // A bad hex string and a non-numeric green each raise their own toast and leave the bars
        // at 0xFF12AB34.
        type(dialog, R.id.hex, "12zz34");
        assertEquals(edit.getString(R.string.hex_error), ShadowToast.getTextOfLatestToast());
        type(dialog, R.id.g, "a7");
        assertEquals(edit.getString(R.string.rgb_error), ShadowToast.getTextOfLatestToast());
        assertEquals(0xFF12AB34, bars(dialog));

        type(dialog, R.id.r, "300"); // the bar stops at 255
        type(dialog, R.id.g, "7");
        // The alpha field takes hex, so "80" shows as 128 in the decimal a field.
        type(dialog, R.id.alpha, "80");
        assertEquals("128", text(dialog, R.id.a));
        ((SeekBar) dialog.findViewById(R.id.third)).setProgress(99);
        // Sliding blue to 99 rewrites the hex field as ff0763 (red 255, green 7, blue 0x63); the
        // hex field carries no alpha.
        assertEquals("ff0763", text(dialog, R.id.hex));
        assertEquals("99", text(dialog, R.id.b));
        ok(dialog);
        assertEquals(Color.argb(128, 255, 7, 99),
                ((ColorDrawable) edit.findViewById(R.id.imgbg).getBackground()).getColor());
    }

    @Test
    public void lastColourIsKeptPerDialog() {
        Context context = RuntimeEnvironment.getApplication();
        // With nothing saved, id 7 loads a colour from R.array.colors and the same one again
        // later. Saving under id 8 leaves id 7 untouched.
        int first = ColorPickerDialog.loadColor(context, 7);
        int[] palette = context.getResources().getIntArray(R.array.colors);
        assertEquals(true, Arrays.stream(palette).anyMatch(c -> c == first));
        assertEquals(first, ColorPickerDialog.loadColor(context, 7));
        ColorPickerDialog.saveColor(context, 8, 0x80123456);
        assertEquals(0x80123456, ColorPickerDialog.loadColor(context, 8));
        assertEquals(first, ColorPickerDialog.loadColor(context, 7));
    }
}
