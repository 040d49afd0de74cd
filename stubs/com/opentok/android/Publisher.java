// Stand-in for the OpenTok Android SDK's Publisher (com.opentok.android, not served): the device
// camera publisher, front camera first.
package com.opentok.android;

import android.content.Context;

public class Publisher extends PublisherKit {

    private int cameraIndex;

    Publisher(Context context, Stream.StreamVideoType videoType) {
        super(context, videoType);
    }

    public void cycleCamera() {
        // Only flips the index; no camera is switched.
        cameraIndex = (cameraIndex + 1) % 2;
    }

    public static class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public Publisher build() {
            return new Publisher(context, Stream.StreamVideoType.StreamVideoTypeCamera);
        }
    }
}
