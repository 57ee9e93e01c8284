package com.bramerel.editor.three.game.KitePhotoFrames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.bramerel.editor.three.game.KitePhotoFrames.ui.ActivityEdit;
import com.bramerel.editor.three.game.KitePhotoFrames.ui.ActivityImageSave;
import com.bramerel.editor.three.game.KitePhotoFrames.ui.ActivitySticker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import unnamed.SharedData;
import unnamed.StickerView;
import unnamed.ThumbnailCatalog;

/** Chosen stickers land on the edit screen, where they move, scale, select and go. */
@RunWith(RobolectricTestRunner.class)
public class StickerTest {

    // Grid positions: a1 (a series), e1 (e series, after a and r: 30 + 30), b1 (after e: + 28).
    private static final int A1 = 0, E1 = 60, B1 = 88;

    /** Opens the sticker screen from the edit screen, taps the given grid cells, done, hands back. */
    private static ActivitySticker choose(ActivityEdit edit, int... positions) {
        edit.findViewById(R.id.sticker).performClick();
        IntentForResult started = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(12, started.requestCode);
        assertEquals(started.intent, shadowOf(edit).getNextStartedActivity());
        ActivitySticker sticker = Robolectric.buildActivity(ActivitySticker.class, started.intent).setup().get();
        GridView grid = sticker.findViewById(R.id.gridSticker);
        for (int p : positions) {
            grid.performItemClick(null, p, p);
        }
        sticker.findViewById(R.id.btnDone).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(sticker).getResultCode());
        assertTrue(sticker.isFinishing());
        shadowOf(edit).receiveResult(started.intent, Activity.RESULT_OK, null);
        AppFlow.idle(100);
        return sticker;
    }

    private static int centre(View view) {
        Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shot));
        return shot.getPixel(view.getWidth() / 2, view.getHeight() / 2);
    }

    private static void tap(View view, float x, float y) {
        AppFlow.touch(view, MotionEvent.ACTION_DOWN, x, y);
        AppFlow.touch(view, MotionEvent.ACTION_UP, x, y);
    }

    private static void drag(View view, float x0, float y0, float x1, float y1) {
        AppFlow.touch(view, MotionEvent.ACTION_DOWN, x0, y0);
        AppFlow.touch(view, MotionEvent.ACTION_MOVE, x1, y1);
        AppFlow.touch(view, MotionEvent.ACTION_UP, x1, y1);
    }

    @Test
    public void chosenStickersAreMovedSelectedRemovedAndSaved() throws Exception {
        ActivityEdit edit = AppFlow.toEditor(AppFlow.photo(60, 40));
        choose(edit, A1, E1);
        ViewGroup lay = edit.findViewById(R.id.stickerlay);
        assertEquals(2, lay.getChildCount());
        View red = lay.getChildAt(0), green = lay.getChildAt(1);
        assertTrue(red instanceof StickerView);
        int redColour = BitmapFactory.decodeResource(edit.getResources(), R.mipmap.a1).getPixel(32, 32);
        int greenColour = BitmapFactory.decodeResource(edit.getResources(), R.mipmap.e1).getPixel(32, 32);
        assertEquals(redColour, centre(red));
        assertEquals(greenColour, centre(green));

        // Both 64 px stickers sit centred in the 320 x 370 layer; the last one (green) is active.
        int cx = lay.getWidth() / 2, cy = lay.getHeight() / 2;
        drag(lay, cx, cy, cx - 120, cy);
        assertEquals(0, centre(green));
        // its bottom-right handle, pulled twice as far from its centre, doubles it
        drag(lay, cx - 88, cy + 32, cx - 56, cy + 64);

        // the red one, now uncovered, takes the touch, becomes active and comes to the front
        tap(lay, cx, cy);
        assertSame(red, lay.getChildAt(1));
        tap(lay, cx - 32, cy - 32);
        assertEquals(1, lay.getChildCount());
        assertSame(green, lay.getChildAt(0));

        // a second visit starts empty: one chosen sticker adds exactly one more
        choose(edit, B1);
        assertEquals(2, lay.getChildCount());

        shadowOf(edit).clearNextStartedActivities(); // the start screen's pick is still listed
        edit.findViewById(R.id.iv_save).performClick();
        AppFlow.waitForStart(edit);
        assertEquals(ActivityImageSave.class.getName(),
                shadowOf(edit).getNextStartedActivity().getComponent().getClassName());
        Bitmap saved = BitmapFactory.decodeFile(SharedData.imagePath);
        int blueColour = BitmapFactory.decodeResource(edit.getResources(), R.mipmap.b1).getPixel(32, 32);
        assertEquals(blueColour, saved.getPixel(cx, cy));
        assertEquals(greenColour, saved.getPixel(cx - 120, cy));
        // beyond the green one's first size: the scaling shows in the saved image
        assertEquals(greenColour, saved.getPixel(cx - 120 + 56, cy));
    }

    @Test
    public void selectionMarksEveryCellOfAChosenImageAndTogglesOff() {
        ActivitySticker sticker = Robolectric.buildActivity(ActivitySticker.class).setup().get();
        GridView grid = sticker.findViewById(R.id.gridSticker);
        // a26 is listed in the a series (cell 25) and again at the end of the r series (cell 55)
        grid.performItemClick(null, 25, 25);
        assertEquals(1, ThumbnailCatalog.entries.size());
        assertEquals(183, ThumbnailCatalog.selectedEntries.size());
        for (int i = 0; i < 183; i++) {
            assertEquals("cell " + i, i == 25 || i == 55, ThumbnailCatalog.selectedEntries.get(i).isSelected());
        }
        grid.performItemClick(null, 55, 55);
        assertTrue(ThumbnailCatalog.entries.isEmpty());
        assertFalse(ThumbnailCatalog.selectedEntries.get(25).isSelected());
    }
}
