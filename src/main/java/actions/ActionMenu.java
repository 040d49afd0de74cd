package actions;

/**
 * Holds the callback a screen answers a presenter's question with (approve a permission, confirm
 * with a password).
 */
public final class ActionMenu {

    /**
     * Never instantiated; it only holds the ActionItem callback type.
     */
    private ActionMenu() {
    }

    /** Called with whether the participant approved, and the text entered or an error message. */
    public interface ActionItem {
        void onAction(boolean approved, String message);
    }
}
