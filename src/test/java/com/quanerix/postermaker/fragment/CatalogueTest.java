/*
 * Checks the template catalogue against a replacement server that is started as a proxy before
 * each test. Once the server's three categories are loaded, the catalogue shows them as rows, each
 * with a horizontal strip of thumbnails. From there, view-all or a search pick opens a category's
 * grid in a list fragment, and back closes that grid before it closes the screen. Tapping a
 * thumbnail either asks for premium or fetches the template and starts the editor, and network
 * failures and missing templates end in a toast. Real-time polling is used because the category
 * and template loads finish on their own time.
 */
package com.quanerix.postermaker.fragment;

import com.quanerix.postermaker.Screenshots;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.quanerix.iaplibrary.activity.PurchasePremiumActivity;
import com.quanerix.postermaker.R;
import com.quanerix.postermaker.activity.PosterMakerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import server.ReplacementServer;

/**
 * The template catalogue from home's "designer posters": the server's categories in rows, a
 * category's grid, the search dialog, and which templates open the editor or the purchase screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CatalogueTest {

    @Before
    public void startServer() throws Exception {
        // Runs before every test, so each test finds the server answering through the proxy.
        ReplacementServer.startAsProxy();
    }

    /**
     * Up to 500 rounds of a 20 ms sleep followed by idle, about 10 seconds; idle runs only what is
     * already due on the main looper and does not move its clock forward like idleFor does.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("condition not met in time", condition.getAsBoolean());
    }

    /**
     * Waits until the adapter is set and exactly three rows are laid out, which is the number of
     * categories the server gives.
     */
    private static RecyclerView rows(TemplateCategoryActivity catalogue) throws InterruptedException {
        RecyclerView rows = catalogue.findViewById(R.id.recyclerView);
        waitFor(() -> rows.getAdapter() != null && rows.getChildCount() == 3);
        return rows;
    }

    /**
     * A thumbnail further along the strip only gets a view holder after scrolling to it, so this
     * waits for the holder before returning its image view.
     */
    private static View thumbnail(RecyclerView list, int position) throws InterruptedException {
        list.scrollToPosition(position);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.ivImage);
    }

    /**
     * The grid lives in the list fragment, found by its class-name tag, so this fails with a null
     * pointer if no category has been opened.
     */
    private static RecyclerView grid(TemplateCategoryActivity catalogue) {
        return ((TemplateListFragment) catalogue.getSupportFragmentManager()
                .findFragmentByTag(TemplateListFragment.class.getName())).recyclerView;
    }

    @Test
    public void categoriesLoad_viewAllShowsTheGrid_backReturnsThenCloses() throws Exception {
        TemplateCategoryActivity catalogue = Robolectric.buildActivity(TemplateCategoryActivity.class).setup().get();
        RecyclerView rows = rows(catalogue);
        View birthday = rows.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Birthday", ((TextView) birthday.findViewById(R.id.tv_templateCategory)).getText().toString());
        // A row's child at index 1 is its horizontal strip; Birthday holds 12 templates.
        assertEquals(12, ((RecyclerView) ((ViewGroup) birthday).getChildAt(1)).getAdapter().getItemCount());
        screenshot(catalogue, "catalogue");

        // View-all reveals content_main_List, titled with the category and holding its grid.
        birthday.findViewById(R.id.tv_viewAllTemplates).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, catalogue.findViewById(R.id.content_main_List).getVisibility());
        assertEquals("Birthday", ((TextView) catalogue.findViewById(R.id.txt_header)).getText().toString());
        assertEquals(12, grid(catalogue).getAdapter().getItemCount());

        // The first back only hides the grid; only the second one finishes the catalogue.
        catalogue.onBackPressed();
        assertEquals(View.GONE, catalogue.findViewById(R.id.content_main_List).getVisibility());
        assertFalse(catalogue.isFinishing());
        catalogue.onBackPressed();
        assertTrue(catalogue.isFinishing());
    }

    @Test
    public void offlineShowsTheNoDataText() {
        ConnectivityManager cm = (ConnectivityManager) org.robolectric.RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // No network is active before the catalogue is built, so it reports no data at once
        // instead of showing its progress bar.
        shadowOf(cm).setActiveNetworkInfo(null);
        TemplateCategoryActivity catalogue = Robolectric.buildActivity(TemplateCategoryActivity.class).setup().get();
        assertEquals(View.VISIBLE, catalogue.findViewById(R.id.txt_NoData).getVisibility());
        assertEquals(View.GONE, catalogue.findViewById(R.id.lay_progressBar).getVisibility());
    }

    @Test
    public void searchFiltersAsOneTypes_aPickOpensThatCategory() throws Exception {
        TemplateCategoryActivity catalogue = Robolectric.buildActivity(TemplateCategoryActivity.class).setup().get();
        rows(catalogue);
        catalogue.findViewById(R.id.img_search).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView found = dialog.findViewById(R.id.recyclerView_category);
        assertEquals(3, found.getAdapter().getItemCount());
        ((SearchView) dialog.findViewById(R.id.searchView)).setQuery("SA", false);
        assertEquals(1, found.getAdapter().getItemCount());
        shadowOf(Looper.getMainLooper()).idle();
        // The pick is made on the row's rippleView, and the result is read after idling because
        // the handling is posted.
        found.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rippleView).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals("Sale", ((TextView) catalogue.findViewById(R.id.txt_header)).getText().toString());
        assertEquals(3, grid(catalogue).getAdapter().getItemCount());
    }

    @Test
    public void templatePastNineAsksForPremium_oneUpToNineOpensTheEditor() throws Exception {
        TemplateCategoryActivity catalogue = Robolectric.buildActivity(TemplateCategoryActivity.class).setup().get();
        // The first row's strip, Birthday, is used for both the premium thumbnail and the free
        // one.
        RecyclerView strip = (RecyclerView) ((ViewGroup) rows(catalogue).findViewHolderForAdapterPosition(0).itemView).getChildAt(1);

        // Position 10 asks for premium; a canceled purchase must not lead on to the editor.
        thumbnail(strip, 10).performClick();
        Intent asked = shadowOf(catalogue).getNextStartedActivity();
        assertEquals(PurchasePremiumActivity.class.getName(), asked.getComponent().getClassName());
        assertEquals("NoDialog", asked.getStringExtra("fromActivity"));
        shadowOf(catalogue).receiveResult(asked, android.app.Activity.RESULT_CANCELED, null);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(null, shadowOf(catalogue).getNextStartedActivity());

        // Position 9 opens TemplateId 10, so in this strip the id is one more than the position;
        // the start is waited for because the template is fetched first.
        thumbnail(strip, 9).performClick();
        waitFor(() -> shadowOf(catalogue).peekNextStartedActivity() != null);
        Intent editor = shadowOf(catalogue).getNextStartedActivity();
        assertEquals(PosterMakerActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(10, editor.getIntExtra("TemplateId", 0));
        assertEquals("SERVER", editor.getStringExtra("Template_Type"));
    }

    @Test
    public void aTemplateThatCannotBeHadClosesItsDialogWithTheError() throws Exception {
        TemplateCategoryActivity catalogue = Robolectric.buildActivity(TemplateCategoryActivity.class).setup().get();
        RecyclerView strip = (RecyclerView) ((ViewGroup) rows(catalogue).findViewHolderForAdapterPosition(0).itemView).getChildAt(1);
        String proxyPort = System.getProperty("http.proxyPort");
        // The proxy port is pointed at 1, so every request fails, and the finally block puts it
        // back even when the wait fails.
        System.setProperty("http.proxyPort", "1"); // the network is lost: nothing answers there
        try {
            thumbnail(strip, 9).performClick();
            // The progress dialog closes when the load ends, whether it succeeded or failed, so
            // its closing marks the moment to read the toast.
            waitFor(() -> !catalogue.progressDialog.isShowing());
        } finally {
            System.setProperty("http.proxyPort", proxyPort);
        }
        assertEquals(catalogue.getString(R.string.error_des), ShadowToast.getTextOfLatestToast());
        catalogue.openTemplateById("99"); // the server holds no template 99: its answer has no Data
        waitFor(() -> !catalogue.progressDialog.isShowing());
        // Two toasts in total: one for the lost network and one for the missing template, with no
        // editor started by either.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(null, shadowOf(catalogue).getNextStartedActivity());
    }

    private static void screenshot(android.app.Activity activity, String name) throws Exception {
        Screenshots.save(activity, name);
    }
}
