/*
 * Robolectric tests of the saved-images screen, opened from the start screen. Before each test, a
 * media provider is registered and two 8×8 PNGs named by date and time are written into the "Kite
 * Photo Frames" folder on external storage. The tests check captions built from those names, or
 * from the file's modified time for other names. They also cover the large view, the share
 * chooser's stream extra, and deletion confirmed in a dialog from a row or from the large view,
 * down to the empty text.
 */
package com.bramerel.editor.three.game.KitePhotoFrames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.android.providers.media.MediaProvider;
import com.bramerel.editor.three.game.KitePhotoFrames.ui.ActivityCreation;
import com.bramerel.editor.three.game.KitePhotoFrames.ui.ActivitySplash;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;

/** The saved images with their captions; view, share and delete. */
@RunWith(RobolectricTestRunner.class)
public class CreationTest {

    private File early, late;

    @Before
    public void twoSavedImages() throws Exception {
        // Registering MediaProvider under the MediaStore authority gives the screen's media calls
        // a provider to reach.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        File folder = new File(Environment.getExternalStorageDirectory(), "Kite Photo Frames");
        folder.mkdirs();
        // The names follow yyyyMMdd_HHmmss: 000500 is captioned 12:05 AM and 134501 is captioned
        // 01:45 PM, dropping the seconds on a 12-hour clock.
        early = save(new File(folder, "20231225_000500.png"));
        late = save(new File(folder, "20240101_134501.png"));
    }

    private static File save(File file) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static ActivityCreation open() {
        ActivitySplash splash = AppFlow.start();
        splash.findViewById(R.id.btn_creation).performClick();
        return AppFlow.next(splash, ActivityCreation.class);
    }

    private static View row(ActivityCreation creation, int position) {
        RecyclerView list = (RecyclerView) creation.findViewById(R.id.recyclerView);
        // Measuring and laying out at 320×480 binds holders for the rows asked for; a position
        // without a holder would give null here.
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 480);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void answer(int button) {
        ((AlertDialog) AppFlow.latestDialog()).getButton(button).performClick();
        // Idling lets the deletion and the list refresh finish before the next check.
        AppFlow.idle(200);
    }

    @Test
    public void listsViewsSharesAndDeletes() {
        ActivityCreation creation = open();
        // Row 0 is the earlier file and row 1 the later one.
        assertEquals("25/12/2023 12:05 AM", ((TextView) row(creation, 0).findViewById(R.id.textView)).getText().toString());
        assertEquals("01/01/2024 01:45 PM", ((TextView) row(creation, 1).findViewById(R.id.textView)).getText().toString());

        row(creation, 1).findViewById(R.id.imageView).performClick();
        assertEquals(View.VISIBLE, creation.findViewById(R.id.largeView).getVisibility());
        assertEquals("01/01/2024 01:45 PM", ((TextView) creation.findViewById(R.id.largeCaption)).getText().toString());

        row(creation, 1).findViewById(R.id.imgShare).performClick();
        Intent chooser = shadowOf(creation).getNextStartedActivity();
        // Sharing goes through a chooser, whose EXTRA_INTENT carries the send intent with the file
        // as its stream.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(late.getAbsolutePath(), String.valueOf(send.getParcelableExtra(Intent.EXTRA_STREAM)));

        row(creation, 1).findViewById(R.id.imgDelete).performClick();
        // Declining the dialog keeps the file.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(late.exists());

        row(creation, 1).findViewById(R.id.imgDelete).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertFalse(late.exists());
        assertTrue(early.exists());
        RecyclerView list = (RecyclerView) creation.findViewById(R.id.recyclerView);
        assertEquals(1, list.getAdapter().getItemCount());
        // The empty text stays hidden while one image is left.
        assertEquals(View.GONE, creation.findViewById(R.id.emptyText).getVisibility());

        row(creation, 0).findViewById(R.id.imageView).performClick();
        // The large view has its own delete button, which goes through the same confirm dialog.
        creation.findViewById(R.id.largeDelete).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertFalse(early.exists());
        assertEquals(View.VISIBLE, creation.findViewById(R.id.emptyText).getVisibility());
        // Once the list is empty, the large view's delete button is hidden.
        assertEquals(View.GONE, creation.findViewById(R.id.largeDelete).getVisibility());
    }

    @Test
    public void aNameOfAnotherFormIsCaptionedWithTheFileTime() throws Exception {
        late.delete();
        early.renameTo(new File(early.getParentFile(), "holiday.png"));
        // The modified time is parsed in the default time zone as 14:20, which the caption shows
        // as 02:20 PM.
        new File(early.getParentFile(), "holiday.png").setLastModified(new SimpleDateFormat("yyyyMMddHHmm").parse("202403151420").getTime());
        assertEquals("15/03/2024 02:20 PM", ((TextView) row(open(), 0).findViewById(R.id.textView)).getText().toString());
    }

    @Test
    public void emptyFolderShowsTheEmptyText() {
        early.delete();
        late.delete();
        // With no files left, the empty text shows as soon as the screen opens.
        assertEquals(View.VISIBLE, open().findViewById(R.id.emptyText).getVisibility());
    }
}
