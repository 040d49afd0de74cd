/*
 * Lazily builds and caches one repository or API client per getter, each constructed from the
 * study data provider and study bridge stored by init. Every getter creates its instance on the
 * first call and returns that same instance afterwards. init has to run before the first getter
 * call, because a getter captures whatever the two fields hold when it first builds.
 * MainApp.initAppComponents makes a fresh ApiServices and calls init on it each time, so a rebuild
 * starts with an empty cache.
 */
package com.thread.TURBO;

import com.thread.TURBO.bridge.StudyBridge;
import com.thread.TURBO.bridge.StudyDataProvider;

import app.repo.ActiveModificationsRepository;
import app.repo.ScheduleStatusRepository;
import app.repo.SurveyFileUploader;
import app.repo.StudyConfigRepo;
import app.repo.TaskResultsRepo;
import app.repo.TaskSchedulesRepository;
import app.repo.TeleHealthApiClient;

/**
 * Holds the lazily created service instances, all built from the same bridge and resource bridge.
 */
public class ApiServices {
	private ActiveModificationsRepository syncService;
	private TaskResultsRepo uploadService;
	private StudyConfigRepo studyConfigRepo;
	private SurveyFileUploader surveyFileUploader;
	private TeleHealthApiClient teleHealthApiClient;
	private TaskSchedulesRepository taskService;
	/**
	 * Both fields are set only by init and passed unchanged to every constructor below.
	 */
	private StudyDataProvider bridge;
	private StudyBridge resourceBridge;
	private ScheduleStatusRepository profileService;

	/**
	 * Package-private, so instances come from this package; MainApp.initAppComponents creates one
	 * and then calls init.
	 */
	ApiServices() {

	}

	public ScheduleStatusRepository getProfileService() {
		if (profileService == null) {
			profileService = new ScheduleStatusRepository(bridge, resourceBridge);
		}
		return profileService;
	}

	public TaskSchedulesRepository getTaskService() {
		if (taskService == null) {
			taskService = new TaskSchedulesRepository(bridge, resourceBridge);
		}
		return taskService;
	}

	public SurveyFileUploader getSurveyFileUploader() {
		if (surveyFileUploader == null) {
			surveyFileUploader = new SurveyFileUploader(bridge, resourceBridge);
		}
		return surveyFileUploader;
	}

	public StudyConfigRepo getStudyConfigRepo() {
		if (studyConfigRepo == null) {
			studyConfigRepo = new StudyConfigRepo(bridge, resourceBridge);
		}
		return studyConfigRepo;
	}

	public TaskResultsRepo getUploadService() {
		if (uploadService == null) {
			uploadService = new TaskResultsRepo(bridge, resourceBridge);
		}
		return uploadService;
	}

	public ActiveModificationsRepository getSyncService() {
		if (syncService == null) {
			syncService = new ActiveModificationsRepository(bridge, resourceBridge);
		}
		return syncService;
	}

	/**
	 * Stores the collaborators but leaves already cached services untouched, so only instances
	 * built after this call see the new values.
	 */
	void init(StudyDataProvider bridge, StudyBridge resourceBridge) {
		this.bridge = bridge;
		this.resourceBridge = resourceBridge;
	}

	public TeleHealthApiClient getTeleHealthApiClient() {
		if (teleHealthApiClient == null) {
			teleHealthApiClient = new TeleHealthApiClient(bridge, resourceBridge);
		}
		return teleHealthApiClient;
	}
}
