/*
 * Contract between the sticker panel and the editor: the view side takes values to display, and
 * the Listener side receives edits. Angle and opacity pass as doubles, and tilt as floats already
 * shifted into -180 to 180.
 */
package editor.sticker.drawable;

import android.view.View;

/**
 * The editor's sticker panel, as DrawableEditor.create(context, listener).build() returns it.
 * setAngleValue and setOpacityValue show the selected sticker's values without calling back.
 */
public interface DrawableEditorView {
    void init();

    View getView();

    void setAngleValue(double angle);

    void setOpacityValue(double opacity);

    /**
     * Receives the sticker panel's edits.
     */
    interface Listener {
        void onDrawableColorPickerOpened();

        void onDrawableMoved(DrawableEditor.Direction direction);

        void onDrawableColorChanged(int color);

        void onDrawableAngleChanged(double angle);

        void onDrawableOpacityChanged(double opacity);

        void onDrawableRotateX(float rotation);

        void onDrawableRotateY(float rotation);
    }
}
