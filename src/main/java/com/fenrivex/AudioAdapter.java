/*
 * Shows a list of audio entries in a RecyclerView, one row per AudioItem with a thumbnail, title
 * and path, and reports row clicks to a listener. The list passed to the constructor is used by
 * reference, and onBindViewHolder reads it by position; the listener set through setListener
 * receives the item's path and position when its row is tapped.
 */
package com.fenrivex;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.fenrivex.model.AudioItem;
import com.fenrivex.model.DisplayUtils;
import com.quanerix.postermaker.R;

import java.util.ArrayList;

public class AudioAdapter extends RecyclerView.Adapter<AudioAdapter.AudioViewHolder> {

    /**
     * Callback for a tapped row: path is the item's getPath value and pos the adapter position at
     * bind time.
     */
    public interface AudioClickListener {
        void onAudioClick(String path , int pos);
    }

    private AudioClickListener listener;

    private ArrayList<AudioItem> audios;
    private Activity activity;

    public AudioAdapter(Activity activity, ArrayList<AudioItem> audios) {
        this.activity = activity;
        this.audios = audios;
    }

    public void setListener(AudioClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return audios.size();
    }


    @Override
    public void onBindViewHolder(final AudioViewHolder holder, final int pos) {
        final AudioItem audio = audios.get(pos);
        // Glide loads the thumbnail from the audio path itself, resized to 100 dp square converted
        // to pixels for this screen, and center-cropped.
        Glide.with(activity)
                .load(audio.getPath())
                .apply(new RequestOptions().override(DisplayUtils.dpToPx(activity,100),DisplayUtils.dpToPx(activity,100)).centerCrop())
                .into(holder.thumbnail);

        holder.nameText.setText(audio.getTitle());

        holder.pathText.setText(audio.getPath());

        holder.clickArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // pos is the value from bind time and is not refreshed if rows move before a
                // rebind; with no listener set, this call throws NullPointerException.
                listener.onAudioClick(audio.getPath(),pos);
            }
        });

    }

    @Override
    public AudioViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.audio_item, parent, false);
        return new AudioViewHolder(v);
    }

    public class AudioViewHolder extends RecyclerView.ViewHolder {

        private ImageView thumbnail;
        private TextView nameText;
        private TextView pathText;
        private RelativeLayout clickArea;

        private AudioViewHolder(View v) {
            super(v);

            thumbnail  = v.findViewById(R.id.image);
            nameText   = v.findViewById(R.id.name);
            pathText   = v.findViewById(R.id.path);
            clickArea  = v.findViewById(R.id.mView);

        }
    }

}
