/*
 * Plain data holder for a list of door records, each a RemoteDoorData with text, flag and number
 * fields and a getter and setter for every field. No method checks or converts a value: setters
 * store what they are given and getters return it. Fields that are never set stay null, 0 or
 * false. The outer class only wraps the list, which is null until setList runs, and toString
 * prints every field of a record.
 */
package com.rentezo.peakecloud.passage.door.data;

import java.util.List;

public class MyDoorListBean {

    /**
     * Held by reference: setList stores the caller's list as is, and getList hands back that same
     * object.
     */
    private List<RemoteDoorData> list;

    public void setList(List<RemoteDoorData> list) {
        this.list = list;
    }

    public List<RemoteDoorData> getList() {
        return list;
    }


    /**
     * A static nested class, so a record can be created without an outer MyDoorListBean instance.
     */
    public static class RemoteDoorData {

        /**
         * Some fields come in similar pairs: address and adress, door_id and doorId, pkGlobalId
         * and pk_global_id. Each is a separate field with its own accessors, and no code here
         * copies one into the other.
         */
        private String DoorMemo;
        private String address;
        private String name;
        private String code;
        private String pkGlobalId;
        private String DoorName;
        private String door_id;
        /**
         * The only boolean field. Its getter is isChoosed() and its setter is setChoosed, and it
         * starts false.
         */
        private boolean isChoosed;
        /**
         * The distance, rock, sms and use_ fields are ints that start at 0; nothing here limits
         * their range or checks their meaning.
         */
        private int distance;
        private int long_distance;
        private int distance_type;
        /**
         * entry_no and entry_type are strings, not numbers, so any value is kept exactly as
         * received.
         */
        private String entry_no;
        private String entry_type;
        /**
         * An int, not a boolean, so any number can be stored; no code here interprets its values.
         */
        private int isdefalut;
        private String pk_global_id;
        private int rock;
        private int rock_point;
        private int sms;
        /**
         * The time and useful bounds are stored as strings. Nothing here parses or orders them, so
         * an end earlier than its start is kept unchanged.
         */
        private String time_end;
        private String time_start;
        private String adress;
        private String doorId;
        private String opCompId;
        private String type;
        private int use_digit;
        private int use_fingerprint;
        private int use_image;
        private int use_long_distance;
        private int use_voice;
        private String useful_end;
        private String useful_start;

        public int getLong_distance() {
            return long_distance;
        }

        public void setLong_distance(int long_distance) {
            this.long_distance = long_distance;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getDoorId() {
            return doorId;
        }

        public void setDoorId(String doorId) {
            this.doorId = doorId;
        }

        public String getOpCompId() {
            return opCompId;
        }

        public String getEntry_type() {
            return entry_type;
        }

        public void setEntry_type(String entry_type) {
            this.entry_type = entry_type;
        }

        public void setOpCompId(String opCompId) {
            this.opCompId = opCompId;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getPkGlobalId() {
            return pkGlobalId;
        }

        public void setPkGlobalId(String pkGlobalId) {
            this.pkGlobalId = pkGlobalId;
        }

        public boolean isChoosed() {
            return isChoosed;
        }

        /**
         * The parameter is named choosed, so the plain assignment writes the field without a this
         * qualifier.
         */
        public void setChoosed(boolean choosed) {
            isChoosed = choosed;
        }

        /**
         * Returns door_id, which is separate from doorId and can differ from it.
         */
        public String getDoor_id() {
            return door_id;
        }

        public void setDoor_id(String door_id) {
            this.door_id = door_id;
        }

        public void setDoorMemo(String DoorMemo) {
            this.DoorMemo = DoorMemo;
        }

        public String getDoorMemo() {
            return DoorMemo;
        }

        public void setDoorName(String DoorName) {
            this.DoorName = DoorName;
        }

        /**
         * Reads adress, the second address field, not address.
         */
        public String getAdress() {
            return adress;
        }

        public void setAdress(String adress) {
            this.adress = adress;
        }

        public String getDoorName() {
            return DoorName;
        }

        public void setDistance(int distance) {
            this.distance = distance;
        }

        public int getDistance() {
            return distance;
        }

        public void setDistance_type(int distance_type) {
            this.distance_type = distance_type;
        }

        public int getDistance_type() {
            return distance_type;
        }

        public void setEntry_no(String entry_no) {
            this.entry_no = entry_no;
        }

        public String getEntry_no() {
            return entry_no;
        }

        public void setIsdefalut(int isdefalut) {
            this.isdefalut = isdefalut;
        }

        public int getIsdefalut() {
            return isdefalut;
        }

        public void setPk_global_id(String pk_global_id) {
            this.pk_global_id = pk_global_id;
        }

        /**
         * Returns pk_global_id, which is separate from pkGlobalId.
         */
        public String getPk_global_id() {
            return pk_global_id;
        }

        public void setRock(int rock) {
            this.rock = rock;
        }

        public int getRock() {
            return rock;
        }

        public void setRock_point(int rock_point) {
            this.rock_point = rock_point;
        }

        public int getRock_point() {
            return rock_point;
        }

        public void setSms(int sms) {
            this.sms = sms;
        }

        public int getSms() {
            return sms;
        }

        public void setTime_end(String time_end) {
            this.time_end = time_end;
        }

        public String getTime_end() {
            return time_end;
        }

        public void setTime_start(String time_start) {
            this.time_start = time_start;
        }

        public String getTime_start() {
            return time_start;
        }

        public void setUse_digit(int use_digit) {
            this.use_digit = use_digit;
        }

        public int getUse_digit() {
            return use_digit;
        }

        public void setUse_fingerprint(int use_fingerprint) {
            this.use_fingerprint = use_fingerprint;
        }

        public int getUse_fingerprint() {
            return use_fingerprint;
        }

        public void setUse_image(int use_image) {
            this.use_image = use_image;
        }

        public int getUse_image() {
            return use_image;
        }

        public void setUse_long_distance(int use_long_distance) {
            this.use_long_distance = use_long_distance;
        }

        public int getUse_long_distance() {
            return use_long_distance;
        }

        public void setUse_voice(int use_voice) {
            this.use_voice = use_voice;
        }

        public int getUse_voice() {
            return use_voice;
        }

        public void setUseful_end(String useful_end) {
            this.useful_end = useful_end;
        }

        public String getUseful_end() {
            return useful_end;
        }

        public void setUseful_start(String useful_start) {
            this.useful_start = useful_start;
        }

        public String getUseful_start() {
            return useful_start;
        }

        @Override
        public String toString() {
            // Labels the output DoorList rather than using the class name, and lists all 31 fields
            // in declaration order. Most strings are wrapped in single quotes, but useful_end and
            // useful_start are printed bare. A null string prints as null, for example
            // name='null'.
            return "DoorList{" +
                    "DoorMemo='" + DoorMemo + '\'' +
                    ", address='" + address + '\'' +
                    ", name='" + name + '\'' +
                    ", code='" + code + '\'' +
                    ", pkGlobalId='" + pkGlobalId + '\'' +
                    ", DoorName='" + DoorName + '\'' +
                    ", door_id='" + door_id + '\'' +
                    ", isChoosed=" + isChoosed +
                    ", distance=" + distance +
                    ", long_distance=" + long_distance +
                    ", distance_type=" + distance_type +
                    ", entry_no='" + entry_no + '\'' +
                    ", entry_type='" + entry_type + '\'' +
                    ", isdefalut=" + isdefalut +
                    ", pk_global_id='" + pk_global_id + '\'' +
                    ", rock=" + rock +
                    ", rock_point=" + rock_point +
                    ", sms=" + sms +
                    ", time_end='" + time_end + '\'' +
                    ", time_start='" + time_start + '\'' +
                    ", adress='" + adress + '\'' +
                    ", doorId='" + doorId + '\'' +
                    ", opCompId='" + opCompId + '\'' +
                    ", type='" + type + '\'' +
                    ", use_digit=" + use_digit +
                    ", use_fingerprint=" + use_fingerprint +
                    ", use_image=" + use_image +
                    ", use_long_distance=" + use_long_distance +
                    ", use_voice=" + use_voice +
                    ", useful_end=" + useful_end +
                    ", useful_start=" + useful_start +
                    '}';
        }
    }


}
