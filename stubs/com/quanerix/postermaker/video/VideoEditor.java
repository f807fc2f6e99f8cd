package com.quanerix.postermaker.video;

/**
 * Stand-in for the editor listener of the EpMedia FFmpeg library (VideoHandle.OnEditorListener),
 * under the name the video code uses for it (VideoEditor.OnEditorListener). Jni.FFmpegCmd reports
 * to it.
 */
public class VideoEditor {

    public interface OnEditorListener {
        void onSuccess();

        void onFailure();

        void onProgress(float progress);
    }
}
