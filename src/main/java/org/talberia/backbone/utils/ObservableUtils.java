package org.talberia.backbone.utils;

import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Rx helpers of the framework.
 */
public final class ObservableUtils {

    private ObservableUtils() {
    }

    /**
     * Runs the work on the io scheduler and delivers the results on the main thread.
     */
    public static <T> ObservableTransformer<T, T> applyDefault() {
        // Use with compose(). subscribeOn picks where the source runs and observeOn picks where
        // downstream callbacks run.
        return upstream -> upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
