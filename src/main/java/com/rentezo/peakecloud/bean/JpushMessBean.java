/*
 * Holds a pushed message: an outer int type plus a nested Message. The Message carries car and
 * card numbers, a parking lot, start and end dates as text, an amount due, a payment status and
 * type, and ids. Message is static, so it can be created on its own and attached with setMessage;
 * getMessage returns null until then.
 */
package com.rentezo.peakecloud.bean;

public class JpushMessBean {

    private Message message;
    /**
     * This outer type is a separate field from Message.type; the two are set and read
     * independently.
     */
    private int type;

    public void setMessage(Message message) {
        this.message = message;
    }

    public Message getMessage() {
        return message;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public static class Message {

        private String car_no;
        private String card_no;
        /**
         * Dates are kept as strings, unlike the long timestamps in other beans, so no parsing or
         * ordering check happens here.
         */
        private String end_date;
        /**
         * The amount due is an int, so only whole values fit; a fractional amount such as 12.5
         * cannot be stored unless the caller converts it first.
         */
        private int need_pay_price;
        private String parking_lot;
        /**
         * pay_status and pay_type are plain ints that default to 0; this class gives them no
         * meanings.
         */
        private int pay_status;
        private int pay_type;
        private String start_date;
        private String sys_id;
        private String tran_id;
        private int type;
        private String virtual_id;

        public void setCar_no(String car_no) {
            this.car_no = car_no;
        }

        public String getCar_no() {
            return car_no;
        }

        public void setCard_no(String card_no) {
            this.card_no = card_no;
        }

        public String getCard_no() {
            return card_no;
        }

        public void setEnd_date(String end_date) {
            this.end_date = end_date;
        }

        public String getEnd_date() {
            return end_date;
        }

        public void setNeed_pay_price(int need_pay_price) {
            this.need_pay_price = need_pay_price;
        }

        public int getNeed_pay_price() {
            return need_pay_price;
        }

        public void setParking_lot(String parking_lot) {
            this.parking_lot = parking_lot;
        }

        public String getParking_lot() {
            return parking_lot;
        }

        public void setPay_status(int pay_status) {
            this.pay_status = pay_status;
        }

        public int getPay_status() {
            return pay_status;
        }

        public void setPay_type(int pay_type) {
            this.pay_type = pay_type;
        }

        public int getPay_type() {
            return pay_type;
        }

        public void setStart_date(String start_date) {
            this.start_date = start_date;
        }

        public String getStart_date() {
            return start_date;
        }

        public void setSys_id(String sys_id) {
            this.sys_id = sys_id;
        }

        public String getSys_id() {
            return sys_id;
        }

        public void setTran_id(String tran_id) {
            this.tran_id = tran_id;
        }

        public String getTran_id() {
            return tran_id;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }

        public void setVirtual_id(String virtual_id) {
            this.virtual_id = virtual_id;
        }

        public String getVirtual_id() {
            return virtual_id;
        }


    }
}
