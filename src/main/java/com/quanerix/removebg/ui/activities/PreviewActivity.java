/*
 * Shows an image passed in by the caller, can cut its subject out with an on-device segmentation
 * model, and lets the user erase or paint back pixels with a round brush before returning the
 * edited picture. onCreate loads the source bitmap from the intent extras. It then shows the
 * bitmap directly, or first runs segmentation on an RxJava worker thread and hands the cutout to
 * resetCanvas. Strokes are drawn into baseBitmap through drawingCanvas, while committedBitmap
 * holds strokes that have dropped off the bounded undo list. Undo and redo rebuild baseBitmap from
 * committedBitmap and replay the remaining paths. Erase or restore mode is read back from the
 * button text colours that onClick sets, so those colours act as shared state, and saving writes
 * baseBitmap on a background task and returns its path as the activity result.
 */
package com.quanerix.removebg.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultRegistry;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.quanerix.removebg.R;
import com.quanerix.removebg.customview.BrushImageView;
import com.quanerix.removebg.customview.TouchImageView;
import com.quanerix.removebg.imaging.BitmapUtils;
import com.quanerix.removebg.imaging.ImageOps;
import com.quanerix.removebg.imaging.MagicEraser;
import com.quanerix.removebg.imaging.MagicEraserProvider;
import com.quanerix.removebg.utils.ImageHelper;
import com.quanerix.removebg.utils.ShaderView;
import com.kaopiz.kprogresshud.KProgressHUD;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.File;
import java.util.ArrayList;
import java.util.Vector;

/**
 * Handles the toolbar buttons itself through onClick. Touch and seek bar events go to the inner
 * listener classes, and those listeners write the brush fields declared below.
 */
public class PreviewActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * sourceBitmap is the loaded full-size image and also backs the restore shader. cutoutBitmap
     * is the segmented result. maskBitmap only serves as a check that the cutout had content, and
     * it is recycled as soon as that check passes.
     */
    Bitmap sourceBitmap, cutoutBitmap, maskBitmap;
    KProgressHUD progressHud;

    private BrushImageView brushView;
    /**
     * Targets baseBitmap once resetCanvas has run, and stays null before that.
     */
    private Canvas drawingCanvas;
    private RelativeLayout editLayout, shaderContainer;
    /**
     * workingBitmap is a private copy of the bitmap given to resetCanvas. committedBitmap is that
     * image plus any strokes evicted from the undo list. baseBitmap is what touchImageView shows
     * and what strokes are drawn into.
     */
    private Bitmap workingBitmap, baseBitmap, committedBitmap;

    /**
     * Counts move points of the current stroke, capped at strokeLimit. Reaching the cap sets
     * strokeLimitReached, which keeps the gesture in drawing mode even if a second finger lands.
     */
    private int pointCount;
    private int strokeLimit = 20;
    /**
     * Pixels subtracted from the touch y, so paint lands above the finger. The offset seek bar
     * sets it in the range 0 to 350.
     */
    private int brushOffsetY = 0;

    /**
     * brushSize is in screen pixels and runs from 20 to 170, being seek bar progress plus 20.
     */
    private float touchX, touchY, brushSize = 70.0F;
    /**
     * brushRadius is a quarter of brushSize and sizes the loupe. viewWidth and viewHeight are the
     * measured size of editLayout.
     */
    int brushRadius, viewWidth, viewHeight;
    /**
     * shaderLeft picks the loupe side. strokeHasPixels records whether any appended point of the
     * stroke fell inside the bitmap.
     */
    private boolean shaderLeft = true, shaderFlipped = false, strokeLimitReached, strokeHasPixels;

    /**
     * Maximum number of strokes kept for undo. Once this many are held, the oldest is painted into
     * committedBitmap before a new one is added.
     */
    private int undoLimit = 10;

    /**
     * undoPaths and undoWidths are parallel lists, with one stroke width for each path at the same
     * index (negative for a restore stroke). Every push or pop must touch both, and the same holds
     * for the redo pair.
     */
    private ArrayList<Path> undoPaths = new ArrayList<>();
    private ArrayList<Path> redoPaths = new ArrayList<>();

    private Vector<Integer> undoWidths = new Vector<>();
    private Vector<Integer> redoWidths = new Vector<>();

    private int touchMode = 0; // 0 idle, 1 draw, 2 pan
    private Point screenSize;
    private int screenWidth;

    private Path currentPath;
    private TouchImageView touchImageView;
    private TextView eraseButton, restoreButton;
    private ImageView redoButton, undoButton;
    private SeekBar brushSizeSeekBar, brushOffsetSeekBar;
    private ActivityResultRegistry activityResultRegistry;
    /**
     * Width of the current stroke in bitmap pixels, fixed when the stroke begins.
     */
    private int strokeWidth;

    /**
     * Paints sourceBitmap pixels at the same bitmap coordinates, so a restore stroke brings back
     * the original. It is null until applyEditedImage runs.
     */
    BitmapShader brushShader;
    private ShaderView shaderView = null;
    private ImageView backButton, selectOptionButton;
    String stickerName = "";
    String stickerType;
    /**
     * When this equals "editImage", stickerName holds a URI string rather than a sticker name.
     */
    String editFlag = "";
    float scale = 1;
    /**
     * Size of sourceBitmap after any upscaling. The segmentation output is scaled back to this
     * size.
     */
    private int imageHeight, imageWidth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_image);

        activityResultRegistry = getActivityResultRegistry();

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Used by drawBrushPreview to decide which side the loupe appears on.
        screenWidth = displayMetrics.widthPixels;

        // Views must be bound first, because setupBrushControls (through initDisplay) and the
        // progress HUD use them. preloadResources starts loading the model in the background.
        bindViews();
        createProgressHud();
        preloadResources();
        initDisplay();
        registerImagePicker();


        // The local bounds cap the loaded bitmap size. The height leaves out 110dp, so a 2340 px
        // tall screen at 420 dpi gives 2340 - 288 = 2052.
        DisplayMetrics displayMetrics2 = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics2);
        int screenWidth = displayMetrics2.widthPixels;
        int screenHeight = displayMetrics2.heightPixels - ((int) BitmapUtils.dpToPx(this, 110));
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            try {
                stickerName = bundle.getString("stickerName");
                stickerType = bundle.getString("stickerType");
                // A missing extra makes a comparison below throw, and the inner catch then falls
                // back to the error drawable.
                editFlag = bundle.getString("field3");
                try {
                    if (!editFlag.equals("editImage")) {
                        // A Local name containing ":" is loaded through loadBitmap and is the only
                        // case that later goes through segmentation.
                        if (stickerType.equals("Local") && stickerName.contains(":")) {
                            sourceBitmap = BitmapUtils.loadBitmap(this, stickerName);

                        } else if (stickerType.equals("Local")) {
                            int maxSize = Math.max(screenWidth, screenHeight);
                            sourceBitmap = BitmapUtils.loadLocalBitmap(this, stickerName, maxSize);

                        } else if (stickerType.equals("Server")) {
                            // A Server sticker is loaded only from the Pictures/Stickers cache. An
                            // uncached one leaves sourceBitmap null, which ends the activity
                            // below.
                            if (isStickerCached(stickerName)) {
                                int maxSize = Math.max(screenWidth, screenHeight);
                                sourceBitmap = BitmapUtils.loadCachedBitmap(this, stickerName, maxSize);

                            }

                        } else {
                            int drawableResourceId = this.getResources().getIdentifier("ic_loaderror", "drawable", this.getPackageName());
                            sourceBitmap = BitmapFactory.decodeResource(this.getResources(), drawableResourceId);
                        }
                    } else {
                        // Edit mode reloads an image this activity saved earlier, from its URI.
                        int maxSize = Math.max(screenWidth, screenHeight);
                        sourceBitmap = BitmapUtils.loadBitmapFromUri(Uri.parse(stickerName), this, maxSize);

                    }
                } catch (Exception | Error e) {
                    int drawableResourceId = this.getResources().getIdentifier("ic_loaderror", "drawable", this.getPackageName());
                    sourceBitmap = BitmapFactory.decodeResource(this.getResources(), drawableResourceId);

                }
                // Reached by an uncached Server sticker or a decoder that returns null.
                if (sourceBitmap == null) {
                    Toast.makeText(this, getResources().getString(R.string.something_wrong), Toast.LENGTH_SHORT).show();
                    finish();
                    return;
                }
                // Upscales only when both sides are smaller, so an 800x600 image on a 1080x2052
                // area is enlarged, but 1200x600 is not.
                if (sourceBitmap.getWidth() < screenWidth && sourceBitmap.getHeight() < screenHeight) {
                    sourceBitmap = BitmapUtils.upscaleBitmap(sourceBitmap, screenWidth, screenHeight);
                }
                imageHeight = sourceBitmap.getHeight();
                imageWidth = sourceBitmap.getWidth();
                // Images other than Local ones whose name contains ":" skip segmentation and are
                // edited as they are.
                if (!(stickerType.equals("Local") && stickerName.contains(":"))) {
                    applyEditedImage(sourceBitmap);
                } else {
                    loadLocalImageAsync();
                }

            } catch (Exception | Error ex) {
                ex.printStackTrace();
                Toast.makeText(this, getResources().getString(R.string.something_wrong), Toast.LENGTH_SHORT).show();
                finish();

            }

        }


    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Lets ViewPump interceptors act on every view this activity inflates.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    private void loadLocalImageAsync() {
        // The HUD shown here is dismissed by applyEditedImage, by the failure branch of
        // onImageProcessed or by onImageError.
        progressHud.show();
        // The callable runs on the io scheduler. Its result and any error are delivered on the
        // main thread, where views may be touched.
        io.reactivex.rxjava3.core.Single.fromCallable(this::processLocalImage)
                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::onImageProcessed, this::onImageError);
    }

    /**
     * The returned value is not read by onImageProcessed. The outcome travels through the
     * cutoutBitmap and maskBitmap fields.
     */
    private Boolean processLocalImage() throws Exception {
        processSourceImage();
        prepareMaskBitmap();
        return false;
    }

    private void processSourceImage() {
        MagicEraser magicEraser = MagicEraserProvider.get();
        int inputSize = magicEraser.getInputSize();
        // Scales so the longer side matches the model input. With an input of 320 and a 1000x2000
        // image, scale is 0.16 and the resized image is 160x320.
        float scale = (float) inputSize / Math.max(imageWidth, imageHeight);
        int newWidth = Math.round(scale * imageWidth);
        int newHeight = Math.round(scale * imageHeight);
        Bitmap resizedBitmap = BitmapUtils.resizeBitmap(sourceBitmap, newWidth, newHeight);
        // The model output can be larger than the resized input, so it is centre-cropped back
        // below.
        Bitmap resultBitmap = magicEraser.segment(resizedBitmap);

        if (resizedBitmap != null && !resizedBitmap.isRecycled()) {
            resizedBitmap.recycle();

        }
        if (resultBitmap != null) {
            // For a 320x320 output and a 160x320 input, cropX is 80 and cropY is 0.
            int cropX = (resultBitmap.getWidth() - newWidth) / 2;
            int cropY = (resultBitmap.getHeight() - newHeight) / 2;
            Bitmap croppedBitmap = ImageOps.crop(resultBitmap, cropX, cropY, newWidth, newHeight);
            if (resultBitmap != null && !resultBitmap.isRecycled()) {
                resultBitmap.recycle();

            }
            // Each intermediate bitmap is recycled once the next step has produced its result.
            Bitmap processedBitmap = ImageHelper.getInstance().refineMask(croppedBitmap, this);
            if (croppedBitmap != null && !croppedBitmap.isRecycled()) {
                croppedBitmap.recycle();

            }
            Bitmap scaledCutout = ImageOps.scale(processedBitmap, imageWidth, imageHeight);
            if (processedBitmap != null && !processedBitmap.isRecycled()) {
                processedBitmap.recycle();

            }

            // Frees a previous cutout before the reference is replaced.
            if (cutoutBitmap != null && !cutoutBitmap.isRecycled()) {
                cutoutBitmap.recycle();
                cutoutBitmap = null;
            }
            // The refined mask, now at full image size, is applied to the full-resolution source.
            cutoutBitmap = ImageHelper.getInstance().applyMask(sourceBitmap, scaledCutout);
            if (scaledCutout != null && !scaledCutout.isRecycled()) {
                scaledCutout.recycle();
            }
        } else {
            // With no segmentation result, prepareMaskBitmap does nothing, so the check in
            // onImageProcessed fails.
            cutoutBitmap = null;
        }
    }

    private void prepareMaskBitmap() {
        if (cutoutBitmap != null) {
            // onImageProcessed treats a null result here as "nothing to keep".
            maskBitmap = ImageHelper.getInstance().cropToContent(cutoutBitmap);
        }
    }

    /**
     * Only the null check on maskBitmap matters. When it passes, the mask is recycled, because
     * cutoutBitmap is what gets edited.
     */
    private void onImageProcessed(Boolean success) throws Throwable {

        if (maskBitmap == null) {
            if (progressHud.isShowing()) {
                progressHud.dismiss();
            }
            Toast.makeText(this, getString(R.string.select_another), Toast.LENGTH_SHORT).show();
            if (maskBitmap != null && !maskBitmap.isRecycled()) {
                maskBitmap.recycle();
                maskBitmap = null;
            }

            // Leaves the screen after telling the user to pick another image.
            onBackPressed();
            return;
        } else {
            if (maskBitmap != null && !maskBitmap.isRecycled()) {
                maskBitmap.recycle();
                maskBitmap = null;
            }
        }

        applyEditedImage(cutoutBitmap);
    }

    /**
     * Any exception from processLocalImage ends here, so the HUD is closed and the activity is
     * left.
     */
    private void onImageError(Throwable throwable) throws Throwable {
        if (progressHud.isShowing()) {
            progressHud.dismiss();
        }
        showError(throwable);
        onBackPressed();
    }

    private void showError(Throwable throwable) {
        // Concatenating turns a null message into the text "null" instead of throwing.
        Toast.makeText(this, "" + throwable.getMessage(), Toast.LENGTH_SHORT).show();
    }

    /**
     * Matches the given name against the full path of each file in the cache folder, and creates
     * the folder when it is missing.
     */
    private boolean isStickerCached(String stickerName) {
        File cacheRoot = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "Stickers");
        if (!cacheRoot.exists()) {
            cacheRoot.mkdirs();
            return false;
        }
        File[] cachedStickers = cacheRoot.listFiles();
        if (cachedStickers.length <= 0) {
            return false;
        }
        for (int i = 0; i < cachedStickers.length; i++) {
            if (stickerName.equals(cachedStickers[i].getPath())) {
                return true;
            }
        }
        return false;
    }

    private void preloadResources() {
        // The model load result is not used, and the task runs independently of the RxJava
        // segmentation call.
        new PreloadTask().execute(new Void[]{null});
    }

    private void createProgressHud() {
        progressHud = ImageHelper.getInstance().createProgressHud(this);
    }

    private void bindViews() {
        backButton = findViewById(R.id.ivPreviewBack);
        selectOptionButton = findViewById(R.id.ivSelectOption);
        shaderContainer = findViewById(R.id.ivShader);
        // The loupe view is created in code and fills the shader container.
        shaderView = new ShaderView(this);
        RelativeLayout.LayoutParams shaderLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        shaderView.setLayoutParams(shaderLayoutParams);
        shaderContainer.addView(shaderView);
        editLayout = findViewById(R.id.editChildLayout);
        touchImageView = findViewById(R.id.drawingImageView);
        brushView = findViewById(R.id.brushContainingView);
        eraseButton = findViewById(R.id.tvErase);
        restoreButton = findViewById(R.id.tvRestore);
        undoButton = findViewById(R.id.ivUndo);
        redoButton = findViewById(R.id.ivRedo);
        brushSizeSeekBar = findViewById(R.id.seekBarBrushSize);
        brushOffsetSeekBar = findViewById(R.id.seekBarBrushAlpha);
        backButton.setOnClickListener(this);
        selectOptionButton.setOnClickListener(this);
        eraseButton.setOnClickListener(this);
        restoreButton.setOnClickListener(this);
        undoButton.setOnClickListener(this);
        redoButton.setOnClickListener(this);
    }

    private void registerImagePicker() {
        // Results for the "changeBg" key are delivered to onStickerPicked.
        activityResultRegistry.register("changeBg", new androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult(), this::onStickerPicked);
    }

    /**
     * Acts only on RESULT_OK with data, and passes the returned "imgPath" on as this activity's
     * result.
     */
    private void onStickerPicked(ActivityResult result) {
        if (result.getResultCode() == RESULT_OK) {
            Intent intent = result.getData();
            if (intent != null) {
                String imagePath = intent.getStringExtra("imgPath");
                returnResult(imagePath);
            }
        }
    }

    private void initDisplay() {
        // currentPath must exist before the first touch, because beginStroke calls moveTo on it.
        currentPath = new Path();
        Display currentDisplay = getWindowManager().getDefaultDisplay();
        screenSize = new Point();
        currentDisplay.getSize(screenSize);
        setupBrushControls();
    }

    /**
     * The size of editLayout is only known after layout, so this waits for one global layout pass
     * and then removes itself. For example, with a 1080x1500 view and a 1000x2000 bitmap (aspect
     * 0.5), the first try is 1080 wide and 2160 high. That exceeds 1500, so the layout becomes
     * 750x1500.
     */
    private void fitLayoutToBitmap(Bitmap targetBitmap) {
        editLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                editLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                viewHeight = editLayout.getHeight();
                viewWidth = editLayout.getWidth();
                if (targetBitmap != null) {
                    float aspectRatio = (float) targetBitmap.getWidth() / targetBitmap.getHeight();
                    int layoutWidth = viewWidth;
                    int layoutHeight = (int) (layoutWidth / aspectRatio);
                    if (layoutHeight > viewHeight) {
                        layoutHeight = viewHeight;
                        layoutWidth = (int) (layoutHeight * aspectRatio);
                    }
                    RelativeLayout.LayoutParams editLayoutParams = (RelativeLayout.LayoutParams) editLayout.getLayoutParams();
                    editLayoutParams.width = layoutWidth;
                    editLayoutParams.height = layoutHeight;
                    editLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                    editLayout.setLayoutParams(editLayoutParams);
                    editLayout.invalidate();
                }
            }
        });
    }

    /**
     * Pan and zoom of the image view are used to map screen touches to bitmap pixels: bitmap =
     * (screen - pan) / zoom.
     */
    public PointF getPanOffset() {
        return touchImageView.getTranslation();
    }

    public float getZoomLevel() {
        return touchImageView.getCurrentZoom();
    }

    /**
     * Seek bar progress is brushSize - 20, so the starting size 70 shows as 50.
     */
    private void setupBrushControls() {
        touchImageView.setOnTouchListener(new BrushTouchListener());
        brushSizeSeekBar.setMax(150);
        brushSizeSeekBar.setProgress((int) (brushSize - 20));
        // Starts at (70 - 20) / 4 = 12, until the first cursor or size update sets it to brushSize
        // / 4 = 17.
        brushRadius = (int) ((brushSize - 20) / 2 / 2);
        brushSizeSeekBar.setOnSeekBarChangeListener(new BrushSizeListener());
        brushOffsetSeekBar.setMax(350);
        brushOffsetSeekBar.setProgress(brushOffsetY);
        brushOffsetSeekBar.setOnSeekBarChangeListener(new BrushOffsetListener());
    }

    /**
     * Called on each touch down and move, so the cursor follows the finger.
     */
    public void updateBrushCursor(float x, float y) {
        brushView.offset = brushOffsetY;
        brushView.centerX = x;
        brushView.centerY = y;
        brushView.radius = brushSize / 2;
        brushRadius = (int) (brushSize / 2 / 2);
        brushView.invalidate();
    }

    public void updateBrushOffset() {
        // Shifts the cursor by the change in offset. Moving the offset from 40 to 100 adds 60 to
        // centerY.
        brushView.centerY += brushOffsetY - brushView.offset;
        brushView.offset = brushOffsetY;
        brushView.invalidate();
    }

    public void updateBrushSize() {
        brushView.radius = brushSize / 2;
        brushRadius = (int) (brushSize / 2 / 2);
        brushView.invalidate();
    }

    /**
     * Moves the newest stroke to the redo lists and rebuilds the image. The undo button is greyed
     * out when the last stroke leaves.
     */
    public void undo() {
        int undoCount = undoPaths.size();
        if (undoCount == 0) {
            return;
        } else if (undoCount == 1) {
            undoButton.setEnabled(false);
            undoButton.setColorFilter(getResources().getColor(R.color.colorLightGray1));
        }

        // Both parallel lists lose the same index, which keeps paths and widths paired.
        Path lastPath = undoPaths.remove(undoCount - 1);
        int lastWidth = undoWidths.remove(undoCount - 1);
        redoPaths.add(lastPath);
        redoWidths.add(lastWidth);
        if (!redoButton.isEnabled()) {
            redoButton.setEnabled(true);
            redoButton.setColorFilter(getResources().getColor(R.color.colorWhite));
        }
        redrawAllStrokes();
    }

    /**
     * Used by resetCanvas, so a new image starts with no history.
     */
    public void clearAllStrokes() {
        undoButton.setEnabled(false);
        redoButton.setEnabled(false);
        undoButton.setColorFilter(getResources().getColor(R.color.colorLightGray1));
        redoButton.setColorFilter(getResources().getColor(R.color.colorLightGray1));
        undoPaths.clear();
        undoWidths.clear();
        redoPaths.clear();
        redoWidths.clear();
    }

    /**
     * Called when a new stroke begins, because redo no longer applies after fresh drawing.
     */
    public void clearRedoStack() {
        redoButton.setEnabled(false);
        redoButton.setColorFilter(getResources().getColor(R.color.colorLightGray1));
        redoPaths.clear();
        redoWidths.clear();
    }

    /**
     * Rebuilds baseBitmap from committedBitmap, then replays each undo path: an erase stroke as a
     * transparent SRC stroke, which clears the pixels under it, a restore stroke with the source.
     */
    public void redrawAllStrokes() {
        // Clearing first is required, because replaying strokes onto the old pixels would keep
        // undone erasures.
        drawingCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        drawingCanvas.drawBitmap(committedBitmap, 0, 0, null);
        for (int i = 0; i < undoPaths.size(); i++) {
            int width = undoWidths.get(i);
            Paint paint = new Paint();
            paint.setColor(Color.TRANSPARENT);
            paint.setStyle(Paint.Style.STROKE);
            paint.setAntiAlias(true);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
            paint.setStrokeWidth(Math.abs(width));
            restoreStrokePaint(paint, width);
            drawingCanvas.drawPath(undoPaths.get(i), paint);
        }
        touchImageView.invalidate();
    }

    public void commitOldestStroke() {
        Canvas tempCanvas = new Canvas(committedBitmap);
        // The bound works out to 1, so only the stroke at index 0 is painted into committedBitmap,
        // and commitStroke removes it right after.
        for (int i = 0; i < (undoPaths.size() - (undoPaths.size() - 1)); i++) {
            int width = undoWidths.get(i);
            Paint paint = new Paint();
            paint.setColor(Color.TRANSPARENT);
            paint.setStyle(Paint.Style.STROKE);
            paint.setAntiAlias(true);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
            paint.setStrokeWidth(Math.abs(width));
            restoreStrokePaint(paint, width);
            tempCanvas.drawPath(undoPaths.get(i), paint);
        }
    }

    /**
     * A restore stroke (stored with a negative width) paints the source back, as drawRestoreStroke
     * does.
     */
    private void restoreStrokePaint(Paint paint, int width) {
        if (width < 0) {
            paint.setColor(Color.BLACK);
            // The shader samples sourceBitmap at the same bitmap coordinates, so the original
            // pixels come back.
            paint.setShader(brushShader);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        }
    }

    /**
     * Replaces the whole editing state with a new image. The old bitmaps are recycled before new
     * ones are made.
     */
    public void resetCanvas(Bitmap bitmap) {
        if (workingBitmap != null && !workingBitmap.isRecycled()) {
            workingBitmap.recycle();
            workingBitmap = null;
        }
        if (baseBitmap != null && !baseBitmap.isRecycled()) {
            baseBitmap.recycle();
            baseBitmap = null;
        }
        if (committedBitmap != null && !committedBitmap.isRecycled()) {
            committedBitmap.recycle();
            committedBitmap = null;
        }
        drawingCanvas = null;
        // Copies the caller's bitmap so that strokes never draw into it.
        workingBitmap = bitmap.copy(bitmap.getConfig(), true);
        fitLayoutToBitmap(workingBitmap);
        // This runs before the layout listener fires, so the size used can still be the previous
        // layout's, or zero on first show.
        updateBrushCursor(editLayout.getWidth() / 2, editLayout.getHeight() / 2);
        // committedBitmap is forced to ARGB_8888 so it keeps alpha for erased pixels.
        committedBitmap = workingBitmap.copy(Bitmap.Config.ARGB_8888, true);
        baseBitmap = Bitmap.createBitmap(committedBitmap.getWidth(), committedBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        // Strokes are drawn into baseBitmap through this canvas, and the image view shows that
        // same bitmap.
        drawingCanvas = new Canvas(baseBitmap);
        drawingCanvas.drawBitmap(committedBitmap, 0, 0, null);
        touchImageView.setImageBitmap(baseBitmap);
        touchImageView.setZoom(1.0f);
        clearAllStrokes();
        touchImageView.setPan(false);
        brushView.invalidate();
    }

    private void applyEditedImage(Bitmap bitmap) {
        resetCanvas(bitmap);
        brushView.setVisibility(View.VISIBLE);
        // Built after resetCanvas from sourceBitmap, so restore strokes on a cutout bring back the
        // original background.
        brushShader = new BitmapShader(sourceBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        if (progressHud.isShowing()) {
            progressHud.dismiss();
        }
    }

    /**
     * Maps a touch point into bitmap space and extends the path. With x 500, pan.x 100 and zoom 2,
     * the mapped x is 200.
     */
    private void appendStrokePoint(Bitmap bitmap, float x, float y) {
        if (pointCount < strokeLimit) {
            pointCount++;
            if (pointCount == strokeLimit) {
                strokeLimitReached = true;
            }
        }
        float zoom = getZoomLevel();
        y -= brushOffsetY;
        PointF pan = getPanOffset();
        int mappedX = (int) ((x - pan.x) / zoom);
        int mappedY = (int) ((y - pan.y) / zoom);
        if (!strokeHasPixels) {
            // Points on the zero row or column do not count, and a stroke with no inside point is
            // not committed on release.
            if (mappedX > 0 && mappedX < bitmap.getWidth() && mappedY > 0 && mappedY < bitmap.getHeight()) {
                strokeHasPixels = true;
            }
        }
        currentPath.lineTo(mappedX, mappedY);
    }

    /**
     * Starts a new path at the mapped touch point and clears redo history.
     */
    private void beginStroke(float x, float y) {
        float zoom = getZoomLevel();
        y -= brushOffsetY;
        if (redoPaths.size() > 0) {
            clearRedoStack();
        }
        PointF pan = getPanOffset();
        int mappedX = (int) ((x - pan.x) / zoom);
        int mappedY = (int) ((y - pan.y) / zoom);
        currentPath.moveTo(mappedX, mappedY);
        // Width is in bitmap pixels, so it looks the same on screen at any zoom: a brushSize of 70
        // at zoom 2 gives 35.
        strokeWidth = (int) (brushSize / zoom);
    }

    /**
     * Builds the loupe image: a fresh copy of baseBitmap on each call, placed as the image view
     * shows it and shifted so the touch point sits in the loupe centre.
     */
    private void drawBrushPreview(float x, float y, float rawX, float rawY, boolean showLoupe) {
        y -= brushOffsetY;
        Paint shaderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        shaderPaint.setAntiAlias(true);
        Bitmap previewBitmap = Bitmap.createBitmap(baseBitmap.getWidth(), baseBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas previewCanvas = new Canvas(previewBitmap);
        Matrix rotationMatrix = new Matrix();
        rotationMatrix.setRotate(-touchImageView.getRotation(), baseBitmap.getWidth() / 2, baseBitmap.getHeight() / 2);
        if (baseBitmap != null) {
            previewCanvas.drawBitmap(baseBitmap, rotationMatrix, shaderPaint);
        }
        previewCanvas.drawBitmap(baseBitmap, 0.0f, 0.0f, shaderPaint);
        if (shaderView != null) {
            Paint shaderCirclePaint = new Paint();

            // Inside the top 300dp, the loupe moves to the right when the finger is within 180dp
            // of the left edge, and to the left when it is within 180dp of the right edge.
            if (rawY < dpToPx(this, 300)) {

                if (rawX < dpToPx(this, 180)) {
                    shaderLeft = false;

                }
                if (rawX > screenWidth - dpToPx(this, 180)) {
                    shaderLeft = true;

                }
            }
            Shader shader = new BitmapShader(previewBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            shaderCirclePaint.setShader(shader);
            Matrix localMatrix = new Matrix();
            // Bitmap pixels are placed as the image view shows them (zoom and pan).
            localMatrix.setScale(getZoomLevel(), getZoomLevel());
            localMatrix.postTranslate(getPanOffset().x, getPanOffset().y);

            // The loupe centre sits 75dp from the top, and 75dp in from the chosen side.
            int shaderY = (int) dpToPx(this, 75);
            int shaderX = shaderLeft ? (int) dpToPx(this, 75) : screenWidth - (int) dpToPx(this, 75);

            // Subtracting these moves the touch point onto the loupe centre. With a touch at x 400
            // and a centre at 197, the shader shifts left by 203.
            float x1 = x - shaderX, y1 = y - shaderY;
            localMatrix.postTranslate(-x1, -y1);
            shader.setLocalMatrix(localMatrix);
            // The loupe radius is 2.5 times brushRadius.
            shaderView.updateShader(shaderCirclePaint, (int) (2.5 * brushRadius), showLoupe, shaderLeft, shaderFlipped, touchImageView.getRotation());
        }
    }

    /**
     * densityDpi / DENSITY_DEFAULT (160) is the pixels per dp. At 420 dpi that is 2.625, so 75dp
     * becomes about 196.9 px.
     */
    public float dpToPx(Context context, float dp) {
        return dp * ((float) context.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT);

    }

    private String saveBitmapToFile(Bitmap bitmap) {
        return ImageHelper.getInstance().saveBitmap(this, bitmap);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ivPreviewBack) {
            onBackPressed();

        } else if (view.getId() == R.id.ivSelectOption) {
            // Saves baseBitmap, the image with every current stroke applied.
            new SaveImageTask(baseBitmap).execute();

        } else if (view.getId() == R.id.tvErase) {
            // These colours are state: the touch listener and commitStroke read the white text
            // colour to tell erase mode from restore mode.
            this.eraseButton.setBackgroundResource(R.drawable.blue_button_gradient);
            this.eraseButton.setTextColor(ContextCompat.getColor(this, R.color.colorWhite));
            this.restoreButton.setBackgroundResource(R.drawable.gray_button_gradient);
            this.restoreButton.setTextColor(ContextCompat.getColor(this, R.color.colorBlack));

        } else if (view.getId() == R.id.tvRestore) {
            this.eraseButton.setBackgroundResource(R.drawable.gray_button_gradient);
            this.eraseButton.setTextColor(ContextCompat.getColor(this, R.color.colorBlack));
            this.restoreButton.setBackgroundResource(R.drawable.blue_button_gradient);
            this.restoreButton.setTextColor(ContextCompat.getColor(this, R.color.colorWhite));

        } else if (view.getId() == R.id.ivUndo) {
            undo();

        } else if (view.getId() == R.id.ivRedo) {
            redo();

        }
    }

    /**
     * Mirrors undo: it moves the newest redo stroke back onto the undo lists, updates the buttons
     * and rebuilds the image.
     */
    public void redo() {
        int redoCount = redoPaths.size();
        if (redoCount == 0) {
            return;
        } else if (redoCount == 1) {
            redoButton.setEnabled(false);
            redoButton.setColorFilter(getResources().getColor(R.color.colorLightGray1));
        }

        Path redoPath = redoPaths.remove(redoCount - 1);
        int redoWidth = redoWidths.remove(redoCount - 1);
        undoPaths.add(redoPath);
        undoWidths.add(redoWidth);
        if (!undoButton.isEnabled()) {
            undoButton.setEnabled(true);
            undoButton.setColorFilter(getResources().getColor(R.color.colorWhite));
        }
        redrawAllStrokes();
    }

    @Override
    protected void onDestroy() {
        // Recycles the bitmaps loaded or produced during onCreate.
        if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
            sourceBitmap.recycle();
            sourceBitmap = null;
        }
        if (cutoutBitmap != null && !cutoutBitmap.isRecycled()) {
            cutoutBitmap.recycle();
            cutoutBitmap = null;
        }
        super.onDestroy();
    }

    private class PreloadTask extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected Boolean doInBackground(Void... params) {
            // Loads the segmentation model off the main thread.
            return MagicEraserProvider.get().loadModel(PreviewActivity.this);

        }
    }

    private class SaveImageTask extends AsyncTask<Void, Void, String> {
        private Bitmap bitmap;


        SaveImageTask(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        @Override
        protected String doInBackground(Void... params) {
            if (bitmap != null) {
                return saveBitmapToFile(bitmap);
            }
            // An empty string means nothing was saved, and onPostExecute then keeps the activity
            // open.
            return "";
        }

        @Override
        protected void onPostExecute(String path) {
            super.onPostExecute(path);
            progressHud.dismiss();
            if (!path.equals("")) {
                Intent resultIntent = new Intent();
                resultIntent.putExtra("imagePath", path);
                // stickerType and field3 carry the values that onCreate's edit branch checks for.
                resultIntent.putExtra("stickerType", "Local");
                resultIntent.putExtra("field3", "editImage");
                setResult(RESULT_OK, resultIntent);
                finish();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressHud.show();
        }
    }

    private class BrushTouchListener implements View.OnTouchListener {
        private BrushTouchListener() {
        }

        /**
         * getAction() is not masked, so ACTION_POINTER_UP matches only when the pointer at index 0
         * lifts.
         */
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            int action = motionEvent.getAction();
            // One finger, or a stroke that already passed strokeLimit points, means drawing.
            // Anything else means pan or zoom.
            if (motionEvent.getPointerCount() == 1 || strokeLimitReached) {
                if (action == MotionEvent.ACTION_DOWN) {
                    strokeHasPixels = false;
                    // Passes the down event on so the image view's own gesture tracking sees the
                    // start.
                    touchImageView.onTouchEvent(motionEvent);
                    touchMode = 1;
                    pointCount = 0;
                    strokeLimitReached = false;
                    beginStroke(motionEvent.getX(), motionEvent.getY());
                    updateBrushCursor(motionEvent.getX(), motionEvent.getY());
                    drawBrushPreview(motionEvent.getX(), motionEvent.getY(), motionEvent.getRawX(), motionEvent.getRawY(), true);

                } else if (action == MotionEvent.ACTION_MOVE) {
                    if (touchMode == 1) {
                        touchX = motionEvent.getX();
                        touchY = motionEvent.getY();
                        updateBrushCursor(touchX, touchY);
                        appendStrokePoint(baseBitmap, touchX, touchY);
                        // Mode is read from the button text colour set in onClick. With neither
                        // button white, nothing is painted.
                        if (eraseButton.getCurrentTextColor() ==
                                ContextCompat.getColor(PreviewActivity.this, R.color.colorWhite)) {
                            drawEraseStroke();

                        } else if (restoreButton.getCurrentTextColor() ==
                                ContextCompat.getColor(PreviewActivity.this, R.color.colorWhite)) {
                            drawRestoreStroke();

                        }
                    }
                    drawBrushPreview(motionEvent.getX(), motionEvent.getY(), motionEvent.getRawX(), motionEvent.getRawY(), true);
                } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP) {
                    drawBrushPreview(motionEvent.getX(), motionEvent.getY(), motionEvent.getRawX(), motionEvent.getRawY(), false);
                    // Only a drawing gesture with at least one point inside the bitmap becomes an
                    // undo entry.
                    if (touchMode == 1 && strokeHasPixels) {
                        commitStroke();
                    }
                    strokeLimitReached = false;
                    pointCount = 0;
                    touchMode = 0;

                }
            } else {
                // A second finger before the limit cancels the partial stroke: the image is
                // rebuilt from history and the path is reset.
                if (pointCount > 0) {
                    redrawAllStrokes();
                    currentPath.reset();
                    pointCount = 0;
                }
                touchImageView.onTouchEvent(motionEvent);
                touchMode = 2;

            }
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP) {
                touchMode = 0;

            }
            return true;
        }
    }

    /**
     * Stores the finished stroke with its signed width, first evicting the oldest one into
     * committedBitmap when undoLimit strokes are held.
     */
    private void commitStroke() {
        if (undoPaths.size() >= undoLimit) {
            commitOldestStroke();
            undoPaths.remove(0);
            undoWidths.remove(0);
        }
        if (undoPaths.size() == 0) {
            undoButton.setEnabled(true);
            redoButton.setEnabled(false);
            undoButton.setColorFilter(getResources().getColor(R.color.colorWhite));
            redoButton.setColorFilter(getResources().getColor(R.color.transparent));
        }
        // A negative width marks a restore stroke for later replay.
        boolean restoring = restoreButton.getCurrentTextColor() == ContextCompat.getColor(this, R.color.colorWhite);
        undoWidths.add(restoring ? -strokeWidth : strokeWidth);
        undoPaths.add(currentPath);
        // A fresh path is needed, because the stored one must not be extended by the next stroke.
        currentPath = new Path();
    }

    private class BrushSizeListener implements SeekBar.OnSeekBarChangeListener {
        private BrushSizeListener() {
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Progress 0 to 150 gives a brush from 20 to 170 pixels.
            brushSize = progress + 20;
            updateBrushSize();
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }

    private class BrushOffsetListener implements SeekBar.OnSeekBarChangeListener {
        private BrushOffsetListener() {
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            brushOffsetY = progress;
            updateBrushOffset();
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }

    /**
     * SRC with a transparent colour replaces the covered pixels with transparency. The whole
     * current path is redrawn on each move.
     */
    private void drawEraseStroke() {
        Paint paint = new Paint();
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(Color.TRANSPARENT);
        paint.setStyle(Paint.Style.STROKE);
        paint.setDither(true);
        paint.setAntiAlias(true);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        drawingCanvas.drawPath(currentPath, paint);
        touchImageView.invalidate();
    }

    /**
     * Paints the source bitmap back over the path through brushShader.
     */
    private void drawRestoreStroke() {
        Paint paint = new Paint();
        paint.setStrokeWidth(strokeWidth);

        if (brushShader != null) {
            paint.setShader(brushShader);

        } else {
            // With no shader, a transparent SRC_OVER paint leaves the pixels unchanged.
            paint.setColor(Color.TRANSPARENT);

        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        drawingCanvas.drawPath(currentPath, paint);
        touchImageView.invalidate();
    }

    private void returnResult(String imagePath) {
        File file = new File(imagePath);
        // The file is shared through the FileProvider whose authority is the package name plus
        // ".fileProvider".
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileProvider", file);
        Intent intent = new Intent();
        intent.setData(uri);
        intent.putExtra("imgPath", imagePath);
        setResult(RESULT_OK, intent);
        finish();
    }

}
