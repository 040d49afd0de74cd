/*
 * Inflates the calendar layout into this view, finds its child views and fills the date label with
 * the current month and day, or with a stored test date when the time-travel preference flag is
 * on. When the test date is used, the back-to-today button is hidden. Each constructor calls
 * initViews to do the inflating and lookup. Three publish subjects are handed out for subscribers.
 * A static field holds the date label of the instance most recently attached to a window.
 */
package com.thread.TURBO.ui.adapter.item_views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import app.prefs.PrefKeys;
import app.prefs.PreferenceStore;

import com.sydalio.android.Sydalio;
import com.thread.TURBO.R;
import com.thread.widget.calendar.CalendarCustomView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import rx.subjects.PublishSubject;

public class CalendarView extends RelativeLayout {
    private final PublishSubject<Date>
        itemClicks = PublishSubject.create();
    private final PublishSubject<Object>
        calendarClicks = PublishSubject.create();
    private final PublishSubject<Date>
        backToTodayClicks = PublishSubject.create();
    private Button backToTodayButton;
    private RelativeLayout calendarBar;
    /**
     * Shared by every instance, so only one label is held at a time.
     */
    public static TextView dateLabel;
    private SimpleDateFormat dateFormat;

    public CalendarView(Context context) {
        super(context);

        Date currentDate = Calendar.getInstance()
            .getTime();

        LayoutInflater.from(context);
        initViews(context);
    }

    public CalendarView(Context context, AttributeSet attrs) {

        super(context, attrs);
        Date currentDate = Calendar.getInstance()
            .getTime();
        initViews(context);
    }

    public CalendarView(Context context, AttributeSet attrs,
                        int defStyleAttr) {

        super(context, attrs, defStyleAttr);
        Date currentDate = Calendar.getInstance()
            .getTime();
        initViews(context);
    }

    /**
     * Needs initViews to have run first, since it uses fields assigned there; GONE also frees the
     * button's space in the bar.
     */
    private void hideBackToToday() {

        backToTodayButton.setVisibility(GONE);
        calendarBar.setBackground(ContextCompat.getDrawable(getContext(),
            R.drawable.bg_card_view));
    }

    /**
     * Inflating with attachToRoot true adds the layout's children directly under this
     * RelativeLayout, which is why findViewById on this view finds them. A second call would
     * inflate a second copy.
     */
    public void initViews(Context context) {

        LayoutInflater.from(context)
            .inflate(R.layout.layout_calendar_view, this, true);
        backToTodayButton = findViewById(R.id.btn_back_to_today);
        TextView label = findViewById(R.id.tv_date);
        ImageView calendarImage = findViewById(R.id.iv_calendar);
        CardView relLayout = findViewById(R.id.ll_calendar);
        TextView noactivity = findViewById(R.id.ll_noactivity);
        CardView roundBottom = findViewById(R.id.round_bottom);
        CalendarCustomView calendarCustomView = findViewById(R.id.calendarView);
        calendarBar = findViewById(R.id.rl_calendar_bar);
        ProgressBar progressbar = findViewById(R.id.progressBar);
        TextView noActivitiesOntodayDate = findViewById(R.id.tv_no_activities_on_this_date);


        // Month abbreviation and two-digit day in the default locale, so the fifth of March gives
        // "Mar 05" in an English locale.
        dateFormat = new SimpleDateFormat("MMM dd", Locale.getDefault());

        String localData;
        // The stored date is used only when the flag is set and a date is stored; otherwise the
        // device's current time is shown.
        if (PreferenceStore.get(PrefKeys.IS_UAT_TIME_TRAVELING)
            && PreferenceStore.get(PrefKeys.UAT_TIME_TRAVEL_DATE) != null) {

            localData = dateFormat.format(PreferenceStore.get(PrefKeys.UAT_TIME_TRAVEL_DATE)
                .getTime());
            Date selectedDate = PreferenceStore.get(PrefKeys.UAT_TIME_TRAVEL_DATE);
            hideBackToToday();
        }
        else {
            Date today = Calendar.getInstance()
                .getTime();
            localData = dateFormat.format(today);
        }
        Sydalio.setText(label, localData);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The shared label is that of the calendar on screen; a view off screen (its screen
        // destroyed) lets it go, so the static field keeps no screen alive.
        dateLabel = findViewById(R.id.tv_date);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cleared only when the shared label is this view's own, so detaching one calendar leaves
        // alone a label set by another calendar attached later.
        if (dateLabel == findViewById(R.id.tv_date)) dateLabel = null;
    }

    /**
     * Returns the same subject on every call, so all subscribers share one stream.
     */
    public PublishSubject<Date> getBackToTodayClickListener() {

        return backToTodayClicks;
    }

    public PublishSubject<Object> getCalendarClickListener() {

        return calendarClicks;
    }

    public PublishSubject<Date> getItemClickListener() {

        return itemClicks;
    }
}
