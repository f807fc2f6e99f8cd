/*
 * Home screen fragment that opens the poster creation, template, draft and saved-work screens, and
 * runs ads for users who are not subscribed: a banner, an interstitial that requests a replacement
 * each time one is closed, and a native ad inside an exit confirmation dialog.
 * ImageUtils.isSubscribed is checked at each entry point to skip ad loading or hide ad views.
 * onCreateView must run first, because it binds the views, sets adView and starts the banner and
 * interstitial requests. showExitDialog builds the dialog on its first call through
 * createExitDialog, which sets the nativeAdLayout and adLayout fields that loadNativeAd's callback
 * fills. The single nativeAd field is destroyed before each replacement and when either dialog
 * button is pressed.
 */
package com.quanerix.postermaker.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fennotro.backgroundGallery.utils.ImageUtils;
import com.quanerix.iaplibrary.activity.PurchasePremiumActivity;
import com.quanerix.postermaker.R;
import com.quanerix.postermaker.activity.FolderActivity;
import com.quanerix.postermaker.activity.MainActivity;
import com.quanerix.postermaker.base.SubActivity;
import com.quanerix.postermaker.base.BaseActivity;
import com.quanerix.postermaker.utility.AppUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.fennotro.backgroundGallery.activity.BackgroundGalleryActivity;

import java.util.List;

public class HomeFragment extends Fragment
{
    /**
     * Filled by HomeFragment_ViewBinding when ButterKnife.bind runs in onCreateView; null before
     * that.
     */
    @BindView(R.id.mCreatePoster)
    RelativeLayout mCreatePoster;
    @BindView(R.id.mDesignerPoster)
    RelativeLayout mDesignerPoster;
    @BindView(R.id.mMyTemplates)
    RelativeLayout mMyTemplates;
    @BindView(R.id.txt_privacy)
    TextView txt_privacy;
    @BindView(R.id.mMyCreation)
    RelativeLayout mMyCreation;

    /**
     * Set in onCreateView; updateAdVisibility dereferences it, so it must not be called before the
     * view is created.
     */
    AdView adView;
    RelativeLayout premiumButton;


    /**
     * Both layouts are null until createExitDialog runs, and loadNativeAd's callback and the
     * dialog buttons write into them.
     */
    RelativeLayout nativeAdLayout;
    RelativeLayout adLayout;
    /**
     * Null means the dialog has not been built yet, which is how showExitDialog tells a first call
     * from a later one.
     */
    AlertDialog exitDialog=null;
    /**
     * Created at most once: loadInterstitialAd returns early while this is non-null, so a
     * recreated view reuses the same ad object.
     */
    protected InterstitialAd interstitialAd;
    /**
     * The native ad currently placed in adLayout; whatever replaces or clears it pauses any
     * playing video and calls destroy() first.
     */
    private UnifiedNativeAd nativeAd;

    /**
     * Does nothing for subscribers or when an interstitial already exists; otherwise requests one,
     * and the listener requests a fresh one every time a shown ad is closed, so the next one can
     * be ready.
     */
    private void loadInterstitialAd() {
        boolean bought= ImageUtils.isSubscribed(getActivity());
        if(bought)
        {
            return;
        }
        if (interstitialAd!=null)
        {
            return;
        }

        interstitialAd = new InterstitialAd(getActivity());
        interstitialAd.setAdUnitId(getString(R.string.add_idntra));

        AdRequest.Builder requestBuilder = new AdRequest.Builder();
        requestBuilder.addTestDevice(getString(R.string.testDeviceId));
        interstitialAd.loadAd(requestBuilder.build());
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed()
            {
                // Request the next interstitial ad
                AdRequest.Builder requestBuilder = new AdRequest.Builder();
                requestBuilder.addTestDevice(HomeFragment.this.getString(R.string.testDeviceId));
                interstitialAd.loadAd(requestBuilder.build());
            }
        });
    }

    /**
     * Fills the dialog's ad layout. The media view is used when vc.hasVideoContent() is true, otherwise the
     * first image. Optional assets that are null are hidden rather than filled.
     */
    private void populateNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {

        VideoController vc = nativeAd.getVideoController();


        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();

            }
        });

        MediaView mediaView = adView.findViewById(R.id.ad_media);
        ImageView mainImageView = adView.findViewById(R.id.ad_image);


        if (vc.hasVideoContent()) {
            adView.setMediaView(mediaView);
            mainImageView.setVisibility(View.GONE);
        } else {
            adView.setImageView(mainImageView);
            mediaView.setVisibility(View.GONE);

            List<NativeAd.Image> images = nativeAd.getImages();
            if (images != null && images.size() > 0) {
                mainImageView.setImageDrawable(images.get(0).getDrawable());
            }
        }
        // Each asset view is registered with the UnifiedNativeAdView so the ad SDK knows which
        // child shows which asset; setNativeAd at the end links them to the ad.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

        // The icon is hidden with GONE, which frees its space, while price, store, rating and
        // advertiser use INVISIBLE, which keeps their space so the rest of the layout does not
        // shift.
        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }

        if (nativeAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
        }

        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        adView.setNativeAd(nativeAd);
    }
    /**
     * Sends one native ad request each time it is called. The load callback fills a new
     * ad_unified1 view and puts it in place of whatever adLayout holds, so createExitDialog must
     * have set adLayout and nativeAdLayout before the callback runs.
     */
    private void loadNativeAd() {

        AdLoader.Builder builder = new AdLoader.Builder(getActivity(), getString(R.string.nativeadd));

        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {

                // The callback can arrive well after the request. If getActivity() is null by then, the ad
                // is released and nothing is inflated or stored.
                if (getActivity() == null) {
                    nativeAd.destroy();
                    return;
                }

                // Inflated with no parent because it is added to adLayout below.
                UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.ad_unified1, null);

                // Release the previously shown ad before replacing it
                if (HomeFragment.this.nativeAd!= null) {
                    // Video is paused only when it is actually playing, before the old ad is
                    // destroyed.
                    if (HomeFragment.this.nativeAd.getVideoController().hasVideoContent())
                    {
                        if(HomeFragment.this.nativeAd!= null && HomeFragment.this.nativeAd.getVideoController().getPlaybackState() == VideoController.PLAYBACK_STATE_PLAYING) {
                            HomeFragment.this.nativeAd.getVideoController().pause();
                        }

                    }
                    HomeFragment.this.nativeAd.destroy();
                    HomeFragment.this.nativeAd = null;
                }
                HomeFragment.this.nativeAd = nativeAd;
                populateNativeAdView(HomeFragment.this.nativeAd, adView);
                // Clearing first keeps at most one ad view inside adLayout.
                adLayout.removeAllViews();
                adLayout.addView(adView);
                nativeAdLayout.setVisibility(View.VISIBLE);
            }
        });

        VideoOptions.Builder videoOptionsBuilder = new VideoOptions.Builder();
        // Video ads start with sound on.
        videoOptionsBuilder.setStartMuted(false);

        VideoOptions videoOptions = videoOptionsBuilder.build();

        NativeAdOptions.Builder adOptionsBuilder = new NativeAdOptions.Builder();
        adOptionsBuilder.setVideoOptions(videoOptions);
        builder.withNativeAdOptions(adOptionsBuilder.build());

        // On failure nothing changes, so nativeAdLayout keeps its current visibility and contents.
        builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
            }
        });
        AdLoader adLoader = builder.build();

        AdRequest.Builder requestBuilder = new AdRequest.Builder();

        requestBuilder.addTestDevice(getString(R.string.testDeviceId));


        adLoader.loadAd(requestBuilder.build());
    }
    /**
     * Acts only when the user is now subscribed, for example after a purchase made in
     * PurchasePremiumActivity: it hides the host activity's banner and this fragment's own adView.
     * For users who are not subscribed nothing is refreshed here.
     */
    @Override public void onResume() {
        super.onResume();
        if(ImageUtils.isSubscribed(getActivity()))
        {
            if (getActivity() instanceof MainActivity)
            {
                ((MainActivity)getActivity()).setBannerVisible(false);
            }
            else if (getActivity() instanceof SubActivity)
            {
                ((SubActivity)getActivity()).updateAdVisibility(false);
            }
            updateAdVisibility();
        }
    }

    /**
     * Three cases: no dialog yet, so build it (which starts a native ad load) and show it; dialog
     * already showing, so return without a second show; dialog built but hidden, so load a fresh
     * native ad (or hide adLayout for subscribers) and show it again.
     */
    public void showExitDialog(){

        if (exitDialog==null || exitDialog.isShowing())
        {
            if (exitDialog!=null)
            {
                return;
            }

            createExitDialog();
        }  else {

            if (!ImageUtils.isSubscribed(getActivity()))
            {
                loadNativeAd();
            }else {
                adLayout.setVisibility(View.GONE);
            }
        }

        // exitDialog is non-null here in both branches that reach this line.
        exitDialog.show();

    }

    /**
     * adView must already be set by onCreateView, and getActivity() must be a BaseActivity, or this throws. Visible
     * only with a network and without premium.
     */
    public void updateAdVisibility()
    {
        adView.setVisibility((((BaseActivity)getActivity()).isNetworkAvailable() && !ImageUtils.isSubscribed(getActivity()) ? View.VISIBLE : View.GONE));
    }
    /**
     * Builds the dialog without showing it. Because it is not cancelable, only the yes and cancel
     * buttons can close it. The layout fields are taken from this dialog's view, so native ads
     * loaded later land inside it.
     */
    public void createExitDialog() {

        AlertDialog.Builder dialogExitBuilder=new AlertDialog.Builder(getActivity());
        dialogExitBuilder.setCancelable(false);

        View dialogView = View.inflate(getActivity(), R.layout.dialogexit1, null);
        dialogExitBuilder.setView(dialogView);

        RelativeLayout yes=dialogView.findViewById(R.id.yes);
        RelativeLayout cancel=dialogView.findViewById(R.id.cancel);
        nativeAdLayout=dialogView.findViewById(R.id.lay_nativeAds);
        adLayout=dialogView.findViewById(R.id.adlayout);

        // The native ad request starts now, so an ad may already be in place when the dialog first
        // appears.
        if(!ImageUtils.isSubscribed(getActivity()))
        {
            loadNativeAd();
        }
        else {
            adLayout.setVisibility(View.GONE);
        }
        // Releases the ad and dismisses the dialog before calling supportFinishAfterTransition(). The call is skipped if getActivity()
        // is null by then.
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(HomeFragment.this.nativeAd!= null) {
                    if (HomeFragment.this.nativeAd.getVideoController().hasVideoContent())
                    {
                        if(HomeFragment.this.nativeAd!= null && HomeFragment.this.nativeAd.getVideoController().getPlaybackState() == VideoController.PLAYBACK_STATE_PLAYING) {
                            HomeFragment.this.nativeAd.getVideoController().pause();
                        }

                    }
                    HomeFragment.this.nativeAd.destroy();
                    HomeFragment.this.nativeAd = null;
                }
                // Clearing adLayout drops the destroyed ad's view before the dialog closes.
                adLayout.removeAllViews();
                exitDialog.dismiss();
                if(getActivity()==null)
                {
                    return;
                }
                getActivity().supportFinishAfterTransition();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if(HomeFragment.this.nativeAd!= null) {
                    if (HomeFragment.this.nativeAd.getVideoController().hasVideoContent())
                    {
                        if(HomeFragment.this.nativeAd!= null && HomeFragment.this.nativeAd.getVideoController().getPlaybackState() == VideoController.PLAYBACK_STATE_PLAYING) {
                            HomeFragment.this.nativeAd.getVideoController().pause();
                        }

                    }
                    HomeFragment.this.nativeAd.destroy();
                    HomeFragment.this.nativeAd = null;
                }
                // Cancel also hides nativeAdLayout, so a reopened dialog shows no ad space until
                // loadNativeAd's callback makes it visible again.
                adLayout.removeAllViews();
                nativeAdLayout.setVisibility(View.GONE);
                exitDialog.dismiss();
            }
        });


        // Assigned last; the button listeners read exitDialog only when clicked, by which time it
        // is set.
        exitDialog=dialogExitBuilder.create();


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 1923 matches the premium purchase request made from onCreateView; that result is
        // not passed to super, and onResume is where a new subscription changes the ads.
        if(requestCode== 1923) {
            boolean bought= ImageUtils.isSubscribed(getActivity());
        }
        else {
            super.onActivityResult(requestCode, resultCode, data);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // The host's own banner is hidden because this fragment shows its own adView.
        if (getActivity() instanceof MainActivity)
        {
            ((MainActivity)getActivity()).setBannerVisible(false);
        }
        else if (getActivity() instanceof SubActivity)
        {
            ((SubActivity)getActivity()).updateAdVisibility(false);
        }

        View view = inflater.inflate(R.layout.home_fragment, container, false);
        // Must come before any use of the bound fields below.
        ButterKnife.bind(this, view);

        adView = view.findViewById(R.id.adView);

        AdRequest.Builder requestBuilder = new AdRequest.Builder();
        requestBuilder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
        requestBuilder.addTestDevice(getString(R.string.testDeviceId));
        AdRequest adRequest = requestBuilder.build();
        // The banner request is sent whatever the subscription state; updateAdVisibility then
        // hides it for subscribers or when there is no network.
        adView.loadAd(adRequest);

        updateAdVisibility();

        loadInterstitialAd();
        premiumButton=view.findViewById(R.id.btn_premium);
        premiumButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getActivity(), PurchasePremiumActivity.class);
                intent.putExtra("fromActivity","NoDialog");
                // The result comes back to onActivityResult under this same code.
                startActivityForResult(intent,1923);
            }
        });

        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(),"FuturaPTBold.otf");
        TextView textPost= view.findViewById(R.id.text_poster);
        textPost.setTypeface(typeface);

        // These calls replace the DebouncingOnClickListener instances installed by the binding, so
        // clicks reach onClick directly.
        mCreatePoster.setOnClickListener(this::onClick);
        mDesignerPoster.setOnClickListener(this::onClick);
        mMyTemplates.setOnClickListener(this::onClick);
        txt_privacy.setOnClickListener(this::onClick);
        mMyCreation.setOnClickListener(this::onClick);
        return view;
    }

    /**
     * Dispatches on the clicked view's id, and each case opens one screen; ids not listed fall
     * through with no action.
     */
    @OnClick
    void onClick(View view)
    {
        Intent intent = null;
        switch (view.getId())
        {
            case R.id.mCreatePoster:

                intent = new Intent(getActivity(), BackgroundGalleryActivity.class);
                // The creation screen is opened with ratio "3:4-0:0", empty background fields and
                // OpenRatio set to "Open".
                intent.putExtra("Ratio","3:4-0:0");
                intent.putExtra("BackgroundName","");
                intent.putExtra("Color","");
                intent.putExtra("Gradient","");
                intent.putExtra("Image_Path","");
                intent.putExtra("OpenRatio","Open");
                // Started through getActivity() with code 1925, not through this fragment, so the result is
                // not delivered to onActivityResult here.
                getActivity().startActivityForResult(intent, 1925);
                break;
            case R.id.mDesignerPoster:
                intent = new Intent(getActivity(), TemplateCategoryActivity.class);
                startActivity(intent);
                break;
            case R.id.mMyTemplates:
                intent = new Intent(getActivity(), MyDesignTemplateActivity.class);
                startActivity(intent);
                break;
            case R.id.mMyCreation:
                intent = new Intent(getActivity(), FolderActivity.class);
                startActivity(intent);
                break;
            case R.id.txt_privacy:
                Uri webpage = Uri.parse(getResources().getString(R.string.privacyPolicyUrl));
                intent = new Intent(Intent.ACTION_VIEW, webpage);

                // The link opens only if some app can handle ACTION_VIEW for it; otherwise the
                // click does nothing rather than throwing ActivityNotFoundException.
                if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                    startActivity(intent);
                }
                break;

        }
    }
}
