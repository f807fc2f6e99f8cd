/*
 * Where the EpMedia wrapper runs ffmpeg in the app process through native code, this starts a
 * separate host program. A failure to start it ends in onFailure rather than an exception.
 */
package Jni;

import com.quanerix.postermaker.video.VideoEditor;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the EpMedia FFmpeg native wrapper (Jni.FFmpegCmd). exec runs the installed ffmpeg
 * program (argv[0] is the program name, as for ffmpeg's main) on a worker thread and returns at
 * once. Progress is ffmpeg's "time=" over the given duration; exit code 0 gives onProgress(1) then
 * onSuccess(), anything else onFailure(). Each call has its own listener, so a callback may start
 * the next call.
 */
public class FFmpegCmd {

    private static final Pattern TIME = Pattern.compile("time=\\s*(\\d+):(\\d+):(\\d+(?:\\.\\d+)?)");

    public static void exec(final String[] cmds, final long duration, final VideoEditor.OnEditorListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int ret;
                try {
                    ProcessBuilder builder = new ProcessBuilder(Arrays.asList(cmds));
                    builder.redirectErrorStream(true);
                    Process process = builder.start();
                    process.getOutputStream().close();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                    String line;
                    while ((line = readSegment(reader)) != null) {
                        Matcher m = TIME.matcher(line);
                        if (m.find() && duration > 0 && listener != null) {
                            float sec = Integer.parseInt(m.group(1)) * 3600 + Integer.parseInt(m.group(2)) * 60
                                    + Float.parseFloat(m.group(3));
                            listener.onProgress(Math.min(1f, sec / (duration / 1000000f)));
                        }
                    }
                    ret = process.waitFor();
                } catch (Exception e) {
                    e.printStackTrace();
                    ret = -1;
                }
                if (listener == null) {
                    return;
                }
                if (ret == 0) {
                    listener.onProgress(1f);
                    listener.onSuccess();
                } else {
                    listener.onFailure();
                }
            }
        }, "FFmpegCmd").start();
    }

    /** ffmpeg ends its progress lines with '\r', so both '\r' and '\n' end a segment. */
    private static String readSegment(BufferedReader reader) throws java.io.IOException {
        StringBuilder sb = new StringBuilder();
        int c;
        while ((c = reader.read()) != -1) {
            if (c == '\r' || c == '\n') {
                return sb.toString();
            }
            sb.append((char) c);
        }
        return sb.length() > 0 ? sb.toString() : null;
    }
}
