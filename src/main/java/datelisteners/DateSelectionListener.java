package datelisteners;

import java.util.Date;

/**
 * Told when the user picks an active day in a calendar view.
 */
public interface DateSelectionListener {
    /**
     * Gets only days inside the selectable range.
     */
    void onDateSelected(Date date);
}
