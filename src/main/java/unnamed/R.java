package unnamed;

import com.bramerel.editor.three.game.KitePhotoFrames.R.array;
import com.bramerel.editor.three.game.KitePhotoFrames.R.id;
import com.bramerel.editor.three.game.KitePhotoFrames.R.layout;
import com.bramerel.editor.three.game.KitePhotoFrames.R.string;

/**
 * The app's own resources under the names that package unnamed uses; aapt builds R only for the
 * app's package, so these point at it.
 */
public final class R {

    public static final class IdRes {
        public static final int hashtext = id.hashtext;
        public static final int hashtag = id.hashtag;
        public static final int rgb = id.rgb;
        public static final int alpha = id.alpha;
        public static final int hex = id.hex;
        public static final int a = id.a;
        public static final int r = id.r;
        public static final int g = id.g;
        public static final int b = id.b;
        public static final int alphatize = id.alphatize;
        public static final int first = id.first;
        public static final int second = id.second;
        public static final int third = id.third;
        public static final int valuesView = id.valuesView;
        public static final int red = id.red;
        public static final int pink = id.pink;
        public static final int purple = id.purple;
        public static final int deepPurple = id.deepPurple;
        public static final int indigo = id.indigo;
        public static final int blue = id.blue;
        public static final int lightBlue = id.lightBlue;
        public static final int cyan = id.cyan;
        public static final int teal = id.teal;
        public static final int green = id.green;
        public static final int lightGreen = id.lightGreen;
        public static final int lime = id.lime;
        public static final int yellow = id.yellow;
        public static final int amber = id.amber;
        public static final int orange = id.orange;
        public static final int deepOrange = id.deepOrange;
        public static final int brown = id.brown;
        public static final int grey = id.grey;
        public static final int blueGrey = id.blueGrey;
        public static final int darkGrey = id.darkGrey;
    }

    public static final class LayoutRes {
        public static final int color_dialog = layout.color_dialog;
    }

    public static final class StringRes {
        public static final int hex_error = string.hex_error;
        public static final int rgb_error = string.rgb_error;
    }

    public static final class ColorRes {
        public static final int colors = array.colors;
    }
}
