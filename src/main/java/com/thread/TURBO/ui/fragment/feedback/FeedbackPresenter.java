package com.thread.TURBO.ui.fragment.feedback;

import android.content.Context;

import com.thread.TURBO.bridge.body.FeedbackBody;
import com.thread.TURBO.model.LearnModel;

import mvp.BasePresenter;

import java.util.ArrayList;

/**
 * Presenter for the feedback screen. initialize must run before the getters, which otherwise
 * return null.
 */
public interface FeedbackPresenter extends BasePresenter<FeedbackView> {
        /**
         * Loads the feedback definition and prepares an empty list of feedback items.
         */
        void initialize(Context context);

        /**
         * Provide {@link com.thread.TURBO.model.LearnModel.Feedback} model object to fragment to
         * construct quiz.
         */
        LearnModel.Feedback getFeedback();

        /**
         * Provide {@link FeedbackBody.FeedbackItem} items to fragment to prepare submit feedback request body.
         */
        ArrayList<FeedbackBody.FeedbackItem> getFeedbackItems();

        /**
         * Call api service to submit participant feedback.
         */
        void submitFeedback(Context context);
}
