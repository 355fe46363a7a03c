/*
 * Holds a list of card type or fee entries. Each has a fee description and number, a fee amount
 * and units, discount counts, a start date as a long, a vehicle type and a change flag; the
 * entries only store values.
 */
package com.rentezo.peakecloud.bean;

import java.util.List;

public class ParkCardTypelistBean {
    private List<CardTypeList> list;

    public void setList(List<CardTypeList> list) {
        this.list = list;
    }

    public List<CardTypeList> getList() {
        return list;
    }

    /**
     * Inner, non-static class: each entry needs an enclosing ParkCardTypelistBean and is created
     * as outer.new CardTypeList().
     */
    public class CardTypeList {

        /**
         * change_Enable is an int, not a boolean; nothing here limits it to 0 or 1.
         */
        private int change_Enable;
        private String contFee_Desc;
        private String contFee_No;
        private int day_FeeUnit;
        private int favoured_Count;
        private int favoured_With;
        /**
         * fee_Mount is a double, so decimal amounts such as 0.1 are held only approximately, and
         * sums of several fees can show small rounding differences.
         */
        private double fee_Mount;
        private int fee_Unit;
        /**
         * Kept as a long, unlike the string dates in ParkingPriceBean; this class does not set its
         * unit.
         */
        private long start_Date;
        private int vehicle_Type;

        public void setChange_Enable(int change_Enable) {
            this.change_Enable = change_Enable;
        }

        public int getChange_Enable() {
            return change_Enable;
        }

        public void setContFee_Desc(String contFee_Desc) {
            this.contFee_Desc = contFee_Desc;
        }

        public String getContFee_Desc() {
            return contFee_Desc;
        }

        public void setContFee_No(String contFee_No) {
            this.contFee_No = contFee_No;
        }

        public String getContFee_No() {
            return contFee_No;
        }

        public void setDay_FeeUnit(int day_FeeUnit) {
            this.day_FeeUnit = day_FeeUnit;
        }

        public int getDay_FeeUnit() {
            return day_FeeUnit;
        }

        public void setFavoured_Count(int favoured_Count) {
            this.favoured_Count = favoured_Count;
        }

        public int getFavoured_Count() {
            return favoured_Count;
        }

        public void setFavoured_With(int favoured_With) {
            this.favoured_With = favoured_With;
        }

        public int getFavoured_With() {
            return favoured_With;
        }

        public void setFee_Mount(double fee_Mount) {
            this.fee_Mount = fee_Mount;
        }

        public double getFee_Mount() {
            return fee_Mount;
        }

        public void setFee_Unit(int fee_Unit) {
            this.fee_Unit = fee_Unit;
        }

        public int getFee_Unit() {
            return fee_Unit;
        }

        public void setStart_Date(long start_Date) {
            this.start_Date = start_Date;
        }

        public long getStart_Date() {
            return start_Date;
        }

        public void setVehicle_Type(int vehicle_Type) {
            this.vehicle_Type = vehicle_Type;
        }

        public int getVehicle_Type() {
            return vehicle_Type;
        }
    }
}
