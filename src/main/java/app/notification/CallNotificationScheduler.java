/*
 * Turns telehealth appointments into wall-clock alarms for their reminder notifications, and can
 * cancel those alarms again. Each public entry point runs as a chain of Single subscriptions. The
 * chain loads the appointment, then its notification rows by taskInstanceUUID, then a task
 * schedule, and ends in a loop that derives each alert time from the appointment start, the row's
 * eventType and the minute offset in its eventTime. Before an alarm is set, the row's duration and
 * isScheduled fields are written back through taskNotificationHelper. Alarms are keyed by
 * notification id in createPendingIntent, which is what lets cancelAlarm find the alarm that
 * scheduleAlarm set.
 */
package app.notification;

import io.reactivex.Single;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.sydalio.android.Sydalio;
import com.thread.TURBO.MainApp;
import com.thread.TURBO.data.db.TaskNotificationHelper;
import com.thread.TURBO.data.db.TelehealthAppointmentHelper;
import com.thread.TURBO.data.db.entity.TaskNotification;
import com.thread.TURBO.data.db.entity.TelehealthAppointment;
import com.thread.TURBO.receiver.TaskNotificationReceiver;
import com.thread.TURBO.task_schedule.TaskSchedule;
import com.thread.TURBO.ui.LanguageConfirmationActivity;
import com.thread.TURBO.utils.SingleUtils;

import logging.LogTags;
import logging.Logger;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;


import org.talberia.backbone.utils.FormatHelper;

import rxutil.Subscriptions;

public class CallNotificationScheduler {

    /**
     * Used to reach the AlarmManager, to build the PendingIntents and for the MainApp component
     * lookups.
     */
    private Context context;

    private TaskNotificationHelper taskNotificationHelper;

    private TelehealthAppointmentHelper telehealthAppointmentHelper;

    /**
     * Both helpers are fetched once here, but the task schedule helper is looked up again on every
     * call that needs it.
     */
    public CallNotificationScheduler(Context ctx) {
        context = ctx;
        taskNotificationHelper = MainApp.appComponents.getTaskNotificationHelper(ctx);
        telehealthAppointmentHelper = MainApp.appComponents.getTelehealthAppointmentHelper(ctx);
    }

    // eventTime starts with a number of minutes followed by a space
    private long parseOffsetMillis(String eventTime) {
        // Example: "15 min" gives 15 * 1000 * 60 = 900000 ms. With no space, indexOf returns -1
        // and substring throws, and a non-numeric prefix throws NumberFormatException; neither is
        // caught here.
        return Long.parseLong(eventTime.substring(0, eventTime.indexOf(' '))) * 1000 * 60;
    }

    private void setAlarm(PendingIntent pendingIntent, Date date) {
        // Every failure, including a missing AlarmManager rejected by requireNonNull, is printed
        // and swallowed, so scheduling never throws to its caller.
        try {
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            Objects.requireNonNull(alarmManager);
            // RTC takes wall-clock milliseconds and does not wake a sleeping device. Setting a
            // PendingIntent equal to one already set replaces that alarm, so each notification id
            // has at most one pending alarm.
            alarmManager.set(AlarmManager.RTC, date.getTime(), pendingIntent);
            DateFormat dateFormat = FormatHelper.getFormat(DateFormat.LONG, DateFormat.LONG);
            String formattedDate = dateFormat.format(date);
            Logger.info(LogTags.CALL_NOTIFICATION, "CallNotification - Alarm  Created. Executing on or near %s ", formattedDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Nulls duration and persists the row, so after a cancel the stored row no longer carries the
     * value computed when the alarm was set.
     */
    private void clearDuration(TaskNotification taskNotification) {
        taskNotification.duration = null;
        taskNotificationHelper.update(taskNotification);
    }

    /**
     * Schedules one appointment. The rows are loaded by taskInstanceUUID, then scheduleForTask
     * loads the schedule for the given taskId, and both go to scheduleNotifications. A failure
     * loading the rows is logged; a failure loading the schedule is only printed.
     */
    public void reschedule(TelehealthAppointment telehealthAppointment, String taskId) {
        Subscriptions.add(taskNotificationHelper.getTelehealthScheduledEventTwoNotification(telehealthAppointment.taskInstanceUUID)
                .compose(SingleUtils.applyDefault())
                .subscribe(taskNotifications -> scheduleForTask(taskId, telehealthAppointment, taskNotifications),
                        error -> logRescheduleError(error)));
    }

    /**
     * Only cancels: the appointment found by appointmentId goes to cancelAppointmentNotifications,
     * which removes alarms and clears durations without setting new ones.
     */
    public void rescheduleByAppointmentId(String appointmentId) {
        Subscriptions.add(MainApp.appComponents.getTelehealthAppointmentHelper(context).findByAppointmentId(appointmentId)
                .compose(SingleUtils.applyDefault())
                .subscribe(telehealthAppointment -> cancelAppointmentNotifications(telehealthAppointment),
                        Throwable::printStackTrace));
    }

    /**
     * Schedules every stored appointment through scheduleAll; one counter is shared by all the
     * per-appointment callbacks started from here.
     */
    public void scheduleAllAppointments() {
        AtomicInteger count = new AtomicInteger();

        Subscriptions.add(loadAppointments()
                .compose(SingleUtils.applyDefault())
                .subscribe(appointmentList -> scheduleAll(count, appointmentList), Throwable::printStackTrace));
    }

    /**
     * Starts one independent subscription per appointment, so a failure loading one appointment's
     * rows is logged and does not stop the others.
     */
    private void scheduleAll(AtomicInteger count, List<TelehealthAppointment> telehealthAppointments) throws Exception {
        for (TelehealthAppointment telehealthAppointment : telehealthAppointments) {
            Subscriptions.add(taskNotificationHelper.getTelehealthScheduledEventTwoNotification(telehealthAppointment.taskInstanceUUID)
                    .compose(SingleUtils.applyDefault())
                    .subscribe(taskNotifications -> scheduleForAppointment(telehealthAppointment, count, taskNotifications),
                            error -> logScheduleError(error)));
        }
    }

    private Single<List<TelehealthAppointment>> loadAppointments() {
        return telehealthAppointmentHelper.loadAll();
    }

    /**
     * Looks up the schedule by the appointment's own visitId, whereas scheduleForTask uses a
     * taskId supplied by the caller.
     */
    private void scheduleForAppointment(TelehealthAppointment telehealthAppointment, AtomicInteger count, List taskNotifications) throws Exception {
        Subscriptions.add(MainApp.appComponents.getTaskScheduleHelper(context).getTaskScheduleByTaskId(telehealthAppointment.visitId)
                .compose(SingleUtils.applyDefault())
                .subscribe(taskSchedule -> scheduleUpcoming(taskNotifications, telehealthAppointment, count, taskSchedule),
                        Throwable::printStackTrace));
    }

    /**
     * A row gets an alarm only when the appointment is not Missed, a schedule was found, the
     * schedule's taskId equals visitId and the start is still in the future. count grows for every
     * row that passes the first two checks, whether the start is future or past.
     */
    private void scheduleUpcoming(List taskNotifications, TelehealthAppointment telehealthAppointment, AtomicInteger count, TaskSchedule taskSchedule) throws Exception {
        for (Object item : taskNotifications) {
            TaskNotification taskNotification = (TaskNotification) item;
            if (!telehealthAppointment.status.equals("Missed") && taskSchedule != null) {
                if (LanguageConfirmationActivity.isLocalizationEnabled()) {
                    // The localized text replaces the message in memory only. It reaches the
                    // database through the update below, so rows that fail the next check keep
                    // their old stored message.
                    String callReminderNotificationKey = taskNotification.callReminderNotificationKey;
                    if(callReminderNotificationKey != null) {
                        taskNotification.message = Sydalio.getString(callReminderNotificationKey, taskNotification.message);
                    }
                }
                // Rows for appointments that have already started are neither updated nor given an
                // alarm.
                if (telehealthAppointment.visitId.equals(taskSchedule.taskId) && telehealthAppointment.startTime > Calendar.getInstance().getTimeInMillis()) {

                    long millisUntilStart = telehealthAppointment.startTime - Calendar.getInstance().getTimeInMillis();
                    // DAYS.convert truncates: a start 36 hours away gives 1, and anything under 24
                    // hours gives 0.
                    long daysUntilStart = TimeUnit.DAYS.convert(millisUntilStart, TimeUnit.MILLISECONDS);

                    Date alertDate = new Date();

                    Calendar alertCalendar = Calendar.getInstance();
                    // ontime and after both add the offset and before subtracts it. For any other
                    // eventType, alertDate and alertCalendar keep the current time.
                    if (taskNotification.eventType.equals("ontime")) {
                        alertDate.setTime(telehealthAppointment.startTime + parseOffsetMillis(taskNotification.eventTime));
                        alertCalendar.setTime(alertDate);
                    } else if (taskNotification.eventType.equals("after")) {
                        alertDate.setTime(telehealthAppointment.startTime + parseOffsetMillis(taskNotification.eventTime));
                        alertCalendar.setTime(alertDate);
                    } else if (taskNotification.eventType.equals("before")) {
                        alertDate.setTime(telehealthAppointment.startTime - parseOffsetMillis(taskNotification.eventTime));
                        alertCalendar.setTime(alertDate);
                    }

                    String days = "";
                    if (daysUntilStart > 0) days = days + daysUntilStart;

                    // Parts are joined with no separator or padding. Two days ahead with an alert
                    // at 09:05 gives "2" + "9" + "5" = "295"; with 0 days the day part is dropped,
                    // giving "95". Hour and minute are in the default time zone.
                    String duration = days + alertCalendar.get(Calendar.HOUR_OF_DAY) + "" + alertCalendar.get(Calendar.MINUTE) + "";

                    System.out.println("Days: " + TimeUnit.DAYS.convert(millisUntilStart, TimeUnit.MILLISECONDS));

                    // isScheduled, duration and the possibly localized message are all saved by
                    // the single update call.
                    taskNotification.isScheduled = false;

                    taskNotification.duration = duration;
                    taskNotificationHelper.update(taskNotification);
                    // Repeats the alertDate calculation as raw milliseconds; time stays 0 when
                    // eventType is none of the three handled values.
                    long time = 0;
                    if (taskNotification.eventType.equals("ontime")) {
                        time = telehealthAppointment.startTime + parseOffsetMillis(taskNotification.eventTime);
                    } else {
                        if (taskNotification.eventType.equals("after")) {
                            time = telehealthAppointment.startTime + parseOffsetMillis(taskNotification.eventTime);
                        } else if (taskNotification.eventType.equals("before")) {
                            time = telehealthAppointment.startTime - parseOffsetMillis(taskNotification.eventTime);
                        }
                    }
                    scheduleAlarm(taskNotification, time);
                }
                count.getAndIncrement();
            }
        }
    }

    /**
     * A null appointment is ignored. Otherwise each notification row loaded by its
     * taskInstanceUUID has its alarm cancelled and its duration cleared.
     */
    private void cancelAppointmentNotifications(TelehealthAppointment telehealthAppointment) throws Exception {
        if (telehealthAppointment != null) {
            Subscriptions.add(taskNotificationHelper.getTelehealthScheduledEventTwoNotification(telehealthAppointment.taskInstanceUUID)
                    .compose(SingleUtils.applyDefault())
                    .subscribe(taskNotifications -> cancelAndClearNotifications(taskNotifications),
                            error -> logCancelError(error)));
        }
    }

    /**
     * Logs only the error's message, not its stack trace, under CALL_NOTIFICATION;
     * logScheduleError and logRescheduleError do exactly the same.
     */
    private static void logCancelError(Throwable error) throws Exception {
        Logger.error(LogTags.CALL_NOTIFICATION, "CallNotification Exception %s ", error.getMessage());
    }

    private void cancelAndClearNotifications(List taskNotifications) throws Exception {
        if (taskNotifications != null) {
            for (Object item : taskNotifications) {
                TaskNotification taskNotification = (TaskNotification) item;
                // The alarm is cancelled before the row is updated. An id of -1 skips the cancel,
                // but the duration is still cleared.
                cancelAlarm(taskNotification.id);
                clearDuration(taskNotification);
            }
        }
    }

    private void scheduleForTask(String taskId, TelehealthAppointment telehealthAppointment, List taskNotifications) throws Exception {
        Subscriptions.add(MainApp.appComponents.getTaskScheduleHelper(context).getTaskScheduleByTaskId(taskId)
                .compose(SingleUtils.applyDefault())
                .subscribe(taskSchedule -> scheduleIfPresent(taskNotifications, telehealthAppointment, taskSchedule),
                        Throwable::printStackTrace));
    }

    /**
     * A null row list ends the chain silently.
     */
    private void scheduleIfPresent(List taskNotifications, TelehealthAppointment telehealthAppointment, TaskSchedule taskSchedule) throws Exception {
        if (taskNotifications != null) {
            scheduleNotifications(taskNotifications, telehealthAppointment, taskSchedule);
        }
    }

    /**
     * Same eligibility checks, duration string and alarm time as scheduleUpcoming. Here, though,
     * localization runs for every row before the checks, and count is local and grows once per
     * row.
     */
    private void scheduleNotifications(List taskNotifications, TelehealthAppointment telehealthAppointment, TaskSchedule taskSchedule) {
        AtomicInteger count = new AtomicInteger();
        for (Object item : taskNotifications) {
            TaskNotification taskNotification = (TaskNotification) item;
            if (LanguageConfirmationActivity.isLocalizationEnabled()) {
                String callReminderNotificationKey = taskNotification.callReminderNotificationKey;
                if(callReminderNotificationKey != null) {
                    taskNotification.message = Sydalio.getString(callReminderNotificationKey, taskNotification.message);
                }
            }
            // The checks short-circuit left to right, so a Missed appointment is rejected before
            // visitId or startTime are read.
            if (!telehealthAppointment.status.equals("Missed") && telehealthAppointment.visitId.equals(taskSchedule.taskId) && telehealthAppointment.startTime > Calendar.getInstance().getTimeInMillis()) {
                long millisUntilStart = telehealthAppointment.startTime - Calendar.getInstance().getTimeInMillis();
                long daysUntilStart = TimeUnit.DAYS.convert(millisUntilStart, TimeUnit.MILLISECONDS);

                Date alertDate = new Date();

                Calendar alertCalendar = Calendar.getInstance();
                if (taskNotification.eventType.equals("ontime")) {
                    alertDate.setTime(telehealthAppointment.startTime + parseOffsetMillis(taskNotification.eventTime));
                    alertCalendar.setTime(alertDate);
                } else if (taskNotification.eventType.equals("after")) {
                    alertDate.setTime(telehealthAppointment.startTime + parseOffsetMillis(taskNotification.eventTime));
                    alertCalendar.setTime(alertDate);
                } else if (taskNotification.eventType.equals("before")) {
                    alertDate.setTime(telehealthAppointment.startTime - parseOffsetMillis(taskNotification.eventTime));
                    alertCalendar.setTime(alertDate);
                }

                String days = "";
                if (daysUntilStart > 0) days = days + daysUntilStart;

                String duration = days + alertCalendar.get(Calendar.HOUR_OF_DAY) + "" + alertCalendar.get(Calendar.MINUTE) + "";

                System.out.println("Days: " + TimeUnit.DAYS.convert(millisUntilStart, TimeUnit.MILLISECONDS));

                taskNotification.isScheduled = false;

                taskNotification.duration = duration;
                taskNotificationHelper.update(taskNotification);
                long time = 0;
                if (taskNotification.eventType.equals("ontime")) {
                    time = telehealthAppointment.startTime + parseOffsetMillis(taskNotification.eventTime);
                } else {
                    if (taskNotification.eventType.equals("after")) {
                        time = telehealthAppointment.startTime + parseOffsetMillis(taskNotification.eventTime);
                    } else if (taskNotification.eventType.equals("before")) {
                        time = telehealthAppointment.startTime - parseOffsetMillis(taskNotification.eventTime);
                    }
                }
                scheduleAlarm(taskNotification, time);
            }
            count.getAndIncrement();
        }
    }

    /**
     * An id of -1 means there is nothing to cancel. The rebuilt PendingIntent has the same
     * receiver class and request code that scheduleAlarm used. AlarmManager matches on those, not
     * on extras, so it finds the original alarm.
     */
    public void cancelAlarm(int notificationId) {
        if(notificationId == -1) return;
        PendingIntent pendingIntent = createPendingIntent(notificationId);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Unlike setAlarm, a missing AlarmManager here throws to the caller.
        Objects.requireNonNull(alarmManager);
        alarmManager.cancel(pendingIntent);
    }

    /**
     * A null row is ignored. AlarmManager fires an alarm whose time has already passed straight
     * away.
     */
    public void scheduleAlarm(TaskNotification taskNotification, long time) {
        if (taskNotification != null) {
            PendingIntent pendingIntent = createPendingIntent(taskNotification.id);
            setAlarm(pendingIntent, new Date(time));
        }
    }

    private PendingIntent createPendingIntent(int id) {
        Intent intent = new Intent(context, TaskNotificationReceiver.class);
        intent.putExtra("AlertReceiver.KEY_NOTIFICATION_ID", id);
        // The notification id is both the broadcast request code and an int extra under this
        // literal key. FLAG_UPDATE_CURRENT makes an existing matching PendingIntent take this
        // intent's extras.
        return PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private static void logScheduleError(Throwable error) throws Exception {
        Logger.error(LogTags.CALL_NOTIFICATION, "CallNotification Exception %s ", error.getMessage());
    }

    private static void logRescheduleError(Throwable error) throws Exception {
        Logger.error(LogTags.CALL_NOTIFICATION, "CallNotification Exception %s ", error.getMessage());
    }
}
