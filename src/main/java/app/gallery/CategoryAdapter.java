/*
 * Shows one row per Category with its title, a horizontal list of its images driven by a new
 * BackgroundAdapter, and a view-all button. Selections from the inner list reach the
 * StickerSelectListener given through setListener, and empty paths from failed downloads are
 * dropped. The view-all button passes the category name and image list to onCategoryOpened.
 * setListener must be called before any tap, since both callbacks use listener directly.
 */
package app.gallery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fennotro.backgroundGallery.utils.Category;

import com.quanerix.postermaker.R;
import app.background.library.listener.StickerListener;
import app.background.listener.StickerSelectListener;

import java.util.ArrayList;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {

    private StickerSelectListener listener;
    /**
     * Reassigned on every bind, so it refers only to the inner adapter of the row bound last.
     */
    BackgroundAdapter backgroundAdapter;
    private Context context;
    public ArrayList<Category> categories;

    public CategoryAdapter(Context context, ArrayList<Category> categories){
        this.context = context;
        this.categories=categories;
    }

    /**
     * Nothing here checks listener for null, so this must run before any row can be tapped.
     */
    public void setListener(StickerSelectListener listener){
        this.listener = listener;
    }

    // Rebinds every row, so the pro badges follow the purchase state.
    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, final int position) {

        final Category category = categories.get(position);
        holder.title.setText(category.name);

        // Empty paths mean the image could not be fetched and are not passed on.
        backgroundAdapter = new BackgroundAdapter(context, category.images, new StickerListener() {
            @Override
            public void onStickerSelected(final int selectedPosition, String path) {
                if(!path.equals("")){
                    listener.onStickerSelected(selectedPosition,path);
                }
            }
        });

        holder.categoryList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL,false));
        holder.categoryList.setAdapter(backgroundAdapter);
        holder.viewAll.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The listener receives the same image list object the inner adapter shows.
            listener.onCategoryOpened(category.name,category.images);
        }
    });

    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_background_category, viewGroup, false);
        return new CategoryViewHolder(view);
    }


    protected class CategoryViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        RecyclerView categoryList;
        RelativeLayout viewAll;
        public CategoryViewHolder(View itemView) {
            super(itemView);
            ImageView icon = itemView.findViewById(R.id.ivColorifyCatIcon);
            title = itemView.findViewById(R.id.tvColorifyCatTitle);
            categoryList = itemView.findViewById(R.id.rvColorifyCat);
            viewAll = itemView.findViewById(R.id.tvViewAll);
        }
    }
}
