/*
 * Builds and saves a composed picture made of three layers. The background layer shows a default
 * drawable, an asset texture, a cropped gallery photo, a solid color or nothing, and it can be
 * blurred. The foreground is the photo read from SharedData.sharedBitmap, which can be dragged,
 * brightened and filtered. Stickers sit above both in stickerLayout. Tool buttons route through
 * onClick, and child screens report back through onActivityResult by request code. Saving captures
 * mainFrame's drawing cache to a timestamped PNG on a background thread, then opens the
 * saved-image screen, sometimes after an interstitial ad.
 */
package com.bramerel.editor.three.game.KitePhotoFrames.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ColorMatrixColorFilter;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.bramerel.editor.three.game.KitePhotoFrames.HorizontalListView;
import com.bramerel.editor.three.game.KitePhotoFrames.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import lal.adhish.gifprogressbar.GifView;

import unnamed.BlurProcessor;
import unnamed.ColorPickerDialog;
import unnamed.EffectAdapter;
import unnamed.ImageFilters;
import unnamed.SharedData;
import unnamed.StickerView;
import unnamed.TextureAdapter;
import unnamed.ThumbnailCatalog;
import unnamed.TouchHandler;

/**
 * Serves as its own click listener for every tool button and as the color picker's callback, so
 * both tool clicks and picked colors arrive in this activity.
 */
public class ActivityEdit extends AppCompatActivity
        implements View.OnClickListener,
        ColorPickerDialog.ColorSelectedListener{

    /**
     * backgroundImage is the lower layer that blur, textures, crops and colors change;
     * editImageView holds the photo being edited, which takes brightness and effects.
     */
    ImageView backButton, saveButton, backgroundsButton, blurButton, brightnessButton, effectButton, stickerButton,
            textButton, noneButton, galleryButton, colorButton, backgroundImage, editImageView;
    LinearLayout blurLayout;
    SeekBar blurSeekBar;
    FrameLayout mainFrame;
    RelativeLayout stickerLayout;

    /**
     * Last blur seek bar progress; it is static and public, and it is only written here, never
     * reset.
     */
    public static int blurLevel;
    /**
     * Unblurred background bitmap. Each blur step starts again from this bitmap, so moving the
     * seek bar back down makes the image sharper instead of compounding the blur. Texture picks
     * and crop results replace it.
     */
    Bitmap sourceBitmap;
    /**
     * Kept so the inner save task can pass the activity as a Context.
     */
    Activity activity = this;
    /**
     * The sticker currently shown as active; null until the first sticker is added.
     */
    private StickerView selectedSticker;
    /**
     * Sticker order matches their drawing order: the last element is the frontmost, and
     * onMoveToFront keeps the two in step.
     */
    private ArrayList<View> stickerViews = new ArrayList<>();
    private int stickerResId;

    private LinearLayout brightnessLayout;
    private SeekBar brightnessSeekBar;
    /**
     * A 4x5 ColorMatrix laid out row by row. Indices 4, 9 and 14 are the constant offsets added to
     * red, green and blue, and applyBrightness rewrites exactly these. The starting values leave
     * colors unchanged.
     */
    public float[] colorMatrix = {
            1, 0, 0, 0, 0, //red
            0, 1, 0, 0, 0, //green
            0, 0, 1, 0, 0, //blue
            0, 0, 0, 1, 0, // alpha
    };

    private LinearLayout effectLayout;
    private HorizontalListView effectList;
    private ArrayList<Integer> effectIcons = new ArrayList<>();
    private EffectAdapter effectAdapter;

    private LinearLayout backgroundLayout;
    private HorizontalListView backgroundList;
    private TextureAdapter backgroundAdapter;
    private ArrayList<String> backgroundPaths;
    /**
     * Destination for the copied gallery pick; its absolute path is handed to the crop screen.
     */
    File tempPhotoFile;

    private InterstitialAd interstitialAd;
    private AdView bannerAd;
    /**
     * Created anew by each showLoadingDialog call. The delayed ad runnables and onDestroy dismiss
     * it.
     */
    AlertDialog loadingDialog;
    // runs the step after the ad dialog; cleared when the screen is destroyed
    Handler adHandler = new Handler();
    LinearLayout bannerBottom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);

        // The interstitial starts loading whatever the network state; only the banner depends on
        // isNetworkAvailable.
        setupInterstitialAd();

        bannerBottom = findViewById(R.id.baannnerbottom);

        if (isNetworkAvailable()) {
            setupBannerAd();
            bannerBottom.setVisibility(View.VISIBLE);
        } else {
            bannerBottom.setVisibility(View.GONE);
        }

        // Create a temp file in a place we have permission
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            tempPhotoFile = new File(Environment.getExternalStorageDirectory(), "temp_photo.jpg");
        } else {
            // Falls back to app-private internal storage when external storage is not mounted, so
            // the gallery copy still has a place to go.
            tempPhotoFile = new File(getFilesDir(), "temp_photo.jpg");
        }
        initViews();
    }

    /**
     * Looks up views, attaches click listeners, shows the default background and photo, and wires
     * the blur, brightness and effect panels. It must run after setContentView, because every
     * findViewById depends on the inflated layout.
     */
    private void initViews(){
        mainFrame = findViewById(R.id.frame_main);
        stickerLayout = findViewById(R.id.stickerlay);

        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);

        saveButton = findViewById(R.id.iv_save);
        saveButton.setOnClickListener(this);

        backgroundsButton = findViewById(R.id.backgrounds);
        backgroundsButton.setOnClickListener(this);

        blurButton = findViewById(R.id.blur);
        blurButton.setOnClickListener(this);

        brightnessButton = findViewById(R.id.brightness);
        brightnessButton.setOnClickListener(this);

        effectButton = findViewById(R.id.effect);
        effectButton.setOnClickListener(this);

        stickerButton = findViewById(R.id.sticker);
        stickerButton.setOnClickListener(this);

        textButton = findViewById(R.id.text);
        textButton.setOnClickListener(this);

        noneButton = findViewById(R.id.img_non);
        noneButton.setOnClickListener(this);

        colorButton = findViewById(R.id.color);
        colorButton.setOnClickListener(this);

        galleryButton = findViewById(R.id.img_gallary);
        galleryButton.setOnClickListener(this);

        backgroundImage = findViewById(R.id.imgbg);
        // Decoding the default background into sourceBitmap lets the blur seek bar work before the
        // user chooses any texture.
        sourceBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.b3);
        backgroundImage.setImageBitmap(sourceBitmap);

        editImageView = findViewById(R.id.editimage);
        backgroundList = findViewById(R.id.HLbgs);
        backgroundLayout = findViewById(R.id.llbg);

        // The photo comes from the static SharedData.sharedBitmap, not from the intent extras.
        editImageView.setImageBitmap(SharedData.sharedBitmap);
        // Touch handling for the photo is delegated to a TouchHandler with dragging turned on.
        editImageView.setOnTouchListener(new TouchHandler().setDragEnabled(true));

        blurLayout = findViewById(R.id.ll_blurbg);
        blurSeekBar = findViewById(R.id.seek_blurbg);
        blurSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Every progress change blurs the full background again on the main thread, always
                // starting from sourceBitmap.
                blurLevel = i;
                Bitmap blurredBitmap = blurBitmap(sourceBitmap, i);
                backgroundImage.setImageBitmap(blurredBitmap);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        brightnessLayout = findViewById(R.id.ll_brightness);
        brightnessSeekBar = findViewById(R.id.seek_bright);
        setupBrightnessSeekBar();

        effectLayout = findViewById(R.id.ll_effect);
        effectList = findViewById(R.id.hlv_effect);
        setupEffects();

    }

    /**
     * Seek bar progress is scaled down by integer division before it becomes the radius. Progress
     * 57 gives radius 5, and any progress from 0 to 9 gives radius 0.
     */
    public Bitmap blurBitmap(Bitmap src, int radius){
        BlurProcessor blurProcessor = new BlurProcessor(src);
        blurProcessor.setRadius(radius/10);
        return blurProcessor.process();
    }

    private void setupBrightnessSeekBar() {
        brightnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Adds 50 to the seek position before use. Progress 0 becomes 50, giving an offset
                // of -205 that darkens the image; progress 205 becomes 255, giving offset 0, which
                // leaves colors unchanged.
                applyBrightness(editImageView, (i + 50));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

    }

    /**
     * Writes the same offset, brightness minus 255, into the red, green and blue offset slots of
     * the shared colorMatrix. The slots are overwritten rather than added to, so repeated calls do
     * not build up. A new ColorMatrixColorFilter then replaces any filter editImageView held.
     */
    private void applyBrightness(ImageView imageView, int brightness) {
        colorMatrix[4] = brightness - 255;
        colorMatrix[9] = brightness - 255;
        colorMatrix[14] = brightness - 255;
        editImageView.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
    }

    @Override
    public void onColorSelected(DialogFragment dialog, int color) {
        // The dialog tag is parsed as an integer, and Integer.valueOf throws NumberFormatException
        // on a non-numeric tag. Only tag 1, the request made by the color button, is handled.
        int tag = Integer.valueOf(dialog.getTag());
        switch (tag) {
            case 1:
                // The bitmap is cleared so the solid color shows. sourceBitmap is kept, so moving
                // the blur seek bar brings the previous image back.
                backgroundImage.setImageBitmap(null);
                backgroundImage.setBackgroundColor(color);
                // Stores the chosen color through ColorPickerDialog under id 1.
                ColorPickerDialog.saveColor(this, 1, color);
                break;
        }
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onClick(View v) {
        // Most panel buttons hide the other bottom panels before showing their own, so at most one
        // tool panel is visible after each of these clicks.
        switch (v.getId()){
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_save:
                // The selected sticker is made inactive before the capture, so the saved image
                // shows it in its inactive state.
                if (selectedSticker != null) {
                    selectedSticker.setActive(false);
                }

                refreshStickers();

                brightnessLayout.setVisibility(View.GONE);
                blurLayout.setVisibility(View.GONE);
                effectLayout.setVisibility(View.GONE);
                backgroundLayout.setVisibility(View.GONE);

                new SaveImageTask().execute();

                break;

            case R.id.backgrounds:
                brightnessLayout.setVisibility(View.GONE);
                blurLayout.setVisibility(View.GONE);
                effectLayout.setVisibility(View.GONE);

                // The asset list and adapter are rebuilt on every tap, so the item click below
                // always indexes the current backgroundPaths.
                loadBackgroundList("bgs");
                backgroundAdapter = new TextureAdapter(backgroundPaths, this);
                backgroundList.setAdapter(backgroundAdapter);
                backgroundList.setVisibility(View.VISIBLE);
                backgroundList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        // The chosen asset replaces sourceBitmap, so later blurs apply to the new
                        // texture. The texture shows unblurred until the seek bar moves again.
                        try (InputStream in = getAssets().open(backgroundPaths.get(i))) {
                            sourceBitmap = BitmapFactory.decodeStream(in);
                            backgroundImage.setImageBitmap(sourceBitmap);
                        } catch (IOException e) {
                            // If the asset fails to open, the previous background stays on screen.
                            e.printStackTrace();
                        }
                    }
                });
                backgroundLayout.setVisibility(View.VISIBLE);
                break;

            case R.id.blur:
                backgroundLayout.setVisibility(View.GONE);
                brightnessLayout.setVisibility(View.GONE);
                effectLayout.setVisibility(View.GONE);
                blurLayout.setVisibility(View.VISIBLE);
                break;

            case R.id.brightness:
                backgroundLayout.setVisibility(View.GONE);
                effectLayout.setVisibility(View.GONE);
                blurLayout.setVisibility(View.GONE);
                brightnessLayout.setVisibility(View.VISIBLE);

                break;

            case R.id.color:
                ColorPickerDialog.showDialog(this, 1);
                break;

            case R.id.effect:
                backgroundLayout.setVisibility(View.GONE);
                brightnessLayout.setVisibility(View.GONE);
                blurLayout.setVisibility(View.GONE);
                effectLayout.setVisibility(View.VISIBLE);
                break;

            case R.id.img_gallary:
                SharedData.mode = 100;
                Intent getImageIntent = new Intent(Intent.ACTION_PICK);
                getImageIntent.setType("image/*");
                // Request code 5 handles the picked image, which is then sent on to the crop
                // screen with code 9.
                startActivityForResult(getImageIntent, 5);
                break;

            case R.id.img_non:
                // Only the displayed bitmap is cleared; sourceBitmap stays, so a later blur change
                // shows it again.
                backgroundImage.setImageBitmap(null);
                break;

            case R.id.sticker:
                brightnessLayout.setVisibility(View.GONE);
                blurLayout.setVisibility(View.GONE);
                effectLayout.setVisibility(View.GONE);
                backgroundLayout.setVisibility(View.GONE);

                Intent intentSticker = new Intent(this, ActivitySticker.class);
                // Request code 12 turns every ThumbnailCatalog entry into a sticker when this
                // screen returns.
                startActivityForResult(intentSticker, 12);
                break;

            case R.id.text:
                brightnessLayout.setVisibility(View.GONE);
                blurLayout.setVisibility(View.GONE);
                effectLayout.setVisibility(View.GONE);
                backgroundLayout.setVisibility(View.GONE);

                // When an interstitial is ready, a loading dialog shows for 2000 ms. The runnable
                // then dismisses it, launches the text screen with code 100 and shows the ad.
                // Without a loaded ad, the text screen opens at once.
                if (interstitialAd != null && interstitialAd.isAdLoaded()) {

                    showLoadingDialog();
                    // 2second delay action
                    adHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // show ad to user
                            loadingDialog.dismiss();
                            Intent intentText = new Intent(ActivityEdit.this, ActivityText.class);
                            startActivityForResult(intentText, 100);
                            interstitialAd.show();
                        }
                    }, 2000);

                } else {
                    Intent intentText = new Intent(ActivityEdit.this, ActivityText.class);
                    startActivityForResult(intentText, 100);
                }
                break;

        default:
            break;
        }
    }

    /**
     * Lists the files in the named asset folder and prefixes each with the folder name; a file
     * "a.png" in "bgs" becomes "bgs/a.png". The list is replaced with a new one each call. An
     * IOException or a null listing leaves it empty.
     */
    private void loadBackgroundList(String name){
        backgroundPaths = new ArrayList<>();
        backgroundPaths.clear();
        try {
            String[] lists = this.getResources().getAssets().list(name);
            if (lists != null)
                for (String file : lists) {
                    backgroundPaths.add(name + "/" + file);
                }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled; cancelled picks, crops, stickers and text are
        // ignored.
        if(resultCode == RESULT_OK) {
            switch (requestCode) {
                case 5:
                    try {
                        // The picked content is copied into tempPhotoFile because the crop screen
                        // takes a file path. A null intent or an unreadable uri throws, and the
                        // catch below turns that into a toast.
                        try (InputStream inputStream = getContentResolver().openInputStream(data.getData());
                             FileOutputStream fileOutputStream = new FileOutputStream(tempPhotoFile)) {
                            copyStream(inputStream, fileOutputStream);
                        }

                        Intent photoCropIntent = new Intent(this, ActivityCrop.class);
                        photoCropIntent.putExtra("image-path", tempPhotoFile.getAbsolutePath());
                        startActivityForResult(photoCropIntent, 9);

                    }catch (Exception e){
                        Toast.makeText(this, "Image could not be opened", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 9:
                    // The crop result is read from the static ActivityCrop.croppedBitmap and
                    // becomes the new unblurred background; the current blur is not reapplied.
                    sourceBitmap = ActivityCrop.croppedBitmap;
                    backgroundImage.setImageBitmap(sourceBitmap);
                    break;
                case 100:
                    // The text screen's result arrives through the static
                    // ActivityText.croppedBitmap, which addTextSticker reads.
                    addTextSticker();
                    break;

                case 12:
                    // One sticker is created for each catalog entry. Each new sticker becomes the
                    // selected one, so after the loop the last entry is active. The catalog is not
                    // cleared here.
                    for (int i = 0; i < ThumbnailCatalog.entries.size(); i++) {

                        StickerView sticker = new StickerView(this);
                        stickerResId = ThumbnailCatalog.entries.get(i).getImageId();
                        sticker.setImageResource(stickerResId);
                        sticker.setOperationListener(new StickerView.StickerListener() {
                            @Override
                            public void onRemove() {
                                stickerViews.remove(sticker);
                                stickerLayout.removeView(sticker);
                            }

                            @Override
                            public void onSelect(StickerView sticker) {
                                // Makes the previously selected sticker inactive and activates the
                                // one that reported the selection.
                                selectedSticker.setActive(false);
                                selectedSticker = sticker;
                                selectedSticker.setActive(true);
                            }

                            @Override
                            public void onMoveToFront(StickerView sticker) {
                                // Moves the sticker to the end of stickerViews and to the top of
                                // the layout together. With [A, B, C], moving B gives [A, C, B]. A
                                // sticker already last is left alone.
                                int currentIndex = stickerViews.indexOf(sticker);
                                if (currentIndex == stickerViews.size() - 1) {
                                    return;
                                }
                                StickerView remove = (StickerView) stickerViews.remove(currentIndex);
                                // Adding at index size() appends, so the moved sticker becomes the
                                // frontmost in the list.
                                stickerViews.add(stickerViews.size(), remove);
                                stickerLayout.bringChildToFront(remove);
                            }

                        });

                        // Each sticker fills the whole layer and is centered within it.
                        sticker.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
                        stickerLayout.addView(sticker);
                        stickerViews.add(sticker);
                        setSelectedSticker(sticker);
                        refreshStickers();
                    }
                    break;
            }
        }
    }

    /**
     * Makes the previous selection inactive when there is one, then activates the given sticker,
     * so at most one sticker is active after this call.
     */
    private void setSelectedSticker(StickerView sticker) {
        if (selectedSticker != null) {
            selectedSticker.setActive(false);
        }
        selectedSticker = sticker;
        sticker.setActive(true);
    }

    /**
     * Builds one sticker from the text screen's bitmap. It uses the same remove, select and
     * bring-to-front handling as the catalog stickers, and it becomes the selected sticker.
     */
    private void addTextSticker(){

        StickerView sticker = new StickerView(this);
        sticker.setBitmap(ActivityText.croppedBitmap);
        sticker.setOperationListener(new StickerView.StickerListener() {
            @Override
            public void onRemove() {
                stickerViews.remove(sticker);
                stickerLayout.removeView(sticker);
            }

            @Override
            public void onSelect(StickerView sticker) {
                selectedSticker.setActive(false);
                selectedSticker = sticker;
                selectedSticker.setActive(true);
            }

            @Override
            public void onMoveToFront(StickerView sticker) {
                int currentIndex = stickerViews.indexOf(sticker);
                if (currentIndex == stickerViews.size() - 1) {
                    return;
                }
                StickerView remove = (StickerView) stickerViews.remove(currentIndex);
                stickerViews.add(stickerViews.size(), remove);
                stickerLayout.bringChildToFront(remove);
            }

        });

        sticker.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        stickerLayout.addView(sticker);
        stickerViews.add(sticker);
        setSelectedSticker(sticker);
        refreshStickers();
    }

    private void refreshStickers(){
        for(int i=0; i < stickerViews.size(); i++)
            mainFrame.findViewById(stickerViews.get(i).getId());
    }

    /**
     * Copies in 1024-byte chunks until read returns -1, writing only the bytes actually read. For
     * 2500 bytes the writes are 1024, 1024 and 452 when each read fills the buffer. Neither stream
     * is closed or flushed here; the caller's try-with-resources closes both.
     */
    public static void copyStream(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[1024];
        int bytesRead;
        while ((bytesRead = input.read(buffer)) != -1) {
            output.write(buffer, 0, bytesRead);
        }
    }

    private void setupEffects(){
        // Eighteen placeholder entries, at positions 0 to 17, all using the launcher icon.
        for (int i = 0; i < 18; i++) {
            effectIcons.add(R.mipmap.ic_launcher);
        }

        effectAdapter = new EffectAdapter(this, effectIcons);
        effectList.setAdapter(effectAdapter);

        effectList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The adapter is told the selected position so it can redraw its highlight before
                // the effect is applied.
                effectAdapter.setSelectedPosition(i);
                effectAdapter.notifyDataSetChanged();

                // List position i picks ImageFilters.applyEffect<i>, each applied to the
                // foreground photo.
                if (i == 0) {
                    ImageFilters.applyEffect0(editImageView);
                } else if (i == 1) {
                    ImageFilters.applyEffect1(editImageView);
                } else if (i == 2) {
                    ImageFilters.applyEffect2(editImageView);
                } else if (i == 3) {
                    ImageFilters.applyEffect3(editImageView);
                } else if (i == 4) {
                    ImageFilters.applyEffect4(editImageView);
                } else if (i == 5) {
                    ImageFilters.applyEffect5(editImageView);
                } else if (i == 6) {
                    ImageFilters.applyEffect6(editImageView);
                } else if (i == 7) {
                    ImageFilters.applyEffect7(editImageView);
                } else if (i == 8) {
                    ImageFilters.applyEffect8(editImageView);
                } else if (i == 9) {
                    ImageFilters.applyEffect9(editImageView);
                } else if (i == 10) {
                    ImageFilters.applyEffect10(editImageView);
                } else if (i == 11) {
                    ImageFilters.applyEffect11(editImageView);
                } else if (i == 12) {
                    ImageFilters.applyEffect12(editImageView);
                } else if (i == 13) {
                    ImageFilters.applyEffect13(editImageView);
                } else if (i == 14) {
                    ImageFilters.applyEffect14(editImageView);
                } else if (i == 15) {
                    ImageFilters.applyEffect15(editImageView);
                } else if (i == 16) {
                    ImageFilters.applyEffect16(editImageView);
                } else if (i == 17) {
                    ImageFilters.applyEffect17(editImageView);
                } else if (i == 18) {
                    ImageFilters.applyEffect18(editImageView);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
       super.onBackPressed();
    }

    //_______________LOADING DIALOG____________//
    public void showLoadingDialog(){
        // Builds a non-cancelable dialog with a transparent window and an animated gif, and stores
        // it in loadingDialog so the delayed runnable and onDestroy can dismiss it.
        AlertDialog.Builder  builder = new AlertDialog.Builder(this);

        View view = getLayoutInflater().inflate(R.layout.dialog_ad, null);
        builder.setView(view);
        builder.setCancelable(false);

        GifView gifView = view.findViewById(R.id.gifView);
        gifView.setImageResource(R.mipmap.ad);

        loadingDialog = builder.create();
        loadingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        loadingDialog.show();
    }

    //___________AD SETUP__________________//
    private void setupInterstitialAd(){
        // Uses the application context and the ad id from string resources. Once an ad is
        // dismissed, a new one is requested so the next text or save action can show one. Load
        // errors are only logged.
        interstitialAd = new InterstitialAd(getApplicationContext(), getResources().getString(R.string.interstitial_fb));
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                interstitialAd.loadAd();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e("Interstitial Error:: ", adError.getErrorMessage() + " "+adError.getErrorCode());
            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });

        // Load a new interstitial ad
        interstitialAd.loadAd();
    }

    private void setupBannerAd() {
        // The banner is 50 dp tall and is added to its container before loading starts.
        bannerAd = new AdView(getApplicationContext(), getResources().getString(R.string.banner_fb), AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainerLayout = findViewById(R.id.banner_container);
        adContainerLayout.addView(bannerAd);

        bannerAd.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e("Banner Error:: ", adError.getErrorMessage() + " " + adError.getErrorCode());
            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });

        bannerAd.loadAd();
    }

    /**
     * Returns true when an active network exists and is connected or connecting; no active network
     * gives false.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending delayed runnables are removed so no dialog dismissal, navigation or ad display
        // runs after the activity is gone. The open dialog and both ads are then released.
        adHandler.removeCallbacksAndMessages(null);
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        if (bannerAd != null) {
            bannerAd.destroy();
        }
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
    }

    //___________________SAVING IMAGE____________________________________//

    class SaveImageTask extends AsyncTask<File, Void, File> {

        /**
         * Created in onPreExecute and dismissed in showSavedResult.
         */
        ProgressDialog progressDialog;

        @Override
        protected File doInBackground(File... files) {
            // Called with no arguments from execute(), so files is an empty array. saveBitmap
            // reads mainFrame's cache instead of these arguments.
            return saveBitmap(files);
        }

        @Override
        protected void onPostExecute(File file) {
            // onPostExecute runs on the main thread, so the dialog, toast and navigation in
            // showSavedResult are safe to touch there.
            showSavedResult(file);
        }

        protected void showSavedResult(File file) {
            // Turning the drawing cache off releases the capture built in onPreExecute.
            progressDialog.dismiss();
            mainFrame.setDrawingCacheEnabled(false);
            // A null file means compress failed or an exception occurred while writing.
            if (file == null) {
                Toast.makeText(activity, "Image could not be saved", Toast.LENGTH_SHORT).show();
                return;
            }

            // Scans the new file so the media store lists it; the completion callback does
            // nothing.
            MediaScannerConnection.scanFile(activity, new String[] { file.toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {
                    }
                });

            // Uses the same 2000 ms loading-dialog-then-ad sequence as the text button, this time
            // leading to the saved-image screen.
            if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                showLoadingDialog();
                // 2second delay action
                adHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // show ad to user
                        loadingDialog.dismiss();
                        Intent intent = new Intent(activity, ActivityImageSave.class);
                        startActivity(intent);
                        interstitialAd.show();
                    }
                }, 2000);
            }else {
                Intent intent = new Intent(activity, ActivityImageSave.class);
                startActivity(intent);
            }
        }

        /**
         * Runs on the main thread before the background work. It shows the blocking progress
         * dialog and builds mainFrame's drawing cache, which saveBitmap later reads.
         */
        protected void onPreExecute() {
            this.progressDialog = new ProgressDialog(activity);
            this.progressDialog.setTitle("Please wait...");
            this.progressDialog.setCancelable(false);
            this.progressDialog.show();
            mainFrame.buildDrawingCache();
        }

        protected File saveBitmap(File... file) {
            // Reads the cache built in onPreExecute, so the capture reflects the layers as they
            // were when saving began.
            Bitmap bitmap = mainFrame.getDrawingCache();
            // Files go into a folder named after the app at the root of external storage; the path
            // ends with a separator.
            String folderPath = Environment.getExternalStorageDirectory().toString() + File.separator + getResources().getString(R.string.app_name) + File.separator + "";

            // The name follows yyyyMMdd_HHmmss plus ".png". Two saves within the same second get
            // the same name, and the second overwrites the first.
            @SuppressLint("SimpleDateFormat") String imageName = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".png";
            File savedImagePath = new File(folderPath, imageName);
            File directory = new File(folderPath);
            // The app folder is created on the first save.
            if (!directory.exists()) {
                directory.mkdir();
            }
            try (FileOutputStream out = new FileOutputStream(savedImagePath)) {
                // PNG ignores the quality value of 100. A false return from compress yields null,
                // just as a thrown exception does.
                if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out))
                    return null;
                out.flush();
            } catch (Exception e) {
                return null;
            }
            // The saved path is published through SharedData.imagePath before the task returns,
            // ahead of the saved-image screen being started.
            SharedData.imagePath = savedImagePath.getAbsolutePath();
            return savedImagePath;
        }
    }
}
