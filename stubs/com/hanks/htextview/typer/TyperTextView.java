package com.hanks.htextview.typer;

import android.content.Context;

import com.hanks.htextview.base.HTextView;

/**
 * Stand-in for the HTextView library's typer view (TyperTextView): the text appears one character
 * after another over the duration.
 */
public class TyperTextView extends HTextView {

    private CharSequence fullText = "";

    public TyperTextView(Context context) {
        super(context);
    }

    /** Typing duration for the whole text, in milliseconds. */
    public void setAnimationDuration(int duration) {
        this.duration = duration;
    }

    /** Types the text in. */
    @Override
    public void animateText(CharSequence text) {
        fullText = text == null ? "" : text;
        super.animateText(fullText);
    }

    @Override
    protected void onProgress(float progress) {
        int shown = Math.round(fullText.length() * progress);
        if (getText().length() != shown) {
            setText(fullText.subSequence(0, shown));
        }
    }
}
