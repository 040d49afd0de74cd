/*
 * Holds one failure record's detail and time as strings, filled through setters and printed by
 * toString under the label FailLogInfo.
 */
package app.log;

public class FailData {
    private String detail;
    private String time;

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTime() {
        return this.time;
    }

    @Override
    public String toString() {
        return "FailLogInfo{detail='" + this.detail + '\'' + ", time='" + this.time + '\'' + '}';
    }
}
