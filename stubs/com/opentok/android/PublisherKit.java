// Stand-in for the OpenTok Android SDK's PublisherKit (com.opentok.android, not served): the local
// camera and microphone sent into a session.
package com.opentok.android;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class PublisherKit {

    public interface PublisherListener {
        void onStreamCreated(PublisherKit publisher, Stream stream);

        void onStreamDestroyed(PublisherKit publisher, Stream stream);

        void onError(PublisherKit publisher, OpentokError error);
    }

    final Stream.StreamVideoType videoType;
    private final BaseVideoRenderer renderer;
    PublisherListener listener;
    Stream stream;
    boolean publishAudio = true;
    boolean publishVideo = true;

    PublisherKit(Context context, Stream.StreamVideoType videoType) {
        this.videoType = videoType;
        renderer = new BaseVideoRenderer(new View(context), Color.DKGRAY);
    }

    public void setPublisherListener(PublisherListener listener) {
        this.listener = listener;
    }

    public void setPublishAudio(boolean publishAudio) {
        this.publishAudio = publishAudio;
    }

    public void setPublishVideo(boolean publishVideo) {
        this.publishVideo = publishVideo;
        renderer.showVideo(publishVideo);
    }

    /**
     * The view only shows a solid color; no camera frames are drawn.
     */
    public View getView() {
        return renderer.view;
    }

    public BaseVideoRenderer getRenderer() {
        return renderer;
    }
}
