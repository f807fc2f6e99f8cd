/*
 * Robolectric test that builds the text panel in a plain Activity and checks that each control
 * reaches its Listener method, in order. A dynamic proxy records every Listener call as the method
 * name plus its arguments. The test clicks option children by index, moves three seek bars and
 * clicks a set of buttons, then compares the whole record with one expected list, so any missing,
 * extra or reordered call fails it.
 */
package editor.text.panel;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.quanerix.postermaker.R;
import com.quanerix.textstickerbottomview_module.utils.TextConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The text panel as the editor builds it (TextEditor.create(context, listener).build(), init(),
 * getView()): each control reaches the Listener method it stands for.
 */
@RunWith(RobolectricTestRunner.class)
public class TextPanelTest {

    @Test
    public void eachControlCallsItsListenerMethod() {
        List<String> calls = new ArrayList<>();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Returning null suits void methods; a Listener method with a primitive return type would
        // throw NullPointerException when called through this proxy.
        TextEditorView.Listener listener = (TextEditorView.Listener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{TextEditorView.Listener.class}, (proxy, method, args) -> {
                    // Example: an int argument -65536 is recorded as
                    // "onTextBgColorChanged[-65536]", and a call with no arguments as the bare
                    // method name.
                    calls.add(method.getName() + (args == null ? "" : Arrays.toString(args)));
                    return null;
                });
        TextEditorView panel = TextEditor.create(activity, listener).build();
        panel.init();
        View view = panel.getView();
        activity.setContentView(view);

        ((ViewGroup) view.findViewById(R.id.font_options)).getChildAt(0).performClick();
        ((ViewGroup) view.findViewById(R.id.font_options)).getChildAt(2).performClick();
        ((ViewGroup) view.findViewById(R.id.font_style_options)).getChildAt(4).performClick();
        ((ViewGroup) view.findViewById(R.id.text_bg_swatches)).getChildAt(2).performClick();
        ((ViewGroup) view.findViewById(R.id.text_shadow_swatches)).getChildAt(4).performClick();
        ((ViewGroup) view.findViewById(R.id.animation_options)).getChildAt(1).performClick();
        // setProgress notifies only when the value changes, so a bar that already stood at 5 would
        // record nothing. The effect bar reports an int, while outline and spacing report a float.
        int[] bars = {R.id.sb_text_effect, R.id.sb_outline, R.id.sb_line_spacing};
        for (int bar : bars) {
            ((SeekBar) view.findViewById(bar)).setProgress(5);
        }
        int[] buttons = {R.id.btn_edit_text, R.id.btn_text_reset, R.id.btn_text_hide, R.id.btn_text_bg_color,
                R.id.btn_text_shadow_color, R.id.btn_effect_clear, R.id.btn_italic, R.id.btn_normal,
                R.id.btn_align_left, R.id.btn_align_center, R.id.text_move_left, R.id.text_move_up,
                R.id.text_move_down, R.id.text_move_center};
        for (int button : buttons) {
            view.findViewById(button).performClick();
        }

        List<String> fonts = TextConstants.fontList;
        // Child 2 of font_options reports fonts.get(1) and child 0 reports -1, so the option
        // children run one ahead of fontList.
        assertEquals(Arrays.asList("onFontSelected[-1]", "onFontSelected[" + fonts.get(1) + "]",
                "onFontStyleSelected[" + fonts.get(4) + "]", "onTextBgColorChanged[-65536]",
                "onTextShadowColorChanged[-16776961]", "onAnimationTypeSelected[TYPER]", "onTextEffectChanged[5]",
                "onOutlineThicknessChanged[5.0]", "onLineSpacingChanged[5.0]", "onEditTextSelected",
                "onTextOptionsReset", "onTextEditorHidden", "onTextBgColorPickerOpened",
                "onTextShadowColorPickerOpened", "onTextEffectCleared", "onTextStyleChanged[ITALIC]",
                "onTextStyleChanged[NORMAL]", "onTextAlignChanged[LEFT]", "onTextAlignChanged[CENTER]",
                "onTextMoved[LEFT]", "onTextMoved[TOP]", "onTextMoved[BOTTOM]", "onTextMoved[CENTER]"), calls);
    }
}
