/*
 * Holds the server's reply envelope with a typed payload, to be filled from JSON through its
 * setters. resultCode keeps the server's status text. Its getter turns it into a boolean instead
 * of returning the text.
 */
package com.rentezo.peakecloud.api.param;

/**
 * The server's reply envelope with a typed resultData, for fastjson (ResponseBean keeps it as JSON
 * text). getResultCode() is the success flag: true when the server's resultCode is "SUCCESS".
 */
public class BaseRespJson<T> {
    /**
     * Stays 0 when the reply carries no errorCode.
     */
    private int errorCode;
    private String resultCode;
    private T resultData;
    private String resultMsg;
    private String returnCode;
    private String returnMsg;

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public boolean getResultCode() {
        // Case-sensitive exact match, so "success", another code, or a missing value (null) all
        // give false.
        return "SUCCESS".equals(resultCode);
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public T getResultData() {
        return resultData;
    }

    public void setResultData(T resultData) {
        this.resultData = resultData;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }

    public void setReturnCode(String returnCode) {
        this.returnCode = returnCode;
    }

    public String getReturnMsg() {
        return returnMsg;
    }

    public void setReturnMsg(String returnMsg) {
        this.returnMsg = returnMsg;
    }

    @Override
    public String toString() {
        // Prints the raw resultCode text rather than the boolean getter result, so the server's
        // actual status is visible in logs.
        return getClass().getSimpleName() + "{errorCode=" + errorCode + ", resultCode='" + resultCode + "', resultData='"
                + resultData + "', resultMsg='" + resultMsg + "', returnCode='" + returnCode
                + "', returnMsg='" + returnMsg + "'}";
    }
}
