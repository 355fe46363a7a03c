package com.rentezo.peakecloud.api.param;

import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Response;

import org.utils.StringUtils;

/**
 * Hands the reply on as raw text, for callers that parse a typed BaseRespJson themselves. As in
 * ResponseCallback, an empty-string list in resultData becomes an empty array.
 */
public abstract class ResponseStringCallback extends Callback<String> {

    @Override
    public String parseNetworkResponse(Response response) throws IOException {
        String string = response.body().string();
        if (!StringUtils.isEmpty(string)) {
            string = string.replace("\"resultData\":{\"list\":\"\"}", "\"resultData\":{\"list\":[]}");
        }
        return string;
    }
}
