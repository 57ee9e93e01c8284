/*
 * Shows saved images as cards, each with a date-and-time caption built from the file name, and
 * handles the open, share and delete actions for each card. The host must be an ActivityCreation.
 * A tap on an image records its position in SharedData and passes the uri, caption, position and
 * path to that activity. A confirmed delete removes the image from the MediaStore, drops its path
 * from the list and reports the new count back. The adapter keeps the caller's ArrayList itself,
 * not a copy, so each delete also shrinks the caller's list.
 */
package unnamed;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bramerel.editor.three.game.KitePhotoFrames.R;
import com.bramerel.editor.three.game.KitePhotoFrames.ui.ActivityCreation;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class AlbumAdapter extends RecyclerView.Adapter  {

    /**
     * Serves as the context for the dialog and the share chooser, and is cast to ActivityCreation
     * for callbacks, so it must be one.
     */
    Activity activity;
    /**
     * Each entry is parsed as a Uri for display and sharing, and read as a file path for the
     * caption. Delete also matches the Uri string against the MediaStore.
     */
    ArrayList<String> paths;

    /**
     * The cast holds because onCreateViewHolder hands out only AlbumViewHolder instances from
     * createHolder.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((AlbumViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public AlbumAdapter(Activity a, ArrayList<String> paths) {
        activity = a;
        this.paths = paths;
    }


    public AlbumViewHolder createHolder(ViewGroup parent, int viewType) {
        View layoutView = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.album_adapter, parent, false);
        return new AlbumViewHolder(layoutView);
    }

    /**
     * Binds one card. The listeners capture position as it was at bind time, which stays accurate
     * because deleteImage rebinds every row.
     */
    public void bindItem(AlbumViewHolder holder, final int position) {
        final Uri uri = Uri.parse(paths.get(position));
        holder.image.setImageURI(uri);

        final String path = paths.get(position);

        // File names are expected as yyyyMMdd_HHmmss.<ext>
        String name = path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf("."));
        // For a name like "20240101_134501", parts[0] holds the date part and parts[1] the time
        // part, so "134501" becomes "01:45 PM".
        String[] parts = name.split("_");
        // The input patterns are fixed to Locale.ENGLISH. The output patterns take the default
        // locale, so the AM/PM marker follows the device.
        SimpleDateFormat inputTimeFormat = new SimpleDateFormat("HHmmss", Locale.ENGLISH);
        SimpleDateFormat outputTimeFormat = new SimpleDateFormat("hh:mm a");
        // A name in another form is captioned with the file's own time instead.
        Date modified = new Date(new File(path).lastModified());
        Date time = modified;
        // A name with no underscore has no parts[1], so the array error is caught here along with
        // a parse failure.
        try {
            time = inputTimeFormat.parse(parts[1]);
        } catch (ParseException | ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        String formattedTime = outputTimeFormat.format(time);
        SimpleDateFormat inputDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH);
        SimpleDateFormat outputDateFormat = new SimpleDateFormat("dd/MM/yyyy");
        // Date and time fall back separately, so they can come from different sources. For
        // example, a name with a valid date part but no time part takes its date from the name and
        // its time from the file.
        Date date = modified;
        try {
            date = inputDateFormat.parse(parts[0]);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String formattedDate = outputDateFormat.format(date);

        // The same caption is shown on the card and passed to the activity on tap.
        final String caption = formattedDate + " " + formattedTime;

        holder.dateText.setText(caption);
        holder.image.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The shared position is set before showSelectedImage runs, so that call already
                // sees the new value.
                SharedData.selectedPosition = position;
                ((ActivityCreation) activity).showSelectedImage(uri, caption, position,path);
            }
        });

        holder.shareButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                // The uri goes out as EXTRA_STREAM with a wildcard image type, and the system
                // chooser lets the user pick the receiving app.
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/*");
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                activity.startActivity(Intent.createChooser(shareIntent, "Share Image"));
            }
        });

        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // One listener serves both dialog buttons. The which argument tells them apart,
                // and only the positive button deletes.
                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which){
                            case DialogInterface.BUTTON_POSITIVE:
                                // The uri string is passed as the file name because deleteImage
                                // matches it against the MediaStore DATA column.
                                deleteImage(String.valueOf(uri), position);
                                dialog.dismiss();
                                break;

                            case DialogInterface.BUTTON_NEGATIVE:

                                dialog.dismiss();
                                break;
                        }
                    }
                };

                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage("Are you sure to delete?").setPositiveButton("Yes", dialogClickListener)
                        .setNegativeButton("No", dialogClickListener).show();

            }
        });
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }



    /**
     * Runs 100 ms later through a Handler bound to the calling thread's Looper, so the query, the
     * list removal and the UI updates all run on that thread. The caller must therefore be on a
     * thread with a Looper, such as the main thread.
     */
    public void deleteImage(final String fileName, final int position) {

        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Finds the image's MediaStore row by an exact DATA match; only the first matching
                // row is deleted.
                String[] projection = {MediaStore.Images.Media._ID};
                String selection = MediaStore.Images.Media.DATA + " = ?";
                String[] selectionArgs = new String[]{fileName};
                Uri queryUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                ContentResolver contentResolver = activity.getContentResolver();
                Cursor c = contentResolver.query(
                        queryUri,
                        projection,
                        selection,
                        selectionArgs,
                        null);
                // When no row matches, nothing is deleted and the list and views stay as they
                // were.
                if (c.moveToFirst()) {
                    long id = c.getLong(c.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
                    Uri deleteUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
                    contentResolver.delete(deleteUri, null, null);
                    // Removing by index relies on position still pointing at this path.
                    // notifyDataSetChanged then rebinds every row, so all listeners capture fresh
                    // positions.
                    paths.remove(position);
                    notifyDataSetChanged();
                    ((ActivityCreation) activity).updateDeleteButton(paths.size());
                    if (paths.size() == 0)
                        ((ActivityCreation) activity).showEmptyText();
                }
                c.close();
            }
        }, 100);
    }








    /**
     * Holds the image, delete, share and caption views, looked up once per inflated card layout.
     */
    public class  AlbumViewHolder extends RecyclerView.ViewHolder
    {
        ImageView image, deleteButton, shareButton;
        TextView dateText;
        public AlbumViewHolder(View itemView)
        {
            super(itemView);
            image = itemView.findViewById(R.id.imageView);
            deleteButton=itemView.findViewById(R.id.imgDelete);
            shareButton=itemView.findViewById(R.id.imgShare);
            dateText=itemView.findViewById(R.id.textView);
        }


    }



}
