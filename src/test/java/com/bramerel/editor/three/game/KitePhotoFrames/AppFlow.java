/*
 * Test helper that walks Robolectric activities through the app. Each step clicks a real button;
 * next then reads the started intent from the shadow, checks its target class and builds that
 * screen with setup. toEraser, toFeather and toEditor chain on one another, so each later screen
 * is reached only through every earlier one with the same photo. idle and waitForStart run the
 * paused main looper so posted work completes, and touch builds multi-pointer MotionEvents.
 */
package com.bramerel.editor.three.game.KitePhotoFrames;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.bramerel.editor.three.game.KitePhotoFrames.ui.ActivityCrop;
import com.bramerel.editor.three.game.KitePhotoFrames.ui.ActivityEdit;
import com.bramerel.editor.three.game.KitePhotoFrames.ui.ActivityEraser;
import com.bramerel.editor.three.game.KitePhotoFrames.ui.ActivityFeather;
import com.bramerel.editor.three.game.KitePhotoFrames.ui.ActivitySplash;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** Drives the app from its start screen the way a user does, screen by screen. */
public final class AppFlow {

    private AppFlow() {
    }

    /** A photo file: left half red, right half blue (the colours the tests look for). */
    public static File photo(int width, int height) throws Exception {
        // photo(100, 80) gives columns 0–49 red and 50–99 blue; with an odd width the middle
        // column is blue.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        for (int x = 0; x < width / 2; x++) {
            for (int y = 0; y < height; y++) {
                bitmap.setPixel(x, y, Color.RED);
            }
        }
        // The fixed name means each call overwrites the previous photo.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "test_photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    public static ActivitySplash start() {
        return Robolectric.buildActivity(ActivitySplash.class).setup().get();
    }

    /** Picks the photo on the start screen, as the gallery would hand it back. */
    public static ActivityCrop pickPhoto(ActivitySplash splash, File photo) {
        splash.findViewById(R.id.btn_start).performClick();
        Intent pick = shadowOf(splash).getNextStartedActivityForResult().intent;
        // The picker launch is also taken off the plain started-activity queue, so next reads the
        // screen that the result opens.
        shadowOf(splash).getNextStartedActivity();
        // Delivers the file Uri as the picker's answer to the original request, with RESULT_OK.
        shadowOf(splash).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        return next(splash, ActivityCrop.class);
    }

    /** Opens the screen that the given one started last, with the intent it started it with. */
    public static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The assertion fails if a different screen opened; if nothing was started, the null
        // intent throws a NullPointerException instead.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // setup runs the activity through create, start and resume until it is visible.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    public static void idle(long millis) {
        ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    /** Runs the main looper until the activity has started another one (background work included). */
    public static void waitForStart(Activity from) throws InterruptedException {
        // Up to 200 rounds of 25 ms, about five seconds. Sleeping gives background threads time to
        // finish, and idling runs what they posted. On timeout it returns quietly and leaves next
        // to fail.
        for (int i = 0; i < 200 && shadowOf(from).peekNextStartedActivity() == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
        }
    }

    public static ActivityEraser toEraser(File photo) throws Exception {
        ActivityCrop crop = pickPhoto(start(), photo);
        crop.findViewById(R.id.buttonDone).performClick();
        return next(crop, ActivityEraser.class);
    }

    public static ActivityFeather toFeather(File photo) throws Exception {
        ActivityEraser eraser = toEraser(photo);
        eraser.findViewById(R.id.shareBtn).performClick();
        // Work posted by the click must run before the next screen shows up as started.
        idle(200);
        return next(eraser, ActivityFeather.class);
    }

    public static ActivityEdit toEditor(File photo) throws Exception {
        ActivityFeather feather = toFeather(photo);
        feather.findViewById(R.id.save_image_btn).performClick();
        return next(feather, ActivityEdit.class);
    }

    public static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Sends one touch event with the given pointers (x0, y0, x1, y1, ...) to the view. */
    public static void touch(View view, int action, float... xy) {
        // The pointer count is half the array length, so an odd trailing value is ignored; pointer
        // ids run from 0 to count − 1.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        long now = SystemClock.uptimeMillis();
        // For pointer-down or pointer-up, action must already carry the pointer index, for example
        // ACTION_POINTER_DOWN | (1 << ACTION_POINTER_INDEX_SHIFT) for the second finger.
        MotionEvent event = MotionEvent.obtain(now, now, action, count, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        // dispatchTouchEvent passes the event to an attached OnTouchListener before onTouchEvent,
        // so listener-based handlers receive it too.
        view.dispatchTouchEvent(event);
        // The event is recycled because obtain takes it from a shared pool.
        event.recycle();
    }
}
