/*
 * Each bound row builds its own BackgroundAdapter and horizontal layout manager for its category.
 * Both click paths forward to the single TemplateSelectListener: a thumbnail tap calls
 * onItemSelected, and the view-all link calls onCategoryChosen with the category's ids and
 * thumbnail names.
 */
package com.quanerix.postermaker.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quanerix.postermaker.R;
import com.quanerix.postermaker.fragment.TemplateClickListener;
import com.quanerix.postermaker.fragment.TemplateItem;
import com.quanerix.postermaker.fragment.TemplateSelectListener;

import java.util.ArrayList;

/**
 * One row per template category: its name, a horizontal strip of its template thumbnails and a
 * "view all" link. A thumbnail tap reports its position in the category and its template id.
 */
public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {

    private final Activity activity;
    private final ArrayList<TemplateItem> categories;
    /**
     * It is called without a null check, so it must be set before any row is tapped.
     */
    private TemplateSelectListener listener;

    public CategoryAdapter(Activity activity, ArrayList<TemplateItem> categories) {
        this.activity = activity;
        this.categories = categories;
    }

    public void setListener(TemplateSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.row_template_category, parent, false);
        return new CategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {
        final TemplateItem category = categories.get(position);
        holder.title.setText(category.name);

        // A new inner adapter is built on every bind, so a recycled row never shows another
        // category's thumbnails.
        BackgroundAdapter templates = new BackgroundAdapter(activity, category.name, category.templateIds, category.thumbNames);
        templates.setListener(new TemplateClickListener() {
            @Override
            public void onTemplateClick(int pos, String templateId) {
                // pos is the thumbnail's index inside this category, not the row's position in the
                // outer list.
                listener.onItemSelected(pos, templateId);
            }
        });
        // The thumbnails scroll sideways within the row.
        holder.templateList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        holder.templateList.setAdapter(templates);
        holder.viewAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The whole category's ids and thumbnail names are handed on, taken from the item
                // captured at this bind.
                listener.onCategoryChosen(category.name, category.templateIds, category.thumbNames);
            }
        });
    }

    /**
     * Holds the three views, found once per inflated row, so binding does no lookups.
     */
    static class CategoryViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final RecyclerView templateList;
        final View viewAll;

        CategoryViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_templateCategory);
            templateList = itemView.findViewById(R.id.rv_templates);
            viewAll = itemView.findViewById(R.id.tv_viewAllTemplates);
        }
    }
}
