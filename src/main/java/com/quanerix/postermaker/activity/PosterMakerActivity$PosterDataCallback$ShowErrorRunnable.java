package com.quanerix.postermaker.activity;

import android.widget.Toast;

import com.quanerix.postermaker.R;

/**
 * Runs on the UI thread after parsing fails.
 */
class PosterMakerActivity$PosterDataCallback$ShowErrorRunnable implements Runnable {
   final PosterMakerActivity$PosterDataCallback callback;

   PosterMakerActivity$PosterDataCallback$ShowErrorRunnable(PosterMakerActivity$PosterDataCallback callback) {
      this.callback = callback;
   }

   @Override
   public void run() {
      // Closes the screen only when no background bitmap was built. A failure after that point
      // leaves the screen open. Duration 0 is Toast.LENGTH_SHORT.
      if (this.callback.owner.backgroundBitmap == null) {
         Toast.makeText(this.callback.owner, this.callback.owner.getResources().getString(R.string.error_des), 0).show();
         this.callback.owner.finish();
      }
   }
}
