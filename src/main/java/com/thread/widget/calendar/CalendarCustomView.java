/*
 * Month calendar with month and year navigation, limited by a minimum and maximum date. When built
 * with attributes, the view asks the task schedule manager for a day count in the background. On
 * success it sets the bounds, inflates the layout, draws the month held in calendar and wires the
 * navigation buttons. Each navigation step moves calendar, checks it against the bounds and either
 * redraws or undoes the move. Drawing builds six weeks of dates for a DayCellAdapter that reports
 * taps back to this view, which passes them to any listeners callers have set.
 */
package com.thread.widget.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydalio.android.Sydalio;
import com.thread.TURBO.MainApp;
import com.thread.TURBO.R;
import com.thread.TURBO.task_schedule.TaskScheduleManager;
import com.thread.TURBO.utils.SingleUtils;

import datelisteners.DateSelectionListener;
import datelisteners.InactiveDateListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.talberia.backbone.utils.LanguageUtils;

import rxutil.Subscriptions;

import app.prefs.PreferenceStore;

public class CalendarCustomView extends LinearLayout implements DateSelectionListener, InactiveDateListener {
    private static final String TAG = CalendarCustomView.class.getSimpleName();
    private ImageButton nextMonthButton, previousMonthButton;
    private TextView monthText;
    private SimpleDateFormat monthFormat;
    private SimpleDateFormat yearFormat;
    /**
     * Month currently shown; navigation moves it and refreshCalendar draws it.
     */
    private Calendar calendar;
    private GridView calendarGrid;
    private ImageButton nextYearButton;
    private ImageButton previousYearButton;
    private TextView yearText;
    /**
     * Start of the current day as given by the resource bridge; initCalendar may use it as the
     * lower bound.
     */
    private Date startDate;

    DateSelectionListener onDateSelectionListener;
    InactiveDateListener onInactiveDateSelectionListener;

    /**
     * Navigation bounds; null on either side means no limit in that direction.
     */
    Date maxDate;
    Date minDate;
    private Context context;
    private DayCellAdapter calendarAdapter;
    TaskScheduleManager taskScheduleManager;

    public CalendarCustomView(Context context) {
        super(context);
        // Month and year labels default to English; initCalendar swaps them for the selected
        // language when Sydalio is on.
        monthFormat = new SimpleDateFormat("MMMM", Locale.ENGLISH); // Month string in words
        yearFormat = new SimpleDateFormat("yyyy", Locale.ENGLISH); // Year string
        calendar = Calendar.getInstance(Locale.ENGLISH);
        startDate = MainApp.appComponents.getResourceBridge().getStartOfDay().toDate();

    }

    public CalendarCustomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        monthFormat = new SimpleDateFormat("MMMM", Locale.ENGLISH); // Month string in words
        yearFormat = new SimpleDateFormat("yyyy", Locale.ENGLISH); // Year string
        calendar = Calendar.getInstance(Locale.ENGLISH);
        startDate = MainApp.appComponents.getResourceBridge().getStartOfDay().toDate();
        // initViews inflates through this field, so it must be set before the background callback
        // runs initCalendar.
        this.context = context;

        taskScheduleManager = new TaskScheduleManager();
        // Captured now; initCalendar takes its time as today and advances it by the returned day
        // count to get the upper bound.
        final Calendar cal = Calendar.getInstance();

        Subscriptions.add(taskScheduleManager.getMinMaxStudyCount(context, true)
                .compose(SingleUtils.applyDefault())
                .subscribe(minMaxStudyCount -> {
                    initCalendar(cal,minMaxStudyCount);

                }, e -> {
                    // On error only the stack trace is printed and initCalendar does not run.
                    e.printStackTrace();
                }));

    }

    public CalendarCustomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        monthFormat = new SimpleDateFormat("MMMM", Locale.ENGLISH); // Month string in words
        yearFormat = new SimpleDateFormat("yyyy", Locale.ENGLISH); // Year string
        calendar = Calendar.getInstance(Locale.ENGLISH);
        startDate = MainApp.appComponents.getResourceBridge().getStartOfDay().toDate();
    }

    private void initViews() {

        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = li.inflate(R.layout.calendar_layout, this);

        previousMonthButton = (ImageButton) v.findViewById(R.id.previous_month);
        nextMonthButton = (ImageButton) v.findViewById(R.id.next_month);
        monthText = (TextView) v.findViewById(R.id.display_current_date);

        previousYearButton = (ImageButton) v.findViewById(R.id.previous_year);
        nextYearButton = (ImageButton) v.findViewById(R.id.next_year);
        yearText = (TextView) v.findViewById(R.id.display_current_year);

        Button addCalendarEventButton = (Button) v.findViewById(R.id.add_calendar_event);

        calendarGrid = (GridView) v.findViewById(R.id.calendar_grid);
        // Also filters touches on the inflated content while it is covered by another window.
        v.setFilterTouchesWhenObscured(true);
    }

    /**
     * Compares year, then month; days are ignored. If the shown month lies past maxDate within the
     * same year, calendar is moved back to maxDate's month and true is returned, so the caller
     * redraws at the limit. Example: max is March and the view moves from March to April, so the
     * month is clamped to March and the redraw stays on March. A shown year after max gives false.
     */
    private boolean canNavigateForward() {
        if (maxDate == null) {
            return true;
        }

        if (maxDate.getYear() > calendar.getTime().getYear()) {
            return true;

        } else if (maxDate.getYear() == calendar.getTime().getYear()) {

            if (maxDate.getMonth() >= calendar.getTime().getMonth()) {
                return true;
            } else if (maxDate.getMonth() < calendar.getTime().getMonth()) {
                calendar.set(Calendar.MONTH, maxDate.getMonth());
                return true;
            }
        }

        return false;
    }

    /**
     * Works like canNavigateForward in reverse: a shown month before minDate in the same year is
     * raised to minDate's month and true is returned, and an earlier year gives false.
     */
    private boolean canNavigateBackward() {
        if (minDate == null) return true;

        if (minDate.getYear() < calendar.getTime().getYear()) {
            return true;

        } else if (minDate.getYear() == calendar.getTime().getYear()) {

            if (minDate.getMonth() <= calendar.getTime().getMonth()) {
                return true;

            } else if (minDate.getMonth() > calendar.getTime().getMonth()) {
                calendar.set(Calendar.MONTH, minDate.getMonth());
                return true;
            }
        }

        return false;
    }

    private void initCalendar(Calendar cal, Integer minMaxStudyCount) {
        Date today = cal.getTime();
        // Example: a count of 30 gives a max date 30 days after now, while today keeps the time
        // read before the add.
        cal.add(Calendar.DAY_OF_MONTH, minMaxStudyCount);

        // The selection is held on DayCellAdapter itself and shared by every instance, so clearing
        // it here means no day starts selected.
        DayCellAdapter.selectedDate = null;
        // Study start is the lower bound unless the start is manual and day 0 was not triggered,
        // where today is used.
        if (MainApp.manualStudyStart && MainApp.participantTriggerDay0Activated) {
            setMinDate(startDate);
        } else if (!MainApp.manualStudyStart) {
            setMinDate(startDate);
        } else {
            setMinDate(today);
        }
        setMaxDate(cal.getTime());
        // Bounds are set before the first draw, and initViews must run before the listeners are
        // attached because it assigns the buttons and the grid.
        initViews();

        // handling calendar instance
        refreshCalendar();

        // Setting on Click Listeners
        setupPreviousMonthListener();
        setupNextMonthListener();
        setupPreviousYearListener();
        setupNextYearListener();
        setupGridListener();

        Log.d(TAG, "I need to call this method");
        // The formats are replaced only after the first refresh, so the selected language's names
        // appear from the next redraw on.
        if (MainApp.storageManager.getBridge().isSydalioEnable()) {
            Locale selectedLocale = LanguageUtils.getLocaleFromSelectedLanguage(PreferenceStore.getPrefs(true).getString("languageCulture", "en"));
            monthFormat = new SimpleDateFormat("MMMM", selectedLocale); // Month string in words
            yearFormat = new SimpleDateFormat("yyyy", selectedLocale); // Year string
        }

    }

    private void setupGridListener() {
        calendarGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
    }

    private void setupNextMonthListener() {
        nextMonthButton.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                // increment month by 1
                calendar.add(Calendar.MONTH, 1);
                // When the bound check refuses, the month is stepped back so calendar stays on the
                // last shown month.
                if (canNavigateForward()) {
                    refreshCalendar();
                } else {
                    calendar.add(Calendar.MONTH, -1);
                }

            }
        });
    }

    private void setupNextYearListener() {
        nextYearButton.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                // increment year by 1
                calendar.add(Calendar.YEAR, 1);

                // Testing January of the new year means any max date in that year allows the move,
                // and the clamp in canNavigateForward cannot fire. On refusal both the year and
                // the saved month are restored.
                int month = calendar.get(Calendar.MONTH);
                calendar.set(Calendar.MONTH, 0);
                if (canNavigateForward()) {
                    refreshCalendar();
                } else {
                    calendar.add(Calendar.YEAR, -1);
                    calendar.set(Calendar.MONTH, month);
                }
            }
        });
    }

    private void setupPreviousMonthListener() {
        previousMonthButton.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                // decrement month by 1
                calendar.add(Calendar.MONTH, -1);
                // When the bound check refuses, the month is stepped forward again so calendar
                // stays on the last shown month.
                if (canNavigateBackward()) {
                    refreshCalendar();
                } else {
                    calendar.add(Calendar.MONTH, 1);
                }


            }
        });
    }

    private void setupPreviousYearListener() {
        previousYearButton.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                // decrement year by 1

                calendar.add(Calendar.YEAR, -1);

                // December of the previous year is tested, so any min date in that year allows the
                // move; on refusal the year and month are restored.
                int month = calendar.get(Calendar.MONTH);
                calendar.set(Calendar.MONTH, 11);
                if (canNavigateBackward()) {
                    refreshCalendar();
                } else {
                    calendar.add(Calendar.YEAR, 1);
                    calendar.set(Calendar.MONTH, month);
                }

            }
        });
    }

    private void refreshCalendar() {
        List<Date> list = new ArrayList<>();
        Calendar calendar1 = (Calendar) calendar.clone();
        // Works on a clone so the month held in calendar is left untouched.
        calendar1.set(Calendar.DAY_OF_MONTH, 1);

        // determine dates to display in the GridView
        calendar1.add(Calendar.DAY_OF_MONTH, -calendar1.get(Calendar.DAY_OF_WEEK) + 1);
        // Before this loop the start was moved back to the Sunday of its week. DAY_OF_WEEK is 1
        // for Sunday, so a month starting on Wednesday (4) steps back 3 days. The 42 cells make
        // six full weeks; a 31-day month starting on Saturday needs 6 lead days plus 31, which is
        // 37 cells and still fits.
        while (list.size() < 42) {
            list.add(calendar1.getTime());
            calendar1.add(Calendar.DATE, 1);
        }
        Log.d(TAG, "Number of date " + list.size());

        String sDate = monthFormat.format(calendar.getTime());
        String sYear = yearFormat.format(calendar.getTime());
        Sydalio.setText(monthText, sDate);
        Sydalio.setText(yearText, sYear);

        // The adapter gets the shown calendar plus this view as both listeners, so taps come back
        // through onDateSelected and onInactiveDateSelected.
        calendarAdapter = new DayCellAdapter(context, list, calendar, this, this);

        // Inflates on demand when a refresh comes before initCalendar, for example from
        // resetCalendar.
        if (calendarGrid == null) {
            initViews();
        }

        calendarGrid.setAdapter(calendarAdapter);
    }

    @Override
    public void onDateSelected(Date date) {
        // Taps are dropped when no listener has been set.
        if (onDateSelectionListener != null) {
            onDateSelectionListener.onDateSelected(date);
        }

    }

    @Override
    public void onInactiveDateSelected(Date date) {
        if (onInactiveDateSelectionListener != null) {
            onInactiveDateSelectionListener.onInactiveDateSelected(date);
        }

    }

    public Date getMaxDate() {
        return this.maxDate;
    }

    public Date getMinDate() {
        return this.minDate;
    }

    public void resetCalendar() {
        // Reopens on the month of the shared selection held on DayCellAdapter, or on the current
        // month when nothing is selected.
        calendar = Calendar.getInstance(Locale.ENGLISH);
        if (DayCellAdapter.selectedDate != null) {
            calendar.setTime(DayCellAdapter.selectedDate);
        }
        refreshCalendar();
    }

    public void setMaxDate(Date maxDate) {
        this.maxDate = maxDate;
    }

    public void setMinDate(Date minDate) {
        this.minDate = minDate;
    }

    public void setOnDateSelection(DateSelectionListener onDateSelectionListener) {
        this.onDateSelectionListener = onDateSelectionListener;
    }

    public void setOnInactiveDateSelection(InactiveDateListener onDateSelectionListener) {
        this.onInactiveDateSelectionListener = onDateSelectionListener;
    }

    public void setSelectedDate(Date selectedDate) {
        // Clears the shared selection, then asks the adapter to redraw its cells if one has been
        // created yet.
        DayCellAdapter.selectedDate = null;
        if (calendarAdapter != null)
            calendarAdapter.notifyDataSetChanged();
    }
}
