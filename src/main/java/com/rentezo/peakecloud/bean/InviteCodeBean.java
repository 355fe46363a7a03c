/*
 * Holds a list of card entries that carry card, company and operator identifiers, a code,
 * coordinates and a numeric status; no member derives or checks any value.
 */
package com.rentezo.peakecloud.bean;

import java.util.List;

public class InviteCodeBean {
    private List<CodeList> list;

    public void setList(List<CodeList> list) {
        this.list = list;
    }

    public List<CodeList> getList() {
        return list;
    }

    /**
     * Inner, non-static class, so each entry needs an enclosing InviteCodeBean and is created as
     * outer.new CodeList(). It shares its simple name with UserBean.CodeList, a separate class
     * with different fields, so imports must name the intended one.
     */
    public class CodeList {

        private String base_per_id;
        /**
         * cardId and card_num are two separate fields; setting one leaves the other unchanged.
         */
        private String cardId;
        private String card_num;
        private int card_type;
        private String code;
        private String company_name;
        private String fk_company_id;
        /**
         * lat and lng default to 0.0. An entry whose coordinates were never set therefore reads as
         * latitude 0, longitude 0, and these getters alone cannot tell it apart from that real
         * point.
         */
        private double lat;
        private double lng;
        private String op_member_id;
        /**
         * operate_id and operatorId are distinct fields with independent accessors, not aliases of
         * each other.
         */
        private String operate_id;
        private String operatorId;
        private String pk_global_id;
        /**
         * Plain int status that defaults to 0; unlike ECardSysData.setStatus, nothing here maps it
         * to a label.
         */
        private int status;
        private String virtual_id;

        public void setBase_per_id(String base_per_id) {
            this.base_per_id = base_per_id;
        }

        public String getBase_per_id() {
            return base_per_id;
        }

        public void setCardId(String cardId) {
            this.cardId = cardId;
        }

        public String getCardId() {
            return cardId;
        }


        public void setCard_num(String card_num) {
            this.card_num = card_num;
        }

        public String getCard_num() {
            return card_num;
        }

        public void setCard_type(int card_type) {
            this.card_type = card_type;
        }

        public int getCard_type() {
            return card_type;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getCode() {
            return code;
        }

        public void setCompany_name(String company_name) {
            this.company_name = company_name;
        }

        public String getCompany_name() {
            return company_name;
        }

        public void setFk_company_id(String fk_company_id) {
            this.fk_company_id = fk_company_id;
        }

        public String getFk_company_id() {
            return fk_company_id;
        }

        public void setLat(double lat) {
            this.lat = lat;
        }

        public double getLat() {
            return lat;
        }

        public void setLng(double lng) {
            this.lng = lng;
        }

        public double getLng() {
            return lng;
        }

        public void setOp_member_id(String op_member_id) {
            this.op_member_id = op_member_id;
        }

        public String getOp_member_id() {
            return op_member_id;
        }

        public void setOperate_id(String operate_id) {
            this.operate_id = operate_id;
        }

        public String getOperate_id() {
            return operate_id;
        }

        public void setOperatorId(String operatorId) {
            this.operatorId = operatorId;
        }

        public String getOperatorId() {
            return operatorId;
        }

        public void setPk_global_id(String pk_global_id) {
            this.pk_global_id = pk_global_id;
        }

        public String getPk_global_id() {
            return pk_global_id;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getStatus() {
            return status;
        }

        public void setVirtual_id(String virtual_id) {
            this.virtual_id = virtual_id;
        }

        public String getVirtual_id() {
            return virtual_id;
        }
    }

}
