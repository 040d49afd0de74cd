/*
 * Lets the participant build the step's answer, a list of chosen medications, from the step's
 * options. One ListView serves two modes, tracked by current: while it is null the list shows
 * medication names filtered by the search box, and once a medication is picked it shows that
 * medication's dosages. Each finished pick is appended to selected, which the RecyclerView adapter
 * displays and which Next saves as the result. The search subscription lives until the view is
 * detached.
 */
package com.thread.TURBO.ui.layout.medicationselector;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sydalio.android.Sydalio;
import com.thread.TURBO.R;
import com.thread.TURBO.model.TaskModel;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;

import org.talberia.backbone.result.StepResult;
import org.talberia.backbone.step.Step;
import org.talberia.backbone.ui.callbacks.StepCallbacks;
import org.talberia.backbone.ui.step.layout.StepLayout;

/**
 * Medication selector: the participant searches the step's medication options, picks one and then
 * its dosage; each pick is added to the list of selected medications, which is the step's answer.
 */
public class MedicationSelectorStepLayout extends LinearLayout
        implements StepLayout, SelectedMedicationAdapter.OnMedicationClickListener {

    private MedicationSelectorStep step;
    private StepResult<ArrayList<MedicationAnswerModel>> result;
    private StepCallbacks callbacks;
    /**
     * The same list instance is given to the adapter, so every change here must be followed by
     * notifyDataSetChanged.
     */
    private ArrayList<MedicationAnswerModel> selected = new ArrayList<>();
    private SelectedMedicationAdapter selectedAdapter;
    private ListView optionList;
    private final List<TaskModel.MedicationOption> shownOptions = new ArrayList<>();
    /**
     * Null while names are listed; set once a medication is picked and the list shows its dosages.
     */
    private TaskModel.MedicationOption currentOption;
    private MedicationAnswerModel current;
    private Disposable searchSubscription;

    public MedicationSelectorStepLayout(Context context) {
        super(context);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void initialize(Step step, StepResult result) {
        this.step = (MedicationSelectorStep) step;
        this.result = result != null ? result : new StepResult<>(step);
        if (this.result.getResult() != null) {
            // A previous answer is reused as the selection, so earlier picks reappear when the
            // step is shown again.
            selected = this.result.getResult();
        }
        LayoutInflater.from(getContext()).inflate(R.layout.layout_medication_selector, this, true);

        Sydalio.setText((TextView) findViewById(R.id.tv_title), step.getTitle());
        optionList = findViewById(R.id.lv_medications);
        optionList.setOnItemClickListener((parent, view, position, id) -> onOptionClicked(position));

        RecyclerView selectedList = findViewById(R.id.rv_selected_medications);
        selectedList.setLayoutManager(new LinearLayoutManager(getContext()));
        selectedAdapter = new SelectedMedicationAdapter(getContext(), selected);
        selectedAdapter.onItemClickListener = this;
        selectedList.setAdapter(selectedAdapter);

        SearchView searchView = findViewById(R.id.sv_medication);
        // Every query emitted re-filters the list and resets any pick in progress.
        searchSubscription = SearchQueryObservable.observeSearchQuery(searchView).subscribe(this::showOptions);
        showOptions("");

        Button nextButton = findViewById(R.id.btnNext);
        nextButton.setOnClickListener(v -> onNextClicked());
        TextView skipView = findViewById(R.id.skip_tv);
        skipView.setVisibility(step.isOptional() ? VISIBLE : GONE);
        // Skip saves a null result and never looks at the current selection.
        skipView.setOnClickListener(v -> callbacks.onSaveStep(StepCallbacks.ACTION_NEXT, step, null));
    }

    /** Lists the options whose name contains the query, ignoring case. */
    private void showOptions(String query) {
        // Clearing current puts the list back into medication mode, so typing while dosages are
        // shown drops the unfinished pick.
        current = null;
        shownOptions.clear();
        List<String> names = new ArrayList<>();
        for (TaskModel.MedicationOption option : step.options) {
            // Options without a name are never listed, and an empty query matches every named
            // option; "asp" matches "Aspirin".
            if (option.medicationName != null
                    && option.medicationName.toLowerCase().contains(query.toLowerCase())) {
                shownOptions.add(option);
                names.add(option.medicationName);
            }
        }
        // A placeholder answer with prevPosition -1 is passed to the adapter in place of a pick in
        // progress.
        MedicationAnswerModel none = new MedicationAnswerModel();
        none.setPrevPosition(-1);
        optionList.setAdapter(new MedicationListAdapter(getContext(), names, none));
    }

    /** First a medication is picked, then (when it has dosages) one of its dosages. */
    private void onOptionClicked(int position) {
        if (current == null) {
            // shownOptions is filled in the same order as the names given to the adapter, so a
            // clicked row position indexes it directly.
            currentOption = shownOptions.get(position);
            current = new MedicationAnswerModel();
            current.setMedicationName(currentOption.medicationName);
            current.setMedicationType(currentOption.category);
            // A medication without dosages is added at once and never enters dosage mode.
            if (currentOption.dosage == null || currentOption.dosage.isEmpty()) {
                addCurrent();
                return;
            }
            current.setPrevPosition(-1);
            current.setDosageListSize(currentOption.dosage.size());
            // From here on, row positions index currentOption.dosage rather than shownOptions.
            optionList.setAdapter(new MedicationListAdapter(getContext(), currentOption.dosage, current));
        } else {
            current.setPrevPosition(position);
            current.setDosagePosition(position);
            current.setMedicationDosage(currentOption.dosage.get(position));
            // Units may be missing or shorter than the dosages; with three dosages and two units,
            // picking the third leaves the units unset.
            if (currentOption.dosageUnits != null && position < currentOption.dosageUnits.size()) {
                current.setDosageUnits(currentOption.dosageUnits.get(position));
            }
            addCurrent();
        }
    }

    private void addCurrent() {
        current.setSelected(true);
        selected.add(current);
        selectedAdapter.notifyDataSetChanged();
        // Finishing a pick returns the list to the full, unfiltered medication names.
        showOptions("");
    }

    private void onNextClicked() {
        // An optional step may go on with nothing selected; a required one shows a toast and
        // stays.
        if (selected.isEmpty() && !step.isOptional()) {
            Toast.makeText(getContext(), Sydalio.getStringForView(getResources(), R.string.rsb_invalid_answer_choice),
                    Toast.LENGTH_LONG).show();
            return;
        }
        // An empty selection is saved as null, the same value Skip saves.
        result.setResult(selected.isEmpty() ? null : selected);
        callbacks.onSaveStep(StepCallbacks.ACTION_NEXT, step, result);
    }

    @Override
    public void onItemClick(MedicationAnswerModel answerModel, int type) {
        // Removal goes by equals, so the row the adapter reports is the one removed.
        selected.remove(answerModel);
        selectedAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (searchSubscription != null) {
            searchSubscription.dispose();
        }
    }

    @Override
    public View getLayout() {
        return this;
    }

    @Override
    public boolean isBackEventConsumed() {
        // The current result is saved with ACTION_PREV, and returning false leaves the back press
        // to the host.
        callbacks.onSaveStep(StepCallbacks.ACTION_PREV, step, result);
        return false;
    }

    @Override
    public void setCallbacks(StepCallbacks callbacks) {
        this.callbacks = callbacks;
    }
}
