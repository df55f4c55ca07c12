/*
 * Copies the paint view's percent into the activity's progress bar when run; PaintView posts it
 * after each counted touch.
 */
package brateren.drop.beauty;

public class ProgressUpdater implements Runnable {
    private final MagicPaintActivity activity;

    public ProgressUpdater(MagicPaintActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.progressBar.setProgress(activity.paintView.getProgress());
    }
}
