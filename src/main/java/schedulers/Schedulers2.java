/*
 * Builds RxJava's single, computation and I/O schedulers once, through RxJavaPlugins' init hooks,
 * and hands them out through accessors that also apply the matching per-call hook. Each default
 * sits in a holder class, so its scheduler is built only when its factory is first called. Static
 * initializers run in textual order: the three scheduler fields first, then the pool factory
 * start, then new-thread initialization.
 */
package schedulers;

import io.reactivex.internal.schedulers.ComputationScheduler;
import io.reactivex.internal.schedulers.ExecutorScheduler;
import io.reactivex.internal.schedulers.IoScheduler;
import io.reactivex.internal.schedulers.NewThreadScheduler;
import io.reactivex.internal.schedulers.SchedulerPoolFactory;
import io.reactivex.internal.schedulers.SingleScheduler;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

import io.reactivex.Scheduler;
import io.reactivex.plugins.RxJavaPlugins;

public final class Schedulers2 {


    /**
     * initSingleScheduler lets a handler already installed in RxJavaPlugins supply a scheduler in
     * place of this factory's default.
     */
    static final Scheduler SINGLE = RxJavaPlugins.initSingleScheduler(new SingleFactory());
    static final Scheduler COMPUTATION = RxJavaPlugins.initComputationScheduler(new ComputationFactory());

    static final class SingleFactory implements Callable<Scheduler> {
        @Override
        public Scheduler call() throws Exception {
            return SingleHolder.DEFAULT;
        }
    }

    static final class SingleHolder {
        static final Scheduler DEFAULT = new SingleScheduler();
    }

    static final class ComputationFactory implements Callable<Scheduler> {
        @Override
        public Scheduler call() throws Exception {
            return ComputationHolder.DEFAULT;
        }
    }

    static final class ComputationHolder {
        static final Scheduler DEFAULT = new ComputationScheduler();
    }


    static final class NewThreadFactory implements Callable<Scheduler> {
        @Override
        public Scheduler call() throws Exception {
            return NewThreadHolder.DEFAULT;
        }
    }

    static final class NewThreadHolder {
        static final Scheduler DEFAULT = new NewThreadScheduler();
    }


    static final Scheduler IO = RxJavaPlugins.initIoScheduler(new IoFactory());
    static final class IoFactory implements Callable<Scheduler> {
        @Override
        public Scheduler call() throws Exception {
            return IoHolder.DEFAULT;
        }
    }

    static final class IoHolder {
        static final Scheduler DEFAULT = new IoScheduler();
    }


    static {
        SchedulerPoolFactory.start();
    }

    static {
        // The scheduler this returns is not stored in any field.
        RxJavaPlugins.initNewThreadScheduler(new NewThreadFactory());
    }

    /**
     * The plugin hook is looked up on every call, so a hook set after class loading still applies.
     */
    public static Scheduler computation() {
        return RxJavaPlugins.onComputationScheduler(COMPUTATION);
    }

    public static Scheduler io() {
        return RxJavaPlugins.onIoScheduler(IO);
    }

    public static Scheduler single() {
        return RxJavaPlugins.onSingleScheduler(SINGLE);
    }

    /**
     * Builds a new scheduler on each call and applies no plugin hook.
     */
    public static Scheduler fromExecutor(Executor executor) {
        return new ExecutorScheduler(executor, false);
    }
}
