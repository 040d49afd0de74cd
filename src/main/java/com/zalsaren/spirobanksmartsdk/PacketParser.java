/*
 * Checks an 18-byte spirometer packet against its checksum and dispatches it to the Device on the
 * command byte at index 1. Sample packets become notifySample calls or a retest. 0x1B and 0x1C
 * signal a retest and the end of a test. 0xD1 and 0xD2 carry a TestResult and CurveData built from
 * big-endian 16-bit fields. Packets whose checksum fails are dropped with no callback, and arrays
 * shorter than 18 bytes make the indexing throw.
 */
package com.zalsaren.spirobanksmartsdk;

public class PacketParser {

    public static void parsePacket(Device device, byte[] packet) {
        // Byte 17 holds the checksum of bytes 0..16
        int checksum = 0;
        // Masking with 0xff reads each byte as 0..255. For example, bytes summing to 300 give 300
        // % 256 = 44, which must equal byte 17. The byte cast lets sums ending in 128..255 match
        // the signed stored byte.
        for (int i = 0; i <= 16; i++)
            checksum += packet[i] & 0x00ff;
        if ((byte) (checksum % 256) == packet[17]) {
            switch (packet[1]) {

                case 0x000B: {
                    // Bytes 2 and 3 both 0xFF mark a zero sample, which restarts the curve through
                    // retest instead of reporting values.
                    boolean isZeroSample = packet[2] == (byte) 0xFF;
                    isZeroSample &= packet[3] == (byte) 0xFF;

                    if (isZeroSample) {
                        device.retest();
                        return;
                    }

                    // Six big-endian pairs, at bytes 5-6 through 15-16, are read as signed 16-bit
                    // values. For example, 0xFF 0x38 gives 65336 - 65536 = -200.
                    for (Integer i = 5; i < 17; i += 2) {
                        Integer preciosion = (packet[i] & 0x00ff) * 256 + (packet[i + 1] & 0x00ff);
                        if (preciosion >= 32768)
                            preciosion -= 65536;

                        device.notifySample(preciosion);
                    }

                    break;
                }

                case 0x001B: {
                    device.retest();
                    break;
                }

                case 0x001C: {
                    device.finishTest();
                    break;
                }


                // packet[1] is a signed byte, so the label must be cast; 0xD1 as an int lies
                // outside the byte range.
                case (byte) 0xD1: {
                    /**
                     * Pickup fef75Value raw value: 2 bytes
                     */
                    Integer fef75Value = (packet[5] & 0x00ff) * 256 + (packet[6] & 0x00ff);
                    /**
                     * Pickup pefValue raw value: 2 bytes
                     */
                    Integer pefValue = (packet[7] & 0x00ff) * 256 + (packet[8] & 0x00ff);
                    /**
                     * Pickup fev1Value raw value: 2 bytes
                     */
                    Integer fev1Value = (packet[9] & 0x00ff) * 256 + (packet[10] & 0x00ff);
                    /**
                     * Pickup fvcValue raw value: 2 bytes
                     */
                    Integer fvcValue = (packet[11] & 0x00ff) * 256 + (packet[12] & 0x00ff);
                    /**
                     * Pickup fef50Value raw value: 2 bytes
                     */
                    Integer fef50Value = (packet[13] & 0x00ff) * 256 + (packet[14] & 0x00ff);
                    /**
                     * Pickup fef25_75Value raw value: 2 bytes
                     */
                    Integer fef25_75Value = (packet[15] & 0x00ff) * 256 + (packet[16] & 0x00ff);

                    // Fields arrive as fef75, pef, fev1, fvc, fef50, fef25-75, each unsigned
                    // 0..65535, but are passed in the constructor's own order. classifyResult
                    // later reads the first field as a flag word.
                    device.notifyTestResult(new TestResult(pefValue, fev1Value, fvcValue, fef75Value, fef50Value,
                            fef25_75Value));

                    break;
                }
                // Handled exactly like 0x0B.
                case 0x0009: {
                    /**
                     * Returning if there is a zero sample
                     */
                    boolean isZeroSample = packet[2] == (byte) 0xFF;
                    isZeroSample &= packet[3] == (byte) 0xFF;
                    if (isZeroSample) {
                        device.retest();
                        return;
                    }

                    for (Integer i = 5; i < 17; i += 2) {
                        Integer preciosion = (packet[i] & 0x00ff) * 256 + (packet[i + 1] & 0x00ff);
                        if (preciosion >= 32768)
                            preciosion -= 65536;
                        device.notifySample(preciosion);
                    }
                    break;
                }
                // The layout here is extrapolated volume, PEF time, PEF, FEV1 and quality flags.
                // Bytes 15-16 are not read.
                case (byte) 0xD2:
                    /**
                     * Pickup pef raw value: 2 bytes
                     */
                    Integer pef = (packet[9] & 0x00ff) * 256 + (packet[10] & 0x00ff);
                    /**
                     * Pickup pefTime value: 2 bytes
                     */
                    Integer pefTime = (packet[7] & 0x00ff) * 256 + (packet[8] & 0x00ff);
                    /**
                     * Pickup extrapolatedVolume value: 2 bytes
                     */
                    Integer extrapolatedVolume = (packet[5] & 0x00ff) * 256 + (packet[6] & 0x00ff);
                    /**
                     * Pickup fev1 value: 2 bytes
                     */
                    Integer fev1 = (packet[11] & 0x00ff) * 256 + (packet[12] & 0x00ff);
                    /**
                     * Pickup qualityFlags value: 2 bytes
                     */
                    Integer qualityFlags = (packet[13] & 0x00ff) * 256 + (packet[14] & 0x00ff);

                    device.notifyCurveData(new CurveData(pefTime, pef, extrapolatedVolume, fev1, qualityFlags));
                    break;
            }
        }
    }
}
