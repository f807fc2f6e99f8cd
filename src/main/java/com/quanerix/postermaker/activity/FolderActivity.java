/*
 * Lists the image and video files in two fixed public folders and shows them in a two-column grid.
 * onResume rescans both folders every time, so files written while another screen was open appear
 * on return. Each tap hands the file's path and a video flag to ShareActivity.
 */
package com.quanerix.postermaker.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.quanerix.postermaker.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

/**
 * My Creations: the pictures saved for sharing and the exported videos, newest first. A tap opens
 * the file in ShareActivity.
 */
public class FolderActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    private TextView emptyText;

    /** Where the editor's "save as picture" writes (AppUtils.saveToShareFile). */
    public static File getPicturesDir() {
        // A PosterMaker subfolder of the shared Pictures directory, which may not exist yet.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "PosterMaker");
    }

    /** Where the video screen exports (PreviewVideoActivity's moviesDir). */
    public static File getMoviesDir() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "PosterMaker");
    }

    /**
     * Only the extension counts, in any letter case: clip.MP4 is a video, while clip.mov is not
     * listed at all.
     */
    static boolean isVideo(File file) {
        return file.getName().toLowerCase().endsWith(".mp4");
    }

    /** Image and video files of both folders, the most recently written first. */
    static ArrayList<File> listCreations() {
        ArrayList<File> files = new ArrayList<>();
        for (File dir : new File[]{getPicturesDir(), getMoviesDir()}) {
            File[] listed = dir.listFiles();
            // listFiles returns null when the folder is missing or cannot be read, and that folder
            // is then skipped instead of failing.
            if (listed == null) {
                continue;
            }
            for (File file : listed) {
                String name = file.getName().toLowerCase();
                // Subfolders and other file types are left out.
                if (file.isFile() && (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png") || isVideo(file))) {
                    files.add(file);
                }
            }
        }
        // Comparing b before a sorts by descending modification time. Collections.sort is stable,
        // so files with equal times keep their listing order, with pictures before movies.
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        return files;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Applies the ViewPump font wrapper that the Application set up.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_folder);
        recyclerView = findViewById(R.id.rv_creations);
        emptyText = findViewById(R.id.txt_noCreations);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        findViewById(R.id.folder_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        ArrayList<File> files = listCreations();
        emptyText.setVisibility(files.isEmpty() ? View.VISIBLE : View.GONE);
        // A fresh adapter on each resume replaces the old list, and the empty text shows only when
        // both folders yield nothing.
        recyclerView.setAdapter(new CreationAdapter(files));
    }

    void openCreation(File file) {
        Intent intent = new Intent(this, ShareActivity.class);
        // The path goes in the extra named frameLayout, and is_video tells ShareActivity which
        // kind of file it got.
        intent.putExtra("frameLayout", file.getAbsolutePath());
        intent.putExtra("is_video", isVideo(file));
        startActivity(intent);
    }

    class CreationAdapter extends RecyclerView.Adapter<CreationAdapter.CreationHolder> {
        private final ArrayList<File> files;

        CreationAdapter(ArrayList<File> files) {
            this.files = files;
        }

        @Override
        public int getItemCount() {
            return files.size();
        }

        @Override
        public CreationHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new CreationHolder(LayoutInflater.from(FolderActivity.this).inflate(R.layout.row_creation, parent, false));
        }

        @Override
        public void onBindViewHolder(CreationHolder holder, int position) {
            // Final so the anonymous listener can capture it; each bind sets a new listener, so a
            // recycled holder opens its current file.
            final File file = files.get(position);
            // Images and videos go through the same Glide call, and only the label tells them
            // apart.
            Glide.with(FolderActivity.this).load(file).into(holder.thumbnail);
            holder.videoLabel.setVisibility(isVideo(file) ? View.VISIBLE : View.GONE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openCreation(file);
                }
            });
        }

        class CreationHolder extends RecyclerView.ViewHolder {
            final ImageView thumbnail;
            final TextView videoLabel;

            CreationHolder(View itemView) {
                super(itemView);
                thumbnail = itemView.findViewById(R.id.iv_creation);
                videoLabel = itemView.findViewById(R.id.txt_creationVideo);
            }
        }
    }
}
