/*
 * Holds a list of card entries, each with a number, type, code, company, member and operator ids,
 * an open time, a status and a virtual id. The entries only store values; unlike ECardSysData,
 * SysList has no status label and no end time.
 */
package com.rentezo.peakecloud.bean;

import java.util.List;

/**
 * 获取卡列表返回bean
 */

public class SysCardlistBean {

    /**
     * Null until setList is called; getList returns the same reference without copying it.
     */
    private List<SysList> list;

    public void setList(List<SysList> list) {
        this.list = list;
    }

    public List<SysList> getList() {
        return list;
    }

    /**
     * Static nested class, so entries can be created without a SysCardlistBean instance.
     */
    public static class SysList {

        private String card_num;
        private int card_type;
        private String code;
        private String company_name;
        private String op_member_id;
        /**
         * open_time is a long and defaults to 0 when never set, which reads the same as a real
         * zero value.
         */
        private long open_time;
        private String operate_id;
        private String pk_global_id;
        /**
         * Numeric status with no label; ECardSysData maps the same kind of value through
         * setStatus, but nothing here does.
         */
        private int status;
        private String virtual_id;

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

        public void setOp_member_id(String op_member_id) {
            this.op_member_id = op_member_id;
        }

        public String getOp_member_id() {
            return op_member_id;
        }

        public void setOpen_time(long open_time) {
            this.open_time = open_time;
        }

        public long getOpen_time() {
            return open_time;
        }

        public void setOperate_id(String operate_id) {
            this.operate_id = operate_id;
        }

        public String getOperate_id() {
            return operate_id;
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
