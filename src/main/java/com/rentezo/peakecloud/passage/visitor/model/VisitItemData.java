/*
 * Carries the fields of one visit record as plain strings and ints, with a getter and setter for
 * each. Only setHeadPic changes its input, and toString reports every field except headPic.
 */
package com.rentezo.peakecloud.passage.visitor.model;

public class VisitItemData {

    /**
     * Dates are kept as the strings received. Nothing here parses or compares them.
     */
    private String end_date;
    private String record_id;
    private String reason;
    private String phone;
    private String qrcode_data;
    private String inviter;
    private String visitor;

    /**
     * Unset int fields such as this one and check_status read as 0, which cannot be told apart
     * from an explicit 0.
     */
    private int card_type;         // 证件类型
    private String idcard_no;       // 证件号码

    /**
     * No range or meaning for the status value is enforced here.
     */
    private int check_status;
    private String permissionGroup;
    private String start_date;
    /**
     * After setHeadPic this holds only the text left once the prefix is removed.
     */
    private String headPic;

    public String getEnd_date() {
        return end_date;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

    public String getRecord_id() {
        return record_id;
    }

    public void setRecord_id(String record_id) {
        this.record_id = record_id;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getQrcode_data() {
        return qrcode_data;
    }

    public void setQrcode_data(String qrcode_data) {
        this.qrcode_data = qrcode_data;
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

    public int getCard_type() {
        return card_type;
    }

    public void setCard_type(int card_type) {
        this.card_type = card_type;
    }

    public String getIdcard_no() {
        return idcard_no;
    }

    public void setIdcard_no(String idcard_no) {
        this.idcard_no = idcard_no;
    }

    public int getCheck_status() {
        return check_status;
    }

    public void setCheck_status(int check_status) {
        this.check_status = check_status;
    }

    public String getStart_date() {
        return start_date;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    public String getHeadPic() {
        return headPic;
    }

    // Strips the data URI prefix, keeping only the base64 payload
    public void setHeadPic(String headPic) {
        // replace removes every occurrence of the PNG data URI prefix, so
        // "data:image/png;base64,ABC" becomes "ABC". A value with another prefix, such as a JPEG
        // data URI, is stored unchanged. The argument must not be null, because replace is called
        // on it.
        this.headPic = headPic.replace("data:image/png;base64,", "");
    }

    public String getPermissionGroup() {
        return permissionGroup;
    }

    public void setPermissionGroup(String permissionGroup) {
        this.permissionGroup = permissionGroup;
    }

    @Override
    public String toString() {
        // headPic is left out, so a logged object never includes the image text.
        return "VisitItemData{, end_date='" + end_date + '\'' +
                ", record_id='" + record_id + '\'' +
                ", reason='" + reason + '\'' +
                ", phone='" + phone + '\'' +
                ", qrcode_data='" + qrcode_data + '\'' +
                ", inviter='" + inviter + '\'' +
                ", visitor='" + visitor + '\'' +
                ", card_type=" + card_type +
                ", idcard_no='" + idcard_no + '\'' +
                ", check_status=" + check_status +
                ", permissionGroup='" + permissionGroup + '\'' +
                ", start_date='" + start_date + '\'' + '}';
    }
}
