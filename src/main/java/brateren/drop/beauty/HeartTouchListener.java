/*
 * On the first finger down over the heart, plays one of two heart sounds picked at random and
 * hides the heart.
 */
package brateren.drop.beauty;

import android.view.MotionEvent;
import android.view.View;

public class HeartTouchListener implements View.OnTouchListener {
    private final MagicPaintActivity activity;

    public HeartTouchListener(MagicPaintActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            int sound = activity.random.nextBoolean() ? activity.heartSound1 : activity.heartSound2;
            activity.soundPool.play(sound, 1, 1, 0, 0, 1.0f);
            view.setVisibility(View.INVISIBLE);
        }
        // Returning true consumes every touch, including moves and ups, so the view gets no click
        // from them.
        return true;
    }
}
