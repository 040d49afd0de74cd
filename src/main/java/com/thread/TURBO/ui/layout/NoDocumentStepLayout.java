package com.thread.TURBO.ui.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.thread.TURBO.R;

import org.talberia.backbone.result.StepResult;
import org.talberia.backbone.step.Step;
import org.talberia.backbone.ui.callbacks.StepCallbacks;
import org.talberia.backbone.ui.step.layout.StepLayout;

/**
 * This class represent No document step layout view
 */
public class NoDocumentStepLayout extends RelativeLayout implements StepLayout {

    private Step step;
    /**
     * Never null after initialize(), because a fresh StepResult replaces a missing one.
     */
    private StepResult<String> result;
    private StepCallbacks callbacks;

    /**
     * Instantiates a new No document step layout.
     *
     * @param context the context
     */
    public NoDocumentStepLayout(Context context) {
        super(context);
    }

    /**
     * Setup view by initializing resources
     */
    private void setupView() {

        LayoutInflater inflater = LayoutInflater.from(getContext());

        inflater.inflate(R.layout.layout_no_document, this, true);

        Button submitBtn = (Button) findViewById(R.id.refreshBtn);
        submitBtn.setOnClickListener(view -> onRefreshClicked(view));

        setFilterTouchesWhenObscured(true);
    }

    private void onRefreshClicked(View view) {
        // The ACTION_ITEM marker tells the receiver of the previous-step save that a document
        // refresh was requested.
        result.setResultForIdentifier("ACTION_ITEM", "REFRESH_DOCUMENTS");
        callbacks.onSaveStep(StepCallbacks.ACTION_PREV, step, result);
    }

    /**
     * Intialize the view with  step and step result
     */
    @Override
    public void initialize(Step step, StepResult result) {
        this.step = step;
        // Creating a result here lets the refresh and back handlers write into it without null
        // checks.
        this.result = (result == null) ? new StepResult<>(step) : result;

        setupView();
    }

    /**
     * Moves to the previous step without consuming the back event.
     *
     * @return the boolean
     */
    @Override
    public boolean isBackEventConsumed() {
        // The marker is cleared on back so a refresh request set earlier is not taken as a new
        // one.
        result.setResultForIdentifier("ACTION_ITEM", null);
        callbacks.onSaveStep(StepCallbacks.ACTION_PREV, step, result);
        return false;
    }

    /**
     * Get layout view that implements step layout
     */
    @Override
    public View getLayout() {
        return this;
    }

    /**
     * Sets callbacks.
     *
     * @param callbacks the callbacks
     */
    @Override
    public void setCallbacks(StepCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    /**
     * Instantiates a new No document step layout.
     *
     * @param context the context
     * @param attrs   the attrs
     */
    public NoDocumentStepLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Instantiates a new No document step layout.
     *
     * @param context      the context
     * @param attrs        the attrs
     * @param defStyleAttr the def style attr
     */
    public NoDocumentStepLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
