/*
 * Builds a feedback form at run time from the questionnaire the presenter loads, shows it, and
 * sends the answers back through the presenter. onCreateView binds the layout and creates and
 * initializes the presenter. buildQuestions then inserts one block per quiz item, records each
 * input view in answerViews under the item's identifier, and appends a matching FeedbackItem to
 * the presenter's list. On send, submitAnswers walks the quiz in the same order, copies each
 * answer into the item at the same index and asks the presenter to submit. The presenter calls
 * back into showProgress, hideProgress, showError and navigateToNext, which fade an overlay, show
 * a dialog or move to the thank-you screen.
 */
package com.thread.TURBO.ui.fragment.feedback;

import com.thread.TURBO.ui.fragment.thankyou.ThankYouFragment;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sydalio.android.Sydalio;
import com.google.gson.Gson;
import com.thread.TURBO.MainApp;
import com.thread.TURBO.R;
import com.thread.TURBO.bridge.body.FeedbackBody;
import com.thread.TURBO.bridge.body.MessageResponse;
import com.thread.TURBO.model.LearnModel;
import com.thread.TURBO.ui.LanguageConfirmationActivity;
import com.thread.TURBO.ui.SnackbarFragment;
import com.thread.TURBO.utils.Util;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

import app.adapters.SimpleTextWatcher;
import app.prefs.PreferenceStore;
import app.prefs.ResourceUtils;

import logging.LogTags;
import logging.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.talberia.backbone.ui.views.IScaleView;
import org.talberia.backbone.ui.views.ScaleHorizontalView;
import org.talberia.backbone.ui.views.ScaleVerticalView;
import org.talberia.backbone.utils.ViewUtils;

public class FeedbackFragment extends SnackbarFragment implements FeedbackView {
    
    @BindView(R.id.bt_send)
    Button sendBtn;
    
    @BindView(R.id.tv_feedback_summary)
    TextView summary;
    
    @BindView(R.id.ll_container)
    LinearLayout mainContainer;
    
    private FeedbackPresenter presenter;
    private View progressView;
    /**
     * Maps each quiz item's identifier to the view that holds its answer: an EditText for text
     * questions, a scale view for scale questions. A repeated identifier keeps only the last view.
     */
    private HashMap<String, View> answerViews;
    
    /**
     * Attached to each scale seek bar so that a drag on the bar is not taken over by a scrolling
     * parent.
     */
    @SuppressLint("ClickableViewAccessibility") private View.OnTouchListener scrollTouchListener =
            (v, event) -> handleScrollTouch(v, event);
    
    /**
     * One watcher is shared by every text question, so the last edit in any field decides the
     * button. Typing enables it and clearing a field disables it, even if a scale question enabled
     * it during the build.
     */
    private SimpleTextWatcher textWatcher = new SimpleTextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            updateSendButton(s.length() > 0);
        }
    };
    
    /**
     * Background, text colour and the enabled flag always change together; the fragment must be
     * attached, because getContext supplies the drawable and the colour.
     */
    private void updateSendButton(boolean enabled) {
        if (enabled) {
            sendBtn.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.invitation_buttons_active));
            sendBtn.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
            sendBtn.setEnabled(true);
        } else {
            sendBtn.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.invitation_buttons_inactive));
            sendBtn.setTextColor(ContextCompat.getColor(getContext(), R.color.warm_grey));
            sendBtn.setEnabled(false);
        }
    }
    
    /**
     * Runs as the start action of a fade, so the animation to alpha 1 begins from a visible but
     * fully transparent overlay instead of jumping in.
     */
    private void showProgressView() {
        progressView.setVisibility(View.VISIBLE);
        progressView.setAlpha(0f);
    }
    
    private void hideProgressView() {
        progressView.setVisibility(View.GONE);
    }
    
    @Override
    public void navigateToNext() {
        // The response can arrive after the fragment has left its activity; in that case nothing
        // happens.
        if (getActivity() != null) {
            Fragment fragment = ViewUtils.createFragment(ThankYouFragment.class.getName());
            // No back-stack entry is added, so Back does not return to the form.
            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment)
                    .commit();
        }
    }
    
    @Override
    public void showError(String error) {
        // The text is first read as a JSON MessageResponse. Any exception, such as text that is
        // not that object, or a null string for which Gson returns null so that getMessage throws,
        // falls back to the generic server error.
        try {
            MessageResponse response = new Gson().fromJson(
                    error, MessageResponse.class
            );
            showMessage(response.getMessage());
        } catch (Exception ex) {
            showMessage(ResourceUtils.getString(R.string.error_server));
        }
    }
    
    private void buildQuestions(LayoutInflater inflater) {
        // With localization on, the summary is looked up under the study id plus a fixed suffix,
        // with the original text as the default. The result is written back into the presenter's
        // model, so later reads return the translated text.
        if (presenter.getFeedback() != null && presenter.getFeedback().getSummary() != null) {
            if (LanguageConfirmationActivity.isLocalizationEnabled()) {
                String identifier = MainApp.storageManager.getBridge().getStudyId() + "_LEARN_FEEDBACK_summary";
                String translatedFeedbackSummary = Sydalio.getString(identifier, presenter.getFeedback()
                        .getSummary());
                presenter.getFeedback().summary = translatedFeedbackSummary;
            }
            
            Sydalio.setText(summary, presenter.getFeedback().getSummary());
        }
        // From here on the feedback is assumed to be non-null; only the summary block checks for
        // null.
        answerViews = new HashMap<>();
        LearnModel.Feedback feedback = presenter.getFeedback();
        if (feedback.getQuiz() != null) {
            // Each block goes after the previous one: the first lands at container index 2, the
            // second at 3, and so on. The container must therefore already hold at least two
            // children.
            int childIndex = 0;
            for (LearnModel.QuizItem item : feedback.getQuiz()) {
                
                // Saved before translation overwrites the body, so the submitted record carries
                // both the source wording and the displayed wording.
                String originalBody = item.getBody();
                
                if (LanguageConfirmationActivity.isLocalizationEnabled()) {
                    String identifier = item.getIdentifier() + "_body";
                    String translatedFeedbackBody = Sydalio.getString(identifier, item.getBody());
                    identifier = item.getIdentifier() + "_minvalue";
                    // The translated minimum and maximum must be integer text, because parseInt
                    // throws on anything else.
                    int min = Integer.parseInt(Sydalio.getString(identifier, item.getMinValue() + ""));
                    identifier = item.getIdentifier() + "_maxvalue";
                    int max = Integer.parseInt(Sydalio.getString(identifier, item.getMaxValue() + ""));
                    identifier = item.getIdentifier() + "_limit";
                    String limit = Sydalio.getString(identifier, item.getLimit() + "");
                    
                    item.setBody(translatedFeedbackBody);
                    item.setMinValue(min);
                    item.setMaxValue(max);
                    item.setLimit(limit);
                }
                
                
                LinearLayout layout;
                switch (item.getType()) {
                    case "customScale":
                        layout = (LinearLayout) inflater.inflate(R.layout.layout_linear, null);
                        addCustomScaleQuestion(layout, item);
                        // Scale questions always hold a value, so building one enables sending
                        // straight away.
                        mainContainer.addView(layout, ++childIndex + 1);
                        updateSendButton(true);
                        break;
                    case "numberScale":
                        layout = (LinearLayout) inflater.inflate(R.layout.layout_linear, null);
                        addNumberScaleQuestion(layout, item);
                        mainContainer.addView(layout, ++childIndex + 1);
                        updateSendButton(true);
                        break;
                    case "text":
                        layout = (LinearLayout) inflater.inflate(R.layout.layout_linear, null);
                        EditText editText = (EditText) inflater
                                .inflate(R.layout.rsb_item_edit_text, null);
                        addTextQuestion(layout, item, editText);
                        mainContainer.addView(layout, ++childIndex + 1);
                        // An item type that matches none of these cases gets no view and no
                        // answerViews entry, but still reaches the FeedbackItem step below.
                        break;
                }
                
                // One item is appended per quiz entry whatever its type, which keeps the
                // presenter's list aligned by index with the quiz for submitAnswers.
                FeedbackBody.FeedbackItem feedbackItem = new FeedbackBody.FeedbackItem();
                feedbackItem.setQuestionId(item.getIdentifier());
                feedbackItem.setQuestionBody(originalBody);
                feedbackItem.setQuestionType(item.getType());
                feedbackItem.setAppLanguageId(
                        PreferenceStore.getPrefs(true)
                                .getString("languageId", "")
                );
                feedbackItem.setDisplayLanguage(
                        PreferenceStore.getPrefs(true)
                                .getString("languageCultureFull", "")
                );
                feedbackItem.setQuestionText(originalBody);
                feedbackItem.setDisplayQuestionText(item.getBody());
                feedbackItem.setStudyVersionId(
                        MainApp.storageManager.getBridge().getStudyVersion()
                );
                presenter.getFeedbackItems().add(feedbackItem);
            }
        }
    }
    
    private void addTextQuestion(LinearLayout layout,
                                 LearnModel.QuizItem item,
                                 EditText editText) {
        TextView textView = (TextView) layout.findViewById(R.id.tv_title);
        Sydalio.setText(textView, item.getBody());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = getResources().getDimensionPixelSize(R.dimen.d_20dp);
        params.rightMargin = getResources().getDimensionPixelSize(R.dimen.d_20dp);
        editText.setLayoutParams(params);
        editText.addTextChangedListener(textWatcher);
        // A numeric limit such as "250" caps input at 250 characters. A non-numeric one such as
        // "abc" is logged and caps at 1000. An empty or null limit caps at 4096.
        if (!TextUtils.isEmpty(item.getLimit())) {
            int limit;
            try {
                limit = Integer.parseInt(item.getLimit());
            } catch (NumberFormatException ex) {
                limit = 1000;
                Logger.logFormat(LogTags.INPUT, "Feedback: ", ex);
            }
            
            editText.setFilters(new InputFilter[]{
                    new InputFilter.LengthFilter(limit)
            });
        } else {
            editText.setFilters(new InputFilter[]{
                    new InputFilter.LengthFilter(4096)
            });
        }
        layout.addView(editText);
        answerViews.put(item.getIdentifier(), editText);
    }
    
    private void addNumberScaleQuestion(LinearLayout layout,
                                        LearnModel.QuizItem item) {
        TextView textView = (TextView) layout.findViewById(R.id.tv_title);
        Sydalio.setText(textView, item.getBody());
        IScaleView scaleView;
        RelativeLayout relativeLayout;
        // Only the exact string "Horizontal" selects the horizontal scale; any other direction,
        // null included, gives the vertical one. Both classes are RelativeLayouts that implement
        // IScaleView, so one object is kept under both types.
        if ("Horizontal".equals(item.getDirection())) {
            ScaleHorizontalView view = new ScaleHorizontalView(getActivity(), null);
            scaleView = view;
            relativeLayout = view;
        } else {
            ScaleVerticalView view = new ScaleVerticalView(getActivity(), null);
            scaleView = view;
            relativeLayout = view;
        }
        
        scaleView.setIntervals(item.getMinValue(), item.getMaxValue(), 2);
        scaleView.setMinMaxValues(item.getMinValue() + "", item.getMaxValue() + "");
        // The progress text follows the thumb while dragging and is set when a touch begins; the
        // answer is read later from the seek bar, not from this text.
        scaleView.getSeekBar().setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {
                Sydalio.setText(scaleView.getProgressText(), seekParams.progress + "");
            }
            
            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {
                Sydalio.setText(scaleView.getProgressText(), seekBar.getProgress() + "");
            }
            
            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
            
            }
        });
        
        layout.addView(relativeLayout);
        answerViews.put(item.getIdentifier(), (View) scaleView);
        scaleView.getSeekBar().setOnTouchListener(scrollTouchListener);
    }
    
    private void addCustomScaleQuestion(LinearLayout layout,
                                        LearnModel.QuizItem item) {
        TextView textView = (TextView) layout.findViewById(R.id.tv_title);
        Sydalio.setText(textView, item.getBody());
        IScaleView scaleView;
        RelativeLayout relativeLayout;
        
        if ("Horizontal".equals(item.getDirection())) {
            ScaleHorizontalView view = new ScaleHorizontalView(getActivity(), null);
            scaleView = view;
            relativeLayout = view;
        } else {
            ScaleVerticalView view = new ScaleVerticalView(getActivity(), null);
            scaleView = view;
            relativeLayout = view;
        }
        
        // With no labels the question gets only its title and no answerViews entry, so its answer
        // is sent as an empty string.
        if (item.getLabels() != null && item.getLabels().size() > 0) {
            // N labels give positions 0 to N-1. For example, five labels make the bar run from 0
            // to 4, with the first and fifth entries as end labels.
            final int numIntervals = item.getLabels().size();
            final int maxValue = numIntervals - 1;
            
            final List<String> labels = item.getLabels();
            
            // The English copy is made only once, before any translation, so a later rebuild does
            // not replace it with translated text.
            if (item.getLabelsInEnglish() == null) {
                item.setLabelsInEnglish(new ArrayList<>(labels));
            }
            
            if (LanguageConfirmationActivity.isLocalizationEnabled()) {
                // The item's own label list is rewritten in place, so afterwards getLabels returns
                // the displayed text and only labelsInEnglish keeps the source text.
                for (int i = 0; i < labels.size(); i++) {
                    String identifier = item.getIdentifier() + "_labels_" + i;
                    String translatedLabel = Sydalio.getString(
                            identifier, item.getLabels().get(i)
                    );
                    labels.set(i, translatedLabel);
                }
            }
            
            String lowestValue = labels.get(0);
            String highestValue = labels.get(maxValue);
            
            scaleView.setIntervals(0, maxValue, numIntervals);
            scaleView.setMinMaxLabels(lowestValue, highestValue);
            
            scaleView.getSeekBar().setOnSeekChangeListener(new OnSeekChangeListener() {
                @Override
                public void onSeeking(SeekParams seekParams) {
                    // Progress is used directly as a label index, which relies on the range set
                    // above matching the label count.
                    Sydalio.setText(
                            scaleView.getProgressText(),
                            labels.get(seekParams.progress)
                    );
                }
                
                @Override
                public void onStartTrackingTouch(IndicatorSeekBar seekBar) {
                    Sydalio.setText(
                            scaleView.getProgressText(),
                            labels.get(seekBar.getProgress())
                    );
                }
                
                @Override
                public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
                
                }
            });
            layout.addView(relativeLayout);
            answerViews.put(item.getIdentifier(), (View) scaleView);
            scaleView.getSeekBar().setOnTouchListener(scrollTouchListener);
        }
    }
    
    private void onSendClicked(View view) {
        if (presenter.getFeedback().getQuiz() != null) {
            submitAnswers();
        }
    }
    
    private void submitAnswers() {
        // Without a connection, an error is shown and nothing is copied or sent.
        if (!Util.isNetworkAvailable(requireContext())) {
            showErrorResource(R.string.no_internet);
            return;
        }
        List<LearnModel.QuizItem> quiz = presenter.getFeedback().getQuiz();
        int counter = 0;
        for (LearnModel.QuizItem item : quiz) {
            
            String answerText = "";
            String displayAnswerText = "";
            // Answers are matched to views by identifier and to FeedbackItems by position, through
            // counter.
            View answerView = answerViews.get(item.getIdentifier());
            switch (item.getType()) {
                case "text":
                    EditText editText = (EditText) answerView;
                    answerText = editText.getText().toString();
                    displayAnswerText = answerText;
                    break;
                case "numberScale":
                    if (answerView != null) {
                        IScaleView view = (IScaleView) answerView;
                        answerText = String.valueOf(view.getSeekBar().getProgress());
                        displayAnswerText = answerText;
                        break;
                    }
                    break;
                case "customScale":
                    if (answerView != null) {
                        ArrayList<String> labels = item.getLabels();
                        IScaleView view = (IScaleView) answerView;
                        // With progress 2, the third translated label is recorded for display and
                        // the third English label is sent.
                        displayAnswerText = labels.get(view.getSeekBar().getProgress());
                        // custom scale answers are stored in English even though the user may
                        // see the question in another language
                        answerText = item.getLabelsInEnglish().get(view.getSeekBar().getProgress());
                    }
                    break;
            }
            FeedbackBody.FeedbackItem feedbackItem = presenter.getFeedbackItems().get(counter);
            feedbackItem.setAnswerText(answerText);
            feedbackItem.setDisplayAnswerText(displayAnswerText);
            counter++;
        }
        
        presenter.submitFeedback(getActivity());
        progressView.animate().alpha(1f).withStartAction(this::showProgressView);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // The overlay is added after the form so it draws on top, and it starts hidden.
        FrameLayout root = new FrameLayout(parent.getContext());
        root.addView((ViewGroup) inflater.inflate(
                R.layout.fragment_feedback, parent, false
        ));
        progressView = inflater.inflate(R.layout.progress, parent, false);
        root.addView(progressView);
        progressView.setVisibility(View.GONE);
        
        // Binding must follow both inflations, because the bound ids are in the feedback layout
        // that now sits inside root.
        ButterKnife.bind(this, root);
        presenter = new FeedbackPresenterImpl();
        // The view is attached before anything can call back, and initialize must load the
        // feedback before buildQuestions reads it.
        presenter.attachView(this);
        presenter.initialize(getActivity());
        buildQuestions(inflater);
    
        sendBtn.setOnClickListener(v -> onSendClicked(v));
        
        return root;
    }
    
    public void showMessage(String message) {
        showAlertDialog(message);
    }
    
    public void showAlertDialog(String message) {
        // A detached fragment has no context for a dialog, so the message is dropped.
        if (getContext() == null) {
            return;
        }
        AlertDialog.Builder alertBuilder =
                new AlertDialog.Builder(getContext());
    
        Sydalio.setDialogMessage(alertBuilder, message);
    
        Sydalio.setPositiveButton(alertBuilder,
                Sydalio.getStringForView(getResources(), R.string.label_ok),
                (di, i) -> dismissDialog(di, i));
        AlertDialog alertDialog = alertBuilder.create();
        alertDialog.show();
    }
    
    private static void dismissDialog(DialogInterface di, int i) {
        di.dismiss();
    }
    
    @Override
    public void showProgress() {
        progressView.animate().alpha(1f).withStartAction(this::showLoading);
    }
    
    private void showLoading() {
        progressView.setVisibility(View.VISIBLE);
        progressView.setAlpha(0f);
    }
    
    @Override
    public void hideProgress() {
        // The overlay fades out and is only set to GONE once the fade ends.
        progressView.animate().alpha(0f).withEndAction(this::hideProgressView);
    }
    
    /**
     * Handle Touch event to prevent child and parent scroll concurrently.
     *
     * @param v View on which we interact.
     * @param event Motion Event
     * @return always true, the event is passed on to the view here.
     */
    private static boolean handleScrollTouch(View v, MotionEvent event) {
        // On ACTION_DOWN the ancestors are told not to intercept, so a drag that starts on the bar
        // stays with the bar; ACTION_UP lets them intercept again. Other actions change nothing.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                v.getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_UP:
                v.getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        v.onTouchEvent(event);
        return true;
    }
    
}
