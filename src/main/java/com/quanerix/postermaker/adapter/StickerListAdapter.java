/*
 * Builds the layers panel for a drag-and-drop list. The constructor copies StickerView's non-shape
 * stickers into the static stickerList in reverse order. Each row draws its sticker into a
 * quarter-size bitmap. The drag library identifies rows by the Long half of each Pair. A tap maps
 * the row back to a StickerView index by reversing again, then reports it through the optional
 * StickerItemListener.
 */
package com.quanerix.postermaker.adapter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.util.Pair;
import androidx.fragment.app.FragmentActivity;

import com.quanerix.postermaker.R;
import com.woxthebox.draglistview.DragItemAdapter;
import com.xiaopo.flying.sticker.StickerView;
import com.xiaopo.flying.sticker.Sticker;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the layers panel, top-most sticker first. Each row shows the sticker drawn at a quarter
 * of the canvas size; a tap reports the sticker's index in getStickerListWithoutShape().
 */
public class StickerListAdapter extends DragItemAdapter<Pair<Long, View>, StickerListAdapter.ViewHolder> {

    public interface StickerItemListener {
        void onItemSelected(int index);

        void onItemReset(int position);
    }

    /**
     * The stickers in row order (top-most first); StickerListFragment reorders it on a drop.
     */
    public static List<Sticker> stickerList = new ArrayList<>();

    private final FragmentActivity activity;
    private final StickerView stickerView;
    private final int layoutId;
    private final int grabHandleId;
    private final boolean dragOnLongPress;
    /**
     * Until it is set, taps on rows are ignored.
     */
    private StickerItemListener stickerItemListener;

    public StickerListAdapter(FragmentActivity activity, StickerView stickerView, ArrayList<Pair<Long, View>> list,
                              int layoutId, int grabHandleId, boolean dragOnLongPress) {
        this.activity = activity;
        this.stickerView = stickerView;
        this.layoutId = layoutId;
        this.grabHandleId = grabHandleId;
        this.dragOnLongPress = dragOnLongPress;
        List<Sticker> stickers = stickerView.getStickerListWithoutShape();
        stickerList = new ArrayList<>();
        // For example, if getStickerListWithoutShape() returns [A, B, C], stickerList becomes [C,
        // B, A], so C takes row 0.
        for (int i = stickers.size() - 1; i >= 0; i--) {
            stickerList.add(stickers.get(i));
        }
        setItemList(list);
    }

    public void setStickerItemListener(StickerItemListener stickerItemListener) {
        this.stickerItemListener = stickerItemListener;
    }

    @Override
    public long getUniqueItemId(int position) {
        // The drag library uses this id to follow a row while it moves, so the ids in the list
        // should all differ.
        return mItemList.get(position).first;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(layoutId, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Lets DragItemAdapter prepare the row for dragging before the preview is set.
        super.onBindViewHolder(holder, position);
        // A row with no matching sticker gets no preview instead of an index error.
        holder.preview.setImageBitmap(position < stickerList.size() ? drawSticker(stickerList.get(position)) : null);
    }

    private Bitmap drawSticker(Sticker sticker) {
        // A quarter of the view size, at least 1 pixel because createBitmap rejects 0. A 1080x1920
        // view gives 270x480; a view not yet laid out gives 1x1.
        int width = Math.max(1, stickerView.getWidth() / 4);
        int height = Math.max(1, stickerView.getHeight() / 4);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Scaling the canvas lets the sticker draw with its full-size coordinates into the
        // quarter-size bitmap.
        canvas.scale(0.25f, 0.25f);
        sticker.draw(canvas);
        return bitmap;
    }

    class ViewHolder extends DragItemAdapter.ViewHolder {
        final ImageView preview;

        ViewHolder(View itemView) {
            // The grab handle id and the long-press flag come from the constructor, so all rows
            // drag the same way.
            super(itemView, grabHandleId, dragOnLongPress);
            preview = itemView.findViewById(R.id.backimg);
        }

        @Override
        public void onItemClicked(View view) {
            if (stickerItemListener != null) {
                // Undoes the reversal: with 3 stickers, row 0 reports index 2 and row 2 reports
                // index 0.
                stickerItemListener.onItemSelected(stickerList.size() - 1 - getAdapterPosition());
            }
        }
    }
}
