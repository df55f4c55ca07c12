/*
 * Supplies the chooser's grid with a new ImageView per picture, sized by the activity's
 * gridItemSize and cropped to a square. The picture's resource id is also set as the view id, and
 * the position's flag decides whether the view takes the click listener or is dimmed instead.
 */
package brateren.drop.beauty;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

// Each picture of the chooser as a square; only unlocked ones take a click, locked ones are dimmed.
public class GridAdapter extends BaseAdapter {
    private final Context context;
    private final View.OnClickListener clickListener;

    public GridAdapter(Context context, View.OnClickListener clickListener) {
        this.context = context;
        this.clickListener = clickListener;
    }

    @Override
    public int getCount() {
        // Count and items come from static methods of GridViewActivity, so both follow its list.
        return GridViewActivity.getItemCount();
    }

    @Override
    public Object getItem(int position) {
        return GridViewActivity.getItems()[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The context must be a GridViewActivity, or this cast throws ClassCastException.
        int size = ((GridViewActivity)context).gridItemSize;
        int pictureId = GridViewActivity.getItems()[position];
        // convertView is not reused, so each call builds a fresh view.
        ImageView imageView = new ImageView(context);
        imageView.setLayoutParams(new GridView.LayoutParams(size, size));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageResource(pictureId);
        // GridViewActivity.onClick returns the id as the result code.
        imageView.setId(pictureId);
        // Only a flag of exactly 1 unlocks a position; any other value leaves the view at 30%
        // opacity with no listener, so a tap on it does nothing.
        if (GridViewActivity.flags[position] == 1) {
            imageView.setOnClickListener(clickListener);
        } else {
            imageView.setAlpha(0.3f);
        }
        return imageView;
    }
}
