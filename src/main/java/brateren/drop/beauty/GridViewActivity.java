/*
 * Shows a grid of items for the user to pick from and returns the choice to the caller. In
 * onCreate the layout and item size are chosen by screen width, the grid gets its adapter, and an
 * animated background is started. Per-item flags are then loaded from the "state" preferences, and
 * the first four are forced to 1. A click sets the clicked view's id as the result code and closes
 * the activity.
 */
package brateren.drop.beauty;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;

public class GridViewActivity extends Activity implements View.OnClickListener {
    
    /**
     * Static and sized once, when the class loads, from the length of a fresh GridItems array, so
     * it outlives any one activity instance and is shared by all of them.
     */
    public static int[] flags = new int[getItems().length];
    public static int getItemCount() {
        return new GridItems().getCount();
    }
    public static Integer[] getItems() {
        return new GridItems().getItems();
    }

    int screenWidth,screenHeight,gridItemSize;
    GridView gridView;
    AnimationDrawable skyAnimation;

    void loadState() {
        SharedPreferences prefs = getSharedPreferences("state",MODE_PRIVATE);
        for (int i = 0; i < flags.length; i++) {
            // Keys are the index as a string ("0", "1", ...), and an index with no stored value
            // reads as 0.
            flags[i] = prefs.getInt(String.valueOf(i),0);
        }
    }

    // The first four items are always unlocked.
    void initDefaults() {
        // Runs after loadState in onCreate, so a stored 0 for indices 0 to 3 is overwritten. flags
        // must have at least four entries, or this throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < 4; i++) {
            flags[i] = 1;
        }
    }

    void readScreenMetrics() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
    }

    void startSkyAnimation() {
        gridView.setBackgroundResource(R.anim.move_sky_ver);
        // The cast requires move_sky_ver to be an animation-list drawable.
        skyAnimation = (AnimationDrawable)gridView.getBackground();
        // Posted rather than run directly, so the starter runs later from the view's message
        // queue.
        gridView.post(new GridAnimStarter(this));
    }

    @Override
    public void onClick(View view) {
        // The clicked view's id, not a plain OK status, becomes the result code the caller
        // receives.
        setResult(view.getId());
        finish();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        readScreenMetrics();
        // Width in pixels decides the layout and the size: for example 750 px misses the first two
        // branches and takes the third, giving 130 and gridview_list_. The first two branches set
        // the same values.
        if (screenWidth <= 480) {
            gridItemSize = 100;
            setContentView(R.layout.gridview_list_);
        } else if (screenWidth < 720) {
            gridItemSize = 100;
            setContentView(R.layout.gridview_list_);
        } else if (screenWidth < 800) {
            gridItemSize = 130;
            setContentView(R.layout.gridview_list_);
        } else if (screenWidth < 1080) {
            gridItemSize = 140;
            setContentView(R.layout.gridview_list_0800);
        } else if (screenWidth < 1440) {
            gridItemSize = 180;
            setContentView(R.layout.gridview_list_1080);
        } else {
            gridItemSize = 240;
            setContentView(R.layout.gridview_list_1440);
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND,WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
        gridView = (GridView)findViewById(R.id.start_new_grid);
        gridView.setAdapter(new GridAdapter(this, this));
        startSkyAnimation();
        // Must come before initDefaults, or the stored values would replace the defaults.
        loadState();
        initDefaults();
    }
}
