/*
 * Runs on the main thread after the delay and calls exportVideo with the merged file and the music
 * path. Any exception from starting the mix is printed.
 */
package com.quanerix.postermaker.video;

class RetryExportRunnable implements Runnable {
    final RetryExportDelay delay;

    RetryExportRunnable(RetryExportDelay delay) {
        this.delay = delay;
    }

    @Override
    public void run() {
        try {
            ExportCallback callback = delay.callback;
            callback.activity.exportVideo(callback.outputPath, callback.musicPath);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
