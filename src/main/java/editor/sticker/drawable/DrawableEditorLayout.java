/*
 * Inflates the sticker panel and wires each control to a Listener method through
 * DrawableEditor.call: the colour button and swatches, four seek bars and five move buttons. The
 * angle and opacity bars are kept so the presenter can set them. showValue raises showingValue
 * while it moves a bar, so values pushed in from the selected sticker do not come back as user
 * edits.
 */
package editor.sticker.drawable;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.quanerix.postermaker.R;

import app.border.ui.BorderLayout;

/**
 * The sticker panel that DrawableEditor builds: colour (swatches, or the colour picker), angle
 * (hue turn, 0-360), opacity (0-255), X and Y tilt (-180 to 180), 2-px moves and centring.
 */
public class DrawableEditorLayout extends LinearLayout {
    /**
     * Each entry becomes one swatch, in this order, that reports its colour to
     * onDrawableColorChanged.
     */
    static final int[] SWATCHES = {Color.TRANSPARENT, Color.BLACK, Color.WHITE, Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW};

    private final DrawableEditor presenter;
    private final SeekBar angle;
    private final SeekBar opacity;
    private boolean showingValue = false;

    public DrawableEditorLayout(Context context, DrawableEditor presenter) {
        super(context);
        this.presenter = presenter;
        setOrientation(VERTICAL);
        setBackgroundResource(R.color.panel_background);
        LayoutInflater.from(context).inflate(R.layout.panel_drawable, this, true);

        findViewById(R.id.btn_drawable_color).setOnClickListener(v -> presenter.call(l -> l.onDrawableColorPickerOpened()));
        LinearLayout swatches = findViewById(R.id.drawable_swatches);
        // color is captured per iteration, so each swatch reports its own value.
        for (int color : SWATCHES) {
            swatches.addView(BorderLayout.swatch(context, color, v -> presenter.call(l -> l.onDrawableColorChanged(color))));
        }
        angle = bar(R.id.sb_drawable_angle, value -> presenter.call(l -> l.onDrawableAngleChanged(value)));
        opacity = bar(R.id.sb_drawable_opacity, value -> presenter.call(l -> l.onDrawableOpacityChanged(value)));
        // The tilt bars report progress minus 180; e.g. a bar at 90 sends -90 and one at 180 sends
        // 0.
        bar(R.id.sb_drawable_rotate_x, value -> presenter.call(l -> l.onDrawableRotateX(value - 180)));
        bar(R.id.sb_drawable_rotate_y, value -> presenter.call(l -> l.onDrawableRotateY(value - 180)));

        move(R.id.drawable_move_left, DrawableEditor.Direction.LEFT);
        move(R.id.drawable_move_right, DrawableEditor.Direction.RIGHT);
        move(R.id.drawable_move_up, DrawableEditor.Direction.TOP);
        move(R.id.drawable_move_down, DrawableEditor.Direction.BOTTOM);
        move(R.id.drawable_move_center, DrawableEditor.Direction.CENTER);
    }

    interface ValueListener {
        void onValue(int value);
    }

    private void move(int id, DrawableEditor.Direction direction) {
        // direction is captured per call, so each button reports its own direction.
        findViewById(id).setOnClickListener(v -> presenter.call(l -> l.onDrawableMoved(direction)));
    }

    private SeekBar bar(int id, ValueListener listener) {
        SeekBar seekBar = findViewById(id);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Skips only the callbacks caused by showValue; user drags and any other
                // setProgress still reach the listener.
                if (!showingValue) {
                    listener.onValue(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        return seekBar;
    }

    private void showValue(SeekBar seekBar, double value) {
        showingValue = true;
        // setProgress fires onProgressChanged before returning, which is why the flag is set
        // before and cleared after; the double is truncated, e.g. 127.9 shows as 127.
        seekBar.setProgress((int) value);
        showingValue = false;
    }

    void showAngle(double value) {
        showValue(angle, value);
    }

    void showOpacity(double value) {
        showValue(opacity, value);
    }
}
