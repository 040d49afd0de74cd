/*
 * Turns a SearchView's submitted queries into an RxJava stream: each submit pushes the text to a
 * PublishSubject, so subscribers only see queries submitted after they subscribe. Text changes
 * emit nothing, and setting this listener replaces any earlier one on the view.
 */
package com.thread.TURBO.ui.layout.medicationselector;

import androidx.appcompat.widget.SearchView;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

public class SearchQueryObservable {
    public static Observable<String> observeSearchQuery(final SearchView searchView) {
        final PublishSubject < String> subject = PublishSubject.create();

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                subject.onNext(query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                return false;
            }
        });

        return subject;
    }
}
