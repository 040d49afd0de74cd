package scan;

/**
 * One field of a Bluetooth LE advertisement: its type as two hex digits and its data bytes as hex.
 */
public class AdvertisementEntry {

    public final String type;

    public final String[] values;

    /** colonHex is the data as hex pairs joined by ':', for example "12:ab". */
    public AdvertisementEntry(String type, String colonHex) {
        this.type = type;
        // "".split(":") would give one empty string, so empty data is made an empty array.
        this.values = colonHex.isEmpty() ? new String[0] : colonHex.split(":");
    }
}
