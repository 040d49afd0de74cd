/*
 * Step carrying one boolean, launch-from-profile, which is false until setLaunchFromProfile
 * changes it.
 */
package com.thread.TURBO.login;

import org.talberia.backbone.step.Step;

public class SignInStep extends Step {

  private boolean isLaunchFromProfile;

  public SignInStep(String identifier) {
    super(identifier);
  }

  public boolean isLaunchFromProfile() {
    return isLaunchFromProfile;
  }

  public void setLaunchFromProfile(boolean launchFromProfile) {
    isLaunchFromProfile = launchFromProfile;
  }
}
