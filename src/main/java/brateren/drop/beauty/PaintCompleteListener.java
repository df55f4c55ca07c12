package brateren.drop.beauty;

// Told once when the picture being painted is complete.
public interface PaintCompleteListener {
    void onPaintComplete();
}
