/*
 * Scans a byte array of back-to-back records, each a length byte, a type byte and a payload, where
 * the length counts the type byte plus the payload. The find methods return the payload of the
 * first record of a wanted type, as text or as bytes. The matchesTagSet methods report whether the
 * records hold a tag matching one of the given ResponseTags and also a type 1 record with either
 * of its two lowest bits set.
 */
package app.binary;

import java.io.UnsupportedEncodingException;

import app.protocol.ResponseTags;
import app.util.BinaryUtils;

public class ByteRecordReader {

  /**
   * Little-endian: bytes 0x34 then 0x12 give 0x1234.
   */
  private static int readShort(byte[] data, int offset) {
    int b = data[offset] & 0xFF;
    int value = data[(offset + 1)] & 0xFF;
    return value << 8 | b << 0;
  }

  // Records are laid out as [length][type][payload...]; a zero length ends the list.
  public static String findUtf8Value(byte[] data) {
    int length = data.length;
    int fieldLength;
    // After the body, pos sits on the type byte and fieldLength is one less, so pos + fieldLength
    // + 1 lands on the next length byte; e.g. length 3 at 0 puts the type at 1, the payload at 2
    // and 3, and the next record at 4.
    for (int pos = 0; pos < length; pos = pos + fieldLength + 1) {
      fieldLength = data[pos];
      if (fieldLength == 0) {
        break;
      }
      pos++;
      byte type = data[pos];
      if (type == 9 || type == 8) {
        pos++;
        fieldLength--;
        return decodeUtf8(data, pos, fieldLength);
      }
      fieldLength--;
    }
    return null;
  }

  public static String decodeUtf8(byte[] data, int offset, int length) {
    String res;
    try {
      res = new String(data, offset, length, "UTF-8");
    } catch (UnsupportedEncodingException e) {
      return null;
    } catch (IndexOutOfBoundsException e2) {
      return null;
    }
    return res;
  }

  /**
   * tagFound stays set once any entry matches, while flagsSet is rewritten by every type 1 record,
   * so the last one decides; both must hold at the terminator or the end of the data.
   */
  private static boolean containsAnyTag(byte[] data, String[] tags) {
    if (data == null) {
      return false;
    }
    int length = data.length;
    int flagsSet = 0;
    int tagFound = 0;
    int fieldLength;
    for (int pos = 0; pos < length; pos = pos + fieldLength + 1) {
      fieldLength = data[pos];
      if (fieldLength == 0) {
        if ((flagsSet != 0) && (tagFound != 0)) {
          return true;
        }
        return false;
      }
      pos++;
      byte type = data[pos];
      if ((type == 2) || (type == 3)) {
        int k = pos + 1;
        // fieldLength still includes the type byte here; e.g. length 5 with the type at 1 checks
        // entries at k = 2 and 4.
        while (k < pos + fieldLength - 1) {
          if ((tagFound != 0) || (matchesTagAt2(tags, data, k, 2))) {
            tagFound = 1;
          } else {
            tagFound = 0;
          }
          k += 2;
        }
      } else if ((type == 4) || (type == 5)) {
        int k = pos + 1;
        while (k < pos + fieldLength - 1) {
          if ((tagFound != 0) || (matchesTagAt4(tags, data, k, 4))) {
            tagFound = 1;
          } else {
            tagFound = 0;
          }
          k += 4;
        }
      } else if ((type == 6) || (type == 7)) {
        int k = pos + 1;
        while (k < pos + fieldLength - 1) {
          if ((tagFound != 0) || (matchesTagAt16(tags, data, k, 16))) {
            tagFound = 1;
          } else {
            tagFound = 0;
          }
          k += 16;
        }
      }
      if (type == 1) {
        if ((data[(pos + 1)] & 0x3) > 0) {
          flagsSet = 1;
        } else {
          flagsSet = 0;
        }
      }
      fieldLength--;
    }
    if ((flagsSet != 0) && (tagFound != 0)) {
      return true;
    }
    return false;
  }

  /**
   * Compares the value, ignoring case, with characters 4 to 7 of each tag, so each tag string
   * needs at least eight characters; e.g. a tag starting 1234abcd matches ABCD.
   */
  private static boolean containsTag(String[] tags, String value) {
    for (String s : tags) {
      String otherString = s.substring(4, 8);
      if (value.equalsIgnoreCase(otherString)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Only the two bytes at offset 12 of each 16-byte entry are read, formatted as four lowercase
   * hex digits.
   */
  private static boolean matchesTagAt16(String[] tags, byte[] data, int offset, int size) {
    offset = readShort(data, offset + size - 4);
    return containsTag(tags, String.format("%04x", new Object[]{Integer.valueOf(offset)}));
  }

  private static boolean matchesTagAt2(String[] tags, byte[] data, int offset, int size) {
    offset = readShort(data, offset);
    return containsTag(tags, String.format("%04x", new Object[]{Integer.valueOf(offset)}));
  }

  public static byte[] findBinaryValue(byte[] data) {
    // Takes the first record whose type byte is 0xFF, read as -1 since bytes are signed, and
    // passes its payload through a 62-byte buffer into an array exactly as long as the payload.
    byte[] buffer = new byte[62];
    int length = data.length;
    int fieldLength;
    for (int pos = 0; pos < length; pos = pos + fieldLength + 1) {
      fieldLength = data[pos];
      if (fieldLength == 0) {
        break;
      }
      pos++;
      if (data[pos] == -1) {
        pos++;
        fieldLength--;
        BinaryUtils.copyBytes(data, buffer, pos, fieldLength);
        byte[] result = new byte[fieldLength];
        BinaryUtils.copyBytes(buffer, result, 0, fieldLength);
        return result;
      }
      fieldLength--;
    }
    return null;
  }

  public static boolean matchesTagSetA(byte[] data) {
    return containsAnyTag(data, new String[] {ResponseTags.PRIMARY_TAG.toString(), ResponseTags.PRIMARY_TAG_ALT.toString()});
  }

  /**
   * offset + size - 4 is just offset here, so the first two bytes of each 4-byte entry are read.
   */
  private static boolean matchesTagAt4(String[] tags, byte[] data, int offset, int size) {
    offset = readShort(data, offset + size - 4);
    return containsTag(tags, String.format("%04x", new Object[]{Integer.valueOf(offset)}));
  }

  public static boolean matchesTagSetB(byte[] data) {
    return containsAnyTag(data, new String[] {ResponseTags.SECONDARY_TAG.toString()});
  }
}
