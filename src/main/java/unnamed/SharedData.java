package unnamed;

import android.graphics.Bitmap;

/**
 * Values handed from one screen to the next.
 */
public class SharedData {
    /** The feathered subject, from ActivityFeather to ActivityEdit. */
    public static Bitmap sharedBitmap;
    /** The saved image, from ActivityEdit to ActivityImageSave. */
    public static String imagePath;
    /** The erased image as compressed bytes, from ActivityEraser to ActivityFeather. */
    public static byte[] imageBytes;
    public static int lassoSetting;
    public static int selectedPosition;
    /** 100: ActivityCrop hands the crop back to its caller instead of opening the eraser. */
    public static int mode;
}
