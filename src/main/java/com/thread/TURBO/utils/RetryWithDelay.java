package com.thread.TURBO.utils;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;

import io.reactivex.functions.Function;

/**
 * The retry count is kept in the instance, so one instance shared across subscriptions uses up a
 * single budget.
 */
public class RetryWithDelay implements Function<Observable<? extends Throwable>, Observable<?>> {

  private final int maxRetries;
  private final int retryDelayMillis;
  private int retryCount;

  public RetryWithDelay(int maxRetries, int retryDelayMillis) {
    this.maxRetries = maxRetries;
    this.retryDelayMillis = retryDelayMillis;
    this.retryCount = 0;
  }

  @Override
  public Observable<?> apply(Observable<? extends Throwable> attempts) {
    return attempts.flatMap(throwable -> {
      // Pre-increment means maxRetries 3 gives 2 retries before the error passes on; maxRetries at
      // or below 1 never retries.
      if (++retryCount < maxRetries) {
        // When this Observable calls onNext, the original Observable will be retried (i.e. re-subscribed).
        return Observable.timer(retryDelayMillis, TimeUnit.MILLISECONDS);
      }
      // Max retries hit. Just pass the error along.
      return Observable.error(throwable);
    });
  }
}
