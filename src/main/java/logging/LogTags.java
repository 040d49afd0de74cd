package logging;

/**
 * Tags the app's log lines are written under.
 */
public final class LogTags {

    /**
     * Holds constants only and is never instantiated.
     */
    private LogTags() {
    }

    /**
     * Each value is the string that appears in logcat. It equals its constant's name except where
     * noted below. Filtering logcat by one of these strings catches every line written under it.
     */
    public static final String ACCOUNT = "ACCOUNT";
    public static final String ADHERENCE = "ADHERENCE";
    public static final String ALARM = "ALARM";
    public static final String API = "API";
    public static final String AUTH = "AUTH";
    public static final String BLUETOOTH = "BLUETOOTH";
    public static final String CALL_NOTIFICATION = "CALL_NOTIFICATION";
    public static final String COGNITO = "COGNITO";
    public static final String CONSENT = "CONSENT";
    public static final String DAILY_SUMMARY = "DAILY_SUMMARY";
    public static final String DATABASE = "DATABASE";
    public static final String DATA_SYNC = "DATA_SYNC";
    public static final String DEFAULT = "DEFAULT";
    public static final String DEVICE = "DEVICE";
    public static final String DIALER = "DIALER";
    public static final String DOCUMENT = "DOCUMENT";
    public static final String DOCUMENTS = "DOCUMENTS";
    public static final String DOCUMENT_DOWNLOAD = "DOCUMENT_DOWNLOAD";
    public static final String DOWNLOAD = "DOWNLOAD";
    public static final String ELIGIBILITY = "ELIGIBILITY";
    public static final String EMAIL_VERIFICATION = "EMAIL_VERIFICATION";
    /**
     * ERROR and EXCEPTION are tags, not levels. A line's priority comes from the Logger method
     * called, so Logger.info(ERROR, ...) is still written at INFO.
     */
    public static final String ERROR = "ERROR";
    public static final String EXCEPTION = "EXCEPTION";
    public static final String FILE_UPLOAD = "FILE_UPLOAD";
    public static final String FORGOT_USERNAME = "FORGOT_USERNAME";
    public static final String GENERAL = "GENERAL";
    public static final String INPUT = "INPUT";
    public static final String LOGIN = "LOGIN";
    public static final String MAIN = "MAIN";
    public static final String NETWORK = "NETWORK";
    public static final String NOTIFICATION = "NOTIFICATION";
    public static final String PARTICIPANT = "PARTICIPANT";
    public static final String PHONE = "PHONE";
    public static final String PINCODE = "PINCODE";
    public static final String PINPOINT = "PINPOINT";
    public static final String PROFILE = "PROFILE";
    public static final String PUSH = "PUSH";
    public static final String RECEIVER = "RECEIVER";
    public static final String REGISTRATION = "REGISTRATION";
    public static final String SCHEDULES = "SCHEDULES";
    public static final String SERVER_RESPONSE = "SERVER_RESPONSE";
    public static final String SHARED_PREFS = "SHARED_PREFS";
    public static final String SIGN_IN = "SIGN_IN";
    public static final String SIGN_OUT = "SIGN_OUT";
    public static final String SITE_VISIT = "SITE_VISIT";
    public static final String STEP = "STEP";
    public static final String STUDY = "STUDY";
    public static final String STUDY_METADATA = "STUDY_METADATA";
    public static final String STUDY_START = "STUDY_START";
    public static final String STUDY_VERSION = "STUDY_VERSION";
    public static final String SURVEY = "SURVEY";
    public static final String SYNC = "SYNC";
    /**
     * TAG is written as "TURBO", not as its own name.
     */
    public static final String TAG = "TURBO";
    /**
     * TAG_TELE_HEALTH, TELEHEALTH and TELE_HEALTH share the value "TELE_HEALTH", so lines under
     * any of the three look the same in logcat. DOCUMENT and DOCUMENTS, like TASK and TASKS, are
     * distinct tags.
     */
    public static final String TAG_TELE_HEALTH = "TELE_HEALTH";
    public static final String TASK = "TASK";
    public static final String TASKS = "TASKS";
    public static final String TASK_SCHEDULE = "TASK_SCHEDULE";
    public static final String TELEHEALTH = "TELE_HEALTH";
    public static final String TELE_HEALTH = "TELE_HEALTH";
    public static final String TIME_FORMAT = "TIME_FORMAT";
    public static final String USERNAME = "USERNAME";
    public static final String VALIDIC = "VALIDIC";
    public static final String VERIFICATION = "VERIFICATION";
    public static final String VISIT = "VISIT";
}
