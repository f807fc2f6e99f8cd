package com.quanerix.postermaker.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.quanerix.postermaker.R;
import com.quanerix.postermaker.activity.PosterMakerActivity;
import com.quanerix.postermaker.database.DatabaseHelper;
import com.quanerix.postermaker.model.PosterItem;
import com.quanerix.postermaker.utility.BackgroundConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

/**
 * Drafts: a poster saved as a design from the editor is listed in My Designs with its thumbnail,
 * opens in the editor, and a long press deletes it with its thumbnail file.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DraftsTest {

    /**
     * DatabaseHelper.getInstance keeps one helper per process, while Robolectric gives each test a
     * new application with its own database folder: drop the one an earlier test opened.
     */
    @Before
    public void forgetTheHelperOfAnEarlierTest() throws Exception {
        java.lang.reflect.Field instance = DatabaseHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private static void idle(int ms) throws InterruptedException {
        for (int i = 0; i < ms / 20; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void saveDraftFromTheEditor() throws InterruptedException {
        BackgroundConfig.backgroundType = BackgroundConfig.BackgroundType.COLOR;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PosterMakerActivity.class)
                .putExtra("TemplateId", -1).putExtra("Template_Type", "SCRATCH").putExtra("Ratio", "3:4-0:0")
                .putExtra("BackgroundName", "").putExtra("Color", "4fc3f7").putExtra("Gradient", "").putExtra("Image_Path", "");
        PosterMakerActivity editor = Robolectric.buildActivity(PosterMakerActivity.class, intent).setup().get();
        idle(1000);
        editor.findViewById(R.id.mAddText).performClick();
        idle(100);
        ((EditText) editor.findViewById(R.id.mEditText)).setText("Draft");
        editor.findViewById(R.id.mDone).performClick();
        idle(100);
        editor.findViewById(R.id.mSave).performClick();
        idle(100);
        ShadowDialog.getLatestDialog().findViewById(R.id.design).performClick();
        for (int i = 0; i < 100 && !editor.getString(R.string.create_successfully).equals(ShadowToast.getTextOfLatestToast()); i++) {
            idle(40);
        }
        assertEquals(editor.getString(R.string.create_successfully), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void savedDraftIsListedOpensInTheEditorAndLongPressDeletesIt() throws Exception {
        saveDraftFromTheEditor();
        MyDesignTemplateActivity drafts = Robolectric.buildActivity(MyDesignTemplateActivity.class).setup().get();
        idle(400);
        RecyclerView grid = drafts.findViewById(R.id.mRecycleView);
        assertEquals(1, grid.getAdapter().getItemCount());
        View cell = grid.findViewHolderForAdapterPosition(0).itemView;
        idle(400);
        assertTrue(((ImageView) cell.findViewById(R.id.iv_design)).getDrawable() != null);

        ArrayList<PosterItem> saved = DatabaseHelper.getInstance(drafts).getDesignsByCategory("My Design");
        File thumbnail = new File(saved.get(0).getTitle());
        assertTrue(thumbnail.exists());

        cell.performClick();
        Intent opened = shadowOf(drafts).getNextStartedActivity();
        assertEquals(PosterMakerActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("MY_DESIGN", opened.getStringExtra("Template_Type"));
        assertEquals(saved.get(0).getLayoutType(), opened.getIntExtra("TemplateId", 0));

        cell.performLongClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.delete).performClick();
        idle(200);
        assertFalse(dialog.isShowing());
        assertEquals(drafts.getString(R.string.deleted), ShadowToast.getTextOfLatestToast());
        assertEquals(0, DatabaseHelper.getInstance(drafts).getDesignsByCategory("My Design").size());
        assertFalse(thumbnail.exists());
        assertEquals(View.VISIBLE, drafts.findViewById(R.id.subLayout).getVisibility());
    }
}
