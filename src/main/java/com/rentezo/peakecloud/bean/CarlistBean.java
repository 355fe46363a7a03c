/*
 * Wraps a list of vehicle records with plain getters and setters. Each record keeps a license,
 * model and color, a linked card id and number, card and vehicle type codes, a data status, a
 * start and end time, and an inOutList string.
 */
package com.rentezo.peakecloud.bean;

import java.util.List;

public class CarlistBean {

    /**
     * getList returns the stored reference, so changes to the returned list show up in the bean.
     */
    private List<CarData> list;

    public void setList(List<CarData> list) {
        this.list = list;
    }

    public List<CarData> getList() {
        return list;
    }

    /**
     * Static nested class, so records can be built without a CarlistBean. The int type and status
     * fields read 0 when never set, and the String fields read null.
     */
    public static class CarData {

        private int carCardType;
        private int carType;
        private String cardId;
        private String cardNum;
        private String color;
        private int dataStatus;
        private long endTime;
        /**
         * Held as one String value, and the getter and setter pass it through unchanged.
         */
        private String inOutList;
        private String license;
        private String model;
        private String pkGlobalId;
        private long startTime;

        public void setCarCardType(int carCardType) {
            this.carCardType = carCardType;
        }

        public int getCarCardType() {
            return carCardType;
        }

        public void setCarType(int carType) {
            this.carType = carType;
        }

        public int getCarType() {
            return carType;
        }

        public void setCardId(String cardId) {
            this.cardId = cardId;
        }

        public String getCardId() {
            return cardId;
        }

        public void setCardNum(String cardNum) {
            this.cardNum = cardNum;
        }

        public String getCardNum() {
            return cardNum;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public String getColor() {
            return color;
        }

        public void setDataStatus(int dataStatus) {
            this.dataStatus = dataStatus;
        }

        public int getDataStatus() {
            return dataStatus;
        }

        public void setEndTime(int endTime) {
            this.endTime = endTime;
        }

        public long getEndTime() {
            return endTime;
        }

        public void setInOutList(String inOutList) {
            this.inOutList = inOutList;
        }

        public String getInOutList() {
            return inOutList;
        }

        public void setLicense(String license) {
            this.license = license;
        }

        public String getLicense() {
            return license;
        }

        public void setModel(String model) {
            this.model = model;
        }

        public String getModel() {
            return model;
        }

        public void setPkGlobalId(String pkGlobalId) {
            this.pkGlobalId = pkGlobalId;
        }

        public String getPkGlobalId() {
            return pkGlobalId;
        }

        public void setStartTime(int startTime) {
            this.startTime = startTime;
        }

        public long getStartTime() {
            return startTime;
        }
    }
}
