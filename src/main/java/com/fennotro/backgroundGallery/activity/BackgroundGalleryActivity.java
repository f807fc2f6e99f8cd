/*
 * Lets the user choose a background (a solid color, a two-color linear gradient, a camera or
 * gallery photo, or a category image) together with an aspect ratio, and returns the choice to the
 * caller as result extras. The launch extras carry the caller's current choice and seed ratio,
 * selectedColor, orientation and colors. Photos and category images go through CropActivity
 * (request 1908) and ratios through RatioActivity (1909). Each path that finishes sets the static
 * ImageUtils.scaleType first, because finishWithResult reads it to pick which extras to write.
 * Category browsing swaps fragments between the main and list containers, and a search dialog
 * filters CategoryFragment.allCategories.
 */
package com.fennotro.backgroundGallery.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quanerix.postermaker.R;
import app.gallery.TemplateCategoryAdapter;
import app.background.fragment.CategoryFragment;
import app.background.fragment.StickerFragment;
import app.background.listener.CategorySelectListener;

import com.fennotro.backgroundGallery.utils.AnimationHelper;
import com.fennotro.backgroundGallery.utils.Category;
import com.fennotro.backgroundGallery.utils.ImageUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * Request codes handled in onActivityResult: 1906 camera capture, 1907 gallery pick, 1908 crop,
 * 1909 ratio picker, and 1923, which is passed on to the category and sticker fragments.
 */
public class BackgroundGalleryActivity extends AppCompatActivity implements View.OnClickListener {
    RelativeLayout mainContainer, listContainer;
    LinearLayout buttonLayout;
    private AnimationHelper viewAnimator;
    
    /**
     * Name of the capture file in the external storage root; the camera click handler and the 1906
     * result branch both build the File from this name, so they must stay in step.
     */
    String tempFileName = "temp.jpg";

    /**
     * Set when the camera button is tapped and rebuilt from tempFileName when the capture result
     * arrives, so the result branch does not depend on this field surviving in between.
     */
    File tempFile;

    /**
     * Gradient direction sent back with a GRADIENT result; it changes only when a preview is
     * tapped or when the launch extras carry a gradient.
     */
    GradientDrawable.Orientation orientation = GradientDrawable.Orientation.TOP_BOTTOM;
    ImageView[] previewFrames = new ImageView[4];
    TextView ratioText;
    /**
     * Ratio in the form "first-second", each part being "w:h"; setRatioText splits it on "-", and
     * the whole string is passed to CropActivity and returned in the result unchanged.
     */
    String ratio = "3:4-0:0";
    /**
     * Color returned with a COLOR result, and the initial color shown by the solid color picker;
     * it defaults to white unless the launch extras carry a color.
     */
    private int selectedColor = Color.WHITE;
    /**
     * Start and end colors of the gradient, index 0 then 1; the flip button swaps them in place,
     * and every preview and the result read them from this array.
     */
    int[] colors = new int[]{Color.parseColor("#33415c"), Color.parseColor("#979dac")};
    ImageView startColorView, endColorView;
    ImageView topBottomPreview, leftRightPreview, diagonalPreview, reverseDiagonalPreview;
    RelativeLayout gradientLayout;

    ImageView searchButton;
    RelativeLayout adContainer;
    TextView titleText;
    /**
     * Only the value "Open" has an effect: it makes onCreate launch the ratio picker at once.
     */
    String openRatio = "Close";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_background_gallery);

        mainContainer = findViewById(R.id.content_main);
        listContainer = findViewById(R.id.content_main_List);
        buttonLayout = findViewById(R.id.lay_button);

        // The extras hold the caller's previous choice. Color is a hex string without "#", for
        // example "ffffffff" for white, which is the form finishWithResult writes; an empty string
        // keeps the default.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            ratio = extras.getString("Ratio");
            String color = extras.getString("Color");
            String gradient = extras.getString("Gradient");
            openRatio = extras.getString("OpenRatio");
            if (!color.equals("")) {
                this.selectedColor = Color.parseColor("#" + color);
            }

            // A malformed gradient JSON, or an unknown orientation name that makes valueOf throw,
            // is caught here and only logged, so the default orientation and colors remain.
            try {
                if (!gradient.equals("")) {
                    JSONObject gradientObj = new JSONObject(gradient);
                    this.orientation = GradientDrawable.Orientation.valueOf(gradientObj.getString("Orientation"));
                    this.colors = new int[]{gradientObj.getInt("Color1"), gradientObj.getInt("Color2")};
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Passing a null back stack name means this first category fragment is not added to the
        // back stack, so back from it falls through to onBackPressed's default branch.
        showFragmentInMain(CategoryFragment.class.getName(), null, null);

        adContainer = findViewById(R.id.adContainerView);
        gradientLayout = findViewById(R.id.lay_Gradient);
        titleText = findViewById(R.id.tv_title);
        ImageView back = findViewById(R.id.back);
        back.setOnClickListener(this);
        RelativeLayout colorButton = findViewById(R.id.btn_Color);
        colorButton.setOnClickListener(this);
        RelativeLayout gradient = findViewById(R.id.btn_Gradient);
        gradient.setOnClickListener(this);

        // Returning true consumes every touch on the open gradient panel, so taps on its empty
        // areas do not reach the views underneath.
        gradientLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        initViews();
        ratioText = findViewById(R.id.text_ratio);
        // Must run after ratioText is found on the line above, because setRatioText writes
        // straight into it.
        setRatioText(ratio);
        RelativeLayout ratio = findViewById(R.id.btn_ratio);
        ratio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BackgroundGalleryActivity.this, RatioActivity.class);
                startActivityForResult(intent, 1909);
            }
        });
        searchButton = findViewById(R.id.img_search);
        // The search button is shown only if mobile or Wi-Fi reported connected when the screen
        // was created; it is not updated later when connectivity changes.
        searchButton.setVisibility(isNetworkAvailable() ? View.VISIBLE : View.GONE);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is built on the first tap only; later taps reuse it. A tap while it
                // is already showing returns without doing anything, and a tap on a built but
                // hidden dialog skips straight to show().
                if (dialog == null || dialog.isShowing()) {
                    if (dialog != null) return;
                    showCategoryDialog();
                }
                dialog.show();
            }
        });

        LinearLayout textLayout = findViewById(R.id.lay_text);
        viewAnimator = com.fennotro.backgroundGallery.utils.AnimationHelper.getInstance();
        // The short delay lets the layout measure the text row before the pulse animation starts;
        // null is passed as the second argument to playPulse.
        textLayout.postDelayed(() -> viewAnimator.playPulse(textLayout, null), 90);

        // Checked last, after all views and listeners exist, so the ratio result can update
        // ratioText when it comes back.
        if (openRatio.equals("Open")) {
            Intent intent = new Intent(this, RatioActivity.class);
            startActivityForResult(intent, 1909);
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Asks the runtime to run pending finalizers and collect garbage after the screen closes;
        // both calls are only requests to the VM.
        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();
    }

    /**
     * Binds the gradient panel and the camera and gallery buttons. previewFrames must be filled
     * here before highlightSelectedPreview runs, and the closing calls depend on colors and
     * orientation already holding the launch values.
     */
    private void initViews() {
        startColorView = findViewById(R.id.img_start);
        endColorView = findViewById(R.id.img_end);
        ImageButton flip = findViewById(R.id.img_flip);
        topBottomPreview = findViewById(R.id.img_1);
        leftRightPreview = findViewById(R.id.img_3);
        diagonalPreview = findViewById(R.id.img_5);
        reverseDiagonalPreview = findViewById(R.id.img_6);
        previewFrames[0] = findViewById(R.id.iv_1);
        previewFrames[1] = findViewById(R.id.iv_2);
        previewFrames[2] = findViewById(R.id.iv_3);
        previewFrames[3] = findViewById(R.id.iv_4);

        // Show the current start and end colors in their swatches before any picker is opened.
        startColorView.setBackgroundColor(colors[0]);
        endColorView.setBackgroundColor(colors[1]);
        startColorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickColor("start");
            }
        });
        endColorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickColor("end");
            }
        });
        flip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swap the two colors in place, for example {A, B} becomes {B, A}, then redraw the
                // swatches and all four previews. The selected orientation is left unchanged.
                int startColor = colors[0];
                colors[0] = colors[1];
                colors[1] = startColor;
                startColorView.setBackgroundColor(colors[0]);
                endColorView.setBackgroundColor(colors[1]);
                updateGradientPreviews();
            }
        });
        topBottomPreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each preview tap only records the orientation and moves the highlight; nothing
                // is returned until Done is pressed.
                orientation = GradientDrawable.Orientation.TOP_BOTTOM;
                highlightSelectedPreview(R.id.iv_1);
            }
        });

        leftRightPreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                orientation = GradientDrawable.Orientation.LEFT_RIGHT;
                highlightSelectedPreview(R.id.iv_2);
            }
        });

        diagonalPreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                orientation = GradientDrawable.Orientation.TL_BR;
                highlightSelectedPreview(R.id.iv_3);
            }
        });

        reverseDiagonalPreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                orientation = GradientDrawable.Orientation.TR_BL;
                highlightSelectedPreview(R.id.iv_4);
            }
        });

        // Done button apply gradient
        RelativeLayout doneButton = findViewById(R.id.btn_done);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finishWithResult reads this static type, so it must be set before the call to
                // produce the GRADIENT extras.
                ImageUtils.scaleType = ImageUtils.BackgroundType.GRADIENT;
                finishWithResult("", "");
            }
        });

        RelativeLayout cancel = findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only hides the panel; any colors or orientation changed inside it stay in
                // the fields.
                gradientLayout.setVisibility(View.GONE);
            }
        });

        // Camera button: capture into a temp file shared through the FileProvider
        RelativeLayout cameraButton = findViewById(R.id.btn_Camera);
        cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent imageRequest = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // Any earlier capture file is deleted and a new empty one created, so the camera
                // app writes into a fresh file. A failed create is logged, and the exists() check
                // below then skips the launch.
                tempFile = new File(Environment.getExternalStorageDirectory(), tempFileName);
                if (tempFile.exists()) {
                    tempFile.delete();
                }
                try {
                    tempFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (tempFile != null && tempFile.exists()) {

                    // The authority is the package name plus ".provider", which must match a
                    // FileProvider declared for this app.
                    Uri photoUri = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", tempFile);

                    // Each activity that can handle the capture intent gets read and write access
                    // to the URI, so the camera app can write the photo into the file.
                    List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(imageRequest, PackageManager.MATCH_DEFAULT_ONLY);
                    for (ResolveInfo resolveInfo : resInfoList) {
                        String packageName = resolveInfo.activityInfo.packageName;
                        grantUriPermission(packageName, photoUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }

                    // EXTRA_OUTPUT makes the camera save the full image into the URI, which is why
                    // the 1906 result branch reads the file rather than the returned intent.
                    imageRequest.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                    imageRequest.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivityForResult(imageRequest, 1906);
                }

            }
        });

        // Gallery button: pick an image
        RelativeLayout galleryButton = findViewById(R.id.btn_Gallery);
        galleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_PICK);
                // Request 1907 leads to onActivityResult, which resolves the picked URI to a file
                // path and sends it to CropActivity.
                startActivityForResult(Intent.createChooser(intent, getString(R.string.select_Picture)), 1907);
            }
        });

        updateGradientPreviews(); // Set gradient previews
        highlightOrientation(orientation); // Highlight current orientation
    }

    /**
     * Redraws the four direction thumbnails as 100 by 100 bitmaps from the current colors[0] and
     * colors[1]. It must be called after any change to the colors array, which the flip button and
     * applyColor both do.
     */
    private void updateGradientPreviews() {
        // Top to Bottom
        GradientDrawable.Orientation o = GradientDrawable.Orientation.TOP_BOTTOM;
        GradientDrawable gd1 = new GradientDrawable(o, new int[]{colors[0], colors[1]});
        // mutate gives each drawable its own state, so changing one gradient does not change
        // others that share a constant state.
        gd1.mutate();
        gd1.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        Bitmap preview1 = ImageUtils.drawableToBitmap(gd1, 100, 100);
        topBottomPreview.setImageBitmap(preview1);

        // Left to Right
        GradientDrawable.Orientation o2 = GradientDrawable.Orientation.LEFT_RIGHT;
        GradientDrawable gd2 = new GradientDrawable(o2, new int[]{colors[0], colors[1]});
        gd2.mutate();
        gd2.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        Bitmap preview2 = ImageUtils.drawableToBitmap(gd2, 100, 100);
        leftRightPreview.setImageBitmap(preview2);

        // Diagonal Top-Left to Bottom-Right
        GradientDrawable.Orientation o3 = GradientDrawable.Orientation.TL_BR;
        GradientDrawable gd3 = new GradientDrawable(o3, new int[]{colors[0], colors[1]});
        gd3.mutate();
        gd3.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        Bitmap preview3 = ImageUtils.drawableToBitmap(gd3, 100, 100);
        diagonalPreview.setImageBitmap(preview3);

        // Diagonal Top-Right to Bottom-Left
        GradientDrawable.Orientation o4 = GradientDrawable.Orientation.TR_BL;
        GradientDrawable gd4 = new GradientDrawable(o4, new int[]{colors[0], colors[1]});
        gd4.mutate();
        gd4.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        Bitmap preview4 = ImageUtils.drawableToBitmap(gd4, 100, 100);
        reverseDiagonalPreview.setImageBitmap(preview4);
    }

    /**
     * Opens the solid color picker starting from selectedColor. OK stores the color, sets the
     * COLOR type and finishes at once; cancel leaves everything unchanged.
     */
    private void showColorPicker() {
        AmbilWarnaDialog colorPicker = new AmbilWarnaDialog(this, selectedColor, new AmbilWarnaDialog.OnAmbilWarnaListener() {
            @Override
            public void onOk(AmbilWarnaDialog dialog, int color) {
                selectedColor = color;
                // finishWithResult writes selectedColor as a hex string only when the type is
                // COLOR, so this must be set before the call.
                ImageUtils.scaleType = ImageUtils.BackgroundType.COLOR;
                finishWithResult("", "");
            }

            @Override
            public void onCancel(AmbilWarnaDialog dialog) {

            }
        });
        colorPicker.show();
    }

    /**
     * Maps an orientation to its preview frame. Any value other than the first three, for example
     * BOTTOM_TOP read from the extras, falls to the last branch and highlights iv_4, while the
     * orientation field itself keeps its own value.
     */
    private void highlightOrientation(GradientDrawable.Orientation newOrientation) {
        if (newOrientation == GradientDrawable.Orientation.TOP_BOTTOM) {
            highlightSelectedPreview(R.id.iv_1);
        } else if (newOrientation == GradientDrawable.Orientation.LEFT_RIGHT) {
            highlightSelectedPreview(R.id.iv_2);
        } else if (newOrientation == GradientDrawable.Orientation.TL_BR) {
            highlightSelectedPreview(R.id.iv_3);
        } else {
            highlightSelectedPreview(R.id.iv_4);
        }
    }

    /**
     * type is "start" or "end". Any other value is treated as "end" here and in applyColor. The
     * dialog opens on the color currently held in that slot.
     */
    private void pickColor(String type) {
        int initial = type.equals("start") ? colors[0] : colors[1];
        AmbilWarnaDialog colorPicker = new AmbilWarnaDialog(this, initial, new AmbilWarnaDialog.OnAmbilWarnaListener() {
            @Override
            public void onOk(AmbilWarnaDialog dialog, int color) {
                applyColor(color, type);
            }

            @Override
            public void onCancel(AmbilWarnaDialog dialog) {

            }
        });
        colorPicker.show();
    }

    /**
     * Stores the picked color in its slot, repaints that swatch and redraws every preview so the
     * thumbnails match the new pair.
     */
    private void applyColor(int color, String type) {
        if (type.equals("start")) {
            colors[0] = color;
            // The color goes through its hex form and back; for an opaque color such as 0xFF33415C
            // the string is "#ff33415c", which parses to the same value.
            startColorView.setBackgroundColor(Color.parseColor("#" + Integer.toHexString(color)));
        } else {
            colors[1] = color;
            endColorView.setBackgroundColor(Color.parseColor("#" + Integer.toHexString(color)));
        }
        updateGradientPreviews();
    }

    /**
     * Builds the result from ratio, the given name and path, and the current ImageUtils.scaleType.
     * Exactly one of Color and Gradient is non-empty, and the other is sent as an empty string,
     * the form onCreate treats as absent. The screen closes with RESULT_OK.
     */
    public void finishWithResult(String backgroundName, String imagePath) {
        try {
            Intent intent = new Intent();
            intent.putExtra("Ratio", ratio);
            intent.putExtra("BackgroundName", backgroundName);
            // The GRADIENT branch sends a JSON object whose keys Orientation, Color1 and Color2
            // are the ones onCreate reads back, so the names must match on both sides.
            if (ImageUtils.scaleType == ImageUtils.BackgroundType.GRADIENT) {
                intent.putExtra("Profile", "GRADIENT");
                JSONObject gradient = new JSONObject();
                // The enum is placed in the JSON as an object; onCreate turns the text back into
                // an enum with Orientation.valueOf.
                gradient.put("Orientation", orientation);
                gradient.put("Color1", this.colors[0]);
                gradient.put("Color2", this.colors[1]);
                intent.putExtra("Gradient", gradient.toString());
                intent.putExtra("Color", "");
            } else {
                if (ImageUtils.scaleType == ImageUtils.BackgroundType.INSIDE_IMAGE) {
                    intent.putExtra("Profile", "INSIDE_IMAGE");
                    intent.putExtra("Color", "");
                } else if (ImageUtils.scaleType == ImageUtils.BackgroundType.USER_IMAGE) {
                    intent.putExtra("Profile", "USER_IMAGE");
                    intent.putExtra("Color", "");
                } else {
                    intent.putExtra("Profile", "COLOR");
                    // Sent without a leading "#" because onCreate adds one before parsing; for
                    // example white becomes "ffffffff".
                    intent.putExtra("Color", Integer.toHexString(selectedColor));
                }
                intent.putExtra("Gradient", "");
            }
            intent.putExtra("Image_Path", imagePath);
            // setResult comes before finish so the caller receives the extras. If building the
            // JSON throws, neither runs and the screen stays open.
            setResult(Activity.RESULT_OK, intent);
            finish();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * True when the mobile or the Wi-Fi network reports CONNECTED; each type's info is
     * null-checked before its state is read.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // && binds tighter than ||, so this reads as (mobile present and connected) or (Wi-Fi
        // present and connected).
        return connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED ||
                connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED;
    }

    /**
     * Public entry point that opens CropActivity for an image path with UserImageIs false. The
     * crop result returns through request 1908 and is finished as an INSIDE_IMAGE background.
     */
    public void startCrop(String imageUri) {
        Intent intent = new Intent(BackgroundGalleryActivity.this, CropActivity.class);
        intent.putExtra("Ratio", ratio);
        intent.putExtra("Image_Path", imageUri);
        // UserImageIs tells CropActivity which kind of image it received; this launch sends false,
        // while the camera and gallery branches send true.
        intent.putExtra("UserImageIs", false);
        startActivityForResult(intent, 1908);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every branch requires RESULT_OK, so a cancelled camera, picker, crop or ratio screen
        // leaves the current state unchanged.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1907 && data != null) {
                Uri uri = data.getData();
                if (uri != null) {
                    // A path is tried first; if none can be resolved, the content is copied to a
                    // file, and only when both give null is the error toast shown.
                    String realPath = com.fennotro.backgroundGallery.utils.ImageUtils.getRealPathFromUri(uri, this);
                    if (realPath==null){
                        realPath = com.fennotro.backgroundGallery.utils.ImageUtils.copyUriToFile(this, uri);
                    }
                    if (realPath != null) {
                        Intent intent = new Intent(BackgroundGalleryActivity.this, CropActivity.class);
                        intent.putExtra("Ratio", ratio);
                        intent.putExtra("Image_Path", realPath);
                        intent.putExtra("UserImageIs", true);
                        startActivityForResult(intent, 1908);
                    } else {
                        Toast.makeText(this, getResources().getString(R.string.something_wrong), Toast.LENGTH_SHORT).show();
                    }
                }  else {
                    Toast.makeText(this, getResources().getString(R.string.something_wrong), Toast.LENGTH_SHORT).show();
                }
            }
            // Unlike the other branches, this one does not check data, because the photo was
            // written to the file passed in EXTRA_OUTPUT and the returned intent may carry
            // nothing.
            if (requestCode == 1906) {
                // Rebuilt from the fixed name instead of reading the tempFile field, so the branch
                // does not depend on that field still being set.
                tempFile = new File(Environment.getExternalStorageDirectory(), tempFileName);
                Uri uri = Uri.fromFile(tempFile);
                if (uri != null) {
                    String realPath = com.fennotro.backgroundGallery.utils.ImageUtils.getRealPathFromUri(uri, this);
                    if (realPath != null) {
                        Intent intent = new Intent(BackgroundGalleryActivity.this, CropActivity.class);
                        intent.putExtra("Ratio", ratio);
                        intent.putExtra("Image_Path", realPath);
                        intent.putExtra("UserImageIs", true);
                        startActivityForResult(intent, 1908);
                    } else {
                        Toast.makeText(this, getResources().getString(R.string.something_wrong), Toast.LENGTH_SHORT).show();
                    }
                }else {
                    Toast.makeText(this, getResources().getString(R.string.something_wrong), Toast.LENGTH_SHORT).show();
                }
            }
            if (requestCode == 1908 && data != null) {
                try {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        // The crop result uses the key "userImageIs" (lower-case u), which differs
                        // from the "UserImageIs" key sent to CropActivity.
                        boolean userImage = bundle.getBoolean("userImageIs");
                        String backgroundName = "";
                        String imagePath = "";
                        if (userImage) {
                            imagePath = bundle.getString("imagePath");
                            ImageUtils.scaleType = ImageUtils.BackgroundType.USER_IMAGE;
                        } else {
                            // For a category image the same "imagePath" key holds the background
                            // name, which is returned as BackgroundName while Image_Path stays
                            // empty.
                            backgroundName = bundle.getString("imagePath");
                            ImageUtils.scaleType = ImageUtils.BackgroundType.INSIDE_IMAGE;
                        }

                        // scaleType has just been set to USER_IMAGE or INSIDE_IMAGE, which decides
                        // the Profile extra written by finishWithResult.
                        finishWithResult(backgroundName, imagePath);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(this, getResources().getString(R.string.something_wrong), Toast.LENGTH_SHORT).show();
                }
            }
            // Only ratio and its label change here; the screen stays open so the user can still
            // choose a background.
            if (requestCode == 1909 && data != null) {
                try {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        ratio = bundle.getString("Ratio");
                        setRatioText(ratio);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(this, getResources().getString(R.string.something_wrong), Toast.LENGTH_SHORT).show();
                }
            }
            // Ad visibility is refreshed first. The result then goes to each tagged fragment only
            // if it exists and it is added.
            if (requestCode == 1923 && data != null) {
                // Any exception from updateAdVisibility or from the fragment casts is not caught
                // in this branch.
                updateAdVisibility();
                CategoryFragment categoryFragment = (CategoryFragment) getSupportFragmentManager().findFragmentByTag(CategoryFragment.class.getName());
                StickerFragment stickerFragment = (StickerFragment) getSupportFragmentManager().findFragmentByTag(StickerFragment.class.getName());
                if (categoryFragment != null && categoryFragment.isAdded()) {
                    categoryFragment.onActivityResult(requestCode, resultCode, data);
                }
                if (stickerFragment != null && stickerFragment.isAdded()) {
                    stickerFragment.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    /**
     * Shows the first part unless it is "0:0", in which case the second part is shown. For example
     * "3:4-0:0" displays "3:4", and "0:0-16:9" displays "16:9". A string with no "-" gives a
     * one-element array, and the else branch would then index past its end.
     */
    private void setRatioText(String ratio) {
        String[] ratioVal = ratio.split("-");
        if (!ratioVal[0].equals("0:0")) {
            ratioText.setText(ratioVal[0]);
        } else {
            ratioText.setText(ratioVal[1]);
        }
    }

    @Override
    public void onBackPressed() {
        // While a category's list is open, back returns to the category view and resets the title
        // instead of closing the screen.
        if (listContainer.getVisibility() == View.VISIBLE) {
            titleText.setText(getResources().getString(R.string.choose_background));
            mainContainer.setVisibility(View.VISIBLE);
            buttonLayout.setVisibility(View.VISIBLE);
            listContainer.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        // Handles only back, solid color and gradient, the three views registered with this
        // listener in onCreate.
        if (v.getId() == R.id.back) {
            onBackPressed();
        } else if (v.getId() == R.id.btn_Color) {
            showColorPicker();
        } else if (v.getId() == R.id.btn_Gradient) {
            gradientLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Places the fragment class named by tagText into the main container, using the class name as
     * its tag. The matching fragment is removed first, a fresh one is created with the given
     * arguments, and the back stack is used only when backStack is not null.
     */
    public void showFragmentInMain(String tagText, String backStack, Bundle bundle) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tagText);
        // The removal is a separate commit, so the old instance is removed before the new one is
        // added under the same tag.
        if (fragment != null) {
            FragmentTransaction removal = getSupportFragmentManager().beginTransaction();
            removal.remove(fragment);
            removal.commit();
        }

        // Fragment.instantiate creates the class by name reflectively, so tagText must be the full
        // class name of a Fragment subclass.
        Fragment newFragment = Fragment.instantiate(this, tagText, bundle);
        // Both branches use the same animations and replace; they differ only in addToBackStack.
        if (backStack != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.slide_in_right, 0, 0,
                    R.anim.slide_out_right);
            transaction.replace(R.id.content_main, newFragment, tagText);
            transaction.addToBackStack(backStack);
            transaction.commitAllowingStateLoss();
        } else {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.slide_in_right, 0, 0,
                    R.anim.slide_out_right);
            transaction.replace(R.id.content_main, newFragment, tagText);
            transaction.commitAllowingStateLoss();
        }
        // The main container and buttons are shown and the list hidden, the same state
        // onBackPressed restores.
        mainContainer.setVisibility(View.VISIBLE);
        buttonLayout.setVisibility(View.VISIBLE);
        listContainer.setVisibility(View.GONE);
    }

    /**
     * Same steps as showFragmentInMain, but the fragment goes into the list container and the
     * visibility is reversed, which is the state onBackPressed checks for.
     */
    public void showFragmentInList(String tagText, String backStack, Bundle bundle) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tagText);
        if (fragment != null) {
            FragmentTransaction removal = getSupportFragmentManager().beginTransaction();
            removal.remove(fragment);
            removal.commit();
        }

        Fragment newFragment = Fragment.instantiate(this, tagText, bundle);
        if (backStack != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.slide_in_right, 0, 0,
                    R.anim.slide_out_right);
            transaction.replace(R.id.content_main_List, newFragment, tagText);
            transaction.addToBackStack(backStack);
            transaction.commitAllowingStateLoss();
        } else {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.slide_in_right, 0, 0,
                    R.anim.slide_out_right);
            transaction.replace(R.id.content_main_List, newFragment, tagText);
            transaction.commitAllowingStateLoss();
        }
        // Hiding the main container and buttons here is what makes onBackPressed take its first
        // branch.
        mainContainer.setVisibility(View.GONE);
        buttonLayout.setVisibility(View.GONE);
        listContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Called for a category picked in the search dialog: the category name becomes the title, and
     * its images open in a StickerFragment in the list container.
     */
    public void onCategorySelected(String category, ArrayList<String> imageArray) {
        titleText.setText(category);
        // The value from StickerFragment.newInstance is passed as the arguments Bundle; with a
        // null back stack name the list is not added to the back stack, and back is handled by
        // onBackPressed.
        showFragmentInList(StickerFragment.class.getName(), null, StickerFragment.newInstance(category, imageArray));
    }

    /**
     * Frames are matched by view id, so previewFrames must be filled by initViews first. Background
     * 0 clears the border.
     */
    public void highlightSelectedPreview(int selectedID) {
        // Exactly one frame gets the border when selectedID matches one of the four ids; an id
        // that matches none leaves all four cleared.
        for (int i = 0; i < previewFrames.length; i++) {
            if (previewFrames[i].getId() == selectedID) {
                previewFrames[i].setBackgroundResource(R.drawable.border_selection);
            } else {
                previewFrames[i].setBackgroundResource(0);
            }
        }
    }

    /**
     * Called from the 1923 result branch; the ad container shows only when a network is connected
     * and the user is not subscribed.
     */
    public void updateAdVisibility() {
        adContainer.setVisibility(isNetworkAvailable() && !ImageUtils.isSubscribed(this) ? View.VISIBLE : View.GONE);
    }

    /**
     * Created once by showCategoryDialog and reused by the search button; the category listener
     * and the cancel icon both dismiss it through this field.
     */
    AlertDialog dialog = null;

    /**
     * Builds the search dialog but does not show it; the caller shows it after this returns.
     */
    public void showCategoryDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Not cancelable, so the dialog closes only through the cancel icon or a category pick.
        builder.setCancelable(false);
        View view = View.inflate(this, R.layout.dialog_category_search, null);
        builder.setView(view);

        RecyclerView recyclerView = view.findViewById(R.id.recyclerView_category);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1, RecyclerView.VERTICAL, false));

        // The adapter is made at most once, and only when categories are already loaded. With no
        // adapter, the list stays empty and filterCategories returns early.
        if (categoryAdapter == null && CategoryFragment.allCategories != null && CategoryFragment.allCategories.size() > 0) {
            categoryAdapter = new TemplateCategoryAdapter(this, CategoryFragment.allCategories, new CategorySelectListener() {
                @Override
                public void onCategorySelected(String name, ArrayList<String> images) {
                    BackgroundGalleryActivity.this.onCategorySelected(name, images);
                   // The category is opened before the dialog is dismissed; this listener runs
                   // after the dialog field is assigned at the end of the method.
                   dialog.dismiss();
                }
            });
            recyclerView.setAdapter(categoryAdapter);
        }
        SearchView searchView = view.findViewById(R.id.searchView);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String s) {
                // Filtering runs as the text changes; submitting does nothing.
                filterCategories(s);
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String s) {

                return false;
            }
        });

        ImageView cancelIcon = view.findViewById(R.id.cancel);
        cancelIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The dialog field is assigned last, so listeners that use dialog work only once this line
        // has run.
        dialog = builder.create();
    }

    /**
     * Shared between showCategoryDialog, which creates it, and filterCategories, which swaps its
     * list.
     */
    TemplateCategoryAdapter categoryAdapter;

    private void filterCategories(String query) {
        // No adapter exists when no categories were loaded
        if (categoryAdapter == null) {
            return;
        }
        // Filtering always starts from the full CategoryFragment.allCategories, so deleting
        // characters brings earlier matches back.
        ArrayList<Category> filtered = new ArrayList<>();
        for (Category cat : CategoryFragment.allCategories) {
            // The match is case-insensitive and uses contains. An empty query matches every
            // category, and a query "ar" keeps both "Party" and "Art".
            if (cat.name.toLowerCase().contains(query.toLowerCase())) {
                filtered.add(cat);
            }
        }
        // The adapter receives a new list, and the shared allCategories list is not modified.
        categoryAdapter.setCategories(filtered);
    }

}
