/*
 * Shows the image that ActivityEraser stored in SharedData.imageBytes and lets a seek bar soften
 * its edges. Each seek bar move rebuilds a preview from the untouched decoded bitmap and publishes
 * that preview in SharedData.sharedBitmap. A feather pass blurs the image's alpha channel into a
 * mask, shrinks the mask inward by the chosen radius and keeps only the source pixels under it.
 * The save button opens ActivityEdit, first showing a short ad dialog and an interstitial when one
 * has loaded. Banner and interstitial ads share the screen's lifetime and are released in
 * onDestroy.
 */
package com.bramerel.editor.three.game.KitePhotoFrames.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.bramerel.editor.three.game.KitePhotoFrames.R;

import lal.adhish.gifprogressbar.GifView;

import unnamed.SharedData;
import unnamed.TouchHandler;

/**
 * Lets the user feather the edges of the image that ActivityEraser hands on, then hands the
 * result to ActivityEdit through SharedData.sharedBitmap.
 */
public class ActivityFeather extends Activity {

    SeekBar seekBar;
    ImageView mainImage;
    /**
     * Seek bar position plus one; the shown code only logs it, and the feather radius uses the raw
     * progress instead.
     */
    int progressValue = 1;
    /**
     * Decoded once in onCreate and never changed, so it is the fixed starting point for every
     * feather preview.
     */
    Bitmap originalBitmap;
    AlertDialog adDialog;
    // runs the step after the ad dialog; cleared when the screen is destroyed
    Handler adHandler = new Handler();
    LinearLayout bannerBottom;
    private InterstitialAd interstitialAd;
    private AdView bannerAd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fether);

        // Interstitial Ad
        loadInterstitialAd();

        // Banner Ad
        bannerBottom = findViewById(R.id.baannnerbottom);
        // The banner is requested and shown only when a network is active or connecting; the
        // interstitial above is requested either way.
        if (isOnline()) {
            loadBannerAd();
            bannerBottom.setVisibility(View.VISIBLE);
        } else {
            bannerBottom.setVisibility(View.GONE);
        }

        // ActivityEraser must have set SharedData.imageBytes, and the whole array is decoded.
        byte[] byteArray = SharedData.imageBytes;
        originalBitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
        SharedData.sharedBitmap = originalBitmap;
        mainImage = findViewById(R.id.main_img);
        seekBar = findViewById(R.id.seekbar);
        mainImage.setImageBitmap(originalBitmap);

        // Lets the user drag the preview image around.
        TouchHandler touchHandler = new TouchHandler().setDragEnabled(true);

        mainImage.setOnTouchListener(touchHandler);


        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                progressValue = progress + 1;
                Log.e("Dataa", "" + progressValue);
                // The feather runs twice with the same radius, and the second pass masks the
                // already feathered output again. Progress 0 still blurs the edges, because the
                // mask blur is fixed and only the inset depends on progress.
                Bitmap outputBitmap = applyFeather(originalBitmap, progress);
                outputBitmap = applyFeather(outputBitmap, progress);
                mainImage.setImageBitmap(outputBitmap);
                // Each pass starts again from originalBitmap, so moving the seek bar back and
                // forth does not stack the effect. The editor gets the bitmap that the preview shows.
                SharedData.sharedBitmap = outputBitmap;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        findViewById(R.id.save_image_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The ad path is taken only when an interstitial has finished loading; otherwise
                // the editor opens at once.
                if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                    showAdDialog();
                    // The delay keeps the ad dialog visible for 2000 ms. The runnable then
                    // dismisses it, starts ActivityEdit and shows the interstitial on top. It
                    // relies on adDialog, which showAdDialog has just set.
                    adHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            adDialog.dismiss();
                            startActivity(new Intent(ActivityFeather.this, ActivityEdit.class));
                            interstitialAd.show();
                        }
                    }, 2000);
                } else {
                    startActivity(new Intent(ActivityFeather.this, ActivityEdit.class));
                }
            }
        });

        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }


    /**
     * Returns a new bitmap of the same size and config: the mask is drawn first, then the source
     * is drawn with SRC_IN. Each output pixel keeps the source colour, with its alpha scaled by
     * the mask's alpha at that spot.
     */
    Bitmap applyFeather(Bitmap bmp, int radius) {
        Bitmap dstBitmap = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), bmp.getConfig());
        Bitmap src = Bitmap.createScaledBitmap(bmp, bmp.getWidth(), bmp.getHeight(), false);
        Bitmap mask = createFeatherMask(bmp, radius);

        Canvas canvas = new Canvas();
        canvas.setBitmap(dstBitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        canvas.drawBitmap(mask, 0, 0, paint);

        // Keep only the source pixels that fall inside the blurred mask
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(src, 0, 0, paint);

        // Only the temporary mask is recycled; the returned bitmap stays in use for the preview
        // and for SharedData.
        mask.recycle();
        return dstBitmap;
    }

    /**
     * Builds the mask from the image's alpha alone. extractAlpha gives an alpha-only bitmap, and
     * drawing it paints the default black paint colour wherever the image is opaque. The blur
     * spreads each edge into a soft ramp, and insetBitmap then pulls the whole mask inward by
     * radius.
     */
    public Bitmap createFeatherMask(Bitmap bmp, int radius) {
        Bitmap blackAndWhiteMask = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(),
                bmp.getConfig());

        Bitmap alphaChannel = bmp.extractAlpha();
        Canvas canvas = new Canvas();
        canvas.setBitmap(blackAndWhiteMask);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // The blur width is fixed at 10 and does not follow the seek bar.
        paint.setMaskFilter(new BlurMaskFilter(10, BlurMaskFilter.Blur.NORMAL));
        canvas.drawBitmap(alphaChannel, 0, 0, paint);

        return insetBitmap(blackAndWhiteMask, radius);


    }

    /**
     * Scales the whole bitmap down and centres it, leaving a transparent band of radius pixels on
     * every side. For a 400 x 300 mask and radius 10, the copy is 380 x 280, drawn at (10, 10).
     */
    public Bitmap insetBitmap(Bitmap bmp, int radius) {
        Bitmap insetMask = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), bmp.getConfig());

        // Both sizes must stay above zero, or createScaledBitmap throws, so the image must be
        // wider and taller than twice the radius.
        int smallWidth = bmp.getWidth() - (2 * radius);
        int smallHeight = bmp.getHeight() - (2 * radius);
        Bitmap scaledSrc = Bitmap.createScaledBitmap(bmp, smallWidth, smallHeight, true);
        Canvas canvas = new Canvas();
        canvas.setBitmap(insetMask);
        canvas.drawBitmap(scaledSrc, radius, radius, null);
        return insetMask;

    }


    /**
     * Returns true when the active network is connected or still connecting, and false when there
     * is none.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

    /**
     * Builds a non-cancelable dialog showing an animated GIF, so the user cannot close it before
     * the delayed runnable does. It stores the dialog in adDialog for that runnable and for
     * onDestroy.
     */
    public void showAdDialog() {
        AlertDialog.Builder adbuilder = new AlertDialog.Builder(ActivityFeather.this);
        final View dialogLayout = getLayoutInflater().inflate(R.layout.dialog_ad, null);
        adbuilder.setView(dialogLayout);
        adbuilder.setCancelable(false);

        GifView gifView = dialogLayout.findViewById(R.id.gifView);
        gifView.setImageResource(R.mipmap.ad);

        adDialog = adbuilder.create();
        adDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        adDialog.show();
    }

    /**
     * Creates the interstitial with the ad id from string resources and starts loading it. The
     * listener only logs errors and requests a new ad after each dismissal.
     */
    private void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(getApplicationContext(), getResources().getString(R.string.interstitial_fb));
        interstitialAd.setAdListener(new InterstitialAdListener() {

            @Override
            public void onInterstitialDisplayed(Ad ad) {


            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Reloading here means a later save tap can show another ad.
                interstitialAd.loadAd();
            }

            @Override
            public void onError(Ad ad, AdError error) {
                Log.e("Interstitial Error:: ", error.getErrorMessage() + " " + error.getErrorCode());
            }

            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        });
        interstitialAd.loadAd();
    }

    /**
     * Adds a 50-dp banner to banner_container and requests an ad; the listener only logs load
     * errors.
     */
    private void loadBannerAd() {
        bannerAd = new AdView(getApplicationContext(), getResources().getString(R.string.banner_fb), AdSize.BANNER_HEIGHT_50);

        // Add the ad view to the activity layout
        LinearLayout adContainer = findViewById(R.id.banner_container);
        adContainer.addView(bannerAd);
        bannerAd.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError error) {
                Log.e("Banner Error:: ", error.getErrorMessage() + " " + error.getErrorCode());

            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Ad loaded callback
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        });

        // Request an ad
        bannerAd.loadAd();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing pending callbacks stops the delayed runnable from dismissing a dialog or
        // starting activities after the screen is gone.
        adHandler.removeCallbacksAndMessages(null);
        if (adDialog != null) {
            adDialog.dismiss();
        }
        if (bannerAd != null) {
            bannerAd.destroy();
        }
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
    }

    @Override
    public void onBackPressed() {
        // Only delegates to the default behaviour; the on-screen back button also ends up here.
        super.onBackPressed();
    }


}
