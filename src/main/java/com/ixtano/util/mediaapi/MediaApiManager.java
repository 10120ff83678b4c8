/*
 * Checks for and writes PNG files under the app's external pictures folder, in a subfolder chosen
 * per call. isExist stores its folder in shared state that saveImage later reads, so isExist must
 * run first with the intended folder.
 */
package com.ixtano.util.mediaapi;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import com.ixtano.util.log.SOLogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * PNG pictures under the app's picture folder, in a folder named by the app id.
 */
public class MediaApiManager {

    /**
     * Created on the first getInstance call and shared by every caller after that.
     */
    private static MediaApiManager instance;
    private String mFolder;

    public static MediaApiManager getInstance() {
        if (instance == null) {
            instance = new MediaApiManager();
        }
        return instance;
    }

    public boolean isExist(Context context, String folder, String imageName) {
        mFolder = folder;
        return new File(getFolder(context, folder), imageName).exists();
    }

    /**
     * Saves into the folder that the last isExist named.
     */
    public void saveImage(Context context, Bitmap bitmap, String imageName) {
        // If isExist was never called, mFolder is null and the picture goes straight into the
        // pictures folder; mkdirs creates any missing part of the path.
        File dir = getFolder(context, mFolder);
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, imageName))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            // A failed write is only logged, and the caller is not told.
            SOLogUtil.i("SOMediaApi", "saveImage " + imageName + ": " + e);
        }
    }

    private File getFolder(Context context, String folder) {
        // A null folder maps to the empty name, which is the pictures folder itself.
        return new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), folder == null ? "" : folder);
    }
}
