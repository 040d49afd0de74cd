/*
 * Renders one consent section as a step screen with an image, a title, a scrollable summary, an
 * optional link that opens the section's full content in a web document activity, and a submit bar
 * whose button moves the flow forward. The host calls setCallbacks and initialize; initialize
 * stores the step and builds every view from its section. The next button and the back handler
 * both report to the stored callbacks with a null result, so callbacks must be set before either
 * is used. Back saves with the previous action and returns false, leaving the event itself to the
 * caller.
 */
package com.thread.TURBO.ui.layout;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;

import com.sydalio.android.Sydalio;
import com.thread.TURBO.MainApp;
import com.thread.TURBO.R;
import com.thread.TURBO.ui.ViewWebDocumentActivity;
import com.thread.widget.DocumentSubmitBar;

import org.talberia.backbone.model.ConsentSection;
import org.talberia.backbone.result.StepResult;
import org.talberia.backbone.step.Step;
import org.talberia.backbone.ui.callbacks.StepCallbacks;
import org.talberia.backbone.ui.step.layout.StepLayout;
import org.talberia.backbone.utils.ResUtils;
import org.talberia.backbone.utils.TextUtils;

import cynovo.Clicks;

public class ConsentVisualStepLayout extends RelativeLayout implements StepLayout
{
    private ConsentVisualStep step;
    private StepCallbacks callbacks;

    public ConsentVisualStepLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public ConsentVisualStepLayout(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    public ConsentVisualStepLayout(Context context)
    {
        super(context);
    }

    private void initViews()
    {
        LayoutInflater.from(getContext()).inflate(R.layout.rsb_step_layout_consent_visual, this, true);

        final ConsentSection section = step.getSection();
        // Reads the theme's colorAccent, falling back to transparent when it is missing; the
        // TypedArray is recycled as soon as the one value is read.
        TypedValue value = new TypedValue();
        //noinspection ResourceType
        TypedArray arr = getContext().obtainStyledAttributes(value.data, new int[] { R.attr.colorAccent });
        int accentColor = arr.getColor(0, Color.TRANSPARENT);
        arr.recycle();

        ImageView image = (ImageView)findViewById(R.id.image);
        // Custom or untyped sections use their own image name, and typed sections use the name
        // their type supplies; this name is only used when the cohort is not downloaded.
        String imageName = (section.getType() == null || section.getType() == ConsentSection.Type.Custom) ?
                section.getCustomImageName() : section.getType()
                .getImageName();
        // With the cohort downloaded, the picture is loaded from assets by consent id and custom
        // image name and is not tinted; a null bitmap hides the image view.
        if (MainApp.storageManager.getResourceManager().isCohortDownloaded(getContext())) {

            String fileUrl = section.getCustomImageName();
            String docId = section.getConsentId();
            Bitmap docBitmap = ResUtils.getBitmapFromAssets(getContext(), docId, fileUrl);
            if (docBitmap != null) {
                image.setImageBitmap(docBitmap);
            } else {
                image.setVisibility(View.GONE);
            }
        } else {
            // A return of 0 means no drawable has that name, so the image is hidden instead;
            // wrapping with DrawableCompat lets setTint apply the accent color on all API levels.
            int imageResId = ResUtils.getDrawableResourceId(getContext(), imageName);
            if (imageResId != 0)
            {
                Drawable drawableToColor = DrawableCompat.wrap(getResources().getDrawable(imageResId));
                DrawableCompat.setTint(drawableToColor, accentColor);
                image.setImageDrawable(drawableToColor);
                image.setVisibility(View.VISIBLE);
            }
            else
            {
                image.setVisibility(View.GONE);
            }
        }

        TextView title = (TextView)findViewById(R.id.title);
        // The title is shown when the section has its own title or is not of Custom type, and an
        // empty title falls back to the type's title resource; a Custom section with no title
        // hides the view.
        if (!TextUtils.isEmpty(section.getTitle()) || section.getType() != ConsentSection.Type.Custom)
            Sydalio.setText(title, TextUtils.isEmpty(section.getTitle()) ?
                    Sydalio.getStringForView(getResources(), section.getType().getTitleResId()) :
                    section.getTitle());
        else
        {
            title.setVisibility(View.GONE);
        }

        TextView summary = (TextView)findViewById(R.id.summary);
        Sydalio.setText(summary, section.getSummary());
        // ScrollingMovementMethod lets a long summary scroll inside its TextView.
        summary.setMovementMethod(new ScrollingMovementMethod());

        TextView moreInfo = (TextView)findViewById(R.id.more_info);
        // The link appears only when there is HTML content; its label is the custom learn-more
        // title if set, otherwise the type's more-info string.
        if (!TextUtils.isEmpty(section.getHtmlContent()))
        {
            if (!TextUtils.isEmpty(section.getCustomLearnMoreButtonTitle())) {
                Sydalio.setText(moreInfo, section.getCustomLearnMoreButtonTitle());
            }else {
                Sydalio.setTextFromResource(moreInfo, section.getType().getMoreInfoResId());
            }
            // Clicks emits Void values, which is why showMoreInfo takes a Void parameter.
            Clicks.clicks(moreInfo).subscribe(v -> showMoreInfo(section, v));
        }
        else
        {
            moreInfo.setVisibility(View.GONE);
        }

        DocumentSubmitBar bar = (DocumentSubmitBar) findViewById(R.id.consentSubmitBar);
        bar.hideDivider();
        bar.hideTopDivider();
        bar.setNextActionViewEnabled(true);
        bar.getNextActionView().setOnClickListener(v -> onNextClicked(v));
    }

    /**
     * The page title falls back to a generic more-info string, and the body is the plain content
     * when it is non-empty, otherwise the HTML content.
     */
    private void showMoreInfo(ConsentSection section, Void v)
    {
        String title = !TextUtils.isEmpty(section.getTitle()) ? section.getTitle() :
                Sydalio.getStringForView(getResources(), R.string.rsb_consent_section_more_info);
        Intent intent = ViewWebDocumentActivity.newIntentForContent(getContext(), title,
                                                                    TextUtils.isEmpty(section.getContent()) ?
                                                                    section.getHtmlContent() :
                                                                    section.getContent());
        getContext().startActivity(intent);
    }

    private void onNextClicked(View v)
    {
        callbacks.onSaveStep(StepCallbacks.ACTION_NEXT, step, null);
    }

    @Override
    public void initialize(Step step, StepResult result)
    {
        // The cast throws ClassCastException for any step that is not a ConsentVisualStep; views
        // are built only after the step is stored, because initViews reads its section.
        this.step = (ConsentVisualStep)step;
        initViews();
    }

    @Override
    public View getLayout()
    {
        return this;
    }

    @Override
    public boolean isBackEventConsumed()
    {
        callbacks.onSaveStep(StepCallbacks.ACTION_PREV, step, null);
        return false;
    }

    @Override
    public void setCallbacks(StepCallbacks callbacks)
    {
        this.callbacks = callbacks;
    }
}
