package f.a.a.g;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import f.a.a.e_2;

/**
 * Stand-in for the animated-text library's line view (LineTextView, obfuscated as f.a.a.g.b): the
 * text with a frame of lines that grows around it over the duration.
 */
public class b extends e_2 {

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public b(Context context) {
        super(context);
        linePaint.setStrokeWidth(4f);
    }

    /** Animation duration in milliseconds. */
    public void a(int duration) {
        this.duration = duration;
    }

    /** Animates the text in. */
    public void b(CharSequence text) {
        animateText(text);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getText().length() == 0) {
            return;
        }
        float w = getWidth() - 2f, h = getHeight() - 2f;
        linePaint.setColor(getCurrentTextColor());
        // top and bottom grow from the left, the sides from the top
        canvas.drawLine(1f, 1f, 1f + w * progress, 1f, linePaint);
        canvas.drawLine(w + 1f - w * progress, h + 1f, w + 1f, h + 1f, linePaint);
        canvas.drawLine(1f, h + 1f - h * progress, 1f, h + 1f, linePaint);
        canvas.drawLine(w + 1f, 1f, w + 1f, 1f + h * progress, linePaint);
    }
}
