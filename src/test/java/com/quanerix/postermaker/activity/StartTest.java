/*
 * Checks the way into the app and home's links. The splash registers purchase SKUs, asks for
 * storage after a delay and opens home only once storage is granted. Home's buttons, exit dialog,
 * ad visibility and privacy link are checked by reading the intents and dialogs they produce. It
 * also checks that SubActivity builds the fragment named by its intent's action. startHome and
 * nextScreen hide the looper idling and the skipping of the permission dialog's start that most
 * checks need.
 */
package com.quanerix.postermaker.activity;

import com.quanerix.postermaker.Screenshots;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.fennotro.backgroundGallery.activity.BackgroundGalleryActivity;
import com.fennotro.backgroundGallery.utils.ImageUtils;
import com.quanerix.iaplibrary.PurchaseManager;
import com.quanerix.iaplibrary.activity.PurchasePremiumActivity;
import com.quanerix.postermaker.R;
import com.quanerix.postermaker.base.SubActivity;
import com.quanerix.postermaker.fragment.HomeFragment;
import com.quanerix.postermaker.fragment.MyDesignTemplateActivity;
import com.quanerix.postermaker.fragment.TemplateCategoryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * The start (splash into home), the home screen's links and exit dialog, and SubActivity as a
 * fragment host, driven as the app joins them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    /**
     * Idles once after setup so that work posted during start, such as showing the home fragment,
     * has run before a test looks at views.
     */
    private static MainActivity startHome() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    @Test
    public void splashWithStorageGrantedRegistersSkusAndOpensHome() throws Exception {
        // The SKUs are checked right after setup, so they must be registered while the splash is
        // created, before any delay passes.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        String sku = splash.getString(R.string.onetime_sku);
        assertTrue(PurchaseManager.getInstance(splash).getSkus().contains(sku));
        assertTrue(PurchaseManager.getInstance(splash).getSkus().contains(splash.getString(R.string.yearly_subs)));

        // Moving the clock 3 seconds lets the splash's delayed step run, and that step is what
        // requests the permission.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        // Until the answer arrives, no screen of the app has been started.
        assertNull(nextScreen(splash));

        // Both are needed: the shadow application is granted the permission, and the splash's
        // callback is also called directly, as the system would do after the dialog.
        shadowOf(splash.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        splash.onRequestPermissionsResult(1, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent next = nextScreen(splash);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The splash finishes itself, so back from home does not return to it.
        assertTrue(splash.isFinishing());

        // Home is built from the splash's own intent, so any extras the splash put there reach it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment home = main.getSupportFragmentManager().findFragmentById(R.id.content_main);
        assertTrue(home instanceof HomeFragment);
        // Each home link must be visible down the whole view tree, not merely have VISIBLE set on
        // itself.
        for (int id : new int[]{R.id.mCreatePoster, R.id.mDesignerPoster, R.id.mMyTemplates, R.id.mMyCreation, R.id.btn_premium, R.id.txt_privacy}) {
            assertTrue(home.getView().findViewById(id).isShown());
        }
        screenshot(main, "home");
    }

    @Test
    public void storageDeniedClosesTheSplash() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        // The denial is answered with request code 1, the code the splash was seen to use.
        splash.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(splash.isFinishing());
        assertNull(nextScreen(splash));
    }

    /** The next activity started for a screen of the app, past the permission dialog's intent. */
    private static Intent nextScreen(Activity activity) {
        // Drains the queue and returns the first intent that names a component; implicit intents
        // are skipped, and null means the queue ran out.
        Intent intent;
        while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null) {
                return intent;
            }
        }
        return null;
    }

    @Test
    public void backOnHomeShowsTheExitDialogWhoseCancelStaysAndYesCloses() {
        MainActivity main = startHome();
        // Back on home does not finish at once but shows the exit dialog, which is read as the
        // latest dialog.
        main.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.cancel).performClick();
        // Cancel dismisses the dialog and leaves home running.
        assertFalse(dialog.isShowing());
        assertFalse(main.isFinishing());

        // A second back shows a new dialog, so it is read again.
        main.onBackPressed();
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.yes).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(main.isFinishing());
    }

    @Test
    public void homeAndItsExitDialogShowAdsOnlyToUsersWithoutPremium() {
        MainActivity main = startHome();
        View banner = main.getSupportFragmentManager().findFragmentById(R.id.content_main).getView().findViewById(R.id.adView);
        // Without premium, the home banner is visible and so is the exit dialog's ad layout.
        assertEquals(View.VISIBLE, banner.getVisibility());
        main.onBackPressed();
        assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.adlayout).getVisibility());

        // The yearly subscription is marked as bought, and a new home is built because the ad
        // visibility is read when a screen is built.
        PurchaseManager.setPurchasedForTest(main, main.getString(R.string.yearly_subs), true);
        MainActivity premium = startHome();
        View premiumBanner = premium.getSupportFragmentManager().findFragmentById(R.id.content_main).getView().findViewById(R.id.adView);
        assertEquals(View.GONE, premiumBanner.getVisibility());
        premium.onBackPressed();
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.adlayout).getVisibility());
        // The flag is set back to unpaid so that later tests start without premium.
        PurchaseManager.setPurchasedForTest(main, main.getString(R.string.yearly_subs), false);
    }

    @Test
    public void privacyTextOpensTheBrowserOnlyWhenOneIsThere() {
        MainActivity main = startHome();
        main.findViewById(R.id.txt_privacy).performClick();
        // With nothing installed that can open the link, the click starts no activity.
        assertNull(shadowOf(main).getNextStartedActivity());

        Uri policy = Uri.parse(main.getString(R.string.privacyPolicyUrl));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "org.example.browser";
        browser.activityInfo.name = "org.example.browser.Browser";
        // A resolver entry is registered for the exact view intent of the policy URL, which makes
        // a browser appear installed.
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, policy), browser);
        main.findViewById(R.id.txt_privacy).performClick();
        // Now the same click starts a view intent carrying that URL.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals(policy, next.getData());
    }

    @Test
    public void premiumOpensThePurchaseScreenWhichAnswersUnpaid() {
        MainActivity main = startHome();
        main.findViewById(R.id.btn_premium).performClick();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(PurchasePremiumActivity.class.getName(), started.intent.getComponent().getClassName());
        // "NoDialog" is the fromActivity value home sends to the purchase screen.
        assertEquals("NoDialog", started.intent.getStringExtra("fromActivity"));
        // Only the low 16 bits of the request code are compared, so any higher bits added by the
        // starter do not matter.
        assertEquals(1923, started.requestCode & 0xffff);

        PurchasePremiumActivity premium = Robolectric.buildActivity(PurchasePremiumActivity.class, started.intent).setup().get();
        // The buy control is located as the first Button in the window instead of by id.
        Button buy = findButton(premium.getWindow().getDecorView());
        buy.performClick();
        // An unpaid purchase shows the NOT_PAID text as a toast and answers RESULT_CANCELED.
        assertEquals(PurchasePremiumActivity.NOT_PAID, ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(premium).getResultCode());
        // Afterwards the gallery library still reports no subscription.
        assertFalse(ImageUtils.isSubscribed(main));
    }

    @Test
    public void homeButtonsOpenTheirScreens() {
        MainActivity main = startHome();
        main.findViewById(R.id.mCreatePoster).performClick();
        ShadowActivity.IntentForResult create = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(BackgroundGalleryActivity.class.getName(), create.intent.getComponent().getClassName());
        // Create asks for a result with request code 1925 and passes a 3:4 ratio string together
        // with the "Open" mode.
        assertEquals(1925, create.requestCode);
        assertEquals("3:4-0:0", create.intent.getStringExtra("Ratio"));
        assertEquals("Open", create.intent.getStringExtra("OpenRatio"));

        // The two arrays line up by index: each button must start the screen at the same position.
        int[] buttons = {R.id.mDesignerPoster, R.id.mMyTemplates, R.id.mMyCreation};
        Class<?>[] screens = {TemplateCategoryActivity.class, MyDesignTemplateActivity.class, FolderActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            // The plain buttons use ordinary starts, so each one is taken from the
            // started-activity queue in turn.
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void subActivityShowsTheFragmentNamedByItsActionUnderItsToolbar() {
        // The action holds a fragment's class name, and the extras are expected to end up as that
        // fragment's arguments.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubActivity.class)
                .setAction(HomeFragment.class.getName()).putExtra("from", "test");
        SubActivity sub = Robolectric.buildActivity(SubActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment shown = sub.getSupportFragmentManager().findFragmentById(R.id.content_main);
        assertTrue(shown instanceof HomeFragment);
        // The fragment is added with its class name as tag, which is how other code can find it
        // with findFragmentByTag.
        assertEquals(HomeFragment.class.getName(), shown.getTag());
        assertEquals("test", shown.getArguments().getString("from"));
        assertTrue(sub.getSupportActionBar().isShowing());
        assertTrue(sub.findViewById(R.id.toolbar).isShown());
    }

    /**
     * Searches depth-first in child order and returns the first Button it finds, or null when the
     * tree has none.
     */
    private static Button findButton(View view) {
        if (view instanceof Button) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = findButton(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void screenshot(Activity activity, String name) throws Exception {
        Screenshots.save(activity, name);
    }
}
