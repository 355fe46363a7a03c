/*
 * Query parameters that WsClient.sendGetPakeFreeMsg serializes with fastjson into the message's
 * data string. The property names, car_or_card_number included, become the JSON keys as written.
 */
package com.elvilio.model;

/**
 * 查询停车费的请求参数，type 0 为按车牌查询
 */
public class ParkFeeParamData {

    /**
     * 0 selects lookup by plate, per the class comment.
     */
    private int type;
    private String car_or_card_number;
    private String operatorId;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getCar_or_card_number() {
        return car_or_card_number;
    }

    public void setCar_or_card_number(String car_or_card_number) {
        this.car_or_card_number = car_or_card_number;
    }

    public String getOperatorId() {
        return operatorId;
    }

    public void setOperatorId(String operatorId) {
        this.operatorId = operatorId;
    }
}
