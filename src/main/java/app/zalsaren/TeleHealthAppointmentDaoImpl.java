package app.zalsaren;

/**
 * The reference-equation type under the name some calculators implement.
 */
public interface TeleHealthAppointmentDaoImpl extends ResultCalculator {
}
