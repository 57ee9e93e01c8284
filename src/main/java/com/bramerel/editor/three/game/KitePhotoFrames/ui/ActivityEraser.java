/*
 * Runs an image cutout editor. A bitmap from the crop screen or a picked image is fitted to the
 * display and edited by touch with several tools: an eraser, a restore brush, a lasso that keeps
 * only the enclosed area, a tap that clears every matching color, and a seeded flood fill. Touch
 * points are mapped through the zoomable view's zoom and translation into bitmap pixels. Each
 * finished edit goes into four index-aligned history lists that drive undo, redo and full redraws
 * from a base bitmap. Saving compresses the result into shared data and opens the feather screen,
 * and on destroy the result is written to private storage.
 */
package com.bramerel.editor.three.game.KitePhotoFrames.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.bramerel.editor.three.game.KitePhotoFrames.BrushView;
import com.bramerel.editor.three.game.KitePhotoFrames.R;
import com.bramerel.editor.three.game.KitePhotoFrames.touch.TouchImageView1;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Vector;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import unnamed.ColorPickerDialog;
import unnamed.SharedData;

/**
 * Holds all editing state in fields that the touch handler, the history methods and the posted
 * runnables share. The pixel loops for fill and color replace run on the UI thread, inside
 * runnables posted to a Handler.
 */
public class ActivityEraser extends AppCompatActivity implements ColorPickerDialog.ColorSelectedListener
{
    private static final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
    int screenWidth;
    int containerHeight;
    RelativeLayout imageContainer;
    ImageView shareButton;

    /**
     * Selects the full-resolution branch of prepareMask. reloadBitmap and getFittedBitmap both set
     * it to false.
     */
    boolean useEraseMask;
    /**
     * Fitted copy of the source as loaded. The restore brush paints from it through a shader,
     * undoLastFill copies pixels back from it, and reset redraws it.
     */
    Bitmap originalBitmap;
    /**
     * Bitmap shown in the image view and the target of canvas. Every live edit and every redraw
     * lands here.
     */
    Bitmap workBitmap;
    /**
     * Result snapshot that prepareMask builds just before saving.
     */
    Bitmap backupBitmap;
    /**
     * Pixels cleared by the current color replace or flood fill. They move into pointHistory when
     * the operation is saved, so that undo and redraw can clear or restore them one by one.
     */
    Vector<Point> currentPoints;
    /**
     * Set once a stroke has had moveThreshold move events. From then on a second finger no longer
     * turns the gesture into pan and zoom.
     */
    boolean moveLimitReached;
    Point screenSize;
    /**
     * Chooses which vertical shift the magnifier subtracts: 1 uses the brush view's offset and 2
     * uses topOffset.
     */
    int eraserMode = 1;
    /**
     * On-screen brush diameter in view pixels, 20 to 120 from the width slider. The stroke width
     * in bitmap pixels is this divided by the current zoom.
     */
    float brushSize = 70;
    /**
     * Active tool: 1 eraser, 2 restore brush, 3 color replace, 4 flood fill, 7 lasso. History
     * stores both 3 and 4 as type 6.
     */
    int toolMode = 1;
    int moveThreshold = 20;
    int moveCount;
    /**
     * 0 means idle, 1 a single-finger stroke in progress, 5 a gesture handed to the image view.
     * Save, undo and redo return early unless it is 0.
     */
    int touchState = 0;
    /**
     * Vertical distance in screen pixels between the finger and the point that is drawn. It is
     * subtracted from every stroke point so the stroke lands above the finger. Both offset sliders
     * edit it within 0 to 350.
     */
    int yOffset = 250;
    /**
     * Blur radius for eraser and restore strokes, 1 to 100 from the smoothing slider.
     */
    float blurRadius = 1;
    BrushView brushView;
    boolean touchInsideImage;
    /**
     * Largest per-channel difference that isColorSimilar accepts. The threshold slider sets it
     * from 0 to 50, and each new flood tap resets it to 25.
     */
    int colorTolerance = 50;
    LinearLayout thresholdContainer;

    int buttonMargin = 0;
    boolean restoreSaved;
    Uri imageUri;
    String imagePath;
    /**
     * Once this many edits are stored, the oldest is painted into baseBitmap and dropped before a
     * new one is added. Undo therefore reaches back at most ten steps.
     */
    int maxHistory = 10;
    /**
     * Unscaled input image. getFittedBitmap derives originalBitmap from it, and prepareMask uses
     * its size for the full-resolution result.
     */
    Bitmap sourceBitmap;
    /**
     * State beneath all stored history. redrawCanvas starts from it and replays every entry on
     * top, and entries dropped by the history limit live on only here.
     */
    Bitmap baseBitmap;
    /**
     * Index-aligned with pathHistory, toolHistory and pointHistory: entry i of each list describes
     * the same edit. Every add or remove must touch all four together.
     */
    Vector<Integer> strokeSizes = new Vector<>();
    /**
     * Last move position in view pixels. The magnifier also reads it, before the move branch
     * updates it.
     */
    float touchX = 0;
    float touchY = 0;
    Vector<Integer> toolHistory = new Vector<>();
    /**
     * Vertical shift in pixels used by the tap tools instead of yOffset. adjustLayoutSizes sets it
     * from 66 dp.
     */
    public float topOffset;
    /**
     * When true, every touch goes to the image view for panning and zooming, and nothing is
     * edited.
     */
    public boolean zoomEnabled = false;
    SeekBar offsetSeekBar = null;
    SeekBar lassoSeekBar = null;
    private ArrayList<Path> pathHistory = new ArrayList<Path>();
    /**
     * The redo lists mirror the history lists with the same index alignment. Undo moves the last
     * entry here, redo moves it back, and any new stroke or fill clears them.
     */
    Vector<Integer> redoSizes = new Vector<>();
    Vector<Integer> redoTypes = new Vector<>();
    private ArrayList<Path> redoPaths = new ArrayList<>();
    private ArrayList<Vector<Point>> redoPoints = new ArrayList<>();
    private ArrayList<Vector<Point>> pointHistory = new ArrayList<>();
    SeekBar thresholdSeekBar = null;
    SeekBar widthSeekBar = null;
    SeekBar smoothSeekBar = null;
    boolean isSaving;
    public Path pathBuffer = new Path();
    /**
     * True after a color replace or flood fill that the threshold slider may still re-run. A new
     * tap, undo, redo and reset all set it to false first.
     */
    boolean floodApplied;

    /**
     * Current stroke in bitmap coordinates. saveStrokeToHistory hands this exact object to
     * pathHistory and starts a fresh one, so a stored path is never reused.
     */
    private Path currentPath;
    /**
     * Draws into workBitmap. reloadBitmap recreates it whenever it replaces workBitmap.
     */
    Canvas canvas;
    float density;
    LinearLayout mainLayout;
    LinearLayout bottomBar;
    LinearLayout bottomBar1;
    LinearLayout widthContainer;
    TouchImageView1 imageView;

    ImageView resetButton;
    ImageView undoButton;
    ImageView redoButton;
    ImageView eraseButton;
    ImageView zoomButton;
    /**
     * Tells the delayed fill to undo the previous fill first. A slider change then re-runs that
     * fill instead of stacking a second one on top.
     */
    boolean thresholdChanged;

    /**
     * Bitmap pixel last tapped with the fill or replace tool. It is kept so that a threshold
     * change can repeat the operation from the same seed.
     */
    int seedX;
    int seedY;

    /**
     * Stroke width in bitmap pixels for the current path. It is fixed when the stroke starts, so
     * zooming mid-stroke does not change it.
     */
    int strokeSize;
    /**
     * First point of a lasso path, in bitmap pixels.
     */
    int lassoStartX;
    int lassoStartY;
    TextView offsetText;

    LinearLayout lassoContainer;

    ImageView strokePreview;
    CheckBox magnifierToggle;
    ImageView magnifierImage;
    RelativeLayout magnifierLayout;
    private InterstitialAd interstitialAd;



    LinearLayout bannerContainer;

    private AdView bannerAdView;

    @SuppressLint("WrongConstant")
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eraser1);
        zoomEnabled = false;


        setupInterstitialAd();


        bannerContainer = findViewById(R.id.baannnerbottom);
        // The banner is built and shown only while a network is up. Otherwise its container is
        // collapsed and no banner view is created.
        if (isNetworkAvailable()) {
            setupBannerAd();
            bannerContainer.setVisibility(View.VISIBLE);
        } else {
            bannerContainer.setVisibility(View.GONE);
        }


        magnifierImage = findViewById(R.id.imageMag);
        magnifierLayout = findViewById(R.id.relMag);
        strokePreview = findViewById(R.id.imageStroke);
        magnifierToggle = findViewById(R.id.checkbox);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // bindViews must run before adjustLayoutSizes, which reads the bound views' layout params.
        // adjustLayoutSizes must in turn run before reloadBitmap, because getFittedBitmap uses
        // screenWidth and containerHeight.
        initPaths();
        bindViews();
        adjustLayoutSizes();
        setupClickListeners();
        // Any existing source is recycled before taking the bitmap the crop screen left in its
        // static field. reloadBitmap then derives every working bitmap from it.
        if (sourceBitmap != null)
        {
            sourceBitmap.recycle();
            sourceBitmap = null;
        }
        sourceBitmap = ActivityCrop.croppedBitmap;
        restoreSaved = false;
        reloadBitmap();

        // Places the brush marker at the screen centre before the first touch.
        setBrushPosition(screenSize.x / 2, screenSize.y / 2);

        imageView.setOnTouchListener(new View.OnTouchListener()
        {

            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // The listener always returns true, so the view keeps receiving the move and up
                // events of each gesture it started.
                handleTouch(v, event);
                return true;
            }
        });

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                finish();
            }
        });


        smoothSeekBar.setMax(99);
        smoothSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                // Maps progress 0 to 99 onto a radius of 1 to 100. It affects strokes that
                // drawStroke paints from then on.
                blurRadius = progress + 1;
            }
        });
        widthSeekBar.setMax(100);
        // Progress is brushSize minus 20, so the default 70 shows as 50 and a full bar gives 120.
        widthSeekBar.setProgress((int) (brushSize - 20));
        updateBrushPreview((int) brushSize, 1);
        widthSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                brushSize = progress + 20;
                updateBrushRadius();
                updateBrushPreview((int) brushSize, 1);
            }
        });

        offsetSeekBar.setMax(350);
        offsetSeekBar.setProgress(yOffset);
        offsetSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                yOffset = progress;
                updateBrushOffset();
                // The two offset sliders mirror each other, so either one moves the brush offset
                // and the other follows.
                lassoSeekBar.setProgress(progress);
            }
        });

        lassoSeekBar.setMax(350);
        lassoSeekBar.setProgress(yOffset);
        lassoSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                yOffset = progress;
                updateBrushOffset();
                offsetSeekBar.setProgress(progress);
            }
        });

        // Threshold range 0 to 50, starting at 25 to match the tolerance that the flood tool
        // resets to on each tap.
        thresholdSeekBar.setMax(50);
        thresholdSeekBar.setProgress(25);
        thresholdSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {
                // Only the tap tools react, and only when the slider is released, so the
                // full-bitmap work runs once per drag rather than on every progress step.
                if (toolMode != 3 && toolMode != 4)
                    return;
                else
                {
                    colorTolerance = seekBar.getProgress();
                    if (!floodApplied)
                        return;
                    // For flood fill, the previous fill is undone and repeated from the stored
                    // seed with the new tolerance. For color replace, the whole bitmap is scanned
                    // again against the seed pixel's current color.
                    if (toolMode == 4)
                    {
                        thresholdChanged = true;
                        applyFloodFillDelayed();
                    } else if (toolMode == 3)
                        replaceColor(workBitmap, workBitmap.getPixel(seedX, seedY), Color.TRANSPARENT);
                }
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
            }
        });


    }


    /**
     * Reports a network that is connected or still connecting. With no active network,
     * getActiveNetworkInfo returns null and this returns false.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    /**
     * Dispatches one touch event to one of four branches. The zoom branch cancels any partial
     * stroke and forwards the event to the image view. The down branch starts a stroke, the move
     * branch extends it and feeds the magnifier, and the up branch commits the edit for the active
     * tool. The raw-coordinate checks above these branches move the magnifier away from the
     * finger.
     */
    private void handleTouch(View v, MotionEvent event)
    {
        int action = event.getAction();
        int eventX = (int) event.getX();
        int eventY = (int) event.getY();
        // A touch near the top-left corner moves the magnifier to the top-right, so the finger
        // does not cover it. Every other placement rule is cleared so that only the two corner
        // rules stay active.
        if (eventX < 150 && eventY < 500)
        {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) magnifierLayout.getLayoutParams();
            lp.width = 300;
            lp.height = 300;
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
            lp.addRule(RelativeLayout.CENTER_VERTICAL, 0);
            lp.addRule(RelativeLayout.CENTER_IN_PARENT, 0);

            magnifierLayout.setLayoutParams(lp);
        }
        // A touch on the right side near the top moves the magnifier to the top-left. No touch can
        // meet both this test and the one above, because x cannot exceed 500 and be under 150.
        if (eventX > 500 && eventY < 550)
        {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) magnifierLayout.getLayoutParams();
            lp.width = 300;
            lp.height = 300;
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
            lp.addRule(RelativeLayout.CENTER_VERTICAL, 0);
            lp.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
            magnifierLayout.setLayoutParams(lp);
        }
        // Zoom mode, or a second finger arriving before the stroke has passed moveThreshold moves,
        // turns the gesture into pan and zoom. With the limit at 20, a second finger after 5 moves
        // cancels the stroke. After 20 moves it is ignored and drawing goes on.
        if (zoomEnabled || (event.getPointerCount() != 1 && !moveLimitReached))
        {
            // A partly drawn eraser or restore stroke is already painted on workBitmap, so the
            // canvas is rebuilt from history to remove it. A lasso has changed no pixels yet, so
            // only its outline is cleared.
            if (moveCount > 0)
            {
                if (toolMode == 1 || toolMode == 2)
                {
                    redrawCanvas(false);
                    currentPath.reset();
                } else if (toolMode == 7)
                {
                    brushView.path.reset();
                    brushView.invalidate();
                }
                moveCount = 0;
            }
            imageView.onTouchEvent(event);
            touchState = 5;
        } else if (action == MotionEvent.ACTION_DOWN)
        {
            touchInsideImage = false;
            imageView.onTouchEvent(event);
            touchState = 1;
            moveCount = 0;
            moveLimitReached = false;
            if (toolMode == 1 || toolMode == 2 || toolMode == 7)
            {
                // startStroke converts the finger position to bitmap pixels and moves the path
                // there. The tap tools do nothing until release.
                startStroke((TouchImageView1) v, workBitmap, event.getX(), event.getY());
            }
            if (toolMode == 7)
            {
                brushView.startStroke(event.getX(), event.getY());
            }
            setBrushPosition(event.getX(), event.getY());
        } else if (action == MotionEvent.ACTION_MOVE)
        {
            // Copies a 150 by 150 square of the view's drawing cache around the brush point into
            // the magnifier. It reads touchX and touchY before they are updated below, so it shows
            // the point from the previous move event. A square that reaches past the cache edge
            // makes createBitmap throw, and the catch absorbs that.
            if (magnifierToggle.isChecked())
            {
                try
                {
                    magnifierLayout.setVisibility(View.VISIBLE);
                    v.setDrawingCacheEnabled(true);
                    v.buildDrawingCache();
                    Bitmap b = v.getDrawingCache();
                    float sX = touchX - 75,
                            sY = 0;
                    // The square's top moves up by half its size plus the brush offset. For
                    // example, touchY 800 with offset 250 gives 800 - 75 - 250 = 475.
                    if (eraserMode == 1)
                        sY = touchY - 75 - brushView.offset;
                    else if (eraserMode == 2)
                        sY = touchY - 75 - topOffset;
                    Matrix matrix = new Matrix();
                    matrix.postScale(1, 1);
                    b = Bitmap.createBitmap(b, Math.round(sX), Math.round(sY), 150, 150, matrix, true);
                    magnifierImage.setImageBitmap(b);
                    magnifierImage.invalidate();
                    v.destroyDrawingCache();
                    v.setDrawingCacheEnabled(false);
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            if (touchState == 1)
            {
                touchX = event.getX();
                touchY = event.getY();
                if (toolMode == 7)
                    brushView.continueStroke(event.getX(), event.getY());
                setBrushPosition(touchX, touchY);
                // Eraser and restore repaint the whole path onto workBitmap on every move. The
                // lasso only extends its path here and changes pixels on release.
                if (toolMode == 1 || toolMode == 2 || toolMode == 7)
                {
                    continueStroke((TouchImageView1) v, workBitmap, touchX, touchY);
                    if (toolMode != 7)
                        drawStroke();
                }
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP)
        {
            if (touchState == 1)
            {
                if (toolMode == 4)
                {
                    // Each new flood tap resets the tolerance to 25 and shows that value on the
                    // slider before filling.
                    colorTolerance = 25;
                    thresholdSeekBar.setProgress(colorTolerance);
                    floodFillAt(event.getX(), event.getY());
                } else if (toolMode == 3)
                {
                    replaceColorAt(event.getX(), event.getY());
                } else if (toolMode == 1 || toolMode == 2 || toolMode == 7)
                {
                    // A tap without movement records nothing. A stroke is stored only if some
                    // point fell inside the bitmap. The lasso erases before saving, so the stored
                    // path matches what was removed.
                    if (moveCount > 0)
                    {
                        if (toolMode == 7)
                        {
                            brushView.path.reset();
                            brushView.invalidate();
                            if (touchInsideImage)
                                eraseLassoArea();
                        }
                        if (touchInsideImage)
                            saveStrokeToHistory();
                    }
                }
            }
            moveLimitReached = false;
            moveCount = 0;
            touchState = 0;
        }
        // Runs on every release, including releases in the zoom branch, so the magnifier is hidden
        // and the state returns to idle.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP)
        {
            magnifierLayout.setVisibility(View.GONE);
            touchState = 0;
        }
    }

    private void initPaths()
    {
        currentPath = new Path();
        currentPoints = new Vector<>();
    }

    /**
     * Looks up the editor views and gives every slider the same progress drawable. The threshold
     * and lasso panels start hidden.
     */
    @SuppressLint("WrongConstant")
    public void bindViews()
    {
        mainLayout = findViewById(R.id.mainLayOut);
        widthContainer = findViewById(R.id.widthcontainer);
        thresholdContainer = findViewById(R.id.thresholdcontainer);
        lassoContainer = findViewById(R.id.lassocontainer);
        thresholdContainer.setVisibility(View.GONE);
        lassoContainer.setVisibility(View.GONE);


        imageView = findViewById(R.id.drawingImageView);
        brushView = findViewById(R.id.brushContainingView);
        bottomBar = findViewById(R.id.bottomBar);
        bottomBar1 = findViewById(R.id.bottomBar1);
        imageContainer = findViewById(R.id.imageViewContainer);
        resetButton = findViewById(R.id.resetBtn);
        shareButton = findViewById(R.id.shareBtn);
        undoButton = findViewById(R.id.undoBtn);
        redoButton = findViewById(R.id.redoBtn);
        eraseButton = findViewById(R.id.eraseBtn);
        zoomButton = findViewById(R.id.zoomBtn);
        lassoSeekBar = findViewById(R.id.lassoSeekBar);
        lassoSeekBar.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar));

        offsetSeekBar = findViewById(R.id.offsetSeekBar);
        offsetSeekBar.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar));

        smoothSeekBar = findViewById(R.id.smoothSeekBar);
        smoothSeekBar.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar));

        widthSeekBar = findViewById(R.id.widthSeekBar);
        widthSeekBar.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar));

        thresholdSeekBar = findViewById(R.id.thresholdSeekBar);
        thresholdSeekBar.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar));

        offsetText = findViewById(R.id.ofsetText);

    }

    /**
     * Sizes the sliders and buttons from the display width and sets topOffset. With density 3,
     * topOffset is 198. On a 1080 pixel wide screen the width and offset sliders each get (1080 -
     * 165 - 150) / 2 = 382 pixels.
     */
    public void adjustLayoutSizes()
    {
        Display display = getWindowManager().getDefaultDisplay();
        screenSize = new Point();
        display.getSize(screenSize);
        density = getResources().getDisplayMetrics().density;


        topOffset = density * (55 + 11);
        Rect r = new Rect();
        View view = getWindow().getDecorView();
        view.getWindowVisibleDisplayFrame(r);
        screenWidth = screenSize.x;
        // containerHeight is the height declared in the container's layout params, not a measured
        // size. getFittedBitmap fits portrait images to it.
        containerHeight = imageContainer.getLayoutParams().height;

        int fixedPadding = (int) (55 * density),
                seekbarPadding = (int) (50 * density);

        int seekBarWidth = screenSize.x - (fixedPadding + seekbarPadding);

        LinearLayout.LayoutParams widthParams = (LinearLayout.LayoutParams) widthSeekBar.getLayoutParams();
        widthParams.width = seekBarWidth / 2;
        LinearLayout.LayoutParams offsetParams = (LinearLayout.LayoutParams) offsetSeekBar.getLayoutParams();
        offsetParams.width = seekBarWidth / 2;

        // The threshold slider spans the width minus 80 dp, capped at 350 dp. For example, 1080
        // pixels at density 3 gives 840 pixels, which is 280 dp and under the cap.
        seekBarWidth = (int) (screenSize.x - density * 80);
        int seekBarMaxWidth = 350;
        if (seekBarWidth / density > seekBarMaxWidth)
            seekBarWidth = (int) (seekBarMaxWidth * density);


        LinearLayout.LayoutParams thresholdSeekBarLayout = (LinearLayout.LayoutParams) thresholdSeekBar.getLayoutParams();
        thresholdSeekBarLayout.width = seekBarWidth;
        thresholdSeekBar.setLayoutParams(thresholdSeekBarLayout);

        // Each of the four action buttons takes a sixth of the width minus buttonMargin. The
        // eraser and zoom buttons below take a fifth each.
        LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams) resetButton.getLayoutParams();
        ll.width = (screenSize.x / 6) - buttonMargin;
        resetButton.setLayoutParams(ll);

        ll = (LinearLayout.LayoutParams) undoButton.getLayoutParams();
        ll.width = (screenSize.x / 6) - buttonMargin;
        undoButton.setLayoutParams(ll);

        ll = (LinearLayout.LayoutParams) redoButton.getLayoutParams();
        ll.width = (screenSize.x / 6) - buttonMargin;
        redoButton.setLayoutParams(ll);

        ll = (LinearLayout.LayoutParams) shareButton.getLayoutParams();
        ll.width = (screenSize.x / 6) - buttonMargin;
        shareButton.setLayoutParams(ll);


        ll = (LinearLayout.LayoutParams) eraseButton.getLayoutParams();
        ll.width = (screenSize.x / 5);
        eraseButton.setLayoutParams(ll);


        ll = (LinearLayout.LayoutParams) zoomButton.getLayoutParams();
        ll.width = (screenSize.x / 5);
        zoomButton.setLayoutParams(ll);

    }

    /**
     * Wires the toolbar. The tool buttons only change toolMode, zoomEnabled and the brush view's
     * mode; pixels change on the next touch.
     */
    public void setupClickListeners()
    {
        shareButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                saveImage();
            }
        });


        findViewById(R.id.lin_undo).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                undo();
            }
        });
        findViewById(R.id.lin_redo).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                redo();
            }
        });
        findViewById(R.id.lin_reset).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                showResetDialog();
            }
        });
        findViewById(R.id.lin_eraser).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                zoomEnabled = false;
                // eraserMode 1 makes the magnifier subtract the brush offset.
                eraserMode = 1;
                showEraserTool();
            }
        });


        findViewById(R.id.auto).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                toolMode = 3;
                zoomEnabled = false;
                // Color replace switches the brush view to mode 2. The lasso below uses mode 7,
                // matching its toolMode.
                brushView.setMode(2);
            }
        });

        findViewById(R.id.lasso).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                SharedData.lassoSetting = 100;
                toolMode = 7;
                zoomEnabled = false;
                brushView.setMode(7);
            }
        });

        findViewById(R.id.lin_zoom).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                enableZoom();
            }
        });


        findViewById(R.id.background).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                zoomEnabled = false;
                // The dialog is tagged 1. onColorSelected uses that tag to route the chosen color
                // to the background.
                ColorPickerDialog.showDialog(ActivityEraser.this, 1);
            }
        });
    }

    /**
     * Parses the dialog tag as an integer. Tag 1 sets the layout background and stores the color
     * under that key, and other tags are ignored. A non-numeric tag throws NumberFormatException.
     */
    @Override
    public void onColorSelected(DialogFragment dialog, int color)
    {
        switch (Integer.valueOf(dialog.getTag()))
        {
            case 1:
                mainLayout.setBackgroundColor(color);
                ColorPickerDialog.saveColor(this, 1, color);
                break;
        }
    }

    /**
     * Reads the file-path column for a media URI from its first row. The finally block closes the
     * cursor whether the lookup returns or throws.
     */
    public String getPathFromUri(Context context, Uri uri)
    {
        Cursor cursor = null;
        try
        {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver().query(uri, proj, null, null, null);
            int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(columnIndex);
        } finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
    }

    /**
     * Request 2 takes the bitmap from the result's data extra. Request 1 decodes the full image
     * from the returned URI and rotates it by the stored media orientation. In both cases
     * restoreSaved is cleared and reloadBitmap rebuilds the editor with empty history.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode != RESULT_CANCELED)
        {
            if (requestCode == 2 && resultCode == RESULT_OK)
            {
                if (sourceBitmap != null)
                {
                    sourceBitmap.recycle();
                    sourceBitmap = null;
                }
                sourceBitmap = (Bitmap) intent.getExtras().get("data");
                restoreSaved = false;
                reloadBitmap();
            } else if (requestCode == 1 && resultCode == RESULT_OK)
            {
                this.imageUri = intent.getData();
                imagePath = getPathFromUri(this, imageUri);
                try
                {
                    // The old source, original and working bitmaps are recycled before the new
                    // image is decoded.
                    if (sourceBitmap != null)
                    {
                        sourceBitmap.recycle();
                        sourceBitmap = null;
                    }
                    if (originalBitmap != null)
                    {
                        originalBitmap.recycle();
                        originalBitmap = null;
                    }
                    if (workBitmap != null)
                    {
                        workBitmap.recycle();
                        workBitmap = null;
                    }


                    sourceBitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(imageUri));
                    Matrix matrix = new Matrix();
                    System.out.println("dhaka before setBitMap");
                    matrix.postRotate(getImageOrientation(getBaseContext(), intent.getData()));
                    // Rotates by the orientation angle; for example, 90 turns a 4000 by 3000 image
                    // into 3000 by 4000.
                    sourceBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight(), matrix, true);
                    restoreSaved = false;
                    reloadBitmap();
                } catch (FileNotFoundException e)
                {
                    System.out.println("dhaka before FileNotFoundException");
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns the orientation column of the first row, in degrees, or -1 when the query yields no
     * row.
     */
    public static int getImageOrientation(Context context, Uri uri)
    {
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.ORIENTATION}, null, null, null);
        try
        {
            if (cursor.moveToFirst())
            {
                return cursor.getInt(0);
            }
            cursor.close();
        } finally
        {
            cursor.close();
        }
        return -1;
    }

    /**
     * Asks before discarding edits; Yes is registered as the negative button and No as the neutral
     * one. Confirming clears history, draws the original over workBitmap and makes baseBitmap a
     * fresh copy of it. Later redraws therefore start from the unedited image.
     */
    public void showResetDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Warning!");
        builder.setMessage("Progress will be lost. Are you sure?");
        builder.setNeutralButton("No", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.cancel();
            }
        });
        builder.setNegativeButton("Yes", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                clearHistory();
                canvas.drawBitmap(originalBitmap, 0, 0, null);
                if (baseBitmap != null)
                {
                    baseBitmap.recycle();
                    baseBitmap = null;
                }
                baseBitmap = originalBitmap.copy(originalBitmap.getConfig(), true);
                imageView.invalidate();
                undoButton.setEnabled(false);
                redoButton.setEnabled(false);
                floodApplied = false;
            }
        });
        builder.show();
    }


    /**
     * Empties the history and redo lists together, so their indexes stay aligned, and disables
     * both buttons.
     */
    public void clearHistory()
    {
        undoButton.setEnabled(false);
        redoButton.setEnabled(false);
        pointHistory.clear();
        redoPoints.clear();
        pathHistory.clear();
        strokeSizes.clear();
        toolHistory.clear();
        redoPaths.clear();
        redoSizes.clear();
        redoTypes.clear();
    }

    /**
     * Called whenever a new edit is made, because the redo entries no longer follow from the
     * current state.
     */
    public void clearRedoHistory()
    {
        redoButton.setEnabled(false);
        redoPoints.clear();
        redoPaths.clear();
        redoSizes.clear();
        redoTypes.clear();
    }

    /**
     * Returns early while a gesture is active. Otherwise prepareMask builds backupBitmap and a
     * progress dialog is shown. 100 ms later workBitmap is compressed as WebP at quality 50 into
     * the shared byte array, and the feather screen is opened.
     */
    public void saveImage()
    {
        if (touchState != 0)
        {
            System.out.println("shareBtnClicked return");
            return;
        }
        // In restore mode, a redraw for save first leaves out the green overlay, and prepareMask
        // captures that plain result. The overlay is then drawn back onto workBitmap.
        if (toolMode == 2)
        {
            redrawCanvas(true);
            prepareMask();
            Bitmap backupCopy = workBitmap.copy(workBitmap.getConfig(), false);
            canvas.drawBitmap(originalBitmap, 0, 0, null);
            canvas.drawColor(Color.argb(150, 0, 255, 20));
            canvas.drawBitmap(backupCopy, 0, 0, null);
        } else
        {
            prepareMask();
        }
        isSaving = false;
        final MaterialDialog dialog = new MaterialDialog.Builder(this)
                .title("Please Wait")
                .content("Image is saving")
                .progress(true, 0)
                .build();
        dialog.show();
        final Handler handler = new Handler();
        // The work is posted rather than run inline, so the dialog gets a chance to appear before
        // compression occupies the main thread.
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                workBitmap.compress(Bitmap.CompressFormat.WEBP, 50, stream);

                Intent featherIntent = new Intent(getApplicationContext(), ActivityFeather.class);
                SharedData.imageBytes = stream.toByteArray();
                startActivity(featherIntent);

                dialog.dismiss();
            }
        }, 100);
    }

    /**
     * Moves the newest entry of each history list to the matching redo list, then redraws from
     * baseBitmap. With 3 entries, index 2 moves and 2 remain; undo is disabled when the last entry
     * goes. Edits already painted into baseBitmap by the history limit cannot be undone.
     */
    public void undo()
    {
        if (touchState != 0)
        {
            System.out.println("undoBtnClicked return");
            return;
        }
        floodApplied = false;
        int pos = pathHistory.size();
        if (pos == 0)
            return;
        else if (pos == 1)
            undoButton.setEnabled(false);
        pos--;
        redoPoints.add(pointHistory.remove(pos));
        redoPaths.add(pathHistory.remove(pos));
        redoTypes.add(toolHistory.remove(pos));
        redoSizes.add(strokeSizes.remove(pos));
        if (!redoButton.isEnabled())
            redoButton.setEnabled(true);
        redrawCanvas(false);
    }

    /**
     * Mirror of undo: moves the newest redo entry back onto the end of each history list and
     * redraws. Redo is disabled when the last redo entry is taken.
     */
    public void redo()
    {
        if (touchState != 0)
        {
            System.out.println("redoBtnClicked return");
            return;
        }
        floodApplied = false;
        int pos = redoPaths.size();
        if (pos == 0)
            return;
        else if (pos == 1)
            redoButton.setEnabled(false);
        pos--;
        pointHistory.add(redoPoints.remove(pos));
        pathHistory.add(redoPaths.remove(pos));
        toolHistory.add(redoTypes.remove(pos));
        strokeSizes.add(redoSizes.remove(pos));
        if (!undoButton.isEnabled())
            undoButton.setEnabled(true);
        redrawCanvas(false);

    }

    /**
     * Shows the width panel and selects the eraser. Leaving restore mode needs a redraw, because
     * redrawCanvas adds the green overlay only while toolMode is 2.
     */
    public void showEraserTool()
    {
        updateBrushPreview((int) brushSize, 1);
        widthContainer.setVisibility(View.VISIBLE);
        thresholdContainer.setVisibility(View.GONE);
        lassoContainer.setVisibility(View.GONE);
        if (toolMode == 2)
        {
            toolMode = 1;
            if (pathHistory.size() > 0)
                redrawCanvas(false);
        }
        zoomEnabled = false;
        toolMode = 1;
        brushView.setMode(1);
        brushView.invalidate();

    }

    /**
     * Type 1 draws a filled translucent red disc whose diameter is the given value, scaled by 2 on
     * screens below the large size class; 70 on a normal screen gives a 140 pixel preview. Type 2
     * draws a fixed 70 pixel ring with crosshairs.
     */
    public void updateBrushPreview(int radius, int type)
    {

        Bitmap brushPreview = null;
        switch (type)
        {
            case 1:
                brushPreview = Bitmap.createBitmap(radius, radius, Bitmap.Config.ARGB_8888);
                Canvas c = new Canvas(brushPreview);
                Paint p = new Paint();
                p.setAntiAlias(true);
                p.setColor(Color.argb(200, 255, 0, 0));
                c.drawCircle(radius / 2, radius / 2, radius / 2, p);
                if (!isLargeScreen(getApplicationContext()))
                {
                    Matrix matrix = new Matrix();
                    matrix.postScale(2, 2);
                    brushPreview = Bitmap.createBitmap(brushPreview, 0, 0, brushPreview.getWidth(), brushPreview.getHeight(), matrix, true);
                }
                break;
            case 2:
                brushPreview = Bitmap.createBitmap(70, 70, Bitmap.Config.ARGB_8888);
                c = new Canvas(brushPreview);
                p = new Paint();
                p.setColor(Color.argb(200, 255, 0, 0));
                p.setStyle(Paint.Style.STROKE);
                p.setStrokeWidth(4);
                p.setAntiAlias(true);
                c.drawCircle(35, 35, 33, p);
                p.setStrokeWidth(1);
                c.drawLine(0, 35, 70, 35, p);
                c.drawLine(35, 0, 35, 70, p);
                break;

        }

        strokePreview.setImageBitmap(brushPreview);
        strokePreview.invalidate();
    }

    /**
     * Masks the screen-size bits of the configuration and compares them, so both large and
     * extra-large screens count.
     */
    public boolean isLargeScreen(Context context)
    {
        return ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE);
    }

    /**
     * Brush view mode 0 together with zoomEnabled routes every touch to the image view until
     * another tool is chosen.
     */
    public void enableZoom()
    {
        zoomEnabled = true;
        brushView.setMode(0);
        brushView.invalidate();
    }

    /**
     * Rebuilds every working bitmap from sourceBitmap. It fits the source, then takes baseBitmap
     * from the saved file if restoreSaved is set and the file decodes, or else copies the fitted
     * image. History is cleared, because stored paths refer to the old bitmap's coordinates.
     */
    public void reloadBitmap()
    {
        useEraseMask = false;
        if (originalBitmap != null)
        {
            originalBitmap.recycle();
            originalBitmap = null;
        }
        if (workBitmap != null)
        {
            workBitmap.recycle();
            workBitmap = null;
        }

        canvas = null;
        originalBitmap = getFittedBitmap(true);
        if (restoreSaved)
        {
            Bitmap savedWorkBitmap = loadBitmapFromInternalStorage();
            if (savedWorkBitmap != null)
            {
                baseBitmap = savedWorkBitmap.copy(Bitmap.Config.ARGB_8888, true);
                savedWorkBitmap.recycle();
            } else
                baseBitmap = originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
        } else
            baseBitmap = originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
        // workBitmap is a separate blank ARGB_8888 bitmap with baseBitmap drawn in. Live edits
        // therefore never touch baseBitmap until history overflows.
        workBitmap = Bitmap.createBitmap(baseBitmap.getWidth(), baseBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        canvas = new Canvas(workBitmap);
        canvas.drawBitmap(baseBitmap, 0, 0, null);

        imageView.setImageBitmap(workBitmap);

        clearHistory();
        showEraserTool();


    }

    /**
     * Scales sourceBitmap to fit: wider images to screenWidth, all others to containerHeight. For
     * example, 2000 by 1000 with screenWidth 1080 gives 1080 by 540 at scale 0.54. If the fitted
     * size would exceed the source in either dimension, the source object itself is returned
     * unscaled. The argument is not read.
     */
    public Bitmap getFittedBitmap(boolean uptoScreen)
    {
        float imageResultingWidth;
        float imageResultingHeight;

        float imageWidth = sourceBitmap.getWidth();
        float imageHeight = sourceBitmap.getHeight();
        if (imageWidth > imageHeight)
        {
            // landscape
            imageResultingWidth = screenWidth;
            imageResultingHeight = (screenWidth * imageHeight) / imageWidth;
        } else
        {
            // portrait
            imageResultingHeight = containerHeight;
            imageResultingWidth = (containerHeight * imageWidth) / imageHeight;
        }


        if (imageResultingWidth > imageWidth || imageResultingHeight > imageHeight)
        {
            return sourceBitmap;
        }

        Bitmap fittedBitmap = Bitmap.createBitmap((int) imageResultingWidth, (int) imageResultingHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(fittedBitmap);
        float scale = imageResultingWidth / imageWidth;
        // Centres the image vertically. The height was derived from the same ratio, so this is
        // zero apart from rounding; for example, 540 - 1000 * 0.54 = 0.
        float yTranslation = (imageResultingHeight - imageHeight * scale) / 2.0f;
        Matrix transformation = new Matrix();
        transformation.postTranslate(0, yTranslation);
        transformation.preScale(scale, scale);
        Paint paint = new Paint();
        paint.setFilterBitmap(true);

        canvas.drawBitmap(sourceBitmap, transformation, paint);
        useEraseMask = false;

        return fittedBitmap;

    }

    /**
     * Converts a view point to bitmap pixels: subtract yOffset, then the view translation, then
     * divide by zoom. For example, x 300, y 600 with yOffset 250, translation (-100, 50) and zoom
     * 2 gives (200, 150). Starting a stroke discards any redo entries.
     */
    private void startStroke(TouchImageView1 iv, Bitmap b, float x, float y)
    {
        float zoom = getZoom();
        y -= yOffset;
        if (redoPaths.size() > 0)
        {
            clearRedoHistory();
        }
        PointF trans = getTranslation();
        int endX = (int) ((x - trans.x) / zoom);
        int endY = (int) ((y - trans.y) / zoom);


        currentPath.moveTo(endX, endY);
        if (toolMode == 7)
        {
            lassoStartX = endX;
            lassoStartY = endY;
        }
        // Keeps the stroke looking brushSize wide on screen; for example, 70 at zoom 2 gives 35
        // bitmap pixels.
        strokeSize = (int) (brushSize / zoom);

    }

    /**
     * Counts moves up to moveThreshold, maps the point the same way as startStroke, and extends
     * the path. The stroke counts as inside once any point lands strictly within the bitmap's
     * bounds.
     */
    private void continueStroke(TouchImageView1 iv, Bitmap b, float x, float y)
    {
        if (moveCount < moveThreshold)
        {
            moveCount++;
            if (moveCount == moveThreshold)
                moveLimitReached = true;
        }
        float zoom = getZoom();
        y -= yOffset;
        PointF trans = getTranslation();
        int endX = (int) ((x - trans.x) / zoom);
        int endY = (int) ((y - trans.y) / zoom);
        if (!touchInsideImage)
        {
            if (endX > 0 && endX < b.getWidth() && endY > 0 && endY < b.getHeight())
                touchInsideImage = true;
        }

        currentPath.lineTo(endX, endY);


    }

    /**
     * Appends the current path, points, width and tool type at the same index in the four history
     * lists, then starts a fresh path and point list. When history is full, the oldest entry is
     * painted into baseBitmap first and then dropped, so redraws still include its effect.
     */
    private void saveStrokeToHistory()
    {

        if (pathHistory.size() >= maxHistory)
        {

            replayHistoryOnBase();
            pointHistory.remove(0);
            pathHistory.remove(0);
            toolHistory.remove(0);
            strokeSizes.remove(0);
        }
        // The first stored entry enables undo and leaves redo off.
        if (pathHistory.size() == 0)
        {
            undoButton.setEnabled(true);
            redoButton.setEnabled(false);
        }
        // auto and flood fill strokes are both stored as type 6
        if (toolMode == 1)
            toolHistory.add(1);
        else if (toolMode == 2)
            toolHistory.add(2);
        else if (toolMode == 4 || toolMode == 3)
            toolHistory.add(6);
        else if (toolMode == 7)
            toolHistory.add(7);
        strokeSizes.add(strokeSize);
        pathHistory.add(currentPath);
        currentPath = new Path();
        pointHistory.add(currentPoints);
        currentPoints = new Vector<>();

    }

    /**
     * Paints the whole current path onto workBitmap with the current blur. The eraser uses a
     * transparent color with SRC mode, which writes transparency instead of blending over the
     * pixels. The restore brush uses a shader of originalBitmap, so the stroke copies back the
     * original pixels under it.
     */
    private void drawStroke()
    {
        Paint paint = new Paint();
        paint.setMaskFilter(new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL));
        if (toolMode == 1)
        {
            paint.setStrokeWidth(strokeSize);
            paint.setColor(Color.TRANSPARENT);
            paint.setStyle(Paint.Style.STROKE);
            paint.setAntiAlias(true);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        } else if (toolMode == 2)
        {
            paint.setStrokeWidth(strokeSize);
            paint.setStyle(Paint.Style.STROKE);
            paint.setAntiAlias(true);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeCap(Paint.Cap.ROUND);
            android.graphics.BitmapShader bShader = new android.graphics.BitmapShader(originalBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            paint.setColor(Color.WHITE);
            paint.setShader(bShader);
        }

        canvas.drawPath(currentPath, paint);
        imageView.invalidate();
    }

    /**
     * Keeps only what lies inside the lasso. It copies workBitmap, clears it and fills the path
     * with an opaque paint. The copy is then drawn in SRC_IN mode, so copy pixels survive only
     * where the fill landed. Filling treats the path as closed, so the start point need not be
     * repeated.
     */
    private void eraseLassoArea()
    {

        Bitmap backupCopy = workBitmap.copy(workBitmap.getConfig(), true);
        Canvas c = new Canvas(backupCopy);
        c.drawBitmap(workBitmap, 0, 0, null);
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        Paint p = new Paint();
        p.setAntiAlias(true);
        canvas.drawPath(currentPath, p);
        p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(backupCopy, 0, 0, p);
        imageView.invalidate();
    }

    /**
     * Maps a tap to bitmap pixels, using topOffset rather than yOffset, stores it as the seed and
     * schedules the fill. A tap outside the bitmap returns early and leaves floodApplied false.
     */
    private void floodFillAt(float x, float y)
    {

        Log.e("appply", "flood fill");
        floodApplied = false;
        float zoom = getZoom();

        y -= topOffset;

        PointF trans = getTranslation();
        int endX = (int) ((x - trans.x) / zoom);
        int endY = (int) ((y - trans.y) / zoom);

        if (endX < 0 || endX > workBitmap.getWidth() || endY < 0 || endY > workBitmap.getHeight())
            return;
        floodApplied = true;
        seedX = endX;
        seedY = endY;
        thresholdChanged = false;
        applyFloodFillDelayed();

    }

    /**
     * Clears every pixel in the bitmap similar to the tapped one, connected or not, and stores the
     * cleared pixel list as one history entry. Taps outside the bitmap or on transparent pixels
     * are ignored.
     */
    private void replaceColorAt(float x, float y)
    {

        floodApplied = false;
        float zoom = getZoom();

        y -= topOffset;

        PointF trans = getTranslation();
        int endX = (int) ((x - trans.x) / zoom);
        int endY = (int) ((y - trans.y) / zoom);

        if (endX < 0 || endX >= workBitmap.getWidth() || endY < 0 || endY >= workBitmap.getHeight())
            return;
        if (workBitmap.getPixel(endX, endY) != Color.TRANSPARENT)
        {
            seedX = endX;
            seedY = endY;
            replaceColor(workBitmap, workBitmap.getPixel(endX, endY), Color.TRANSPARENT);
            if (currentPoints.size() == 0)
                return;
            floodApplied = true;
            if (redoPaths.size() > 0)
            {
                clearRedoHistory();
            }
            Log.e("come from", "apply replace iv_color");
            saveStrokeToHistory();
        }
    }

    /**
     * Paints only history entry 0 into baseBitmap, using the same rules as redrawCanvas.
     * saveStrokeToHistory calls it just before removing that entry, so the oldest edit survives in
     * the base.
     */
    public void replayHistoryOnBase()
    {
        Canvas c = new Canvas(baseBitmap);
        for (int i = 0; i < 1; i++)
        {
            int strokeSize = strokeSizes.get(i);
            int stroketype = toolHistory.get(i);
            Paint paint = new Paint();
            if (stroketype == 1)
            {
                paint.setColor(Color.TRANSPARENT);
                paint.setStyle(Paint.Style.STROKE);
                paint.setAntiAlias(true);
                paint.setStrokeJoin(Paint.Join.ROUND);
                paint.setStrokeCap(Paint.Cap.ROUND);
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
                paint.setStrokeWidth(strokeSize);
                c.drawPath(pathHistory.get(i), paint);
            } else if (stroketype == 2)
            {
                paint.setStrokeWidth(strokeSize);
                paint.setStyle(Paint.Style.STROKE);
                paint.setAntiAlias(true);
                paint.setStrokeJoin(Paint.Join.ROUND);
                paint.setStrokeCap(Paint.Cap.ROUND);
                android.graphics.BitmapShader bShader = new android.graphics.BitmapShader(originalBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                paint.setColor(Color.WHITE);
                paint.setShader(bShader);
                c.drawPath(pathHistory.get(i), paint);
            } else if (stroketype == 7)
            {
                // A lasso entry copies baseBitmap, clears it and draws the copy back only inside
                // the stored path.
                Bitmap backupCopy = baseBitmap.copy(baseBitmap.getConfig(), true);
                Canvas c1 = new Canvas(backupCopy);
                c1.drawBitmap(baseBitmap, 0, 0, null);
                c = new Canvas(baseBitmap);
                c.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                Paint p = new Paint();
                p.setAntiAlias(true);
                c.drawPath(pathHistory.get(i), p);
                p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                c.drawBitmap(backupCopy, 0, 0, p);
            } else if (stroketype == 6)
            {
                // Type 6 entries replay by clearing each recorded pixel.
                Vector<Point> points = pointHistory.get(i);
                for (int j = 0; j < points.size(); j++)
                {
                    Point point = points.get(j);
                    baseBitmap.setPixel(point.x, point.y, Color.TRANSPARENT);
                }
            }

        }
    }

    /**
     * Rebuilds workBitmap from baseBitmap plus every history entry, in order. Unless forSave is
     * set, restore mode then adds a preview: the original image, a translucent green layer, and
     * the result on top, so erased areas show as tinted original.
     */
    public void redrawCanvas(boolean forSave)
    {
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        canvas.drawBitmap(baseBitmap, 0, 0, null);
        for (int i = 0; i < pathHistory.size(); i++)
        {
            int strokeSize = strokeSizes.get(i);
            int stroketype = toolHistory.get(i);
            Paint paint = new Paint();
            if (stroketype == 1)
            {
                paint.setColor(Color.TRANSPARENT);
                paint.setStyle(Paint.Style.STROKE);
                paint.setAntiAlias(true);
                paint.setStrokeJoin(Paint.Join.ROUND);
                paint.setStrokeCap(Paint.Cap.ROUND);
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
                paint.setStrokeWidth(strokeSize);
                canvas.drawPath(pathHistory.get(i), paint);
            } else if (stroketype == 2)
            {
                paint.setStrokeWidth(strokeSize);
                paint.setStyle(Paint.Style.STROKE);
                paint.setAntiAlias(true);
                paint.setStrokeJoin(Paint.Join.ROUND);
                paint.setStrokeCap(Paint.Cap.ROUND);
                android.graphics.BitmapShader bShader = new android.graphics.BitmapShader(originalBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                paint.setColor(Color.WHITE);
                paint.setShader(bShader);
                canvas.drawPath(pathHistory.get(i), paint);

            } else if (stroketype == 7)
            {
                // A lasso entry clips the result built so far, so the copy is taken from
                // workBitmap after the earlier entries are applied.
                Bitmap backupCopy = workBitmap.copy(workBitmap.getConfig(), true);
                Canvas c1 = new Canvas(backupCopy);
                c1.drawBitmap(workBitmap, 0, 0, null);
                Canvas lassoCanvas = new Canvas(workBitmap);
                lassoCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                Paint p = new Paint();
                lassoCanvas.drawPath(pathHistory.get(i), p);
                p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                lassoCanvas.drawBitmap(backupCopy, 0, 0, p);
            } else if (stroketype == 6)
            {
                Vector<Point> points = pointHistory.get(i);
                for (int j = 0; j < points.size(); j++)
                {
                    Point point = points.get(j);
                    workBitmap.setPixel(point.x, point.y, Color.TRANSPARENT);
                }
            }
        }
        if (!forSave)
        {
            if (toolMode == 2)
            {
                Bitmap backupCopy = workBitmap.copy(workBitmap.getConfig(), false);
                canvas.drawBitmap(originalBitmap, 0, 0, null);
                canvas.drawColor(Color.argb(150, 0, 255, 20));
                canvas.drawBitmap(backupCopy, 0, 0, null);
            }
            imageView.invalidate();
        }
    }

    /**
     * Reverts the newest entry only if it is a fill. It writes each recorded pixel back from
     * originalBitmap and removes the entry from all four lists; other entry types are left in
     * place.
     */
    public void undoLastFill()
    {
        int index = pathHistory.size() - 1;

        if (toolHistory.get(index) == 6)
        {
            Vector<Point> points = pointHistory.get(index);
            for (int j = 0; j < points.size(); j++)
            {
                Point point = points.get(j);
                workBitmap.setPixel(point.x, point.y, originalBitmap.getPixel(point.x, point.y));

            }
            pointHistory.remove(index);
            pathHistory.remove(index);
            toolHistory.remove(index);
            strokeSizes.remove(index);

        }
    }

    /**
     * Sets the brush view's radius to half the brush size; for example, 70 gives 35.
     */
    public void updateBrushRadius()
    {
        brushView.blurRadius = brushSize / 2;
        brushView.invalidate();
    }

    /**
     * Moves the marker by the change in offset. Raising the offset from 250 to 300 with centerY
     * 800 moves it to 850.
     */
    public void updateBrushOffset()
    {
        float newOffset = yOffset - brushView.offset;
        brushView.centerY += (newOffset);
        brushView.offset = yOffset;
        brushView.invalidate();
    }

    /**
     * Centres the marker on the raw touch point and syncs its offset and radius with the current
     * settings.
     */
    public void setBrushPosition(float x, float y)
    {

        brushView.offset = yOffset;
        brushView.centerX = x;
        brushView.centerY = y;
        brushView.blurRadius = brushSize / 2;
        brushView.invalidate();
    }

    // scanline flood fill; every cleared pixel is recorded in currentPoints for undo
    private void floodFill(Bitmap image, Point node, int targetColor, int replacementColor)
    {
        // A transparent seed leaves nothing to fill. It cancels floodApplied, which also keeps the
        // empty result out of history.
        if (targetColor == Color.TRANSPARENT)
        {
            floodApplied = false;
            return;
        }
        // Each queued point starts a row span. The west loop clears from the point leftward and
        // the east loop from the next pixel rightward, queuing similar neighbours above and below.
        // Cleared pixels become transparent and never match again, so each pixel is cleared at
        // most once.
        Queue<Point> queue = new LinkedList<>();
        queue.add(node);
        while (queue.size() > 0)
        {
            Point n = queue.poll();
            // Points queued more than once are skipped here once they have been cleared.
            if (!isColorSimilar(image.getPixel(n.x, n.y), targetColor))
                continue;

            Point w = n, e = new Point(n.x + 1, n.y);
            while ((w.x > 0) && isColorSimilar(image.getPixel(w.x, w.y), targetColor))
            {
                image.setPixel(w.x, w.y, replacementColor);
                currentPoints.add(new Point(w.x, w.y));
                if ((w.y > 0) && isColorSimilar(image.getPixel(w.x, w.y - 1), targetColor))
                {
                    queue.add(new Point(w.x, w.y - 1));
                }
                if ((w.y < image.getHeight() - 1) && isColorSimilar(image.getPixel(w.x, w.y + 1), targetColor))
                {
                    queue.add(new Point(w.x, w.y + 1));
                }
                w.x--;
            }
            while ((e.x < image.getWidth() - 1) && isColorSimilar(image.getPixel(e.x, e.y), targetColor))
            {
                image.setPixel(e.x, e.y, replacementColor);
                currentPoints.add(new Point(e.x, e.y));
                if ((e.y > 0) && isColorSimilar(image.getPixel(e.x, e.y - 1), targetColor))
                {
                    queue.add(new Point(e.x, e.y - 1));
                }
                if ((e.y < image.getHeight() - 1) && isColorSimilar(image.getPixel(e.x, e.y + 1), targetColor))
                {
                    queue.add(new Point(e.x, e.y + 1));
                }
                e.x++;
            }
        }
    }

    /**
     * Scans every pixel column by column, clearing each one similar to the target and recording it
     * in currentPoints. The cost is width times height pixel reads; 1080 by 1440 is about 1.55
     * million.
     */
    public void replaceColor(Bitmap image, int targetColor, int replacementColor)
    {

        for (int x = 0; x < image.getWidth(); x++)
        {
            for (int y = 0; y < image.getHeight(); y++)
            {
                if (isColorSimilar(image.getPixel(x, y), targetColor))
                {
                    image.setPixel(x, y, replacementColor);
                    currentPoints.add(new Point(x, y));
                }
            }
        }
        Log.e("invalidate", "occur");
        imageView.invalidate();
    }

    /**
     * Pixels equal to Color.TRANSPARENT never match. Otherwise red, green and blue must each
     * differ by at most colorTolerance, and alpha is not compared. With tolerance 25, (200,100,50)
     * against (220,90,60) differ by 20, 10 and 10, so they match.
     */
    public boolean isColorSimilar(int originalColor, int targetColor)
    {
        if (originalColor == Color.TRANSPARENT || targetColor == Color.TRANSPARENT)
            return false;
        if (originalColor == targetColor)
            return true;
        int redDiff = Math.abs(Color.red(originalColor) - Color.red(targetColor));
        int greenDiff = Math.abs(Color.green(originalColor) - Color.green(targetColor));
        int blueDiff = Math.abs(Color.blue(originalColor) - Color.blue(targetColor));
        return redDiff <= colorTolerance && greenDiff <= colorTolerance && blueDiff <= colorTolerance;
    }


    /**
     * Scale factor that every view-to-bitmap conversion divides by.
     */
    public float getZoom()
    {
        return imageView.getCurrentZoom();
    }

    public PointF getTranslation()
    {
        return imageView.getTransForm();
    }

    /**
     * Produces backupBitmap. In the full-resolution branch, a white mask the size of the source
     * has the scaled working result cut out of it with DST_OUT, leaving it opaque where pixels
     * were erased. A copy of the source then has that mask cut out, giving the source with the
     * erased areas removed. The other branch simply copies workBitmap.
     */
    private void prepareMask()
    {
        if (useEraseMask)
        {
            Bitmap newMask = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), sourceBitmap.getConfig());
            Canvas c = new Canvas(newMask);
            Paint p = new Paint();
            p.setColor(Color.argb(255, 255, 255, 255));

            Rect src = new Rect(0, 0, workBitmap.getWidth(), workBitmap.getHeight()),
                    dest = new Rect(0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight());

            c.drawRect(dest, p);
            p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            c.drawBitmap(workBitmap, src, dest, p);
            backupBitmap = null;
            backupBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), sourceBitmap.getConfig());
            c = new Canvas(backupBitmap);
            c.drawBitmap(sourceBitmap, 0, 0, null);
            p = new Paint();
            p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            c.drawBitmap(newMask, 0, 0, p);
        } else
        {
            backupBitmap = null;
            backupBitmap = workBitmap.copy(workBitmap.getConfig(), true);

        }
    }

    @Override
    protected void onStop()
    {

        super.onStop();
        System.out.println("dhaka:onStop");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        System.out.println("dhaka:onSaveInstanceState");
    }

    /**
     * Blocks input by making the window untouchable and disabling the slider, then runs the fill
     * in a runnable posted 100 ms later, so no touch can change the seed, tolerance or history
     * mid-fill. A second runnable, 100 ms after that, restores input and shows the threshold panel
     * again for the flood tool.
     */
    @SuppressLint("WrongConstant")
    private void applyFloodFillDelayed()
    {
        thresholdContainer.setVisibility(View.GONE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        thresholdSeekBar.setEnabled(false);
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                // A threshold change replaces the previous fill: its pixels are restored and its
                // entry removed before filling again with the new tolerance.
                if (thresholdChanged)
                {
                    Log.e("async", "exceute for thresold change");
                    undoLastFill();
                }
                floodFill(workBitmap, new Point(seedX, seedY), workBitmap.getPixel(seedX, seedY), Color.TRANSPARENT);
                // Stored only when floodFill did not cancel because of a transparent seed.
                if (floodApplied)
                {
                    Log.e("come from", "apply flood with progressbar");
                    saveStrokeToHistory();
                    clearRedoHistory();
                    undoButton.setEnabled(true);
                    redoButton.setEnabled(false);
                }

                new Handler().postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        Log.e("async", "handler");
                        if (toolMode == 4)
                            thresholdContainer.setVisibility(View.VISIBLE);
                        thresholdSeekBar.setEnabled(true);
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }
                }, 100);


            }
        }, 100);

    }


    /**
     * Writes the bitmap as PNG to a private file that reloadBitmap reads back when restoreSaved is
     * set. The PNG format ignores the quality value. Errors are printed and not rethrown.
     */
    public void saveBitmapToInternalStorage(Bitmap bitmap)
    {
        System.out.println("dhaka saveBitmapToInternalStorage");
        FileOutputStream fos = null;
        try
        {
            fos = openFileOutput("BITMAP_EDITED", MODE_PRIVATE);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.close();
        } catch (FileNotFoundException e)
        {
            e.printStackTrace();
            System.out.println("dhaka FileNotFoundException");
        } catch (IOException e)
        {
            e.printStackTrace();
            System.out.println("dhaka IOException");
        }
    }

    /**
     * Decodes the private file written on destroy. Returns null when the file is missing or cannot
     * be read.
     */
    public Bitmap loadBitmapFromInternalStorage()
    {
        System.out.println("dhaka gatBmEditedfromInternalStorage");
        Bitmap bitmap = null;
        FileInputStream fis = null;
        try
        {
            fis = openFileInput("BITMAP_EDITED");
            bitmap = BitmapFactory.decodeStream(fis);
            fis.close();
        } catch (FileNotFoundException e)
        {
            e.printStackTrace();
            System.out.println("dhaka FileNotFoundException");
        } catch (IOException e)
        {
            e.printStackTrace();
            System.out.println("dhaka IOException");
            bitmap = null;
        }
        return bitmap;
    }

    /**
     * Releases both ad views. It then redraws without the restore overlay and writes workBitmap to
     * private storage before recycling the bitmaps, so the saved file holds the final edited
     * state.
     */
    @Override
    protected void onDestroy()
    {


        if (interstitialAd != null) {
            interstitialAd.destroy();
        }

        if (bannerAdView != null) {
            bannerAdView.destroy();
        }

        super.onDestroy();
        System.out.println("dhaka:onDestroy");
        redrawCanvas(true);
        saveBitmapToInternalStorage(workBitmap);
        if (baseBitmap != null)
        {
            baseBitmap.recycle();
            baseBitmap = null;
        }
        if (sourceBitmap != null)
        {
            sourceBitmap.recycle();
            sourceBitmap = null;
        }
        if (originalBitmap != null)
        {
            originalBitmap.recycle();
            originalBitmap = null;
        }

        if (workBitmap != null)
        {
            workBitmap.recycle();
            workBitmap = null;
        }
        if (backupBitmap != null)
        {
            backupBitmap.recycle();
            backupBitmap = null;
        }
    }





    /**
     * Creates an interstitial with the id from resources and starts loading it. Dismissing a shown
     * ad starts loading the next one, and errors are only logged.
     */
    private void setupInterstitialAd() {
        interstitialAd = new InterstitialAd(getApplicationContext(), getResources().getString(R.string.interstitial_fb));

        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                interstitialAd.loadAd(); // Load a new interstitial ad after dismissal
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                Log.e("Interstitial Error:: ", adError.getErrorMessage() + " " + adError.getErrorCode());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed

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

        // Load the interstitial ad
        interstitialAd.loadAd();
    }

    /**
     * Adds a 50 dp banner to the banner container and loads it; errors are only logged. onCreate
     * calls this only when a network is available.
     */
    private void setupBannerAd() {
        bannerAdView = new AdView(getApplicationContext(), getResources().getString(R.string.banner_fb), AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = findViewById(R.id.banner_container);
        adContainer.addView(bannerAdView);

        bannerAdView.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                Log.e("Banner Error:: ", adError.getErrorMessage() + " " + adError.getErrorCode());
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

        // Load the banner ad
        bannerAdView.loadAd();
    }



    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

}
