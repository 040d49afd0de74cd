package app.zalsaren;

import com.zalsaren.spirobanksmartsdk.PredictionCalculator;
import com.zalsaren.spirobanksmartsdk.ValueRange;

/**
 * Adult (18 to 69 years) reference values at BTPS, one method per parameter, as ZalsarenCalculator
 * asks for them; the adult equations are those of ChildCalculator.
 */
public class EuropeanEnglishGuidepost {

    /**
     * One instance serves every parameter. The methods return nothing; the results are left to the
     * equations and the range.
     */
    private final ChildCalculator equations = new ChildCalculator();

    /**
     * The names are the parameter ids that ZalsarenCalculator asks for, with _BTPS added. A
     * renamed method is no longer the one it asks for. Exceptions from the equations pass through
     * unchanged.
     */
    public void ERV_BTPS(PredictionCalculator prediction, ValueRange range) throws Exception {
        equations.expiratoryReserveVolume(prediction, range);
    }

    public void EVC_BTPS(PredictionCalculator prediction, ValueRange range) throws Exception {
        equations.expiratoryVitalCapacity(prediction, range);
    }

    /**
     * Flows at 25, 50 and 75 percent of the exhaled FVC, and the mean 25 to 75 flow, each have
     * their own equation.
     */
    public void FEF25_BTPS(PredictionCalculator prediction, ValueRange range) throws Exception {
        equations.forcedExpiratoryFlow25(prediction, range);
    }

    public void FEF50_BTPS(PredictionCalculator prediction, ValueRange range) throws Exception {
        equations.forcedExpiratoryFlow50(prediction, range);
    }

    public void FEF75_BTPS(PredictionCalculator prediction, ValueRange range) throws Exception {
        equations.forcedExpiratoryFlow75(prediction, range);
    }

    public void FEF2575_BTPS(PredictionCalculator prediction, ValueRange range) throws Exception {
        equations.forcedExpiratoryFlow2575(prediction, range);
    }

    /**
     * FEV1, FEV3 and FEV6 are volumes exhaled in the first one, three and six seconds.
     */
    public void FEV1_BTPS(PredictionCalculator prediction, ValueRange range) throws Exception {
        equations.forcedExpiratoryVolume1(prediction, range);
    }

    /**
     * The ratio parameters go to separate ratio equations rather than being divided here.
     */
    public void FEV1FEV6_BTPS(PredictionCalculator prediction, ValueRange range) throws Exception {
        equations.fev1Fev6Ratio(prediction, range);
    }

    public void FEV1FVC_BTPS(PredictionCalculator prediction, ValueRange range) throws Exception {
        equations.fev1FvcRatio(prediction, range);
    }

    public void FEV1VC_BTPS(PredictionCalculator prediction, ValueRange range) throws Exception {
        equations.fev1VcRatio(prediction, range);
    }

    public void FEV3_BTPS(PredictionCalculator prediction, ValueRange range) throws Exception {
        equations.forcedExpiratoryVolume3(prediction, range);
    }

    public void FEV3FVC_BTPS(PredictionCalculator prediction, ValueRange range) throws Exception {
        equations.fev3FvcRatio(prediction, range);
    }

    public void FEV6_BTPS(PredictionCalculator prediction, ValueRange range) throws Exception {
        equations.forcedExpiratoryFlow6(prediction, range);
    }

    public void FIV1_BTPS(PredictionCalculator prediction, ValueRange range) throws Exception {
        equations.forcedInspiratoryVolume1(prediction, range);
    }

    public void FIV1FIVC_BTPS(PredictionCalculator prediction, ValueRange range) throws Exception {
        equations.fiv1FivcRatio(prediction, range);
    }

    public void FIVC_BTPS(PredictionCalculator prediction, ValueRange range) throws Exception {
        equations.forcedInspiratoryVitalCapacity(prediction, range);
    }

    /**
     * FVC, IVC, VC and the inspiratory volumes each call their own equation; none is derived from
     * another here.
     */
    public void FVC_BTPS(PredictionCalculator prediction, ValueRange range) throws Exception {
        equations.forcedVitalCapacity(prediction, range);
    }

    public void IC_BTPS(PredictionCalculator prediction, ValueRange range) throws Exception {
        equations.inspiratoryCapacity(prediction, range);
    }

    public void IVC_BTPS(PredictionCalculator prediction, ValueRange range) throws Exception {
        equations.inspiratoryVitalCapacity(prediction, range);
    }

    /**
     * MVV is a ventilation per minute, not a single volume.
     */
    public void MVV_BTPS(PredictionCalculator prediction, ValueRange range) throws Exception {
        equations.maximalVoluntaryVentilation(prediction, range);
    }

    public void PEF_BTPS(PredictionCalculator prediction, ValueRange range) throws Exception {
        equations.peakExpiratoryFlow(prediction, range);
    }

    /**
     * PEF60 and PIF60 have their own equations, separate from PEF and PIF.
     */
    public void PEF60_BTPS(PredictionCalculator prediction, ValueRange range) throws Exception {
        equations.peakExpiratoryFlow60(prediction, range);
    }

    public void PIF_BTPS(PredictionCalculator prediction, ValueRange range) throws Exception {
        equations.peakInspiratoryFlow(prediction, range);
    }

    public void PIF60_BTPS(PredictionCalculator prediction, ValueRange range) throws Exception {
        equations.peakInspiratoryFlow60(prediction, range);
    }

    public void VC_BTPS(PredictionCalculator prediction, ValueRange range) throws Exception {
        equations.vitalCapacity(prediction, range);
    }
}
