/*
 * Drives the dashboard fragment's today's-activity panel and its therapy-duration labels. The
 * three show* methods switch fixed sets of the fragment's views between VISIBLE and GONE, so the
 * panel reflects whichever ran last, apart from views a method leaves alone
 * (showAllActivitiesCompleted never touches ivThumbUp). getDaysElapsed turns the stored start date
 * into a day count, or defaultDay when none is stored. getVisibleMilestones and the two duration
 * setters take that kind of count as daysOfTherapy.
 */
package dashboard;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.TextView;

import app.prefs.PrefKeys;
import app.prefs.PreferenceStore;

import com.sydalio.android.Sydalio;
import com.thread.TURBO.MainApp;
import com.thread.TURBO.R;
import com.thread.TURBO.model.MileStoneModel;
import com.thread.TURBO.ui.fragment.dashboard.DashboardFragment;
import com.thread.TURBO.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class DashboardHelper {

    private DashboardFragment fragment;

    public int animationDuration = 1500*1;

    /**
     * Completed state: shows the progress view, the percentages and the no-remaining message, and
     * hides the remaining-count button and the status line.
     */
    public void showAllActivitiesCompleted() {
        fragment.progressTodaysActivity.setVisibility(View.VISIBLE);
        fragment.textCompletepercent.setVisibility(View.VISIBLE);

        fragment.llActivityStatus.setVisibility(View.VISIBLE);
        fragment.tvNoRemainingAct.setVisibility(View.VISIBLE);

        fragment.cvActStatus.setVisibility(View.VISIBLE);
        fragment.btnActStatus.setVisibility(View.GONE);
        fragment.tvActPercentageComplete.setVisibility(View.GONE);
        fragment.tvCurrentStatus.setVisibility(View.GONE);

    }

    // Picks up to four milestones around the current therapy day and marks the one currently reached.
    public List<MileStoneModel> getVisibleMilestones(List<MileStoneModel> milestoneModels, int daysOfTherapy) {


        // Every path returns a subList view of milestoneModels, not a copy, so it reflects later
        // writes to the source and becomes invalid if the source changes size.
        List<MileStoneModel> milesStoneList = new ArrayList<>();
        int i = 0;
        int size = milestoneModels.size();

        // No start date (the -1 sentinel): show the first four milestones, or all of them if
        // fewer, and leave the flags unchanged.
        if (daysOfTherapy == defaultDay) {
            if (size <= 4) {
                milesStoneList = milestoneModels.subList(0, size);
            } else {
                milesStoneList = milestoneModels.subList(0, 4);
            }
        } else if (size > 0 && daysOfTherapy >= milestoneModels.get(size - 1).getMilestoneDay()) {
            milestoneModels.get(milestoneModels.size() - 1).setMilestoneSpan(true);
            if (milestoneModels.size() <= 4) {
                milesStoneList = milestoneModels.subList(0, milestoneModels.size());
            } else {
                milesStoneList = milestoneModels.subList(milestoneModels.size() - 4, milestoneModels.size());
            }
        } else {
            // Item i matches when the day is in [day(i), day(i+1)). This branch runs only when the
            // day is below the last milestone's day, so the first test fails at the last index and
            // && never reaches get(i + 1) there. Each visited flag is cleared, so with ascending
            // days only the match stays set.
            for (i = 0; i < milestoneModels.size(); i++) {
                MileStoneModel item = milestoneModels.get(i);
                item.setMilestoneSpan(false);
                if (daysOfTherapy >= milestoneModels.get(i).getMilestoneDay() && daysOfTherapy < milestoneModels.get(i + 1).getMilestoneDay()) {
                    item.setMilestoneSpan(true);

                    // A match among the first three shows indices 0 to 3; otherwise the window is
                    // i-2 to i+1, so the match is third of four. Example: eight milestones and i =
                    // 5 give subList(3, 7).
                    if (i < 3) {
                        if (size <= 4) {
                            milesStoneList = milestoneModels.subList(0, size);
                        } else {
                            milesStoneList = milestoneModels.subList(0, 4);
                        }
                    } else if (i == (size - 1)) {
                        milesStoneList = milestoneModels.subList((i - 3), (i + 1));
                    } else
                        milesStoneList = milestoneModels.subList((i - 2), (i + 2));
                }
            }
            // No interval matched, e.g. the day is before the first milestone or the list is
            // empty: fall back to the first four, or fewer.
            if (milesStoneList.isEmpty()) {
                if (size <= 4) {
                    milesStoneList = milestoneModels.subList(0, size);
                } else {
                    milesStoneList = milestoneModels.subList(0, 4);
                }
            }
        }

        return milesStoneList;
    }




    public int collapsedMilestoneCount = 4;
    /**
     * Being negative, this sentinel makes both duration setters show 0 days and hide the month
     * views.
     */
    public int defaultDay = -1;

    public int getDaysElapsed()
    {
        int daysofTherapy = defaultDay;
        // A start date of 0 counts as unset and leaves the result at defaultDay.
        long sd = MainApp.storageManager.getBridge().getStartDate();
        if(sd != 0)
        {
            // When a value is stored under the time-travel start-day key, the count runs to the
            // instant held under the time-travel date key instead of the current time.
            if(PreferenceStore.get(PrefKeys.UAT_TIME_TRAVEL_START_DAY) != null)
            {
                daysofTherapy = DateUtils.getDays(sd,PreferenceStore.get(PrefKeys.UAT_TIME_TRAVEL_DATE).getTime());
            }else{

                daysofTherapy = DateUtils.getDays(sd, System.currentTimeMillis());
            }
        }

        return daysofTherapy;
    }

    /**
     * total / 100 truncates before multiplying, so a total under 100 gives 0. Then
     * maxFromCommTable picks a band: below 10 gives 0, 10-50 subtracts skipped and 40, 51-80
     * subtracts skipped and 20, 81-100 subtracts skipped, and above 100 the product is kept.
     * Example: total 540, max 60, skipped 5 gives 5 * 60 = 300, then 275. The result can be
     * negative: total 150 and max 10 give -30.
     */
    public float getProgressLabelOffset(int maxFromCommTable, int total, int skipped) {
        int completed;
        completed = (total / 100) * maxFromCommTable;
        if (maxFromCommTable < 10)
            completed = 0;
        if (maxFromCommTable >= 10 && maxFromCommTable <= 50)
            completed = completed - skipped - 40;
        if (maxFromCommTable > 50 && maxFromCommTable <= 80)
            completed = completed - skipped - 20;
        if (maxFromCommTable > 80 && maxFromCommTable <= 100)
            completed = completed - skipped;

        return completed;
    }

    /**
     * Splits the count into 30-day months and leftover days. Example: 75 gives months 2 and " 15".
     * A negative count such as -1 leaves a negative remainder, so " 0" is shown. A months value of
     * 0 sets the month views GONE; otherwise only their text is set. The trailing label is always
     * pnl_day.
     */
    @SuppressLint("SetTextI18n")
    public void setMilestoneDurationText(int daysOfTherapy, TextView daysCount, TextView tvDashboardMonth, TextView monthLabel, TextView tvDashboardTxt) {

        int months = daysOfTherapy / 30;
        int newDays = daysOfTherapy % 30;
        if (newDays >= 0)
            Sydalio.setText(daysCount, " " + newDays);
        else
            Sydalio.setText(daysCount, " 0");

        if (months > 0) {
            Sydalio.setText(tvDashboardMonth, String.valueOf(months));
        }
        else {
            tvDashboardMonth.setVisibility(View.GONE);
            monthLabel.setVisibility(View.GONE);

        }


             Sydalio.setText(tvDashboardTxt, Sydalio.getStringForView(MainApp.appContext, R.string.pnl_day));



    }


    /**
     * Same split without the leading space. The label is singular when the leftover days are 1 or
     * fewer, negatives included, and plural otherwise. Example: 31 gives month 1, "1" and the
     * singular title, while 29 hides the month views and uses the plural.
     */
    public void setDurationText(int daysOfTherapy, TextView daysCount, TextView tvDashboardMonth, TextView monthLabel, TextView tvDashboardTxt) {

        int months=0;
        int days=daysOfTherapy;
        months = days / 30;
        int newDays = days % 30;

        if (newDays >= 0)
            Sydalio.setText(daysCount, String.valueOf(newDays));
        else
            Sydalio.setText(daysCount, "0");
        if (months > 0) {
            Sydalio.setText(tvDashboardMonth, String.valueOf(months));
        }
        else {
            tvDashboardMonth.setVisibility(View.GONE);
            monthLabel.setVisibility(View.GONE);

        }
        if(newDays<=1)
            Sydalio.setText(tvDashboardTxt, Sydalio.getStringForView(MainApp.appContext, R.string.dashboard_day_title));
        else
            Sydalio.setText(tvDashboardTxt, Sydalio.getStringForView(MainApp.appContext, R.string.dashboard_days_title));


    }

    /**
     * Button text is the localized title, a space, then activitySize.
     */
    @SuppressLint("SetTextI18n")
    public void showRemainingActivities(int activitySize) {
        fragment.progressTodaysActivity.setVisibility(View.VISIBLE);
        fragment.textCompletepercent.setVisibility(View.VISIBLE);

        fragment.btnActStatus.setVisibility(View.VISIBLE);
        fragment.cvActStatus.setVisibility(View.VISIBLE);
        fragment.llActivityStatus.setVisibility(View.VISIBLE);
        fragment.tvActPercentageComplete.setVisibility(View.VISIBLE);

        fragment.ivThumbUp.setVisibility(View.GONE);
        fragment.tvNoRemainingAct.setVisibility(View.GONE);

        Sydalio.setText(fragment.btnActStatus, Sydalio.getStringForView(MainApp.appContext, R.string.dashboard_activities_remaining_title) + " " + activitySize);
        fragment.tvCurrentStatus.setVisibility(View.GONE);

    }


    /**
     * Hides the entire activity panel and leaves only tvCurrentStatus visible.
     */
    public void showNoRemainingActivities() {
        fragment.progressTodaysActivity.setVisibility(View.GONE);
        fragment.ivThumbUp.setVisibility(View.GONE);
        fragment.textCompletepercent.setVisibility(View.GONE);
        fragment.tvActPercentageComplete.setVisibility(View.GONE);

        fragment.llActivityStatus.setVisibility(View.GONE);
        fragment.btnActStatus.setVisibility(View.GONE);
        fragment.tvNoRemainingAct.setVisibility(View.GONE);

        fragment.cvActStatus.setVisibility(View.GONE);
        fragment.tvCurrentStatus.setVisibility(View.VISIBLE);

    }

    public DashboardHelper(DashboardFragment fragment){
        this.fragment = fragment;
    }

    /**
     * Leaves fragment null, so only the methods that don't use it are usable: milestones, day
     * count, offset and duration text.
     */
    public DashboardHelper(){}



}
