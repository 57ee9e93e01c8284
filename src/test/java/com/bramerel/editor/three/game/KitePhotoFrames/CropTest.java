/*
 * Robolectric checks of the crop screen, each reached through AppFlow.start and AppFlow.pickPhoto
 * with a 300 x 150 photo whose left half is red and right half blue. A test presses a ratio or
 * rotate button and then Done, and reads the result from the static ActivityCrop.croppedBitmap,
 * which the last Done overwrites. The tests check the size of that bitmap, which half of the photo
 * lands where, how the chosen ratio is marked, and that Done or Cancel finishes the screen.
 */
package com.bramerel.editor.three.game.KitePhotoFrames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.TextView;

import com.bramerel.editor.three.game.KitePhotoFrames.ui.ActivityCrop;
import com.bramerel.editor.three.game.KitePhotoFrames.ui.ActivityEraser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The photo is cropped by the chosen ratio and rotation. */
@RunWith(RobolectricTestRunner.class)
public class CropTest {

    @Test
    public void squareCropIsTakenFromTheMiddleAndOpensEraser() throws Exception {
        ActivityCrop crop = AppFlow.pickPhoto(AppFlow.start(), AppFlow.photo(300, 150));
        crop.findViewById(R.id.lll_1_1).performClick();

        int blue = crop.getResources().getColor(R.color.blue);
        // The chosen ratio is marked by a colour filter on its icon and a blue label; the free
        // choice, which loses the mark here, drops its filter and its label turns white.
        assertNotNull(((ImageView) crop.findViewById(R.id.ll_1_1)).getColorFilter());
        assertEquals(blue, ((TextView) crop.findViewById(R.id.tv_1_1)).getCurrentTextColor());
        assertNull(((ImageView) crop.findViewById(R.id.ll_free)).getColorFilter());
        assertEquals(Color.WHITE, ((TextView) crop.findViewById(R.id.tv_free)).getCurrentTextColor());

        crop.findViewById(R.id.buttonDone).performClick();
        Bitmap square = ActivityCrop.croppedBitmap;
        // The height of 150 limits a square on a 300 x 150 photo, so it is 150 x 150. Taken from
        // the middle it covers columns 75 to 224, so column 5 maps to 80 (red, under 150) and
        // column 144 maps to 219 (blue).
        assertEquals(150, square.getWidth());
        assertEquals(150, square.getHeight());
        assertEquals(Color.RED, square.getPixel(5, 75));
        assertEquals(Color.BLUE, square.getPixel(144, 75));
        // Done moves on to the eraser screen and closes the crop screen behind it.
        AppFlow.next(crop, ActivityEraser.class);
        assertTrue(crop.isFinishing());
    }

    @Test
    public void wideRatioFollowsTheRotation() throws Exception {
        ActivityCrop crop = AppFlow.pickPhoto(AppFlow.start(), AppFlow.photo(300, 150));
        crop.findViewById(R.id.lll_16_9).performClick();
        crop.findViewById(R.id.buttonDone).performClick();
        // 16:9 on 300 x 150 is limited by the height: 150 * 16 / 9 = 266.67, kept as 266.
        assertEquals(266, ActivityCrop.croppedBitmap.getWidth());
        assertEquals(150, ActivityCrop.croppedBitmap.getHeight());

        crop = AppFlow.pickPhoto(AppFlow.start(), AppFlow.photo(300, 150));
        crop.findViewById(R.id.buttonRotateRight).performClick();
        crop.findViewById(R.id.lll_16_9).performClick();
        crop.findViewById(R.id.buttonDone).performClick();
        Bitmap turned = ActivityCrop.croppedBitmap;
        // After a right turn the photo is 150 x 300, so the width limits the crop: 150 * 9 / 16 =
        // 84.375, kept as 84.
        assertEquals(150, turned.getWidth());
        assertEquals(84, turned.getHeight());
        // turned clockwise, the red left half is now on top
        assertEquals(Color.RED, turned.getPixel(75, 5));
        // If the crop is centred, as in the square case, its rows 0 to 83 are rows 108 to 191 of
        // the turned photo. Row 5 then falls at 113 in the red top half, and row 80 at 188 in the
        // blue lower half.
        assertEquals(Color.BLUE, turned.getPixel(75, 80));
    }

    @Test
    public void cancelFinishes() throws Exception {
        ActivityCrop crop = AppFlow.pickPhoto(AppFlow.start(), AppFlow.photo(300, 150));
        // Cancel alone is enough to finish the screen; no crop is read.
        crop.findViewById(R.id.buttonCancel).performClick();
        assertTrue(crop.isFinishing());
    }
}
