package callbacks;

import java.util.Date;

/**
 * A screen that shows a day chosen in a calendar (the activities list in time-travel mode).
 */
public interface CalendarListener {

    void resetCalendar(boolean selectToday);

    /**
     * onActionClick tells the listener whether an action click made the selection.
     */
    void onDateSelected(Date date, boolean onActionClick);
}
