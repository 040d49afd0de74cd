// Stand-in for the OpenTok Android SDK's Connection (com.opentok.android, not served): one client's
// connection to a session, carrying the connection data its token was issued with.
package com.opentok.android;

import java.util.UUID;

public class Connection {

    private final String connectionId = UUID.randomUUID().toString();
    private final String data;

    Connection(String data) {
        this.data = data;
    }

    public String getConnectionId() {
        return connectionId;
    }

    public String getData() {
        return data;
    }
}
