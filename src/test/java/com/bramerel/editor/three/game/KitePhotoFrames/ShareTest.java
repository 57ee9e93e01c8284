/*
 * Robolectric checks of the share screen. Before each test a 120 x 80 photo is saved from the edit
 * screen, and the share screen that follows is kept in the share field. The tests check that the
 * saved file and its path are shown and that sharing goes through a chooser. The three app buttons
 * toast when their app is missing and send the image to that app's package when it is installed.
 * Home opens the start screen, and home and back both finish the screen.
 */
package com.bramerel.editor.three.game.KitePhotoFrames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.widget.ImageView;
import android.widget.TextView;

import com.bramerel.editor.three.game.KitePhotoFrames.ui.ActivityEdit;
import com.bramerel.editor.three.game.KitePhotoFrames.ui.ActivityImageSave;
import com.bramerel.editor.three.game.KitePhotoFrames.ui.ActivitySplash;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import unnamed.SharedData;

/** The saved image, its path, the share targets, home and back. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    /**
     * The share screen opened by the setup; each test gets a new one.
     */
    private ActivityImageSave share;

    @Before
    public void saveOnTheEditScreen() throws Exception {
        ActivityEdit edit = AppFlow.toEditor(AppFlow.photo(120, 80));
        edit.findViewById(R.id.iv_save).performClick();
        AppFlow.waitForStart(edit);
        share = AppFlow.next(edit, ActivityImageSave.class);
    }

    @Test
    public void showsTheSavedImageAndSharesItThroughAChooser() {
        assertTrue(new File(SharedData.imagePath).isFile());
        assertEquals(SharedData.imagePath, ((TextView) share.findViewById(R.id.txtPath)).getText().toString());
        assertNotNull(((ImageView) share.findViewById(R.id.shareImg)).getDrawable());

        share.findViewById(R.id.sharebtn).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared text starts with "Created by :- " and the app name, and the stream's URI ends
        // with the saved file's name.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("Created by :- " + share.getString(R.string.app_name)));
        assertTrue(String.valueOf(send.getParcelableExtra(Intent.EXTRA_STREAM)).endsWith(new File(SharedData.imagePath).getName()));
    }

    @Test
    public void appsThatAreNotInstalledSaySo() {
        // With activity checks on, Robolectric refuses to start an intent that no installed
        // activity handles, as a device would. Each button then falls back to its "not installed"
        // toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        share.findViewById(R.id.whatsapp_btn).performClick();
        assertEquals("WhatsApp is not installed in device.", ShadowToast.getTextOfLatestToast());
        share.findViewById(R.id.instagram_btn).performClick();
        assertEquals("Instagram is not installed in device.", ShadowToast.getTextOfLatestToast());
        share.findViewById(R.id.fb_btn).performClick();
        assertEquals("Facebook is not installed in device.", ShadowToast.getTextOfLatestToast());
        // None of the three buttons started anything.
        assertEquals(null, shadowOf(share).getNextStartedActivity());
    }

    @Test
    public void installedAppsGetTheImage() {
        ShadowPackageManager packages = shadowOf(share.getPackageManager());
        // Each package gets an activity that accepts ACTION_SEND with the default category and any
        // image type, so that app's share intent can resolve.
        for (String name : new String[]{"com.whatsapp", "com.instagram.android", "com.facebook.katana"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = name;
            packages.installPackage(info);
            ComponentName sender = new ComponentName(name, name + ".Share");
            packages.addActivityIfNotPresent(sender);
            IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            try {
                // addDataType declares a checked exception even for a fixed type, so it is
                // rethrown as a failure.
                filter.addDataType("image/*");
            } catch (IntentFilter.MalformedMimeTypeException e) {
                throw new AssertionError(e);
            }
            packages.addIntentFilterForActivity(sender, filter);
        }
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        int[] buttons = {R.id.whatsapp_btn, R.id.instagram_btn, R.id.fb_btn};
        String[] targets = {"com.whatsapp", "com.instagram.android", "com.facebook.katana"};
        for (int i = 0; i < buttons.length; i++) {
            share.findViewById(buttons[i]).performClick();
            Intent sent = shadowOf(share).getNextStartedActivity();
            // Each button sends straight to its own package, with the image attached as the
            // stream.
            assertEquals(targets[i], sent.getPackage());
            assertNotNull(sent.getParcelableExtra(Intent.EXTRA_STREAM));
        }
    }

    @Test
    public void homeOpensTheStartScreenAndBackFinishes() {
        share.findViewById(R.id.imgHome).performClick();
        Intent home = shadowOf(share).getNextStartedActivity();
        assertEquals(ActivitySplash.class.getName(), home.getComponent().getClassName());
        // The home intent carries FLAG_ACTIVITY_CLEAR_TOP, and the share screen finishes after
        // starting it.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
        assertTrue(share.isFinishing());

        // A share screen built with no intent at all still closes on back.
        ActivityImageSave again = org.robolectric.Robolectric.buildActivity(ActivityImageSave.class).setup().get();
        again.findViewById(R.id.imgBack).performClick();
        assertTrue(again.isFinishing());
    }
}
