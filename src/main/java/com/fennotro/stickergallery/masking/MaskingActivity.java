/*
 * Loads one sticker image, optionally cropped to a fraction rectangle, and previews it cut to
 * whichever of four shapes is selected. Every shape change rebuilds the preview from the untouched
 * source bitmap, so masks never stack. Save masks the source once more with the current shape,
 * writes it through ImageHelper and returns the stored path as the activity result. A failed load
 * or a failed write shows a toast instead, and a failed load also closes the screen. The source
 * bitmap and the chosen shape id are the only state shared between these steps.
 */
package com.fennotro.stickergallery.masking;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.fennotro.stickergallery.utils.ImageUtils;
import com.quanerix.removebg.utils.ImageHelper;

import app.res.R;


/**
 * Cuts a sticker image to a shape. Takes "stickerName" (an image path, optionally followed by the
 * crop fractions ":left:top:width:height") and "stickerType". The user picks circle, rounded
 * square, star or heart; Save stores the masked image as the cutout editor stores its results (a
 * PNG, listed under My Edits) and returns it as "imagePath" with "stickerType" and field3 "editImage".
 */
public class MaskingActivity extends AppCompatActivity {
    /**
     * Decoded once in onCreate and never modified; every mask reads from it.
     */
    private Bitmap sourceBitmap;
    private String stickerType;
    /**
     * Circle is the shape selected when the screen opens.
     */
    private int shapeId = R.id.mask_circle;
    private ImageView preview;
    /**
     * All four buttons share one listener, which tells them apart by view id.
     */
    private final int[] shapeIds = {R.id.mask_circle, R.id.mask_rounded, R.id.mask_star, R.id.mask_heart};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_masking);
        preview = findViewById(R.id.img_mask_preview);
        String stickerName = getIntent().getStringExtra("stickerName");
        stickerType = getIntent().getStringExtra("stickerType");
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        try {
            // The longest screen side caps decoding, e.g. 2340 on a 1080 by 2340 screen.
            sourceBitmap = loadSticker(stickerName, Math.max(metrics.widthPixels, metrics.heightPixels));
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        // Covers both a null decode and a caught failure; the return stops listener setup for an
        // activity that is finishing.
        if (sourceBitmap == null) {
            Toast.makeText(this, getString(R.string.something_wrong), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        View.OnClickListener shapeListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectShape(view.getId());
            }
        };
        for (int id : shapeIds) {
            findViewById(id).setOnClickListener(shapeListener);
        }
        findViewById(R.id.mask_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        findViewById(R.id.mask_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                save();
            }
        });
        // Draws the first preview and highlights the default button.
        selectShape(shapeId);
    }

    /**
     * The path is the part before the first ':'; when crop fractions follow, the last four are
     * applied to the decoded image.
     */
    private Bitmap loadSticker(String stickerName, int maxSize) throws Exception {
        // Example: "/p/a.png:0.1:0.2:0.5:0.5" on a 1000 by 800 image gives x 100, y 160, w 500 and
        // h 400.
        String[] parts = stickerName.split(":");
        Bitmap bitmap = ImageUtils.loadScaledBitmap(Uri.parse(parts[0]), this, maxSize);
        // Fewer than five parts means there are no crop fractions, and the whole image is used.
        if (bitmap == null || parts.length < 5) {
            return bitmap;
        }
        int n = parts.length;
        int x = (int) (Float.parseFloat(parts[n - 4]) * bitmap.getWidth());
        int y = (int) (Float.parseFloat(parts[n - 3]) * bitmap.getHeight());
        int w = (int) (Float.parseFloat(parts[n - 2]) * bitmap.getWidth());
        int h = (int) (Float.parseFloat(parts[n - 1]) * bitmap.getHeight());
        // Width and height are clamped to what remains right of x and below y, with a minimum of
        // 1; e.g. x 900 with w 500 on a 1000-wide image gives 100.
        return Bitmap.createBitmap(bitmap, x, y, Math.max(1, Math.min(w, bitmap.getWidth() - x)),
                Math.max(1, Math.min(h, bitmap.getHeight() - y)));
    }

    private void selectShape(int id) {
        shapeId = id;
        for (int shape : shapeIds) {
            TextView button = findViewById(shape);
            // Every button is restyled on each pick, so exactly one of them looks selected.
            button.setBackgroundResource(shape == id ? R.drawable.stk_selected_bg : R.drawable.stk_button_bg);
            button.setTextColor(shape == id ? Color.BLACK : Color.WHITE);
        }
        preview.setImageBitmap(applyMask(sourceBitmap, shapeId));
    }

    /**
     * The result is the centred square of the image, transparent outside the shape.
     */
    static Bitmap applyMask(Bitmap source, int shapeId) {
        // The square side is the shorter dimension: a 1000 by 800 source gives an 800 square, and
        // the source is drawn shifted 100 px left so its centre is kept.
        int size = Math.min(source.getWidth(), source.getHeight());
        Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawPath(shapePath(shapeId, size), paint);
        // The shape is painted first with the plain paint. SRC_IN then keeps source pixels only
        // where the shape left alpha, so reversing the order would lose the mask.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(source, -(source.getWidth() - size) / 2f, -(source.getHeight() - size) / 2f, paint);
        return result;
    }

    /**
     * Any id other than rounded, star or heart gives the circle.
     */
    private static Path shapePath(int shapeId, float size) {
        Path path = new Path();
        if (shapeId == R.id.mask_rounded) {
            // The corner radius is a sixth of the side, e.g. 20 on a 120 square.
            path.addRoundRect(new RectF(0, 0, size, size), size / 6, size / 6, Path.Direction.CW);
        } else if (shapeId == R.id.mask_star) {
            // Ten points alternate between an outer radius of size/2 and an inner radius of
            // size/5, 36 degrees apart and starting straight up. y is subtracted because canvas y
            // grows downward, e.g. at size 100 the first point is (50, 0).
            for (int i = 0; i < 10; i++) {
                double angle = Math.PI / 2 + i * Math.PI / 5;
                float r = i % 2 == 0 ? size / 2 : size / 5;
                float x = (float) (size / 2 + r * Math.cos(angle));
                float y = (float) (size / 2 - r * Math.sin(angle));
                if (i == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
            path.close();
        } else if (shapeId == R.id.mask_heart) {
            // From the bottom tip at 95% of the height, one curve runs up the left lobe to the
            // notch at 25%, and a curve mirrored about the vertical centre line returns down the
            // right; control points outside the square shape the lobes.
            path.moveTo(size / 2, size * 0.95f);
            path.cubicTo(-size * 0.2f, size * 0.45f, size * 0.2f, -size * 0.1f, size / 2, size * 0.25f);
            path.cubicTo(size * 0.8f, -size * 0.1f, size * 1.2f, size * 0.45f, size / 2, size * 0.95f);
            path.close();
        } else {
            path.addCircle(size / 2, size / 2, size / 2, Path.Direction.CW);
        }
        return path;
    }

    private void save() {
        // The mask is rebuilt rather than taken from the preview; an empty path is how saveBitmap
        // signals a failed write here.
        String path = ImageHelper.getInstance().saveBitmap(this, applyMask(sourceBitmap, shapeId));
        if (path.equals("")) {
            Toast.makeText(this, getString(R.string.something_wrong), Toast.LENGTH_SHORT).show();
            return;
        }
        Intent result = new Intent();
        result.putExtra("imagePath", path);
        // stickerType is passed back unchanged from the starting Intent.
        result.putExtra("stickerType", stickerType);
        result.putExtra("field3", "editImage");
        setResult(RESULT_OK, result);
        finish();
    }
}
