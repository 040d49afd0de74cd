/*
 * Read-only reply holding a message and its key. With no setters or constructor, only
 * deserialization fills the fields.
 */
package com.thread.TURBO.bridge.body;

public class MessageResponse {
    private String message;
    private String message_key;

    public String getMessage() {
        return message;
    }

    public String getMessage_key() {
        return message_key;
    }


}
