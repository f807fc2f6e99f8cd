/*
 * Declares the actions a border settings panel sends to its presenter, plus the nested Listener
 * through which the presenter reports results to whatever applies the border. BorderPresenter
 * implements this interface: it calls Listener methods for most actions and pushes the setValue
 * methods' values to a BorderSettingsView.
 */
package app.border.ui;

import android.view.View;

public interface BorderView {
    void init();

    void resetBorderOpacity();

    void showBorderTab();

    void showSolidTab();

    void showStyleTab();

    void showPatternTab();

    void showShadowTab();

    void setBorderWidth(float width);

    /**
     * Returns the settings panel that the caller adds to its layout.
     */
    View getView();

    void changeBorderOpacity(double opacity);

    void setBorderBlur(float blur);

    void setSolidBlur(float blur);

    void pickBorderColor();

    void pickSolidColor();

    void clearBorder();

    void applyBorderTexture(String texture);

    void applyBorderStyle(String style);

    void openShadowMenu();

    void setBorderColor(int color);

    void setSolidColor(int color);

    void openPatternMenu();

    void openBorderSettings();

    void setBorderRadiusValue(double value);

    void setBorderAlignment(BorderPresenter.Alignment alignment);

    void setSolidOpacity(double opacity);

    void setValueBorderOpacity(double value);

    void setValueBorderRadius(double value);

    void setValueBorderStyle(String value);

    void setValueSolidOpacity(double value);

    /**
     * Colours reach this listener as hex strings that start with "#"; widths, blurs, opacities and
     * the radius arrive as the presenter received them.
     */
    public interface Listener {
        void onBorderWidthChanged(float width);

        void onBorderOpacityChanged(double opacity);

        void onBorderColorChanged(String color);

        void onSolidColorChanged(String color);

        void onSolidOpacityChanged(double opacity);

        void onSolidBlurChanged(float blur);

        void onBorderBlurChanged(float blur);

        void onBorderRemoved();

        void onShadowMenuOpened();

        void onBorderStyleChanged(String style);

        void onBorderTextureChanged(String texture);

        void onBorderTabSelected();

        void onSolidTabSelected();

        void onShadowTabSelected();

        void onStyleTabSelected();

        void onPatternTabSelected();

        void onPatternMenuOpened();

        void onBorderSettingsOpened();

        /**
         * Alignment is the enum declared in BorderPresenter.
         */
        void onBorderAlignmentChanged(BorderPresenter.Alignment alignment);

        void onBorderRadiusChanged(double value);
    }
}
