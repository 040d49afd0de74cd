/*
 * Creates and caches the storage pieces (PIN config, AES encryption provider, file access and
 * SQLCipher-backed database) and hands them to the StorageAccess singleton in initStorage. It also
 * lazily builds the study data provider, the permission manager and the resource paths. reset
 * drops the cached storage pieces, so the next initStorage builds new ones. The bridge and the
 * resource paths are dropped separately, through resetBridge or by nulling the public field.
 */
package com.thread.TURBO;

import android.content.Context;

import com.thread.TURBO.bridge.StudyDataProvider;

import net.sqlcipher.database.SQLiteDatabase;

import org.talberia.backbone.PermissionRequestManager;
import org.talberia.backbone.ResourcePathManager;
import org.talberia.backbone.StorageAccess;
import org.talberia.backbone.storage.database.AppDatabase;
import org.talberia.backbone.storage.database.sqlite.DatabaseHelper;
import org.talberia.backbone.storage.file.EncryptionProvider;
import org.talberia.backbone.storage.file.FileAccess;
import org.talberia.backbone.storage.file.PinCodeConfig;
import org.talberia.backbone.storage.file.SimpleFileAccess;
import org.talberia.backbone.storage.file.aes.AesProvider;

import app.study.AppConfig;
import app.study.ResourcePaths;
import study.StudyPermissionManager;

import resource.ResourcePathBase;

/**
 * Sets up the storage access of the application and lazily creates its storage related objects.
 */
public class StorageManager {
	/**
	 * Public so MainApp.reloadStudyResources can null it and force getResourceManager to build new
	 * paths.
	 */
	public ResourcePathBase resourceManager;
	private StudyDataProvider bridge;
	private StorageAccess storageAccess;
	private PinCodeConfig pinCodeConfig;
	private EncryptionProvider encryptionProvider;
	private FileAccess fileAccess;
	private AppDatabase appDatabase;
	private PermissionRequestManager permissionManager;

	/**
	 * The native database libraries are loaded before the first DatabaseHelper is made. Once
	 * cached, the same database is returned whatever context later calls pass.
	 */
	private AppDatabase createDatabase(Context context) {
		if (appDatabase == null) {
			SQLiteDatabase.loadLibs(context);
			appDatabase = new DatabaseHelper(context);
		}
		return appDatabase;
	}

	private EncryptionProvider createEncryptionProvider() {
		if (encryptionProvider == null) {
			encryptionProvider = new AesProvider();
		}
		return encryptionProvider;
	}

	private FileAccess createFileAccess() {
		if (fileAccess == null) {
			fileAccess = new SimpleFileAccess();
		}
		return fileAccess;
	}

	private PinCodeConfig createPinCodeConfig() {
		if (pinCodeConfig == null) {
			pinCodeConfig = new PinCodeConfig(1000L);
		}
		return pinCodeConfig;
	}

	/**
	 * Does nothing if initStorage never ran on this instance or reset has dropped the database
	 * since.
	 */
	void clearDatabase() {
		if (appDatabase != null) {
			appDatabase.clear();
		}
	}

	public StudyDataProvider getBridge() {
		if (bridge == null) {
			bridge = new AppConfig();
		}
		return bridge;
	}

	/**
	 * Drops the data provider, so the next getBridge() builds a new one.
	 */
	public void resetBridge() {
		bridge = null;
	}

	/**
	 * Each create call reuses its cached piece, so repeated calls pass the same objects to
	 * StorageAccess unless reset ran in between. The singleton is captured only after its init.
	 */
	public void initStorage(Context context) {
		StorageAccess.getInstance()
				.init(createPinCodeConfig(), createEncryptionProvider(), createFileAccess(), createDatabase(context));
		storageAccess = StorageAccess.getInstance();
	}

	public PermissionRequestManager getPermissionManager() {
		if (permissionManager == null) {
			permissionManager = new StudyPermissionManager();
		}
		return permissionManager;
	}

	public void reset() {
		appDatabase = null;
		pinCodeConfig = null;
		encryptionProvider = null;
		fileAccess = null;
	}

	/**
	 * Each rebuild registers the new paths with ResourcePathManager, so it tracks the instance
	 * most recently built here.
	 */
	public ResourcePathBase getResourceManager() {
		if (resourceManager == null) {
			resourceManager = new ResourcePaths();
			ResourcePathManager.init(resourceManager);
		}
		return resourceManager;
	}

	/**
	 * Null until initStorage has run on this instance.
	 */
	public StorageAccess getStorageAccess() {
		return storageAccess;
	}
}
