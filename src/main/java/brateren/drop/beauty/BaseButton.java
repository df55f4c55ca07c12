/*
 * A clickable custom view that redraws whenever its pressed state changes, so drawing code can
 * read isHighlighted to show a pressed look.
 */
package brateren.drop.beauty;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class BaseButton extends View {
    public BaseButton(Context context, AttributeSet attributeSet, int defaultStyle) {
        super(context, attributeSet, defaultStyle);
        setClickable(true);
    }

    // True while the button is pressed.
    protected boolean isHighlighted() {
        return isPressed();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Without this redraw a press or release would not show until something else invalidated
        // the view.
        invalidate();
    }
}
