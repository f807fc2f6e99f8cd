/*
 * The error exit for template loading, posted by PosterDataCallback: it shows the error string as
 * a toast and closes the editor.
 */
package com.quanerix.postermaker.activity;

import android.widget.Toast;

import com.quanerix.postermaker.R;

/**
 * Runs on the UI thread after the template request or its parsing fails.
 */
class ShowErrorRunnable implements Runnable {
   final PosterDataCallback callback;

   ShowErrorRunnable(PosterDataCallback callback) {
      this.callback = callback;
   }

   @Override
   public void run() {
      // Closes the screen, also when the failure came after the background bitmap was built: none
      // of the template has been applied to the views yet.
      Toast.makeText(this.callback.owner, this.callback.owner.getResources().getString(R.string.error_des), Toast.LENGTH_SHORT).show();
      // Finishing the editor returns the user to the previous screen.
      this.callback.owner.finish();
   }
}
