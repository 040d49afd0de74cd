package events;

/**
 * Posted on the EventBus to ask the home screen for a background sync refresh.
 */
public class RefreshEvent {
}
