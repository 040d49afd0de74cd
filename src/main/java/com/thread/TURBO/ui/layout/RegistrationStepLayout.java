/*
 * Builds and runs the registration form of an onboarding step. initialize loads study, invitation
 * and earlier-form data, loadRegistrationModel turns the configured field list into three ordered
 * groups, and populateFieldViews inflates one view per field into contentContainer;
 * createFieldView records each view in fieldHolders. Watchers, pickers and Rx text subscriptions
 * give live feedback and fill shared fields such as countryIsoCode, birthDate, birthDateFormatted
 * and usernameAvailable. The Next button runs submitRegistration, which validates every holder
 * into a SignUpBody and posts it; on success the StepResult is filled and saved with ACTION_NEXT,
 * then the EULA and cohort consent uploads start. initialize must run first, because it creates
 * fieldHolders, layoutInflater and studyModel.
 */
package com.thread.TURBO.ui.layout;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.Patterns;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amazonaws.mobileconnectors.pinpoint.analytics.AnalyticsEvent;
import com.sydalio.android.Sydalio;
import com.github.florent37.singledateandtimepicker.SingleDateAndTimePicker;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.thread.TURBO.MainApp;
import com.thread.TURBO.R;
import com.thread.TURBO.bridge.SessionInfo;
import com.thread.TURBO.bridge.body.AccessToken;
import com.thread.TURBO.bridge.body.EULABody;
import com.thread.TURBO.bridge.body.MessageResponse;
import com.thread.TURBO.bridge.body.SignUpBody;
import com.thread.TURBO.events.Events;
import com.thread.TURBO.login.PhoneNumberFormatter;
import com.thread.TURBO.model.CountryCode;
import com.thread.TURBO.model.InvitationResponse;
import com.thread.TURBO.model.OnBoardingConsentData;
import com.thread.TURBO.model.ParticipantMeta;
import com.thread.TURBO.model.ParticipantOnBoardingConsentEventsModel;
import com.thread.TURBO.model.RegistrationModel;
import com.thread.TURBO.model.StudyModel;
import com.thread.TURBO.ui.LanguageConfirmationActivity;
import com.thread.TURBO.ui.LanguageSelectionActivity;
import com.thread.TURBO.ui.dialog.GenderPreferenceDialog;
import com.thread.TURBO.ui.fragment.profile.ProfileFragment;
import com.thread.TURBO.utils.ConsentFormUtils;
import com.thread.TURBO.utils.Util;
import com.thread.widget.DocumentSubmitBar;
import com.thread.widget.PwdTextView;

import logging.LogTags;
import logging.Logger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import app.adapters.CountryCodeAdapter;
import app.adapters.SimpleTextWatcher;

import org.talberia.backbone.DataResponse;
import org.talberia.backbone.model.AssociatedConsent;
import org.talberia.backbone.result.StepResult;
import org.talberia.backbone.result.TaskResult;
import org.talberia.backbone.step.Step;
import org.talberia.backbone.ui.callbacks.StepCallbacks;
import com.github.florent37.singledateandtimepicker.dialog.SingleDateAndTimePickerDialog;
import org.talberia.backbone.ui.step.layout.StepLayout;
import org.talberia.backbone.utils.LanguageUtils;
import org.talberia.backbone.utils.LogExt;
import org.talberia.backbone.utils.ObservableUtils;
import org.talberia.backbone.utils.ResUtils;
import org.talberia.backbone.utils.TextUtils;

import rxutil.Subscriptions;

import app.prefs.PrefKeys;
import app.prefs.PreferenceStore;
import app.prefs.ResourceUtils;

import mvp.LoadingView;
import binding.TextChangeObservable;

public class RegistrationStepLayout extends RelativeLayout
        implements StepLayout, LoadingView {

    /**
     * Heading and text of the verification-phone block, set only when a verificationPhone field is
     * built. When the opt-in dialog is cancelled, focus is moved back to verificationDesc so the
     * participant sees the verification opt-in again.
     */
    private TextView verificationTitle;
    private TextView verificationDesc;
    /**
     * Overlay faded in by showProgress and out by hideProgress around the username server check.
     * It is looked up in initialize, so both progress methods need initialize to have run.
     */
    View progressView;
    /**
     * Contact phone input, assigned only when a phoneNumber field is built. phoneFormatWatcher,
     * editorActionListener and applyPhoneSameAsVerification all write into it, so each of them
     * depends on that field having been created.
     */
    EditText phoneInput;
    /**
     * Username input, assigned only when the userName field is built while isCognitoAuthEnable is
     * true. bindUsernameRules subscribes to it, and the server response handler re-reads its text
     * to redraw the rule indicators.
     */
    EditText usernameInput;
    /**
     * Read-only dial-code field of the contact phone. A click opens the country list through
     * onCountryCodeClicked, and the chosen dial code is written back here.
     */
    EditText countryCodeInput;
    private TextInputLayout phoneLayout;
    /**
     * Error host for the non-mobile phone field; phoneWatcher switches its error on and off as the
     * text changes.
     */
    private TextInputLayout nonMobileLayout;
    private TextInputLayout usernameLayout;
    /**
     * SMS opt-in for the contact phone. phoneFormatWatcher makes it clickable only while the
     * number passes Util.isValidPhoneNumber and unchecks it otherwise, and at validation its state
     * becomes participantMeta.optInSMS.
     */
    private AppCompatCheckBox smsOptInCheck;
    private TextView phoneTitle;
    private TextView phoneDesc;
    /**
     * SMS opt-in of the verification phone. When the study verifies by mobile and this box is
     * unchecked, submitRegistration shows a confirmation dialog before posting. It is read without
     * a null check there, so a verificationPhone field must exist whenever
     * isStudyVerificationMobile is true.
     */
    private AppCompatCheckBox verificationSmsCheck;
    /**
     * Receives the field views in the order personal info, custom fields, contact header, then
     * contact info, as populateFieldViews adds them.
     */
    private LinearLayout contentContainer;
    /**
     * Entry row of the contact phone. It is hidden while the contact number is copied from the
     * verification phone and shown again when the copy is turned off.
     */
    private LinearLayout phoneContainer;
    private Step step;
    /**
     * Result handed back through callbacks. onSignUpResponse fills it with the credentials and,
     * for mobile verification, the phone before saving it with ACTION_NEXT.
     */
    private StepResult<Object> stepResult;
    private final Context context;


    //REG custom fields
    private Map<String, ArrayList<RegistrationModel.Data>> fieldGroups;
    /**
     * One holder per field key, filled by createFieldView and walked by validateAndBuildSignUp; a
     * second view for the same key replaces the first. fieldGroups above always holds the three
     * lists personalInfo, customfields and contactInfo, possibly empty, which lets
     * populateFieldViews read each key without a null check.
     */
    private Map<String, FieldHolder> fieldHolders;
    /**
     * Section heading. populateFieldViews looks it up again, shows it and sets its text for each
     * field it adds, so the heading appears once any group has entries.
     */
    private TextView profileInfoText;
    /**
     * Username rule indicators bound by bindUsernameRules. Both the local checks in
     * updateUsernameRules and the server response in onUsernameCheckResponse update them.
     */
    private PwdTextView usernameMinChar;
    private PwdTextView usernameSpecialChar;
    private PwdTextView usernameUnique;
    //Cognito user
    private String username;
    /**
     * Rebuilt from scratch on every validateAndBuildSignUp call. A failed pass leaves a partly
     * filled body, but submitRegistration only sends it after a pass that returns true.
     */
    private SignUpBody signUpBody;
    /**
     * Holds the invitation email on entry. After validation it holds the address actually sent,
     * lowercased unless isEmailCaseSensitive, and on success it goes into the step result as
     * ID_EMAIL.
     */
    private String email;
    /**
     * Set only when validation accepts a password; saved as ID_PASSWORD on success.
     */
    private String password;
    /**
     * Verification phone dial code and number, taken from the invitation only for ByInvitation
     * studies that verify by mobile. hasPhoneFields needs both to be non-empty. They go unchanged
     * into SignUpBody and, on success, into the step result.
     */
    private String countryCode;
    private String phoneNumber;
    /**
     * Names used to prefill the firstName and lastName fields. They are read from the ID_FORM step
     * result when a task result exists and are otherwise left unset, in which case the fields
     * start empty.
     */
    private String firstName;
    private String lastName;
    /**
     * Loaded in initialize. Its onboard type decides between INVITATION and ENROLLMENT
     * registration, and whether invitation data is read at all.
     */
    private StudyModel studyModel;
    /**
     * Country of the contact phone, as an ISO code and a dial code. applyDefaultCountryCode, the
     * country dialog and applyPhoneSameAsVerification write them; phone formatting and the
     * phoneNumber validation read them. Formatting is skipped while the ISO code is null or empty.
     */
    private String countryIsoCode;
    private String countryDialCode;
    /**
     * Country list loaded by applyDefaultCountryCode. The country dialog indexes it by adapter
     * position, so the adapter must be built over this same list.
     */
    List<CountryCode> countryCodes;
    /**
     * Guards the phone watcher while a formatted number is written back into the field.
     */
    private boolean formattedMatches = false;
    /**
     * Live check of the email field against Patterns.EMAIL_ADDRESS on trimmed text. It uses
     * emailLayout, which createFieldView assigns before attaching this watcher. Submission checks
     * again with TextUtils.isValidEmail, so this watcher only gives feedback.
     */
    private final SimpleTextWatcher emailWatcher =
            new SimpleTextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    super.onTextChanged(s, start, before, count);
                    String emailValue = s.toString().trim();
                    if (Patterns.EMAIL_ADDRESS.matcher(emailValue).matches()) {
                        emailLayout.setErrorEnabled(false);
                    } else {
                        emailLayout.setErrorEnabled(true);
                        emailLayout.setError(Sydalio.getStringForView(context, R.string.error_email));
                    }
                }
            };
    /**
     * Live check of the non-mobile phone field with Util.isValidNonMobilePhNumber on the raw text.
     * Unlike the mobile check, no characters are stripped first.
     */
    private final SimpleTextWatcher phoneWatcher =
            new SimpleTextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    super.onTextChanged(s, start, before, count);
                    String phoneValue = s.toString();
                    if (Util.isValidNonMobilePhNumber(phoneValue)) {
                        nonMobileLayout.setErrorEnabled(false);
                    } else {
                        nonMobileLayout.setErrorEnabled(true);
                        nonMobileLayout.setError(Sydalio.getStringForView(context, R.string.error_phNo));
                    }
                }
            };
    /**
     * True only after the server reply carries no error message and every local rule passes.
     * updateUsernameRules resets it to false on every non-empty edit, and validation rejects a
     * required username while it is false.
     */
    boolean usernameAvailable = false;
    /**
     * Compares the confirm field with the password field's current text on each confirm edit. It
     * runs only when the confirm field changes; a later edit of the password is compared again at
     * validation.
     */
    private final SimpleTextWatcher confirmPasswordWatcher =
            new SimpleTextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    super.onTextChanged(s, start, before, count);
                    String confirmPasswordValue = s.toString();
                    String passwordValue = passwordLayout.getEditText().getText().toString();
                    if (confirmPasswordValue.equals(passwordValue)) {
                        confirmPasswordLayout.setErrorEnabled(false);
                    } else {
                        confirmPasswordLayout.setErrorEnabled(true);
                        confirmPasswordLayout.setError(
                                Sydalio.getStringForView(context, R.string.error_confirm_password));
                    }
                }
            };
    private AppCompatImageView flagView;
    /**
     * Lets the contact phone copy the verification phone. populateFieldViews ticks it by default
     * when the invitation supplied a verification number and the study verifies by mobile.
     */
    private AppCompatCheckBox sameAsVerificationCheck;
    private TextInputLayout passwordLayout;
    private TextInputLayout confirmPasswordLayout;
    private TextInputLayout emailLayout;
    /**
     * Created in initialize; createFieldView uses it for every field view.
     */
    private LayoutInflater layoutInflater;
    /**
     * Set through setCallbacks. onSignUpResponse and isBackEventConsumed call it without a null
     * check, so it must be set before either can run.
     */
    private StepCallbacks callbacks;
    /**
     * Last chosen gender and age-range entries. Their identifiers go into participantMeta next to
     * the shown text, and stay null when the choices were built from plain strings.
     */
    private RegistrationModel.ExpectedValue genderValue = null;
    private RegistrationModel.ExpectedValue ageRangeValue = null;

    /**
     * Validates the contact phone on each change, gates the SMS opt-in, and writes a
     * country-formatted version back into the field. The formattedMatches guard stops the
     * write-back from formatting again inside its own callback.
     */
    private final SimpleTextWatcher phoneFormatWatcher =
            new SimpleTextWatcher() {
                // Last raw text seen and last formatted string written back; afterTextChanged
                // compares them to reset formattedMatches.
                String rawText = "", formattedText = "";

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    super.onTextChanged(s, start, before, count);
                    rawText = s.toString();

                    // Everything except digits and dots is stripped before the check, so a typed
                    // "12 34-56" is tested as "123456". The same stripping is applied when the
                    // number is stored.
                    if (Util.isValidPhoneNumber(s.toString().replaceAll("[^\\d.]", ""))) {
                        phoneLayout.setErrorEnabled(false);
                        // A valid number allows the SMS opt-in and sets the keyboard action to
                        // Done, which editorActionListener then handles.
                        smsOptInCheck.setClickable(true);
                        phoneInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
                    } else {
                        //check if ph number is valid or not
                        phoneLayout.setErrorEnabled(true);
                        phoneLayout.setError(Sydalio.getStringForView(context, R.string.error_phNo));
                        // An invalid number unchecks the opt-in and makes it unclickable until the
                        // number is valid again.
                        smsOptInCheck.setChecked(false);
                        smsOptInCheck.setClickable(false);
                    }

                    if (formattedMatches) {
                    } else {
                        if ((countryIsoCode != null) && (!countryIsoCode.equals(""))) {
                            // The flag is flipped before the write, so the re-entrant callback
                            // triggered by Sydalio.setText skips formatting.
                            formattedMatches = !formattedMatches;
                            // PhoneNumberFormatter gets only the digits and the selected ISO code,
                            // so separators typed by the user are replaced by the formatter's own.
                            formattedText =
                                    PhoneNumberFormatter.INSTANCE.formatNumber(
                                            rawText.replaceAll("[^\\d.]", ""), countryIsoCode.toString());
                            Sydalio.setText(phoneInput, formattedText);
                            // The cursor is moved to the end because the formatted text can be
                            // longer than the typed text, for example when separators are added.
                            phoneInput.setSelection(formattedText.length());
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                    super.afterTextChanged(s);

                    if (rawText == formattedText) {
                        formattedMatches = true;
                    } else {
                        formattedMatches = false;
                    }
                }
            };
    /**
     * Machine-readable form of the chosen date: yyyy-MM-dd, yyyy-MM or yyyy depending on the field
     * key. It is copied into participantMeta by validation.
     */
    private String birthDateFormatted;
    private SingleDateAndTimePickerDialog.Builder dateDialogBuilder;
    /**
     * On the Enter key or the Done action, reformats the contact number with the platform
     * PhoneNumberUtils for the selected ISO code. Nothing happens while no country is selected.
     */
    private final TextView.OnEditorActionListener editorActionListener =
            (v, actionId, event) -> {

                if ((event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
                        || actionId == EditorInfo.IME_ACTION_DONE) {

                    if ((countryIsoCode != null) && (!countryIsoCode.equalsIgnoreCase(""))) {
                        String phoneNumber = phoneInput.getText().toString();
                        String formattedText = PhoneNumberUtils.formatNumber(phoneNumber, countryIsoCode);
                        Sydalio.setText(phoneInput, formattedText);
                    }
                }
                // Returning false leaves the event unconsumed, so the keyboard's default handling
                // still runs.
                return false;
            };
    /**
     * Input of the birth-date field that was built last, plus the chosen date. birthDate is set
     * only for a date before the current time, and validation reads it for the day, month and year
     * parts.
     */
    EditText birthDateInput;
    Date birthDate;

    /**
     * Each constructor keeps the Context in a final field that the watchers and dialogs use. No
     * child views exist until initialize runs.
     */
    public RegistrationStepLayout(Context context) {
        super(context);
        this.context = context;
    }

    public RegistrationStepLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public RegistrationStepLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    /**
     * Pairs the root view added to the form with the field's raw optionality. For password,
     * username and phone fields the root is a wrapper, so findViewById on it still reaches
     * et_input and input_layout. Any optionality other than "optional", ignoring case, counts as
     * required.
     */
    private class FieldHolder {
        View view;
        String optionality;

        FieldHolder(View view, String optionality) {
            this.view = view;
            this.optionality = optionality;
        }
    }

    /**
     * Adds a synthetic Data entry carrying only the key, so createFieldView builds the confirm
     * field right after the password. The confirm case sets its own hint, so the empty title is
     * never shown.
     */
    private void addConfirmPasswordField(ArrayList<RegistrationModel.Data> personalInfo) {
        RegistrationModel.Data data2 = new RegistrationModel.Data();
        data2.key = "confirmPassword";
        personalInfo.add(data2);
    }

    /**
     * Checked: hides the contact entry row and copies the invitation's dial code, ISO code and
     * number into the contact fields, then mirrors the verification opt-in. Unchecked: shows the
     * row again, restores the default country, clears the number and unchecks the opt-in. When
     * checked but the invitation has no ISO code, nothing changes.
     */
    private void applyPhoneSameAsVerification(
            boolean checked, AppCompatImageView flagView1, EditText mCountryCodeEditText, EditText phoneInput) {
        if (checked) {
            if (MainApp.appComponents.getResourceBridge().getInvitation().getMobileIso3() != null) {
                phoneContainer.setVisibility(View.GONE);
                ProfileFragment.setFlagFromCountry(
                        flagView1, countryCode,
                        MainApp.appComponents.getResourceBridge().getInvitation().getMobileIso3());
                countryDialCode = countryCode;
                countryIsoCode = MainApp.appComponents.getResourceBridge().getInvitation().getMobileIso3();
                Sydalio.setText(mCountryCodeEditText, countryCode);
                // Writing the number fires phoneFormatWatcher, which validates it and may reformat
                // it with the ISO code; countryIsoCode is therefore assigned before this write.
                Sydalio.setText(phoneInput, phoneNumber);
                // The opt-in is mirrored after the number is written, because phoneFormatWatcher
                // unchecks the box when it judges the number invalid.
                smsOptInCheck.setChecked(verificationSmsCheck.isChecked());
            }
        } else {
            phoneContainer.setVisibility(View.VISIBLE);
            // Resets the country to the invitation's or saved preselection; clearing the number
            // then makes phoneFormatWatcher mark the field invalid and lock the opt-in.
            applyDefaultCountryCode(flagView1, mCountryCodeEditText);
            Sydalio.setText(phoneInput, "");
            smsOptInCheck.setChecked(false);
        }
    }

    /**
     * Lists the display values of the given entries. A tap stores the chosen entry in
     * ageRangeValue, writes its value into the field and clears any error. Its only caller is the
     * age-range picker.
     */
    private void showExpectedValuesDialog(
            ArrayList<RegistrationModel.ExpectedValue> expectedValues, String title, EditText editText) {
        androidx.appcompat.app.AlertDialog.Builder builderSingle =
                new androidx.appcompat.app.AlertDialog.Builder(context);
        Sydalio.setAppCompatTitle(builderSingle, title);
        String[] listValues = new String[expectedValues.size()];
        for (int i = 0; i < expectedValues.size(); i++) {
            listValues[i] = expectedValues.get(i).value;
        }
        builderSingle.setItems(
                listValues,
                (dialog, selectedItem) -> {
                    RegistrationModel.ExpectedValue expectedValue = expectedValues.get(selectedItem);
                    ageRangeValue = expectedValue;
                    Sydalio.setText(editText, expectedValue.value);
                    editText.setError(null);
                });
        builderSingle.create().show();
    }


    /**
     * Shows the country list in a RecyclerView inside a dialog. A tap updates the flag, dial code,
     * ISO code and dial-code field; when a birth date is already chosen, it also saves the ISO
     * code under countryIsoCode2, refreshes date localization and re-renders the birth-date text.
     */
    private void showCountryCodeDialog(
            String title,
            EditText mCountryCodeEditText,
            AppCompatImageView flagView1) {
        androidx.appcompat.app.AlertDialog.Builder builderSingle =
                new androidx.appcompat.app.AlertDialog.Builder(this.context);

        Sydalio.setAppCompatTitle(builderSingle, title);
        builderSingle.setCancelable(true);
        LayoutInflater inflater =
                (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View alertLayout = inflater.inflate(R.layout.alert_country_code_layout, null);
        builderSingle.setView(alertLayout);
        // The dialog is created before the adapter so the selection listener can dismiss it.
        androidx.appcompat.app.AlertDialog dialog = builderSingle.create();

        RecyclerView country_code_list = (RecyclerView) alertLayout.findViewById(R.id.country_code_list);
        country_code_list.setAdapter(
                new CountryCodeAdapter(
                        this.context,
                        countryCodes,
                        new CountryCodeAdapter.OnCountrySelectedListener() {
                            @Override
                            public void onPositionSelected(int position) {
                                flagView1.setImageDrawable(countryCodes.get(position).imageFile);
                                Sydalio.setText(mCountryCodeEditText, countryCodes.get(position).dial_code);
                                countryIsoCode = countryCodes.get(position).code;
                                countryDialCode = countryCodes.get(position).dial_code;
                                // The birth date is redrawn only when one exists, because its
                                // display format depends on the country just chosen.
                                if (birthDate != null) {
                                    PreferenceStore.getPrefs(true)
                                            .edit()
                                            .putString("countryIsoCode2", countryCodes.get(position).code)
                                            .apply();
                                    //To display date as per the the selected date
                                    Util.setLocalizationDateTime(context);

                                    Sydalio.setText(birthDateInput, Util.localizationDate(birthDate, "participant"));
                                }
                                dialog.dismiss();
                            }
                        }));
        country_code_list.setLayoutManager(
                new LinearLayoutManager(this.context, RecyclerView.VERTICAL, false));
        dialog.show();
    }

    /**
     * Single-choice list of plain strings. The chosen string is written into the target field and
     * clears its error; no identifier is kept.
     */
    private void showChoiceDialog(String[] choice, String title, EditText target) {
        androidx.appcompat.app.AlertDialog.Builder builderSingle =
                new androidx.appcompat.app.AlertDialog.Builder(context);
        Sydalio.setAppCompatTitle(builderSingle, title);
        builderSingle.setItems(
                choice,
                (dialog, selectedItem) -> {
                    Sydalio.setText(target, choice[selectedItem]);
                    target.setError(null);
                });
        builderSingle.create().show();
    }

    /**
     * Walks every registered field, checks it, and copies accepted values into participantMeta or
     * signUpBody. A failing field shows its error and is skipped, but the loop goes on, so one tap
     * shows every error at once. Returns true only if no field failed, and attaches
     * participantMeta in either case.
     */
    private boolean validateAndBuildSignUp() {
        boolean isValid = true;
        signUpBody = new SignUpBody();
        ParticipantMeta participantMeta = new ParticipantMeta();
        // For invitation studies the pid, activation token and verification method come from the
        // stored invitation; any other onboard type is sent as ENROLLMENT.
        if ("ByInvitation".equalsIgnoreCase(studyModel.getOnBoardType())) {
            signUpBody.setRegistrationProcess("INVITATION");
            signUpBody.setPid(MainApp.appComponents.getResourceBridge().getInvitation().pid);
            signUpBody.setActivationToken(
                    MainApp.appComponents.getResourceBridge().getInvitation().activationToken);
            signUpBody.setVerificationMethod(
                    MainApp.appComponents.getResourceBridge().getInvitation().verificationMethod);
        } else {
            signUpBody.setRegistrationProcess("ENROLLMENT");
        }
        for (String key : fieldHolders.keySet()) {
            final EditText editText =
                    (EditText) this.fieldHolders.get(key).view.findViewById(R.id.et_input);
            TextInputLayout inputLayout =
                    (TextInputLayout) fieldHolders.get(key).view.findViewById(R.id.input_layout);
            // "optional" or "OPTIONAL" makes a field optional; "required", any other string or
            // null makes it required.
            boolean required = !"optional".equalsIgnoreCase(fieldHolders.get(key).optionality);
            // The previous pass's error is cleared first, so a field fixed since the last tap
            // loses its message.
            inputLayout.setErrorEnabled(false);
            switch (key) {
                case "gender":
                    if (!validateRequiredField(required, editText.getText(), inputLayout)) {
                        isValid = false;
                        // continue moves on to the next field key and skips the assignment below,
                        // so a rejected value never reaches participantMeta.
                        continue;
                    }
                    participantMeta.gender = editText.getText().toString();
                    participantMeta.genderIdentifier = genderValue == null ? null : genderValue.identifier;
                    break;
                case "howDidYouHear":
                    if (!validateRequiredField(required, editText.getText(), inputLayout)) {
                        isValid = false;
                        continue;
                    }
                    participantMeta.howDidYouHear = editText.getText().toString();
                    break;
                case "firstName":
                    if (!validateRequiredField(required, editText.getText(), inputLayout)) {
                        isValid = false;
                        continue;
                    }
                    participantMeta.firstName = editText.getText().toString();
                    break;
                case "lastName":
                    if (!validateRequiredField(required, editText.getText(), inputLayout)) {
                        isValid = false;
                        continue;
                    }
                    participantMeta.lastName = editText.getText().toString();
                    break;
                case "birthDate":
                    if (!validateRequiredField(required, editText.getText(), inputLayout)) {
                        isValid = false;
                        continue;
                    }
                    // Besides the formatted string, the day, month and year are sent separately
                    // with English digits. Calendar.MONTH counts from 0, hence the +1: a day of 5
                    // in March becomes dobDay "05" and dobMonth "03". Without a picked date only
                    // birthDateFormatted is set.
                    participantMeta.birthDate = birthDateFormatted;
                    if (birthDate != null) {
                        Calendar cal = Calendar.getInstance();
                        cal.setTime(birthDate);
                        participantMeta.dobDay =
                                String.format(Locale.ENGLISH, "%02d", cal.get(Calendar.DAY_OF_MONTH));
                        participantMeta.dobMonth =
                                String.format(Locale.ENGLISH, "%02d", cal.get(Calendar.MONTH) + 1);
                        participantMeta.dobYear = String.valueOf(cal.get(Calendar.YEAR));
                    }
                    break;
                case "dobWithMonthYear":
                    if (!validateRequiredField(required, editText.getText(), inputLayout)) {
                        isValid = false;
                        continue;
                    }
                    // The month-year variant sends the month and year parts but no day.
                    participantMeta.birthDateWithMonthAndYear = birthDateFormatted;
                    if (birthDate != null) {
                        Calendar cal = Calendar.getInstance();
                        cal.setTime(birthDate);
                        participantMeta.dobMonth =
                                String.format(Locale.ENGLISH, "%02d", cal.get(Calendar.MONTH) + 1);
                        participantMeta.dobYear = String.valueOf(cal.get(Calendar.YEAR));
                    }
                    break;
                case "dobWithYear":
                    if (!validateRequiredField(required, editText.getText(), inputLayout)) {
                        isValid = false;
                        continue;
                    }
                    // The year-only variant sends just the year.
                    participantMeta.birthDateWithYear = birthDateFormatted;
                    if (birthDate != null) {
                        Calendar cal = Calendar.getInstance();
                        cal.setTime(birthDate);
                        participantMeta.dobYear = String.valueOf(cal.get(Calendar.YEAR));
                    }
                    break;
                case "password":
                    String enteredPassword = editText.getText().toString();
                    // Util.isValidPassword decides acceptance. An accepted password is kept in
                    // signUpBody, in this object for the step result, and in participantMeta.
                    if (!Util.isValidPassword(enteredPassword)) {
                        inputLayout.setError(Sydalio.getStringForView(context, R.string.error_password));
                        inputLayout.setErrorEnabled(true);
                        isValid = false;
                        continue;
                    }
                    signUpBody.setPassword(editText.getText().toString());
                    password = signUpBody.getPassword();
                    participantMeta.password = password;
                    break;
                case "confirmPassword":
                    // The confirm value must equal the password field's current text exactly; no
                    // trimming is applied to either.
                    if (!editText.getText().toString().equals(passwordLayout.getEditText().getText().toString())) {
                        inputLayout.setError(
                                Sydalio.getStringForView(context, R.string.error_confirm_password));
                        inputLayout.setErrorEnabled(true);
                        isValid = false;
                        continue;
                    }
                    break;
                case "email":
                    String emailText = editText.getText().toString().trim();
                    // The email is trimmed and checked; when isEmailCaseSensitive is false it is
                    // also lowercased, so mixed-case input is sent in lower case.
                    if (!TextUtils.isValidEmail(emailText)) {
                        inputLayout.setError(Sydalio.getStringForView(context, R.string.error_email));
                        inputLayout.setErrorEnabled(true);
                        isValid = false;
                        continue;
                    }
                    if (MainApp.appComponents.getResourceBridge().isEmailCaseSensitive()) {
                        signUpBody.setEmail(editText.getText().toString().trim());
                    } else {
                        signUpBody.setEmail(editText.getText().toString().toLowerCase().trim());
                    }
                    email = signUpBody.getEmail();
                    participantMeta.email = email;
                    break;
                case "phoneNumber":
                    // The number is checked only when required. An optional field skips the check
                    // and stores whatever digits were typed. The error text tells an empty field
                    // apart from a malformed one.
                    if (required && !Util.isValidPhoneNumber(editText.getText().toString().replaceAll("[^\\d.]", ""))) {
                        isValid = false;
                        if (TextUtils.isEmpty(editText.getText().toString())) {
                            inputLayout.setError(Sydalio.getStringForView(context, R.string.phone_required));
                        } else {
                            inputLayout.setError(Sydalio.getStringForView(context, R.string.error_phNo));
                        }
                        inputLayout.setErrorEnabled(true);
                        continue;
                    }
                    // Country ISO and dial code come from the picker state, not from the text, so
                    // the stored number holds only the digits and dots.
                    participantMeta.smsCountryIsoName = countryIsoCode;
                    participantMeta.countryCode = countryDialCode;
                    participantMeta.phoneNumber = editText.getText().toString().replaceAll("[^\\d.]", "");
                    participantMeta.optInSMS = smsOptInCheck.isChecked();
                    break;
                case "parentOrCgFirstName":
                    if (!validateRequiredField(required, editText.getText(), inputLayout)) {
                        isValid = false;
                        continue;
                    }
                    participantMeta.parentOrCgFirstName = editText.getText().toString();
                    break;
                case "parentOrCgLastName":
                    if (!validateRequiredField(required, editText.getText(), inputLayout)) {
                        isValid = false;
                        continue;
                    }
                    participantMeta.parentOrCgLastName = editText.getText().toString();
                    break;
                case "language":
                    if (!validateRequiredField(required, editText.getText(), inputLayout)) {
                        isValid = false;
                        continue;
                    }
                    participantMeta.language = editText.getText().toString();
                    break;
                case "address":
                    if (!validateRequiredField(required, editText.getText(), inputLayout)) {
                        isValid = false;
                        continue;
                    }
                    participantMeta.address = editText.getText().toString();
                    break;
                case "city":
                    if (!validateRequiredField(required, editText.getText(), inputLayout)) {
                        isValid = false;
                        continue;
                    }
                    participantMeta.city = editText.getText().toString();
                    break;
                case "stateProvince":
                    if (!validateRequiredField(required, editText.getText(), inputLayout)) {
                        isValid = false;
                        continue;
                    }
                    participantMeta.state = editText.getText().toString();
                    break;
                case "zipCode":
                    if (!validateRequiredField(required, editText.getText(), inputLayout)) {
                        isValid = false;
                        continue;
                    }
                    participantMeta.zipcode = editText.getText().toString();
                    break;
                case "country":
                    if (!validateRequiredField(required, editText.getText(), inputLayout)) {
                        isValid = false;
                        continue;
                    }
                    participantMeta.country = editText.getText().toString();
                    break;
                case "regCustomField1":
                    // Custom fields fail only when required and null or blank. Their error text
                    // comes from getCustomFieldError, which uses the field's own title or a
                    // study-specific message.
                    if (isBlankRequired(required, editText)) {
                        inputLayout.setError(getCustomFieldError("regCustomField1"));
                        inputLayout.setErrorEnabled(true);
                        isValid = false;
                        continue;
                    }
                    participantMeta.regCustomField1 = editText.getText().toString();
                    break;
                case "regCustomField2":
                    if (isBlankRequired(required, editText)) {
                        inputLayout.setError(getCustomFieldError("regCustomField2"));
                        inputLayout.setErrorEnabled(true);
                        isValid = false;
                        continue;
                    }
                    participantMeta.regCustomField2 = editText.getText().toString();
                    break;
                case "regCustomField3":
                    if (isBlankRequired(required, editText)) {
                        inputLayout.setError(getCustomFieldError("regCustomField3"));
                        inputLayout.setErrorEnabled(true);
                        isValid = false;
                        continue;
                    }
                    participantMeta.regCustomField3 = editText.getText().toString();
                    break;
                case "nonMobilePhoneNumber":
                    // The non-mobile number is checked only when required, with the same rule
                    // phoneWatcher uses live.
                    if (required && !Util.isValidNonMobilePhNumber(editText.getText().toString())) {
                        inputLayout.setError(Sydalio.getStringForView(context, R.string.error_phNo));
                        inputLayout.setErrorEnabled(true);
                        isValid = false;
                        continue;
                    }
                    participantMeta.nonMobilePhoneNumber = editText.getText().toString();
                    break;
                case "ageRange":
                    if (!validateRequiredField(required, editText.getText(), inputLayout)) {
                        isValid = false;
                        continue;
                    }
                    participantMeta.ageRange = editText.getText().toString();
                    participantMeta.ageRangeIdentifier = ageRangeValue == null ? null : ageRangeValue.identifier;
                    break;
                case "verificationPhone":
                    // The verification phone is not validated here. Its dial code and number come
                    // from the invitation, together with the state of the verification opt-in.
                    signUpBody.setMobileCountryCode(countryCode);
                    signUpBody.setMobile(phoneNumber);
                    Boolean optInSms = verificationSmsCheck.isChecked();
                    signUpBody.setVerificationPhoneOptInSms(optInSms);
                    break;
                case "userName":
                    // Username handling applies only with isCognitoAuthEnable. A required username
                    // passes only after a successful availability check and is sent trimmed and
                    // lowercased.
                    if (MainApp.storageManager.getBridge().isCognitoAuthEnable()) {
                        if (required && !usernameAvailable) {
                            inputLayout.setError(Sydalio.getStringForView(context, R.string.label_error_required_username));
                            inputLayout.setErrorEnabled(true);
                            isValid = false;
                            continue;
                        }
                        signUpBody.setCognitoUsername(editText.getText().toString().trim().toLowerCase());
                        username = signUpBody.getCognitoUsername();
                    }
                    break;
            }
        }
        // participantMeta is attached even after a failure; callers act on the returned flag.
        signUpBody.setParticipantMeta(participantMeta);
        return isValid;
    }

    /**
     * Stores the participant's names on the resource bridge, shows the progress dialog, and posts
     * the built body with the saved languageId and countryId (empty when unset). The same body is
     * passed on to onSignUpResponse, which needs its names for the EULA upload.
     */
    private void submitSignUp(SignUpBody body) {
        String languageId = PreferenceStore.getPrefs(true).getString("languageId", "");
        String countryId = PreferenceStore.getPrefs(true).getString("countryId", "");
        String firstName = body.getParticipantMeta().firstName;
        String lastName = body.getParticipantMeta().lastName;
        MainApp.appComponents.getResourceBridge().setFirstName(firstName);
        MainApp.appComponents.getResourceBridge().setLastName(lastName);
        Util.showProgressDialog(
                getContext(),
                Sydalio.getStringForView(getResources(), R.string.progress_message),
                false);
        MainApp.storageManager.getBridge().signUp2(getContext(), body.build(), languageId, countryId)
                .compose(ObservableUtils.applyDefault())
                .subscribe(data -> onSignUpResponse(body, data), throwable -> onSignUpError(throwable));
    }

    /**
     * Lists the given values. Choosing the last entry, or one whose text is "Other gender
     * identity", opens GenderPreferenceDialog on the field instead of writing the choice.
     * genderValue is stored in both cases. The list must not be empty, since its last element is
     * read up front.
     */
    private void showGenderDialog(
            ArrayList<RegistrationModel.ExpectedValue> expectedValues, String title, EditText editText) {
        androidx.appcompat.app.AlertDialog.Builder builderSingle =
                new androidx.appcompat.app.AlertDialog.Builder(context);
        Sydalio.setAppCompatTitle(builderSingle, title);
        String last = expectedValues.get(expectedValues.size() - 1).value;
        String[] listValues = new String[expectedValues.size()];
        for (int i = 0; i < expectedValues.size(); i++) {
            listValues[i] = expectedValues.get(i).value;
        }
        builderSingle.setItems(
                listValues,
                (dialog, selectedItem) -> {
                    RegistrationModel.ExpectedValue expectedValue = expectedValues.get(selectedItem);
                    genderValue = expectedValue;
                    // The last option and "Other gender identity" ask for the participant's own wording
                    if (expectedValue.value.equalsIgnoreCase("Other gender identity") || expectedValue.value.equalsIgnoreCase(last)) {
                        GenderPreferenceDialog genderPreferenceDialog =
                                new GenderPreferenceDialog(context, editText);
                        genderPreferenceDialog.show();
                    } else {
                        Sydalio.setText(editText, expectedValue.value);
                    }
                    editText.setError(null);
                });
        builderSingle.create().show();
    }

    private void showOptInDialog(SignUpBody signUpBody1) {
        // Returns without a dialog when there is no Context.
        if (context == null) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        AlertDialog dialog =
                Sydalio.setNegativeButton(
                        Sydalio.setPositiveButton(
                                Sydalio.setDialogMessage(
                                        builder, R.string.label_registration_verification_phone_opt_in_error),
                                Sydalio.getStringForView(getResources(), R.string.yes),
                                (dialog1, which) -> {
                                    // Yes submits even though the verification SMS opt-in is off.
                                    submitSignUp(signUpBody1);
                                }),
                        Sydalio.getStringForView(getResources(), R.string.label_cancel),
                        (dialog12, which) -> {
                            dialog12.dismiss();
                            // Cancel leaves the data unsent and asks verificationDesc's parent to
                            // focus it, bringing the verification block into view.
                            verificationDesc.getParent().requestChildFocus(verificationDesc, verificationDesc);
                        })
                        .create();
        dialog.show();
    }

    /**
     * Builds fieldGroups from the stored registration configuration. It forces some fields
     * visible, reorders the list, swaps in localized titles, and then sorts the visible entries
     * into personal, contact and country-filtered custom groups. A confirm-password entry is
     * inserted after the password.
     */
    private void loadRegistrationModel() {
        RegistrationModel result =
                ((RegistrationModel)
                        MainApp.storageManager.getResourceManager()
                                .getRegistrationConfiguration()
                                .create(context));
        // With Cognito sign-in and mobile verification, password and username are made visible,
        // matched by their title text rather than by key.
        if (MainApp.storageManager.getBridge().isCognitoAuthEnable()
                && MainApp.appComponents.getResourceBridge().isStudyVerificationMobile()) {
            for (int i = 0; i < result.totalFields.size(); i++) {
                if (result
                        .totalFields
                        .get(i)
                        .fieldTitle
                        .equalsIgnoreCase("password")) {
                    result.totalFields.get(i).isVisible = true;
                }
                if (result
                        .totalFields
                        .get(i)
                        .fieldTitle
                        .equalsIgnoreCase("username")) {
                    result.totalFields.get(i).isVisible = true;
                }
            }
        }
        // Reordering runs before the title pass and before grouping, so the group lists inherit
        // the new order.
        result = reorderFields(result);
        if (LanguageConfirmationActivity.isLocalizationEnabled()) {
            // i advances in step with the for-each loop, so totalFields.get(i) is the same entry
            // as data.
            int i = 0;
            for (RegistrationModel.Data data : result.totalFields) {
                switch (data.key) {
                    case "parentOrCgFirstName":
                        result.totalFields.get(i).fieldTitle =
                                Sydalio.getString(
                                        "participant_caregiver_first_name",
                                        Sydalio.getStringForView(
                                                getResources(), R.string.participant_caregiver_first_name));
                        break;
                    case "parentOrCgLastName":
                        result.totalFields.get(i).fieldTitle =
                                Sydalio.getString(
                                        "participant_caregiver_last_name",
                                        Sydalio.getStringForView(
                                                getResources(), R.string.participant_caregiver_last_name));
                        break;
                    case "language":
                        result.totalFields.get(i).fieldTitle =
                                Sydalio.getStringForView(
                                        getResources(), R.string.participant_primary_lang);
                        break;
                    case "address":
                        result.totalFields.get(i).fieldTitle =
                                Sydalio.getString(
                                        "participant_address",
                                        Sydalio.getStringForView(
                                                getResources(), R.string.participant_address));
                        break;
                    case "city":
                        result.totalFields.get(i).fieldTitle =
                                Sydalio.getString(
                                        "participant_city_town",
                                        Sydalio.getStringForView(
                                                getResources(), R.string.participant_city_town));
                        break;
                    case "stateProvince":
                        result.totalFields.get(i).fieldTitle =
                                Sydalio.getString(
                                        "participant_state_region",
                                        Sydalio.getStringForView(
                                                getResources(), R.string.participant_state_region));
                        break;
                    case "zipCode":
                        result.totalFields.get(i).fieldTitle =
                                Sydalio.getString(
                                        "participant_zip_postal",
                                        Sydalio.getStringForView(
                                                getResources(), R.string.participant_zip_postal));
                        break;
                    case "country":
                        result.totalFields.get(i).fieldTitle =
                                Sydalio.getString(
                                        "country_title",
                                        Sydalio.getStringForView(
                                                getResources(), R.string.country_title));
                        break;
                    // Custom field titles are looked up under the study id, an underscore and the
                    // field key, with the key itself as the second argument. For study id S this
                    // gives S_regCustomField1.
                    case "regCustomField1":
                        result.totalFields.get(i).fieldTitle =
                                Sydalio.getString(
                                        MainApp.storageManager.getBridge().getStudyId() + "_" + "regCustomField1",
                                        data.key);
                        break;
                    case "regCustomField2":
                        result.totalFields.get(i).fieldTitle =
                                Sydalio.getString(
                                        MainApp.storageManager.getBridge().getStudyId() + "_" + "regCustomField2",
                                        data.key);
                        break;
                    case "regCustomField3":
                        result.totalFields.get(i).fieldTitle =
                                Sydalio.getString(
                                        MainApp.storageManager.getBridge().getStudyId() + "_" + "regCustomField3",
                                        data.key);
                        break;
                    case "howDidYouHear":
                        result.totalFields.get(i).fieldTitle =
                                Sydalio.getString(
                                        "participant_how_to_hear_text",
                                        Sydalio.getStringForView(
                                                getResources(), R.string.participant_how_to_hear_text));
                        break;
                    case "firstName":
                        result.totalFields.get(i).fieldTitle =
                                Sydalio.getString(
                                        "participant_first_name",
                                        Sydalio.getStringForView(
                                                getResources(), R.string.participant_first_name));
                        break;
                    case "lastName":
                        result.totalFields.get(i).fieldTitle =
                                Sydalio.getString(
                                        "participant_last_name",
                                        Sydalio.getStringForView(
                                                getResources(), R.string.participant_last_name));
                        break;
                    // The three birth-date variants share one title key.
                    case "birthDate":
                    case "dobWithYear":
                    case "dobWithMonthYear":
                        result.totalFields.get(i).fieldTitle =
                                Sydalio.getString(
                                        "participant_birth_date",
                                        Sydalio.getStringForView(
                                                getResources(), R.string.participant_birth_date));
                        break;
                    case "gender":
                        result.totalFields.get(i).fieldTitle =
                                Sydalio.getString(
                                        "gender",
                                        Sydalio.getStringForView(
                                                getResources(), R.string.gender));
                        break;
                    case "password":
                        result.totalFields.get(i).fieldTitle =
                                Sydalio.getString(
                                        "hint_password_registration",
                                        Sydalio.getStringForView(
                                                getResources(), R.string.hint_password_registration));
                        break;
                    case "email":
                        result.totalFields.get(i).fieldTitle =
                                Sydalio.getString(
                                        "email",
                                        Sydalio.getStringForView(
                                                getResources(), R.string.email));
                        break;
                    case "nonMobilePhoneNumber":
                        result.totalFields.get(i).fieldTitle =
                                Sydalio.getString(
                                        "participant_non_mob_phone",
                                        Sydalio.getStringForView(
                                                getResources(), R.string.participant_non_mob_phone));
                        break;
                    case "verificationPhone":
                        result.totalFields.get(i).fieldTitle =
                                Sydalio.getString(
                                        "verification_phone_number_mobile",
                                        Sydalio.getStringForView(
                                                getResources(), R.string.verification_phone_number_mobile));
                        break;
                    case "phoneNumber":
                        result.totalFields.get(i).fieldTitle =
                                Sydalio.getString(
                                        "participant_phone",
                                        Sydalio.getStringForView(
                                                getResources(), R.string.participant_phone));
                        break;
                    case "ageRange":
                        result.totalFields.get(i).fieldTitle =
                                Sydalio.getString(
                                        "participant_age_range",
                                        Sydalio.getStringForView(
                                                getResources(), R.string.participant_age_range));
                        break;
                }
                i++;
            }
        }


        // A LinkedHashMap keeps the groups in insertion order; populateFieldViews, though, reads
        // each group by key.
        fieldGroups = new LinkedHashMap<>();
        final ArrayList<RegistrationModel.Data> personalInfo = new ArrayList<>();
        final ArrayList<RegistrationModel.Data> contactInfo = new ArrayList<>();
        final ArrayList<RegistrationModel.Data> customfields = new ArrayList<>();

        for (RegistrationModel.Data data : result.totalFields) {
            // Without Cognito sign-in any userName entry is hidden, so it lands in no group and
            // gets no view.
            if (!MainApp.storageManager.getBridge().isCognitoAuthEnable() && "personalInfo".equalsIgnoreCase(data.type) && data.key.equals("userName")) {
                data.isVisible = false;
            }
            if (data.isVisible) {
                if ("personalInfo".equalsIgnoreCase(data.type)) {
                    personalInfo.add(data);
                    // The synthetic confirm-password entry is appended right after the password,
                    // so the two are shown next to each other.
                    if (data.key.equals("password")) {
                        addConfirmPasswordField(personalInfo);
                    }
                } else if ("contactInfo".equalsIgnoreCase(data.type)) {
                    contactInfo.add(data);
                } else if ("customfields".equalsIgnoreCase(data.type)) {
                    // Custom fields are included only when their expectedCountries list contains
                    // the countryId saved in preferences.
                    String countryId = PreferenceStore.getPrefs(true).getString("countryId", "");
                    if (Arrays.asList(data.expectedCountries).contains(countryId)) {
                        customfields.add(data);
                    }
                }
            }
        }

        fieldGroups.put("personalInfo", personalInfo);
        fieldGroups.put("customfields", customfields);
        fieldGroups.put("contactInfo", contactInfo);
    }

    /**
     * withStartAction makes the overlay visible at alpha 0 before the fade to 1 begins; the
     * animator starts by itself.
     */
    @Override
    public void showProgress() {
        progressView.animate().alpha(1.0f).withStartAction(() -> showProgressView());
    }

    /**
     * The overlay is set to GONE only after the fade to 0 ends, so it stops blocking touches once
     * it is invisible.
     */
    @Override
    public void hideProgress() {
        progressView.animate().alpha(0.0f).withEndAction(() -> hideProgressView());
    }

    /**
     * Adds the field views to contentContainer with shared full-width layout params and horizontal
     * margins. Personal fields come first, then custom fields, then a bold contact-details heading
     * and the contact fields. Afterwards it may tick the same-as-verification box. Views for
     * unknown keys come back null and are skipped.
     */
    private void populateFieldViews() {
        LinearLayout.LayoutParams LayoutParams =
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        int margin = getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin);
        LayoutParams.leftMargin = margin;
        LayoutParams.rightMargin = margin;
        // Keeps only the first username field
        Iterator<RegistrationModel.Data> iterator = fieldGroups.get("personalInfo").iterator();
        int userNameCount = 0;
        // Once a second userName entry is met, that entry and every entry after it are removed.
        // For example, userName, password, userName, email keeps only userName and password.
        while (iterator.hasNext()) {
            if (iterator.next().key.equals("userName")) {
                userNameCount++;
            }
            if (userNameCount > 1) {
                iterator.remove();
            }
        }
        // Each personal field shows the section heading again and resets its text, localized when
        // localization is enabled.
        for (RegistrationModel.Data data : fieldGroups.get("personalInfo")) {
            profileInfoText = (TextView) findViewById(R.id.tv_profile_info);
            profileInfoText.setVisibility(VISIBLE);
            if (LanguageConfirmationActivity.isLocalizationEnabled()) {
                Sydalio.setText(profileInfoText, Sydalio.getString("profile_information", Sydalio.getStringForView(getResources(), R.string.profile_information)));
            } else {
                Sydalio.setText(profileInfoText, Sydalio.getStringForView(getResources(), R.string.profile_information));
            }
            final View stepBodyItemView = this.createFieldView(data);
            if (stepBodyItemView != null) {
                stepBodyItemView.setLayoutParams(LayoutParams);
                contentContainer.addView(stepBodyItemView);
            }
        }

        // Custom fields follow directly after the personal fields, with no heading of their own.
        for (RegistrationModel.Data data : fieldGroups.get("customfields")) {
            View stepBodyItemView = this.createFieldView(data);
            if (stepBodyItemView != null) {
                stepBodyItemView.setLayoutParams(LayoutParams);
                contentContainer.addView(stepBodyItemView);
            }
        }
        // The contact-details heading is added only when at least one contact field exists.
        if (!fieldGroups.get("contactInfo").isEmpty()) {
            profileInfoText = (TextView) findViewById(R.id.tv_profile_info);
            profileInfoText.setVisibility(VISIBLE);
            if (LanguageConfirmationActivity.isLocalizationEnabled()) {
                Sydalio.setText(profileInfoText, Sydalio.getString("profile_information", Sydalio.getStringForView(getResources(), R.string.profile_information)));
            } else {
                Sydalio.setText(profileInfoText, Sydalio.getStringForView(getResources(), R.string.profile_information));
            }
            TextView title = (TextView) layoutInflater.inflate(R.layout.rsb_item_text_view_title_compact, null);
            title.setGravity(Gravity.CENTER);
            Sydalio.setText(title, Sydalio.getStringForView(getResources(), R.string.label_contact_details));
            title.setTypeface(null, Typeface.BOLD);
            contentContainer.addView(title);

        }
        for (RegistrationModel.Data data : fieldGroups.get("contactInfo")) {

            profileInfoText = (TextView) findViewById(R.id.tv_profile_info);
            profileInfoText.setVisibility(VISIBLE);
            if (LanguageConfirmationActivity.isLocalizationEnabled()) {
                Sydalio.setText(profileInfoText, Sydalio.getString("profile_information", Sydalio.getStringForView(getResources(), R.string.profile_information)));
            } else {
                Sydalio.setText(profileInfoText, Sydalio.getStringForView(getResources(), R.string.profile_information));
            }

            final View stepBodyItemView = this.createFieldView(data);
            if (stepBodyItemView != null) {
                stepBodyItemView.setLayoutParams(LayoutParams);
                contentContainer.addView(stepBodyItemView);
            }
        }

        // The contact phone defaults to the verification phone only when a phoneNumber field was
        // built, the invitation gave both a dial code and a number, and the study verifies by
        // mobile. setChecked fires onSameAsVerificationChanged if the box was unchecked, and the
        // direct call then applies the same state again.
        if ((sameAsVerificationCheck != null) && hasPhoneFields()) {
            if (MainApp.appComponents.getResourceBridge().isStudyVerificationMobile()) {
                sameAsVerificationCheck.setVisibility(View.VISIBLE);
                phoneTitle.setVisibility(View.VISIBLE);
                phoneDesc.setVisibility(View.VISIBLE);
                sameAsVerificationCheck.setChecked(true);
                applyPhoneSameAsVerification(
                        true, flagView, countryCodeInput, phoneInput);
            }
        }
    }

    /**
     * Moves the account fields (username, passwords, verification phone, caregiver names)
     * to fixed positions at the top of the form.
     */
    private RegistrationModel reorderFields(RegistrationModel result) {
        // With Cognito sign-in the first entry of totalFields is overwritten in place into a
        // required, visible userName entry at the top, and whatever it held before is lost.
        // Password, confirm password, verification phone, email and caregiver names are then found
        // by key, ignoring case, and moved or removed in one of three branches. List.add with an
        // index needs the list to hold at least that many entries.
        if (result != null) {
            int index = 0;

            RegistrationModel.Data username = null;
            RegistrationModel.Data password = null;
            RegistrationModel.Data verification_phone = null;
            RegistrationModel.Data confirm_password = null;
            RegistrationModel.Data parent_or_cg_first_name = null;
            RegistrationModel.Data parent_or_cg_last_name = null;
            RegistrationModel.Data email = null;
            for (RegistrationModel.Data data : result.totalFields) {
                // Only the first entry, while index is still 0, is turned into the username.
                if (MainApp.storageManager.getBridge().isCognitoAuthEnable()) {
                    if (index == 0) {
                        data.fieldTitle = "Username";
                        data.key = "userName";
                        data.isOptional = "required";
                        data.isVisible = true;
                        data.type = "personalInfo";
                        data.expectedValues = null;
                        data.index = 1;
                        username = data;
                    }

                }

                if ("verificationPhone".equalsIgnoreCase(data.key)) {
                    verification_phone = data;
                }

                if ("password".equalsIgnoreCase(data.key)) {
                    password = data;
                }

                if ("confirmPassword".equalsIgnoreCase(data.key)) {
                    confirm_password = data;
                }

                if ("parentOrCgFirstName".equalsIgnoreCase(data.key)) {
                    parent_or_cg_first_name = data;
                }
                if ("parentOrCgLastName".equalsIgnoreCase(data.key)) {
                    parent_or_cg_last_name = data;
                }

                if ("email".equalsIgnoreCase(data.key)) {
                    email = data;
                }
                // Set after the first entry, so the username branch above never runs again.
                index = 1;
            }


            // Username first, password second, confirm password third. The confirm entry is
            // usually absent here, since loadRegistrationModel adds it only after reordering.
            if (username != null) {
                result.totalFields.remove(username);
                result.totalFields.add(0, username);
                if (password != null) {
                    result.totalFields.remove(password);
                    result.totalFields.add(1, password);
                }
                if (confirm_password != null) {
                    result.totalFields.remove(confirm_password);
                    result.totalFields.add(2, confirm_password);
                }
            }

            // With a username and mobile verification, email is dropped from the form, the
            // verification phone goes to position 2 and the caregiver names to 3 and 4.
            if ((username != null) && (verification_phone != null)
                    && MainApp.appComponents.getResourceBridge().isStudyVerificationMobile()) {
                if (email != null) {
                    result.totalFields.remove(email);
                }
                result.totalFields.remove(verification_phone);
                result.totalFields.add(2, verification_phone);
                if (parent_or_cg_first_name != null) {
                    result.totalFields.remove(parent_or_cg_first_name);
                    result.totalFields.add(3, parent_or_cg_first_name);
                }

                if (parent_or_cg_last_name != null) {
                    result.totalFields.remove(parent_or_cg_last_name);
                    result.totalFields.add(4, parent_or_cg_last_name);
                }
            } else if ((verification_phone != null)
                    && MainApp.appComponents.getResourceBridge().isStudyVerificationMobile()) {
                // With mobile verification but no username, email, password and confirm password
                // are dropped, the verification phone comes first, and the caregiver names move to
                // positions 4 and 5.
                if (email != null) {
                    result.totalFields.remove(email);
                }
                if (password != null) {
                    result.totalFields.remove(password);
                }
                if (confirm_password != null) {
                    result.totalFields.remove(confirm_password);
                }
                result.totalFields.remove(verification_phone);
                result.totalFields.add(0, verification_phone);
                if (parent_or_cg_first_name != null) {
                    result.totalFields.remove(parent_or_cg_first_name);
                    result.totalFields.add(4, parent_or_cg_first_name);
                }
                if (parent_or_cg_last_name != null) {
                    result.totalFields.remove(parent_or_cg_last_name);
                    result.totalFields.add(5, parent_or_cg_last_name);
                }

            } else {
                // Without mobile verification the verification phone is removed, and the caregiver
                // names go to positions 3 and 4.
                if (verification_phone != null) {
                    result.totalFields.remove(verification_phone);
                }
                if (parent_or_cg_first_name != null) {
                    result.totalFields.remove(parent_or_cg_first_name);
                    result.totalFields.add(3, parent_or_cg_first_name);
                }
                if (parent_or_cg_last_name != null) {
                    result.totalFields.remove(parent_or_cg_last_name);
                    result.totalFields.add(4, parent_or_cg_last_name);
                }
            }
        }
        return result;
    }

    /**
     * Subscribes the four password rule indicators to text changes of the password input, so every
     * keystroke redraws them through updatePasswordRules.
     */
    private void bindPasswordRules(View alertLayout, EditText passwordET) {
        PwdTextView minChar = (PwdTextView) alertLayout.findViewById(R.id.min_char);
        PwdTextView min_oneletter = (PwdTextView) alertLayout.findViewById(R.id.min_oneletter);
        PwdTextView min_onenumber = (PwdTextView) alertLayout.findViewById(R.id.min_onenumber);
        PwdTextView min_onesymbol = (PwdTextView) alertLayout.findViewById(R.id.min_onesymbol);
        TextChangeObservable.from(passwordET)
                .map(CharSequence::toString)
                .subscribe(password -> updatePasswordRules(minChar, min_oneletter, min_onenumber, min_onesymbol, password));
    }

    /**
     * Returns the error text for a blank required custom field. With localization it looks up the
     * study id, an underscore, the key and "_validation"; otherwise it joins the field's title
     * from the customfields group with a generic validation message.
     */
    private String getCustomFieldError(String customFromat) {
        String fieldTitle = null;
        for (RegistrationModel.Data registrationData : fieldGroups.get("customfields")) {
            if (registrationData.key.equals(customFromat)) {
                fieldTitle = registrationData.fieldTitle;
                break;
            }
        }
        if (LanguageConfirmationActivity.isLocalizationEnabled())
            return Sydalio
                    .getString(MainApp.storageManager.getBridge().getStudyId() + "_" + customFromat + "_validation", customFromat);
        return fieldTitle
                + " "
                + Sydalio
                .getStringForView(context, R.string.custom_field_validation_message);
    }

    /**
     * Records an analytics event with the given name under the ON_BOARDING category and
     * REGISTRATION sub-category. It is used for both the success and the failure of sign-up.
     */
    private void logRegistrationEvent(String eventName) {
        AnalyticsEvent registrationSuccess = MainApp.appComponents.getAnalyticsManager(
                getContext())
                .getPinpointManager()
                .getAnalyticsClient()
                .createEvent(eventName)
                .withAttribute(
                        "CATEGORY",
                        Events.Category.ON_BOARDING.name())
                .withAttribute(
                        "SUB_CATEGORY",
                        Events.SubCategory.REGISTRATION.name());

        MainApp.appComponents.getAnalyticsManager(getContext())
                .recordEvent(registrationSuccess);
    }

    /**
     * Keeps the three indicator views in fields, because the server response handler updates them
     * too, and redraws them on every change of the username input.
     */
    private void bindUsernameRules(View alertLayout) {
        usernameMinChar = (PwdTextView) alertLayout.findViewById(R.id.userMinChar);
        usernameSpecialChar = (PwdTextView) alertLayout.findViewById(R.id.userSpecialCharacter);
        usernameUnique = (PwdTextView) alertLayout.findViewById(R.id.userNameUnique);
        TextChangeObservable.from(usernameInput)
                .map(CharSequence::toString)
                .subscribe(
                        userName -> {
                            updateUsernameRules(userName);
                        });
    }

    /**
     * Ticks each password rule separately: at least 8 characters, a letter, a digit, and a listed
     * symbol. An eight-character input of letters and digits ticks the first three and leaves the
     * symbol rule unticked. Empty input shows every rule grey and no error.
     */
    private void updatePasswordRules(
            PwdTextView minChar,
            PwdTextView min_oneletter,
            PwdTextView min_onenumber,
            PwdTextView min_onesymbol,
            String value) {
        minChar.setDrawable(value.length() >= 8);

        min_oneletter.setDrawable(matchesPattern("(?=.*[a-zA-Z])", value));
        min_onenumber.setDrawable(matchesPattern("(?=.*\\d)", value));
        // The symbol rule matches any one of the punctuation characters in the class, including
        // brackets, braces, quote marks and the backslash.
        min_onesymbol.setDrawable(
                matchesPattern("(?=.*[-/:;()&@\".,?!'\\[\\]{}#%^*+=_\\\\|~<>$`])", value));

        // This runs after the drawables are set, so the grey state wins for empty input.
        if (value.length() == 0) {
            minChar.setGrayCheck();
            min_oneletter.setGrayCheck();
            min_onenumber.setGrayCheck();
            min_onesymbol.setGrayCheck();
        }

        // The field error is cleared when the input is empty or passes Util.isValidPassword, and
        // is set for any other input.
        if (value.length() == 0 || Util.isValidPassword(value)) {
            passwordLayout.setError("");
        } else {
            passwordLayout.setError(ResourceUtils.getString(R.string.error_password));
        }
    }

    /**
     * Handles the availability reply. Only status 200 is acted on. With USERNAME_EXISTS the local
     * rules are redrawn, uniqueness is unticked, an in-use error is shown and the name stays
     * unavailable; any other error message opens a dialog. With no error message the local rules
     * are checked again on the current text, and only if all pass is the name marked available.
     */
    private void onUsernameCheckResponse(DataResponse dataResponse) throws Exception {
        if (dataResponse.getStatusCode() == 200) {
            if (dataResponse.getErrorMessage() != null) {
                if (dataResponse.getErrorMessage().equalsIgnoreCase("USERNAME_EXISTS")) {
                    if (!Util.firstCharacter(usernameInput.getText().toString())) {
                        boolean val = usernameInput.getText().toString().length() < 8 ? false : true;
                        usernameMinChar.setDrawable(val);
                        usernameSpecialChar.setDrawable(false);
                    } else if (usernameInput.getText().toString().length() < 8) {
                        usernameMinChar.setDrawable(false);
                        usernameSpecialChar.setDrawable(true);
                    } else if (!Util.lastCharacter(usernameInput.getText().toString())) {
                        usernameMinChar.setDrawable(true);
                        usernameSpecialChar.setDrawable(false);
                    } else if (Util.checkSpecialCharactersBetweenString(usernameInput.getText().toString()) ||
                            usernameInput.getText().toString().contains(" ")) {
                        usernameMinChar.setDrawable(true);
                        usernameSpecialChar.setDrawable(true);
                    } else {
                        usernameMinChar.setDrawable(true);
                        usernameSpecialChar.setDrawable(true);
                    }
                    usernameUnique.setDrawable(false);
                    usernameLayout.setError(Sydalio.getStringForView(getResources(), R.string.label_username_already_use));
                    usernameAvailable = false;
                    hideProgress();

                } else {
                    hideProgress();
                    showErrorDialog(dataResponse.getMessage());
                }
            } else {

                if (!Util.firstCharacter(usernameInput.getText().toString())) {
                    boolean val = usernameInput.getText().toString().length() < 8 ? false : true;
                    usernameMinChar.setDrawable(val);
                    usernameSpecialChar.setDrawable(false);
                    hideProgress();

                } else if (usernameInput.getText().toString().length() < 8) {
                    usernameMinChar.setDrawable(false);
                    usernameSpecialChar.setDrawable(true);
                    hideProgress();

                } else if (!Util.lastCharacter(usernameInput.getText().toString())) {
                    usernameMinChar.setDrawable(true);
                    usernameSpecialChar.setDrawable(false);
                    hideProgress();

                } else if (Util.checkSpecialCharactersBetweenString(usernameInput.getText().toString()) ||
                        usernameInput.getText().toString().contains(" ")) {
                    usernameMinChar.setDrawable(true);
                    usernameSpecialChar.setDrawable(true);
                    hideProgress();

                } else {
                    usernameLayout.setError("");
                    usernameMinChar.setDrawable(true);
                    usernameSpecialChar.setDrawable(true);
                    usernameUnique.setDrawable(true);
                    usernameAvailable = true;
                    // In the available case the progress overlay stays up for three more seconds
                    // before it fades out; the other branches hide it at once.
                    new Handler(Looper.getMainLooper()).postDelayed(() -> hideProgress(), 3000);
                }
            }
            Logger.info(LogTags.USERNAME, dataResponse.getMessage());
        }
    }

    /**
     * Uses find(), so the lookahead patterns match a qualifying character anywhere in the value.
     * The pattern is compiled again on each call.
     */
    private boolean matchesPattern(String pattern, String value) {
        return Pattern.compile(pattern).matcher(value).find();
    }


    /**
     * True only when the invitation supplied both a verification dial code and number.
     * populateFieldViews uses it to decide whether to copy them into the contact phone.
     */
    private boolean hasPhoneFields() {
        return !TextUtils.isEmpty(phoneNumber) && !TextUtils.isEmpty(countryCode);
    }

    /**
     * A failed check only hides the overlay and logs the error; usernameAvailable keeps the false
     * value set on the last edit.
     */
    private void onUsernameCheckError(Throwable throwable) throws Exception {
        hideProgress();
        LogExt.e(getClass(), throwable);
    }

    /**
     * Text that is empty after trimming fails when required, so spaces alone do not count as an
     * answer. Optional fields always pass.
     */
    private boolean validateRequiredField(
            boolean required, CharSequence text, TextInputLayout inputLayout) {
        if (required && TextUtils.isEmpty(text.toString().trim())) {
            inputLayout.setError(Sydalio.getStringForView(context, R.string.error_mandatory_field));
            inputLayout.setErrorEnabled(true);
            return false;
        }
        return true;
    }

    /**
     * True for a required field whose text is null or blank; the caller sets the error itself.
     */
    private boolean isBlankRequired(boolean required, EditText editText) {
        return required && TextUtils.isNullOrBlank(editText.getText().toString());
    }

    /**
     * Runs on every username edit. Empty text greys all rules. Non-empty text first marks the name
     * unavailable, then checks in order: first character, length of at least 8, last character,
     * and no special characters between or spaces. The first failing rule sets its indicator and
     * error, and only a name passing all of them schedules a server check one second later.
     */
    private void updateUsernameRules(String userName) {
        username = usernameInput.getText().toString();
        if (userName.length() == 0) {
            usernameLayout.setError("");
            usernameMinChar.setGrayCheck();
            usernameSpecialChar.setGrayCheck();
            usernameUnique.setGrayCheck();
        }

        // Each of these branches leaves uniqueness grey, since the server has not been asked about
        // this text.
        if (username != null && userName.length() != 0) {
            usernameAvailable = false;
            if (!Util.firstCharacter(username)) {
                usernameMinChar.setDrawable(userName.length() < 8 ? false : true);
                usernameSpecialChar.setDrawable(false);
                usernameUnique.setGrayCheck();
                usernameLayout.setError(
                        ResourceUtils.getString(R.string.label_error_condition_username));
            } else if (userName.length() < 8) {
                usernameMinChar.setDrawable(false);
                usernameSpecialChar.setDrawable(true);
                usernameUnique.setGrayCheck();
                usernameLayout.setError(
                        ResourceUtils.getString(R.string.label_error_short_username));
            } else if (!Util.lastCharacter(username)) {
                usernameMinChar.setDrawable(true);
                usernameSpecialChar.setDrawable(false);
                usernameUnique.setGrayCheck();
                usernameLayout.setError(
                        ResourceUtils.getString(R.string.label_error_condition_username));
            } else if (Util.checkSpecialCharactersBetweenString(username) || username.contains(" ")) {
                usernameMinChar.setDrawable(true);
                usernameSpecialChar.setDrawable(true);
                usernameUnique.setGrayCheck();
                usernameLayout.setError(
                        ResourceUtils.getString(R.string.label_error_special_username));
            } else {
                usernameLayout.setError("");
                usernameMinChar.setDrawable(true);
                usernameSpecialChar.setDrawable(true);
                // The language is captured when the check is scheduled. Each passing keystroke
                // posts its own delayed check; none is cancelled, and each reads the username
                // field when it runs.
                final String selectedLanguage =
                        PreferenceStore.getPrefs(true).getString("languageId", "");
                new Handler(Looper.getMainLooper())
                        .postDelayed(() -> checkUsernameAfterDelay(selectedLanguage), 1000);
            }
        }
    }

    /**
     * Calls the server only if the current username still has at least 8 characters; otherwise it
     * shows the short-name error and keeps the name unavailable.
     */
    private void checkUsernameAfterDelay(final String selectedLanguage) {
        if (username.length() >= 8) {
            username.trim().toLowerCase();
            checkUsernameOnServer(username, selectedLanguage);
        } else {
            usernameMinChar.setDrawable(false);
            usernameLayout.setError(
                    ResourceUtils.getString(R.string.label_error_short_username));
            usernameAvailable = false;
        }
    }

    /**
     * Shared OK handler for showErrorDialog.
     */
    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Starts from alpha 0 so the fade in showProgress begins fully transparent.
     */
    private void showProgressView() {
        progressView.setVisibility(VISIBLE);
        progressView.setAlpha(0.0f);
    }

    private void hideProgressView() {
        progressView.setVisibility(GONE);
    }

    /**
     * Order matters: the inflater, fieldHolders and studyModel are created first, the names and
     * invitation data are read next because createFieldView uses them to prefill fields, then the
     * layout is inflated and wired, and finally the model is loaded and turned into views. A null
     * result is replaced by a fresh StepResult for this step.
     */
    @Override
    public void initialize(Step step, StepResult result) {
        this.layoutInflater = LayoutInflater.from(getContext());
        this.fieldHolders = new HashMap<>();
        this.studyModel =
                (StudyModel)
                        MainApp.storageManager.getResourceManager()
                                .getStudy()
                                .create(context);
        this.step = step;
        if (result == null) {
            stepResult = new StepResult<>(step);
        } else {
            stepResult = result;
        }
        // A stored task result supplies the names from its ID_FORM step.
        TaskResult trResult = MainApp.appComponents.getResourceBridge().getTaskResult();
        if (trResult != null) {
            StepResult formResult = trResult.getStepResult("ID_FORM");
            firstName = formResult.getResultForIdentifier("FirstName").toString();
            lastName = formResult.getResultForIdentifier("LastName").toString();

        } else if (MainApp.storageManager.getResourceManager().isCohortDownloaded(getContext())) {

            // When no task result exists and a cohort is downloaded, a debug line is logged and
            // the names stay unset.
            if (MainApp.storageManager.getResourceManager().isCohortDownloaded(getContext())) {
                Logger.debug("getMultipleConsentsassociateWithCohort", "YES");
            } else if ((MainApp.storageManager.getBridge().getStepResult() != null)
                    && (MainApp.storageManager.getBridge().getStepResult().getResults() != null)) {
                firstName = MainApp.storageManager.getBridge().getStepResult().getResults().get("FirstName").toString();
                lastName = MainApp.storageManager.getBridge().getStepResult().getResults().get("LastName").toString();
            }
        }
        // For invitation studies the email is taken from the invitation; the verification phone is
        // read only when the study verifies by mobile.
        if ("ByInvitation".equalsIgnoreCase(studyModel.getOnBoardType())) {
            InvitationResponse invitationResponse = MainApp.appComponents.getResourceBridge().getInvitation();
            if (invitationResponse != null) {
                email = invitationResponse.email;
                if (MainApp.appComponents.getResourceBridge().isStudyVerificationMobile()) {
                    countryCode = invitationResponse.mobileCountryCode;
                    phoneNumber = invitationResponse.mobile;
                }
            }
        }

        // The layout is attached to this view, so root is this view and findViewById on either
        // finds the same children.
        View root =
                LayoutInflater.from(getContext()).inflate(R.layout.layout_registration_step, this, true);
        contentContainer = (LinearLayout) root.findViewById(R.id.registration_content_container);
        progressView = findViewById(R.id.progress);
        DocumentSubmitBar navBar = (DocumentSubmitBar) root.findViewById(R.id.registrationSubmitBar);
        navBar.hideDivider();
        navBar.hideTopDivider();
        navBar.setNextButtonVisible();
        navBar.setNextActionViewEnabled(true);
        navBar.setNextButtonTitle(Sydalio.getStringForView(getResources(), R.string.next));
        // The Next button is the only path to submission.
        navBar.getNextActionView().setOnClickListener(this::onNextClicked);

        loadRegistrationModel();
        populateFieldViews();
    }

    private void onNextClicked(View view) {
        submitRegistration();
    }

    /**
     * Checks the network first, then validates. With mobile verification and the verification SMS
     * opt-in off, the participant must confirm in a dialog; otherwise the body is sent at once.
     */
    protected void submitRegistration() {
        if (!Util.isNetworkAvailable(getContext())) {
            showSnackbar(R.string.no_internet);
        } else if (validateAndBuildSignUp()) {
            if (MainApp.appComponents.getResourceBridge().isStudyVerificationMobile()) {
                if (!verificationSmsCheck.isChecked()) {
                    showOptInDialog(signUpBody);
                } else {
                    submitSignUp(signUpBody);
                }
            } else {
                submitSignUp(signUpBody);
            }
        }
    }

    /**
     * Long snackbar anchored to this layout.
     */
    public void showSnackbar(int info) {
        Snackbar.make(this, info, Snackbar.LENGTH_LONG).show();
    }

    /**
     * Saves the current result with ACTION_PREV and returns false, so back navigation still goes
     * ahead.
     */
    @Override
    public boolean isBackEventConsumed() {
        callbacks.onSaveStep(StepCallbacks.ACTION_PREV, step, stepResult);
        return false;
    }

    /**
     * Shows the overlay and asks the server whether the name can be used, sending the selected
     * language. When offline, hasNetwork shows an error dialog and nothing else runs.
     */
    @SuppressLint("CheckResult")
    public void checkUsernameOnServer(String username, String selectedLanguage) {
        if (hasNetwork()) {
            showProgress();
            MainApp.storageManager.getBridge().createUserName(username, selectedLanguage)
                    .compose(ObservableUtils.applyDefault())
                    .subscribe(
                            data -> onUsernameCheckResponse(data),
                            throwable -> onUsernameCheckError(throwable));
        }
    }

    /**
     * Reads the pid from the session's access token: Util.decoded turns the token into a JSON
     * payload that Gson maps onto AccessToken. Without a token or pid, the invitation's pid is
     * used; null is returned if neither exists.
     */
    public String getParticipantId(SessionInfo sessionInfo) {
        String accessToken = sessionInfo.getAccessToken();
        String pid = null;
        if (!TextUtils.isEmpty(accessToken)) {
            String payload = Util.decoded(accessToken);
            AccessToken token = new Gson().fromJson(payload, AccessToken.class);
            pid = token.getPId();
        }
        if (TextUtils.isEmpty(pid) && (MainApp.appComponents.getResourceBridge().getInvitation() != null)) {
            pid = MainApp.appComponents.getResourceBridge().getInvitation().pid;
        }
        return pid;
    }


    //Consent uploaded to server
    private static void onConsentUploadResponse(DataResponse dataResponse) throws Exception {
        String response = dataResponse.getMessage();
        if (dataResponse.isSuccess()) {
            Logger.info(LogTags.REGISTRATION, "Consent uploaded is success.", response);
        }
    }

    /**
     * Upload failures are only logged; registration has already been saved by then.
     */
    private static void onConsentUploadError(Throwable throwable) throws Exception {
        Logger.error(LogTags.REGISTRATION, throwable, "Consent uploaded exception");
    }

    /**
     * Runs only when a temporary registration session is stored and a cohort is downloaded. It
     * then issues three requests without waiting for each other: the cohort assignment, one
     * onboarding consent event per associated consent with its start and end, and the locally
     * signed consent document. Each subscription is added to Subscriptions, and results are only
     * logged.
     */
    private void submitConsentData() {
        SessionInfo sessionInfo =
                PreferenceStore.getOrDefault(PrefKeys.REG_TEMP_SESSION, null);
        if (sessionInfo == null) {
            return;
        }

        if (MainApp
                .storageManager.getResourceManager().isCohortDownloaded(getContext())) {
            String studyId = MainApp.storageManager.getBridge().getStudyId();
            String cohortId = MainApp.storageManager.getBridge().getCohort().cohortId;
            String participantId = getParticipantId(sessionInfo);
            Subscriptions.add(
                    MainApp.storageManager.getBridge().submitCohortData(studyId, cohortId, participantId)
                            .compose(ObservableUtils.applyDefault())
                            .subscribe(
                                    data -> onCohortInfoResponse(data),
                                    throwable -> onCohortInfoError(throwable)
                            ));
            ParticipantOnBoardingConsentEventsModel consentBodyModel =
                    new ParticipantOnBoardingConsentEventsModel();
            consentBodyModel.onBoardingConsentData = new ArrayList<>();
            List<AssociatedConsent> associatedConsentList =
                    MainApp.storageManager.getBridge().getCohort().getAssociatedConsentList();
            // One consent event is built per associated consent, all tied to the same cohort id.
            for (AssociatedConsent consent : associatedConsentList) {
                consentBodyModel.onBoardingConsentData.add(
                        new OnBoardingConsentData(
                                "", null, cohortId, consent.consentId, consent.startAt, consent.endAt));
            }
            Subscriptions.add(
                    MainApp.storageManager.getBridge()
                            .postOnboardingEvents(participantId, studyId, consentBodyModel)
                            .compose(ObservableUtils.applyDefault())
                            .subscribe(
                                    data -> onConsentEventsResponse(data),
                                    throwable -> onConsentEventsError(throwable)));

            // upload local consent to server
            Subscriptions.add(
                    MainApp.storageManager.getBridge().postConsentDocument(participantId)
                            .compose(ObservableUtils.applyDefault())
                            .subscribe(
                                    data -> onConsentUploadResponse(data),
                                    throwable -> onConsentUploadError(throwable)));
        }
    }

    /**
     * Posts acceptance of the EULA with the participant's names from the sent body and the study
     * id and name. It needs the temporary registration session and does nothing without it.
     */
    private void sendEulaAcceptance(SignUpBody body) {
        SessionInfo sessionInfo =
                PreferenceStore.getOrDefault(PrefKeys.REG_TEMP_SESSION, null);
        if (sessionInfo == null) {
            return;
        }
        String studyId = MainApp.storageManager.getBridge().getStudyId();
        String studyName = MainApp.storageManager.getBridge().getStudyName();
        String participantId = getParticipantId(sessionInfo);
        sessionInfo.getAccessToken();
        Subscriptions.add(
                MainApp.storageManager.getBridge()
                        .postEula(
                                sessionInfo,
                                participantId,
                                new EULABody(
                                        body.getParticipantMeta().firstName,
                                        body.getParticipantMeta().lastName,
                                        studyId,
                                        studyName,
                                        true))
                        .compose(ObservableUtils.applyDefault())
                        .subscribe(
                                data -> onEulaResponse(data),
                                error -> onEulaError(error)));
    }

    //EULA uploaded to the server
    private static void onEulaResponse(DataResponse dataResponse) throws Exception {
        String response = dataResponse.getMessage();
        if (dataResponse.isSuccess()) {
            Logger.info(LogTags.REGISTRATION, "EULA is success.", response);
        }
    }

    /**
     * EULA failures are only logged.
     */
    private static void onEulaError(Throwable error) throws Exception {
        Logger.error(LogTags.REGISTRATION, error, "EULA  exception");
    }

    /**
     * Shows the no-internet dialog and returns false when offline.
     */
    private boolean hasNetwork() {
        if (!Util.isNetworkAvailable(context)) {
            showErrorDialog(Sydalio.getStringForView(context.getResources(), R.string.no_internet));
            return false;
        }

        return true;
    }

    //Post Cohort Info Error
    private static void onCohortInfoError(Throwable throwable) throws Exception {
        Logger.error(LogTags.REGISTRATION, throwable, "Registration exception");
    }

    //Post Cohort Info Response
    private static void onCohortInfoResponse(DataResponse dataResponse) throws Exception {
        String response = dataResponse.getMessage();
        if (dataResponse.isSuccess()) {
            Logger.info(LogTags.REGISTRATION, "PostCohortInfo is success.", response);
        }
    }

    //Post Consent Events Response
    private static void onConsentEventsResponse(DataResponse dataResponse) throws Exception {
        String response = dataResponse.getMessage();
        if (dataResponse.isSuccess()) {
            Logger.info(LogTags.REGISTRATION, "PostParticipantConsentEvents is success.", response);
        }
    }

    //Post Consent Events Error
    private static void onConsentEventsError(Throwable throwable) throws Exception {
        Logger.error(LogTags.REGISTRATION, throwable, "Registration exception");
    }

    /**
     * On success it logs the event, writes email, password and, where they apply, username and
     * phone into the step result, and saves with ACTION_NEXT before starting the EULA and consent
     * uploads. On failure it logs the failure event and shows the server message, mapped through
     * Sydalio when localization is on and through the translations map otherwise.
     */
    private void onSignUpResponse(SignUpBody body, DataResponse dataResponse) throws Exception {
        Util.hideProgressDialog();
        if (dataResponse.isSuccess()) {
            logRegistrationEvent(Events.Event.REGISTRATION_SUCCESS.name());

            stepResult.setResultForIdentifier("ID_EMAIL", email);
            stepResult.setResultForIdentifier("ID_PASSWORD", password);


            if (MainApp.storageManager.getBridge().isCognitoAuthEnable()) {
                stepResult.setResultForIdentifier("ID_USERNAME", username);
            }

            if (MainApp.appComponents.getResourceBridge().isStudyVerificationMobile()) {
                stepResult.setResultForIdentifier("ID_COUNTRY_CODE", countryCode);
                stepResult.setResultForIdentifier("ID_PHONE_NUMBER", phoneNumber);
            }

            callbacks.onSaveStep(StepCallbacks.ACTION_NEXT, step, stepResult);
            sendEulaAcceptance(body);

            if (MainApp.storageManager.getBridge().getCohort() != null) {
                submitConsentData();
            }

        } else {
            logRegistrationEvent(Events.Event.REGISTRATION_FAIL.name());

            if (LanguageConfirmationActivity.isLocalizationEnabled()) {
                showErrorDialog(Sydalio.getString(dataResponse.getMessage(), dataResponse.getMessage()));
            } else {
                showErrorDialog(LanguageSelectionActivity.translations.get(dataResponse.getMessage()));
            }
        }
    }

    /**
     * Transport errors are passed on as their message text.
     */
    private void onSignUpError(Throwable error) throws Exception {
        handleRegistrationFailure(error.getMessage());
    }

    /**
     * Hides the progress dialog, then shows an error only when ConsentFormUtils reports a signed
     * cohort consent document; otherwise nothing is shown.
     */
    private void handleRegistrationFailure(String error) {
        Util.hideProgressDialog();
        boolean isSigned = ConsentFormUtils.checkCohortConsentDocSign(getContext());
        if (isSigned) {
            try {
                // The error text is parsed as a JSON MessageResponse; any parsing failure falls
                // back to the generic server error.
                MessageResponse messageResponse = new Gson().fromJson(error, MessageResponse.class);
                showErrorDialog(messageResponse.getMessage());
            } catch (Exception e) {
                showErrorDialog(ResourceUtils.getString(R.string.error_server));
            }
        }
    }

    /**
     * Opens the gender selection dialog
     */
    private void showGenderPicker(RegistrationModel.Data data, EditText editText, View contentText) {
        // Uses the lookup entries when there are any, otherwise wraps the plain expectedValues
        // strings in entries with null identifiers. With localization on, known English labels are
        // replaced by localized text before the dialog opens.
        ArrayList<RegistrationModel.ExpectedValue> expectedValues = data.lookupExpectedValue;
        if ((expectedValues == null) || expectedValues.isEmpty()) {
            expectedValues = new ArrayList<>();
            for (String v : data.expectedValues) {
                RegistrationModel.ExpectedValue expectedValue = new RegistrationModel.ExpectedValue();
                expectedValue.value = v;
                expectedValue.identifier = null;
                expectedValues.add(expectedValue);
            }
        }
        // The replacement is written into the entries themselves, which for lookup values are the
        // model's own objects.
        if (LanguageConfirmationActivity.isLocalizationEnabled()) {
            for (int i = 0; i < expectedValues.size(); i++) {
                RegistrationModel.ExpectedValue expectedValue = expectedValues.get(i);

                switch (expectedValue.value) {
                    case "Woman":
                        expectedValue.value =
                                Sydalio.getString("Woman", Sydalio.getStringForView(getResources(), R.string.WOMAN));
                        break;

                    case "Man":
                        expectedValue.value =
                                Sydalio.getString("Man", Sydalio.getStringForView(getResources(), R.string.MAN));
                        break;

                    case "Transgender Woman":
                        expectedValue.value =
                                Sydalio.getString(
                                        "Transgender Woman",
                                        Sydalio.getStringForView(
                                                getResources(), R.string.TRANSGENDER_WOMAN));
                        break;

                    case "Transgender Man":
                        expectedValue.value =
                                Sydalio.getString(
                                        "Transgender Man",
                                        Sydalio.getStringForView(
                                                getResources(), R.string.TRANSGENDER_MAN));
                        break;

                    case "Genderqueer":
                        expectedValue.value =
                                Sydalio.getString(
                                        "Genderqueer",
                                        Sydalio.getStringForView(
                                                getResources(), R.string.GENDERQUEER));
                        break;

                    case "Other gender identity":
                        expectedValue.value =
                                Sydalio.getString("other", Sydalio.getStringForView(getResources(), R.string.other));
                        break;
                    case "Male":
                        expectedValue.value =
                                Sydalio.getString("male", Sydalio.getStringForView(getResources(), R.string.male));
                        break;

                    case "Female":
                        expectedValue.value =
                                Sydalio.getString("female", Sydalio.getStringForView(getResources(), R.string.female));
                        break;
                }
            }
        }
        showGenderDialog(
                expectedValues, Sydalio.getStringForView(getResources(), R.string.gender), editText);
    }

    /**
     * Opens the age range selection dialog
     */
    private void showAgeRangePicker(RegistrationModel.Data data, EditText editText, View contentText) {
        // Falls back to the age_values array when no lookup entries exist. With localization on,
        // the first five entries are replaced by position with age_range_0 to age_range_4, and any
        // later entries stay unchanged.
        ArrayList<RegistrationModel.ExpectedValue> expectedValues = data.lookupExpectedValue;
        if ((expectedValues == null) || expectedValues.isEmpty()) {
            expectedValues = new ArrayList<>();
            for (String v : Sydalio.getStringArray(getResources(), R.array.age_values)) {
                RegistrationModel.ExpectedValue expectedValue = new RegistrationModel.ExpectedValue();
                expectedValue.value = v;
                expectedValue.identifier = null;
                expectedValues.add(expectedValue);
            }
        }
        if (LanguageConfirmationActivity.isLocalizationEnabled()) {
            for (int i = 0; i < expectedValues.size(); i++) {
                RegistrationModel.ExpectedValue expectedValue = expectedValues.get(i);

                if (i == 0) {
                    expectedValue.value =
                            Sydalio.getStringForView(getResources(), R.string.age_range_0);
                } else if (i == 1) {
                    expectedValue.value =
                            Sydalio.getStringForView(getResources(), R.string.age_range_1);
                } else if (i == 2) {
                    expectedValue.value =
                            Sydalio.getStringForView(getResources(), R.string.age_range_2);
                } else if (i == 3) {
                    expectedValue.value =
                            Sydalio.getStringForView(getResources(), R.string.age_range_3);
                } else if (i == 4) {
                    expectedValue.value =
                            Sydalio.getStringForView(getResources(), R.string.age_range_4);
                }
            }
        }
        showExpectedValuesDialog(
                expectedValues, Sydalio.getStringForView(getContext(), R.string.select_age_range), editText);
    }

    /**
     * Show dialog for asking how participant know about the app.
     * With eight options
     */
    private void showHearAboutPicker(EditText editText, View contentText) {
        // The eight answer strings come from resources. With localization on, each is looked up
        // through Sydalio under its resource name.
        String[] values =
                new String[]{
                        Sydalio.getStringForView(getResources(), R.string.hear_about_values_1),
                        Sydalio.getStringForView(getResources(), R.string.hear_about_values_2),
                        Sydalio.getStringForView(getResources(), R.string.hear_about_values_3),
                        Sydalio.getStringForView(getResources(), R.string.hear_about_values_4),
                        Sydalio.getStringForView(getResources(), R.string.hear_about_values_5),
                        Sydalio.getStringForView(getResources(), R.string.hear_about_values_6),
                        Sydalio.getStringForView(getResources(), R.string.hear_about_values_7),
                        Sydalio.getStringForView(getResources(), R.string.hear_about_values_8)
                };
        if (LanguageConfirmationActivity.isLocalizationEnabled()) {
            values =
                    new String[]{
                            Sydalio.getString(
                                    "hear_about_values_1",
                                    Sydalio.getStringForView(
                                            getResources(), R.string.hear_about_values_1)),
                            Sydalio.getString(
                                    "hear_about_values_2",
                                    Sydalio.getStringForView(
                                            getResources(), R.string.hear_about_values_2)),
                            Sydalio.getString(
                                    "hear_about_values_3",
                                    Sydalio.getStringForView(
                                            getResources(), R.string.hear_about_values_3)),
                            Sydalio.getString(
                                    "hear_about_values_4",
                                    Sydalio.getStringForView(
                                            getResources(), R.string.hear_about_values_4)),
                            Sydalio.getString(
                                    "hear_about_values_5",
                                    Sydalio.getStringForView(
                                            getResources(), R.string.hear_about_values_5)),
                            Sydalio.getString(
                                    "hear_about_values_6",
                                    Sydalio.getStringForView(
                                            getResources(), R.string.hear_about_values_6)),
                            Sydalio.getString(
                                    "hear_about_values_7",
                                    Sydalio.getStringForView(
                                            getResources(), R.string.hear_about_values_7)),
                            Sydalio.getString(
                                    "hear_about_values_8",
                                    Sydalio.getStringForView(
                                            getResources(), R.string.hear_about_values_8))
                    };
        }
        showChoiceDialog(
                values,
                Sydalio.getStringForView(
                        getContext().getResources(), R.string.how_did_hear_us),
                editText);
    }

    private void showSingleDatePickerDialog(
            final RegistrationModel.Data data,
            boolean monthDisplay,
            boolean daysOfMonth,
            final Calendar calendar) {
        // Shows a bottom-sheet picker without hours or minutes. Years always show; months and days
        // of month follow the flags from createFieldView.
        dateDialogBuilder = new SingleDateAndTimePickerDialog.Builder(getContext())
                .bottomSheet()
                .curved()
                .titleTextColor(Color.GRAY)
                .backgroundColor(Color.WHITE)
                .mainColor(Color.GRAY)
                .displayHours(false)
                .displayMinutes(false)
                .displayDays(false)
                .displayMonth(monthDisplay)
                .displayYears(true)
                .displayDaysOfMonth(daysOfMonth)
                .displayListener(new SingleDateAndTimePickerDialog.DisplayListener() {
                    @Override
                    public void onDisplayed(SingleDateAndTimePicker picker) {
                        // The picker cannot go past now. A calendar still at its creation time is
                        // not before now, so the first opening keeps the picker's own default, and
                        // later openings start from the last chosen date.
                        Date currentDate = Calendar.getInstance().getTime();
                        picker.setMaxDate(currentDate);
                        if (calendar.getTime().before(currentDate)) {
                            picker.setDefaultDate(calendar.getTime());
                        }
                    }
                })
                .listener(new SingleDateAndTimePickerDialog.Listener() {
                    @Override
                    public void onDateSelected(Date date) {
                        Date currentDate = Calendar.getInstance().getTime();
                        // The shared calendar keeps the choice for the next opening of this field.
                        calendar.setTime(date);
                        if (data.key.equalsIgnoreCase("dobWithMonthYear")) {
                        } else if (data.key.equalsIgnoreCase("dobWithYear")) {
                        }
                        // Only a date before now is accepted: it is stored, shown localized and
                        // formatted. Otherwise the field is cleared and the earlier birthDate is
                        // left as it was.
                        if (date.before(currentDate)) {
                            RegistrationStepLayout.this.birthDate = date;

                            Sydalio.setText(birthDateInput, Util.localizationDate(date, "birthdate"));
                            // The machine pattern follows the field key: yyyy-MM-dd for a full
                            // birth date, yyyy-MM for month and year, yyyy for year only.
                            String parsePattern = "yyyy-MM-dd";
                            if (data.key.equalsIgnoreCase("dobWithMonthYear")) {
                                parsePattern = "yyyy-MM";
                            } else if (data.key.equalsIgnoreCase("dobWithYear")) {
                                parsePattern = "yyyy";
                            }
                            // The pattern is formatted with Locale.ENGLISH, so the digits stay
                            // ASCII whatever default locale setCalenderLanguageStyle sets.
                            SimpleDateFormat format = new SimpleDateFormat(parsePattern, Locale.ENGLISH);
                            birthDateFormatted = format.format(calendar.getTime());
                        } else {
                            Sydalio.setText(birthDateInput, "");
                        }
                    }
                });
        dateDialogBuilder.display();
    }

    /**
     * Forwards to the date picker; the view argument is not used.
     */
    private void showBirthDatePicker(
            boolean monthDisplay,
            boolean daysOfMonth,
            final Calendar calendar,
            final RegistrationModel.Data data,
            final View contentText) {
        showSingleDatePickerDialog(data, monthDisplay, daysOfMonth, calendar);
    }

    /**
     * Changes the process-wide default Locale and updates the given context's resource
     * configuration to the chosen language. It runs each time a birth-date field is built, so it
     * also affects text formatted later elsewhere in the app.
     */
    public void setCalenderLanguageStyle(String language, Context context) {
        Locale locale = LanguageUtils.getLocaleFromSelectedLanguage(language);
        // set the locale to the new value
        Locale.setDefault(locale);
        // create a new configuration
        Configuration config = new Configuration();
        // set the locale to the new value
        config.locale = locale;
        // update the configuration of the Accplication context
        context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
    }

    /**
     * Shows a message with a single OK button; it does nothing without a Context.
     */
    public void showErrorDialog(String message) {
        if (getContext() == null) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        AlertDialog dialog =
                Sydalio.setPositiveButton(
                        Sydalio.setDialogMessage(builder, message), Sydalio.getStringForView(getResources(), R.string.label_ok),
                        (dialog1, which) -> {
                            dismissDialog(dialog1, which);
                        })
                        .create();
        dialog.show();
    }

    /**
     * Must be called before the step can be saved, since both save paths use these callbacks.
     */
    @Override
    public void setCallbacks(StepCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    /**
     * Inflates the generic text input and configures it by field key, registering a FieldHolder
     * for every key it handles. Picker fields are made non-focusable so a tap opens a dialog
     * instead of the keyboard. Unknown keys return null, which populateFieldViews skips.
     */
    private View createFieldView(final RegistrationModel.Data data) {
        final View contentView = layoutInflater.inflate(R.layout.layout_text_input, null);

        final TextInputLayout inputLayout = (TextInputLayout) contentView.findViewById(R.id.input_layout);
        Configuration config = getResources().getConfiguration();
        switch (data.key) {
            case "gender":
                final EditText GenderInput = (EditText) contentView.findViewById(R.id.et_input);
                GenderInput.setFocusable(false);
                GenderInput.setOnClickListener(view -> showGenderPicker(data, GenderInput, view));
                inputLayout.setHint(data.fieldTitle);
                fieldHolders.put(data.key, new FieldHolder(contentView, data.isOptional));
                return contentView;
            case "ageRange":
                final EditText AgaeRangeInput = (EditText) contentView.findViewById(R.id.et_input);
                AgaeRangeInput.setFocusable(false);
                AgaeRangeInput.setOnClickListener(view -> showAgeRangePicker(data, AgaeRangeInput, view));
                inputLayout.setHint(data.fieldTitle);
                fieldHolders.put(data.key, new FieldHolder(contentView, data.isOptional));
                return contentView;
            case "howDidYouHear":
                final EditText hearAboutInput = (EditText) contentView.findViewById(R.id.et_input);
                hearAboutInput.setFocusable(false);
                hearAboutInput.setOnClickListener(view -> showHearAboutPicker(hearAboutInput, view));
                inputLayout.setHint(data.fieldTitle);
                fieldHolders.put(data.key, new FieldHolder(contentView, data.isOptional));
                return contentView;
            case "birthDate":
            case "dobWithMonthYear":
            case "dobWithYear":
                // A full birth date shows month and day, month-year shows only the month, and
                // year-only shows neither; years always show.
                boolean daysMonthFlag;
                boolean daysOfMonth;
                if (data.key.equalsIgnoreCase("dobWithMonthYear")) {
                    daysMonthFlag = true;
                    daysOfMonth = false;
                } else if (data.key.equalsIgnoreCase("dobWithYear")) {
                    daysMonthFlag = false;
                    daysOfMonth = false;
                } else {
                    daysMonthFlag = true;
                    daysOfMonth = true;
                }
                // The calendar language follows the saved languageCulture and defaults to "en".
                String country = PreferenceStore.getPrefs(true).getString("languageCulture", "en");
                setCalenderLanguageStyle(country, context);
                birthDateInput = (EditText) contentView.findViewById(R.id.et_input);
                birthDateInput.setFocusable(false);
                // One Calendar per date field, captured by the listener so later openings start
                // from the last pick.
                final Calendar calendar = Calendar.getInstance();
                birthDateInput.setOnClickListener(
                        view ->
                                showBirthDatePicker(
                                        daysMonthFlag,
                                        daysOfMonth,
                                        calendar,
                                        data,
                                        view));
                inputLayout.setHint(data.fieldTitle);
                fieldHolders.put(data.key, new FieldHolder(contentView, data.isOptional));
                return contentView;
            case "regCustomField1":
            case "regCustomField2":
            case "regCustomField3":
                final EditText other = (EditText) contentView.findViewById(R.id.et_input);
                // Custom fields get a multi-line flag and a 60-character limit.
                other.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                other.setFilters(new InputFilter[]{new InputFilter.LengthFilter(60)});
                inputLayout.setHint(data.fieldTitle);
                fieldHolders.put(data.key, new FieldHolder(contentView, data.isOptional));
                return contentView;

            case "firstName":
            case "lastName":
            case "parentOrCgFirstName":
            case "parentOrCgLastName":
            case "address":
            case "language":
            case "city":
            case "stateProvince":
            case "zipCode":
            case "country":
                final EditText normalInputText = (EditText) contentView.findViewById(R.id.et_input);
                normalInputText.setInputType(InputType.TYPE_CLASS_TEXT);
                inputLayout.setHint(data.fieldTitle);
                // Only the two participant name fields are prefilled, from the names read in
                // initialize.
                if (data.key.equalsIgnoreCase("firstName")) {
                    Sydalio.setText(normalInputText, firstName);
                } else if (data.key.equalsIgnoreCase("lastName")) {
                    Sydalio.setText(normalInputText, lastName);
                }
                fieldHolders.put(data.key, new FieldHolder(contentView, data.isOptional));
                return contentView;

            case "email":
                emailLayout = inputLayout;
                emailLayout.setHint(data.fieldTitle);
                final EditText emailInput = (EditText) contentView.findViewById(R.id.et_input);
                emailInput.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                emailInput.addTextChangedListener(emailWatcher);
                // An invitation email is written in and locked, so the participant cannot change
                // it.
                if (!TextUtils.isEmpty(email)) {
                    Sydalio.setText(emailInput, email);
                    emailInput.setEnabled(false);
                }
                fieldHolders.put(data.key, new FieldHolder(contentView, data.isOptional));
                return contentView;

            case "password":
                passwordLayout = inputLayout;
                // The password hint always comes from the resource string, not from the configured
                // title.
                passwordLayout.setHint(
                        Sydalio.getStringForView(getContext(), R.string.hint_password_registration));
                final EditText passwordInput = (EditText) contentView.findViewById(R.id.et_input);
                passwordInput.setInputType(
                        InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                // In right-to-left layouts the text is aligned to the end.
                if (config.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                    passwordInput.setGravity(Gravity.END);
                } else {
                    passwordInput.setGravity(Gravity.START);
                }
                // The input and its rule indicators are wrapped together. The holder stores the
                // wrapper, so validation still finds the input inside it.
                LinearLayout passwordContainer = new LinearLayout(getContext());
                passwordContainer.setLayoutParams(
                        new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT));
                passwordContainer.setOrientation(LinearLayout.VERTICAL);
                passwordContainer.addView(contentView);
                View alertLayout =
                        layoutInflater.inflate(R.layout.layout_password, null);
                bindPasswordRules(alertLayout, passwordInput);
                passwordContainer.addView(alertLayout);
                fieldHolders.put(data.key, new FieldHolder(passwordContainer, data.isOptional));
                return passwordContainer;
            case "confirmPassword":
                confirmPasswordLayout = inputLayout;
                confirmPasswordLayout.setHint(
                        Sydalio.getStringForView(getContext(), R.string.CONFIRM_PASSWORD_TITLE));
                final EditText confirmPasswordInput = (EditText) contentView.findViewById(R.id.et_input);
                if (config.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                    confirmPasswordInput.setGravity(Gravity.END);
                } else {
                    confirmPasswordInput.setGravity(Gravity.START);
                }
                confirmPasswordInput.setInputType(
                        InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                confirmPasswordInput.addTextChangedListener(confirmPasswordWatcher);
                fieldHolders.put(data.key, new FieldHolder(contentView, data.isOptional));
                return contentView;
            case "phoneNumber":
                LinearLayout phoneNumberWrapper = new LinearLayout(getContext());
                phoneNumberWrapper.setLayoutParams(
                        new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT));
                phoneNumberWrapper.setOrientation(LinearLayout.VERTICAL);
                View phoneNumberLayout =
                        layoutInflater.inflate(R.layout.contact_number_layout, null);
                smsOptInCheck =
                        (AppCompatCheckBox) phoneNumberLayout.findViewById(R.id.sms_enable_checkbox_view);
                sameAsVerificationCheck =
                        (AppCompatCheckBox) phoneNumberLayout.findViewById(R.id.same_as_verification_phone_number);
                phoneContainer = (LinearLayout) phoneNumberLayout.findViewById(R.id.phone_number_parent);
                // The opt-in starts locked until phoneFormatWatcher sees a valid number.
                smsOptInCheck.setClickable(false);
                phoneTitle = (TextView) phoneNumberLayout.findViewById(R.id.tv_title);
                phoneDesc = (TextView) phoneNumberLayout.findViewById(R.id.tv_desc);
                Sydalio.setTextFromResource(phoneTitle,R.string.label_phone);
                Sydalio.setTextFromResource(phoneDesc,R.string.label_registration_phone_desc);
                phoneInput = (EditText) phoneNumberLayout.findViewById(R.id.et_input);
                phoneInput.setInputType(InputType.TYPE_CLASS_PHONE);
                phoneLayout = (TextInputLayout) phoneNumberLayout.findViewById(R.id.input_layout);
                final TextView ph_text =
                        (TextView) phoneNumberLayout.findViewById(R.id.tv_hint_phone);
                Sydalio.setText(ph_text,data.fieldTitle);
                phoneInput.addTextChangedListener(phoneFormatWatcher);
                phoneInput.setOnEditorActionListener(editorActionListener);
                phoneNumberWrapper.addView(phoneNumberLayout);
                countryCodeInput = (EditText) phoneNumberLayout.findViewById(R.id.et_country_code_input);
                flagView = (AppCompatImageView) phoneNumberLayout.findViewById(R.id.flag_icon);
                countryCodeInput.setFocusable(false);
                countryCodeInput.setOnClickListener(this::onCountryCodeClicked);
                sameAsVerificationCheck.setOnCheckedChangeListener(this::onSameAsVerificationChanged);
                fieldHolders.put(data.key, new FieldHolder(phoneNumberWrapper, data.isOptional));

                // The default country is applied last, after every phone view it touches has been
                // assigned.
                applyDefaultCountryCode(flagView, countryCodeInput);

                return phoneNumberWrapper;
            case "nonMobilePhoneNumber":
                final EditText nonMobilePhNo = (EditText) contentView.findViewById(R.id.et_input);
                nonMobilePhNo.setInputType(InputType.TYPE_CLASS_PHONE);
                nonMobileLayout = inputLayout;
                nonMobileLayout.setHint(data.fieldTitle);
                nonMobilePhNo.addTextChangedListener(phoneWatcher);
                fieldHolders.put(data.key, new FieldHolder(contentView, data.isOptional));
                return contentView;
            case "userName":
                // Without Cognito sign-in the view is returned unregistered, so validation never
                // sees a userName field.
                if (MainApp.storageManager.getBridge().isCognitoAuthEnable()) {
                    usernameLayout = inputLayout;
                    usernameLayout.setHint(ResourceUtils.getString(R.string.label_username));
                    usernameInput = (EditText) contentView.findViewById(R.id.et_input);
                    usernameInput.setInputType(InputType.TYPE_CLASS_TEXT);
                    LinearLayout layout = new LinearLayout(getContext());
                    layout.setLayoutParams(
                            new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT));
                    layout.setOrientation(LinearLayout.VERTICAL);
                    layout.addView(contentView);
                    View view =
                            layoutInflater.inflate(R.layout.layout_username, null);
                    bindUsernameRules(view);
                    layout.addView(view);
                    fieldHolders.put(data.key, new FieldHolder(layout, data.isOptional));
                    return layout;
                }
                return contentView;

            case "verificationPhone":
                LinearLayout verificationPhoneLayout = new LinearLayout(getContext());
                verificationPhoneLayout.setLayoutParams(
                        new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT));
                verificationPhoneLayout.setOrientation(LinearLayout.VERTICAL);
                View verificationPhoneNumberLayout =
                        layoutInflater.inflate(R.layout.contact_number_layout, null);
                verificationSmsCheck =
                        (AppCompatCheckBox) verificationPhoneNumberLayout.findViewById(R.id.sms_enable_checkbox_view);
                // The verification opt-in is live, and its listener re-applies the contact-phone
                // copy so the contact opt-in mirrors it.
                verificationSmsCheck.setClickable(true);
                verificationSmsCheck.setOnCheckedChangeListener(this::onVerificationSmsChanged);
                verificationTitle =
                        (TextView) verificationPhoneNumberLayout.findViewById(R.id.tv_title);
                verificationDesc =
                        (TextView) verificationPhoneNumberLayout.findViewById(R.id.tv_desc);
                verificationTitle.setVisibility(View.VISIBLE);
                verificationDesc.setVisibility(View.VISIBLE);
                Sydalio.setTextFromResource(verificationTitle,R.string.label_verification_phone);
                if (MainApp.storageManager.getBridge().isCognitoAuthEnable()) {
                    Sydalio.setTextFromResource(verificationDesc,R.string.label_registration_verification_phone_cognito_desc);
                } else {
                    Sydalio.setTextFromResource(verificationDesc,R.string.label_registration_verification_phone_desc);
                }
                EditText verificationPhoneInput =
                        (EditText) verificationPhoneNumberLayout.findViewById(R.id.et_input);
                verificationPhoneInput.setInputType(InputType.TYPE_CLASS_PHONE);
                TextView verify_ph_text =
                        (TextView) verificationPhoneNumberLayout.findViewById(R.id.tv_hint_phone);
                Sydalio.setText(verify_ph_text,data.fieldTitle);

                verificationPhoneLayout.addView(verificationPhoneNumberLayout);
                EditText verificationCountryCodeInput =
                        (EditText) verificationPhoneNumberLayout.findViewById(R.id.et_country_code_input);
                AppCompatImageView verificationFlagView =
                        (AppCompatImageView) verificationPhoneNumberLayout.findViewById(R.id.flag_icon);

                // The number is formatted for the invitation's ISO code when one exists and shown
                // as stored otherwise. This field reads getInvitation directly, so it relies on an
                // invitation being present.
                if (MainApp.appComponents.getResourceBridge().getInvitation().mobileIso3 != null) {
                    Sydalio.setText(verificationPhoneInput,
                            PhoneNumberUtils.formatNumber(
                                    phoneNumber,
                                    MainApp.appComponents.getResourceBridge().getInvitation().mobileIso3));
                } else {
                    Sydalio.setText(verificationPhoneInput,phoneNumber);
                }

                Sydalio.setText(verificationCountryCodeInput,countryCode);
                // Number and dial code are shown read-only, since they come from the invitation.
                verificationPhoneInput.setEnabled(false);
                verificationCountryCodeInput.setFocusable(false);
                fieldHolders.put(
                        data.key, new FieldHolder(verificationPhoneLayout, data.isOptional));

                ProfileFragment.setFlagFromCountry(
                        verificationFlagView, countryCode,
                        MainApp.appComponents.getResourceBridge().getInvitation().getMobileIso3());

                return verificationPhoneLayout;

            default:
                return null;
        }
    }

    /**
     * Applies the copy, or its reversal, to the contact phone views.
     */
    private void onSameAsVerificationChanged(CompoundButton buttonView, boolean isChecked) {
        applyPhoneSameAsVerification(isChecked, flagView, countryCodeInput, phoneInput);
    }

    /**
     * Re-applies the copy only if the contact phone exists, so its opt-in follows the verification
     * opt-in while copying is on.
     */
    private void onVerificationSmsChanged(CompoundButton buttonView, boolean isChecked) {
        if (sameAsVerificationCheck != null) {
            applyPhoneSameAsVerification(
                    sameAsVerificationCheck.isChecked(), flagView, countryCodeInput, phoneInput);
        }
    }

    /**
     * Loads the country list and preselects the invitation's (or the saved) country.
     */
    private void applyDefaultCountryCode(
            AppCompatImageView mFlagView1, EditText mCountryCodeEditText1) {
        // Loads each country's flag from assets named by its lower-cased code and caches it on the
        // entry. The country whose code equals the invitation's ISO code, or the saved
        // countryIsoCode2 when there is no invitation, is written into the flag, dial code and the
        // selected-country fields. With no match those stay as they were.
        countryCodes = MainApp.appComponents.getResourceBridge().getCountryCodes(context);
        String invitationCountryIso = null;
        if (MainApp.appComponents.getResourceBridge().getInvitation() != null) {
            invitationCountryIso = MainApp.appComponents.getResourceBridge().getInvitation().mobileIso3;
        } else {
            //Preselect country in onboard
            invitationCountryIso = PreferenceStore.getPrefs(true).getString("countryIsoCode2", "");
        }
        if ((countryCodes != null) && !countryCodes.isEmpty()) {
            for (int i = 0; i < countryCodes.size(); i++) {
                String countryIso = countryCodes.get(i).code;
                Drawable flag =
                        ResUtils.getDrawableFromAssets(
                                context,
                                countryIso.toLowerCase());
                if (flag != null) {
                    countryCodes.get(i).imageFile = flag;
                }

                if ((invitationCountryIso != null)
                        && (!invitationCountryIso.isEmpty())
                        && (invitationCountryIso.equals(countryIso))) {
                    mFlagView1.setImageDrawable(flag);
                    Sydalio.setText(mCountryCodeEditText1, countryCodes.get(i).dial_code);
                    countryDialCode = countryCodes.get(i).dial_code;
                    countryIsoCode = countryCodes.get(i).code;
                }
            }
        }
    }

    /**
     * Opens the country list titled with the placeholder text, bound to the contact phone's
     * dial-code field and flag.
     */
    private void onCountryCodeClicked(View view) {
        String selectCountryText =
                Sydalio.getStringForView(
                        context.getResources(), R.string.countrycode_placeholder_text);
        showCountryCodeDialog(selectCountryText, countryCodeInput, flagView);
    }

    /**
     * The step host shows this view itself.
     */
    @Override
    public View getLayout() {
        return this;
    }
}
