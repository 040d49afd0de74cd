/*
 * Month-grid date picker view whose navigation is bounded by a minimum and a maximum date.
 * Building it from XML stores the context and starts an asynchronous study-count query. Success
 * and failure both end in initCalendar, which fixes the range from the study start date and
 * duration, inflates the layout, fills the grid and wires the four navigation buttons. The shared
 * calendar field holds the shown month: each navigation handler moves it, runs a range check that
 * may also clamp the month, and then either redraws or undoes the move. Day cells come from
 * DayCellAdapter, which calls back into this view, and this view passes those selections on to
 * listeners set by the host.
 */
package com.thread.widget.calendar;

import android.content.Context;
import android.util.AttributeSet;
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

import rxutil.Subscriptions;

public class CalendarTimeTravelCustomView extends LinearLayout
        implements DateSelectionListener, InactiveDateListener
{
    /**
     * Only the attribute constructor assigns this. initViews and the adapter built in
     * refreshCalendar both read it, so those paths depend on that constructor.
     */
    private Context context;
    private ImageButton nextMonthButton;
    private ImageButton previousMonthButton;
    private ImageButton nextYearButton;
    private ImageButton previousYearButton;
    private TextView currentDateView;
    private TextView currentYearView;
    private GridView calendarGrid;
    private DayCellAdapter calendarAdapter;
    /**
     * Both formats use the English locale, so month names and years render in English whatever the
     * device locale is.
     */
    private SimpleDateFormat monthFormat = new SimpleDateFormat("MMMM", Locale.ENGLISH);
    private SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy", Locale.ENGLISH);
    /**
     * Holds the month currently shown. Navigation handlers change it in place, refreshCalendar
     * reads its month and year, and resetCalendar replaces it with a fresh instance.
     */
    private Calendar calendar = Calendar.getInstance(Locale.ENGLISH);

    // Event Handling
    private DateSelectionListener dateSelectionListener;
    private InactiveDateListener inactiveDateSelectionListener;

    // Date Range
    private Date maxDate;
    private Date minDate;

    private TaskScheduleManager taskScheduleManager;

    /**
     * Number of days added to the load moment to form the max date. It is read from the study in
     * loadMinMaxStudyCount, before initCalendar uses it.
     */
    private int studyDuration = 0;
    /**
     * Midnight of the start day, taken from the resource bridge at construction. initCalendar uses
     * it as the min date unless the study is started manually without day 0 being triggered.
     */
    private Date startDate;

    /**
     * Sets only startDate. The layout is built later by initCalendar, which is reached through
     * loadMinMaxStudyCount.
     */
    public CalendarTimeTravelCustomView(Context context)
    {
        super(context);

        startDate = MainApp.appComponents.getResourceBridge().getStartOfDay().toDate();
    }

    /**
     * Used when the view is inflated from XML. It stores the context and starts the asynchronous
     * load at once, so the child views do not exist until that result arrives.
     */
    public CalendarTimeTravelCustomView(
            Context context,
            AttributeSet attrs
    )
    {
        super(context, attrs);

        startDate = MainApp.appComponents.getResourceBridge().getStartOfDay().toDate();
        this.context = context;
        loadMinMaxStudyCount();
    }

    public CalendarTimeTravelCustomView(
            Context context,
            AttributeSet attrs,
            int defStyleAttr
    )
    {
        super(context, attrs, defStyleAttr);

        startDate = MainApp.appComponents.getResourceBridge().getStartOfDay().toDate();
    }

    /**
     * Inflates calendar_layout directly into this LinearLayout and keeps references to the
     * navigation buttons, the two labels and the grid that later methods use.
     */
    private void initViews()
    {
        LayoutInflater layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.calendar_layout, this);

        nextMonthButton = (ImageButton) view.findViewById(R.id.next_month);
        previousMonthButton = (ImageButton) view.findViewById(R.id.previous_month);
        currentDateView = (TextView) view.findViewById(R.id.display_current_date);

        nextYearButton = (ImageButton) view.findViewById(R.id.next_year);
        previousYearButton = (ImageButton) view.findViewById(R.id.previous_year);
        currentYearView = (TextView) view.findViewById(R.id.display_current_year);

        Button addCalendarEvent = (Button) view.findViewById(R.id.add_calendar_event);
        calendarGrid = (GridView) view.findViewById(R.id.calendar_grid);

        // Touches are discarded while another window covers this view.
        view.setFilterTouchesWhenObscured(true);
    }

    /*
     * Method to check calendar is within max date
     * @return true if calendar is within the max date
     * else return false
     * */
    private boolean isWithinMaxDate()
    {

        // Only year and month are compared, using Date getters (year minus 1900, month 0-based),
        // and the day is ignored. A later year returns false. The same year with a later month
        // clamps the calendar back to maxDate's month and still returns true. Example: max is
        // March and next-month moves the calendar from March to April, so the month is reset to
        // March and the same month is redrawn.
        if (maxDate != null)
        {
            if (maxDate.getYear() > calendar.getTime().getYear())
            {
                return true;
            }
            else if (maxDate.getYear() == calendar.getTime().getYear())
            {
                if (maxDate.getMonth() >= calendar.getTime().getMonth())
                {
                    return true;
                }
                else if (maxDate.getMonth() < calendar.getTime().getMonth())
                {
                    // Clamping here, rather than returning false, is why pressing next-month at
                    // the max month redraws instead of being rejected.
                    calendar.set(Calendar.MONTH, maxDate.getMonth());
                    return true;
                }

            }
            else
            {
                return false;
            }

        }

        return true;
    }

    /*
     * Method to check calendar is within min date
     * @return true if calendar is within the min date
     * else return false
     * */
    private boolean isWithinMinDate()
    {

        // Mirror of the max check. An earlier year returns false, and the same year with an
        // earlier month clamps the calendar forward to minDate's month and returns true.
        if (minDate != null)
        {

            if (minDate.getYear() < calendar.getTime().getYear())
            {
                return true;
            }
            else if (minDate.getYear() == calendar.getTime().getYear())
            {
                if (minDate.getMonth() <= calendar.getTime().getMonth())
                {
                    return true;
                }
                else if (minDate.getMonth() > calendar.getTime().getMonth())
                {
                    // Example: min is June and previous-month moves the calendar from June to May,
                    // so it is reset to June and redrawn unchanged.
                    calendar.set(Calendar.MONTH, minDate.getMonth());
                    return true;
                }
            }
            else
            {
                return false;
            }
        }

        return true;
    }

    private void setupGridClickListener()
    {
        calendarGrid.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(
                    AdapterView<?> parent,
                    View view,
                    int position,
                    long id
            )
            {

            }
        });
    }

    /*
     * Method to excecute next Month button click
     * */
    private void setupNextMonthButton()
    {
        nextMonthButton.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View view)
            {

                // The calendar is moved first and checked afterwards, so a false result must undo
                // the move for the field to keep showing a valid month.
                calendar.add(Calendar.MONTH, 1);

                if (isWithinMaxDate())
                {
                    refreshCalendar();
                }
                else
                {
                    calendar.add(Calendar.MONTH, -1);
                }
            }
        });
    }

    /*
     * Method to excecute next Year button click
     * */
    private void setupNextYearButton()
    {
        nextYearButton.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                calendar.add(Calendar.YEAR, 1);

                // The month is saved so a rejected move can be restored. The check uses January of
                // the new year, so any year up to the max year passes and the view opens on
                // January.
                int month = calendar.get(Calendar.MONTH);
                calendar.set(Calendar.MONTH, Calendar.JANUARY);

                if (isWithinMaxDate())
                {

                    refreshCalendar();
                }
                else
                {
                    calendar.add(Calendar.YEAR, -1);
                    calendar.set(Calendar.MONTH, month);
                }
            }
        });
    }

    /*
     * Method to excecute previous Month button click
     * */
    private void setupPreviousMonthButton()
    {
        previousMonthButton.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View view)
            {

                calendar.add(Calendar.MONTH, -1);

                if (isWithinMinDate())
                {
                    refreshCalendar();
                }
                else
                {
                    calendar.add(Calendar.MONTH, 1);
                }

            }
        });

    }

    /*
     * Method to excecute previous Year button click
     * */
    private void setupPreviousYearButton()
    {
        previousYearButton.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View view)
            {

                calendar.add(Calendar.YEAR, -1);

                int month = calendar.get(Calendar.MONTH);
                // Checking against December means any year from the min year onward passes, and
                // the view opens on December of that year.
                calendar.set(Calendar.MONTH, Calendar.DECEMBER);

                if (isWithinMinDate())
                {
                    refreshCalendar();
                }
                else
                {
                    calendar.add(Calendar.YEAR, 1);
                    calendar.set(Calendar.MONTH, month);
                }
            }
        });

    }

    /*
     * Method to refresh calendar
     * */
    private void refreshCalendar()
    {
        try
        {
            List<Date> cells = new ArrayList<>();
            // The grid is built on a copy so that the field keeps its own day and month for the
            // labels and the adapter.
            Calendar calendar = (Calendar) this.calendar.clone();

            calendar.set(Calendar.DAY_OF_MONTH, 1);

            // DAY_OF_WEEK is 1 for Sunday, so stepping back (day - 1) days lands on the Sunday on
            // or before the 1st. Example: if the 1st is a Wednesday (4), the grid starts 3 days
            // earlier.
            int firstDayOfTheMonth = calendar.get(Calendar.DAY_OF_WEEK);
            calendar.add(Calendar.DAY_OF_MONTH, -(firstDayOfTheMonth - 1));

            // 42 cells make six full weeks, which holds any month even when it starts late in the
            // week. Days from neighbouring months are hidden by the adapter.
            while (cells.size() < 42)
            {
                cells.add(calendar.getTime());
                calendar.add(Calendar.DAY_OF_MONTH, 1);
            }

            String currentMonth = monthFormat.format(this.calendar.getTime());
            String currentYear = yearFormat.format(this.calendar.getTime());
            Sydalio.setText(currentDateView, currentMonth);
            Sydalio.setText(currentYearView, currentYear);

            // A new adapter is created on every refresh. It receives the live calendar field
            // rather than the copy, for its month comparison, and this view acts as both of its
            // listeners.
            calendarAdapter = new DayCellAdapter(context, cells, this.calendar, this, this);
            calendarGrid.setAdapter(calendarAdapter);
        }
        catch (Exception e)
        {
            // Any exception while building is only printed, so the grid and labels keep whatever
            // they showed before.
            e.printStackTrace();
        }
    }

    public Date getMaxDate()
    {
        return maxDate;
    }

    public Date getMinDate()
    {
        return minDate;
    }

    /**
     * Captures the current moment, reads the study duration, then subscribes to the count query
     * and adds the subscription to Subscriptions. The count itself is never used: both callbacks
     * run initCalendar with the captured calendar.
     */
    public void loadMinMaxStudyCount()
    {
        taskScheduleManager = new TaskScheduleManager();
        // Default-locale calendar taken at load time. initCalendar moves it forward by
        // studyDuration days to form the max date.
        Calendar calendar = Calendar.getInstance();

        studyDuration = MainApp.appComponents.getResourceBridge().getStudy().getStudyDuration();

        Subscriptions.add(
                taskScheduleManager.getMinMaxStudyCount(context, true).compose(SingleUtils.applyDefault()).subscribe(
                        studyCount -> onStudyCountLoaded(calendar, studyCount),
                        throwable -> onStudyCountError(calendar, throwable)
                )
                                      );
    }

    /**
     * The loaded count is ignored, and the error path below performs the same setup.
     */
    private void onStudyCountLoaded(
            Calendar calendar,
            Integer studyCount
    ) throws Exception
    {
        initCalendar(calendar);
    }

    private void onStudyCountError(
            Calendar calendar,
            Throwable throwable
    ) throws Exception
    {
        initCalendar(calendar);
    }

    /**
     * The max date is the load moment plus studyDuration days. Example: a duration of 30 loaded on
     * 1 January gives a max of 31 January. The views are inflated before refreshCalendar sets the
     * grid adapter and before the button setups attach their listeners.
     */
    private void initCalendar(Calendar calendar) {
        // This is read before the add, so now keeps the load moment for the manual-start case.
        Date now = calendar.getTime();
        calendar.add(Calendar.DATE, studyDuration);

        // selectedDate is static and shared with every adapter, so clearing it here removes any
        // selection left from an earlier calendar.
        DayCellAdapter.selectedDate = null;

        // The range starts at the start date unless the study is started manually without day 0 being triggered
        if (MainApp.manualStudyStart && MainApp.participantTriggerDay0Activated)
            setMinDate(startDate);
        else if (!MainApp.manualStudyStart)
            setMinDate(startDate);
        else
            setMinDate(now);

        setMaxDate(calendar.getTime());

        initViews();
        refreshCalendar();

        setupPreviousMonthButton();
        setupNextMonthButton();

        setupPreviousYearButton();
        setupNextYearButton();

        setupGridClickListener();
    }

    /**
     * Returns to the current month, or to the month of the shared selected date when one exists
     * and noRefresh is false. refreshCalendar runs in both cases; the flag only decides which
     * month is shown.
     */
    public void resetCalendar(boolean noRefresh)
    {
        calendar = Calendar.getInstance(Locale.ENGLISH);
        if(DayCellAdapter.selectedDate !=null && !noRefresh){
            calendar.setTime(DayCellAdapter.selectedDate);
        }
        refreshCalendar();
    }

    /**
     * Called from cell clicks in DayCellAdapter. The date is passed on only when a host listener
     * has been set; otherwise the click is dropped.
     */
    @Override
    public void onDateSelected(Date date)
    {
        if (dateSelectionListener != null)
        {
            dateSelectionListener.onDateSelected(date);
        }
    }

    @Override
    public void onInactiveDateSelected(Date date)
    {
        if (inactiveDateSelectionListener != null)
        {
            inactiveDateSelectionListener.onInactiveDateSelected(date);
        }
    }

    /**
     * A range set after initCalendar only affects later navigation checks. The grid already drawn
     * is not redrawn.
     */
    public void setMaxDate(Date maxDate)
    {
        this.maxDate = maxDate;
    }

    public void setMinDate(Date minDate)
    {
        this.minDate = minDate;
    }

    public void setOnDateSelection(DateSelectionListener dateSelectionListener)
    {
        this.dateSelectionListener = dateSelectionListener;
    }

    public void setOnInactiveDateSelection(InactiveDateListener inactiveDateSelectionListener)
    {
        this.inactiveDateSelectionListener = inactiveDateSelectionListener;
    }

    /**
     * Clears the shared selection and asks the adapter to rebind its cells. calendarAdapter exists
     * only after refreshCalendar has run at least once.
     */
    public void setSelectedDate(Date date)
    {

        DayCellAdapter.selectedDate = null;
        calendarAdapter.notifyDataSetChanged();
    }

}
