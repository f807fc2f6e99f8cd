/*
 * Checks how MaterialThemeOverlay.wrap treats a context. If the attributes name a
 * materialThemeOverlay, it wraps the context in a ContextThemeWrapper with that style. A context
 * already wrapped in the same overlay is returned as it is. Without the attribute the context is
 * returned unchanged, and a view's own android:theme is applied after the overlay, so it wins.
 * Whether a theme is light is read through the isLightTheme attribute.
 */
package com.google.android.material.theme.overlay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import androidx.appcompat.view.ContextThemeWrapper;
import com.quanerix.postermaker.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ThemeOverlayTest {

    private static boolean isLight(Context context) {
        TypedValue value = new TypedValue();
        // resolveRefs is true, so a reference is followed to its final value, and any non-zero
        // data means a light theme.
        context.getTheme().resolveAttribute(R.attr.isLightTheme, value, true);
        return value.data != 0;
    }

    @Test
    public void wrapsInNamedOverlayAndLeavesContextAloneOtherwise() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AttributeSet overlay = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.materialThemeOverlay, "@style/ThemeOverlay.AppCompat.Dark").build();

        Context wrapped = MaterialThemeOverlay.wrap(activity, overlay, 0, 0);
        // The returned context is a ContextThemeWrapper with the dark overlay as its theme
        // resource; the activity's own theme stays light.
        assertEquals(R.style.ThemeOverlay_AppCompat_Dark, ((ContextThemeWrapper) wrapped).getThemeResId());
        assertTrue(isLight(activity));
        assertEquals(false, isLight(wrapped));
        // a context already wrapped in that overlay is not wrapped again
        assertSame(wrapped, MaterialThemeOverlay.wrap(wrapped, overlay, 0, 0));
        // no overlay named: the same context comes back
        assertSame(activity, MaterialThemeOverlay.wrap(activity, Robolectric.buildAttributeSet().build(), 0, 0));
    }

    @Test
    public void viewsOwnThemeAttributeWinsOverOverlay() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.materialThemeOverlay, "@style/ThemeOverlay.AppCompat.Dark")
                .addAttribute(android.R.attr.theme, "@style/ThemeOverlay.AppCompat.Light").build();

        // The dark overlay is applied first and the light android:theme on top of it, so the
        // wrapped context resolves as light.
        assertTrue(isLight(MaterialThemeOverlay.wrap(activity, attrs, 0, 0)));
    }
}
