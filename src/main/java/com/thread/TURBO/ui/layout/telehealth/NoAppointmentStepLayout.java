/*
 * Shows the screen used when no appointment can be booked, with a way to call the study site.
 * initialize inflates the view and requests raw contact data. On success the response text becomes
 * the contact number, and the call-now label is shown only when that text is non-empty. Tapping
 * call-now opens the phone dialer with that number, and Done returns to the previous step.
 */
package com.thread.TURBO.ui.layout.telehealth;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sydalio.android.Sydalio;
import com.thread.TURBO.MainApp;
import com.thread.TURBO.R;
import com.thread.TURBO.utils.PhoneUtils;
import com.thread.TURBO.utils.Util;

import app.repo.TeleHealthApiClient;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.talberia.backbone.result.StepResult;
import org.talberia.backbone.step.Step;
import org.talberia.backbone.ui.callbacks.StepCallbacks;
import org.talberia.backbone.ui.step.layout.StepLayout;

import api.ApiCallback;

@SuppressLint("NonConstantResourceId")
public class NoAppointmentStepLayout extends RelativeLayout implements StepLayout, View.OnClickListener {
    private TeleHealthApiClient apiService;
    private Step step;
    private StepResult result;
    private StepCallbacks callbacks;
    private Context context;
    /**
     * Raw response text from fetchRawData; it stays null until a successful response is read.
     */
    private String physicianContact;
    private TextView contactLabel;
    private TextView callNowLabel;

    public NoAppointmentStepLayout(Context context) {
        super(context);
        this.context = context;
    }

    public NoAppointmentStepLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

    }

    public NoAppointmentStepLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

    }

    public void getStudyPhysicianContactDetail() {
        // The progress dialog is not cancelable and is hidden in every callback; failure and error
        // leave the labels as inflated.
        Util.showProgressDialog(getContext(), Sydalio.getStringForView(getResources(), R.string.progress_message), false);
        apiService.fetchRawData(new ApiCallback<ResponseBody>() {

            @Override
            public void onFailure(CharSequence sequence) {
                Util.hideProgressDialog();
            }

            @Override
            public void onSuccess(ResponseBody responseBody) {
                Util.hideProgressDialog();
                try {
                    // Decodes the whole body with the platform default charset; if reading throws,
                    // the field keeps its previous value.
                    physicianContact = new String(responseBody.bytes()).toString();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Both branches set the same title; only the call-now label's visibility depends
                // on having a number.
                if (physicianContact != null && !physicianContact.isEmpty()) {
                    Sydalio.setText(contactLabel, Sydalio.getStringForView(getResources(), R.string.please_contact_site_title));
                    callNowLabel.setVisibility(View.VISIBLE);
                } else {
                    Sydalio.setText(contactLabel, Sydalio.getStringForView(getResources(), R.string.please_contact_site_title));
                    callNowLabel.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                Util.hideProgressDialog();
            }
        });
    }

    @Override
    public void initialize(Step step, StepResult result) {
        this.step = step;
        StepResult stepResult = result != null ? result : new StepResult(step);
        this.result = stepResult;
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.layout_telehealthnoappointmentstep, this, true);
        Button btnDone = (Button) findViewById(R.id.doneBtn);
        contactLabel = (TextView) findViewById(R.id.pleasecontactTV);
        callNowLabel = (TextView) findViewById(R.id.callnowTV);

        apiService = MainApp.apiServices.getTeleHealthApiClient();
        callNowLabel.setOnClickListener(this);

        btnDone.setOnClickListener(this);

        // contactLabel, callNowLabel and apiService must be assigned before this call, because its
        // callbacks use them.
        getStudyPhysicianContactDetail();
        this.setFilterTouchesWhenObscured(true);
    }


    @Override
    public View getLayout() {
        return this;
    }

    @Override
    public boolean isBackEventConsumed() {
        // Back leaves with no result and returns false.
        callbacks.onSaveStep(StepCallbacks.ACTION_PREV, step, null);
        return false;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.callnowTV:

                // A non-empty contact is passed to the dialer as the raw response text; an empty
                // one shows a no-contact toast instead.
                if (!physicianContact.isEmpty()) {
                    PhoneUtils.openDialer(context, physicianContact);
                } else {
                    Toast.makeText(context, Sydalio.getStringForView(getResources(), R.string.no_available_contact_number), Toast.LENGTH_LONG).show();
                }

                break;
            case R.id.doneBtn:
                // Done also returns to the previous step, but carries this step's result.
                callbacks.onSaveStep(StepCallbacks.ACTION_PREV, step, result);
                break;

        }
    }

    @Override
    public void setCallbacks(StepCallbacks callbacks) {
        this.callbacks = callbacks;
    }

}
