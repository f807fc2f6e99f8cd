/*
 * Turns a saved poster template into an animated video with optional music. LoadProjectTask reads
 * the template from the database, draws its background, overlay, watermark and image stickers into
 * recordLayout, and starts the default animation. Each animation restart also sets up and replays
 * the chosen music. Saving restarts the animation and captures recordLayout as numbered JPEGs in
 * imagesDir until the animation's end callback clears isExporting. One second later the frames are
 * encoded, the music is looped and merged in and, if the volume was changed, mixed once more
 * before ShareActivity opens on the result; a failed stage falls back to an earlier file or, for
 * encoding, just closes the wait dialog.
 */
package com.quanerix.postermaker.video;

import Jni.FFmpegCmd;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fennotro.backgroundGallery.utils.ImageUtils;
import com.bumptech.glide.Glide;
import com.quanerix.postermaker.R;
import com.quanerix.postermaker.activity.ShareActivity;
import com.quanerix.postermaker.database.DatabaseHelper;
import com.quanerix.postermaker.model.PosterItem;
import com.quanerix.postermaker.utility.AppUtils;
import com.quanerix.postermaker.utility.BackgroundConfig;
import com.quanerix.postermaker.utility.BitmapUtils;
import com.fenrivex.FenrivexSelectActivity;
import com.xiaopo.flying.sticker.TextInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class PreviewVideoActivity extends AppCompatActivity {
    @BindView(R.id.card_view)
    CardView card_view;
    @BindView(R.id.record_layout)
    CustomFrameForImageLayout recordLayout;
    @BindView(R.id.lay_animations)
    LinearLayout lay_animations;
    @BindView(R.id.lay_frame)
    FrameLayout lay_frame;
    @BindView(R.id.mainCover)
    ViewGroup mainCover;

    @BindView(R.id.btn_Up)
    ImageButton btn_Up;

    @BindView(R.id.rlEditView)
    RelativeLayout rlEditView;
    @BindView(R.id.mBottom)
    RelativeLayout mBottom;

    @BindView(R.id.btn1)
    ImageView btn1;
    @BindView(R.id.btn2)
    ImageView btn2;
    @BindView(R.id.btn3)
    ImageView btn3;
    @BindView(R.id.btn4)
    ImageView btn4;
    @BindView(R.id.btn5)
    ImageView btn5;
    @BindView(R.id.btn6)
    ImageView btn6;
    @BindView(R.id.mBottomViewLayout)
    RelativeLayout mBottomViewLayout;

    @BindView(R.id.ic_music_add)
    public LinearLayout ic_music_add;
    @BindView(R.id.ic_music_volume)
    public LinearLayout ic_music_volume;

    @BindView(R.id.lay_Bottom_Animation)
    public RelativeLayout lay_Bottom_Animation;
    @BindView(R.id.lay_Bottom_Music)
    public ViewGroup lay_Bottom_Music;


    @BindView(R.id.remove_music)
    public LinearLayout remove_music;
    @BindView(R.id.tv_delete_music)
    public TextView tv_delete_music;

    @BindView(R.id.rv_audio_list)
    public RecyclerView rv_audio;

    @BindView(R.id.sbVolume)
    public StartPointSeekBar sbVolume;

    private ImageView[] mainTabIcons = new ImageView[2];
    private TextView[] mainTabLabels = new TextView[2];
    private ImageView[] musicTabIcons = new ImageView[3];
    private TextView[] musicTabLabels = new TextView[3];

    /**
     * screenWidth is the display width and screenHeight is the display height less the h_100
     * dimension; both are the target size for the background and the overlay crop.
     */
    int screenWidth, screenHeight;
    /**
     * Counts finished SaveFrameTasks, successful or not, and is reset to 0 on save and after
     * encoding.
     */
    int savedFrames;
    /**
     * Holds the paths of the frame JPEGs written so far. Its size, not frameCount, sets the
     * encoding frame rate.
     */
    List<String> framePaths;
    int templateId = -1;
    File moviesDir, imagesDir;

    private Animation slideDownAnimation;
    private Animation slideUpAnimation;

    Bitmap watermarkBitmap;

    /**
     * selectedIndex is the built-in track position in audioTracks, or -1 once music is removed.
     * totalDuration is the animation length in ms, frameCount counts captured bitmaps, and
     * frameIndex numbers the next frame file.
     */
    int selectedIndex = 1, totalDuration, frameCount, frameIndex;
    Handler handler;

    /**
     * True while frames are being captured. frameTicker only reposts itself while this is set, and
     * the animation end callback only starts encoding when it is set.
     */
    boolean isExporting = false;
    ProgressDialog progressDialog = null;
    float playbackSpeed;
    int baseProgress, stepProgress, transitionProgress, progressOffset;
    String musicPath;
    boolean hasExported;
    private StartPointSeekBar.RangeChangeListener volumeListener;
    Handler uiHandler;
    MusicListAdapter audioAdapter;
    List<MusicTrack> audioTracks;
    List<TextInfo> stickers;
    private MediaPlayer mediaPlayer;
    boolean watermarkEnabled;
    private RelativeLayout watermarkLayout;
    private ImageView watermarkImage;
    HashMap<Integer, Object> stickerMap;

    float musicVolume;
    /**
     * True when musicPath came from the device picker, so applyEffect keeps that file instead of
     * reloading the built-in track at selectedIndex.
     */
    boolean musicUserPicked;


    /**
     * Second stage after encoding: loopAudio writes an audio file at loopPath from the rendered
     * video and musicPath, and addAudioToVideo then merges it in. If the merge call throws, the
     * silent video is published. If looping fails, the original music file is merged instead.
     */
    private void mixBackgroundMusic(final String videoPath) {
        final String loopPath = AudioFileUtils.createOutputPath(VideoFileUtils.getTempDirectory(), "_loop");
        FFmpegCommands.loopAudio(videoPath, musicPath, loopPath, new VideoEditor.OnEditorListener() {
            public void onSuccess() {
                try {
                    addAudioToVideo(videoPath, loopPath);
                } catch (Exception e) {
                    onExportFinished(videoPath);
                }
            }

            public void onProgress(float progress) {
                int percent = Math.round(progress * 100F);
            }


            public void onFailure() {
                try {
                    Log.e("process2", "fail");
                    addAudioToVideo(videoPath, musicPath);
                    progressDialog.dismiss();
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Looks up the overlay as a drawable by name, scales it to the background size in two passes,
     * then crops it to the screen size before showing it. A null or empty name leaves the overlay
     * unchanged. Any Error or exception along the way is printed, and since setImageBitmap comes
     * last, the previous overlay stays.
     */
    private void loadFrameImage(String frameResource, int width, int height) {
        try {
            if (frameResource != null && !frameResource.equals("")) {
                int resId = getResources().getIdentifier(frameResource, "drawable", getPackageName());
                Bitmap frame = BitmapFactory.decodeResource(getResources(), resId);
                frame = ImageUtils.scaleBitmap(frame, width, height);
                frame = Bitmap.createScaledBitmap(frame, width, height, true);
                frame = AppUtils.cropBitmap(frame, screenWidth, screenHeight);
                recordLayout.overlayView.setImageBitmap(frame);
            }
        } catch (Error | Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Places the watermark in the bottom-right corner of the given area, inset on both axes by the
     * pir_watermark_margin_width dimension. For example, width 1080, a watermark 200 px wide and a
     * 16 px margin give x = 864.
     */
    private void showWatermark(int width, int height) {
        if (watermarkEnabled) {
            watermarkBitmap = AppUtils.createWatermarkBitmap(this, width, 1.0F);
            watermarkImage.setImageBitmap(watermarkBitmap);
            watermarkLayout.setVisibility(View.VISIBLE);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(watermarkBitmap.getWidth(), watermarkBitmap
                    .getHeight());
            watermarkLayout.setLayoutParams(params);
            watermarkLayout.setX(width - watermarkBitmap.getWidth() - getResources().getDimension(R.dimen.pir_watermark_margin_width));
            watermarkLayout.setY(height - watermarkBitmap.getHeight() - getResources().getDimension(R.dimen.pir_watermark_margin_width));
            watermarkLayout.invalidate();
        } else {
            watermarkLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Loads the template on a background thread and builds the preview on the UI thread. A
     * non-cancellable wait dialog covers the screen in between.
     */
    private class LoadProjectTask extends AsyncTask<Integer, Void, Boolean> {
        private Bitmap previewThumb = null;
        private Bitmap renderedBitmap = null;
        private PosterItem projectEntry;

        private LoadProjectTask() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(PreviewVideoActivity.this);
            progressDialog.setMessage(getResources().getString(R.string.please_wait));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Boolean doInBackground(Integer... integers) {
            DatabaseHelper helper = DatabaseHelper.getInstance(PreviewVideoActivity.this);
            projectEntry = helper.getPosterItem(templateId);
            ArrayList<TextInfo> textConfigs = helper.getTextStickers(templateId);
            ArrayList<com.xiaopo.flying.sticker.ComponentInfo> stickerConfigs = helper.getStickers(templateId, "STICKER");
            // The database is closed as soon as the rows are read, because the bitmap work that
            // follows does not use it.
            helper.close();
            stickerMap = new HashMap<>();
            stickers = new ArrayList<>();
            // Each text config goes both into stickerMap, keyed by its getOrder() value, and into
            // stickers, the list handed to startAnimations.
            for (TextInfo config : textConfigs) {
                // Stored coordinates are treated as centres and moved to the top-left corner, so x
                // 500 with width 200 becomes 400.
                config.setX(config.getX() - (config.getWidth() / 2));
                config.setY(config.getY() - (config.getHeight() / 2));
                stickerMap.put(config.getOrder(), config);
                stickers.add(config);
            }
            // A component with the same order as a text config replaces it in stickerMap, but the
            // text config stays in stickers.
            for (com.xiaopo.flying.sticker.ComponentInfo stickerConfig : stickerConfigs) {
                stickerMap.put(stickerConfig.getOrder(), stickerConfig);
            }
            renderedBitmap = BitmapUtils.buildBackground(PreviewVideoActivity.this, projectEntry, screenWidth, screenHeight);
            previewThumb = BitmapUtils.applyGpuFilter(PreviewVideoActivity.this, renderedBitmap);
            // Only text stickers count here. A template with image stickers but no text reports
            // failure, which shows an error toast and closes the activity.
            return stickers.size() != 0;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            super.onPostExecute(success);
            progressDialog.dismiss();
            if (success) {
                // Stops any playing music before the preview is rebuilt; applyEffect below starts
                // it again.
                pausePlayer();
                // The card takes the rendered background's pixel size, and requestLayout makes
                // that size take effect.
                card_view.getLayoutParams().width = renderedBitmap.getWidth();
                card_view.getLayoutParams().height = renderedBitmap.getHeight();
                card_view.requestLayout();
                card_view.invalidate();
                recordLayout.backgroundView.setImageBitmap(renderedBitmap);
                recordLayout.blurBackgroundView.setImageBitmap(previewThumb);
                // Stored values run from 0 to 255 and become view alpha from 0 to 1, so 128 gives
                // about 0.5.
                recordLayout.blurBackgroundView.setAlpha(projectEntry.getBlurValue() / 255.0F);
                recordLayout.overlayView.setAlpha(projectEntry.getOverlayOpacity() / 255.0F);
                mBottom.setVisibility(View.VISIBLE);
                rlEditView.setVisibility(View.GONE);
                lay_animations.setVisibility(View.VISIBLE);
                // Posted so that the watermark is placed after the layout pass that applies the
                // new card size.
                recordLayout.post(new Runnable() {
                    public void run() {
                        showWatermark(renderedBitmap.getWidth(), renderedBitmap.getHeight());

                    }
                });

                loadFrameImage(projectEntry.getOverlayName(), renderedBitmap.getWidth(), renderedBitmap.getHeight());
                drawStickers();
                // Every load starts with the SCALE animation, and its ready callback picks and
                // starts the music.
                applyEffect(CustomFrameForImageLayout.AnimationType.SCALE);
                return;
            }
            Toast.makeText(PreviewVideoActivity.this, getResources().getString(R.string.something_wrong), Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * Adds an image sticker with its stored size and rotation. Unlike text configs, its stored x
     * and y are used directly as the centre, with no shift.
     */
    private void addStickerToLayout(com.xiaopo.flying.sticker.ComponentInfo sticker, TextInfo stickerItem, String stickerTag) {
        PointF center = new PointF();
        center.x = sticker.getX();
        center.y = sticker.getY();
        com.xiaopo.flying.sticker.DrawableSticker stickerTemp = new com.xiaopo.flying.sticker.DrawableSticker(this, sticker);
        recordLayout.stickerView.addSticker(stickerTemp, center, sticker.getWidth(),
                sticker.getHeight(), sticker.getRotation());
    }

    /**
     * Writes one captured frame to disk off the UI thread. A missing, null or recycled bitmap
     * returns false without writing, and savedFrames counts the task either way.
     */
    private class SaveFrameTask extends AsyncTask<BitmapLabel, Void, Boolean> {
        private SaveFrameTask() {
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Boolean doInBackground(BitmapLabel... bitmapLabels) {
            if (bitmapLabels == null || bitmapLabels.length == 0 || bitmapLabels[0].getBitmap() == null || bitmapLabels[0].getBitmap().isRecycled()) {
                return false;
            }
            saveFrameBitmap(bitmapLabels[0]);
            return true;
        }

        @Override
        protected void onPostExecute(Boolean saved) {
            savedFrames = savedFrames + 1;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }
    }

    /**
     * Handles the back, save, six animation and panel toggle buttons. The animation buttons only
     * switch the type and restart the preview through applyEffect.
     */
    @OnClick
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.save:
                // All counters restart at zero and the frame list empties (a failed export leaves
                // its paths), so frame names begin at image000 again.
                framePaths.clear();
                frameIndex = 0;
                frameCount = 0;
                savedFrames = 0;
                // Set before postFrameTick(0), because frameTicker captures nothing while this is
                // false and the animation end callback only starts encoding when it is true.
                isExporting = true;
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage(getResources().getString(R.string.please_wait));
                progressDialog.setCancelable(false);
                progressDialog.show();
                deselectSticker();
                pausePlayer();
                // The current animation is restarted from the beginning, so the captured frames
                // cover the whole of it.
                applyEffect(recordLayout.animationType);
                // The first frame is captured on the next handler turn, and frameTicker repeats
                // from there.
                postFrameTick(0);
                break;
            case R.id.btn1:
                applyEffect(CustomFrameForImageLayout.AnimationType.SCALE);
                break;
            case R.id.btn2:
                applyEffect(CustomFrameForImageLayout.AnimationType.TYPER);
                break;
            case R.id.btn3:
                applyEffect(CustomFrameForImageLayout.AnimationType.FALL);
                break;
            case R.id.btn4:
                applyEffect(CustomFrameForImageLayout.AnimationType.EVAPORATE);
                break;
            case R.id.btn5:
                applyEffect(CustomFrameForImageLayout.AnimationType.RAINBOW);
                break;
            case R.id.btn6:
                applyEffect(CustomFrameForImageLayout.AnimationType.LINE);
                break;
            case R.id.btn_Up:
                // The panel's visibility is the toggle's only state.
                if (mBottomViewLayout.getVisibility() == View.VISIBLE) {
                    hideBottomPanel();
                } else {
                    showBottomPanel();
                }
                break;
        }
    }

    /**
     * Tries three ways to remove the file at the URI's path: a plain delete, a delete through the
     * canonical path, then the app-private file of the same name. The result is that of the last
     * attempt made, and exceptions are swallowed. The media scanner broadcast lets gallery apps
     * notice the removal.
     */
    private boolean deleteFileUri(Uri uri) {
        boolean result = false;
        try {
            String filePath = uri.getPath();
            File file = new File(filePath);
            result = file.delete();
            if (file.exists()) {
                try {
                    result = file.getCanonicalFile().delete();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (file.exists()) {
                    result = getApplicationContext().deleteFile(file.getName());
                }
            }
            sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(file)));
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Removes every design stored under the TEMP category, passing each one's getLayoutType()
     * value as the id. The helper is closed in finally even when a lookup throws.
     */
    private void clearTempFiles() {
        DatabaseHelper helper = null;
        try {

            helper = DatabaseHelper.getInstance(this);
            ArrayList<PosterItem> projectList = helper.getDesignsByCategory("TEMP");
            for (int i = 0; i < projectList.size(); i++) {
                deleteTempFile(helper, projectList.get(i).getLayoutType());
            }
        } catch (Error | Exception e) {
            e.printStackTrace();
        } finally {
            if (helper != null) {
                helper.close();
            }
        }
    }

    /**
     * Ids of 0 or below are ignored. The design row is deleted first, and the file named by its
     * title URI is removed only if that deletion succeeds.
     */
    private void deleteTempFile(DatabaseHelper helper, int projectId) {
        if (projectId > 0) {
            PosterItem project = helper.getPosterItem(projectId);
            if (project.getLayoutType() > 0 && helper.deleteDesign(project.getLayoutType())) {
                deleteFileUri(Uri.parse(project.getTitle()));
            }
        }
    }

    private void hideBottomPanel() {
        btn_Up.setBackgroundResource(R.drawable.textlib_up);
        mBottom.startAnimation(slideDownAnimation);
        mBottomViewLayout.setVisibility(View.GONE);
    }

    private void showBottomPanel() {
        btn_Up.setBackgroundResource(R.drawable.textlib_down);
        mBottomViewLayout.setVisibility(View.VISIBLE);
        mBottom.startAnimation(slideUpAnimation);

    }

    /**
     * Stores the animation type, then restarts the animation on stickers inside lay_frame. When it
     * is ready, a picked file is reused; otherwise the built-in track at selectedIndex is copied
     * to the temp directory again. setMusicPath then replays it from the start.
     */
    private void applyEffect(CustomFrameForImageLayout.AnimationType animationType) {
        recordLayout.animationType = animationType;
        recordLayout.startAnimations(lay_frame, stickers, new AnimationCallback() {

            public void onAnimationReady() {
                String trackPath = null;
                if (musicUserPicked && musicPath != null && !musicPath.equals("")) {
                    trackPath = musicPath;
                } else {
                    if (audioAdapter != null) {
                        audioAdapter.setSelectedPosition(selectedIndex);
                    }
                    // Without a track list, or with the music removed, no music is set, and the
                    // previous musicPath stays.
                    if (audioTracks == null || selectedIndex < 0) {
                        return;
                    }
                    trackPath = AudioFileUtils.saveAudioFile(PreviewVideoActivity.this, audioTracks.get(selectedIndex).audioRes, VideoFileUtils.getTempDirectory(), selectedIndex + "");
                }
                setMusicPath(trackPath);
            }
        });
    }

    /**
     * Final stage, reached from RetryExportRunnable only when musicVolume is not 1.0. Mixes
     * musicPath into the merged video at musicVolume as a new timestamped file, and on failure
     * publishes the merged video from the previous stage.
     */
    final void exportVideo(final String videoPath, final String musicPath) throws Exception {
        final String timestamp = VideoFileUtils.getTimestamp();
        final String outputPath = moviesDir + "/Video_" + timestamp + ".mp4";
        FFmpegCommands.mixAudio(videoPath, musicPath, outputPath, 0.0F, musicVolume, new VideoEditor.OnEditorListener() {
            public void onSuccess() {
                onExportFinished(outputPath);
            }

            public void onProgress(float progress) {
                int percent = Math.round(progress * 100F);
                if (percent > 0 && percent <= 100) {
                    int stepDone = transitionProgress * percent / 100;
                    if (stepDone + progressOffset > progressOffset) {
                        int totalProgress = baseProgress + stepProgress + transitionProgress;
                    }
                }
            }

            public void onFailure() {
                try {
                    onExportFinished(videoPath);
                    progressDialog.dismiss();
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Merges the music into the video as a new timestamped file in moviesDir, passing the player's
     * duration in ms, and ExportCallback handles the result. mediaPlayer must be non-null here.
     */
    private void addAudioToVideo(final String videoPath, String musicPath) throws Exception {
        final String timestamp = VideoFileUtils.getTimestamp();
        final String outputPath = moviesDir + "/Video_" + timestamp + ".mp4";
        FFmpegCommands.mergeAudio(videoPath, musicPath, outputPath, mediaPlayer.getDuration(),
                new ExportCallback(this, outputPath, musicPath, videoPath));
    }

    /**
     * Back first closes an open panel, the animation list or the music editor, and then hideEditor
     * resets the bottom bar. Only when neither panel is showing does it stop the music, delete
     * TEMP designs and their files, and close.
     */
    @Override
    public void onBackPressed() {
        if (lay_animations.getVisibility() == View.VISIBLE) {
            lay_animations.setVisibility(View.GONE);
        } else if (rlEditView.getVisibility() == View.VISIBLE) {
            rlEditView.setVisibility(View.GONE);
        } else {
            clearMusic();
            clearTempFiles();
            finish();
            return;
        }
        hideEditor();
    }

    void hideEditor() {
        lay_animations.setVisibility(View.GONE);
        rlEditView.setVisibility(View.GONE);
        // 0 matches no view id, so both main tabs take the accent colour.
        highlightMainTab(0);
        if (mBottom.getVisibility() == View.VISIBLE) {
            mBottom.setVisibility(View.GONE);
            hideBottomPanel();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        selectedIndex = 1;
        baseProgress = 40;
        stepProgress = 30;
        transitionProgress = 30;
        progressOffset = 0;
        uiHandler = new Handler();
        isExporting = false;
        // Default animation length in ms; the animation end callback replaces it with the real
        // length before encoding.
        totalDuration = 4000;
        progressDialog = null;
        playbackSpeed = 1.0F;
        musicPath = null;
        frameCount = 0;
        savedFrames = 0;
        frameIndex = 0;
        // Written by the frame saving thread, read and cleared on the UI and ffmpeg threads.
        framePaths = Collections.synchronizedList(new ArrayList<String>());
        audioTracks = MusicTrack.getDefaultTracks();
        watermarkEnabled = true;
        musicVolume = 1.0F;
        // Volume changes only while a track is loaded (non-zero duration). Slider value 50 gives
        // musicVolume 0.5, applied to both channels of the preview player.
        volumeListener = new StartPointSeekBar.RangeChangeListener() {
            public void onValueChanged(StartPointSeekBar startPointSeekBar, float value) {
                if (startPointSeekBar == sbVolume && mediaPlayer != null && mediaPlayer.getDuration() != 0) {
                    musicVolume = value / 100.0F;
                    mediaPlayer.setVolume(musicVolume, musicVolume);
                }
            }

            public void onStopTracking(StartPointSeekBar startPointSeekBar, float value) {
            }
        };
        // Fullscreen is requested before the content view is set.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_preview_video);
        // The @BindView fields stay null until this runs, so no bound view may be used earlier.
        ButterKnife.bind(this);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // templateId stays -1 without extras, and becomes 0 when extras exist but lack the
            // key, because getInt defaults to 0.
            templateId = bundle.getInt("templateId");
        }
        slideUpAnimation = BackgroundConfig.slideUp(PreviewVideoActivity.this);
        slideDownAnimation = BackgroundConfig.slideDown(PreviewVideoActivity.this);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        // getDimension returns pixels, so the h_100 height is subtracted in pixels.
        screenHeight = (int) (displayMetrics.heightPixels - getResources().getDimension(R.dimen.h_100));

        // Pick a random built-in track, skipping the "pick from device" entry at index 0
        int n = audioTracks.size() - 1;
        // With 5 tracks, n is 4, nextInt(4) gives 0 to 3, and adding 1 gives 1 to 4. audioTracks
        // needs at least two entries, because nextInt(0) throws.
        selectedIndex = new Random().nextInt((n - 1) + 1) + 1;
        watermarkEnabled = false;
        watermarkLayout = findViewById(R.id.watermark_rel);
        watermarkImage = findViewById(R.id.watermark_image_display);
        if (!watermarkEnabled) {
            watermarkLayout.setVisibility(View.GONE);
        }
        initViews();
        // Returning true marks each touch that reaches lay_frame as handled.
        lay_frame.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            // Frees the preview player's native resources when the activity goes away.
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Sets up the folders, the one-time project load, the animation end hook, the music list and
     * every bottom-bar listener. It must run after ButterKnife.bind.
     */
    public void initViews() {
        handler = new Handler();
        imagesDir = new File(VideoFileUtils.getWorkDirectory(), "/images");
        if (!imagesDir.exists()) {
            // mkdir creates only the last folder, so the work directory must already exist.
            imagesDir.mkdir();
        }
        moviesDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "/PosterMaker");
        moviesDir.mkdir();
        // Old frames are deleted so the image pattern only finds frames from this session.
        VideoFileUtils.clearDirectory(imagesDir.getAbsolutePath());
        recordLayout.initViews();

        mainCover.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                // Removed at once so the project loads a single time, even though global layout
                // fires on every layout pass.
                mainCover.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                mainCover.post(new Runnable() {
                    public void run() {
                        // Posted so the task starts after this layout pass, when mainCover has its
                        // size.
                        new LoadProjectTask().execute(templateId);
                    }
                });
            }
        });
        recordLayout.setTextAddListener(new CustomFrameForImageLayout.TextAnimationListener() {
            public void onStart() {

            }

            // Called when the animation finishes. During an export it stops frame capture, since
            // frameTicker checks isExporting, records the real duration, and starts encoding one
            // second later.
            public void onEnd() {
                pausePlayer();
                if (isExporting) {
                    isExporting = false;
                    totalDuration = recordLayout.getFinalDuration();
                    Log.i("Preview", " textAddEnd ");
                    // Frames still being written by SaveFrameTask after this delay are not in
                    // framePaths when encodeVideo reads its size.
                    scheduleExport(1000);
                }
            }
        });
        setupAudioList();
        sbVolume.setOnSeekBarChangeListener(volumeListener);
        sbVolume.setThumbColor(ContextCompat.getColor(this, R.color.enabledTab));
        // Starting at 100 matches musicVolume's initial 1.0.
        sbVolume.setProgress(100.0F);
        mainTabIcons[0] = findViewById(R.id.img0_);
        mainTabIcons[1] = findViewById(R.id.img1_);
        mainTabLabels[0] = findViewById(R.id.txt0_);
        mainTabLabels[1] = findViewById(R.id.txt1_);
        musicTabIcons[0] = findViewById(R.id.imgM_1);
        musicTabIcons[1] = findViewById(R.id.imgM_2);
        musicTabIcons[2] = findViewById(R.id.imgM_3);
        musicTabLabels[0] = findViewById(R.id.tvM_1);
        musicTabLabels[1] = findViewById(R.id.tvM_2);
        musicTabLabels[2] = findViewById(R.id.tvM_3);
        // Both tab groups start with their first entry highlighted.
        highlightMainTab(R.id.img0_);
        highlightMusicTab(R.id.imgM_1);
        lay_Bottom_Animation.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                hideEditor();
                mBottom.setVisibility(View.VISIBLE);
                showBottomPanel();
                rlEditView.setVisibility(View.GONE);
                lay_animations.setVisibility(View.VISIBLE);
                highlightMainTab(R.id.img0_);
            }
        });
        lay_Bottom_Music.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                hideEditor();
                rlEditView.setVisibility(View.VISIBLE);
                lay_animations.setVisibility(View.GONE);
                rv_audio.setVisibility(View.VISIBLE);
                sbVolume.setVisibility(View.GONE);
                mBottom.setVisibility(View.VISIBLE);
                showBottomPanel();
                highlightMainTab(R.id.img1_);
            }
        });
        ic_music_add.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                rv_audio.setVisibility(View.VISIBLE);
                tv_delete_music.setVisibility(View.GONE);
                sbVolume.setVisibility(View.GONE);
                highlightMusicTab(R.id.imgM_1);
            }
        });
        // This tab only reveals the delete button when a track is set; it removes nothing itself.
        remove_music.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                rv_audio.setVisibility(View.GONE);
                sbVolume.setVisibility(View.GONE);

                if (musicPath != null && !musicPath.equals("")) {
                    tv_delete_music.setVisibility(View.VISIBLE);
                } else {
                    Toast.makeText(PreviewVideoActivity.this, getResources().getString(R.string.no_music), Toast.LENGTH_SHORT).show();
                }
                highlightMusicTab(R.id.imgM_2);
            }
        });
        ic_music_volume.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                rv_audio.setVisibility(View.GONE);
                tv_delete_music.setVisibility(View.GONE);
                if (musicPath != null && !musicPath.equals("")) {
                    sbVolume.setVisibility(View.VISIBLE);
                } else {
                    Toast.makeText(PreviewVideoActivity.this, getResources().getString(R.string.no_music), Toast.LENGTH_SHORT).show();
                }
                highlightMusicTab(R.id.imgM_3);
            }
        });
        // Deleting stops the music and sets selectedIndex to -1. applyEffect then skips loading a
        // built-in track until another one is chosen.
        tv_delete_music.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (musicPath != null && !musicPath.equals("")) {
                    clearMusic();
                    selectedIndex = -1;
                    audioAdapter.setSelectedPosition(-1);
                    tv_delete_music.setVisibility(View.GONE);
                }
            }
        });

        // Each animation button shows its animation as a GIF loaded by Glide.
        Glide.with(PreviewVideoActivity.this)
                .asGif().load(R.raw.gif_1).into(btn1);

        Glide.with(PreviewVideoActivity.this)
                .asGif().load(R.raw.gif_2).into(btn2);

        Glide.with(PreviewVideoActivity.this)
                .asGif().load(R.raw.gif_3).into(btn3);

        Glide.with(PreviewVideoActivity.this)
                .asGif().load(R.raw.gif_4).into(btn4);

        Glide.with(PreviewVideoActivity.this)
                .asGif().load(R.raw.gif_5).into(btn5);

        Glide.with(PreviewVideoActivity.this)
                .asGif().load(R.raw.gif_6).into(btn6);

    }

    /**
     * Colours the tab whose icon id equals selectedId white and every other tab in the accent
     * colour.
     */
    public void highlightMainTab(int selectedId) {
        for (int i = 0; i < mainTabIcons.length; i++) {
            if (mainTabIcons[i].getId() == selectedId) {
                mainTabIcons[i].setColorFilter(getResources().getColor(R.color.white));
                mainTabLabels[i].setTextColor(ContextCompat.getColor(this, R.color.white));
            } else {
                mainTabIcons[i].setColorFilter(getResources().getColor(R.color.colorAccent));
                mainTabLabels[i].setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
            }
        }
    }

    /**
     * Same scheme for the music tabs, with black for the selected one.
     */
    public void highlightMusicTab(int selectedId) {
        for (int i = 0; i < musicTabIcons.length; i++) {
            if (musicTabIcons[i].getId() == selectedId) {
                musicTabIcons[i].setColorFilter(getResources().getColor(R.color.black));
                musicTabLabels[i].setTextColor(ContextCompat.getColor(this, R.color.black));
            } else {
                musicTabIcons[i].setColorFilter(getResources().getColor(R.color.colorAccent));
                musicTabLabels[i].setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
            }
        }
    }

    /**
     * Keys are sorted so stickers are added in ascending key order. Only ComponentInfo entries are drawn
     * here; text configs are left to the animation.
     */
    public void drawStickers() {
        List<Integer> stickerKeys = new ArrayList<>(stickerMap.keySet());
        Collections.sort(stickerKeys);
        int noOfStickers = stickerKeys.size();
        int i = 0;
        while (i < noOfStickers) {
            Object stickerObject = stickerMap.get(stickerKeys.get(i));
            if (stickerObject instanceof com.xiaopo.flying.sticker.ComponentInfo) {
                addStickerToLayout((com.xiaopo.flying.sticker.ComponentInfo) stickerObject, null, "UnLocked");
            }
            i++;
        }
        // Clears the sticker selection once all image stickers are added.
        deselectSticker();
    }

    /**
     * Sets up the horizontal track list. Position 0 opens the device picker. Any other position
     * copies that raw track to a temp file named after the position, makes it the music and
     * restarts the animation.
     */
    public void setupAudioList() {
        rv_audio.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        audioAdapter = new MusicListAdapter(this, audioTracks, 210);
        rv_audio.setAdapter(audioAdapter);
        audioAdapter.setSelectedPosition(selectedIndex);
        RecyclerItemClickListener itemClickListener = new RecyclerItemClickListener(PreviewVideoActivity.this, rv_audio, new RecyclerItemClickListener.OnItemClickListener() {
            public void onItemClick(View view, int position) {
                if (position != -1) {
                    if (position == 0) {
                        audioAdapter.setSelectedPosition(position);
                        openAudioPicker();
                    } else {
                        selectedIndex = position;
                        // Clearing this makes later animation restarts reload this built-in track
                        // rather than a picked file.
                        musicUserPicked = false;
                        setMusicPath(AudioFileUtils.saveAudioFile(PreviewVideoActivity.this, audioTracks.get(position).audioRes, VideoFileUtils.getTempDirectory(), position + ""));
                        applyEffect(recordLayout.animationType);
                        audioAdapter.setSelectedPosition(position);
                    }
                }
            }

            public void onLongItemClick(View view, int position) {
            }
        });
        rv_audio.addOnItemTouchListener(itemClickListener);
        rv_audio.setVisibility(View.VISIBLE);
    }

    public void openAudioPicker() {
        Intent intent = new Intent(this, FenrivexSelectActivity.class);
        // Request code 1 is the one onActivityResult checks for.
        startActivityForResult(intent, 1);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == RESULT_OK && requestCode == 1) {
            Uri uri = intent.getData();
            // A fresh default list is loaded and its entry 0 relabelled with the picked path, so
            // the adapter's first slot shows the chosen file.
            List<MusicTrack> tracks = MusicTrack.getDefaultTracks();
            MusicTrack track = tracks.get(0);
            track.title = uri.getPath();
            audioAdapter.setTracks(tracks);
            musicUserPicked = true;
            setMusicPath(uri.getPath());
            applyEffect(recordLayout.animationType);
        }
    }

    /**
     * Loads musicUri into the player, prepared synchronously and set to loop, and starts it when
     * play is true. Because releaseMediaPlayer swaps in a new player, the data source is always
     * set on a fresh one. An IOException is printed and an IllegalStateException ignored, and both
     * leave the player unprepared.
     */
    public void preparePlayer(String musicUri, boolean play) {
        try {
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
            }
            releaseMediaPlayer();
            mediaPlayer.setDataSource(this, Uri.parse(musicUri));
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.prepare();
            mediaPlayer.setLooping(true);
            if (play) {
                mediaPlayer.start();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
        }
    }

    /**
     * Stops and frees the current player but leaves a new idle MediaPlayer in the field. So
     * mediaPlayer is non-null afterwards whenever it was non-null before.
     */
    public void releaseMediaPlayer() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
            mediaPlayer = new MediaPlayer();
        }
    }

    /**
     * Forgets the track path and resets the player; the volume slider keeps its position.
     */
    public void clearMusic() {
        musicPath = null;
        releaseMediaPlayer();
    }

    public void deselectSticker() {
        if (recordLayout.stickerView != null) {
            recordLayout.stickerView.setCurrentSticker(null);
        }
    }

    public void pausePlayer() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.getCurrentPosition();
            mediaPlayer.pause();
        }
    }

    /**
     * Does nothing while a track is already playing, so a running track is not restarted. An
     * IllegalStateException from an unprepared player is ignored.
     */
    public void seekAndPlay(int seekTo) {
        try {
            if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
                mediaPlayer.seekTo(seekTo);
                mediaPlayer.start();
            }
        } catch (IllegalStateException illegalStateException) {
        }
    }

    public void postFrameTick(int delayMillis) {
        handler.postDelayed(frameTicker, delayMillis);
    }

    /**
     * Captures one frame and reposts itself every 70 ms while exporting, so at most about 14
     * captures per second, or up to about 57 for a 4000 ms animation. Once isExporting is false,
     * the next run does nothing and the chain ends.
     */
    private Runnable frameTicker = new Runnable() {
        public void run() {
            if (isExporting) {
                captureFrame();
                postFrameTick(70);
            }
        }
    };

    /**
     * Runs on a SaveFrameTask thread. Writes the bitmap as a quality-100 JPEG to its label's path,
     * recycles it, and appends the path to framePaths only after the write succeeds. On failure
     * the bitmap is still recycled and null is returned, so that frame is left out of the count.
     */
    public String saveFrameBitmap(BitmapLabel bitmapLabel) {
        if (bitmapLabel == null || bitmapLabel.getBitmap() == null || bitmapLabel.getBitmap().isRecycled()) {
            return null;
        }
        try {
            File file = new File(bitmapLabel.getLabel());
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmapLabel.getBitmap().compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
            }
            bitmapLabel.getBitmap().recycle();
            framePaths.add(file.toString());
            return file.toString();
        } catch (Exception e) {
            if (!(bitmapLabel.getBitmap() == null || bitmapLabel.getBitmap().isRecycled())) {
                bitmapLabel.getBitmap().recycle();
            }
            e.printStackTrace();
            return null;
        }
    }

    public void captureFrame() {
        // The tick is skipped entirely until recordLayout has been laid out.
        if (recordLayout.getHeight() > 0 && recordLayout.getWidth() > 0) {
            if (watermarkEnabled) {
                watermarkImage.setVisibility(View.VISIBLE);
            }
            // frameCount is raised first and lowered below if the view could not be drawn.
            frameCount = frameCount + 1;
            Bitmap bitmap = getViewBitmap(recordLayout);
            if (bitmap != null) {
                // Zero-pad the frame number to three digits for the image%3d pattern
                StringBuilder sb = new StringBuilder();
                // For example, frameIndex 7 gives 007, 42 gives 042, and 123 stays 123.
                sb.append(frameIndex > 99 ? "" : frameIndex > 9 ? "0" : "00");
                sb.append(frameIndex);
                String frameNumber = sb.toString();
                frameIndex++;
                String filename = imagesDir + "/image" + frameNumber + ".jpg";
                Log.i("Preview", filename);
                // A mutable copy goes to the background task and the original is recycled at once,
                // so the UI thread keeps no frame bitmap.
                BitmapLabel frame = new BitmapLabel(bitmap.copy(bitmap.getConfig(), true), filename);
                bitmap.recycle();
                new SaveFrameTask().execute(frame);
                return;
            }
            // getViewBitmap returned null, so this frame is not counted.
            frameCount = frameCount - 1;
        }
    }

    public void scheduleExport(int delayMs) {
        uiHandler.postDelayed(new Runnable() {
            public void run() {
                encodeVideo();
            }
        }, delayMs);
    }

    public void encodeVideo() {
        // Clip length in seconds: totalDuration 4000 ms at playbackSpeed 1.0 gives 4.0 s. The
        // frame rate is the number of saved frames over that length, so 56 frames give 14 fps.
        // Fewer than half a frame per second rounds to 0, and then nothing is encoded and the wait
        // dialog is closed.
        float videoDuration = totalDuration / (playbackSpeed * 1000.0F);
        int frameRate = Math.round(framePaths.size() / videoDuration);
        if (frameRate > 0) {
            String framePattern = imagesDir + "/image%3d.jpg";
            final String timestamp = VideoFileUtils.getTimestamp();
            final String outputPath = moviesDir + "/Video_" + timestamp + ".mp4";
            if (musicPath == null || !musicPath.equals("")) {
                stepProgress = 60;
            }
            // The last argument is the clip length in microseconds, so 4.0 s gives 4,000,000.
            FFmpegCmd.exec(FFmpegCommands.imagesToVideo(framePattern, outputPath, frameRate), (long) ((videoDuration * 1000.0F) * 1000.0F), new VideoEditor.OnEditorListener() {
                public void onSuccess() {
                    try {
                        // Frame bookkeeping is reset before the audio stages, which use only the
                        // encoded file.
                        framePaths.clear();
                        savedFrames = frameCount = 0;
                        // Without music the silent video is the final file; otherwise the looping
                        // and merging stages follow.
                        if (musicPath == null || musicPath.equals("")) {
                            onExportFinished(outputPath);
                        } else {
                            mixBackgroundMusic(outputPath);
                        }
                    } catch (Exception e) {
                    }
                }

                public void onProgress(float progress) {
                    int percent = Math.round(progress * 100F);
                    if (percent > 0 && percent <= 100) {
                        int stepDone = stepProgress * percent / 100;
                        if (stepDone + progressOffset > progressOffset) {
                            int totalProgress = baseProgress + stepProgress;
                        }
                    }
                }

                public void onFailure() {
                    Log.e("process1", "fail");
                    // On failure the frames are deleted and the dialog closes, leaving the user on
                    // the preview.
                    VideoFileUtils.clearDirectory(imagesDir.getAbsolutePath());
                    progressDialog.dismiss();
                }
            });
        } else {
            progressDialog.dismiss();
        }
    }

    /**
     * A null path is ignored and keeps the current music. Otherwise this resets the slider to 100,
     * loads the track and plays it from the start.
     */
    public void setMusicPath(String path) {
        if (path == null) {
            return;
        }
        musicPath = path;
        sbVolume.setProgress(100.0F);
        preparePlayer(musicPath, false);
        seekAndPlay(0);
    }

    /**
     * Called from the ffmpeg listeners and posts to the UI thread, because it touches the dialog
     * and starts an activity. Resetting isExporting and totalDuration readies the screen for
     * another save, and hasExported becomes true on the first finished export.
     */
    public void onExportFinished(final String outputPath) {
        runOnUiThread(new Runnable() {
            public void run() {
                progressOffset = 0;
                isExporting = false;
                totalDuration = 0;
                try {
                    if (!hasExported) {

                        hasExported = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                shareVideo(outputPath);
            }
        });
    }

    /**
     * Opens ShareActivity with the video path under the frameLayout extra and the is_video flag.
     * It then deletes the frame JPEGs and asks the media scanner to index the new file.
     */
    public void shareVideo(String outputPath) {
        progressDialog.dismiss();
        Intent intent = new Intent(this, ShareActivity.class);
        intent.putExtra("frameLayout", outputPath);
        intent.putExtra("is_video", true);
        startActivity(intent);
        VideoFileUtils.clearDirectory(imagesDir.getAbsolutePath());
        VideoFileUtils.scanMediaFile(this, outputPath);
    }

    /**
     * Draws the view into a new ARGB_8888 bitmap at its current size. A zero size or an
     * OutOfMemoryError gives null, which captureFrame treats as a skipped frame.
     */
    public Bitmap getViewBitmap(View view) {
        try {
            Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(returnedBitmap));
            return returnedBitmap;
        } catch (Error | Exception e) {
            return null;
        }
    }
}
