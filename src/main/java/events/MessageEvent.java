package events;

/**
 * A plain text message posted on the EventBus (e.g. "Data updated").
 */
public class MessageEvent {
    private final String message;

    /**
     * The text is the whole payload; there is no separate kind field.
     */
    public MessageEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
