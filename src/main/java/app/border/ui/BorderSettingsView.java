/*
 * Values the border presenter pushes into the settings panel for display.
 */
package app.border.ui;

public interface BorderSettingsView {

    void setBorderOpacity(int opacity);

    void setValueBorderOpacity(double value);

    void setValueBorderRadius(double value);
    void setValueBorderStyle(String value);

    void setValueSolidOpacity(double value);

}
