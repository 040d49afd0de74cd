package cache;

/**
 * The study's data and configuration as last loaded; emptied when the study changes.
 */
public final class StudyCache {
    /**
     * Static, so one copy is shared by the whole process. Each is null until it is first set.
     */
    public static Object studyData;
    public static Object studyConfig;

    private StudyCache() {
    }
}
