/*
 * Binds HomeFragment's five clickable views from its inflated layout and sends their clicks to
 * HomeFragment.onClick through DebouncingOnClickListener, which drops rapid repeat clicks.
 * ButterKnife.bind(this, view) in HomeFragment.onCreateView constructs it. Construction fails if
 * any id is missing from the layout or has the wrong view type. unbind only removes the click
 * listeners from the five views kept in this object's fields.
 */
package com.quanerix.postermaker.fragment;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quanerix.postermaker.R;

public class HomeFragment_ViewBinding implements Unbinder {

    /**
     * Kept only so unbind can reach the same views later.
     */
    private View createPosterView;
    private View designerPosterView;
    private View myTemplatesView;
    private View myCreationView;
    private View privacyView;

    public HomeFragment_ViewBinding(HomeFragment fragment, View view) {


        // findRequiredView throws with this description if the id is not in the layout, so a
        // layout change that drops a view fails at bind time.
        View createButton = Utils.findRequiredView(view, R.id.mCreatePoster, "field 'mCreatePoster' and method 'onClick'");
        // castView throws if the found view is not a RelativeLayout.
        fragment.mCreatePoster = Utils.castView(createButton, R.id.mCreatePoster, "field 'mCreatePoster'", RelativeLayout.class);
        this.createPosterView = createButton;
        createButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.onClick(v);
            }
        });

        View designerButton = Utils.findRequiredView(view, R.id.mDesignerPoster, "field 'mDesignerPoster' and method 'onClick'");
        fragment.mDesignerPoster = Utils.castView(designerButton, R.id.mDesignerPoster, "field 'mDesignerPoster'", RelativeLayout.class);
        this.designerPosterView = designerButton;
        designerButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.onClick(v);
            }
        });

        View myTemplatesButton = Utils.findRequiredView(view, R.id.mMyTemplates, "field 'mMyTemplates' and method 'onClick'");
        fragment.mMyTemplates = Utils.castView(myTemplatesButton, R.id.mMyTemplates, "field 'mMyTemplates'", RelativeLayout.class);
        this.myTemplatesView = myTemplatesButton;
        myTemplatesButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.onClick(v);
            }
        });

        View myCreationButton = Utils.findRequiredView(view, R.id.mMyCreation, "field 'mMyCreation' and method 'onClick'");
        fragment.mMyCreation = Utils.castView(myCreationButton, R.id.mMyCreation, "field 'mMyCreation'", RelativeLayout.class);
        this.myCreationView = myCreationButton;
        myCreationButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.onClick(v);
            }
        });

        View privacyButton = Utils.findRequiredView(view, R.id.txt_privacy, "field 'txt_privacy' and method 'onClick'");
        fragment.txt_privacy = Utils.castView(privacyButton, R.id.txt_privacy, "field 'txt_privacy'", TextView.class);
        this.privacyView = privacyButton;
        privacyButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.onClick(v);
            }
        });
    }

    /**
     * Removes whatever listener each view has at that moment and leaves the fragment's fields and
     * these fields set; calling it again just sets null again.
     */
    @Override
    public void unbind() {
        createPosterView.setOnClickListener(null);
        designerPosterView.setOnClickListener(null);
        myTemplatesView.setOnClickListener(null);
        myCreationView.setOnClickListener(null);
        privacyView.setOnClickListener(null);
    }
}
