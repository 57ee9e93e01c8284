/*
 * Robolectric checks of the eraser screen on a fitted red and blue photo: brush, auto colour,
 * lasso, pinch zoom, background colour, colour tolerance, and the undo and redo history. Every
 * test first calls open, which fills the shared eraser and view fields. The helpers work in bitmap
 * pixels: at turns a pixel into a view point from the view's current zoom and translation, then
 * moves it down by the finger offset. That offset is the offset seek bar's progress during drags
 * and eraser.topOffset during taps, so the touched pixel lies that far above the finger. Several
 * checks keep the bitmap from image() and read it again after undo or redo, so those steps change
 * that bitmap object in place.
 */
package com.bramerel.editor.three.game.KitePhotoFrames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.DialogFragment;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.bramerel.editor.three.game.KitePhotoFrames.touch.TouchImageView1;
import com.bramerel.editor.three.game.KitePhotoFrames.ui.ActivityEraser;
import com.bramerel.editor.three.game.KitePhotoFrames.ui.ActivityFeather;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import unnamed.ColorPickerDialog;
import unnamed.SharedData;

/** The eraser screen clears pixels by brush, colour and lasso, with zoom and history. */
@RunWith(RobolectricTestRunner.class)
public class EraserTest {

    /**
     * Set by open; any helper used before open meets null here.
     */
    private ActivityEraser eraser;
    private TouchImageView1 view;

    // a 150 x 300 photo, left half red, right half blue, fitted to the 260 px high work area: 130 x 260
    private void open() throws Exception {
        eraser = AppFlow.toEraser(AppFlow.photo(150, 300));
        AppFlow.idle(0);
        view = eraser.findViewById(R.id.drawingImageView);
    }

    private Bitmap image() {
        // Assumes the drawing view holds a BitmapDrawable; its bitmap is the image being erased.
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    // view point of a bitmap pixel, moved down by dy (the finger's offset)
    private float[] at(float bx, float by, float dy) {
        float zoom = view.getCurrentZoom();
        PointF trans = view.getTransForm();
        // With a zoom of 1, a translation of (0, 0) and an offset of 20, pixel (30, 40) becomes
        // the view point (30, 60).
        return new float[]{bx * zoom + trans.x, by * zoom + trans.y + dy};
    }

    private int offset() {
        // The progress is used directly as a pixel distance in view coordinates.
        return bar(R.id.offsetSeekBar).getProgress();
    }

    private SeekBar bar(int id) {
        return eraser.findViewById(id);
    }

    // drags one finger through the bitmap points (x0, y0, x1, y1, ...), yOffset below them
    private void drag(float... p) {
        // The points come as x, y pairs, so p needs an even length of at least two; the finger
        // goes down at the first pair and lifts at the last.
        int n = p.length;
        AppFlow.touch(view, MotionEvent.ACTION_DOWN, at(p[0], p[1], offset()));
        // Each segment gets five moves, at t = 0.2, 0.4, 0.6, 0.8 and 1.0; the bound of 1.01 keeps
        // the last step after float sums drift. For drag(10, 40, 140, 40) the moves fall at x =
        // 36, 62, 88, 114 and 140.
        for (int i = 2; i < n; i += 2)
            for (float t = 0.2f; t < 1.01f; t += 0.2f)
                AppFlow.touch(view, MotionEvent.ACTION_MOVE,
                        at(p[i - 2] + (p[i] - p[i - 2]) * t, p[i - 1] + (p[i + 1] - p[i - 1]) * t, offset()));
        AppFlow.touch(view, MotionEvent.ACTION_UP, at(p[n - 2], p[n - 1], offset()));
    }

    private void tap(float... p) {
        // Unlike drag, tap takes a view point, so callers pass it through at themselves.
        AppFlow.touch(view, MotionEvent.ACTION_DOWN, p);
        AppFlow.touch(view, MotionEvent.ACTION_UP, p);
    }

    private void click(int id) {
        eraser.findViewById(id).performClick();
    }

    private static void assertCleared(Bitmap b, int x, int y) {
        // Cleared means alpha 0 only; the colour channels of the pixel are not checked.
        assertEquals("alpha at " + x + "," + y, 0, Color.alpha(b.getPixel(x, y)));
    }

    @Test
    public void brushStrokeErasesUnderTheFingerThenUndoRedoResetAndSave() throws Exception {
        open();
        // the lowest row of controls lies inside the window
        int[] bar = new int[2];
        eraser.findViewById(R.id.bottomBar).getLocationInWindow(bar);
        assertTrue(bar[1] + eraser.findViewById(R.id.bottomBar).getHeight() <= eraser.getWindow().getDecorView().getHeight());
        // The fitted image is 130 wide, so columns 0 to 64 are red and 65 to 129 blue; this stroke
        // along row 40 crosses both halves.
        drag(10, 40, 140, 40);
        Bitmap b = image();
        assertCleared(b, 30, 40);
        assertCleared(b, 120, 40);
        // Row 120, 80 pixels below the stroke, is out of the brush's reach.
        assertEquals(Color.RED, b.getPixel(30, 120));
        assertEquals(Color.BLUE, b.getPixel(120, 120));
        // the magnifier moved, not the drawing view
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, view.getLayoutParams().width);

        // b is the same bitmap object as before the undo, so undo writes the old pixels back into
        // it.
        click(R.id.lin_undo);
        assertEquals(Color.RED, b.getPixel(30, 40));
        assertEquals(Color.BLUE, b.getPixel(120, 40));
        click(R.id.lin_redo);
        assertCleared(b, 30, 40);

        click(R.id.lin_reset);
        // Reset asks first; the neutral button reads "No" and the negative button, pressed next,
        // goes ahead with the reset.
        AlertDialog dialog = (AlertDialog) AppFlow.latestDialog();
        assertEquals("No", dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppFlow.idle(0);
        // image() is read again here instead of b, so the check holds even if reset puts a new
        // bitmap in the view.
        assertEquals(Color.RED, image().getPixel(30, 40));
        assertEquals(Color.BLUE, image().getPixel(120, 40));

        drag(10, 40, 140, 40);
        click(R.id.shareBtn);
        AppFlow.idle(200);
        ActivityFeather feather = AppFlow.next(eraser, ActivityFeather.class);
        // The erased image reaches the feather screen as encoded bytes in SharedData.imageBytes.
        byte[] bytes = SharedData.imageBytes;
        Bitmap saved = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        // It keeps the fitted size of 130 x 260, not the 150 x 300 of the source photo.
        assertEquals(130, saved.getWidth());
        assertEquals(260, saved.getHeight());
        assertCleared(saved, 30, 40);
        assertEquals(255, Color.alpha(saved.getPixel(30, 120)));
    }

    @Test
    @Config(qualifiers = "ldpi")
    public void aFractionalDensityKeepsTheBrushSizes() throws Exception {
        open(); // density 0.75
        BrushView brush = eraser.findViewById(R.id.brushContainingView);
        // 7.5 is 10 * 0.75 and 49.5 is 66 * 0.75; the small tolerance shows the values stay
        // fractional and are not rounded to whole pixels.
        assertEquals(7.5f, brush.dotRadius, 0.01f);
        assertEquals(49.5f, eraser.topOffset, 0.01f);
    }

    @Test
    public void autoClearsTheTappedColourOnly() throws Exception {
        open();
        // Auto mode clears the colour under the touched pixel, which lies topOffset above the tap.
        click(R.id.auto);
        tap(at(130.2f, 100, eraser.topOffset)); // just off the right edge of the image: nothing to clear
        assertEquals(Color.BLUE, image().getPixel(129, 100));
        tap(at(30, 200, eraser.topOffset));
        Bitmap b = image();
        // The sampled rows are 0, 37, 74, 111, 148, 185, 222 and 259, so the red half is cleared
        // over the full height while the blue half stays.
        for (int y = 0; y < 260; y += 37) {
            assertCleared(b, 0, y);
            assertCleared(b, 64, y);
            assertEquals(Color.BLUE, b.getPixel(65, y));
            assertEquals(Color.BLUE, b.getPixel(129, y));
        }
        click(R.id.lin_undo);
        assertEquals(Color.RED, b.getPixel(30, 200));
    }

    @Test
    public void lassoKeepsOnlyWhatTheLoopEncloses() throws Exception {
        open();
        click(R.id.lasso);
        // The loop runs around the rectangle (20, 20) to (130, 100); 130 is the image width, so
        // its right side lies on the edge.
        drag(20, 20, 130, 20, 130, 100, 20, 100, 20, 20);
        Bitmap b = image();
        // Both colours inside the loop stay. Pixels below it, above it and left of it, at (40,
        // 200), (110, 10) and (5, 60), are cleared.
        assertEquals(Color.RED, b.getPixel(40, 60));
        assertEquals(Color.BLUE, b.getPixel(110, 60));
        assertCleared(b, 40, 200);
        assertCleared(b, 110, 10);
        assertCleared(b, 5, 60);
    }

    @Test
    public void pinchZoomThenStrokeErasesAtTheZoomedPlace() throws Exception {
        open();
        float before = view.getCurrentZoom();
        click(R.id.lin_zoom);
        // A pointer-down action for pointer index 1, with the index packed into the action's index
        // bits.
        int second = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        AppFlow.touch(view, MotionEvent.ACTION_DOWN, 140, 200);
        AppFlow.touch(view, second, 140, 200, 180, 200);
        // The fingers start 40 apart (140 and 180) and end 80 apart (120 and 200); the doubled
        // spacing doubles the zoom.
        AppFlow.touch(view, MotionEvent.ACTION_MOVE, 120, 200, 200, 200);
        AppFlow.touch(view, MotionEvent.ACTION_UP, 120, 200);
        assertEquals(2 * before, view.getCurrentZoom(), 0.01f);

        // The zoom mode must be left before a drag erases instead of panning or zooming.
        click(R.id.lin_eraser);
        drag(60, 60, 66, 60);
        Bitmap b = image();
        assertCleared(b, 62, 60);
        assertEquals(Color.RED, b.getPixel(62, 90)); // the brush shrank with the zoom
    }

    @Test
    public void backgroundDialogOkColoursTheWorkArea() throws Exception {
        open();
        // A colour stored for the picker with key 1 before it opens is what the OK button then
        // applies.
        ColorPickerDialog.saveColor(eraser, 1, 0xFF336699);
        click(R.id.background);
        AppFlow.idle(0);
        DialogFragment picker = (DialogFragment) eraser.getSupportFragmentManager().findFragmentByTag("1");
        ((android.support.v7.app.AlertDialog) picker.getDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppFlow.idle(0);
        assertEquals(0xFF336699, ((ColorDrawable) eraser.findViewById(R.id.mainLayOut).getBackground()).getColor());
    }

    @Test
    public void colourSimilarityStaysWithinTheTolerance() throws Exception {
        open();
        int c = Color.rgb(100, 100, 100);
        // Each channel may differ by at most 50: 150 and 50 against 100 pass, while 151 (off by
        // 51) and 49 (off by 51) fail. A transparent colour never matches, not even itself.
        assertTrue(eraser.isColorSimilar(c, c));
        assertTrue(eraser.isColorSimilar(c, Color.rgb(150, 50, 150)));
        assertFalse(eraser.isColorSimilar(c, Color.rgb(151, 100, 100)));
        assertFalse(eraser.isColorSimilar(c, Color.rgb(100, 49, 100)));
        assertFalse(eraser.isColorSimilar(c, Color.rgb(100, 100, 151)));
        assertFalse(eraser.isColorSimilar(Color.TRANSPARENT, Color.TRANSPARENT));
        assertFalse(eraser.isColorSimilar(c, Color.TRANSPARENT));
    }

    @Test
    public void historyKeepsTenStepsAndANewStrokeDropsRedo() throws Exception {
        open();
        // Width 0 keeps each stroke on its own row, and offset 0 makes the drag points the touched
        // pixels.
        bar(R.id.widthSeekBar).setProgress(0);
        bar(R.id.offsetSeekBar).setProgress(0);
        // Eleven strokes cross rows 10, 32, 54, and so on up to 230, one more than the history
        // holds.
        for (int i = 0; i < 11; i++) {
            drag(10, 10 + 22 * i, 140, 10 + 22 * i);
        }
        Bitmap b = image();
        // Twelve undos, more than the history holds; only the last ten strokes come back, rows 32
        // to 230.
        for (int i = 0; i < 12; i++) {
            click(R.id.lin_undo);
        }
        assertCleared(b, 30, 10); // the first stroke fell out of the history
        assertEquals(Color.RED, b.getPixel(30, 32));
        assertEquals(Color.BLUE, b.getPixel(120, 230));
        assertFalse(eraser.findViewById(R.id.undoBtn).isEnabled());

        // Redo puts back the stroke on row 32.
        click(R.id.lin_redo);
        assertCleared(b, 30, 32);
        // A new stroke on row 252 drops the remaining redo steps, so the redo that follows leaves
        // row 54 red.
        drag(10, 252, 140, 252);
        click(R.id.lin_redo);
        assertEquals(Color.RED, b.getPixel(30, 54));
        // This undo removes only the row 252 stroke; row 32 stays cleared.
        click(R.id.lin_undo);
        assertEquals(Color.RED, b.getPixel(30, 252));
        assertCleared(b, 30, 32);
    }
}
