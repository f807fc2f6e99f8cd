/*
 * Runs as the second UI-thread step of applying a template and reads everything through
 * parent.callback.owner, so it shares the editor's fields with ApplyPosterDataRunnable.
 */
package com.quanerix.postermaker.activity;

/**
 * Posted to mSetUpView by the apply runnable, so it runs after that runnable returns. It sizes the
 * poster area to the background bitmap's pixel size.
 */
class ApplyLayoutRunnable implements Runnable {
   final ApplyPosterDataRunnable parent;

   ApplyLayoutRunnable(ApplyPosterDataRunnable parent) {
      this.parent = parent;
   }

   @Override
   public void run() {
      // backgroundBitmap was non-null when this was posted; the field is read again here, when the
      // runnable runs.
      this.parent.callback.owner.mSetUpView.getLayoutParams().width = this.parent.callback.owner.backgroundBitmap.getWidth();
      this.parent.callback.owner.mSetUpView.getLayoutParams().height = this.parent.callback.owner.backgroundBitmap.getHeight();
      this.parent.callback.owner.mSetUpView.postInvalidate();
      // New layout params only take effect after another layout pass.
      this.parent.callback.owner.mSetUpView.requestLayout();
      this.parent.callback.owner.bg_Image.setImageBitmap(this.parent.callback.owner.backgroundBitmap);
      this.parent.callback.owner.background_blur.setImageBitmap(this.parent.blurredBitmap);
      // The watermark is shown last, after both images are set and the new size has been
      // requested.
      this.parent.callback.owner.showWatermark();
   }
}
