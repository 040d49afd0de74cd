/*
 * Carries a chart's color, title, subtitle, type and list of DataPoint values across Android
 * Parcel boundaries. writeToParcel and the private Parcel constructor must handle the fields in
 * the same order: an int, three strings, then the typed list. A Parcel is read back by position,
 * so any reordering or added field must change both places. CREATOR is what the platform calls to
 * rebuild a card.
 */
package com.thread.TURBO.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/** 
 * Parcelable to hold the data of a chart card
 */
public class ChartCard implements Parcelable {

    private int color;
    private String title;
    private String subTitle;
    private String type;
    private List<DataPoint> chartData;

    public List<DataPoint> getChartData() {
        return chartData;
    }

    public int getColor() {
        return color;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    @Override
    public int describeContents() {
        // Returning 0 declares no special objects, such as file descriptors, in the parceled
        // contents.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.color);
        dest.writeString(this.title);
        dest.writeString(this.subTitle);
        dest.writeString(this.type);
        // writeTypedList calls DataPoint.writeToParcel for each element, so every point must
        // already have a non-null date.
        dest.writeTypedList(chartData);
    }

    public ChartCard(List<DataPoint> data, String title, String subtitle, int color, String type) {
        this.color = color;
        this.title = title;
        this.subTitle = subtitle;
        this.type = type;
        // The card keeps the caller's list itself, not a copy.
        chartData = data;
    }

    private ChartCard(Parcel in) {
        this.color = in.readInt();
        this.title = in.readString();
        this.subTitle = in.readString();
        this.type = in.readString();
        // This builds a fresh list through DataPoint.CREATOR, so after unparceling the card owns
        // its own points.
        chartData = in.createTypedArrayList(DataPoint.CREATOR);
    }

    public static final Parcelable.Creator<ChartCard> CREATOR = new Parcelable.Creator<ChartCard>() {
        @Override
        public ChartCard createFromParcel(Parcel source) {
            return new ChartCard(source);
        }

        @Override
        public ChartCard[] newArray(int size) {
            return new ChartCard[size];
        }
    };
}
