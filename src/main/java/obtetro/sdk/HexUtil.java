/*
 * Converts between bytes and hex text. It produces colon-separated lowercase for advertisement
 * fields and space-separated uppercase for codes and packets, and turns plain hex back into bytes
 * for command writes.
 */
package obtetro.sdk;

import java.util.Formatter;

class HexUtil {

  /**
   * {0x0a, 0xff} gives "0a:ff"; an empty array gives "".
   */
  public static String toColonHex(byte[] bytes) {
    StringBuilder sb = new StringBuilder(bytes.length * 2);
    int count = 0;
    for (byte b : bytes) {
		count++;
      if (bytes.length == count) {
		  sb.append(String.format("%02x", b));
      } else {
		  sb.append(String.format("%02x:", b));
      }
    }
    return sb.toString();
  }

  /**
   * {0x11, 0x01} gives "11 01", or "01 11" when reversed; null in gives null out.
   */
  public static String toHex(byte[] bytes, boolean reverse) {
    if (bytes == null) return null;

    StringBuilder sb = new StringBuilder(bytes.length * 3);
    Formatter formatter = new Formatter(sb);

    if (!reverse) {
      for (int i = 0; i < bytes.length; i++) {
        if (i < bytes.length - 1) {
          formatter.format("%02X ", bytes[i]);
        } else {
          formatter.format("%02X", bytes[i]);
        }
      }
    } else {
      for (int i = bytes.length - 1; i >= 0; i--) {
        if (i > 0) {
          formatter.format("%02X ", bytes[i]);
        } else {
          formatter.format("%02X", bytes[i]);
        }
      }
    }
    formatter.close();

    return sb.toString();
  }

  /**
   * Takes two digits per byte and ignores an odd trailing digit; "1100" gives {0x11, 0x00}.
   */
  public static byte[] fromHex(String hex) {
    byte[] bytes = new byte[hex.length() / 2];

    for (int i = 0; i < bytes.length; i++) {
      bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
    }

    return bytes;
  }

}
