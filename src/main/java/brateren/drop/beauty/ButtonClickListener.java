/*
 * Handles clicks on the main screen's buttons: every click first plays the button sound, then the
 * view id picks the action. New and Open start activities whose results come back to the activity
 * under their request codes. Menu toggles the setting and music buttons, setting cycles the screen
 * brightness, music turns the player on or off and stores the choice, and back and next reload
 * pictures from the activity's image history through a SaveTask. menuOpen is the only state the
 * listener keeps itself.
 */
package brateren.drop.beauty;

import android.content.Intent;
import android.view.View;

// The bottom buttons of the main screen.
public class ButtonClickListener implements View.OnClickListener {
    private final MagicPaintActivity activity;
    private boolean menuOpen;

    public ButtonClickListener(MagicPaintActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.soundPool.play(activity.btnClickSound, 1, 1, 0, 0, 1.0f);
        switch (view.getId()) {
        case R.id.ib_new:
            activity.startActivityForResult(new Intent(activity, GridViewActivity.class), activity.REQUEST_GALLERY_LOAD);
            break;
        case R.id.ib_open:
            activity.startActivityForResult(new Intent(Intent.ACTION_PICK).setType("image/*"), activity.REQUEST_PICTURE_CROP);
            break;
        case R.id.ib_menu:
            setMenuOpen(!menuOpen);
            break;
        case R.id.ib_setting: {
            // Brightness in steps of 0.2, from 1.0 back to 0.2.
            int level = Math.round(activity.prefs.getFloat("brightness", 0.6f) * 5);
            // With the default 0.6 the level is 3, so the next brightness is 4/5 = 0.8; at 1.0 the
            // level is 5 and it wraps to 1/5 = 0.2.
            float brightness = (level >= 5 ? 1 : level + 1) / 5f;
            activity.setScreenBrightness(brightness);
            // commit writes synchronously, so a restart right after reads the new value.
            activity.prefs.edit().putFloat("brightness", brightness).commit();
            break;
        }
        case R.id.ib_bgm:
            AppSettings.bgmOn = !AppSettings.bgmOn;
            activity.prefs.edit().putBoolean("isOnBGM", AppSettings.bgmOn).commit();
            activity.bgmButton.setImageResource(AppSettings.bgmOn ? R.drawable.bgm_on_70 : R.drawable.bgm_off_70);
            // With no player only the flag, the stored preference and the icon change.
            if (activity.bgmPlayer != null) {
                if (AppSettings.bgmOn) {
                    activity.bgmPlayer.start();
                } else {
                    activity.bgmPlayer.pause();
                }
            }
            break;
        case R.id.ib_navi_back:
            // back and next return 0 at either end of the history, and loadPicture then does
            // nothing.
            loadPicture(activity.imageHistory.back());
            break;
        case R.id.ib_navi_next:
            loadPicture(activity.imageHistory.next());
            break;
        default:
            break;
        }
    }

    /**
     * A SaveTask starts itself in its constructor, so creating one saves the current painting and
     * loads this outline; 0 means there is no picture to move to.
     */
    private void loadPicture(int outlineResourceId) {
        if (outlineResourceId != 0)
            new SaveTask(activity, outlineResourceId, null);
    }

    // Closes the menu.
    void resetState() {
        setMenuOpen(false);
    }

    /**
     * GONE takes the two buttons out of the layout rather than only hiding them.
     */
    private void setMenuOpen(boolean open) {
        menuOpen = open;
        int visibility = open ? View.VISIBLE : View.GONE;
        activity.settingButton.setVisibility(visibility);
        activity.bgmButton.setVisibility(visibility);
    }
}
