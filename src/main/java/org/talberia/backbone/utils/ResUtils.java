package org.talberia.backbone.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import org.talberia.backbone.ResourcePathManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Images and files of the assets, and drawables by name. An asset is looked for in the
 * downloaded study's assets first, then in the app's own assets.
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
        // getIdentifier returns 0 for an unknown name, so a missing drawable and an empty name
        // give the same result.
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    /**
     * An image of the assets, or null when there is none.
     */
    public static Drawable getDrawableFromAssets(Context context, String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        try (InputStream in = open(context, path)) {
            // createFromStream also returns null for data it cannot decode, so callers handle null
            // either way.
            return Drawable.createFromStream(in, path);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * An image kept in a folder of the assets, or null when there is none.
     */
    public static Bitmap getBitmapFromAssets(Context context, String folder, String name) {
        try (InputStream in = open(context, folder + "/" + name)) {
            // decodeStream returns null for undecodable data, as well as the null from the catch.
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * The text of a file of the assets.
     */
    public static String readFile(Context context, String path) {
        try (InputStream in = open(context, path)) {
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // read returns -1 at the end of the stream. A blocking stream given a non-empty buffer
            // never returns 0.
            for (int n; (n = in.read(buffer)) > 0; ) {
                text.write(buffer, 0, n);
            }
            // The bytes are always decoded as UTF-8.
            return new String(text.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            // Unlike the image getters, a missing or unreadable file is an unchecked error here,
            // not null.
            throw new IllegalStateException("Cannot read the asset " + path, e);
        }
    }

    /**
     * The downloaded study's copy of a path wins over the bundled asset. When neither exists,
     * AssetManager.open throws IOException.
     */
    private static InputStream open(Context context, String path) throws IOException {
        File studyFile = ResourcePathManager.getResourceFile(context, path);
        if (studyFile.exists()) {
            return new FileInputStream(studyFile);
        }
        return context.getAssets().open(path);
    }
}
