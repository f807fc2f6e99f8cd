/*
 * Declares the contract between the editor's text panel and its host. The host calls init and
 * getView to mount the panel, and pushes the selected sticker's font, style and alignment into it
 * through the setSelected methods. Every user edit flows the other way, through one Listener
 * callback per control.
 */
package editor.text.panel;

import android.text.Layout;
import android.view.View;

/**
 * The editor's text panel, as TextEditor.create(context, listener).build() returns it. The
 * setSelected methods show the selected text sticker's font, Typeface style and alignment.
 */
public interface TextEditorView {
    void init();

    View getView();

    void setSelectedFont(String font);

    void setSelectedStyle(int style);

    void setSelectedAlignment(Layout.Alignment alignment);

    /**
     * Receives the text panel's edits.
     */
    interface Listener {
        void onTextMoved(TextEditor.Direction direction);

        void onTextOptionsReset();

        void onTextColorPickerOpened();

        void onTextBgColorPickerOpened();

        void onTextShadowColorPickerOpened();

        /**
         * A font path from TextConstants.fontList, or "-1" for the default font.
         */
        void onFontSelected(String font);

        void onTextEditorHidden();

        void onEditTextSelected();

        void onTextShadowColorChanged(int color);

        void onLineSpacingChanged(float lineSpacing);

        void onTextShadowRadiusChanged(float radius);

        void onTextEffectChanged(int value);

        void onTextColorChanged(int color);

        void onTextStyleChanged(TextEditor.TextStyle textStyle);

        void onTextAlignChanged(TextEditor.TextAlign textAlign);

        /**
         * Letter spacing and outline thickness arrive as double, while line spacing and shadow
         * radius arrive as float, so each implementation must match each signature exactly.
         */
        void onLetterSpacingChanged(double letterSpacing);

        void onAnimationTypeSelected(String animationType);

        void onFontStyleSelected(String fontStyle);

        void onTextBgColorChanged(int color);

        void onTextEffectCleared();

        void onOutlineThicknessChanged(double outlineThickness);
    }
}
