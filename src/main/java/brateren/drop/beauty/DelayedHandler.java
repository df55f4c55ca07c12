/*
 * Runs a two-step celebration on the handler's thread: message 0 plays the complete sound and
 * schedules message 1 for 1500 ms later, and any other message plays the firecracker sound, places
 * the heart and shows the interstitial ad.
 */
package brateren.drop.beauty;

import android.os.Handler;
import android.os.Message;

// Celebrates a completed picture: the complete sound, then the firecracker and the heart.
public class DelayedHandler extends Handler {
    private final MagicPaintActivity activity;

    public DelayedHandler(MagicPaintActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == 0) {
            activity.soundPool.play(activity.completeSound, 1, 1, 0, 0, 1.0f);
            sendEmptyMessageDelayed(1, 1500);
        } else {
            activity.soundPool.play(activity.firecrackerSound, 1, 1, 0, 0, 1.0f);
            activity.placeHeart();
            activity.showInterstitialAd();
        }
    }
}
