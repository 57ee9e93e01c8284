/*
 * Lists texture images stored as app assets. Each row opens the asset named by its entry, decodes
 * it and shows a copy scaled to 50 by 60 pixels.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bramerel.editor.three.game.KitePhotoFrames.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class TextureAdapter extends BaseAdapter {
    Context context;
    ArrayList<String> paths;

    /**
     * The list is kept as given, and its entries are asset names opened through the AssetManager,
     * not file paths.
     */
    public TextureAdapter(ArrayList<String> pathsList, Context context) {
        this.paths = pathsList;
        this.context = context;
    }

    public int getCount() {
        return this.paths.size();
    }

    public Object getItem(int pos) {
        return this.paths.get(pos);
    }

    public long getItemId(int pos) {
        return pos;
    }

    public View getView(int pos, View convertView, ViewGroup parent) {

        // A fresh holder is made on every call and never stored in the tag, so the image view is
        // looked up each time.
        TextureViewHolder textureViewHolder=new TextureViewHolder();
        if(convertView==null)
        {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.bg_adapter, null);
        }
        textureViewHolder.image=convertView.findViewById(R.id.cvTextureItem);
        final String name = paths.get(pos);
        // try-with-resources closes the asset stream even when decoding fails. An IOException is
        // only logged, which leaves the row's image unset or, on a recycled row, showing its
        // previous bitmap.
        try (InputStream in = context.getAssets().open(name)) {
            Bitmap bmp = BitmapFactory.decodeStream(in);
            // Scales to a fixed 50 by 60 pixels with filtering off, whatever the source's aspect
            // ratio.
            bmp = Bitmap.createScaledBitmap(bmp, 50, 60, false);
            textureViewHolder.image.setImageBitmap(bmp);
        }catch (IOException e) {
            e.printStackTrace();
        }

        return convertView;
    }

    public class TextureViewHolder {
        ImageView image;

    }
}
