/*
 * Holds one electronic card record with identifiers, card number and type, company, open and end
 * times, and a numeric status whose readable label is kept in cardStatus. Every field has a getter
 * and setter; only the status pair does more than store a value. setStatus and getCardStatus both
 * map status to a label, so reading the label through getCardStatus always matches status.
 * toString prints the stored cardStatus as it is, without remapping it.
 */
package com.rentezo.peakecloud.bean;

/**
 * 电子名片返回特殊用户信息
 */
public class ECardSysData {
    private String base_per_id;
    private String card_num;
    private int card_type;
    private String code;
    private String company_name;
    private String op_member_id;
    private String operate_id;
    private String pk_global_id;

    /**
     * Readable status label; it stays null until setStatus or getCardStatus has run, since no
     * initializer or constructor fills it.
     */
    private String cardStatus;
    /**
     * Numeric card status; it defaults to 0, which getCardStatus reads as activated.
     */
    private int status;

    private long open_time;
    private long endTime;
    private String virtual_id;

    private String fk_company_id;


    public String getBase_per_id() {
        return base_per_id;
    }

    public void setBase_per_id(String base_per_id) {
        this.base_per_id = base_per_id;
    }

    public String getCard_num() {
        return card_num;
    }

    public void setCard_num(String card_num) {
        this.card_num = card_num;
    }

    public int getCard_type() {
        return card_type;
    }

    public void setCard_type(int card_type) {
        this.card_type = card_type;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCompany_name() {
        return company_name;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    public String getOp_member_id() {
        return op_member_id;
    }

    public void setOp_member_id(String op_member_id) {
        this.op_member_id = op_member_id;
    }

    public String getOperate_id() {
        return operate_id;
    }

    public void setOperate_id(String operate_id) {
        this.operate_id = operate_id;
    }

    public String getPk_global_id() {
        return pk_global_id;
    }

    public void setPk_global_id(String pk_global_id) {
        this.pk_global_id = pk_global_id;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Stores status, then sets the label: 0 gives 已激活 (activated), 1 gives 已挂失 (reported lost) and
     * 2 gives 已注销 (cancelled). Any other value, such as -1 or 5, falls back to 已激活.
     */
    public void setStatus(int status) {
        this.status = status;
        if (status == 0) {
            setCardStatus("已激活");
        } else if (status == 1) {
            setCardStatus("已挂失");
        } else if (status == 2) {
            setCardStatus("已注销");
        } else {
            setCardStatus("已激活");
        }
    }

    public long getOpen_time() {
        return open_time;
    }

    public void setOpen_time(long open_time) {
        this.open_time = open_time;
    }

    public String getVirtual_id() {
        return virtual_id;
    }

    public void setVirtual_id(String virtual_id) {
        this.virtual_id = virtual_id;
    }

    public String getFk_company_id() {
        return fk_company_id;
    }

    public void setFk_company_id(String fk_company_id) {
        this.fk_company_id = fk_company_id;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    /**
     * Recomputes the label from status with the same mapping as setStatus before returning it, so
     * a label passed to setCardStatus is replaced on the next read; for example, setStatus(1)
     * followed by setCardStatus("x") still returns 已挂失.
     */
    public String getCardStatus() {
        if (status == 0) {
            setCardStatus("已激活");
        } else if (status == 1) {
            setCardStatus("已挂失");
        } else if (status == 2) {
            setCardStatus("已注销");
        } else {
            setCardStatus("已激活");
        }
        return cardStatus;
    }

    public void setCardStatus(String cardStatus) {
        this.cardStatus = cardStatus;
    }

    /**
     * Uses the cardStatus field directly, so a fresh object prints cardStatus='null' even though
     * status is 0.
     */
    @Override
    public String toString() {
        return "ECardSysData{" +
                "base_per_id='" + base_per_id + '\'' +
                ", card_num='" + card_num + '\'' +
                ", card_type=" + card_type +
                ", code='" + code + '\'' +
                ", company_name='" + company_name + '\'' +
                ", op_member_id='" + op_member_id + '\'' +
                ", operate_id='" + operate_id + '\'' +
                ", pk_global_id='" + pk_global_id + '\'' +
                ", cardStatus='" + cardStatus + '\'' +
                ", status=" + status +
                ", open_time=" + open_time +
                ", endTime=" + endTime +
                ", virtual_id='" + virtual_id + '\'' +
                ", fk_company_id='" + fk_company_id + '\'' +
                '}';
    }
}
