/*
 * Feeds a RecyclerView with notification rows and turns taps on those rows into actions.
 * getItemViewType sorts each NotificationDataModel by notificationType and taskType into one of
 * six row kinds, onCreateViewHolder inflates the matching layout and holder, and onBindViewHolder
 * fills in the message, relative time and title. Row taps in the inner holders do one of four
 * things: fetch today's task schedules off the main thread and open the match through
 * openTaskSchedules, query the telehealth appointment status, open documents, or dial a study-team
 * number fetched from the server. The notification list is the state all of these share, and an
 * empty placeholder at its end stands for a loading footer while hasLoadingFooter is set. Holders
 * are recycled, so expand/collapse button visibility left by an earlier row is reconciled when
 * text rows bind.
 */
package app.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.sydalio.android.Sydalio;
import com.thread.TURBO.MainApp;
import com.thread.TURBO.R;
import com.thread.TURBO.model.NotificationDataModel;
import com.thread.TURBO.model.THVideoData;
import com.thread.TURBO.model.TeleHealthAppointmentStatusResponse;
import com.thread.TURBO.task_schedule.TaskSchedule;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import org.talberia.backbone.task.Task;
import com.thread.TURBO.task_schedule.TaskScheduleManager;
import com.thread.TURBO.ui.DocumentsActivity;
import com.thread.TURBO.ui.LanguageConfirmationActivity;
import com.thread.TURBO.ui.MainActivity;
import com.thread.TURBO.ui.THVideoViewActivity;
import com.thread.TURBO.ui.fragment.tasks.TasksFragment;
import com.thread.TURBO.utils.DateUtils;
import com.thread.TURBO.utils.PhoneUtils;
import com.thread.TURBO.utils.Util;

import app.repo.TeleHealthApiClient;

import logging.LogTags;
import logging.Logger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import okhttp3.ResponseBody;

import org.talberia.backbone.utils.TextUtils;

import rxutil.Subscriptions;

import app.prefs.PrefKeys;
import app.prefs.PreferenceStore;

import api.ApiCallback;

/**
 * The type Notification adapter.
 */
public class NotificationAdapter extends RecyclerView.Adapter {
    /**
     * Used for inflating, starting activities and building dialogs. Several click paths cast it to
     * MainActivity, so the adapter expects to be created with that activity.
     */
    private Context context;
    private LayoutInflater inflater;
    private TaskScheduleManager scheduleManager;
    /**
     * Backing list for every row, shared by binding, the view-type decision and all click
     * handlers. While the loading footer is shown, its last entry is an empty placeholder model.
     */
    private List<NotificationDataModel> notifications;
    private TeleHealthApiClient apiClient;
    /**
     * Character count of the displayed message above which the expand button is shown. A
     * 40-character text shows it; a 35-character text does not.
     */
    private int maxCollapsedLength = 35;
    /**
     * While true, getItemViewType reports the last position as the loading row regardless of its
     * model.
     */
    private boolean hasLoadingFooter = false;
    /**
     * Chooses GONE or VISIBLE for the loading row's progress bar when that row is bound.
     */
    private boolean progressHidden = false;


    //view types
    private int readOnlyViewType = 3;
    /**
     * View-type ids returned by getItemViewType and matched in onCreateViewHolder and
     * onBindViewHolder. They must stay distinct, since an id that matches none of the earlier
     * branches falls through to the empty layout.
     */
    private int telehealthViewType = 2;
    private int pushViewType = 4;
    private int loadingViewType = 5;
    private int emptyViewType = 0;
    private int reminderViewType = 1;

    /**
     * Instantiates a new Notification adapter.
     *
     * @param context the Context of notification adapter
     */
    public NotificationAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        // Starts empty; rows arrive only through addNotification, addNotifications or
        // showLoadingFooter.
        notifications = new ArrayList<NotificationDataModel>();
        scheduleManager = new TaskScheduleManager();
        // The telehealth client used by callStudyTeam is looked up once here, while
        // checkTelehealthStatus fetches its own from MainApp.apiServices on each call.
        apiClient = MainApp.apiServices.getTeleHealthApiClient();
    }

    private void showError(String errorMessage) {
        // Shows a plain alert with the given text using the adapter's context.
        Util.showAlertDialog(context, errorMessage);
    }

    private boolean isAppointmentEvent(int position) {
        // True only for the three site-task appointment event types, compared without case.
        // handleMissedTask uses it to leave such rows without opening a schedule, and the row's
        // eventType must be non-null here.
        return notifications.get(position).eventType.equalsIgnoreCase("siteTaskAppointmentSchedule") ||
                notifications.get(position).eventType.equalsIgnoreCase("siteTaskAppointmentReSchedule") ||
                notifications.get(position).eventType.equalsIgnoreCase("siteTaskAppointmentSiteCancelled");
    }

    private void disableClickTemporarily(RelativeLayout rlView) {
        // Blocks repeat taps on the row for 300 ms. When the delay ends, the drawer of the hosting
        // MainActivity is closed and the row becomes clickable again.
        rlView.setClickable(false);
        // Handler() binds to the calling thread's looper, so this must be called from the main
        // thread, as the click handlers do.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ((MainActivity) context).closeDrawer();
                rlView.setClickable(true);
            }
        }, 300);
    }

    private void callStudyTeam() {
        // Asks the server for the study team's contact number as a raw body and dials it. Each of
        // the three callbacks hides the shared progress dialog first so it does not stay on
        // screen.
        apiClient.fetchRawData(new ApiCallback<ResponseBody>() {
            @Override
            public void onFailure(CharSequence errorMessage) {
                Util.hideProgressDialog();
                showError(String.valueOf(errorMessage));
            }

            @Override
            public void onSuccess(ResponseBody responseBody) {
                Util.hideProgressDialog();
                try {
                    // The whole body is read as a string in the platform default charset and used
                    // unchanged as the number. An empty body leads to the toast instead of the
                    // dialer.
                    String contactNumber = new String(responseBody.bytes());
                    if (!contactNumber.isEmpty()) {
                        dialPhone(contactNumber);
                    } else {
                        Toast.makeText(context, Sydalio.getStringForView(MainApp.appContext.getResources(), R.string.no_available_contact_number), Toast.LENGTH_LONG).show();
                    }

                } catch (Exception e) {
                    // Failures while reading the body are only printed, so the user sees no
                    // message in that case.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable error) {
                Util.hideProgressDialog();
                showError(error.getMessage());
            }
        });
    }

    private void checkTelehealthStatus() {
        // Fetches the current telehealth appointment status and then either opens the video screen
        // or hands the result to MainActivity. Failures and errors are only logged.
        MainApp.apiServices.getTeleHealthApiClient().fetchAppointmentStatus(new ApiCallback<TeleHealthAppointmentStatusResponse>() {

            @Override
            public void onFailure(CharSequence errorMessage) {
                Logger.log(LogTags.TAG_TELE_HEALTH, "onFailure check Telehealth Session Status :  %s ", errorMessage);
            }

            @Override
            public void onSuccess(TeleHealthAppointmentStatusResponse thAppointmentStatusResponse) {
                // A video call opens only when a response with an appointment id exists and its
                // visit type is not In-person, compared without case. In every other case,
                // including a null response, MainActivity.showTeleHealthStatus receives the
                // response as is.
                if (thAppointmentStatusResponse != null && thAppointmentStatusResponse.appointmentId != null && !thAppointmentStatusResponse.visitType.equalsIgnoreCase("In-person")) {
                    // Only the appointment id is passed to the video screen; the other four fields
                    // are left null.
                    THVideoData videoData = new THVideoData(null, null, null, thAppointmentStatusResponse.appointmentId, null);
                    Intent intent = THVideoViewActivity.createIntent(context, videoData);
                    context.startActivity(intent);
                } else {
                    ((MainActivity) context).showTeleHealthStatus(thAppointmentStatusResponse);
                }
            }

            @Override
            public void onError(Throwable error) {
                Logger.log(LogTags.TAG_TELE_HEALTH, "onError check Telehealth Session Status :  %s ", error.getMessage());
            }
        });

    }

    private void openDocuments() {
        // Looks up the documents task through the localizer by its id string and opens
        // DocumentsActivity for it.
        Task task = MainApp.appComponents.getLocalizer().getTask("TaskProvider.TASK_ID_DOCUMENTS");
        Intent intent = DocumentsActivity.newIntent(context, task);
        context.startActivity(intent);
    }

    /**
     * Matches today's schedules against the row's task instance id. A match is either loaded into
     * the tasks presenter or answered with the completed-activity dialog.
     */
    private void openTaskSchedules(List<TaskSchedule> scheduleList, String taskInstanceUUId) {
        // Tracks whether any schedule matched, so an id with no match also ends in the
        // completed-activity dialog.
        boolean found = false;
        // The loop does not stop at the first match, so each schedule whose taskInstanceUUID
        // equals the id (ignoring case) is handled; two matches would load or reject twice.
        for (TaskSchedule item : scheduleList) {
            if (item.taskInstanceUUID.equalsIgnoreCase(taskInstanceUUId)) {
                /**
                 * A completed task opens again only when it allows multiple runs.
                 */
                found = true;
                if (!item.completed || item.allowMultiple) {
                    // Loading goes through the static presenter on TasksFragment, which must be
                    // set by the time a schedule matches.
                    TasksFragment.taskPresenter.loadSchedule(item);
                } else {
                    showCompletedError();
                }
            }
        }

        if (!found) {
            showCompletedError();
        }

    }

    /**
     * Time ago string.
     *
     * @param triggeredTime the triggeredTime of the notification.
     * @return the string
     */
    public static String timeAgo(String triggeredTime) {
        // Returned only when the triggered time cannot be parsed; callers then format an empty
        // relative time.
        String convTime = "";
        // Parses the stored trigger time in the device's default time zone and locale. A string
        // not in yyyy-MM-dd HH:mm:ss form ends in the ParseException branch.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date strDate = sdf.parse(triggeredTime);

            String localTime = null;
            // When a UAT travel date is stored, the reference clock becomes that date plus the
            // stored UAT time instead of the real current time.
            if (PreferenceStore.get(PrefKeys.UAT_TIME_TRAVEL_DATE) != null) {
                /* get the uat time travel date in yyyy-MM-dd format*/
                SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                String date = sdf1.format(PreferenceStore.get(PrefKeys.UAT_TIME_TRAVEL_DATE));
                /* get the uat time set string and convert into 24-hour time */
                String timeString[] = PreferenceStore.get(PrefKeys.UAT_TIME_SET).split(",");
                // UAT_TIME_SET must hold at least three comma-separated parts. Fewer would throw
                // ArrayIndexOutOfBoundsException, which this method does not catch.
                String time24hrs = DateUtils.setTimeIn24Format(timeString[0], timeString[1], timeString[2]);
                /* now combine both uat date and uat time and use this combine one as  local machine time */
                localTime = date + " " + time24hrs;
            }

            long now;
            if (localTime != null) {
                // The combined travel string is parsed with the same pattern as the trigger time,
                // so both sides of the difference use the same zone.
                now = sdf.parse(localTime).getTime();
            } else {
                // The GMT calendar only affects field values; getTimeInMillis is epoch
                // milliseconds either way, so now is the real current instant.
                Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"), Locale.getDefault());
                now = cal.getTimeInMillis();
            }
            long time = strDate.getTime();
            // Positive when the trigger lies in the past. A future trigger gives a negative diff,
            // every unit below comes out zero or negative, and the method falls through to the now
            // text.
            long diff = now - time;

            // Calendar units are approximated: a month is 30 days and a year is 12 such months,
            // that is 360 days rather than 365.
            long YEAR_MILLIS = 12L * 30 * 24 * 60 * 60 * 1000;
            long MONTH_MILLIS = 30L * 24 * 60 * 60 * 1000;
            long DAY_MILLIS = 24 * 60 * 60 * 1000;
            long HOUR_MILLIS = 60 * 60 * 1000;
            long MIN_MILLIS = 60 * 1000;

            // Each unit comes from the remainder of a larger one. Months use the remainder after
            // whole years, while days use the remainder after whole 30-day months. For 90 minutes
            // (5,400,000 ms) this gives 0 years, 0 months, 0 days, 1 hour and 30 minutes.
            long diffYears = diff / YEAR_MILLIS;
            long diffMonths = (diff % YEAR_MILLIS) / MONTH_MILLIS;
            long diffDays = (diff % MONTH_MILLIS) / DAY_MILLIS;
            long diffHours = (diff % DAY_MILLIS) / HOUR_MILLIS;
            long diffMins = (diff % HOUR_MILLIS) / MIN_MILLIS;

            // Only the largest non-zero unit is reported, so 90 minutes shows as 1 plus the hour
            // label and 400 days as 1 plus the year label. Anything under a minute becomes the now
            // text.
            if (diffYears > 0) {
                return diffYears + Sydalio.getStringForView(MainApp.appContext.getResources(), R.string.pnl_year);
            } else if (diffMonths > 0) {
                return diffMonths + Sydalio.getStringForView(MainApp.appContext.getResources(), R.string.pnl_month);
            } else if (diffDays > 0) {
                return diffDays + Sydalio.getStringForView(MainApp.appContext.getResources(), R.string.pnl_day);
            } else if (diffHours > 0) {
                return diffHours + Sydalio.getStringForView(MainApp.appContext.getResources(), R.string.pnl_hour);
            } else if (diffMins > 0) {
                return diffMins + Sydalio.getStringForView(MainApp.appContext.getResources(), R.string.pnl_min);
            } else {
                return Sydalio.getStringForView(MainApp.appContext.getResources(), R.string.text_now);
            }

        } catch (ParseException e) {
            // A parse failure is printed, and the method falls through to the empty result.
            e.printStackTrace();
        }
        return convTime;
    }

    private void showCompletedError() {
        // Delays the completed-activity dialog by 500 ms. It runs on the calling thread's looper
        // and needs a context that can show a dialog.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder = Sydalio.setDialogMessage(builder, Sydalio.getStringForView(MainApp.appContext.getResources(), R.string.completed_activity_error_meassege));
                // The only button dismisses the dialog; no further action follows.
                builder = Sydalio.setPositiveButton(builder, Sydalio.getStringForView(MainApp.appContext.getResources(), R.string.label_ok), (dialog, which) -> {
                    dialog.dismiss();
                });
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        }, 500);
    }

    /**
     * Called by RecyclerView and again by onBindViewHolder for each branch test, so its answer
     * must depend only on the list and the footer flag.
     */
    @Override
    public int getItemViewType(int position) {
        // The footer check comes first, so while hasLoadingFooter is true the last row is the
        // loading row whatever its model holds.
        if ((position == notifications.size() - 1) && hasLoadingFooter) {
            return loadingViewType;
        }
        // A null notificationType, or one not among task, custom, push, sitetaskAppointment or
        // appointment, gives the empty view type.
        if (notifications.get(position).notificationType != null) {
            // Task notifications become telehealth rows only when taskType equals telehealth,
            // ignoring case. A null or any other taskType shows as a reminder.
            if (notifications.get(position).notificationType.equalsIgnoreCase("task")) {
                if (notifications.get(position).taskType != null) {
                    if (notifications.get(position).taskType.equalsIgnoreCase("telehealth")) {
                        return telehealthViewType;
                    } else {
                        return reminderViewType;
                    }

                } else {
                    return reminderViewType;
                }

            } else if (notifications.get(position).notificationType.equalsIgnoreCase("custom")) {
                return readOnlyViewType;

            } else if (notifications.get(position).notificationType.equalsIgnoreCase("push")) {
                // Push rows read taskType without a null check, so a push model with a null
                // taskType throws here. Telehealth becomes the telehealth view; every other value,
                // Document included, becomes the push view.
                if (notifications.get(position).taskType.equalsIgnoreCase("telehealth")) {
                    return telehealthViewType;
                } else if (notifications.get(position).taskType.equalsIgnoreCase("Document")) {
                    return pushViewType;
                } else {
                    return pushViewType;
                }


            } else if (notifications.get(position).notificationType.equalsIgnoreCase("sitetaskAppointment")) {
                // Site-task appointment notifications share the read-only layout with custom ones,
                // while plain appointment notifications use the telehealth layout.
                return readOnlyViewType;
            } else if (notifications.get(position).notificationType.equalsIgnoreCase("appointment")) {
                return telehealthViewType;
            } else {
                return emptyViewType;
            }
        } else {
            return emptyViewType;
        }
    }

    /**
     * Add a notification to the notification list.
     *
     * @param notification the notification
     */
    public void addNotification(NotificationDataModel notification) {
        // Appends to the end and notifies just that position, so items added after
        // showLoadingFooter land below the placeholder.
        notifications.add(notification);
        notifyItemInserted(notifications.size() - 1);
    }


    /**
     * Add a list of notifications.
     *
     * @param notificationList the notification list
     */
    public void addNotifications(List<NotificationDataModel> notificationList) {
        // Inserts one at a time with a separate notify per item. If the loading footer is still
        // present, the placeholder stays in the middle and the last new item is drawn as the
        // loading row, so the footer has to be removed before a page is added.
        for (NotificationDataModel model : notificationList) {
            addNotification(model);
        }
    }

    /**
     * Show loading footer.
     */
    public void showLoadingFooter() {
        // The flag is set before the placeholder is added, so the inserted last row is already
        // typed as loading when it binds.
        hasLoadingFooter = true;
        // An empty model serves only as the footer's placeholder entry.
        addNotification(new NotificationDataModel());
    }

    /**
     * Remove Loading footer.
     */
    public void removeLoadingFooter() {
        hasLoadingFooter = false;
        // Always removes the last entry, whether or not it is the placeholder, and on an empty
        // list get(-1) throws IndexOutOfBoundsException. The flag is cleared first so that row no
        // longer counts as loading.
        int position = notifications.size() - 1;
        NotificationDataModel notificationDataModel = getNotification(position);
        // The null check only skips removal when the stored entry itself is null.
        if (notificationDataModel != null) {
            notifications.remove(position);
            notifyItemRemoved(position);
        }
    }

    @Override
    public int getItemCount() {
        // The placeholder footer counts as a row, since it is a real list entry.
        return notifications.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each view type gets its own layout and holder. Any unmatched id, including the empty
        // type 0, ends in the empty layout.
        if (viewType == reminderViewType) {
            View v = inflater.inflate(R.layout.item_remainder_notification, parent, false);
            return new ReminderHolder(v);
        } else if (viewType == telehealthViewType) {
            View v = inflater.inflate(R.layout.item_th_notification, parent, false);
            return new TelehealthHolder(v);
        } else if (viewType == readOnlyViewType) {
            View v = inflater.inflate(R.layout.item_readonly_notification, parent, false);
            return new ReadOnlyHolder(v);
        } else if (viewType == pushViewType) {
            View v = inflater.inflate(R.layout.item_push_notification, parent, false);
            return new PushHolder(v);
        } else if (viewType == loadingViewType) {
            View v = inflater.inflate(R.layout.item_loading_notification, parent, false);
            return new LoadingHolder(v);
        } else {
            View v = inflater.inflate(R.layout.item_empty_notification, parent, false);
            return new EmptyHolder(v);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Rows with a null model bind nothing and keep whatever the recycled holder last showed.
        NotificationDataModel notificationDataModal = notifications.get(position);
        if (notificationDataModal != null) {
            // The localization key is read once per row. Telehealth rows skip it when it is empty,
            // while reminder and read-only rows pass it to Sydalio.getString whenever localization
            // is on.
            String sydalioKey = notifications.get(position).notificationMlKey;
            // Each branch re-derives the type from the model, and the cast to the holder class
            // relies on onCreateViewHolder having built the holder for that same type.
            if (getItemViewType(position) == reminderViewType) {
                if (notifications.get(position).notificationText != null) {
                    // With localization on, the message comes from Sydalio.getString using the
                    // row's key and its notificationText; otherwise notificationText is shown
                    // unchanged.
                    if (LanguageConfirmationActivity.isLocalizationEnabled()) {
                        Sydalio.setText(((ReminderHolder) holder).messageText, Sydalio.getString(sydalioKey, notifications.get(position).notificationText));
                    } else {
                        Sydalio.setText(((ReminderHolder) holder).messageText, notifications.get(position).notificationText);
                    }
                    // Length is measured on the text actually set, after localization, against
                    // maxCollapsedLength.
                    if (((ReminderHolder) holder).messageText.getText().length() > maxCollapsedLength) {
                        ((ReminderHolder) holder).showFullButton.setVisibility(View.VISIBLE);
                    } else {
                        ((ReminderHolder) holder).showFullButton.setVisibility(View.INVISIBLE);
                    }
                }

                // Holders are recycled, so a hide button left visible by an earlier expanded row
                // means this row starts expanded and the show button is hidden. Otherwise a
                // visible show button forces the hide button off, and both buttons never end up
                // visible together.
                if (((ReminderHolder) holder).hideButton.getVisibility() == View.VISIBLE) {
                    ((ReminderHolder) holder).showFullButton.setVisibility(View.INVISIBLE);
                } else if (((ReminderHolder) holder).showFullButton.getVisibility() == View.VISIBLE) {
                    ((ReminderHolder) holder).hideButton.setVisibility(View.INVISIBLE);
                }
                // Running the same reconcile a second time leaves the result unchanged, since
                // after the first pass at most one button is visible.
                if (((ReminderHolder) holder).hideButton.getVisibility() == View.VISIBLE) {
                    ((ReminderHolder) holder).showFullButton.setVisibility(View.INVISIBLE);
                } else if (((ReminderHolder) holder).showFullButton.getVisibility() == View.VISIBLE) {
                    ((ReminderHolder) holder).hideButton.setVisibility(View.INVISIBLE);
                }
                // timeAgo is called up to three times per bind. A now result is shown alone; any
                // other value goes into the rsb_range_ago format string.
                if (notifications.get(position).localnotificationTriggeredTime != null) {
                    if (timeAgo(notifications.get(position).localnotificationTriggeredTime).equalsIgnoreCase(Sydalio.getStringForView(MainApp.appContext.getResources(), R.string.text_now))) {
                        Sydalio.setText(((ReminderHolder) holder).timeText, timeAgo(notifications.get(position).localnotificationTriggeredTime));
                    } else {
                        String suffixCallStudyTime = String.format(Sydalio.getStringForView(MainApp.appContext, R.string.rsb_range_ago), timeAgo(notifications.get(position).localnotificationTriggeredTime));
                        Sydalio.setText(((ReminderHolder) holder).timeText, suffixCallStudyTime);
                    }

                }
                //  setTaskType
                if (notifications.get(position).taskType != null) {
                    // The title depends only on whether taskType is empty: empty gives the custom
                    // notification title, anything else the activity title. A null taskType leaves
                    // the title as last bound.
                    if (TextUtils.isEmpty(notifications.get(position).taskType)) {
                        Sydalio.setText(((ReminderHolder) holder).titleText, Sydalio.getStringForView(MainApp.appContext.getResources(), R.string.custom_notification_title));
                    } else {
                        Sydalio.setText(((ReminderHolder) holder).titleText, Sydalio.getStringForView(MainApp.appContext.getResources(), R.string.activity_notification_title));
                    }
                }

            } else if (getItemViewType(position) == telehealthViewType) {
                // Telehealth rows follow the reminder pattern with three differences: an empty
                // localization key keeps the raw text, Missed events always show the expand
                // button, and appointment events take their title from the model.
                if (notifications.get(position).notificationText != null) {
                    if (LanguageConfirmationActivity.isLocalizationEnabled()) {
                        // sydalioKey is dereferenced here, so with localization on a telehealth
                        // row needs a non-null key.
                        if (sydalioKey.isEmpty()) {
                            Sydalio.setText(((TelehealthHolder) holder).messageText, notifications.get(position).notificationText);
                        } else {
                            Sydalio.setText(((TelehealthHolder) holder).messageText, Sydalio.getString(sydalioKey, notifications.get(position).notificationText));
                        }
                    } else {
                        Sydalio.setText(((TelehealthHolder) holder).messageText, notifications.get(position).notificationText);
                    }
                    // A Missed event shows the expand button even when its text is 35 characters
                    // or less, so expanding can reveal the call-study-team link.
                    if (((TelehealthHolder) holder).messageText.getText().length() > maxCollapsedLength) {
                        ((TelehealthHolder) holder).showFullButton.setVisibility(View.VISIBLE);
                        if ("Missed".equalsIgnoreCase(notifications.get(position).eventType)) {
                            ((TelehealthHolder) holder).showFullButton.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if ("Missed".equalsIgnoreCase(notifications.get(position).eventType)) {
                            ((TelehealthHolder) holder).showFullButton.setVisibility(View.VISIBLE);
                        } else {
                            ((TelehealthHolder) holder).showFullButton.setVisibility(View.INVISIBLE);
                        }
                    }

                    // This reconcile runs only inside the text branch. A row with null text keeps
                    // the recycled button state, apart from the Missed case below.
                    if (((TelehealthHolder) holder).hideButton.getVisibility() == View.VISIBLE) {
                        ((TelehealthHolder) holder).showFullButton.setVisibility(View.INVISIBLE);
                    } else if (((TelehealthHolder) holder).showFullButton.getVisibility() == View.VISIBLE) {
                        ((TelehealthHolder) holder).hideButton.setVisibility(View.INVISIBLE);
                    }

                } else {
                    // Without text, only a Missed event changes the expand button; other rows keep
                    // what the recycled holder had.
                    if ("Missed".equalsIgnoreCase(notifications.get(position).eventType)) {
                        ((TelehealthHolder) holder).showFullButton.setVisibility(View.VISIBLE);
                    }
                }
                if (notifications.get(position).localnotificationTriggeredTime != null) {
                    if (timeAgo(notifications.get(position).localnotificationTriggeredTime).equalsIgnoreCase(Sydalio.getStringForView(MainApp.appContext.getResources(), R.string.text_now))) {
                        Sydalio.setText(((TelehealthHolder) holder).timeText, timeAgo(notifications.get(position).localnotificationTriggeredTime));
                    } else {
                        String suffixCallStudyTime = String.format(Sydalio.getStringForView(MainApp.appContext, R.string.rsb_range_ago), timeAgo(notifications.get(position).localnotificationTriggeredTime));
                        Sydalio.setText(((TelehealthHolder) holder).timeText, suffixCallStudyTime);
                    }


                }
                //  setTaskType
                if (notifications.get(position).taskType != null) {

                    ((TelehealthHolder) holder).titleText.setVisibility(View.VISIBLE);
                    // The title is made visible whenever taskType is non-null, and its text then
                    // depends on whether taskType is empty.
                    if (TextUtils.isEmpty(notifications.get(position).taskType)) {
                        Sydalio.setText(((TelehealthHolder) holder).titleText, Sydalio.getStringForView(MainApp.appContext.getResources(), R.string.custom_notification_title));
                    } else {
                        Sydalio.setText(((TelehealthHolder) holder).titleText, Sydalio.getStringForView(MainApp.appContext.getResources(), R.string.activity_notification_title));
                    }

                    /* appointment events use their own title */
                    if ("siteTaskAppointmentSchedule".equalsIgnoreCase(notifications.get(position).eventType) ||
                            "siteTaskAppointmentReSchedule".equalsIgnoreCase(notifications.get(position).eventType) ||
                            "siteTaskAppointmentSiteCancelled".equalsIgnoreCase(notifications.get(position).eventType)) {
                        // The three site-task appointment events replace the generic title with
                        // notificationTitle from the model, the same check isAppointmentEvent
                        // makes.
                        Sydalio.setText(((TelehealthHolder) holder).titleText, notifications.get(position).notificationTitle);

                    }
                }
            } else if (getItemViewType(position) == readOnlyViewType) {
                // Read-only rows bind like reminder rows: a localized or raw message, the expand
                // button past maxCollapsedLength, the relative time, and a title chosen by whether
                // taskType is empty.
                if (notifications.get(position).notificationText != null) {
                    if (LanguageConfirmationActivity.isLocalizationEnabled()) {
                        Sydalio.setText(((ReadOnlyHolder) holder).messageText, Sydalio.getString(sydalioKey, notifications.get(position).notificationText));
                    } else {
                        Sydalio.setText(((ReadOnlyHolder) holder).messageText, notifications.get(position).notificationText);
                    }
                    if (((ReadOnlyHolder) holder).messageText.getText().length() > maxCollapsedLength) {
                        ((ReadOnlyHolder) holder).showFullButton.setVisibility(View.VISIBLE);
                    } else {
                        ((ReadOnlyHolder) holder).showFullButton.setVisibility(View.INVISIBLE);
                    }
                }

                if (((ReadOnlyHolder) holder).hideButton.getVisibility() == View.VISIBLE) {
                    ((ReadOnlyHolder) holder).showFullButton.setVisibility(View.INVISIBLE);
                } else if (((ReadOnlyHolder) holder).showFullButton.getVisibility() == View.VISIBLE) {
                    ((ReadOnlyHolder) holder).hideButton.setVisibility(View.INVISIBLE);
                }

                if (notifications.get(position).localnotificationTriggeredTime != null) {
                    if (timeAgo(notifications.get(position).localnotificationTriggeredTime).equalsIgnoreCase(Sydalio.getStringForView(MainApp.appContext.getResources(), R.string.text_now))) {
                        Sydalio.setText(((ReadOnlyHolder) holder).timeText, timeAgo(notifications.get(position).localnotificationTriggeredTime));
                    } else {
                        String suffixCallStudyTime = String.format(Sydalio.getStringForView(MainApp.appContext, R.string.rsb_range_ago), timeAgo(notifications.get(position).localnotificationTriggeredTime));
                        Sydalio.setText(((ReadOnlyHolder) holder).timeText, suffixCallStudyTime);
                    }

                }
                //  setTaskType
                if (notifications.get(position).taskType != null) {

                    if (TextUtils.isEmpty(notifications.get(position).taskType)) {
                        Sydalio.setText(((ReadOnlyHolder) holder).titleText, Sydalio.getStringForView(MainApp.appContext.getResources(), R.string.custom_notification_title));
                    } else {
                        Sydalio.setText(((ReadOnlyHolder) holder).titleText, Sydalio.getStringForView(MainApp.appContext.getResources(), R.string.activity_notification_title));
                    }

                }
            } else if (getItemViewType(position) == pushViewType) {
                // Push messages are always shown raw; the localization setting and key are not
                // consulted for this type.
                if (notifications.get(position).notificationText != null) {
                    Sydalio.setText(((PushHolder) holder).messageText, notifications.get(position).notificationText);
                    if (((PushHolder) holder).messageText.getText().length() > maxCollapsedLength) {
                        ((PushHolder) holder).showFullButton.setVisibility(View.VISIBLE);
                    } else {
                        ((PushHolder) holder).showFullButton.setVisibility(View.INVISIBLE);
                    }

                }
                if (((PushHolder) holder).hideButton.getVisibility() == View.VISIBLE) {
                    ((PushHolder) holder).showFullButton.setVisibility(View.INVISIBLE);
                } else if (((PushHolder) holder).showFullButton.getVisibility() == View.VISIBLE) {
                    ((PushHolder) holder).hideButton.setVisibility(View.INVISIBLE);
                }
                if (notifications.get(position).localnotificationTriggeredTime != null) {
                    if (timeAgo(notifications.get(position).localnotificationTriggeredTime).equalsIgnoreCase(Sydalio.getStringForView(MainApp.appContext.getResources(), R.string.text_now))) {
                        Sydalio.setText(((PushHolder) holder).timeText, timeAgo(notifications.get(position).localnotificationTriggeredTime));
                    } else {
                        String suffixCallStudyTime = String.format(Sydalio.getStringForView(MainApp.appContext, R.string.rsb_range_ago), timeAgo(notifications.get(position).localnotificationTriggeredTime));
                        Sydalio.setText(((PushHolder) holder).timeText, suffixCallStudyTime);
                    }

                }
                //  setTaskType
                if (notifications.get(position).notificationTitle != null) {

                    ((PushHolder) holder).titleText.setVisibility(View.VISIBLE);
                    // Three fixed English titles, compared without case, are swapped for localized
                    // resources. Any other title is shown as received, and a null title leaves the
                    // view unchanged.
                    if (notifications.get(position).notificationTitle.equalsIgnoreCase("Reminder"))
                        Sydalio.setText(((PushHolder) holder).titleText, Sydalio.getStringForView(context.getResources(), R.string.reminder));
                    else if (notifications.get(position).notificationTitle.equalsIgnoreCase("Task notification"))
                        Sydalio.setText(((PushHolder) holder).titleText, Sydalio.getStringForView(context.getResources(), R.string.pnl_task_notification));
                    else if (notifications.get(position).notificationTitle.equalsIgnoreCase("Notification"))
                        Sydalio.setText(((PushHolder) holder).titleText, Sydalio.getStringForView(context.getResources(), R.string.custom_notification_title));
                    else {
                        Sydalio.setText(((PushHolder) holder).titleText, notifications.get(position).notificationTitle);
                    }
                }
            } else if (getItemViewType(position) == loadingViewType) {
                // Only the progress bar's visibility is bound; any exception is printed and the
                // row stays as inflated.
                try {
                    if (progressHidden) {
                        ((LoadingHolder) holder).progressBar.setVisibility(View.GONE);
                    } else {
                        ((LoadingHolder) holder).progressBar.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                // Empty rows are matched but given no data.
                if (getItemViewType(position) == emptyViewType) {
                    // empty rows need no binding
                }
            }
        }
    }

    /**
     * Get notification.
     *
     * @param position contains position of notification
     * @return notification notification
     */
    public NotificationDataModel getNotification(int position) {
        // Direct list access; an out-of-range position throws IndexOutOfBoundsException rather
        // than returning null.
        return notifications.get(position);
    }

    /**
     * Get notifications notification data model list.
     *
     * @return the notification data model list
     */
    public List<NotificationDataModel> getNotifications() {
        // Returns the live backing list, not a copy, so changes made through it bypass the
        // adapter's notify calls.
        return notifications;
    }

    /**
     * Dial phone.
     *
     * @param phoneNumber the phone number
     */
    public void dialPhone(String phoneNumber) {
        // Hands the number to PhoneUtils.openDialer with the adapter's context.
        PhoneUtils.openDialer(context, phoneNumber);
    }


    /**
     * Holder for telehealth rows. Tapping the row opens an appointment or task, the expand and
     * collapse buttons toggle single-line text, and the call link fetches and dials the study
     * team's number.
     */
    public class TelehealthHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        RelativeLayout container;
        TextView messageText, titleText, callStudyTeamText, timeText;
        ImageView showFullButton, hideButton;

        TelehealthHolder(View v) {
            super(v);
            container = v.findViewById(R.id.rlView);
            messageText = v.findViewById(R.id.textMassage);
            titleText = v.findViewById(R.id.textMassageTitle);
            callStudyTeamText = v.findViewById(R.id.txCallStudyTeam);
            timeText = v.findViewById(R.id.textMassageTime);
            TextView textAgo = v.findViewById(R.id.textAgo);
            showFullButton = v.findViewById(R.id.imgShowFullMessage);
            hideButton = v.findViewById(R.id.imgHideMessage);
            hideButton.setOnClickListener(this);
            showFullButton.setOnClickListener(this);
            // The call link's label is set once at creation; only the expand and collapse clicks
            // change its visibility.
            Sydalio.setText(callStudyTeamText, Sydalio.getStringForView(MainApp.appContext.getResources(), R.string.call_study_team));
            callStudyTeamText.setOnClickListener(this);
            container.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {
            // All four tappable views share this listener and are told apart by id.
            switch (view.getId()) {
                case R.id.rlView:
                    // Tapping the row clears any bold style from the message and blocks further
                    // taps for 300 ms before acting.
                    disableClickTemporarily(container);
                    messageText.setTypeface(null, Typeface.NORMAL);
                    if (!TextUtils.isEmpty(notifications.get(getAdapterPosition()).eventType)) {

                        // th_appointment checks the live appointment status, and Missed events do
                        // nothing more. Any other non-empty event with a task instance id loads
                        // today's schedules.
                        if (notifications.get(getAdapterPosition()).eventType.equalsIgnoreCase("th_appointment")) {
                            checkTelehealthStatus();

                        } else if (!notifications.get(getAdapterPosition()).eventType.equalsIgnoreCase("Missed")) {
                            if (notifications.get(getAdapterPosition()).taskInstanceId != null) {
                                // Schedules are fetched on the io scheduler and handled on the
                                // main thread. The subscription is kept in Subscriptions, and
                                // errors are only printed.
                                Subscriptions.add(scheduleManager.getTodayScheduledTasksByDay(context)
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(this::handleMissedTask, Throwable::printStackTrace));
                            }
                        }
                    } else {
                        // Rows with an empty or null eventType go through handleTaskSchedules,
                        // which, unlike handleMissedTask, does not exclude appointment events.
                        if (notifications.get(getAdapterPosition()).taskInstanceId != null) {
                            Subscriptions.add(scheduleManager.getTodayScheduledTasksByDay(context)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(this::handleTaskSchedules, Throwable::printStackTrace));
                        }
                    }
                    break;
                case R.id.txCallStudyTeam:
                    // Without a network connection, as Util.isNetworkAvailable reports it, no
                    // request is made.
                    if (Util.isNetworkAvailable(context))
                        callStudyTeam();
                    break;
                case R.id.imgShowFullMessage:
                    messageText.setTypeface(null, Typeface.NORMAL);
                    showFullButton.setVisibility(View.INVISIBLE);
                    hideButton.setVisibility(View.VISIBLE);
                    // Expanding lets the message wrap over several lines and swaps the two
                    // buttons.
                    messageText.setSingleLine(false);

                    if (!TextUtils.isEmpty(notifications.get(getAdapterPosition()).eventType) &&
                            notifications.get(getAdapterPosition()).eventType.equalsIgnoreCase("Missed")) {
                        // For Missed events each expand toggles the call link, so it appears on an
                        // expand that follows a collapse.
                        if (callStudyTeamText.getVisibility() == View.VISIBLE) {
                            callStudyTeamText.setVisibility(View.GONE);
                        } else {
                            callStudyTeamText.setVisibility(View.VISIBLE);
                        }

                    }
                    break;
                case R.id.imgHideMessage:
                    showFullButton.setVisibility(View.VISIBLE);
                    hideButton.setVisibility(View.INVISIBLE);
                    messageText.setSingleLine(true);
                    // Collapsing always hides the call link if it is showing.
                    if (callStudyTeamText.getVisibility() == View.VISIBLE) {
                        callStudyTeamText.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;


            }

        }

        /**
         * Runs on the main thread with today's schedules, and the row position is read when the
         * result arrives, not at tap time. An empty or null list shows the completed-activity
         * dialog.
         */
        private void handleTaskSchedules(List<TaskSchedule> taskSchedules) throws Exception {
            if (taskSchedules != null && taskSchedules.size() > 0) {
                openTaskSchedules(taskSchedules, notifications.get(getAdapterPosition()).taskInstanceId);
            } else {
                showCompletedError();

            }
        }

        private void handleMissedTask(List<TaskSchedule> scheduledTasksByDay) throws Exception {
            if (scheduledTasksByDay != null && scheduledTasksByDay.size() > 0) {
                // Appointment events are left alone with no dialog; other events open the matching
                // schedule.
                if (!isAppointmentEvent(getAdapterPosition()))
                    openTaskSchedules(scheduledTasksByDay, notifications.get(getAdapterPosition()).taskInstanceId);
            } else {
                showCompletedError();
            }
        }
    }

    /**
     * Holder for reminder rows. Tapping opens the matching task from today's schedules, and the
     * image buttons expand or collapse the message.
     */
    public class ReminderHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView messageText, titleText, timeText;
        RelativeLayout container;
        ImageView showFullButton, hideButton;

        ReminderHolder(View v) {
            super(v);
            container = v.findViewById(R.id.rlView);
            titleText = v.findViewById(R.id.textMassageTitle);
            messageText = v.findViewById(R.id.textMassager);
            timeText = v.findViewById(R.id.textMassageTime);
            showFullButton = v.findViewById(R.id.imgShowFullMessage);
            hideButton = v.findViewById(R.id.imgHideMessage);
            TextView textAgo = v.findViewById(R.id.textAgo);
            container.setOnClickListener(this);
            hideButton.setOnClickListener(this);
            showFullButton.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.rlView:
                    disableClickTemporarily(container);
                    messageText.setTypeface(null, Typeface.NORMAL);
                    // Rows without a task instance id only get the typeface reset and the drawer
                    // close.
                    if (notifications.get(getAdapterPosition()).taskInstanceId != null) {
                        Subscriptions.add(scheduleManager.getTodayScheduledTasksByDay(context)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(this::handleTaskList, Throwable::printStackTrace));
                    }

                    break;
                case R.id.imgShowFullMessage:
                    messageText.setTypeface(null, Typeface.NORMAL);
                    showFullButton.setVisibility(View.INVISIBLE);
                    hideButton.setVisibility(View.VISIBLE);
                    messageText.setSingleLine(false);
                    break;
                case R.id.imgHideMessage:
                    showFullButton.setVisibility(View.VISIBLE);
                    hideButton.setVisibility(View.INVISIBLE);
                    messageText.setSingleLine(true);
                    break;
                default:
                    break;
            }

        }

        private void handleTaskList(List<TaskSchedule> scheduledTasksByDay) throws Exception {
            if (scheduledTasksByDay != null && scheduledTasksByDay.size() > 0) {
                // The row's task instance id is looked up in today's schedules; no schedules at
                // all gives the completed-activity dialog.
                openTaskSchedules(scheduledTasksByDay, notifications.get(getAdapterPosition()).taskInstanceId);
            } else {
                showCompletedError();
            }
        }
    }

    /**
     * Holder for read-only rows. Tapping the row only resets the typeface and closes the drawer,
     * and the buttons expand or collapse the message.
     */
    public class ReadOnlyHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView messageText, titleText, timeText;
        RelativeLayout container;
        ImageView showFullButton, hideButton;

        ReadOnlyHolder(View v) {
            super(v);
            container = v.findViewById(R.id.rlView);
            titleText = v.findViewById(R.id.textMassageTitle);
            messageText = v.findViewById(R.id.textMassageRd);
            timeText = v.findViewById(R.id.textMassageTime);
            showFullButton = v.findViewById(R.id.imgShowFullMessage);
            hideButton = v.findViewById(R.id.imgHideMessage);
            TextView textAgo = v.findViewById(R.id.textAgo);
            container.setOnClickListener(this);
            hideButton.setOnClickListener(this);
            showFullButton.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.rlView:
                    disableClickTemporarily(container);
                    messageText.setTypeface(null, Typeface.NORMAL);
                    break;
                case R.id.imgShowFullMessage:
                    messageText.setTypeface(null, Typeface.NORMAL);
                    showFullButton.setVisibility(View.INVISIBLE);
                    hideButton.setVisibility(View.VISIBLE);
                    messageText.setSingleLine(false);
                    break;
                case R.id.imgHideMessage:
                    showFullButton.setVisibility(View.VISIBLE);
                    hideButton.setVisibility(View.INVISIBLE);
                    messageText.setSingleLine(true);
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * Holder for push rows. A row with a task instance id opens that task, justInTime
     * resend-document rows open documents, and the buttons expand or collapse the message.
     */
    public class PushHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView messageText, titleText, timeText;
        RelativeLayout container;
        ImageView showFullButton, hideButton;

        PushHolder(View v) {
            super(v);
            container = v.findViewById(R.id.rlView);
            messageText = v.findViewById(R.id.textMassageRd);
            titleText = v.findViewById(R.id.textMassageTitle);
            timeText = v.findViewById(R.id.textMassageTime);
            showFullButton = v.findViewById(R.id.imgShowFullMessage);
            hideButton = v.findViewById(R.id.imgHideMessage);
            TextView textAgo = v.findViewById(R.id.textAgo);
            container.setOnClickListener(this);
            hideButton.setOnClickListener(this);
            showFullButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.rlView:
                    disableClickTemporarily(container);
                    messageText.setTypeface(null, Typeface.NORMAL);
                    // A null or empty task instance id skips the schedule lookup and goes to the
                    // event-type checks below.
                    if (notifications.get(getAdapterPosition()).taskInstanceId != null && !notifications.get(getAdapterPosition()).taskInstanceId.equals("")) {
                        try {
                            Subscriptions.add(scheduleManager.getTodayScheduledTasksByDay(context)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(this::handleTaskList, Throwable::printStackTrace));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        // eventType and taskType are read without null checks here, so push rows
                        // without a task instance id need both set.
                        if (notifications.get(getAdapterPosition()).eventType.equalsIgnoreCase("justInTime")) {

                            // Only resendDocument opens the documents screen; other justInTime
                            // rows only call disableClickTemporarily again, and other event types
                            // do nothing.
                            if (notifications.get(getAdapterPosition()).taskType.equalsIgnoreCase("resendDocument")) {
                                openDocuments();
                            } else {
                                disableClickTemporarily(container);
                            }

                        }
                    }
                    break;
                case R.id.imgShowFullMessage:
                    messageText.setTypeface(null, Typeface.NORMAL);
                    showFullButton.setVisibility(View.INVISIBLE);
                    hideButton.setVisibility(View.VISIBLE);
                    messageText.setSingleLine(false);
                    break;
                case R.id.imgHideMessage:
                    showFullButton.setVisibility(View.VISIBLE);
                    hideButton.setVisibility(View.INVISIBLE);
                    messageText.setSingleLine(true);

                    break;
                default:
                    break;
            }
        }

        /**
         * Besides a non-empty list, a non-empty task instance id is required. Otherwise onDemand
         * rows only repeat the click block, justInTime rows behave as in onClick, and any other
         * event shows the completed-activity dialog.
         */
        private void handleTaskList(List<TaskSchedule> scheduledTasksByDay) throws Exception {
            if (scheduledTasksByDay != null && scheduledTasksByDay.size() > 0 && !TextUtils.isEmpty(notifications.get(getAdapterPosition()).taskInstanceId)) {
                openTaskSchedules(scheduledTasksByDay, notifications.get(getAdapterPosition()).taskInstanceId);
            } else {

                if (notifications.get(getAdapterPosition()).eventType.equalsIgnoreCase("onDemand")) {
                    disableClickTemporarily(container);
                } else if (notifications.get(getAdapterPosition()).eventType.equalsIgnoreCase("justInTime")) {
                    if (notifications.get(getAdapterPosition()).taskType.equalsIgnoreCase("resendDocument")) {
                        openDocuments();
                    } else {
                        disableClickTemporarily(container);
                    }
                } else {
                    showCompletedError();
                }

            }

        }

    }

    /**
     * Holder for rows with no recognised type; it keeps no views.
     */
    public class EmptyHolder extends RecyclerView.ViewHolder {

        public EmptyHolder(View v) {
            super(v);
        }
    }

    /**
     * Holder for the loading footer row; onBindViewHolder sets its progressBar visibility from
     * progressHidden.
     */
    public class LoadingHolder extends RecyclerView.ViewHolder {
        private ProgressBar progressBar;

        public LoadingHolder(View itemView) {
            super(itemView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);
        }
    }
}
