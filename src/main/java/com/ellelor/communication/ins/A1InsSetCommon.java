/*
 * Builds and sends the command frames for a device whose type byte is 0xa1, and routes the replies
 * that come back. Each request method logs and calls startTimeout with its own command code, 4000
 * and a list of further command codes. It then hands a payload to the protocol object chosen in
 * the constructor through packageData. Replies arrive in haveNewData, which handles the handshake
 * codes 253 to 255 and the encrypted 251 frame, and passes every other code to
 * haveNewDataForUpgrade; a subclass overrides it to handle measurement replies first. parseIdps
 * decodes the device identity block, broadcasts it inside the app, and then either hands the link
 * to an AbiControlSubManager control or restarts identification. Request methods dereference
 * protocol, which destroy sets to null, so none of them can run after destroy.
 */
package com.ellelor.communication.ins;

import android.content.Context;
import android.content.Intent;

import com.ellelor.communication.base.comm.BaseComm;
import com.ellelor.communication.base.comm.BaseCommCallback;
import com.ellelor.communication.base.comm.NewDataCallback;
import com.ellelor.communication.base.protocol.BaseCommProtocol;
import com.ellelor.communication.base.protocol.BleCommProtocol;
import com.ellelor.communication.base.protocol.BtCommProtocol;
import com.ellelor.communication.cloud.data.TaskAdherenceDaoImpl;
import com.ellelor.communication.manager.iHealthDevicesManager;
import com.ellelor.communication.privatecontrol.AbiControlSubManager;
import com.ellelor.communication.utils.IDPS;
import com.ellelor.communication.utils.Log;

import java.util.Calendar;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Shared base for the 0xa1 device commands; the constructor passes this object to the protocol as
 * its data callback, so decoded frames come back through the NewDataCallback methods below.
 */
class A1InsSetCommon extends IdentifyIns implements NewDataCallback {
    /**
     * Set by parseIdps and null until it succeeds; the 251 branch of haveNewData checks it to
     * choose a different deciphering type.
     */
    private String protocolString;
    protected Context context;
    protected String mac;
    protected InsCallback callback;
    /**
     * Either the BLE or the classic Bluetooth protocol, chosen once in the constructor; parseIdps
     * also passes it to the control sub-manager.
     */
    BaseCommProtocol protocol;
    protected String type;
    private BaseCommCallback commCallback;
    private BaseComm comm;
    String userName;


    /**
     * True while no measurement is running; startMeasure clears it, interruptMeasure and the
     * result, error and stop replies set it, and the subclass drops streaming frames while it is
     * true.
     */
    public boolean isStopMeasure = true;
    public boolean getOfflineData = false;
    /**
     * Set only by setMemory_Size and 1 by default.
     */
    int memorySize = 1;
    private String logTag = "";
    /**
     * Derived from the IDPS cached for this mac; when true, the 251 branch of haveNewData keeps
     * its last deciphering result.
     */
    public boolean isSupportDisplayConfig = false;
    /**
     * Leads the identify, function-info, ack and command-byte frames, and is passed to the BLE
     * protocol and to deciphering.
     */
    public static final byte deviceType = (byte) 0xa1;

    /**
     * Stores the collaborators, picks the transport protocol from type, and then reads the IDPS
     * that iHealthDevicesManager already holds for this mac.
     */
    A1InsSetCommon(Context context, BaseComm comm, String userName, String mac, String type, InsCallback callback, BaseCommCallback commCallback) {
        this.context = context;
        this.comm = comm;
        this.mac = mac;
        this.type = type;
        this.callback = callback;
        this.commCallback = commCallback;
        this.userName = userName;

        if (!type.equals("") && !type.equals("") && !type.equals("") &&
                !type.equals("")) {
            // The BLE protocol gets the context, mac and deviceType, while the classic one below
            // gets only comm; both get this object as their callback.
            this.protocol = new BleCommProtocol(context, comm, mac, deviceType, this);
        } else {
            this.protocol = new BtCommProtocol(comm, this);
        }

        // 判断测量的配置协议版本
        iHealthDevicesManager mManager = iHealthDevicesManager.getInstance();
        IDPS idps = mManager.getIdps(this.mac);
        // If no IDPS is cached for the mac, isSupportDisplayConfig keeps its default of false.
        if (idps != null) {
            isSupportDisplayConfig = !idps.getProtoclString().equals("") ? false : true;
        }
    }

    /**
     * UUID-tagged data is ignored; this class reacts only through haveNewData.
     */
    @Override
    public void haveNewDataUuid(String uuid, byte[] data) {

    }

    @Override
    public void haveNewData(int commandReceived, int state, byte[] data) {
        // Only the handshake codes are handled here; any other code goes to haveNewDataForUpgrade.
        switch (commandReceived) {
            case 251://ble封包后的数据
            {
                // The type-based result can be overwritten by the two checks below; the
                // display-config check runs last, so it wins when both conditions hold.
                byte[] decryptedData = deciphering(data, type, deviceType);

                if (this.protocolString != null && protocolString.contains("")) {
                    decryptedData = deciphering(data, "BPweixin", deviceType);
                }
                if (isSupportDisplayConfig) {
                    decryptedData = deciphering(data, "", deviceType);
                }
                // Arms a timeout on 252 that lists 253 and 254, the two outcomes handled below,
                // before the decrypted answer is sent.
                startTimeout(252, 4000, 253, 254);
                this.protocol.packageData(mac, decryptedData);
                break;
            }
            case 253:
                // Reports connection state 1 for this mac and type to the comm callback.
                commCallback.onConnectionStateChange(mac, type, 1, 0, null);
                break;
            case 254:
                // Records error 1011 against the certification step, then drops the link;
                // reportError never throws, so the disconnect always runs.
                reportError(1011, "", "certification");
                comm.disconnect();
                break;
            case 255:
                // 255 starts identification again.
                identify();
                break;
            default:
                haveNewDataForUpgrade(commandReceived, state, data);
                break;
        }
    }

    /**
     * Maps command codes to the method names used in logs; 70 and 74 share one name, and unknown
     * codes fall back to the parent's mapping.
     */
    @Override
    public String getCommandDescription(int command) {
        String result;
        switch (command) {
            case 32:
                result = "getBattery()";
                break;
            case 33:
                result = "getFunctionInfo()";
                break;
            case 49:
                result = "startMeasure()";
                break;
            case 55:
                result = "interruptMeasure()";
                break;
            case 64:
                result = "getOfflineNum()";
                break;
            case 70:
            case 74:
                result = "getOfflineData()";
                break;
            case 71:
                result = "getOfflineDataOver()";
                break;
            case 241:
                result = "getIDPS()";
                break;
            case 250:
                result = "identify()";
                break;
            default:
                result = super.getCommandDescription(command);
                break;
        }
        return result;
    }

    public void destroy() {
        Log.p(logTag, Log.Level.INFO, "destroy");

        if (this.protocol != null) {
            this.protocol.destroy();
        }
        // comm is cleared as well, so a later 254 reply or parseIdps hand-off would pass or use
        // null.
        this.protocol = null;
        this.comm = null;
    }

    /**
     * identify_bp device //识别设备
     */
    public void identify() {
        Log.p(logTag, Log.Level.INFO, "identify");

        // Lists 251, 253 and 254, the handshake replies that haveNewData handles, then sends the
        // frame built by the parent's identify(byte).
        startTimeout(250, 4000, 251, 253, 254);
        protocol.packageData(mac, this.identify(deviceType));
    }

    /**
     * getFunctionInfo_bp device //获取功能参数
     */
    public void getFunctionInfo() {

        Log.p(logTag, Log.Level.INFO, "getFunctionInfo");

        // Frame layout is deviceType, command 33, then year, month, day, hour, minute and second,
        // one byte each.
        byte[] data = new byte[8];
        int year;
        int month;
        int day;
        int hour;
        int minute;
        int second;
        Calendar calendar = Calendar.getInstance();
        // The default zone makes the frame carry local wall-clock time.
        calendar.setTimeZone(TimeZone.getDefault());
        // The year is sent as an offset from 2000, and the byte cast keeps only its low 8 bits.
        year = calendar.get(Calendar.YEAR) - 2000;
        // Calendar.MONTH counts from 0, so January goes out as 1.
        month = calendar.get(Calendar.MONTH) + 1;
        day = calendar.get(Calendar.DAY_OF_MONTH);
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        minute = calendar.get(Calendar.MINUTE);
        second = calendar.get(Calendar.SECOND);
        data[0] = deviceType;
        data[1] = 33;
        data[2] = (byte) year;
        data[3] = (byte) month;
        data[4] = (byte) day;
        data[5] = (byte) hour;
        data[6] = (byte) minute;
        data[7] = (byte) second;

        // The 33 reply or the 56 error are the codes listed for this request.
        startTimeout(33, 4000, 33, 56);
        protocol.packageData(mac, data);
    }

    /**
     * getBattery_bp device //获取电量信息
     */
    public void getBattery() {
        Log.p(logTag, Log.Level.INFO, "getBattery");

        // Sends an empty payload; in this class, these parameterless requests differ only in the
        // codes they pass to startTimeout.
        byte[] data = new byte[]{};

        startTimeout(32, 4000, 32);
        protocol.packageData(mac, data);

        // For one device type, battery_bp is also registered as a pending notify with the
        // callback.
        if (type.equals(""))
            callback.setPendingNotify("battery_bp");
    }

    /**
     * getIdps_bp device //获取idps信息
     */
    public void getIdps() {
        Log.p(logTag, Log.Level.INFO, "getIdps");
        byte[] data = new byte[]{};

        // 255 is in the list, and haveNewData answers it by starting identify.
        startTimeout(241, 4000, 240, 255);
        protocol.packageData(mac, data);
    }

    /**
     * getOfflineData_bp device //获取离线记录信息
     */
    public void getOfflineData() {
        Log.p(logTag, Log.Level.INFO, "getOfflineData");

        byte[] data = new byte[]{};

        // Lists 70 and the 56 error.
        startTimeout(70, 4000, 70, 56);
        protocol.packageData(mac, data);
    }

    /**
     * getOfflineNum_bp device //获取离线记录条数
     */
    public void getOfflineDataNum() {
        Log.p(logTag, Log.Level.INFO, "getOfflineDataNum");

        byte[] data = new byte[]{};

        // Lists 64 and the 56 error.
        startTimeout(64, 4000, 64, 56);
        protocol.packageData(mac, data);
    }

    /**
     * interruptMeasure_bp //打断测量
     */
    public void interruptMeasure() {
        Log.p(logTag, Log.Level.INFO, "interruptMeasure");

        // The flag is set at once, before any reply, so streaming frames that still arrive are
        // dropped by the subclass.
        protocol.packageData(mac, new byte[]{});
        isStopMeasure = true;

        // For the listed types a new Timer thread fires once after 500 ms, clears the 55 timeout
        // and reports interrupted_bp; that callback runs on the Timer thread, not the caller's.
        if (type.equals("") || type.equals("") || type.equals("")) {
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    stopTimeout(55);
                    callback.onNotify(mac, type, "interrupted_bp", null);
                }
            }, 500);
        }
    }


    /**
     * 设置发送离线数据的大小
     */
    public void setMemory_Size(int size) {
        Log.p(logTag, Log.Level.INFO, "setMemory_Size", size);
        // Only stores the value; no frame is sent.
        this.memorySize = size;
    }

    /**
     * getOfflineData_bp device //获取离线记录记录完成信息
     */
    void sendOfflineDataOver() {

        Log.p(logTag, Log.Level.INFO, "getOfflineDataOver");

        byte[] data = new byte[]{};

        // Lists 71 and the 56 error.
        startTimeout(71, 4000, 71, 56);
        protocol.packageData(mac, data);
    }

    void sendAck() {

        // The ack is only the device type byte, sent through packageDataAsk with no mac and no
        // timeout.
        byte[] data = new byte[]{deviceType};

        protocol.packageDataAsk(data);
    }

    public void startMeasure() {
        Log.p(logTag, Log.Level.INFO, "startMeasure");
        // Cleared before sending, so the first zeroing or pressure replies are not dropped by the
        // subclass.
        isStopMeasure = false;
        byte[] data = new byte[]{};
        // The list covers the replies a measurement can produce, and most of them have cases in
        // A1InsSet_Bp3l.haveNewData.
        startTimeout(49, 4000, 48, 50, 58, 59, 60, 61, 62, 54, 55, 56);
        protocol.packageData(mac, data);
    }

    /**
     * Sends deviceType plus one command byte with no timeout; the subclass uses it to echo codes
     * 50 and 56 back.
     */
    void sendCommandByte(byte command) {
        byte[] data = new byte[]{deviceType, command};
        protocol.packageData(mac, data);
    }

    /**
     * Performs the same steps as startMeasure().
     */
    public void startMeasure(int workingModel, int zeroModel) {
        Log.p(logTag, Log.Level.INFO, "startMeasure");
        isStopMeasure = false;
        byte[] data = new byte[]{};
        startTimeout(49, 4000, 48, 50, 58, 59, 60, 61, 62, 54, 55, 56);
        protocol.packageData(mac, data);
    }

    // analytical data
    private int findStringLength(byte[] data, int offset) {

        int i = offset;
        int length = 0;

        while (i < data.length) {
            if (data[i] != 0) {
                i++;
                length++;
                if (length > 15)
                    break;
            } else {
                break;
            }
        }

        return length;
    }

    /**
     * Layout read here: protocol string at 0, accessory name at 16, three firmware bytes at 32,
     * three hardware bytes at 35, manufacturer at 38 and model number at 54; the text fields end
     * at a zero byte and hold at most 16 bytes.
     */
    void parseIdps(byte[] data) {
        try {
            int protocolstringlength = findStringLength(data, 0);
            byte[] protocol = new byte[protocolstringlength];

            int accessorynamelength = findStringLength(data, 16);
            byte[] accessoryname = new byte[accessorynamelength];
            byte[] firmwareversion = new byte[3];
            byte[] hardwareversion = new byte[3];
            int manufacturelength = findStringLength(data, 38);
            byte[] manufacture = new byte[manufacturelength];
            int modenumberlength = findStringLength(data, 54);
            // An empty model field is copied as a full 16 bytes, so modenumber[0] below always has
            // a byte to test.
            if (modenumberlength == 0)
                modenumberlength = 16;
            byte[] modenumber = new byte[modenumberlength];

            System.arraycopy(data, 0, protocol, 0, protocolstringlength);

            System.arraycopy(data, 16, accessoryname, 0, accessorynamelength);

            for (int i = 0; i < 3; i++) {
                // Bytes below 48 are raised by 48 into digit characters, so a raw 2 becomes 50;
                // bytes at or above 48 are kept.
                firmwareversion[i] = (byte) (data[32 + i] < 48 ? data[32 + i] + 48 : data[32 + i]);
            }

            for (int i = 0; i < 3; i++) {
                hardwareversion[i] = (byte) (data[35 + i] < 48 ? data[35 + i] + 48 : data[35 + i]);
            }

            System.arraycopy(data, 38, manufacture, 0, manufacturelength);

            // If the input is shorter than these offsets, an arraycopy or index throws, and the
            // catch below only logs it, so no broadcast is sent and no control is created.
            System.arraycopy(data, 54, modenumber, 0, modenumberlength);
            String protocolString = new String(protocol, "UTF-8");
            // Kept so later 251 frames in haveNewData can choose their deciphering type.
            this.protocolString = protocolString;
            String accessoryName = new String(accessoryname, "UTF-8");
            String firmwareVersion = String.format("",
                    firmwareversion[0],
                    firmwareversion[1],
                    firmwareversion[2]);
            String hardwareVersion = String.format("",
                    hardwareversion[0],
                    hardwareversion[1],
                    hardwareversion[2]);

            Log.i(logTag, "" + firmwareVersion);
            Log.i(logTag, "" + hardwareVersion);


            String modeNumber;
            if (hardwareVersion.equals("0.0.0")) {
                hardwareVersion = "1.0.0";
            }

            // When the first model byte is 0x42, the field itself becomes the model number;
            // otherwise the value is chosen from type, with BPx 11070 for any type that is not
            // matched.
            if (modenumber[0] == 0x42) {
                modeNumber = new String(modenumber, "UTF-8");
            } else {
                if (type.equals("")) {
                    modeNumber = "";
                    if (!protocolString.contains("")) {
                        modeNumber = "";

                    }

                    if (firmwareVersion.equals("2.1.1")) {
                        hardwareVersion = "1.0.0";
                    }
                } else if (type.equals("")) {
                    modeNumber = "";

                    if (firmwareVersion.equals("2.2.1")) {
                        hardwareVersion = "1.0.0";
                    }
                } else if (type.equals("")) {
                    modeNumber = "";
                } else {

                    modeNumber = "BPx 11070";
                }
            }


            String manuStr = new String(manufacture, "UTF-8");

            // setPackage limits the broadcast to this application, and the mac is sent as the
            // serial number.
            Intent intent = new Intent("msg.idps.");
            intent.putExtra("protocolstring", protocolString);
            intent.putExtra("accessoryname", accessoryName);
            intent.putExtra("firmwareversion", firmwareVersion);
            intent.putExtra("hardwareversion", hardwareVersion);
            intent.putExtra("modenumber", modeNumber);
            intent.putExtra("manufacture", manuStr);
            intent.putExtra("serialnumber", mac);
            intent.putExtra("type", type);

            intent.setPackage(context.getPackageName());
            context.sendBroadcast(intent);
            Log.i(logTag, " -----modeNumber----- " + modeNumber + " -----mac----- " + mac + " -----mType----- " + type + " -----mUserName----- " + userName);

            // The model number decides which control sub-manager takes over the link, sharing this
            // comm and protocol; if none matches, identification starts instead.
            if (modeNumber.contains("")) {
                AbiControlSubManager.getInstance().createControlUp(context, comm, this.protocol, userName, mac, type, "", callback, commCallback);
            } else if (modeNumber.contains("")) {
                AbiControlSubManager.getInstance().createControlUp(context, comm, this.protocol, userName, mac, type, "", callback, commCallback);
            } else if (modeNumber.contains("")) {
                AbiControlSubManager.getInstance().createControlDown(context, comm, this.protocol, userName, mac, type, "", callback, commCallback);
            } else if (modeNumber.contains("")) {
                AbiControlSubManager.getInstance().createControlDown(context, comm, this.protocol, userName, mac, type, "", callback, commCallback);
            } else if (modeNumber.contains("")) {
                AbiControlSubManager.getInstance().createControlUnkonwn(context, comm, this.protocol, userName, mac, type, "abi_unknown", callback, commCallback);
            } else {
                identify();
            }

        } catch (Exception e) {
            // Any failure in parsing, including a charset error, is only logged.
            Log.p(logTag, Log.Level.WARN, "Exception", e.getMessage());
        }

    }

    /**
     * Stores the error through the task-adherence DAO; its failures are printed and never reach
     * the caller.
     */
    private void reportError(int errorCode, String sn, String cmd) {
        try {
            TaskAdherenceDaoImpl.getInstance().recordError(mac, type, "" + errorCode, sn, cmd);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Codes 0 to 14, 0x10, 0x11, 0x20, 0x190 and 0x191 have text; any other value, 15 for example,
     * gives UNKNOWN ERROR.
     */
    String getErrorDescription(int errorCode) {

        String result = null;

        switch (errorCode) {
            case 0:
                result = "Not find a suitable zero in 20s.";
                break;
            case 1:
                result = "Not find high pressure.";
                break;
            case 2:
                result = "Not find low pressure or the high pressure value is lower than the low pressure value.";
                break;

            case 3:
                result = "Pressurization fast.";
                break;
            case 4:
                result = "Pressurization slow.";
                break;
            case 5:
                result = "Pressure exceeds 300mmHg.";
                break;
            case 6:
                result = "Time of pressure greater than 15 mmHg exceeds 160s.";
                break;
            case 7:
                result = "EE read and write error.";
                break;
            case 8:
                result = "EE three backup data error.";
                break;
            case 9:
                result = "Retention";
                break;
            case 10:
                result = "SPAN value error.";
                break;
            case 11:
                result = "CRC errors.";
                break;

            case 12:
                result = "Connect error.";
                break;

            case 13:
                result = "Low power tips.";
                break;

            case 14:
                result = "High or low pressure value of measurement exceeds the set upper limit.";
                break;

            case 0x10:
                result = "High or low pressure value of measurement exceeds the set lower limit.";
                break;

            case 0x11:
                result = "Arm movement during the measurement over the machine set point.";
                break;

            case 0x20:
                result = "device is measuring, can't respond directive";
                break;
            case 0x190:
                result = "the argument of method is illegal.";
                break;
            case 0x191:
                result = "the operation is illegal.";
                break;
            default:
                result = "UNKNOWN ERROR";
        }

        return result;
    }
}
