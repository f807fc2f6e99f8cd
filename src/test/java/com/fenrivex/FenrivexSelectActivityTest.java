/*
 * Tests the audio picker against a fake MediaStore audio table. The test registers a content
 * provider under the MediaStore authority, and the picker's query is served from the static rows
 * that setUp fills. The picker first lists one row per folder; tapping a folder lists that
 * folder's titles, and tapping a file finishes with a Uri for the file. Back from the files
 * returns to the folders, and back again cancels. Only the file that the test picks is created on
 * disk, because the result is checked against a real file.
 */
package com.fenrivex;

import com.quanerix.postermaker.Screenshots;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.quanerix.postermaker.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FenrivexSelectActivityTest {

    /** The device's audio table as MediaStore serves it: one row per file (title, _data). */
    public static class FakeMediaProvider extends ContentProvider {
        /**
         * The list is static because Robolectric creates the provider itself, so setUp clears it
         * before every test and the rows of one test never reach the next.
         */
        public static final List<String[]> rows = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Only the external audio table may be queried; any other Uri fails the test inside
            // the provider.
            assertEquals(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, uri);
            MatrixCursor cursor = new MatrixCursor(projection);
            for (String[] row : rows) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    // Each row is shaped to the projection the picker asks for: the title and data
                    // columns come from the row, and every other column is null.
                    values[i] = projection[i].equals(MediaStore.Audio.Media.TITLE) ? row[0]
                            : projection[i].equals(MediaStore.Audio.Media.DATA) ? row[1] : null;
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        /**
         * The provider takes no writes; these methods return only empty values.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private File song;

    @Before
    public void setUp() throws Exception {
        // The folder names differ in case on purpose; the picker shows "ringtones" as "Ringtones".
        File music = tmp.newFolder("Music");
        File ringtones = tmp.newFolder("ringtones");
        song = new File(music, "song.mp3");
        // Only song.mp3 exists on disk; bell.mp3 and tune.mp3 are paths in the table and nothing
        // more.
        new FileOutputStream(song).close();
        FakeMediaProvider.rows.clear();
        FakeMediaProvider.rows.add(new String[]{"Bell", new File(ringtones, "bell.mp3").getPath()});
        FakeMediaProvider.rows.add(new String[]{"Song", song.getPath()});
        FakeMediaProvider.rows.add(new String[]{"Tune", new File(music, "tune.mp3").getPath()});
        // Registering the provider under MediaStore.AUTHORITY routes the picker's ContentResolver
        // query to FakeMediaProvider.
        Robolectric.setupContentProvider(FakeMediaProvider.class, MediaStore.AUTHORITY);
    }

    private ActivityController<FenrivexSelectActivity> start() {
        // as PreviewVideoActivity.openAudioPicker starts it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FenrivexSelectActivity.class);
        return Robolectric.buildActivity(FenrivexSelectActivity.class, intent).setup();
    }

    /**
     * Reads the text of each row the RecyclerView currently holds as a child, so it sees only rows
     * that are laid out; the few rows here all fit.
     */
    private static List<String> rowTexts(Activity activity, int textId) {
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.audio_select_list);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    private static void clickRow(Activity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.audio_select_list);
        // The click goes to the row's mView child, not to the row itself.
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.mView).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsFoldersThenFilesAndReturnsPickedFileUri() throws Exception {
        FenrivexSelectActivity activity = start().get();
        // folders in the order of the title-sorted rows, first letter upper-cased by FolderAdapter
        assertEquals(List.of("Ringtones", "Music"), rowTexts(activity, R.id.folderName));

        // Row 1 is Music, whose files are listed by title: Song, then Tune.
        clickRow(activity, 1);
        assertEquals(List.of("Song", "Tune"), rowTexts(activity, R.id.name));
        assertEquals("Music", ((TextView) activity.findViewById(R.id.audio_select_title)).getText().toString());
        screenshot(activity, "audio_select_files");

        // Picking Song finishes with RESULT_OK and a Uri whose path is the real song file.
        clickRow(activity, 0);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Uri picked = shadowOf(activity).getResultIntent().getData();
        // PreviewVideoActivity plays and encodes uri.getPath()
        assertEquals(song.getPath(), picked.getPath());
        assertTrue(new File(picked.getPath()).isFile());
    }

    @Test
    public void backFromFilesShowsFoldersAndBackAgainCancels() {
        FenrivexSelectActivity activity = start().get();
        // Row 0 is the ringtones folder, which holds only Bell.
        clickRow(activity, 0);
        assertEquals(List.of("Bell"), rowTexts(activity, R.id.name));

        // The first back leaves the file list for the folder list and keeps the activity open.
        activity.onBackPressed();
        assertEquals(List.of("Ringtones", "Music"), rowTexts(activity, R.id.folderName));
        assertTrue(!activity.isFinishing());

        // A second back finishes the picker with RESULT_CANCELED.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    private static void screenshot(Activity activity, String name) throws Exception {
        Screenshots.save(activity, name);
    }
}
