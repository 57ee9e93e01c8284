package com.bramerel.editor.three.game.KitePhotoFrames;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * One horizontally scrolling row of adapter items that reports the tapped one; the platform's
 * Gallery does the work.
 */
@SuppressWarnings("deprecation")
public class HorizontalListView extends Gallery {

    public HorizontalListView(Context context) {
        super(context);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSpacing(0); // items side by side, as a row shows them, not overlapping
        setUnselectedAlpha(1f); // each item in its own colours
    }
}
