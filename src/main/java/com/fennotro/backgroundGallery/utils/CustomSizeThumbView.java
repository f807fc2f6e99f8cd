/*
 * Square thumbnail view that reads a drawable name from its resource_id XML attribute, resolves it
 * to a resource id and loads it through Glide as the view's background rather than its image.
 * Drawing is skipped while the image drawable holds a recycled bitmap.
 */
package com.fennotro.backgroundGallery.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

public class CustomSizeThumbView extends ImageView{

   public CustomSizeThumbView(Context context, AttributeSet attrs) {
      super(context, attrs);
      // Any Error or Exception while reading the attribute or starting the load is only logged,
      // leaving the view without a thumbnail.
      try {
         final TypedArray styledAttrs = getContext().obtainStyledAttributes(attrs,
            com.quanerix.postermaker.R.styleable.CustomSizeThumbView);
         String resourceName = styledAttrs.getString(com.quanerix.postermaker.R.styleable.CustomSizeThumbView_resource_id);
         loadThumb(context, resourceName);
         styledAttrs.recycle();
      } catch (Error | Exception exception) {
         exception.printStackTrace();
      }
   }


   private void loadThumb(Context context, String resourceName) {
      // getIdentifier returns 0 when the name matches no drawable in the app package.
      int resId = getResources().getIdentifier(resourceName, "drawable",
         context.getPackageName());
      Glide.with(context)
         .load(resId)
         .into(new SimpleTarget<Drawable>() {
            @Override public void onResourceReady(Drawable resource,
               Transition<? super Drawable> transition) {
               // Set as the background, so the onDraw check below concerns the separate image
               // drawable.
               setBackground(resource);
            }
         });
   }

   @Override protected void onDraw(Canvas canvas) {
      // Drawing a recycled bitmap throws at draw time, so this frame is skipped instead.
      if (getDrawable() instanceof BitmapDrawable && (((BitmapDrawable) getDrawable())
         .getBitmap().isRecycled())) {
         return;
      }
      super.onDraw(canvas);
   }

   // Keeps the view square: both dimensions follow the width spec.
   @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
      setMeasuredDimension(widthMeasureSpec, widthMeasureSpec);
   }
}
