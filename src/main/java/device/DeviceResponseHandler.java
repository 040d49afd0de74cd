/*
 * Tells raw device frames apart by their first two bytes, with the byte tests held in FrameChecks,
 * and logs device responses under a reboot log tag.
 */
package device;

import logging.Logger;
import util.BinaryUtils;

public class DeviceResponseHandler {
    private static final String lineSeparator = System.getProperty("line.separator");
    private static DeviceResponseHandler instance = null;

    private DeviceResponseHandler() {
    }

    /**
     * Builds the single instance on first call and returns that same object on later calls.
     */
    public static DeviceResponseHandler getInstance() {
        if (instance == null) {
            instance = new DeviceResponseHandler();
        }
        return instance;
    }

    public void handleRespond(byte[] respond){
        Logger.log("DEVICE_REBOOT_LOG", "[handleDeviceRespond] value is " + BinaryUtils.bytesToString(respond));
        throw null;
    }

    /**
     * The frame needs at least two bytes, because each check reads indexes 0 and 1.
     */
    public boolean isKnownFrame(byte[] frame) {
        return FrameChecks.isNackFrame(frame) || FrameChecks.isAckFrame(frame) || FrameChecks.isResetFrame(frame);
    }
}
