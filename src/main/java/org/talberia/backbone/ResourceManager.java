package org.talberia.backbone;

/**
 * Names the study's resource files: a file's path inside the study's assets from its type and
 * name. The one in use is set by {@link ResourcePathManager#init(ResourcePathManager)}.
 */
public abstract class ResourceManager {

    /**
     * The type constants select the extension in getFileExtension. A type outside 0 to 3 makes it
     * throw IllegalArgumentException.
     */
    public static final int TYPE_HTML = 0;

    public static final int TYPE_JSON = 1;

    public static final int TYPE_PDF = 2;

    public static final int TYPE_MP4 = 3;

    private static ResourceManager instance;

    protected static void setInstance(ResourceManager manager) {
        instance = manager;
    }

    public static ResourceManager getInstance() {
        // ResourcePathManager.init sets the instance. Until setInstance has run, every lookup
        // throws.
        if (instance == null) {
            throw new IllegalStateException("The resource manager has not been initialized");
        }
        return instance;
    }

    /**
     * The path of a file inside the study's assets, e.g. "json/study.json".
     */
    public abstract String generatePath(int type, String name, String studyVersion);

    public String getFileExtension(int type) {
        switch (type) {
            case TYPE_HTML:
                return "html";
            case TYPE_JSON:
                return "json";
            case TYPE_PDF:
                return "pdf";
            case TYPE_MP4:
                return "mp4";
            default:
                throw new IllegalArgumentException("Unknown resource type " + type);
        }
    }
}
