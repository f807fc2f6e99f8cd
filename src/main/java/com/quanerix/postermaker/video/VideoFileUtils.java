/*
 * Provides folders in shared storage for the video export, unique timestamped names, folder
 * cleanup, and a media scan so finished files show up in galleries. lastTimestamp is static state
 * shared across calls and guarded by the synchronized getTimestamp.
 */
package com.quanerix.postermaker.video;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Folders and file names of the video export.
 */
public class VideoFileUtils {

    /**
     * The last value handed out, in milliseconds.
     */
    private static long lastTimestamp;

    /** The export's work folder (frames go to its "images" folder); created when missing. */
    public static String getWorkDirectory() {
        File dir = new File(Environment.getExternalStorageDirectory(), "PosterMaker/.video");
        // The result of mkdirs is ignored, so the path is returned whether or not the folder
        // exists.
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /** Copies of the music and the looped track; created when missing. */
    public static String getTempDirectory() {
        File dir = new File(getWorkDirectory(), "temp");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /** A new value on every call (millisecond resolution, never repeated), so output names differ. */
    public static synchronized String getTimestamp() {
        // A second call in the same millisecond takes last + 1, so 1000 and 1000 again give 1000
        // and then 1001. Names can therefore run slightly ahead of the clock.
        long now = Math.max(System.currentTimeMillis(), lastTimestamp + 1);
        lastTimestamp = now;
        return new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date(now));
    }

    /** Deletes the files in the folder; the folder stays. */
    public static void clearDirectory(String path) {
        File[] files = new File(path).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Subfolders and their contents are left in place.
            if (file.isFile()) {
                file.delete();
            }
        }
    }

    public static void scanMediaFile(Context context, String path) {
        // The scan runs asynchronously, and no callback reports when it is done.
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }
}
