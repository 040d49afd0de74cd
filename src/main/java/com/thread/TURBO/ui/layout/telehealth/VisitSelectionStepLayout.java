/*
 * Shows a step screen with four visit-type cards, reveals only the types that the surrounding
 * TeleHealthTask lists as added, and turns a card tap into the step's answer. The task is read
 * from the hosting ViewTaskActivity at construction, so the view must be created with that
 * activity as its context. initialize inflates and wires the cards before updateCardVisibility
 * runs. A tap records the chosen type both in a new StepResult and on the task's visit-type
 * identifier, then asks the callbacks to move forward. After any tap, an update appointment for a
 * home visit or phone call is switched to a reschedule.
 */
package com.thread.TURBO.ui.layout.telehealth;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;

import com.thread.TURBO.R;
import com.thread.TURBO.common.TeleHealthAppointmentType;
import com.thread.TURBO.task.TeleHealthTask;

import java.util.List;

import org.talberia.backbone.result.StepResult;
import org.talberia.backbone.step.Step;
import org.talberia.backbone.ui.ViewTaskActivity;
import org.talberia.backbone.ui.callbacks.StepCallbacks;
import org.talberia.backbone.ui.step.layout.StepLayout;

public class VisitSelectionStepLayout extends RelativeLayout implements StepLayout, View.OnClickListener {

    CardView telehealthCard;
    CardView officeVisitCard;
    CardView homeVisitCard;
    CardView phoneCallCard;

    private StepCallbacks callbacks;

    private Step step;
    private StepResult stepResult;

    private TeleHealthTask task;

    public VisitSelectionStepLayout(Context context) {
        super(context);
        // The double cast assumes the context is a ViewTaskActivity whose task is a
        // TeleHealthTask; any other context fails here with a ClassCastException.
        task = (TeleHealthTask) ((ViewTaskActivity) context).getTask();
    }

    public VisitSelectionStepLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        task = (TeleHealthTask) ((ViewTaskActivity) context).getTask();
    }

    public VisitSelectionStepLayout(Context context, AttributeSet attrs,
                                    int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        task = (TeleHealthTask) ((ViewTaskActivity) context).getTask();
    }

    /**
     * Cards are only made visible here and never hidden, so for types that are not listed the
     * layout's own visibility decides what shows, and a null list leaves every card as the layout
     * set it. Entries must match these strings exactly; for example a list of "Telehealth" and
     * "Phonecall" reveals the telehealth and phone call cards only.
     */
    private void updateCardVisibility() {

        final List<String> visitTypes = task.getVisitTypeIdentifier().getAddedVisits();

        if(visitTypes != null) {
            if(visitTypes.contains("Telehealth")) telehealthCard.setVisibility(VISIBLE);
            if(visitTypes.contains("In-person")) officeVisitCard.setVisibility(VISIBLE);
            if(visitTypes.contains("Homevisit")) homeVisitCard.setVisibility(VISIBLE);
            if(visitTypes.contains("Phonecall")) phoneCallCard.setVisibility(VISIBLE);
        }
    }

    @Override
    public void initialize(Step step, StepResult result) {
        this.step = step;
        stepResult = stepResult != null ? stepResult : new StepResult<>(step);

        LayoutInflater inflater = LayoutInflater.from(getContext());
        // With attachToRoot set to true, the cards become children of this layout and inflate
        // returns this layout, so the findViewById calls below search this view.
        View view = inflater.inflate(R.layout.layout_choose_visit, this, true);

        telehealthCard = (CardView)view.findViewById(R.id.cv_telehealth);
        officeVisitCard = (CardView)view.findViewById(R.id.cv_office_visit);
        homeVisitCard = (CardView)view.findViewById(R.id.cv_home_visit);
        phoneCallCard = (CardView)view.findViewById(R.id.cv_phone_call);

        telehealthCard.setOnClickListener(this);
        officeVisitCard.setOnClickListener(this);
        homeVisitCard.setOnClickListener(this);
        phoneCallCard.setOnClickListener(this);

        // This must run after the four card fields are assigned, because updateCardVisibility
        // dereferences each of them.
        updateCardVisibility();

        // Touches are discarded while another window covers this view.
        setFilterTouchesWhenObscured(true);
    }

    @Override
    public View getLayout() {
        return this;
    }

    @Override
    public boolean isBackEventConsumed() {
        // Back always reports a move to the previous step with no result, and returns false so the
        // event is not reported as consumed.
        callbacks.onSaveStep(StepCallbacks.ACTION_PREV, step, null);
        return false;
    }

    @Override
    public void setCallbacks(StepCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public void onClick(View view) {
        // Each branch stores the same string in the step result and on the task, so later code
        // that reads either source sees the same choice. An id outside the four cards saves
        // nothing.
        int i = view.getId();
        if (i == R.id.cv_office_visit) {
            stepResult = new StepResult<>(step);
            stepResult.setResult("In-person");
            task.getVisitTypeIdentifier().setSelectedVisitType("In-person");
            callbacks.onSaveStep(StepCallbacks.ACTION_NEXT, step, stepResult);
        } else if (i == R.id.cv_home_visit) {
            stepResult = new StepResult<>(step);
            stepResult.setResult("Homevisit");
            task.getVisitTypeIdentifier().setSelectedVisitType("Homevisit");
            callbacks.onSaveStep(StepCallbacks.ACTION_NEXT, step, stepResult);
        } else if (i == R.id.cv_telehealth) {
            stepResult = new StepResult<>(step);
            stepResult.setResult("Telehealth");
            task.getVisitTypeIdentifier().setSelectedVisitType("Telehealth");
            callbacks.onSaveStep(StepCallbacks.ACTION_NEXT, step, stepResult);
        } else if (i == R.id.cv_phone_call) {
            stepResult = new StepResult<>(step);
            stepResult.setResult("Phonecall");
            task.getVisitTypeIdentifier().setSelectedVisitType("Phonecall");
            callbacks.onSaveStep(StepCallbacks.ACTION_NEXT, step, stepResult);
        }

        // This check runs for every click, including one that matched no card, and only after the
        // save callback has already fired.
        if(TeleHealthAppointmentType.UPDATE_HOME_VISIT.equals(task.getAppointmentType())
        || TeleHealthAppointmentType.UPDATE_PHONE_CALL.equals(task.getAppointmentType())) {
            task.setAppointmentType(TeleHealthAppointmentType.RESCHEDULE_APPOINTMENT);
        }
    }
}
