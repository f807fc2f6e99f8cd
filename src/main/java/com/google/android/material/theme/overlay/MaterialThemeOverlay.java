/*
 * Chooses the Context that a Material view inflates with. wrap reads the materialThemeOverlay
 * attribute and, when one is found, wraps the context in a ContextThemeWrapper for it. It then
 * lays any theme attribute from the view's own XML on top of that overlay. When no overlay is
 * found, or the context is already wrapped with the same one, the original context comes back
 * unchanged.
 */
package com.google.android.material.theme.overlay;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.view.ContextThemeWrapper;

import com.quanerix.postermaker.R;

public class MaterialThemeOverlay {

  /**
   * The order matters: obtainAndroidThemeOverlayId reads index 0 as the platform theme and index
   * 1 as the second theme attribute.
   */
  private static final int[] ANDROID_THEME_OVERLAY_ATTRS = new int[] {android.R.attr.theme, R.attr.theme};
  /**
   * Holds one attribute, so its value is read at index 0.
   */
  private static final int[] MATERIAL_THEME_OVERLAY_ATTR = new int[] {R.attr.materialThemeOverlay};

  // Returns the first theme attribute if set, otherwise the second one
  private static int obtainAndroidThemeOverlayId(Context context, AttributeSet attributeSet) {
    TypedArray array = context.obtainStyledAttributes(attributeSet, ANDROID_THEME_OVERLAY_ATTRS);
    int themeAttr = array.getResourceId(0, 0);
    int appCompatThemeAttr = array.getResourceId(1, 0);
    array.recycle();
    // The platform theme wins when both are set. 0 means neither attribute is present.
    return themeAttr == 0 ? appCompatThemeAttr : themeAttr;
  }

  private static int obtainMaterialThemeOverlayId(
      Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
    // The overlay can come from the XML attributes, the default style attribute or the default
    // style resource, in that order of precedence.
    TypedArray array =
        context.obtainStyledAttributes(attributeSet, MATERIAL_THEME_OVERLAY_ATTR, defStyleAttr, defStyleRes);
    // Gives 0 when none of the three sources sets the attribute, and then wrap returns the context
    // as it is.
    int themeOverlayId = array.getResourceId(0, 0);
    array.recycle();
    return themeOverlayId;
  }

  // Wraps the context with the overlay theme unless it is already wrapped with the same one
  public static Context wrap(
      Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    int themeOverlayId = obtainMaterialThemeOverlayId(context, attrs, defStyleAttr, defStyleRes);
    // Skips stacking the same overlay again when the view is inflated with a context this method
    // already wrapped.
    boolean isAlreadyWrapped =
        context instanceof ContextThemeWrapper
            && ((ContextThemeWrapper) context).getThemeResId() == themeOverlayId;
    if (themeOverlayId != 0 && !isAlreadyWrapped) {
      Context wrappedContext = new ContextThemeWrapper(context, themeOverlayId);
      // Read from the unwrapped context and the view's attributes, so the overlay's own theme is
      // not consulted for this value.
      int themeOverlaySupportMagicAttributeValue = obtainAndroidThemeOverlayId(context, attrs);
      // Applied with force=true so the view's own theme attribute overrides the overlay's values.
      if (themeOverlaySupportMagicAttributeValue != 0) {
        wrappedContext
            .getTheme()
            .applyStyle(themeOverlaySupportMagicAttributeValue, true);
      }
      return wrappedContext;
    }
    return context;
  }
}
