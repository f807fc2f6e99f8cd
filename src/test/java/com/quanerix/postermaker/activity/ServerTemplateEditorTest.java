package com.quanerix.postermaker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.quanerix.postermaker.R;
import com.xiaopo.flying.sticker.StickerView;
import com.xiaopo.flying.sticker.e_2;
import com.xiaopo.flying.sticker.m;
import com.xiaopo.flying.sticker.p;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.function.BooleanSupplier;

import server.ReplacementServer;

/**
 * A server template opened in the editor, as the catalogue opens it: its texts and stickers are
 * placed, a sticker missing on the device is downloaded first; an id the server lacks closes the
 * editor with the error message.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ServerTemplateEditorTest {

    @Before
    public void startServer() throws Exception {
        ReplacementServer.startAsProxy();
    }

    private static PosterMakerActivity open(int id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PosterMakerActivity.class)
                .putExtra("TemplateId", id).putExtra("Template_Type", "SERVER");
        return Robolectric.buildActivity(PosterMakerActivity.class, intent).setup().get();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("condition not met in time", condition.getAsBoolean());
    }

    @Test
    public void templateTextsAndDownloadedStickerArePlaced() throws Exception {
        File sticker = new File(new File(RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_PICTURES), "Stickers"), "st_star.png");
        PosterMakerActivity editor = open(2);
        StickerView stickers = editor.findViewById(R.id.sticker_view);
        waitFor(() -> stickers.getStickerCount() == 3);
        int texts = 0;
        int images = 0;
        for (int i = 0; i < stickers.getStickerCount(); i++) {
            m placed = stickers.t(i);
            if (placed instanceof p) {
                texts++;
            } else if (placed instanceof e_2) {
                images++;
            }
        }
        assertEquals(2, texts);
        assertEquals(1, images);
        assertTrue(sticker.exists());
        assertEquals("Birthday Party", ((p) firstText(stickers)).F());
    }

    private static m firstText(StickerView stickers) {
        for (int i = 0; i < stickers.getStickerCount(); i++) {
            if (stickers.t(i) instanceof p) {
                return stickers.t(i);
            }
        }
        return null;
    }

    @Test
    public void anIdTheServerLacksClosesTheEditorWithTheErrorMessage() throws Exception {
        PosterMakerActivity editor = open(999);
        waitFor(editor::isFinishing);
        assertEquals(editor.getString(R.string.error_des), ShadowToast.getTextOfLatestToast());
    }
}
