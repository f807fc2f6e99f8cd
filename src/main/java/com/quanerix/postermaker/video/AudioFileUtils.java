/*
 * Builds output paths for audio made by the export and copies bundled raw music to disk, so that
 * ffmpeg can read it as a file.
 */
package com.quanerix.postermaker.video;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Music files of the video export.
 */
public class AudioFileUtils {

    /** A new AAC file name in dir, e.g. dir/20261215_053000_123_loop.m4a. */
    public static String createOutputPath(String dir, String suffix) {
        // getTimestamp never repeats, so two paths made in the same millisecond still differ.
        return new File(dir, VideoFileUtils.getTimestamp() + suffix + ".m4a").getAbsolutePath();
    }

    /**
     * Copies a raw music resource to dir/name.mp3 and returns that path, or null when the copy
     * fails.
     */
    public static String saveAudioFile(Context context, int rawResId, String dir, String name) {
        // A file with the same name is overwritten, and the .mp3 suffix is added whatever the
        // resource's real format is.
        File out = new File(dir, name + ".mp3");
        try {
            InputStream in = context.getResources().openRawResource(rawResId);
            OutputStream os = new FileOutputStream(out);
            try {
                // Copying in 8 KB chunks means a large track is never held in memory all at once.
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    os.write(buffer, 0, n);
                }
            } finally {
                // Both streams close even when a read or write fails, and the exception then gives
                // null.
                in.close();
                os.close();
            }
            return out.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
