/*
 * Base activity that holds setup shared by the app's screens: billing, an interstitial ad for
 * unsubscribed users, a network check, fragment switching into the content_main container, and an
 * options menu with Up navigation. onCreate registers the one-time and subscription SKUs with
 * BillingHelper and then prepares the interstitial. The interstitial starts loading a replacement
 * whenever it is closed, so a later showInterstitialAd call can find a loaded ad. Subclasses may
 * assign menuItem so that setMenuItemVisible can toggle it.
 */
package com.quanerix.postermaker.base;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.fennotro.backgroundGallery.utils.ImageUtils;
import com.quanerix.iaplibrary.BillingHelper;
import com.quanerix.postermaker.R;
import com.quanerix.postermaker.activity.MainActivity;
import com.quanerix.postermaker.utility.AppUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;

public class BaseActivity extends AppCompatActivity {

    /**
     * Not assigned in this class; setMenuItemVisible does nothing while it is null.
     */
    protected MenuItem menuItem;
    protected InterstitialAd interstitialAd;

    /**
     * Creates and loads the ad at most once per activity, because the null check stops repeated
     * calls from replacing it. Subscribed users get no ad object at all.
     */
    private void initInterstitialAd() {
        if(ImageUtils.isSubscribed(this)) return;
        if (interstitialAd == null) {
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(getString(R.string.add_idntra));
            interstitialAd.loadAd(new AdRequest.Builder().addTestDevice(getString(R.string.testDeviceId)).build());
            // Each close starts loading a new ad into the same object, so it can be shown again
            // later.
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    // Preload the next ad
                    interstitialAd.loadAd(new AdRequest.Builder().addTestDevice(getString(R.string.testDeviceId)).build());
                }
            });
        }
    }

    /**
     * True when either the mobile or the Wi-Fi network reports CONNECTED. getNetworkInfo returns
     * null for a network type the device lacks, which is why each type is null-checked before its
     * state is read.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(
                Context.CONNECTIVITY_SERVICE);
        return (connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null
                && connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED)
                || (connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null
                && connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED);
    }

    /**
     * fragmentTag serves both as the class name passed to Fragment.instantiate and as the
     * fragment's tag in content_main. Any fragment already holding that tag is removed first in a
     * transaction of its own. A new instance built with args then replaces the container's
     * contents, using slide animations. A non-null backstackTag adds this replacement to the back
     * stack so Back returns to the previous fragment; with null, the fragment is replaced without
     * history.
     */
    public void openFragment(String fragmentTag, String backstackTag, Bundle args) {
        Fragment existing = getSupportFragmentManager().findFragmentByTag(fragmentTag);
        if (existing != null) {
            FragmentTransaction ft3 = getSupportFragmentManager().beginTransaction();
            ft3.remove(existing);
            ft3.commit();
        }
        Fragment f = Fragment.instantiate(this, fragmentTag, args);
        if (backstackTag != null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.setCustomAnimations(R.anim.slide_in_right, 0, 0, R.anim.slide_out_right);
            ft.replace(R.id.content_main, f, fragmentTag);
            ft.addToBackStack(backstackTag);
            // commitAllowingStateLoss lets the switch run even after the activity state has been
            // saved, but that change is then not restored with it.
            ft.commitAllowingStateLoss();
        } else {
            FragmentTransaction ft2 = getSupportFragmentManager().beginTransaction();
            ft2.setCustomAnimations(R.anim.slide_in_right, 0, 0, R.anim.slide_out_right);
            ft2.replace(R.id.content_main, f, fragmentTag);
            ft2.commitAllowingStateLoss();
        }
    }

    /**
     * Returns true only when the primary interstitial was shown. A fallback shown via
     * MainActivity.fallbackInterstitialAd still returns false. That static must be set whenever the
     * fallback is enabled.
     */
    public boolean showInterstitialAd() {
        if(ImageUtils.isSubscribed(this)) return false;
        Boolean isDisplayed = false;
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
            isDisplayed = true;
        } else {
            if(AppUtils.isFallbackAdEnabled(this)) {
                MainActivity.fallbackInterstitialAd.showInterstitial();
            }
        }
        return isDisplayed;
    }

    public void setMenuItemVisible(boolean visibility) {
        if(menuItem != null) {
            menuItem.setVisible(visibility);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Billing is set up with one one-time SKU and two subscription SKUs, all read from string
        // resources. The subscription state is then logged and the interstitial is prepared.
        super.onCreate(savedInstanceState);

        List<String> oneTimeSkuList=new ArrayList<>();
        oneTimeSkuList.add(getResources().getString(R.string.onetime_sku));

        List<String> subscriptionSkuList=new ArrayList<>();
        subscriptionSkuList.add(getResources().getString(R.string.monthly_subs));
        subscriptionSkuList.add(getResources().getString(R.string.yearly_subs));

        BillingHelper.Builder builder= BillingHelper.newBuilder(this);
        builder.setOneTimeSkus(oneTimeSkuList);
        builder.setSubscriptionSkus(subscriptionSkuList);
        builder.build();

        Log.e("billing",""+ImageUtils.isSubscribed(this));
        initInterstitialAd();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Inflating the menu does not assign menuItem, so this only affects an item a subclass has
        // already stored.
        setMenuItemVisible(true);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // The toolbar's Up button acts like the system Back button.
            case android.R.id.home: {
                onBackPressed();
                return true;

            }
            default: {
                return super.onOptionsItemSelected(item);
            }
        }
    }

}
