/*
 * Robolectric tests that drive MagicPaintActivity through its controller on a paused main looper,
 * so posted work runs only when a test idles it. setUp makes media playable and runs AsyncTask
 * background work inline, so a SaveTask writes its file and decodes its picture as soon as it is
 * created, while its onPostExecute waits for the looper. The helpers click buttons, send the
 * chooser's result back with the picture id as the result code, and dispatch raw touches; each
 * test then checks views, sounds, preferences or saved files.
 */
package brateren.drop.beauty;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSoundPool;

/**
 * NATIVE graphics give real bitmap pixels, which the cover checks read.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MagicPaintActivityTest {
    private ActivityController<MagicPaintActivity> controller;
    private MagicPaintActivity activity;

    @Before
    public void setUp() {
        // The host's part: a media description for the player, and a save that runs at once.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Runs doInBackground on the calling thread, so only the posted onPostExecute waits for
        // idle.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        start();
    }

    private void start() {
        // setup takes the activity through create, start and resume and makes it visible; the
        // focus change then gives its window focus.
        controller = Robolectric.buildActivity(MagicPaintActivity.class).setup();
        activity = controller.get();
        controller.windowFocusChanged(true);
    }

    private void idle() {
        // Runs everything queued on the paused main looper, such as a save's onPostExecute or
        // posted progress updates.
        shadowOf(getMainLooper()).idle();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    // Taps New and returns the chooser's picture as GridViewActivity would, leaving the save to run.
    private void request(int pictureId) {
        activity.findViewById(R.id.ib_new).performClick();
        // The picture id returns as the result code, not RESULT_OK; the save this starts is left
        // unfinished until the looper idles.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), pictureId, null);
    }

    private void choose(int pictureId) {
        request(pictureId);
        idle();
    }

    private void touch(View view, int action, float x, float y) {
        // Down time, event time and meta state are 0; dispatchTouchEvent sends the event through
        // the view's normal touch path.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    private ShadowSoundPool sounds() {
        return shadowOf(activity.soundPool);
    }

    @Test
    public void startsWithLayoutBannerSkyAndMusic() {
        // The banner is the ad layout's first child, and the paint view stays hidden until a
        // picture loads.
        assertTrue(((LinearLayout)activity.findViewById(R.id.layoutForAd)).getChildAt(0) instanceof AdView);
        assertTrue(activity.topAnimation.isRunning());
        assertTrue(activity.bottomAnimation.isRunning());
        assertTrue(activity.bgmPlayer.isPlaying());
        assertEquals(View.INVISIBLE, activity.paintView.getVisibility());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void startsAt1080PixelsWideAndShowsTheExitDialog() {
        // 360 dp at xxhdpi, a factor of 3, is 1080 pixels.
        assertEquals(1080, activity.screenWidth);
        assertTrue(activity.paintView.getWidth() > 1000);
        // Back shows the exit dialog instead of finishing at once.
        activity.onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void recreationKeepsPaintingHistoryAndRestartsASave() {
        // One touch marks one of 100 cells, so progress is 1 on both sides of the recreation.
        choose(R.drawable.picture_1);
        touch(activity.paintView, MotionEvent.ACTION_DOWN, 5, 5);
        PaintView.State painting = activity.paintView.getState();
        PaintState paintState = activity.paintState;
        ShadowMediaPlayer oldPlayer = shadowOf(activity.bgmPlayer);

        // recreate destroys and rebuilds the activity; the old player must end and the new
        // activity must hold the same painting and paint state objects.
        controller.recreate();
        activity = controller.get();
        assertEquals(ShadowMediaPlayer.State.END, oldPlayer.getState());
        assertSame(painting, activity.paintView.getState());
        assertEquals(1, activity.paintView.getProgress());
        assertSame(paintState, activity.paintState);

        // A second request leaves its save unfinished, so the recreation below happens while
        // serviceRunning is true.
        request(R.drawable.picture_2);
        assertTrue(paintState.serviceRunning);
        controller.recreate();
        activity = controller.get();
        // Once the looper idles nothing is running, picture_2 is current and the paint view shows.
        idle();
        assertFalse(activity.paintState.serviceRunning);
        assertEquals(R.drawable.picture_2, activity.paintState.outlineResourceId);
        assertEquals(View.VISIBLE, activity.paintView.getVisibility());
        // Back reaching picture_1 shows the history was carried over as well.
        click(R.id.ib_navi_back);
        assertEquals(R.drawable.picture_1, activity.paintState.outlineResourceId);
    }

    @Test
    public void rubbingColoursThePictureAndCompletionShowsTheHeart() {
        choose(R.drawable.picture_1);
        PaintView paintView = activity.paintView;
        int width = paintView.getWidth();
        int height = paintView.getHeight();
        // A drag inside one cell counts once.
        touch(paintView, MotionEvent.ACTION_DOWN, 2, 2);
        touch(paintView, MotionEvent.ACTION_MOVE, 10, 8);
        touch(paintView, MotionEvent.ACTION_MOVE, 20, 15);
        idle();
        assertEquals(1, activity.progressBar.getProgress());
        assertTrue(sounds().wasResourcePlayed(R.raw.img_touch_drag));
        assertTrue(sounds().wasResourcePlayed(R.raw.scratch_magic_wand_short));
        // Cleared where rubbed, so the picture shows through; still grey over the red circle.
        Bitmap cover = paintView.getState().cover;
        // Pixel (1, 1) lay under the brush, so CLEAR left it fully transparent, value 0.
        assertEquals(0, cover.getPixel(1, 1));
        // The centre was not rubbed: equal red and blue shows it is still the greyscale copy, and
        // red below 250 shows it is not white.
        int grey = cover.getPixel(cover.getWidth() / 2, cover.getHeight() / 2);
        assertEquals(Color.red(grey), Color.blue(grey));
        assertTrue(Color.red(grey) < 250);

        // The drag goes on, row by row, over every cell.
        for (int row = 0; row < 10; row++) {
            for (int column = 0; column < 10; column++) {
                // Cell centres, e.g. column 3 sits at 3.5 tenths of the width, so every one of the
                // 100 cells is marked.
                touch(paintView, MotionEvent.ACTION_MOVE, (column + 0.5f) * width / 10, (row + 0.5f) * height / 10);
            }
        }
        idle();
        assertEquals(100, activity.progressBar.getProgress());
        // The complete sound plays at once; the firecracker waits for the delayed message.
        assertTrue(sounds().wasResourcePlayed(R.raw.final_complete_congrat));
        assertFalse(sounds().wasResourcePlayed(R.raw.firecracker03s));
        // A touch after completion is ignored, so the complete sound still plays only once.
        touch(paintView, MotionEvent.ACTION_DOWN, 2, 2);
        // Advancing the clock 1500 ms lets DelayedHandler's second message run.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(sounds().wasResourcePlayed(R.raw.firecracker03s));
        assertEquals(1, sounds().getResourcePlaybacks(R.raw.final_complete_congrat).size());

        ImageButton heart = activity.heartButton;
        assertEquals(View.VISIBLE, heart.getVisibility());
        RelativeLayout.LayoutParams place = (RelativeLayout.LayoutParams)heart.getLayoutParams();
        // The heart must lie fully inside the canvas area.
        assertTrue(place.leftMargin + heart.getWidth() <= activity.canvasWidth);
        assertTrue(place.topMargin + heart.getHeight() <= activity.canvasHeight);
        // A touch on the heart plays one of the two heart sounds and hides it.
        touch(heart, MotionEvent.ACTION_DOWN, 1, 1);
        assertTrue(sounds().wasResourcePlayed(R.raw.heart_click_level01) || sounds().wasResourcePlayed(R.raw.heart_click_level02));
        assertEquals(View.INVISIBLE, heart.getVisibility());
    }

    @Test
    public void newPictureFromTheChooserSavesThePaintingAndShowsItGrey() {
        // Sets key 4 to 1 in the state preferences; the chooser then takes a click on position 4
        // but not on position 5.
        activity.getSharedPreferences("state", 0).edit().putInt("4", 1).commit();
        activity.findViewById(R.id.ib_new).performClick();
        Intent request = shadowOf(activity).getNextStartedActivity();
        GridViewActivity chooser = Robolectric.buildActivity(GridViewActivity.class, request).setup().get();
        assertTrue(chooser.skyAnimation.isRunning());
        GridView grid = (GridView)chooser.findViewById(R.id.start_new_grid);
        assertEquals(6, grid.getChildCount());
        // The locked item has no listener, so the chooser stays open.
        grid.getChildAt(5).performClick();
        assertFalse(chooser.isFinishing());
        grid.getChildAt(4).performClick();
        assertTrue(chooser.isFinishing());
        // The result code is picture_5's resource id, which GridAdapter set as the view id.
        assertEquals(R.drawable.picture_5, shadowOf(chooser).getResultCode());

        // A cancelled result starts no save and shows no dialog.
        shadowOf(activity).receiveResult(request, Activity.RESULT_CANCELED, null);
        assertNull(ShadowDialog.getLatestDialog());
        shadowOf(activity).receiveResult(request, R.drawable.picture_5, null);
        Dialog saving = ShadowDialog.getLatestDialog();
        assertTrue(saving.isShowing());
        // Idling runs onPostExecute, which closes the dialog and shows the new picture with
        // progress reset.
        idle();
        assertFalse(saving.isShowing());
        assertEquals(View.VISIBLE, activity.paintView.getVisibility());
        assertEquals(0, activity.progressBar.getProgress());

        File folder = new File(Environment.getExternalStorageDirectory(), "MagicPaint");
        // The first save had no cover to snapshot, so no folder was created.
        assertFalse(folder.exists());
        // After a touch the painting exists, so the next choice writes exactly one PNG.
        touch(activity.paintView, MotionEvent.ACTION_DOWN, 5, 5);
        choose(R.drawable.picture_1);
        assertEquals(1, folder.list((dir, name) -> name.endsWith(".png")).length);
    }

    @Test
    public void openedPhotoIsCroppedAndShownGrey() throws Exception {
        // Open asks for any image through ACTION_PICK.
        click(R.id.ib_open);
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("image/*", pick.getType());
        Intent photo = new Intent().setData(Uri.parse("content://media/external/images/media/7"));
        // With no activity able to crop, the picked photo starts nothing further.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, photo);
        assertNull(shadowOf(activity).getNextStartedActivity());

        ComponentName cropApp = new ComponentName("org.example.crop", "org.example.crop.CropActivity");
        // Registers an activity that answers the crop action for images, so the same result now
        // starts a crop.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(cropApp);
        IntentFilter cropFilter = new IntentFilter("com.android.camera.action.CROP");
        cropFilter.addDataType("image/*");
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(cropApp, cropFilter);
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, photo);
        Intent crop = shadowOf(activity).getNextStartedActivity();
        assertEquals(cropApp, crop.getComponent());
        assertEquals(photo.getData(), crop.getData());
        // The crop writes to the output Uri the activity supplied; the test writes a 40 x 30 PNG
        // there itself.
        Uri output = crop.getParcelableExtra("output");
        try (FileOutputStream out = new FileOutputStream(output.getPath())) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, null);
        idle();
        // Once the crop returns and the looper idles, the 40 px wide file is the paint view's
        // picture.
        assertEquals(40, activity.paintView.getState().picture.getWidth());
        assertEquals(View.VISIBLE, activity.paintView.getVisibility());
    }

    @Test
    public void menuBrightnessAndMusicAreKeptAfterARestart() {
        View setting = activity.findViewById(R.id.ib_setting);
        // Menu toggles the setting and music buttons between VISIBLE and GONE.
        click(R.id.ib_menu);
        assertEquals(View.VISIBLE, setting.getVisibility());
        assertEquals(View.VISIBLE, activity.bgmButton.getVisibility());
        click(R.id.ib_menu);
        assertEquals(View.GONE, setting.getVisibility());
        // A new picture closes the menu.
        click(R.id.ib_menu);
        choose(R.drawable.picture_1);
        assertEquals(View.GONE, activity.bgmButton.getVisibility());

        // From the default 0.6, the presses give 0.8, then 1.0, then wrap to 0.2.
        click(R.id.ib_setting);
        assertEquals(0.8f, activity.getWindow().getAttributes().screenBrightness, 0.001f);
        click(R.id.ib_setting);
        click(R.id.ib_setting);
        assertEquals(0.2f, activity.getWindow().getAttributes().screenBrightness, 0.001f);
        // Music off pauses the player and switches the icon.
        click(R.id.ib_bgm);
        assertFalse(activity.bgmPlayer.isPlaying());
        assertEquals(R.drawable.bgm_off_70, shadowOf(activity.bgmButton.getDrawable()).getCreatedFromResId());

        // After a full teardown a new activity reads brightness and music back from the stored
        // preferences.
        controller.pause().stop().destroy();
        start();
        assertEquals(0.2f, activity.getWindow().getAttributes().screenBrightness, 0.001f);
        assertFalse(activity.bgmPlayer.isPlaying());
        assertEquals(R.drawable.bgm_off_70, shadowOf(activity.bgmButton.getDrawable()).getCreatedFromResId());
        click(R.id.ib_bgm);
        assertTrue(activity.bgmPlayer.isPlaying());
    }

    @Test
    public void backAndNextMoveThroughTheLoadedPictures() {
        // History is picture_1, picture_2, picture_3, with picture_3 current.
        choose(R.drawable.picture_1);
        choose(R.drawable.picture_2);
        choose(R.drawable.picture_3);
        click(R.id.ib_navi_back);
        assertEquals(R.drawable.picture_2, activity.paintState.outlineResourceId);
        click(R.id.ib_navi_back);
        assertEquals(R.drawable.picture_1, activity.paintState.outlineResourceId);
        // At the first entry back returns 0, so nothing loads and picture_1 stays.
        click(R.id.ib_navi_back);
        assertEquals(R.drawable.picture_1, activity.paintState.outlineResourceId);
        click(R.id.ib_navi_next);
        assertEquals(R.drawable.picture_2, activity.paintState.outlineResourceId);
        // A picture chosen here drops the ones ahead of it.
        choose(R.drawable.picture_6);
        // picture_6 replaced picture_3, so next stays at picture_6 and back returns picture_2.
        click(R.id.ib_navi_next);
        assertEquals(R.drawable.picture_6, activity.paintState.outlineResourceId);
        click(R.id.ib_navi_back);
        assertEquals(R.drawable.picture_2, activity.paintState.outlineResourceId);
    }

    @Test
    public void exitDialogStaysOpensTheMarketOrExits() {
        choose(R.drawable.picture_3);
        activity.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        // No only dismisses the dialog; the activity keeps running.
        exit.findViewById(R.id.btn_exit_no).performClick();
        assertFalse(exit.isShowing());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        // The app icon opens this package's market page and leaves the dialog open.
        ShadowDialog.getLatestDialog().findViewById(R.id.brother_app_icon).performClick();
        assertEquals(Uri.parse("market://details?id=brateren.drop.beauty"), shadowOf(activity).getNextStartedActivity().getData());
        // Yes finishes the activity after storing the outline state.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_exit_yes).performClick();
        assertTrue(activity.isFinishing());
        SharedPreferences prefs = activity.getSharedPreferences("state", 0);
        // The stored state records no save running and picture_3 as the outline.
        assertFalse(prefs.getBoolean("isService", true));
        assertEquals(R.drawable.picture_3, prefs.getInt("outlineResourceId_forService", 0));
    }
}
