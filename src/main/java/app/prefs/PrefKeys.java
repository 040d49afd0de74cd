/*
 * Declares the fixed set of typed keys that PreferenceStore reads and writes. The appConfig flag
 * picks the SharedPreferences file, app_config when true and appscope_persist when false, and
 * decides whether clearAll on logout keeps the value. The persisted flag decides whether a value
 * is written as Gson JSON or only held in memory. Every constant here is a plain PrefKey with no
 * provider, and keys match by name alone, so each name string must be unique.
 */
package app.prefs;

import android.content.Context;

import com.thread.TURBO.bridge.SessionInfo;
import com.thread.TURBO.bridge.body.ConsentBody;
import com.thread.TURBO.bridge.body.MultiConsentBody;
import com.thread.TURBO.model.DisableItems;
import com.thread.TURBO.model.LanguageCountryModel;
import com.thread.TURBO.model.SiteInfo;
import com.thread.TURBO.model.StudyAppMetaData;
import com.thread.TURBO.task_schedule.SchedulesCache;

import java.util.Date;

import summary.DailySummary;
import study.StringStore;

/**
 * Use this class to create and maintain the preference keys.
 * Naming should be snake separated and only CAPITAL letters. eg. APP_COLOR, DEVICE_NAME
 * isAppConfig is used to determine whether the value should remain persistent even when clearing data (e.g. Log Out)
 * isPersisted variable is used to determine whether to persist the value in the phone storage or store at run time
 */
public class PrefKeys {

    /* application */

    public static final PrefKey<Context> APP_CONTEXT =
            new PrefKey<>("appContext", Context.class, true, false);

    /**
     * Persisted but not app config, so it is written to appscope_persist and is cleared by
     * clearAll on logout.
     */
    public static final PrefKey<SessionInfo> REG_TEMP_SESSION =
            new PrefKey<>("reg_temp_session", SessionInfo.class, false, true);


    /**
     * App config, so the value lives in app_config and survives the clearAll done at logout.
     */
    public static final PrefKey<String> APP_VERSION =
            new PrefKey<>("app_version", String.class, true, true);
    /*
     * Stores the token renew time scheduled date.
     */
    public static final PrefKey<Date> RENEW_TOKEN_SCHEDULE =
            new PrefKey<>("renew_token_schedule", Date.class, false, true);


    /**
     * Shares its type with DAILY_SUMMARY_HISTORY but uses a different name, so the two are stored
     * and cleared as separate entries.
     */
    public static final PrefKey<DailySummary> DAILY_SUMMARY =
            new PrefKey<>("daily_summary", DailySummary.class, false, true);

    public static final PrefKey<DailySummary> DAILY_SUMMARY_HISTORY =
            new PrefKey<>("daily_summary_history", DailySummary.class, false, true);


    public static final PrefKey<DisableItems> DISABLE_ITEMS =
            new PrefKey<>("disable_items", DisableItems.class, false, true);
/*
preferences using all over the application
 */

    static {
        new PrefKey<>("app_data_update_api_call", Boolean.class, false, true);
    }

    /**
     * App config, as is MULTI_CONSENT below, so consent bodies are kept through logout and decoded
     * back into their body classes by Gson.
     */
    public static final PrefKey<ConsentBody> CONSENT =
            new PrefKey<>("consent", ConsentBody.class, true, true);

    public static final PrefKey<MultiConsentBody> MULTI_CONSENT =
            new PrefKey<>("multi_consent", MultiConsentBody.class, true, true);

    static {
        new PrefKey<>("schedules_cache", SchedulesCache.class, false, true);
    }

    /**
     * App config, so clearAll leaves it in app_config; a String is stored as quoted JSON text, so
     * abc is saved as "abc".
     */
    public static final PrefKey<String> PASS_CODE =
            new PrefKey<>("pass_code", String.class, true, true);

    public static final PrefKey<Boolean> IS_VIDEO_CALL_RUNNING =
            new PrefKey<>("is_video_call_running", Boolean.class, false, true);


    /**
     * Worked case at logout: put(false) first writes the JSON text false under is_signed_in in
     * appscope_persist, then clearAll removes it from memory and clears that file, so get finds
     * nothing and returns Boolean.FALSE.
     */
    public static final PrefKey<Boolean> IS_SIGNED_IN =
            new PrefKey<>("is_signed_in", Boolean.class, false, true);

    /**
     * App config, so the biometric choice is kept across logout while the other Boolean flags here
     * are reset.
     */
    public static final PrefKey<Boolean> USE_BIOMETRIC =
            new PrefKey<>("use_biometric", Boolean.class, true, true);

    public static final PrefKey<Boolean> IS_ON_BOARDING_COMPLETED =
            new PrefKey<>("is_on_boarding_completed", Boolean.class, false, true);

    public static final PrefKey<Boolean> IS_ON_BOARDING_SKIPPED =
            new PrefKey<>("is_on_boarding_skipped", Boolean.class, false, true);

    public static final PrefKey<Boolean> IS_REMINDERS_ENABLED =
            new PrefKey<>("is_reminders_enabled", Boolean.class, false, true);

    public static final PrefKey<Boolean> IS_NOTIFICATION_ENABLED =
            new PrefKey<>("is_notification_enabled", Boolean.class, false, true);

    /**
     * For an absent Integer key, get returns null, with no false-style default as Boolean keys
     * have; getOrDefault(key, 0) yields 0 until the first put.
     */
    public static final PrefKey<Integer> REPROMPT_PUSH_POPUP_COUNT =
            new PrefKey<>("reprompt_push_popup_count", Integer.class, false, true);

    public static final PrefKey<Boolean> SCHEDULE_STUDY_VERSION_API_FAILED =
            new PrefKey<>("schedule_study_version_api_failed", Boolean.class, false, true);

    /**
     * App config, so the id persists through logout.
     */
    public static final PrefKey<String> DEVICE_ID =
            new PrefKey<>("device_id", String.class, true, true);

    public static final PrefKey<SiteInfo> SITE_INFO =
            new PrefKey<>("site_info", SiteInfo.class, false, true);

    /**
     * Not app config, so after logout get returns null until the level is put again.
     */
    public static final PrefKey<Integer> LOG_LEVEL =
            new PrefKey<>("log_level", Integer.class, false, true);

    public static final PrefKey<Boolean> DT_VERSION_API_CALL =
            new PrefKey<>("dt_version_api_call", Boolean.class, false, true);

    public static final PrefKey<Boolean> LANGUAGE_ID_API_CALL =
            new PrefKey<>("language_id_api_call", Boolean.class, false, true);

    public static final PrefKey<StudyAppMetaData> STUDY_APP_META_DATA =
            new PrefKey<>("study_app_meta_data", StudyAppMetaData.class, true, true);

    public static final PrefKey<String> PARTICIPANT_STATUS =
            new PrefKey<>("participant_status", String.class, true, true);

    /**
     * A Long kept in app_config, so it is not reset by logout.
     */
    public static final PrefKey<Long> OFFLINE_DAY_LIMIT_EXCEED =
            new PrefKey<>("offline_day_limit_exceed", Long.class, true, true);

    public static final PrefKey<LanguageCountryModel> AGGREGATED_LANGUAGE_COUNTRY_LIST =
    new PrefKey<>("aggregated_language_country_list", LanguageCountryModel.class, true, true);



    public static final PrefKey<StringStore> VERSIONS =
            new PrefKey<>("versions", StringStore.class, true, true);

    public static final PrefKey<Integer> APPLICATION_VERSION_CODE =
            new PrefKey<>("application_version_code", Integer.class, true, true);

    /**
     * Stored as Gson's JSON form of the Date and parsed back with the same default Gson settings.
     */
    public static final PrefKey<Date> UAT_TIME_TRAVEL_DATE =
            new PrefKey<>("uat_time_travel_date", Date.class, false, true);

    public static final PrefKey<String> UAT_TIME_TRAVEL_TIME =
            new PrefKey<>("uat_time_travel_time", String.class, false, true);

    /**
     * This and the other time-travel flags nearby are not app config, so logout clears them and
     * they read as false afterwards.
     */
    public static final PrefKey<Boolean> IS_UAT_TIME_TRAVELING =
            new PrefKey<>("is_uat_time_traveling", Boolean.class, false, true);

    public static final PrefKey<Integer> UAT_TIME_TRAVEL_START_DAY =
            new PrefKey<>("uat_time_travel_start_day", Integer.class, false, true);

    public static final PrefKey<Boolean> UAT_TIME_TRAVEL_ACTIVE  =
            new PrefKey<>("uat_time_travel_active", Boolean.class, false, true);

    static {
        new PrefKey<>("date_by_historical_view", Boolean.class, false, true);
    }

    public static final PrefKey<String> UAT_TIME_SET  =
            new PrefKey<>("uat_time_set", String.class, false, true);

    /**
     * Not app config, so the count is cleared at logout and get returns null until it is put
     * again.
     */
    public static final PrefKey<Integer> TOTAL_ACCOUNTS_IN_APP  =
            new PrefKey<>("total_accounts_in_app", Integer.class, false, true);

    public static final PrefKey<String> PARTICIPANT_STUDY_VERSION_BEFORE_TOGGLE  =
            new PrefKey<>("participant_study_version_before_toggle", String.class, false, true);

    public static final PrefKey<Boolean> UTT_TPD_ENABLE =
            new PrefKey<>("utt_tpd_enable", Boolean.class, false, true);

    public static final PrefKey<String> INSTANCE_APP_USER_ROLE =
            new PrefKey<>("instance_app_user_role", String.class, false, true);

    public static final PrefKey<Boolean> IS_IRB_LOGIN_INSTANCE_APP =
            new PrefKey<>("is_irb_login_instance_app", Boolean.class, false, true);

    public static final PrefKey<Boolean> STUDY_CONFIGURED =
            new PrefKey<>("study_configured", Boolean.class, false, true);
}
