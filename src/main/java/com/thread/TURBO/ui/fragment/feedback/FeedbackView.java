package com.thread.TURBO.ui.fragment.feedback;

import mvp.LoadingView;

/**
 * The view contract for the feedback screen, adding navigation and error display to loading.
 */
public interface FeedbackView extends LoadingView {
    
    /**
     * Navigate to the next {@link org.talberia.backbone.step.Step}.
     */
    void navigateToNext();
    
    /**
     * Show error message on {@link FeedbackFragment}
     */
    void showError(String errorMessage);
}
