/*
 * Lets the user pick a study country and language, writes each choice to shared preferences, and
 * then opens the confirmation screen. The lists come from static fields on SplashActivity when
 * they are already set. Otherwise loadCountries fetches the combined config, onConfigLoaded fills
 * those statics, and restoreSelections is called. Choosing a country (CountrySelectedEvent)
 * fetches languages for it. Choosing a language (LanguageSelectedEvent) fetches countries,
 * switches the locale, and through downloadKeys restarts this screen. The SplashActivity statics
 * are the state shared across these restarts, because restartActivity finishes this instance and
 * launches a new one. Next is enabled once both selectedCountryName and selectedLanguageName are
 * non-null.
 */
package com.thread.TURBO.ui;

import events.CountrySelectedEvent;
import events.LanguageSelectedEvent;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sydalio.android.Sydalio;
import com.google.gson.Gson;
import com.thread.TURBO.IRBScreen.SignInForIRBDocumentActivity;
import com.thread.TURBO.MainApp;
import com.thread.TURBO.R;
import com.thread.TURBO.model.Countrylistmodel;
import com.thread.TURBO.model.LanguageCountryModel;
import com.thread.TURBO.model.Languagelistmodel;
import com.thread.TURBO.ui.fragment.CountryLanguageSelection.Country;
import com.thread.TURBO.ui.fragment.CountryLanguageSelection.CountryListFragment;
import com.thread.TURBO.ui.fragment.CountryLanguageSelection.Language;
import com.thread.TURBO.ui.fragment.CountryLanguageSelection.LanguageListFragment;
import com.thread.TURBO.utils.RTLSupport;

import app.prefs.PreferenceStore;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import sync.SyncCallback;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.talberia.backbone.ui.PinCodeActivity;
import org.talberia.backbone.utils.LogExt;
import org.talberia.backbone.utils.ObservableUtils;

/**
 * Registers on the default EventBus in onCreate and unregisters in restartActivity and onDestroy,
 * so posted CountrySelectedEvent and LanguageSelectedEvent objects reach onCountrySelect and
 * onLanguageSelect while this instance is live.
 */
public class CountryAndLanguageSelectionActivity extends PinCodeGateActivity implements View.OnClickListener {

    private RelativeLayout fragmentFrame;
    private LinearLayout languageContainer;
    private LinearLayout countryContainer;
    private Button nextButton;
    private ProgressDialog progressDialog;
    private ImageView countryArrow;
    private ImageView languageArrow;
    private TextView countryTitle;
    private TextView countryValue;
    private TextView languageTitle;
    private TextView languageValue;
    /**
     * Rows for the country picker. restoreSelections, saveCountrySelection and onResume repoint
     * this field at SplashActivity.countryItems, so the field and the static then share one list
     * object.
     */
    public ArrayList<Country> countryItems;
    public ArrayList<Language> languageItems;
    /**
     * Holds the same Language objects as languageItems and is published as
     * SplashActivity.languageItemCache.
     */
    public ArrayList<Language> languageItemsCopy;

    /**
     * Raw language beans from the combined config, published as SplashActivity.languageBeans.
     */
    private ArrayList<LanguageCountryModel.LanguagesBean> languageModels;
    /**
     * A second list of the same config beans. onLanguagesLoaded falls back to it when the
     * per-country language fetch returns null or empty.
     */
    private ArrayList<LanguageCountryModel.LanguagesBean> savedLanguageModels;
    private ArrayList<LanguageCountryModel.Countries> countryModels;
    /**
     * Fallback list for onCountriesLoaded when the per-language country fetch returns null or
     * empty.
     */
    private ArrayList<LanguageCountryModel.Countries> savedCountryModels;

    /**
     * Both names start null. Next is enabled only after both are set.
     */
    private String selectedCountryName;
    private String selectedLanguageName;
    public static String selectedLocale;

    /**
     * Set only from the "isRefresh" extra. While true, restoreSelections clears the stored country
     * and language keys, then resets this flag, so the clearing happens once per instance.
     */
    private boolean isRefresh;
    /**
     * When true, the close button is shown, but only if app components exist and report accounts.
     */
    private boolean isFromProfileWithGlobal;

    /**
     * Set true when the screen is left through close, Next, back or destroy. Set false by
     * restartActivity before it relaunches.
     */
    public static boolean isExiting;
    public static boolean isDraftLanguageAvailable;

    /**
     * Written by handleMultiTouch and reset to 0 whenever the pointer count is not three.
     */
    int lastTouchX = 0;
    int touchState = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.language_and_country_selection_view);

        // Without extras, all three flags keep their default false.
        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            boolean isfromSignin = bundle.getBoolean("isRefresh");
            isFromProfileWithGlobal = bundle.getBoolean("is_from_profile_with_global");
            isDraftLanguageAvailable = bundle.getBoolean("IS_DRAFT_LANGUAGE_AVAILABLE");
            if (isfromSignin)
                isRefresh = true;
        }

        // Not cancelable. loadCountries shows it, and onConfigLoaded or onConfigError dismisses
        // it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(Sydalio.getStringForView(getResources(), R.string.loading));
        progressDialog.setCancelable(false);

        languageContainer = findViewById(R.id.language_container);
        countryContainer = findViewById(R.id.country_container);
        fragmentFrame = findViewById(R.id.fragment_frame);
        countryArrow = findViewById(R.id.arrow_country);
        languageArrow = findViewById(R.id.arrow_language);
        countryContainer.setOnClickListener(this);
        languageContainer.setOnClickListener(this);

        languageTitle = findViewById(R.id.language_title);
        countryTitle = findViewById(R.id.country_title);
        languageValue = findViewById(R.id.language_value);
        countryValue = findViewById(R.id.country_value);

        nextButton = findViewById(R.id.nextBtn);
        nextButton.setOnClickListener(this);
        // Next stays disabled until a country name and a language name have both been set.
        nextButton.setEnabled(false);
        ImageView close = findViewById(R.id.iv_close);
        close.setOnClickListener(this);

        // onContainerTouch returns false, so the frame does not consume the touch and the
        // three-finger check runs alongside normal handling.
        fragmentFrame.setOnTouchListener((view, motionEvent) -> onContainerTouch(view, motionEvent));

        // Both conditions must hold. Otherwise the close button keeps the visibility given by the
        // layout.
        if (isFromProfileWithGlobal) {
            if (MainApp.appComponents != null) {
                if (MainApp.appComponents.getAccountManager().hasAccounts())
                    close.setVisibility(View.VISIBLE);
            }
        }
        // loadCountries replaces these statics with empty lists before fetching, so after any
        // fetch has started they are non-null even if it failed or is still pending.
        if ((SplashActivity.languageBeans != null) && (SplashActivity.countryBeans != null)) {
            languageModels = SplashActivity.languageBeans;
            countryModels = SplashActivity.countryBeans;
            restoreSelections();
        } else
            loadCountries();
        EventBus.getDefault().register(this);
    }
	
	/**
	 * Returning false lets the touch continue to other handlers.
	 */
	private boolean onContainerTouch(View view, MotionEvent motionEvent) {
        handleMultiTouch(motionEvent);
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Each touch is handed to Sydalio.handleTouchEvent before the normal dispatch.
        Sydalio.handleTouchEvent(ev, this);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Rebuilds the screen from the SplashActivity statics. A list with one entry is selected and
     * saved automatically; a list with several entries gets dark gray labels, and on a refresh its
     * stored keys are cleared. Stored names from preferences then fill the labels unless
     * refreshing. It does nothing when countryItems is null or empty or languageItems is null.
     */
    public void restoreSelections() {
        languageItems = new ArrayList<>();
        languageItems = SplashActivity.languageItems;
        countryItems = new ArrayList<>();
        countryItems = SplashActivity.countryItems;

        if ((countryItems != null) && (countryItems.size() > 0)) {
            if (languageItems != null) {
                // With several countries the user must choose. With exactly one, index 0 is saved
                // directly through saveCountrySelection.
                if (countryItems.size() > 1) {
                    countryTitle.setTextColor(getResources().getColor(R.color.dark_gray));
                    countryValue.setTextColor(getResources().getColor(R.color.dark_gray));
                    // Only some country keys are cleared here. "countryName" is cleared in the
                    // language refresh branch below.
                    if (isRefresh) {
                        PreferenceStore.getPrefs(true).edit().putString("countryId", "").apply();
                        PreferenceStore.getPrefs(true).edit().putString("groupName", "").apply();
                        PreferenceStore.getPrefs(true).edit().putBoolean("isPinpointEnable", false).apply();
                        PreferenceStore.getPrefs(true).edit().putString("countryIsoCode2", "").apply();
                    }
                } else {
                    Sydalio.setText(countryValue, countryItems.get(0).getName());
                    selectedCountryName = countryItems.get(0).getName();
                    saveCountrySelection(0);
                }

                if (languageItems.size() > 1) {
                    languageTitle.setTextColor(getResources().getColor(R.color.dark_gray));
                    languageValue.setTextColor(getResources().getColor(R.color.dark_gray));
                    // The "language" flag is written only when more than one language is
                    // non-draft. For example, three languages with two drafts give a count of 1,
                    // and the flag is left untouched.
                    if (countNonDraftLanguages(languageItems) > 1) {
                        PreferenceStore.getPrefs(true).edit().putBoolean("language", true).apply();
                    }
                    if (isRefresh) {
                        PreferenceStore.getPrefs(true).edit().putString("languageId", "").apply();
                        PreferenceStore.getPrefs(true).edit().putString("countryName", "").apply();
                        PreferenceStore.getPrefs(true).edit().putString("languageName", "").apply();
                        PreferenceStore.getPrefs(true).edit().putString("languageDisplayName", "").apply();
                    }
                    // An empty display name means nothing is stored, either on a first visit or
                    // just after the refresh clearing above. selectLanguageByLocale then picks a
                    // language from the system locale.
                    if (PreferenceStore.getPrefs(true).getString("languageDisplayName", "").equals("")) {
                        selectLanguageByLocale();
                    }
                } else {
                    Sydalio.setText(languageValue, languageItems.get(0).getName());
                    selectedLanguageName = languageItems.get(0).getName();
                    // true means select only: preferences and module_language are written, but
                    // setLanguage, downloadKeys and the restart are skipped. Restoring from
                    // onResume therefore does not schedule a relaunch.
                    saveLanguageSelection(0, true);

                    // With the flag on, the single language is applied to Sydalio and to the app
                    // locale directly, since saveLanguageSelection skipped that in select-only
                    // mode.
                    if (MainApp.storageManager.getBridge().isSydalioEnable()) {
                        PinCodeActivity.module_language = languageItems.get(0).getCode();
                        Sydalio.setLanguage(languageItems.get(0).getCode());
                        setAppLocale(languageItems.get(0).getCode());
                    }
                }
                // Read after the single-item saves above, so a value auto-saved a moment ago is
                // picked up here.
                String countryName = PreferenceStore.getPrefs(true).getString("countryName", "");
                PreferenceStore.getPrefs(true).getString("languageName", "");
                String languageDisplayName = PreferenceStore.getPrefs(true).getString("languageDisplayName", "");

                // During a refresh the stored names were just cleared, so labels come from
                // preferences only on a normal visit.
                if (!countryName.isEmpty() && !isRefresh) {
                    Sydalio.setText(countryValue, countryName);
                    selectedCountryName = countryName;
                }
                if (!languageDisplayName.isEmpty() && !isRefresh) {
                    Sydalio.setText(languageValue, languageDisplayName);
                    selectedLanguageName = languageDisplayName;
                }
                // Either name may have been set by an auto-selection, by preferences, or earlier
                // by an event handler.
                if ((selectedCountryName != null) && (selectedLanguageName != null)) {
                    nextButton.setEnabled(true);
                    nextButton.setBackground(getResources().getDrawable(R.drawable.save_buttons_active));
                }
                // Later calls, for example from onResume, keep the stored values instead of
                // clearing them again.
                isRefresh = false;
            }
        }
    }

    /**
     * Empties the static and local language lists so onLanguagesLoaded appends to fresh lists,
     * then fetches languages with the study id and version. onCountrySelect passes the chosen
     * country's id as the argument. Errors only reach onLanguagesError, which logs them.
     */
    public void loadLanguages(String locale) {
        SplashActivity.languageItems = new ArrayList<>();
        languageItems = new ArrayList<>();
        SplashActivity.languageItemCache = new ArrayList<>();
        languageItemsCopy = new ArrayList<>();
        MainApp.storageManager.getBridge().fetchLanguages(MainApp.storageManager.getBridge().getStudyId(), locale, MainApp.storageManager.getBridge().getStudyVersion()).compose(ObservableUtils.applyDefault()).subscribe(this::onLanguagesLoaded, this::onLanguagesError);
    }

    /**
     * Maps each fetched model to a Language; on a null or empty response it maps
     * savedLanguageModels from the last config instead. It then publishes the lists and picks a
     * stored default.
     */
    private void onLanguagesLoaded(List<Languagelistmodel> languagelistmodels) throws Exception {
        try {
            if ((languagelistmodels != null) && (languagelistmodels.size() > 0)) {
                for (int i = 0; i < languagelistmodels.size(); i++) {
                    Language language = new Language();
                    language.setCode(languagelistmodels.get(i).getLanguage_culture());
                    language.setDisplayName(languagelistmodels.get(i).getName());
                    language.setLanguageId(languagelistmodels.get(i).getLanguage_id());
                    language.setName(languagelistmodels.get(i).getLanguageName());
                    // The draft flag becomes "hidden", which countNonDraftLanguages counts
                    // against.
                    language.setHidden(languagelistmodels.get(i).isDraft());
                    languageItems.add(language);
                    languageItemsCopy.add(language);
                }
            } else {
                if ((savedLanguageModels != null) && (savedLanguageModels.size() > 0)) {
                    for (LanguageCountryModel.LanguagesBean languageCountry : savedLanguageModels) {
                        Language language = new Language();
                        language.setCode(languageCountry.languageCulture);
                        language.setDisplayName(languageCountry.name);
                        language.setLanguageId(languageCountry.languageId);
                        language.setName(languageCountry.languageName);
                        language.setHidden(languageCountry.draft);
                        languageItems.add(language);
                        languageItemsCopy.add(language);
                    }
                }
            }
            // Published before the defaults below, so saveLanguageSelection and restoreSelections
            // in the relaunched instance read the new list.
            SplashActivity.languageItems = languageItems;
            SplashActivity.languageItemCache = languageItemsCopy;
            if ((languageItems != null) && (languageItems.size() > 0)) {
                if (languageItems != null) {
                    // With a single language it is stored as the choice and the activity restarts
                    // to show it.
                    if ((languageItems.size() == 1)) {
                        PreferenceStore.getPrefs(true).edit().putString("languageId", languageItems.get(0).getLanguageId()).apply();
                        PreferenceStore.getPrefs(true).edit().putString("languageCulture", languageItems.get(0).getCode()).apply();
                        PreferenceStore.getPrefs(true).edit().putString("languageCultureFull", languageItems.get(0).getCode()).apply();
                        PreferenceStore.getPrefs(true).edit().putString("languageDisplayName", languageItems.get(0).getName()).apply();
                        Sydalio.setText(languageValue, languageItems.get(0).getName());
                        selectedLanguageName = languageItems.get(0).getName();
                        restartActivity();

                        if ((selectedCountryName != null) && (selectedLanguageName != null)) {
                            nextButton.setEnabled(true);
                            nextButton.setBackground(getResources().getDrawable(R.drawable.save_buttons_active));
                        }
                    } else {
                        // With several languages, the stored language is kept if its id is still
                        // in the new list. Otherwise the first entry becomes the stored choice and
                        // the screen restarts. For example, stored id X against [A, B] saves A.
                        String preferenceLanguageId = PreferenceStore.getPrefs(true).getString("languageId", "");
                        boolean isSavedPreferenceLanguageExist = false;
                        for (Language language : languageItems) {
                            if (language.getLanguageId().equals(preferenceLanguageId)) {
                                isSavedPreferenceLanguageExist = true;
                                break;
                            }
                        }
                        if (!isSavedPreferenceLanguageExist) {
                            PreferenceStore.getPrefs(true).edit().putString("languageId", languageItems.get(0).getLanguageId()).apply();
                            PreferenceStore.getPrefs(true).edit().putString("languageCulture", languageItems.get(0).getCode()).apply();
                            PreferenceStore.getPrefs(true).edit().putString("languageCultureFull", languageItems.get(0).getCode()).apply();
                            PreferenceStore.getPrefs(true).edit().putString("languageDisplayName", languageItems.get(0).getName()).apply();
                            Sydalio.setText(languageValue, languageItems.get(0).getName());
                            selectedLanguageName = languageItems.get(0).getName();

                            restartActivity();

                            if ((selectedCountryName != null) && (selectedLanguageName != null)) {
                                nextButton.setEnabled(true);
                                nextButton.setBackground(getResources().getDrawable(R.drawable.save_buttons_active));
                            }
                        }
                    }
                }
            } else {
                // An empty result disables Next and switches it to the inactive background.
                nextButton.setEnabled(false);
                nextButton.setBackground(getResources().getDrawable(R.drawable.invitation_buttons_inactive));
            }
        } catch (Exception exception) {
            // Any exception is printed and swallowed, leaving whatever state was already written.
            exception.printStackTrace();
        }
    }

    private void onLanguagesError(Throwable throwable) throws Exception {
        LogExt.e(getClass(), throwable);
    }

    /**
     * With zero or one language it returns the size without checking drafts, so a single draft
     * counts as 1. For example, [draft, live, live] returns 2.
     */
    private int countNonDraftLanguages(ArrayList<Language> languages) {
        int languageSize = languages.size();
        if (languageSize > 1) {
            ArrayList<Language> nonDraftArray = new ArrayList<>();
            for (Language language : languages) {
                if (!language.isHidden()) {
                    nonDraftArray.add(language);
                }
            }
            return nonDraftArray.size();
        } else {
            return languages.size();
        }
    }

    /**
     * Clears every static cache and every local list before fetching the combined language and
     * country config, so results never mix with older data. The progress dialog is dismissed when
     * the fetch succeeds or fails.
     */
    public void loadCountries() {
        // The dialog is shown before the reset and stays up until onConfigLoaded or onConfigError
        // dismisses it.
        progressDialog.show();
        SplashActivity.languageBeans = new ArrayList<>();
        SplashActivity.countryBeans = new ArrayList<>();
        SplashActivity.countryItems = new ArrayList<>();
        SplashActivity.languageItems = new ArrayList<>();
        SplashActivity.languageItemCache = new ArrayList<>();
        SplashActivity.languageBeanCache = new ArrayList<>();
        SplashActivity.countryBeanCache = new ArrayList<>();
        languageModels = new ArrayList<>();
        countryModels = new ArrayList<>();
        languageItems = new ArrayList<>();
        languageItemsCopy = new ArrayList<>();
        countryItems = new ArrayList<>();
        savedLanguageModels = new ArrayList<>();
        countryModels = new ArrayList<>();
        savedCountryModels = new ArrayList<>();
        // Fetches the combined config with the study id and version. onConfigLoaded handles the
        // body and onConfigError handles failures.
        MainApp.storageManager.getBridge().fetchStudyData(MainApp.storageManager.getBridge().getStudyId(), MainApp.storageManager.getBridge().getStudyVersion()).compose(ObservableUtils.applyDefault()).subscribe(this::onConfigLoaded, this::onConfigError);
    }

    /**
     * Parses the response body with Gson. It keeps the raw beans twice (a working list and a saved
     * fallback), maps them to Language and Country rows, stores single-option defaults, publishes
     * everything to the SplashActivity statics, and then calls restoreSelections.
     */
    private void onConfigLoaded(ResponseBody countrydata) throws Exception {
        Gson gson = new Gson();
        try {
            // string() reads the whole body. An IOException there is caught below, which also
            // dismisses the dialog.
            LanguageCountryModel languageCountryModel = gson.fromJson(countrydata.string(), LanguageCountryModel.class);

            if ((languageCountryModel != null) && (languageCountryModel.languages.size() > 0)) {
                for (LanguageCountryModel.LanguagesBean languageCountry : languageCountryModel.languages) {
                    languageModels.add(languageCountry);
                    savedLanguageModels.add(languageCountry);
                }
            }

            if ((languageModels != null) && (languageModels.size() > 0)) {
                for (LanguageCountryModel.LanguagesBean languageCountry : languageModels) {
                    Language language = new Language();
                    language.setCode(languageCountry.languageCulture);
                    language.setDisplayName(languageCountry.name);
                    language.setLanguageId(languageCountry.languageId);
                    language.setName(languageCountry.languageName);
                    language.setHidden(languageCountry.draft);
                    languageItems.add(language);
                    languageItemsCopy.add(language);
                }
            }

            if (languageItems != null) {
                // A single language gets its id, culture and display name stored now.
                // "languageName" is written later by saveLanguageSelection.
                if ((languageItems.size() == 1)) {
                    PreferenceStore.getPrefs(true).edit().putString("languageId", languageItems.get(0).getLanguageId()).apply();
                    PreferenceStore.getPrefs(true).edit().putString("languageCulture", languageItems.get(0).getCode()).apply();
                    PreferenceStore.getPrefs(true).edit().putString("languageCultureFull", languageItems.get(0).getCode()).apply();
                    PreferenceStore.getPrefs(true).edit().putString("languageDisplayName", languageItems.get(0).getName()).apply();
                }
            }

            if ((languageCountryModel != null) && (languageCountryModel.countries.size() > 0)) {
                for (LanguageCountryModel.Countries country : languageCountryModel.countries) {
                    countryModels.add(country);
                    savedCountryModels.add(country);
                }
            }

            if ((countryModels != null) && (countryModels.size() > 0)) {
                for (LanguageCountryModel.Countries country : countryModels) {
                    // The config field names map onto Country setters of other names: featured
                    // from isPinpointEnable, region from isoCode3, enabled from
                    // isTelehealthEnabled, locale from baseUrlServerless, iconUrl from baseUrl,
                    // localName from groupName. saveCountrySelection reads them back through the
                    // matching getters.
                    Country country1 = new Country();
                    country1.setCountryId(country.country_id);
                    country1.setName(country.name);
                    country1.setFeatured(country.isPinpointEnable);
                    country1.setIsoCode(country.isoCode2);
                    country1.setRegion(country.isoCode3);
                    country1.setEnabled(country.isTelehealthEnabled);
                    country1.setLocale(country.baseUrlServerless);
                    country1.setIconUrl(country.baseUrl);
                    country1.setLocalName(country.groupName);
                    countryItems.add(country1);
                }
            }

            // Only the id, pinpoint flag and ISO-2 code are stored here. The name and the other
            // keys are written by saveCountrySelection(0) when restoreSelections sees a single
            // country.
            if ((countryItems != null) && (countryItems.size() == 1)) {
                PreferenceStore.getPrefs(true).edit().putString("countryId", countryItems.get(0).getCountryId()).apply();
                PreferenceStore.getPrefs(true).edit().putBoolean("isPinpointEnable", countryItems.get(0).isFeatured()).apply();
                PreferenceStore.getPrefs(true).edit().putString("countryIsoCode2", countryItems.get(0).getIsoCode()).apply();
            }
            // The statics point at these same list objects, not copies, so later edits through
            // either reference are shared.
            SplashActivity.languageBeans = languageModels;
            SplashActivity.countryBeans = countryModels;
            SplashActivity.languageItems = languageItems;
            SplashActivity.languageItemCache = languageItemsCopy;
            SplashActivity.countryItems = countryItems;
            SplashActivity.languageBeanCache = savedLanguageModels;
            SplashActivity.countryBeanCache = savedCountryModels;
            // restoreSelections runs before the dialog is dismissed, so labels and defaults are in
            // place when it closes.
            restoreSelections();
            progressDialog.dismiss();
        } catch (IOException e) {
            e.printStackTrace();
            progressDialog.dismiss();
        }
    }

    private void onConfigError(Throwable throwable) throws Exception {
        LogExt.e(getClass(), throwable);
        progressDialog.dismiss();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                // Clears MainApp.isReady and marks the screen as exiting before finishing it.
                MainApp.isReady = false;
                isExiting = true;
                finish();
                break;
            // Both branches open the confirmation screen with the chosen names and close this one.
            // When the library flag is on, this happens inside the callback passed to Sydalio.downloadKeys.
            case R.id.nextBtn:
                isExiting = true;
                if (MainApp.storageManager.getBridge().isSydalioEnable()) {
                    Sydalio.downloadKeys(new SyncCallback() {
                        @Override
                        public void onComplete(boolean success) {
                            Intent intent = LanguageConfirmationActivity.createIntent(getBaseContext(), selectedLanguageName, selectedCountryName);
                            startActivity(intent);
                            finish();
                        }
                    });
                } else {
                    Intent intent = LanguageConfirmationActivity.createIntent(getBaseContext(), selectedLanguageName, selectedCountryName);
                    startActivity(intent);
                    finish();
                }
                break;
            case R.id.country_container:
                // The picker opens only with more than one country. A single country was already
                // selected automatically.
                if (countryItems.size() > 1) {
                    CountryListFragment countryListFragment = CountryListFragment.newInstance();
                    countryListFragment.show(getSupportFragmentManager(), countryListFragment.getTag());
                }
                break;
            case R.id.language_container:
                if (languageItems.size() > 1) {
                    LanguageListFragment languageListFragment = LanguageListFragment.newInstance();
                    languageListFragment.show(getSupportFragmentManager(), languageListFragment.getTag());
                    // The same "language" flag rule as in restoreSelections: set only when more
                    // than one language is non-draft.
                    if (countNonDraftLanguages(languageItems) > 1) {
                        PreferenceStore.getPrefs(true).edit().putBoolean("language", true).apply();
                    }
                }
                break;
        }
    }

    @Subscribe
    public void onCountrySelect(CountrySelectedEvent countryListEvent) {

        // Starts the language fetch first. The label and preferences below are then written at
        // once, and the later fetch result may restart the activity.
        loadLanguages(countryListEvent.getCountry().getCountryId());
        // The cache is cleared only when the instance-app flag is off. On a first launch there
        // are no app components yet, so there is no cache to clear.
        if (!MainApp.storageManager.getBridge().isInstanceAppEnable() && MainApp.appComponents != null) {
            MainApp.appComponents.resetAnalyticsManager(getApplicationContext());
        }
        Sydalio.setText(countryValue, countryListEvent.getCountry().getName());
        selectedCountryName = countryListEvent.getCountry().getName();
        // saveCountrySelection writes this key again, from the list entry at the event's position.
        PreferenceStore.getPrefs(true).edit().putString("baseUrlServerless", countryListEvent.getCountry().getLocale()).apply();
        // The position indexes SplashActivity.countryItems, so it must match that list's order and
        // lie within its size.
        saveCountrySelection(countryListEvent.getPosition());
        if ((selectedCountryName != null) && (selectedLanguageName != null)) {
            nextButton.setEnabled(true);
            nextButton.setBackground(getResources().getDrawable(R.drawable.save_buttons_active));
        }
    }

    /**
     * Empties the country lists and fetches countries for the chosen language. The label, locale
     * and saved language change only in onCountriesLoaded, so on an error only the emptied country
     * lists remain.
     */
    @Subscribe
    public void onLanguageSelect(LanguageSelectedEvent languageListItem) {
        SplashActivity.countryItems = new ArrayList<>();
        countryItems = new ArrayList<>();
        MainApp.storageManager.getBridge().fetchCountries(MainApp.storageManager.getBridge().getStudyId(), languageListItem.getLanguage().getLanguageId()).compose(ObservableUtils.applyDefault()).subscribe(countryList -> onCountriesLoaded(languageListItem, countryList), throwable -> onCountriesError(throwable));
    }

    /**
     * Maps the fetched countries, or savedCountryModels when the response is null or empty, into
     * countryItems, and publishes them. It then applies the chosen language. saveLanguageSelection
     * with false calls setLanguage and downloadKeys, and the downloadKeys callback restarts the
     * screen.
     */
    private void onCountriesLoaded(LanguageSelectedEvent languageListItem, List<Countrylistmodel> countrylistmodels) throws Exception {
        try {
            if ((countrylistmodels != null) && (countrylistmodels.size() > 0)) {
                for (int i = 0; i < countrylistmodels.size(); i++) {
                    Country country = new Country();
                    country.setCountryId(countrylistmodels.get(i).getCountry_id());
                    country.setName(countrylistmodels.get(i).getName());
                    country.setFeatured(countrylistmodels.get(i).getIsPinpointEnable());
                    country.setIsoCode(countrylistmodels.get(i).getIsoCode2());
                    country.setRegion(countrylistmodels.get(i).getIsoCode3());
                    country.setEnabled(countrylistmodels.get(i).getIsTelehealthEnabled());
                    country.setLocale(countrylistmodels.get(i).getBaseUrlServerless());
                    country.setIconUrl(countrylistmodels.get(i).getBaseUrl());
                    country.setLocalName(countrylistmodels.get(i).getGroupName());
                    countryItems.add(country);
                }
            } else {
                if ((savedCountryModels != null) && (savedCountryModels.size() > 0)) {
                    for (LanguageCountryModel.Countries countryListModel : savedCountryModels) {
                        Country country = new Country();
                        country.setCountryId(countryListModel.country_id);
                        country.setName(countryListModel.name);
                        country.setFeatured(countryListModel.isPinpointEnable);
                        country.setIsoCode(countryListModel.isoCode2);
                        country.setRegion(countryListModel.isoCode3);
                        country.setEnabled(countryListModel.isTelehealthEnabled);
                        country.setLocale(countryListModel.baseUrlServerless);
                        country.setIconUrl(countryListModel.baseUrl);
                        country.setLocalName(countryListModel.groupName);
                        countryItems.add(country);
                    }
                }
            }
            SplashActivity.countryItems = countryItems;
            Sydalio.setText(languageValue, languageListItem.getLanguage().getName());
            this.selectedLanguageName = languageListItem.getLanguage().getName();

            // The locale is applied to this activity's resources before the selection is saved and
            // the restart is scheduled.
            setAppLocale(languageListItem.getLanguage().getCode());
            saveLanguageSelection(languageListItem.getPosition(), false);

            if ((selectedCountryName != null) && (selectedLanguageName != null)) {
                nextButton.setEnabled(true);
                nextButton.setBackground(getResources().getDrawable(R.drawable.save_buttons_active));
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    private void onCountriesError(Throwable throwable) throws Exception {
        LogExt.e(getClass(), throwable);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Swaps the arrow images through RTLSupport on each resume, so a locale change made before
        // a restart is reflected.
        RTLSupport.setUIChangesForRTLLanguages(this, countryArrow, R.drawable.ic_backward_arrow, RTLSupport.ViewType.IMAGE_SOURCE);
        RTLSupport.setUIChangesForRTLLanguages(this, languageArrow, R.drawable.ic_backward_arrow, RTLSupport.ViewType.IMAGE_SOURCE);
        // A relaunched instance starts with null fields, so every local list, including the saved
        // fallbacks, is repointed at the statics. If onCreate has just started loadCountries, the
        // statics are already empty lists, so restoreSelections finds no countries and changes
        // nothing.
        if ((SplashActivity.languageBeans != null) && (SplashActivity.countryBeans != null)) {
            languageModels = SplashActivity.languageBeans;
            countryModels = SplashActivity.countryBeans;
            savedLanguageModels = SplashActivity.languageBeanCache;
            savedCountryModels = SplashActivity.countryBeanCache;
            languageItems = SplashActivity.languageItems;
            languageItemsCopy = SplashActivity.languageItemCache;
            countryItems = SplashActivity.countryItems;
            restoreSelections();
        } else
            loadCountries();
    }
	
    /**
     * Writes nine country keys from SplashActivity.countryItems at savedPos; savedPos must be a
     * valid index. "countryIsoCode" comes from getRegion (ISO-3), and "countryBaseURL" comes from
     * getIconUrl (the config baseUrl).
     */
    public void saveCountrySelection(int savedPos) {
        countryItems = new ArrayList<>();
        countryItems = SplashActivity.countryItems;
        if (countryItems != null) {
            PreferenceStore.getPrefs(true).edit().putString("countryId", countryItems.get(savedPos).getCountryId()).apply();
            PreferenceStore.getPrefs(true).edit().putString("countryName", countryItems.get(savedPos).getName()).apply();
            PreferenceStore.getPrefs(true).edit().putString("countryIsoCode", countryItems.get(savedPos).getRegion()).apply();
            PreferenceStore.getPrefs(true).edit().putString("countryIsoCode2", countryItems.get(savedPos).getIsoCode()).apply();
            PreferenceStore.getPrefs(true).edit().putString("baseUrlServerless", countryItems.get(savedPos).getLocale()).apply();
            PreferenceStore.getPrefs(true).edit().putString("countryBaseURL", countryItems.get(savedPos).getIconUrl()).apply();
            PreferenceStore.getPrefs(true).edit().putBoolean("isTelehealthEnable", countryItems.get(savedPos).getEnabled()).apply();
            PreferenceStore.getPrefs(true).edit().putString("groupName", countryItems.get(savedPos).getLocalName()).apply();
            PreferenceStore.getPrefs(true).edit().putBoolean("isPinpointEnable", countryItems.get(savedPos).isFeatured()).apply();
        }
    }

    /**
     * Writes the language keys in one editor batch and sets PinCodeActivity.module_language in
     * both modes. "languageName" takes getDisplayName (the API name), and "languageDisplayName"
     * takes getName. With isJustSelectOnly false, it also calls Sydalio.setLanguage and
     * downloadKeys, whose callback restarts the activity.
     */
    public void saveLanguageSelection(int savedPos, boolean isJustSelectOnly) {
        languageItems = new ArrayList<>();
        languageItems = SplashActivity.languageItems;
        if (languageItems != null) {
            SharedPreferences.Editor editor = PreferenceStore.getPrefs(true).edit();
            editor.putString("languageId", languageItems.get(savedPos).getLanguageId())
                    .putString("languageName", (languageItems.get(savedPos).getDisplayName()))
                    .putString("languageDisplayName", languageItems.get(savedPos).getName())
                    .putString("languageCulture", languageItems.get(savedPos).getCode())
                    .putString("languageCultureFull", languageItems.get(savedPos).getCode())
                    .apply();

            PinCodeActivity.module_language = languageItems.get(savedPos).getCode();
            if (!isJustSelectOnly) {
                Sydalio.setLanguage(languageItems.get(savedPos).getCode());
                Sydalio.downloadKeys(new SyncCallback() {
                    @Override
                    public void onComplete(boolean success) {
                        restartActivity();
                    }
                });
            }
        }
    }

    //UI changes restart method
    private void restartActivity() {
        // Cleared so that leaving this instance through a restart is not marked as exiting.
        isExiting = false;
        // Unregisters before finishing so this instance stops receiving selection events. The new
        // instance registers in its own onCreate.
        EventBus.getDefault().unregister(this);
        Intent intent = getIntent();
        // The relaunch reuses this intent and its other extras, but with isRefresh false, so the
        // new instance does not clear stored selections again.
        intent.putExtra("isRefresh", false);
        finish();
        startActivity(intent);
    }

    /**
     * Builds the Locale from the code as a language tag, then sets it as the JVM default and in
     * the resource configuration. The layout direction follows the locale, so right-to-left
     * languages flip the layout.
     */
    public void setAppLocale(String localeCode) {
        Locale locale = Locale.forLanguageTag(localeCode);
        Locale.setDefault(locale);
        Resources resources = getResources();
        Configuration config = new Configuration(resources.getConfiguration());
        config.locale = locale;
        config.setLayoutDirection(locale);
        // This call does not reload views that are already inflated. The new text and direction
        // appear when the activity is recreated, which restartActivity does.
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    /**
     * Picks the language whose code equals the system locale tag exactly, so "en-US" does not
     * match a code "en". Without a match it uses the entry with the fixed id, or index 0 if there
     * is none. Each path saves with false, so it ends in downloadKeys and a restart.
     */
    public void selectLanguageByLocale() {
        languageItems = new ArrayList<>();
        languageItems = SplashActivity.languageItems;
        // Resources.getSystem() reflects the device locale, not the override applied by
        // setAppLocale.
        String localeCode = Resources.getSystem().getConfiguration().locale.toLanguageTag();
        if (localeCode != null && !localeCode.isEmpty()) {
            if (languageItems != null) {
                boolean isLanguageExist = false;
                int index = 0;
                // Fallback when no language matches the system locale: the one with this fixed id
                int englishIndex = 0;
                for (Language language : languageItems) {
                    if (language.getCode().equals(localeCode)) {
                        Sydalio.setText(languageValue, languageItems.get(index).getName());
                        selectedLanguageName = languageItems.get(index).getName();
                        saveLanguageSelection(index, false);
                        isLanguageExist = true;
                        break;
                    } else if (language.getLanguageId().equals("ca0af64b-9a40-11e9-8a9c-12046093208c")) {
                        englishIndex = index;
                    }
                    index++;
                }
                if (!isLanguageExist) {
                    Sydalio.setText(languageValue, languageItems.get(englishIndex).getName());
                    selectedLanguageName = languageItems.get(englishIndex).getName();
                    saveLanguageSelection(englishIndex, false);
                }
            }
        }
    }

    // A three-finger touch on the frame opens the IRB sign-in screen
    void handleMultiTouch(MotionEvent event) {
        // It opens only when the event's action index is 0. Index 1 resets touchState, and any
        // other index does nothing.
        if ((event.getPointerCount() == 3)) {
            switch (event.getActionIndex()) {
                case 0:
                    // Records the x of the second pointer before the screen is left.
                    lastTouchX = (int) event.getX(1);
                    openIrbSignIn();
                    break;
                case 1:
                    touchState = 0;
                    break;
            }
        } else {
            lastTouchX = 0;
            touchState = 0;
        }
    }

    private void openIrbSignIn() {
        Intent intent = new Intent(this, SignInForIRBDocumentActivity.class);
        startActivity(intent);
        // Finishing means back navigation from the sign-in screen does not return here.
        finish();
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Set after the superclass call, which may already have finished the activity.
        isExiting = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isExiting = true;
        // Stops event delivery when the activity is destroyed, including after close, Next or
        // back.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Sydalio.wrap is applied to the base context before it is attached, so this activity's
        // context calls go through the wrapped context.
        super.attachBaseContext(Sydalio.wrap(newBase));
    }
}
