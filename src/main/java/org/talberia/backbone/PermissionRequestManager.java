package org.talberia.backbone;

/**
 * The permissions a study asks the participant for.
 */
public abstract class PermissionRequestManager {
}
