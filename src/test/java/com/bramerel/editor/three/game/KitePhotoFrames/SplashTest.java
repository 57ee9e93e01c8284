/*
 * Robolectric checks of the start screen. Its first button asks for an image through ACTION_PICK,
 * and a picked photo opens the crop screen on a byte-for-byte copy with SharedData.mode set to 0.
 * The second button opens the creations screen.
 */
package com.bramerel.editor.three.game.KitePhotoFrames;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.bramerel.editor.three.game.KitePhotoFrames.ui.ActivityCreation;
import com.bramerel.editor.three.game.KitePhotoFrames.ui.ActivityCrop;
import com.bramerel.editor.three.game.KitePhotoFrames.ui.ActivitySplash;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import unnamed.SharedData;

/** The start screen picks a photo for the crop screen and opens the saved images. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    @Test
    public void pickedPhotoIsCopiedAndOpensCropInItsOwnMode() throws Exception {
        File photo = AppFlow.photo(40, 30);
        ActivitySplash splash = AppFlow.start();
        // The mode is set to 100 first, to show that a pick from here resets it to 0.
        SharedData.mode = 100;
        splash.findViewById(R.id.btn_start).performClick();
        // The pick request is only peeked, so it stays in the list of started activities.
        Intent pick = shadowOf(splash).peekNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("image/*", pick.getType());

        ActivityCrop crop = AppFlow.pickPhoto(splash, photo);
        // The crop screen gets the copy's path in the "image-path" extra; its bytes match the
        // picked file.
        File copy = new File(crop.getIntent().getStringExtra("image-path"));
        assertArrayEquals(Files.readAllBytes(photo.toPath()), Files.readAllBytes(copy.toPath()));
        assertEquals(0, SharedData.mode);
    }

    @Test
    public void secondButtonOpensCreations() {
        ActivitySplash splash = AppFlow.start();
        splash.findViewById(R.id.btn_creation).performClick();
        AppFlow.next(splash, ActivityCreation.class);
    }
}
