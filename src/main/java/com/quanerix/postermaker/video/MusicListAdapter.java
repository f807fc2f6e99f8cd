/*
 * Shows a list of MusicTrack entries in a RecyclerView, one audio_list row per track, and
 * highlights at most one row as selected. The selection is the selectedPosition index, with -1
 * meaning none. setSelectedPosition, setTracks and the holder's onClick change it, then call
 * notifyDataSetChanged so every visible row rebinds and repaints its highlight. Index 0 is drawn
 * as the add-music entry, showing its icon instead of the track image.
 */
package com.quanerix.postermaker.video;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.quanerix.postermaker.R;

import java.util.List;

public class MusicListAdapter extends RecyclerView.Adapter<MusicListAdapter.MusicViewHolder>
{
    /**
     * Index of the highlighted row, or -1 for none. It is public, but writing it directly does not
     * rebind any rows; only the methods here trigger a redraw.
     */
    public int selectedPosition;
    private Context context;
    public List<MusicTrack> tracks;

    public MusicListAdapter(Context context,List<MusicTrack> tracks,int width){
        this.selectedPosition=-1;
        this.context=context;
        this.tracks=tracks;
        DisplayMetrics displaymetrics=new DisplayMetrics();
        ((AppCompatActivity) context).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

    }

    public void setSelectedPosition(int position){
        selectedPosition=position;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount(){
        return tracks.size();
    }

    public void setTracks(List<MusicTrack> tracks){
        this.tracks=tracks;
        // A one-item list gets that item selected automatically. For longer lists the previous
        // index is kept as it was.
        if(tracks.size()==1){
            selectedPosition=0;
        }
        notifyDataSetChanged();
    }

    @Override
    public MusicListAdapter.MusicViewHolder onCreateViewHolder(ViewGroup viewGroup,int viewType){
        View itemView=LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.audio_list,viewGroup,false);
        return new MusicViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MusicViewHolder holder,int position){
        // Stores the position on the row so the holder's onClick can recover which row it belongs
        // to.
        holder.frameView.setTag(position);
        Glide.with(context).load(tracks.get(position).iconRes).override((int) context.getResources().getDimension(R.dimen.margin_30),(int) context.getResources().getDimension(R.dimen.margin_30)).into(holder.imageView);
        // The first entry is the "add music" item and shows its icon instead of the image
        if(position==0){
            holder.iconView.setVisibility(View.VISIBLE);
            holder.imageView.setVisibility(View.GONE);
        }else{
            holder.iconView.setVisibility(View.INVISIBLE);
            holder.imageView.setVisibility(View.VISIBLE);
        }
        holder.titleView.setText(tracks.get(position).title);
        // Only the row equal to selectedPosition gets the translucent background. Every other row,
        // and every row when it is -1, is set transparent, which also clears a highlight left on a
        // recycled view.
        if(this.selectedPosition==-1 || this.selectedPosition!=position){
            holder.actionView.setBackgroundColor(Color.TRANSPARENT);
        }else{
            holder.actionView.setBackgroundColor(context.getResources().getColor(R.color.black_translucent));
        }
        holder.titleView.setTextColor(context.getResources().getColor(R.color.white));
    }

    class MusicViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {

        ViewGroup frameView;
        ImageView imageView;
        ImageView iconView;
        TextView titleView;
        ViewGroup actionView;

        public MusicViewHolder(View view){
            super(view);
            frameView=view.findViewById(R.id.frame);
            imageView=view.findViewById(R.id.image);
            iconView =view.findViewById(R.id.icon);
            titleView=view.findViewById(R.id.textview);
            actionView=view.findViewById(R.id.action);
            ImageView proVersionView=view.findViewById(R.id.img_proversion);
        }

        @Override
        public void onClick(View view){
            // Reads back the position that onBindViewHolder wrote into frameView's tag, then
            // refreshes the whole list so the old highlight is cleared.
            selectedPosition=(Integer) this.frameView.getTag();
            notifyDataSetChanged();
        }
    }
}
