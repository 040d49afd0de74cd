// Stand-in for the OpenTok Android SDK's Stream (com.opentok.android, not served): a media stream
// published into a session by one connection.
package com.opentok.android;

import java.util.UUID;

public class Stream {

    public enum StreamVideoType {
        StreamVideoTypeCamera,
        StreamVideoTypeScreen
    }

    private final String streamId = UUID.randomUUID().toString();
    private final Connection connection;
    private final StreamVideoType videoType;
    final PublisherKit publisher;

    Stream(Connection connection, PublisherKit publisher) {
        this.connection = connection;
        this.publisher = publisher;
        this.videoType = publisher.videoType;
    }

    public String getStreamId() {
        return streamId;
    }

    public StreamVideoType getStreamVideoType() {
        return videoType;
    }

    public Connection getConnection() {
        return connection;
    }
}
