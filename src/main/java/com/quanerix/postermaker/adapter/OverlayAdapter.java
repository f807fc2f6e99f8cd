/*
 * Binds an array of overlay drawable names to tiles in a RecyclerView and tracks one selected
 * index. Each bind does one of two things: it shows the "none" label at index 0, or it looks the
 * drawable up by name. It then colours the tile by whether it is selected and stores the index as
 * the tile's tag. All tiles share a single click listener, which tells them apart by that tag.
 */
package com.quanerix.postermaker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quanerix.postermaker.R;

import java.util.Arrays;

/**
 * The editor's overlay effects: one tile per drawable name, index 0 being "no overlay". Each
 * tile's tag is its Integer index; the tile at selectedPosition is marked.
 */
public class OverlayAdapter extends RecyclerView.Adapter<OverlayAdapter.Holder> {
    private final Context context;
    private final String[] overlayNames;
    private View.OnClickListener clickListener;
    /**
     * Public, and changed either directly or through setSelectedOverlay. The highlight moves only
     * on the next bind, so a direct write needs a notify call.
     */
    public int selectedPosition = 0;

    public OverlayAdapter(Context context, String[] overlayNames) {
        this.context = context;
        this.overlayNames = overlayNames;
    }

    public void setOnItemClickListener(View.OnClickListener listener) {
        clickListener = listener;
    }

    /**
     * Marks the tile of that overlay name; a name not in the list (such as "") marks index 0.
     */
    public void setSelectedOverlay(String name) {
        // indexOf returns -1 for a missing name, and max turns that into 0. For example, with
        // names {n0, n1, n2}, "n2" selects 2 and "x" selects 0.
        selectedPosition = Math.max(0, Arrays.asList(overlayNames).indexOf(name));
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.row_overlay, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // The first tile never loads a drawable; it clears any image a recycled view still holds
        // and shows its label instead.
        if (position == 0) {
            holder.image.setImageDrawable(null);
            holder.label.setVisibility(View.VISIBLE);
        } else {
            // getIdentifier returns 0 when no drawable with that name exists in the app package.
            holder.image.setImageResource(context.getResources().getIdentifier(overlayNames[position], "drawable", context.getPackageName()));
            holder.label.setVisibility(View.GONE);
        }
        // Every bind sets the background, so a recycled tile never keeps an old highlight.
        holder.itemView.setBackgroundResource(position == selectedPosition ? R.color.panel_selected : R.color.panel_button);
        // Autoboxed to Integer, so a click handler can read the index back from the view.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(clickListener);
    }

    @Override
    public int getItemCount() {
        return overlayNames.length;
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView label;

        Holder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.overlay_thumb);
            label = itemView.findViewById(R.id.overlay_none);
        }
    }
}
