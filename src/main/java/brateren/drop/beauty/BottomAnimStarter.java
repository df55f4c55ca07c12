/*
 * Starts the activity's bottom animation when run as a Runnable.
 */
package brateren.drop.beauty;

public class BottomAnimStarter implements Runnable {
    private final MagicPaintActivity activity;

    public BottomAnimStarter(MagicPaintActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.bottomAnimation.start();
    }
}
