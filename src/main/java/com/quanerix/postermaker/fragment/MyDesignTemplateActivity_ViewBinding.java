/*
 * Assigns MyDesignTemplateActivity's tabHost and pager from the given view and throws if either is
 * missing or of another type; unbind does nothing, so both fields keep their views.
 */
package com.quanerix.postermaker.fragment;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quanerix.postermaker.R;

import it.neokree.materialtabs.MaterialTabHost;

public class MyDesignTemplateActivity_ViewBinding implements Unbinder {

    public MyDesignTemplateActivity_ViewBinding(MyDesignTemplateActivity activity, View view) {
        activity.tabHost = Utils.findRequiredViewAsType(view, R.id.tabHost, "field 'tabHost'", MaterialTabHost.class);
        activity.pager = Utils.findRequiredViewAsType(view, R.id.pager, "field 'pager'", ViewPager.class);
    }

    @Override
    public void unbind() {
    }
}
