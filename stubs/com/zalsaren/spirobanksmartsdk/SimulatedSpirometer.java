// Stand-in for the Spirobank Smart spirometer itself: it samples a blow's flow every 10 ms and, for
// the test the app started, notifies the samples, the result it computes from them and the end of
// the test as 18-byte packets (type in byte 1, checksum in byte 17) to DeviceManager.
package com.zalsaren.spirobanksmartsdk;

import java.util.ArrayList;
import java.util.List;

public class SimulatedSpirometer {

    interface PacketSink {
        void send(byte[] packet, long delayMs);
    }

    private static final int SAMPLE_MS = 10;

    final String address;

    final String name;

    private Device.TestType armedTest;

    private PacketSink sink;

    /** name is the advertised name, for example "SM-001  00012345". */
    public SimulatedSpirometer(String address, String name) {
        this.address = address;
        this.name = name;
    }

    void arm(Device.TestType test, PacketSink sink) {
        this.armedTest = test;
        this.sink = sink;
    }

    /**
     * Blows into the spirometer: the flow rises linearly to pef (cl/s) in riseMs, then falls off
     * exponentially until fvc (cl) is out. qualityFlags is the device's quality word for the blow.
     * Nothing is sent unless a test has been started.
     */
    public void blow(int pef, int fvc, int riseMs, int qualityFlags) {
        if (sink == null) {
            return;
        }
        double tau = (fvc - pef * riseMs / 2000.0) / pef;
        List<Integer> flows = new ArrayList<>();
        for (int t = SAMPLE_MS; ; t += SAMPLE_MS) {
            double flow = t <= riseMs ? (double) pef * t / riseMs : pef * Math.exp(-(t - riseMs) / 1000.0 / tau);
            if (t > riseMs && flow < 1) {
                break;
            }
            flows.add((int) Math.round(flow));
        }
        double[] volume = new double[flows.size()];
        int peak = 0;
        for (int i = 0; i < flows.size(); i++) {
            volume[i] = (i > 0 ? volume[i - 1] : 0) + flows.get(i) * SAMPLE_MS / 1000.0;
            if (flows.get(i) > flows.get(peak)) {
                peak = i;
            }
        }
        int last = flows.size() - 1;
        double totalVolume = volume[last];
        long delay = 0;
        for (int i = 0; i < flows.size(); i += 6) {
            byte[] packet = packet(0x0B);
            packet[2] = (byte) (i / 6 >> 8);
            packet[3] = (byte) (i / 6);
            for (int k = 0; k < 6 && i + k < flows.size(); k++) {
                put(packet, 5 + 2 * k, flows.get(i + k));
            }
            sink.send(checksum(packet), delay += 6 * SAMPLE_MS);
        }
        int pefValue = flows.get(peak);
        int fev1 = (int) Math.round(volume[Math.min(1000 / SAMPLE_MS - 1, last)]);
        byte[] result;
        if (armedTest == Device.TestType.Fvc) {
            double t25 = timeToVolume(volume, 0.25 * totalVolume);
            double t75 = timeToVolume(volume, 0.75 * totalVolume);
            result = packet(0xD1);
            put(result, 5, qualityFlags);
            put(result, 7, pefValue);
            put(result, 9, fev1);
            put(result, 11, (int) Math.round(totalVolume));
            put(result, 13, (int) Math.round(volume[Math.min(6000 / SAMPLE_MS - 1, last)]));
            put(result, 15, (int) Math.round(0.5 * totalVolume / (t75 - t25)));
        } else {
            // Back-extrapolated volume: the volume out when the tangent at peak flow meets zero.
            double peakTime = (peak + 1) * SAMPLE_MS / 1000.0;
            double zeroTime = peakTime - volume[peak] / pefValue;
            int index = Math.max(0, (int) Math.floor(zeroTime * 1000 / SAMPLE_MS) - 1);
            result = packet(0xD2);
            put(result, 5, (int) Math.round(volume[index] * 10));
            put(result, 7, (peak + 1) * SAMPLE_MS);
            put(result, 9, pefValue);
            put(result, 11, fev1);
            put(result, 13, qualityFlags);
        }
        sink.send(checksum(result), delay += SAMPLE_MS);
        sink.send(checksum(packet(0x1C)), delay + SAMPLE_MS);
        sink = null;
        armedTest = null;
    }

    /** Seconds from the start of the blow until volume (cl) is out. */
    private static double timeToVolume(double[] volume, double target) {
        int i = 0;
        while (volume[i] < target) {
            i++;
        }
        return (i + 1) * SAMPLE_MS / 1000.0;
    }

    private static byte[] packet(int type) {
        byte[] packet = new byte[18];
        packet[1] = (byte) type;
        return packet;
    }

    private static void put(byte[] packet, int offset, int value) {
        packet[offset] = (byte) (value >> 8);
        packet[offset + 1] = (byte) value;
    }

    private static byte[] checksum(byte[] packet) {
        int sum = 0;
        for (int i = 0; i <= 16; i++) {
            sum += packet[i] & 0xFF;
        }
        packet[17] = (byte) sum;
        return packet;
    }
}
