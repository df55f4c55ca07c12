/*
 * Each message checks the activity's saving dialog: while it shows and is below 100, it sets
 * isSaving, adds 10 and schedules the next message; otherwise it clears isSaving and sends no
 * more. From 0 the dialog reaches 100 after ten steps, about one second.
 */
package brateren.drop.beauty;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;

// Steps the saving dialog's progress by 10 every 100 ms while it shows, up to 100.
public class ProgressHandler extends Handler {
    private final MagicPaintActivity activity;

    public ProgressHandler(MagicPaintActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        ProgressDialog dialog = activity.savingDialog;
        if (dialog.isShowing() && dialog.getProgress() < 100) {
            activity.isSaving = true;
            dialog.incrementProgressBy(10);
            sendEmptyMessageDelayed(0, 100);
        } else {
            activity.isSaving = false;
        }
    }
}
