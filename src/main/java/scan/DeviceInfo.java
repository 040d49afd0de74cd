package scan;

/**
 * A skin meter as its advertisement's manufacturer data names it: the company id (hex) and the
 * serial, whose first four characters are the model code (TSNU light, TSPR pro).
 */
public class DeviceInfo {

    public final String company;

    public final String serial;

    public final String modelCode;

    public DeviceInfo(String company, String serial) {
        this.company = company;
        this.serial = serial;
        // A serial shorter than four characters is its own model code: "TSN" stays "TSN".
        this.modelCode = serial.length() >= 4 ? serial.substring(0, 4) : serial;
    }
}
