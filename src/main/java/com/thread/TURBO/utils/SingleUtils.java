/*
 * Supplies a `Single` transformer that subscribes upstream on the io scheduler and delivers
 * results on the Android main thread.
 */
package com.thread.TURBO.utils;

import io.reactivex.Single;
import io.reactivex.SingleTransformer;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.schedulers.Schedulers;

public class SingleUtils {

  private SingleUtils() {
  }

  public static <T> SingleTransformer<T, T> applyDefault() {
    return (Single<T> upstream) -> upstream.subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread());

  }

}
