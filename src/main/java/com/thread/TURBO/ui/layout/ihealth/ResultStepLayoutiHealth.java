/*
 * Displays systolic, diastolic and heart-rate values taken from earlier in the task, together with
 * the current time. initialize inflates the layout and stamps the date and time. It then reads the
 * "readings" entry of the step result stored under "UploaddataStep" in the hosting
 * ViewTaskActivity's task result, parses it as JSON and copies fields from it into three text
 * views. The next button only saves the step with action 1; nothing read here is written back.
 */
package com.thread.TURBO.ui.layout.ihealth;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sydalio.android.Sydalio;
import com.thread.TURBO.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.talberia.backbone.result.StepResult;
import org.talberia.backbone.step.Step;
import org.talberia.backbone.ui.ViewTaskActivity;
import org.talberia.backbone.ui.callbacks.StepCallbacks;
import org.talberia.backbone.ui.step.layout.StepLayout;

public class ResultStepLayoutiHealth  extends RelativeLayout implements StepLayout, View.OnClickListener {

    private Step step;
    private StepCallbacks callbacks;

    public ResultStepLayoutiHealth(Context context)
    {
        super(context);
    }

    public ResultStepLayoutiHealth(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public ResultStepLayoutiHealth(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initialize(Step step, StepResult result)
    {
        this.step = step;

        if (result == null)
        {
            result = new StepResult<>(step);
        }

        LayoutInflater.from(getContext()).inflate(R.layout.activity_i_health_result_step, this, true);
        Button next_btn =  findViewById(R.id.next_btn);
        next_btn.setOnClickListener(this);

        TextView HeartRate,Diastolic,Systolic,DateTime;
        HeartRate=(TextView) findViewById(R.id.heartrate);
        Diastolic=(TextView) findViewById(R.id.diareading);
        Systolic=(TextView) findViewById(R.id.sysreading);
        DateTime=(TextView) findViewById(R.id.datetime);

        // "hh" is the 12-hour clock field and the pattern has no AM/PM marker, so 14:05 and 02:05
        // both show as 02:05; month names follow the device's default locale.
        SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy hh:mm", Locale.getDefault());
        Sydalio.setText(DateTime,sdf.format(new Date()));

        JSONObject jsonObject= null;
        ((ViewTaskActivity)getContext()).getTaskResult().getStepResult("SelectArmStep").getResultForIdentifier("arm");
        String json;
        // When no readings were stored, the three reading views keep whatever the layout gives
        // them and only the date line is set.
        if(((ViewTaskActivity)getContext()).getTaskResult().getStepResult("UploaddataStep").getResultForIdentifier("readings")!=null)
        {
            // String.valueOf turns whatever object was stored into its string form before it is
            // parsed.
            json = String.valueOf(((ViewTaskActivity)getContext()).getTaskResult().getStepResult("UploaddataStep").getResultForIdentifier("readings"));
            try
            {
                jsonObject = new JSONObject(json);
                // Expects a shape such as {"data":[{"sys":"120","dia":"80","heartRate":"72"}]},
                // which shows systolic 120, diastolic 80 and heart rate 72; getString also accepts
                // numeric values and returns their text.
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                // Only the first reading in the list is shown
                Sydalio.setText(Systolic,jsonArray.getJSONObject(0).getString("sys"));
                Sydalio.setText(Diastolic,jsonArray.getJSONObject(0).getString("dia"));
                Sydalio.setText(HeartRate,jsonArray.getJSONObject(0).getString("heartRate"));

            } catch (JSONException e)
            {
                // A missing "data" key, an empty array or a missing field throws JSONException.
                // The stack trace is printed, and the views from the failing one onward keep their
                // previous text.
                e.printStackTrace();
            }
        }
    }

    @Override
    public View getLayout() {
        return this;
    }

    @Override
    public boolean isBackEventConsumed() {
        callbacks.onSaveStep(-1, step, null);
        return false;
    }

    @Override
    public void setCallbacks(StepCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public void onClick(View v) {
            callbacks.onSaveStep(1,step,null);

    }
}
