/*
 * Holds a list of bank card records: account name, number, bank name, creation time, default flag,
 * member id and pk_global_id, each with a plain getter and setter.
 */
package com.rentezo.peakecloud.fee.data;

import java.util.List;

public class BankCardWarpBean {
    /**
     * Stays null until setList is called; BankCardAdapter treats a null list as having no cards.
     */
    private List<BanckCardData> list;

    public void setList(List<BanckCardData> list) {
        this.list = list;
    }

    public List<BanckCardData> getList() {
        return list;
    }

    /**
     * Has no equals override, so BankCardAdapter matches cards by reference when removing or
     * flagging them.
     */
    public static class BanckCardData{
        private String accountName;
        private String accountNum;
        private String bankName;
        private long createTime;
        /**
         * 0 marks the default card and 1 the others, as BankCardAdapter reads and writes it.
         */
        private int isdefalut;
        private String memberId;

        public void setAccountName(String accountName) {
            this.accountName = accountName;
        }

        public String getAccountName() {
            return accountName;
        }

        public void setAccountNum(String accountNum) {
            this.accountNum = accountNum;
        }

        public String getAccountNum() {
            return accountNum;
        }

        public void setBankName(String bankName) {
            this.bankName = bankName;
        }

        public String getBankName() {
            return bankName;
        }

        public void setCreateTime(int createTime) {
            this.createTime = createTime;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setIsdefalut(int isdefalut) {
            this.isdefalut = isdefalut;
        }

        public int getIsdefalut() {
            return isdefalut;
        }

        public void setMemberId(String memberId) {
            this.memberId = memberId;
        }

        public String getMemberId() {
            return memberId;
        }

        public void setPkGlobalId(String pkGlobalId) {
            this.pkGlobalId = pkGlobalId;
        }

        public String getPkGlobalId() {
            return pkGlobalId;
        }

        /**
         * pk_global_id: the value BankCardAdapter sends to the delete and set-default requests and
         * passes to the edit screen.
         */
        private  String pkGlobalId;

    }
}
