/*
 * Builds a two-column grid, through AlbumAdapter, of the paths of every .png file in the folder
 * named after the app in external storage, sorted by path. Tapping the large view hides it again.
 * showSelectedImage fills and shows the large view and binds its delete button to the image shown.
 * The public methods let code holding this activity show an image, hide or show the delete button,
 * and show the empty-state text.
 */
package com.bramerel.editor.three.game.KitePhotoFrames.ui;

import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bramerel.editor.three.game.KitePhotoFrames.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import unnamed.AlbumAdapter;

/**
 * The images saved by ActivityEdit, with their dates; one can be shown large, shared or deleted.
 */
public class ActivityCreation extends AppCompatActivity {

    /**
     * Kept as a field so the delete dialog removes images through the same adapter the grid shows.
     */
    private AlbumAdapter adapter;
    private View largeView, largeDelete, emptyText;
    private ImageView largeImage;
    private TextView largeCaption;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_creation);
        largeView = findViewById(R.id.largeView);
        largeImage = findViewById(R.id.largeImage);
        largeCaption = findViewById(R.id.largeCaption);
        largeDelete = findViewById(R.id.largeDelete);
        emptyText = findViewById(R.id.emptyText);
        largeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                largeView.setVisibility(View.GONE);
            }
        });

        File folder = new File(Environment.getExternalStorageDirectory(), getString(R.string.app_name));
        ArrayList<String> paths = new ArrayList<>();
        // Null when the folder does not exist or cannot be read; the list then stays empty.
        File[] files = folder.listFiles();
        if (files != null) {
            // File sorts by path name, so the grid follows the alphabetical order of the file
            // names.
            Arrays.sort(files);
            for (File file : files) {
                if (file.getName().endsWith(".png")) {
                    paths.add(file.getAbsolutePath());
                }
            }
        }
        adapter = new AlbumAdapter(this, paths);
        RecyclerView list = findViewById(R.id.recyclerView);
        list.setLayoutManager(new GridLayoutManager(this, 2));
        list.setAdapter(adapter);
        // Only checked here, so an empty folder shows the text at once.
        if (paths.isEmpty()) {
            showEmptyText();
        }
    }

    public void showSelectedImage(Uri uri, String caption, final int position, final String path) {
        largeImage.setImageURI(uri);
        largeCaption.setText(caption);
        largeView.setVisibility(View.VISIBLE);
        // Replaced on each call, so the confirmation deletes the image most recently shown, with
        // the position and path captured here.
        largeDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(ActivityCreation.this).setMessage("Are you sure to delete?")
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The large view is hidden only after the adapter has been asked
                                // to delete; choosing No leaves it open.
                                adapter.deleteImage(path, position);
                                largeView.setVisibility(View.GONE);
                            }
                        })
                        .setNegativeButton("No", null).show();
            }
        });
    }

    public void updateDeleteButton(int count) {
        // A count of zero hides the delete button; any other count shows it.
        largeDelete.setVisibility(count == 0 ? View.GONE : View.VISIBLE);
    }

    public void showEmptyText() {
        emptyText.setVisibility(View.VISIBLE);
    }
}
