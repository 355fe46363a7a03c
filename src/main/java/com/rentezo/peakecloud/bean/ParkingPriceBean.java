/*
 * Holds one parking price: transaction, operator, platform, channel and record ids, an attach
 * string, start and end dates as text, and a double price. It has plain accessors and no checks.
 */
package com.rentezo.peakecloud.bean;

import java.io.Serializable;

/**
 * Serializable without a declared serialVersionUID, so the default computed value changes whenever
 * the fields change.
 */
public class ParkingPriceBean implements Serializable{
    private String tran_id;
    private String operatorId;
    private String platform_id;
    private String channel_id;
    private String attach;

    /**
     * Dates are strings, so no format and no order between start and end is enforced.
     */
    private String start_date;
    private String end_date;
    /**
     * A double, so amounts like 0.1 are stored approximately; converting to whole units needs
     * explicit rounding.
     */
    private double price;

    private String record_id;

    public String getRecord_id() {
        return record_id;
    }

    public void setRecord_id(String record_id) {
        this.record_id = record_id;
    }

    public String getOperatorId() {
        return operatorId;
    }

    public void setOperatorId(String operatorId) {
        this.operatorId = operatorId;
    }

    public String getChannel_id() {
        return channel_id;
    }

    public void setChannel_id(String channel_id) {
        this.channel_id = channel_id;
    }

    public String getEnd_date() {
        return end_date;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

    public String getPlatform_id() {
        return platform_id;
    }

    public void setPlatform_id(String platform_id) {
        this.platform_id = platform_id;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getStart_date() {
        return start_date;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    public String getTran_id() {
        return tran_id;
    }

    public void setTran_id(String tran_id) {
        this.tran_id = tran_id;
    }

    public String getAttach() {
        return attach;
    }

    public void setAttach(String attach) {
        this.attach = attach;
    }
}
