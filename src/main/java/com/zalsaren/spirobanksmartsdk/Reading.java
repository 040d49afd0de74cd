/*
 * Carries a parameter id and a float value. ValueRange extends it so the equation sets get the id
 * to look up.
 */
package com.zalsaren.spirobanksmartsdk;

public class Reading {

    private int parameterId;

    private float value;

    public int getParameterId() {
        return parameterId;
    }

    public float getValue() {
        return value;
    }

    public void setParameterId(int parameterId) {
        this.parameterId = parameterId;
    }

    public void setUnit(String unit) {
    }

}
