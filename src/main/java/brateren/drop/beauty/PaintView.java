/*
 * Keeps the painting in a State object that can be handed out and put back, so a new view can take
 * over an existing painting. initView must run before startView, since startView draws the grey
 * cover with greyPaint; setPicture followed by startView begins a fresh painting. Each touch
 * clears a circle of the cover, marks the grid cell under it and posts a progress update to the
 * activity's handler, and the touch that marks the last cell tells the completion listener.
 */
package brateren.drop.beauty;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows the picture under a grey cover; rubbing clears the cover so the picture's colours show
 * through. The view is split into GRID x GRID cells, and progress is the percent of cells touched.
 */
public class PaintView extends View {
    /**
     * Changing this changes the cell count, the brush radius and the size of a progress step
     * together.
     */
    static final int GRID = 10;

    // The painting, kept apart from the view so that it survives a configuration change.
    static class State {
        /**
         * Full-colour image drawn under the cover.
         */
        Bitmap picture;
        /**
         * Grey copy of the picture; its cleared pixels let the picture show through.
         */
        Bitmap cover;
        /**
         * One flag per cell, row by row: index = row * GRID + column.
         */
        boolean[] touched = new boolean[GRID * GRID];
        /**
         * Number of true flags, kept so progress and completion need no scan.
         */
        int touchedCount;
    }

    private State state = new State();
    private PaintCompleteListener paintCompleteListener;
    private Paint brushPaint;
    private Paint greyPaint;
    private final Rect viewRect = new Rect();

    public PaintView(Context context) {
        super(context);
    }

    public PaintView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public void setPaintCompleteListener(PaintCompleteListener paintCompleteListener) {
        this.paintCompleteListener = paintCompleteListener;
    }

    public void initView() {
        brushPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // CLEAR sets the pixels under the brush to transparent instead of painting over them.
        brushPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        ColorMatrix greyMatrix = new ColorMatrix();
        // Saturation 0 makes the matrix greyscale, so the cover becomes a grey copy of the
        // picture.
        greyMatrix.setSaturation(0);
        greyPaint = new Paint();
        greyPaint.setColorFilter(new ColorMatrixColorFilter(greyMatrix));
    }

    public void setPicture(Bitmap picture) {
        state.picture = picture;
    }

    // Starts painting the current picture afresh; with no picture it does nothing.
    public void startView() {
        Bitmap picture = state.picture;
        if (picture == null)
            return;
        // A new State, not a reset, so a State handed out earlier through getState keeps its own
        // painting.
        state = new State();
        state.picture = picture;
        // ARGB_8888 gives the cover an alpha channel for CLEAR to make transparent.
        state.cover = Bitmap.createBitmap(picture.getWidth(), picture.getHeight(), Bitmap.Config.ARGB_8888);
        new Canvas(state.cover).drawBitmap(picture, 0, 0, greyPaint);
        invalidate();
    }

    public int getProgress() {
        // Integer division: with GRID 10 each cell is one percent, e.g. 37 cells give 3700 / 100 =
        // 37.
        return state.touchedCount * 100 / (GRID * GRID);
    }

    public State getState() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // No cover means startView has not run and picture may still be null, so nothing is drawn.
        if (state.cover == null)
            return;
        viewRect.set(0, 0, getWidth(), getHeight());
        // Both bitmaps are scaled to the whole view; the cover on top hides the picture except
        // where it was cleared.
        canvas.drawBitmap(state.picture, null, viewRect, null);
        canvas.drawBitmap(state.cover, null, viewRect, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        // Touches after completion return here, which keeps the completion call to one; actions
        // other than down and move are consumed but do nothing.
        if (state.cover == null || state.touchedCount == GRID * GRID
                || (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_MOVE))
            return true;
        // The context must be a MagicPaintActivity, which owns the sounds and the handler used
        // below.
        MagicPaintActivity activity = (MagicPaintActivity)getContext();
        if (action == MotionEvent.ACTION_DOWN)
            activity.soundPool.play(activity.touchDragSound, 1, 1, 0, 0, 1.0f);

        // A drag may leave the view; it counts at the nearest edge.
        float x = Math.max(0, Math.min(event.getX(), getWidth() - 1));
        float y = Math.max(0, Math.min(event.getY(), getHeight() - 1));
        Bitmap cover = state.cover;
        // View coordinates are scaled to bitmap ones; the radius is a tenth of the cover width,
        // e.g. a 400 px wide cover gets a 40 px brush.
        new Canvas(cover).drawCircle(x * cover.getWidth() / getWidth(), y * cover.getHeight() / getHeight(),
                cover.getWidth() / (float)GRID, brushPaint);

        // In a 1000 x 800 view, x 250 and y 790 give row 790 * 10 / 800 = 9 and column 2, so cell
        // 92; the clamp to width - 1 and height - 1 keeps the index below 100.
        int cell = (int)(y * GRID / getHeight()) * GRID + (int)(x * GRID / getWidth());
        if (!state.touched[cell]) {
            state.touched[cell] = true;
            state.touchedCount++;
            activity.soundPool.play(activity.scratchSound, 1, 1, 0, 0, 1.0f);
        }
        invalidate();
        // The progress bar is updated through the handler rather than set directly here.
        activity.handler.post(activity.progressUpdater);
        // Only the touch that marks the last cell gets here with a full count, since later touches
        // return early; paintCompleteListener must be set by then or this throws.
        if (state.touchedCount == GRID * GRID)
            paintCompleteListener.onPaintComplete();
        return true;
    }
}
