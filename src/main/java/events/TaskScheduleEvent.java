package events;

/**
 * Posted on the EventBus when the task schedules in the database change (message "task_saved").
 */
public class TaskScheduleEvent {
    private final String message;

    /**
     * The text is the only payload; "task_saved" marks saved schedules.
     */
    public TaskScheduleEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
