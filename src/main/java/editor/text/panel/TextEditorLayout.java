/*
 * Inflates the text panel and connects its controls to the Listener. Eight tab buttons choose
 * which of eight sections is visible, buttons and seek bars forward through TextEditor.call, and
 * the swatch and animation rows are built in code from SWATCHES and ANIMATIONS. showFonts fills
 * the font rows later, and the showSelected methods mark the current font by tag and the style and
 * alignment by Typeface flags and Layout.Alignment. The bars here have no showingValue flag, so
 * every setProgress on them also reaches the listener.
 */
package editor.text.panel;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Layout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quanerix.postermaker.R;

import java.util.List;

import app.border.ui.BorderLayout;

/**
 * The text panel that TextEditor builds: font and font style rows, text, background and shadow
 * colours, shadow radius, effect and outline, letter and line spacing, bold/italic/normal,
 * alignment, 2-px moves and centring, animation type, edit, reset and hide. Each control calls its
 * Listener method through the TextEditor.
 */
public class TextEditorLayout extends LinearLayout {
    /**
     * The same seven colours feed the text, background and shadow rows, in this order.
     */
    static final int[] SWATCHES = {Color.BLACK, Color.WHITE, Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW, Color.TRANSPARENT};
    /**
     * Each name is both the option label and the string passed to onAnimationTypeSelected.
     */
    static final String[] ANIMATIONS = {"SCALE", "TYPER", "FALL", "LINE", "EVAPORATE", "RAINBOW"};

    private final TextEditor presenter;
    private final View[] sections;
    private final LinearLayout fontOptions;
    private final LinearLayout fontStyleOptions;

    public TextEditorLayout(Context context, TextEditor presenter) {
        super(context);
        this.presenter = presenter;
        setOrientation(VERTICAL);
        setBackgroundResource(R.color.panel_background);
        LayoutInflater.from(context).inflate(R.layout.panel_text, this, true);

        // The order must match tabs below: tab i shows sections[i] and hides all the others.
        sections = new View[]{findViewById(R.id.section_text_font), findViewById(R.id.section_text_color),
                findViewById(R.id.section_text_shadow), findViewById(R.id.section_text_effect),
                findViewById(R.id.section_text_spacing), findViewById(R.id.section_text_style),
                findViewById(R.id.section_text_move), findViewById(R.id.section_text_animation)};
        int[] tabs = {R.id.tab_text_font, R.id.tab_text_color, R.id.tab_text_shadow, R.id.tab_text_effect,
                R.id.tab_text_spacing, R.id.tab_text_style, R.id.tab_text_move, R.id.tab_text_animation};
        for (int i = 0; i < tabs.length; i++) {
            // Copied to a final local so that each lambda keeps its own index.
            int index = i;
            findViewById(tabs[i]).setOnClickListener(v -> {
                for (int j = 0; j < sections.length; j++) {
                    sections[j].setVisibility(j == index ? VISIBLE : GONE);
                }
            });
        }
        fontOptions = findViewById(R.id.font_options);
        fontStyleOptions = findViewById(R.id.font_style_options);

        click(R.id.btn_edit_text, l -> l.onEditTextSelected());
        click(R.id.btn_text_reset, l -> l.onTextOptionsReset());
        click(R.id.btn_text_hide, l -> l.onTextEditorHidden());
        click(R.id.btn_text_color, l -> l.onTextColorPickerOpened());
        click(R.id.btn_text_bg_color, l -> l.onTextBgColorPickerOpened());
        click(R.id.btn_text_shadow_color, l -> l.onTextShadowColorPickerOpened());
        click(R.id.btn_effect_clear, l -> l.onTextEffectCleared());
        click(R.id.btn_bold, l -> l.onTextStyleChanged(TextEditor.TextStyle.BOLD));
        click(R.id.btn_italic, l -> l.onTextStyleChanged(TextEditor.TextStyle.ITALIC));
        click(R.id.btn_normal, l -> l.onTextStyleChanged(TextEditor.TextStyle.NORMAL));
        click(R.id.btn_align_left, l -> l.onTextAlignChanged(TextEditor.TextAlign.LEFT));
        click(R.id.btn_align_center, l -> l.onTextAlignChanged(TextEditor.TextAlign.CENTER));
        click(R.id.btn_align_right, l -> l.onTextAlignChanged(TextEditor.TextAlign.RIGHT));
        click(R.id.text_move_left, l -> l.onTextMoved(TextEditor.Direction.LEFT));
        click(R.id.text_move_right, l -> l.onTextMoved(TextEditor.Direction.RIGHT));
        click(R.id.text_move_up, l -> l.onTextMoved(TextEditor.Direction.TOP));
        click(R.id.text_move_down, l -> l.onTextMoved(TextEditor.Direction.BOTTOM));
        click(R.id.text_move_center, l -> l.onTextMoved(TextEditor.Direction.CENTER));

        bar(R.id.sb_shadow_radius, value -> presenter.call(l -> l.onTextShadowRadiusChanged(value)));
        bar(R.id.sb_text_effect, value -> presenter.call(l -> l.onTextEffectChanged(value)));
        bar(R.id.sb_outline, value -> presenter.call(l -> l.onOutlineThicknessChanged(value)));
        bar(R.id.sb_letter_spacing, value -> presenter.call(l -> l.onLetterSpacingChanged(value)));
        bar(R.id.sb_line_spacing, value -> presenter.call(l -> l.onLineSpacingChanged(value)));

        LinearLayout textSwatches = findViewById(R.id.text_swatches);
        LinearLayout bgSwatches = findViewById(R.id.text_bg_swatches);
        LinearLayout shadowSwatches = findViewById(R.id.text_shadow_swatches);
        for (int color : SWATCHES) {
            textSwatches.addView(BorderLayout.swatch(context, color, v -> presenter.call(l -> l.onTextColorChanged(color))));
            bgSwatches.addView(BorderLayout.swatch(context, color, v -> presenter.call(l -> l.onTextBgColorChanged(color))));
            shadowSwatches.addView(BorderLayout.swatch(context, color, v -> presenter.call(l -> l.onTextShadowColorChanged(color))));
        }

        LinearLayout animationOptions = findViewById(R.id.animation_options);
        for (String animation : ANIMATIONS) {
            animationOptions.addView(BorderLayout.option(context, animation, v -> presenter.call(l -> l.onAnimationTypeSelected(animation))));
        }
    }

    interface ValueListener {
        void onValue(int value);
    }

    /**
     * The Call runs through the presenter on every click, so once the listener is collected the
     * click does nothing.
     */
    private void click(int id, TextEditor.Call call) {
        findViewById(id).setOnClickListener(v -> presenter.call(call));
    }

    private void bar(int id, ValueListener listener) {
        ((SeekBar) findViewById(id)).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Raw progress is passed on with no offset or scaling, for programmatic changes as
                // well as drags.
                listener.onValue(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /**
     * The font row shows "Default" and a sample of each font; the font style row names each font.
     */
    void showFonts(List<String> fonts) {
        // Clearing first lets showFonts run again without duplicating rows.
        fontOptions.removeAllViews();
        fontStyleOptions.removeAllViews();
        fontOptions.addView(BorderLayout.option(getContext(), getContext().getString(R.string.panel_default),
                v -> presenter.call(l -> l.onFontSelected("-1"))));
        // Tag "-1" marks the Default entry; it matches what onFontSelected receives for it and
        // what showSelectedFont looks for.
        fontOptions.getChildAt(0).setTag("-1");
        for (String font : fonts) {
            // createFromAsset throws when the path is not in assets, which stops building the rest
            // of the rows.
            Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), font);
            TextView sample = BorderLayout.option(getContext(), "Abc", v -> presenter.call(l -> l.onFontSelected(font)));
            // The font path is the tag that showSelectedFont compares against; the style rows get
            // no tag and are never marked.
            sample.setTag(font);
            sample.setTypeface(typeface);
            fontOptions.addView(sample);
            // File name without folder or extension; e.g. "fonts/DejaVuSansMono-Bold.ttf" gives
            // "DejaVuSansMono-Bold". A path with no '.' makes lastIndexOf return -1 and substring
            // throw.
            String name = font.substring(font.lastIndexOf('/') + 1, font.lastIndexOf('.'));
            TextView style = BorderLayout.option(getContext(), name, v -> presenter.call(l -> l.onFontStyleSelected(font)));
            style.setTypeface(typeface);
            fontStyleOptions.addView(style);
        }
    }

    private static void mark(View view, boolean selected) {
        view.setSelected(selected);
        // Selection shows both as the selected state and as a swapped background.
        view.setBackgroundResource(selected ? R.color.panel_selected : R.drawable.panel_button);
    }

    void showSelectedFont(String font) {
        // At most one child is marked; an unknown path, or a call before showFonts, leaves all
        // unmarked.
        String tag = font == null || font.isEmpty() ? "-1" : font;
        for (int i = 0; i < fontOptions.getChildCount(); i++) {
            mark(fontOptions.getChildAt(i), tag.equals(fontOptions.getChildAt(i).getTag()));
        }
    }

    void showSelectedStyle(int style) {
        // Bold and italic are tested as bits, so BOLD_ITALIC (3) marks both; normal is marked only
        // when style is 0.
        mark(findViewById(R.id.btn_bold), (style & Typeface.BOLD) != 0);
        mark(findViewById(R.id.btn_italic), (style & Typeface.ITALIC) != 0);
        mark(findViewById(R.id.btn_normal), style == Typeface.NORMAL);
    }

    void showSelectedAlignment(Layout.Alignment alignment) {
        // ALIGN_NORMAL and ALIGN_OPPOSITE map to left and right, which matches left-to-right text;
        // null or any other value leaves all three unmarked.
        mark(findViewById(R.id.btn_align_left), alignment == Layout.Alignment.ALIGN_NORMAL);
        mark(findViewById(R.id.btn_align_center), alignment == Layout.Alignment.ALIGN_CENTER);
        mark(findViewById(R.id.btn_align_right), alignment == Layout.Alignment.ALIGN_OPPOSITE);
    }
}
