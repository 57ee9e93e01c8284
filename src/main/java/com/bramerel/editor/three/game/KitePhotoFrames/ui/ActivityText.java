/*
 * Shows a full-screen dialog where the user types text and picks its font, colour and alignment,
 * then turns that text into a bitmap trimmed to its visible pixels. onCreate only opens the
 * dialog, and showTextDialog wires every control. The colour and font pickers write the shared
 * textColor and typeface fields, which the done handler later applies to the layout's output
 * TextView. The done handler draws that TextView through captureView and cropToContent and stores
 * the result in the static croppedBitmap. It then sets RESULT_OK with no Intent and finishes. If
 * an interstitial has loaded, the same steps run after a two-second wait behind an ad dialog, and
 * the ad is shown last.
 */
package com.bramerel.editor.three.game.KitePhotoFrames.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.bramerel.editor.three.game.KitePhotoFrames.HorizontalListView;
import com.bramerel.editor.three.game.KitePhotoFrames.R;

import java.util.ArrayList;

import lal.adhish.gifprogressbar.GifView;

import unnamed.ColorAdapter;
import unnamed.FontAdapter;

public class ActivityText extends Activity {

    private Dialog dialog;
    private Typeface typeface;
    private EditText inputText;
    TextView previewText;

    GridView fontGrid;

    /**
     * Asset names are looked up exactly as written, including the upper-case extensions. Both font
     * pickers index straight into this array by click position, so the adapters and handlers rely
     * on this one order.
     */
    String[] fontFiles = new String[]{"font24.ttf", "font2.ttf", "font3.ttf", "font4.TTF", "font5.ttf", "font6.TTF", "font9.ttf", "font11.ttf", "font12.ttf", "font22.ttf", "font16.TTF", "font17.ttf", "font1.ttf"};
    LinearLayout fontLayout, colorLayout;
    private LinearLayout fontListLayout;
    InputMethodManager inputMethodManager;
    private HorizontalListView colorList, fontList;
    private static int defaultSize = 80;
    /**
     * Starts white and changes only when a colour swatch is tapped; done applies it to the output
     * text.
     */
    private int textColor = Color.WHITE;
    /**
     * Holds the trimmed text image after a successful done; it is null when the rendered text had
     * no pixel with nonzero alpha.
     */
    public static Bitmap croppedBitmap;
    ImageView doneButton, colorButton, fontStyleButton, keyboardButton;
    private ImageView gravityButton;
    /**
     * Cycles 0 to 1 to 2 and back to 0; the first tap aligns right, whatever the layout's starting
     * gravity is.
     */
    private int gravityState = 0;

    /**
     * Both are static and overwritten by every captureView call, so they only ever hold the latest
     * capture.
     */
    public static Bitmap captureBitmap;
    public static Canvas captureCanvas;

    private InterstitialAd interstitialAd;
    /**
     * Created in showAdDialog and dismissed either by the delayed done step or by onDestroy.
     */
    AlertDialog adDialog;
    // runs the step after the ad dialog; cleared when the screen is destroyed
    Handler adHandler = new Handler();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The activity sets no content view of its own; all visible UI lives in this dialog.
        showTextDialog();
    }

    @SuppressLint("WrongConstant")
    protected void showTextDialog() {
        dialog = new Dialog(ActivityText.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.activity_text);
        // Loading starts as soon as the dialog is built, so by the time done is tapped isAdLoaded
        // may already be true.
        loadInterstitial();
        // A transparent window, so only the layout's own background shows.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Forces the keyboard open so typing can start at once; the focus request on the input
        // field below directs it there.
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        colorLayout = dialog.findViewById(R.id.lltemplete);
        fontLayout = dialog.findViewById(R.id.lltemplete1);
        colorList = dialog.findViewById(R.id.templetelist);
        fontList = dialog.findViewById(R.id.templetelist1);

        setupColorList();
        setupFontList();

        previewText = new TextView(ActivityText.this);

        inputText = dialog.findViewById(R.id.edittext);
        inputText.requestFocus();

        fontListLayout = dialog.findViewById(R.id.lyfontlist);
        fontListLayout.setVisibility(View.GONE);

        fontGrid = dialog.findViewById(R.id.gvfontlist);
        // The grid uses the same file array and index mapping as the horizontal font list set up
        // above.
        fontGrid.setAdapter(new FontAdapter(ActivityText.this, fontFiles));

        fontGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Until a font is picked typeface stays null, and TextView treats a null typeface
                // as the default one, so the output then uses the default font.
                typeface = Typeface.createFromAsset(getAssets(), fontFiles[position]);
                inputText.setTypeface(typeface);
                previewText.setTypeface(typeface);
            }
        });

        keyboardButton = dialog.findViewById(R.id.iv_keyboard);
        keyboardButton.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                // Brings the keyboard back and hides both picker panels so they don't sit under
                // it.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(inputText, InputMethodManager.SHOW_FORCED);
                fontLayout.setVisibility(View.GONE);
                colorLayout.setVisibility(View.GONE);
            }
        });
        fontStyleButton = dialog.findViewById(R.id.iv_fontstyle);
        fontStyleButton.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                // Shows the font panel and closes the keyboard so the panel is not covered.
                colorLayout.setVisibility(View.GONE);
                fontLayout.setVisibility(View.VISIBLE);
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(inputText.getWindowToken(), 0);
            }
        });
        colorButton = dialog.findViewById(R.id.iv_color);
        colorButton.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(inputText.getWindowToken(), 0);
                fontLayout.setVisibility(View.GONE);
                colorLayout.setVisibility(View.VISIBLE);
                // The colour button also hides the font grid panel, which the other buttons leave
                // as it is.
                fontListLayout.setVisibility(View.GONE);
            }
        });

        gravityButton = dialog.findViewById(R.id.iv_gravity);
        gravityButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap moves to the next state and sets the matching icon and gravity on both
                // text views; the input's gravity is copied to the output on done.
                if (gravityState == 0) {
                    gravityState = 1;
                    gravityButton.setImageDrawable(getResources().getDrawable(R.drawable.iv_alignright));
                    inputText.setGravity(Gravity.RIGHT);
                    previewText.setGravity(Gravity.RIGHT);
                } else if (gravityState == 1) {
                    gravityButton.setImageDrawable(getResources().getDrawable(R.drawable.iv_alignleft));
                    inputText.setGravity(Gravity.LEFT);
                    previewText.setGravity(Gravity.LEFT);
                    gravityState = 2;
                } else if (gravityState == 2) {
                    gravityState = 0;
                    gravityButton.setImageDrawable(getResources().getDrawable(R.drawable.iv_aligncenter));
                    inputText.setGravity(Gravity.CENTER);
                    previewText.setGravity(Gravity.CENTER);
                }
            }
        });

        doneButton = dialog.findViewById(R.id.iv_done);
        // This TextView is what gets rendered; its drawing cache must be enabled for
        // buildDrawingCache and getDrawingCache to produce a bitmap.
        final TextView enteredTextView = dialog.findViewById(R.id.txtEnteredText);
        enteredTextView.setDrawingCacheEnabled(true);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(final View v) {
                if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                    showAdDialog();
                    // The runnable reads the input text when it fires, two seconds later, not at
                    // the moment of the tap.
                    adHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            adDialog.dismiss();
                            inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                            String text = inputText.getText().toString();
                            // With empty text a toast is shown and nothing is returned; the dialog
                            // stays open, and in this branch the ad dialog closes without the
                            // interstitial being shown.
                            if (text.isEmpty()) {
                                Toast.makeText(ActivityText.this, "Please Add Text...", Toast.LENGTH_SHORT).show();
                            } else {
                                enteredTextView.setText(text);
                                enteredTextView.setTypeface(typeface);
                                enteredTextView.setTextColor(textColor);
                                enteredTextView.setGravity(inputText.getGravity());
                                // The cache bitmap is wrapped in a fresh, unattached ImageView,
                                // whose measured height is 0, so captureView takes its
                                // measure-and-layout path.
                                ImageView textImage = new ImageView(ActivityText.this);
                                enteredTextView.buildDrawingCache();
                                Bitmap bitmap = enteredTextView.getDrawingCache();
                                textImage.setImageBitmap(bitmap);
                                croppedBitmap = captureView(textImage);
                                // Trims transparent margins; the result is null if nothing opaque
                                // was drawn.
                                croppedBitmap = cropToContent(croppedBitmap);
                                // captureView has already drawn the cache onto its own bitmap, so
                                // turning the cache off here does not touch croppedBitmap.
                                enteredTextView.setDrawingCacheEnabled(false);
                                InputMethodManager imm2 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm2.hideSoftInputFromWindow(inputText.getWindowToken(), 0);
                                setResult(RESULT_OK);
                                dialog.dismiss();
                                finish();
                                // The interstitial is shown only after the result is set and the
                                // activity is finishing.
                                interstitialAd.show();
                            }
                        }
                    }, 2000);

                } else {
                    // Without a loaded ad the same steps run at once, with no delay and no
                    // interstitial.
                    inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    String text = inputText.getText().toString();
                    if (text.isEmpty()) {
                        Toast.makeText(ActivityText.this, "Please Add Text...", Toast.LENGTH_SHORT).show();
                    } else {
                        enteredTextView.setText(text);
                        enteredTextView.setTypeface(typeface);
                        enteredTextView.setTextColor(textColor);
                        enteredTextView.setGravity(inputText.getGravity());
                        ImageView textImage = new ImageView(ActivityText.this);
                        enteredTextView.buildDrawingCache();
                        Bitmap bitmap = enteredTextView.getDrawingCache();
                        textImage.setImageBitmap(bitmap);
                        croppedBitmap = captureView(textImage);
                        croppedBitmap = cropToContent(croppedBitmap);
                        enteredTextView.setDrawingCacheEnabled(false);
                        InputMethodManager imm2 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm2.hideSoftInputFromWindow(inputText.getWindowToken(), 0);
                        setResult(RESULT_OK);
                        dialog.dismiss();
                        finish();
                    }
                }

            }
        });

        // While the dialog has focus it receives the Back key, so it is handled here. Acting only
        // on a non-canceled ACTION_UP handles each press once.
        dialog.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && !event.isCanceled()) {
                    dialog.cancel();
                    finish();
                    return true;
                }
                return false;
            }
        });

        // The size is set after show(), so the dialog window fills the screen in both directions.
        dialog.show();
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
    }

    public void setupColorList() {
        this.colorList.setAdapter(new ColorAdapter(ActivityText.this, buildColorList()));
        this.colorList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each item is a boxed ARGB int from buildColorList, so the position maps directly
                // to a colour.
                textColor = (Integer) parent.getItemAtPosition(position);
                inputText.setTextColor(textColor);
                previewText.setTextColor(textColor);
            }
        });
    }

    private void setupFontList() {
        fontList.setAdapter(new FontAdapter(ActivityText.this, fontFiles));
        fontList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                typeface = Typeface.createFromAsset(getAssets(), fontFiles[position]);
                inputText.setTypeface(typeface);
                previewText.setTypeface(typeface);
            }
        });
    }

    /**
     * Hues run 0 to 360 in steps of 20, which gives 19 hues per pass. The passes add 19 full
     * colours, 57 tints at saturation 0.25, 0.5 and 0.75, and 38 darker shades at value 0.5 and
     * 0.75. That makes 114 swatches before a grey ramp from black upward in steps of 0.1.
     */
    public static ArrayList<Integer> buildColorList() {
        ArrayList<Integer> colorList = new ArrayList<>();
        for (int hue = 0; hue <= 360; hue += 20) {
            colorList.add(toHsvColor(hue, 1.0f, 1.0f));
        }
        for (int hue = 0; hue <= 360; hue += 20) {
            colorList.add(toHsvColor(hue, 0.25f, 1.0f));
            colorList.add(toHsvColor(hue, 0.5f, 1.0f));
            colorList.add(toHsvColor(hue, 0.75f, 1.0f));
        }
        for (int hue = 0; hue <= 360; hue += 20) {
            colorList.add(toHsvColor(hue, 1.0f, 0.5f));
            colorList.add(toHsvColor(hue, 1.0f, 0.75f));
        }
        // The value is summed as a float, so whether the last step lands exactly on 1 depends on
        // float rounding.
        for (float value = 0.0f; value <= 1; value += 0.1f) {
            colorList.add(toHsvColor(0.0f, 0.0f, value));
        }
        return colorList;
    }

    /**
     * hue is in degrees, saturation and value both 0..1. Alpha is fixed at 255, so every swatch
     * is opaque.
     */
    public static int toHsvColor(float hue, float saturation, float value) {
        return Color.HSVToColor(255, new float[]{hue, saturation, value});
    }

    /**
     * An unmeasured view is measured, laid out at the origin at its measured size and drawn. A
     * view that already has a size is drawn at its current width and height. Bitmap.createBitmap
     * rejects a zero width or height, so the view must come out with a nonzero size.
     */
    public static Bitmap captureView(View view) {
        if (view.getMeasuredHeight() <= 0) {
            view.measure(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            captureBitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            captureCanvas = new Canvas(captureBitmap);
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            view.draw(captureCanvas);
        } else {
            captureBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            captureCanvas = new Canvas(captureBitmap);
            // Laying out at its existing bounds keeps its position and size before drawing.
            view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
            view.draw(captureCanvas);
        }
        return captureBitmap;
    }

    /**
     * Scans every pixel and keeps the bounding box of those with nonzero alpha. For example,
     * opaque pixels only at (3,5) and (10,8) give x 3..10 and y 5..8, an 8×4 bitmap starting at
     * (3,5). If no pixel qualifies, largeX stays -1, below smallX, and null is returned. The cost
     * grows with width times height through getPixel calls.
     */
    Bitmap cropToContent(Bitmap srcBmp) {
        int smallX = srcBmp.getWidth();
        int smallY = srcBmp.getHeight();
        int largeX = -1;
        int largeY = -1;
        for (int y = 0; y < srcBmp.getHeight(); y++) {
            for (int x = 0; x < srcBmp.getWidth(); x++) {
                // Shifting right by 24 and masking with 255 extracts the alpha byte of the ARGB
                // pixel.
                if (((srcBmp.getPixel(x, y) >> 24) & 255) > 0) {
                    if (x < smallX) {
                        smallX = x;
                    }
                    if (x > largeX) {
                        largeX = x;
                    }
                    if (y < smallY) {
                        smallY = y;
                    }
                    if (y > largeY) {
                        largeY = y;
                    }
                }
            }
        }
        if (largeX >= smallX && largeY >= smallY) {
            return Bitmap.createBitmap(srcBmp, smallX, smallY, (largeX - smallX) + 1, (largeY - smallY) + 1);
        }
        return null;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * The dialog is not cancelable, so the user can't close it during the two-second wait. Only
     * the delayed done step or onDestroy dismisses it.
     */
    public void showAdDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_ad, null);
        builder.setView(view);
        builder.setCancelable(false);
        GifView gifView = view.findViewById(R.id.gifView);
        gifView.setImageResource(R.mipmap.ad);

        adDialog = builder.create();
        adDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        adDialog.show();
    }

    private void loadInterstitial() {
        // The placement id comes from a string resource. The application context is used for the
        // ad object.
        this.interstitialAd = new InterstitialAd(getApplicationContext(), getResources().getString(R.string.interstitial_fb));
        this.interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Loads a fresh ad once one has been dismissed.
                interstitialAd.loadAd();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // A failed load is only logged; isAdLoaded then stays false, so done takes the
                // immediate path.
                Log.e("Interstitial Error:: ", adError.getErrorMessage() + " " + adError.getErrorCode());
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
        interstitialAd.loadAd();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending delayed done step, so leaving within the two seconds skips the capture
        // and the interstitial.
        adHandler.removeCallbacksAndMessages(null);
        if (adDialog != null) {
            adDialog.dismiss();
        }
        if (interstitialAd != null) {
            // Releases the ad object along with the activity.
            interstitialAd.destroy();
        }
    }
}
