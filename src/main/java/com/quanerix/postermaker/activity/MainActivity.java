/*
 * Sets up the home screen once per creation: a hidden toolbar, the banner, the shared ads and the
 * home fragment. After that it handles two inputs, Back and the background gallery's result.
 */
package com.quanerix.postermaker.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.fennotro.backgroundGallery.utils.ImageUtils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.quanerix.postermaker.R;
import com.quanerix.postermaker.base.BaseActivity;
import com.quanerix.postermaker.fragment.HomeFragment;
import com.quanerix.postermaker.utility.BackgroundConfig;

import ads.FallbackInterstitialAd;
import ads.MoreAppsAd;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

/**
 * The home screen's host: HomeFragment in content_main, a banner, the shared more-apps and
 * fallback interstitial ads, Back through the exit dialog, and the background gallery's result
 * (request 1925, started by HomeFragment's create button) opening a new blank poster.
 */
public class MainActivity extends BaseActivity {

    /** Shown by the share screen; set up by the first MainActivity. */
    public static MoreAppsAd moreAppsAd;

    /** Stands in when BaseActivity's own interstitial is not loaded. */
    public static FallbackInterstitialAd fallbackInterstitialAd = new FallbackInterstitialAd();

    /**
     * The banner; only setBannerVisible decides whether it is shown.
     */
    private AdView adView;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The home screen draws its own title bar, so the toolbar stays hidden here.
        Toolbar toolbar = findViewById(R.id.toolbar);
        // Registered as the action bar so that getSupportActionBar is non-null for the hide call.
        setSupportActionBar(toolbar);
        getSupportActionBar().hide();

        adView = findViewById(R.id.adView);
        // Requests carry the device id from resources, so that device is served test ads.
        adView.loadAd(new AdRequest.Builder().addTestDevice(getString(R.string.testDeviceId)).build());
        // The banner is loaded first and then shown or hidden by the rules in setBannerVisible.
        setBannerVisible(true);

        // Static, so it is created once and kept across MainActivity instances; it is given the
        // application context rather than this activity.
        if (moreAppsAd == null) {
            moreAppsAd = new MoreAppsAd(getApplicationContext());
        }

        // On recreation the fragment manager restores HomeFragment, so it is opened only on a
        // fresh start.
        if (savedInstanceState == null) {
            openFragment(HomeFragment.class.getName(), null, null);
        }
    }

    /** The banner shows only when asked, online and not purchased. */
    public void setBannerVisible(boolean visible) {
        // All three conditions must hold: being offline or subscribed hides the banner even when
        // visible is true.
        if (visible && isNetworkAvailable() && !ImageUtils.isSubscribed(this)) {
            adView.setVisibility(View.VISIBLE);
        } else {
            adView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // Found by its class name used as the tag. If nothing is there, or another fragment holds
        // that tag, Back falls through to the default.
        Fragment home = getSupportFragmentManager().findFragmentByTag(HomeFragment.class.getName());
        if (home instanceof HomeFragment) {
            ((HomeFragment) home).showExitDialog();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The background gallery's choice (1925): its "Profile" sets the background type, as the
     * editor does for its own 1925 result, then the editor opens a new blank poster with it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes and cancelled picks only reach the super call.
        if (requestCode == 1925 && resultCode == RESULT_OK && data != null) {
            String backgroundType = data.getStringExtra("Profile");
            // Comparing from the literal side means a missing Profile causes no error; like any
            // unknown value, it selects COLOR.
            if ("INSIDE_IMAGE".equals(backgroundType)) {
                BackgroundConfig.backgroundType = BackgroundConfig.BackgroundType.INSIDE_IMAGE;
            } else if ("GRADIENT".equals(backgroundType)) {
                BackgroundConfig.backgroundType = BackgroundConfig.BackgroundType.GRADIENT;
            } else if ("USER_IMAGE".equals(backgroundType)) {
                BackgroundConfig.backgroundType = BackgroundConfig.BackgroundType.USER_IMAGE;
            } else {
                BackgroundConfig.backgroundType = BackgroundConfig.BackgroundType.COLOR;
            }

            Intent intent = new Intent(this, PosterMakerActivity.class);
            // Id -1 with type SCRATCH marks the poster as new rather than loaded from a template.
            intent.putExtra("TemplateId", -1);
            intent.putExtra("Template_Type", "SCRATCH");
            // The remaining extras are passed through unchanged, and any the gallery left out
            // arrive as null.
            intent.putExtra("Ratio", data.getStringExtra("Ratio"));
            intent.putExtra("BackgroundName", data.getStringExtra("BackgroundName"));
            intent.putExtra("Color", data.getStringExtra("Color"));
            intent.putExtra("Gradient", data.getStringExtra("Gradient"));
            intent.putExtra("Image_Path", data.getStringExtra("Image_Path"));
            startActivity(intent);
        }
    }
}
