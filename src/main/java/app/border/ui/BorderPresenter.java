/*
 * Connects the border settings panel with the editor that applies border changes. It is built
 * through create(context, listener).build(), which rejects a null context or listener; it creates
 * a BorderLayout as its view and holds the context and listener only weakly. Most actions arriving
 * through the BorderView methods are forwarded to the matching Listener callback, with colours
 * turned into hex strings that start with "#". The setValue methods work the other way, pushing
 * values into the view. Once the listener has been collected, forwarded actions are dropped
 * without notice.
 */
package app.border.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import java.lang.ref.WeakReference;

import yuku.ambilwarna.AmbilWarnaDialog;

public class BorderPresenter implements BorderView {
    /**
     * Alignment values are passed unchanged to onBorderAlignmentChanged.
     */
    public enum Alignment {
        LEFT, RIGHT, TOP, BOTTOM, CENTER
    }

    /**
     * Weak references: if nothing else holds the context or the listener, they can be collected,
     * and each guarded call below then does nothing.
     */
    private WeakReference<Context> contextRef;
    private WeakReference<Listener> listenerRef;
    /**
     * Created once in the constructor and never replaced in this class, so the view != null checks
     * pass after construction.
     */
    private BorderSettingsView view = null;

    /**
     * Starting colour of the picker dialog: white, 0xFFFFFFFF.
     */
    int color = Color.WHITE;

    /**
     * Checks run before anything else, so a Builder with a null argument fails with a
     * RuntimeException.
     */
    private BorderPresenter(Builder builder) {
        if (builder.context == null) {
            throw new RuntimeException("Context cannot be null");
        }

        if (builder.listener == null) {
            throw new RuntimeException("PremiumPresenterListener cannot be null");
        }

        contextRef = new WeakReference<>(builder.context);
        listenerRef = new WeakReference<>(builder.listener);

        // The view receives this presenter so that it can call back into the BorderView methods;
        // it is built from the context just stored, which the Builder still holds strongly at this
        // point.
        view = new BorderLayout(contextRef.get(), this);

        init();
    }

    @Override
    public void init() {
    }

    /**
     * Both the constructor and the Builder constructor are private, so create(...).build() is the
     * only way to get a presenter from outside.
     */
    public static Builder create(Context context, Listener listener) {
        return new Builder(context, listener);
    }

    /**
     * Mode "Border" reports through onBorderColorChanged; any other mode reports through
     * onSolidColorChanged. Colours are "#" plus Integer.toHexString of the ARGB int. Opaque red
     * 0xFFFF0000 gives "#ffff0000". Leading zeros are dropped, so 0x00FF0000 gives "#ff0000".
     */
    private void showColorPicker(String pickMode) {
        AmbilWarnaDialog ambilWarnaDialog = new AmbilWarnaDialog(contextRef.get(), color, new AmbilWarnaDialog.OnAmbilWarnaListener() {

            public void onCancel(AmbilWarnaDialog dialog) {
            }

            public void onOk(AmbilWarnaDialog dialog, int pickColor) {
                if (pickMode.equals("Border")) {
                    if (listenerRef.get() != null) {
                        listenerRef.get().onBorderColorChanged("#" + Integer.toHexString(pickColor));
                    }
                } else {
                    if (listenerRef.get() != null) {
                        listenerRef.get().onSolidColorChanged("#" + Integer.toHexString(pickColor));
                    }
                }
            }
        });
        ambilWarnaDialog.show();
    }

    @Override
    public void resetBorderOpacity() {
        // Guarded by the context reference rather than the listener, because it touches only the
        // view and sets the panel's border opacity to 255.
        if (contextRef.get() != null) {
            view.setBorderOpacity(255);
        }
    }

    @Override
    public void showBorderTab() {
        if (listenerRef.get() != null) {
            listenerRef.get().onBorderTabSelected();
        }
    }

    @Override
    public void showSolidTab() {
        if (listenerRef.get() != null) {
            listenerRef.get().onSolidTabSelected();
        }
    }

    @Override
    public void showStyleTab() {
        if (listenerRef.get() != null) {
            listenerRef.get().onStyleTabSelected();
        }
    }

    @Override
    public void showPatternTab() {
        if (listenerRef.get() != null) {
            listenerRef.get().onPatternTabSelected();
        }
    }

    @Override
    public void showShadowTab() {
        if (listenerRef.get() != null) {
            listenerRef.get().onShadowTabSelected();
        }
    }

    @Override
    public void setBorderWidth(float width) {
        if (listenerRef.get() != null) {
            listenerRef.get().onBorderWidthChanged(width);
        }
    }


    @Override
    public View getView() {
        // The cast requires the object created in the constructor to be a View.
        return (View) view;
    }

    @Override
    public void setBorderBlur(float blur) {
        if (listenerRef.get() != null) {
            listenerRef.get().onBorderBlurChanged(blur);
        }
    }

    @Override
    public void setSolidBlur(float blur) {
        if (listenerRef.get() != null) {
            listenerRef.get().onSolidBlurChanged(blur);
        }
    }

    @Override
    public void changeBorderOpacity(double opacity) {
        // The opacity is forwarded as given; no range is enforced here.
        if (listenerRef.get() != null) {
            listenerRef.get().onBorderOpacityChanged(opacity);
        }
    }

    @Override
    public void pickBorderColor() {
        showColorPicker("Border");
    }

    @Override
    public void pickSolidColor() {
        showColorPicker("Solid");
    }


    @Override
    public void clearBorder() {
        if (listenerRef.get() != null) {
            listenerRef.get().onBorderRemoved();
        }
    }

    @Override
    public void applyBorderTexture(String texture) {
        if (listenerRef.get() != null) {
            listenerRef.get().onBorderTextureChanged(texture);
        }
    }

    @Override
    public void applyBorderStyle(String style) {
        if (listenerRef.get() != null) {
            listenerRef.get().onBorderStyleChanged(style);
        }
    }

    @Override
    public void openShadowMenu() {
        if (listenerRef.get() != null) {
            listenerRef.get().onShadowMenuOpened();
        }
    }

    @Override
    public void setBorderColor(int color) {
        if (listenerRef.get() != null) {
            // Uses the same lowercase "#" hex form as the picker, so 0xFF00FF00 is reported as
            // "#ff00ff00".
            listenerRef.get().onBorderColorChanged("#" + Integer.toHexString(color));
        }
    }

    @Override
    public void setSolidColor(int color) {
        if (listenerRef.get() != null) {
            listenerRef.get().onSolidColorChanged("#" + Integer.toHexString(color));
        }
    }

    @Override
    public void openPatternMenu() {
        if (listenerRef.get() != null) {
            listenerRef.get().onPatternMenuOpened();
        }
    }

    @Override
    public void openBorderSettings() {
        if (listenerRef.get() != null) {
            listenerRef.get().onBorderSettingsOpened();
        }
    }

    @Override
    public void setBorderRadiusValue(double value) {
        if (listenerRef.get() != null) {
            listenerRef.get().onBorderRadiusChanged(value);
        }
    }

    @Override
    public void setBorderAlignment(Alignment alignment) {
        if (listenerRef.get() != null) {
            listenerRef.get().onBorderAlignmentChanged(alignment);
        }
    }

    @Override
    public void setSolidOpacity(double opacity) {
        if (listenerRef.get() != null) {
            listenerRef.get().onSolidOpacityChanged(opacity);
        }
    }

    @Override
    public void setValueBorderOpacity(double value) {
        if (view != null) {
            // (int) truncates toward zero, so 42.9 arrives as 42, and the view's double parameter
            // then receives 42.0.
            view.setValueBorderOpacity((int) value);
        }
    }

    @Override
    public void setValueBorderRadius(double value) {
        if (view != null) {
            view.setValueBorderRadius((int) value);
        }
    }

    @Override
    public void setValueBorderStyle(String value) {
        if (view != null) {
            view.setValueBorderStyle(value);
        }
    }

    @Override
    public void setValueSolidOpacity(double value) {
        if (view != null) {
            view.setValueSolidOpacity((int) value);
        }
    }

    /**
     * Holds both required arguments strongly until build() passes them to the constructor, which
     * performs the null checks.
     */
    public static class Builder {
        private final Context context;
        private final Listener listener;

        private Builder(Context context, Listener listener) {
            this.context = context;
            this.listener = listener;
        }

        public BorderPresenter build() {
            return new BorderPresenter(this);
        }
    }
}
