// Stand-in for the OpenTok Android SDK's SubscriberKit (com.opentok.android, not served): a remote
// stream received from a session.
package com.opentok.android;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class SubscriberKit {

    public interface SubscriberListener {
        void onConnected(SubscriberKit subscriber);

        void onDisconnected(SubscriberKit subscriber);

        void onError(SubscriberKit subscriber, OpentokError error);
    }

    private final Stream stream;
    private final BaseVideoRenderer renderer;
    SubscriberListener listener;
    boolean subscribeToAudio = true;

    SubscriberKit(Context context, Stream stream) {
        this.stream = stream;
        renderer = new BaseVideoRenderer(new View(context), Color.rgb(0x30, 0x50, 0x70));
        // Read once; the publisher's later setPublishVideo leaves this view unchanged.
        renderer.showVideo(stream.publisher.publishVideo);
    }

    public Stream getStream() {
        return stream;
    }

    public void setSubscriberListener(SubscriberListener listener) {
        this.listener = listener;
    }

    public void setSubscribeToAudio(boolean subscribeToAudio) {
        this.subscribeToAudio = subscribeToAudio;
    }

    public View getView() {
        return renderer.view;
    }

    public BaseVideoRenderer getRenderer() {
        return renderer;
    }
}
