/*
 * Logs in again with the account and password kept in preferences. doLoginTask clears the shared
 * cookie store and posts the phone and password packed into one params field. On a successful
 * result it passes the response to autologin. autologin parses the result data as a UserBean and
 * stores its virtual id, phone and code list in MemoryManager. Unsuccessful results are ignored,
 * and errors get only the base callback's handling.
 */
package com.rentezo.peakecloud.login;

import android.util.Log;

import com.application.BaseApplication;
import com.google.gson.Gson;
import com.rentezo.callback.ResponseCallback;
import com.rentezo.peakecloud.api.BaseUrlManager;
import com.rentezo.peakecloud.bean.ResponseBean;
import com.rentezo.peakecloud.bean.UserBean;
import com.rentezo.peakecloud.utils.OkhttpParamsUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;
import java.util.Map;

import org.dramenia.MainManager;
import org.dramenia.MemoryManager;
import org.utils.SPUtils;

public class LoginTask {

    /**
     * Created eagerly when the class loads, so every caller shares this one instance; it holds no
     * fields besides itself.
     */
    private static LoginTask instance = new LoginTask();

    public static LoginTask getInstance() {
        return instance;
    }

    public void doLoginTask() {
        Map<String, Object> params = new HashMap<>();
        String psw = SPUtils.getStringValue(BaseApplication.getContext(), "loginPassword");
        String phone = SPUtils.getStringValue(BaseApplication.getContext(),
                "loginAccount");

        params.put("phone", phone);
        params.put("password", psw); // stored as the server takes it (LoginActivity)

        String url = BaseUrlManager.getInstance().getLoginUrl();
        // Cookies are cleared before the request, so no cookie from an earlier session goes out
        // with this login.
        MainManager.mCookieStore.removeAll();
        OkHttpUtils.post().
                url(url).
                addParams("params", OkhttpParamsUtils.getRequestData(params)).
                build().execute(new ResponseCallback() {
            @Override
            public void onResponse(ResponseBean response) {
                if (response.getResultCode()) {
                    autologin(response);
                    Log.e("TAG", "onResponse: --------------> ");
                }
            }
        });
    }

    /**
     * Keeps only the virtual id, phone and code list of the parsed user; other UserBean fields are
     * not stored.
     */
    protected void autologin(ResponseBean response) {
        Gson gson=new Gson();
        UserBean user = gson.fromJson(response.getResultData(), UserBean.class);
        MemoryManager.getInstance().setUserData(user.getVirtual_id(), user.getPhone(),user.getCodeList());

    }
}
