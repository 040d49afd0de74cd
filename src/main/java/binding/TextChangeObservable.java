package binding;

import android.widget.TextView;

import com.jakewharton.rxbinding.widget.RxTextView;

import rx.Observable;

/**
 * The text of a TextView as an Observable: the current text first, then each change.
 */
public final class TextChangeObservable {

    private TextChangeObservable() {
    }

    public static Observable<CharSequence> textChanges(TextView view) {
        // RxTextView emits the current text when subscribed. It must be subscribed on the main
        // thread, because it attaches a watcher to the view.
        return RxTextView.textChanges(view);
    }

    /**
     * from and create return the same Observable as textChanges.
     */
    public static Observable<CharSequence> from(TextView view) {
        return textChanges(view);
    }

    public static Observable<CharSequence> create(TextView view) {
        return textChanges(view);
    }
}
