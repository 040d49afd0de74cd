/*
 * An IOException whose getMessage always returns the localized no-internet string resource.
 */
package com.thread.TURBO.bridge.exception;

import com.thread.TURBO.R;

import java.io.IOException;

import app.prefs.ResourceUtils;

public class NoConnectivityException extends IOException {

  @Override public String getMessage() {
    return ResourceUtils.getString(R.string.no_internet);
  }
}
