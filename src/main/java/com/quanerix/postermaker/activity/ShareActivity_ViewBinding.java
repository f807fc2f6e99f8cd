/*
 * Connects ShareActivity's fields and click handlers to the views of its inflated layout, and
 * undoes that on request. The constructor looks up each id in the given root view, casts it,
 * assigns the matching field and, for clickable ids, installs a debouncing listener that forwards
 * to onClick or onClickAction. Those clickable views are also kept here so their listeners can be
 * removed. unbind clears the activity's fields and those listeners, and may run only once per
 * instance. Views the activity finds itself, such as adView and the help panel, are not touched
 * here.
 */
package com.quanerix.postermaker.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.widget.LinearLayoutCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.quanerix.postermaker.R;

public class ShareActivity_ViewBinding implements Unbinder {

    /**
     * The activity being bound; unbind sets it to null, which is how a second unbind is detected.
     */
    private ShareActivity target;

    /**
     * Views that received click listeners, held only so that unbind can detach them.
     */
    private View more_appsView;
    private View btn_premiumView;
    private View fabBackView;
    private View fabDonView;
    private View rateClickView;
    private View shareView;
    private View badView;
    private View goodView;
    private View excellentView;


    /**
     * Every lookup uses the required variants, so a missing id or a wrong type throws
     * IllegalStateException carrying the quoted description of the field or method, and binding
     * stops at the first failure.
     */
    public ShareActivity_ViewBinding(final ShareActivity target, View view) {
        this.target = target;

        target.imageView = Utils.findRequiredViewAsType(view, R.id.imageView, "field 'imageView'", SubsamplingScaleImageView.class);

        // A view that has both a field and a handler is looked up once and then cast for the
        // field, so the listener and the field refer to the same view.
        View view_more_apps = Utils.findRequiredView(view, R.id.more_apps, "field 'more_apps' and method 'onClick'");
        target.more_apps = Utils.castView(view_more_apps, R.id.more_apps, "field 'more_apps'", TextView.class);
        more_appsView = view_more_apps;
        // DebouncingOnClickListener drops clicks on any debounced view until the re-enable it
        // posts after a click has run, so a fast double tap calls the handler once.
        view_more_apps.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        View view_premium = Utils.findRequiredView(view, R.id.btn_premium, "field 'btn_premium' and method 'onClick'");
        target.btn_premium = Utils.castView(view_premium, R.id.btn_premium, "field 'btn_premium'", TextView.class);
        btn_premiumView = view_premium;
        view_premium.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });


        target.tvAskTitle = Utils.findRequiredViewAsType(view, R.id.tvAskTitle, "field 'tvAskTitle'", TextView.class);

        // fabBack and fabDone are routed to onClickAction, not onClick, matching the two @OnClick
        // groups in the activity.
        View view_fabBack = Utils.findRequiredView(view, R.id.fabBack, "field 'fabBack' and method 'onClickAction'");
        target.fabBack = Utils.castView(view_fabBack, R.id.fabBack, "field 'fabBack'", ImageView.class);
        fabBackView = view_fabBack;
        view_fabBack.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickAction(p0);
            }
        });

        View view_fabDone = Utils.findRequiredView(view, R.id.fabDone, "field 'fabDone' and method 'onClickAction'");
        target.fabDone = Utils.castView(view_fabDone, R.id.fabDone, "field 'fabDone'", ImageView.class);
        fabDonView = view_fabDone;
        view_fabDone.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickAction(p0);
            }
        });

        target.tvTitle = Utils.findRequiredViewAsType(view, R.id.tvTitle, "field 'tvTitle'", TextView.class);
        target.feedbackLayout = Utils.findRequiredViewAsType(view, R.id.feedbackLayout, "field 'feedbackLayout'", LinearLayout.class);
        target.badImage = Utils.findRequiredViewAsType(view, R.id.badImage, "field 'badImage'", ImageView.class);
        target.goodImage = Utils.findRequiredViewAsType(view, R.id.goodImage, "field 'goodImage'", ImageView.class);
        target.excellentImage = Utils.findRequiredViewAsType(view, R.id.excellentImage, "field 'excellentImage'", ImageView.class);
        target.badText = Utils.findRequiredViewAsType(view, R.id.badText, "field 'badText'", TextView.class);
        target.goodText = Utils.findRequiredViewAsType(view, R.id.goodText, "field 'goodText'", TextView.class);
        target.excellentText = Utils.findRequiredViewAsType(view, R.id.excellentText, "field 'excellentText'", TextView.class);
        target.information1 = Utils.findRequiredViewAsType(view, R.id.information1, "field 'information1'", TextView.class);
        target.information2 = Utils.findRequiredViewAsType(view, R.id.information2, "field 'information2'", TextView.class);
        // The layout id rateimage differs in case from the field rateImage; it is the id constant
        // that must match the layout.
        target.rateImage = Utils.findRequiredViewAsType(view, R.id.rateimage, "field 'rateImage'", ImageView.class);
        target.rateText = Utils.findRequiredViewAsType(view, R.id.rateText, "field 'rateText'", TextView.class);

        // The field is named rateclick while the id is rateClick, and onClick switches on the id.
        View view_rateClick = Utils.findRequiredView(view, R.id.rateClick, "field 'rateclick' and method 'onClick'");
        target.rateclick = Utils.castView(view_rateClick, R.id.rateClick, "field 'rateclick'", LinearLayout.class);
        rateClickView = view_rateClick;
        view_rateClick.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        // moreAppsLayout and lay_bottom are the containers the activity fills or hides depending
        // on subscription state.
        target.moreAppsLayout = Utils.findRequiredViewAsType(view, R.id.moreAppsLayout, "field 'moreAppsLayout'", RelativeLayout.class);
        target.lay_bottom = Utils.findRequiredViewAsType(view, R.id.lay_bottom, "field 'lay_bottom'", LinearLayoutCompat.class);

        // The video container, the VideoView with id video_loader and the play icon are bound even
        // in image mode; the activity only changes their visibility.
        target.layout_video_view = Utils.findRequiredViewAsType(view, R.id.layout_video_view, "field 'layout_video_view'", RelativeLayout.class);
        target.mVideoView = Utils.findRequiredViewAsType(view, R.id.video_loader, "field 'mVideoView'", VideoView.class);
        target.mPlayView = Utils.findRequiredViewAsType(view, R.id.icon_video_play, "field 'mPlayView'", ImageView.class);

        // share, bad, good and excellent have handlers but no fields, so only their listeners are
        // set and their views stored.
        View view_share = Utils.findRequiredView(view, R.id.share, "method 'onClick'");
        shareView = view_share;
        view_share.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        View view_bad = Utils.findRequiredView(view, R.id.bad, "method 'onClick'");
        badView = view_bad;
        view_bad.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        View view_good = Utils.findRequiredView(view, R.id.good, "method 'onClick'");
        goodView = view_good;
        view_good.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        View view_excellent = Utils.findRequiredView(view, R.id.excellent, "method 'onClick'");
        excellentView = view_excellent;
        view_excellent.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        ShareActivity target = this.target;
        // Clearing target before anything else makes any later call throw instead of clearing the
        // fields a second time.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields drops the activity's references to the views.
        target.imageView = null;
        target.more_apps = null;
        target.btn_premium = null;
        target.tvAskTitle = null;
        target.fabBack = null;
        target.fabDone = null;
        target.tvTitle = null;
        target.feedbackLayout = null;
        target.badImage = null;
        target.goodImage = null;
        target.excellentImage = null;
        target.badText = null;
        target.goodText = null;
        target.excellentText = null;
        target.information1 = null;
        target.information2 = null;
        target.rateImage = null;
        target.rateText = null;
        target.rateclick = null;
        target.moreAppsLayout = null;
        target.lay_bottom = null;
        target.layout_video_view = null;
        target.mVideoView = null;
        target.mPlayView = null;

        // Removing each listener drops the anonymous classes that hold the activity; the stored
        // view is then released.
        this.more_appsView.setOnClickListener(null);
        this.more_appsView = null;
        this.btn_premiumView.setOnClickListener(null);
        this.btn_premiumView = null;
        this.fabBackView.setOnClickListener(null);
        this.fabBackView = null;
        this.fabDonView.setOnClickListener(null);
        this.fabDonView = null;
        this.rateClickView.setOnClickListener(null);
        this.rateClickView = null;
        this.shareView.setOnClickListener(null);
        this.shareView = null;
        this.badView.setOnClickListener(null);
        this.badView = null;
        this.goodView.setOnClickListener(null);
        this.goodView = null;
        this.excellentView.setOnClickListener(null);
        this.excellentView = null;
    }
}
