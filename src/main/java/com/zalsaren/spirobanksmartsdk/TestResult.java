/*
 * Holds the six values from a result packet, plus FEV1/FVC as a percentage computed once at
 * construction.
 */
package com.zalsaren.spirobanksmartsdk;

public class TestResult {

    private int pef;

    private int fev1;

    private int fvc;

    private int fef75;

    private int fef50;

    private int fef2575;

    private float fev1FvcRatio;

    protected TestResult(int pef, int fev1, int fvc, int fef75, int fef50, int fef2575) {
        this.pef = pef;
        this.fev1 = fev1;
        this.fvc = fvc;
        this.fef75 = fef75;
        this.fef50 = fef50;
        this.fef2575 = fef2575;
        // For example, FEV1 320 and FVC 400 give 80.0. Float division makes FVC 0 yield Infinity,
        // or NaN when both are 0.
        fev1FvcRatio = (float) fev1 / (float) fvc * 100;
    }

    public int getFef75() {
        return fef75;
    }

    public float getFev1FvcRatio() {
        return fev1FvcRatio;
    }

    public int getFev1() {
        return fev1;
    }

    public int getFef50() {
        return fef50;
    }

    public int getFvc() {
        return fvc;
    }

    public int getPef() {
        return pef;
    }

    public int getFef2575() {
        return fef2575;
    }
}
