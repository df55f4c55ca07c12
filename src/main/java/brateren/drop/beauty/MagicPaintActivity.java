/*
 * Runs the main painting screen. onCreate picks a layout by screen width, sets up a banner and an
 * interstitial ad, applies the saved brightness, loads the sound effects into one SoundPool,
 * starts the animated top and bottom strips, stops WaitService, and wires the PaintView, image
 * history, buttons, heart button and background music. Across a configuration change,
 * onRetainNonConfigurationInstance hands paint, view and history state to the next instance, which
 * restores it in onCreate. onActivityResult routes results by request code: a gallery choice or a
 * cropped image goes to a SaveTask, and a picked picture is sent on to the system crop activity.
 * The "state" preferences hold brightness, the music flag, the mode and the service fields.
 */
package brateren.drop.beauty;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Random;

import jung.strip.modul.WaitService;

public class MagicPaintActivity extends BaseActivity implements PaintCompleteListener {

    /**
     * onWindowFocusChanged fills the canvas and heart sizes, and placeHeart uses them to choose
     * heartX and heartY.
     */
    int heartX,heartY,heartWidth,heartHeight,canvasWidth,canvasHeight;
    /**
     * Fallback size used by placeHeart while the measured heart button size is still 0.
     */
    final int HEART_BASE_WIDTH = 256;
    final int HEART_BASE_HEIGHT = 256;

    /**
     * Written to preferences under "mode_baby_child" in onDestroy.
     */
    int babyChildMode = 0;
    private Intent waitServiceIntent;

    ButtonClickListener buttonListener;
    Random random = new Random();
    /**
     * Created during construction on the main thread, so it posts to the main looper.
     */
    Handler handler = new Handler();
    Runnable progressUpdater = new ProgressUpdater(this);
    ProgressDialog savingDialog;
    AnimationDrawable bottomAnimation;
    Dialog exitDialog;

    int screenWidth, screenHeight;
    /**
     * Holds the stream id from the latest play of changeSound. SoundPool returns 0 when a play
     * fails.
     */
    int changeStreamId;
    int touchDragSound,btnClickSound, changeSound, scratchSound, heartSound1, heartSound2, firecrackerSound, completeSound;
    SoundPool soundPool;

    ImageHistory imageHistory;
    SharedPreferences prefs;

    ImageView bigColorView;
    ImageView bigColor;
    ImageButton heartButton;
    HeartTouchListener heartTouchListener;

    LinearLayout topLayout;
    AnimationDrawable topAnimation;
    PaintView paintView;
    ProgressBar progressBar;

    LinearLayout bottomLayout;
    ImageButton naviBackButton;
    ImageButton naviNextButton;
    Resources resources;

    ImageButton newButton;
    ImageButton openButton;
    ImageButton menuButton;
    ImageButton settingButton;
    ImageButton bgmButton;

    Bitmap pickedBitmap;
    Uri cropUri;
    /**
     * These codes tell onActivityResult which request a result belongs to.
     */
    final int REQUEST_GALLERY_LOAD = 0;
    final int REQUEST_PICTURE_LOAD = 1;
    final int REQUEST_PICTURE_CROP = 2;
    final int REQUEST_CROP_RESULT = 3;

    private AdView bannerAd;
    private String bannerAdUnitId;
    private InterstitialAd interstitialAd;
    private String interstitialAdUnitId;

    boolean isSaving;
    int paintColor = Color.RED;
    MediaPlayer bgmPlayer;

    /**
     * Replaced by the retained instance's object when onCreate restores after a configuration
     * change.
     */
    PaintState paintState = new PaintState();

    /**
     * Turns an AdRequest error code into short text. Any other code gives an empty string.
     */
    String getErrorMessage(int errorCode) {
        String errorMessage = "";
        switch (errorCode) {
        case AdRequest.ERROR_CODE_INTERNAL_ERROR:
            errorMessage = "Internal error";
            break;
        case AdRequest.ERROR_CODE_INVALID_REQUEST:
            errorMessage = "Invalid request";
            break;
        case AdRequest.ERROR_CODE_NETWORK_ERROR:
            errorMessage = "Network Error";
            break;
        case AdRequest.ERROR_CODE_NO_FILL:
            errorMessage = "No fill";
            break;
        default:
            break;
        }
        return errorMessage;
    }

    private void initButtons() {
        bottomLayout = (LinearLayout)findViewById(R.id.mainBottomLayout);
        buttonListener = new ButtonClickListener(this);
        newButton = (ImageButton)findViewById(R.id.ib_new);
        openButton = (ImageButton)findViewById(R.id.ib_open);
        menuButton = (ImageButton)findViewById(R.id.ib_menu);
        settingButton = (ImageButton)findViewById(R.id.ib_setting);
        bgmButton = (ImageButton)findViewById(R.id.ib_bgm);
        newButton.setOnClickListener(buttonListener);
        openButton.setOnClickListener(buttonListener);
        menuButton.setOnClickListener(buttonListener);
        settingButton.setOnClickListener(buttonListener);
        bgmButton.setOnClickListener(buttonListener);
        // The navigation buttons are looked up in onCreate before initButtons runs. Calling it
        // earlier would hit null fields.
        naviBackButton.setOnClickListener(buttonListener);
        naviNextButton.setOnClickListener(buttonListener);
        // Defaults to true, so on a first launch the music is on and the button shows the "on"
        // icon.
        AppSettings.bgmOn = prefs.getBoolean("isOnBGM", true);
        if (AppSettings.bgmOn) {
            bgmButton.setImageResource(R.drawable.bgm_on_70);
        } else {
            bgmButton.setImageResource(R.drawable.bgm_off_70);
        }
    }

    private Uri getTempUri() {
        // The directory is the external storage root plus a path string from resources, created
        // with any missing parents.
        File path = new File(Environment.getExternalStorageDirectory() + getResources().getString(R.string.saved_path));
        if (path.exists() == false)
            path.mkdirs();

        File file = new File(path, "temp.png");
        try {
            // An IOException is caught and ignored, so a Uri for temp.png is returned either way.
            if (file.exists() == false)
                file.createNewFile();
        } catch (IOException e) {
        }
        return Uri.fromFile(file);
    }

    void initBannerAd() {
        bannerAdUnitId = resources.getString(R.string.ad_key_banner);
        bannerAd = new AdView(this);
        bannerAd.setAdSize(AdSize.BANNER);
        bannerAd.setAdUnitId(bannerAdUnitId);
        final LinearLayout adLayout = (LinearLayout)findViewById(R.id.layoutForAd);
        adLayout.addView(bannerAd);
        AdRequest bannerRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).addTestDevice("INSERT_YOUR_HASHED_DEVICE_ID_HERE").build();
        // The banner was added to layoutForAd above, so the ad appears there once this load
        // succeeds.
        bannerAd.loadAd(bannerRequest);
    }

    void setScreenBrightness(float brightness) {
        WindowManager.LayoutParams lay=getWindow().getAttributes();
        // 0 to 1 overrides brightness for this window only, and a negative value uses the system
        // setting. onCreate passes the stored "brightness", or 0.6 when none is stored.
        lay.screenBrightness = brightness;
        getWindow().setAttributes(lay);
    }

    void initInterstitialAd() {
        interstitialAdUnitId = resources.getString(R.string.ad_key_inter);
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(interstitialAdUnitId);
        interstitialAd.setAdListener(new InterstitialListener(this));
        // The first load is skipped when ads are removed. Later loads are requested again on paint
        // completion, on a gallery result and on back press.
        if (!AppSettings.adRemoved) this.loadInterstitialAd();
    }

    public void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
        interstitialAd.loadAd(adRequest);
    }

    public void showInterstitialAd() {
        // If no ad has finished loading, nothing is shown and the call has no effect.
        if (this.interstitialAd.isLoaded()) {
            this.interstitialAd.show();
        }
    }

    void initBottomLayout() {
        bottomLayout = (LinearLayout)findViewById(R.id.mainBottomLayout);
        bottomLayout.setBackgroundResource(R.anim.move_sky);
        // The cast requires move_sky to be an animation-list. Both strips use this same resource.
        bottomAnimation = (AnimationDrawable)bottomLayout.getBackground();
        bottomLayout.post(new BottomAnimStarter(this));
    }

    void initTopLayout() {
        topLayout = (LinearLayout)findViewById(R.id.mainTopLayout);
        topLayout.setBackgroundResource(R.anim.move_sky);
        topAnimation = (AnimationDrawable)topLayout.getBackground();
        topLayout.post(new TopAnimStarter(this));
    }

    void initBgm() {
        // Makes the hardware volume keys adjust the music stream while this activity is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        bgmPlayer = new MediaPlayer();
        try {
            AssetFileDescriptor afd = getAssets().openFd("bgm.mp3");
            // Offset and length pick out the asset's bytes within the descriptor. prepare() is
            // synchronous, so the player is ready before onResume can start it.
            bgmPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();
            bgmPlayer.prepare();
            bgmPlayer.setLooping(true);
        } catch (IOException e) {
            // On failure the player is left null, and onResume and onStop check for null before
            // using it.
            bgmPlayer = null;
        }
    }

    @Override
    public void onPaintComplete() {
        if (!AppSettings.adRemoved)
            this.loadInterstitialAd();

        (new DelayedHandler(this)).sendEmptyMessage(0);
    }

    void readScreenSize() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }

    // Shows the heart button at a random position inside the canvas area.
    void placeHeart() {
        // A size of 0 means the button has not been measured yet, because onWindowFocusChanged has
        // not run.
        if (heartWidth == 0) {
            heartWidth = HEART_BASE_WIDTH;
        }
        if (heartHeight == 0) {
            heartHeight = HEART_BASE_HEIGHT;
        }

        // nextInt(bound) returns 0 to bound-1, so the heart stays inside the canvas: with a canvas
        // 720 wide and a heart 256 wide, nextInt(465) gives 0 to 464 and the right edge is at most
        // 720. The canvas must be at least as large as the heart, or the bound is not positive and
        // nextInt throws IllegalArgumentException.
        heartX = random.nextInt(canvasWidth + 1 - heartWidth);
        heartY = random.nextInt(canvasHeight + 1 - heartHeight);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Left and top margins place the heart relative to its RelativeLayout parent's top-left
        // corner.
        params.setMargins(heartX, heartY, 0, 0);
        heartButton.setLayoutParams(params);
        heartButton.setVisibility(View.VISIBLE);
    }

    void showExitDialog() {
        exitDialog = new Dialog(this);
        exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        View contentView;
        // Same width steps as onCreate. For example 1080 px is not below 1080, so it takes
        // exit_dialog_1080.
        if (screenWidth < 720) {
            contentView = View.inflate(this, R.layout.exit_dialog_0480, null);
        } else if (screenWidth < 800) {
            contentView = View.inflate(this, R.layout.exit_dialog_0720, null);
        } else if (screenWidth < 1080) {
            contentView = View.inflate(this, R.layout.exit_dialog_0800, null);
        } else if (screenWidth < 1440) {
            contentView = View.inflate(this, R.layout.exit_dialog_1080, null);
        } else {
            contentView = View.inflate(this, R.layout.exit_dialog_1440, null);
        }

        exitDialog.setContentView(contentView);
        Button exitButton = (Button)contentView.findViewById(R.id.btn_exit_yes);
        Button exitCancelButton = (Button)contentView.findViewById(R.id.btn_exit_no);
        ImageButton brotherAppIcon = (ImageButton)contentView.findViewById(R.id.brother_app_icon);
        // One listener serves all three buttons and has to tell them apart by view.
        ExitDialogListener exitDialogListener = new ExitDialogListener(this);
        exitButton.setOnClickListener(exitDialogListener);
        exitCancelButton.setOnClickListener(exitDialogListener);
        brotherAppIcon.setOnClickListener(exitDialogListener);
        exitDialog.show();
    }

    void openMarketPage() {
        String marketUrl = "market://details?id=" + "brateren.drop.beauty";
        Uri marketUri = Uri.parse(marketUrl);
        // startActivity throws ActivityNotFoundException if nothing handles the market: scheme.
        startActivity(new Intent(Intent.ACTION_VIEW, marketUri));
    }

    void saveOutlineState() {
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putBoolean("isService", false);
        prefsEditor.putInt("outlineResourceId_forService", paintState.outlineResourceId);
        // commit() writes synchronously, so both values are stored when this returns.
        prefsEditor.commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // RESULT_CANCELED is 0. Any other result code is passed on as SaveTask's second
            // argument, not treated only as a success flag.
            case REQUEST_GALLERY_LOAD: {
                if (!AppSettings.adRemoved)
                    this.loadInterstitialAd();
                if (resultCode != RESULT_CANCELED) {
                    buttonListener.resetState();
                    changeStreamId = soundPool.play(changeSound, 1, 1, 0, 0, 1.0f);
                    new SaveTask(this, resultCode, null);
                }
                break;
            }
            case REQUEST_PICTURE_LOAD: {
                if (resultCode != RESULT_CANCELED) {
                    // The result code itself is what is recorded in the history.
                    imageHistory.addImage(resultCode);
                }
                break;
            }
            case REQUEST_PICTURE_CROP: {
                if (resultCode != RESULT_CANCELED) {
                    try {
                        cropUri = data.getData();
                        // Activities are queried by the image type alone, before the data Uri and
                        // the output file are set.
                        Intent intent = new Intent("com.android.camera.action.CROP");
                        intent.setType("image/*");
                        List<ResolveInfo> list = getPackageManager().queryIntentActivities(intent, 0);

                        intent.setData(cropUri);
                        intent.putExtra("output", getTempUri());
                        Intent intentCrop = new Intent(intent);
                        // The first matching crop activity is targeted explicitly. An empty list
                        // or a null result Intent throws, and the catch below logs it.
                        ResolveInfo resolveInfo = list.get(0);
                        intentCrop.setComponent(new ComponentName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name));
                        startActivityForResult(intentCrop, REQUEST_CROP_RESULT);
                    } catch (Exception exception) {
                        Log.e("Log", exception.getMessage());
                    }
                }
                break;
            }
            case REQUEST_CROP_RESULT: {
                if (resultCode != RESULT_CANCELED) {
                    // Reads the file the crop activity was told to write. decodeFile gives null if
                    // that file cannot be decoded.
                    pickedBitmap = BitmapFactory.decodeFile(getTempUri().getPath());
                    new SaveTask(this, 0, pickedBitmap);
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Preloads the interstitial before the exit dialog appears.
        if (!AppSettings.adRemoved) this.loadInterstitialAd();
        showExitDialog();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        resources = getResources();
        readScreenSize();
        // For example a width of 800 px takes main_0800.
        if (screenWidth < 720) {
            setContentView(R.layout.main_0480);
        } else if (screenWidth < 800) {
            setContentView(R.layout.main_0720);
        } else if (screenWidth < 1080) {
            setContentView(R.layout.main_0800);
        } else if (screenWidth < 1440){
            setContentView(R.layout.main_1080);
        } else {
            setContentView(R.layout.main_1440);
        }
        // Both ad setups read strings through resources, which must already be assigned.
        initBannerAd();
        initInterstitialAd();
        // prefs must be set before the brightness read here and before initButtons reads
        // "isOnBGM".
        prefs = getSharedPreferences("state",MODE_PRIVATE);
        setScreenBrightness(prefs.getFloat("brightness",0.6f));
        // With at most one stream, a new play can cut off a sound still playing. Loads are
        // asynchronous, and a play before loading finishes returns 0.
        soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        touchDragSound = soundPool.load(this, R.raw.img_touch_drag, 1);
        btnClickSound = soundPool.load(this,R.raw.btn_click,1);
        changeSound = soundPool.load(this,R.raw.img_chage,1);
        scratchSound = soundPool.load(this,R.raw.scratch_magic_wand_short,1);
        firecrackerSound = soundPool.load(this,R.raw.firecracker03s,1);
        heartSound1 = soundPool.load(this,R.raw.heart_click_level01,1);
        heartSound2 = soundPool.load(this,R.raw.heart_click_level02,1);
        completeSound = soundPool.load(this,R.raw.final_complete_congrat,1);
        initTopLayout();
        initBottomLayout();
        waitServiceIntent = new Intent(this, WaitService.class);
        // Stops WaitService whenever this screen is created.
        stopService(waitServiceIntent);
        bigColor = (ImageView)findViewById(R.id.iv_big_color);
        naviBackButton = (ImageButton)findViewById(R.id.ib_navi_back);
        naviNextButton = (ImageButton)findViewById(R.id.ib_navi_next);
        paintView = (PaintView)findViewById(R.id.paint_view_);
        // The listener is registered before the view is initialised and started.
        paintView.setPaintCompleteListener(this);
        paintView.initView();
        paintView.startView();
        progressBar = (ProgressBar)findViewById(R.id.paint_progress);
        progressBar.setMax(100);
        imageHistory = new ImageHistory(this);
        initButtons();
        changeStreamId = soundPool.play(changeSound,1,1,0,0,1.0f);
        Object lastConfig = getLastNonConfigurationInstance();
        // Non-null only when this instance replaces one that was recreated for a configuration
        // change and returned a SavedState.
        if (lastConfig == null) {
            paintView.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.GONE);
        } else {
            SavedState savedState = (SavedState)lastConfig;
            paintState = savedState.paintState;
            paintView.setState(savedState.paintViewState);
            imageHistory.setState(savedState.historyState);
            paintView.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.GONE);
            // If the saved state was in its service-running phase, the load of the saved outline
            // is redone with a new SaveTask.
            if (paintState.serviceRunning) {
                changeStreamId = soundPool.play(changeSound,1,1,0,0,1.0f);
                new SaveTask(this, paintState.outlineResourceId, null);
            }
        }
        // This looks up the same id as bigColor above. This reference supplies the canvas size.
        bigColorView = (ImageView)findViewById(R.id.iv_big_color);
        heartButton = (ImageButton)findViewById(R.id.ib_heart);
        heartTouchListener = new HeartTouchListener(this);
        heartButton.setOnTouchListener(heartTouchListener);
        initBgm();
    }

    @Override
    protected Dialog onCreateDialog(int dialogId) {
        Dialog dialog = null;
        switch (dialogId) {
        case DIALOG_SAVING:
            savingDialog = new ProgressDialog(this);
            savingDialog.setCancelable(false);
            savingDialog.setIcon(R.drawable.btn_saving_);
            savingDialog.setTitle(R.string.saving);
            savingDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            savingDialog.setMax(100);
            // Built only when showDialog first asks for this id. The progress message is sent only
            // when no save is already marked as running.
            if (!isSaving)
                (new ProgressHandler(this)).sendEmptyMessage(0);
            dialog = savingDialog;
            break;
        default:
            break;
        }
        return dialog;
    }

    @Override
    public void onDestroy() {
        // The banner is destroyed before super.onDestroy, and the sounds and preferences are
        // handled after it.
        if (bannerAd != null)
            bannerAd.destroy();
        super.onDestroy();
        // After release, no sound in this pool can be played.
        soundPool.release();

        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putInt("mode_baby_child", babyChildMode);
        prefsEditor.commit();
    }

    @Override
    public void onPause() {
        if (bannerAd != null)
            bannerAd.pause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (bannerAd != null)
            bannerAd.resume();
        // Starts the music, or resumes it from where onStop paused it, only when the player was
        // prepared and music is enabled.
        if (bgmPlayer != null && AppSettings.bgmOn)
            bgmPlayer.start();
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        // Packs the paint, view and history state so that onCreate of the next instance can
        // restore them.
        SavedState savedState = new SavedState();
        savedState.paintState = paintState;
        savedState.paintViewState = paintView.getState();
        savedState.historyState = imageHistory.getState();
        return savedState;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Paused on every stop, but stopped and released only when the activity is finishing or is
        // being recreated for a configuration change (the next instance makes its own player).
        if (bgmPlayer != null) {
            bgmPlayer.pause();
            if (isFinishing() || isChangingConfigurations()) {
                bgmPlayer.stop();
                bgmPlayer.release();
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // View sizes are only known once the window is laid out.
        canvasWidth = bigColorView.getWidth();
        canvasHeight = bigColorView.getHeight();
        heartWidth = heartButton.getWidth();
        heartHeight = heartButton.getHeight();
    }

    /**
     * Dialog id that onCreateDialog matches to build the saving progress dialog.
     */
    final static int DIALOG_SAVING = 1;
}
