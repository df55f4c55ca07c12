/*
 * Handles the exit dialog: yes closes it, saves the outline state, shows the interstitial ad and
 * finishes the activity; no only closes it; the app icon opens the market page and leaves the
 * dialog open.
 */
package brateren.drop.beauty;

import android.view.View;

public class ExitDialogListener implements View.OnClickListener {
    private final MagicPaintActivity activity;

    public ExitDialogListener(MagicPaintActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.btn_exit_yes:
            activity.exitDialog.dismiss();
            // Saved before finish so the state is stored while the activity still exists.
            activity.saveOutlineState();
            activity.showInterstitialAd();
            activity.finish();
            break;
        case R.id.btn_exit_no:
            activity.exitDialog.dismiss();
            break;
        case R.id.brother_app_icon:
            activity.openMarketPage();
            break;
        default:
            break;
        }
    }
}
