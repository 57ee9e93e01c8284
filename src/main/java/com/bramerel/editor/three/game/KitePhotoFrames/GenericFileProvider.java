/*
 * Empty FileProvider subclass; all behavior comes from the support-library base class.
 */
package com.bramerel.editor.three.game.KitePhotoFrames;

import android.support.v4.content.FileProvider;

public class GenericFileProvider extends FileProvider {
}
