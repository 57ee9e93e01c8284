/*
 * Shows a color picker as a dialog fragment and remembers the last color for each dialog id in its
 * own shared preferences file. showDialog uses the id as the fragment tag. onCreateDialog parses
 * that tag back and loads the stored color through loadColor. It then wires seek bars, text
 * fields, swatches and watchers through the helper classes before it builds the AlertDialog. The
 * hosting activity must implement ColorSelectedListener, which receives the ARGB value read from
 * the four seek bars when OK is pressed, while darkenColor and invertColor are standalone color
 * helpers.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bramerel.editor.three.game.KitePhotoFrames.R;

public class ColorPickerDialog extends DialogFragment {
    /**
     * Set from the hosting activity in onCreateDialog and used only by the OK button.
     */
    private ColorSelectedListener listener;
    View valuesView, dialogView;
    /**
     * Twenty palette swatches looked up from the layout; each is passed to
     * ColorSwatches.bindSwatches, which reads its color from the view's tag and its name from its
     * content description.
     */
    ImageView redSwatch, pinkSwatch, purpleSwatch, deepPurpleSwatch, indigoSwatch, blueSwatch,
            lightBlueSwatch, cyanSwatch, tealSwatch, greenSwatch, lightGreenSwatch, limeSwatch,
            yellowSwatch, amberSwatch, orangeSwatch, deepOrangeSwatch, brownSwatch, greySwatch,
            blueGreySwatch, darkGreySwatch;
    /**
     * Alpha, red, green and blue channel bars; their progress values become the color delivered on
     * OK.
     */
    SeekBar alphaSeekBar, redSeekBar, greenSeekBar, blueSeekBar;
    EditText alphaEdit, hexEdit, alphaValueEdit, redEdit, greenEdit, blueEdit;
    /**
     * One watcher per text field, created in onCreateDialog and attached by
     * EditTextHelper.bindWatchers.
     */
    TextWatcher alphaWatcher, hexWatcher, alphaValueWatcher, redWatcher, greenWatcher, blueWatcher;
    TextView hashTextView, hashTagView, rgbTextView;
    /**
     * Progress of the three channel bars, read before any saved color is applied and then handed
     * to ColorStatusUpdater.setInitialColor.
     */
    String redString, greenString, blueString;
    /**
     * The color loaded from preferences and its alpha channel in the range 0 to 255.
     */
    int selectedColor, alpha;


    /**
     * Shows a 'color palette' dialog.
     */
    public static void showDialog(final AppCompatActivity activity, final int dialogId) {
        // The dialog id becomes the fragment tag, and onCreateDialog parses it back with
        // Integer.valueOf to pick the preferences file, so the tag must stay a decimal integer
        // string.
        ColorPickerDialog pickerDialog = new ColorPickerDialog();
        pickerDialog.show(activity.getSupportFragmentManager(), String.valueOf(dialogId));
    }

    /**
     * Darkens the given color by the given ratio.<br>
     * Note that 0.0f results in black being returned, and 1.0f
     * returns the original color.
     *
     * @param color The base color.
     * @param ratio The ratio by which the color will be darkened by.
     */
    public static int darkenColor(int color, float ratio) {

        // Scales only the HSV value component and leaves hue and saturation alone; for example, a
        // value of 0.8 with ratio 0.5 becomes 0.4. HSVToColor with a three-element array returns
        // an opaque color, so any input alpha is lost.
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] = hsv[2] * ratio;  // value
        return Color.HSVToColor(hsv); //hsv to color
    }

    /**
     * Inverts a color (the light color is returned as dark and vice-versa).
     *
     * @param colorToInvert The color to invert.
     */
    public static int invertColor(int colorToInvert) {

        // Each channel is mirrored around 255, so a red of 200 becomes 55 and a mid grey of 128
        // becomes 127.
        int red = 255 - Color.red(colorToInvert);
        int blue = 255 - Color.blue(colorToInvert);
        int green = 255 - Color.green(colorToInvert);

        // The result is forced opaque, and the input alpha is discarded.
        return Color.argb(255, red, green, blue);
    }

    /**
     * Stores the color as a signed decimal string so that opaque colors, which are negative ints,
     * round-trip through Integer.parseInt in loadColor; for example, 0xFFFF0000 is stored as
     * -65536.
     */
    public static void saveColor(final Context context, final int dialogId, final int color) {
        // Each dialog id gets its own private preferences file named after the id. The two apply
        // calls below run in order, so the in-memory map is emptied before the new entry is
        // written.
        final SharedPreferences preferences = context.getSharedPreferences(String.valueOf(dialogId), Context.MODE_PRIVATE);

        // Clear previous selections
        preferences.edit()
                .clear()
                .apply();

        // Add our new color
        preferences.edit()
                .putString("selectedColor", Integer.toString(color))
                .apply();
    }


    /**
     * Reads the stored color, or falls back to a random entry of the colors resource array, and
     * then writes the result back, so the first call for an id fixes that random choice for later
     * calls.
     */
    public static int loadColor(final Context context, final int dialogId) {
        final Resources resources = context.getResources();
        final SharedPreferences preferences = context
                .getSharedPreferences(String.valueOf(dialogId), Context.MODE_PRIVATE);

        // Make a random color the default if one isn't found already
        final int defaultColor = ColorUtils.randomColor(resources);
        // A stored value that is not a decimal integer makes parseInt throw NumberFormatException,
        // which is not caught here.
        final int selectedColor = Integer.parseInt(preferences.getString("selectedColor", String.valueOf(defaultColor)));

        // Save the selected color
        saveColor(context, dialogId, selectedColor);
        return selectedColor;
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(final Bundle savedState) {
        // Inflated with no parent because AlertDialog.Builder.setView attaches it at the end of
        // this method.
        dialogView = getActivity().getLayoutInflater().inflate(R.layout.color_dialog, null);
        // The hosting activity must implement ColorSelectedListener; otherwise this cast throws
        // ClassCastException when the dialog is created.
        listener = (ColorSelectedListener) getActivity();
        // Initialize necessary stuff
        hashTextView = dialogView.findViewById(R.id.hashtext);
        hashTagView = dialogView.findViewById(R.id.hashtag);
        rgbTextView = dialogView.findViewById(R.id.rgb);
        alphaEdit = dialogView.findViewById(R.id.alpha);
        hexEdit = dialogView.findViewById(R.id.hex);
        alphaValueEdit = dialogView.findViewById(R.id.a);
        redEdit = dialogView.findViewById(R.id.r);
        greenEdit = dialogView.findViewById(R.id.g);
        blueEdit = dialogView.findViewById(R.id.b);
        alphaSeekBar = dialogView.findViewById(R.id.alphatize);
        redSeekBar = dialogView.findViewById(R.id.first);
        greenSeekBar = dialogView.findViewById(R.id.second);
        blueSeekBar = dialogView.findViewById(R.id.third);
        valuesView = dialogView.findViewById(R.id.valuesView);

        // Bind swatches
        redSwatch = dialogView.findViewById(R.id.red);
        pinkSwatch = dialogView.findViewById(R.id.pink);
        purpleSwatch = dialogView.findViewById(R.id.purple);
        deepPurpleSwatch = dialogView.findViewById(R.id.deepPurple);
        indigoSwatch = dialogView.findViewById(R.id.indigo);
        blueSwatch = dialogView.findViewById(R.id.blue);
        lightBlueSwatch = dialogView.findViewById(R.id.lightBlue);
        cyanSwatch = dialogView.findViewById(R.id.cyan);
        tealSwatch = dialogView.findViewById(R.id.teal);
        greenSwatch = dialogView.findViewById(R.id.green);
        lightGreenSwatch = dialogView.findViewById(R.id.lightGreen);
        limeSwatch = dialogView.findViewById(R.id.lime);
        yellowSwatch = dialogView.findViewById(R.id.yellow);
        amberSwatch = dialogView.findViewById(R.id.amber);
        orangeSwatch = dialogView.findViewById(R.id.orange);
        deepOrangeSwatch = dialogView.findViewById(R.id.deepOrange);
        brownSwatch = dialogView.findViewById(R.id.brown);
        greySwatch = dialogView.findViewById(R.id.grey);
        blueGreySwatch = dialogView.findViewById(R.id.blueGrey);
        darkGreySwatch = dialogView.findViewById(R.id.darkGrey);

        redString = Integer.toString(redSeekBar.getProgress());
        greenString = Integer.toString(greenSeekBar.getProgress());
        blueString = Integer.toString(blueSeekBar.getProgress());

        // Load the saved color
        selectedColor = loadColor(getActivity(), Integer.valueOf(getTag()));
        // For example, a stored 0x80FF0000 gives an alpha of 128, which feeds the seek bar setup
        // and the background of valuesView below.
        alpha = Color.alpha(selectedColor);

        // Initialize listeners
        alphaWatcher = new AlphaTextWatcher(getActivity(), alphaSeekBar, alphaEdit, alphaValueEdit);
        // The hex watcher gets every view it must refresh when a complete hex code is typed. The
        // watchers below each link one field to one seek bar, and the numeric alpha field reuses
        // RgbTextWatcher.
        hexWatcher = new HexTextWatcher(getActivity(), valuesView, hashTextView,
                hashTagView,
                alphaEdit, alphaValueEdit, rgbTextView, hexEdit,
                redEdit, greenEdit, blueEdit,
                redSeekBar, greenSeekBar, blueSeekBar);
        alphaValueWatcher = new RgbTextWatcher(getActivity(), alphaValueEdit, alphaSeekBar);
        redWatcher = new RgbTextWatcher(getActivity(), redEdit, redSeekBar);
        greenWatcher = new RgbTextWatcher(getActivity(), greenEdit, greenSeekBar);
        blueWatcher = new RgbTextWatcher(getActivity(), blueEdit, blueSeekBar);

        // Construct an AlertDialog.Builder
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // onCreateDialog runs on the UI thread, where Activity.runOnUiThread executes the runnable
        // at once, so the buttons set inside it are on the builder before create() is called.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Within the runnable the seek bars are set up and the swatches drawn first, then
                // the watchers are attached, and only then does setInitialColor push the loaded
                // color into the views.
                ColorPickerUpdater.setUpSeekBars(getActivity(), alphaWatcher, hexWatcher,
                        alphaValueWatcher, redWatcher, greenWatcher, blueWatcher, alpha,
                        alphaSeekBar, redSeekBar, greenSeekBar, blueSeekBar,
                        valuesView, hashTextView, hashTagView,
                        rgbTextView, hexEdit, alphaEdit, alphaValueEdit,
                        redEdit, greenEdit, blueEdit);

                // Bind swatches
                ColorSwatches.bindSwatches(getActivity(), getResources(), valuesView, hashTextView,
                        hashTagView,
                        alphaSeekBar, alphaEdit, alphaValueEdit, rgbTextView,
                        hexEdit, redEdit, greenEdit, blueEdit,
                        redSwatch, pinkSwatch, purpleSwatch, deepPurpleSwatch, indigoSwatch,
                        blueSwatch, lightBlueSwatch, cyanSwatch, tealSwatch, greenSwatch,
                        lightGreenSwatch, limeSwatch, yellowSwatch, amberSwatch, orangeSwatch,
                        deepOrangeSwatch, brownSwatch, greySwatch, blueGreySwatch, darkGreySwatch);

                // Bind EditText fields
                EditTextHelper.clearOnTap(alphaEdit, hexEdit, alphaValueEdit, redEdit, greenEdit,
                        blueEdit);
                EditTextHelper.bindWatchers(alphaWatcher, hexWatcher, alphaValueWatcher, redWatcher,
                        greenWatcher, blueWatcher, alphaEdit, alphaValueEdit, hexEdit, redEdit,
                        greenEdit, blueEdit);

                ColorStatusUpdater.setInitialColor(getActivity(), valuesView, hashTextView, hashTagView, alphaEdit,
                        alphaValueEdit, rgbTextView, hexEdit, redEdit, greenEdit, blueEdit,
                        redString, greenString, blueString, selectedColor);

                // Applies the loaded alpha to the preview background; Drawable.setAlpha takes 0 to
                // 255, the same range Color.alpha returns.
                valuesView.getBackground().setAlpha(alpha);

                // OK/Cancel buttons
                builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The color is rebuilt from seek bar progress rather than from
                        // selectedColor, so the listener gets whatever the bars show at OK; for
                        // example, progress 255, 33, 150 and 243 gives 0xFF2196F3.
                        listener.onColorSelected(ColorPickerDialog.this,
                                Color.argb(alphaSeekBar.getProgress(),
                                        redSeekBar.getProgress(),
                                        greenSeekBar.getProgress(),
                                        blueSeekBar.getProgress()));
                        dismiss();
                    }
                });
                // A null listener lets Cancel close the dialog without calling
                // ColorSelectedListener.
                builder.setNegativeButton(android.R.string.cancel, null);
            }
        });

        // Finish up
        builder.setView(dialogView);
        // Builds the dialog from the view and the buttons set above, and DialogFragment then shows
        // it.
        return builder.create();
    }


    /**
     * A callback to be invoked when a color is selected from the color dialog that was shown.
     */
    public interface ColorSelectedListener {

        /**
         * Callback when a color is selected from a dialog shown
         * from ColorPickerDialog.showDialog().
         *
         * @param dialog   the dialog the selection was made from.
         * @param color    the selected color.
         */
        void onColorSelected(DialogFragment dialog, @ColorInt int color);
    }
}
