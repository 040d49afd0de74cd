package datelisteners;

import java.util.Date;

/**
 * Told when the user picks a day outside the selectable range of a calendar view.
 */
public interface InactiveDateListener {
    /**
     * Gets the days that DateSelectionListener never receives.
     */
    void onInactiveDateSelected(Date date);
}
