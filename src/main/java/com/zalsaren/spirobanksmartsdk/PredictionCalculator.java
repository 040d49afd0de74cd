/*
 * Turns a patient's birth date, height, weight and sex into predicted PEF, FEV1 and FVC through
 * ReferenceEquationSets. It uses these to turn live flow samples into a percentage of a predicted
 * area or volume, and to classify tests and curves by flag bits. The constructor passes itself to
 * the equation sets, which read its getters, so the patient values are stored first.
 * computeFlowPercent and computeVolumePercent share accumulators that a start sample clears
 * through reset. classifyCurve keeps the previous PEF and FEV1 between calls.
 */
package com.zalsaren.spirobanksmartsdk;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import predictions.ReferenceEquationSets;

public class PredictionCalculator {

    private double height;

    /**
     * Divisor applied to sampleNumber in every accumulation, so a sampleNumber of 1 contributes a
     * tenth.
     */
    private float scaleFactor = 10;

    private double ageYears;

    private double weight;

    private int sex;

    private int predictionSet;

    /**
     * Volume at which computeVolumePercent switches formulas: 6% of predicted FVC.
     */
    private float thresholdVolume;

    /**
     * PEF and FEV1 kept from an earlier curve. Both start at 0 and are replaced by classifyCurve
     * when new values differ enough.
     */
    private int prevSecondary;

    private float lastFlow;

    private float volumeTotal;

    private double fev1Predicted;

    private double fvcPredicted;

    private double pefPredicted;

    /**
     * Reference areas computed from predicted values multiplied by 100. The flow percent divides
     * the running integral by one of them.
     */
    private float pefFev1Area;

    private float fvcArea;

    private int prevPrimary;

    private float accumulatedVolume;

    private float flowIntegral;

    /**
     * Target percentage set by the caller. clampPercent turns 0 or less into 100 and caps it at
     * 200 before use.
     */
    public int percentPredicted;
    /**
     * Single-bit masks named by their decimal value, tested against flag words from the device.
     */
    private static final int mask16 = 0x0010;
    private static final int mask32 = 0x0020;
    private static final int mask64 = 0x0040;
    private static final int mask128 = 0x0080;
    private static final int mask256 = 0x0100;
    private static final int mask512 = 0x0200;
    private static final int mask1024 = 0x0400;
    private static final int mask2048 = 0x0800;
    private static final int mask16384 = 0x4000;

    private static final int mask32768 = 0x8000;

    public PredictionCalculator(Date birthDate, float height, float weight, int sex, int predictionSet) {

        this.ageYears = yearsBetween(birthDate, Calendar.getInstance().getTime());
        this.height = height;
        this.weight = weight;
        this.sex = sex;

        // Set 23 is looked up as set 18; every other id is used unchanged.
        if (predictionSet == 23)
            this.predictionSet = 18;
        else
            this.predictionSet = predictionSet;

        // One ValueRange is reused for every parameter id. If a lookup throws, construction fails
        // with an IllegalArgumentException.
        ValueRange valueRange = new ValueRange();
        valueRange.setParameterId(3);
        try {
            // The lookup fills the high value for the id just set, and that value is copied out
            // before the id changes.
            ReferenceEquationSets.computePredictedValue(this.predictionSet, this, valueRange);
        } catch (Exception e) {
            throw new IllegalArgumentException("Predicted value lookup failed", e);
        }

        pefPredicted = valueRange.getHighValue();
        valueRange.setParameterId(2);

        try {
            ReferenceEquationSets.computePredictedValue(this.predictionSet, this, valueRange);
        } catch (Exception e) {
            throw new IllegalArgumentException("Predicted value lookup failed", e);
        }

        fev1Predicted = valueRange.getHighValue();
        valueRange.setParameterId(11);
        try {
            ReferenceEquationSets.computePredictedValue(this.predictionSet, this, valueRange);
        } catch (Exception e) {
            throw new IllegalArgumentException("Predicted value lookup failed", e);
        }

        double fef2575Predicted = valueRange.getHighValue();
        valueRange.setParameterId(10);
        try {
            ReferenceEquationSets.computePredictedValue(this.predictionSet, this, valueRange);
        } catch (Exception e) {
            throw new IllegalArgumentException("Predicted value lookup failed", e);
        }

        double fef75Predicted = valueRange.getHighValue();
        valueRange.setParameterId(5);
        try {
            ReferenceEquationSets.computePredictedValue(this.predictionSet, this, valueRange);
        } catch (Exception e) {
            throw new IllegalArgumentException("Predicted value lookup failed", e);
        }

        double fef50Predicted = valueRange.getHighValue();
        valueRange.setParameterId(1);
        try {
            ReferenceEquationSets.computePredictedValue(this.predictionSet, this, valueRange);
        } catch (Exception e) {
            throw new IllegalArgumentException("Predicted value lookup failed", e);
        }

        fvcPredicted = valueRange.getHighValue();

        /**
         * Curves
         */
        pefFev1Area = computePefFev1Area((int) (fvcPredicted * 100), (int) (fev1Predicted * 100), (int) (pefPredicted * 100));
        // Areas use predicted values times 100, truncated to int. For example, FVC 4.0, FEV1 3.2
        // and PEF 8.0 give an FVC area of 800*400/2 = 160000 and a PEF-FEV1 area of
        // 400*320*(1-0.4/2) = 102400.
        fvcArea = computeFvcArea((int) (fvcPredicted * 100), (int) (pefPredicted * 100));
        // For example, a predicted FVC of 4.0 gives 0.24.
        thresholdVolume = (float) (fvcPredicted * 0.12 / 2);
    }

    /**
     * Counts whole years, minus one when the anniversary has not yet come in laterDate's year,
     * then adds the days since the last anniversary divided by the year length. For example, born
     * 10 June 2000 and measured 1 March 2021: 20 whole years plus about 264/365 ≈ 0.72, giving
     * about 20.72.
     */
    private float yearsBetween(Date earlierDate, Date laterDate) {
        Calendar calendar = Calendar.getInstance();

        calendar.setTime(earlierDate);
        int earlierYears = calendar.get(Calendar.YEAR);
        int earlierMonths = calendar.get(Calendar.MONTH);
        int earlierDays = calendar.get(Calendar.DAY_OF_MONTH);

        calendar.setTime(laterDate);
        int laterYears = calendar.get(Calendar.YEAR);
        int laterMonths = calendar.get(Calendar.MONTH);
        int laterDays = calendar.get(Calendar.DAY_OF_MONTH);

        double years = laterYears - earlierYears;
        // Year of the last anniversary relative to laterYears
        int yearOffset = 0;
        if (earlierMonths > laterMonths) {
            years--;
            yearOffset = -1;
        }

        if (earlierMonths == laterMonths && earlierDays > laterDays) {
            years--;
            yearOffset = -1;
        }

        Date earlierAlignedDate = null;
        // Joins the birth month (Calendar months start at 0, hence +1) and day with the
        // anniversary year to rebuild the date of the last anniversary.
        String cadena = "" + (earlierMonths + 1) + "-" + earlierDays + "-" + (double) (laterYears + yearOffset);
        SimpleDateFormat format = new SimpleDateFormat("MM-dd-yyyy");

        try {
            earlierAlignedDate = format.parse(cadena);
        } catch (ParseException e) {
            e.printStackTrace();
            // If parsing fails, the partial year becomes zero and only whole years remain.
            earlierAlignedDate = laterDate;
        }

        // The millisecond difference divided by one day's length, truncated toward zero.
        long days = (laterDate.getTime() - earlierAlignedDate.getTime()) / 86400000;
        boolean isLeapYear = (laterYears % 4 == 0) && (laterYears % 100 != 0 || laterYears % 400 == 0);
        int daysOfYear = 365;
        // Calendar.MONTH starts at 0, so months above 1 are March onward; only then does a leap
        // year count 366 days.
        if (isLeapYear && laterMonths > 1)
            daysOfYear = 366;

        double partialYearFraction = days / ((double) daysOfYear);
        return (float) (years + partialYearFraction);
    }

    private float accumulatePercent(double increment, int sampleNumber) {
        // Adds a tenth of increment per sample unit and reports the running total as a percentage
        // of the PEF-FEV1 area.
        volumeTotal += increment * sampleNumber / (scaleFactor);
        return volumeTotal * 100 / pefFev1Area;
    }

    private void reset() {
        // Clears the integrals and the last flow so a new curve starts from zero. Nothing changes
        // when the three totals are already zero.
        if (flowIntegral != 0 || accumulatedVolume != 0 || volumeTotal != 0) {
            volumeTotal = 0;
            accumulatedVolume = 0;
            flowIntegral = 0;
            lastFlow = 0;
        }
    }

    public float computeFlowPercent(float flow, int sampleNumber, boolean isStartSample) {

        Device.TestType testType = DeviceManager.getCurrentTestType();

        // With no current test type, no integration happens and 0 is returned.
        if (testType == null){
            return 0;
        }
        /**
         * Reset accumulators when receiving zero sammple
         */
        if (isStartSample) {
            reset();
        }

        /**
         * Integral
         */
        float meanFlow = (lastFlow + flow) / 2;
        lastFlow = flow;
        float k = scaleFactor;

        float increment = meanFlow * (sampleNumber / k);
        flowIntegral += increment;

        /**
         * Validating predicted percent
         */
        percentPredicted = clampPercent(percentPredicted);

        /**
         * Computing
         */
        switch (DeviceManager.getCurrentTestType()) {

            // Divides by the area scaled to percentPredicted. For example, an integral of 51200
            // with an area of 102400 at 100% returns 50. The result is not capped, so it can
            // exceed 100.
            case PefFev1:
                return flowIntegral * 100 / (pefFev1Area * percentPredicted / 100);

            case Fvc:
                return flowIntegral * 100 / (fvcArea * percentPredicted / 100);
        }

        return 0.0f;
    }

    public double getAgeYears() {
        return ageYears;
    }

    public int getPredictionSet() {
        return predictionSet;
    }

    public int getSex() {
        return sex;
    }

    public double getHeight() {
        return height;
    }

    /**
     * Computes delimited area by FVC line, PEF line and FVC axis.
     *
     * @param fvc Predicted FVC
     * @param pef Predicted PEF
     * @return Delimited FVC area
     */
    float computeFvcArea(int fvc, int pef) {
        float area = (pef * fvc) / 2;
        Log.d("PredictedAreaFvc", Float.toString(area));
        return area;
    }

    /**
     * Computes delimited area by FVC line, PEF line, FEV1 line and FVC axis.
     *
     * @param fvc Predicted FVC
     * @param fev1 Predicted FEV1
     * @param pef Predicted PEF
     * @return Delimited PEF-FEV1 area
     */
    float computePefFev1Area(int fvc, int fev1, int pef) {
        float area = (float) (fvc * fev1 * (1 - (((float) fev1 / pef) / 2)));
        Log.d("PredictedAreaPefFev1", Float.toString(area));
        return area;
    }

    public int classifyResult(TestResult testResult) {
        // The fef75 field is read as a flag word. The checks run in order, and the first one that
        // fails decides the code.
        int errorCode = testResult.getFef75();
        // Above age 6, bit 0x80 is required; younger patients need bit 0x200. Without it the code
        // is 0.
        if (getAgeYears() > 6) {
            if ((errorCode & mask128) == 0)
                return 0;
        } else {
            if ((errorCode & mask512) == 0)
                return 0;
        }

        if ((errorCode & mask64) == 0)
            return 1;

        if ((errorCode & mask16384) == 0)
            return 2;
        else {
            // With bit 0x4000 set, code 2 still follows when bit 0x800 and an age-dependent bit
            // (0x8000 under 10, 0x10 from 10) are both clear. For example, age 30 with 0x80, 0x40
            // and 0x4000 set and 0x10 and 0x800 clear gives 2.
            if ((getAgeYears() < 10 && ((errorCode & mask32768) == 0 && (errorCode & mask2048) == 0)) || (getAgeYears() >= 10 && ((errorCode & mask16) == 0 && (errorCode & mask2048) == 0)))
                return 2;
        }
        if ((errorCode & mask16384) == 0)
            return 3;
        else {
            // The same age-dependent test, with bit 0x400 in place of 0x800, yields 3.
            if ((getAgeYears() < 10 && ((errorCode & mask32768) == 0 && (errorCode & mask1024) == 0)) || (getAgeYears() >= 10 && ((errorCode & mask16) == 0 && (errorCode & mask1024) == 0)))
                return 3;
        }

        if ((errorCode & mask256) == 0)
            return 5;

        if ((errorCode & mask32) == 0)
            return 6;

        // Passing every check yields 4.
        return 4;
    }


    public int classifyCurve(CurveData curveData) {
        int qualityFlags = curveData.getQualityFlags();
        int pef = curveData.getPef();
        int fev1 = curveData.getFev1();
        int extrapolatedVolume = curveData.getExtrapolatedVolume();
        int pefTime = curveData.getPefTime();

        // Allowed FEV1 change between curves: 150 above age 6, otherwise 100.
        int ETmax = ageYears > 6 ? 150 : 100;

        int increment = prevPrimary - fev1;
        int incrementSecondary = prevSecondary - pef;

        if (increment < 0) {
            increment *= -1;
        }
        if (incrementSecondary < 0) {
            incrementSecondary *= -1;
        }

        /**
         * Looking for high slope
         */
        int volumeXslope = fev1 * 10;
        // Above age 6, this needs an extrapolated volume of at least 150 and at least 0.6 × FEV1.
        // At 6 or below, it needs more than 80 and more than 1.5 × FEV1. For example, FEV1 300 and
        // volume 200 at age 30 meet 150 and 180, so the result is 0.
        if (ageYears > 6 && extrapolatedVolume >= 150 && extrapolatedVolume >= volumeXslope * 0.06 || ageYears <= 6 && extrapolatedVolume > 80 && extrapolatedVolume > volumeXslope * 0.15)
            return 0;

        /**
         * Looking for Spike
         */
        if (pefTime > 160)
            return 1;

        /**
         * Looking for slow start
         */
        if (pefTime < 30)
            return 5;

        /**
         * Looking for early end
         */
        if ((qualityFlags & mask32) == 0)
            return 6;

        // Remember the current values unless they stay close to the previous ones
        if (prevSecondary != -1 && increment < ETmax && incrementSecondary < 60) {
        } else {
            // Both branches return 4. The stored values are replaced when prevSecondary is -1,
            // FEV1 moved by ETmax or more, or PEF moved by 60 or more.
            prevSecondary = pef;
            prevPrimary = fev1;
            return 4;
        }

        return 4;
    }

    public double getWeight() {
        return weight;
    }

    public float computeVolumePercent(float flowValue, int sampleNumber, boolean isStartSample) {
        /**
         * Reset accumulators when receiving zero sample
         */
        if (isStartSample) {
            reset();
        }

        // Each call adds sampleNumber/10, so the result depends on how many samples arrived since
        // the last start sample.
        accumulatedVolume += sampleNumber / scaleFactor;
        // For example, a threshold of 0.24 gives 24.
        int thresholdVolumePercent = (int) (thresholdVolume * 100);
        /**
         * Computing
         */
        double volumePercent = 0;

        /**
         * Below the threshold, scales the accumulated volume by (FVC*100)/thresholdPercent
         */
        if (accumulatedVolume > 0 && accumulatedVolume <= thresholdVolumePercent) {
            // Linear ramp below the threshold. With FVC 4.0 and a threshold of 24, an accumulated
            // 12 gives 12 * 400/24 = 200.
            volumePercent = accumulatedVolume * (fvcPredicted * 100 / thresholdVolumePercent);


            // if threshold reached, calculates actual volume as: (PEF*100-Vact)/((PEF*100-tres))*FVCpred
        } else if (accumulatedVolume > thresholdVolumePercent && thresholdVolumePercent <= fev1Predicted * 100) {
            // Past the threshold, the value falls as volume grows. With PEF 8.0 and an accumulated
            // 100, (800-100)/(800-24)*400 ≈ 360.8. Volumes outside both ranges leave 0.
            volumePercent = ((pefPredicted * 100) - accumulatedVolume) / ((pefPredicted * 100) - thresholdVolumePercent) * (fvcPredicted * 100);
        }

        /**
         * Accumulates partial volume
         */
        if (volumePercent < 0)
            volumePercent = 0;

        // The per-sample value is folded into volumeTotal and returned as a percentage of the
        // PEF-FEV1 area before the cap at 100.
        volumePercent = accumulatePercent(volumePercent, sampleNumber);

        /**
         * Handle upper threshold
         */
        if (volumePercent > 100)
            volumePercent = 100;

        return (float) volumePercent;
    }

    /**
     * For example, -5 and 0 become 100, 250 becomes 200, and 80 stays 80.
     */
    int clampPercent(int percentPredicted) {
        if (percentPredicted <= 0) {
            percentPredicted = 100;
        } else if (percentPredicted > 200) {
            percentPredicted = 200;
        }
        return percentPredicted;
    }

}
