/*
 * Turns the template reply into editor state in one pass. Top-level Data fields go into the
 * owner's fields and a PosterItem, the two sticker arrays become ComponentInfo and TextInfo lists,
 * and the background bitmap and its blurred copy are built here, off the UI thread. Every saved
 * coordinate and size is divided by a scale factor so it fits the local background bitmap. Each
 * call posts exactly one runnable: ApplyPosterDataRunnable on success or ShowErrorRunnable on any
 * failure.
 */
package com.quanerix.postermaker.activity;

import android.graphics.Bitmap;

import com.quanerix.postermaker.model.PosterItem;
import com.quanerix.postermaker.utility.BackgroundConfig;
import com.quanerix.postermaker.utility.BitmapUtils;
import com.xiaopo.flying.sticker.ComponentInfo;
import com.xiaopo.flying.sticker.TextInfo;

import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Builds the poster editor's state from a JSON template response. All parsing stays on the calling
 * thread. View updates are handed to the UI thread.
 */
class PosterDataCallback implements Callback {
   /**
    * The editor whose fields this callback writes and whose UI thread it posts to.
    */
   final PosterMakerActivity owner;

   PosterDataCallback(PosterMakerActivity owner) {
      this.owner = owner;
   }

   /**
    * OkHttp calls this from its own thread, so the error is posted to the UI thread instead of
    * being shown here.
    */
   @Override
   public void onFailure(Call call, IOException exception) {
      // No reply (no network or a timeout): the error is shown and the screen closed.
      call.cancel();
      this.owner.runOnUiThread(new ShowErrorRunnable(this));
   }

   @Override
   public void onResponse(Call call, Response response) throws IOException {
      // The whole body is read into one String before any parsing.
      String body = response.body().string();

      try {
         // The body must parse as JSON before the status is checked, so a non-JSON error body goes
         // to the catch block.
         JSONObject root = new JSONObject(body);
         // Any status other than 200 skips all parsing and shows the error.
         if (response.code() == 200) {
            // getJSONObject and getString throw JSONException on a missing key, so every field
            // read below is required, and one absent key sends the whole template to the error
            // path.
            JSONObject data = root.getJSONObject("Data");
            String bgType = data.getString("BG_TYPE");
            // These owner fields are written from this background thread; the UI-thread runnables
            // read them only after they are posted.
            this.owner.backgroundName = data.getString("BG_PATH");
            this.owner.ratio = data.getString("FIELD_1");
            this.owner.gradientValue = data.getString("BG_GRADIENT");
            this.owner.colorValue = data.getString("BG_COLOR");
            this.owner.userImagePath = data.getString("USER_IMAGE_PATH");
            BackgroundConfig.BackgroundType backgroundType;
            // Any BG_TYPE other than these three falls back to COLOR.
            if (bgType.equals("INSIDE_IMAGE")) {
               backgroundType = BackgroundConfig.BackgroundType.INSIDE_IMAGE;
            } else if (bgType.equals("GRADIENT")) {
               backgroundType = BackgroundConfig.BackgroundType.GRADIENT;
            } else if (bgType.equals("USER_IMAGE")) {
               backgroundType = BackgroundConfig.BackgroundType.USER_IMAGE;
            } else {
               backgroundType = BackgroundConfig.BackgroundType.COLOR;
            }

            // This is a static field, so the value is shared by every instance. It is set before
            // the background bitmap is created.
            BackgroundConfig.backgroundType = backgroundType;
            this.owner.backgroundBitmap = this.owner.createBackgroundBitmap();
            // The blurred copy is computed here, off the UI thread, and handed to the apply step.
            Bitmap blurredBitmap = BitmapUtils.applyGpuFilter(this.owner, this.owner.backgroundBitmap);
            // Scale factors between the template's saved size and the local background bitmap
            float scaleX = (float)Integer.parseInt(data.getString("WIDHT")) / this.owner.backgroundBitmap.getWidth();
            // Example: a saved width of 1080 and a 540-pixel bitmap give scaleX 2.0, so a saved X
            // of 300 becomes 150. Float division by zero does not throw, so a zero-sized bitmap
            // yields an infinite factor.
            float scaleY = (float)Integer.parseInt(data.getString("HEIGHT")) / this.owner.backgroundBitmap.getHeight();
            PosterItem item = new PosterItem();
            item.setName(data.getString("TEMPLATE_CATEGORY"));
            // The key is spelled WIDHT in the data, and lookups must match it exactly. Dividing
            // the saved width by scaleX gives back the bitmap width, truncated toward zero. For
            // example, 1080 / 2.0 = 540.
            item.setWidth((int)(Integer.parseInt(data.getString("WIDHT")) / scaleX));
            item.setHeight((int)(Integer.parseInt(data.getString("HEIGHT")) / scaleY));
            // The raw BG_TYPE string is stored as given, even when it was mapped to COLOR above.
            item.setBackgroundType(data.getString("BG_TYPE"));
            item.setBackgroundName(data.getString("BG_PATH"));
            item.setColor(data.getString("BG_COLOR"));
            item.setGradient(data.getString("BG_GRADIENT"));
            item.setUserImagePath(data.getString("USER_IMAGE_PATH"));
            // Blur and overlay values must be decimal integer strings. Anything else throws
            // NumberFormatException, which the catch block handles.
            item.setBlurValue(Integer.parseInt(data.getString("BLUR_VALUE")));
            item.setOverlayName(data.getString("OVERLAY_NAME"));
            item.setOverlayOpacity(Integer.parseInt(data.getString("OVERLAY_VALUE")));
            item.setRatio(data.getString("FIELD_1"));
            // Both sticker arrays must be present, though either may be empty.
            JSONArray imageInfo = data.getJSONArray("STICKER_IMAGE_INFO");
            // Raw lists, which ApplyPosterDataRunnable casts back to their element types.
            ArrayList imageStickers = new ArrayList();

            // Sticker positions and sizes go through the same scale factors as the canvas, so they
            // keep their place relative to the background.
            for(int index = 0; index < imageInfo.length(); ++index) {
               JSONObject stickerJson = imageInfo.getJSONObject(index);
               ComponentInfo imageSticker = new ComponentInfo();
               imageSticker.setType(stickerJson.getString("STICKER_TYPE"));
               imageSticker.setPath(stickerJson.getString("STICKER_PATH"));
               imageSticker.setX(Float.parseFloat(stickerJson.getString("X")) / scaleX);
               imageSticker.setY(Float.parseFloat(stickerJson.getString("Y")) / scaleY);
               // Sizes are truncated: a saved width of 301 with scaleX 2.0 gives 150.
               imageSticker.setWidth((int)(Integer.parseInt(stickerJson.getString("WIDHT")) / scaleX));
               imageSticker.setHeight((int)(Integer.parseInt(stickerJson.getString("HEIGHT")) / scaleY));
               // Colours are signed decimal ints. A value such as -16777216 parses, but anything
               // beyond the int range throws.
               imageSticker.setColor(Integer.parseInt(stickerJson.getString("STICKER_COLOR")));
               imageSticker.setHue(Integer.parseInt(stickerJson.getString("STICKER_HUE")));
               imageSticker.setOpacity(Integer.parseInt(stickerJson.getString("STICKER_OPACITY")));
               // For image stickers, only the exact string "1" means flipped. Text stickers below
               // use Boolean.parseBoolean and need "true" instead.
               if (stickerJson.getString("FLIP").equals("1")) {
                  imageSticker.setFlip(true);
               } else {
                  imageSticker.setFlip(false);
               }

               imageSticker.setScale(Float.parseFloat(stickerJson.getString("SCALE")));
               imageSticker.setRotation(Float.parseFloat(stickerJson.getString("ROTATION")));
               // Image stickers always get an X rotation of 0, and their X_ROTATE is never read.
               imageSticker.setXRotate(0);
               imageSticker.setYRotate(Integer.parseInt(stickerJson.getString("Y_ROTATE")));
               imageSticker.setZRotate(Integer.parseInt(stickerJson.getString("Z_ROTATE")));
               // ORDER1 becomes the stickerMap key in the apply step, so it decides which sticker
               // survives when two share a key.
               imageSticker.setOrder(Integer.parseInt(stickerJson.getString("ORDER1")));
               imageSticker.setField1(stickerJson.getString("FIELD_1"));
               imageSticker.setField2(stickerJson.getString("FIELD_2"));
               imageSticker.setField3(stickerJson.getString("FIELD_3"));
               imageSticker.setField4(stickerJson.getString("FIELD_4"));
               imageSticker.setField5(stickerJson.getString("FIELD_5"));
               imageStickers.add(imageSticker);
            }

            // Text stickers repeat the image-sticker fields and add font, text, shadow and
            // background styling.
            JSONArray textInfo = data.getJSONArray("STICKER_TEXT_INFO");
            ArrayList textStickers = new ArrayList();

            for(int index = 0; index < textInfo.length(); ++index) {
               JSONObject stickerJson = textInfo.getJSONObject(index);
               TextInfo textSticker = new TextInfo();
               textSticker.setType(stickerJson.getString("STICKER_TYPE"));
               textSticker.setText(stickerJson.getString("TEXT"));
               textSticker.setX(Float.parseFloat(stickerJson.getString("X")) / scaleX);
               textSticker.setY(Float.parseFloat(stickerJson.getString("Y")) / scaleY);
               textSticker.setWidth((int)(Integer.parseInt(stickerJson.getString("WIDHT")) / scaleX));
               textSticker.setHeight((int)(Integer.parseInt(stickerJson.getString("HEIGHT")) / scaleY));
               textSticker.setFontName(stickerJson.getString("FONT_NAME"));
               // Text, shadow and background colours use the same signed decimal form as sticker
               // colours.
               textSticker.setTextColor(Integer.parseInt(stickerJson.getString("TEXT_COLOR")));
               textSticker.setTextTexture(stickerJson.getString("TEXT_TEXTURE"));
               textSticker.setTextOpacity(Integer.parseInt(stickerJson.getString("TEXT_OPACITY")));
               textSticker.setShadowColor(Integer.parseInt(stickerJson.getString("SHADOW_COLOR")));
               textSticker.setShadowValue(Integer.parseInt(stickerJson.getString("SHADOW_VALUE")));
               textSticker.setBgColor(Integer.parseInt(stickerJson.getString("TEXT_BG_COLOR")));
               textSticker.setBgTexture(stickerJson.getString("TEXT_BG_TEXTURE"));
               textSticker.setBgOpacity(Integer.parseInt(stickerJson.getString("TEXT_BG_OPACITY")));
               textSticker.setGravity(stickerJson.getString("TEXT_GRAVITY"));
               textSticker.setStyle(stickerJson.getString("TEXT_STYLE"));
               // Only "true", in any letter case, flips a text sticker. A value of "1" leaves it
               // unflipped.
               textSticker.setFlip(Boolean.parseBoolean(stickerJson.getString("FLIP")));
               textSticker.setScale(Float.parseFloat(stickerJson.getString("SCALE")));
               textSticker.setRotation(Float.parseFloat(stickerJson.getString("ROTATION")));
               // Unlike image stickers, text stickers take X_ROTATE from the data.
               textSticker.setXRotate(Integer.parseInt(stickerJson.getString("X_ROTATE")));
               textSticker.setYRotate(Integer.parseInt(stickerJson.getString("Y_ROTATE")));
               textSticker.setZRotate(Integer.parseInt(stickerJson.getString("Z_ROTATE")));
               textSticker.setOrder(Integer.parseInt(stickerJson.getString("ORDER1")));
               textSticker.setField1(stickerJson.getString("FIELD_1"));
               textSticker.setField2(stickerJson.getString("FIELD_2"));
               textSticker.setField3(stickerJson.getString("FIELD_3"));
               textSticker.setField4(stickerJson.getString("FIELD_4"));
               textSticker.setField5(stickerJson.getString("FIELD_5"));
               textStickers.add(textSticker);
            }

            // The parsed lists, the item and the blurred bitmap are passed to the UI thread here.
            this.owner.runOnUiThread(new ApplyPosterDataRunnable(this, item, blurredBitmap, textStickers, imageStickers));
         } else {
            // Non-200 replies that have a JSON body end up here.
            this.owner.runOnUiThread(new ShowErrorRunnable(this));
         }
      } catch (Error | Exception e) {
         // Error is caught as well, so an OutOfMemoryError while building the bitmaps also leads
         // to the error screen.
         e.printStackTrace();
         this.owner.runOnUiThread(new ShowErrorRunnable(this));
      } finally {
         // Runs on success, on failure and on a non-200 status alike.
         response.body().close();
      }
   }
}
