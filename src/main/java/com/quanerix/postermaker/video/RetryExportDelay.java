/*
 * Posted through runOnUiThread, so its Handler binds to the main looper and runs
 * RetryExportRunnable 500 ms later.
 */
package com.quanerix.postermaker.video;

import android.os.Handler;

class RetryExportDelay implements Runnable {
    final ExportCallback callback;

    RetryExportDelay(ExportCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        new Handler().postDelayed(new RetryExportRunnable(this), 500);
    }
}
