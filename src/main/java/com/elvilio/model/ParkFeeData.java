/*
 * Parking-fee result bean that can be passed between Android components as a Parcelable. The
 * Parcel constructor reads entryTime, unPayAmount and feeId in the same order that writeToParcel
 * writes them. If the two orders ever differ, fields get each other's values or the read fails.
 */
package com.elvilio.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 停车费查询结果，unPayAmount 以分为单位
 */
public class ParkFeeData implements Parcelable {

    private String entryTime;
    /**
     * In the smallest currency unit, per the class comment, so 1250 means 12.50.
     */
    private long unPayAmount;
    private String feeId;

    public ParkFeeData() {
    }

    protected ParkFeeData(Parcel in) {
        entryTime = in.readString();
        unPayAmount = in.readLong();
        feeId = in.readString();
    }

    public static final Creator<ParkFeeData> CREATOR = new Creator<ParkFeeData>() {
        @Override
        public ParkFeeData createFromParcel(Parcel in) {
            return new ParkFeeData(in);
        }

        @Override
        public ParkFeeData[] newArray(int size) {
            return new ParkFeeData[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(entryTime);
        dest.writeLong(unPayAmount);
        dest.writeString(feeId);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no content flags.
        return 0;
    }

    public String getEntryTime() {
        return entryTime;
    }

    public void setEntryTime(String entryTime) {
        this.entryTime = entryTime;
    }

    public long getUnPayAmount() {
        return unPayAmount;
    }

    public void setUnPayAmount(long unPayAmount) {
        this.unPayAmount = unPayAmount;
    }

    public String getFeeId() {
        return feeId;
    }

    public void setFeeId(String feeId) {
        this.feeId = feeId;
    }
}
