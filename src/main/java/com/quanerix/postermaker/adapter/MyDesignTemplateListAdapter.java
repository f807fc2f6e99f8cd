/*
 * Shows saved designs in a RecyclerView. Each bind loads the item's title as an image into the row
 * with Glide, and wires a tap and a long press to the DesignActionListener. The listener is
 * optional and set after construction; until it is set, both gestures do nothing, though the long
 * press is still consumed. The list is held by reference, so callers that change it must notify
 * the adapter.
 */
package com.quanerix.postermaker.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.quanerix.postermaker.R;
import com.quanerix.postermaker.fragment.DesignActionListener;
import com.quanerix.postermaker.model.PosterItem;

import java.util.ArrayList;

/**
 * Grid of saved designs, each shown by its thumbnail file (PosterItem title). A tap opens the
 * design, a long press asks what to do with it.
 */
public class MyDesignTemplateListAdapter extends RecyclerView.Adapter<MyDesignTemplateListAdapter.DesignViewHolder> {

    /**
     * Used both to inflate rows and as Glide's lifecycle owner, so image loads stop with the
     * activity.
     */
    private final Activity activity;
    private final ArrayList<PosterItem> designs;
    private DesignActionListener listener;

    public MyDesignTemplateListAdapter(Activity activity, ArrayList<PosterItem> designs) {
        this.activity = activity;
        this.designs = designs;
    }

    public void setListener(DesignActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return designs.size();
    }

    @Override
    public DesignViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.row_my_design, parent, false);
        return new DesignViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final DesignViewHolder holder, int position) {
        final PosterItem item = designs.get(position);
        // Loading into a recycled view replaces the earlier request for that view, so a scrolled
        // row never shows another design's thumbnail.
        Glide.with(activity).load(item.getTitle()).into(holder.thumbnail);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // getAdapterPosition gives the row's current place, which can differ from the
                    // bind-time position after inserts or removals. item stays the design that was
                    // bound.
                    listener.onDesignClick(holder.getAdapterPosition(), item);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onDesignLongClick(holder.getAdapterPosition(), item);
                }
                // Returning true consumes the long press, so no tap fires after it.
                return true;
            }
        });
    }

    static class DesignViewHolder extends RecyclerView.ViewHolder {
        final ImageView thumbnail;

        DesignViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.iv_design);
        }
    }
}
