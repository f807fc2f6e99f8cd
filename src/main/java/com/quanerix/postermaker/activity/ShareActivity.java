/*
 * Shows a file, passed by path in the launching intent, as either a zoomable image or a
 * tap-to-play video, and offers sharing, a three-face rating, store links and a premium purchase.
 * onCreate binds views, reads the path and mode, loads ads only for non-subscribers and starts the
 * preview; onClick routes each bound tap. The chosen face sets selectedRating, which decides
 * whether the rate button opens a feedback mail or the store rating page. Coming back from either
 * with request code 9999 stores a preference flag that updateHelpVisibility reads on every resume,
 * and code 1923 hides ads once a subscription exists.
 */
package com.quanerix.postermaker.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fennotro.backgroundGallery.utils.ImageUtils;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.quanerix.iaplibrary.activity.PurchasePremiumActivity;
import com.quanerix.postermaker.R;
import com.quanerix.postermaker.base.BaseActivity;
import com.fennotro.backgroundGallery.utils.AnimationHelper;
import com.quanerix.postermaker.utility.AppUtils;
import com.quanerix.postermaker.utility.RatingData;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;

public class ShareActivity extends BaseActivity {

    @BindView(R.id.fabDone)
    ImageView fabDone;
    @BindView(R.id.fabBack)
    ImageView fabBack;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.more_apps)
    TextView more_apps;
    @BindView(R.id.badImage)
    ImageView badImage;
    @BindView(R.id.goodImage)
    ImageView goodImage;
    @BindView(R.id.excellentImage)
    ImageView excellentImage;
    @BindView(R.id.badText)
    TextView badText;
    @BindView(R.id.goodText)
    TextView goodText;
    @BindView(R.id.excellentText)
    TextView excellentText;
    @BindView(R.id.information1)
    TextView information1;
    @BindView(R.id.information2)
    TextView information2;
    @BindView(R.id.rateimage)
    ImageView rateImage;
    @BindView(R.id.rateText)
    TextView rateText;
    @BindView(R.id.rateClick)
    LinearLayout rateclick;
    @BindView(R.id.moreAppsLayout)
    RelativeLayout moreAppsLayout;
    @BindView(R.id.feedbackLayout)
    LinearLayout feedbackLayout;
    @BindView(R.id.btn_premium)
    TextView btn_premium;
    @BindView(R.id.lay_bottom)
    LinearLayoutCompat lay_bottom;
    @BindView(R.id.imageView)
    SubsamplingScaleImageView imageView;
    @BindView(R.id.layout_video_view)
    RelativeLayout layout_video_view;
    @BindView(R.id.video_loader)
    VideoView mVideoView;
    @BindView(R.id.icon_video_play)
    ImageView mPlayView;
    @BindView(R.id.tvAskTitle)
    TextView tvAskTitle;
    /**
     * Banner ad, loaded in onCreate only for non-subscribers; onActivityResult hides it after a
     * purchase.
     */
    com.google.android.gms.ads.AdView adView;
    private AnimationHelper animationHelper;
    /**
     * Default shared preferences. The "helpAndFeedback" flag kept here survives restarts, so the
     * help panel stays hidden once feedback has been recorded.
     */
    SharedPreferences prefs;
    /**
     * Editor created once in onCreate and reused by onActivityResult; apply writes asynchronously.
     */
    SharedPreferences.Editor prefsEditor;
    /**
     * Help panel, looked up by id in onCreate rather than bound, and shown or hidden only by
     * updateHelpVisibility.
     */
    LinearLayoutCompat helpAndFeedbackLayout;
    /**
     * Set from the "is_video" intent extra; true selects the VideoView preview, false the image
     * viewer.
     */
    boolean isVideo = false;
    /**
     * Index 0, 1 or 2 for bad, good and excellent, used both to pick the RatingData entries and to
     * choose the rate button's action. It starts at 0, but the rate button is hidden until a face
     * is tapped.
     */
    int selectedRating = 0;
    /**
     * Path of the file to preview and share, read from the "frameLayout" extra.
     */
    private String filePath;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context with ViewPump routes view inflation for this activity through
        // its interceptors; it has to happen here, before any layout is inflated.
        super.attachBaseContext(io.github.inflationx.viewpump.ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * Returns to MainActivity. With FLAG_ACTIVITY_CLEAR_TOP, if MainActivity is already in the
     * task, every activity above it, this one included, is finished instead of a second copy being
     * stacked.
     */
    public void openMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // returning from the feedback mail or the store rating page
        if (requestCode == 9999) {
            // Stored regardless of resultCode, so just coming back from the mail chooser or the
            // store page counts as feedback given and hides the help panel from now on.
            prefsEditor.putBoolean("helpAndFeedback", true);
            prefsEditor.apply();
            updateHelpVisibility();
        }
        // returning from the premium purchase screen
        if (requestCode == 1923) {
            // This only ever hides ads; a return without a subscription leaves the banner and
            // bottom bar as they were.
            if (ImageUtils.isSubscribed(this)) {
                adView.setVisibility(View.GONE);
                lay_bottom.setVisibility(View.GONE);
            }
        }
    }

    @OnClick({R.id.more_apps, R.id.btn_premium, R.id.rateClick, R.id.share, R.id.bad, R.id.good, R.id.excellent})
    protected void onClick(View view) {

        // Every tap on the views listed above arrives here, through the debouncing listeners that
        // the binding class installs.
        switch (view.getId()) {

            case R.id.bad:
                // selectedRating must be set before updateRatingViews, which reads it to highlight
                // this face. The RatingData arrays are indexed in parallel, so each needs an entry
                // at 0, 1 and 2.
                selectedRating = 0;
                updateRatingViews();
                setInformationVisible(true);
                information1.setText(RatingData.information1Texts[selectedRating]);
                information2.setText(RatingData.information2Texts[selectedRating]);
                rateImage.setImageResource(RatingData.rateImages[selectedRating]);
                rateText.setText(RatingData.rateTexts[selectedRating]);
                rateclick.setBackgroundResource(RatingData.rateBackgrounds[selectedRating]);
                break;

            case R.id.good:
                // Same steps as the bad face, using index 1.
                selectedRating = 1;
                updateRatingViews();
                setInformationVisible(true);
                information1.setText(RatingData.information1Texts[selectedRating]);
                information2.setText(RatingData.information2Texts[selectedRating]);
                rateImage.setImageResource(RatingData.rateImages[selectedRating]);
                rateText.setText(RatingData.rateTexts[selectedRating]);
                rateclick.setBackgroundResource(RatingData.rateBackgrounds[selectedRating]);
                break;

            case R.id.excellent:
                // Index 2; unlike the other two faces, its rate action opens the store instead of
                // an email.
                selectedRating = 2;
                updateRatingViews();
                setInformationVisible(true);
                information1.setText(RatingData.information1Texts[selectedRating]);
                information2.setText(RatingData.information2Texts[selectedRating]);
                rateImage.setImageResource(RatingData.rateImages[selectedRating]);
                rateText.setText(RatingData.rateTexts[selectedRating]);
                rateclick.setBackgroundResource(RatingData.rateBackgrounds[selectedRating]);
                break;

            case R.id.rateClick:
                // Reached only after a face was chosen, since rateClick is hidden until then.
                // Cases 0 and 1 open an email to the support address with different body text and
                // chooser titles; case 2 opens the store rating page. All three use request code
                // 9999, so returning records feedback.
                switch (selectedRating) {

                    case 0:
                        sendFeedbackEmail(this,
                            getString(R.string.app_name) + " ",
                            getResources().getString(R.string.txt_help),
                            getString(R.string.emailSupport),
                            getResources().getString(R.string.help));
                        break;

                    case 1:
                        sendFeedbackEmail(this,
                            getString(R.string.app_name) + " ",
                            getResources().getString(R.string.freedback),
                            getString(R.string.emailSupport),
                            getResources().getString(R.string.suggestion));
                        break;

                    case 2:
                        openPlayStoreRating(this);
                        break;
                }
                break;

            case R.id.more_apps:
                openMoreApps();
                break;
            case R.id.btn_premium:
                // The extra "fromActivity" with value "NoDialog" goes to the purchase screen;
                // request code 1923 lets onActivityResult hide ads if a subscription exists
                // afterwards.
                Intent intent = new Intent(this, PurchasePremiumActivity.class);
                intent.putExtra("fromActivity", "NoDialog");
                startActivityForResult(intent, 1923);
                break;
            case R.id.share:
                // The share intent is launched first; the interstitial is then requested only for
                // non-subscribers.
                AppUtils.shareFile(this, filePath);
                if (!ImageUtils.isSubscribed(this)) {
                    showInterstitialAd();
                }
        }
    }

    @OnClick({R.id.fabBack, R.id.fabDone})
    void onClickAction(View view) {
        // fabDone carries the home icon set in onCreate and clears back to MainActivity; fabBack
        // behaves like the system back key.
        switch (view.getId()) {
            case R.id.fabDone:
                openMainActivity();
                break;
            case R.id.fabBack:
                onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ButterKnife.bind must run right after setContentView, because every @BindView field is
        // null until it does.
        setContentView(R.layout.activity_share);
        ButterKnife.bind(this);
        // SRC_IN keeps the image's alpha but paints every visible pixel white, whatever drawable
        // RatingData later assigns.
        rateImage.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);

        // Precondition: the launching intent carries extras, with the file path under
        // "frameLayout" and the preview mode under "is_video".
        filePath = getIntent().getStringExtra("frameLayout");
        isVideo = getIntent().getExtras().getBoolean("is_video");
        animationHelper = AnimationHelper.getInstance();

        adView = (com.google.android.gms.ads.AdView) findViewById(R.id.adView);
        // Non-subscribers get a banner request and a visibility based on the current network
        // state; for subscribers nothing is loaded.
        if (!ImageUtils.isSubscribed(this)) {
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            updateAdVisibility();
        }

        helpAndFeedbackLayout = findViewById(R.id.lay_helpAndFeedback);
        if (!ImageUtils.isSubscribed(this)) {
            // moreAppsAd is a static field of MainActivity and may not exist yet. Its view is
            // added here and removed again in onDestroy, because a view can have only one parent.
            if (MainActivity.moreAppsAd != null) {
                moreAppsLayout.addView(MainActivity.moreAppsAd.getView());
            }
        } else {
            lay_bottom.setVisibility(View.GONE);
        }

        // Preferences must be ready before onResume calls updateHelpVisibility and before any
        // activity result arrives.
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        prefsEditor = prefs.edit();

        fabDone.setImageResource(R.drawable.ic_home);
        tvTitle.setText(R.string.share);

        // Video mode: the image viewer is hidden and playback is driven by the listeners below.
        // Preparation starts playback through fitVideoView, completion rewinds, and a single tap
        // toggles play and pause.
        if (isVideo) {
            imageView.setVisibility(View.GONE);
            layout_video_view.setVisibility(View.VISIBLE);

            mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    fitVideoView(mediaPlayer);
                }
            });

            mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    resetVideoPlayButton();
                }
            });

            mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                    // Returning false reports the error as not handled, which leaves the response
                    // to VideoView's default handling.
                    return false;
                }
            });

            // onSingleTapConfirmed waits until a double tap is ruled out, so only a clean single
            // tap toggles playback.
            final GestureDetector gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                    toggleVideoPlayback();
                    return true;
                }
            });
            mVideoView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    gestureDetector.onTouchEvent(event);
                    // Returning true consumes every event, so VideoView's own touch handling never
                    // runs and the gesture detector alone decides.
                    return true;
                }
            });

            // the video path is set once the container has its size
            layout_video_view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        // The listener removes itself on its first call, so the path is set only
                        // once; removeGlobalOnLayoutListener is the method name before API 16,
                        // removeOnGlobalLayoutListener from then on.
                        layout_video_view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                        layout_video_view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                    // Setting the path starts preparation, and the prepared callback then reads
                    // the container's width and height in fitVideoView.
                    mVideoView.setVideoPath(filePath);
                    mVideoView.requestFocus();
                }
            });

        } else {
            imageView.setVisibility(View.VISIBLE);
            layout_video_view.setVisibility(View.GONE);
            // Image mode loads the file through SubsamplingScaleImageView. Error is caught as well
            // as Exception, for example an OutOfMemoryError, or the NullPointerException that new
            // File throws for a null filePath; either way the user sees a toast and the activity
            // finishes.
            try {
                imageView.setImage(ImageSource.uri(Uri.fromFile(new File(filePath))));
            } catch (Error e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.error).toString(), Toast.LENGTH_SHORT).show();
                finish();
            } catch (Exception e1) {
                e1.printStackTrace();
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.error).toString(), Toast.LENGTH_SHORT).show();
                finish();
            }
        }

        // The info lines and the rate button start hidden, so the rate action cannot fire before a
        // face is chosen.
        setInformationVisible(false);

        // After 90 ms, posted through badImage, all three rating faces get the pulse animation at
        // once.
        badImage.postDelayed(new Runnable() {
            @Override
            public void run() {

                animationHelper.playPulse(badImage, null);
                animationHelper.playPulse(goodImage, null);
                animationHelper.playPulse(excellentImage, null);

            }
        }, 90);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the shared more-apps ad view, so that it has no parent and can later be added
        // to another screen's layout.
        moreAppsLayout.removeAllViews();

        // Requests garbage collection and runs pending finalizers; the runtime is free to ignore
        // the collection request.
        System.gc();
        Runtime.getRuntime().runFinalization();
        System.runFinalization();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        System.gc();
        Runtime.getRuntime().runFinalization();
        System.runFinalization();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A shared more-apps ad that has not loaded is reset and reloaded on every resume;
        // updateHelpVisibility then reflects its state together with the stored feedback flag.
        if (MainActivity.moreAppsAd != null && !MainActivity.moreAppsAd.isLoaded()) {
            MainActivity.moreAppsAd.reset();
            MainActivity.moreAppsAd.reload();
        }
        updateHelpVisibility();
    }

    public void sendFeedbackEmail(Context context, String subject,
                                  String message, String emailId, String chooser) {
        Intent intent = null;
        try {
            // ACTION_SENDTO with a mailto: URI offers only apps that handle email addresses; the
            // subject and body come from the arguments.
            intent = new Intent(android.content.Intent.ACTION_SENDTO,
                Uri.fromParts("mailto", emailId, null));
            intent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
            intent.putExtra(android.content.Intent.EXTRA_TEXT, message);
            // Request code 9999 marks feedback as given when the user comes back. If no activity
            // can handle the chooser, the exception is printed and nothing is stored.
            startActivityForResult(Intent.createChooser(intent, chooser), 9999);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    public void updateAdVisibility() {
        // Shows the banner only when ImageUtils reports a network; this is checked once, in
        // onCreate.
        adView.setVisibility(ImageUtils.isNetworkAvailable(this) ? View.VISIBLE : View.GONE);
    }

    private void openMoreApps() {
        // Store developer page for the id held in the moreApp string resource.
        String url = "https://play.google.com/store/apps/developer?id=" + getResources().getString(R.string.moreApp);
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        startActivity(i);
    }

    public void openPlayStoreRating(Context context) {
        // Store details page for this app's own package name.
        Uri uri = Uri.parse("http://play.google.com/store/apps/details?id="
            + context.getPackageName());
        Intent goToPlayStore = new Intent(Intent.ACTION_VIEW, uri);
        try {
            // Code 9999 records feedback on return. A failed launch is only printed, so no result
            // arrives and the flag stays unset.
            startActivityForResult(goToPlayStore, 9999);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void toggleVideoPlayback() {
        // The play icon is visible while paused and hidden while playing, so it always marks the
        // paused state.
        if (mVideoView.isPlaying()) {
            mPlayView.setVisibility(View.VISIBLE);
            mVideoView.pause();
        } else {
            mPlayView.setVisibility(View.GONE);
            mVideoView.start();
        }
    }

    private void resetVideoPlayButton() {
        // After playback ends the icon reappears and the position rewinds to 0, so the next tap
        // replays from the start.
        mPlayView.setVisibility(View.VISIBLE);
        layout_video_view.invalidate();
        mVideoView.seekTo(0);
    }

    /**
     * Fits the video inside the container without distortion by filling whichever axis is tighter.
     * Example: a 1920x1080 video (ratio 1.78) in a 1080x1500 container (0.72) takes the first
     * branch and gets 1080x607; a 720x1280 video (0.5625) takes the second and gets 843x1500. The
     * method then hides the play icon and starts playback, so the video plays on its own once
     * prepared.
     */
    private void fitVideoView(MediaPlayer mediaPlayer) {
        float videoWidth = mediaPlayer.getVideoWidth();
        float videoHeight = mediaPlayer.getVideoHeight();
        float videoRatio = videoWidth / videoHeight;

        int layoutWidth = layout_video_view.getWidth();
        int layoutHeight = layout_video_view.getHeight();
        float layoutRatio = (float) layoutWidth / (float) layoutHeight;

        ViewGroup.LayoutParams layoutParams = mVideoView.getLayoutParams();
        if (videoRatio > layoutRatio) {
            layoutParams.width = layoutWidth;
            layoutParams.height = (int) ((float) layoutWidth / videoRatio);
        } else {
            layoutParams.width = (int) ((float) layoutHeight * videoRatio);
            layoutParams.height = layoutHeight;
        }

        mVideoView.setLayoutParams(layoutParams);

        mPlayView.setVisibility(View.INVISIBLE);
        mVideoView.start();
    }

    /**
     * Until the feedback flag is stored, the help panel shows and more-apps is hidden. After that
     * the help panel is always hidden. More-apps shows only for a non-purchaser who is online,
     * when moreAppsAd exists and its isLoaded() returns true.
     */
    private void updateHelpVisibility() {
        // Defaults to false, so until feedback is recorded the help panel shows and more-apps
        // stays hidden.
        boolean is_helped = prefs.getBoolean("helpAndFeedback", false);

        if (is_helped) {
            helpAndFeedbackLayout.setVisibility(View.GONE);
            // Subscribers, offline users, and a missing or unloaded ad all end with more-apps
            // hidden.
            if (!ImageUtils.isSubscribed(this)) {
                if (ImageUtils.isNetworkAvailable(this)) {
                    if (MainActivity.moreAppsAd != null) {
                        if (MainActivity.moreAppsAd.isLoaded()) {
                            moreAppsLayout.setVisibility(View.VISIBLE);
                        } else {
                            moreAppsLayout.setVisibility(View.GONE);
                        }

                    } else {
                        moreAppsLayout.setVisibility(View.GONE);
                        helpAndFeedbackLayout.setVisibility(View.GONE);
                    }
                } else {
                    moreAppsLayout.setVisibility(View.GONE);
                    helpAndFeedbackLayout.setVisibility(View.GONE);
                }
            } else {
                moreAppsLayout.setVisibility(View.GONE);
                helpAndFeedbackLayout.setVisibility(View.GONE);
            }
        } else {
            moreAppsLayout.setVisibility(View.GONE);
            helpAndFeedbackLayout.setVisibility(View.VISIBLE);
        }
    }

    private void updateRatingViews() {
        // Every face is first reset to its plain drawable and black text, which clears the
        // previous selection; the switch then highlights only the selected one. A value outside
        // 0–2 would leave all three plain.
        badImage.setImageResource(R.drawable.badsmile);
        goodImage.setImageResource(R.drawable.good);
        excellentImage.setImageResource(R.drawable.excellent);

        badText.setTextColor(ContextCompat.getColor(this, R.color.black));
        goodText.setTextColor(ContextCompat.getColor(this, R.color.black));
        excellentText.setTextColor(ContextCompat.getColor(this, R.color.black));


        switch (selectedRating) {
            case 0:
                badImage.setImageResource(R.drawable.badsmile1);
                badText.setTextColor(ContextCompat.getColor(this, R.color.box1));
                break;
            case 1:
                goodImage.setImageResource(R.drawable.good1);
                goodText.setTextColor(ContextCompat.getColor(this, R.color.box2));
                break;
            case 2:
                excellentImage.setImageResource(R.drawable.excellent1);
                excellentText.setTextColor(ContextCompat.getColor(this, R.color.box3));
                break;
        }
    }

    private void setInformationVisible(boolean flag) {
        // The two information lines and the rate button always share one visibility.
        information1.setVisibility(flag ? View.VISIBLE : View.GONE);
        information2.setVisibility(flag ? View.VISIBLE : View.GONE);
        rateclick.setVisibility(flag ? View.VISIBLE : View.GONE);
    }
}
