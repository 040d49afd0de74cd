package app.zalsaren;

import com.zalsaren.spirobanksmartsdk.PredictionCalculator;
import com.zalsaren.spirobanksmartsdk.ValueRange;

/**
 * Reference values at BTPS for ages 70 to 99, one method per parameter, as ZalsarenCalculator asks
 * for them; the equations for these ages are those of ZalsarenReferenceValues.
 */
public class OlderEuropeanEnglishGuidepost {

    /**
     * The 70 to 99 equations come from ZalsarenReferenceValues, while the adult class uses
     * ChildCalculator. Both classes keep the same method names because ZalsarenCalculator asks for
     * the same names.
     */
    private final ZalsarenReferenceValues equations = new ZalsarenReferenceValues();

    /**
     * Exceptions thrown by the equations pass to the caller unchanged.
     */
    public void ERV_BTPS(PredictionCalculator prediction, ValueRange range) throws Exception {
        equations.calculateErv(prediction, range);
    }

    public void EVC_BTPS(PredictionCalculator prediction, ValueRange range) throws Exception {
        equations.calculateEvc(prediction, range);
    }

    /**
     * Flows at 25, 50 and 75 percent of the exhaled FVC, and the mean 25 to 75 flow, each have
     * their own equation.
     */
    public void FEF25_BTPS(PredictionCalculator prediction, ValueRange range) throws Exception {
        equations.calculateFef25(prediction, range);
    }

    public void FEF50_BTPS(PredictionCalculator prediction, ValueRange range) throws Exception {
        equations.calculateFef50(prediction, range);
    }

    public void FEF75_BTPS(PredictionCalculator prediction, ValueRange range) throws Exception {
        equations.calculateFef75(prediction, range);
    }

    public void FEF2575_BTPS(PredictionCalculator prediction, ValueRange range) throws Exception {
        equations.calculateFef2575(prediction, range);
    }

    /**
     * FEV1, FEV3 and FEV6 are volumes exhaled in the first one, three and six seconds.
     */
    public void FEV1_BTPS(PredictionCalculator prediction, ValueRange range) throws Exception {
        equations.calculateFev1(prediction, range);
    }

    /**
     * Ratios go to separate ratio equations and are not divided here from the volumes.
     */
    public void FEV1FEV6_BTPS(PredictionCalculator prediction, ValueRange range) throws Exception {
        equations.calculateFev1Fev6(prediction, range);
    }

    public void FEV1FVC_BTPS(PredictionCalculator prediction, ValueRange range) throws Exception {
        equations.calculateFev1Fvc(prediction, range);
    }

    public void FEV1VC_BTPS(PredictionCalculator prediction, ValueRange range) throws Exception {
        equations.calculateFev1Vc(prediction, range);
    }

    public void FEV3_BTPS(PredictionCalculator prediction, ValueRange range) throws Exception {
        equations.calculateFev3(prediction, range);
    }

    public void FEV3FVC_BTPS(PredictionCalculator prediction, ValueRange range) throws Exception {
        equations.calculateFev3Fvc(prediction, range);
    }

    public void FEV6_BTPS(PredictionCalculator prediction, ValueRange range) throws Exception {
        equations.calculateFef6(prediction, range);
    }

    public void FIV1_BTPS(PredictionCalculator prediction, ValueRange range) throws Exception {
        equations.calculateFiv1(prediction, range);
    }

    public void FIV1FIVC_BTPS(PredictionCalculator prediction, ValueRange range) throws Exception {
        equations.calculateFiv1Fivc(prediction, range);
    }

    public void FIVC_BTPS(PredictionCalculator prediction, ValueRange range) throws Exception {
        equations.calculateFivc(prediction, range);
    }

    /**
     * FVC, IVC and VC each call their own equation; none is derived from another here.
     */
    public void FVC_BTPS(PredictionCalculator prediction, ValueRange range) throws Exception {
        equations.calculateFvc(prediction, range);
    }

    public void IC_BTPS(PredictionCalculator prediction, ValueRange range) throws Exception {
        equations.calculateIc(prediction, range);
    }

    public void IVC_BTPS(PredictionCalculator prediction, ValueRange range) throws Exception {
        equations.calculateIvc(prediction, range);
    }

    /**
     * MVV is a ventilation per minute, not a single volume.
     */
    public void MVV_BTPS(PredictionCalculator prediction, ValueRange range) throws Exception {
        equations.calculateMvv(prediction, range);
    }

    public void PEF_BTPS(PredictionCalculator prediction, ValueRange range) throws Exception {
        equations.calculatePef(prediction, range);
    }

    /**
     * PEF60 and PIF60 have their own equations, separate from PEF and PIF.
     */
    public void PEF60_BTPS(PredictionCalculator prediction, ValueRange range) throws Exception {
        equations.calculatePef60(prediction, range);
    }

    public void PIF_BTPS(PredictionCalculator prediction, ValueRange range) throws Exception {
        equations.calculatePif(prediction, range);
    }

    public void PIF60_BTPS(PredictionCalculator prediction, ValueRange range) throws Exception {
        equations.calculatePif60(prediction, range);
    }

    public void VC_BTPS(PredictionCalculator prediction, ValueRange range) throws Exception {
        equations.calculateVc(prediction, range);
    }
}
