/*
 * Checks that the view is non-null and returns an Observable emitting on each click.
 */
package cynovo;

import android.view.View;

import com.jakewharton.rxbinding.internal.Preconditions;

import rx.Observable;

public final class Clicks {

    public static Observable<Void> clicks(View view) {
        Preconditions.checkNotNull(view, "view == null");
        return Observable.create(new ClickOnSubscribe(view));
    }
}
