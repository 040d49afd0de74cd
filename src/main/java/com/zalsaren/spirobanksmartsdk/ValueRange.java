/*
 * Adds low and high bounds to a Reading. PredictionCalculator sets the id, passes it to the
 * equation sets, then reads the high value as the prediction.
 */
package com.zalsaren.spirobanksmartsdk;

public class ValueRange extends Reading {

    private double lowValue;

    private double highValue;

    public double getLowValue() {
        return lowValue;
    }

    public double getHighValue() {
        return highValue;
    }

    public void setLowValue(double lowValue) {
        this.lowValue = lowValue;
    }

    public void setHighValue(double highValue) {
        this.highValue = highValue;
    }

    public void setThreshold(double threshold) {
    }

}
