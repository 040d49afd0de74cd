package org.talberia.backbone.ui.step.body;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.talberia.backbone.R;
import org.talberia.backbone.answerformat.AnswerFormat;
import org.talberia.backbone.answerformat.DateAnswerFormat;
import org.talberia.backbone.result.StepResult;
import org.talberia.backbone.step.QuestionStep;
import org.talberia.backbone.step.Step;
import org.talberia.backbone.ui.PinCodeActivity;
import org.talberia.backbone.utils.FormatHelper;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * A date, a date and time, or a time of day, picked in the system pickers. The answer is the
 * picked time in milliseconds; a time of day is also kept as "HH:mm" under {@link #KEY_TIME}.
 */
public class DateQuestionBody implements StepBody {

    public static final String KEY_TIME = "time";

    private final QuestionStep step;

    private final StepResult<Object> result;

    private final DateAnswerFormat format;

    private final EmptyAnswerCheck emptyAnswerCheck;

    private Calendar picked;

    private TextView dateView;

    @SuppressWarnings("unchecked")
    public DateQuestionBody(Step step, StepResult result) {
        // Fails with a ClassCastException unless the step is a QuestionStep whose answer format is
        // a DateAnswerFormat.
        this.step = (QuestionStep) step;
        this.result = result != null ? result : new StepResult<>(step);
        this.format = (DateAnswerFormat) this.step.getAnswerFormat();
        this.emptyAnswerCheck = new EmptyAnswerCheck(this.step);
        // Only a Long restores an earlier answer; any other stored value starts the body with
        // nothing picked.
        if (this.result.getResult() instanceof Long) {
            picked = Calendar.getInstance();
            picked.setTimeInMillis((Long) this.result.getResult());
        }
    }

    @Override
    public View getBodyView(int viewType, LayoutInflater inflater, ViewGroup parent) {
        dateView = new TextView(inflater.getContext());
        dateView.setTextSize(18);
        dateView.setHint(R.string.rsb_hint_step_body_text);
        // Shows a restored answer, or clears the text when nothing is picked yet.
        showPicked();
        dateView.setEnabled(!PinCodeActivity.isDisableQuestion);
        dateView.setOnClickListener(v -> pick());
        return dateView;
    }

    @Override
    public View getBodyView(int viewType, Object[] data, LayoutInflater inflater, ViewGroup parent) {
        return getBodyView(viewType, inflater, parent);
    }

    @Override
    public StepResult getStepResult(boolean skipped) {
        // A skip or an empty pick clears both the answer and the time text, so no stale time
        // remains.
        if (skipped || picked == null) {
            result.setResult(null);
            result.setResultForIdentifier(KEY_TIME, null);
        } else {
            result.setResult(picked.getTimeInMillis());
            // The time text is written only for TimeOfDay; the other types leave that key as it
            // was.
            if (format.getQuestionType() == AnswerFormat.Type.TimeOfDay) {
                result.setResultForIdentifier(KEY_TIME, FormatHelper.SIMPLE_FORMAT_24_TIME().format(picked.getTime()));
            }
        }
        return result;
    }

    @Override
    public BodyAnswer getBodyAnswerState() {
        if (picked == null) {
            return emptyAnswerCheck.emptyAnswer(R.string.rsb_invalid_answer_default);
        }
        // The format judges the picked instant; only emptiness is judged here.
        return format.validateAnswer(picked.getTime());
    }

    private void pick() {
        // Opens on the earlier pick if there is one, otherwise on now.
        Calendar start = picked != null ? picked : Calendar.getInstance();
        if (format.getQuestionType() == AnswerFormat.Type.TimeOfDay) {
            pickTime(start);
            return;
        }
        DatePickerDialog dialog = new DatePickerDialog(dateView.getContext(), (view, year, month, day) -> {
            // Works on a copy, so a cancelled dialog, or a cancelled time dialog after a date,
            // leaves the earlier pick unchanged. The time of day is carried over from start.
            Calendar date = (Calendar) start.clone();
            date.set(year, month, day);
            if (format.getQuestionType() == AnswerFormat.Type.DateAndTime) {
                pickTime(date);
            } else {
                picked = date;
                showPicked();
            }
        }, start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH));
        // The bounds limit only the date picker; the time picker that may follow has no limit
        // here.
        Date minimum = format.getMinimumDate();
        Date maximum = format.getMaximumDate();
        if (minimum != null) {
            dialog.getDatePicker().setMinDate(minimum.getTime());
        }
        if (maximum != null) {
            dialog.getDatePicker().setMaxDate(maximum.getTime());
        }
        dialog.show();
    }

    private void pickTime(Calendar date) {
        new TimePickerDialog(dateView.getContext(), (view, hour, minute) -> {
            Calendar time = (Calendar) date.clone();
            time.set(Calendar.HOUR_OF_DAY, hour);
            time.set(Calendar.MINUTE, minute);
            // Zeroing seconds and milliseconds makes the stored millis a whole minute, e.g.
            // 14:05:00.000.
            time.set(Calendar.SECOND, 0);
            time.set(Calendar.MILLISECOND, 0);
            picked = time;
            showPicked();
        }, date.get(Calendar.HOUR_OF_DAY), date.get(Calendar.MINUTE),
                android.text.format.DateFormat.is24HourFormat(dateView.getContext())).show();
    }

    private void showPicked() {
        if (picked == null) {
            dateView.setText(null);
            return;
        }
        // The shown text follows the device locale and is for display only; the stored answer is
        // the millis.
        DateFormat shown;
        if (format.getQuestionType() == AnswerFormat.Type.TimeOfDay) {
            shown = DateFormat.getTimeInstance(DateFormat.SHORT);
        } else if (format.getQuestionType() == AnswerFormat.Type.DateAndTime) {
            shown = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT);
        } else {
            shown = DateFormat.getDateInstance(DateFormat.MEDIUM);
        }
        dateView.setText(shown.format(picked.getTime()));
    }
}
