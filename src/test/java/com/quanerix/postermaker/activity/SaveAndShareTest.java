package com.quanerix.postermaker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.quanerix.postermaker.R;
import com.quanerix.postermaker.utility.BackgroundConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Save as picture: the editor renders the poster to a file and opens the share screen on it; the
 * share screen shares that file, and a face then the rate button fires the mail or store intent.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SaveAndShareTest {

    private static void idle(int ms) throws InterruptedException {
        for (int i = 0; i < ms / 20; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static Intent savePicture() throws InterruptedException {
        BackgroundConfig.backgroundType = BackgroundConfig.BackgroundType.COLOR;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PosterMakerActivity.class)
                .putExtra("TemplateId", -1).putExtra("Template_Type", "SCRATCH").putExtra("Ratio", "3:4-0:0")
                .putExtra("BackgroundName", "").putExtra("Color", "ff7043").putExtra("Gradient", "").putExtra("Image_Path", "");
        PosterMakerActivity editor = Robolectric.buildActivity(PosterMakerActivity.class, intent).setup().get();
        idle(1000);
        editor.findViewById(R.id.mAddText).performClick();
        idle(100);
        ((EditText) editor.findViewById(R.id.mEditText)).setText("Sale");
        editor.findViewById(R.id.mDone).performClick();
        idle(100);
        editor.findViewById(R.id.mSave).performClick();
        idle(100);
        ShadowDialog.getLatestDialog().findViewById(R.id.picture).performClick();
        for (int i = 0; i < 100 && shadowOf(editor).peekNextStartedActivity() == null; i++) {
            idle(40);
        }
        return shadowOf(editor).getNextStartedActivity();
    }

    @Test
    public void pictureIsRenderedToAFileAndTheShareScreenSharesIt() throws Exception {
        Intent opened = savePicture();
        assertEquals(ShareActivity.class.getName(), opened.getComponent().getClassName());
        assertFalse(opened.getBooleanExtra("is_video", true));
        File picture = new File(opened.getStringExtra("frameLayout"));
        Bitmap saved = BitmapFactory.decodeFile(picture.getPath());
        assertEquals(3f / 4f, saved.getWidth() / (float) saved.getHeight(), 0.02f);
        assertEquals(0xff7043, saved.getPixel(2, 2) & 0xffffff, 0x030303);

        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, opened).setup().get();
        com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView preview = share.findViewById(R.id.imageView);
        Canvas offscreen = new Canvas(Bitmap.createBitmap(preview.getWidth(), preview.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 100 && !preview.isImageLoaded(); i++) {
            preview.draw(offscreen);
            idle(40);
        }
        assertTrue(preview.isImageLoaded());
        screenshot(share, "share");
        share.findViewById(R.id.share).performClick();
        idle(40);
        Intent chooser = shadowOf(share).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).toString().endsWith(picture.getName()));
    }

    @Test
    public void aFaceThenRateSendsMailOrOpensTheStore_andReturningHidesThePanel() throws Exception {
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "poster.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class)
                .putExtra("frameLayout", picture.getPath()).putExtra("is_video", false);
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
        assertEquals(View.GONE, share.findViewById(R.id.rateClick).getVisibility());

        share.findViewById(R.id.bad).performClick();
        idle(40);
        assertEquals(View.VISIBLE, share.findViewById(R.id.rateClick).getVisibility());
        share.findViewById(R.id.rateClick).performClick();
        idle(40);
        ShadowActivity.IntentForResult mail = shadowOf(share).getNextStartedActivityForResult();
        assertEquals(9999, mail.requestCode);
        Intent sendTo = mail.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, sendTo.getAction());
        assertEquals(share.getString(R.string.emailSupport), sendTo.getData().getSchemeSpecificPart());
        assertEquals("mailto", sendTo.getScheme());

        share.findViewById(R.id.excellent).performClick();
        idle(40);
        share.findViewById(R.id.rateClick).performClick();
        idle(40);
        ShadowActivity.IntentForResult store = shadowOf(share).getNextStartedActivityForResult();
        assertEquals("http://play.google.com/store/apps/details?id=" + share.getPackageName(), store.intent.getDataString());

        shadowOf(share).receiveResult(store.intent, Activity.RESULT_CANCELED, null);
        assertEquals(View.GONE, share.findViewById(R.id.lay_helpAndFeedback).getVisibility());
    }

    private static void screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/screenshots/" + name + ".png");
        out.getParentFile().mkdirs();
        try (FileOutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
    }
}
