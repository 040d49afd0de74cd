/*
 * Robolectric tests that push fixed patients through ReferenceEquationSets and through one
 * calculator directly, checking the results against stored numbers. man() builds a 175, 70, MALE
 * patient whose birth date lies exactly the given number of years before now. predicted() sets a
 * parameter id on a fresh range and routes it through the switch.
 */
package app.zalsaren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.zalsaren.spirobanksmartsdk.PredictionCalculator;
import com.zalsaren.spirobanksmartsdk.ValueRange;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import predictions.ReferenceEquationSets;

/** Predicted values of the reference equations, per prediction set, for a man of 175 cm. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ReferenceEquationsTest {

    /**
     * The sex code handed to PredictionCalculator for every patient here.
     */
    private static final int MALE = 0;

    private static PredictionCalculator man(int age, int predictionSet) {
        Calendar birth = Calendar.getInstance();
        // Going back whole years from now makes getAgeYears read exactly 40.0 during the test.
        birth.add(Calendar.YEAR, -age);
        return new PredictionCalculator(birth.getTime(), 175, 70, MALE, predictionSet);
    }

    private static ValueRange predicted(int predictionSet, int parameterId, PredictionCalculator patient) throws Exception {
        ValueRange range = new ValueRange();
        range.setParameterId(parameterId);
        ReferenceEquationSets.computePredictedValue(predictionSet, patient, range);
        return range;
    }

    @Test
    public void eachEthnicityHasItsOwnFvcEquation() throws Exception {
        // One patient is reused for all five sets. The set passed to predicted(), not the
        // patient's own 14, chooses the equation.
        PredictionCalculator patient = man(40, 14);
        assertEquals(4.7408, predicted(14, 1, patient).getHighValue(), 1e-3); // Caucasian
        assertEquals(4.0061, predicted(15, 1, patient).getHighValue(), 1e-3); // African American
        assertEquals(4.5526, predicted(16, 1, patient).getHighValue(), 1e-3); // North East Asian
        assertEquals(4.2144, predicted(17, 1, patient).getHighValue(), 1e-3); // South East Asian
        assertEquals(4.3654, predicted(18, 1, patient).getHighValue(), 1e-3); // other
        // The lower limit is the 5th percentile of the LMS distribution.
        assertEquals(3.7242, predicted(14, 1, patient).getLowValue(), 1e-3);
        // Code 2 has no case in the switch.
        assertThrows(IllegalArgumentException.class, () -> predicted(2, 1, patient));
    }

    @Test
    public void calculatorPredictsFvcAndPefForThePatient() throws Exception {
        PredictionCalculator patient = man(40, 14);
        assertEquals(40.0, patient.getAgeYears(), 1e-6);
        // Private fields read by reflection show that the calculator's own predictions equal the
        // set-14 results for parameters 1 and 3.
        double fvc = ReflectionHelpers.getField(patient, "fvcPredicted");
        double pef = ReflectionHelpers.getField(patient, "pefPredicted");
        assertEquals(predicted(14, 1, patient).getHighValue(), fvc, 1e-9);
        assertEquals(predicted(14, 3, patient).getHighValue(), pef, 1e-9);
        // "Not defined" (23) is predicted as "other" (18).
        assertEquals(18, man(40, 23).getPredictionSet());
    }

    @Test
    public void adultAndOlderGuidepostsGiveTheirBandsVitalCapacity() throws Exception {
        // The same range is reused, so the second calculate overwrites the first high value.
        ValueRange range = new ValueRange();
        range.setParameterId(26);
        new ZalsarenCalculator().calculate(man(40, 14), range);
        // Worked: -6.055 + 11.865 - 0.588 = 5.222 at age 40. The next check is -8.7818 + 14.77 -
        // 2.235 = 3.7532 at age 75.
        assertEquals(-6.055 + 0.0678 * 175 - 0.0147 * 40, range.getHighValue(), 1e-9);
        new ZalsarenCalculator().calculate(man(75, 14), range);
        assertEquals(-8.7818 + 0.0844 * 175 - 0.0298 * 75, range.getHighValue(), 1e-9);
    }
}
