/*
 * Shows the in-person site's name and address after an appointment and lets the user open that
 * address in a map or finish. initialize inflates the layout and wires the address text and the
 * done button; populateAddress then reads the site from the resource bridge and fills both views.
 * The done button and the back key both save the step with ACTION_NEXT. The built address string
 * is kept in addressText for the map click.
 */
package com.thread.TURBO.ui.layout.telehealth;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sydalio.android.Sydalio;
import com.thread.TURBO.MainApp;
import com.thread.TURBO.R;
import com.thread.TURBO.model.InpersonSiteAddress;
import com.thread.TURBO.ui.TeleHealthActivity;

import org.talberia.backbone.result.StepResult;
import org.talberia.backbone.step.Step;
import org.talberia.backbone.ui.callbacks.StepCallbacks;
import org.talberia.backbone.ui.step.layout.StepLayout;
import org.talberia.backbone.utils.TextUtils;

public class InPersonAppointmentDoneStepLayout extends RelativeLayout
        implements StepLayout, View.OnClickListener{

    private Context context;
    private Step step;
    private StepCallbacks callbacks;
    private StepResult stepResult;
    private TextView titleView;
    private TextView addressView;
    /**
     * Recreated on each initialize, so a second call does not append the address twice.
     */
    private StringBuilder addressBuilder;
    private String addressText;

    public InPersonAppointmentDoneStepLayout(Context context) {
        super(context);
        this.context = context;
    }

    public InPersonAppointmentDoneStepLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InPersonAppointmentDoneStepLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void initialize(Step step, StepResult result) {
        this.step = step;
        // The result parameter is not read; the view's own field is reused if it is set, otherwise
        // a new result for the step is created.
        this.stepResult = (this.stepResult == null) ? new StepResult<>(step) : this.stepResult;
        addressBuilder = new StringBuilder();
        View parentView = LayoutInflater.from(getContext()).inflate(R.layout.layout_inperson_appointment_done, this, true);
        addressView =  parentView.findViewById(R.id.txt_address);
        titleView =  parentView.findViewById(R.id.txt_address_title);
        Button  doneBtn = parentView.findViewById(R.id.btn_visit_done);
        addressView.setOnClickListener(this);
        doneBtn.setOnClickListener(this);
        populateAddress();
        setFilterTouchesWhenObscured(true);
    }

    private void populateAddress(){
        InpersonSiteAddress inpersonSiteAddress = MainApp.appComponents.getResourceBridge().getInpersonSite();
        // The title keeps its layout text when the site has no name.
        if (!TextUtils.isEmpty(inpersonSiteAddress.name))
            Sydalio.setText(titleView, inpersonSiteAddress.name);

        // Parts are joined in the order address, city, state, country, zip code, with ", " only
        // between non-empty parts. Example: address "12 Oak Rd", an empty city and state "Kent"
        // give "12 Oak Rd, Kent"; a city of "Leeds" alone gives "Leeds" with no leading comma.
        if (!TextUtils.isEmpty(inpersonSiteAddress.address))
            addressBuilder.append(inpersonSiteAddress.address);
        if (!TextUtils.isEmpty(inpersonSiteAddress.city)) {
            if (!TextUtils.isEmpty(addressBuilder)) {
                addressBuilder.append(", " + inpersonSiteAddress.city);
            } else
                addressBuilder.append(inpersonSiteAddress.city);
        }
        if (!TextUtils.isEmpty(inpersonSiteAddress.state)) {
            if (!TextUtils.isEmpty(addressBuilder)) {
                addressBuilder.append(", " + inpersonSiteAddress.state);
            } else
                addressBuilder.append(inpersonSiteAddress.state);
        }
        if (!TextUtils.isEmpty(inpersonSiteAddress.country)) {
            if (!TextUtils.isEmpty(addressBuilder)) {
                addressBuilder.append(", " + inpersonSiteAddress.country);
            } else
                addressBuilder.append(inpersonSiteAddress.country);
        }
        if (!TextUtils.isEmpty(inpersonSiteAddress.zipcode)) {
            if (!TextUtils.isEmpty(addressBuilder)) {
                addressBuilder.append(", " + inpersonSiteAddress.zipcode);
            } else
                addressBuilder.append(inpersonSiteAddress.zipcode);
        }
        if (!TextUtils.isEmpty(addressBuilder)) {
            Sydalio.setText(addressView, addressBuilder);
            addressText = addressBuilder.toString();
        }
        // With every part empty, the no-address string is shown in light grey and addressText is
        // not set.
        if (TextUtils.isEmpty(addressBuilder)){
            Sydalio.setTextFromResource(addressView, R.string.no_address_found);
            addressView.setTextColor(getResources().getColor(R.color.th_text_light_grey));
        }
    }

    @Override
    public boolean isBackEventConsumed() {
        // Disable back event.
        this.callbacks.onSaveStep(StepCallbacks.ACTION_NEXT, this.step, this.stepResult);
        // Returning true reports the event as consumed, after the step has already been saved
        // forward.
        return true;
    }

    @Override
    public View getLayout() {
        return this;
    }

    @Override
    public void setCallbacks(StepCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txt_address:
                // The map opens only when an address was built, so tapping the no-address
                // placeholder does nothing.
                if(!TextUtils.isEmpty(addressBuilder))
                    ((TeleHealthActivity) context).openMap(addressText);
                break;
            case R.id.btn_visit_done:
                this.callbacks.onSaveStep(StepCallbacks.ACTION_NEXT, this.step, this.stepResult);
                break;
        }
    }
}
