/*
 * Shows a grid of background thumbnails. Each row loads a PNG from the poster server by its file
 * name through Glide, keeps a spinner visible until the image is ready, and shows a pro icon on
 * later items for unsubscribed users. Taps go to the TemplateClickListener given through
 * setListener, along with the row position and its title. The titles and fileNames lists are read
 * at the same index, so titles must hold at least as many entries as fileNames.
 */
package com.quanerix.postermaker.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.fennotro.backgroundGallery.utils.ImageUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.quanerix.postermaker.R;
import com.quanerix.postermaker.fragment.TemplateClickListener;
import com.quanerix.postermaker.utility.AppUtils;
import com.fennotro.backgroundGallery.utils.CustomSquareImageView;
import com.quanerix.postermaker.utility.PosterApiUrls;

import java.util.ArrayList;

public class BackgroundAdapter extends RecyclerView.Adapter<BackgroundAdapter.ImageViewHolder> {


    Context context;
    ArrayList<String> titles;
    ArrayList<String> fileNames;

    private TemplateClickListener listener;

    /**
     * Both lists are kept by reference, so later changes to them appear after the adapter is
     * notified.
     */
    public BackgroundAdapter(Context context, String categoryName, ArrayList<String> titles, ArrayList<String> fileName) {
        this.context = context;
        this.titles = titles;
        this.fileNames = fileName;
    }

    /**
     * Set this before any row can be tapped, because the click handler calls the listener
     * directly.
     */
    public void setListener(TemplateClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return fileNames.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returning the position gives every row its own view type, so RecyclerView never reuses a
     * holder from one position at another. onCreateViewHolder also uses this value as the row
     * view's id.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(final ImageViewHolder holder, final int position) {

        // Resets the holder's state before loading. The spinner stays until Glide reports the
        // image ready.
        holder.progressBar.setVisibility(View.VISIBLE);
        holder.proVersionIcon.setVisibility(View.GONE);
        holder.downloadIcon.setVisibility(View.GONE);

        final String fileName = fileNames.get(position);
        final String title = titles.get(position);

        // For example, fileName "bg_01" gives BASE_URL followed by "Data/bg_01.png".
        String imageUrl = PosterApiUrls.BASE_URL + "Data/" + fileName + ".png";

        // AUTOMATIC lets Glide choose which form of the remote image to keep in its disk cache.
        RequestOptions requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
        Glide.with(context).load(imageUrl).apply(requestOptions).centerCrop().listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                // On failure the spinner stays visible. Returning false still lets Glide apply its
                // normal failure handling to the target.
                holder.progressBar.setVisibility(View.VISIBLE);
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                // Returning false lets Glide set the drawable into the image view itself once the
                // spinner is hidden.
                holder.progressBar.setVisibility(View.GONE);
                return false;
            }
        }).into(holder.image);

        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position and title are the values captured when this row was bound.
                listener.onTemplateClick(position, title);
            }
        });


        // Items after the first ten are marked as pro-only for non-pro users
        if (position > 9 && !ImageUtils.isSubscribed(context)) {
            holder.proVersionIcon.setVisibility(View.VISIBLE);
        } else {
            holder.proVersionIcon.setVisibility(View.GONE);
        }

    }

    @Override
    public BackgroundAdapter.ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_template2, parent, false);
        BackgroundAdapter.ImageViewHolder poster = new BackgroundAdapter.ImageViewHolder(view);
        // viewType equals the adapter position (see getItemViewType), so each row view gets its
        // position as its id.
        view.setId(viewType);
        // Keeps the RecyclerView itself from taking focus away from its rows.
        parent.setFocusable(false);
        parent.setFocusableInTouchMode(false);
        return poster;
    }

    public static class ImageViewHolder extends RecyclerView.ViewHolder {

        View rippleView;
        CustomSquareImageView image;
        ImageView proVersionIcon, downloadIcon;
        ProgressBar progressBar;

        public ImageViewHolder(View view) {

            super(view);
            rippleView = view.findViewById(R.id.rippleView);
            image = view.findViewById(R.id.ivImage);
            proVersionIcon = view.findViewById(R.id.img_proversion);
            downloadIcon = view.findViewById(R.id.ivDownloadd);
            progressBar = view.findViewById(R.id.progressBar);
            ProgressBar pbDownload = view.findViewById(R.id.progressBarDownload);
        }
    }
}
