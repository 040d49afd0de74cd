// Stand-in for the OpenTok Android SDK's Session (com.opentok.android, not served): the video
// service itself. Clients that connect with the same session id meet in one in-process room: each
// one's published streams reach the others (onStreamReceived/onStreamDropped) and signals reach every
// client in the room. Callbacks come on the main thread, as the SDK's do. A token carries its
// connection data as a "connection_data=" field.
package com.opentok.android;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Session {

    public interface SessionListener {
        void onConnected(Session session);

        void onDisconnected(Session session);

        void onStreamReceived(Session session, Stream stream);

        void onStreamDropped(Session session, Stream stream);

        void onError(Session session, OpentokError error);
    }

    public interface SignalListener {
        void onSignalReceived(Session session, String type, String data, Connection connection);
    }

    private static final Map<String, List<Session>> rooms = new HashMap<>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String apiKey;
    private final String sessionId;
    private final List<Stream> streams = new ArrayList<>();
    private SessionListener sessionListener;
    private SignalListener signalListener;
    private Connection connection;

    private Session(String apiKey, String sessionId) {
        this.apiKey = apiKey;
        this.sessionId = sessionId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionListener(SessionListener listener) {
        sessionListener = listener;
    }

    public void setSignalListener(SignalListener listener) {
        signalListener = listener;
    }

    public void connect(String token) {
        post(() -> {
            // Only null or empty values fail; any other key, id or token connects, where the SDK
            // checks them with the server.
            if (apiKey == null || sessionId == null || token == null || token.isEmpty()) {
                if (sessionListener != null) {
                    sessionListener.onError(this, new OpentokError(OpentokError.Domain.SessionErrorDomain,
                            OpentokError.ErrorCode.ConnectionFailed, "Cannot connect to session " + sessionId));
                }
                return;
            }
            String data = Uri.parse("?" + token).getQueryParameter("connection_data");
            connection = new Connection(data);
            List<Session> room = room();
            room.add(this);
            if (sessionListener != null) {
                sessionListener.onConnected(this);
                for (Session other : new ArrayList<>(room)) {
                    if (other != this) {
                        for (Stream stream : other.streams) {
                            sessionListener.onStreamReceived(this, stream);
                        }
                    }
                }
            }
        });
    }

    public void publish(PublisherKit publisher) {
        if (connection == null) {
            post(() -> {
                if (publisher.listener != null) {
                    publisher.listener.onError(publisher, new OpentokError(OpentokError.Domain.PublisherErrorDomain,
                            OpentokError.ErrorCode.SessionNotConnected, "Session is not connected"));
                }
            });
            return;
        }
        Stream stream = new Stream(connection, publisher);
        publisher.stream = stream;
        streams.add(stream);
        post(() -> {
            if (publisher.listener != null) {
                publisher.listener.onStreamCreated(publisher, stream);
            }
            for (Session other : others()) {
                other.sessionListener.onStreamReceived(other, stream);
            }
        });
    }

    public void unpublish(PublisherKit publisher) {
        Stream stream = publisher.stream;
        if (stream == null || !streams.remove(stream)) {
            return;
        }
        publisher.stream = null;
        post(() -> {
            if (publisher.listener != null) {
                publisher.listener.onStreamDestroyed(publisher, stream);
            }
            dropForOthers(stream);
        });
    }

    public void subscribe(SubscriberKit subscriber) {
        // Reports onConnected without checking that this session is connected or the stream still
        // published, unlike the SDK.
        post(() -> {
            if (subscriber.listener != null) {
                subscriber.listener.onConnected(subscriber);
            }
        });
    }

    public void unsubscribe(SubscriberKit subscriber) {
        post(() -> {
            if (subscriber.listener != null) {
                subscriber.listener.onDisconnected(subscriber);
            }
        });
    }

    public void disconnect() {
        if (connection == null) {
            return;
        }
        List<Stream> dropped = new ArrayList<>(streams);
        streams.clear();
        room().remove(this);
        connection = null;
        post(() -> {
            for (Stream stream : dropped) {
                dropForOthers(stream);
            }
            if (sessionListener != null) {
                sessionListener.onDisconnected(this);
            }
        });
    }

    /** Sent to every client connected to the session, this one included. */
    public void sendSignal(String type, String data) {
        Connection from = connection;
        if (from == null) {
            return;
        }
        for (Session receiver : new ArrayList<>(room())) {
            post(() -> {
                if (receiver.signalListener != null) {
                    receiver.signalListener.onSignalReceived(receiver, type, data, from);
                }
            });
        }
    }

    /** Nothing to pause: the stand-in captures no camera. */
    public void onPause() {
    }

    public void onResume() {
    }

    private void dropForOthers(Stream stream) {
        for (Session other : others()) {
            other.sessionListener.onStreamDropped(other, stream);
        }
    }

    private List<Session> others() {
        List<Session> others = new ArrayList<>();
        for (Session session : room()) {
            if (session != this && session.sessionListener != null) {
                others.add(session);
            }
        }
        return others;
    }

    private List<Session> room() {
        synchronized (rooms) {
            List<Session> room = rooms.get(sessionId);
            if (room == null) {
                room = new ArrayList<>();
                rooms.put(sessionId, room);
            }
            return room;
        }
    }

    private void post(Runnable runnable) {
        handler.post(runnable);
    }

    public static class Builder {
        private final String apiKey;
        private final String sessionId;

        public Builder(Context context, String apiKey, String sessionId) {
            this.apiKey = apiKey;
            this.sessionId = sessionId;
        }

        public Session build() {
            return new Session(apiKey, sessionId);
        }
    }
}
