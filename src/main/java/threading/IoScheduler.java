package threading;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * The scheduler results are delivered on: Android's main thread.
 */
public final class IoScheduler {

    private IoScheduler() {
    }

    public static Scheduler get() {
        // This is the main thread, not Schedulers.io(). All three getters return this same
        // scheduler.
        return AndroidSchedulers.mainThread();
    }

    public static Scheduler mainThread() {
        return get();
    }

    public static Scheduler scheduler() {
        return get();
    }
}
