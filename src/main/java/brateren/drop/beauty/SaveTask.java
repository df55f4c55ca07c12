/*
 * The constructor runs on the calling thread: it records the outline in the activity's paint
 * state, marks a save as running, shows the saving dialog and, if the paint view has a cover and a
 * size, snapshots it into a bitmap. doInBackground writes that snapshot under external storage and
 * returns the next picture. onPostExecute gives that picture to the paint view, resets progress
 * and the heart, records the outline in the history, clears the running flag and closes the
 * dialog.
 */
package brateren.drop.beauty;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Saves the painting so far as a PNG, then hands the paint view its next picture: the given one,
 * or else the one decoded from outlineResourceId. It starts itself.
 */
public class SaveTask extends AsyncTask<Void, Void, Bitmap> {
    private final MagicPaintActivity activity;
    private final int outlineResourceId;
    private final Bitmap picture;
    private Bitmap painting;
    private final File folder;

    public SaveTask(MagicPaintActivity activity, int outlineResourceId, Bitmap picture) {
        this.activity = activity;
        this.outlineResourceId = outlineResourceId;
        this.picture = picture;
        // Recorded before the task runs, so the paint state already names the new picture while
        // the save is under way.
        activity.paintState.outlineResourceId = outlineResourceId;
        activity.paintState.serviceRunning = true;
        activity.showDialog(MagicPaintActivity.DIALOG_SAVING);
        PaintView paintView = activity.paintView;
        // Only a started painting on a laid-out view is saved; otherwise painting stays null and
        // no file is written.
        if (paintView.getState().cover != null && paintView.getWidth() > 0 && paintView.getHeight() > 0) {
            painting = Bitmap.createBitmap(paintView.getWidth(), paintView.getHeight(), Bitmap.Config.ARGB_8888);
            // draw renders the picture and cover as they look on screen, at the view's size.
            paintView.draw(new Canvas(painting));
        }
        // The path is the external storage directory with the saved_path string appended as text.
        folder = new File(Environment.getExternalStorageDirectory() + activity.getResources().getString(R.string.saved_path));
        execute();
    }

    @Override
    protected Bitmap doInBackground(Void... nothing) {
        if (painting != null) {
            folder.mkdirs();
            // The name is the current time to the millisecond; Locale.US keeps the digits ASCII.
            String name = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date()) + ".png";
            // try-with-resources closes the stream even on failure; a failed write is only logged
            // and the next picture still loads.
            try (FileOutputStream out = new FileOutputStream(new File(folder, name))) {
                painting.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (IOException exception) {
                Log.e("SaveTask", "Painting not saved: " + exception.getMessage());
            }
        }
        // A given picture takes precedence; otherwise the outline resource is decoded here, off
        // the main thread.
        return picture != null ? picture : BitmapFactory.decodeResource(activity.getResources(), outlineResourceId);
    }

    @Override
    protected void onPostExecute(Bitmap nextPicture) {
        activity.paintView.setPicture(nextPicture);
        activity.paintView.startView();
        activity.paintView.setVisibility(View.VISIBLE);
        activity.progressBar.setProgress(0);
        activity.progressBar.setVisibility(View.VISIBLE);
        activity.heartButton.setVisibility(View.INVISIBLE);
        // 0 stands for a picture with no outline resource, which the history does not record.
        if (outlineResourceId != 0)
            activity.imageHistory.addImage(outlineResourceId);
        activity.paintState.serviceRunning = false;
        // Closed, then dropped so that the next save builds it afresh.
        activity.savingDialog.dismiss();
        activity.removeDialog(MagicPaintActivity.DIALOG_SAVING);
    }
}
