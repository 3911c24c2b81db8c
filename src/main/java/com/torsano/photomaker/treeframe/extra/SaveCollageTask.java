package com.torsano.photomaker.treeframe.extra;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Environment;

import com.torsano.photomaker.activity.CreationShareActivity;
import com.torsano.photomaker.extra.MediaUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes a collage as a JPEG into the creations folder, <external storage>/<app name>//picture/,
 * off the main thread, then opens the creation screen on it.
 */
public class SaveCollageTask extends AsyncTask<Void, Void, String> {
    private final Activity activity;
    private final Bitmap bitmap;

    public SaveCollageTask(Activity activity, Bitmap bitmap) {
        this.activity = activity;
        this.bitmap = bitmap;
    }

    /**
     * Returns the written file's path, or null when it could not be written.
     */
    @Override
    protected String doInBackground(Void... voids) {
        File folder = new File(Environment.getExternalStorageDirectory() + "/" + MediaUtils.getAppName(activity) + "//picture/");
        folder.mkdirs();
        File file = new File(folder, "collage_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(String path) {
        if (path == null) {
            return;
        }
        MediaUtils.imagePathOne = path;
        MediaUtils.imagePathTwo = path;
        activity.startActivity(new Intent(activity, CreationShareActivity.class));
    }
}
