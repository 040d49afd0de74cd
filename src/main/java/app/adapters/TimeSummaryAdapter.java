/*
 * Lists time strings in a ListView, shows each in the app's localized time form, and on a tap
 * hands the raw string to an OnTimeSelectedListener and closes the screen three seconds later.
 * getView reuses rows through a holder kept in the view's tag and reparses the item on every bind
 * with a pattern that follows the device's 12- or 24-hour setting. The context passed in must be
 * an Activity, since it is cast to one to finish it.
 */
package app.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.sydalio.android.Sydalio;
import com.thread.TURBO.R;
import com.thread.TURBO.ui.fragment.tasks.TaskListPresenter;
import com.thread.TURBO.utils.Util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Objects;

import org.joda.time.DateTimeComparator;
import org.talberia.backbone.ui.PinCodeActivity;

import logging.LogTags;
import logging.Logger;

public class TimeSummaryAdapter extends ArrayAdapter<String> implements View.OnClickListener {

    OnTimeSelectedListener listener;
    Context context;

    public TimeSummaryAdapter(ArrayList<String> timeList, Context context, OnTimeSelectedListener listener) {
        super(context, R.layout.item_time_summary, timeList);
        this.context = context;
        this.listener = listener;
    }

    private static class TimeViewHolder {
        TextView timeView;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        TimeViewHolder viewHolder;

        if (convertView == null) {
            viewHolder = new TimeViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.item_time_summary, parent, false);
            viewHolder.timeView = convertView.findViewById(R.id.tv_time);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (TimeViewHolder) convertView.getTag();
        }

        // Support if user has preference to 24h clock.
        SimpleDateFormat localeFormat;
        // The item text must be in the same clock style as the device, e.g. 14:30 under 24-hour or
        // 02:30 PM otherwise; a string that fails to parse is logged and the view's text is left
        // unchanged.
        if (android.text.format.DateFormat.is24HourFormat(context)) {
            localeFormat = new SimpleDateFormat("HH:mm");
        } else {
            localeFormat = new SimpleDateFormat("hh:mm a");
        }

        try {
            Date date = localeFormat.parse(getItem(position));
            Sydalio.setText(viewHolder.timeView, Util.localizationTime(date));
        } catch (ParseException e) {
            // requireNonNull throws if the parse error carries no message.
            Logger.d(LogTags.TIME_FORMAT, Objects.requireNonNull(e.getLocalizedMessage()));
        }

        viewHolder.timeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When a selected date exists and falls on an earlier day than today, comparing
                // the date part only, the time is passed on as is; for today, a later day or no
                // date, PinCodeActivity.isDisableQuestion is set to true first.
                if (TaskListPresenter.selectedDate != null && DateTimeComparator.getDateOnlyInstance().compare(TaskListPresenter.selectedDate, Calendar.getInstance().getTime()) < 0) {
                    listener.onTimeSelected(getItem(position));
                } else {
                    PinCodeActivity.isDisableQuestion = true;
                    listener.onTimeSelected(getItem(position));
                }
                // Each tap starts its own three-second timer; the ticks do nothing and only the
                // finish call matters.
                new CountDownTimer(3000, 1000) {
                    public void onTick(long millisUntilFinished) {
                    }

                    public void onFinish() {
                        ((Activity) context).finish();
                    }
                }.start();

            }
        });

        return convertView;
    }

    @Override
    public void onClick(View view) {

    }

    public interface OnTimeSelectedListener {
        void onTimeSelected(String time);
    }
}
