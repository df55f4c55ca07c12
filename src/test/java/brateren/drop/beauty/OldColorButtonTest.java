/*
 * Checks how OldColorButton paints itself: each check lays the button out 200 px square, draws it
 * into a fresh bitmap and reads one pixel on the middle row, so the centre shows the colour and
 * the oval's edge shows where pixels turn transparent.
 */
package brateren.drop.beauty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Native graphics mode makes Robolectric really rasterise the drawing, so the bitmap holds actual
 * colours.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OldColorButtonTest {
    // The colour at (x, 100) of the button drawn 200 px square.
    private int pixel(OldColorButton button, int x) {
        button.layout(0, 0, 200, 200);
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        button.draw(new Canvas(bitmap));
        // A pixel outside the oval stays 0, transparent, as the new bitmap began.
        return bitmap.getPixel(x, 100);
    }

    @Test
    public void drawsItsColourAsAnOvalSizedByItsState() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertEquals(Color.RED, pixel(new OldColorButton(activity), 100));

        OldColorButton button = new OldColorButton(activity,
                Robolectric.buildAttributeSet().addAttribute(R.attr.buttonColor, "#0000FF").build());
        assertEquals(Color.BLUE, pixel(button, 100));
        // Plain, the oval starts 40 px in; selected, 24; highlighted, 20.
        assertEquals(0, pixel(button, 30));
        button.setSelected(true);
        // Selecting moves the edge from 40 to 24, so x = 30 falls inside, while x = 22 waits for
        // highlighting's 20.
        assertEquals(Color.BLUE, pixel(button, 30));
        assertEquals(0, pixel(button, 22));
        button.setPressed(true);
        assertTrue(button.isHighlighted());
        assertEquals(Color.BLUE, pixel(button, 22));

        button.setColor(Color.GREEN);
        assertEquals(Color.GREEN, pixel(button, 100));
    }
}
