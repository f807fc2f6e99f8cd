package com.hanks.htextview.rainbow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Shader;

import com.hanks.htextview.base.HTextView;

/**
 * Stand-in for the HTextView library's rainbow view (RainbowTextView): the text painted with a
 * rainbow gradient that sweeps across it over the duration; in running mode the sweep goes on
 * without end.
 */
public class RainbowTextView extends HTextView {

    private static final int[] COLORS = {Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA, Color.RED};
    private boolean running = true;
    private LinearGradient gradient;
    private int gradientWidth;
    private final Matrix matrix = new Matrix();

    public RainbowTextView(Context context) {
        super(context);
    }

    public void setRunningMode(boolean running) {
        this.running = running;
    }

    /** Animation duration in milliseconds. */
    public void setAnimationDuration(int duration) {
        this.duration = duration;
    }

    /** Animates the text in. */
    @Override
    public void animateText(CharSequence text) {
        setRepeateMode(repeat || running);
        super.animateText(text);
    }

    @Override
    protected void onProgress(float progress) {
        int width = Math.max(getWidth(), 1);
        if (gradient == null || gradientWidth != width) {
            gradientWidth = width;
            gradient = new LinearGradient(0, 0, width, 0, COLORS, null, Shader.TileMode.MIRROR);
        }
        matrix.setTranslate(2 * width * progress, 0);
        gradient.setLocalMatrix(matrix);
        getPaint().setShader(gradient);
        invalidate();
    }
}
