/*
 * Callback interface that receives Event objects; Event declares no members.
 */
package com.sydalio.android;

public interface EventListener {

    public interface Event {
    }

    public void onEvent(EventListener.Event event);

}
