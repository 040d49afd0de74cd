package com.thread.TURBO.ui.layout.medicationselector;

import androidx.appcompat.widget.SearchView;

import io.reactivex.subjects.PublishSubject;

/**
 * Turns SearchView callbacks into a stream of query strings.
 */
public class SearchQueryObservable {
    public static reactive.DataCall < String> observeSearchQuery(final SearchView searchView) {
        final PublishSubject < String> subject = PublishSubject.V();

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean a(String query) {
                // Each query is sent to the stream; returning false lets SearchView handle it as
                // well.
                subject.onNext(query);
                return false;
            }

            @Override
            public boolean b(String query) {
                // This callback sends nothing to the stream, and the text it receives is not
                // passed on.
                subject.a();
                return false;
            }
        });

        return subject;
    }
}
