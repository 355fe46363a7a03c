/*
 * Turns each HTTP response body into a ResponseBean for the OkHttp callback framework, and toasts
 * on connection failures. The body is read as a string and patched, then its errorCode,
 * resultCode, resultData, resultMsg, returnCode and returnMsg fields are copied into the bean.
 * Subclasses supply the remaining callback methods.
 */
package com.rentezo.callback;

import com.rentezo.peakecloud.bean.ResponseBean;
import com.rentezo.peakecloud.utils.CommonUtilsOld;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.net.ConnectException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;
import org.utils.StringUtils;

/**
 * @Description: 统一返回体回调
 */
public abstract class ResponseCallback extends Callback<ResponseBean> {

    Map<String, String> headerMap;
    Map<String, String> paramsMap;

    @Override
    public ResponseBean parseNetworkResponse(Response response) throws IOException {
        // string() reads the whole body in one go; the body cannot be read again afterwards.
        String string = response.body().string();

        // An empty-string list in resultData is turned into an empty array
        if (!StringUtils.isEmpty(string)){
            // An exact text match only: a list written with spaces, such as "list": "", is left
            // unchanged.
            string = string
                    .replace("\"resultData\":{\"list\":\"\"}", "\"resultData\":{\"list\":[]}");
        }
        ResponseBean responseBean = new ResponseBean();

        try {
            JSONObject jsonObject = new JSONObject(string);
            // Missing fields take defaults: errorCode 0, resultData "{}", the others empty; a
            // nested object in resultData is kept as its JSON string.
            int errorCode=jsonObject.optInt("errorCode");
            String resultCode =jsonObject.optString("resultCode", "");
            String resultData = jsonObject.optString("resultData", "{}");
            String resultMsg = jsonObject.optString("resultMsg", "");
            String returnCode = jsonObject.optString("returnCode", "");
            String returnMsg = jsonObject.optString("returnMsg", "");

            responseBean.setErrorCode(errorCode);
            responseBean.setResultCode(resultCode);
            responseBean.setResultData(resultData);
            responseBean.setResultMsg(resultMsg);
            responseBean.setReturnCode(returnCode);
            responseBean.setReturnMsg(returnMsg);

        } catch (JSONException e) { // 统一打印JSON错误日志
            e.printStackTrace();
            // Any body that is not a JSON object yields a fixed bean with code 999 and generic
            // error text, so the caller gets no exception.
            responseBean.setErrorCode(999);
            responseBean.setResultCode("999");
            responseBean.setResultData("系统错误");
            responseBean.setResultMsg("操作失败，请稍后再试");
            responseBean.setReturnCode("系统错误");
            responseBean.setReturnMsg("操作失败，请稍后再试");
        }

        return responseBean;
    }

    @Override
    public void onError(Call call, Exception e) {
        // Connection failures show a toast and are not printed; every other exception is only
        // printed.
        if (e instanceof ConnectException) {
            CommonUtilsOld.showToast("连接服务器失败");
            return;
        }
        e.printStackTrace();
    }

    public ResponseCallback(Map<String, String> headerMap, Map<String, String> paramsMap) {
        this.headerMap = headerMap;
        this.paramsMap = paramsMap;
    }

    public ResponseCallback() {

    }


}
