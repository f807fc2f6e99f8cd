/*
 * Exercises the ratio screen through Robolectric, opened as the editor opens it, and checks the
 * result it sends back. Every test starts from the ratio "3:4-0:0" and taps one size button. With
 * no image the new ratio is returned at once. With an image, the screen first sends it to the crop
 * screen and returns only after that result is fed back. A premium ratio first starts a purchase
 * and returns only once the subscription is marked bought.
 */
package com.fennotro.backgroundGallery.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.quanerix.iaplibrary.PurchaseManager;
import com.quanerix.postermaker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ChangeOnlyRatioActivityTest {

    /** ChangeOnlyRatioActivity as the editor's ratio button starts it. */
    static ChangeOnlyRatioActivity openFromEditor(String imagePath, boolean userImage) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChangeOnlyRatioActivity.class);
        intent.putExtra("Ratio", "3:4-0:0");
        intent.putExtra("Image_Path", imagePath);
        intent.putExtra("UserImageIs", userImage);
        // setup() runs create, start and resume, so the size buttons exist and respond to
        // performClick when this returns.
        return Robolectric.buildActivity(ChangeOnlyRatioActivity.class, intent).setup().get();
    }

    @Test
    public void posterWithoutImageGetsTheNewRatioAtOnce() {
        // An empty image path leaves nothing to crop, so the tapped ratio comes straight back and
        // the path is returned still empty.
        ChangeOnlyRatioActivity ratio = openFromEditor("", false);
        ratio.findViewById(R.id.size_btn05).performClick();
        assertTrue(ratio.isFinishing());
        Intent result = shadowOf(ratio).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(ratio).getResultCode());
        assertEquals("9:16-0:0", result.getStringExtra("Ratio"));
        assertEquals("", result.getStringExtra("Image_Path"));
    }

    @Test
    public void posterImageIsCroppedAgainToTheNewRatio() {
        ChangeOnlyRatioActivity ratio = openFromEditor("wall_2", false);
        ratio.findViewById(R.id.size_btn2).performClick();
        // Robolectric only records activities started for a result, so the crop screen is built
        // here from the recorded intent and its result is handed back with receiveResult.
        ShadowActivity.IntentForResult request = shadowOf(ratio).getNextStartedActivityForResult();
        assertEquals(CropActivity.class.getName(), request.intent.getComponent().getClassName());
        assertEquals(1918, request.requestCode);
        assertEquals("0:0-1080:1350", request.intent.getStringExtra("Ratio"));
        CropActivity crop = Robolectric.buildActivity(CropActivity.class, request.intent).setup().get();
        crop.findViewById(R.id.done).performClick();
        shadowOf(ratio).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(crop).getResultIntent());

        Intent result = shadowOf(ratio).getResultIntent();
        assertEquals("0:0-1080:1350", result.getStringExtra("Ratio"));
        // The returned path is the image name followed by four colon-separated numbers from the
        // crop, so a regex is matched instead of an exact value; the path doubles as the failure
        // message.
        assertTrue(result.getStringExtra("Image_Path"), result.getStringExtra("Image_Path").matches("wall_2(:[0-9.]+){4}"));
        assertFalse(result.getBooleanExtra("UserImageIs", true));
    }

    @Test
    public void premiumRatioReturnsOnlyForASubscriber() {
        ChangeOnlyRatioActivity ratio = openFromEditor("", false);
        ratio.findViewById(R.id.size_btn52).performClick();
        ShadowActivity.IntentForResult purchase = shadowOf(ratio).getNextStartedActivityForResult();
        assertEquals(1912, purchase.requestCode);
        // Until the purchase result arrives the screen stays open, waiting on request 1912.
        assertFalse(ratio.isFinishing());
        // The finally block clears the yearly purchase state even when an assertion fails, so it
        // cannot carry into later tests.
        try {
            PurchaseManager.setPurchasedForTest(ratio, ratio.getString(R.string.yearly_subs), true);
            shadowOf(ratio).receiveResult(purchase.intent, Activity.RESULT_OK, null);
            assertTrue(ratio.isFinishing());
            assertEquals("0:0-4800:1400", shadowOf(ratio).getResultIntent().getStringExtra("Ratio"));
        } finally {
            PurchaseManager.setPurchasedForTest(ratio, ratio.getString(R.string.yearly_subs), false);
        }
    }
}
