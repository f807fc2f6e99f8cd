/*
 * Checks the result contract of the colour picker: it is built from an intent carrying
 * changedValue and a starting colour, and its Done and Cancel buttons decide what goes back. Done
 * returns RESULT_OK with changedValue echoed and either the picked or the starting colour, while
 * Cancel returns RESULT_CANCELED with no intent.
 */
package com.quanerix.postermaker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.ViewGroup;

import org.robolectric.RuntimeEnvironment;

import com.quanerix.postermaker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * ColorPickerActivity as the editor starts it for 1926: changedValue and color in, changedValue
 * unchanged and the picked color out.
 */
@RunWith(RobolectricTestRunner.class)
public class ColorPickerActivityTest {

    /**
     * Every start uses white as the starting colour, which is what the no-pick case expects back.
     */
    private ColorPickerActivity start(String changedValue) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ColorPickerActivity.class);
        intent.putExtra("changedValue", changedValue);
        intent.putExtra("color", Color.WHITE);
        return Robolectric.buildActivity(ColorPickerActivity.class, intent).setup().get();
    }

    @Test
    public void pickedSwatchReturnsWithChangedValueUnchanged() {
        ColorPickerActivity activity = start("Text_Shadow_Color");
        // The palette's child at index 1 is taken as its first row of swatches, so the test
        // depends on that child order; the row's first swatch is expected back as 0xFFF44336.
        ViewGroup firstRow = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.palette)).getChildAt(1);
        firstRow.getChildAt(0).performClick();
        activity.findViewById(R.id.btn_done).performClick();

        ShadowActivity shadow = shadowOf(activity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("Text_Shadow_Color", shadow.getResultIntent().getStringExtra("changedValue"));
        assertEquals(0xFFF44336, shadow.getResultIntent().getIntExtra("color", 0));
    }

    @Test
    public void doneWithoutAPickReturnsTheStartingColourAndCancelReturnsNothing() {
        ColorPickerActivity activity = start("Border_Color");
        activity.findViewById(R.id.btn_done).performClick();
        assertEquals(Color.WHITE, shadowOf(activity).getResultIntent().getIntExtra("color", 0));

        // A fresh activity is needed because the first one has already finished with its result
        // set.
        ColorPickerActivity cancelled = start("Solid_Color");
        cancelled.findViewById(R.id.btn_cancel).performClick();
        assertTrue(cancelled.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());
        // Cancel leaves no result intent at all, not an empty one.
        assertNull(shadowOf(cancelled).getResultIntent());
    }
}
