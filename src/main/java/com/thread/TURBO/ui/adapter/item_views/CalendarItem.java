/*
 * Binds a DayItem to a calendar header row in a MultiTypeAdapter list. The row has a date label, a
 * collapsible calendar, a back-to-today button and a progress bar. The chosen day is kept in
 * selectedDate and the userSelected flag, which are shared by bind, the back button and the
 * calendar's date listeners. Each of these sets selectedDate and then, unless UAT time travel is
 * active, fetches that day's TaskSchedule list on an io thread and sets the progress bar on the
 * main thread. Date changes go out on dateSubject and expand/collapse changes on stateSubject,
 * reached through the getters.
 */
package com.thread.TURBO.ui.adapter.item_views;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.sydalio.android.Sydalio;
import com.thread.TURBO.R;
import com.thread.TURBO.task_schedule.TaskSchedule;
import com.thread.TURBO.task_schedule.TaskScheduleManager;
import com.thread.widget.calendar.CalendarCustomView;

import app.ui.list.AbstractItemBinder;

import app.prefs.PrefKeys;
import app.prefs.PreferenceStore;

import datelisteners.DateSelectionListener;
import datelisteners.InactiveDateListener;

import io.reactivex.schedulers.Schedulers;

import cynovo.Clicks;

import io.reactivex.android.schedulers.AndroidSchedulers;

import rxutil.Subscriptions;

import app.adapters.MultiTypeAdapter;

import models.DayItem;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTimeComparator;

import rx.subjects.PublishSubject;

public class CalendarItem extends AbstractItemBinder<DayItem, CalendarItem.CalendarViewHolder> {
    /**
     * Emits today from the back button and each active date picked in the calendar; as a
     * PublishSubject it reaches only subscribers present at the moment of onNext.
     */
    private PublishSubject<Date> dateSubject = PublishSubject.create();
    /**
     * Emits one CalendarFlags per calendar-icon tap, with expanded false on collapse and true on
     * expand; selectedToday is set true in both cases.
     */
    private PublishSubject<CalendarFlags> stateSubject = PublishSubject.create();
    /**
     * Static, so one label is shared by every CalendarItem; each CalendarViewHolder constructor
     * reassigns it, so writes land on the label of the most recently created holder.
     */
    public static TextView dateText;
    /**
     * Pattern gives the abbreviated month name followed by a two-digit day; every string written
     * to dateText is formatted with it.
     */
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd");
    /**
     * Starts as the instant this binder is created; it is overwritten by bind for a selected item,
     * by the back button and by both date listeners, and is compared to now by day only.
     */
    Date selectedDate = Calendar.getInstance().getTime();
    /**
     * True after the user picks a date or collapses the calendar, false after expanding it; while
     * true, bind keeps the back button hidden even if selectedDate is not today.
     */
    boolean userSelected;

    @Override
    public CalendarViewHolder createViewHolder(View view) {
        return new CalendarViewHolder(view);
    }

    @Override
    public int getItemLayoutId(MultiTypeAdapter adapter) {
        return R.layout.layout_calendar_view;
    }

    @Override
    public void bind(MultiTypeAdapter adapter, CalendarViewHolder holder, int position, DayItem model) {
        // One manager per bind, captured by every listener registered below, so later clicks reuse
        // it.
        TaskScheduleManager tsm = new TaskScheduleManager();
        if(!PreferenceStore.get(PrefKeys.UAT_TIME_TRAVEL_ACTIVE)){
            // Fetches schedules for the date held before this bind runs. The result goes to the
            // main thread, and the subscription is registered with Subscriptions. The fetch is
            // skipped while time travel is active, and for a selected item, which fetches today below.
            if (!model.isSelected())
            Subscriptions.add(tsm.getScheduledTasksByDate(holder.progressBar.getContext(), selectedDate)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(list -> updateProgressToday(holder, model, list), Throwable::printStackTrace));
        }

        // A selected item snaps the row back to today: label, calendar highlight and selectedDate,
        // then today's schedules.
        if (model.isSelected()) {
            Date today = Calendar.getInstance().getTime();

            String currentDate;
            // The stored time-travel date is used only for the label and only when the traveling
            // flag is set and a date is stored; the calendar highlight and selectedDate still use
            // the real current time.
            if(PreferenceStore.get(PrefKeys.IS_UAT_TIME_TRAVELING) && PreferenceStore.get(PrefKeys.UAT_TIME_TRAVEL_DATE) != null){
                currentDate = dateFormat.format(PreferenceStore.get(PrefKeys.UAT_TIME_TRAVEL_DATE).getTime());
            }else {
                currentDate = dateFormat.format(Calendar.getInstance().getTime());
            }
            Sydalio.setText(dateText, currentDate);
            holder.calendarView.setSelectedDate(today);
            selectedDate = today;
            if(!PreferenceStore.get(PrefKeys.UAT_TIME_TRAVEL_ACTIVE)){
                Subscriptions.add(tsm.getScheduledTasksByDate(holder.progressBar.getContext(), today)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(list -> updateProgressSelectedDate(holder, model, list), Throwable::printStackTrace));
            }
        }

        // The whole calendar bar is hidden while time traveling.
        if(PreferenceStore.get(PrefKeys.IS_UAT_TIME_TRAVELING)) {
            holder.calendarBar.setVisibility(View.GONE);
        }else{
            holder.calendarBar.setVisibility(View.VISIBLE);
        }

        if(PreferenceStore.get(PrefKeys.IS_UAT_TIME_TRAVELING)) {
            holder.backButton.setVisibility(View.GONE);
        }else if (DateTimeComparator.getDateOnlyInstance().compare(Calendar.getInstance().getTime(), selectedDate) != 0 && !userSelected) {
            holder.backButton.setVisibility(View.VISIBLE);
        }else {
            holder.backButton.setVisibility(View.GONE);
        }
        // A grey bar marks that a day other than today is shown.
        if (DateTimeComparator.getDateOnlyInstance().compare(Calendar.getInstance().getTime(), selectedDate) != 0) {
            holder.calendarBar.setBackground(holder.calendarIcon.getContext().getDrawable(R.drawable.bg_card_view_grey));
        }else {
            holder.calendarBar.setBackground(holder.calendarIcon.getContext().getDrawable(R.drawable.bg_card_view));
        }

        // The icon colour follows whether the calendar card is open at bind time.
        if (holder.calendarCard.getVisibility() == View.VISIBLE) {
            holder.calendarIcon.setImageDrawable(holder.calendarIcon.getContext().getDrawable(R.drawable.ic_calendar_color));
        }else{
            holder.calendarIcon.setImageDrawable(holder.calendarIcon.getContext().getDrawable(R.drawable.ic_calendar));
        }

        // The back button returns the view to today's date and closes the inner calendar
        holder.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Date today = Calendar.getInstance().getTime();
                String currentDate;
                if(PreferenceStore.get(PrefKeys.IS_UAT_TIME_TRAVELING) && PreferenceStore.get(PrefKeys.UAT_TIME_TRAVEL_DATE) != null){
                    currentDate = dateFormat.format(PreferenceStore.get(PrefKeys.UAT_TIME_TRAVEL_DATE).getTime());
                }else {
                    currentDate = dateFormat.format(Calendar.getInstance().getTime());
                }
                Sydalio.setText(dateText, currentDate);
                holder.noActivityText.setVisibility(View.GONE);
                // Today is published before the views are reset, so subscribers see the new date
                // as the row changes.
                dateSubject.onNext(today);
                holder.calendarCard.setVisibility(View.GONE);
                holder.bottomCard.setVisibility(View.GONE);
                holder.calendarView.setSelectedDate(today);
                selectedDate = today;
                if(!PreferenceStore.get(PrefKeys.UAT_TIME_TRAVEL_ACTIVE)){
                    Subscriptions.add(tsm.getScheduledTasksByDate(holder.progressBar.getContext(), today)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(list -> updateProgressToday(holder, model, list), Throwable::printStackTrace));
                }
            }
        });

        // Toggles the calendar: an open card is collapsed, a closed one is expanded and gets fresh
        // date listeners.
        Clicks.clicks(holder.calendarIcon).subscribe(o -> {
            if (holder.calendarCard.getVisibility() == View.VISIBLE) {
                CalendarFlags flags = new CalendarFlags();
                flags.setSelectedToday(true);
                flags.setExpanded(false);
                stateSubject.onNext(flags);
                holder.calendarCard.setVisibility(View.GONE);
                holder.bottomCard.setVisibility(View.GONE);
                holder.noActivityText.setVisibility(View.GONE);
                holder.calendarIcon.setImageDrawable(holder.calendarIcon.getContext().getDrawable(R.drawable.ic_calendar));
                userSelected = true;
            } else {
                holder.calendarIcon.setImageDrawable(holder.calendarIcon.getContext().getDrawable(R.drawable.ic_calendar_color));
                CalendarFlags flags = new CalendarFlags();
                flags.setSelectedToday(true);
                flags.setExpanded(true);
                stateSubject.onNext(flags);
                // The calendar is reset before it is shown, and both listeners are replaced on
                // every expand, each capturing this holder and model.
                holder.calendarView.resetCalendar();
                holder.calendarCard.setVisibility(View.VISIBLE);
                holder.bottomCard.setVisibility(View.VISIBLE);
                holder.noActivityText.setVisibility(View.GONE);
                userSelected = false;
                holder.calendarView.setOnDateSelection(new DateSelectionListener() {
                    @Override
                    public void onDateSelected(Date date) {
                        String currentDate = dateFormat.format(date);
                        userSelected = true;
                        Sydalio.setText(dateText, currentDate);
                        dateSubject.onNext(date);
                        holder.calendarCard.setVisibility(View.GONE);
                        holder.bottomCard.setVisibility(View.GONE);
                        holder.backButton.setVisibility(View.GONE);
                        holder.noActivityText.setVisibility(View.GONE);
                        selectedDate = date;
                        if(!PreferenceStore.get(PrefKeys.UAT_TIME_TRAVEL_ACTIVE)){
                            Subscriptions.add(tsm.getScheduledTasksByDate(holder.progressBar.getContext(), date)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(list -> updateProgress(holder,model, list), Throwable::printStackTrace));
                        }
                    }

                    // Same as updateProgressToday; progress is recomputed against selectedDate as
                    // it stands when the result arrives.
                    private void updateProgress(CalendarViewHolder holder, DayItem model, List<TaskSchedule> list) throws Exception {
                        holder.progressBar.setProgress(computeProgress(model.getProgress(), list));
                    }
                });
                holder.calendarView.setOnInactiveDateSelection(new InactiveDateListener() {
                    @Override
                    public void onInactiveDateSelected(Date date) {
                        //Check if inactive date is the today's date
                        selectedDate = date;
                        // The icon is set plain in both branches because the card is closed below;
                        // only the bar background depends on whether the date is today.
                        if (DateTimeComparator.getDateOnlyInstance().compare(Calendar.getInstance().getTime(), date) != 0) {
                            holder.calendarBar.setBackground(holder.calendarIcon.getContext().getDrawable(R.drawable.bg_card_view_grey));
                            holder.calendarIcon.setImageDrawable(holder.calendarIcon.getContext().getDrawable(R.drawable.ic_calendar));
                        }else {
                            holder.calendarBar.setBackground(holder.calendarIcon.getContext().getDrawable(R.drawable.bg_card_view));
                            holder.calendarIcon.setImageDrawable(holder.calendarIcon.getContext().getDrawable(R.drawable.ic_calendar));
                        }

                        String currentDate = dateFormat.format(date);
                        userSelected = true;
                        Sydalio.setText(dateText, currentDate);
                        if(PreferenceStore.get(PrefKeys.IS_UAT_TIME_TRAVELING)) {
                            holder.backButton.setVisibility(View.GONE);
                        }else{
                            holder.backButton.setVisibility(View.VISIBLE);
                        }
                        holder.noActivityText.setVisibility(View.VISIBLE);
                        holder.calendarCard.setVisibility(View.GONE);
                        holder.bottomCard.setVisibility(View.GONE);
                        if(!PreferenceStore.get(PrefKeys.UAT_TIME_TRAVEL_ACTIVE)){
                            Subscriptions.add(tsm.getScheduledTasksByDate(holder.progressBar.getContext(), date)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(list -> updateProgress(holder,model, list), Throwable::printStackTrace));
                        }
                    }

                    private void updateProgress(CalendarViewHolder holder, DayItem model, List<TaskSchedule> list) throws Exception {
                        holder.progressBar.setProgress(computeProgress(model.getProgress(), list));
                    }
                });

            }
        });
    }

    private void updateProgressToday(CalendarViewHolder holder, DayItem model, List<TaskSchedule> list) throws Exception {
        // Used by the unselected fetch and the back button; the result depends on selectedDate at
        // call time, not on the date that was fetched.
        holder.progressBar.setProgress(computeProgress(model.getProgress(), list));
    }

    private void updateProgressSelectedDate(CalendarViewHolder holder, DayItem model, List<TaskSchedule> list) throws Exception {
        // Same body as updateProgressToday; only the selected-item path in bind calls it.
        holder.progressBar.setProgress(computeProgress(model.getProgress(), list));
    }

    // For today the progress is the share of completed tasks; other dates keep the given value
    private int computeProgress(int progress, List<TaskSchedule> taskSchedules) {
         // isToday uses selectedDate when the result is applied; on another day the incoming
         // progress from the model is returned unchanged.
         boolean isToday = DateTimeComparator.getDateOnlyInstance().compare(Calendar.getInstance().getTime(), selectedDate) == 0;
        if (isToday) {
            float score = 0;
            // Counts completed tasks; for example, 3 of 4 completed gives 3 / 4 = 0.75, rounded to
            // 75.
            for (int i = 0; i < taskSchedules.size(); i++) {
                if (taskSchedules.get(i).completed) {
                    score = score + 1;
                }
            }
            try {
                // Float division does not throw on an empty list: 0 / 0 gives NaN, and Math.round
                // of NaN returns 0.
                float val = (score / taskSchedules.size());
                progress = Math.round(val * 100);

            } catch (Exception e) {
                progress = 0;
                e.printStackTrace();
            }
        }
        return progress;
    }

    /**
     * Subscribers receive expand/collapse flags from later icon taps.
     */
    public PublishSubject<CalendarFlags> getStateSubject() {
        return stateSubject;
    }



    /**
     * Subscribers receive dates from later back-button clicks and active date picks.
     */
    public PublishSubject<Date> getDateSubject() {
        return dateSubject;
    }

    /**
     * Looks up the row's views once per holder. The constructor also writes the current or
     * time-travel date into the shared dateText label.
     */
    static class CalendarViewHolder extends RecyclerView.ViewHolder {
        CardView calendarCard;
        CardView bottomCard;
        CalendarCustomView calendarView;
        TextView noActivityText;
        ImageView calendarIcon;
        RelativeLayout calendarBar;
        Button backButton;
        ProgressBar progressBar;

        CalendarViewHolder(View view) {
            super(view);

            backButton = view.findViewById(R.id.btn_back_to_today);
            // Assigns the static field, which redirects every CalendarItem's label writes to this
            // holder's view.
            dateText = view.findViewById(R.id.tv_date);
            calendarIcon = view.findViewById(R.id.iv_calendar);
            calendarCard = view.findViewById(R.id.ll_calendar);
            noActivityText = view.findViewById(R.id.ll_noactivity);
            bottomCard = view.findViewById(R.id.round_bottom);
            calendarView = view.findViewById(R.id.calendarView);
            calendarBar = view.findViewById(R.id.rl_calendar_bar);
            progressBar = view.findViewById(R.id.progressBar);

            String currentDate;
            // Same label rule as in bind: the stored time-travel date only when the traveling flag
            // is set and a date is stored.
            if(PreferenceStore.get(PrefKeys.IS_UAT_TIME_TRAVELING) && PreferenceStore.get(PrefKeys.UAT_TIME_TRAVEL_DATE) != null){
                currentDate = dateFormat.format(PreferenceStore.get(PrefKeys.UAT_TIME_TRAVEL_DATE).getTime());
            }else {
                currentDate = dateFormat.format(Calendar.getInstance().getTime());
            }
            Sydalio.setText(dateText, currentDate);
        }
    }

    /**
     * Boxed Booleans stay null until set, so unboxing an unset getter result throws
     * NullPointerException.
     */
    public static class CalendarFlags {
        Boolean selectedToday;
        Boolean expanded;

        public Boolean getSelectedToday() {
            return selectedToday;
        }

        public Boolean getExpanded() {
            return expanded;
        }

        public void setSelectedToday(Boolean selectedToday) {
            this.selectedToday = selectedToday;
        }

        public void setExpanded(Boolean expanded) {
            this.expanded = expanded;
        }
    }
}
