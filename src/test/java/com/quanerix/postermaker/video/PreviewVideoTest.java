/*
 * Tests the video path end to end: the editor opens a server template, the save dialog's video
 * choice starts PreviewVideoActivity, and the tests drive its effects, music list, volume bar,
 * export and the share screen it opens. waitFor polls with real sleeps; play draws the record
 * layout frame by frame with a drawing time and waits for the frame writer; export presses save
 * and keeps playing until the share screen starts. run, streams, maxVolume and frameAt start
 * ffmpeg and ffprobe as external processes, so the export tests need both on the path. The
 * controller field keeps the last preview's controller so a test can destroy it.
 */
package com.quanerix.postermaker.video;

import com.quanerix.postermaker.Screenshots;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Layout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrivex.FenrivexSelectActivity;
import com.fenrivex.FenrivexSelectActivityTest;
import com.quanerix.postermaker.R;
import com.quanerix.postermaker.activity.PosterMakerActivity;
import com.quanerix.postermaker.activity.ShareActivity;
import com.quanerix.postermaker.database.DatabaseHelper;
import com.xiaopo.flying.sticker.StickerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import server.ReplacementServer;

/**
 * The video export from the editor's save dialog: server template 1 (two texts, two stickers)
 * opened in the editor, saved as a video, previewed with its effects and music, exported through
 * the ffmpeg program and played on the share screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PreviewVideoTest {

    /**
     * The replacement server is started before each test so the editor's template download is
     * answered by it.
     */
    @Before
    public void setUp() throws Exception {
        ReplacementServer.startAsProxy();
        // the player prepares any file; a minute long, as a real track would be
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    /**
     * Gives up after 1500 polls of 20 ms, about 30 s of real time; the final check evaluates the
     * condition once more so a timeout fails with a message.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("condition not met in time", condition.getAsBoolean());
    }

    private ActivityController<PreviewVideoActivity> controller;

    private PreviewVideoActivity openPreview() throws Exception {
        // Template 1 loads as four layers, two texts and two stickers.
        return openPreview(1, 4);
    }

    /** The editor with a server template of that many layers, its save dialog's video choice, then the preview it starts. */
    private PreviewVideoActivity openPreview(int template, int layers) throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), PosterMakerActivity.class)
                .putExtra("TemplateId", template).putExtra("Template_Type", "SERVER");
        PosterMakerActivity editor = Robolectric.buildActivity(PosterMakerActivity.class, open).setup().get();
        StickerView stickers = editor.findViewById(R.id.sticker_view);
        // The sticker count reaching the template's layer count is the sign that the download and
        // layout have finished.
        waitFor(() -> stickers.getStickerCount() == layers);
        editor.findViewById(R.id.mSave).performClick();
        // The save dialog is shown only after the looper runs, and getLatestDialog needs it shown.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.video).performClick();
        // peek leaves the intent queued so the next line can take it; get removes it.
        waitFor(() -> shadowOf(editor).peekNextStartedActivity() != null);
        Intent intent = shadowOf(editor).getNextStartedActivity();
        assertEquals(PreviewVideoActivity.class.getName(), intent.getComponent().getClassName());
        controller = Robolectric.buildActivity(PreviewVideoActivity.class, intent).setup();
        PreviewVideoActivity preview = controller.get();
        FrameLayout frame = preview.findViewById(R.id.lay_frame);
        // A child in the frame shows the preview has built its text views.
        waitFor(() -> frame.getChildCount() > 0);
        return preview;
    }

    /**
     * Lets ms of clock time pass in 70 ms frames, each drawn with its drawing time as the phone's
     * view root does, giving the frame writer real time to keep up.
     */
    private static void play(PreviewVideoActivity preview, long ms) throws InterruptedException {
        // The step count rounds up: play(630) draws nine frames, play(70) one.
        View record = preview.findViewById(R.id.record_layout);
        Canvas screen = new Canvas(Bitmap.createBitmap(record.getWidth(), record.getHeight(), Bitmap.Config.ARGB_8888));
        for (long t = 0; t < ms; t += 70) {
            // mDrawingTime is set on the decor view's attach info before every draw, so time-based
            // animations see the clock move between frames.
            Object attachInfo = ReflectionHelpers.getField(preview.getWindow().getDecorView(), "mAttachInfo");
            ReflectionHelpers.setField(attachInfo, "mDrawingTime", SystemClock.uptimeMillis());
            record.draw(screen);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(70));
            // After each frame waits up to 50 times 10 ms of real time until framePaths has caught
            // up with frameIndex, that is until every frame counted so far has been written.
            for (int i = 0; i < 50 && preview.framePaths.size() < preview.frameIndex; i++) {
                Thread.sleep(10);
            }
        }
    }

    /**
     * Sends a down and an up at the same point 50 ms apart, so the view's own touch handling sees
     * a tap; performClick would bypass a touch listener on the list.
     */
    private static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a row of the music list, as the finger would. */
    private static void tapTrack(PreviewVideoActivity preview, int position) {
        RecyclerView list = preview.findViewById(R.id.rv_audio_list);
        // Scrolling first lays the row out; findViewHolderForAdapterPosition gives null for a row
        // that is not laid out.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        // The point is the row's centre in the list's coordinates, where the list dispatches the
        // touch.
        tap(list, row.getLeft() + row.getWidth() / 2f, row.getTop() + row.getHeight() / 2f);
    }

    /** Export, then the clock runs until the share screen is started; returns its intent. */
    private static Intent export(PreviewVideoActivity preview) throws Exception {
        preview.findViewById(R.id.save).performClick();
        // Allows up to 3000 frames of 70 ms, 210 s of clock time, with a short real sleep each
        // time for the encoder working off the main thread.
        for (int i = 0; i < 3000 && shadowOf(preview).peekNextStartedActivity() == null; i++) {
            play(preview, 70);
            Thread.sleep(5);
        }
        Intent share = shadowOf(preview).getNextStartedActivity();
        assertNotNull("no share screen", share);
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertTrue(share.getBooleanExtra("is_video", false));
        return share;
    }

    private static String run(String... command) throws Exception {
        // Standard error is merged into the output because ffmpeg writes its volumedetect report
        // there.
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        // The \A delimiter makes the whole output a single token; no output returns an empty
        // string.
        Scanner scanner = new Scanner(process.getInputStream()).useDelimiter("\\A");
        String out = scanner.hasNext() ? scanner.next() : "";
        // The output is read before waiting so a full pipe cannot block the process.
        process.waitFor();
        return out;
    }

    private static String streams(String video) throws Exception {
        // With csv=p=0 ffprobe prints one codec type per stream line, so a file with sound gives
        // "video\naudio".
        return run("ffprobe", "-v", "error", "-show_entries", "stream=codec_type", "-of", "csv=p=0", video).trim();
    }

    /** The loudest sample of a file in dB, from ffmpeg's volumedetect filter. */
    private static double maxVolume(String media) throws Exception {
        String out = run("ffmpeg", "-i", media, "-af", "volumedetect", "-f", "null", "-");
        // 11 is the length of "max_volume:"; from "max_volume: -3.2 dB" the number between it and
        // "dB" parses as -3.2.
        String line = out.substring(out.indexOf("max_volume:") + 11);
        return Double.parseDouble(line.substring(0, line.indexOf("dB")).trim());
    }

    private static Bitmap frameAt(String video, String position, File dir) throws Exception {
        File png = new File(dir, "frame" + position + ".png");
        // -sseof seeks relative to the end: "-0.1" is a tenth of a second before the end, "-9"
        // nine seconds before; -y overwrites a frame left by an earlier run.
        run("ffmpeg", "-v", "error", "-y", "-sseof", position, "-i", video, "-frames:v", "1", png.getPath());
        return BitmapFactory.decodeFile(png.getPath());
    }

    /**
     * The text's ink in the frame (its colour, within the view's box) reaches as far below its last
     * baseline as a "y" of its font does where the text has one: no letter is cut at the bottom.
     */
    private static void assertWholeLetters(Bitmap shot, TextView text) {
        Layout layout = text.getLayout();
        // The last line's baseline in the frame's coordinates: the view's y, plus its top padding,
        // plus the layout's baseline for that line.
        int baseline = (int) text.getY() + text.getTotalPaddingTop() + layout.getLineBaseline(layout.getLineCount() - 1);
        Rect y = new Rect();
        // The bounds of "y" are measured from the baseline, so y.bottom is how far its tail goes
        // below it.
        text.getPaint().getTextBounds("y", 0, 1, y);
        int colour = text.getCurrentTextColor(), top = -1, lowest = -1;
        for (int row = Math.max(0, (int) text.getY()); row < Math.min(shot.getHeight(), text.getY() + text.getHeight()); row++) {
            for (int x = Math.max(0, (int) text.getX()); x < Math.min(shot.getWidth(), text.getX() + text.getWidth()); x++) {
                int c = shot.getPixel(x, row);
                // A pixel counts as ink when its red, green and blue differences from the text
                // colour add up to less than 60.
                if (Math.abs(Color.red(c) - Color.red(colour)) + Math.abs(Color.green(c) - Color.green(colour))
                        + Math.abs(Color.blue(c) - Color.blue(colour)) < 60) {
                    // top keeps the first ink row found and lowest the last one, scanning only the
                    // view's box clipped to the shot.
                    top = top < 0 ? row : top;
                    lowest = row;
                }
            }
        }
        // More than four rows of ink are required, so a stray matching pixel does not count as
        // drawn text.
        assertTrue(text.getText() + " not drawn", top >= 0 && lowest > top + 4);
        if (text.getText().toString().contains("y")) {
            // Only texts containing a y are checked, with 2 px of tolerance against the y's
            // measured tail.
            assertTrue(text.getText() + ": ink ends " + (lowest - baseline) + " px below the baseline, a y goes " + y.bottom,
                    lowest >= baseline + y.bottom - 2);
        }
    }

    @Test
    public void previewPlaysScaleFirst_eachEffectButtonReplaysTheTexts() throws Exception {
        PreviewVideoActivity preview = openPreview();
        CustomFrameForImageLayout record = preview.findViewById(R.id.record_layout);
        assertEquals(CustomFrameForImageLayout.AnimationType.SCALE, record.animationType);
        // Five seconds lets the first run of the texts finish before the buttons are tried.
        play(preview, 5000);
        FrameLayout frame = preview.findViewById(R.id.lay_frame);
        assertEquals("Happy Birthday", ((TextView) frame.findViewWithTag("TAG_TEXT0")).getText().toString());
        assertEquals("Anna turns 30", ((TextView) frame.findViewWithTag("TAG_TEXT1")).getText().toString());

        // The six buttons map in order to the six types; FADE has no button here.
        int[] buttons = {R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4, R.id.btn5, R.id.btn6};
        CustomFrameForImageLayout.AnimationType[] types = {CustomFrameForImageLayout.AnimationType.SCALE,
                CustomFrameForImageLayout.AnimationType.TYPER, CustomFrameForImageLayout.AnimationType.FALL,
                CustomFrameForImageLayout.AnimationType.EVAPORATE, CustomFrameForImageLayout.AnimationType.RAINBOW,
                CustomFrameForImageLayout.AnimationType.LINE};
        List<Bitmap[]> shots = new ArrayList<>();
        for (int i = 0; i < buttons.length; i++) {
            preview.findViewById(buttons[i]).performClick();
            assertEquals(types[i], record.animationType);
            // two moments of the first text's entry
            Bitmap[] shot = new Bitmap[2];
            for (int k = 0; k < 2; k++) {
                // 630 ms is nine frames, so the shots are taken 630 and 1260 ms after the button
                // press.
                play(preview, 630);
                shot[k] = Bitmap.createBitmap(record.getWidth(), record.getHeight(), Bitmap.Config.ARGB_8888);
                record.draw(new Canvas(shot[k]));
                Screenshots.save(shot[k], "video_effect_" + record.animationType + k);
            }
            // Each effect must differ from every earlier one in at least one of its two shots.
            for (Bitmap[] other : shots) {
                assertFalse(record.animationType + " looks like an earlier effect",
                        shot[0].sameAs(other[0]) && shot[1].sameAs(other[1]));
            }
            shots.add(shot);
            // Six seconds lets the effect finish before the next button, and both text views are
            // still there after it.
            play(preview, 6000);
            assertEquals(2, frame.getChildCount());
        }
        screenshot(preview, "video_preview");
    }

    @Test
    public void trackAtHalfVolume_exportsMp4WithFramesAndSound_shareScreenPlaysIt() throws Exception {
        PreviewVideoActivity preview = openPreview();
        // btn6 selects LINE, which the frame comparison below relies on.
        preview.findViewById(R.id.btn6).performClick();
        play(preview, 6000);
        preview.findViewById(R.id.lay_Bottom_Music).performClick();
        // Row 3 is a track of the list itself; row 0 opens the device picker instead.
        tapTrack(preview, 3);
        assertEquals(3, preview.selectedIndex);
        String track = preview.musicPath;
        assertTrue(new File(track).isFile());
        preview.findViewById(R.id.ic_music_volume).performClick();
        StartPointSeekBar volume = preview.findViewById(R.id.sbVolume);
        shadowOf(Looper.getMainLooper()).idle();
        // drag the thumb from the right end (100) to the middle
        long now = SystemClock.uptimeMillis();
        float y = volume.getHeight() / 2f;
        // The thumb is grabbed 2 px inside the right end, where the volume starts at 100.
        volume.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, volume.getWidth() - 2f, y, 0));
        volume.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, volume.getWidth() / 2f, y, 0));
        volume.dispatchTouchEvent(MotionEvent.obtain(now, now + 90, MotionEvent.ACTION_UP, volume.getWidth() / 2f, y, 0));
        // The middle of the bar gives a volume of 0.5, within 0.01.
        assertEquals(0.5f, preview.musicVolume, 0.01f);
        screenshot(preview, "video_music_volume");

        Intent share = export(preview);
        String video = share.getStringExtra("frameLayout");
        // The export is written to a PosterMaker folder under the public Movies directory.
        File movies = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "PosterMaker");
        assertEquals(movies, new File(video).getParentFile());
        assertEquals("video\naudio", streams(video));
        // half volume is about 6 dB below the track
        assertEquals(maxVolume(track) - 6.0, maxVolume(video), 1.5);
        // the poster's background, the texts drawn in by LINE: the first frame differs from the last
        Bitmap first = frameAt(video, "-9", movies), last = frameAt(video, "-0.1", movies);
        // A pixel 3 rows below the top centre lies on the poster's background, and its red and
        // green channels are checked within 12.
        int corner = last.getPixel(last.getWidth() / 2, 3);
        assertEquals(0xff, Color.red(corner), 12);
        assertEquals(0x70, Color.green(corner), 12);
        assertFalse(first.sameAs(last));

        // the share screen sets the file on its video view and starts it once prepared
        ShareActivity shareScreen = Robolectric.buildActivity(ShareActivity.class, share).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        VideoView player = shareScreen.findViewById(R.id.video_loader);
        assertEquals(video, shadowOf(player).getVideoPath());
        // The video view starts only from its prepared callback, so the test calls that callback
        // by hand.
        shadowOf(player).getOnPreparedListener().onPrepared(new android.media.MediaPlayer());
        assertTrue(player.isPlaying());
        screenshot(shareScreen, "video_share");
    }

    /** Template 2 ("Birthday Party", "Saturday 7 pm"), with the music panel open while it exports. */
    @Test
    public void removedMusic_exportsMp4WithoutSound_framesHoldTheWholePosterAndWholeLetters() throws Exception {
        // Template 2 loads as three layers.
        PreviewVideoActivity preview = openPreview(2, 3);
        play(preview, 5000);
        preview.findViewById(R.id.lay_Bottom_Music).performClick();
        preview.findViewById(R.id.remove_music).performClick();
        // Removing the music needs this confirmation before musicPath is cleared.
        preview.findViewById(R.id.tv_delete_music).performClick();
        assertEquals(null, preview.musicPath);
        String video = export(preview).getStringExtra("frameLayout");
        assertEquals("video", streams(video));
        // every frame holds the whole poster at its size (even, as the encoder needs)
        Bitmap poster = ((BitmapDrawable) ((ImageView) preview.findViewById(R.id.iv_background)).getDrawable()).getBitmap();
        // Each dimension is rounded down to even, so a 1081 by 721 poster would give "1080,720".
        assertEquals(poster.getWidth() / 2 * 2 + "," + poster.getHeight() / 2 * 2, run("ffprobe", "-v", "error",
                "-select_streams", "v:0", "-show_entries", "stream=width,height", "-of", "csv=p=0", video).trim());
        // the last frame, the animation ended: both texts, the y of "Saturday" with its tail
        Bitmap last = frameAt(video, "-0.1", new File(video).getParentFile());
        Screenshots.save(last, "video_export_last_frame");
        FrameLayout frame = preview.findViewById(R.id.lay_frame);
        assertWholeLetters(last, frame.findViewWithTag("TAG_TEXT0"));
        assertWholeLetters(last, frame.findViewWithTag("TAG_TEXT1"));
    }

    @Test
    public void deviceTrack_foldersThenFiles_becomesTheMusic() throws Exception {
        // An empty file inside a Music folder is enough for the picker to list a folder named
        // Music with one song.
        File song = new File(RuntimeEnvironment.getApplication().getCacheDir(), "Music/song.mp3");
        song.getParentFile().mkdirs();
        new FileOutputStream(song).close();
        // The fake provider's rows are static and shared between tests, so they are cleared before
        // the one row of name and path is added.
        FenrivexSelectActivityTest.FakeMediaProvider.rows.clear();
        FenrivexSelectActivityTest.FakeMediaProvider.rows.add(new String[]{"Song", song.getPath()});
        // Registering the provider under the MediaStore authority makes the picker's media query
        // read these rows.
        Robolectric.setupContentProvider(FenrivexSelectActivityTest.FakeMediaProvider.class, android.provider.MediaStore.AUTHORITY);
        PreviewVideoActivity preview = openPreview();
        preview.findViewById(R.id.lay_Bottom_Music).performClick();
        tapTrack(preview, 0);
        // Row 0 starts the picker for a result rather than playing a track.
        Intent pick = shadowOf(preview).getNextStartedActivityForResult().intent;
        assertEquals(FenrivexSelectActivity.class.getName(), pick.getComponent().getClassName());

        FenrivexSelectActivity picker = Robolectric.buildActivity(FenrivexSelectActivity.class, pick).setup().get();
        RecyclerView list = picker.findViewById(R.id.audio_select_list);
        shadowOf(Looper.getMainLooper()).idle();
        // The picker first lists folders; tapping one replaces the rows with its files.
        assertEquals("Music", ((TextView) list.getChildAt(0).findViewById(R.id.folderName)).getText().toString());
        list.getChildAt(0).findViewById(R.id.mView).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Song", ((TextView) list.getChildAt(0).findViewById(R.id.name)).getText().toString());
        // Tapping a file finishes the picker with its result set.
        list.getChildAt(0).findViewById(R.id.mView).performClick();
        assertTrue(picker.isFinishing());

        // Robolectric does not carry the result back by itself, so it is handed to the preview
        // here.
        shadowOf(preview).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals(song.getPath(), preview.musicPath);
        // the list's first row names the picked file
        RecyclerView tracks = preview.findViewById(R.id.rv_audio_list);
        tracks.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(song.getPath(), ((TextView) tracks.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.textview)).getText().toString());
        // Three seconds of playback leave the picked track in place.
        play(preview, 3000);
        assertEquals(song.getPath(), preview.musicPath);
    }

    @Test
    public void leavingThePreviewDeletesItsTempRows() throws Exception {
        PreviewVideoActivity preview = openPreview();
        // Opening the preview writes rows in the TEMP category.
        assertTrue(DatabaseHelper.getInstance(preview).getDesignsByCategory("TEMP").size() > 0);
        // the first presses close the open panels
        for (int i = 0; i < 3 && !preview.isFinishing(); i++) {
            preview.findViewById(R.id.back).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(preview.isFinishing());
        assertEquals(0, DatabaseHelper.getInstance(preview).getDesignsByCategory("TEMP").size());
        // the music player is released with the screen
        MediaPlayer player = ReflectionHelpers.getField(preview, "mediaPlayer");
        controller.destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }


    /**
     * All screenshots go through Screenshots.save under the given name.
     */
    private static void screenshot(Activity activity, String name) throws Exception {
        Screenshots.save(activity, name);
    }
}
