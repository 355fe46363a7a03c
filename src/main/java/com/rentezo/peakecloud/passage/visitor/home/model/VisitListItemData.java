/*
 * Holds one visitor application as shown by the visit list adapter. check_status selects the row's
 * label and which icons appear, and together with endTime and modifiable it decides whether edit
 * or QR taps proceed. record_id identifies the record in server requests and in the update screen.
 */
package com.rentezo.peakecloud.passage.visitor.home.model;

public class VisitListItemData {
    
    /**
     * Sent as record_id in remind, detail and QR requests and passed to the update screen.
     */
    private String record_id;

    private String card_id;
    private int status;
    private String date;
    private String inviter;
    private String visitor;
    /**
     * The end of the visit as text, parsed with DateUtils.timestolong only when a tap is checked;
     * a null value is treated as the current time.
     */
    private String endTime;
    private int check_status;//@ check_status	1、审核通过 2、审核不通过 3、审核中 4、后台审核  
    /**
     * Read only on edit, and only for a new visitor.
     */
    private int modifiable;//1、可以修改   0、不可以修改
    
    

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getRecord_id() {
        return record_id;
    }

    public void setRecord_id(String record_id) {
        this.record_id = record_id;
    }

    public String getInviter() {
        return inviter;
    }

    public void setInviter(String inviter) {
        this.inviter = inviter;
    }

    public String getVisitor() {
        return visitor;
    }

    public void setVisitor(String visitor) {
        this.visitor = visitor;
    }

    public int getModifiable() {
	return modifiable;
    }

    public void setModifiable(int modifiable) {
	this.modifiable = modifiable;
    }

    public String getCard_id() {
        return card_id;
    }

    public void setCard_id(String card_id) {
        this.card_id = card_id;
    }

    public int getCheck_status() {
        return check_status;
    }

    public void setCheck_status(int check_status) {
        this.check_status = check_status;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
}
