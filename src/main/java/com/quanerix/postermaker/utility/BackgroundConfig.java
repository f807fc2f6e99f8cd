/*
 * Holds app-wide static values: the current background kind, the overlay drawable names, the draft
 * category list, and two slide animations for bottom panels. backgroundType is a mutable static,
 * so the screen that set it last decides what the next reader sees.
 */
package com.quanerix.postermaker.utility;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import java.util.ArrayList;

/**
 * Poster background state shared by the editor, the renderer and the home screen, the overlay
 * names of the editor's effect panel, the draft categories, and the bottom-panel slide animations.
 */
public class BackgroundConfig {

    /** The kind of background of the poster being edited; set before the editor draws it. */
    public static BackgroundType backgroundType = BackgroundType.INSIDE_IMAGE;

    /** Drawable names of the overlay effects; index 0 is "no overlay". */
    public static String[] overlayNames = {"none", "overlay_1", "overlay_2", "overlay_3", "overlay_4"};

    public enum BackgroundType {
        INSIDE_IMAGE,
        COLOR,
        GRADIENT,
        USER_IMAGE
    }

    /** The draft categories shown as pages in My Designs (drafts are saved under "My Design"). */
    public static ArrayList<String> getDraftCategories() {
        // A new list is built on every call, so a caller can change it without affecting any other
        // caller.
        ArrayList<String> categories = new ArrayList<>();
        categories.add("My Design");
        return categories;
    }

    /** Slides a view up from below its own bottom into place. */
    public static Animation slideUp(Context context) {
        // Y moves from one height of the view itself (1f) to 0, so the view rises by exactly its
        // own height while X stays put.
        Animation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
        // fillAfter keeps its default of false, so after slideDown the view springs back unless
        // the caller hides it.
        animation.setDuration(300);
        return animation;
    }

    /** Slides a view down out of sight below its own bottom. */
    public static Animation slideDown(Context context) {
        Animation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f);
        animation.setDuration(300);
        return animation;
    }
}
