/*
 * Backs a RecyclerView of category rows with a list of TemplateItem. Each bind writes the category
 * name into the row and sets a click listener on the row's ripple view. That listener passes the
 * category's name, template ids and thumbnail names to the CategoryPickListener given at
 * construction. updateData swaps the whole list and rebinds every row.
 */
package com.quanerix.postermaker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quanerix.postermaker.R;
import com.quanerix.postermaker.fragment.CategoryPickListener;
import com.quanerix.postermaker.fragment.TemplateItem;

import java.util.ArrayList;

/**
 * Lists template categories. Tapping a row hands that category's name, template ids and thumbnail
 * names to the listener.
 */
public class CategoryPickAdapter extends RecyclerView.Adapter<CategoryPickAdapter.CategoryViewHolder> {

    /**
     * Public and held by reference, so any holder may change it. The RecyclerView sees such
     * changes only after a notify call, such as the one in updateData.
     */
    public ArrayList<TemplateItem> categories;
    private CategoryPickListener listener;

    /**
     * The listener must be non-null, because every row click calls it directly.
     */
    public CategoryPickAdapter(Context context,ArrayList<TemplateItem> categories, CategoryPickListener listener) {
        this.listener = listener;
        this.categories = categories;
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent for its layout params but not attached (false), because
        // RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.template_category_row, parent, false);

        return new CategoryViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // The list must be non-null before the first layout pass; a null list throws here.
        return categories.size();
    }

    /**
     * Stores the caller's list reference, not a copy, and rebinds all rows. Later changes to that
     * list show up after the next bind.
     */
    public void updateData(ArrayList<TemplateItem> categories) {
        this.categories = categories;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {

        // RecyclerView only passes positions from 0 to getItemCount()-1 of the current list.
        TemplateItem category = categories.get(position);

        holder.nameView.setText(category.name);

        // The category is captured per bind, so rows rebound after updateData report the new data.
        holder.rippleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCategoryPicked(category.name, category.templateIds, category.thumbNames);
            }
        });
    }


    protected class CategoryViewHolder extends RecyclerView.ViewHolder {

        View rippleView;
        TextView nameView;
        public CategoryViewHolder(View view) {
            super(view);
            // Both ids must exist in template_category_row. A missing id leaves the field null,
            // and the next bind throws.
            rippleView = view.findViewById(R.id.rippleView);
            nameView = view.findViewById(R.id.tv_categoryName);
            TextView typeView = view.findViewById(R.id.tv_categoryType);
        }
    }
}
