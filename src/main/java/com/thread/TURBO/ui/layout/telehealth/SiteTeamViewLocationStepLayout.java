/*
 * Shows the visit's date, time and site address as one step of a step flow, with a next button and
 * an address that can be tapped. initialize inflates the layout, finds the views and writes the
 * date and time from the stored telehealth status. It then asks the telehealth client for the site
 * address, and the asynchronous callback either formats it through showAddress or opens an error
 * dialog. The formatted text is kept in addressBuilder and addressText so that a tap can pass it
 * to the hosting SiteTeamVisitActivity for a map. Moving forward and back both go through the
 * StepCallbacks given by setCallbacks, so those must be set before the user interacts.
 */
package com.thread.TURBO.ui.layout.telehealth;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sydalio.android.Sydalio;
import com.thread.TURBO.MainApp;
import com.thread.TURBO.R;
import com.thread.TURBO.model.InpersonSiteAddress;
import com.thread.TURBO.model.TeleHealthAppointmentStatusResponse;
import com.thread.TURBO.ui.LanguageConfirmationActivity;
import com.thread.TURBO.ui.SiteTeamVisitActivity;
import com.thread.TURBO.utils.Util;

import app.repo.TeleHealthApiClient;

import java.util.Date;

import org.talberia.backbone.result.StepResult;
import org.talberia.backbone.step.Step;
import org.talberia.backbone.ui.callbacks.StepCallbacks;
import org.talberia.backbone.ui.step.layout.StepLayout;
import org.talberia.backbone.utils.LogExt;
import org.talberia.backbone.utils.TextUtils;

import api.ApiCallback;

public class SiteTeamViewLocationStepLayout extends RelativeLayout implements StepLayout, View.OnClickListener {

    private StepCallbacks callbacks;
    private Step          step;
    private TeleHealthApiClient repository;

    private StepResult        stepResult;
    /**
     * Set only by the one-argument constructor. While it is null, showErrorDialog returns without
     * a dialog, and onClick casts it to the host activity.
     */
    private Context           context;
    private TextView titleView;
    private TextView addressView;
    private TextView dateTimeView;
    private ProgressBar progressBar;
    /**
     * Copy of the last non-empty address shown, handed to the map when the address is tapped; null
     * until showAddress builds one.
     */
    private String  addressText;
    /**
     * Created in initialize and filled by showAddress; onClick treats a non-empty builder as the
     * sign that addressText holds an address.
     */
    private StringBuilder addressBuilder;

    public SiteTeamViewLocationStepLayout(Context context) {
        super(context);
        this.context = context;
    }

    public SiteTeamViewLocationStepLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SiteTeamViewLocationStepLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Listener for the dialog's OK button; the button index is ignored and the dialog is closed.
     */
    private static void dismissDialog(DialogInterface dialog, int i) {
        dialog.dismiss();
    }

    /**
     * Builds a Date from the stored visitTime and writes the date and time on two lines. The
     * joining word is "at" unless localization is enabled, in which case LABEL_AT is used with
     * "at" as fallback. For date string D and time string T the view shows D, a line break, then
     * "at T".
     */
    private void getDateAndTimeForVisit() {
        TeleHealthAppointmentStatusResponse visitDetails = MainApp.appComponents.getResourceBridge().getTeleHealthStatus();
        String                              date        = Util
                .localizationDate(new Date(visitDetails.visitTime), "telehealth");
        String time = Util.localizationTime(new Date(visitDetails.visitTime));
        String at   = "at";
        if (LanguageConfirmationActivity.isLocalizationEnabled()) {
            at = Sydalio.getString("LABEL_AT", "at");
        }
        Sydalio.setText(dateTimeView, date + "\n" + at + " " + time);
    }

    /**
     * Starts the address request; its result arrives in one of the three callbacks below, which
     * all write to views, so the views must already be found.
     */
    private void getVisitAddress() {
        repository.fetchInpersonSiteAddress(new ApiCallback<InpersonSiteAddress>() {
            @Override
            public void onFailure(CharSequence message) {
                // A service failure hides the spinner and shows the failure message as-is in the
                // dialog.
                LogExt.e("VISITADDRESS ", "message " + message);
                progressBar.setVisibility(GONE);
                showErrorDialog(message.toString());
            }

            @Override
            public void onSuccess(InpersonSiteAddress address) {

                // A null body does not reach showAddress; the title is hidden and the greyed
                // no-address text is shown instead.
                if (address != null) {
                    progressBar.setVisibility(GONE);
                    showAddress(address);
                } else {
                    titleView.setVisibility(INVISIBLE);
                    Sydalio.setTextFromResource(addressView, R.string.no_address_found);
                    addressView.setTextColor(getResources().getColor(R.color.th_text_light_grey));
                }

            }

            @Override
            public void onError(Throwable e) {
                // A thrown error is reported like a failure, using the throwable's message.
                LogExt.e(getClass(), "Throwable message");
                progressBar.setVisibility(GONE);
                showErrorDialog(e.getMessage());
            }
        });
    }

    /**
     * Joins the non-empty parts in the order street, city, state, country, zipcode, putting ", "
     * only between parts so that missing leading fields leave no stray comma. For street "1 Oak
     * Rd", an empty city, state "CA" and zipcode "12345", the text becomes "1 Oak Rd, CA, 12345";
     * with only city "Dover" it is just "Dover". The title is set only when name is non-empty and
     * otherwise left unchanged.
     */
    private void showAddress(InpersonSiteAddress address) {

        if (!TextUtils.isEmpty(address.name))  {

            Sydalio.setText(titleView, address.name);

        }

        if (!TextUtils.isEmpty(address.address)) {
            addressBuilder.append(address.address);
        }


        if (!TextUtils.isEmpty(address.city)) {
            if (!TextUtils.isEmpty(addressBuilder)) {
                addressBuilder.append(", " + address.city);
            } else {
                addressBuilder.append(address.city);
            }
        }
        if (!TextUtils.isEmpty(address.state)) {
            if (!TextUtils.isEmpty(addressBuilder)) {
                addressBuilder.append(", " + address.state);
            } else {
                addressBuilder.append(address.state);
            }
        }
        if (!TextUtils.isEmpty(address.country)) {
            if (!TextUtils.isEmpty(addressBuilder)) {
                addressBuilder.append(", " + address.country);
            } else {
                addressBuilder.append(address.country);
            }
        }
        if (!TextUtils.isEmpty(address.zipcode)) {
            if (!TextUtils.isEmpty(addressBuilder)) {
                addressBuilder.append(", " + address.zipcode);
            } else {
                addressBuilder.append(address.zipcode);
            }
        }
        // A non-empty result is displayed and copied into addressText for the map tap; an empty
        // one gets the greyed no-address message below.
        if (!TextUtils.isEmpty(addressBuilder)) {
            Sydalio.setText(addressView, addressBuilder);
            addressText = addressBuilder.toString();
        }
       if (TextUtils.isEmpty(addressBuilder)) {

            Sydalio.setTextFromResource(addressView, R.string.no_address_found);
            addressView.setTextColor(getResources().getColor(R.color.th_text_light_grey));

        }
    }

    /**
     * Builds a non-cancellable alert with the message and a localized OK button, so only that
     * button closes it.
     */
    public void showErrorDialog(String error) {
        if (context == null) {
            return;
        }
        Sydalio.setPositiveButton(Sydalio.setDialogMessage(new AlertDialog.Builder(context), error), Sydalio.getStringForView(getResources(),
                R.string.label_ok),
                SiteTeamViewLocationStepLayout::dismissDialog)
                .setCancelable(false).create().show();
    }

    @Override
    public View getLayout() {
        return this;
    }

    @Override
    public void initialize(Step step, StepResult result) {
        this.step = step;
        // an existing result is kept; the passed result is not used
        this.stepResult =
                (stepResult != null) ? stepResult : new StepResult<>(step);
        this.repository = MainApp.apiServices.getTeleHealthApiClient();
        addressBuilder = new StringBuilder();
        // Inflating with this as root and attachToRoot true adds the views to this layout and
        // returns it, so the lookups below search its children.
        View layout = LayoutInflater.from(getContext())
                .inflate(R.layout.layout_inperson_viewlocation, this,
                        true);

        addressView = layout.findViewById(R.id.txt_address);
        titleView = layout.findViewById(R.id.txt_address_title);
        dateTimeView = layout.findViewById(R.id.txt_visit_date_time);
        progressBar = layout.findViewById(R.id.progressBar);
        addressView.setOnClickListener(this);
        Button nextButton = layout.findViewById(R.id.btn_visit_next);
        nextButton.setOnClickListener(this);
        // These calls must come after the lookups, the client and the builder, because both write
        // into the found views and the address request needs repository and addressBuilder.
        getDateAndTimeForVisit();
        getVisitAddress();

        // Discards touches that arrive while another window covers this one.
        setFilterTouchesWhenObscured(true);

    }

    /**
     * Back always saves the step with ACTION_PREV and returns true, which reports the back press
     * as handled here.
     */
    @Override
    public boolean isBackEventConsumed() {
        callbacks.onSaveStep(StepCallbacks.ACTION_PREV, step, null);
        return true;
    }

    @Override
    public void onClick(View v) {

        // One listener serves both the next button and the address text; the view id tells them
        // apart.
        switch (v.getId()) {
            case R.id.btn_visit_next:
                callbacks.onSaveStep(StepCallbacks.ACTION_NEXT, step, null);
                break;

            case R.id.txt_address:

                // A map opens only after an address has been formatted; the cast requires the
                // context to be a SiteTeamVisitActivity.
                if (!TextUtils.isEmpty(addressBuilder)) {
                    ((SiteTeamVisitActivity) this.context)
                            .openGoogleMap(addressText);
                }

                break;

        }

    }

    @Override
    public void setCallbacks(StepCallbacks callbacks) {

        this.callbacks = callbacks;
    }


}
