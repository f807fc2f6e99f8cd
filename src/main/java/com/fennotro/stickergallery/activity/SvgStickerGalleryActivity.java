/*
 * Shows a fixed table of named SVG path shapes as a three-column grid of filled previews, and
 * finishes with the picked shape as its result. Each preview is built at bind time by parsing the
 * path data into a drawable. A tap packs the same name and path data into the result Intent. The
 * back button finishes without setting a result.
 */
package com.fennotro.stickergallery.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.PathParser;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quanerix.postermaker.R;

/**
 * A grid of shapes. A pick returns what StickerGalleryActivity.returnSticker returns, with type
 * "SHAPE": stickerName is the shape's name and svgPath its SVG path data in a 100 x 100 box.
 */
public class SvgStickerGalleryActivity extends AppCompatActivity {
    /**
     * Each row holds a name and SVG path data drawn in a 100 by 100 box. Row order is grid order,
     * and getItemCount is the table's length.
     */
    static final String[][] SHAPES = {
            {"shape_square", "M0,0 L100,0 L100,100 L0,100 Z"},
            {"shape_circle", "M50,0 A50,50 0 1,1 50,100 A50,50 0 1,1 50,0 Z"},
            {"shape_triangle", "M50,0 L100,100 L0,100 Z"},
            {"shape_diamond", "M50,0 L100,50 L50,100 L0,50 Z"},
            {"shape_pentagon", "M50,0 L100,38 L81,100 L19,100 L0,38 Z"},
            {"shape_hexagon", "M25,5 L75,5 L100,50 L75,95 L25,95 L0,50 Z"},
            {"shape_star", "M50,0 L61,35 L98,35 L68,57 L79,91 L50,70 L21,91 L32,57 L2,35 L39,35 Z"},
            {"shape_heart", "M50,90 C10,60 0,35 20,15 C35,0 50,10 50,25 C50,10 65,0 80,15 C100,35 90,60 50,90 Z"},
            {"shape_arrow", "M0,35 L60,35 L60,10 L100,50 L60,90 L60,65 L0,65 Z"}};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_svg_sticker_gallery);
        findViewById(R.id.btn_back).setOnClickListener(v -> finish());

        RecyclerView grid = findViewById(R.id.svg_grid);
        grid.setLayoutManager(new GridLayoutManager(this, 3));
        grid.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // An anonymous ViewHolder is enough here, because the image view is looked up at
                // bind time.
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_svg_shape, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                // PathShape's standard size of 100 by 100 matches the path coordinates, so the
                // shape scales to whatever bounds the drawable gets; the path is parsed again on
                // every bind.
                ShapeDrawable drawable = new ShapeDrawable(new PathShape(PathParser.createPathFromPathData(SHAPES[position][1]), 100, 100));
                drawable.getPaint().setColor(Color.rgb(0xFC, 0x8D, 0x12));
                // The intrinsic size gives the ImageView a 100 by 100 size to measure the drawable
                // by.
                drawable.setIntrinsicWidth(100);
                drawable.setIntrinsicHeight(100);
                ((ImageView) holder.itemView.findViewById(R.id.shape_image)).setImageDrawable(drawable);
                holder.itemView.setTag(SHAPES[position][0]);
                // The bound position is captured; the table never changes, so that position stays
                // valid.
                holder.itemView.setOnClickListener(v -> returnShape(SHAPES[position][0], SHAPES[position][1]));
            }

            @Override
            public int getItemCount() {
                return SHAPES.length;
            }
        });
    }

    /**
     * Fills the same result extras for every shape, with field3 always empty, then sets RESULT_OK
     * and closes the screen.
     */
    private void returnShape(String name, String pathData) {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("stickerName", name);
        returnIntent.putExtra("stickerType", "Shape");
        returnIntent.putExtra("type", "SHAPE");
        returnIntent.putExtra("svgPath", pathData);
        returnIntent.putExtra("field3", "");
        setResult(RESULT_OK, returnIntent);
        finish();
    }
}
