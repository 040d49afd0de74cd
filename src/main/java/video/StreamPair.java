/*
 * Pairs one video publisher with one subscriber; VideoAdapter binds the publisher when it is
 * non-null, otherwise the subscriber.
 */
package video;

import com.opentok.android.Publisher;
import com.opentok.android.Subscriber;

public class StreamPair {

    private Publisher publisher;

    private Subscriber subscriber;

    public StreamPair(Publisher publisher, Subscriber subscriber) {
        this.publisher = publisher;
        this.subscriber = subscriber;
    }

    public Publisher getPublisher() {
        return publisher;
    }

    public Subscriber getSubscriber() {
        return subscriber;
    }
}
