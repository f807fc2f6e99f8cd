package com.fennotro.backgroundGallery.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.quanerix.iaplibrary.activity.PurchasePremiumActivity;
import com.quanerix.postermaker.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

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

    /** In the open colour picker, touches the hue bar and the saturation square, and returns the colour shown as new. */
    static int pickColour(float hue, float sat, float val) {
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        touch(dialog.findViewById(R.id.ambilwarna_viewHue), 0.5f, hue);
        touch(dialog.findViewById(R.id.ambilwarna_viewSatBri), sat, 1 - val);
        int colour = ((ColorDrawable) dialog.findViewById(R.id.ambilwarna_newColor).getBackground()).getColor();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return colour;
    }

    static void touch(View view, float fx, float fy) {
        assertTrue(view.getWidth() > 0);
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, view.getWidth() * fx, view.getHeight() * fy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, view.getWidth() * fx, view.getHeight() * fy, 0));
    }

    @Test
    public void colourPickerOkReturnsThatColourAndTheRatio() {
        BackgroundGalleryActivity gallery = openFromHome();
        gallery.findViewById(R.id.btn_Color).performClick();
        int colour = pickColour(0.3f, 0.8f, 0.7f);
        assertTrue(colour != 0xFFFFFFFF);

        assertTrue(gallery.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(gallery).getResultCode());
        Intent result = shadowOf(gallery).getResultIntent();
        assertEquals("COLOR", result.getStringExtra("Profile"));
        assertEquals(Integer.toHexString(colour), result.getStringExtra("Color"));
        assertEquals("3:4-0:0", result.getStringExtra("Ratio"));
        assertEquals("", result.getStringExtra("Gradient"));
    }

    @Test
    public void gradientDoneReturnsItsJson() throws Exception {
        BackgroundGalleryActivity gallery = openFromHome();
        gallery.findViewById(R.id.btn_Gradient).performClick();
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.lay_Gradient).getVisibility());
        gallery.findViewById(R.id.img_5).performClick();
        gallery.findViewById(R.id.img_end).performClick();
        int end = pickColour(0.6f, 0.9f, 0.9f);
        gallery.findViewById(R.id.img_flip).performClick();
        gallery.findViewById(R.id.btn_done).performClick();

        Intent result = shadowOf(gallery).getResultIntent();
        assertEquals("GRADIENT", result.getStringExtra("Profile"));
        assertEquals("", result.getStringExtra("Color"));
        JSONObject gradient = new JSONObject(result.getStringExtra("Gradient"));
        assertEquals("TL_BR", gradient.getString("Orientation"));
        assertEquals(end, gradient.getInt("Color1"));
        assertEquals(0xFF33415C, gradient.getInt("Color2"));
    }
}
