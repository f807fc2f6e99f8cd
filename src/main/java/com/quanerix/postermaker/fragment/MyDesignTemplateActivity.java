/*
 * Screen listing the user's drafts in a ViewPager of category pages, with a MaterialTabHost that
 * follows swipes but stays hidden. onCreate binds the views and loads a banner only for users who
 * are not subscribed. The pager adapter is built later, from runnables posted to the tab host and
 * the pager, so pagerAdapter is null until then. onResume hides the banner once the user has
 * subscribed and, while the static resetPagerOnResume flag is true, returns to the first page and
 * asks its MyDesignFragment to reload.
 */
package com.quanerix.postermaker.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fennotro.backgroundGallery.utils.ImageUtils;
import com.quanerix.postermaker.R;
import com.quanerix.postermaker.base.BaseActivity;
import com.quanerix.postermaker.utility.AppUtils;
import com.quanerix.postermaker.utility.BackgroundConfig;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import it.neokree.materialtabs.MaterialTab;
import it.neokree.materialtabs.MaterialTabHost;
import it.neokree.materialtabs.MaterialTabListener;

import java.util.ArrayList;

public class MyDesignTemplateActivity extends BaseActivity implements MaterialTabListener {

    @BindView(R.id.tabHost) MaterialTabHost tabHost;
    @BindView(R.id.pager) ViewPager pager;
    private CategoryPagerAdapter pagerAdapter;
    /**
     * Static, so it is shared by every instance and readable from other classes; onResume reads it
     * on every resume.
     */
    public static boolean resetPagerOnResume;

    AdView adView;
    /**
     * True when the user was not subscribed at onCreate; onResume acts when this is true and the
     * user is subscribed now.
     */
    boolean showAds = true;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the context so ViewPump can intercept view inflation for this activity.
        super.attachBaseContext(io.github.inflationx.viewpump.ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * Adds one tab per adapter page, titled from getPageTitle, and keeps the tab selection in step
     * with swipes.
     */
    private void setupTabs(ArrayList<String> categories) {

        pagerAdapter = new CategoryPagerAdapter(this, getFragmentManager(), categories);
        pager.setAdapter(pagerAdapter);

        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            MaterialTab tab = new MaterialTab(this, false);
            tab.setText(pagerAdapter.getPageTitle(i));
            tab.setTabListener(MyDesignTemplateActivity.this);

            tabHost.addTab(tab);
        }

        // The tabs stay hidden, so paging is by swipe, yet the page listener still keeps the
        // selected tab in step.
        tabHost.setVisibility(View.GONE);
        tabHost.notifyDataSetChanged();

        pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                tabHost.setSelectedNavigationItem(position);
            }
        });
    }

    /**
     * The banner is shown only when there is a network and the argument is true; the parameter
     * hides the showAds field, so the field is not read here.
     */
    public void updateAdVisibility(boolean showAds)
    {
        this.adView.setVisibility((ImageUtils.isNetworkAvailable(this) && showAds ? View.VISIBLE : View.GONE));
    }

    @Override
    public void onTabSelected(MaterialTab tab) {
        // Guards a tab event that arrives while pager is unset.
        if (this.pager != null) {
            this.pager.setCurrentItem(tab.getPosition(), true);
        }
    }

    @Override
    public void onTabReselected(MaterialTab tab) {

    }

    @Override
    public void onTabUnselected(MaterialTab tab) {

    }

    @Override
    public void onBackPressed() {
        supportFinishAfterTransition();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_story_categorys);
        ButterKnife.bind(this);

        showAds = !ImageUtils.isSubscribed(this);

        adView = findViewById(R.id.adView);
        if (!ImageUtils.isSubscribed(this))
        {
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            updateAdVisibility(true);
        }
        else
        {
            updateAdVisibility(false);
        }

        TextView tvHeader = findViewById(R.id.txt_header);
        tvHeader.setText(getResources().getString(R.string.my) + " " + getResources().getString(R.string.draft));

        // Assigns the same views that ButterKnife.bind already put in these fields.
        this.tabHost = this.findViewById(R.id.tabHost);
        this.pager = this.findViewById(R.id.pager);

        // Two nested posts push setupTabs onto a later main-thread turn after onCreate returns, so
        // code that runs before it, such as the first onResume, can find pagerAdapter still null.
        tabHost.post(new Runnable() {
            public void run() {
                pager.post(new Runnable() {
                    public void run() {
                        setupTabs(BackgroundConfig.getDraftCategories());
                    }
                });
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Requests garbage collection and finalization before the activity is destroyed; these are
        // hints to the runtime, not guarantees.
        System.gc();
        Runtime.getRuntime().runFinalization();
        System.runFinalization();
        super.onDestroy();
    }

    @Override protected void onResume() {
        super.onResume();

        if (showAds && ImageUtils.isSubscribed(this))
        {
            pagerAdapter.notifyDataSetChanged();
            updateAdVisibility(false);
        }
        // Any exception in the reset path, such as pagerAdapter still being null, is printed and
        // ignored.
        try {
            if (resetPagerOnResume) {
                pager.setCurrentItem(0);
                // Reloads only when page 0 exists, is now selected and is a MyDesignFragment.
                if (pagerAdapter.fragments.get(0) != null && pager.getCurrentItem() == 0) {
                    if (pagerAdapter.fragments.get(0) instanceof MyDesignFragment) {
                        ((MyDesignFragment) pagerAdapter.fragments.get(0)).reloadDesigns();
                    }
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}
