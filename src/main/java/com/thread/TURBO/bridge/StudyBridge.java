/*
 * Keeps the session state that screens share during a study. That state is the study configuration
 * read once at construction, the participant, invitation and onboarding values, telehealth data,
 * and a map of task schedules keyed by task id. The constructor reads the study, copies its
 * activity and telehealth flags, starts the background schedule load and then creates the
 * participant, so schedule lookups return null until that load delivers. Consent bodies, site
 * info, country code, version strings and connection flags are not kept in fields; they are read
 * from and written to PreferenceStore on each call. Profile data comes from the account manager.
 */
package com.thread.TURBO.bridge;

import events.MessageEvent;

import android.content.Context;
import android.util.Log;

import app.prefs.PrefKeys;
import app.prefs.PreferenceStore;

import com.sydalio.android.Sydalio;
import com.sydalio.android.TranslationManager;
import com.thread.TURBO.MainApp;
import com.thread.TURBO.bridge.body.ConsentBody;
import com.thread.TURBO.bridge.body.MultiConsentBody;
import com.thread.TURBO.bridge.body.Participant;
import com.thread.TURBO.model.CountryCode;
import com.thread.TURBO.model.InpersonSiteAddress;
import com.thread.TURBO.model.InvitationResponse;
import com.thread.TURBO.model.MileStoneModel;
import com.thread.TURBO.model.Profile;
import com.thread.TURBO.model.SiteInfo;
import com.thread.TURBO.model.StudyModel;
import com.thread.TURBO.model.TeleHealthAppointmentStatusResponse;
import com.thread.TURBO.model.TeleHealthAvailableSlots;
import com.thread.TURBO.task_schedule.TaskSchedule;
import com.thread.TURBO.utils.DateUtils;
import com.thread.TURBO.utils.SingleUtils;

import logging.Logger;

import sync.SyncCallback;

import study.StringStore;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.joda.time.DateTime;
import org.talberia.backbone.ResourceManager;
import org.talberia.backbone.model.SchedulesAndTasksModel;
import org.talberia.backbone.result.TaskResult;
import org.talberia.backbone.utils.FormatHelper;
import org.talberia.backbone.utils.TextUtils;

import rxutil.Subscriptions;

public class StudyBridge {
    private String studyCode;
    /**
     * Set by setInvitation; while it is null, phone verification reads the profile and getPid
     * relies on the participant alone.
     */
    private InvitationResponse invitation = null;
    private InpersonSiteAddress inpersonSite = null;
    private Participant participant;

    private StudyModel study;
    /**
     * Public and also exposed by isActivityAllowed; it is copied from the study once in the
     * constructor, so it changes later only if this field is set directly.
     */
    public boolean activityAllowed = false;
    private String pendingCode = null;
    private TeleHealthAvailableSlots teleHealthSlots;
    /**
     * Starts empty so getTaskSchedule returns null instead of failing before the asynchronous load
     * finishes; the load replaces the whole map rather than merging into it.
     */
    private Map<String, SchedulesAndTasksModel.TaskScheduleModel> taskSchedules = new HashMap<String, SchedulesAndTasksModel.TaskScheduleModel>();
    /**
     * consentAccepted and studyReady are plain in-memory flags set by callers; unlike the consent
     * bodies they are not written to PreferenceStore.
     */
    private boolean consentAccepted;
    private boolean studyReady;
    private boolean emailCaseSensitive;
    private String firstName;
    private String lastName;
    private String altPid;
    private TeleHealthAppointmentStatusResponse teleHealthStatus;
    private boolean telehealthIntegration = false;
    private TaskResult taskResult;

    public StudyBridge(ResourceManager resourceManager, Context context){
        Map<String, MileStoneModel> milestones = new HashMap<>();

        // The study must be non-null here, since the following lines and many getters call it
        // without a check.
        study = (StudyModel) MainApp.storageManager.getResourceManager().getStudy().create(context);
        study.isPinPointEnabled();

        activityAllowed = study.isActivityAllowed();

        if(study.isTelehealthIntegration()){
            telehealthIntegration = true;
        }

        // Starts an asynchronous load and returns before the schedules arrive, so the map is still
        // empty when the constructor finishes.
        loadTaskSchedules(context);

        participant = new Participant();
    }

    /**
     * Builds one model per TaskSchedule keyed by its task id, so a repeated task id keeps the last
     * entry. An empty list still reaches setTaskSchedules, so an empty result clears any earlier
     * schedules.
     */
    private void populateTaskSchedules(Map<String, SchedulesAndTasksModel.TaskScheduleModel> taskScheduleModelMap, List<TaskSchedule> schedules) throws Exception{
        if(!schedules.isEmpty()){
            for (TaskSchedule schedule: schedules) {
                SchedulesAndTasksModel.TaskScheduleModel entry = new SchedulesAndTasksModel.TaskScheduleModel();
                entry.taskID = schedule.taskId ;
                entry.taskTitle = schedule.taskTitle;
                entry.taskFileName = schedule.taskFileName;
                entry.taskClassName = schedule.taskClassName;
                entry.taskType = schedule.taskType;
                entry.allowMultiple = schedule.allowMultiple;
                taskScheduleModelMap.put(entry.taskID, entry);
            }
        }
        setTaskSchedules(taskScheduleModelMap);
    }

    /**
     * Returns an empty string, not null, when the study or its site list is missing or empty.
     */
    private String getFirstSiteId(){
        StudyModel studyRemoteConfig = getStudy();
        if(studyRemoteConfig != null && studyRemoteConfig.getSitesInfo() != null && !studyRemoteConfig.getSitesInfo().isEmpty())
            return studyRemoteConfig.getSitesInfo().get(0).id;

        return "";
    }

    /**
     * Returns the study's verification method only for studies whose onboard type equals
     * ByInvitation ignoring case; for other onboarding, or a null or empty method, it returns an
     * empty string.
     */
    private String getInvitationVerificationMethod(){
        StudyModel studyRemoteConfig = getStudy();
        if(studyRemoteConfig != null && studyRemoteConfig.getVerificationMethod() != null && !studyRemoteConfig.getVerificationMethod().isEmpty() && studyRemoteConfig.getOnBoardType().equalsIgnoreCase("ByInvitation"))
            return studyRemoteConfig.getVerificationMethod();

        return "";
    }

    /**
     * Retention window in days: 365 while the UAT time-travel preference is active, otherwise 90.
     */
    public int getRetentionDays(){
        if (PreferenceStore.get(PrefKeys.UAT_TIME_TRAVEL_ACTIVE)) {
            return 365;
        } else {
            return 90;
        }
    }

    /**
     * Prefers the latest site recorded in the stored SiteInfo; with no stored info or no latest
     * site it falls back to the first configured site id, which may be empty.
     */
    public String getLatestSiteId(){
        SiteInfo siteInfo = PreferenceStore.getOrDefault(PrefKeys.SITE_INFO, null);
        if(siteInfo != null){
            SiteInfo.SiteMeta site = siteInfo.getLatestSiteInfo();
            if(site != null)
                return site.getSiteId();
        }

        return getFirstSiteId();
    }

    /**
     * Always names the first configured site, even when getLatestSiteId returns a different site
     * from the stored SiteInfo.
     */
    public String getSiteName(){
        StudyModel studyRemoteConfig = getStudy();
        if(studyRemoteConfig != null && studyRemoteConfig.getSitesInfo() != null && !studyRemoteConfig.getSitesInfo().isEmpty())
            return studyRemoteConfig.getSitesInfo().get(0).name;

        return "";
    }

    public long getStartDate()
    {
        return participant.getStartDate();
    }

    /**
     * A Joda DateTime built from epoch millis uses the default time zone, so this is local
     * midnight; a start at 15:30 local maps to 00:00 that same day.
     */
    public DateTime getStartOfDay()
    {
        DateTime startDate = new DateTime(getStartDate());
        return startDate.withTimeAtStartOfDay();
    }

    public StudyModel getStudy() {
        return study;
    }

    /**
     * Counts from the participant's start millis to the real system clock; it does not use the UAT
     * time-travel date that getFormattedDate honours.
     */
    public int getDaysSinceStart()
    {
        return DateUtils.getDays(getStartDate(), System.currentTimeMillis());
    }

    public SchedulesAndTasksModel.TaskScheduleModel getTaskSchedule(String taskId) {
        return taskSchedules.get(taskId);
    }

    /**
     * Builds a new list from the map's values, so callers can change it without touching the map,
     * and its order follows HashMap iteration. The empty immutable list is returned only if the
     * map was set to null.
     */
    public List<SchedulesAndTasksModel.TaskScheduleModel> getTaskScheduleList() {

        if (getTaskScheduleMap() != null) {
            return Collections.list(Collections.enumeration(getTaskScheduleMap().values()));
        }
        return Collections.emptyList();
    }

    public Map<String, SchedulesAndTasksModel.TaskScheduleModel> getTaskScheduleMap() {
        return taskSchedules;
    }

    public TeleHealthAppointmentStatusResponse getTeleHealthStatus() {
        return teleHealthStatus;
    }

    public TeleHealthAvailableSlots getTeleHealthSlots() {
        return this.teleHealthSlots;
    }

    public boolean isActivityAllowed() {
        return activityAllowed;
    }

    /**
     * Needs both the study e-signature flag and a stored country code of exactly DNK; a missing
     * code gives false because equals is called on the literal.
     */
    public boolean isESignatureDenmark()
    {
        return study.isESignature() && "DNK".equals(getCountryIsoCode());
    }

    public boolean hasPendingCode()
    {
        return !TextUtils.isEmpty(pendingCode);
    }

    public boolean isParticipantActive() {
        return participant.isActive();
    }

    public boolean isEmailCaseSensitive() {
        return emailCaseSensitive;
    }

    /**
     * The invitation's method takes precedence, and the profile is read only when there is no
     * invitation. Either way the method must equal phone exactly and the study must onboard
     * ByInvitation. For example, an invitation method of email with a profile method of phone
     * yields false.
     */
    public Boolean isPhoneVerificationRequired(){
        StudyModel study = getStudy();
        return  (getInvitation() != null && getInvitation().verificationMethod != null && getInvitation().verificationMethod.equals("phone") && study.getOnBoardType().equalsIgnoreCase("ByInvitation")) || (getInvitation() == null && getProfile() != null && getProfile().verificationMethod != null && getProfile().verificationMethod.equals("phone") && study.getOnBoardType().equalsIgnoreCase("ByInvitation"));
    }

    public Boolean isPhoneVerificationMethod(Profile profile){
        return profile != null && profile.verificationMethod != null && profile.verificationMethod.equals("phone");
    }

    /**
     * The switch matches case-sensitively: both or phone give true, while email, the empty string
     * returned for non-invitation studies, and any other value give false.
     */
    public Boolean isStudyVerificationMobile(){
        String verificationMethod = getInvitationVerificationMethod();
        Logger.debug("verificationMethodStudy", "isStudyVerificationMethodMobile: " +verificationMethod);
        switch (verificationMethod){
            case "both": case "phone":
                return true;
            case "email":
                return false;
            default:
                return false;
        }
    }

    /**
     * Read from the study on each call, unlike activityAllowed, which is cached at construction.
     */
    public boolean isTimeTravelEnabled(){
        return this.study.isTimetravelAllowed();
    }

    public ConsentBody getConsentBody() {
        return PreferenceStore.get(PrefKeys.CONSENT);
    }

    public MultiConsentBody getMultiConsentBody() {
        return PreferenceStore.get(PrefKeys.MULTI_CONSENT);
    }

    public Profile getProfile() {
        return MainApp.appComponents.getAccountManager().loadProfile();
    }

    public SessionInfo getSessionInfo() {
        return participant.getSession();
    }

    /**
     * Formats the current instant, so the offset reflects the device's zone at this moment,
     * including any daylight-saving shift.
     */
    public String getTimeZoneOffset()
    {
        SimpleDateFormat sdf = new SimpleDateFormat("ZZZZZ", Locale.getDefault());
        return sdf.format(System.currentTimeMillis());
    }

    /**
     * Uses the UAT time-travel date and time only when time travel is on and a date is stored;
     * every other case formats the real current time with the same DEFAULT_FORMAT.
     */
    public String getFormattedDate(){
        String requestForDate = null;
        if (PreferenceStore.get(PrefKeys.IS_UAT_TIME_TRAVELING)) {
            if (PreferenceStore.get(PrefKeys.UAT_TIME_TRAVEL_DATE) != null) {
                Date changedDate = DateUtils.getUATTimeTravelDateAndTimeCombination();
                requestForDate = FormatHelper.DEFAULT_FORMAT.format(changedDate);

            } else {
                requestForDate = FormatHelper.DEFAULT_FORMAT.format(new Date());
            }

        } else {
            requestForDate = FormatHelper.DEFAULT_FORMAT.format(new Date());
        }

        return requestForDate;

    }

    /**
     * Delegates to the participant, which also holds the session written by saveSession and read
     * by getSessionInfo.
     */
    public String getAccessToken()
    {
        return participant.getAccessToken();
    }

    /**
     * A null body is ignored, so this cannot clear stored consent; setMultiConsentBody behaves the
     * same way.
     */
    public void setConsentBody(ConsentBody consentBody)
    {
        if(consentBody!=null)
            PreferenceStore.put(PrefKeys.CONSENT, consentBody );
    }

    // Loads the task schedules in the background and replaces the current map once they arrive.
    public void loadTaskSchedules(Context context) {
        // A fresh map per call means the latest completed load replaces earlier schedules instead
        // of adding to them; if two loads overlap, the one that finishes last wins.
        Map<String, SchedulesAndTasksModel.TaskScheduleModel> taskScheduleModelMap = new HashMap<>();
        Subscriptions.add(MainApp.appComponents.getTaskScheduleHelper(context).getTaskSchedulesGroupByTaskId()
                .compose(SingleUtils.applyDefault())
                .subscribe(schedules -> populateTaskSchedules(taskScheduleModelMap, schedules)));
    }

    public void setMultiConsentBody(MultiConsentBody multiConsentBody)
    {
        if(multiConsentBody!=null)
            PreferenceStore.put(PrefKeys.MULTI_CONSENT, multiConsentBody );
    }

    public TaskResult getTaskResult() {
        return taskResult;
    }

    /**
     * Saves before posting, so subscribers to the MessageEvent can reload the new profile; a null
     * response neither saves nor posts.
     */
    public void updateProfile(Profile profileResponse) {
        if(profileResponse !=null) {
            MainApp.appComponents.getAccountManager().saveProfile(profileResponse);
            org.greenrobot.eventbus.EventBus.getDefault().post(new MessageEvent("Profile updated."));
        }
    }

    /**
     * Never returns null, because a missing country code resource becomes an immutable empty list.
     */
    public List<CountryCode> getCountryCodes(Context context)
    {
        List<CountryCode> countries = (List<CountryCode>)  MainApp.storageManager.getResourceManager().getDefaultCountryCode().create(context);
        return countries == null ? Collections.emptyList() : countries;
    }

    public void saveSession(SessionInfo sessionInfo)
    {
        participant.saveSession(sessionInfo);
    }

    /**
     * Read from the raw preference key countryIsoCode; it is null when nothing was stored, which
     * makes isESignatureDenmark false.
     */
    public String getCountryIsoCode() {
        return PreferenceStore.getPrefs(true).getString("countryIsoCode", null);
    }
    public void setTaskResult(TaskResult taskResult) {
        this.taskResult = taskResult;
    }

    public void setConsentAccepted(boolean consentAccepted) {
        this.consentAccepted = consentAccepted;
    }

    public boolean isConsentAccepted() {
        return consentAccepted;
    }

    public void setStudyReady(boolean isStudyReady) {
        this.studyReady = isStudyReady;
    }

    public boolean isStudyReady() {
        return studyReady;
    }

    public void setStudyCode(String studyCode) {
        this.studyCode = studyCode;
    }

    public List<String> getAppLanguageGroups(){
        return TranslationManager.instance.updateGroups;
    }

    public void setInpersonSite(InpersonSiteAddress siteAddress) {
        this.inpersonSite = siteAddress;
    }

    public List<String> getAppLanguageKeys(){
        return TranslationManager.instance.updateLanguages;
    }

    public void setInvitation(InvitationResponse invitation) {
        this.invitation = invitation;
    }

    public String getStudyCode() {
        return studyCode;
    }

    public void setAltPid(String altPid) {
        this.altPid = altPid;
    }

    public InpersonSiteAddress getInpersonSite()
    {
        return inpersonSite;
    }

    public void setPendingCode(String studyCode) {
        this.pendingCode = studyCode;
    }

    public InvitationResponse getInvitation() {
        return invitation;
    }

    public void setEmailCaseSensitive(boolean emailCaseSensitive) {
        this.emailCaseSensitive = emailCaseSensitive;
    }

    public String getAltPid() {
        return this.altPid;
    }

    /**
     * Read-modify-write of the whole VERSIONS StringStore: it loads the store or creates one when
     * absent, adds or overwrites the key, then writes the entire store back.
     */
    public void saveStudyPreference(String key, String value)
    {
        StringStore preferences = PreferenceStore.get(PrefKeys.VERSIONS);
        if(preferences!=null){
            preferences.put(key, value);
        }else{
            preferences = new StringStore();
            preferences.put(key, value);
        }
        PreferenceStore.put(PrefKeys.VERSIONS, preferences);
    }

    /**
     * Removes milestones flagged doNotShowTimeline from the study's list in place, with a null
     * flag counting as shown, then sorts by milestoneDay ascending. For example, days 30, 7 and a
     * hidden 14 become 7, 30.
     */
    public List<MileStoneModel> getMilestones(){

        List<MileStoneModel> milestonesList = study.getMilestonesList();
        if(milestonesList != null && milestonesList.size() > 0){
            for (Iterator<MileStoneModel> iterator = milestonesList.iterator(); iterator.hasNext(); ) {
                MileStoneModel data = iterator.next();
                if( data.getDoNotShowTimeline() != null && data.getDoNotShowTimeline()) {
                    iterator.remove();
                }
            }
            Collections.sort(milestonesList, (o1, o2) -> {
                if(o1.getMilestoneDay() > o2.getMilestoneDay()){
                    return 1;
                }else {
                    return -1;
                }
            });
        }

        return study.getMilestonesList();
    }

    public void setTaskSchedules(Map<String, SchedulesAndTasksModel.TaskScheduleModel> taskSchedules) {
        this.taskSchedules = taskSchedules;
    }

    public String getPendingCode(){
        return pendingCode;
    }

    public void setTeleHealthStatus(TeleHealthAppointmentStatusResponse teleHealthStatus) {
        this.teleHealthStatus = teleHealthStatus;
    }

    public Participant getParticipant() {
        return participant;
    }

    public void setTeleHealthSlots(TeleHealthAvailableSlots teleHealthSlots) {
        this.teleHealthSlots = teleHealthSlots;
    }

    /**
     * Falls back to the last name when the first name is empty, and returns an empty string when
     * there is no profile or participant meta. It can still return null if the last name is null.
     */
    public String getParticipantFirstName(){
        String participantFirstFinalName = "";
        Profile profileData = getProfile();
        if(profileData != null && profileData.getParticipantMeta() != null ) {
            String participantFirstName = profileData.getParticipantMeta().firstName;
            String participantLastName = profileData.getParticipantMeta().lastName;
            if (!TextUtils.isEmpty(participantFirstName)) {
                participantFirstFinalName = participantFirstName;
            } else {
                participantFirstFinalName = participantLastName;
            }
        }
        return participantFirstFinalName;
    }

    /** The first name the participant registered with, shown while the account is verified. */
    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public boolean isTelehealthIntegration(){
        return telehealthIntegration;
    }

    /**
     * This and isBackNavigationEnabled treat a missing study as false, while most other study
     * getters call the study without a check.
     */
    public boolean isVideoCallDisabled() {
        return study != null && study.isVideoCallDisabled();
    }

    public boolean isBackNavigationEnabled() {
        return study != null && study.isBackNavigationEnabled();
    }

    public String getParticipantStatus(){
        return participant.getStatus();
    }

    /**
     * Requests keys for the study's name and the COMMON group together with the given groups;
     * completion only logs, so callers are not told when or whether the sync finished.
     */
    public void syncSydalioGroups(List<String> groups){

        List<String> filterGroups = new ArrayList<>();
        filterGroups.add(study.getName());
        filterGroups.add("COMMON");
        Sydalio.downloadKeys(filterGroups, groups, new SyncCallback() {
            @Override
            public void onComplete(boolean b) {
                Log.i("APP_LANAGA", "Group sync complete for Study"+study.getName());
            }
        });
    }

    /**
     * True when a site team member signed in on this device (the IRB sign-in).
     */
    public boolean isSiteUser() {
        return PreferenceStore.getOrDefault(PrefKeys.IS_IRB_LOGIN_INSTANCE_APP, false);
    }

    /** Whether a connected Validic app was seen (DEVICES). */
    public boolean isValidicConnected() {
        return PreferenceStore.getPrefs(true).getBoolean("validicConnected", false);
    }

    /**
     * SharedPreferences apply updates the in-memory value at once and writes to disk in the
     * background, so isValidicConnected sees the new flag immediately.
     */
    public void setValidicConnected(boolean connected) {
        PreferenceStore.getPrefs(true).edit().putBoolean("validicConnected", connected).apply();
    }

    /** Whether the participant connected or disconnected a Validic app since the devices screen opened. */
    public void setValidicUpdated(boolean updated) {
        PreferenceStore.getPrefs(true).edit().putBoolean("validicUpdated", updated).apply();
    }

    /** Whether the first step of the skin-measurement task offers the up button; no study setting asks for it. */
    public boolean isInitialStepHomeEnabled() {
        return false;
    }

    /**
     * Uses the participant's pid and falls back to the invitation pid when that is empty; the
     * result can still be null or empty if neither is set.
     */
    public String getPid(){
        String pid = participant.getPid();

        if(TextUtils.isEmpty(pid) && getInvitation() != null ){
            pid = getInvitation().pid;
        }
        return pid;
    }

    /**
     * Unlike getPid, reads only the invitation and ignores the participant.
     */
    public String getInvitationPid(){
        if (getInvitation() != null ){
            return getInvitation().pid;
        }
        return null;
    }

    /**
     * Whether the API clients install their own certificate and host checks (which hand on to the
     * platform's); nothing in the study asks for it.
     */
    public boolean allowsInsecureConnections() {
        return false;
    }

    /**
     * Package-private, like getRenewTokenSchedule, so only classes in this bridge package can read
     * the participant's token renewal data.
     */
    String getRefreshToken() {
        return participant.getRefreshToken();
    }

    DateTime getRenewTokenSchedule() {
        return participant.getRenewTokenSchedule();
    }
}
