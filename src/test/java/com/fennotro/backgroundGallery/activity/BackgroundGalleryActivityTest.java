package com.fennotro.backgroundGallery.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.quanerix.iaplibrary.activity.PurchasePremiumActivity;
import com.quanerix.postermaker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class BackgroundGalleryActivityTest {

    /** BackgroundGalleryActivity as HomeFragment's create button starts it. */
    static BackgroundGalleryActivity openFromHome() {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), BackgroundGalleryActivity.class);
        intent.putExtra("Ratio", "3:4-0:0");
        intent.putExtra("BackgroundName", "");
        intent.putExtra("Color", "");
        intent.putExtra("Gradient", "");
        intent.putExtra("Image_Path", "");
        intent.putExtra("OpenRatio", "Open");
        return Robolectric.buildActivity(BackgroundGalleryActivity.class, intent).setup().get();
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("condition not met in time", condition.getAsBoolean());
    }

    @Test
    public void ratioScreenOpensFirst_freeRatioIsShown_premiumRatioOpensPurchase() {
        BackgroundGalleryActivity gallery = openFromHome();
        ShadowActivity shadow = shadowOf(gallery);
        ShadowActivity.IntentForResult ratioRequest = shadow.getNextStartedActivityForResult();
        assertEquals(RatioActivity.class.getName(), ratioRequest.intent.getComponent().getClassName());
        assertEquals(1909, ratioRequest.requestCode);

        RatioActivity ratio = Robolectric.buildActivity(RatioActivity.class, ratioRequest.intent).setup().get();
        ratio.findViewById(R.id.size_btn3).performClick();
        ShadowActivity.IntentForResult purchase = shadowOf(ratio).getNextStartedActivityForResult();
        assertEquals(PurchasePremiumActivity.class.getName(), purchase.intent.getComponent().getClassName());
        assertEquals("NoDialog", purchase.intent.getStringExtra("fromActivity"));
        shadowOf(ratio).receiveResult(purchase.intent, Activity.RESULT_CANCELED, null);
        assertFalse(ratio.isFinishing());

        ratio.findViewById(R.id.size_btn1).performClick();
        assertTrue(ratio.isFinishing());
        Intent chosen = shadowOf(ratio).getResultIntent();
        assertEquals("0:0-1080:1080", chosen.getStringExtra("Ratio"));
        shadow.receiveResult(ratioRequest.intent, Activity.RESULT_OK, chosen);
        assertEquals("1080:1080", ((TextView) gallery.findViewById(R.id.text_ratio)).getText().toString());
    }
}
