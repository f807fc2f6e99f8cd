/*
 * Keeps one current colour in the color field. The start extra, a palette swatch, a snapshot pixel
 * and the AmbilWarna dialog all replace it through showColor, which also repaints the preview, and
 * Done hands that value back.
 */
package com.quanerix.postermaker.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.quanerix.postermaker.R;

import app.border.ui.BorderLayout;
import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * Picks a colour for the editor. Started for a result with "changedValue" (which property the
 * colour is for) and "color" (the colour to start from); Done returns "changedValue" unchanged
 * and the picked "color". Back returns nothing. The poster snapshot the editor left in
 * PosterMakerActivity.sharedBitmap is shown too: a touch on it picks the touched pixel's colour.
 */
public class ColorPickerActivity extends AppCompatActivity {
    /**
     * Sixteen swatches, laid out four per row, so four rows.
     */
    static final int[] PALETTE = {
            Color.BLACK, 0xFF555555, 0xFFAAAAAA, Color.WHITE, 0xFFF44336, 0xFFFF9800, 0xFFFFEB3B, 0xFF8BC34A,
            0xFF4CAF50, 0xFF009688, 0xFF00BCD4, 0xFF2196F3, 0xFF3F51B5, 0xFF9C27B0, 0xFFE91E63, 0xFF795548};

    private int color;
    private String changedValue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_color_picker);
        changedValue = getIntent().getStringExtra("changedValue");
        // With no colour extra the picker starts at white.
        showColor(getIntent().getIntExtra("color", Color.WHITE));

        ImageView snapshot = findViewById(R.id.poster_snapshot);
        Bitmap poster = PosterMakerActivity.sharedBitmap;
        // With no shared snapshot there is nothing to sample, so its view is hidden.
        if (poster == null) {
            snapshot.setVisibility(View.GONE);
        } else {
            snapshot.setImageBitmap(poster);
            snapshot.setOnTouchListener((v, event) -> {
                float[] point = {event.getX(), event.getY()};
                Matrix toBitmap = new Matrix();
                // The image matrix maps bitmap pixels to view coordinates, and its inverse maps
                // the touch back. For example, a bitmap drawn at scale 2 with no offset turns a
                // touch at (200, 100) into pixel (100, 50).
                snapshot.getImageMatrix().invert(toBitmap);
                toBitmap.mapPoints(point);
                int x = (int) point[0];
                int y = (int) point[1];
                // Touches on the empty margin around the drawn image map outside the bitmap and
                // are ignored, since getPixel throws for out-of-range coordinates.
                if (x >= 0 && y >= 0 && x < poster.getWidth() && y < poster.getHeight()) {
                    showColor(poster.getPixel(x, y));
                }
                // Consuming the down event keeps the move events coming, so dragging keeps
                // sampling.
                return true;
            });
        }

        LinearLayout rows = findViewById(R.id.palette);
        LinearLayout row = null;
        for (int i = 0; i < PALETTE.length; i++) {
            // A new row starts at indices 0, 4, 8 and 12.
            if (i % 4 == 0) {
                row = new LinearLayout(this);
                rows.addView(row);
            }
            // Copied into a local so that each swatch's lambda captures its own colour.
            int swatchColor = PALETTE[i];
            row.addView(BorderLayout.swatch(this, swatchColor, v -> showColor(swatchColor)));
        }

        // The dialog opens at the current colour; cancelling it leaves the colour unchanged.
        findViewById(R.id.btn_more_colors).setOnClickListener(v -> new AmbilWarnaDialog(this, color, new AmbilWarnaDialog.OnAmbilWarnaListener() {
            @Override
            public void onCancel(AmbilWarnaDialog dialog) {
            }

            @Override
            public void onOk(AmbilWarnaDialog dialog, int pickColor) {
                showColor(pickColor);
            }
        }).show());
        // No result is set, so the caller gets RESULT_CANCELED.
        findViewById(R.id.btn_cancel).setOnClickListener(v -> finish());
        findViewById(R.id.btn_done).setOnClickListener(v -> {
            Intent result = new Intent();
            result.putExtra("changedValue", changedValue);
            result.putExtra("color", color);
            setResult(RESULT_OK, result);
            finish();
        });
    }

    private void showColor(int newColor) {
        color = newColor;
        findViewById(R.id.color_preview).setBackgroundColor(newColor);
    }
}
