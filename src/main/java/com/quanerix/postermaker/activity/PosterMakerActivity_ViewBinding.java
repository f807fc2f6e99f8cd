/*
 * Connects a PosterMakerActivity to the views of its inflated layout and sends taps on twelve of
 * them to the activity's single onClick method. The constructor looks up each required id under
 * source and stores most of the views in the activity's fields as their expected widget types. It
 * attaches a debouncing click listener to each clickable view and keeps its own reference to that
 * view so the listener can be detached later. unbind undoes only the listener side, so the
 * constructor must have completed before it runs.
 */
package com.quanerix.postermaker.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quanerix.postermaker.R;
import com.xiaopo.flying.sticker.StickerView;

public class PosterMakerActivity_ViewBinding implements Unbinder {
   /**
    * Each of these twelve fields holds a view that was given a click listener, so unbind can find
    * and clear it; views that only fill activity fields are not kept here.
    */
   private View backView;
   private View gridLineView;
   private View saveView;
   private View backgroundView;
   private View addTextView;
   private View addStickerView;
   private View blurBackgroundView;
   private View layControlsView;
   private View watermarkView;
   private View effectView;
   private View crossView;
   private View doneView;

   public PosterMakerActivity_ViewBinding(PosterMakerActivity target, View source) {
      // findRequiredView throws when source has no view with this id; the description string names
      // the field and the method so the error shows which binding failed.
      View view = Utils.findRequiredView(source, R.id.mBack, "field 'mBack' and method 'onClick'");
      // castView checks that the found view is an ImageView before assigning it, so a layout that
      // puts another widget type under this id fails here rather than later inside the activity.
      target.mBack = Utils.castView(view, R.id.mBack, "field 'mBack'", ImageView.class);
      this.backView = view;
      // The debouncing listener ignores a second click that arrives before the main thread has
      // finished handling the first, so a quick double tap reaches onClick once.
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View clicked) {
            // Every listener forwards only the clicked view, so target.onClick has to tell the
            // buttons apart by the view's id.
            target.onClick(clicked);
         }
      });
      view = Utils.findRequiredView(source, R.id.btn_gridLine, "field 'btn_gridLine' and method 'onClick'");
      target.btn_gridLine = Utils.castView(view, R.id.btn_gridLine, "field 'btn_gridLine'", ImageView.class);
      this.gridLineView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View clicked) {
            target.onClick(clicked);
         }
      });
      // Views bound with findRequiredViewAsType get no listener, so the binding keeps no reference
      // to them and unbind leaves these activity fields untouched.
      target.mMidView = Utils.findRequiredViewAsType(source, R.id.mMidView, "field 'mMidView'", RelativeLayout.class);
      view = Utils.findRequiredView(source, R.id.mSave, "field 'mSave' and method 'onClick'");
      target.mSave = Utils.castView(view, R.id.mSave, "field 'mSave'", ImageView.class);
      this.saveView = view;
      this.saveView.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View clicked) {
            target.onClick(clicked);
         }
      });
      target.bg_Image = Utils.findRequiredViewAsType(source, R.id.bg_Image, "field 'bg_Image'", ImageView.class);
      target.background_blur = Utils.findRequiredViewAsType(source, R.id.background_blur, "field 'background_blur'", ImageView.class);
      target.overlay_Image = Utils.findRequiredViewAsType(source, R.id.overlay_Image, "field 'overlay_Image'", ImageView.class);
      view = Utils.findRequiredView(source, R.id.mBackground, "field 'mBackground' and method 'onClick'");
      target.mBackground = Utils.castView(view, R.id.mBackground, "field 'mBackground'", RelativeLayout.class);
      this.backgroundView = view;
      this.backgroundView.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View clicked) {
            target.onClick(clicked);
         }
      });
      view = Utils.findRequiredView(source, R.id.mAddText, "field 'mAddText' and method 'onClick'");
      target.mAddText = Utils.castView(view, R.id.mAddText, "field 'mAddText'", RelativeLayout.class);
      this.addTextView = view;
      this.addTextView.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View clicked) {
            target.onClick(clicked);
         }
      });
      view = Utils.findRequiredView(source, R.id.mAddSticker, "field 'mAddSticker' and method 'onClick'");
      target.mAddSticker = Utils.castView(view, R.id.mAddSticker, "field 'mAddSticker'", RelativeLayout.class);
      this.addStickerView = view;
      this.addStickerView.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View clicked) {
            target.onClick(clicked);
         }
      });
      view = Utils.findRequiredView(source, R.id.mLayoutBgBlur, "field 'mLayoutBgBlur' and method 'onClick'");
      target.mLayoutBgBlur = Utils.castView(view, R.id.mLayoutBgBlur, "field 'mLayoutBgBlur'", RelativeLayout.class);
      this.blurBackgroundView = view;
      this.blurBackgroundView.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View clicked) {
            target.onClick(clicked);
         }
      });
      // The sticker canvas is bound by type only; its gestures are handled by StickerView itself,
      // not by the activity's onClick.
      target.stickerView = Utils.findRequiredViewAsType(source, R.id.sticker_view, "field 'stickerView'", StickerView.class);
      target.mRecycleViewOverlay = Utils.findRequiredViewAsType(source, R.id.mRecycleViewOverlay, "field 'mRecycleViewOverlay'", RecyclerView.class);
      target.mTextEditLayout = Utils.findRequiredViewAsType(source, R.id.mTextEditLayout, "field 'mTextEditLayout'", LinearLayout.class);
      target.mDrawableEditLayout = Utils.findRequiredViewAsType(source, R.id.mDrawableEditLayout, "field 'mDrawableEditLayout'", LinearLayout.class);
      target.mShapeEditLayout = Utils.findRequiredViewAsType(source, R.id.mShapeEditLayout, "field 'mShapeEditLayout'", LinearLayout.class);
      target.mOverlayLayout = Utils.findRequiredViewAsType(source, R.id.mOverlayLayout, "field 'mOverlayLayout'", LinearLayout.class);
      target.mBgBlurLayout = Utils.findRequiredViewAsType(source, R.id.mBgBlurLayout, "field 'mBgBlurLayout'", LinearLayout.class);
      target.mTextView = Utils.findRequiredViewAsType(source, R.id.mTextView, "field 'mTextView'", RelativeLayout.class);
      target.mEditText = Utils.findRequiredViewAsType(source, R.id.mEditText, "field 'mEditText'", EditText.class);
      target.mSetUpView = Utils.findRequiredViewAsType(source, R.id.mSetUpView, "field 'mSetUpView'", RelativeLayout.class);
      // Like the other clickable views, this control is bound both to an activity field and to a
      // listener, so it appears in the constructor's lookup and again in unbind.
      view = Utils.findRequiredView(source, R.id.btn_layControls, "field 'btn_layControls' and method 'onClick'");
      target.btn_layControls = Utils.castView(view, R.id.btn_layControls, "field 'btn_layControls'", ImageView.class);
      this.layControlsView = view;
      this.layControlsView.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View clicked) {
            target.onClick(clicked);
         }
      });
      target.lay_backgrounds = Utils.findRequiredViewAsType(source, R.id.lay_backgrounds, "field 'lay_backgrounds'", RelativeLayout.class);
      target.lay_ratio = Utils.findRequiredViewAsType(source, R.id.lay_ratio, "field 'lay_ratio'", RelativeLayout.class);
      // watermark_rel, mEffect, mCross and mDone are looked up only to receive clicks; no activity
      // field is assigned, so the activity sees these views only as the argument to onClick.
      view = Utils.findRequiredView(source, R.id.watermark_rel, "method 'onClick'");
      this.watermarkView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View clicked) {
            target.onClick(clicked);
         }
      });
      view = Utils.findRequiredView(source, R.id.mEffect, "method 'onClick'");
      this.effectView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View clicked) {
            target.onClick(clicked);
         }
      });
      view = Utils.findRequiredView(source, R.id.mCross, "method 'onClick'");
      this.crossView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View clicked) {
            target.onClick(clicked);
         }
      });
      // This is the last lookup; if any earlier required id was missing, the constructor has
      // already thrown and no listener after that point is attached.
      view = Utils.findRequiredView(source, R.id.mDone, "method 'onClick'");
      this.doneView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View clicked) {
            target.onClick(clicked);
         }
      });
   }

   /**
    * unbind expects one call after a successful constructor: it dereferences each stored view, so
    * a second call would throw a NullPointerException on the nulled fields.
    */
   @Override
   public void unbind() {
      // Clearing the listener before dropping the reference stops a late tap from calling onClick
      // on the activity; the activity's own view fields such as mBack are not reset here.
      this.backView.setOnClickListener(null);
      this.backView = null;
      this.gridLineView.setOnClickListener(null);
      this.gridLineView = null;
      this.saveView.setOnClickListener(null);
      this.saveView = null;
      this.backgroundView.setOnClickListener(null);
      this.backgroundView = null;
      this.addTextView.setOnClickListener(null);
      this.addTextView = null;
      this.addStickerView.setOnClickListener(null);
      this.addStickerView = null;
      this.blurBackgroundView.setOnClickListener(null);
      this.blurBackgroundView = null;
      this.layControlsView.setOnClickListener(null);
      this.layControlsView = null;
      this.watermarkView.setOnClickListener(null);
      this.watermarkView = null;
      this.effectView.setOnClickListener(null);
      this.effectView = null;
      this.crossView.setOnClickListener(null);
      this.crossView = null;
      // doneView is cleared last, which mirrors the constructor's order; after this line the
      // binding holds no views.
      this.doneView.setOnClickListener(null);
      this.doneView = null;
   }
}
