package study;

import org.talberia.backbone.PermissionRequestManager;

/**
 * The study's permission requests, handed out by StorageManager.getPermissionManager().
 */
public class StudyPermissionManager extends PermissionRequestManager {
}
