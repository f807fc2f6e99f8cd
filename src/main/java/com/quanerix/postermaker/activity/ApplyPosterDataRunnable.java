/*
 * Second stage of template loading: PosterDataCallback parses off the UI thread and posts this
 * with the results. It copies the overlay and blur settings into the editor, clears the canvas and
 * schedules the resize. It then rebuilds stickerMap keyed by sticker order and either closes the
 * loading dialog or hands over to restoreStickersWithDownload.
 */
package com.quanerix.postermaker.activity;

import android.graphics.Bitmap;

import com.quanerix.postermaker.model.PosterItem;
import com.xiaopo.flying.sticker.ComponentInfo;
import com.xiaopo.flying.sticker.TextInfo;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Applies the parsed poster data to the views on the UI thread. The parsing thread never touches a
 * view.
 */
class ApplyPosterDataRunnable implements Runnable {
   final PosterDataCallback callback;
   final PosterItem item;
   final Bitmap blurredBitmap;
   final ArrayList textStickers;
   final ArrayList imageStickers;

   ApplyPosterDataRunnable(PosterDataCallback callback, PosterItem item, Bitmap blurredBitmap, ArrayList textStickers, ArrayList imageStickers) {
      this.callback = callback;
      this.item = item;
      this.blurredBitmap = blurredBitmap;
      this.textStickers = textStickers;
      this.imageStickers = imageStickers;
   }

   @Override
   public void run() {
      this.callback.owner.selectedOverlay = this.item.getOverlayName();
      this.callback.owner.overlayOpacitySeekBar.setProgress(this.item.getOverlayOpacity());
      // The overlay opacity is stored as 0–255 and mapped to alpha, so 128 gives about 0.5. The
      // seek bar gets the raw value.
      this.callback.owner.overlay_Image.setAlpha(this.item.getOverlayOpacity() / 255.0F);
      this.callback.owner.overlayAdapter.setSelectedOverlay(this.callback.owner.selectedOverlay);
      // Blur uses the same 0–255 to alpha mapping as the overlay: 255 makes the blurred layer
      // fully opaque and 0 hides it.
      this.callback.owner.blurSeekBar.setProgress(this.item.getBlurValue());
      this.callback.owner.background_blur.setAlpha(this.item.getBlurValue() / 255.0F);
      // Old stickers are cleared first, so the template's stickers are not added on top of a
      // previous set.
      this.callback.owner.stickerView.removeAllStickers();
      Bitmap background = this.callback.owner.backgroundBitmap;
      if (background != null) {
         // Because this is posted, the resize happens after this method returns, so applyOverlay
         // below is given the size mSetUpView takes then: the background bitmap's.
         this.callback.owner.mSetUpView.post(new ApplyLayoutRunnable(this));
      }

      // With no background bitmap, the view's current width and height are used instead.
      this.callback.owner.applyOverlay(this.callback.owner.selectedOverlay, background != null ? background.getWidth() : this.callback.owner.mSetUpView.getWidth(), background != null ? background.getHeight() : this.callback.owner.mSetUpView.getHeight());
      // A repeated key keeps only the last sticker. Image stickers are added after text ones, so
      // an image wins a shared key.
      this.callback.owner.stickerMap = new HashMap<>();

      // The lists arrive as raw ArrayLists. The casts hold because PosterDataCallback fills them
      // only with TextInfo and ComponentInfo objects.
      for(TextInfo textSticker : (ArrayList<TextInfo>) this.textStickers) {
         this.callback.owner.stickerMap.put(textSticker.getOrder(), textSticker);
      }

      for(ComponentInfo imageSticker : (ArrayList<ComponentInfo>) this.imageStickers) {
         this.callback.owner.stickerMap.put(imageSticker.getOrder(), imageSticker);
      }

      // With no stickers there is nothing left to restore, so the loading dialog is closed here.
      if (this.callback.owner.stickerMap.size() == 0) {
         this.callback.owner.loadingDialog.dismiss();
      } else {
         // Otherwise the loading dialog is left open for restoreStickersWithDownload.
         this.callback.owner.restoreStickersWithDownload();
      }
   }
}
