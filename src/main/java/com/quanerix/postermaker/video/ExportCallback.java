/*
 * Runs when music has been merged into the encoded video. A volume left at 1.0 publishes the
 * merged file at once. Any other volume posts RetryExportDelay, which waits 500 ms and then has
 * RetryExportRunnable remix that file. A failed merge publishes the video without music.
 */
package com.quanerix.postermaker.video;

import android.util.Log;

/**
 * Receives the result of merging the music into the rendered video.
 * When the chosen volume differs from the default, the merged video is
 * processed once more with that volume.
 */
class ExportCallback implements VideoEditor.OnEditorListener {
    final PreviewVideoActivity activity;
    final String outputPath;
    final String videoPath;
    final String musicPath;

    ExportCallback(PreviewVideoActivity activity, String outputPath, String musicPath, String videoPath) {
        this.activity   = activity;
        this.outputPath = outputPath;
        this.musicPath  = musicPath;
        this.videoPath  = videoPath;
    }

    @Override
    public void onSuccess() {
        try {
            // This is an exact float comparison, and 1.0 comes only from slider value 100 (100 /
            // 100). Any other value, such as 99 giving 0.99, takes the remix path.
            if (activity.musicVolume == 1.0F) {
                activity.onExportFinished(outputPath);
            } else {
                activity.runOnUiThread(new RetryExportDelay(this));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onProgress(float progress) {
        int percent = Math.round(progress * 100.0F);
        if (percent > 0 && percent <= 100) {
            int stepDone = activity.transitionProgress * percent / 100;
            if (stepDone + activity.progressOffset > activity.progressOffset) {
                int totalProgress = activity.baseProgress + activity.stepProgress + activity.transitionProgress;
            }
        }
    }

    @Override
    public void onFailure() {
        try {
            Log.e("process3", "fail");
            // videoPath is the encoded video without music, so a failed merge still produces a
            // video to share.
            activity.onExportFinished(videoPath);
            activity.progressDialog.dismiss();
        } catch (Exception e) {}
    }
}
