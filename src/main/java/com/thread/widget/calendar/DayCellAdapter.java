/*
 * Array adapter that draws one grid cell per date for the month picker. getView hides cells
 * outside the shown month, then picks a background and text colour by comparing the cell's date
 * with today (or the time-travel date) and with the static selectedDate shared by all instances.
 * It then queries the tasks scheduled for that day on an IO thread. Back on the main thread,
 * bindCellClick marks the cell active or inactive and attaches a click handler that records the
 * selection, redraws the cells and notifies the matching listener.
 */
package com.thread.widget.calendar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.sydalio.android.Sydalio;
import com.thread.TURBO.MainApp;
import com.thread.TURBO.R;
import com.thread.TURBO.task_schedule.TaskScheduleManager;
import com.thread.TURBO.ui.fragment.tasks.TaskListPresenter;

import datelisteners.DateSelectionListener;
import datelisteners.InactiveDateListener;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTimeComparator;

import rxutil.Subscriptions;

import app.prefs.PrefKeys;
import app.prefs.PreferenceStore;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class DayCellAdapter extends ArrayAdapter
{

    /**
     * List of dates inside calendar grid.
     */
    private List<Date> dates;

    /**
     * Date that is set on the calendar.
     */
    private Calendar calendar;

    /**
     * Layout Inflater to inflate single cell layout.
     */
    private LayoutInflater inflater;

    /**
     * Date selection listener.
     */
    private DateSelectionListener dateSelectionListener;

    /**
     * Inactive date listener.
     */
    private InactiveDateListener inactiveDateListener;

    /**
     * Current selected date.
     */
    public static Date selectedDate;

    /**
     * Each adapter creates its own manager and uses it both for the per-cell task queries and for
     * filtering their results.
     */
    TaskScheduleManager taskScheduleManager = new TaskScheduleManager();

    public DayCellAdapter(
            Context context,
            List<Date> dates,
            Calendar calendar,
            DateSelectionListener dateSelectionListener,
            InactiveDateListener inactiveDateListener
    )
    {
        // The layout id is passed to the superclass, but items come from dates, because getCount,
        // getItem and getPosition are overridden to read that list.
        super(context, R.layout.single_cell_layout);

        MainApp.appComponents.getResourceBridge().getStartOfDay().toDate();

        this.dates = dates;
        this.calendar = calendar;
        this.dateSelectionListener = dateSelectionListener;
        this.inactiveDateListener = inactiveDateListener;

        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount()
    {
        return dates.size();
    }

    @Override
    public Object getItem(int position)
    {
        return dates.get(position);
    }

    @Override
    public int getPosition(Object object)
    {
        return dates.indexOf(object);
    }

    @Override
    public View getView(
            int position,
            View convertView,
            ViewGroup parent
    )
    {
        // Month values are 0-based, so 1 is added on both sides and the comparison below stays
        // consistent. mMonth and mYear describe the month being displayed.
        Date mDate = dates.get(position);

        Calendar dateCal = Calendar.getInstance();
        dateCal.setTime(mDate);

        final int day = dateCal.get(Calendar.DAY_OF_MONTH);
        final int month = dateCal.get(Calendar.MONTH) + 1;
        final int year = dateCal.get(Calendar.YEAR);
        final int mMonth = calendar.get(Calendar.MONTH) + 1;
        final int mYear = calendar.get(Calendar.YEAR);

        View view = convertView;

        // A recycled cell is reused; a new one is inflated only when none is offered.
        if (view == null)
        {
            view = inflater.inflate(R.layout.single_cell_layout, parent, false);
        }

        // Leading and trailing days from neighbouring months are hidden. Example: for a month
        // whose 1st is a Wednesday, the first three cells (Sunday to Tuesday of the previous
        // month) become GONE.
        if (month != mMonth || year != mYear)
        {

            // Recycled views are set back to VISIBLE below, so a reused hidden cell can show again.
            view.setVisibility(View.GONE);
        }
        else
        {
            view.setVisibility(View.VISIBLE);
        }

        TextView calendarDateID = (TextView) view.findViewById(R.id.calendar_date_id);
        Sydalio.setText(calendarDateID, "" + day);

        TextView calenderDateEvent = (TextView) view.findViewById(R.id.event_id);

        Calendar current = Calendar.getInstance();

        // With time travel active, the stored date stands in for today
        if(PreferenceStore.get(PrefKeys.UAT_TIME_TRAVEL_ACTIVE) && PreferenceStore.get(PrefKeys.UAT_TIME_TRAVEL_DATE) != null) {
            current.setTime(PreferenceStore.get(PrefKeys.UAT_TIME_TRAVEL_DATE));
        }

        // Five mutually exclusive styles are checked in order: today with nothing selected; today
        // while another day is selected; today when it is the selected day; a selected day that is
        // not today; and the default. The date-only comparator ignores time of day, so every match
        // is by calendar day.
        if (selectedDate == null &&
                DateTimeComparator.getDateOnlyInstance().compare(current, mDate) == 0)
        {

            view.setBackground(getContext().getDrawable(R.drawable.ic_current_date));
            calendarDateID.setTextColor(getContext().getResources().getColor(R.color.white));
        }
        else if (selectedDate != null &&
                DateTimeComparator.getDateOnlyInstance().compare(current, mDate) == 0 &&
                DateTimeComparator.getDateOnlyInstance().compare(selectedDate, mDate) != 0)
        {

            view.setBackground(getContext().getDrawable(R.drawable.ic_current_selected_date));
            calendarDateID.setTextColor(getContext().getResources().getColor(R.color.white));
        }
        else if (selectedDate != null &&
                DateTimeComparator.getDateOnlyInstance().compare(selectedDate, current) == 0 &&
                DateTimeComparator.getDateOnlyInstance().compare(selectedDate, mDate) == 0)
        {

            view.setBackground(getContext().getDrawable(R.drawable.ic_current_selected_date));
            calendarDateID.setTextColor(getContext().getResources().getColor(R.color.white));
        }
        else if (selectedDate != null && DateTimeComparator.getDateOnlyInstance()
                .compare(selectedDate, mDate) == 0)
        {

            view.setBackground(getContext().getDrawable(R.drawable.ic_selected_date));
            calendarDateID.setTextColor(getContext().getResources().getColor(R.color.colorPrimary));
        }
        else
        {

            // Clearing the background stops a recycled cell from keeping the highlight of the date
            // it last showed.
            view.setBackground(null);
            calendarDateID.setTextColor(getContext().getResources().getColor(R.color.colorPrimary));
        }

        View finalView = view;
        // getView overwrites this tag on every bind, so the latest date bound to the view is the
        // one the result callback checks against.
        finalView.setTag(R.id.calendar_date_id, mDate);
        // Each bind starts a new subscription, so scrolling or notifyDataSetChanged queues
        // repeated queries. The click handler and grey colour are applied when the result arrives,
        // unless the view has since been reused for another date.
        Subscriptions.add(
                taskScheduleManager.getScheduledTasksByDate(getContext(), dateCal.getTime())
                                   .subscribeOn(Schedulers.io())
                                   .observeOn(AndroidSchedulers.mainThread())
                                   .subscribe(tasks -> {
                                       if (mDate.equals(finalView.getTag(R.id.calendar_date_id)))
                                       {
                                           bindCellClick(dateCal, calendarDateID, finalView, mDate, tasks);
                                       }
                                   }, Throwable::printStackTrace)
                    );
        return view;
    }

    /**
     * Example: yesterday with scheduled tasks still fails the start-of-today check, so it turns
     * grey and reports to the inactive listener. Both branches replace any click handler left from
     * a previous bind of this view.
     */
    private void bindCellClick(
            Calendar dateCal,
            TextView calendarDateID,
            View finalView,
            Date mDate,
            List tasks
    ) throws Exception
    {
        // Past dates and dates without scheduled tasks are inactive
        if (((taskScheduleManager.filterScheduledTasksByDate(tasks, dateCal.getTime()).size() != 0) || (TaskListPresenter.hasScheduleForDate(dateCal.getTime())))
                && DateTimeComparator.getDateOnlyInstance()
                                     .compare(dateCal.getTime(), MainApp.appComponents.getResourceBridge().getStartOfDay().toDate()) >= 0)
        {
            finalView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {

                    // The selection is static, so it persists across adapters and months.
                    // notifyDataSetChanged rebinds every cell, and the background is also set
                    // directly so the tapped cell shows the selection before that rebind.
                    selectedDate = mDate;
                    DayCellAdapter.this.notifyDataSetChanged();
                    finalView.setBackground(
                            getContext().getDrawable(R.drawable.ic_selected_date));
                    // When the adapter is built by CalendarTimeTravelCustomView, this listener is
                    // that view, which forwards the date to the host's listener.
                    dateSelectionListener.onDateSelected(mDate);
                }
            });
        }
        else
        {
            // Grey replaces the colour chosen in getView. An inactive cell can still be selected,
            // but the selection goes to the inactive listener.
            calendarDateID.setTextColor(getContext().getResources().getColor(R.color.grey));

            finalView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {

                    // The selection and redraw work as in the active branch.
                    selectedDate = mDate;
                    DayCellAdapter.this.notifyDataSetChanged();
                    finalView.setBackground(
                            getContext().getDrawable(R.drawable.ic_selected_date));
                    inactiveDateListener.onInactiveDateSelected(mDate);
                }
            });
        }
    }
}
