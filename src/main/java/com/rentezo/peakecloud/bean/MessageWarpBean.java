/*
 * Wraps a list of messages, each with a title, content, creation and last update times as longs, a
 * type, read and data status ints, and ids, plus a local isChoosed flag. Both classes implement
 * Serializable. MessageData is static, so its entries exist apart from any wrapper.
 */
package com.rentezo.peakecloud.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The wrapper declares no serialVersionUID, so Java computes a default one from the class shape,
 * and changing its members changes that value. MessageData fixes its own at 1.
 */
public class MessageWarpBean implements Serializable{
    private List<MessageData> list;

    public void setList(List<MessageData> list) {
        this.list = list;
    }

    public List<MessageData> getList() {
        return list;
    }

    public static class MessageData implements Serializable {
        private static final long serialVersionUID = 1L;
        private String content;
        private long createTime;
        private int dataStatus;
        private long lastUpdateTime;
        private String memberId;
        private int messageType;
        private String pkGlobalId;
        /**
         * readStatus and dataStatus are ints that default to 0; no values are interpreted here.
         */
        private int readStatus;
        private String title;
        private String virtualId;
        /**
         * Selection flag that starts at false. Through isChoosed and setChoosed its bean property
         * is named choosed, and it is serialized with the other fields because it is not
         * transient.
         */
        private boolean isChoosed = false;


        public boolean isChoosed() {
            return isChoosed;
        }

        public void setChoosed(boolean choosed) {
            isChoosed = choosed;
        }

        public String getVirtualId() {
            return virtualId;
        }

        public void setVirtualId(String virtualId) {
            this.virtualId = virtualId;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getContent() {
            return content;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setDataStatus(int dataStatus) {
            this.dataStatus = dataStatus;
        }

        public int getDataStatus() {
            return dataStatus;
        }

        public void setLastUpdateTime(long lastUpdateTime) {
            this.lastUpdateTime = lastUpdateTime;
        }

        public long getLastUpdateTime() {
            return lastUpdateTime;
        }

        public void setMemberId(String memberId) {
            this.memberId = memberId;
        }

        public String getMemberId() {
            return memberId;
        }

        public void setMessageType(int messageType) {
            this.messageType = messageType;
        }

        public int getMessageType() {
            return messageType;
        }

        public void setPkGlobalId(String pkGlobalId) {
            this.pkGlobalId = pkGlobalId;
        }

        public String getPkGlobalId() {
            return pkGlobalId;
        }

        public void setReadStatus(int readStatus) {
            this.readStatus = readStatus;
        }

        public int getReadStatus() {
            return readStatus;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTitle() {
            return title;
        }
    }
}
