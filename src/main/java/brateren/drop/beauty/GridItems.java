/*
 * Holds the fixed list of six picture resources the chooser offers, and its length.
 */
package brateren.drop.beauty;

// The pictures the chooser offers.
public class GridItems {
    private static final Integer[] ITEMS = {
        R.drawable.picture_1, R.drawable.picture_2, R.drawable.picture_3,
        R.drawable.picture_4, R.drawable.picture_5, R.drawable.picture_6
    };

    /**
     * Returns the shared static array itself, so a write by any caller is seen by all.
     */
    public Integer[] getItems() {
        return ITEMS;
    }

    public int getCount() {
        return ITEMS.length;
    }
}
