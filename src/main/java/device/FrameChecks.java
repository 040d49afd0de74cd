/*
 * Compares the first two bytes of a frame against fixed pairs; a frame shorter than two bytes
 * throws ArrayIndexOutOfBoundsException.
 */
package device;

class FrameChecks {
    static boolean isAckFrame(byte[] frame) {
        return frame[0] == 33 && frame[1] == 7;
    }

    static boolean isNackFrame(byte[] frame) {
        return frame[0] == 33 && frame[1] == 6;
    }

    static boolean isResetFrame(byte[] frame) {
        return frame[0] == -14 && frame[1] == -10;
    }
}
