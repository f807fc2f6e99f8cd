/*
 * Builds an audio chooser from the MediaStore audio table. onCreate queries the table once into
 * the folders list, then switches one RecyclerView between a folder adapter and a file adapter.
 * showingFiles records which adapter is up, and onBackPressed uses it to step back to the folders
 * before leaving. Picking a file ends the activity with that file's path wrapped as a file Uri in
 * the result Intent.
 */
package com.fenrivex;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrivex.model.AudioItem;
import com.fenrivex.model.FolderItem;
import com.quanerix.postermaker.R;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * The device audio picker: the folders that hold audio files (MediaStore), then the files of the
 * tapped folder; the tapped file comes back as a file Uri (RESULT_OK). Back on the files returns
 * to the folders.
 */
public class FenrivexSelectActivity extends AppCompatActivity {

    /**
     * Filled once by loadFolders; the folder listener's pos indexes into it, so it must keep the
     * adapter's order.
     */
    private final ArrayList<FolderItem> folders = new ArrayList<>();
    private RecyclerView list;
    private TextView title;
    private boolean showingFiles;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_select);
        title = findViewById(R.id.audio_select_title);
        list = findViewById(R.id.audio_select_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        loadFolders();
        showFolders();
    }

    /** Groups the device's audio files by the folder they are in, in title order. */
    private void loadFolders() {
        // DATA is the file path on disk; it is used both to group files by parent folder and as
        // the returned file.
        String[] projection = {MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DATA};
        Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection,
                null, null, MediaStore.Audio.Media.TITLE + " ASC");
        // A null cursor leaves folders empty, so an empty folder list is shown.
        if (cursor == null) {
            return;
        }
        // Keeps first-seen order; because rows are sorted by title, a folder takes the place of
        // its alphabetically first track.
        LinkedHashMap<String, FolderItem> byFolder = new LinkedHashMap<>();
        try {
            int titleColumn = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE);
            int dataColumn = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);
            while (cursor.moveToNext()) {
                String path = cursor.getString(dataColumn);
                if (path == null) {
                    continue;
                }
                File parent = new File(path).getParentFile();
                // Files with no named parent are left out, such as /song.mp3, whose parent / has
                // an empty name.
                if (parent == null || parent.getName().isEmpty()) {
                    continue;
                }
                // Keyed by full path, not by name, so /a/Music and /b/Music stay two entries, both
                // shown as Music.
                FolderItem folder = byFolder.get(parent.getPath());
                if (folder == null) {
                    folder = new FolderItem(parent.getName());
                    byFolder.put(parent.getPath(), folder);
                }
                folder.getAudios().add(new AudioItem(cursor.getString(titleColumn), path));
            }
        } finally {
            // In finally so the cursor is closed even when getColumnIndexOrThrow throws.
            cursor.close();
        }
        folders.addAll(byFolder.values());
    }

    private void showFolders() {
        showingFiles = false;
        title.setText(R.string.audio_select_folders);
        FolderAdapter adapter = new FolderAdapter(this, folders);
        adapter.setListener(new FolderAdapter.FolderClickListener() {
            @Override
            public void onFolderClick(String name, int pos) {
                showFiles(folders.get(pos));
            }
        });
        list.setAdapter(adapter);
    }

    private void showFiles(FolderItem folder) {
        showingFiles = true;
        title.setText(folder.getName());
        AudioAdapter adapter = new AudioAdapter(this, folder.getAudios());
        adapter.setListener(new AudioAdapter.AudioClickListener() {
            @Override
            public void onAudioClick(String path, int pos) {
                Intent data = new Intent();
                // The result carries a file Uri built from the DATA path, not a MediaStore content
                // Uri.
                data.setData(Uri.fromFile(new File(path)));
                setResult(RESULT_OK, data);
                finish();
            }
        });
        list.setAdapter(adapter);
    }

    @Override
    public void onBackPressed() {
        if (showingFiles) {
            showFolders();
        } else {
            super.onBackPressed();
        }
    }
}
