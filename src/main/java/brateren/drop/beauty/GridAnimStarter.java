/*
 * Starts the chooser's sky animation when run as a Runnable.
 */
package brateren.drop.beauty;

public class GridAnimStarter implements Runnable {
    private final GridViewActivity activity;

    public GridAnimStarter(GridViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.skyAnimation.start();
    }
}
