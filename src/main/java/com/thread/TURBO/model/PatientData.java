/*
 * Plain holder of a patient's birth date, height, weight, and integer gender and ethnicity codes,
 * set all at once by the constructor and changed one by one through setters.
 */
package com.thread.TURBO.model;

import java.util.Date;

/**
 * Holds general information about the patient.
 */
public class PatientData {

    private Date birthdate;

    /**
     * These zero defaults are always overwritten, since the only constructor assigns every field.
     */
    private float heightCm = 0;

    private float weightKg = 0;

    private int gender = 0;

    private int ethnicity = 0;

    public PatientData(Date birthdate, float heightCm, float weightKg, int gender, int ethnicity) {
        // The Date is stored as passed, not copied, so later changes to the caller's Date show
        // through getBirthdate; a null birthdate is accepted.
        this.birthdate = birthdate;
        this.heightCm = heightCm;
        this.weightKg = weightKg;
        this.gender = gender;
        this.ethnicity = ethnicity;
    }

    /**
     * @return Date of birth
     */
    public Date getBirthdate() {
        return birthdate;
    }

    public int getEthnicity() {
        return ethnicity;
    }

    /**
     * @return Gender data
     */
    public int getGender() {
        return gender;
    }

    /**
     * @return Height in centimeters
     */
    public float getHeightCm() {
        return heightCm;
    }

    /**
     * @return Weight in kilograms
     */
    public float getWeightKg() {
        return weightKg;
    }

    public void setBirthdate(Date birthdate) {
        this.birthdate = birthdate;
    }

    public void setEthnicity(int ethnicity) {
        this.ethnicity = ethnicity;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setHeightCm(float heightCm) {
        this.heightCm = heightCm;
    }

    public void setWeightKg(float weightKg) {
        this.weightKg = weightKg;
    }
}
