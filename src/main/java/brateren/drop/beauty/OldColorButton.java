/*
 * Draws a round color swatch button whose oval shrinks or grows with its state. The color comes
 * from a styled attribute when the button is built and can be changed later with setColor. On each
 * draw the oval is inset from the view edges by a share of the smaller side: least when the base
 * class reports it highlighted, a little more when selected, and most otherwise. setColor and
 * setSelected redraw only when the value actually changes.
 */
package brateren.drop.beauty;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

public class OldColorButton extends BaseButton {
    private boolean selected;
    private Context context;
    private GradientDrawable colorDrawable;
    private int color;

    public OldColorButton(Context context) {
        // Each constructor passes on to the three-argument one, with colorButtonStyle as the
        // default style.
        this(context, null);
    }

    public OldColorButton(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, R.attr.colorButtonStyle);
    }

    /**
     * The color comes from the buttonColor attribute, or red when unset, and is drawn as a
     * filled oval.
     */
    public OldColorButton(Context context, AttributeSet attributeSet, int defaultStyle) {
        super(context, attributeSet, defaultStyle);
        this.context = context;
        TypedArray array = context.obtainStyledAttributes(attributeSet, R.styleable.ColorButton, defaultStyle, 0);
        color = array.getColor(R.styleable.ColorButton_buttonColor, Color.RED);
        // The TypedArray is recycled as soon as the color has been read.
        array.recycle();

        colorDrawable = new GradientDrawable();
        colorDrawable.setColor(color);
        colorDrawable.setShape(GradientDrawable.OVAL);
    }

    public int getColor() {
        return this.color;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The highlight from the base class is checked first, so it wins over selection.
        boolean highlighted = super.isHighlighted();
        int width = getWidth();
        int height = getHeight();
        int smallerSize = Math.min(width, height);
        int strokeWeight = smallerSize * 5 / 100;
        int strokeMargin;
        if (highlighted) {
            // Integer division truncates. For a 100x80 button the smaller side is 80, giving
            // margins of 8 when highlighted, 9 when selected and 16 otherwise, so the normal oval
            // spans 16..84 across and 16..64 down.
            strokeMargin = smallerSize * 10 / 100;
        } else if (selected) {
            strokeMargin = smallerSize * 12 / 100;
        } else {
            strokeMargin = smallerSize * 20 / 100;
        }

        // Bounds are recomputed on every draw, so a change in size or state is reflected without
        // extra bookkeeping.
        colorDrawable.setBounds(strokeMargin, strokeMargin, width - strokeMargin, height - strokeMargin);
        colorDrawable.draw(canvas);
    }

    public void setColor(int color) {
        // An equal color is ignored, which avoids a needless redraw.
        if (color != this.color) {
            this.color = color;
            colorDrawable.setColor(color);
            invalidate();
        }
    }

    @Override
    public void setSelected(boolean selected) {
        // super.setSelected is not called, so View's own selected state stays as it was, and only
        // this field changes the drawing.
        if (this.selected != selected) {
            this.selected = selected;
            invalidate();
        }
    }
}
