package org.talberia.backbone;

import android.content.Context;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reads the files of the downloaded study: they are unzipped under
 * files/&lt;studyId&gt;/&lt;studyVersion&gt;/assets/, at the path {@link #generatePath} gives.
 */
public abstract class ResourcePathManager extends ResourceManager {

    /**
     * Both must be set before any resource is read. A null one becomes the text "null" in the
     * path, e.g. files/null/null/assets/json/study.json.
     */
    public static String studyId;

    public static String studyVersion;

    public static void init(ResourcePathManager manager) {
        setInstance(manager);
    }

    public static ResourcePathManager getInstance() {
        return (ResourcePathManager) ResourceManager.getInstance();
    }

    /**
     * The absolute file of a path inside the current study's assets.
     */
    public static File getResourceFile(Context context, String path) {
        return new File(context.getFilesDir(), studyId + "/" + studyVersion + "/assets/" + path);
    }

    /**
     * The text of a file inside the current study's assets.
     */
    public static String getResourceAsString(Context context, String path) {
        try (InputStream in = new FileInputStream(getResourceFile(context, path))) {
            // For a file stream, available() gives the bytes left, so the buffer fits the whole
            // file. A single read may return fewer bytes, hence the loop.
            byte[] bytes = new byte[in.available()];
            int read = 0;
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return new String(bytes, 0, read, StandardCharsets.UTF_8);
        } catch (IOException e) {
            // A missing or unreadable file surfaces as an unchecked exception, with the path in
            // its message.
            throw new RuntimeException("Cannot read resource " + path, e);
        }
    }

    /**
     * One file of the study; a JSON file is read into its model class by {@link #create(Context)}.
     */
    public static class Resource {

        private final int type;


        private final String name;

        private final Class clazz;

        public Resource(int type, String dir, String name) {
            this(type, dir, name, null);
        }

        public Resource(int type, String dir, String name, Class clazz) {
            this.type = type;
            this.name = name;
            this.clazz = clazz;
        }

        private String getRelativePath() {
            // Reads the static studyVersion on each call, so a Resource follows a version change
            // without being rebuilt.
            return ResourcePathManager.getInstance().generatePath(type, name, studyVersion);
        }

        @SuppressWarnings("unchecked")
        public <T> T create(Context context) {
            // The file is read and parsed anew on every call; nothing is cached.
            String json = getResourceAsString(context, getRelativePath());
            return (T) new Gson().fromJson(json, clazz);
        }
    }
}
