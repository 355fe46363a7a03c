/*
 * Carries a list of the user's cars, each with a plate, a parking position, the last stop time
 * both as text and as a long, and a map buffer string. MyCarList is an inner, non-static class, so
 * each entry is tied to an enclosing FindMyCarListBean instance and is serialized along with it.
 */
package com.rentezo.peakecloud.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 语音寻车bean
 */
public class FindMyCarListBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private List<MyCarList> list;

    //车辆列表
    public void setList(List<MyCarList> list) {
        this.list = list;
    }

    public List<MyCarList> getList() {
        return list;
    }

    /**
     * Because this class is non-static, a new entry must be created as outer.new MyCarList(). It
     * declares its own serialVersionUID of 1, like the outer class.
     */
    public class MyCarList implements Serializable {
        private static final long serialVersionUID = 1L;
        private String car_id; // 车辆id
        private String map_buffer;

        private String plate_no; // 车牌信息
        private String car_position; // 停车地址信息
        private String stoptime; // 最后入库时间信息
        /**
         * Stop time as a long, kept beside the stoptime string; nothing here keeps the two values
         * in step.
         */
        private long car_stop_date;

        public long getCar_stop_date() {
            return car_stop_date;
        }

        public void setCar_stop_date(long car_stop_date) {
            this.car_stop_date = car_stop_date;
        }

        /**
         * @return the car_id
         */
        public String getCar_id() {
            return car_id;
        }

        /**
         * @param car_id the car_id to set
         */
        public void setCar_id(String car_id) {
            this.car_id = car_id;
        }

        public String getMap_buffer() {
            return map_buffer;
        }

        public void setMap_buffer(String map_buffer) {
            this.map_buffer = map_buffer;
        }

        public void setPlate_no(String plate_no) {
            this.plate_no = plate_no;
        }

        public String getPlate_no() {
            return plate_no;
        }

        public void setCar_position(String car_position) {
            this.car_position = car_position;
        }

        public String getCar_position() {
            return car_position;
        }

        public void setStoptime(String stoptime) {
            this.stoptime = stoptime;
        }

        public String getStoptime() {
            return stoptime;
        }

    }
}
