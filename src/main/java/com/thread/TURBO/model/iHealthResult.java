/*
 * Holds four string values, SYS, DIA, HeartRate and Timestamp. The constructor sets all four
 * together, and each can then be read or replaced on its own; nothing is parsed or checked.
 */
package com.thread.TURBO.model;

public class iHealthResult {
    /**
     * These fields are package-private, so other code in this package can read them without the
     * getters.
     */
    String SYS,DIA,HeartRate,Timestamp;

    /**
     * Each argument is stored exactly as given, null included.
     */
    public iHealthResult(String SYS, String DIA, String heartRate,String Timestamp) {
        this.SYS = SYS;
        this.DIA = DIA;
        this.HeartRate = heartRate;
        this.Timestamp = Timestamp;
    }

    public String getDIA() {
        return DIA;
    }

    public String getHeartRate() {
        return HeartRate;
    }

    public String getSYS() {
        return SYS;
    }

    public String getTimestamp() {
        return Timestamp;
    }

    public void setDIA(String DIA) {
        this.DIA = DIA;
    }

    public void setHeartRate(String heartRate) {
        HeartRate = heartRate;
    }

    public void setSYS(String SYS) {
        this.SYS = SYS;
    }

    public void setTimestamp(String timestamp) {
        Timestamp = timestamp;
    }
}
