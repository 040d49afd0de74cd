/*
 * Holds one chart point: integer x and y values, its date, a y label, an integer range with min
 * and max labels, and a scale type. writeToParcel and the private Parcel constructor go over the
 * fields in the same order, with the date carried as epoch milliseconds. Adding a field therefore
 * means changing both places, and CREATOR uses the constructor to rebuild each point.
 */
package com.thread.TURBO.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

/**
 * Parcelable to hold a single data point of a chart
 */
public class DataPoint implements Parcelable {

    public int xValue;
    public int yValue;
    public Date date;
    public String yLabel;
    public int minValue;
    public int maxValue;
    public String minLabel;
    public String maxLabel;
    public String scaleType;

    /**
     * This constructor leaves date null and the numbers at 0, so date must be set before the point
     * is parceled.
     */
    public DataPoint() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.xValue);
        dest.writeInt(this.yValue);
        // This throws NullPointerException when date is null, which is why date must be set before
        // parceling.
        dest.writeLong(date.getTime());
        dest.writeString(this.yLabel);
        dest.writeInt(this.minValue);
        dest.writeInt(this.maxValue);
        dest.writeString(this.minLabel);
        dest.writeString(this.maxLabel);
        dest.writeString(this.scaleType);
    }

    private DataPoint(Parcel in) {
        this.xValue = in.readInt();
        this.yValue = in.readInt();
        // Rebuilds a new Date from the millisecond value that writeToParcel stored in the same
        // position.
        date = new Date(in.readLong());
        this.yLabel = in.readString();
        this.minValue = in.readInt();
        this.maxValue = in.readInt();
        this.minLabel = in.readString();
        this.maxLabel = in.readString();
        this.scaleType = in.readString();
    }

    public static final Creator<DataPoint> CREATOR = new Creator<DataPoint>() {
        @Override
        public DataPoint createFromParcel(Parcel source) {
            return new DataPoint(source);
        }

        @Override
        public DataPoint[] newArray(int size) {
            return new DataPoint[size];
        }
    };
}
