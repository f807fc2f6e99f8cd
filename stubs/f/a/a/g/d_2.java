package f.a.a.g;

import android.content.Context;

import f.a.a.e_2;

/**
 * Stand-in for the animated-text library's typer view (TyperTextView, obfuscated as f.a.a.g.d_2):
 * the text appears one character after another over the duration.
 */
public class d_2 extends e_2 {

    private CharSequence fullText = "";

    public d_2(Context context) {
        super(context);
    }

    /** Typing duration for the whole text, in milliseconds. */
    public void h(int duration) {
        this.duration = duration;
    }

    /** Types the text in. */
    public void i(CharSequence text) {
        fullText = text == null ? "" : text;
        animateText(fullText);
    }

    @Override
    protected void onProgress(float progress) {
        int shown = Math.round(fullText.length() * progress);
        if (getText().length() != shown) {
            setText(fullText.subSequence(0, shown));
        }
    }
}
