/*
 * Starts TrueTime NTP time synchronisation on an io thread, caching the result in shared
 * preferences. On success, the current true time is logged on the main thread. Failures from
 * `init` or the subscription go to `logException`.
 */
package com.thread.TURBO.utils;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import android.content.Context;
import android.util.Log;

import com.instacart.library.truetime.TrueTime;

import logging.Logger;



import rxutil.Subscriptions;


public class TrueTimeUtils {

  private static String TAG = TrueTimeUtils.class.getSimpleName();

  private TrueTimeUtils() {
  }

  /**
   * `initialize()` blocks on network access, so it runs only inside the io-scheduled `Single`. On
   * an `Exception` it logs and returns false.
   */
  private static boolean init(final Context context){
    try{
       TrueTime.build().withNtpHost("time.apple.com")
          .withLoggingEnabled(false).withSharedPreferencesCache(context)
          .withConnectionTimeout(31428).initialize();
      return true;
    }catch (Exception e){
      logException(e);
    }
    return false;
  }

  public static void initializeTrueTime(final Context context) {
    Subscriptions.add(Single.fromCallable(() -> init(context))
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(success -> {
          if (success) {
            Logger.info(TAG, "Success initialized TrueTime : %s ", TrueTime.now());
          }
        }, TrueTimeUtils::logException));
  }

  /**
   * Falls back to Android `Log` when the `Logger` class cannot be loaded.
   */
  private static void logException(Throwable e) {
    try {
      Logger.error(TAG,
          "Something went wrong when trying to initialize TrueTime %s", e);
    } catch (NoClassDefFoundError error) {
      Log.e(TAG, "Initialize TrueTime - Exception: " + error.getMessage());
    }
  }

}
