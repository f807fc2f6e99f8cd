/*
 * Adapts a list of sticker categories to RecyclerView rows, each showing a preview drawable looked
 * up by name. Taps hand the category to the OnCategoryClickListener given at construction.
 * updateList swaps the whole backing list at once.
 */
package app.res.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fennotro.stickergallery.utils.StickerCategory;

import app.res.R;
import app.res.listener.OnCategoryClickListener;

import java.util.ArrayList;

/**
 * One row per sticker category: its first sticker and its title. A tap opens the category.
 */
public class StickerCategoryAdapter extends RecyclerView.Adapter<StickerCategoryAdapter.ViewHolder> {
    private final Context context;
    /**
     * Not final: updateList replaces the reference, and binding and getItemCount always read the
     * current one.
     */
    private ArrayList<StickerCategory> categories;
    private final OnCategoryClickListener listener;

    public StickerCategoryAdapter(Context context, ArrayList<StickerCategory> categories, OnCategoryClickListener listener) {
        this.context = context;
        this.categories = categories;
        this.listener = listener;
    }

    /**
     * Shows the given list in place of the current one; the list passed before is left unchanged.
     */
    public void updateList(ArrayList<StickerCategory> list) {
        this.categories = list;
        // Rebinds every row, since no finer change information is kept.
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.row_sticker_category, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final StickerCategory category = categories.get(position);
        holder.title.setText(category.title);
        // An empty sticker list gives 0, as does a name with no matching drawable; either way
        // setImageResource(0) leaves the preview without an image.
        int resId = category.stickerNames.isEmpty() ? 0
                : context.getResources().getIdentifier(category.stickerNames.get(0), "drawable", context.getPackageName());
        holder.preview.setImageResource(resId);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rows from this adapter always report isEdit false, and they pass the category's
                // own name list object.
                listener.onCategoryClick(category.title, false, category.stickerNames);
            }
        });
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView preview;
        final TextView title;

        ViewHolder(View itemView) {
            super(itemView);
            preview = itemView.findViewById(R.id.img_category_preview);
            title = itemView.findViewById(R.id.txt_category_title);
        }
    }
}
