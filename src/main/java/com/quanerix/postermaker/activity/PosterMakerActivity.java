/*
 * Edits a poster: it builds a background bitmap from a bundled image, a solid colour, a gradient
 * or a user image, scales it to the screen area, and stacks a blurred copy, an overlay and text or
 * drawable stickers above it in a StickerView. Three editor panels (text, drawable, border) report
 * changes through listener callbacks, and each handler changes stickerView.getCurrentSticker() and
 * then calls updateSticker. Intent extras choose one of three start paths: a scratch background, a
 * design read from DatabaseHelper, or a template requested over HTTP. Gallery, ratio, colour and
 * purchase screens are started with request codes and handled in onActivityResult. Saving writes a
 * PosterItem row plus one row per sticker, which the share, video and draft tasks then use.
 */
package com.quanerix.postermaker.activity;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Camera;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Layout;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quanerix.iaplibrary.activity.PurchasePremiumActivity;
import com.quanerix.postermaker.PosterMakerApplication;
import com.quanerix.postermaker.R;
import com.quanerix.postermaker.adapter.OverlayAdapter;
import com.quanerix.postermaker.adapter.StickerListAdapter;
import com.quanerix.postermaker.base.BaseActivity;
import com.quanerix.postermaker.database.DatabaseHelper;
import com.quanerix.postermaker.fragment.MyDesignTemplateActivity;
import com.quanerix.postermaker.fragment.StickerListFragment;
import com.quanerix.postermaker.model.PosterItem;
import com.quanerix.postermaker.render.PosterRenderer;
import com.quanerix.postermaker.utility.AppUtils;
import com.quanerix.postermaker.utility.AutoResizeTextView;
import com.quanerix.postermaker.utility.BackgroundConfig;
import com.quanerix.postermaker.utility.BitmapUtils;
import com.quanerix.postermaker.utility.GuidelineImageView;
import com.quanerix.postermaker.video.PreviewVideoActivity;
import com.fennotro.backgroundGallery.activity.BackgroundGalleryActivity;
import com.fennotro.backgroundGallery.activity.ChangeOnlyRatioActivity;
import com.fennotro.backgroundGallery.utils.ImageUtils;
import com.fennotro.buildlibrary.JniUtils;
import com.quanerix.postermaker.video.StartPointSeekBar;
import com.fennotro.stickergallery.activity.StickerGalleryActivity;
import com.fennotro.stickergallery.activity.SvgStickerGalleryActivity;
import com.fennotro.stickergallery.utils.ApiUrls;
import com.xiaopo.flying.sticker.StickerView;
import com.xiaopo.flying.sticker.ComponentInfo;
import com.xiaopo.flying.sticker.DrawableSticker;
import com.xiaopo.flying.sticker.Sticker;
import com.xiaopo.flying.sticker.TextInfo;
import com.xiaopo.flying.sticker.TextSticker;

import editor.sticker.drawable.DrawableEditor;
import editor.sticker.drawable.DrawableEditorView;
import app.border.ui.BorderPresenter;
import app.border.ui.BorderView;
import editor.text.panel.TextEditor;
import editor.text.panel.TextEditorView;

import okhttp3.Response;
import okhttp3.Call;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * State is shared between the UI thread and the AsyncTasks below. backgroundBitmap, stickerMap and
 * imagePath are written in doInBackground and read later on the UI thread in onPostExecute or in
 * posted runnables. Any new reader must therefore run after the task that fills the field.
 */
public class PosterMakerActivity extends BaseActivity implements TextEditorView.Listener, DrawableEditorView.Listener, BorderView.Listener {

    /**
     * Set by openColorPicker to a snapshot of mSetUpView just before ColorPickerActivity starts.
     * Being static, it stays reachable after this activity launches the picker, and it holds that
     * snapshot until the next openColorPicker call replaces it.
     */
    public static Bitmap sharedBitmap;

    // The sticker that was selected when the colour picker opened; its result goes back to it.
    Sticker colorPickerSticker;

    /**
     * Bounds used to scale backgrounds and overlays. screenHeight is the display height less
     * ImageUtils.dpToPx(100); if that gives 300 px, a 1080×2340 display yields 1080×2040.
     */
    float screenWidth;
    float screenHeight;

    /**
     * The area around the canvas. Its touch listener in onCreate closes every edit panel, clears
     * the selection and resets the menu highlight. The listener returns false, so the touch is not
     * consumed and can still reach other handlers.
     */
    @BindView(R.id.mMidLayout)
    RelativeLayout mMidView;

    /**
     * The canvas container. BackgroundTask sets its layout width and height to the background
     * bitmap's size. openColorPicker and SaveDesignTask capture it as a bitmap, and the overlay
     * list passes its current size to applyOverlay.
     */
    @BindView(R.id.mSetUpLayout)
    RelativeLayout mSetUpView;
    /**
     * Blurred copy of the background. Its alpha is the blur seek bar value divided by 255, so 0
     * hides it and 255 shows it fully.
     */
    @BindView(R.id.background_blur)
    ImageView background_blur;
    /**
     * Overlay layer whose bitmap comes from applyOverlay. Its alpha follows overlayOpacitySeekBar
     * on the same 0 to 255 scale.
     */
    @BindView(R.id.overlay_Image)
    ImageView overlay_Image;
    @BindView(R.id.bg_Image)
    ImageView bg_Image;
    /**
     * Holds every sticker. Its current sticker is the target of every editor callback below, and
     * its index order is the stack order written by saveStickerLayers.
     */
    @BindView(R.id.sticker_view)
    StickerView stickerView;

    /**
     * Centre guides. They are shown while a sticker is dragged and kept visible while gridEnabled
     * is true; updateGuidelines highlights the axis the sticker's centre lines up with.
     */
    private GuidelineImageView guidelineView;

    /**
     * Containers that receive the three editor views in onCreate. At most one of them is made
     * visible at a time by the click and sticker handlers.
     */
    @BindView(R.id.mTextEditLayout)
    LinearLayout mTextEditLayout;

    @BindView(R.id.mDrawableEditLayout)
    LinearLayout mDrawableEditLayout;

    @BindView(R.id.mShapeEditLayout)
    LinearLayout mShapeEditLayout;

    /**
     * Its click hides all edit panels and starts SvgStickerGalleryActivity with the sticker
     * request code, so the pick arrives through addDrawableSticker like a normal sticker.
     */
    @BindView(R.id.mLayoutBgBlur)
    RelativeLayout mLayoutBgBlur;
    /**
     * Background panel opened by mBackground. onCreate gives it a touch listener that consumes
     * every event, so touches on the panel never fall through to the canvas underneath.
     */
    @BindView(R.id.mBgBlurLayout)
    LinearLayout mBgBlurLayout;
    /**
     * Overlay panel opened by mEffect. It also consumes all touches for the same reason as
     * mBgBlurLayout.
     */
    @BindView(R.id.mOverlayLayout)
    LinearLayout mOverlayLayout;

    @BindView(R.id.mBack)
    ImageView mBack;

    @BindView(R.id.mSave)
    ImageView mSave;

    @BindView(R.id.mBackground)
    RelativeLayout mBackground;

    /**
     * Toggles the layers panel (fragmentContainer) in or out; see the btn_layControls case in
     * onClick.
     */
    @BindView(R.id.btn_layControls)
    ImageView btn_layControls;
    /**
     * Grid toggle. Its background shows ic_nogrid while the grid is on and ic_grid while it is
     * off, and mSave resets it to ic_grid.
     */
    @BindView(R.id.btn_gridLine)
    ImageView btn_gridLine;

    /**
     * Opens BackgroundGalleryActivity with the current background settings; the result returns
     * under request code 1925.
     */
    @BindView(R.id.lay_backgrounds)
    RelativeLayout lay_backgrounds;

    @BindView(R.id.lay_ratio)
    RelativeLayout lay_ratio;

    @BindView(R.id.mAddText)
    RelativeLayout mAddText;
    @BindView(R.id.mAddSticker)
    RelativeLayout mAddSticker;

    /**
     * Text entry box that holds mEditText. It is shown both for adding a new text sticker and for
     * rewriting the selected one, and isEditingText tells mDone which case applies.
     */
    @BindView(R.id.mTextView)
    RelativeLayout mTextView;
    @BindView(R.id.mEditText)
    EditText mEditText;

    /**
     * Both bars are given the range 0 to 255 in initSeekBars, and each value is divided by 255 to
     * give an alpha. saveTemplate stores both values truncated to int.
     */
    StartPointSeekBar overlayOpacitySeekBar, blurSeekBar;
    OverlayAdapter overlayAdapter;
    @BindView(R.id.mRecycleViewOverlay)
    RecyclerView mRecycleViewOverlay;

    /**
     * Position tapped in the overlay list, an index into BackgroundConfig.overlayNames.
     * selectedOverlay holds that entry's name, or "" when position 0 (no overlay) is chosen.
     */
    int selectedOverlayIndex;
    String selectedOverlay = "";

    /**
     * True while the text box is rewriting an existing TextSticker and false while it adds a new
     * one. onStickerDoubleTapped and onEditTextSelected set it; mDone and mCross clear it.
     */
    boolean isEditingText = false;
    /**
     * Editor panels built and initialised in onCreate, each with this activity as context and as
     * listener. The null checks in onStickerClicked guard the period before onCreate assigns them.
     */
    private TextEditorView textEditor = null;
    private DrawableEditorView drawableEditor = null;
    private BorderView shapeEditor = null;

    /**
     * The layers panel: a StickerListFragment shown in fragmentContainer. It slides in from the
     * left and slides back out over 200 ms, and a Handler hides the container once the slide ends.
     */
    public StickerListFragment layersFragment;
    public FrameLayout fragmentContainer;
    /**
     * Their backgrounds switch between the active and inactive drawables in onUndoStateChanged and
     * onRedoStateChanged, driven by StickerView.
     */
    ImageView undoButton, redoButton;

    /**
     * While true, clearSelection and the end of a drag leave the guidelines visible. mSave sets it
     * to false before capturing so the guides are hidden.
     */
    private boolean gridEnabled = false;

    /**
     * Captures a view into a Bitmap, used for the colour-picker snapshot and for the draft
     * thumbnail.
     */
    private BitmapUtils viewCapturer;

    /**
     * The five bottom-menu items, paired by index: icon i and label i belong to one entry.
     * highlightMenu colours the matching entry white and the rest colorAccent.
     */
    private ImageView[] menuIcons = new ImageView[5];
    private TextView[] menuLabels = new TextView[5];

    /**
     * Read from the intent extras. "SCRATCH" with templateId -1 builds a fresh background,
     * "MY_DESIGN" loads a saved design, and any other value requests the template from the server.
     * SaveDesignTask also checks for "MY_DESIGN".
     */
    private String templateType = "";
    private int templateId = -1;
    /**
     * Maps each stored layer's order to its TextInfo or ComponentInfo. LoadDesignTask fills it and
     * the restore methods read it in ascending key order. If a text and a drawable share an order,
     * the drawable is put last and replaces the text.
     */
    HashMap<Integer, Object> stickerMap;
    /**
     * Shown by LoadDesignTask or before fetchTemplate and dismissed by restoreStickers or
     * restoreStickersWithDownload. Those methods therefore rely on it having been created first.
     */
    ProgressDialog loadingDialog = null;

    private RelativeLayout watermarkLayout;
    private ImageView watermarkImage;
    private AutoResizeTextView watermarkText;
    /**
     * Loaded in initAnimators. toggleWatermarkAnimation swaps which watermark child each animator
     * targets, and inAnimator's end listener schedules the next swap.
     */
    private AnimatorSet outAnimator;
    private AnimatorSet inAnimator;
    /**
     * Records which child is currently leaving: false means the image animates out next, true
     * means the text does.
     */
    private boolean watermarkSwapped = false;
    /**
     * onCreate sets it to false before any background is loaded. showWatermark() builds the
     * watermark only while it is true, and the share and save paths hide or apply the watermark
     * only while it is true.
     */
    boolean showWatermark = true;

    /**
     * Built by showWatermark() at the canvas width. ShareTask stamps the same bitmap onto the
     * rendered image for non-subscribers.
     */
    Bitmap watermarkBitmap;

    /**
     * Shown by BackgroundTask when showProgress is true. It is dismissed either in onPostExecute
     * or, when stickers are rescaled, at the end of scaleStickers.
     */
    ProgressDialog backgroundDialog = null;
    /**
     * Result of createBackgroundBitmap. Its width and height become the canvas size and set the
     * watermark's position, and null makes BackgroundTask finish the activity.
     */
    Bitmap backgroundBitmap = null;
    /**
     * ratio uses the "w:h-pixelW:pixelH" form read by parseRatio; the default "3:4-0:0" gives a
     * 300 by 400 colour or gradient canvas. For image backgrounds, backgroundName and
     * userImagePath hold a name followed by four colon-separated fractions, which
     * createBackgroundBitmap uses to crop.
     */
    String ratio = "3:4-0:0", backgroundName = "", colorValue = "", gradientValue = "", userImagePath = "";

    /**
     * The name part of backgroundName or userImagePath, set by createBackgroundBitmap. lay_ratio
     * passes it to ChangeOnlyRatioActivity.
     */
    String imagePath;

    /**
     * Built once by showBackDialog and reused; onBackPressed shows it when nothing else is open.
     */
    AlertDialog backDialog = null;

    /**
     * Built once by showSaveDialog and reused by the mSave case in onClick.
     */
    AlertDialog saveDialog = null;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump's ContextWrapper, so views inflated for this
        // activity pass through ViewPump.
        super.attachBaseContext(io.github.inflationx.viewpump.ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The steps run in order: ButterKnife.bind fills the annotated fields, the editors are
        // built and attached, the start path begins its async work, and then listeners and lists
        // are wired. The async results arrive in onPostExecute after onCreate returns, so the seek
        // bars and overlay adapter used by applyTemplate already exist by then.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poster_maker);
        ButterKnife.bind(this);

        viewCapturer = new BitmapUtils();

        // Each editor is created with this activity as both context and listener. init() runs
        // before getView() is added to its container.
        textEditor = TextEditor.create(this, this).build();
        textEditor.init();

        drawableEditor = DrawableEditor.create(this, this).build();
        drawableEditor.init();

        shapeEditor = BorderPresenter.create(this, this).build();
        shapeEditor.init();

        mTextEditLayout.addView(textEditor.getView());
        mDrawableEditLayout.addView(drawableEditor.getView());
        mShapeEditLayout.addView(shapeEditor.getView());

        guidelineView = findViewById(R.id.guidelines);

        // Set before the start path runs, so the watermark block after setupStickerListener hides
        // the layout. showWatermark() then also takes its hiding branch.
        showWatermark = false;

        watermarkLayout = findViewById(R.id.watermark_rel);
        watermarkImage = findViewById(R.id.watermark_image);
        watermarkText = findViewById(R.id.watermark_text);
        initSeekBars();

        // The blur layer stays invisible until the blur seek bar or a loaded design gives it an
        // alpha.
        background_blur.setAlpha(0f);

        // The bounds every background and overlay is scaled into. For example, a 1080 by 2340
        // display with 100 dp equal to 300 px gives 1080 by 2040.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels - ImageUtils.dpToPx(this, 100.0f);

        // Without extras none of the start paths run, and the canvas stays empty until a
        // background is picked.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            templateId = bundle.getInt("TemplateId");
            templateType = bundle.getString("Template_Type");
            // Scratch path: the chosen ratio and background values come from the extras.
            // BackgroundTask(true, false) builds the background with a progress dialog and does
            // not rescale or restore stickers.
            if (templateId == -1 && templateType.equals("SCRATCH")) {
                ratio = bundle.getString("Ratio");
                backgroundName = bundle.getString("BackgroundName");
                colorValue = bundle.getString("Color");
                gradientValue = bundle.getString("Gradient");
                userImagePath = bundle.getString("Image_Path");

                new BackgroundTask(true, false).execute();
            } else if (templateType.equals("MY_DESIGN")) {
                // LoadDesignTask reads the saved design whose row id is templateId, then calls
                // applyTemplate, which starts its own BackgroundTask.
                new LoadDesignTask().execute(templateId);
            } else {
                try {
                    // The dialog is shown before the request is queued. loadingDialog is what the
                    // restore methods dismiss once the stickers are in place.
                    loadingDialog = new ProgressDialog(PosterMakerActivity.this);
                    loadingDialog.setMessage(getResources().getString(R.string.please_wait));
                    loadingDialog.setCancelable(false);
                    loadingDialog.show();

                    fetchTemplate(String.valueOf(templateId));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // The arrays must be filled before highlightMenu runs, because it reads every element.
        // highlightMenu(R.id.img0_) marks the first entry as active at start.
        menuIcons[0] = findViewById(R.id.img0_);
        menuIcons[1] = findViewById(R.id.img1_);
        menuIcons[2] = findViewById(R.id.img2_);
        menuIcons[3] = findViewById(R.id.img3_);
        menuIcons[4] = findViewById(R.id.img4_);

        menuLabels[0] = findViewById(R.id.txt0_);
        menuLabels[1] = findViewById(R.id.txt1_);
        menuLabels[2] = findViewById(R.id.txt2_);
        menuLabels[3] = findViewById(R.id.txt3_);
        menuLabels[4] = findViewById(R.id.txt4_);

        highlightMenu(R.id.img0_);

        // A touch on the surrounding area deselects and closes the panels. highlightMenu(0)
        // matches no resource id, so every entry returns to colorAccent.
        mMidView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideEditLayouts();
                clearSelection();
                highlightMenu(0);
                return false;
            }
        });

        setupStickerListener();

        if (!showWatermark) {
            try {
                watermarkLayout.clearAnimation();
                watermarkLayout.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The layers panel needs these callbacks and its views bound before showFragment commits
        // it into lay_container.
        fragmentContainer = findViewById(R.id.lay_container);
        layersFragment = new StickerListFragment();
        layersFragment.setItemListener(new StickerListAdapter.StickerItemListener() {
            @Override
            public void onItemSelected(final int index) {
                // Slides the layers panel off to the left. After the 200 ms animation it hides the
                // panel and passes the chosen sticker to stickerView.setCurrentSticker, only when it is
                // a DrawableSticker or TextSticker.
                if (fragmentContainer.getVisibility() == View.VISIBLE) {
                    fragmentContainer.animate().translationX(-fragmentContainer.getRight()).setDuration(200).setInterpolator(new AccelerateInterpolator()).start();
                    // The 200 ms delay matches the slide duration, so the container is hidden only
                    // after it has left the screen.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            fragmentContainer.setVisibility(View.GONE);
                            btn_layControls.setVisibility(View.VISIBLE);
                            // index is a position in getStickerListWithoutShape(), so it is
                            // resolved against that list and not against getSticker(i).
                            Sticker sticker = stickerView.getStickerListWithoutShape().get(index);
                            if (sticker instanceof DrawableSticker || sticker instanceof TextSticker) {
                                stickerView.setCurrentSticker(sticker);
                            }
                        }
                    }, 200);
                }
            }

            @Override
            public void onItemReset(int position) {
                // Clears the highlight on the sticker at that position in the same list, then
                // redraws it without marking it as moving.
                Sticker sticker = stickerView.getStickerListWithoutShape().get(position);
                if (sticker instanceof DrawableSticker) {
                    ((DrawableSticker) sticker).setHighlighted(false);
                } else if (sticker instanceof TextSticker) {
                    ((TextSticker) sticker).setHighlighted(false);
                }
                stickerView.updateSticker(sticker);
                stickerView.invalidate();
                stickerView.setStickerMoving(sticker, false);
            }
        });
        layersFragment.bindViews(stickerView, fragmentContainer, btn_layControls);
        showFragment(layersFragment);

        // Builds the overlay list. LoadDesignTask later reads overlayAdapter through
        // applyTemplate, after onCreate has returned.
        setupOverlayList();

        undoButton = findViewById(R.id.btn_Undo);
        redoButton = findViewById(R.id.btn_Redo);

        // Undo and redo are handled inside StickerView, which reports the new availability through
        // onUndoStateChanged and onRedoStateChanged.
        undoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stickerView.undo();
            }
        });
        redoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stickerView.redo();
            }
        });

        // Consuming every touch keeps taps on the overlay and background panels from reaching
        // mMidView's deselect listener or the stickers underneath.
        mOverlayLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        mBgBlurLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // Passes the current ratio and background values so the gallery can start from them. The
        // result comes back under request code 1925.
        lay_backgrounds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PosterMakerActivity.this, BackgroundGalleryActivity.class);
                intent.putExtra("Ratio", ratio);
                intent.putExtra("BackgroundName", backgroundName);
                intent.putExtra("Color", colorValue);
                intent.putExtra("Gradient", gradientValue);
                intent.putExtra("Image_Path", userImagePath);
                intent.putExtra("OpenRatio", "Close");
                startActivityForResult(intent, 1925);
            }
        });

        // ChangeOnlyRatioActivity gets the current ratio, plus the image path and whether it is a
        // user image for image backgrounds, or "" and false for colour and gradient. The result
        // returns under 1909.
        lay_ratio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PosterMakerActivity.this, ChangeOnlyRatioActivity.class);
                intent.putExtra("Ratio", ratio);
                if (BackgroundConfig.backgroundType == BackgroundConfig.BackgroundType.INSIDE_IMAGE) {
                    intent.putExtra("Image_Path", imagePath);
                    intent.putExtra("UserImageIs", false);
                } else if (BackgroundConfig.backgroundType == BackgroundConfig.BackgroundType.USER_IMAGE) {
                    intent.putExtra("Image_Path", imagePath);
                    intent.putExtra("UserImageIs", true);
                } else {
                    intent.putExtra("Image_Path", "");
                    intent.putExtra("UserImageIs", false);
                }
                startActivityForResult(intent, 1909);
            }
        });
    }

    /**
     * Compares each icon's view id with menuId. For example, highlightMenu(R.id.img3_) turns entry
     * 3 white and the other four colorAccent, and an id that matches none turns all five
     * colorAccent.
     */
    public void highlightMenu(int menuId) {
        for (int i = 0; i < menuIcons.length; i++) {
            if (menuIcons[i].getId() == menuId) {
                menuIcons[i].setColorFilter(getResources().getColor(R.color.white));
                menuLabels[i].setTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.white));
            } else {
                menuIcons[i].setColorFilter(getResources().getColor(R.color.colorAccent));
                menuLabels[i].setTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.colorAccent));
            }
        }
    }

    /**
     * ButterKnife routes clicks on each listed id here, and the switch picks the action by view
     * id.
     */
    @OnClick({R.id.mAddText, R.id.mAddSticker, R.id.mCross, R.id.mDone, R.id.mBack, R.id.mSave,
            R.id.mBackground, R.id.mEffect, R.id.mLayoutBgBlur, R.id.btn_layControls, R.id.btn_gridLine,
            R.id.watermark_rel})
    void onClick(View view) {
        Intent intent = null;
        switch (view.getId()) {
            // Opening reloads the fragment's list with loadStickers(true) and slides the container
            // to getLeft(). Closing slides it left by getRight() and hides it after the 200 ms
            // animation.
            case R.id.btn_layControls:
                hideEditLayouts();
                clearSelection();
                if (fragmentContainer.getVisibility() == View.GONE) {
                    layersFragment.loadStickers(true);
                    fragmentContainer.setVisibility(View.VISIBLE);
                    fragmentContainer.animate().translationX(fragmentContainer.getLeft()).setDuration(200).setInterpolator(new DecelerateInterpolator()).start();
                } else {
                    fragmentContainer.setVisibility(View.VISIBLE);
                    fragmentContainer.animate().translationX(-fragmentContainer.getRight()).setDuration(200).setInterpolator(new AccelerateInterpolator()).start();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            fragmentContainer.setVisibility(View.GONE);
                            btn_layControls.setVisibility(View.VISIBLE);
                        }
                    }, 200);
                }
                break;
            // Flips gridEnabled and shows or hides the guidelines to match. While the grid is on,
            // the drag and selection handlers no longer hide them.
            case R.id.btn_gridLine:
                if (gridEnabled) {
                    gridEnabled = false;
                    btn_gridLine.setBackgroundResource(R.drawable.ic_grid);
                    guidelineView.setVisibility(View.GONE);
                } else {
                    gridEnabled = true;
                    btn_gridLine.setBackgroundResource(R.drawable.ic_nogrid);
                    guidelineView.setVisibility(View.VISIBLE);
                }
                break;
            // Prepares a blank text box for a new sticker and opens the keyboard. The sticker
            // itself is added only when mDone is tapped with non-empty text.
            case R.id.mAddText:
                clearSelection();
                mDrawableEditLayout.setVisibility(View.GONE);
                mShapeEditLayout.setVisibility(View.GONE);
                mOverlayLayout.setVisibility(View.GONE);
                mBgBlurLayout.setVisibility(View.GONE);
                mTextView.setVisibility(View.VISIBLE);
                mEditText.setText("");
                mEditText.requestFocus();
                BitmapUtils.showKeyboard(PosterMakerActivity.this, mEditText);
                break;
            // The sticker gallery returns under request code 1924, which onActivityResult passes
            // to addDrawableSticker.
            case R.id.mAddSticker:
                mTextEditLayout.setVisibility(View.GONE);
                intent = new Intent(PosterMakerActivity.this, StickerGalleryActivity.class);
                startActivityForResult(intent, 1924);
                break;
            // Closes the text box without applying it and clears isEditingText, so the next mDone
            // adds a new sticker.
            case R.id.mCross:
                isEditingText = false;
                hideKeyboard(PosterMakerActivity.this);
                mTextView.setVisibility(View.GONE);
                break;
            case R.id.mDone:
                // isEditingText selects the mode. False adds a new text sticker, or shows a
                // message for empty text; true rewrites the text of the current TextSticker.
                if (!isEditingText) {
                    if (!mEditText.getText().toString().equals("")) {
                        hideKeyboard(PosterMakerActivity.this);
                        mTextView.setVisibility(View.GONE);
                        mTextEditLayout.setVisibility(View.VISIBLE);
                        addTextSticker();
                    } else {
                        Toast.makeText(this, getResources().getString(R.string.TextMessage), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    isEditingText = false;
                    hideKeyboard(PosterMakerActivity.this);
                    mTextView.setVisibility(View.GONE);
                    mTextEditLayout.setVisibility(View.VISIBLE);
                    Sticker currentSticker = stickerView.getCurrentSticker();
                    if (currentSticker != null && currentSticker instanceof TextSticker) {
                        String text = mEditText.getText().toString();
                        // Line breaks become spaces, so "Big\nSale" is stored as "Big Sale".
                        text = text.replaceAll("\n", " ");
                        TextSticker textSticker = (TextSticker) currentSticker;
                        textSticker.setText(text);
                        // resizeText runs after setText so the text is fitted to the sticker's box
                        // before updateSticker redraws it.
                        textSticker.resizeText();
                        stickerView.updateSticker(currentSticker);
                    }
                }
                break;
            case R.id.mBack:
                onBackPressed();
                break;
            // Opens the background panel, resets the menu to the first entry and deselects any
            // sticker.
            case R.id.mBackground:
                mTextEditLayout.setVisibility(View.GONE);
                mDrawableEditLayout.setVisibility(View.GONE);
                mShapeEditLayout.setVisibility(View.GONE);
                mBgBlurLayout.setVisibility(View.VISIBLE);
                mOverlayLayout.setVisibility(View.GONE);
                highlightMenu(R.id.img0_);
                clearSelection();
                break;
            // Opens the overlay panel and highlights menu entry 3; the selected sticker is kept.
            case R.id.mEffect:
                mTextEditLayout.setVisibility(View.GONE);
                mDrawableEditLayout.setVisibility(View.GONE);
                mShapeEditLayout.setVisibility(View.GONE);
                mBgBlurLayout.setVisibility(View.GONE);
                mOverlayLayout.setVisibility(View.VISIBLE);
                highlightMenu(R.id.img3_);
                break;
            case R.id.mLayoutBgBlur:
                mTextEditLayout.setVisibility(View.GONE);
                mDrawableEditLayout.setVisibility(View.GONE);
                mShapeEditLayout.setVisibility(View.GONE);
                mBgBlurLayout.setVisibility(View.GONE);
                mOverlayLayout.setVisibility(View.GONE);
                highlightMenu(0);
                intent = new Intent(PosterMakerActivity.this, SvgStickerGalleryActivity.class);
                startActivityForResult(intent, 1924);
                break;
            // gridEnabled is cleared before clearSelection so that clearSelection also hides the
            // guidelines, leaving the canvas without guides for the render and capture that
            // follow.
            case R.id.mSave:
                hideEditLayouts();
                gridEnabled = false;
                btn_gridLine.setBackgroundResource(R.drawable.ic_grid);

                clearSelection();

                if (fragmentContainer.getVisibility() == View.VISIBLE) {
                    fragmentContainer.animate().translationX(-fragmentContainer.getRight()).setDuration(200).setInterpolator(new AccelerateInterpolator()).start();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            fragmentContainer.setVisibility(View.GONE);
                            btn_layControls.setVisibility(View.VISIBLE);
                        }
                    }, 200);
                }

                // The dialog is built on first use. Later taps reuse it, and a tap while it is
                // already showing returns early. Tracing the three cases: null builds and then
                // shows it, already showing returns, and hidden is shown again.
                if (saveDialog == null || saveDialog.isShowing()) {
                    if (saveDialog != null) {
                        return;
                    }
                    showSaveDialog();
                }
                saveDialog.show();
                break;
            // The purchase screen returns under 1923, where the subscription is checked again and
            // the watermark is removed if it now applies.
            case R.id.watermark_rel:
                intent = new Intent(this, PurchasePremiumActivity.class);
                intent.putExtra("fromActivity", "NoDialog");
                startActivityForResult(intent, 1923);
                break;
        }
    }

    /**
     * Hides the five panels. The text box and the layers panel stay as they are.
     */
    private void hideEditLayouts() {
        mTextEditLayout.setVisibility(View.GONE);
        mDrawableEditLayout.setVisibility(View.GONE);
        mShapeEditLayout.setVisibility(View.GONE);
        mOverlayLayout.setVisibility(View.GONE);
        mBgBlurLayout.setVisibility(View.GONE);
    }

    /**
     * Used when a drag starts: the panels close and the guidelines appear, so updateGuidelines can
     * highlight alignment during the move.
     */
    private void hideEditLayoutsAndGuide() {
        mTextEditLayout.setVisibility(View.GONE);
        mDrawableEditLayout.setVisibility(View.GONE);
        mShapeEditLayout.setVisibility(View.GONE);
        mOverlayLayout.setVisibility(View.GONE);
        mBgBlurLayout.setVisibility(View.GONE);
        if (guidelineView.getVisibility() == View.GONE) {
            guidelineView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the guidelines unless the grid is toggled on, then passes null to stickerView.setCurrentSticker.
     */
    public void clearSelection() {
        if (!gridEnabled) {
            guidelineView.setVisibility(View.GONE);
        }
        if (stickerView != null) {
            stickerView.setCurrentSticker((Sticker) null);
        }
    }

    /**
     * Builds a TextInfo with default styling, centred in the sticker view, and adds it as a
     * TextSticker with no rotation. The text comes from mEditText with line breaks replaced by
     * spaces.
     */
    private void addTextSticker() {
        int stickerWidth = (int) getResources().getDimension(R.dimen.text_sticker_width);
        int stickerHeight = (int) getResources().getDimension(R.dimen.text_sticker_height);

        // Only one branch runs: a box wider than the view takes the view's width, otherwise a box
        // taller than the view takes its height.
        if (stickerWidth > stickerView.getWidth()) {
            stickerWidth = stickerView.getWidth();
        } else if (stickerHeight > stickerView.getHeight()) {
            stickerHeight = stickerView.getHeight();
        } else if (stickerWidth > stickerView.getWidth() && stickerHeight > stickerView.getHeight()) {
            stickerWidth = stickerView.getWidth();
            stickerHeight = stickerView.getHeight();
        }

        // The integer halves are taken before conversion to float, so a 1081 px wide view gives
        // 540.
        float posX = stickerView.getWidth() / 2;
        float posY = stickerView.getHeight() / 2;

        String text = mEditText.getText().toString();
        text = text.replaceAll("\n", " ");

        TextInfo textSticker = new TextInfo();
        textSticker.setType("Text");
        textSticker.setText(text);
        textSticker.setX(posX);
        textSticker.setY(posY);
        textSticker.setWidth(stickerWidth);
        textSticker.setHeight(stickerHeight);
        // The new sticker starts with the font at index 3 of TextConstants.fontList, in black with
        // no shadow and no background.
        textSticker.setFontName(com.quanerix.textstickerbottomview_module.utils.TextConstants.fontList.get(3));
        textSticker.setTextColor(Color.BLACK);
        textSticker.setTextTexture("");
        textSticker.setTextOpacity(255);
        textSticker.setShadowColor(Color.BLACK);
        textSticker.setShadowValue(0);
        textSticker.setBgColor(0);
        textSticker.setBgOpacity(0);
        textSticker.setGravity("C");
        textSticker.setStyle("0");
        textSticker.setFlip(false);

        textSticker.setScale(0.0f);
        textSticker.setRotation(0.0f);
        textSticker.setXRotate(0);
        textSticker.setYRotate(0);
        textSticker.setZRotate(0);
        textSticker.setField1("UnLock");

        PointF point = new PointF();
        point.x = posX;
        point.y = posY;

        TextSticker sticker = new TextSticker(this, textSticker);

        // The centre point, the clamped size and a rotation of 0 are passed together, so the
        // sticker appears centred in the view.
        stickerView.addSticker(sticker, point, stickerWidth, stickerHeight, 0.0f);
    }

    /**
     * Called with the gallery result extras. It builds a square ComponentInfo centred in the view,
     * with full opacity, scale 1 and no rotation, and stores stickerType, field3 and svgPath in
     * its extra fields.
     */
    private void addDrawableSticker(String stickerName, String stickerType, String type, String svgPath, String field3) {
        int stickerSize = (int) getResources().getDimension(R.dimen.drawable_sticker_width);

        // The side length shrinks to fit: a size wider than the view takes the view width,
        // otherwise a size taller than the view takes the view height.
        if (stickerSize > stickerView.getWidth()) {
            stickerSize = stickerView.getWidth();
        } else if (stickerSize > stickerView.getHeight()) {
            stickerSize = stickerView.getHeight();
        } else if (stickerSize > stickerView.getWidth() && stickerSize > stickerView.getHeight()) {
            if (stickerView.getWidth() < stickerView.getHeight()) {
                stickerSize = stickerView.getWidth();
            } else {
                stickerSize = stickerView.getHeight();
            }
        }

        float posX = stickerView.getWidth() / 2;
        float posY = stickerView.getHeight() / 2;

        ComponentInfo sticker = new ComponentInfo();

        sticker.setType(type);
        sticker.setPath(stickerName);
        sticker.setX(posX);
        sticker.setY(posY);
        sticker.setWidth(stickerSize);
        sticker.setHeight(stickerSize);
        sticker.K(0);
        sticker.setHue(0);
        sticker.setOpacity(255);
        sticker.setScale(1.0f);
        sticker.setRotation(0.0f);
        sticker.setField2(stickerType);
        sticker.setField3(field3);
        sticker.setField4(svgPath);

        try {
            // A "SHAPE" sticker gets a default style JSON in field 5, which putShapeStyle and the
            // border handlers later edit. Every other type gets an empty field 5.
            if (type.equals("SHAPE")) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("SHAPE_GRADIENT", "");
                jsonObject.put("BORDER_STOCK_TYPE", "line");
                jsonObject.put("BORDER_COLOR", "#fc8d12");
                jsonObject.put("BORDER_COLOR_OPACITY", 255);
                jsonObject.put("SOLID_COLOR", "#000000");
                jsonObject.put("SOLID_COLOR_OPACITY", 255);
                jsonObject.put("BORDER_WIDTH", 5);
                sticker.setField5(jsonObject.toString());
            } else {
                sticker.setField5("");
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
            sticker.setField5("");
        }

        PointF point = new PointF();
        point.x = sticker.getX();
        point.y = sticker.getY();

        // The insertion point is the ComponentInfo's own x and y, the view centre set above.
        DrawableSticker drawable = new DrawableSticker(this, sticker);

        stickerView.addSticker(drawable, point, sticker.getWidth(), sticker.getHeight(), sticker.getRotation());
    }

    /**
     * Wires StickerView's events to the panels: a tap opens the editor that matches the sticker's
     * class, a drag shows the guides, and the undo and redo states set the button images.
     */
    void setupStickerListener() {
        stickerView.setOnStickerOperationListener(new StickerView.OnStickerOperationListener() {
            @Override
            public void onTouchedOutside() {
                // A touch outside every sticker also closes the text box. The two setShowHandles
                // calls leave the handles enabled.
                mTextView.setVisibility(View.GONE);
                stickerView.setShowHandles(false);
                stickerView.setShowHandles(true);
            }

            // canUndo true shows undo_1 and false shows undo; onRedoStateChanged does the same for redo.
            @Override
            public void onUndoStateChanged(boolean canUndo) {
                if (canUndo)
                    undoButton.setBackgroundResource(R.drawable.undo_1);
                else
                    undoButton.setBackgroundResource(R.drawable.undo);
            }

            @Override
            public void onStickerDragFinished(Sticker sticker) {
                if (guidelineView.getVisibility() == View.VISIBLE && !gridEnabled) {
                    guidelineView.setVisibility(View.GONE);
                }
            }

            // Opens the panel matching the sticker's class: TextSticker uses the text panel (menu item 1),
            // a DrawableSticker of type "SHAPE" the shape panel (item 4), and any other DrawableSticker the drawable
            // panel (item 2). Each editor is first loaded with the sticker's current values.
            @Override
            public void onStickerClicked(Sticker sticker) {
                if (sticker != null) {
                    // A tap clears the moving flag set by onStickerDragStarted, before the
                    // matching editor is opened.
                    stickerView.setStickerMoving(sticker, false);
                }

                if (sticker != null && sticker instanceof TextSticker) {

                    mTextEditLayout.setVisibility(View.VISIBLE);

                    highlightMenu(R.id.img1_);

                    if (textEditor != null) {
                        // The text editor is given the sticker's font, style and alignment, so the
                        // panel opens showing the current values.
                        textEditor.setSelectedFont(((TextSticker) sticker).getFont());
                        textEditor.setSelectedStyle(((TextSticker) sticker).getTypefaceStyle());
                        textEditor.setSelectedAlignment(((TextSticker) sticker).getTextAlign());
                    }

                } else if (sticker != null && sticker instanceof DrawableSticker) {
                    DrawableSticker shape = (DrawableSticker) sticker;

                    if (shape.getType().equals("SHAPE")) {
                        if (shapeEditor != null) {
                            shapeEditor.setValueBorderStyle(shape.getBorderStyle());
                            shapeEditor.setValueBorderRadius(shape.getBorderRadius());
                            shapeEditor.setValueBorderOpacity(shape.getBorderOpacity());
                            shapeEditor.setValueSolidOpacity(shape.getSolidOpacity());
                        }

                        highlightMenu(R.id.img4_);
                        mDrawableEditLayout.setVisibility(View.GONE);
                        mShapeEditLayout.setVisibility(View.VISIBLE);
                    } else {
                        mShapeEditLayout.setVisibility(View.GONE);
                        mDrawableEditLayout.setVisibility(View.VISIBLE);

                        highlightMenu(R.id.img2_);

                        if (drawableEditor != null) {
                            drawableEditor.setAngleValue(shape.getHue());
                            drawableEditor.setOpacityValue(shape.getOpacity());
                        }
                    }
                }

                // The same guide rule as at the end of a drag: hidden unless the grid is on.
                if (guidelineView.getVisibility() == View.VISIBLE && !gridEnabled) {
                    guidelineView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onStickerDeleted(Sticker sticker) {

            }

            @Override
            public void onStickerFlipped(Sticker sticker) {

            }

            @Override
            public void onRedoStateChanged(boolean canRedo) {
                if (canRedo)
                    redoButton.setBackgroundResource(R.drawable.redo_1);
                else
                    redoButton.setBackgroundResource(R.drawable.redo);
            }

            @Override
            public void onStickerMoved(Sticker sticker) {
                // Runs on every move event, so the centre highlight follows the sticker
                // continuously.
                updateGuidelines();
            }

            @Override
            public void onStickerZoomFinished(Sticker sticker) {
            }

            // Opens the text box prefilled with the TextSticker's text. isEditingText makes mDone
            // update that sticker instead of adding one.
            @Override
            public void onStickerDoubleTapped(Sticker sticker) {

                if (sticker != null && sticker instanceof TextSticker) {

                    isEditingText = true;
                    mEditText.setText(((TextSticker) sticker).getText());
                    mEditText.requestFocus();
                    BitmapUtils.showKeyboard(PosterMakerActivity.this, mEditText);

                    mTextView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onStickerTouchedDown(Sticker sticker) {
                // The panel is chosen from getCurrentSticker(), not from the sticker argument.
                // With no current sticker the method returns before closing the overlay and
                // background panels.
                if (stickerView.getCurrentSticker() instanceof TextSticker) {

                    mTextEditLayout.setVisibility(View.VISIBLE);
                    mDrawableEditLayout.setVisibility(View.GONE);

                    mShapeEditLayout.setVisibility(View.GONE);
                } else if (stickerView.getCurrentSticker() instanceof DrawableSticker) {

                    mDrawableEditLayout.setVisibility(View.VISIBLE);
                    mTextEditLayout.setVisibility(View.GONE);
                } else {
                    return;
                }

                mOverlayLayout.setVisibility(View.GONE);
                mBgBlurLayout.setVisibility(View.GONE);
            }

            @Override
            public void onStickerAdded(Sticker sticker) {
            }

            // After setStickerMoving(sticker, true) the edit panels close and the guidelines are shown.
            @Override
            public void onStickerDragStarted(Sticker sticker) {
                if (sticker != null) {
                    stickerView.setStickerMoving(sticker, true);
                }
                hideEditLayoutsAndGuide();
            }

            @Override
            public void onStickerOrderChanged(Sticker sticker) {
            }
        });
    }

    // Highlights the centre guidelines when the sticker's centre is within 5px of the view's centre.
    private void updateGuidelines() {
        // Example for a 1080 px wide view: the window is 535 to 545, both ends excluded. A
        // truncated centre x of 536 counts as aligned and 545 does not. Without a current sticker
        // the guides keep their last highlight.
        Sticker currentSticker = stickerView.getCurrentSticker();
        if (currentSticker != null) {
            float layoutWidth = stickerView.getWidth();
            float layoutHeight = stickerView.getHeight();

            PointF stickerCenter = new PointF();
            stickerCenter.x = currentSticker.getLeft() + (currentSticker.getWidth() / 2.0f);
            stickerCenter.y = currentSticker.getTop() + (currentSticker.getHeight() / 2.0f);
            int centerX = (int) stickerCenter.x;
            int centerY = (int) stickerCenter.y;
            boolean isVerticallyAligned = false, isHorizontallyAligned = false;
            if (centerX > (layoutWidth / 2 - 5) && centerX < (layoutWidth / 2 + 5)) {
                isVerticallyAligned = true;
            }
            if (centerY > (layoutHeight / 2 - 5) && centerY < (layoutHeight / 2 + 5)) {
                isHorizontallyAligned = true;
            }

            if (isVerticallyAligned && isHorizontallyAligned) {
                guidelineView.highlight(true, true);
            } else if (isVerticallyAligned) {
                guidelineView.highlight(true, false);
            } else if (isHorizontallyAligned) {
                guidelineView.highlight(false, true);
            } else {
                guidelineView.highlight(false, false);
            }
        }
    }

    // Ratio format is "w:h-pixelW:pixelH"; a ratio part of "0:0" means the pixel size is used as is.
    private int[] parseRatio(String ratio) {
        // Example: "3:4-0:0" gives 300 by 400, and "0:0-1080:1920" gives 1080 by 1920. The string
        // must have the dash-separated form, or the array access or parseInt throws.
        String[] splittedRatio = ratio.split("-");

        int width, height;

        if (!splittedRatio[0].equals("0:0")) {
            String[] widthHeight = splittedRatio[0].split(":");

            int ratioW = Integer.parseInt(widthHeight[0]);
            int ratioH = Integer.parseInt(widthHeight[1]);

            width = ratioW * 100;
            height = ratioH * 100;
        } else {
            String[] widthHeight = splittedRatio[1].split(":");

            width = Integer.parseInt(widthHeight[0]);
            height = Integer.parseInt(widthHeight[1]);
        }
        return new int[]{width, height};
    }

    /**
     * Both bars map 0 to 255 onto alpha 0 to 1; for example 127 gives about 0.498. The blur bar
     * starts at 0 to match the blur layer's starting alpha, and the overlay bar keeps its default
     * until a design or overlay sets it.
     */
    private void initSeekBars() {
        overlayOpacitySeekBar = findViewById(R.id.sb_overlay_opacity);
        overlayOpacitySeekBar.setRange(0.0, 255.0);
        overlayOpacitySeekBar.setOnSeekBarChangeListener(new StartPointSeekBar.OnSeekBarChangeListener() {
            @Override
            public void onValueChanged(StartPointSeekBar seekBar, double progress) {
                overlay_Image.setAlpha((float) progress / 255);
            }
        });

        blurSeekBar = findViewById(R.id.sb_blur_value);
        blurSeekBar.setRange(0.0, 255.0);
        blurSeekBar.setProgress(0.0);
        blurSeekBar.setOnSeekBarChangeListener(new StartPointSeekBar.OnSeekBarChangeListener() {
            @Override
            public void onValueChanged(StartPointSeekBar seekBar, double progress) {
                background_blur.setAlpha((float) progress / 255);
            }
        });
    }

    private void setupOverlayList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mRecycleViewOverlay.setLayoutManager(layoutManager);

        overlayAdapter = new OverlayAdapter(this, BackgroundConfig.overlayNames);
        overlayAdapter.setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter puts each item's position in its view tag. Position 0 means no
                // overlay.
                int selectedIndex = (int) (v.getTag());
                selectedOverlayIndex = selectedIndex;
                if (selectedIndex == 0) {
                    // Choosing no overlay hides the layer by zeroing its alpha and the bar; the
                    // overlay bitmap itself stays in the ImageView.
                    selectedOverlay = "";

                    overlayOpacitySeekBar.setProgress(0.0);
                    overlay_Image.setAlpha(0f);
                } else {
                    overlayAdapter.selectedPosition = selectedIndex;
                    overlayAdapter.notifyDataSetChanged();
                    selectedOverlay = BackgroundConfig.overlayNames[selectedIndex];
                    // If the opacity is still 0, picking an overlay sets it to 127, about half of
                    // 255, so the choice is visible right away.
                    if (overlayOpacitySeekBar.getValue() == 0) {
                        overlayOpacitySeekBar.setProgress(127.0);
                        overlay_Image.setAlpha(127f / 255f);
                    }
                    applyOverlay(selectedOverlay, mSetUpView.getWidth(), mSetUpView.getHeight());
                }
            }
        });
        mRecycleViewOverlay.setAdapter(overlayAdapter);
    }

    /**
     * Looks up overlayFileName as a drawable resource of this package, crops it to overlayWidth by
     * overlayHeight, then scales it into the screen bounds. A null or empty name leaves the
     * current image unchanged. Catching Error also absorbs OutOfMemoryError from decoding.
     */
    final void applyOverlay(String overlayFileName, int overlayWidth, int overlayHeight) {
        try {
            if (overlayFileName != null && !overlayFileName.equals("")) {
                int ID = getResources().getIdentifier(overlayFileName, "drawable", getPackageName());
                Bitmap overlayScaledBitmap = BitmapFactory.decodeResource(getResources(), ID);
                Bitmap overlayFinalBitmap = AppUtils.cropBitmap(overlayScaledBitmap, overlayWidth, overlayHeight);
                overlayFinalBitmap = ImageUtils.scaleBitmap(overlayFinalBitmap, (int) screenWidth, (int) screenHeight);
                overlay_Image.setImageBitmap(overlayFinalBitmap);
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDrawableColorPickerOpened() {
        // The "Drawable_Color" tag comes back in the 1926 result and selects
        // onDrawableColorChanged.
        openColorPicker("Drawable_Color", "STICKER");
    }

    /**
     * Moves the current DrawableSticker 2 px per step, and any other direction centres it. The text
     * and border handlers follow the same pattern.
     */
    @Override
    public void onDrawableMoved(DrawableEditor.Direction alignment) {
        Sticker currentSticker = stickerView.getCurrentSticker();
        if (currentSticker != null && currentSticker instanceof DrawableSticker) {
            if (alignment == DrawableEditor.Direction.LEFT) {
                currentSticker.setLeft(currentSticker.getLeft() - 2.0f);
            } else if (alignment == DrawableEditor.Direction.RIGHT) {
                currentSticker.setLeft(currentSticker.getLeft() + 2.0f);
            } else if (alignment == DrawableEditor.Direction.TOP) {
                currentSticker.setTop(currentSticker.getTop() - 2.0f);
            } else if (alignment == DrawableEditor.Direction.BOTTOM) {
                currentSticker.setTop(currentSticker.getTop() + 2.0f);
            } else {
                // Centring subtracts half of getWidth() from half the view width, where the half width
                // uses integer division. Width 1000 and getWidth() 200 give 400.
                float x = stickerView.getWidth() / 2 - (currentSticker.getWidth() / 2.0f);
                float y = stickerView.getHeight() / 2 - (currentSticker.getHeight() / 2.0f);
                currentSticker.setLeft(x);
                currentSticker.setTop(y);
            }
            // Each change is followed by updateSticker, invalidate and setStickerMoving(false), so
            // the view redraws and the sticker is not left in the dragging state.
            stickerView.updateSticker(currentSticker);
            stickerView.invalidate();
            stickerView.setStickerMoving(currentSticker, false);
        }
    }

    @Override
    public void onTextMoved(TextEditor.Direction direction) {
        Sticker currentSticker = stickerView.getCurrentSticker();
        if (currentSticker != null && currentSticker instanceof TextSticker) {
            if (direction == TextEditor.Direction.LEFT) {
                currentSticker.setLeft(currentSticker.getLeft() - 2.0f);
            } else if (direction == TextEditor.Direction.RIGHT) {
                currentSticker.setLeft(currentSticker.getLeft() + 2.0f);
            } else if (direction == TextEditor.Direction.TOP) {
                currentSticker.setTop(currentSticker.getTop() - 2.0f);
            } else if (direction == TextEditor.Direction.BOTTOM) {
                currentSticker.setTop(currentSticker.getTop() + 2.0f);
            } else {
                float x = stickerView.getWidth() / 2 - (currentSticker.getWidth() / 2.0f);
                float y = stickerView.getHeight() / 2 - (currentSticker.getHeight() / 2.0f);
                currentSticker.setLeft(x);
                currentSticker.setTop(y);
            }
            stickerView.updateSticker(currentSticker);
            stickerView.invalidate();
            stickerView.setStickerMoving(currentSticker, false);
        }
    }

    @Override
    public void onDrawableColorChanged(int color) {
        Sticker currentSticker = stickerView.getCurrentSticker();
        if (currentSticker != null && currentSticker instanceof DrawableSticker) {
            ((DrawableSticker) currentSticker).setColor(color);
            stickerView.updateSticker(currentSticker);
            stickerView.setStickerMoving(currentSticker, false);
        }
    }

    /**
     * Raises getRotation() by 2 per call for any sticker type; onBorderTabSelected lowers it by 2.
     */
    @Override
    public void onShadowTabSelected() {
        Sticker currentSticker = stickerView.getCurrentSticker();
        if (currentSticker != null) {
            currentSticker.setRotation(currentSticker.getRotation() + 2.0f);
            stickerView.updateSticker(currentSticker);
            stickerView.invalidate();
            stickerView.setStickerMoving(currentSticker, false);
        }
    }

    @Override
    public void onStyleTabSelected() {
        Sticker currentSticker = stickerView.getCurrentSticker();
        // Each tap raises getLeft() and getTop() by 2 and lowers getWidth() and getHeight() by 5,
        // but only while both getWidth() and getHeight() exceed 20, so repeated taps stop there.
        // Example: getWidth() 100 and getHeight() 60 become 95 and 55, with getLeft() shifted by
        // 2, close to half of 5.
        if (currentSticker != null && currentSticker.getWidth() > 20.0f && currentSticker.getHeight() > 20.0f) {
            currentSticker.setLeft(currentSticker.getLeft() + 2.0f);
            currentSticker.setTop(currentSticker.getTop() + 2.0f);
            currentSticker.setWidth((int) (currentSticker.getWidth() - 5.0f));
            currentSticker.setHeight((int) (currentSticker.getHeight() - 5.0f));
            if (currentSticker instanceof TextSticker) {
                ((TextSticker) currentSticker).resizeText();
            }
            stickerView.updateSticker(currentSticker);
            stickerView.invalidate();
            stickerView.setStickerMoving(currentSticker, false);
        }
    }

    /**
     * Adds a second sticker from the current sticker's data through addSticker, then calls
     * stickerView.placeTopSticker with values read from that data. A DrawableSticker whose data
     * returns false from hasContent() is left alone.
     */
    @Override
    public void onPatternTabSelected() {
        Sticker currentSticker = stickerView.getCurrentSticker();
        if (currentSticker != null) {
            float posX = 0, posY = 0;
            int width = 0, height = 0;
            if (currentSticker instanceof DrawableSticker) {
                ComponentInfo drawableSticker = ((DrawableSticker) currentSticker).getComponentInfo();

                if (!drawableSticker.hasContent())
                    return;

                posX = drawableSticker.getX();
                posY = drawableSticker.getY();
                width = drawableSticker.getWidth();
                height = drawableSticker.getHeight();

                addSticker(drawableSticker, null);

            } else if (currentSticker instanceof TextSticker) {

                TextInfo textSticker = ((TextSticker) currentSticker).getTextInfo();

                posX = textSticker.getX();
                posY = textSticker.getY();
                width = textSticker.getWidth();
                height = textSticker.getHeight();

                addSticker(null, textSticker);
            } else return;
            stickerView.placeTopSticker(posX, posY, width, height, true);
        }
    }

    @Override
    public void onTextOptionsReset() {
    }

    @Override
    public void onTextColorPickerOpened() {
        openColorPicker("Text_Color", "TEXT");
    }

    @Override
    public void onTextBgColorPickerOpened() {
        openColorPicker("Text_Bg_Color", "TEXT");
    }

    @Override
    public void onTextShadowColorPickerOpened() {
        openColorPicker("Text_Shadow_Color", "TEXT");
    }

    @Override
    public void onFontSelected(String selectedFont) {
        Sticker currentSticker = stickerView.getCurrentSticker();
        if (currentSticker != null && currentSticker instanceof TextSticker) {
            if (selectedFont.equals("-1")) {
                ((TextSticker) currentSticker).setFont(this, "0");
            } else {
                ((TextSticker) currentSticker).setFont(this, selectedFont);
            }
            stickerView.updateSticker(currentSticker);
            stickerView.setStickerMoving(currentSticker, false);
        }
    }

    @Override
    public void onTextEditorHidden() {
    }

    @Override
    public void onEditTextSelected() {
        mDrawableEditLayout.setVisibility(View.GONE);
        mShapeEditLayout.setVisibility(View.GONE);
        mOverlayLayout.setVisibility(View.GONE);
        mBgBlurLayout.setVisibility(View.GONE);

        mTextView.setVisibility(View.VISIBLE);

        Sticker currentSticker = stickerView.getCurrentSticker();
        if (currentSticker != null && currentSticker instanceof TextSticker) {
            isEditingText = true;
            mEditText.setText(((TextSticker) currentSticker).getText());
            mEditText.requestFocus();
            BitmapUtils.showKeyboard(PosterMakerActivity.this, mEditText);
        }
    }

    @Override
    public void onTextShadowColorChanged(int color) {
        Sticker currentSticker = stickerView.getCurrentSticker();
        if (currentSticker != null && currentSticker instanceof TextSticker) {
            ((TextSticker) currentSticker).setShadowColor(color);
            stickerView.updateSticker(currentSticker);
            stickerView.setStickerMoving(currentSticker, false);
        }
    }

    @Override
    public void onLineSpacingChanged(float lineSpacing) {
        Sticker currentSticker = stickerView.getCurrentSticker();
        if (currentSticker != null && currentSticker instanceof TextSticker) {
            ((TextSticker) currentSticker).setLineSpacing(lineSpacing);
            stickerView.updateSticker(currentSticker);
        }
    }

    @Override
    public void onTextShadowRadiusChanged(float radius) {
        Sticker currentSticker = stickerView.getCurrentSticker();
        if (currentSticker != null && currentSticker instanceof TextSticker) {
            ((TextSticker) currentSticker).setShadowRadius(radius);
            stickerView.updateSticker(currentSticker);
        }
    }

    @Override
    public void onTextEffectChanged(int value) {
        Sticker currentSticker = stickerView.getCurrentSticker();
        if (currentSticker != null && currentSticker instanceof TextSticker) {
            ((TextSticker) currentSticker).setTextEffect(value);
            stickerView.updateSticker(currentSticker);
            stickerView.setStickerMoving(currentSticker, false);
        }
    }

    @Override
    public void onTextColorChanged(int color) {
        Sticker currentSticker = stickerView.getCurrentSticker();
        if (currentSticker != null && currentSticker instanceof TextSticker) {
            ((TextSticker) currentSticker).setTextColor(color);
            stickerView.updateSticker(currentSticker);
            stickerView.setStickerMoving(currentSticker, false);
        }
    }

    @Override
    public void onTextStyleChanged(TextEditor.TextStyle textStyle) {
        Sticker currentSticker = stickerView.getCurrentSticker();
        if (currentSticker != null && currentSticker instanceof TextSticker) {
            if (textStyle == TextEditor.TextStyle.ITALIC) {
                Typeface oldTypeFace = ((TextSticker) currentSticker).getTypeface();
                ((TextSticker) currentSticker).setTypeface(Typeface.create(oldTypeFace, Typeface.ITALIC), Typeface.ITALIC);
            } else if (textStyle == TextEditor.TextStyle.BOLD) {
                Typeface oldTypeFace = ((TextSticker) currentSticker).getTypeface();
                ((TextSticker) currentSticker).setTypeface(Typeface.create(oldTypeFace, Typeface.BOLD), Typeface.BOLD);
            } else {
                Typeface oldTypeFace = ((TextSticker) currentSticker).getTypeface();
                ((TextSticker) currentSticker).setTypeface(Typeface.create(oldTypeFace, Typeface.NORMAL), Typeface.NORMAL);
            }
            ((TextSticker) currentSticker).resizeText();
            stickerView.updateSticker(currentSticker);
            stickerView.invalidate();
            stickerView.setStickerMoving(currentSticker, false);
        }
    }

    @Override
    public void onTextAlignChanged(TextEditor.TextAlign textAlign) {
        Sticker currentSticker = stickerView.getCurrentSticker();
        if (currentSticker != null && currentSticker instanceof TextSticker) {
            if (textAlign == TextEditor.TextAlign.RIGHT) {
                ((TextSticker) currentSticker).setTextAlign(Layout.Alignment.ALIGN_OPPOSITE);
            } else if (textAlign == TextEditor.TextAlign.CENTER) {
                ((TextSticker) currentSticker).setTextAlign(Layout.Alignment.ALIGN_CENTER);
            } else {
                ((TextSticker) currentSticker).setTextAlign(Layout.Alignment.ALIGN_NORMAL);
            }
            ((TextSticker) currentSticker).resizeText();
            stickerView.updateSticker(currentSticker);
            stickerView.invalidate();
            stickerView.setStickerMoving(currentSticker, false);
        }
    }

    @Override
    public void onLetterSpacingChanged(double letterSpacing) {
        Sticker currentSticker = stickerView.getCurrentSticker();
        if (currentSticker != null && currentSticker instanceof TextSticker) {
            ((TextSticker) currentSticker).setLetterSpacing((int) letterSpacing);
            stickerView.updateSticker(currentSticker);
            stickerView.setStickerMoving(currentSticker, false);
        }
    }

    @Override
    public void onAnimationTypeSelected(String animationType) {
        Sticker currentSticker = stickerView.getCurrentSticker();
        if (currentSticker != null && currentSticker instanceof TextSticker) {
            ((TextSticker) currentSticker).setAnimationType(animationType);
            stickerView.updateSticker(currentSticker);
            stickerView.setStickerMoving(currentSticker, false);
        }
    }

    @Override
    public void onFontStyleSelected(String fontStyle) {
        Sticker currentSticker = stickerView.getCurrentSticker();
        if (currentSticker != null && currentSticker instanceof TextSticker) {
            ((TextSticker) currentSticker).setFontStyle(this, fontStyle);
            stickerView.updateSticker(currentSticker);
            stickerView.setStickerMoving(currentSticker, false);
        }
    }

    @Override
    public void onTextBgColorChanged(int bgColor) {
        Sticker currentSticker = stickerView.getCurrentSticker();
        if (currentSticker != null && currentSticker instanceof TextSticker) {
            ((TextSticker) currentSticker).setBackgroundColor(bgColor);
            stickerView.updateSticker(currentSticker);
            stickerView.setStickerMoving(currentSticker, false);
        }
    }

    @Override
    public void onTextEffectCleared() {
        Sticker currentSticker = stickerView.getCurrentSticker();
        if (currentSticker != null && currentSticker instanceof TextSticker) {
            ((TextSticker) currentSticker).setTextEffect(0);
            stickerView.updateSticker(currentSticker);
            stickerView.setStickerMoving(currentSticker, false);
        }
    }

    @Override
    public void onOutlineThicknessChanged(double outlineThickness) {
        Sticker currentSticker = stickerView.getCurrentSticker();
        if (currentSticker != null && currentSticker instanceof TextSticker) {
            ((TextSticker) currentSticker).setOutlineWidth((int) outlineThickness);
            stickerView.updateSticker(currentSticker);
            stickerView.setStickerMoving(currentSticker, false);
        }
    }

    @Override
    public void onDrawableAngleChanged(double angle) {
        Sticker currentSticker = stickerView.getCurrentSticker();
        if (currentSticker != null && currentSticker instanceof DrawableSticker) {
            ((DrawableSticker) currentSticker).setHue((int) angle);
            stickerView.updateSticker(currentSticker);
            stickerView.setStickerMoving(currentSticker, false);
        }
    }

    @Override
    public void onDrawableOpacityChanged(double opacity) {
        Sticker currentSticker = stickerView.getCurrentSticker();
        if (currentSticker != null && currentSticker instanceof DrawableSticker) {
            ((DrawableSticker) currentSticker).setOpacity((int) opacity);
            stickerView.updateSticker(currentSticker);
            stickerView.setStickerMoving(currentSticker, false);
        }
    }

    @Override
    public void onDrawableRotateX(float rotation) {
        Sticker currentSticker = stickerView.getCurrentSticker();
        if (currentSticker != null && currentSticker instanceof DrawableSticker) {
            // Camera.getMatrix overwrites getMatrix() entirely, so each call sets an absolute X rotation
            // from zero instead of adding to the previous one. Any other transform held in that
            // matrix is replaced as well. The pre/post translate pair moves the pivot from the
            // coordinate origin to the point getCenterPoint().
            PointF center = currentSticker.getCenterPoint();
            Camera camera = new Camera();
            camera.save();
            camera.rotateX(rotation);
            camera.getMatrix(currentSticker.getMatrix());
            camera.restore();
            currentSticker.getMatrix().preTranslate(-center.x, -center.y);
            currentSticker.getMatrix().postTranslate(center.x, center.y);
            stickerView.updateSticker(currentSticker);
            stickerView.invalidate();
        }
    }

    @Override
    public void onDrawableRotateY(float rotation) {
    }

    @Override
    public void onBorderTabSelected() {
        Sticker currentSticker = stickerView.getCurrentSticker();
        if (currentSticker != null) {
            currentSticker.setRotation(currentSticker.getRotation() - 2.0f);
            stickerView.updateSticker(currentSticker);
            stickerView.invalidate();
            stickerView.setStickerMoving(currentSticker, false);
        }
    }

    @Override
    public void onSolidTabSelected() {
        Sticker currentSticker = stickerView.getCurrentSticker();
        if (currentSticker != null) {
            // Mirror of onStyleTabSelected: lowers getLeft() and getTop() by 2 and raises getWidth()
            // and getHeight() by 5, with no upper bound; getWidth() 100 becomes 105. The (int) cast
            // truncates fractional values.
            currentSticker.setLeft(currentSticker.getLeft() - 2.0f);
            currentSticker.setTop(currentSticker.getTop() - 2.0f);
            currentSticker.setWidth((int) (currentSticker.getWidth() + 5.0f));
            currentSticker.setHeight((int) (currentSticker.getHeight() + 5.0f));
            if (currentSticker instanceof TextSticker) {
                ((TextSticker) currentSticker).resizeText();
            }
            stickerView.updateSticker(currentSticker);
            stickerView.invalidate();
            stickerView.setStickerMoving(currentSticker, false);
        }
    }

    @Override
    public void onBorderStyleChanged(String stickerStyle) {
        Sticker currentSticker = stickerView.getCurrentSticker();
        if (currentSticker != null && currentSticker instanceof DrawableSticker) {
            DrawableSticker shape = (DrawableSticker) currentSticker;
            if (shape.getType().equals("SHAPE")) {
                shape.setBorderStyle(stickerStyle);
                stickerView.updateSticker(currentSticker);
                stickerView.invalidate();
                stickerView.setStickerMoving(currentSticker, false);
            }
        }
    }

    @Override
    public void onBorderTextureChanged(String stickerTexture) {
        Sticker currentSticker = stickerView.getCurrentSticker();
        if (currentSticker != null && currentSticker instanceof DrawableSticker) {
            DrawableSticker shape = (DrawableSticker) currentSticker;
            if (shape.getType().equals("SHAPE")) {
                shape.setBorderTexture(stickerTexture);
                stickerView.updateSticker(currentSticker);
                stickerView.invalidate();
                stickerView.setStickerMoving(currentSticker, false);
            }
        }
    }

    @Override
    public void onBorderRadiusChanged(double borderRadius) {
        Sticker currentSticker = stickerView.getCurrentSticker();
        if (currentSticker != null && currentSticker instanceof DrawableSticker) {
            DrawableSticker shape = (DrawableSticker) currentSticker;
            if (shape.getType().equals("SHAPE")) {
                shape.setBorderRadius(borderRadius);
                stickerView.updateSticker(currentSticker);
                stickerView.invalidate();
                stickerView.setStickerMoving(currentSticker, false);
            }
        }
    }

    @Override
    public void onBorderBlurChanged(float stickerBlur) {
        Sticker currentSticker = stickerView.getCurrentSticker();
        if (currentSticker != null && currentSticker instanceof DrawableSticker) {
            ((DrawableSticker) currentSticker).setBorderBlur(stickerBlur);
            stickerView.updateSticker(currentSticker);
        }
    }

    @Override
    public void onBorderWidthChanged(float width) {
        // BORDER_WIDTH is one of the keys in the default shape style, so this overwrites it; a new
        // shape starts at 5.
        putShapeStyle("BORDER_WIDTH", width);
    }

    @Override
    public void onSolidBlurChanged(float blur) {
        // SOLID_BLUR is not in the default style, so the first call adds the key.
        putShapeStyle("SOLID_BLUR", blur);
    }

    /**
     * The panel's remove button: the selected shape keeps its fill and loses its border.
     */
    @Override
    public void onBorderRemoved() {
        Sticker currentSticker = stickerView.getCurrentSticker();
        if (currentSticker != null && currentSticker instanceof DrawableSticker) {
            DrawableSticker shape = (DrawableSticker) currentSticker;
            if (shape.getType().equals("SHAPE")) {
                shape.setBorderStyle("none");
                stickerView.updateSticker(currentSticker);
                stickerView.invalidate();
                stickerView.setStickerMoving(currentSticker, false);
            }
        }
    }

    /**
     * Writes one key of the selected shape's style JSON (its FIELD_5) and redraws it.
     */
    private void putShapeStyle(String key, float value) {
        Sticker currentSticker = stickerView.getCurrentSticker();
        if (currentSticker != null && currentSticker instanceof DrawableSticker) {
            DrawableSticker shape = (DrawableSticker) currentSticker;
            if (shape.getType().equals("SHAPE")) {
                try {
                    String field5 = shape.getComponentInfo().getField5();
                    // A null or empty field 5 starts from an empty object. For example, style
                    // {"BORDER_WIDTH":5} with key BORDER_WIDTH and 8.0 becomes {"BORDER_WIDTH":8}.
                    // If field 5 is not valid JSON, the exception is caught, the field is left as
                    // it was, and the sticker is still redrawn.
                    JSONObject style = new JSONObject(field5 == null || field5.equals("") ? "{}" : field5);
                    style.put(key, value);
                    shape.getComponentInfo().setField5(style.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                stickerView.updateSticker(currentSticker);
                stickerView.invalidate();
                stickerView.setStickerMoving(currentSticker, false);
            }
        }
    }

    @Override
    public void onBorderOpacityChanged(double opacity) {
        Sticker currentSticker = stickerView.getCurrentSticker();
        if (currentSticker != null && currentSticker instanceof DrawableSticker) {
            DrawableSticker shape = (DrawableSticker) currentSticker;
            if (shape.getType().equals("SHAPE")) {
                shape.setBorderOpacity(opacity);
                stickerView.updateSticker(currentSticker);
                stickerView.invalidate();
                stickerView.setStickerMoving(currentSticker, false);
            }
        }
    }

    @Override
    public void onSolidOpacityChanged(double opacity) {
        Sticker currentSticker = stickerView.getCurrentSticker();
        if (currentSticker != null && currentSticker instanceof DrawableSticker) {
            DrawableSticker shape = (DrawableSticker) currentSticker;
            if (shape.getType().equals("SHAPE")) {
                shape.setSolidOpacity(opacity);
                stickerView.updateSticker(currentSticker);
                stickerView.invalidate();
                stickerView.setStickerMoving(currentSticker, false);
            }
        }
    }

    @Override
    public void onBorderAlignmentChanged(BorderPresenter.Alignment alignment) {
        Sticker currentSticker = stickerView.getCurrentSticker();
        if (currentSticker != null && currentSticker instanceof DrawableSticker) {
            if (alignment == BorderPresenter.Alignment.LEFT) {
                currentSticker.setLeft(currentSticker.getLeft() - 2.0f);
            } else if (alignment == BorderPresenter.Alignment.RIGHT) {
                currentSticker.setLeft(currentSticker.getLeft() + 2.0f);
            } else if (alignment == BorderPresenter.Alignment.TOP) {
                currentSticker.setTop(currentSticker.getTop() - 2.0f);
            } else if (alignment == BorderPresenter.Alignment.BOTTOM) {
                currentSticker.setTop(currentSticker.getTop() + 2.0f);
            } else {
                float x = stickerView.getWidth() / 2 - (currentSticker.getWidth() / 2.0f);
                float y = stickerView.getHeight() / 2 - (currentSticker.getHeight() / 2.0f);
                currentSticker.setLeft(x);
                currentSticker.setTop(y);
            }
            stickerView.updateSticker(currentSticker);
            stickerView.invalidate();
            stickerView.setStickerMoving(currentSticker, false);
        }
    }

    @Override
    public void onBorderColorChanged(String selectedBorder) {
        Sticker currentSticker = stickerView.getCurrentSticker();
        if (currentSticker != null && currentSticker instanceof DrawableSticker) {
            DrawableSticker shape = (DrawableSticker) currentSticker;
            if (shape.getType().equals("SHAPE")) {
                shape.setBorderColor(selectedBorder);
                stickerView.updateSticker(currentSticker);
                stickerView.invalidate();
                stickerView.setStickerMoving(currentSticker, false);
            }
        }
    }

    @Override
    public void onSolidColorChanged(String option) {
        Sticker currentSticker = stickerView.getCurrentSticker();
        if (currentSticker != null && currentSticker instanceof DrawableSticker) {
            DrawableSticker shape = (DrawableSticker) currentSticker;
            if (shape.getType().equals("SHAPE")) {
                shape.setSolidColor(option);
                stickerView.updateSticker(currentSticker);
                stickerView.invalidate();
                stickerView.setStickerMoving(currentSticker, false);
            }
        }
    }

    @Override
    public void onBorderSettingsOpened() {
        openColorPicker("Border_Color", "SHAPE");
    }

    @Override
    public void onShadowMenuOpened() {
        openColorPicker("Solid_Color", "SHAPE");
    }

    @Override
    public void onPatternMenuOpened() {
    }

    private void openColorPicker(String type, String subType) {
        // The sticker is remembered first, because clearSelection then deselects it so the
        // snapshot has no handles. The picker starts with white and returns the tag unchanged
        // under 1926.
        colorPickerSticker = stickerView.getCurrentSticker();
        clearSelection();
        sharedBitmap = viewCapturer.viewToBitmap(mSetUpView);
        Intent intent = new Intent(PosterMakerActivity.this, ColorPickerActivity.class);
        intent.putExtra("changedValue", type);
        intent.putExtra("color", Color.WHITE);
        startActivityForResult(intent, 1926);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each request code is checked in its own if block, and the blocks differ in whether they
        // require RESULT_OK.
        super.onActivityResult(requestCode, resultCode, data);

        // Background gallery result. The extras replace all background values, and "Profile"
        // selects the background type; any unrecognised value falls back to COLOR.
        if (requestCode == 1925) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    String newRatio = data.getStringExtra("Ratio");

                    backgroundName = data.getStringExtra("BackgroundName");
                    gradientValue = data.getStringExtra("Gradient");
                    colorValue = data.getStringExtra("Color");
                    userImagePath = data.getStringExtra("Image_Path");
                    String backgroundType = data.getStringExtra("Profile");

                    if (backgroundType.equals("INSIDE_IMAGE")) {
                        BackgroundConfig.backgroundType = BackgroundConfig.BackgroundType.INSIDE_IMAGE;
                    } else if (backgroundType.equals("COLOR")) {
                        BackgroundConfig.backgroundType = BackgroundConfig.BackgroundType.COLOR;
                    } else if (backgroundType.equals("GRADIENT")) {
                        BackgroundConfig.backgroundType = BackgroundConfig.BackgroundType.GRADIENT;
                    } else if (backgroundType.equals("USER_IMAGE")) {
                        BackgroundConfig.backgroundType = BackgroundConfig.BackgroundType.USER_IMAGE;
                    } else {
                        BackgroundConfig.backgroundType = BackgroundConfig.BackgroundType.COLOR;
                    }

                    // A changed ratio resizes the canvas, so BackgroundTask is told to rescale
                    // existing stickers. The same ratio only rebuilds the background.
                    if (!ratio.equals(newRatio)) {
                        ratio = newRatio;
                        new BackgroundTask(true, true).execute();
                    } else {
                        new BackgroundTask(true, false).execute();
                    }
                } else {
                    Toast.makeText(this, getResources().getString(R.string.something_wrong), Toast.LENGTH_SHORT).show();
                }
            }
        }

        // Runs for any result code, since the subscription state is read again from
        // ImageUtils.isSubscribed.
        if (requestCode == 1923) {
            if (ImageUtils.isSubscribed(this)) {
                showWatermark = false;
                watermarkLayout.clearAnimation();
                watermarkLayout.setVisibility(View.GONE);
            }
        }

        // Ratio screen result. No result code is checked, and nothing happens unless the ratio
        // changed. A non-empty path replaces userImagePath or backgroundName according to
        // UserImageIs, and any exception shows the error toast.
        if (requestCode == 1909) {
            if (data != null) {
                try {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        String newRatio = bundle.getString("Ratio");
                        String path = bundle.getString("Image_Path");
                        boolean isUserImage = bundle.getBoolean("UserImageIs");

                        if (!ratio.equals(newRatio)) {
                            ratio = newRatio;
                            if (!path.equals("")) {
                                if (isUserImage) {
                                    userImagePath = path;
                                } else {
                                    backgroundName = path;
                                }
                            }
                            new BackgroundTask(true, true).execute();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(this, getResources().getString(R.string.something_wrong), Toast.LENGTH_SHORT).show();
                }
            }
        }

        // The same request code serves the sticker and SVG galleries; the extras go straight to
        // addDrawableSticker.
        if (requestCode == 1924) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    String name = data.getStringExtra("stickerName");
                    String stickerType = data.getStringExtra("stickerType");
                    String type = data.getStringExtra("type");
                    String filePath = data.getStringExtra("svgPath");
                    String field3 = data.getStringExtra("field3");
                    addDrawableSticker(name, stickerType, type, filePath, field3);
                } else {
                    Toast.makeText(this, getResources().getString(R.string.something_wrong), Toast.LENGTH_SHORT).show();
                }
            }
        }

        // Colour picker result. No result code is checked, and a missing colour extra gives 0.
        if (requestCode == 1926) {
            if (data != null) {
                String changedValue = data.getStringExtra("changedValue");
                int color = data.getIntExtra("color", 0);

                if (changedValue.equals("Drawable_Color")) {

                    // openColorPicker cleared the selection before launching, and the colour
                    // handlers act only on getCurrentSticker(). These branches first select again
                    // the sticker that was selected when the picker opened.
                    stickerView.setCurrentSticker(colorPickerSticker);

                    mDrawableEditLayout.setVisibility(View.VISIBLE);
                    onDrawableColorChanged(color);

                } else if (changedValue.equals("Text_Color")) {

                    stickerView.setCurrentSticker(colorPickerSticker);

                    mTextEditLayout.setVisibility(View.VISIBLE);
                    onTextColorChanged(color);

                } else if (changedValue.equals("Text_Shadow_Color")) {

                    stickerView.setCurrentSticker(colorPickerSticker);

                    mTextEditLayout.setVisibility(View.VISIBLE);
                    onTextShadowColorChanged(color);

                } else if (changedValue.equals("Text_Bg_Color")) {

                    stickerView.setCurrentSticker(colorPickerSticker);

                    mTextEditLayout.setVisibility(View.VISIBLE);
                    onTextBgColorChanged(color);

                } else if (changedValue.equals("Border_Color")) {

                    stickerView.setCurrentSticker(colorPickerSticker);
                    mShapeEditLayout.setVisibility(View.VISIBLE);
                    // Example: 0xFF336699 becomes "#ff336699".
                    onBorderColorChanged("#" + Integer.toHexString(color));

                } else if (changedValue.equals("Solid_Color")) {

                    stickerView.setCurrentSticker(colorPickerSticker);
                    mShapeEditLayout.setVisibility(View.VISIBLE);
                    onSolidColorChanged("#" + Integer.toHexString(color));

                }
            }
        }
    }

    /**
     * Rebuilds a sticker from stored data at its saved position, size and rotation. When
     * textSticker is non-null it wins and drawableSticker is ignored; otherwise drawableSticker
     * must be non-null.
     */
    private void addSticker(ComponentInfo drawableSticker, TextInfo textSticker) {
        PointF point = new PointF();
        float posX, posY;
        Sticker sticker = null;

        if (textSticker != null) {

            posX = textSticker.getX();
            posY = textSticker.getY();

            point.x = posX;
            point.y = posY;

            sticker = new TextSticker(this, textSticker);
            ((TextSticker) sticker).resizeText();

            stickerView.addSticker(sticker, point, textSticker.getWidth(), textSticker.getHeight(), textSticker.getRotation());
        } else {
            posX = drawableSticker.getX();
            posY = drawableSticker.getY();

            point.x = posX;
            point.y = posY;

            sticker = new DrawableSticker(this, drawableSticker);

            stickerView.addSticker(sticker, point, drawableSticker.getWidth(), drawableSticker.getHeight(), drawableSticker.getRotation());
        }
    }

    private void showFragment(Fragment fragment) {
        // Replaces whatever is in lay_container with the fragment under the tag "fragment".
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.lay_container, fragment, "fragment");
        transaction.commit();
    }

    /**
     * Runs on BackgroundTask's worker thread. Every branch ends in the same scale into the screen
     * bounds. Any Exception or Error is caught and the last bitmap assigned, null if none, is
     * returned, which makes BackgroundTask show an error and finish.
     */
    final Bitmap createBackgroundBitmap() {
        Bitmap bitmap = null;
        try {
            float parsedBGWidth = 0f, parsedBGHeight = 0f, parsedTRWidth = 0f, parsedTRHeight = 0f;
            if (BackgroundConfig.backgroundType == BackgroundConfig.BackgroundType.INSIDE_IMAGE) {

                // backgroundName is a name followed by four colon-separated fractions: left, top,
                // width and height of the crop. For example, a 1000 by 800 bitmap with fractions
                // 0.1, 0.2, 0.5 and 0.5 is cropped at 100, 160 to a 500 by 400 region.
                String[] parsedBGData = backgroundName.split(":");

                String backgroundImageName = parsedBGData[0];
                imagePath = backgroundImageName;
                parsedBGWidth = Float.parseFloat(parsedBGData[1]);
                parsedBGHeight = Float.parseFloat(parsedBGData[2]);
                parsedTRWidth = Float.parseFloat(parsedBGData[3]);
                parsedTRHeight = Float.parseFloat(parsedBGData[4]);

                int left = 0, top = 0, width = 0, height = 0;

                // Names containing "wall" or "color" are read through decryptResourceJNI. The
                // bounds are decoded first, then the full decode uses a sample size computed from
                // those bounds and the smaller screen side.
                if (backgroundImageName.contains("wall") || backgroundImageName.contains("color")) {
                    byte[] decryptedBytes = JniUtils.decryptResourceJNI(PosterMakerActivity.this, backgroundImageName);
                    BitmapFactory.Options boundsOptions = new BitmapFactory.Options();
                    boundsOptions.inJustDecodeBounds = true;
                    BitmapFactory.decodeByteArray(decryptedBytes, 0, decryptedBytes.length, boundsOptions);
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    int squareSize = (int) (screenWidth < screenHeight ? screenWidth : screenHeight);
                    options.inSampleSize = ImageUtils.calculateInSampleSize(boundsOptions.outWidth, boundsOptions.outHeight, squareSize);
                    boundsOptions.inJustDecodeBounds = false;
                    bitmap = BitmapFactory.decodeByteArray(decryptedBytes, 0, decryptedBytes.length, options);

                } else {
                    Log.e("backgroundName", " : " + backgroundImageName);
                    // Paths containing "Android/data/" are read directly. Other names are looked
                    // up in the Backgrounds folder by findBackgroundFile. Both kinds of bytes pass
                    // through encodeBytesArrayJNI before decoding.
                    if (backgroundImageName != null && !backgroundImageName.equals("") && backgroundImageName.contains("Android/data/")) {
                        File installedFile = new File(backgroundImageName);
                        FileInputStream fileInputStream = new FileInputStream(installedFile);
                        byte[] fileBytes = ImageUtils.readBytes(fileInputStream);
                        fileInputStream.close();

                        byte[] decodedBytes = JniUtils.encodeBytesArrayJNI(fileBytes);
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        bitmap = BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length, options);

                    } else {
                        // When no file matches, the empty path makes FileInputStream throw, the
                        // outer catch absorbs it, and the method returns null.
                        String fileLocal = findBackgroundFile(backgroundImageName);
                        File installedFile = new File(fileLocal);
                        FileInputStream fileInputStream = new FileInputStream(installedFile);
                        byte[] fileBytes = ImageUtils.readBytes(fileInputStream);
                        fileInputStream.close();
                        byte[] decodedBytes = JniUtils.encodeBytesArrayJNI(fileBytes);
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        bitmap = BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length, options);
                    }
                }

                left = (int) (parsedBGWidth * bitmap.getWidth());
                top = (int) (parsedBGHeight * bitmap.getHeight());
                width = (int) (parsedTRWidth * bitmap.getWidth());
                height = (int) (parsedTRHeight * bitmap.getHeight());

                bitmap = Bitmap.createBitmap(bitmap, left, top, width, height);

            } else if (BackgroundConfig.backgroundType == BackgroundConfig.BackgroundType.COLOR) {

                int width = 0, height = 0;

                // A solid canvas at parseRatio's size. colorValue is hex without "#", so "ff0000"
                // is parsed as "#ff0000".
                int retVal[] = parseRatio(ratio);
                width = retVal[0];
                height = retVal[1];

                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(Color.parseColor("#" + colorValue));

            } else if (BackgroundConfig.backgroundType == BackgroundConfig.BackgroundType.GRADIENT) {
                try {
                    // gradientValue must be JSON with an Orientation name from
                    // GradientDrawable.Orientation and two int colours. Bad JSON is caught here
                    // and leaves bitmap null.
                    JSONObject jsonObject = new JSONObject(gradientValue);
                    GradientDrawable.Orientation orientation = GradientDrawable.Orientation.valueOf(jsonObject.getString("Orientation"));
                    int colors[] = new int[2];
                    colors[0] = jsonObject.getInt("Color1");
                    colors[1] = jsonObject.getInt("Color2");
                    GradientDrawable gd = new GradientDrawable(orientation, colors);
                    gd.mutate();
                    gd.setGradientType(GradientDrawable.LINEAR_GRADIENT);
                    int width = 0, height = 0;

                    int retVal[] = parseRatio(ratio);
                    width = retVal[0];
                    height = retVal[1];

                    bitmap = ImageUtils.drawableToBitmap(gd, width, height);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (BackgroundConfig.backgroundType == BackgroundConfig.BackgroundType.USER_IMAGE) {

                String[] parsedBGData = userImagePath.split(":");

                String backgroundImageName = parsedBGData[0];
                imagePath = backgroundImageName;
                parsedBGWidth = Float.parseFloat(parsedBGData[1]);
                parsedBGHeight = Float.parseFloat(parsedBGData[2]);
                parsedTRWidth = Float.parseFloat(parsedBGData[3]);
                parsedTRHeight = Float.parseFloat(parsedBGData[4]);

                int left = 0, top = 0, width = 0, height = 0;

                // The user image is sampled against the larger screen side, where the bundled
                // image uses the smaller one, and it is then cropped by the same four fractions.
                int squareSize = (int) Math.max(screenWidth, screenHeight);

                bitmap = ImageUtils.decodeSampledUri(Uri.parse(backgroundImageName), this, squareSize);

                left = (int) (parsedBGWidth * bitmap.getWidth());
                top = (int) (parsedBGHeight * bitmap.getHeight());
                width = (int) (parsedTRWidth * bitmap.getWidth());
                height = (int) (parsedTRHeight * bitmap.getHeight());

                bitmap = Bitmap.createBitmap(bitmap, left, top, width, height);

            }

            bitmap = ImageUtils.scaleBitmap(bitmap, (int) screenWidth, (int) screenHeight);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Only builds the dialog and stores it in saveDialog; the mSave case shows it. Each choice
     * first dismisses the dialog, then starts its task.
     */
    public void showSaveDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(true);
        View view = View.inflate(this, R.layout.save_dialog, null);
        builder.setView(view);

        RelativeLayout picture = view.findViewById(R.id.picture);
        RelativeLayout design = view.findViewById(R.id.design);
        RelativeLayout video = view.findViewById(R.id.video);

        TextView txt_Video = view.findViewById(R.id.txt_video);
        txt_Video.setText(getResources().getString(R.string.video) + " (" + getResources().getString(R.string.beta) + ")");
        TextView txt_Draft = view.findViewById(R.id.txt_draft);
        txt_Draft.setText(getResources().getString(R.string.design) + " (" + getResources().getString(R.string.design_draft) + ")");
        TextView txt_Or = view.findViewById(R.id.txt_or);
        txt_Or.setText(" ---- " + getResources().getString(R.string.txt_or) + " ---- ");

        picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveDialog.dismiss();
                // The on-screen watermark is hidden while sharing runs, and
                // ShareTask.onPostExecute shows it again under the same conditions.
                if (!ImageUtils.isSubscribed(PosterMakerActivity.this)) {
                    if (showWatermark) {
                        watermarkLayout.setVisibility(View.GONE);
                    }
                }
                new ShareTask().execute();
            }
        });
        design.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveDialog.dismiss();
                new SaveDesignTask().execute();
            }
        });
        video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveDialog.dismiss();
                new VideoExportTask().execute();
            }
        });

        saveDialog = builder.create();
    }

    /**
     * Builds a non-cancelable confirmation: yes finishes the activity and cancel just closes the
     * dialog.
     */
    public void showBackDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        View view = View.inflate(this, R.layout.back_dialog, null);
        builder.setView(view);

        RelativeLayout yes = view.findViewById(R.id.yes);
        RelativeLayout cancel = view.findViewById(R.id.cancel);

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backDialog.dismiss();
                finish();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backDialog.dismiss();
            }
        });
        backDialog = builder.create();
    }

    /**
     * Back closes the first open panel in a fixed order: text, drawable, shape, overlay, background,
     * then the text box. Next it slides out the layers panel; only when none is open does it ask before
     * leaving. Closing a panel also resets the menu highlight.
     */
    @Override
    public void onBackPressed() {
        if (mTextEditLayout.isShown()) {
            mTextEditLayout.setVisibility(View.GONE);
        } else if (mDrawableEditLayout.isShown()) {
            mDrawableEditLayout.setVisibility(View.GONE);
        } else if (mShapeEditLayout.isShown()) {
            mShapeEditLayout.setVisibility(View.GONE);
        } else if (mOverlayLayout.isShown()) {
            mOverlayLayout.setVisibility(View.GONE);
        } else if (mBgBlurLayout.isShown()) {
            mBgBlurLayout.setVisibility(View.GONE);
        } else if (mTextView.isShown()) {
            mTextView.setVisibility(View.GONE);
        } else if (fragmentContainer.getVisibility() == View.VISIBLE) {
            fragmentContainer.animate().translationX(-fragmentContainer.getRight()).setDuration(200).setInterpolator(new AccelerateInterpolator()).start();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    fragmentContainer.setVisibility(View.GONE);
                    btn_layControls.setVisibility(View.VISIBLE);
                }
            }, 200);
            return;
        } else {
            if (backDialog == null || backDialog.isShowing()) {
                if (backDialog != null) {
                    return;
                }
                showBackDialog();
            }
            backDialog.show();
            return;
        }
        // Reached only when a panel or the text box was closed, so the menu returns to no
        // highlight.
        highlightMenu(0);
    }

    /**
     * The context is cast to Activity. The soft-input mode is set to always hidden, and the
     * keyboard is dismissed from the focused view's window when one exists. Any exception,
     * including a failed cast, is caught and printed.
     */
    void hideKeyboard(Context context) {
        try {
            ((Activity) context).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            if (((Activity) context).getCurrentFocus() != null && ((Activity) context).getCurrentFocus().getWindowToken() != null) {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(((Activity) context).getCurrentFocus().getWindowToken(), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts {"id": templateId} as JSON to ApiUrls.templatesUrl (templates.php); PosterDataCallback handles the
     * reply asynchronously. The client timeouts are 10, 10 and 30 seconds.
     */
    private void fetchTemplate(String templateId) throws IOException {
        okhttp3.OkHttpClient.Builder clientBuilder = new okhttp3.OkHttpClient.Builder();
        clientBuilder.connectTimeout(10L, TimeUnit.SECONDS);
        clientBuilder.writeTimeout(10L, TimeUnit.SECONDS);
        clientBuilder.readTimeout(30L, TimeUnit.SECONDS);

        okhttp3.OkHttpClient client = clientBuilder.build();

        Map<String, String> params = new HashMap<>();
        params.put("id", templateId);

        // Values in the map are strings, so templateId "12" is sent as {"id":"12"}.
        JSONObject bodyJson = new JSONObject(params);
        okhttp3.RequestBody requestBody = okhttp3.RequestBody.create(PosterMakerApplication.JSON_MEDIA_TYPE, bodyJson.toString());

        okhttp3.Request.Builder requestBuilder = new okhttp3.Request.Builder();
        requestBuilder.url(ApiUrls.templatesUrl);
        requestBuilder.post(requestBody);

        client.newCall(requestBuilder.build()).enqueue(new PosterDataCallback(this));
    }

    /**
     * Fetches a sticker image, saves it as stickerName plus ".png", points the ComponentInfo's
     * path at the saved file and then adds the sticker. After a 200 response the bytes are read by
     * a separate URL.openStream() call on the same path. On failure, or a non-200 code, the
     * sticker is not added.
     */
    private void downloadStickerAndAdd(final String path, final String stickerName, final ComponentInfo sticker) throws IOException {

        okhttp3.OkHttpClient.Builder clientBuilder = new okhttp3.OkHttpClient.Builder();
        clientBuilder.connectTimeout(10L, TimeUnit.SECONDS);
        clientBuilder.writeTimeout(10L, TimeUnit.SECONDS);
        clientBuilder.readTimeout(30L, TimeUnit.SECONDS);

        okhttp3.OkHttpClient client = clientBuilder.build();

        okhttp3.Request.Builder requestBuilder = new okhttp3.Request.Builder();
        requestBuilder.url(path);

        client.newCall(requestBuilder.build()).enqueue(new okhttp3.Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {

                try {

                    if (response.code() == 200) {

                        byte[] stickerData = ImageUtils.readBytes(new URL(path).openStream());
                        String name = stickerName + ".png";
                        String filePath = AppUtils.saveBytesToStorage(PosterMakerActivity.this, stickerData, name);
                        // saveBytesToStorage returns "" when it could not save, and in that case
                        // the sticker is not added.
                        if (!filePath.equals("")) {
                            Log.i("PosterMakerActivity", " DownLoaded");
                            sticker.setPath(filePath);
                            // The callback runs on OkHttp's thread; the sticker view is changed on the UI thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    addSticker(sticker, null);
                                }
                            });
                        }

                    }
                } catch (Exception | Error e) {
                    e.printStackTrace();
                } finally {
                    // The response body is closed in finally, whether the read and save succeeded
                    // or threw.
                    response.body().close();
                }

            }

            @Override
            public void onFailure(Call call, IOException e) {
                call.cancel();
            }
        });
    }

    /**
     * Adds the stored layers in ascending order so they stack in their saved order, deselects,
     * dismisses loadingDialog and plays a 2 second horizontal shake on the sticker view. Each map
     * value is either a ComponentInfo or a TextInfo.
     */
    public void restoreStickers() {
        final List<Integer> keyList = new ArrayList<>(stickerMap.keySet());
        Collections.sort(keyList);

        for (int i = 0, keyListSize = keyList.size(); i < keyListSize; i++) {
            int key = keyList.get(i);
            Object sticker = stickerMap.get(key);
            if (sticker instanceof ComponentInfo) {
                addSticker((ComponentInfo) sticker, null);
            } else {
                addSticker(null, (TextInfo) sticker);
            }
        }

        clearSelection();
        loadingDialog.dismiss();

        // translationX passes through the listed offsets, swinging 25 px each way and settling
        // back to 0 over 2000 ms.
        ObjectAnimator shakeAnim = ObjectAnimator.ofFloat(stickerView, "translationX", 0, 25, -25, 25, -25, 15, -15, 6, -6, 0).setDuration(2000);
        shakeAnim.start();
    }

    public void restoreStickersWithDownload() {

        // Same as restoreStickers, except that stickers whose files are missing locally are
        // downloaded first.
        final List<Integer> keyList = new ArrayList<>(stickerMap.keySet());
        Collections.sort(keyList);

        for (int i = 0, keyListSize = keyList.size(); i < keyListSize; i++) {
            int key = keyList.get(i);
            Object sticker = stickerMap.get(key);
            if (sticker instanceof ComponentInfo) {
                ComponentInfo stickerClass = (ComponentInfo) sticker;

                // Only stickers whose getField2() equals "Server" are looked up in local storage. A found
                // file's path is passed to setPath(); a missing one is fetched from a URL built on
                // ApiUrls.baseUrl and the sticker name.
                if (stickerClass.getField2().equals("Server")) {
                    String stickerName = findStickerFile(stickerClass.getPath());

                    if (stickerName.equals("")) {

                        String downloadpath = ApiUrls.baseUrl + "Encript_Sticker/" + stickerClass.getPath() + ".png";

                        // The sticker is added once its download finishes.
                        try {
                            // The loop moves on without waiting. The download callback adds the
                            // sticker later, so it stacks above those added here, and
                            // loadingDialog is dismissed before it arrives.
                            downloadStickerAndAdd(downloadpath, stickerClass.getPath(), stickerClass);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        continue;
                    } else {
                        stickerClass.setPath(stickerName);
                    }
                }

                addSticker(stickerClass, null);

            } else {
                addSticker(null, (TextInfo) sticker);
            }
        }

        clearSelection();

        loadingDialog.dismiss();

        ObjectAnimator shakeAnim = ObjectAnimator.ofFloat(stickerView, "translationX", 0, 25, -25, 25, -25, 15, -15, 6, -6, 0).setDuration(2000);
        shakeAnim.start();
    }

    /**
     * Looks in Pictures/Stickers under the app's external files directory and returns the path of
     * the first file whose name before ".png" equals stickerName; for example "star.png" matches
     * "star". It returns "" when nothing matches, and creates the folder, returning "", when it
     * does not exist.
     */
    private String findStickerFile(String stickerName) {
        String Directory;
        String stringPath = "";
        File directory = new File(getExternalFilesDir(
                Environment.DIRECTORY_PICTURES), "Stickers");
        if (!directory.exists()) {
            directory.mkdirs();
        } else {
            File[] files = directory.listFiles();
            if (files.length > 0) {
                for (int i = 0; i < files.length; i++) {
                    Directory = files[i].getName().split(".png")[0];
                    if (stickerName.equals(Directory)) {
                        stringPath = files[i].getPath();
                        break;
                    }
                }
            } else {
                stringPath = "";
            }
        }
        return stringPath;
    }

    /**
     * Loads both animators. inAnimator's end listener calls toggleWatermarkAnimation after 1000
     * ms, so the image and the text keep swapping until the animators are stopped.
     */
    private void initAnimators() {
        outAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(this, R.animator.out_animation);
        inAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(this, R.animator.in_animation);

        inAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        toggleWatermarkAnimation();
                    }
                }, 1000);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    final void showWatermark() {
        if (showWatermark) {

            // The watermark is built at the canvas width. It is then placed at the bottom-right of
            // the background with the margin: for a 1080 by 1440 background, a 300 by 100
            // watermark and a 16 px margin, x is 764 and y is 1324.
            watermarkBitmap = AppUtils.createWatermarkBitmap(this, mSetUpView.getWidth(), 1.0f);

            watermarkImage.setImageBitmap(watermarkBitmap);
            watermarkLayout.setVisibility(View.VISIBLE);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    watermarkBitmap.getWidth(), watermarkBitmap.getHeight());
            watermarkLayout.setLayoutParams(params);
            watermarkLayout.setX(backgroundBitmap.getWidth() - watermarkBitmap.getWidth() - getResources().getDimension(R.dimen.pir_watermark_margin));
            watermarkLayout.setY(backgroundBitmap.getHeight() - watermarkBitmap.getHeight() - getResources().getDimension(R.dimen.pir_watermark_margin));
            watermarkText.setText(getResources().getString(R.string.tap_to_remove));

            initAnimators();

            toggleWatermarkAnimation();
        } else {
            watermarkLayout.clearAnimation();
            watermarkLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Starts both animators on swapped targets, so one child fades out while the other comes in,
     * then flips watermarkSwapped for the next call.
     */
    public void toggleWatermarkAnimation() {
        if (!watermarkSwapped) {

            outAnimator.setTarget(watermarkImage);
            inAnimator.setTarget(watermarkText);
            outAnimator.start();
            inAnimator.start();

            watermarkSwapped = true;
        } else {

            outAnimator.setTarget(watermarkText);
            inAnimator.setTarget(watermarkImage);
            outAnimator.start();
            inAnimator.start();

            watermarkSwapped = false;
        }
    }

    /**
     * Same search as findStickerFile, in Pictures/Backgrounds and matching the name before ".jpg".
     */
    private String findBackgroundFile(String backgroundImgName) {
        String Directory;
        String stringPath = "";
        File directory = new File(getExternalFilesDir(
                Environment.DIRECTORY_PICTURES), "Backgrounds");
        if (!directory.exists()) {
            directory.mkdirs();
        } else {
            File[] files = directory.listFiles();
            if (files.length > 0) {
                for (int i = 0; i < files.length; i++) {
                    Directory = files[i].getName().split(".jpg")[0];
                    if (backgroundImgName.equals(Directory)) {
                        stringPath = files[i].getPath();
                        break;
                    }
                }
            } else {
                stringPath = "";
            }
        }
        return stringPath;
    }

    /**
     * Rebuilds the background on a worker thread and applies it on the UI thread. showProgress
     * controls the progress dialog; scaleStickers rescales existing stickers to the new canvas
     * size once the view has been resized.
     */
    private class BackgroundTask extends AsyncTask<Integer, Void, Void> {

        private Bitmap blurBitmap = null;
        private boolean showProgress = false;
        private boolean scaleStickers = false;

        public BackgroundTask(boolean showProgress, boolean scaleStickers) {
            this.showProgress = showProgress;
            this.scaleStickers = scaleStickers;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (showProgress) {
                backgroundDialog = new ProgressDialog(PosterMakerActivity.this);
                backgroundDialog.setMessage(getResources().getString(R.string.please_wait));
                backgroundDialog.setCancelable(false);
                backgroundDialog.show();
            }
        }

        @Override
        protected Void doInBackground(Integer... args) {

            backgroundBitmap = createBackgroundBitmap();

            // The blurred copy is made from the new background in the same background pass, so the
            // two layers always match.
            blurBitmap = BitmapUtils.applyGpuFilter(PosterMakerActivity.this, backgroundBitmap);

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (backgroundBitmap != null) {

                // The runnable runs on a later UI-thread pass, after onPostExecute returns. The
                // sticker restore below therefore still sees mSetUpView at its previous size; the
                // overlay is given the size the runnable sets, the background bitmap's.
                mSetUpView.post(new Runnable() {
                    @Override
                    public void run() {
                        float ratioWidth = 0, ratioHeight = 0;
                        if (scaleStickers) {
                            // The old size must be read before the layout params are overwritten.
                            // For example, an old width of 900 and a new bitmap width of 1080 give
                            // 0.833.
                            ratioWidth = (mSetUpView.getLayoutParams().width / (float) backgroundBitmap.getWidth());
                            ratioHeight = (mSetUpView.getLayoutParams().height / (float) backgroundBitmap.getHeight());
                        }
                        mSetUpView.getLayoutParams().width = backgroundBitmap.getWidth();
                        mSetUpView.getLayoutParams().height = backgroundBitmap.getHeight();
                        mSetUpView.postInvalidate();
                        mSetUpView.requestLayout();
                        bg_Image.setImageBitmap(backgroundBitmap);
                        background_blur.setImageBitmap(blurBitmap);
                        // Runs after the background is set, because showWatermark() positions the
                        // watermark from backgroundBitmap's size.
                        showWatermark();
                        if (scaleStickers) {
                            Log.i("ratio", ratioWidth + " , " + ratioHeight);
                            scaleStickers(ratioWidth, ratioHeight);
                        }
                    }
                });

                // The dialogs close on one of three paths. With scaleStickers, scaleStickers()
                // dismisses backgroundDialog. With showProgress alone, it is dismissed here. With
                // neither (loading a design), the overlay is applied and restoreStickers dismisses
                // loadingDialog.
                if (!scaleStickers) {
                    if (showProgress) {
                        backgroundDialog.dismiss();
                    } else {
                        applyOverlay(selectedOverlay, backgroundBitmap.getWidth(), backgroundBitmap.getHeight());
                        restoreStickers();
                    }
                }

            } else {
                // A null background shows an error and closes the editor.
                Toast.makeText(PosterMakerActivity.this, getResources().getString(R.string.error_des), Toast.LENGTH_SHORT).show();
                finish();
            }
        }

    }

    /**
     * Applies the size ratio to every sticker's position and size, refits text stickers and
     * finally dismisses backgroundDialog. Both callers that pass scaleStickers true also pass
     * showProgress true, so the dialog exists.
     */
    private void scaleStickers(float ratioWidth, float ratioHeight) {

        int stickerCount = stickerView.getStickerCount();

        for (int i = 0; i < stickerCount; i++) {

            Sticker sticker = stickerView.getSticker(i);

            if (sticker != null) {

                float posX = sticker.getLeft();
                float posY = sticker.getTop();

                float width = sticker.getWidth();
                float height = sticker.getHeight();

                // Dividing by old/new makes positions and sizes grow with the canvas. Example:
                // with ratioWidth 0.833, getLeft() 300 becomes 360 and getWidth() 150 becomes 180.
                posX = posX / ratioWidth;
                posY = posY / ratioHeight;

                sticker.setLeft(posX);
                sticker.setTop(posY);
                sticker.setWidth((int) (width / ratioWidth));
                sticker.setHeight((int) (height / ratioHeight));

                if (sticker instanceof TextSticker) {
                    ((TextSticker) sticker).resizeText();
                }

                stickerView.updateSticker(sticker);
                stickerView.invalidate();
            }
        }

        backgroundDialog.dismiss();

    }

    /**
     * Inserts a PosterItem for the current canvas and its sticker rows, and returns the new row id
     * or -1 on any failure. With genThumb, a half-size thumbnail is saved first, and a null path
     * returns -1 before anything is inserted. Drafts are named "My Design" and temporary saves
     * "TEMP". The database is closed in finally.
     */
    private int saveTemplate(Bitmap pendingBitmap, boolean isDraft, boolean genThumb) {
        int ID = -1;
        DatabaseHelper database = null;
        try {
            String savedThumbnailPath = "";

            if (genThumb) {
                Bitmap thumbnailBitmap = ImageUtils.scaleBitmap(pendingBitmap, mSetUpView.getWidth() / 2, mSetUpView.getHeight() / 2);
                savedThumbnailPath = AppUtils.saveBitmapToFile(thumbnailBitmap);
                if (savedThumbnailPath == null) {
                    return ID;
                }
            }

            PosterItem template = new PosterItem();

            template.setThumbnailPath(savedThumbnailPath);
            template.setName(isDraft ? "My Design" : "TEMP");

            template.setWidth(stickerView.getWidth());
            template.setHeight(stickerView.getHeight());

            // The enum is stored as its name so applyTemplate can map it back; any other type is
            // stored as COLOR.
            if (BackgroundConfig.backgroundType == BackgroundConfig.BackgroundType.INSIDE_IMAGE) {
                template.setBackgroundType("INSIDE_IMAGE");
                template.setBackgroundName(backgroundName);
            } else if (BackgroundConfig.backgroundType == BackgroundConfig.BackgroundType.USER_IMAGE) {
                template.setBackgroundType("USER_IMAGE");
                template.setBackgroundName(backgroundName);
            } else if (BackgroundConfig.backgroundType == BackgroundConfig.BackgroundType.COLOR) {
                template.setBackgroundType("COLOR");
                template.setBackgroundName("");
            } else if (BackgroundConfig.backgroundType == BackgroundConfig.BackgroundType.GRADIENT) {
                template.setBackgroundType("GRADIENT");
                template.setBackgroundName("");
            } else {
                template.setBackgroundType("COLOR");
                template.setBackgroundName("");
            }

            template.setColor(colorValue);
            template.setGradient(gradientValue);
            template.setUserImagePath(userImagePath);
            // The blur and overlay values are stored truncated to int on the 0 to 255 scale;
            // applyTemplate divides them by 255 again.
            template.setBlurValue((int) blurSeekBar.getValue());

            template.setOverlayName(selectedOverlay);
            template.setOverlayOpacity((int) overlayOpacitySeekBar.getValue());

            template.setRatio(ratio);
            template.setField1("");
            template.setField2("");
            template.setField3("");
            template.setField4("");

            database = DatabaseHelper.getInstance(getApplicationContext());
            long insertedID = database.insertTemplate(template);

            // The layers are saved after the insert because each row needs insertedID as its
            // template id.
            saveStickerLayers(insertedID, database);

            ID = (int) insertedID;

        } catch (Exception | Error e) {
            Log.i("CreateTemplate", " exception log " + e.getMessage());
            e.printStackTrace();
        } finally {
            if (database != null) {
                database.close();
            }
        }
        return ID;
    }

    /**
     * Writes each valid sticker's data with the template id and its index as order, so the restore
     * methods rebuild the same stacking. Text stickers are written here; all others go through
     * saveStickerLayer.
     */
    private void saveStickerLayers(long insertedID, DatabaseHelper database) {
        int stickerCount = stickerView.getStickerCount();

        for (int i = 0; i < stickerCount; i++) {

            Sticker sticker = stickerView.getSticker(i);

            // Stickers whose isValid() is false are not saved.
            if (!sticker.isValid()) {
                continue;
            }

            if (sticker != null && (sticker instanceof TextSticker)) {
                TextInfo textSticker = ((TextSticker) sticker).getTextInfo();
                textSticker.setTemplateId((int) insertedID);
                textSticker.setOrder(i);
                database.updateTextSticker(textSticker);
            } else {
                saveStickerLayer(insertedID, i, database);
            }
        }
    }

    public void saveStickerLayer(long insertedID, int stackOrder, DatabaseHelper database) {

        // Precondition: the sticker at stackOrder is a DrawableSticker, or this cast throws
        // ClassCastException. saveStickerLayers calls this only for stickers that are not TextSticker.
        ComponentInfo drawableSticker = ((DrawableSticker) stickerView.getSticker(stackOrder)).getComponentInfo();

        // The index in stickerView becomes the saved order, the key that restoreStickers later
        // sorts by.
        drawableSticker.setTemplateId((int) insertedID);
        drawableSticker.setOrder(stackOrder);

        database.updateDrawableSticker(drawableSticker);
    }

    /**
     * Tries three deletions: the file itself, then its canonical path, then an app-private file of
     * the same name, each only if the file still exists. It returns the last attempt's result and
     * then asks the media scanner to rescan the path.
     */
    private boolean deleteUriFile(Uri uri) {

        boolean isDeleted = false;

        try {
            File file = new File(uri.getPath());
            isDeleted = file.delete();

            if (file.exists()) {
                try {
                    isDeleted = file.getCanonicalFile().delete();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (file.exists()) {
                    isDeleted = getApplicationContext().deleteFile(file.getName());
                }
            }

            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));

        } catch (Exception e) {
            e.printStackTrace();
        }

        return isDeleted;
    }

    /**
     * Reads the saved template's sticker entries through getLayoutType(). For each one, it takes
     * the path part before the first ":" and deletes that file when getStickerImageCount returns 0
     * for it. Errors are caught and the database is closed in finally.
     */
    private void deleteStickerImages(int layoutID) {

        DatabaseHelper database = null;
        try {
            database = DatabaseHelper.getInstance(PosterMakerActivity.this);

            PosterItem templateItem = database.getPosterItem(layoutID);

            ArrayList<ComponentInfo> stickerDrawables = database.getStickers(templateItem.getLayoutType(), "STICKER");

            if (database.hasStickers(templateItem.getLayoutType())) {

                for (int i = 0; i < stickerDrawables.size(); i++) {
                    String uriString = stickerDrawables.get(i).getPath();
                    if (uriString != null && !"".equals(uriString)) {
                        String path = uriString.split(":")[0];
                        int stickerCount = database.getStickerImageCount(templateItem.getLayoutType(), path);

                        if (stickerCount == 0) {
                            deleteUriFile(Uri.parse(path));
                        }
                    }
                }
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        } finally {
            if (database != null) {
                database.close();
            }
        }
    }

    /**
     * Copies the stored background, ratio and overlay values into the fields, sets both bars and
     * layer alphas to match, and maps the background type as onActivityResult does.
     * BackgroundTask(false, false) then builds the background, applies the overlay and restores
     * the stickers.
     */
    private void applyTemplate(PosterItem templateItem) {
        String backgroundType = templateItem.getBackgroundType();
        backgroundName = templateItem.getBackgroundName();
        ratio = templateItem.getRatio();
        gradientValue = templateItem.getGradient();
        colorValue = templateItem.getColor();
        userImagePath = templateItem.getUserImagePath();

        selectedOverlay = templateItem.getOverlayName();

        // Stored values are 0 to 255, so an opacity of 51 gives an alpha of 0.2.
        overlayOpacitySeekBar.setProgress((float) templateItem.getOverlayOpacity());
        overlay_Image.setAlpha(templateItem.getOverlayOpacity() / 255f);

        overlayAdapter.setSelectedOverlay(selectedOverlay);

        blurSeekBar.setProgress((float) templateItem.getBlurValue());
        background_blur.setAlpha(templateItem.getBlurValue() / 255f);


        if (backgroundType.equals("INSIDE_IMAGE")) {
            BackgroundConfig.backgroundType = BackgroundConfig.BackgroundType.INSIDE_IMAGE;
        } else if (backgroundType.equals("COLOR")) {
            BackgroundConfig.backgroundType = BackgroundConfig.BackgroundType.COLOR;
        } else if (backgroundType.equals("GRADIENT")) {
            BackgroundConfig.backgroundType = BackgroundConfig.BackgroundType.GRADIENT;
        } else if (backgroundType.equals("USER_IMAGE")) {
            BackgroundConfig.backgroundType = BackgroundConfig.BackgroundType.USER_IMAGE;
        } else {
            BackgroundConfig.backgroundType = BackgroundConfig.BackgroundType.COLOR;
        }

        new BackgroundTask(false, false).execute();

    }

    /**
     * Reads the design row and its sticker rows on a worker thread and fills stickerMap keyed by
     * saved order. onPostExecute then clears the view and calls applyTemplate.
     */
    private class LoadDesignTask extends AsyncTask<Integer, Void, Boolean> {

        private PosterItem loadedTemplate;
        private int templateIdValue;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingDialog = new ProgressDialog(PosterMakerActivity.this);
            loadingDialog.setMessage(getResources().getString(R.string.please_wait));
            loadingDialog.setCancelable(false);
            loadingDialog.show();
        }

        @Override
        protected Boolean doInBackground(Integer... ids) {
            templateIdValue = ids[0];

            DatabaseHelper database = DatabaseHelper.getInstance(PosterMakerActivity.this);

            loadedTemplate = database.getPosterItem(templateIdValue);

            ArrayList<TextInfo> textStickers = database.getTextStickers(templateIdValue);

            ArrayList<ComponentInfo> drawableStickers = database.getStickers(templateIdValue, "STICKER");

            // The database is closed before stickerMap is filled, since the rows are already in
            // memory.
            database.close();

            stickerMap = new HashMap<>();

            for (TextInfo textSticker : textStickers) {
                stickerMap.put(textSticker.getOrder(), textSticker);
            }

            for (ComponentInfo drawableSticker : drawableStickers) {
                stickerMap.put(drawableSticker.getOrder(), drawableSticker);
            }

            return true;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            super.onPostExecute(success);
            if (success) {
                // Existing stickers are removed before the design's layers are added, so none are
                // duplicated.
                stickerView.removeAllStickers();
                applyTemplate(loadedTemplate);
            } else {
                finish();
            }
        }
    }

    /**
     * Saves a temporary template, renders it at the screen bounds, stamps the watermark when it
     * applies, writes the image to a share file and then cleans up the template's sticker images.
     * onPostExecute opens ShareActivity with that file and shows an interstitial.
     */
    private class ShareTask extends AsyncTask<Integer, Void, Boolean> {

        ProgressDialog progressDialog;
        String shareFilePath = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(PosterMakerActivity.this);
            progressDialog.setMessage(getResources().getString(R.string.please_wait));
            progressDialog.setCancelable(false);
            progressDialog.show();

        }

        @Override
        protected Boolean doInBackground(Integer... args) {

            Point selectedSize = new Point();
            selectedSize.x = (int) screenWidth;
            selectedSize.y = (int) screenHeight;

            // Rendering reads the saved row, so the save must come first; a failed save passes -1
            // to renderPage. The row is a temporary one ("TEMP"), not a My Designs draft.
            int templateId = saveTemplate(null, false, false);

            PosterRenderer templateRenderer = new PosterRenderer(PosterMakerActivity.this, selectedSize);
            Bitmap shareBitmap = templateRenderer.renderPage(templateId);

            if (shareBitmap != null) {

                if (!ImageUtils.isSubscribed(PosterMakerActivity.this)) {
                    if (showWatermark) {
                        shareBitmap = AppUtils.applyWatermark(PosterMakerActivity.this, shareBitmap, watermarkBitmap);
                    }
                }

                // The rendered bitmap is recycled after the file is written; shareFilePath stays
                // "" if nothing was rendered.
                shareFilePath = AppUtils.saveToShareFile(shareBitmap);
                if (shareBitmap != null) {
                    shareBitmap.recycle();
                }
                // A failed save yields -1, so there are no sticker images to clean up.
                if (templateId >= 0) {
                    deleteStickerImages(templateId);
                }
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean generated) {
            super.onPostExecute(generated);
            progressDialog.dismiss();
            if (!ImageUtils.isSubscribed(PosterMakerActivity.this)) {
                if (showWatermark) {
                    watermarkLayout.setVisibility(View.VISIBLE);
                }
            }

            if (!shareFilePath.equals("")) {
                Intent shareIntent = new Intent(PosterMakerActivity.this, ShareActivity.class);
                shareIntent.putExtra("frameLayout", shareFilePath);
                shareIntent.putExtra("is_video", false);
                startActivity(shareIntent);

                showInterstitialAd();
            }
        }
    }

    /**
     * Saves a temporary template and opens PreviewVideoActivity with its id. An id of 0 or less
     * shows the error toast instead.
     */
    private class VideoExportTask extends AsyncTask<Void, Void, Integer> {

        final ProgressDialog progressDialog = new ProgressDialog(PosterMakerActivity.this);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage(getResources().getString(R.string.please_wait));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Integer doInBackground(Void... voids) {
            try {
                return saveTemplate(null, false, false);
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
            return -1;
        }

        @Override
        protected void onPostExecute(Integer templateId) {
            super.onPostExecute(templateId);
            progressDialog.dismiss();
            if (templateId > 0) {
                Intent intent = new Intent(PosterMakerActivity.this, PreviewVideoActivity.class);
                intent.putExtra("templateId", templateId);
                startActivity(intent);
            } else {
                Toast.makeText(PosterMakerActivity.this, getResources().getString(R.string.error_des), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Captures the canvas, saves it as a draft with a thumbnail, and reports the result. The
     * on-screen watermark is hidden in onPreExecute so the capture leaves it out, and
     * onPostExecute shows it again.
     */
    private class SaveDesignTask extends AsyncTask<Void, Void, Integer> {

        final ProgressDialog progressDialog = new ProgressDialog(PosterMakerActivity.this);
        Bitmap pendingBitmap = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage(getResources().getString(R.string.please_wait));
            progressDialog.setCancelable(false);
            progressDialog.show();
            if (!ImageUtils.isSubscribed(PosterMakerActivity.this)) {
                if (showWatermark) {
                    watermarkLayout.setVisibility(View.GONE);
                }
            }
        }

        @Override
        protected Integer doInBackground(Void... voids) {
            try {
                pendingBitmap = viewCapturer.viewToBitmap(mSetUpView);
                if (pendingBitmap != null) {
                    // The bitmap is needed only for the thumbnail, so it is recycled right after
                    // the save.
                    int templateId = saveTemplate(pendingBitmap, true, true);
                    if (pendingBitmap != null) {
                        pendingBitmap.recycle();
                        pendingBitmap = null;
                    }
                    return templateId;
                }
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
            return -1;
        }

        @Override
        protected void onPostExecute(Integer templateId) {
            super.onPostExecute(templateId);
            progressDialog.dismiss();
            if (!ImageUtils.isSubscribed(PosterMakerActivity.this)) {
                if (showWatermark) {
                    watermarkLayout.setVisibility(View.VISIBLE);
                }
            }
            if (templateId > 0) {
                Toast.makeText(PosterMakerActivity.this, getResources().getString(R.string.create_successfully), Toast.LENGTH_SHORT).show();
                // When editing a saved design, MyDesignTemplateActivity is flagged to reset its
                // pager when it resumes.
                if (templateType.equals("MY_DESIGN")) {
                    MyDesignTemplateActivity.resetPagerOnResume = true;
                }
            } else {
                Toast.makeText(PosterMakerActivity.this, getResources().getString(R.string.error_des), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
