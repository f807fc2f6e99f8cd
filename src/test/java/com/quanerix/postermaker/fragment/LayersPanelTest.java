/*
 * Drives the poster editor under Robolectric from a scratch colour background, adds two text
 * stickers through the add-text flow, then opens the layers panel and checks its row order, its
 * lock-all toggle and what a row tap does. The helpers share the main looper: every click is
 * followed by real sleeps and looper drains, so posted work has run before the next step or
 * assertion.
 */
package com.quanerix.postermaker.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.quanerix.postermaker.R;
import com.quanerix.postermaker.activity.PosterMakerActivity;
import com.quanerix.postermaker.adapter.StickerListAdapter;
import com.quanerix.postermaker.utility.BackgroundConfig;
import com.woxthebox.draglistview.DragListView;
import com.xiaopo.flying.sticker.StickerView;
import com.xiaopo.flying.sticker.Sticker;
import com.xiaopo.flying.sticker.TextSticker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

/**
 * The editor's layers panel: one row per sticker, top-most first; a tapped row selects its sticker
 * and closes the panel; the toggle locks every sticker.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LayersPanelTest {

    /**
     * Sleeps in 20 ms steps and drains the main looper after each, so the count rounds down:
     * idle(100) is five sleeps and five drains, and anything under 20 does nothing.
     */
    private static void idle(int ms) throws InterruptedException {
        for (int i = 0; i < ms / 20; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Opens the text editor, types, confirms; the idle after each click lets the editor show
     * before setText and lets the sticker be added before the caller counts stickers.
     */
    private static void addText(PosterMakerActivity editor, String text) throws InterruptedException {
        editor.findViewById(R.id.mAddText).performClick();
        idle(100);
        ((EditText) editor.findViewById(R.id.mEditText)).setText(text);
        editor.findViewById(R.id.mDone).performClick();
        idle(100);
    }

    @Test
    public void rowsListStickersTopFirst_aTapSelectsItsSticker_lockAllLocksEveryOne() throws Exception {
        // backgroundType is a static shared by every test in the process, so it is set before the
        // editor is built.
        BackgroundConfig.backgroundType = BackgroundConfig.BackgroundType.COLOR;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PosterMakerActivity.class)
                .putExtra("TemplateId", -1).putExtra("Template_Type", "SCRATCH").putExtra("Ratio", "1:1-0:0")
                .putExtra("BackgroundName", "").putExtra("Color", "81c784").putExtra("Gradient", "").putExtra("Image_Path", "");
        PosterMakerActivity editor = Robolectric.buildActivity(PosterMakerActivity.class, intent).setup().get();
        idle(1000);
        addText(editor, "First");
        addText(editor, "Second");
        StickerView stickers = editor.findViewById(R.id.sticker_view);
        // The list is in adding order, bottom first: index 0 is "First", index 1 is "Second".
        List<Sticker> layers = stickers.getStickerListWithoutShape();
        assertEquals(2, layers.size());

        editor.findViewById(R.id.mBackground).performClick();
        idle(100);
        editor.findViewById(R.id.btn_layControls).performClick();
        idle(300);
        View container = editor.findViewById(R.id.lay_container);
        assertEquals(View.VISIBLE, container.getVisibility());
        RecyclerView rows = ((DragListView) container.findViewById(R.id.drag_list_view)).getRecyclerView();
        assertEquals(2, rows.getAdapter().getItemCount());
        // The adapter's list is reversed against the sticker list: its row 0 is the last sticker
        // added.
        assertSame(layers.get(1), StickerListAdapter.stickerList.get(0));

        container.findViewById(R.id.img_selectAll).performClick();
        idle(200);
        assertTrue(((TextSticker) layers.get(0)).isLocked());
        assertTrue(((TextSticker) layers.get(1)).isLocked());

        // Clearing the selection first means the current sticker seen below can only come from the
        // row tap.
        stickers.setCurrentSticker(null);
        // Row 1 is the bottom-most layer, so its sticker is layers.get(0).
        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        idle(400);
        assertEquals(View.GONE, container.getVisibility());
        assertSame(layers.get(0), stickers.getCurrentSticker());
    }
}
