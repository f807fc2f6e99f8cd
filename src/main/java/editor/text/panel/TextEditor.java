/*
 * Presenter for the text panel. The Builder collects context and listener, and the constructor
 * checks both and builds the TextEditorLayout, whose controls all report through call. init fills
 * the font rows, so it must run before setSelectedFont can mark anything. The setSelected methods
 * only mark buttons in the layout and never call the listener, and the three enums are the values
 * the layout hands to it.
 */
package editor.text.panel;

import android.content.Context;
import android.text.Layout;
import android.view.View;

import com.quanerix.textstickerbottomview_module.utils.TextConstants;

import java.lang.ref.WeakReference;

/**
 * Builds the text panel (a TextEditorLayout) and passes its controls on to the Listener, which is
 * held weakly like BorderPresenter's, so calls are dropped once the listener has been collected.
 */
public class TextEditor implements TextEditorView {
    public enum Direction {
        LEFT, RIGHT, TOP, BOTTOM, CENTER
    }

    public enum TextStyle {
        NORMAL, BOLD, ITALIC
    }

    public enum TextAlign {
        LEFT, CENTER, RIGHT
    }

    private final WeakReference<Listener> listenerRef;
    private final TextEditorLayout view;

    private TextEditor(Builder builder) {
        if (builder.context == null) {
            throw new RuntimeException("Context cannot be null");
        }
        if (builder.listener == null) {
            throw new RuntimeException("Listener cannot be null");
        }
        listenerRef = new WeakReference<>(builder.listener);
        view = new TextEditorLayout(builder.context, this);
    }

    public static Builder create(Context context, Listener listener) {
        return new Builder(context, listener);
    }

    /**
     * Fills the font rows from TextConstants.fontList.
     */
    @Override
    public void init() {
        // Each call clears and rebuilds both rows, loading every font from assets again.
        view.showFonts(TextConstants.fontList);
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public void setSelectedFont(String font) {
        // null or "" marks the Default entry.
        view.showSelectedFont(font);
    }

    @Override
    public void setSelectedStyle(int style) {
        // style is a Typeface style bit set; e.g. Typeface.BOLD_ITALIC marks both bold and italic.
        view.showSelectedStyle(style);
    }

    @Override
    public void setSelectedAlignment(Layout.Alignment alignment) {
        view.showSelectedAlignment(alignment);
    }

    interface Call {
        void on(Listener listener);
    }

    void call(Call call) {
        // Dropped without effect once the listener has been collected.
        if (listenerRef.get() != null) {
            call.on(listenerRef.get());
        }
    }

    public static class Builder {
        private final Context context;
        private final Listener listener;

        private Builder(Context context, Listener listener) {
            this.context = context;
            this.listener = listener;
        }

        public TextEditor build() {
            return new TextEditor(this);
        }
    }
}
