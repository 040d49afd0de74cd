package com.thread.TURBO;

import com.thread.TURBO.bridge.StudyBridge;
import com.thread.TURBO.bridge.StudyDataProvider;

import repo.ProfileRepo;
import app.repo.SurveyFileUploader;
import app.repo.StudyConfigRepo;
import repo.SyncRepo;
import repo.TaskRepo;
import app.repo.TaskResultsRepo;
import app.repo.TeleHealthApiClient;

/**
 * Holds the lazily created service instances, all built from the same bridge and resource bridge.
 */
public class ApiServices {
	private SyncRepo syncService;
	private TaskResultsRepo uploadService;
	private StudyConfigRepo timelineService;
	private SurveyFileUploader studyService;
	private TeleHealthApiClient configService;
	private TaskRepo taskService;
	private StudyDataProvider bridge;
	private StudyBridge resourceBridge;
	private ProfileRepo profileService;

	/**
	 * init must run before any getter; services built earlier would capture null bridges.
	 */
	ApiServices() {

	}

	public ProfileRepo getProfileService() {
		if (profileService == null) {
			// Each service is created once with the bridges set by init; calling init again later
			// does not update services already created.
			profileService = new ProfileRepo(bridge, resourceBridge);
		}
		return profileService;
	}

	public TaskRepo getTaskService() {
		if (taskService == null) {
			taskService = new TaskRepo(bridge, resourceBridge);
		}
		return taskService;
	}

	public SurveyFileUploader getStudyService() {
		if (studyService == null) {
			studyService = new SurveyFileUploader(bridge, resourceBridge);
		}
		return studyService;
	}

	public StudyConfigRepo getTimelineService() {
		if (timelineService == null) {
			timelineService = new StudyConfigRepo(bridge, resourceBridge);
		}
		return timelineService;
	}

	public TaskResultsRepo getUploadService() {
		if (uploadService == null) {
			uploadService = new TaskResultsRepo(bridge, resourceBridge);
		}
		return uploadService;
	}

	public SyncRepo getSyncService() {
		if (syncService == null) {
			syncService = new SyncRepo(bridge, resourceBridge);
		}
		return syncService;
	}

	/**
	 * Only replaces the stored bridges; existing service instances keep the values they were built
	 * with.
	 */
	void init(StudyDataProvider bridge, StudyBridge resourceBridge) {
		this.bridge = bridge;
		this.resourceBridge = resourceBridge;
	}

	public TeleHealthApiClient getConfigService() {
		if (configService == null) {
			configService = new TeleHealthApiClient(bridge, resourceBridge);
		}
		return configService;
	}
}
