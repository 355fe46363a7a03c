/*
 * Plain bean that fastjson fills from each incoming WebSocket frame. data stays a string, so its
 * contents need a second parse based on type.
 */
package com.elvilio.model;

/**
 * WebSocket 消息：type 为 "PARKING_FEE" 或 "NOTICE"，data 为 JSON 文本
 */
public class BaseWsMsg {

    /**
     * Stays false when the frame has no result field.
     */
    private boolean result;
    private String msg;
    private String type;
    private String data;

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
