package app.zalsaren;

/**
 * The reference-equation type under the name ZalsarenPredictor2 implements.
 */
public interface ReferenceEquation extends ResultCalculator {
}
