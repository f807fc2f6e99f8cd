/*
 * Hosts a single fragment, named by the launching intent's action, below the shared toolbar and a
 * banner ad in the activity_main layout.
 */
package com.quanerix.postermaker.base;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import com.fennotro.backgroundGallery.utils.ImageUtils;
import com.quanerix.postermaker.R;
import com.quanerix.postermaker.utility.AppUtils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

/**
 * Activity to wrap a fragment
 */
public class SubActivity extends BaseActivity {
    AdView adView;
    private String action;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Everything this activity resolves from its base context goes through the context
        // returned by ViewPumpContextWrapper.wrap.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * The banner appears only when requested, when the device is online and when the user has no
     * subscription; otherwise it is removed from the layout.
     */
    public void updateAdVisibility(boolean visibility) {

        if(visibility && isNetworkAvailable() && !ImageUtils.isSubscribed(this)) {
            adView.setVisibility(View.VISIBLE);
        } else {
            adView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);

        // adView is looked up before the ad is loaded and before updateAdVisibility uses it.
        adView = findViewById(R.id.adView);
        AdRequest.Builder builder = new AdRequest.Builder();
        builder.addTestDevice("YOUR_TEST_DEVICE_ID");
        builder.addTestDevice(getString(R.string.testDeviceId));
        AdRequest adRequest = builder.build();

        adView.loadAd(adRequest);
        updateAdVisibility(true);

        Toolbar mToolbar =  findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().show();

        // The intent action goes to openFragment as both the fragment's class name and its tag,
        // with the extras as its arguments and no back stack entry.
        action = getIntent().getAction();
        Bundle args = getIntent().getExtras();
        openFragment(action, null, args);
    }
}
