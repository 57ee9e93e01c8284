/*
 * Drives the text-sticker screen under Robolectric. Each test builds the text activity, works its
 * dialog through clicks, touches and key events, and then checks the activity result, the static
 * cropped bitmap, or the sticker the edit screen adds. The first test follows the full path from
 * the edit screen to the text screen and back. The others check alignment cycling, the empty-text
 * and back paths, the order of the colour list, and the private crop method, which is reached
 * through reflection.
 */
package com.bramerel.editor.three.game.KitePhotoFrames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.bramerel.editor.three.game.KitePhotoFrames.ui.ActivityEdit;
import com.bramerel.editor.three.game.KitePhotoFrames.ui.ActivityText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.List;

/** Typed text, in the chosen colour and font, becomes a sticker on the edit screen. */
@RunWith(RobolectricTestRunner.class)
public class TextTest {

    private static final int GREEN = 0xFF00FF00; // colour row, position 6: hue 120

    /**
     * Counts only pixels exactly equal to opaque red, so anti-aliased edge pixels are left out;
     * the tests ask for more than 50 to show the body of the text was drawn in red.
     */
    private static int redPixels(Bitmap bitmap) {
        int count = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                count += bitmap.getPixel(x, y) == Color.RED ? 1 : 0;
            }
        }
        return count;
    }

    @Test
    public void typedTextBecomesAStickerInItsColour() throws Exception {
        // A 60x40 photo is opened in the editor first, so the text result has an edit screen to
        // return to.
        ActivityEdit edit = AppFlow.toEditor(AppFlow.photo(60, 40));
        edit.findViewById(R.id.text).performClick();
        // The text button must start the text screen for a result with request code 100; the same
        // intent is reused at the end to deliver that result back.
        IntentForResult started = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(100, started.requestCode);
        // setup() runs create through resume, and only after that is the text dialog there for
        // latestDialog to find.
        ActivityText text = Robolectric.buildActivity(ActivityText.class, started.intent).setup().get();
        Dialog dialog = AppFlow.latestDialog();
        AppFlow.idle(100);

        ((EditText) dialog.findViewById(R.id.edittext)).setText("Kite flies");
        dialog.findViewById(R.id.iv_color).performClick();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.lltemplete).getVisibility());
        AppFlow.idle(0);
        // a finger on the first swatch (red), which the row shows in its middle
        AdapterView<?> colours = dialog.findViewById(R.id.templetelist);
        View swatch = colours.getChildAt(0);
        // Confirms the row is laid out horizontally, so a tap at the first child's centre lands on
        // position 0 and not on a neighbour.
        assertTrue(colours.getChildAt(1).getLeft() >= swatch.getRight()); // swatches side by side
        float tapX = swatch.getLeft() + swatch.getWidth() / 2f, tapY = swatch.getTop() + swatch.getHeight() / 2f;
        // A real down/up pair goes through the row's touch handling, where performItemClick would
        // only reach the item listener.
        AppFlow.touch(colours, MotionEvent.ACTION_DOWN, tapX, tapY);
        AppFlow.touch(colours, MotionEvent.ACTION_UP, tapX, tapY);
        dialog.findViewById(R.id.iv_fontstyle).performClick();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.lltemplete1).getVisibility());
        AdapterView<?> fonts = dialog.findViewById(R.id.templetelist1);
        // Picks the font at position 1; the typeface check after Done relies on it not being the
        // default.
        fonts.performItemClick(null, 1, 1);
        dialog.findViewById(R.id.iv_done).performClick();

        assertTrue(text.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(text).getResultCode());
        TextView entered = dialog.findViewById(R.id.txtEnteredText);
        assertNotEquals(Typeface.DEFAULT, entered.getTypeface());
        // The crop is read from the static field and not from the result intent.
        Bitmap cropped = ActivityText.croppedBitmap;
        // nothing but the text: every visible pixel is red and each edge touches it
        int w = cropped.getWidth(), h = cropped.getHeight();
        boolean top = false, bottom = false, left = false, right = false;
        for (int x = 0; x < w; x++) {
            for (int y = 0; y < h; y++) {
                int p = cropped.getPixel(x, y);
                // Only pixels with some alpha are checked: green and blue under 0x20 lets
                // anti-aliased red through, and the pixel's hex shows in the failure message.
                if (Color.alpha(p) > 0) {
                    assertTrue(Integer.toHexString(p), Color.green(p) < 0x20 && Color.blue(p) < 0x20);
                    top |= y == 0;
                    bottom |= y == h - 1;
                    left |= x == 0;
                    right |= x == w - 1;
                }
            }
        }
        // Text touching all four edges shows the crop left no transparent margin.
        assertTrue(top && bottom && left && right);
        assertTrue(redPixels(cropped) > 50);

        // The result is delivered with null data.
        shadowOf(edit).receiveResult(started.intent, Activity.RESULT_OK, null);
        AppFlow.idle(100);
        ViewGroup lay = edit.findViewById(R.id.stickerlay);
        assertEquals(1, lay.getChildCount());
        View sticker = lay.getChildAt(0);
        // The sticker is drawn into a bitmap of its own size to prove the red text reaches the
        // edit screen.
        Bitmap shot = Bitmap.createBitmap(sticker.getWidth(), sticker.getHeight(), Bitmap.Config.ARGB_8888);
        sticker.draw(new Canvas(shot));
        assertTrue(redPixels(shot) > 50);
    }

    @Test
    public void alignmentCyclesEmptyTextStaysAndBackGivesNoResult() {
        ActivityText text = Robolectric.buildActivity(ActivityText.class).setup().get();
        Dialog dialog = AppFlow.latestDialog();
        EditText input = dialog.findViewById(R.id.edittext);
        // The third click brings the alignment back to centre, closing the cycle.
        int[] cycle = {Gravity.RIGHT, Gravity.LEFT, Gravity.CENTER_HORIZONTAL};
        for (int gravity : cycle) {
            dialog.findViewById(R.id.iv_gravity).performClick();
            // Only the horizontal bits are compared, so any vertical gravity on the field does not
            // matter.
            assertEquals(gravity, input.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        }

        // With empty text, Done only shows a toast; the activity and dialog both stay open.
        dialog.findViewById(R.id.iv_done).performClick();
        assertEquals("Please Add Text...", ShadowToast.getTextOfLatestToast());
        assertFalse(text.isFinishing());
        assertTrue(dialog.isShowing());

        // Both down and up are sent because a dialog acts on back at the up of a tracked down.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(text.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(text).getResultCode());
        assertNull(shadowOf(text).getResultIntent());
    }

    @Test
    public void colourListRunsHuesTintsShadesThenGreys() {
        // Green at index 6 puts the first hues 20 degrees apart (6 x 20 = 120), and red again at
        // 18 starts the next block.
        List<?> colours = ActivityText.buildColorList();
        assertEquals(Color.RED, colours.get(0));
        assertEquals(GREEN, colours.get(6));
        assertEquals(Color.RED, colours.get(18));
        assertEquals(Color.HSVToColor(new float[]{0, 0.25f, 1}), colours.get(19));
        assertEquals(Color.HSVToColor(new float[]{20, 0.75f, 1}), colours.get(24));
        assertEquals(Color.HSVToColor(new float[]{0, 1, 0.5f}), colours.get(76));
        // then greys rising from black
        assertEquals(Color.BLACK, colours.get(114));
        // Red equal to blue and a strictly rising red value mean every entry after black is a
        // grey, with no repeats.
        for (int i = 115; i < colours.size(); i++) {
            int grey = (Integer) colours.get(i);
            assertEquals(Color.red(grey), Color.blue(grey));
            assertTrue(Color.red(grey) > Color.red((Integer) colours.get(i - 1)));
        }
    }

    @Test
    public void cropToContentKeepsTheVisibleBox() throws Exception {
        // Built without setup, so no dialog is shown; only the crop method is used.
        ActivityText text = Robolectric.buildActivity(ActivityText.class).get();
        Method crop = ActivityText.class.getDeclaredMethod("cropToContent", Bitmap.class);
        crop.setAccessible(true);
        Bitmap source = Bitmap.createBitmap(10, 8, Bitmap.Config.ARGB_8888);
        // A fully transparent bitmap has no box, so the method returns null.
        assertNull(crop.invoke(text, source));
        source.setPixel(3, 4, Color.RED);
        // An alpha of 1 still counts as visible, so this pixel widens the box.
        source.setPixel(7, 2, Color.argb(1, 0, 0, 255));
        Bitmap box = (Bitmap) crop.invoke(text, source);
        // The box spans x 3..7 and y 2..4 inclusive: width 7-3+1=5 and height 4-2+1=3.
        assertEquals(5, box.getWidth());
        assertEquals(3, box.getHeight());
        // Shifting by left 3 and top 2 moves the red pixel from (3,4) to (0,2) and the faint one
        // from (7,2) to (4,0).
        assertEquals(Color.RED, box.getPixel(0, 2));
        assertEquals(1, Color.alpha(box.getPixel(4, 0)));
    }
}
