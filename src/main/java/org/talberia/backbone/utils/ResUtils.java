package org.talberia.backbone.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import org.talberia.backbone.ResourcePathManager;

import java.io.File;

/**
 * Images and files of the downloaded study's assets, and drawables by name.
 */
public final class ResUtils {

    private ResUtils() {
    }

    /**
     * The id of the app's drawable of that name, or 0 when there is none.
     */
    public static int getDrawableResourceId(Context context, String name) {
        if (TextUtils.isEmpty(name)) {
            return 0;
        }
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    /**
     * An image of the study's assets, or null when it is missing.
     */
    public static Drawable getDrawableFromAssets(Context context, String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        File file = ResourcePathManager.getResourceFile(context, path);
        return file.exists() ? Drawable.createFromPath(file.getAbsolutePath()) : null;
    }

    /**
     * An image kept in a folder of the study's assets, or null when it is missing.
     */
    public static Bitmap getBitmapFromAssets(Context context, String folder, String name) {
        File file = ResourcePathManager.getResourceFile(context, folder + "/" + name);
        return file.exists() ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
    }

    /**
     * The text of a file of the study's assets.
     */
    public static String readFile(Context context, String path) {
        return ResourcePathManager.getResourceAsString(context, path);
    }
}
