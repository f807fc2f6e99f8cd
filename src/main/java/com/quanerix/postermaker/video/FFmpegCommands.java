/*
 * Builds ffmpeg argument arrays for the video export and runs them through FFmpegCmd.exec, which
 * reports to a VideoEditor.OnEditorListener. imagesToVideo only returns its arguments, and the
 * caller runs them. Each command that runs here also passes an expected length in microseconds.
 * getDurationUs gets that length by walking the MP4's boxes to moov/mvhd itself, without a media
 * library.
 */
package com.quanerix.postermaker.video;

import Jni.FFmpegCmd;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Locale;

/**
 * The ffmpeg commands of the video export: frames to MP4, the music looped to the video's length,
 * the music put into the video, and the music's volume.
 */
public class FFmpegCommands {

    /** Frames named like the pattern (image%3d.jpg from 000) at fps into an H.264 MP4. */
    public static String[] imagesToVideo(String pattern, String outputPath, int fps) {
        // -y overwrites outputPath. The scale filter rounds both sides down to even numbers, as
        // libx264 with yuv420p needs, so 1081x721 becomes 1080x720.
        return new String[]{"ffmpeg", "-y", "-framerate", String.valueOf(fps), "-start_number", "0", "-i", pattern,
                "-vf", "scale=trunc(iw/2)*2:trunc(ih/2)*2,format=yuv420p", "-c:v", "libx264", "-preset", "ultrafast",
                outputPath};
    }

    /** Writes the audio, repeated as often as needed, cut to the video's length. */
    public static void loopAudio(String videoPath, String audioPath, String outputPath, VideoEditor.OnEditorListener listener) {
        long durationUs = getDurationUs(videoPath);
        // A video that is unreadable or has zero length fails at once, without starting ffmpeg.
        if (durationUs <= 0) {
            listener.onFailure();
            return;
        }
        // -stream_loop -1 repeats the input without end and -t cuts it: 12345678 us becomes
        // "12.346" s. Locale.US keeps the decimal point a dot, and -vn drops any cover image.
        FFmpegCmd.exec(new String[]{"ffmpeg", "-y", "-stream_loop", "-1", "-i", audioPath,
                "-t", String.format(Locale.US, "%.3f", durationUs / 1000000.0), "-vn", "-c:a", "aac", outputPath},
                durationUs, listener);
    }

    /** The video's picture with the audio as its sound, ending with the shorter one. */
    public static void mergeAudio(String videoPath, String audioPath, String outputPath, int durationMs, VideoEditor.OnEditorListener listener) {
        // The video stream is copied without re-encoding. durationMs * 1000L is computed as a
        // long, so large millisecond values do not overflow int.
        FFmpegCmd.exec(new String[]{"ffmpeg", "-y", "-i", videoPath, "-i", audioPath, "-map", "0:v:0", "-map", "1:a:0",
                "-c:v", "copy", "-c:a", "aac", "-shortest", outputPath}, durationMs * 1000L, listener);
    }

    /**
     * The video's picture with its own sound at videoVolume mixed with the audio at audioVolume
     * (1 = unchanged), as long as the video's sound.
     */
    public static void mixAudio(String videoPath, String audioPath, String outputPath, float videoVolume, float audioVolume, VideoEditor.OnEditorListener listener) {
        // normalize=0 stops amix from dividing each input's level by the input count, so the
        // volumes given are the final ones. duration=first ties the mix to the video's sound, so
        // the video must have an audio stream for [0:a] to exist.
        String filter = String.format(Locale.US,
                "[0:a]volume=%.2f[a0];[1:a]volume=%.2f[a1];[a0][a1]amix=inputs=2:duration=first:normalize=0[aout]",
                videoVolume, audioVolume);
        FFmpegCmd.exec(new String[]{"ffmpeg", "-y", "-i", videoPath, "-i", audioPath, "-filter_complex", filter,
                "-map", "0:v:0", "-map", "[aout]", "-c:v", "copy", "-c:a", "aac", "-shortest", outputPath},
                getDurationUs(videoPath), listener);
    }

    /** The MP4's length in microseconds from its movie header (moov/mvhd), or 0 if unreadable. */
    static long getDurationUs(String path) {
        try (DataInputStream in = new DataInputStream(new FileInputStream(path))) {
            long end = Long.MAX_VALUE;
            long pos = 0;
            // Running off the end of the file before mvhd makes readInt throw EOFException, which
            // is caught and gives 0.
            while (pos < end) {
                // Box sizes are unsigned 32-bit, so the mask turns 0xFFFFFFFF into 4294967295
                // rather than -1.
                long size = in.readInt() & 0xFFFFFFFFL;
                String type = readType(in);
                long header = 8;
                // A size of 1 means a 64-bit size follows the type, which makes the header 16
                // bytes.
                if (size == 1) {
                    size = in.readLong();
                    header = 16;
                }
                // Rather than skipping moov, the walk steps into it: the end of moov becomes the
                // loop bound, and the next read is its first child.
                if (type.equals("moov")) {
                    end = pos + size;
                    pos += header;
                    continue;
                }
                if (type.equals("mvhd")) {
                    int version = in.readUnsignedByte();
                    in.skipBytes(3);
                    // After the version and flags, the creation and modification times take 4
                    // bytes each in version 0 and 8 bytes each in version 1.
                    in.skipBytes(version == 1 ? 16 : 8);
                    long timescale = in.readInt() & 0xFFFFFFFFL;
                    long duration = version == 1 ? in.readLong() : in.readInt() & 0xFFFFFFFFL;
                    // Converts timescale units to microseconds, multiplying before dividing to
                    // keep precision. A duration of 90000 at timescale 1000 gives 90000000 us,
                    // which is 90 s.
                    return timescale > 0 ? duration * 1000000L / timescale : 0;
                }
                // A size of 0 (box runs to end of file), or any size smaller than its header, ends
                // the search with 0.
                if (size < header) {
                    return 0;
                }
                skipFully(in, size - header);
                pos += size;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }

    private static String readType(DataInputStream in) throws IOException {
        byte[] b = new byte[4];
        in.readFully(b);
        // ISO-8859-1 maps each byte to one char, so the four-character codes compare exactly.
        return new String(b, "ISO-8859-1");
    }

    private static void skipFully(DataInputStream in, long n) throws IOException {
        while (n > 0) {
            long skipped = in.skip(n);
            // skip can return 0 at end of file. Treating that as truncation prevents an endless
            // loop, and the IOException makes getDurationUs return 0.
            if (skipped <= 0) {
                throw new IOException("truncated");
            }
            n -= skipped;
        }
    }
}
