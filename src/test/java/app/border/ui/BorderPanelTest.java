/*
 * Drives the border panel under Robolectric and records every Listener call, in order, as a
 * string, so each test can compare the whole call sequence with one assertEquals. setUp builds a
 * live activity, puts a dynamic proxy behind BorderView.Listener, then builds and initialises the
 * presenter and installs its view as content. Each test then clicks, drags or sets values on that
 * view and checks the recorded list. The dialog test also drains the main looper between steps,
 * because dialog buttons finish their work through posted messages.
 */
package app.border.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.quanerix.postermaker.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The border panel as the editor builds it: BorderPresenter.create(context, listener).build(),
 * its getView() clicked, each control checked against the listener method the presenter maps it to.
 */
@RunWith(RobolectricTestRunner.class)
public class BorderPanelTest {
    /**
     * Shared log filled by the proxy. Each entry is the method name, followed by Arrays.toString
     * of its arguments when there are any, e.g. onBorderWidthChanged[7.0] for a width of 7.
     */
    private final List<String> calls = new ArrayList<>();
    private BorderView.Listener listener;
    private BorderView presenter;
    private View panel;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        listener = (BorderView.Listener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{BorderView.Listener.class}, (proxy, method, args) -> {
                    // args is null for no-argument methods, which keeps entries such as
                    // onBorderRemoved free of brackets.
                    calls.add(method.getName() + (args == null ? "" : Arrays.toString(args)));
                    return null;
                });
        presenter = BorderPresenter.create(activity, listener).build();
        presenter.init();
        panel = presenter.getView();
        // Setting the panel as content attaches it to a window, so findViewById and performClick
        // work on a real hierarchy.
        activity.setContentView(panel);
    }

    private void click(int id) {
        panel.findViewById(id).performClick();
    }

    @Test
    public void controlsReachTheListenerMethodsThePresenterMapsThemTo() {
        click(R.id.tab_border);
        click(R.id.tab_solid);
        click(R.id.tab_style);
        click(R.id.tab_pattern);
        click(R.id.tab_shadow);
        ((SeekBar) panel.findViewById(R.id.sb_border_width)).setProgress(7);
        ((SeekBar) panel.findViewById(R.id.sb_border_radius)).setProgress(40);
        ((SeekBar) panel.findViewById(R.id.sb_solid_opacity)).setProgress(100);
        panel.findViewWithTag("dash").performClick();
        panel.findViewWithTag("texture_1").performClick();
        ((ViewGroup) panel.findViewById(R.id.border_swatches)).getChildAt(2).performClick();
        ((ViewGroup) panel.findViewById(R.id.solid_swatches)).getChildAt(4).performClick();
        click(R.id.btn_border_settings);
        click(R.id.btn_shadow_menu);
        click(R.id.align_left);
        click(R.id.align_center);
        click(R.id.btn_reset_opacity);
        click(R.id.btn_remove_border);

        // Seek bar progress arrives as a floating value (7 becomes 7.0). Swatches report colour
        // strings, style and texture report their view tags, and alignment reports enum names. Tab
        // and menu buttons carry no argument.
        assertEquals(Arrays.asList("onBorderTabSelected", "onSolidTabSelected", "onStyleTabSelected",
                "onPatternTabSelected", "onShadowTabSelected", "onBorderWidthChanged[7.0]",
                "onBorderRadiusChanged[40.0]", "onSolidOpacityChanged[100.0]", "onBorderStyleChanged[dash]",
                "onBorderTextureChanged[texture_1]", "onBorderColorChanged[#ffff0000]", "onSolidColorChanged[#ff0000ff]",
                "onBorderSettingsOpened", "onShadowMenuOpened", "onBorderAlignmentChanged[LEFT]",
                "onBorderAlignmentChanged[CENTER]", "onBorderOpacityChanged[255.0]", "onBorderRemoved"), calls);
    }

    @Test
    public void shownValuesDoNotCallBack() {
        // The set methods only update the controls and never call the listener. 120.7 shows as
        // progress 120, so the fraction is dropped rather than rounded.
        presenter.setValueBorderOpacity(120.7);
        presenter.setValueBorderRadius(30);
        presenter.setValueSolidOpacity(90);
        presenter.setValueBorderStyle("dot");

        assertEquals(120, ((SeekBar) panel.findViewById(R.id.sb_border_opacity)).getProgress());
        assertEquals(30, ((SeekBar) panel.findViewById(R.id.sb_border_radius)).getProgress());
        assertEquals(true, panel.findViewWithTag("dot").isSelected());
        // Selecting dot leaves the line style view unselected.
        assertEquals(false, panel.findViewWithTag("line").isSelected());
        assertEquals(0, calls.size());
    }

    @Test
    public void colourDialogReportsBorderAndFillThroughTheirOwnMethods() {
        // The border and fill colour buttons open the same kind of dialog, but each reports
        // through its own listener method.
        click(R.id.btn_border_color);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Drains the posted dialog work, so the next click sees the newly shown dialog through
        // getLatestDialog.
        shadowOf(Looper.getMainLooper()).idle();
        click(R.id.btn_solid_color);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        click(R.id.btn_solid_color);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Only the two positive presses report, and each reports white, which is what the picker
        // returns when left untouched.
        assertEquals(Arrays.asList("onBorderColorChanged[#ffffffff]", "onSolidColorChanged[#ffffffff]"), calls);
    }
}
