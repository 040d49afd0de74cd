/*
 * Shows the in-person site's name and a comma-joined address taken from the resource bridge, or a
 * grey not-found message when the site or every address part is missing. Tapping a non-empty
 * address passes the joined text to the host activity's openMap. Next advances and back returns,
 * both with no result. initialize must run before any click, since it creates the builder that
 * populateAddress fills and onClick checks.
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

public class SiteAddressStepLayout extends RelativeLayout implements StepLayout, View.OnClickListener {
    private StepCallbacks callbacks;
    private Step step;
    private TextView addressView;
    private TextView nameView;
    private InpersonSiteAddress site;
    /**
     * Created anew by initialize; non-empty only after populateAddress finds at least one address
     * part.
     */
    private StringBuilder addressBuilder;
    /**
     * Set only by the one-argument constructor; onClick casts it to TeleHealthActivity.
     */
    private Context context;
    /**
     * Stays null unless an address was built.
     */
    private String addressText;

    public SiteAddressStepLayout(Context context) {
        super(context);
        this.context = context;
    }

    public SiteAddressStepLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SiteAddressStepLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * A failing lookup is logged and treated like a missing site.
     */
    private void populateAddress() {
        try {
            site = MainApp.appComponents.getResourceBridge().getInpersonSite();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (site == null) {
            Sydalio.setTextFromResource(addressView, R.string.no_address_found);
            addressView.setTextColor(getResources().getColor(R.color.th_text_light_grey));
            return;
        }
        // An empty name leaves the name view as inflated.
        if (!TextUtils.isEmpty(site.name)) {
            Sydalio.setText(nameView, site.name);
        }
        if (!TextUtils.isEmpty(site.address)) {
            addressBuilder.append(site.address);
        }
        // Parts are joined in the order address, city, state, country, zipcode, with a comma only
        // once the builder holds text, so an empty street with city X and zipcode Z gives "X, Z".
        if (!TextUtils.isEmpty(site.city)) {
            if (!TextUtils.isEmpty(addressBuilder)) {
                addressBuilder.append(", " + site.city);
            } else {
                addressBuilder.append(site.city);
            }
        }
        if (!TextUtils.isEmpty(site.state)) {
            if (!TextUtils.isEmpty(addressBuilder)) {
                addressBuilder.append(", " + site.state);
            } else {
                addressBuilder.append(site.state);
            }
        }
        if (!TextUtils.isEmpty(site.country)) {
            if (!TextUtils.isEmpty(addressBuilder)) {
                addressBuilder.append(", " + site.country);
            } else {
                addressBuilder.append(site.country);
            }
        }
        if (!TextUtils.isEmpty(site.zipcode)) {
            if (!TextUtils.isEmpty(addressBuilder)) {
                addressBuilder.append(", " + site.zipcode);
            } else {
                addressBuilder.append(site.zipcode);
            }
        }
        if (!TextUtils.isEmpty(addressBuilder)) {
            Sydalio.setText(addressView, addressBuilder);
            addressText = addressBuilder.toString();
        }
        // When every part is empty, the grey not-found text replaces the address.
        if (TextUtils.isEmpty(addressBuilder)) {
            Sydalio.setTextFromResource(addressView, R.string.no_address_found);
            addressView.setTextColor(getResources().getColor(R.color.th_text_light_grey));
        }

    }

    @Override
    public void initialize(Step step, StepResult result) {
        this.step = step;
        StepResult stepResult = (result != null) ? result : new StepResult(step);
        // Must exist before populateAddress appends to it and before onClick tests it.
        addressBuilder = new StringBuilder();
        int layoutRes = R.layout.layout_schedule_inperson_visit;
        View view = LayoutInflater.from(getContext()).inflate(layoutRes, this, true);
        addressView = (TextView) view.findViewById(R.id.txt_address);
        nameView = (TextView) view.findViewById(R.id.txt_address_title);
        Button nextButton = (Button) view.findViewById(R.id.btn_visit_next);
        nextButton.setOnClickListener(this);
        addressView.setOnClickListener(this);
        populateAddress();
        // Touches are discarded while another visible window covers this view.
        this.setFilterTouchesWhenObscured(true);
    }

    @Override
    public View getLayout() {
        return this;
    }

    @Override
    public boolean isBackEventConsumed() {
        callbacks.onSaveStep(StepCallbacks.ACTION_PREV, step, null);
        // Returns true after asking the flow to go back with no result.
        return true;
    }

    @Override
    public void setCallbacks(StepCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_visit_next:
                callbacks.onSaveStep(StepCallbacks.ACTION_NEXT, step, null);
                break;
            case R.id.txt_address:
                // Opening the map needs the layout to have been built with the one-argument
                // constructor from a TeleHealthActivity, the only path that stores context.
                if (!TextUtils.isEmpty(addressBuilder)) {
                    ((TeleHealthActivity) context).openMap(addressText);
                }
            default:
                break;
        }
    }
}
