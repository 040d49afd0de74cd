/*
 * Collects a study invitation code and verifies it with the server before the step flow may
 * advance. initialize inflates and binds the views, builds the hint from the study name, and
 * enables next only while the code field has text. Next sends the code along with the saved
 * language and country ids. On success the step is saved with ACTION_NEXT. On failure the error
 * code chooses between a country-change dialog, a fetch of the site's languages for a bottom-sheet
 * picker, and a toast. Picking a language saves it, switches locale and Sydalio, then refreshes
 * the step, keeping the typed code in a static field.
 */
package com.thread.TURBO.ui.layout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amazonaws.mobile.auth.core.internal.util.ThreadUtils;
import com.sydalio.android.Sydalio;
import com.google.android.material.textfield.TextInputLayout;
import com.thread.TURBO.MainApp;
import com.thread.TURBO.R;
import com.thread.TURBO.model.InvitationResponse;
import com.thread.TURBO.model.LanguageCountryModel;
import com.thread.TURBO.model.SiteInfo;
import com.thread.TURBO.model.StudyModel;
import com.thread.TURBO.ui.CountryAndLanguageSelectionActivity;
import com.thread.TURBO.ui.LanguageConfirmationActivity;
import com.thread.TURBO.ui.LanguageSelectionActivity;
import com.thread.TURBO.ui.fragment.signin.LanguageListFragment;
import com.thread.TURBO.utils.Util;

import study.StudyManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.adapters.SimpleTextWatcher;

import org.talberia.backbone.result.StepResult;
import org.talberia.backbone.step.Step;
import org.talberia.backbone.ui.PinCodeActivity;
import org.talberia.backbone.ui.ViewTaskActivity;
import org.talberia.backbone.ui.callbacks.StepCallbacks;
import org.talberia.backbone.ui.step.layout.StepLayout;
import org.talberia.backbone.utils.ObservableUtils;

import app.prefs.PrefKeys;
import app.prefs.PreferenceStore;

public class InvitationCodeStepLayout
        extends RelativeLayout
        implements StepLayout, View.OnClickListener, StudyManager.StudyHost {

    @BindView(R.id.pinET)
    EditText mPinET;

    @BindView(R.id.nextBtn)
    Button mNextBtn;

    @BindView(R.id.progress)
    View mProgressBar;

    @BindView(R.id.pinInput)
    TextInputLayout mTextInputLayout;

    @BindView(R.id.tvHint)
    TextView mTvHint;

    private StepCallbacks callbacks;
    /**
     * context and self are set only by the one-argument constructor. The language picker and the
     * language-change refresh cast context to an activity, so those paths need this layout built
     * with that constructor.
     */
    private Context context;

    private Step step;
    private StepResult stepResult;
    /**
     * Set only through setDataModel. It is read by getDataModel and onDataReady, and onDataReady
     * accepts null.
     */
    private InvitationResponse invitationResponse = null;
    private InvitationCodeStepLayout self;
    /**
     * Taken from the last failed verification response and used as the site for the language
     * fetch.
     */
    private String siteId;
    /**
     * Set when a language-change error arrives and passed to the language list. Nothing in this
     * class resets it.
     */
    private boolean languageChangePending = false;

    public InvitationCodeStepLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public InvitationCodeStepLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InvitationCodeStepLayout(Context context) {
        super(context);
        this.context = context;

        self = this;
    }

    /**
     * Error codes are compared ignoring case. A wrong research country code offers a dialog whose
     * action opens country selection. "label_change_language" disables next and fetches languages
     * for the siteId from the failed response. Any other code shows the resolved message as a
     * short toast.
     */
    private void handleVerificationError(String error,  String message) {

        if (error.equalsIgnoreCase("RESEARCH_COUNTRY_CODE_ENTERED_IS_INCORRECT")) {
            Util.showAlertDialog(getContext(), "", message, Sydalio.getStringForView(getResources(), R.string.change_country_btn_text),  Sydalio.getStringForView(getResources(), R.string.try_again), new OnClickListener() {
                @Override
                public void onClick(View view) {
                    openCountrySelection();
                }
            });
        } else  if (error.equalsIgnoreCase("label_change_language"))
        {
            languageChangePending = true;
            disableNextButton();
            fetchLanguages(siteId);
        }
        else {
            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
        }
    }

    private void showLanguageList(List<LanguageCountryModel.LanguagesBean> languages) {
        showLanguageListDialog(languages);
    }

    private void showProgress() {
        // The start action makes the bar visible at alpha 0 just before the fade to 1, so the fade
        // starts from transparent.
        mProgressBar.animate().alpha(1f).withStartAction(() -> showProgressBar());
    }

    private void saveLanguagePreferences(LanguageCountryModel.LanguagesBean language)
        {
            // The culture is also copied into PinCodeActivity's static module_language field.
            PinCodeActivity.module_language = language.languageCulture;

            // Each key is written with its own edit and apply. languageCulture and
            // languageCultureFull both receive the same culture value.
            PreferenceStore.getPrefs(true).edit().putString("languageId", language.languageId).apply();
            PreferenceStore.getPrefs(true).edit().putString("languageName", language.name).apply();
            PreferenceStore.getPrefs(true).edit().putString("languageDisplayName", language.languageName).apply();
            PreferenceStore.getPrefs(true).edit().putString("languageCulture", language.languageCulture).apply();
            PreferenceStore.getPrefs(true).edit().putString("languageCultureFull", language.languageCulture).apply();
        }

    private void updateNextButtonState() {
        // Any non-empty text enables next, even a single character; this method checks no format.
        boolean enabled = mPinET.getText().length() >= 1;
        if (enabled) {enableNextButton();} else {disableNextButton();}
    }

    @SuppressLint("CheckResult")
    private void verifyInvitationCode() {
        showProgress();

        // Empty strings are sent when no language or country id has been saved.
        String languageId = PreferenceStore.getPrefs(true).getString("languageId","");
        String countryId = PreferenceStore.getPrefs(true).getString("countryId","");

        // The result goes to onVerifyResponse or onVerifyError, and each of them hides the
        // progress shown above.
        MainApp.storageManager.getBridge().verifyParticipantInvitationCode(getContext(), mPinET.getText().toString(),languageId,countryId)
            .compose(ObservableUtils.applyDefault())
            .subscribe(inviteResponse -> onVerifyResponse(inviteResponse),
                    e -> onVerifyError(e));
    }

    private void disableNextButton() {
        // Disabling swaps in the inactive drawable and gray text, so the button also looks
        // unavailable.
        mNextBtn.setBackground(androidx.core.content.ContextCompat.getDrawable(getContext(), R.drawable.invitation_buttons_inactive));
        mNextBtn.setTextColor(androidx.core.content.ContextCompat.getColor(getContext(), R.color.medium_gray));
        mNextBtn.setEnabled(false);
    }

    private void enableNextButton() {
        try {
            mNextBtn.setBackground(androidx.core.content.ContextCompat.getDrawable(getContext(), R.drawable.invitation_buttons_active));
            mNextBtn.setTextColor(androidx.core.content.ContextCompat.getColor(getContext(), R.color.white));
            mNextBtn.setEnabled(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("CheckResult")
    private void fetchLanguages(String siteId) {
        showProgress();

        String countryId = PreferenceStore.getPrefs(true).getString("countryId","");

        // The request uses the siteId passed in and the saved country id, and onLanguagesResponse
        // receives the result.
        MainApp.storageManager.getBridge().fetchInvitation(siteId, countryId)
                .compose(ObservableUtils.applyDefault())
                .subscribe(code -> onLanguagesResponse(code),
                        e -> onLanguagesError(e));
    }

    private void hideProgress() {
        // The bar becomes GONE only in the end action, so it stops taking space after the fade to
        // 0 completes.
        mProgressBar.animate().alpha(0f).withEndAction(() -> hideProgressBar());
    }

    private void onLanguagesResponse(InvitationResponse response) throws Exception {
        hideProgress();

        // A null language list is reported as a server problem. An empty list shows nothing at
        // all.
        if (response.getLanguages() != null) {
            if (response.getLanguages() != null && !response.getLanguages().isEmpty()) {
                showLanguageList(response.getLanguages());
            }
        } else {
            Toast.makeText(getContext(), Sydalio.getStringForView(getResources(),R.string.label_server_problem), Toast.LENGTH_LONG).show();
        }
    }

    private void onLanguagesError(Throwable throwable) throws Exception {
        hideProgress();

        Toast.makeText(getContext(), Sydalio.getStringForView(getResources(),R.string.label_server_problem), Toast.LENGTH_LONG).show();
    }

    private void hideProgressBar() {
        mProgressBar.setVisibility(View.GONE);
    }

    private void showProgressBar() {
        mProgressBar.setVisibility(View.VISIBLE);
        mProgressBar.setAlpha(0f);
    }

    /**
     * The typed code is kept in a static field so initialize can restore it after the refresh. The
     * menu item title becomes cancel, and the step is saved with ACTION_REFRESH and no result.
     */
    private void proceedAfterLanguageChange() {
        CountryAndLanguageSelectionActivity.savedInvitationCode = mPinET.getText().toString();
        ((ViewTaskActivity)context).itemMenu.setTitle(Sydalio.getStringForView(getResources(),R.string.label_cancel));
        callbacks.onSaveStep(StepCallbacks.ACTION_REFRESH, step, null);
    }

    /**
     * The changed flag is ignored; the step proceeds whether or not Sydalio reports an update.
     */
    private void runLanguageChangeOnUi(boolean changed) {

        ThreadUtils.runOnUiThread(() -> proceedAfterLanguageChange());
    }

    private void onVerifyResponse(org.talberia.backbone.DataResponse response) throws Exception {

        hideProgress();

        // Success advances with the result given to initialize.
        if (response.isSuccess()) {
            callbacks.onSaveStep(StepCallbacks.ACTION_NEXT, step, stepResult);
        } else {
            String error = response.getMessage();
            // The site id is kept so a later language-change error can fetch that site's
            // languages.
            siteId = response.getSiteId();
            // With Sydalio on, a missing error table falls back to the raw error code as default
            // text; with it off, the message comes straight from the table (the raw code when there
            // is no table) and is null if the code is absent.
            String message = LanguageConfirmationActivity.isLocalizationEnabled() ? LanguageSelectionActivity.translations ==null? Sydalio.getString(error,error):Sydalio.getString(error,LanguageSelectionActivity.translations.get(error)) : LanguageSelectionActivity.translations ==null? error : LanguageSelectionActivity.translations.get(error);

            handleVerificationError(error, message);
        }
    }

    private void onVerifyError(Throwable throwable) throws Exception {
        hideProgress();

        Toast.makeText(getContext(), Sydalio.getStringForView(getResources(),R.string.label_server_problem), Toast.LENGTH_LONG).show();
    }

    private void openCountrySelection() {
        // isRefresh is passed as false when country and language selection is opened from this
        // step.
        Intent intent = new Intent(getContext(), CountryAndLanguageSelectionActivity.class);
        intent.putExtra("isRefresh",false);
        getContext().startActivity(intent);
    }

    private void showLanguageListDialog(List<LanguageCountryModel.LanguagesBean> languages) {
        // The activity cast gives access to the support fragment manager. The list is cast to
        // ArrayList for newInstance, so the list the response returns must be one.
        FragmentActivity activity = (androidx.appcompat.app.AppCompatActivity) context;
        LanguageListFragment bottomSheet = LanguageListFragment.newInstance((ArrayList<LanguageCountryModel.LanguagesBean>) languages, self, languageChangePending);
        bottomSheet.show(activity.getSupportFragmentManager(), bottomSheet.getTag());
    }

    /**
     * Called back from the language list; languageIndex must be in range for languages.
     * Preferences are saved before the locale and Sydalio updates, which reread languageCulture.
     */
    public void selectLanguage(List<LanguageCountryModel.LanguagesBean> languages, int languageIndex) {

        LanguageCountryModel.LanguagesBean language =languages.get(languageIndex);

        saveLanguagePreferences(language);
        setLocale(language.languageCulture);
        Sydalio.setLanguage(language.languageCulture);

        // lang is read back from preferences, so it equals the culture saved a few lines above.
        final String lang = PreferenceStore.getPrefs(true).getString(
        "languageCulture", "");

        //update Sydalio
        Sydalio.initialize(getContext());
        // The language is set again after initialize so that it also holds after Sydalio is
        // reinitialized.
        Sydalio.setLanguage(lang);
        // Proceeding waits for Sydalio's update callback, which may come off the UI thread, hence
        // the posting in runLanguageChangeOnUi.
        Sydalio.downloadKeys(b -> runLanguageChangeOnUi(b));
    }

    @Override
    public Object getDataModel()
    {
        return invitationResponse;
    }

    @Override
    public void initialize(Step step, StepResult result) {
        this.step = step;
        this.stepResult = result;
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.fragment_invitation_code, this, true);
        ButterKnife.bind(this, view);
        // Next starts disabled and is enabled only once the text watcher sees text.
        mNextBtn.setEnabled(false);
        mPinET.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {
                updateNextButtonState();
            }
        });


        // The study model created here supplies the name used in the hint.
        final StudyModel model = (StudyModel) MainApp.storageManager.getResourceManager().getStudy().create(getContext());

        // With Sydalio on, the study name is looked up under the key studyId +
        // "_INSTRUCTION_title", with the model name as fallback.
        String hint = LanguageConfirmationActivity.isLocalizationEnabled() ? Sydalio.getFormattedString(getResources(),R.string.label_enter_code,Sydalio.getString(MainApp.storageManager.getBridge().getStudyId() + "_INSTRUCTION_title", model.getName()))  :Sydalio.getFormattedString(getResources(),R.string.label_enter_code,model.getName());

        // The same hint text goes to the floating input hint and to the separate hint view.
        mTextInputLayout.setHint(hint);
        Sydalio.setText(mTvHint,hint);

        // On any focus change, gained or lost, the floating hint is cleared and mTvHint is shown,
        // so from then on the hint appears only in mTvHint.
        mPinET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                mTextInputLayout.setHint("");
                mTvHint.setVisibility(View.VISIBLE);
            }
        });
        setFilterTouchesWhenObscured(true);

        // A code saved before a language refresh is restored and next is enabled directly, so it
        // need not be retyped.
        if (CountryAndLanguageSelectionActivity.savedInvitationCode != null) {
            Sydalio.setText(mPinET, CountryAndLanguageSelectionActivity.savedInvitationCode);
            mNextBtn.setEnabled(true);
        }
    }

    @Override
    public boolean isBackEventConsumed() {
        // Saves the step with ACTION_PREV and no result, then returns false so back is not treated
        // as consumed.
        callbacks.onSaveStep(StepCallbacks.ACTION_PREV, step, null);
        return false;
    }

    public void setLocale(String language) {
        // The tag is parsed as a language tag, so for example "fr-CA" gives French as spoken in
        // Canada. It becomes the process default and is also applied to this context's resources.
        Locale locale = Locale.forLanguageTag(language);
        Locale.setDefault(locale);
        Resources resources = getContext().getResources();
        Configuration config = new Configuration(resources.getConfiguration());
        config.locale = locale;
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    @Override
    @OnClick
    public void onClick(View view) {
        // Next verifies only while a network is available and shows a toast otherwise. The
        // question text opens the help dialog, and other view ids do nothing.
        switch (view.getId()) {
            case R.id.nextBtn:
                if (Util.isNetworkAvailable(getContext()))
                    verifyInvitationCode();
                else
                    Toast.makeText(getContext(), Sydalio.getStringForView(getResources(),R.string.no_internet), Toast.LENGTH_LONG).show();
                break;
            case R.id.questionTV:
                Util.showAlertDialog(getContext(), Sydalio.getStringForView(getResources(),R.string.do_not_have_study_code));
                break;
        }
    }

    @Override
    public View getLayout() {
        return this;
    }

    @Override
    public void setCallbacks(StepCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    public void setDataModel(Object invitationResponse) {
        // A value that is not an InvitationResponse throws ClassCastException here.
        this.invitationResponse = (InvitationResponse)invitationResponse;
    }

    @Override
    public void onDataReady() {

        hideProgress();

        // The invitation is handed to the resource bridge before the site info is saved and the
        // step advances.
        MainApp.appComponents.getResourceBridge().setInvitation(invitationResponse);
        SiteInfo info = new SiteInfo();
        // With a null response, an empty SiteInfo is still stored and the step still advances.
        if(invitationResponse!=null)
            info.add(invitationResponse.siteMeta);
        PreferenceStore.put(PrefKeys.SITE_INFO ,info);
        callbacks.onSaveStep(StepCallbacks.ACTION_NEXT, step, stepResult);
        Log.i("INSTANCE_APP","AppInitialized");
    }

    @Override
    public void onDataFailed() {
        // Only hides progress; the step stays where it is.
        hideProgress();
    }
}
