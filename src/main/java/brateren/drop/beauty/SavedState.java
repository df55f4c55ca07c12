package brateren.drop.beauty;

// What a recreated MagicPaintActivity takes over from the one before it.
public class SavedState {
    PaintState paintState;
    PaintView.State paintViewState;
    ImageHistory historyState;
}
