/*
 * Reacts to interstitial ad events: a failed load is logged with the activity's text for the error
 * code, and a closed ad loads the next one unless ad removal is set.
 */
package brateren.drop.beauty;

import android.util.Log;

import com.google.android.gms.ads.AdListener;

public class InterstitialListener extends AdListener {
    private final MagicPaintActivity activity;

    public InterstitialListener(MagicPaintActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        Log.d("Ads", "Interstitial not loaded: " + activity.getErrorMessage(errorCode));
    }

    @Override
    public void onAdClosed() {
        if (!AppSettings.adRemoved)
            activity.loadInterstitialAd();
    }
}
