/*
 * Shows the saved image named by SharedData.imagePath, with a blurred copy of it behind, and
 * offers sharing. Sharing can go through the system chooser or straight to WhatsApp, Facebook or
 * Instagram. onCreate loads ads, binds the views and then loads the image, which needs those views
 * to exist. Every share first rebuilds shareText and sends imageUri as the stream. That URI can be
 * replaced once the media scanner reports one for the file. The chooser and WhatsApp buttons first
 * show a 2000 ms ad dialog and an interstitial when one has loaded, and the pending step is
 * cleared in onDestroy.
 */
package com.bramerel.editor.three.game.KitePhotoFrames.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.bramerel.editor.three.game.KitePhotoFrames.R;

import java.io.File;

import lal.adhish.gifprogressbar.GifView;

import unnamed.SharedData;

public class ActivityImageSave extends AppCompatActivity implements View.OnClickListener {

    ImageView shareImage;
    ImageView blurImage;
    LinearLayout backButton;
    LinearLayout homeButton;
    LinearLayout instagramButton;
    LinearLayout shareButton;
    LinearLayout whatsappButton;
    LinearLayout facebookButton;
    String appName;
    /**
     * A reference to this activity, used by buildShareText to read the package name.
     */
    Activity activity = this;
    /**
     * Empty until buildShareText runs, which every share path does just before sending.
     */
    String shareText = "";
    private InterstitialAd interstitialAd;
    private AdView bannerAd;
    AlertDialog adDialog;
    // runs the step after the ad dialog; cleared when the screen is destroyed
    Handler adHandler = new Handler();
    LinearLayout bannerBottom;
    TextView pathText;
    /**
     * Starts as the parsed SharedData.imagePath and may be swapped by the scan callback for the
     * URI the media scanner reports.
     */
    Uri imageUri;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);

        // Interstitial Ad
        loadInterstitialAd();

        // Banner Ad
        bannerBottom = findViewById(R.id.baannnerbottom);
        if (isOnline()) {
            loadBannerAd();
            bannerBottom.setVisibility(View.VISIBLE);
        } else {
            bannerBottom.setVisibility(View.GONE);
        }

        // Views must be bound first, because loadSharedImage writes into pathText, blurImage and
        // shareImage.
        bindViews();
        loadSharedImage();
        bindBackButton();
    }

    private void loadSharedImage() {
        // SharedData.imagePath must be set before this screen starts.
        imageUri = Uri.parse(SharedData.imagePath);
        scanImageFile();
        pathText.setText(SharedData.imagePath);
        appName = getString(R.string.app_name);
        // decodeFile takes a filesystem path, so this relies on the stored value being a plain
        // path; its parsed URI then prints back as the same string.
        Bitmap bitmap = BitmapFactory.decodeFile(String.valueOf(imageUri));
        // A blur radius of 24 stays inside the range ScriptIntrinsicBlur accepts, which is above 0
        // and up to 25.
        blurImage.setImageBitmap(blurBitmap(bitmap, 24));
        shareImage.setImageURI(imageUri);
    }

    private void bindBackButton() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityImageSave.this.finish();
            }
        });
    }

    /**
     * Builds the caption from the app name and a Play Store link made from this package name, so
     * it follows whatever package the app is built under.
     */
    public void buildShareText() {
        String link = "http://play.google.com/store/apps/details?id=" + activity.getPackageName();
        shareText = "Created by :- " + getResources().getString(R.string.app_name) + "\n" + link;
    }

    private void bindViews() {
        shareButton = findViewById(R.id.sharebtn);
        instagramButton = findViewById(R.id.instagram_btn);
        whatsappButton = findViewById(R.id.whatsapp_btn);
        facebookButton = findViewById(R.id.fb_btn);
        shareImage = findViewById(R.id.shareImg);
        blurImage = findViewById(R.id.blurImg);
        backButton = findViewById(R.id.imgBack);
        homeButton = findViewById(R.id.imgHome);
        pathText = findViewById(R.id.txtPath);

        shareButton.setOnClickListener(this);
        instagramButton.setOnClickListener(this);
        whatsappButton.setOnClickListener(this);
        facebookButton.setOnClickListener(this);
        homeButton.setOnClickListener(this);

    }

    /**
     * Checks for Instagram first and shows a toast instead of sending when it is missing. On API
     * 23 and up the intent also grants read access to the image URI.
     */
    private void shareToInstagram() {
        if (!isInstagramInstalled()) {
            Toast.makeText(getApplicationContext(), "Instagram is not installed in device.", Toast.LENGTH_LONG).show();
        } else {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/text");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            intent.putExtra(Intent.EXTRA_TEXT, this.shareText);
            intent.putExtra(Intent.EXTRA_STREAM, imageUri);
            intent.setPackage("com.instagram.android");
            startActivity(intent);
        }
    }

    /**
     * Sends only when Facebook is installed; unlike the Instagram and chooser paths, no
     * read-permission flag is added.
     */
    private void shareToFacebook() {
        if (isFacebookInstalled()) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/text");
            intent.setPackage("com.facebook.katana");
            intent.putExtra(Intent.EXTRA_TEXT, this.shareText);
            intent.putExtra(Intent.EXTRA_STREAM, imageUri);
            startActivity(intent);
        } else {
            Toast.makeText(getApplicationContext(), "Facebook is not installed in device.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * WhatsApp is not checked beforehand; a missing app shows up as ActivityNotFoundException and
     * turns into a toast.
     */
    private void shareToWhatsapp() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/text");
        intent.setPackage("com.whatsapp");
        intent.putExtra(Intent.EXTRA_TEXT, this.shareText);
        intent.putExtra(Intent.EXTRA_STREAM, imageUri);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getApplicationContext(), "WhatsApp is not installed in device.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * getApplicationInfo throws NameNotFoundException for a package that is not installed, which
     * becomes false.
     */
    private boolean isFacebookInstalled() {
        try {
            getPackageManager().getApplicationInfo("com.facebook.katana", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private boolean isInstagramInstalled() {
        try {
            getPackageManager().getApplicationInfo("com.instagram.android", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Adds the app name as subject and SMS body when it is known, and wraps the intent in a system
     * chooser so the user picks the target app.
     */
    private void shareWithChooser() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        if (appName != null) {
            intent.putExtra("sms_body", this.appName);
            intent.putExtra(Intent.EXTRA_SUBJECT, this.appName);
        }
        intent.setType("image/text");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.putExtra(Intent.EXTRA_TEXT, this.shareText);
        intent.putExtra(Intent.EXTRA_STREAM, imageUri);
        startActivity(Intent.createChooser(intent, "Share image by..."));
    }


    /**
     * Asks the content resolver for the DATA column of the first row. When the resolver returns no
     * cursor, it falls back to the URI's path part.
     */
    private String getFilePath(Uri uri) {
        Cursor cursor = getContentResolver().query(uri, null, null, null, null);
        if (cursor == null) {
            return uri.getPath();
        } else {
            cursor.moveToFirst();
            int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            String res = cursor.getString(idx);
            cursor.close();
            return res;
        }
    }

    public void scanImageFile() {
        if (imageUri != null) {

            // The scan callback replaces imageUri with the URI the scanner reports, when it reports
            // one. Until then, shares send the URI parsed from SharedData.imagePath.
            MediaScannerConnection.scanFile(ActivityImageSave.this,
                    new String[]{new File(getFilePath(imageUri)).toString()},
                    null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            if (uri != null)
                                imageUri = uri;
                        }
                    });

        }
    }

    @SuppressLint({"NewApi"})
    private Bitmap blurBitmap(Bitmap bmp, int radius) {
        try {
            // The U8_4 blur element works on four bytes per pixel, so the input is first redrawn
            // as ARGB_8888.
            bmp = copyToArgb(bmp);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Bitmap bitmapOut = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), Config.ARGB_8888);
        RenderScript rs = RenderScript.create(getApplicationContext());
        Allocation input = Allocation.createFromBitmap(rs, bmp);
        Allocation output = Allocation.createFromBitmap(rs, bitmapOut);
        ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        script.setInput(input);
        script.setRadius(radius);
        script.forEach(output);
        output.copyTo(bitmapOut);
        rs.destroy();
        return bitmapOut;
    }

    /**
     * getPixels always yields packed ARGB ints whatever the source config, so copying them gives
     * an ARGB_8888 bitmap. A 1080 x 1920 image needs 2,073,600 ints, about 8.3 MB.
     */
    private Bitmap copyToArgb(Bitmap src) {
        int[] argbCopy = new int[(src.getWidth() * src.getHeight())];
        src.getPixels(argbCopy, 0, src.getWidth(), 0, 0, src.getWidth(), src.getHeight());
        Bitmap bmpCopy = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Config.ARGB_8888);
        bmpCopy.setPixels(argbCopy, 0, bmpCopy.getWidth(), 0, 0, bmpCopy.getWidth(), bmpCopy.getHeight());
        return bmpCopy;
    }

    @Override
    public void onClick(View v) {
        onButtonClicked(v);
    }

    /**
     * Facebook and Instagram share at once, while the general share and WhatsApp go through the ad
     * delay when an interstitial has loaded.
     */
    private void onButtonClicked(View v) {
        switch (v.getId()) {
            case R.id.fb_btn:
                buildShareText();
                shareToFacebook();
                break;
            case R.id.imgHome:
                // CLEAR_TOP brings ActivitySplash forward by removing activities above it when it
                // is already in the task, and finish also closes this screen.
                Intent intent = new Intent(getApplicationContext(), ActivitySplash.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                break;
            case R.id.instagram_btn:
                buildShareText();
                shareToInstagram();
                break;
            case R.id.sharebtn:
                if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                    showAdDialog();
                    // After 2000 ms the runnable closes the dialog, builds the caption, opens the
                    // chooser and shows the interstitial on top.
                    adHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            adDialog.dismiss();
                            buildShareText();
                            shareWithChooser();
                            interstitialAd.show();
                        }
                    }, 2000);
                } else {
                    buildShareText();
                    shareWithChooser();
                }
                break;
            case R.id.whatsapp_btn:
                if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                    showAdDialog();
                    // Same delayed order as the share button, but it sends straight to WhatsApp.
                    adHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            adDialog.dismiss();
                            buildShareText();
                            shareToWhatsapp();
                            interstitialAd.show();
                        }
                    }, 2000);
                } else {
                    buildShareText();
                    shareToWhatsapp();
                }
                break;
        }
    }


    /**
     * True only when there is an active network that is connected or connecting.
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
     * The dialog cannot be cancelled, so it stays up until the delayed runnable dismisses it
     * through the adDialog field.
     */
    public void showAdDialog() {
        AlertDialog.Builder adbuilder = new AlertDialog.Builder(ActivityImageSave.this);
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
     * Loads the interstitial from the resource ad id. After each dismissal the listener requests a
     * new ad, so later share taps can show one again.
     */
    private void loadInterstitialAd() {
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
     * Attaches a 50-dp banner to banner_container and requests an ad; only called while online.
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
        // Removing pending callbacks keeps a delayed share from firing after the screen is
        // destroyed.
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

}
