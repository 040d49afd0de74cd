/*
 * Turns the measurement replies of one blood-pressure monitor model into JSON notifications on the
 * InsCallback, on top of A1InsSetCommon. haveNewData first stops the timeout for the received
 * code, then reports battery, cuff pressure, pulse wave, result, error, stop or interrupt, or
 * passes the code to the parent. While isStopMeasure is false, each streaming reply re-arms a
 * timeout that lists the replies that may follow it. lastSeq carries the pulse-wave sequence byte
 * from one frame to the next, so each frame can be read as five or ten samples.
 */
package com.ellelor.communication.ins;

import android.content.Context;

import com.ellelor.communication.base.comm.BaseComm;
import com.ellelor.communication.base.comm.BaseCommCallback;
import com.ellelor.communication.base.statistical.StatisticalManager;
import com.ellelor.communication.utils.ByteBufferUtil;
import com.ellelor.communication.utils.Log;
import com.ellelor.communication.utils.MD5;

import org.json.JSONException;
import org.json.JSONObject;

public class A1InsSet_Bp3l extends A1InsSetCommon {

    private String logTag = "";
    /**
     * Sequence byte of the previous pulse-wave frame; 0 until the first one arrives.
     */
    private int lastSeq = 0;

    public A1InsSet_Bp3l(Context context, BaseComm comm, String userName, String mac, String type, InsCallback callback, BaseCommCallback commCallback) {

        super(context, comm, userName, mac, type, callback, commCallback);

        Log.p("", Log.Level.INFO, "", userName , mac , type);
        // Passes the same callback, mac, type and comm to the IdentifyIns setup.
        setIdentifyInfo(callback, mac, type, comm);
    }


    // call by internal
    private void notifyPulseWave(byte[] data, boolean heartbeat) {

        byte[] tempArray = new byte[5];

        int seq = (data[0] & 0xff);
        // The raw value is byte1 * 256 + byte2, scaled by 300/4096 with integer division; for
        // example, raw 2048 gives (2048*300+150)/4096 = 150.
        int pressure = (((data[1] & 0xff) * 0x100 + (data[2] & 0xff)) * 300 + 150) / 0x1000;


        String wave = "";

        // a sequence gap means the packet carries ten samples, otherwise five (the sequence wraps from 0xff to 0)
        if ((seq != 0 || lastSeq == 0xff) && seq != ((lastSeq + 1) & 0xff)) {

            byte[] tempArray2 = new byte[10];

            System.arraycopy(data, 3, tempArray2, 0, 10);

            int count = 0;

            for (byte v : tempArray2) {

                tempArray2[count] = (byte) (v & 0xff);

                count++;
            }

            // The ten samples are listed with bytes 5 to 9 first and then 0 to 4, each as an
            // unsigned value from 0 to 255.
            wave = "[" + (tempArray2[5] & 0xff) + "," + (tempArray2[6] & 0xff) + "," + (tempArray2[7] & 0xff) + "," + (tempArray2[8] & 0xff) + "," + (tempArray2[9] & 0xff) + "," + (tempArray2[0] & 0xff) + "," + (tempArray2[1] & 0xff) + "," + (tempArray2[2] & 0xff) + "," + (tempArray2[3] & 0xff) + "," + (tempArray2[4] & 0xff) + "]";
        } else {

            System.arraycopy(data, 3, tempArray, 0, 5);

            int count = 0;

            for (byte v : tempArray) {

                tempArray[count] = (byte) (v & 0xff);

                count++;
            }
            wave = "[" + (tempArray[0] & 0xff) + "," + (tempArray[1] & 0xff) + "," + (tempArray[2] & 0xff) + "," + (tempArray[3] & 0xff) + "," + (tempArray[4] & 0xff) + "]";
        }


        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("pressure", pressure);

            jsonObject.put("wave", wave);

            jsonObject.put("heartbeat", heartbeat);

            callback.onNotify(mac, type, "online_pulsewave_bp", jsonObject.toString());
        } catch (Exception e) {
            Log.p(logTag, Log.Level.WARN, "Exception", e.getMessage());
        }
        // Updated even if building the notification failed, so the next frame is compared with
        // this one.
        lastSeq = seq;
    }

    // call by internal
    private void notifyBattery(byte[] data) {
        int powerInPercent = (data[0] & 0xff);
        // Values outside 1 to 100 are reported as 100, so raw 0 and raw 200 both give 100.
        powerInPercent = (powerInPercent > 0 && powerInPercent <= 100) ? powerInPercent : 100;
        JSONObject jsonObject_disk = new JSONObject();
        try {
            jsonObject_disk.put("battery", powerInPercent);
            callback.onNotify(mac, type, "battery_bp", jsonObject_disk.toString());
        } catch (JSONException e) {
            Log.p(logTag, Log.Level.WARN, "Exception", e.getMessage());
        }
    }

    // call by internal
    private void notifyPressure(byte[] data) {
        // Uses the same scaling as the pulse-wave pressure; for example, raw 4095 gives
        // (4095*300+150)/4096 = 299.
        int pressure = (((data[0] & 0xff) * 0x100 + (data[1] & 0xff)) * 300 + 150) / 0x1000;
        JSONObject jsonObject_disk = new JSONObject();
        try {
            jsonObject_disk.put("pressure", pressure);
            callback.onNotify(mac, type, "online_pressure_bp", jsonObject_disk.toString());
        } catch (JSONException e) {
            Log.p(logTag, Log.Level.WARN, "Exception", e.getMessage());
        }
    }

    // call by internal
    private void notifyResult(byte[] data) {

        // A statistical point is counted for every result frame before the JSON is built.
        StatisticalManager.getInstance().statisticalPoint(1, null, type, mac);
        int sysValue = (data[0] & 0xff);
        int diaValue = (data[1] & 0xff);
        int heartbeat = (data[2] & 0xff);
        int hasAbnormalPulse = (data[3] & 0xff);
        int hasIrregularHeartBeat = (data[4] & 0xff);

        try {
            JSONObject jsonObject = new JSONObject();

            jsonObject.put("", sysValue + diaValue);
            jsonObject.put("", diaValue);
            jsonObject.put("heartRate", heartbeat);

            // Any non-zero flag byte counts as true.
            if (hasAbnormalPulse == 0) {
                jsonObject.put("", false);
            } else {
                jsonObject.put("", true);
            }

            if (hasIrregularHeartBeat == 0) {
                jsonObject.put("", false);
            } else {
                jsonObject.put("", true);
            }

            // dataID is the MD5 of an ID built from the mac, the numeric sum as text and a
            // timestamp; for example, 120, 80 and 70 give "270".
            String dataId = MD5.md5String(ByteBufferUtil.getBPDataID(mac, sysValue + diaValue + heartbeat + "", ByteBufferUtil.getTs()));
            jsonObject.put("dataID", dataId);

            callback.onNotify(mac, type, "online_result_bp", jsonObject.toString());
        } catch (JSONException e) {
            Log.p(logTag, Log.Level.WARN, "Exception", e.getMessage());
        }
    }

    // call by internal
    private void notifyError(byte[] data) {
        JSONObject jsonObject = new JSONObject();
        // Only the first byte is read as the error code, and its text comes from the parent's
        // table.
        int errorType = (data[0] & 0xff);

        try {

            jsonObject.put("type", type);
            jsonObject.put("error", errorType);
            jsonObject.put("description", getErrorDescription(errorType));
            callback.onNotify(mac, type, "error_bp", jsonObject.toString());
        } catch (JSONException e) {
            Log.p(logTag, Log.Level.WARN, "Exception", e.getMessage());
        }
    }

    @Override
    public void destroy() {
        Log.p(logTag, Log.Level.INFO, "destroy");
        super.destroy();
    }

    @Override
    public void haveNewData(int commandReceived, int state, byte[] data) {

        Log.p(logTag, Log.Level.DEBUG, "haveNewData", String.format("", commandReceived), state, ByteBufferUtil.Bytes2HexString(data));

        // Each received code cancels its own pending timeout, including codes passed on to the
        // parent.
        stopTimeout(commandReceived);

        switch (commandReceived) {

            // BP -> APP
            case 32://返回电池
            {
                notifyBattery(data);
                break;
            }

            case 62: //返回压力值数据 //online_pressure_bp
            {

                // Pressure frames after a stop are ignored; while measuring, the new timeout lists
                // the replies that can follow a pressure frame.
                if (!isStopMeasure) {
                    startTimeout(62, 4000, 62, 60, 61, 59, 56, 55, 255);

                    notifyPressure(data);
                }
                break;
            }

            case 48: //从Bp3l返回
            {
                if (!isStopMeasure) {

                    startTimeout(48, 4000, 48, 50, 59, 56, 55);

                    callback.onNotify(mac, type, "zoreing_bp", new JSONObject().toString());
                }
                break;
            }

            case 50: //从Bp3l返回
            {

                if (!isStopMeasure) {

                    this.startTimeout(50, 4000, 50, 62, 59, 56, 55);

                    // The end of zeroing is echoed back to the device with its own code before the
                    // app is notified.
                    sendCommandByte((byte) commandReceived);

                    callback.onNotify(mac, type, "zoreover_bp", new JSONObject().toString());
                }
                break;
            }

            //从Bp3l返回的
            case 60: //在线算法结果
            {

                if (!isStopMeasure) {
                    startTimeout(60, 4000, 60, 61, 62, 54, 59, 56, 55, 255);
                    notifyPulseWave(data, false);
                }
                break;
            }

            case 61: //在线算法结果
            {

                if (!isStopMeasure) {
                    startTimeout(61, 4000, 60, 61, 62, 54, 59, 56, 55, 255);
                    notifyPulseWave(data, true);
                }
                break;
            }

            case 54: // 测量结果
            {

                // Result, error and stop each end the measurement, so streaming frames that arrive
                // later are dropped.
                isStopMeasure = true;

                notifyResult(data);
            }
            break;


            case 56:
            {
                isStopMeasure = true;

                notifyError(data);

                // The error code is echoed back to the device after the notification.
                sendCommandByte((byte) commandReceived);
                break;
            }

            case 59:
            {
                isStopMeasure = true;
                callback.onNotify(mac, type, "stop", null);

                break;
            }

            case 55: {

                // Unlike 54, 56 and 59, this case leaves isStopMeasure unchanged; interruptMeasure
                // has already set it.
                callback.onNotify(mac, type, "interrupted_bp", null);
                break;
            }

            default: {
                // Other codes, including the handshake codes 251 to 255, go to the parent handler.
                super.haveNewData(commandReceived, state, data);
                break;
            }
        }
    }
}
