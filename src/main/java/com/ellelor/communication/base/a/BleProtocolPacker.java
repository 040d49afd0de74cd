/*
 * Frames outgoing payloads for a BLE link and writes them through BaseComm, and passes incoming
 * bytes to BleUnPackageData2. packageData copies the payload into dataBuffer and builds one frame
 * from a header, a sequence byte, the payload and a checksum. It queues that frame whole or cut
 * into packetSize slices. sendNext writes the queue head and records it in pendingCommands under
 * its command ID. packageDataFinish, called after a write, sends the next slice or clears the
 * sending flag. An ack from the unpacker removes the pending entry, and a repeating timer task
 * queues pending packets again while resends remain.
 */
package com.ellelor.communication.base.a;

import android.content.Context;

import com.ellelor.communication.base.ble.BleUnPackageData2;
import com.ellelor.communication.base.comm.BaseComm;
import com.ellelor.communication.base.comm.NewDataCallback;
import com.ellelor.communication.base.protocol.BaseCommProtocol;
import com.ellelor.communication.utils.ByteBufferUtil;
import com.ellelor.communication.utils.Log;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;

public class BleProtocolPacker implements BaseCommProtocol {

    private BaseComm comm;
    private String deviceId;
    private byte protocolId;
    private Context context;
    /**
     * Goes into frame index 3; it is advanced by 2 per frame and truncated to 8 bits when read.
     */
    private int sequence = 1;
    private Queue<Byte> dataBuffer = new LinkedList<>();
    private Queue<PendingPacket> commandQueue = new LinkedList<>();
    /**
     * Maximum bytes per write; every queued packet is at most this long.
     */
    private int packetSize = 20;
    /**
     * Set by sendNext and cleared only when packageDataFinish finds the queue empty; while it is
     * set, new frames only join the queue.
     */
    private boolean sending = false;
    /**
     * Keys are command IDs masked to 0..255, so a later packet with the same ID replaces the
     * earlier one; the slices of one frame share an ID, so only the last slice sent stays
     * recorded.
     */
    private Map<Integer, PendingPacket> pendingCommands = Collections.synchronizedMap(new LinkedHashMap<Integer, PendingPacket>());// 需要等待的命令
    private Timer timer = new Timer();

    private TimerTask repeatTask;
    private BleUnPackageData2 unpacker;
    private NewDataCallback dataCallback;

    private static int defaultResendCount;

    /**
     * Number of packets repeatSend may still queue again; scheduleRepeat and destroy reset it to
     * defaultResendCount.
     */
    private int resendLeft = defaultResendCount;


    public BleProtocolPacker(Context context, BaseComm comm, String deviceId, byte protocolId, NewDataCallback callback) {
        this.context = context;
        this.comm = comm;
        this.deviceId = deviceId;
        this.protocolId = protocolId;
        this.dataCallback = callback;

        // Acks decoded from incoming data clear the matching pending command, so repeatSend stops
        // queueing it again.
        unpacker = new BleUnPackageData2(new BleUnPackageData2.UnPackageDataInterface() {
            @Override
            public void ack(int commandID) {
                removePending(commandID);
            }
        });


        unpacker.addBleCommCallback(callback);
        // Registers this instance for deviceId's data; destroy removes the registration.
        this.comm.addCommNotify(deviceId, this);
    }

    /**
     * 结束释放资源
     */
    @Override
    public void destroy() {
        if (comm != null) {
            comm.removeCommNotify(deviceId);
        }

        comm = null;

        unpacker = null;
        context = null;
        if (pendingCommands != null) {
            pendingCommands.clear();
        }
        pendingCommands = null;

        if (commandQueue != null) {
            commandQueue.clear();
        }
        commandQueue = null;

        if (timer != null) {
            timer.cancel();
        }
        timer = null;

        cancelRepeat();
        resendLeft = defaultResendCount;
    }

    /**
     * ID验证协议包数据
     *
     * @param data 数据
     */
    @Override
    public void packageData(byte[] data) {


    }

    /**
     * 分包发送数据
     *
     * @param tag  UUID
     * @param data 数据
     */
    @Override
    public synchronized void packageData(String tag, byte[] data) {
        dataBuffer.clear();
        for (byte b : data) {
            dataBuffer.offer(b);
        }

        // Largest payload that fits one write: 20 minus 4 header bytes minus 1 checksum byte,
        // which is 15.
        int maxSingleCommandDataLength = packetSize - 4 - 1;

        // A 15-byte payload gives a 20-byte frame sent in one write; 16 bytes or more are split by
        // packageMulti.
        if (dataBuffer.size() <= maxSingleCommandDataLength) {
            packageSingle(tag);
        } else {
            packageMulti(tag);
        }
    }

    /**
     * 分包询问数据
     *
     * @param data 数据
     */
    @Override
    public void packageDataAsk(byte[] data) {

    }

    /**
     * 完成开始发送队列
     */
    @Override
    public void packageDataFinish() {
        Log.e("BleCommProtocol2", "当前包发包成功 packageDataFinish 指令队列中缓存的 commandQueue.size():" + commandQueue.size());
        // Each completed write advances exactly one queued packet, since sendNext polls one at a
        // time.
        if (commandQueue.size() > 0) {
            sendNext();
        } else {
            setSending(false);
        }
    }

    @Override
    public void setInsSet(NewDataCallback callback) {
        unpacker.addBleCommCallback(callback);
    }

    @Override
    public synchronized void unPackageData(byte[] data) {
        unpacker.unPackageData(data);
    }

    @Override
    public void unPackageDataUuid(String tag, byte[] data) {
    }


    /**
     * 发送数据 需要者验证
     */
    @Override
    public boolean isIdentified() {
        return false;
    }


    // --------------------------打包--------------------------------


    private synchronized void addSequence(int num) {
        sequence += num;
    }

    /**
     * Returns the low 8 bits without advancing, and callers add 2 afterwards; from 255 this yields
     * 0xff, and the next frame gets 1 after the wrap.
     */
    private synchronized byte nextSequence() {
        return (byte) (sequence & 0xff);
    }

    private void packageSingle(String tag) {
        int dataLength = dataBuffer.size();

        byte[] result = new byte[dataLength + 4 + 1]; // 总包长 + 包头 + 校验和
        result[0] = (byte) 0xb0; // 包头
        result[1] = (byte) (dataLength + 2); // 数据长度(+2)
        result[2] = (byte) 0x00; // 命令块总数,8位
        result[3] = nextSequence(); // 命令块索引 排序及应答

        for (int i = 0; i < dataLength; i++) {
            result[i + 4] = dataBuffer.poll();
        }
        // The sum covers index 2 up to the byte before the checksum: the total count, the sequence
        // and the payload, but not the header or length byte.
        result[result.length - 1] = checksum(result);
        // The command ID is the payload's second byte, so a payload must hold at least two bytes.
        byte cmdID = result[5];

        PendingPacket pendingPacket = new PendingPacket();
        pendingPacket.data = result;
        pendingPacket.commandId = cmdID;

        commandQueue.offer(pendingPacket);

        addSequence(2);

        if (!isSending()) {
            sendNext();
        }

        // Replaces any running resend schedule, so repeatSend's final removePending targets the
        // newest frame's command ID.
        cancelRepeat();
        scheduleRepeat(cmdID);
    }


    /**
     * Cuts a frame of dataLength + 5 bytes into packetSize pieces, with the remainder last. For a
     * 30-byte payload, length = 14, count = 2 and left = 14, giving [20, 15], which covers the
     * 35-byte frame.
     */
    private int[] splitLengths(int dataLength) {
        int length = dataLength - (packetSize - 4);
        int count = length / packetSize + 1 + 1;
        int left = length % packetSize;

        int[] lengths = new int[count];
        lengths[0] = packetSize;
        for (int i = 1; i < count - 1; i++) {
            lengths[i] = packetSize;
        }

        lengths[count - 1] = left + 1; // 此处 + 1， 是因为校验和 的长度

        return lengths;
    }

    private void packageMulti(String tag) {
        int dataLength = dataBuffer.size();
        int[] spliceLengths = splitLengths(dataLength);

        byte[] result = new byte[dataLength + 4 + 1]; // 总包长 + 包头 + 校验和
        result[0] = (byte) 0xb0; // 包头
        result[1] = (byte) (dataLength + 2); // 数据长度(+2)
        result[2] = (byte) 0x00; // 命令块总数,8位
        result[3] = nextSequence(); // 命令块索引 排序及应答

        for (int i = 0; i < dataLength; i++) {
            result[i + 4] = dataBuffer.poll();
        }
        result[result.length - 1] = checksum(result);
        addSequence(2);

        byte cmdID = result[5];

        // Slice i copies frame bytes starting at i * packetSize, and every slice carries the
        // frame's command ID.
        for (int i = 0; i < spliceLengths.length; i++) {

            byte[] pendingBytes = new byte[spliceLengths[i]];

            for (int j = 0; j < pendingBytes.length; j++) {
                pendingBytes[j] = result[i * packetSize + j];
            }

            PendingPacket pendingPacket = new PendingPacket();
            pendingPacket.commandId = cmdID;
            pendingPacket.data = pendingBytes;

            commandQueue.offer(pendingPacket);
        }

        if (!isSending()) {
            sendNext();
        }

        cancelRepeat();
        scheduleRepeat(cmdID);
    }

    /**
     * The bytes of one write plus the frame's command ID, which sendNext uses as the
     * pendingCommands key.
     */
    class PendingPacket {
        byte[] data;
        byte commandId;
    }

    /**
     * 重发的TimerTask
     */
    private void cancelRepeat() {
        if (repeatTask != null) {
            repeatTask.cancel();
            repeatTask = null;
        }
    }

    /**
     * 是否正在发送
     */
    private boolean isSending() {
        return sending;
    }


    /**
     * The sum wraps to 8 bits: bytes 0x80 and 0x90 add as signed values to -128 + -112 = -240,
     * which casts to 0x10.
     */
    private byte checksum(byte[] data) {
        int sum = 0;
        for (int i = 2; i < data.length - 1; i++) {
            sum += data[i];
        }
        return (byte) sum;
    }

    private void setSending(boolean sending) {
        this.sending = sending;
    }


    /**
     * 重发指令
     */
    void repeatSend(final int commandId) {
        Log.e("BleCommProtocol2", "命令重发 repeatSend ");
        try {
            Iterator<Integer> iterator = pendingCommands.keySet().iterator();
            while (iterator.hasNext()) {
                Object next = iterator.next();
                PendingPacket pendingPacket = pendingCommands.get(next);
                if (pendingPacket != null && resendLeft > 0) {
                    resendLeft--;
                    commandQueue.offer(pendingPacket);
                }
            }
            if (!isSending() && commandQueue.size() > 0) {
                sendNext();
            } else {
                cancelRepeat();
                removePending(commandId);
            }
        } catch (Exception e) {
            pendingCommands.clear();
        }
    }


    /**
     * 启动定时重发任务
     */
    private void scheduleRepeat(final int commandId) {
        resendLeft = defaultResendCount;

        repeatTask = new TimerTask() {
            @Override
            public void run() {
                repeatSend(commandId);
            }
        };
        // The first resend check runs after 1000 ms, then every 500 ms until cancelRepeat.
        timer.schedule(repeatTask, 1000, 500);
    }

    /**
     * 发送指令
     */
    private void sendNext() {
        setSending(true);

        // The queue must not be empty here, because the polled packet is used without a null
        // check.
        PendingPacket poll = commandQueue.poll();
        byte[] data = poll.data;

        pendingCommands.put(poll.commandId & 0xff, poll);

        Log.e("BleCommProtocol2", "流协议底层向设备发送数据" + "  " + "指令ID:0x" + Integer.toHexString(poll.commandId & 0xff).toLowerCase());
        Log.e("BleCommProtocol2", "发送： " + ByteBufferUtil.Bytes2HexString(poll.data));

        comm.sendData(deviceId, data);
    }

    private void removePending(int commandId) {
        // Masks to 0..255 to match the keys sendNext stores, so a byte ID of -1 finds key 255.
        int id = commandId & 0xff;
        if (pendingCommands.containsKey(id)) {
            pendingCommands.remove(id);
            Log.e("BleCommProtocol2", "移除超时指令" + "  " + "指令ID: 0x" + Integer.toHexString(id));
        }
    }
}
