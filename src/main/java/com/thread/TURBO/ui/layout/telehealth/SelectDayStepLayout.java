/*
 * Lets the user pick a visit day from telehealth slots fetched through the app's resource bridge,
 * then hands the choice and the day-to-start-times map to the step flow. initialize groups the
 * primary slots and any extended slots into date-label maps, numbers the primary labels from 1 as
 * single-choice options, builds the step body reflectively from that answer format and swaps it
 * into the scroll view. The show-more link appends the extended labels to the options and rebuilds
 * the body with this class as click callback, and getClickEvent raises a confirm dialog for
 * extended labels. setCallbacks must run before any click or back event, since Next, back and both
 * dialogs report through callbacks.
 */
package com.thread.TURBO.ui.layout.telehealth;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.sydalio.android.Sydalio;
import com.thread.TURBO.MainApp;
import com.thread.TURBO.R;
import com.thread.TURBO.model.TeleHealthAvailableSlots;
import com.thread.TURBO.utils.Util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.talberia.backbone.answerformat.AnswerFormat;
import org.talberia.backbone.answerformat.ChoiceAnswerFormat;
import org.talberia.backbone.model.Choice;
import org.talberia.backbone.result.StepResult;
import org.talberia.backbone.step.Step;
import org.talberia.backbone.ui.callbacks.StepCallbacks;
import org.talberia.backbone.ui.callbacks.TelehealthExtendedDaysCallback;
import org.talberia.backbone.ui.step.body.StepBody;
import org.talberia.backbone.ui.step.layout.StepLayout;

public class SelectDayStepLayout extends RelativeLayout implements StepLayout, View.OnClickListener, TelehealthExtendedDaysCallback {

    private Button nextButton;
    private SelectDayStep dayStep;
    private StepCallbacks callbacks;
    private StepResult stepResult;
    private StepBody stepBody;
    private TextView showMoreLink, noDatesLink;
    /**
     * Maps each date label to its list of slot start times, in first-seen order. initialize
     * replaces this map, and saveDaySelection merges the extended entries into it.
     */
    private Map<String, List> availableTimes = new LinkedHashMap<>();
    private Map<String, List> extendedTimes = new LinkedHashMap<>();
    /**
     * Option labels in the order the choices are numbered, so option n is the label at index n-1.
     * showExtendedDates appends the extended labels here.
     */
    private List<String> availableDateKeys;
    /**
     * Stays null when the slot data has no extended dates; the show-more link is only made visible
     * in the case where this list is filled.
     */
    private List<String> extendedDateKeys;
    /**
     * Set only by the one-argument constructor; both dialogs are built on it.
     */
    private Context context;

    public SelectDayStepLayout(Context context) {
        super(context);
        this.context = context;
    }

    public SelectDayStepLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SelectDayStepLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Instantiates the body class named by the answer format's question type through its (Step,
     * StepResult) constructor, so the answer format must be set on the step first. Any reflective
     * failure is rethrown unchecked.
     */
    private StepBody createStepBody(SelectDayStep step, StepResult result) {
        try {
            return (StepBody) step.getAnswerFormat().getQuestionType().getStepBodyClass()
                .getConstructor(Step.class, StepResult.class).newInstance(step, result);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Groups slot start times under a localized label of each entry's yyyy-MM-dd date. Entries
     * with a null date are skipped, and a date that fails to parse is logged and its slots are
     * dropped. Because the map is linked, labels keep first-seen order, and entries sharing a date
     * share one list: entries D:[a,b] and D:[c] give D → [a, b, c].
     */
    private Map<String, List> groupSlotsByDate(List<TeleHealthAvailableSlots.AvailiableDates> availableDates) {
        Map<String, List> availableTimes = new LinkedHashMap<>();
        List<Long> timeslots = new ArrayList<>();
        for (int i = 0; i < availableDates.size(); i++) {
            String date = availableDates.get(i).date;
            if (availableDates.get(i).date != null) {
                // An entry with an empty slot list adds no label, because the label is only put
                // while a slot is being added.
                for (int j = 0; j < availableDates.get(i).slots.size(); j++) {
                    long stime = availableDates.get(i).slots.get(j).slotStartTime;
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                    try {
                        Date formatedDate = sdf.parse(date);
                        String localizedDate = Util.localizationDate(formatedDate, "optional");
                        // Reuses the list already stored for this label, so repeated dates
                        // accumulate instead of overwriting.
                        if (!availableTimes.containsKey(localizedDate)) {
                            timeslots = new ArrayList<>();
                        } else {
                            timeslots = availableTimes.get(localizedDate);
                        }
                        timeslots.add(stime);
                        availableTimes.put(localizedDate, timeslots);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return availableTimes;
    }

    /**
     * Saves only when the body reports an answer; otherwise a toast asks for a date and the step
     * stays.
     */
    private void saveDaySelection() {
        stepResult = stepBody.getStepResult(false);
        if (stepResult.getResults().get("answer") != null) {
            // Disabled before reporting so further taps cannot save again; nothing shown here
            // enables it again.
            nextButton.setEnabled(false);
            if (extendedTimes.size() > 0) {
                // putAll places new extended labels after the primary ones. This matches the
                // option order built by showExtendedDates as long as no extended label repeats a
                // primary one.
                availableTimes.putAll(extendedTimes);
                stepResult.setResultForIdentifier("AVAILABLE_TIMES", availableTimes);
            } else {
                stepResult.setResultForIdentifier("AVAILABLE_TIMES", availableTimes);
            }
            callbacks.onSaveStep(StepCallbacks.ACTION_NEXT, dayStep, stepResult);
        } else {
            Toast.makeText(getContext(), Sydalio.getStringForView(getResources(), R.string.label_selectdate),
                    Toast.LENGTH_SHORT).show();
        }
    }

    private void onNextClicked() {
        saveDaySelection();
    }

    /**
     * Swaps the placeholder or previous body for the new view at the same child index with the
     * same layout params; a null view leaves the container unchanged.
     */
    @SuppressLint("ResourceAsColor")
    private void replaceStepBody(ScrollView container, View stepBodyView) {
        if (stepBodyView != null) {
            View oldBody = container.findViewById(R.id.step_body);
            int oldBodyIndex = container.indexOfChild(oldBody);
            ViewGroup.LayoutParams layoutParams = oldBody.getLayoutParams();
            container.removeView(oldBody);
            stepBodyView.setLayoutParams(layoutParams);
            container.addView(stepBodyView, oldBodyIndex);
            // Reassigns the step_body id so the next replacement, such as the one from
            // showExtendedDates, can find and remove this view.
            stepBodyView.setId(R.id.step_body);
        }
    }

    /**
     * Non-cancelable notice; OK dismisses it and saves the current selection, which advances the
     * step when an answer is set.
     */
    private void showDatesOutsideDialog() {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.layout_datesfalsoutside_alert);
        TextView textOkay = (TextView) dialog.findViewById(R.id.textOkay);
        textOkay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                saveDaySelection();
            }
        });
        dialog.show();
    }

    /**
     * Reuses the same dialog layout with the no-acceptable warning text; OK sends the flow back to
     * the previous step with no result.
     */
    private void showNoAcceptableDialog() {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.layout_datesfalsoutside_alert);
        TextView textOkay = (TextView) dialog.findViewById(R.id.textOkay);
        TextView warnText = (TextView) dialog.findViewById(R.id.textWarnAlert);
        Sydalio.setTextFromResource(warnText, R.string.alert_warning_no_acceptable);
        textOkay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                callbacks.onSaveStep(StepCallbacks.ACTION_PREV, dayStep, null);
            }
        });
        dialog.show();
    }

    /**
     * Reveals the no-dates link and hides show-more, so a tap on the link can run this only once,
     * and only when extended labels exist. Extended labels follow the primary ones and every
     * option is renumbered from 1: 3 primary and 2 extended labels give options 1 to 5, with the
     * extended days at 4 and 5.
     */
    private void showExtendedDates() {
        noDatesLink.setVisibility(View.VISIBLE);
        showMoreLink.setVisibility(View.GONE);
        TelehealthExtendedDaysCallback callback = this;
        availableDateKeys.addAll(extendedDateKeys);
        Choice[] choices = new Choice[availableDateKeys.size()];
        for (int i = 0; i < choices.length; i++) {
            choices[i] = new Choice<>(availableDateKeys.get(i), i + 1);
        }
        ChoiceAnswerFormat answerFormat = new ChoiceAnswerFormat(
                AnswerFormat.ChoiceAnswerStyle.SingleChoice, choices);
        dayStep.setAnswerFormat(answerFormat);
        this.stepBody = createStepBody(dayStep, stepResult);
        // Hands the body the extended labels and this callback, which getClickEvent serves.
        View stepBodyView = this.stepBody.getBodyView(StepBody.VIEW_TYPE_DEFAULT, new Object[]{ extendedDateKeys, callback}, LayoutInflater.from(getContext()), this);
        ScrollView scrollView = (ScrollView) findViewById(R.id.scrollview_sd);
        replaceStepBody(scrollView, stepBodyView);
    }

    /**
     * Requires the resource bridge to hold slot data with a non-null primary date list, and the
     * step to have a non-null visit type.
     */
    @Override
    public void initialize(Step step, StepResult result) {
        this.dayStep = (SelectDayStep) step;
        this.stepResult = (result != null) ? result : new StepResult(step);
        TeleHealthAvailableSlots teleHealthAvailableSlots = MainApp.appComponents.getResourceBridge().getTeleHealthSlots();
        int layoutRes = R.layout.layout_selectdaystep;
        LayoutInflater.from(getContext()).inflate(layoutRes, this, true);
        TextView visitText = (TextView) findViewById(R.id.question_title);
        String visitStatus = dayStep.getVisitType();
        // Visit types are matched ignoring case; any value other than the three listed falls
        // through to the phone-call title.
        if (visitStatus.equalsIgnoreCase("In-person")) {
            Sydalio.setTextFromResource(visitText, R.string.text_schedule_office_visit);
        } else if (visitStatus.equalsIgnoreCase("Telehealth")) {
            Sydalio.setTextFromResource(visitText, R.string.text_schedule_telehealth);
        } else if (visitStatus.equalsIgnoreCase("Homevisit")) {
            Sydalio.setTextFromResource(visitText, R.string.label_what_day_would_you_like_to_have_your_home_visit);
        } else {
            Sydalio.setTextFromResource(visitText, R.string.label_what_day_would_you_like_to_have_your_phone_call);
        }
        nextButton = (Button) findViewById(R.id.nextBtn);
        showMoreLink = (TextView) findViewById(R.id.textShowMoreDates);
        noDatesLink = (TextView) findViewById(R.id.textdatesDoesntWork);
        nextButton.setOnClickListener(this);
        showMoreLink.setOnClickListener(this);
        noDatesLink.setOnClickListener(this);
        availableTimes = groupSlotsByDate(teleHealthAvailableSlots.availiableDates);
        availableDateKeys = new ArrayList<>(availableTimes.keySet());
        // Extended slots are optional; without them the show-more link keeps its visibility from
        // the layout and the extended map stays empty.
        if (teleHealthAvailableSlots.extendedDates != null && teleHealthAvailableSlots.extendedDates.size() > 0) {
            showMoreLink.setVisibility(View.VISIBLE);
            extendedTimes = groupSlotsByDate(teleHealthAvailableSlots.extendedDates);
            extendedDateKeys = new ArrayList<>(extendedTimes.keySet());
        }
        // Choice values start at 1, so answer n refers to availableDateKeys index n-1.
        Choice[] choices = new Choice[availableDateKeys.size()];
        for (int i = 0; i < choices.length; i++) {
            choices[i] = new Choice<>(availableDateKeys.get(i), i + 1);
        }
        ChoiceAnswerFormat answerFormat = new ChoiceAnswerFormat(
                AnswerFormat.ChoiceAnswerStyle.SingleChoice, choices);
        dayStep.setAnswerFormat(answerFormat);
        this.stepBody = createStepBody(dayStep, result);
        View stepBodyView = this.stepBody.getBodyView(StepBody.VIEW_TYPE_DEFAULT, LayoutInflater.from(getContext()), this);
        ScrollView scrollView = (ScrollView) findViewById(R.id.scrollview_sd);
        replaceStepBody(scrollView, stepBodyView);
        // Android then discards touches that arrive while another visible window covers this view.
        this.setFilterTouchesWhenObscured(true);
    }

    @Override
    public View getLayout() {
        return this;
    }

    @Override
    public boolean isBackEventConsumed() {
        // Reports the current result with a previous action, then returns false.
        callbacks.onSaveStep(StepCallbacks.ACTION_PREV, dayStep, stepResult);
        return false;
    }

    @Override
    public void setCallbacks(StepCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nextBtn:
                onNextClicked();
                break;
            case R.id.textShowMoreDates:
                showExtendedDates();
                break;
            case R.id.textdatesDoesntWork:
                showNoAcceptableDialog();
                break;
            default:
                break;
        }
    }

    @Override
    public Object getClickEvent(Object clickedText) {
        // Receives the tapped option's text; only labels from the extended list raise the confirm
        // dialog, and the return value is always null.
        if (extendedDateKeys.contains(clickedText.toString())) {
            showDatesOutsideDialog();
        }
        return null;
    }
}
