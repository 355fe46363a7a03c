/*
 * Holds a list of payment method entries, each pairing a provider id with a type code and a used
 * flag.
 */
package com.rentezo.peakecloud.bean;

import java.util.List;

/**
 * 支付方式检查bean
 */
public class PayTypeBean {
    private List<PayTypeList> list;

    public void setList(List<PayTypeList> list) {
        this.list = list;
    }

    public List<PayTypeList> getList() {
        return list;
    }

    /**
     * Inner, non-static class, so entries need an enclosing PayTypeBean. used is an int, so values
     * other than 1 or 0 are stored as given.
     */
    public class PayTypeList {
        private String op_comp_id; // 接口提供方id
        private int type; //接口提供方支持的支付方式
        private int used;  //后台设置支付方式 1 可用  0不可用

        public void setOp_comp_id(String op_comp_id) {
            this.op_comp_id = op_comp_id;
        }

        public String getOp_comp_id() {
            return op_comp_id;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }

        public void setUsed(int used) {
            this.used = used;
        }

        public int getUsed() {
            return used;
        }

    }
}
