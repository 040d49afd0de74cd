package util;

/**
 * Byte helpers for device logs.
 */
public class BinaryUtils {

    /** The bytes as upper-case hex pairs separated by spaces, for example "0A FF". */
    public static String bytesToString(byte[] bytes) {
        StringBuilder text = new StringBuilder();
        for (byte b : bytes) {
            if (text.length() > 0) {
                text.append(' ');
            }
            // A negative byte prints as two unsigned digits: -1 gives "FF". An empty array gives
            // "".
            text.append(String.format("%02X", b));
        }
        return text.toString();
    }
}
