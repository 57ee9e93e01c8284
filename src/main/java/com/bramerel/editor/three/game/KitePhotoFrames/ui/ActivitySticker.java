/*
 * Shows a grid of stickers from the six series, in series order, and lets each one be toggled.
 * ThumbnailCatalog.entries holds the chosen stickers and is emptied each time this screen is
 * created. The grid reads ThumbnailCatalog.selectedEntries. buildSelection is run with the full id
 * list before the first draw and again after each toggle. Done returns RESULT_OK and closes the
 * screen.
 */
package com.bramerel.editor.three.game.KitePhotoFrames.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.bramerel.editor.three.game.KitePhotoFrames.R;

import java.util.ArrayList;

import unnamed.StickerItem;
import unnamed.ThumbnailCatalog;

/**
 * The stickers of the six series; the chosen ones go to ThumbnailCatalog.entries for ActivityEdit.
 */
public class ActivitySticker extends AppCompatActivity {

    /**
     * The order in which the series are appended here is the order the grid shows them.
     */
    private final ArrayList<Integer> stickerIds = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker);
        ThumbnailCatalog.loadDefaults();
        // Runs after loadDefaults, so the chosen set starts empty.
        ThumbnailCatalog.entries.clear();
        stickerIds.addAll(ThumbnailCatalog.aSeriesIds);
        stickerIds.addAll(ThumbnailCatalog.rSeriesIds);
        stickerIds.addAll(ThumbnailCatalog.eSeriesIds);
        stickerIds.addAll(ThumbnailCatalog.bSeriesIds);
        stickerIds.addAll(ThumbnailCatalog.helloSeriesIds);
        stickerIds.addAll(ThumbnailCatalog.s2SeriesIds);
        ThumbnailCatalog.buildSelection(stickerIds);

        final StickerGridAdapter adapter = new StickerGridAdapter();
        GridView grid = findViewById(R.id.gridSticker);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                StickerItem item = ThumbnailCatalog.selectedEntries.get(position);
                if (item.isSelected()) {
                    // Walks backwards so removing an entry does not shift the ones still to be
                    // checked. Every entry with this image id is removed, duplicates included.
                    for (int i = ThumbnailCatalog.entries.size() - 1; i >= 0; i--) {
                        if (ThumbnailCatalog.entries.get(i).getImageId().equals(item.getImageId())) {
                            ThumbnailCatalog.entries.remove(i);
                        }
                    }
                } else {
                    // A sticker that is not selected is added once, marked selected.
                    ThumbnailCatalog.entries.add(new StickerItem(item.getImageId(), true));
                }
                ThumbnailCatalog.buildSelection(stickerIds);
                // Runs after buildSelection, so the grid redraws from the rebuilt list.
                adapter.notifyDataSetChanged();
            }
        });
        findViewById(R.id.btnDone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    private class StickerGridAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return ThumbnailCatalog.selectedEntries.size();
        }

        @Override
        public Object getItem(int position) {
            return ThumbnailCatalog.selectedEntries.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled view when the grid passes one; new cells are plain ImageViews.
            ImageView image = convertView == null ? new ImageView(ActivitySticker.this) : (ImageView) convertView;
            StickerItem item = ThumbnailCatalog.selectedEntries.get(position);
            image.setImageResource(item.getImageId());
            image.setPadding(8, 8, 8, 8);
            // A blue background marks selection, and the 8-pixel padding lets it show around the
            // sticker.
            image.setBackgroundColor(item.isSelected() ? getResources().getColor(R.color.blue) : Color.TRANSPARENT);
            return image;
        }
    }
}
