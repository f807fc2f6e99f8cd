/*
 * Lists category names as tappable rows; a tap hands the category's name and image list to the
 * CategorySelectListener passed to the constructor. setCategories swaps the whole list and rebinds
 * every row.
 */
package app.gallery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fennotro.backgroundGallery.utils.Category;

import com.quanerix.postermaker.R;
import app.background.listener.CategorySelectListener;

import java.util.ArrayList;

public class TemplateCategoryAdapter extends RecyclerView.Adapter<TemplateCategoryAdapter.TemplateCategoryViewHolder> {

    private CategorySelectListener listener;
    public ArrayList<Category> categories;

    public TemplateCategoryAdapter(Context context, ArrayList<Category> categories, CategorySelectListener listener){
        this.listener=listener;
        this.categories=categories;
    }

    @Override
    public TemplateCategoryViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.template_category_row, viewGroup, false);
        return new TemplateCategoryViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    /**
     * Stores the given list itself and calls notifyDataSetChanged, so every row is rebound with no
     * per-item diffing.
     */
    public void setCategories(ArrayList<Category> categories) {
        this.categories = categories;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(TemplateCategoryViewHolder holder, int i) {
        // The click listener captures this row's Category at bind time, so a recycled row reports
        // the category it was last bound to.
        final Category category = categories.get(i);
        holder.name.setText(category.name);

        holder.ripple.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onCategorySelected(category.name,category.images);
            }
        });

    }

    /**
     * ripple takes the taps and name shows the category name.
     */
    protected class TemplateCategoryViewHolder extends RecyclerView.ViewHolder {
        View ripple;
        TextView name;
        public TemplateCategoryViewHolder(View itemView) {
            super(itemView);
            ripple = itemView.findViewById(R.id.rippleView);
            name = itemView.findViewById(R.id.tv_categoryName);
            TextView type = itemView.findViewById(R.id.tv_categoryType);
        }
    }
}
