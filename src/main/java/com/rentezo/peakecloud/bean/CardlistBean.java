/*
 * Wraps a list of card records with plain getters and setters. Each record keeps a card number,
 * code, type and status, operator and member ids, global and virtual ids, a sharding id and an
 * opening time.
 */
package com.rentezo.peakecloud.bean;

import java.util.List;

public class CardlistBean {

    /**
     * getList returns the stored reference, so changes to the returned list show up in the bean.
     */
    private List<CardList> list;

    public void setList(List<CardList> list) {
        this.list = list;
    }

    public List<CardList> getList() {
        return list;
    }

    /**
     * Static nested class, so records can be built without a CardlistBean. cardType, shardingId
     * and status read 0 when never set, and the String fields read null.
     */
    public static class CardList {

        private String cardNum;
        private int cardType;
        private String code;
        private String opMemberId;
        private long openTime;
        private String operateId;
        private String pkGlobalId;
        private int shardingId;
        private int status;
        /**
         * virtualId is kept apart from pkGlobalId and cardNum; each of these string ids has its
         * own getter and setter.
         */
        private String virtualId;

        public void setCardNum(String cardNum) {
            this.cardNum = cardNum;
        }

        public String getCardNum() {
            return cardNum;
        }

        public void setCardType(int cardType) {
            this.cardType = cardType;
        }

        public int getCardType() {
            return cardType;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getCode() {
            return code;
        }

        public void setOpMemberId(String opMemberId) {
            this.opMemberId = opMemberId;
        }

        public String getOpMemberId() {
            return opMemberId;
        }

        public void setOpenTime(int openTime) {
            this.openTime = openTime;
        }

        public long getOpenTime() {
            return openTime;
        }

        public void setOperateId(String operateId) {
            this.operateId = operateId;
        }

        public String getOperateId() {
            return operateId;
        }

        public void setPkGlobalId(String pkGlobalId) {
            this.pkGlobalId = pkGlobalId;
        }

        public String getPkGlobalId() {
            return pkGlobalId;
        }

        public void setShardingId(int shardingId) {
            this.shardingId = shardingId;
        }

        public int getShardingId() {
            return shardingId;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getStatus() {
            return status;
        }

        public void setVirtualId(String virtualId) {
            this.virtualId = virtualId;
        }

        public String getVirtualId() {
            return virtualId;
        }
    }
}
