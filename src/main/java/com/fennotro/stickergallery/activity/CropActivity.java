/*
 * Lets the user pick a crop region on an image and then choose how the caller should use it.
 * onCreate loads the image named by the "Image_Path" extra as a bitmap sized to the screen area,
 * shows it in a CropImageView and wires the aspect-ratio buttons, which only change how the crop
 * frame may be dragged. The done button turns the crop rectangle into fractions of the bitmap
 * size, appends them to the source path and opens an options dialog. Each of the dialog's three
 * choices hands that string back through returnResult with RESULT_OK, and onDestroy releases the
 * bitmap.
 */
package com.fennotro.stickergallery.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.edmodo.cropper.CropImageView;
import com.fennotro.stickergallery.utils.ImageUtils;

import app.res.R;

public class CropActivity extends AppCompatActivity {
    CropImageView cropImageView;
    Button custom, square, ratio1, ratio2, ratio3, ratio4, ratio5, ratio6, ratio7, ratio8, ratio9, ratio10, ratio11, ratio12, ratio13, ratio14, ratio15, done;
    /**
     * The scaled image shown in the crop view; the done handler also divides by its width and
     * height, so the crop fractions are relative to this bitmap, not to the file on disk.
     */
    Bitmap bitmap = null;
    /**
     * Holds the source path after onCreate, then the path with crop fractions appended once done
     * is tapped; returnResult sends whatever it holds at click time.
     */
    String resultPath = "";
    /**
     * Stays null until the first done tap builds it; afterwards the same dialog is reused.
     */
    AlertDialog optionsDialog = null;

    /**
     * StickerGalleryActivity reads these extras only when the result code is RESULT_OK, so the
     * code and the extra keys must stay in step with it.
     */
    private void returnResult(String openType) {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("imagePath", this.resultPath);
        returnIntent.putExtra("openType", openType);
        this.setResult(RESULT_OK, returnIntent);
        this.finish();
    }


    /**
     * Builds the options dialog once without showing it. It is not cancelable, so back or an
     * outside touch cannot close it; only the close icon or one of the three choices can. Each
     * choice dismisses the dialog before returnResult finishes the activity, so no dialog window
     * stays attached to a finishing activity. The close icon only dismisses, so the user can
     * adjust the crop and tap done again.
     */
    public void buildOptionsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        View dialogView = View.inflate(this, R.layout.sticker_edit_dialog, null);
        builder.setView(dialogView);
        TextView useButton = dialogView.findViewById(R.id.txt_use);
        TextView editButton = dialogView.findViewById(R.id.txt_edit);
        TextView maskButton = dialogView.findViewById(R.id.txt_mask);
        ImageView closeIcon = dialogView.findViewById(R.id.img_close);
        useButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                optionsDialog.dismiss();
                // The string passed here becomes the "openType" extra that StickerGalleryActivity
                // compares against "Use", "Edit" and "Mask".
                returnResult("Use");
            }
        });
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                optionsDialog.dismiss();
                returnResult("Edit");
            }
        });
        maskButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                optionsDialog.dismiss();
                returnResult("Mask");
            }
        });
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                optionsDialog.dismiss();
            }
        });
        optionsDialog = builder.create();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.setContentView(R.layout.activity_crop_sticker);
        this.getSupportActionBar().hide();
        RelativeLayout header = this.findViewById(R.id.header);
        RelativeLayout footer = this.findViewById(R.id.footer);
        this.cropImageView = this.findViewById(R.id.cropimage);
        this.done = this.findViewById(R.id.done);
        this.custom = this.findViewById(R.id.cutom);
        this.square = this.findViewById(R.id.square);
        this.ratio1 = this.findViewById(R.id.ratio1);
        this.ratio2 = this.findViewById(R.id.ratio2);
        this.ratio3 = this.findViewById(R.id.ratio3);
        this.ratio4 = this.findViewById(R.id.ratio4);
        this.ratio5 = this.findViewById(R.id.ratio5);
        this.ratio6 = this.findViewById(R.id.ratio6);
        this.ratio7 = this.findViewById(R.id.ratio7);
        this.ratio8 = this.findViewById(R.id.ratio8);
        this.ratio9 = this.findViewById(R.id.ratio9);
        this.ratio10 = this.findViewById(R.id.ratio10);
        this.ratio11 = this.findViewById(R.id.ratio11);
        this.ratio12 = this.findViewById(R.id.ratio12);
        this.ratio13 = this.findViewById(R.id.ratio13);
        this.ratio14 = this.findViewById(R.id.ratio14);
        this.ratio15 = this.findViewById(R.id.ratio15);
        TextView headertext = this.findViewById(R.id.headertext);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int areaWidth = displaymetrics.widthPixels;
        // Height is the screen height less 110dp. For example, if dpToPx returns 330 for a 1920px
        // screen, areaHeight is 1590.
        int areaHeight = displaymetrics.heightPixels - (int) ImageUtils.dpToPx(this, 110.0F);
        Bundle extras = this.getIntent().getExtras();
        // When the intent has no extras, no image is loaded: bitmap stays null and resultPath
        // stays empty.
        if (extras != null) {
            try {
                this.resultPath = extras.getString("Image_Path");
                // Starts with a free-form crop frame, the same state the custom button restores.
                this.cropImageView.setFixedAspectRatio(false);
                // The longer side of the area is passed as the size limit; with a 1080px-wide
                // screen and a 1590px-high area, loadScaledBitmap receives 1590.
                int maxImageSize = Math.max(areaWidth, areaHeight);
                this.bitmap = ImageUtils.loadScaledBitmap(Uri.parse(this.resultPath), this, maxImageSize);
                // The bitmap is passed to resizeBitmap with the area size only when both sides are
                // smaller than the area. For example, a 400x300 image on a 1080x1590 area
                // qualifies, but a 1200x300 image does not, because its width already exceeds
                // 1080.
                if (this.bitmap.getWidth() < areaWidth && this.bitmap.getHeight() < areaHeight) {
                    this.bitmap = ImageUtils.resizeBitmap(this.bitmap, areaWidth, areaHeight);
                }

                this.cropImageView.setImageBitmap(this.bitmap);
            } catch (Exception | Error e) {
                e.printStackTrace();
                this.finish();
                return;
            }
        }

        this.findViewById(R.id.btn_bck).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        this.done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dividing by the bitmap size makes the crop independent of resolution. For
                // example, a 1000x800 bitmap with crop left 250, top 200, width 500 and height 400
                // gives 0.25, 0.25, 0.5 and 0.5.
                RectF cropRect = cropImageView.getActualCropRect();
                float left = cropRect.left / bitmap.getWidth();
                float top = cropRect.top / bitmap.getHeight();
                float width = cropRect.width() / bitmap.getWidth();
                float height = cropRect.height() / bitmap.getHeight();
                // The prefix comes from the intent extra rather than from resultPath, so tapping
                // done again replaces the suffix instead of appending a second one; the example
                // above yields the source path followed by ":0.25:0.25:0.5:0.5".
                resultPath = getIntent().getStringExtra("Image_Path") + ":" + left + ":" + top + ":" + width + ":" + height;
                // On the first tap the dialog is null, so it is built and then shown. On later
                // taps, a dialog that is already showing causes an early return, while a dismissed
                // one is shown again.
                if (optionsDialog == null || optionsDialog.isShowing()) {
                    if (optionsDialog != null) {
                        return;
                    }
                    buildOptionsDialog();
                }
                optionsDialog.show();
            }
        });
        // Unlocks the frame so width and height can be dragged independently.
        this.custom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cropImageView.setFixedAspectRatio(false);
            }
        });
        this.square.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cropImageView.setFixedAspectRatio(true);
                cropImageView.setAspectRatio(1, 1);
            }
        });
        // Each ratio button locks the frame and then sets width:height; ratio1 gives 1:2, a frame
        // twice as tall as it is wide, while ratio2 gives the reverse, 2:1.
        this.ratio1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cropImageView.setFixedAspectRatio(true);
                cropImageView.setAspectRatio(1, 2);
            }
        });
        this.ratio2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cropImageView.setFixedAspectRatio(true);
                cropImageView.setAspectRatio(2, 1);
            }
        });
        this.ratio3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cropImageView.setFixedAspectRatio(true);
                cropImageView.setAspectRatio(2, 3);
            }
        });
        this.ratio4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cropImageView.setFixedAspectRatio(true);
                cropImageView.setAspectRatio(3, 2);
            }
        });
        this.ratio5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cropImageView.setFixedAspectRatio(true);
                cropImageView.setAspectRatio(3, 4);
            }
        });
        this.ratio6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cropImageView.setFixedAspectRatio(true);
                cropImageView.setAspectRatio(3, 5);
            }
        });
        this.ratio7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cropImageView.setFixedAspectRatio(true);
                cropImageView.setAspectRatio(4, 3);
            }
        });
        this.ratio8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cropImageView.setFixedAspectRatio(true);
                cropImageView.setAspectRatio(4, 5);
            }
        });
        this.ratio9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cropImageView.setFixedAspectRatio(true);
                cropImageView.setAspectRatio(4, 7);
            }
        });
        this.ratio10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cropImageView.setFixedAspectRatio(true);
                cropImageView.setAspectRatio(5, 3);
            }
        });
        this.ratio11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cropImageView.setFixedAspectRatio(true);
                cropImageView.setAspectRatio(5, 4);
            }
        });
        this.ratio12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cropImageView.setFixedAspectRatio(true);
                cropImageView.setAspectRatio(5, 6);
            }
        });
        this.ratio13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cropImageView.setFixedAspectRatio(true);
                cropImageView.setAspectRatio(5, 7);
            }
        });
        this.ratio14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cropImageView.setFixedAspectRatio(true);
                // 9:16 gives a tall portrait frame, and ratio15 below gives the matching 16:9
                // landscape frame.
                cropImageView.setAspectRatio(9, 16);
            }
        });
        this.ratio15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cropImageView.setFixedAspectRatio(true);
                cropImageView.setAspectRatio(16, 9);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The view is cleared before the bitmap is recycled, so the view no longer references a
        // recycled bitmap when it draws.
        if (this.cropImageView != null) {
            this.cropImageView.setImageBitmap(null);
            this.cropImageView = null;
        }

        if (this.bitmap != null) {
            this.bitmap.recycle();
            this.bitmap = null;
        }
        // These calls only ask the runtime to finalize and collect; they do not guarantee that any
        // memory is freed.
        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();
    }
}
