package org.talberia.backbone.ui.step.layout;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import org.talberia.backbone.R;
import org.talberia.backbone.result.StepResult;
import org.talberia.backbone.step.Step;
import org.talberia.backbone.ui.callbacks.SignatureCallbacks;
import org.talberia.backbone.ui.callbacks.StepCallbacks;
import org.talberia.backbone.ui.views.FixedSubmitBarLayout;
import org.talberia.backbone.ui.views.SignatureView;
import org.talberia.backbone.utils.FormatHelper;

import java.io.ByteArrayOutputStream;
import java.util.Date;

/**
 * The participant signs the consent: Done saves the signature as a base64 PNG and the signing
 * date; it is enabled only while a signature is drawn.
 */
public class ConsentSignatureStepLayout extends FixedSubmitBarLayout {

    public static final String KEY_SIGNATURE = "ConsentSignatureStep.Signature";

    public static final String KEY_SIGNATURE_DATE = "ConsentSignatureStep.Signature.Date";

    private Step step;

    private StepResult<String> stepResult;

    private StepCallbacks callbacks;

    public ConsentSignatureStepLayout(Context context) {
        super(context);
    }

    @Override
    public int getContentResourceId() {
        return R.layout.rsb_step_layout_consent_signature;
    }

    @Override
    public View getLayout() {
        return this;
    }

    @Override
    public void initialize(Step step, StepResult result) {
        this.step = step;
        stepResult = result != null ? result : new StepResult<>(step);
        ((TextView) findViewById(R.id.rsb_intruction_title)).setText(step.getTitle());
        ((TextView) findViewById(R.id.rsb_intruction_text)).setText(step.getText());

        SignatureView signatureView = findViewById(R.id.rsb_signature_view);
        View clear = findViewById(R.id.rsb_signature_clear);
        // Done starts disabled. The signature callbacks turn it on at the first stroke and off
        // again on clear.
        submitBar.setPositiveTitle(R.string.rsb_done);
        submitBar.setPositiveActionViewEnabled(false);
        signatureView.setCallbacks(new SignatureCallbacks() {
            @Override
            public void onSignatureStarted() {
                submitBar.setPositiveActionViewEnabled(true);
            }

            @Override
            public void onSignatureCleared() {
                submitBar.setPositiveActionViewEnabled(false);
            }
        });
        // Clearing the pad calls onSignatureCleared, which disables Done again.
        clear.setOnClickListener(v -> signatureView.clearSignature());
        submitBar.setPositiveAction(v -> {
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value 100 has no effect on the output. The bitmap is
            // drawn on white, so the PNG has no transparent background.
            signatureView.createSignatureBitmap().compress(Bitmap.CompressFormat.PNG, 100, png);
            // NO_WRAP keeps the base64 on one line with no line breaks.
            stepResult.setResultForIdentifier(KEY_SIGNATURE, Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP));
            // Local time with its UTC offset, in DEFAULT_FORMAT, e.g.
            // "2024-03-05T14:30:00.000+0100".
            stepResult.setResultForIdentifier(KEY_SIGNATURE_DATE, FormatHelper.DEFAULT_FORMAT.format(new Date()));
            callbacks.onSaveStep(StepCallbacks.ACTION_NEXT, step, stepResult);
        });
    }

    @Override
    public boolean isBackEventConsumed() {
        // Going back saves a null result, so a drawn signature is not kept. Returning false leaves
        // the back press to the caller.
        callbacks.onSaveStep(StepCallbacks.ACTION_PREV, step, null);
        return false;
    }

    @Override
    public void setCallbacks(StepCallbacks callbacks) {
        this.callbacks = callbacks;
    }
}
