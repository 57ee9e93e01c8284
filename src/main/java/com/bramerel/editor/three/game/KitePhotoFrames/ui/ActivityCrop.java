/*
 * Lets the user crop an image read from the file path in the launching intent, choosing a free,
 * original-fit or fixed-ratio frame and rotating in 90-degree steps, while showing Facebook banner
 * and interstitial ads. onCreate loads the ads and puts the bitmap into the CropImageView, and
 * onClick handles every button. Done stores the crop in the static croppedBitmap, then either
 * returns RESULT_OK (when SharedData.mode is 100) or opens ActivityEraser. If an interstitial is
 * already loaded, Done first shows a non-cancelable loading dialog and runs that handoff two
 * seconds later through adHandler. onDestroy drops pending handler work and releases the dialog
 * and both ads.
 */
package com.bramerel.editor.three.game.KitePhotoFrames.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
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
import com.isseiaoki.simplecropview.CropImageView;
import com.bramerel.editor.three.game.KitePhotoFrames.R;

import java.io.File;

import lal.adhish.gifprogressbar.GifView;

import unnamed.SharedData;
import unnamed.BitmapLoader;

/**
 * Registers itself as the one click listener for all buttons, so a new button needs both a
 * setOnClickListener(this) call in initViews and a case in onClick.
 */
public class ActivityCrop extends AppCompatActivity implements View.OnClickListener{

    CropImageView cropView;
    /**
     * Holds the last crop; it is static so it can still be read after this activity finishes,
     * since no bitmap is put into the result.
     */
    public static Bitmap croppedBitmap;
    Bitmap bitmap;
    /**
     * Written on the Done path that opens ActivityEraser, from the string form of the cropped
     * bitmap.
     */
    public static Uri resultUri;
    /**
     * Built the same way as resultUri and passed to ActivityEraser as the "image_Uri" extra.
     */
    static Uri imageUri;
    private LinearLayout lll_free;
    /**
     * Each aspect option has three views: a clickable lll_ row, an ll_ icon tinted by a color
     * filter and a tv_ label; the selected option is blue and the others have no tint and white
     * text.
     */
    private LinearLayout buttonDone,buttonCancel,lll_Original,lll_1_1,lll_3_4,lll_4_3,lll_4_6,lll_6_4,lll_9_16,lll_16_9;
    private ImageView buttonRotateLeft,buttonRotateRight,ll_free,ll_Original,ll_1_1,ll_3_4,ll_4_3,ll_4_6,ll_6_4,ll_9_16,ll_16_9;
    private TextView tv_free,tv_Original,tv_1_1,tv_3_4,tv_4_3,tv_4_6,tv_6_4,tv_9_16,tv_16_9;
    private String imagePath;
    /**
     * Null until showAdDialog first runs; dismissed by the delayed Done runnable or by onDestroy.
     */
    AlertDialog loadingDialog;
    // runs the step after the ad dialog; cleared when the screen is destroyed
    Handler adHandler = new Handler();
    /**
     * Requested at startup and requested again after each dismissal; Done takes the ad path only
     * when isAdLoaded() is true.
     */
    private InterstitialAd interstitialAd;
    private AdView bannerAd;
    LinearLayout bannerContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
        // The interstitial is requested whatever the connectivity; only the banner depends on
        // isNetworkAvailable().
        loadInterstitialAd();
        bannerContainer = findViewById(R.id.baannnerbottom);
        if(isNetworkAvailable()){
            loadBannerAd();
            bannerContainer.setVisibility(View.VISIBLE);
        }
        else {
            bannerContainer.setVisibility(View.GONE);
        }
        // Precondition: the launching intent carries an "image-path" string extra naming a
        // readable image file.
        imagePath = getIntent().getExtras().getString("image-path");
        try {
            initViews();
            bitmap = new BitmapLoader(this).load(new File(imagePath));
            // Sets the loaded bitmap only if the view holds none yet.
            if(cropView.getImageBitmap() == null) {
                cropView.setImageBitmap(bitmap);
            }
        }
        catch (Exception | Error e){
            Toast.makeText(this, "Image could not be loaded", Toast.LENGTH_SHORT).show();
        }
        // Replaces the colorPrimary tint that initViews gave the free option, so it starts in the
        // same blue that onClick uses for a selection.
        ll_free.setColorFilter(getResources().getColor(R.color.blue));
        tv_free.setTextColor(getResources().getColor(R.color.blue));

    }

    /**
     * Looks up every view and wires the click listeners; it must run before any highlight or
     * cropView call, because those fields start null. It leaves the crop in FREE mode with the
     * free option marked.
     */
    private void initViews() {
        cropView =  findViewById(R.id.cropImageView);
        lll_free = findViewById(R.id.lll_free);
        lll_free.setOnClickListener(this);
        lll_Original =  findViewById(R.id.lll_Original);
        lll_Original.setOnClickListener(this);
        lll_1_1 =  findViewById(R.id.lll_1_1);
        lll_1_1.setOnClickListener(this);
        lll_3_4 =  findViewById(R.id.lll_3_4);
        lll_3_4.setOnClickListener(this);
        lll_4_3 =  findViewById(R.id.lll_4_3);
        lll_4_3.setOnClickListener(this);
        lll_4_6 =  findViewById(R.id.lll_4_6);
        lll_4_6.setOnClickListener(this);
        lll_6_4 =  findViewById(R.id.lll_6_4);
        lll_6_4.setOnClickListener(this);
        lll_9_16 =  findViewById(R.id.lll_9_16);
        lll_9_16.setOnClickListener(this);
        lll_16_9 =  findViewById(R.id.lll_16_9);
        lll_16_9.setOnClickListener(this);

        ll_free = findViewById(R.id.ll_free);
        ll_Original = findViewById(R.id.ll_Original);
        ll_1_1 =  findViewById(R.id.ll_1_1);
        ll_3_4 =  findViewById(R.id.ll_3_4);
        ll_4_3 =  findViewById(R.id.ll_4_3);
        ll_4_6 =  findViewById(R.id.ll_4_6);
        ll_6_4 =  findViewById(R.id.ll_6_4);
        ll_9_16 =  findViewById(R.id.ll_9_16);
        ll_16_9 =  findViewById(R.id.ll_16_9);

        tv_free = findViewById(R.id.tv_free);
        tv_Original = findViewById(R.id.tv_Original);
        tv_1_1 =  findViewById(R.id.tv_1_1);
        tv_3_4 =  findViewById(R.id.tv_3_4);
        tv_4_3 =  findViewById(R.id.tv_4_3);
        tv_4_6 =  findViewById(R.id.tv_4_6);
        tv_6_4 =  findViewById(R.id.tv_6_4);
        tv_9_16 =  findViewById(R.id.tv_9_16);
        tv_16_9 =  findViewById(R.id.tv_16_9);

        // Clears every option to the unselected look, the same work resetRatioHighlights does,
        // before the free option is marked.
        ll_free.setColorFilter(null);
        ll_Original.setColorFilter(null);
        ll_1_1.setColorFilter(null);
        ll_3_4.setColorFilter(null);
        ll_4_3.setColorFilter(null);
        ll_4_6.setColorFilter(null);
        ll_6_4.setColorFilter(null);
        ll_9_16.setColorFilter(null);
        ll_16_9.setColorFilter(null);
        tv_free.setTextColor(getResources().getColor(R.color.white));
        tv_Original.setTextColor(getResources().getColor(R.color.white));
        tv_1_1.setTextColor(getResources().getColor(R.color.white));
        tv_3_4.setTextColor(getResources().getColor(R.color.white));
        tv_4_3.setTextColor(getResources().getColor(R.color.white));
        tv_4_6.setTextColor(getResources().getColor(R.color.white));
        tv_6_4.setTextColor(getResources().getColor(R.color.white));
        tv_9_16.setTextColor(getResources().getColor(R.color.white));
        tv_16_9.setTextColor(getResources().getColor(R.color.white));

        ll_free.setColorFilter(getResources().getColor(R.color.colorPrimary));
        tv_free.setTextColor(getResources().getColor(R.color.colorPrimary));

        // Starting mode matches the free option marked just above.
        cropView.setCropMode(CropImageView.CropMode.FREE);

        buttonDone = findViewById(R.id.buttonDone);
        buttonDone.setOnClickListener(this);

        buttonCancel = findViewById(R.id.buttonCancel);
        buttonCancel.setOnClickListener(this);

        buttonRotateLeft =  findViewById(R.id.buttonRotateLeft);
        buttonRotateLeft.setOnClickListener(this);

        buttonRotateRight =  findViewById(R.id.buttonRotateRight);
        buttonRotateRight.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Chooses the action by view id; an exception or Error from any case, for example while
     * producing the cropped bitmap, ends in a toast instead of a crash.
     */
    @Override
    public void onClick(View v) {
        try {
            int id = v.getId();
            switch (id) {

                case R.id.buttonDone:

                    Log.e( "hello",String.valueOf(SharedData.mode));
                    // Takes the ad path only once the interstitial has finished loading; otherwise
                    // the crop is handed off at once.
                    if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                        // Must run before the runnable is posted, because it assigns the
                        // loadingDialog that the runnable dismisses.
                        showAdDialog();
                        // 2000 ms keeps the loading dialog up for two seconds; onDestroy removes
                        // this callback if the screen is torn down first.
                        adHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                loadingDialog.dismiss();
                                // mode 100: hand the crop back to the caller instead of opening the eraser
                                if (SharedData.mode == 100) {

                                    // The crop is read when the delay ends; the modal,
                                    // non-cancelable dialog keeps the user from moving the frame
                                    // in the meantime.
                                    ActivityCrop.croppedBitmap = cropView.getCroppedBitmap();
                                    // The result carries no data intent; the caller gets the image
                                    // from ActivityCrop.croppedBitmap.
                                    setResult(RESULT_OK);
                                    finish();
                                } else {

                                    ActivityCrop.croppedBitmap = cropView.getCroppedBitmap();
                                    // The URI text is String.valueOf of the bitmap object; the
                                    // bitmap itself stays reachable through the static
                                    // croppedBitmap.
                                    ActivityCrop.imageUri = Uri.parse(String.valueOf(ActivityCrop.croppedBitmap));
                                    Intent intent = new Intent(ActivityCrop.this,ActivityEraser.class);
                                    intent.putExtra("image_Uri", ActivityCrop.imageUri.toString());
                                    startActivity(intent);
                                    ActivityCrop.resultUri = Uri.parse(String.valueOf(ActivityCrop.croppedBitmap));
                                    finish();
                                }
                                interstitialAd.show();
                            }
                        }, 2000);
                    }
                    else {
                        // Same handoff as the delayed branch, run at once when no interstitial is
                        // ready.
                        if (SharedData.mode == 100) {
                            croppedBitmap = cropView.getCroppedBitmap();
                            setResult(RESULT_OK);
                            finish();
                        } else {

                            croppedBitmap = cropView.getCroppedBitmap();
                            imageUri = Uri.parse(String.valueOf(croppedBitmap));
                            Intent intent = new Intent(ActivityCrop.this, ActivityEraser.class);
                            intent.putExtra("image_Uri", imageUri.toString());
                            startActivity(intent);
                            resultUri = Uri.parse(String.valueOf(croppedBitmap));
                            finish();
                        }
                    }
                    break;

                case R.id.buttonCancel:
                    finish();
                    break;

                case R.id.buttonRotateLeft:
                    // ROTATE_M90D turns the image 90 degrees counter-clockwise; ROTATE_90D below
                    // turns it clockwise.
                    cropView.rotateImage(CropImageView.RotateDegrees.ROTATE_M90D);
                    break;

                case R.id.buttonRotateRight:
                    cropView.rotateImage(CropImageView.RotateDegrees.ROTATE_90D);
                    break;

                // Each ratio case takes the same three steps: clear all highlights, tint the
                // chosen icon and label blue, then set the crop mode, so exactly one option looks
                // selected.
                case R.id.lll_free:
                    resetRatioHighlights();
                    ll_free.setColorFilter(getResources().getColor(R.color.blue));
                    tv_free.setTextColor(getResources().getColor(R.color.blue));
                    cropView.setCropMode(CropImageView.CropMode.FREE);
                    break;

                case R.id.lll_Original:
                    resetRatioHighlights();
                    ll_Original.setColorFilter(getResources().getColor(R.color.blue));
                    tv_Original.setTextColor(getResources().getColor(R.color.blue));
                    // FIT_IMAGE keeps the frame at the image's own aspect ratio, which the
                    // Original option offers.
                    cropView.setCropMode(CropImageView.CropMode.FIT_IMAGE);
                    break;

                case R.id.lll_1_1:
                    resetRatioHighlights();
                    ll_1_1.setColorFilter(getResources().getColor(R.color.blue));
                    tv_1_1.setTextColor(getResources().getColor(R.color.blue));
                    cropView.setCropMode(CropImageView.CropMode.SQUARE);
                    break;

                case R.id.lll_3_4:
                    resetRatioHighlights();
                    ll_3_4.setColorFilter(getResources().getColor(R.color.blue));
                    tv_3_4.setTextColor(getResources().getColor(R.color.blue));
                    cropView.setCropMode(CropImageView.CropMode.RATIO_3_4);
                    break;

                case R.id.lll_4_3:
                    resetRatioHighlights();
                    ll_4_3.setColorFilter(getResources().getColor(R.color.blue));
                    tv_4_3.setTextColor(getResources().getColor(R.color.blue));
                    cropView.setCropMode(CropImageView.CropMode.RATIO_4_3);
                    break;

                case R.id.lll_4_6:
                    resetRatioHighlights();
                    ll_4_6.setColorFilter(getResources().getColor(R.color.blue));
                    tv_4_6.setTextColor(getResources().getColor(R.color.blue));
                    // setCustomRatio(4,6) gives a portrait frame with width over height 4/6, about
                    // 0.67; the 6,4 case below gives the landscape 1.5.
                    cropView.setCustomRatio(4,6);
                    break;

                case R.id.lll_6_4:
                    resetRatioHighlights();
                    ll_6_4.setColorFilter(getResources().getColor(R.color.blue));
                    tv_6_4.setTextColor(getResources().getColor(R.color.blue));
                    cropView.setCustomRatio(6,4);
                    break;

                case R.id.lll_9_16:
                    resetRatioHighlights();
                    ll_9_16.setColorFilter(getResources().getColor(R.color.blue));
                    tv_9_16.setTextColor(getResources().getColor(R.color.blue));
                    cropView.setCropMode(CropImageView.CropMode.RATIO_9_16);
                    break;

                case R.id.lll_16_9:
                    resetRatioHighlights();
                    ll_16_9.setColorFilter(getResources().getColor(R.color.blue));
                    tv_16_9.setTextColor(getResources().getColor(R.color.blue));
                    cropView.setCropMode(CropImageView.CropMode.RATIO_16_9);
                    break;
            }
        }
        catch (Exception | Error e){
            Toast.makeText(this, "Image could not be cropped", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Puts all nine options in the unselected state, with no icon tint and white labels. Callers
     * apply the selected tint afterwards, because calling it later would erase the selection.
     */
    private void resetRatioHighlights() {
        ll_free.setColorFilter(null);
        ll_Original.setColorFilter(null);
        ll_1_1.setColorFilter(null);
        ll_3_4.setColorFilter(null);
        ll_4_3.setColorFilter(null);
        ll_4_6.setColorFilter(null);
        ll_6_4.setColorFilter(null);
        ll_9_16.setColorFilter(null);
        ll_16_9.setColorFilter(null);

        tv_free.setTextColor(getResources().getColor(R.color.white));
        tv_Original.setTextColor(getResources().getColor(R.color.white));
        tv_1_1.setTextColor(getResources().getColor(R.color.white));
        tv_3_4.setTextColor(getResources().getColor(R.color.white));
        tv_4_3.setTextColor(getResources().getColor(R.color.white));
        tv_4_6.setTextColor(getResources().getColor(R.color.white));
        tv_6_4.setTextColor(getResources().getColor(R.color.white));
        tv_9_16.setTextColor(getResources().getColor(R.color.white));
        tv_16_9.setTextColor(getResources().getColor(R.color.white));
    }

    /**
     * Returns false when getActiveNetworkInfo gives null (no network) and true when a network is
     * connected or connecting; it only decides whether the banner is loaded and shown.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Builds a non-cancelable dialog showing an animated GIF on a transparent window background
     * and stores it in loadingDialog; each call replaces that reference, so only the latest dialog
     * can be dismissed through it.
     */
    public void showAdDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.dialog_ad, null);
        builder.setView(view);
        builder.setCancelable(false);
        GifView gifView = view.findViewById(R.id.gifView);
        gifView.setImageResource(R.mipmap.ad);
        loadingDialog = builder.create();
        loadingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        loadingDialog.show();
    }

    private void loadInterstitialAd() {
        // The placement id comes from the interstitial_fb string resource; the application context
        // is used rather than the activity.
        interstitialAd = new InterstitialAd(getApplicationContext(), getResources().getString(R.string.interstitial_fb));
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e("Interstitial Error:: ", adError.getErrorMessage()+" "+adError.getErrorCode());
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Requests a fresh ad after each dismissal, so a later Done can take the ad path
                // again.
                interstitialAd.loadAd();
            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        interstitialAd.loadAd();
    }
    private void loadBannerAd() {
        // BANNER_HEIGHT_50 asks for a 50 dp tall banner, placed inside the banner_container
        // layout.
        bannerAd = new AdView(getApplicationContext(), getResources().getString(R.string.banner_fb), AdSize.BANNER_HEIGHT_50);
        LinearLayout adView = findViewById(R.id.banner_container);
        adView.addView(bannerAd);
        bannerAd.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e("Banner Error:: ", adError.getErrorMessage()+" "+adError.getErrorCode());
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending Done runnable, so it cannot touch loadingDialog, cropView or the
        // interstitial after teardown.
        adHandler.removeCallbacksAndMessages(null);
        // loadingDialog stays null if Done never took the ad path.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        // bannerAd is null when no network was available in onCreate, because loadBannerAd was
        // then skipped.
        if (bannerAd != null) {
            bannerAd.destroy();
        }
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
    }
}
