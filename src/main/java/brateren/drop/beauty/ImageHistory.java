package brateren.drop.beauty;

import java.util.ArrayList;

// The ids of the pictures loaded, in order, with the position of the current one.
public class ImageHistory {
    private ArrayList<Integer> ids = new ArrayList<Integer>();
    private int position = -1;

    public ImageHistory(MagicPaintActivity activity) {
    }

    // Records a picture after the current one, dropping the entries ahead of it.
    void addImage(int id) {
        if (position >= 0 && ids.get(position) == id)
            return;
        ids.subList(position + 1, ids.size()).clear();
        ids.add(id);
        position++;
    }

    // The id before the current one, or 0 at the first.
    int back() {
        return position > 0 ? ids.get(--position) : 0;
    }

    // The id after the current one, or 0 at the last.
    int next() {
        return position < ids.size() - 1 ? ids.get(++position) : 0;
    }

    ImageHistory getState() {
        return this;
    }

    void setState(ImageHistory state) {
        ids = state.ids;
        position = state.position;
    }
}
