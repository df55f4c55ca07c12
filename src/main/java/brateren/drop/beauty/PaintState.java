package brateren.drop.beauty;

public class PaintState {
    // The picture being painted.
    int outlineResourceId;
    // True while a SaveTask is under way.
    boolean serviceRunning;
}
