/*
 * Keeps every Rx subscription handed to add() in one static CompositeDisposable, so that clear()
 * can cancel them all. Both methods synchronize on the class.
 */
package rxutil;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Holds the app's running Rx subscriptions so they can be disposed together.
 */
public final class Subscriptions {

    private static CompositeDisposable disposables = new CompositeDisposable();

    private Subscriptions() {
    }

    public static synchronized void add(Disposable disposable) {
        // A disposed CompositeDisposable would dispose anything added to it at once, so a fresh
        // one replaces it.
        if (disposables.isDisposed()) {
            disposables = new CompositeDisposable();
        }
        disposables.add(disposable);
    }

    /** Disposes every subscription held so far. */
    public static synchronized void clear() {
        // clear() disposes the members but keeps the container usable, so later add() calls still
        // work.
        disposables.clear();
    }
}
