/*
 * Starts the system picker for an image, or opens ActivityCreation. A picked image is copied into
 * the app's cache as one fixed file, which a later pick overwrites. That file's path is then
 * handed to ActivityCrop, with SharedData.mode set to 0 first.
 */
package com.bramerel.editor.three.game.KitePhotoFrames.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.bramerel.editor.three.game.KitePhotoFrames.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import unnamed.SharedData;

/**
 * The start screen: pick a photo to edit, or look at the saved ones.
 */
public class ActivitySplash extends AppCompatActivity implements View.OnClickListener {

    private static final int PICK_PHOTO = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        findViewById(R.id.btn_start).setOnClickListener(this);
        findViewById(R.id.btn_creation).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_start) {
            Intent pick = new Intent(Intent.ACTION_PICK);
            pick.setType("image/*");
            startActivityForResult(pick, PICK_PHOTO);
        } else {
            startActivity(new Intent(this, ActivityCreation.class));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and other request codes start nothing.
        if (requestCode != PICK_PHOTO || resultCode != RESULT_OK || data == null) {
            return;
        }
        File photo = new File(getCacheDir(), "picked_photo");
        try (InputStream in = getContentResolver().openInputStream(data.getData());
             FileOutputStream out = new FileOutputStream(photo)) {
            ActivityEdit.copyStream(in, out);
        } catch (Exception e) {
            // A failed open or copy ends here silently, without starting the crop screen;
            // try-with-resources has already closed both streams.
            return;
        }
        SharedData.mode = 0;
        Intent crop = new Intent(this, ActivityCrop.class);
        crop.putExtra("image-path", photo.getAbsolutePath());
        startActivity(crop);
    }
}
