/*
 * Lists folder entries in a RecyclerView, one row per FolderItem showing its name with the first
 * letter upper-cased, and reports taps to a listener set through setListener. Each view holder
 * inflates its own row layout, and binding reads the folder list by position.
 */
package com.fenrivex;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrivex.model.FolderItem;
import com.quanerix.postermaker.R;

import java.util.ArrayList;

public class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.FolderViewHolder> {

    public interface FolderClickListener {
        void onFolderClick(String name , int pos);
    }

    private FolderClickListener listener;

    /**
     * Caller's list, held by reference; getItemCount and binding read its current size and
     * entries.
     */
    private ArrayList<FolderItem> folders;

    public FolderAdapter(Activity activity, ArrayList<FolderItem> folders) {
        this.folders = folders;
    }

    public void setListener(FolderClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return folders.size();
    }


    @Override
    public void onBindViewHolder(final FolderViewHolder holder, final int pos) {
        final FolderItem folder = folders.get(pos);

        String namePre = folder.getName();
        // Example: music becomes Music. An empty name makes substring(0,1) throw
        // StringIndexOutOfBoundsException, and toUpperCase follows the device's default locale.
        String nameCapitalized = namePre.substring(0,1).toUpperCase()+namePre.substring(1);
        holder.nameText.setText(nameCapitalized);

        holder.clickArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the raw, uncapitalized name, with the position captured at bind time. A
                // click before setListener throws NullPointerException.
                listener.onFolderClick(folder.getName(), pos);
            }
        });

    }

    @Override
    public FolderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each row view comes from audio_folder_item and is not attached to the parent here;
        // RecyclerView attaches it later.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.audio_folder_item, parent, false);
        return new FolderViewHolder(v);
    }

    public class FolderViewHolder extends RecyclerView.ViewHolder {

        private TextView nameText;
        private RelativeLayout clickArea;

        private FolderViewHolder(View v) {
            super(v);

            // Both ids must exist in audio_folder_item, or these fields are null and binding
            // throws.
            nameText   = v.findViewById(R.id.folderName);
            clickArea  = v.findViewById(R.id.mView);

        }
    }

}
