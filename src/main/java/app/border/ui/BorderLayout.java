/*
 * Builds the border panel around an inflated layout and routes every tab, slider, swatch, option
 * and alignment button to the matching method of the BorderView it was given. A tab first makes
 * one of five sections visible and then notifies the presenter. Values come back the other way
 * through the BorderSettingsView methods, which move sliders or highlight a style. A shared
 * showingValue flag keeps those programmatic slider moves from being reported back as edits. The
 * constructor must inflate first, because every lookup after that searches the inflated children.
 */
package app.border.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quanerix.postermaker.R;

/**
 * The shape border panel that BorderPresenter builds: tabs, border and fill sliders, colours,
 * border styles, textures, alignment and remove. Each control calls the presenter action of its
 * name; the setValue methods show a shape's values without calling back.
 */
public class BorderLayout extends LinearLayout implements BorderSettingsView {

    /**
     * Each name is both the label and the tag of its option, and setValueBorderStyle matches by
     * tag, so a value outside this list leaves every style unselected.
     */
    static final String[] STYLES = {"line", "dash", "dot", "none"};
    /**
     * Texture drawable names; "" is no texture.
     */
    static final String[] TEXTURES = {"", "texture_1", "texture_2", "texture_3"};
    /**
     * Every colour here is opaque, so swatch never takes its transparent "None" branch for these
     * rows; the last entry is a fully opaque ARGB literal.
     */
    static final int[] SWATCHES = {Color.BLACK, Color.WHITE, Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW, 0xFFFC8D12};

    /**
     * Receives every control action; setBorderOpacity also calls it directly.
     */
    private final BorderView presenter;
    /**
     * Ordered to match the tab indices 0 to 4 passed to showSection; reordering one without the
     * other shows the wrong section.
     */
    private final View[] sections;
    private final SeekBar borderOpacity, solidOpacity, borderRadius;
    private final LinearLayout styleOptions;
    /**
     * True only inside showValue, so the slider listeners can tell a programmatic setProgress from
     * a user's drag.
     */
    private boolean showingValue = false;

    public BorderLayout(Context context, BorderView presenter) {
        super(context);
        this.presenter = presenter;
        setOrientation(VERTICAL);
        setBackgroundResource(R.color.panel_background);
        // Inflated with attachToRoot true, so the layout's views become children of this panel;
        // every findViewById below depends on this running first.
        LayoutInflater.from(context).inflate(R.layout.panel_border, this, true);

        sections = new View[]{findViewById(R.id.section_border), findViewById(R.id.section_solid),
                findViewById(R.id.section_style), findViewById(R.id.section_pattern), findViewById(R.id.section_shadow)};
        // Each tab shows its own section locally and then notifies the presenter; the index passed
        // must match that section's position in sections.
        findViewById(R.id.tab_border).setOnClickListener(v -> { showSection(0); presenter.showBorderTab(); });
        findViewById(R.id.tab_solid).setOnClickListener(v -> { showSection(1); presenter.showSolidTab(); });
        findViewById(R.id.tab_style).setOnClickListener(v -> { showSection(2); presenter.showStyleTab(); });
        findViewById(R.id.tab_pattern).setOnClickListener(v -> { showSection(3); presenter.showPatternTab(); });
        findViewById(R.id.tab_shadow).setOnClickListener(v -> { showSection(4); presenter.showShadowTab(); });

        // The bars not kept in fields (width and both blurs) are never moved by a setValue method,
        // so only their listeners matter.
        bar(R.id.sb_border_width, value -> presenter.setBorderWidth(value));
        borderOpacity = bar(R.id.sb_border_opacity, value -> presenter.changeBorderOpacity(value));
        bar(R.id.sb_border_blur, value -> presenter.setBorderBlur(value));
        solidOpacity = bar(R.id.sb_solid_opacity, value -> presenter.setSolidOpacity(value));
        bar(R.id.sb_solid_blur, value -> presenter.setSolidBlur(value));
        borderRadius = bar(R.id.sb_border_radius, value -> presenter.setBorderRadiusValue(value));

        findViewById(R.id.btn_border_color).setOnClickListener(v -> presenter.pickBorderColor());
        findViewById(R.id.btn_solid_color).setOnClickListener(v -> presenter.pickSolidColor());
        findViewById(R.id.btn_border_settings).setOnClickListener(v -> presenter.openBorderSettings());
        findViewById(R.id.btn_shadow_menu).setOnClickListener(v -> presenter.openShadowMenu());
        findViewById(R.id.btn_pattern_menu).setOnClickListener(v -> presenter.openPatternMenu());
        findViewById(R.id.btn_reset_opacity).setOnClickListener(v -> presenter.resetBorderOpacity());
        findViewById(R.id.btn_remove_border).setOnClickListener(v -> presenter.clearBorder());

        LinearLayout borderSwatches = findViewById(R.id.border_swatches);
        LinearLayout solidSwatches = findViewById(R.id.solid_swatches);
        // Each colour yields two separate swatch views, one per row, because a View can have only
        // one parent; each lambda captures its own colour.
        for (int color : SWATCHES) {
            borderSwatches.addView(swatch(context, color, v -> presenter.setBorderColor(color)));
            solidSwatches.addView(swatch(context, color, v -> presenter.setSolidColor(color)));
        }

        // The style row reports through onBorderStyleChanged, whose value setValueBorderStyle shows.
        styleOptions = findViewById(R.id.style_options);
        for (String style : STYLES) {
            styleOptions.addView(option(context, style, v -> presenter.applyBorderStyle(style)));
        }
        LinearLayout textureOptions = findViewById(R.id.texture_options);
        for (String texture : TEXTURES) {
            // Only the empty texture gets a text label; textured options are blank and show their
            // drawable instead. The tag is then overwritten with the texture name, so the empty
            // texture is tagged "" rather than with its label.
            TextView option = option(context, texture.isEmpty() ? context.getString(R.string.panel_none) : "", v -> presenter.applyBorderTexture(texture));
            option.setTag(texture);
            if (!texture.isEmpty()) {
                // option() makes the height 36 dp, so this keeps each texture tile at least
                // square.
                option.setMinWidth(option.getLayoutParams().height);
                option.setBackgroundResource(context.getResources().getIdentifier(texture, "drawable", context.getPackageName()));
            }
            textureOptions.addView(option);
        }

        findViewById(R.id.align_left).setOnClickListener(v -> presenter.setBorderAlignment(BorderPresenter.Alignment.LEFT));
        findViewById(R.id.align_right).setOnClickListener(v -> presenter.setBorderAlignment(BorderPresenter.Alignment.RIGHT));
        findViewById(R.id.align_top).setOnClickListener(v -> presenter.setBorderAlignment(BorderPresenter.Alignment.TOP));
        findViewById(R.id.align_bottom).setOnClickListener(v -> presenter.setBorderAlignment(BorderPresenter.Alignment.BOTTOM));
        findViewById(R.id.align_center).setOnClickListener(v -> presenter.setBorderAlignment(BorderPresenter.Alignment.CENTER));
    }

    interface ValueListener {
        void onValue(int value);
    }

    /**
     * Wires the bar with the given id to the listener and returns it, so the constructor can keep
     * the bars that the setValue methods move. fromUser is ignored, so any progress change outside
     * showValue is reported.
     */
    private SeekBar bar(int id, ValueListener listener) {
        SeekBar seekBar = findViewById(id);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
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

    /**
     * A square of the colour; the transparent one says "None".
     */
    public static View swatch(Context context, int color, View.OnClickListener listener) {
        TextView view = new TextView(context);
        if (color == Color.TRANSPARENT) {
            view.setText(R.string.panel_none);
            view.setTextColor(context.getResources().getColor(R.color.panel_text));
            view.setGravity(Gravity.CENTER);
            view.setTextSize(10);
        }
        // The side is 32 dp converted to pixels, e.g. 64 px at density 2; the margins below are
        // raw pixels, not dp.
        int size = (int) (32 * context.getResources().getDisplayMetrics().density);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
        params.setMargins(4, 4, 4, 4);
        view.setLayoutParams(params);
        view.setBackgroundColor(color);
        view.setOnClickListener(listener);
        return view;
    }

    public static TextView option(Context context, String text, View.OnClickListener listener) {
        // The four-argument constructor applies PanelButton as the default style; the tag equals
        // the text, which setValueBorderStyle relies on for the style options.
        TextView view = new TextView(context, null, 0, R.style.PanelButton);
        int height = (int) (36 * context.getResources().getDisplayMetrics().density);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, height);
        params.setMargins(4, 4, 4, 4);
        view.setLayoutParams(params);
        view.setText(text);
        view.setTag(text);
        view.setOnClickListener(listener);
        return view;
    }

    /**
     * Exactly one section is visible afterwards when index is 0 to 4; any other index hides them
     * all.
     */
    private void showSection(int index) {
        for (int i = 0; i < sections.length; i++) {
            sections[i].setVisibility(i == index ? VISIBLE : GONE);
        }
    }

    private void showValue(SeekBar seekBar, double value) {
        // The flag brackets setProgress so the bar listener stays silent. The value is truncated,
        // e.g. 42.9 shows as 42, and the bar clamps it to its range.
        showingValue = true;
        seekBar.setProgress((int) value);
        showingValue = false;
    }

    /**
     * Moves the border opacity bar and reports the value, as a user's move would.
     */
    @Override
    public void setBorderOpacity(int opacity) {
        showValue(borderOpacity, opacity);
        // The bar moved silently first, so the presenter receives this value exactly once, from
        // this explicit call.
        presenter.changeBorderOpacity(opacity);
    }

    @Override
    public void setValueBorderOpacity(double value) {
        showValue(borderOpacity, value);
    }

    @Override
    public void setValueBorderRadius(double value) {
        showValue(borderRadius, value);
    }

    @Override
    public void setValueBorderStyle(String value) {
        for (int i = 0; i < styleOptions.getChildCount(); i++) {
            View option = styleOptions.getChildAt(i);
            // The tags are the style names set by option(), so only the matching style is selected
            // and the rest get the normal button background back.
            option.setSelected(option.getTag().equals(value));
            option.setBackgroundResource(option.isSelected() ? R.color.panel_selected : R.drawable.panel_button);
        }
    }

    @Override
    public void setValueSolidOpacity(double value) {
        showValue(solidOpacity, value);
    }
}
