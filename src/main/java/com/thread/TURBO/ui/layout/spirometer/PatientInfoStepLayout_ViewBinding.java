/*
 * Binds each required view of PatientInfoStepLayout by id from the source view into the matching
 * package-private field. The quoted field name is used in the error findRequiredViewAsType raises
 * when a view is missing or has the wrong type. unbind does nothing, so the fields keep their
 * views.
 */
package com.thread.TURBO.ui.layout.spirometer;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;

import com.google.android.material.textfield.TextInputLayout;
import com.thread.TURBO.R;

import butterknife.internal.Utils;

public class PatientInfoStepLayout_ViewBinding implements Unbinder
{
	/**
	 * source must already contain the inflated layout_patient_info views.
	 */
	public PatientInfoStepLayout_ViewBinding(PatientInfoStepLayout target, View source)
	{
		target.mBtNext = Utils.findRequiredViewAsType(source, R.id.next_btn, "field 'mBtNext'", Button.class);
		target.mEtDob = Utils.findRequiredViewAsType(source, R.id.dob_et, "field 'mEtDob'", EditText.class);
		target.mEtGender = Utils.findRequiredViewAsType(source, R.id.gender_et, "field 'mEtGender'", EditText.class);
		target.mEtHeight = Utils.findRequiredViewAsType(source, R.id.height_et, "field 'mEtHeight'", EditText.class);
		target.mEtWeight = Utils.findRequiredViewAsType(source, R.id.weight_et, "field 'mEtWeight'", EditText.class);
		target.mEtEthnicity = Utils.findRequiredViewAsType(source, R.id.ethnicity_et, "field 'mEtEthnicity'", EditText.class);
		target.mTLHeight = Utils.findRequiredViewAsType(source, R.id.height_Tl, "field 'mTLHeight'", TextInputLayout.class);
		target.mTLWeight = Utils.findRequiredViewAsType(source, R.id.weight_Tl, "field 'mTLWeight'", TextInputLayout.class);
	}

	@Override
	public void unbind()
	{
	}
}
