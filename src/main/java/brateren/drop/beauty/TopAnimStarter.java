/*
 * Starts the activity's top animation when run as a Runnable.
 */
package brateren.drop.beauty;

public class TopAnimStarter implements Runnable {
    private final MagicPaintActivity activity;

    public TopAnimStarter(MagicPaintActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.topAnimation.start();
    }
}
