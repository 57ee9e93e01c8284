/*
 * Robolectric checks of the feather screen and the edit screen on a 100 x 80 two-colour photo.
 * Screens hand results on through static SharedData fields, which the tests read: sharedBitmap for
 * the feathered image and imagePath for the saved file. render draws a view into a fresh
 * transparent bitmap, so checks see filters and translations as drawn, while shown reads the
 * bitmap an ImageView holds. blur runs BlurProcessor directly, apart from any screen, to pin down
 * its averaging.
 */
package com.bramerel.editor.three.game.KitePhotoFrames;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.bramerel.editor.three.game.KitePhotoFrames.ui.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashSet;
import java.util.Set;

import unnamed.BlurProcessor;
import unnamed.SharedData;

/** The feather screen softens the edges; the edit screen composes and saves. */
@RunWith(RobolectricTestRunner.class)
public class FeatherEditTest {

    /** 100x80, orange left and steel blue right: mid colours, so that every effect shows. */
    private static File photo() throws Exception {
        // Steel blue fills the whole image; then orange is drawn over the left 50 columns. The
        // result is written as a PNG to the cache folder so the screens can load it as a file.
        Bitmap bitmap = bitmap(100, 80, Color.rgb(60, 140, 200));
        new Canvas(bitmap).drawBitmap(bitmap(50, 80, Color.rgb(200, 120, 60)), 0, 0, null);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "mid.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static Bitmap bitmap(int width, int height, int colour) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        return bitmap;
    }

    private static Bitmap render(View view) {
        // Colour 0 leaves every pixel the view does not paint fully transparent.
        Bitmap bitmap = bitmap(view.getWidth(), view.getHeight(), 0);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static Bitmap blur(Bitmap bitmap, int radius) {
        BlurProcessor processor = new BlurProcessor(bitmap);
        processor.setRadius(radius);
        return processor.process();
    }

    private static Bitmap shown(View view) {
        return ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap();
    }

    @Test
    public void featherClearsTheBorderAndTheEditorShowsTheResult() throws Exception {
        ActivityFeather feather = AppFlow.toFeather(photo());
        // The image is kept before the seek bar moves, to compare against the feathered result.
        Bitmap plain = SharedData.sharedBitmap;
        ((SeekBar) feather.findViewById(R.id.seekbar)).setProgress(10);
        assertTrue(shown(feather.findViewById(R.id.main_img)).sameAs(SharedData.sharedBitmap)); // as previewed
        feather.findViewById(R.id.save_image_btn).performClick();
        ActivityEdit edit = AppFlow.next(feather, ActivityEdit.class);
        Bitmap subject = shown(edit.findViewById(R.id.editimage));
        // An OR of pixels is 0 only if every one of them is 0. These pixels are 5 in from the left
        // edge, 5 from the right edge (column 94 of 0 to 99) and 5 from the bottom (row 74 of 0 to
        // 79), and all must be fully transparent.
        assertEquals(0, subject.getPixel(5, 40) | subject.getPixel(94, 40) | subject.getPixel(50, 74));
        // The centre of the photo is untouched by feathering.
        assertEquals(plain.getPixel(40, 40), subject.getPixel(40, 40));
    }

    @Test
    public void featherStartsAgainFromTheOriginalAndInsetLeavesAClearBorder() throws Exception {
        ActivityFeather feather = AppFlow.toFeather(photo());
        SeekBar bar = feather.findViewById(R.id.seekbar);
        // At 5, column 12 still has some alpha; at 15 it is cleared; going back to 5 gives exactly
        // the first result. Each change therefore starts again from the original, not from the
        // previous result.
        bar.setProgress(5);
        Bitmap five = SharedData.sharedBitmap;
        assertTrue(Color.alpha(five.getPixel(12, 40)) > 0);
        bar.setProgress(15);
        assertEquals(0, Color.alpha(SharedData.sharedBitmap.getPixel(12, 40)));
        bar.setProgress(5);
        assertTrue(SharedData.sharedBitmap.sameAs(five));

        Bitmap green = bitmap(40, 30, Color.GREEN);
        // With an inset of 5, columns 0 to 4 and 35 to 39 and rows 0 to 4 and 25 to 29 become
        // transparent; (5, 5) and (34, 24) are the first and last pixels kept green.
        Bitmap inset = feather.insetBitmap(green, 5);
        assertEquals(0, inset.getPixel(4, 15) | inset.getPixel(35, 15) | inset.getPixel(20, 4) | inset.getPixel(20, 25));
        assertEquals(Color.GREEN, inset.getPixel(5, 5));
        assertEquals(Color.GREEN, inset.getPixel(34, 24));
        assertTrue(feather.insetBitmap(green, 0).sameAs(green));
    }

    @Test
    public void movedSubjectOnABackgroundIsSavedAsPngAndShown() throws Exception {
        ActivityEdit edit = AppFlow.toEditor(photo());
        ImageView subject = edit.findViewById(R.id.editimage);
        // Dragging from (10, 10) to (40, 30) moves the subject by (30, 20), its translation.
        AppFlow.touch(subject, MotionEvent.ACTION_DOWN, 10, 10);
        AppFlow.touch(subject, MotionEvent.ACTION_MOVE, 40, 30);
        AppFlow.touch(subject, MotionEvent.ACTION_UP, 40, 30);
        assertEquals(30, subject.getTranslationX(), 0);
        assertEquals(20, subject.getTranslationY(), 0);
        View frame = edit.findViewById(R.id.frame_main);
        // The frame height is read before the background row opens, to check later that the row
        // did not shrink the frame.
        int height = frame.getHeight();
        edit.findViewById(R.id.backgrounds).performClick();
        ((HorizontalListView) edit.findViewById(R.id.HLbgs)).performItemClick(null, 0, 0);
        AppFlow.idle(0);
        Bitmap composed = render(frame);

        shadowOf(edit).clearNextStartedActivities(); // the start screen's pick is still listed
        edit.findViewById(R.id.iv_save).performClick();
        AppFlow.waitForStart(edit);
        AppFlow.next(edit, ActivityImageSave.class);
        File png = new File(SharedData.imagePath);
        assertEquals(new File(Environment.getExternalStorageDirectory(), "Kite Photo Frames"), png.getParentFile());
        // The name must be eight digits, an underscore, six digits and .png.
        assertTrue(png.getName(), png.getName().matches("\\d{8}_\\d{6}\\.png"));
        Bitmap saved = BitmapFactory.decodeFile(png.getPath());
        // PNG is lossless, so the saved file must match the on-screen rendering pixel for pixel.
        assertTrue(saved.sameAs(composed));
        assertEquals(height, saved.getHeight()); // the open row took no room from the frame
    }

    @Test
    public void saveThatCannotBeWrittenSaysSoAndStays() throws Exception {
        ActivityEdit edit = AppFlow.toEditor(photo());
        File folder = new File(Environment.getExternalStorageDirectory(), edit.getString(R.string.app_name));
        // A plain file takes the folder's path, so the save cannot write; no screen opens, and a
        // toast reports the failure.
        new FileOutputStream(folder).close(); // a file where the folder should be
        shadowOf(edit).clearNextStartedActivities();
        edit.findViewById(R.id.iv_save).performClick();
        AppFlow.waitForStart(edit);
        assertNull(shadowOf(edit).getNextStartedActivity());
        assertEquals("Image could not be saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void brightnessAndEachEffectRecolourTheSubjectAsDrawn() throws Exception {
        ActivityEdit edit = AppFlow.toEditor(photo());
        ImageView subject = edit.findViewById(R.id.editimage);
        Bitmap plain = render(subject);
        SeekBar brightness = edit.findViewById(R.id.seek_bright);
        // At 300 each colour channel gets larger; the shifts 16, 8 and 0 pick out red, green and
        // blue.
        brightness.setProgress(300);
        int before = plain.getPixel(40, 40), lighter = render(subject).getPixel(40, 40);
        for (int shift : new int[] {0, 8, 16}) {
            assertTrue((lighter >> shift & 255) > (before >> shift & 255));
        }
        // At 205 the subject draws exactly as it did before any change.
        brightness.setProgress(205);
        assertTrue(render(subject).sameAs(plain));

        HorizontalListView effects = edit.findViewById(R.id.hlv_effect);
        // The 18 effects must give 18 different pairs of an orange pixel (40, 40) and a blue pixel
        // (60, 40), so no two effects look alike; item 0 brings back the plain image.
        assertEquals(18, effects.getCount());
        Set<String> looks = new HashSet<>();
        for (int i = 0; i < 18; i++) {
            effects.performItemClick(null, i, i);
            Bitmap drawn = render(subject);
            looks.add(drawn.getPixel(40, 40) + " " + drawn.getPixel(60, 40));
        }
        assertEquals(18, looks.size());
        effects.performItemClick(null, 0, 0);
        assertTrue(render(subject).sameAs(plain));
    }

    @Test
    public void bundledBackgroundBlursClearsAndGalleryCropReplacesIt() throws Exception {
        ActivityEdit edit = AppFlow.toEditor(photo());
        edit.findViewById(R.id.backgrounds).performClick();
        HorizontalListView row = edit.findViewById(R.id.HLbgs);
        String[] bgs = edit.getAssets().list("bgs");
        // The row lists one item for each file in the "bgs" asset folder; item 2 shows that file
        // decoded.
        assertEquals(bgs.length, row.getCount());
        row.performItemClick(null, 2, 2);
        ImageView background = edit.findViewById(R.id.imgbg);
        assertTrue(shown(background).sameAs(BitmapFactory.decodeStream(edit.getAssets().open("bgs/" + bgs[2]))));
        Bitmap sharp = render(background);
        SeekBar blur = edit.findViewById(R.id.seek_blurbg);
        blur.setProgress(5); // under 10: radius 0
        assertTrue(render(background).sameAs(sharp));
        // At 60 the blur radius is above 0, so the rendering changes.
        blur.setProgress(60);
        assertFalse(render(background).sameAs(sharp));
        // The none button removes the background bitmap entirely.
        edit.findViewById(R.id.img_non).performClick();
        assertNull(shown(background));

        edit.findViewById(R.id.img_gallary).performClick();
        IntentForResult pick = shadowOf(edit).getNextStartedActivityForResult();
        // Request 5 picks from the gallery. Its result opens the crop screen under request 9 and
        // sets SharedData.mode to 100.
        assertEquals(5, pick.requestCode);
        Intent photo = new Intent().setData(Uri.fromFile(AppFlow.photo(60, 90)));
        shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK, photo);
        IntentForResult cropping = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(9, cropping.requestCode);
        assertEquals(100, SharedData.mode);
        // The crop screen is built from the very intent the editor started. In this mode Done
        // starts nothing and returns RESULT_OK, and that result goes back to the editor.
        ActivityCrop crop = Robolectric.buildActivity(ActivityCrop.class, cropping.intent).setup().get();
        shadowOf(crop).clearNextStartedActivities();
        crop.findViewById(R.id.buttonDone).performClick();
        assertNull(shadowOf(crop).peekNextStartedActivity());
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        shadowOf(edit).receiveResult(cropping.intent, Activity.RESULT_OK, shadowOf(crop).getResultIntent());
        // The background is the crop's static bitmap object itself, not a copy.
        assertSame(ActivityCrop.croppedBitmap, shown(background));
    }

    @Test
    public void blurIsTheBoxMeanWithEdgePixelsRepeated() {
        Bitmap dot = bitmap(5, 5, Color.BLACK);
        dot.setPixel(2, 2, Color.WHITE);
        Bitmap blurred = blur(dot, 1);
        // A radius of 1 averages a 3 x 3 box: one white pixel among nine gives 255 / 9 = 28.3,
        // kept as 28. (2, 0) is black because its box, rows 0 to 1, misses the white centre.
        assertEquals(Color.rgb(28, 28, 28), blurred.getPixel(1, 1));
        assertEquals(Color.rgb(28, 28, 28), blurred.getPixel(3, 2));
        assertEquals(Color.BLACK, blurred.getPixel(2, 0));

        // Bitmap colour 0 is transparent black, which stays in the third pixel.
        Bitmap line = bitmap(3, 1, 0); // white, black, transparent
        line.setPixel(0, 0, Color.WHITE);
        line.setPixel(1, 0, Color.BLACK);
        blurred = blur(line, 1);
        // At x = 0 the edge pixel is repeated: (white + white + black) / 3 gives 170 in each
        // colour and 255 alpha. At x = 2 the box is black, transparent, transparent: alpha (255 +
        // 0 + 0) / 3 = 85 and every colour 0.
        assertEquals(Color.rgb(170, 170, 170), blurred.getPixel(0, 0));
        assertEquals(Color.argb(85, 0, 0, 0), blurred.getPixel(2, 0));
    }
}
