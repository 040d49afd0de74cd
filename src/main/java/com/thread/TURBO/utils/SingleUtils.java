package com.thread.TURBO.utils;

import reactive.Single;
import reactive.SingleTransformer;

import rxandroid.AndroidSchedulers;

import schedulers.Schedulers;

public class SingleUtils {

  private SingleUtils() {
  }

  /**
   * Runs the work on the IO pool and delivers the result on the Android main thread.
   */
  public static <T> SingleTransformer<T, T> applyDefault() {
    return (Single<T> upstream) -> upstream.subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread());

  }

}
