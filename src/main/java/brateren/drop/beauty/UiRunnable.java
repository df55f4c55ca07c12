package brateren.drop.beauty;

public class UiRunnable implements Runnable {
    private final MagicPaintActivity activity;

    public UiRunnable(MagicPaintActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.progressBar.setProgress(activity.paintView.getProgress());
    }
}
