/*
 * Collects a patient's date of birth, gender, ethnicity, height and weight for one step of a
 * step-based flow, then posts a PatientData event and returns the answers through StepCallbacks.
 * initialize must run first: it inflates and binds the views, builds two tables from option text
 * to numeric code, and prefills the fields from a saved result map or, failing that, from the
 * account profile. The static dobText holds the birth date as "MMM dd, yyyy" text; prefill and the
 * date picker write it and validateAndSave reads it, while the visible field shows a separately
 * localized rendering. onClick sends taps to the option dialogs, the height picker and the Next
 * handling, and setCallbacks must be called before Next or back is used.
 */
package com.thread.TURBO.ui.layout.spirometer;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sydalio.android.Sydalio;
import com.google.android.material.textfield.TextInputLayout;
import com.thread.TURBO.MainApp;
import com.thread.TURBO.R;
import com.thread.TURBO.model.PatientData;
import com.thread.TURBO.model.Profile;
import com.thread.TURBO.ui.LanguageConfirmationActivity;
import com.thread.TURBO.utils.Util;

import app.prefs.PreferenceStore;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.talberia.backbone.result.StepResult;
import org.talberia.backbone.step.Step;
import org.talberia.backbone.ui.callbacks.StepCallbacks;
import org.talberia.backbone.ui.step.layout.StepLayout;
import org.talberia.backbone.utils.LanguageUtils;
import org.talberia.backbone.utils.LogExt;
import org.talberia.backbone.utils.TextUtils;

public class PatientInfoStepLayout extends LinearLayout implements StepLayout, View.OnClickListener
{
	/**
	 * Kept for building the date picker, option and error dialogs.
	 */
	private Context context;
	private Step step;
	/**
	 * Made non-null by initialize; Next stores resultMap into it before saving the step.
	 */
	private StepResult<Object> result;
	private StepCallbacks callbacks;

	/**
	 * Static, so every instance shares and overwrites it; initialize and updateDobField replace
	 * the initial "dob" text before validateAndSave parses it.
	 */
	private static String dobText = "dob";

	@BindView(R.id.next_btn)
	Button mBtNext;

	@BindView(R.id.dob_et)
	EditText mEtDob;

	@BindView(R.id.gender_et)
	EditText mEtGender;

	@BindView(R.id.height_et)
	EditText mEtHeight;

	@BindView(R.id.weight_et)
	EditText mEtWeight;

	@BindView(R.id.ethnicity_et)
	EditText mEtEthnicity;

	@BindView(R.id.height_Tl)
	TextInputLayout mTLHeight;

	@BindView(R.id.weight_Tl)
	TextInputLayout mTLWeight;

	/**
	 * englishCodes keys are the patient_info_keys strings; localizedCodes keys are the
	 * current-language labels from getOptions. Both map to the same patient_info_values codes, and
	 * validateAndSave picks one table based on whether localization is enabled.
	 */
	private HashMap<String, Integer> englishCodes;
	private HashMap<String, Integer> localizedCodes;

	/**
	 * Built by validateAndSave on a successful Next and read back by initialize when the step is
	 * resumed.
	 */
	private Map<String, Object> resultMap;

	/**
	 * Filled by showOptionDialog only when localization is enabled, then indexed by
	 * selectLocalizedOption with the tapped position.
	 */
	String[] options = null;

	public PatientInfoStepLayout(Context context)
	{
		super(context);
		this.context = context;
	}

	public PatientInfoStepLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context;
	}

	public PatientInfoStepLayout(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		this.context = context;
	}

	@Override
	public void initialize(Step step, StepResult result)
	{
		this.step = step;

		// A fresh step can arrive with no result; creating one here lets the later getResult and
		// setResult calls run.
		if (result == null)
		{
			result = new StepResult(step);
		}
		this.result = result;

		View patientInfoView = LayoutInflater.from(getContext())
				.inflate(R.layout.layout_patient_info, this, true);

		// Fills the @BindView fields, so it has to follow the inflate and precede every use of
		// those views below.
		ButterKnife.bind(this, patientInfoView);

		englishCodes = new HashMap<>();
		localizedCodes = new HashMap<>();

		// Keys and values are paired by index, so both arrays need the same length. Indexes 0 and
		// 1 pair with getOptions(true) (male, female) and later indexes with getOptions(false)
		// shifted by two; for example, index 3 takes the second ethnicity label. With six
		// ethnicity labels, the key array can hold at most eight entries.
		String[] qr_codes = Sydalio.getStringArray(getResources(), R.array.patient_info_keys);
		int[] codes = getResources().getIntArray(R.array.patient_info_values);
		for (int index = 0; index < qr_codes.length; index++)
		{
			englishCodes.put(qr_codes[index], codes[index]);
			if(index<2)
				localizedCodes.put(getOptions(true)[index], codes[index]);
			else
				localizedCodes.put(getOptions(false)[index - 2], codes[index]);
		}

		//Limit height's characters to 5
		mEtHeight.setFilters(new InputFilter[] {new InputFilter.LengthFilter(5)});

		//Limit weight's characters to 5
		mEtWeight.setFilters(new InputFilter[] {new InputFilter.LengthFilter(5)});

		mBtNext.setOnClickListener(this);

		// attach date picker to edit text
		mEtDob.setOnTouchListener((v, event) -> onDobTouch(v, event));

		// A saved result comes from validateAndSave, where "dob" is stored as the dobText String.
		if (result.getResult() != null)
		{
			resultMap = (Map<String, Object>) result.getResult();

			dobText = (String) resultMap.get("dob");
			Date savedDob = null;
			// The saved dob is parsed with the same pattern and locale used when it was saved;
			// without localization the one-argument Date constructor parses the English text. If
			// parsing fails, the field stays empty but dobText keeps the saved string.
			if (LanguageConfirmationActivity.isLocalizationEnabled())
			{
				Locale locale = LanguageUtils.getLocaleFromSelectedLanguage(PreferenceStore.getPrefs(true)
						.getString("languageCulture", "en"));
				try
				{
					savedDob = new SimpleDateFormat("MMM dd, yyyy", locale).parse(dobText);
				}
				catch (ParseException e)
				{
					LogExt.e(getClass(), e);
				}
			}
			else
			{
				savedDob = new Date(dobText);
			}
			// The field shows Util.localizationDate output, not dobText itself.
			if (savedDob != null)
				Sydalio.setText(mEtDob, Util.localizationDate(savedDob, "edro"));
			// These are restored from the raw field texts that validateAndSave stored.
			Sydalio.setText(mEtGender, String.valueOf(resultMap.get("gender")));
			Sydalio.setText(mEtEthnicity, String.valueOf(resultMap.get("ethnicity")));
			Sydalio.setText(mEtHeight, String.valueOf(resultMap.get("height")));
			Sydalio.setText(mEtWeight, String.valueOf(resultMap.get("weight")));
		}
		else
		{
			//Load user profile
			Profile userProfile = MainApp.appComponents.getAccountManager().loadProfile();

			if (userProfile != null)
			{
				// birthdate
				if (!TextUtils.isEmpty(userProfile.getParticipantMeta().birthDate) && userProfile.getParticipantMeta().birthDate != null)
				{
					// The profile date is read as yyyy-MM-dd and re-rendered as "MMM dd, yyyy",
					// the form validateAndSave parses with the same locale choice; for example,
					// "1980-01-05" becomes "Jan 05, 1980" in English.
					SimpleDateFormat dateFormat, dateFormat2;
					if (!LanguageConfirmationActivity.isLocalizationEnabled()) {
						dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
						dateFormat2 = new SimpleDateFormat("MMM dd, yyyy", Locale.ENGLISH);
					}
					else {
						Locale locale = LanguageUtils.getLocaleFromSelectedLanguage(PreferenceStore.getPrefs(true).getString("languageCulture", "en"));
						dateFormat = new SimpleDateFormat("yyyy-MM-dd", locale);
						dateFormat2 = new SimpleDateFormat("MMM dd, yyyy", locale);
					}

					try
					{
						Date date = dateFormat.parse(userProfile.getParticipantMeta().birthDate);
						Sydalio.setText(mEtDob, Util.localizationDate(date, "edro"));
						dobText = dateFormat2.format(date);
					}
					catch (ParseException e)
					{
						LogExt.e(getClass(), e);
					}
				}

				// gender
				if (!TextUtils.isEmpty(userProfile.getParticipantMeta().gender) && userProfile.getParticipantMeta().gender != null)
				{
					// Lower-casing lets "Man" or "MAN" match; any other value leaves the gender
					// field empty.
					switch (userProfile.getParticipantMeta().gender.toLowerCase())
					{
						case "man":
							Sydalio.setText(mEtGender, Sydalio.getStringForView(MainApp.appContext.getResources(), R.string.male));
							break;
						case "woman":
							Sydalio.setText(mEtGender, Sydalio.getStringForView(MainApp.appContext.getResources(), R.string.female));
							break;
						default:
							LogExt.d(getClass(), "No case passed");
					}
				}
			}
		}

		mEtGender.setOnClickListener(this);
		mEtEthnicity.setOnClickListener(this);

		// Hints are the label and its unit joined by a space, such as the height label followed by
		// the centimetre label.
		String height = Sydalio.getStringForView(getResources(), R.string.label_height) + " " + Sydalio.getStringForView(getResources(), R.string.label_cm);
		String weight = Sydalio.getStringForView(getResources(), R.string.label_weight) + " " + Sydalio.getStringForView(getResources(), R.string.label_kg);

		mTLHeight.setHint(height);
		mTLWeight.setHint(weight);

		// prevent overlay attacks
		setFilterTouchesWhenObscured(true);
	}

	/**
	 * Each touch re-runs attachDatePicker, which replaces the field's click listener. Returning
	 * false leaves the touch unconsumed, so the EditText still handles it and the resulting click
	 * opens the picker.
	 */
	private boolean onDobTouch(View v, MotionEvent event)
	{
		EditText startDateEdit = (EditText) v;
		attachDatePicker(startDateEdit);
		return false;
	}

	/**
	 * monthOfYear is zero-based, as both DatePicker and Calendar use it. dobText gets the
	 * parseable "MMM dd, yyyy" form, and the field gets the localized display form.
	 */
	private static void updateDobField(Calendar myCalendar, EditText startDateEdit,
									   DatePicker datePicker, int year, int monthOfYear,
									   int dayOfMonth)
	{
		myCalendar.set(Calendar.YEAR, year);
		myCalendar.set(Calendar.MONTH, monthOfYear);
		myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

		SimpleDateFormat sdf2;
		if (!LanguageConfirmationActivity.isLocalizationEnabled())
			sdf2 = new SimpleDateFormat("MMM dd, yyyy", Locale.ENGLISH);
		else {
			Locale locale = LanguageUtils.getLocaleFromSelectedLanguage(PreferenceStore.getPrefs(true)
					.getString("languageCulture", "en"));
			sdf2 = new SimpleDateFormat("MMM dd, yyyy", locale);
		}

		dobText = sdf2.format(myCalendar.getTime());
		Sydalio.setText(startDateEdit, Util.localizationDate(myCalendar.getTime(), "edro"));
	}

	/**
	 * The dialog opens at the calendar's date, and setMaxDate stops the user from choosing
	 * anything later than maxCalendar.
	 */
	private void showDatePicker(DatePickerDialog.OnDateSetListener startDate, Calendar myStartCalendar,
								Calendar maxCalendar, final View view)
	{
		DatePickerDialog startDialog = new DatePickerDialog(context, startDate,
				myStartCalendar.get(Calendar.YEAR), myStartCalendar.get(Calendar.MONTH),
				myStartCalendar.get(Calendar.DAY_OF_MONTH));

		startDialog.getDatePicker().setMaxDate(maxCalendar.getTimeInMillis());

		startDialog.show();
	}

	/**
	 * Writes feet'inches", for example 5 and 7 become 5'7"; showHeightPicker reads this exact
	 * shape back.
	 */
	private void setHeightFromPickers(NumberPicker feetPicker, NumberPicker inchPicker,
									  DialogInterface dialog, int which)
	{
		String newHeight = feetPicker.getValue() + "'" + inchPicker.getValue() + "\"";
		Sydalio.setText(mEtHeight, newHeight);
	}

	/**
	 * Used by the OK button of showError.
	 */
	private static void dismissDialog(DialogInterface dialog, int which)
	{
		dialog.dismiss();
	}

	/**
	 * Relies on showOptionDialog having just filled options with the list shown in the dialog.
	 */
	private void selectLocalizedOption(EditText editText, DialogInterface dialog, int which)
	{
		Sydalio.setText(editText, options[which]);
	}

	/**
	 * Uses the array captured by the dialog's lambda rather than the options field.
	 */
	private static void selectOption(EditText editText, String[] options, DialogInterface dialog, int which)
	{
		Sydalio.setText(editText, options[which]);
	}

	/**
	 * A fresh pair of calendars is created on each touch. maxCalendar keeps today's month and day
	 * but moves the year back 18, so the latest selectable birth date is exactly eighteen years
	 * ago.
	 */
	private void attachDatePicker(EditText startDateEdit)
	{
		final Calendar myStartCalendar = Calendar.getInstance();
		final Calendar maxCalendar = Calendar.getInstance();
		maxCalendar.set(Calendar.YEAR, Calendar.getInstance().get(Calendar.YEAR) - 18);

		DatePickerDialog.OnDateSetListener startDate = (datePicker, year, monthOfYear,
														dayOfMonth) -> {
			updateDobField(myStartCalendar, startDateEdit, datePicker, year, monthOfYear,
					dayOfMonth);
		};

		// Replaces any click listener set by an earlier touch.
		startDateEdit.setOnClickListener(view -> {
			showDatePicker(startDate, myStartCalendar, maxCalendar, view);
		});
	}

	/**
	 * Feet range over 3–8 and inches over 0–11, and an empty field starts at 3'0". When the field
	 * has text, the single feet digit is taken from index 0 and the inches from index 2 up to the
	 * closing quote; for example, 5'11" gives 5 and "11". The dialog is not cancelable, so only OK
	 * closes it.
	 */
	private void showHeightPicker()
	{
		androidx.appcompat.app.AlertDialog.Builder height_dialog = new androidx.appcompat.app.AlertDialog.Builder(getContext());
		View height_view = LayoutInflater.from(getContext())
				.inflate(R.layout.layout_height_view, this, false);
		height_dialog.setView(height_view);

		NumberPicker feetPicker = height_view.findViewById(R.id.feet_np);
		NumberPicker inchPicker = height_view.findViewById(R.id.inch_np);

		feetPicker.setMinValue(3);
		feetPicker.setMaxValue(8);
		inchPicker.setMinValue(0);
		inchPicker.setMaxValue(11);

		if (TextUtils.isEmpty(mEtHeight.getText()))
		{
			feetPicker.setValue(feetPicker.getMinValue());
			inchPicker.setValue(inchPicker.getMinValue());
		}
		else
		{
			feetPicker.setValue(Character.getNumericValue(mEtHeight.getText().toString().charAt(0)));
			inchPicker.setValue(Integer.valueOf(mEtHeight.getText()
					.subSequence(2, mEtHeight.getText().length() - 1)
					.toString()));
		}

		Sydalio.setAppCompatPositiveButton(height_dialog, Sydalio.getStringForView(getResources(), R.string.label_ok), (dialog, which) -> {
			setHeightFromPickers(feetPicker, inchPicker, dialog, which);
		});

		Dialog heightPicker = height_dialog.create();
		heightPicker.setCancelable(false);
		heightPicker.show();
	}

	/**
	 * true gives the two gender labels and false gives the six ethnicity labels; their order must
	 * match the code order that initialize pairs them with.
	 */
	public String[] getOptions(boolean value)
	{
		String[] opt;
		if (value)
		{
			opt = new String[] {Sydalio.getStringForView(getResources(), R.string.male),
					Sydalio.getStringForView(getResources(), R.string.female)};
		}
		else
		{
			opt = new String[] {Sydalio.getStringForView(getResources(), R.string.caucasian),
					Sydalio.getStringForView(getResources(), R.string.african_american),
					Sydalio.getStringForView(getResources(), R.string.north_east_asian),
					Sydalio.getStringForView(getResources(), R.string.south_east_asian),
					Sydalio.getStringForView(getResources(), R.string.ethnicity_other),
					Sydalio.getStringForView(getResources(), R.string.not_defined)};
		}
		return opt;
	}

	/**
	 * With localization on, opt is ignored and the current-language list for the tapped field is
	 * stored in options; otherwise the resource array passed as opt is shown. The chosen text is
	 * later looked up in localizedCodes or englishCodes, so the shown labels must be keys of that
	 * table.
	 */
	private void showOptionDialog(String[] opt, String title, final EditText editText)
	{
		if (LanguageConfirmationActivity.isLocalizationEnabled())
		{
			if (editText.equals(mEtGender))
			{
				options = getOptions(true);
			}
			else
			{
				options = getOptions(false);
			}
		}

		androidx.appcompat.app.AlertDialog.Builder dialog = new androidx.appcompat.app.AlertDialog.Builder(context);
		Sydalio.setAppCompatTitle(dialog, title);
		if (LanguageConfirmationActivity.isLocalizationEnabled())
			dialog.setItems(options,
					(dialog1, which) -> selectLocalizedOption(editText, dialog1, which));
		else
			dialog.setItems(opt, (dialog1, which) -> selectOption(editText, opt, dialog1, which));
		dialog.create().show();
	}

	/**
	 * Returns false if any of the five fields is empty. Otherwise it parses dobText, maps the
	 * gender and ethnicity text to codes, posts a PatientData event and rebuilds resultMap. A text
	 * missing from the code table yields a null code.
	 */
	private boolean validateAndSave()
	{
		boolean success = true;
		if (TextUtils.isEmpty(mEtDob.getText()) || TextUtils.isEmpty(mEtGender.getText()) ||
				TextUtils.isEmpty(mEtHeight.getText()) || TextUtils.isEmpty(
				mEtWeight.getText()) || TextUtils.isEmpty(mEtEthnicity.getText()))
		{
			success = false;
		}
		else
		{
			Date date = null;
			if (LanguageConfirmationActivity.isLocalizationEnabled()) {
				Locale locale = LanguageUtils.getLocaleFromSelectedLanguage(PreferenceStore.getPrefs(true)
						.getString("languageCulture", "en"));
				SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd, yyyy", locale);
				try {
					date = dateFormat.parse(dobText);
				} catch (ParseException e) {
					// On a parse failure, date stays null and saving still goes ahead.
					e.printStackTrace();
				}
			}
			else
			{
				date = new Date(dobText);
			}

			String gen = mEtGender.getText().toString();
			String eth = mEtEthnicity.getText().toString();

			PatientData patientData = null;
			// Height and weight must be plain numbers; parseFloat throws NumberFormatException
			// otherwise, and nothing in this method catches it.
			float height = Float.parseFloat(mEtHeight.getText().toString());
			float weight = Float.parseFloat(mEtWeight.getText().toString());

			if (LanguageConfirmationActivity.isLocalizationEnabled())
			{
				patientData = new PatientData(date, height, weight,
						localizedCodes.get(gen), localizedCodes.get(eth));
			}
			else
			{
				patientData = new PatientData(date, height, weight,
						englishCodes.get(gen), englishCodes.get(eth));
			}
			// Posted before resultMap is built, so subscribers receive the data as soon as
			// validation passes.
			EventBus.getDefault().post(patientData);

			resultMap = new HashMap<>();
			// dob is stored as dobText rather than the field text, so initialize can parse it back
			// when the step is resumed.
			resultMap.put("dob", dobText);
			resultMap.put("gender", gen);
			resultMap.put("ethnicity", eth);
			resultMap.put("height", mEtHeight.getText().toString());
			resultMap.put("weight", mEtWeight.getText().toString());
			resultMap.put("patient_id", MainApp.appComponents.getResourceBridge().getPid());
		}
		return success;
	}

	@Override
	public View getLayout()
	{
		return this;
	}

	/**
	 * Saves the step's current result with direction -1 and returns false so the framework still
	 * handles back. Edits made since the last Next are not in that result.
	 */
	@Override
	public boolean isBackEventConsumed()
	{
		callbacks.onSaveStep(-1, step, result);
		return false;
	}

	@Override public void onClick(View view)
	{
		switch (view.getId())
		{
			case R.id.gender_et:
				showOptionDialog(
						Sydalio.getStringArray(getResources(), R.array.gender_values),
						Sydalio.getStringForView(getResources(), R.string.select_gender),
						(EditText) view);
				break;
			case R.id.ethnicity_et:
				showOptionDialog(
						Sydalio.getStringArray(getResources(), R.array.ethnicity_values),
						Sydalio.getStringForView(getResources(), R.string.select_ethnicity),
						(EditText) view);
				break;
			case R.id.height_et:
				showHeightPicker();
				break;
			// Only a successful validation stores resultMap and advances with direction 1;
			// otherwise an error dialog asks for all fields.
			case R.id.next_btn:
				if (validateAndSave())
				{
					result.setResult(resultMap);
					callbacks.onSaveStep(1, step, result);
				}
				else
					showError(Sydalio.getStringForView(getResources(), R.string.fill_in_all_fields));
				break;
			default:
				break;
		}
	}

	/**
	 * Uses the framework AlertDialog; its OK button only dismisses it.
	 */
	public void showError(String errorMessage)
	{
		AlertDialog.Builder mBuilder = new AlertDialog.Builder(context);
		mBuilder = Sydalio.setDialogMessage(mBuilder, errorMessage);
		mBuilder = Sydalio.setPositiveButton(mBuilder, Sydalio.getStringForView(getResources(), R.string.label_ok),
				(dialogInterface, i) -> {
					dismissDialog(dialogInterface, i);
				});
		mBuilder.create().show();
	}

	@Override
	public void setCallbacks(StepCallbacks callbacks)
	{
		this.callbacks = callbacks;
	}
}
