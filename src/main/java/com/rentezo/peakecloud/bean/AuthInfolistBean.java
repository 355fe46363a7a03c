/*
 * Carries three separate lists of question records, qList1, qList2 and qList3, each with its own
 * element type. The three element types have the same four fields (dataStatus, pkGlobalId,
 * question, shardingId), but they are distinct classes. An item from one list therefore cannot go
 * into another list without copying its fields. There is no logic beyond plain field access.
 */
package com.rentezo.peakecloud.bean;

import java.util.List;

public class AuthInfolistBean {

    /**
     * The fields are declared in the order 2, 3, 1, and each is reached only through its own
     * getter and setter pair.
     */
    private List<QList2> qList2;

    private List<QList3> qList3;

    private List<QList1> qList1;

    /**
     * The accessor names capitalize the whole prefix, so the field qList2 is reached through
     * setQList2 and getQList2.
     */
    public void setQList2(List<QList2> qList2) {
        this.qList2 = qList2;
    }

    public List<QList2> getQList2() {
        return qList2;
    }

    public void setQList3(List<QList3> qList3) {
        this.qList3 = qList3;
    }

    public List<QList3> getQList3() {
        return qList3;
    }

    public void setQList1(List<QList1> qList1) {
        this.qList1 = qList1;
    }

    public List<QList1> getQList1() {
        return qList1;
    }

    /**
     * Static nested class, so it can be built without an AuthInfolistBean. dataStatus and
     * shardingId read 0 when never set, and pkGlobalId and question read null.
     */
    public static class QList2 {
        private int dataStatus;
        private String pkGlobalId;
        private String question;
        private int shardingId;

        public void setDataStatus(int dataStatus) {
            this.dataStatus = dataStatus;
        }

        public int getDataStatus() {
            return dataStatus;
        }

        public void setPkGlobalId(String pkGlobalId) {
            this.pkGlobalId = pkGlobalId;
        }

        public String getPkGlobalId() {
            return pkGlobalId;
        }

        public void setQuestion(String question) {
            this.question = question;
        }

        public String getQuestion() {
            return question;
        }

        public void setShardingId(int shardingId) {
            this.shardingId = shardingId;
        }

        public int getShardingId() {
            return shardingId;
        }
    }

    /**
     * Same four fields as QList2 and QList1, with the same defaults when unset.
     */
    public static class QList3 {
        private int dataStatus;
        private String pkGlobalId;
        private String question;
        private int shardingId;

        public void setDataStatus(int dataStatus) {
            this.dataStatus = dataStatus;
        }

        public int getDataStatus() {
            return dataStatus;
        }

        public void setPkGlobalId(String pkGlobalId) {
            this.pkGlobalId = pkGlobalId;
        }

        public String getPkGlobalId() {
            return pkGlobalId;
        }

        public void setQuestion(String question) {
            this.question = question;
        }

        public String getQuestion() {
            return question;
        }

        public void setShardingId(int shardingId) {
            this.shardingId = shardingId;
        }

        public int getShardingId() {
            return shardingId;
        }
    }

    /**
     * Same four fields as QList2 and QList3; only the type differs, which keeps qList1 items apart
     * from the other two lists.
     */
    public static class QList1 {
        private int dataStatus;
        private String pkGlobalId;
        private String question;
        private int shardingId;

        public void setDataStatus(int dataStatus) {
            this.dataStatus = dataStatus;
        }

        public int getDataStatus() {
            return dataStatus;
        }

        public void setPkGlobalId(String pkGlobalId) {
            this.pkGlobalId = pkGlobalId;
        }

        public String getPkGlobalId() {
            return pkGlobalId;
        }

        public void setQuestion(String question) {
            this.question = question;
        }

        public String getQuestion() {
            return question;
        }

        public void setShardingId(int shardingId) {
            this.shardingId = shardingId;
        }

        public int getShardingId() {
            return shardingId;
        }
    }
}
