package events;

/**
 * Posted on the EventBus when the participant's session has timed out.
 */
public class SessionTimeoutEvent {
}
