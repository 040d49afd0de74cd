package com.thread.TURBO.ui.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.thread.TURBO.MainApp;
import com.thread.TURBO.R;

import logging.LogTags;
import logging.Logger;

import java.util.List;

import io.reactivex.disposables.Disposable;

import org.talberia.backbone.result.StepResult;
import org.talberia.backbone.step.Step;
import org.talberia.backbone.ui.callbacks.StepCallbacks;
import org.talberia.backbone.ui.step.layout.StepLayout;
import org.talberia.backbone.utils.ObservableUtils;

/**
 * This class represent Searching Document Step Layout view
 */
public class SearchingDocumentStepLayout extends RelativeLayout implements StepLayout {

    private Step step;
    private StepResult<Object> result;
    @BindView(R.id.iv_syncing)
    ImageView mIvSync;
    RotateAnimation spinAnimation;

    private StepCallbacks callbacks;

    private Disposable documentsDisposable;

    /**
     * Instantiates a new Searching document step layout.
     *
     * @param context the context
     */
    public SearchingDocumentStepLayout(Context context) {
        super(context);
    }

    /**
     * This method handles the document error
     *
     * @param throwable the throwable
     */
    private void onDocumentsError(Throwable throwable) {

        // The spinner stops on failure, but no step change happens, so the user stays on this
        // screen.
        spinAnimation.cancel();
        Logger.error(LogTags.DOCUMENTS, throwable, "Get document list exception");
    }

    /**
     * Stores the received documents list in the step result and moves to the next step.
     *
     * @param list the list
     * @throws Exception the exception
     */
    private void onDocumentsReceived(List list) throws Exception {
        Logger.log(LogTags.DOCUMENTS, "Received Documentlist size : %s", list.size());
        spinAnimation.cancel();
        // The list is stored under DOCUMENTS_LIST exactly as received, even when it is empty, and
        // then the flow moves to the next step.
        result.setResultForIdentifier("DOCUMENTS_LIST", list);
        callbacks.onSaveStep(StepCallbacks.ACTION_NEXT, step, result);
    }

    /**
     * Requests the documents list.
     */
    private void getDocumentsList() {
        // The subscription is kept so it can be disposed when this view is detached.
        documentsDisposable = MainApp.storageManager.getBridge().fetchDocuments().compose(ObservableUtils.applyDefault())
                .subscribe(this::onDocumentsReceived, this::onDocumentsError);
    }

    /**
     * Call this method during setup.
     */
    @Override
    public void initialize(Step step, StepResult result) {
        this.step = step;
        this.result = (result == null) ? new StepResult<>(step) : result;
        // Binding must happen after the layout is inflated so mIvSync exists before the animation
        // starts.
        ButterKnife.bind(this, LayoutInflater.from(getContext()).inflate(R.layout.layout_searching_document, this, true));

        //set animation for loader
        spinAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // One full 0 to 360 degree turn each second about the image centre, repeated until one of
        // the handlers cancels it.
        spinAnimation.setDuration(1000);
        spinAnimation.setRepeatCount(Animation.INFINITE);
        spinAnimation.setInterpolator(new LinearInterpolator());
        mIvSync.startAnimation(spinAnimation);
        // The request starts only after spinAnimation is set, because both handlers call cancel()
        // on it.
        getDocumentsList();
        setFilterTouchesWhenObscured(true);
    }

    /**
     * Moves to the previous step without consuming the back event.
     *
     * @return the boolean
     */
    @Override
    public boolean isBackEventConsumed() {
        callbacks.onSaveStep(StepCallbacks.ACTION_PREV, step, null);
        return false;
    }

    /**
     *  Get layout view that implements step layout
     *
     * @return View this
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

    @Override
    protected void onDetachedFromWindow() {
        if (documentsDisposable != null) {
            documentsDisposable.dispose();
        }
        super.onDetachedFromWindow();
    }

    public SearchingDocumentStepLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchingDocumentStepLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
