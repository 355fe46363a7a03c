/*
 * Shows a captcha image loaded from a URL. When the user confirms, it posts the typed code with
 * the phone number and SMS type to the auth-code endpoint so that an SMS code is sent. newInstance
 * stores the values in the arguments bundle, and displayDialog reads them back, wires the buttons
 * and loads the first image. On server success the dialog is dismissed and then the positive
 * listener runs. On failure the server message is shown with a shake and a fresh image is loaded,
 * which also clears the input. onResume and onPause keep isPause, which stops a late image
 * response from being applied while paused.
 */
package com.elnevo.dialog.input;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.rentezo.callback.ResponseCallback;
import com.rentezo.peakecloud.api.BaseUrlManager;
import com.rentezo.peakecloud.bean.ResponseBean;
import com.rentezo.peakecloud.utils.OkhttpParamsUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.net.ConnectException;
import java.util.HashMap;
import java.util.concurrent.TimeoutException;

import okhttp3.Call;
import okhttp3.Response;

import org.peldetra.BaseListLayoutDialogFragment;
import com.rentezo.peakecloud.R;
import org.utils.ScreenUtils;
import org.utils.StringUtils;

public class CaptchaInputDialog extends BaseListLayoutDialogFragment {

    protected TextView dialogTitle;
    protected TextView tip;
    protected TextView positive;
    protected TextView negative;
    protected TextView inputValue;
    protected ImageView mCapthcha;
    private String url;
    private String phone;
    protected int titleId;
    protected int mSmsType;
    /**
     * Set true in onPause and false in onResume; only the image response callback in loadBitmap
     * reads it.
     */
    private boolean isPause;
    protected OnPositiveListener positiveListener;
    protected int width;

    /**
     * For the fragment manager, which re-creates the dialog (rotation, process restore) with this
     * constructor; displayDialog takes the values back from the arguments.
     */
    public CaptchaInputDialog() {
    }

    /**
     * The values go only into the arguments bundle, not into fields, so they survive re-creation
     * through the public no-argument constructor.
     */
    private CaptchaInputDialog(int titleId, String url, String phone, int smsType) {
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putInt("titleId", titleId);
        args.putString("phone", phone);
        args.putInt("smsType", smsType);
        setArguments(args);
    }

    public static CaptchaInputDialog newInstance(int titleId, String url, String phone, int smsType) {
        CaptchaInputDialog dialog = new CaptchaInputDialog(titleId, url, phone, smsType);
        dialog.setCancelable(true);
        return dialog;
    }


    @Override
    public void displayDialog(Bundle savedInstanceState, View rootView,
                              AlertDialog.Builder builder) {
        // The fields are refilled from the arguments every time the view is built, which covers
        // instances made by the no-argument constructor after a restore.
        url = getArguments().getString("url");
        titleId = getArguments().getInt("titleId");
        phone = getArguments().getString("phone");
        mSmsType = getArguments().getInt("smsType");
        ViewGroup rootLayout = rootView.findViewById(R.id.root_layout);
        ViewGroup.LayoutParams layoutParams = rootLayout.getLayoutParams();
        width = ScreenUtils.getScreenWidth(getContext());
        // The root layout takes 4/5 of the screen width, for example 1080 px gives 864 px.
        layoutParams.width = width * 4 / 5;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;

        positive = rootView.findViewById(R.id.tv_positive);
        inputValue = rootView.findViewById(R.id.input_value);
        mCapthcha = rootView.findViewById(R.id.capthcha_icon);
        tip = rootView.findViewById(R.id.tip);
        // Tapping the image fetches a new captcha.
        mCapthcha.setOnClickListener(v -> initImage());

        dialogTitle = rootView.findViewById(R.id.tv_title);
        dialogTitle.setText(titleId);

        // Spaces anywhere in the input are removed before sending, so "ab 12" is sent as "ab12".
        positive.setOnClickListener(v ->
                getSmsAuthCode(inputValue.getText().toString().replace(" ", "").trim())
        );

        negative = rootView.findViewById(R.id.tv_negative);
        negative.setOnClickListener(v -> {
            // negativeListener comes from the base class; it runs before the dialog is dismissed.
            if (negativeListener != null) negativeListener.OnNegative();
            dismissDialog();
        });

        // This runs only after mCapthcha and inputValue are bound, since initImage uses both.
        initImage();
    }

    /**
     * Does nothing when url is null or empty. The image stays unclickable until a successful
     * response re-enables it, so taps cannot start a second load while one is pending.
     */
    private void initImage() {
        if (StringUtils.isNotEmpty(url)) {
            mCapthcha.setClickable(false);
            loadBitmap(url, mCapthcha);
            inputValue.setText("");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        isPause = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        isPause = true;
    }

    @Override
    protected void initWindowParams(Window window) {
        super.initWindowParams(window);
        window.setLayout(dm.widthPixels, window.getAttributes().height);
        // With a transparent window background, only the root layout (4/5 of the screen width) is
        // drawn as the dialog.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.comm_view_dialog_input_captcha_layout;
    }

    @Override
    protected boolean isCanceledOnTouchOutside() {
        // Touches outside do not close the dialog, but newInstance leaves it cancelable, so the
        // back key still does.
        return false;
    }

    private void loadBitmap(String url, final ImageView hostView) {
        // The current time in milliseconds is appended as a query string, so each refresh requests
        // a different URL rather than reusing a cached image.
        OkHttpUtils.post().url(url + "?" + System.currentTimeMillis())
                .build().execute(new Callback<Bitmap>() {
            @Override
            public Bitmap parseNetworkResponse(Response response) throws Exception {
                byte[] data = response.body().bytes();
                BitmapFactory.Options option = new BitmapFactory.Options();
                // RGB_565 stores two bytes per pixel instead of four and drops the alpha channel.
                option.inPreferredConfig = Bitmap.Config.RGB_565;
                // decodeByteArray returns null when the bytes are not a decodable image.
                return BitmapFactory.decodeByteArray(data, 0, data.length, option);
            }

            @Override
            public void onError(Call call, Exception e) {
                // A tip is shown only for connection and timeout failures; other errors change
                // nothing on screen.
                if (e instanceof ConnectException || e instanceof TimeoutException) {
                    showTipMsg("网络异常,请检查网络");
                }
            }

            @Override
            public void onResponse(Bitmap response) {
                // While paused the bitmap is dropped, and the image stays unclickable.
                if (hostView != null && !isPause) {
                    hostView.setImageBitmap(response);
                    hostView.setClickable(true);
                }
            }
        });
    }

    private void getSmsAuthCode(String captchaCode) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("phone", phone);
        params.put("useage", mSmsType);
        params.put("captcha", captchaCode);

        // A code that is empty after space removal sends no request and gives no feedback.
        if (StringUtils.isEmpty(captchaCode)) return;

        String authCodeUrl = BaseUrlManager.getInstance().getAuthCodeUrl();
        OkHttpUtils.post()
                .url(authCodeUrl)
                .addParams("params", OkhttpParamsUtils.getRequestData(params))
                .build()
                .execute(new ResponseCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        // Runs the base callback's error handling before the network-failure tip.
                        super.onError(call, e);
                        if (e instanceof ConnectException || e instanceof TimeoutException) {
                            showTipMsg("网络异常,请检查网络");
                        }
                    }

                    @Override
                    public void onResponse(ResponseBean response) {
                        if (response.getResultCode()) {//验证成功
                            Toast.makeText(getContext(), "已发送验证码,请注意查收", Toast.LENGTH_SHORT).show();
                            // The dialog is dismissed before the positive listener is notified.
                            dismissDialog();
                            if (positiveListener != null) positiveListener.OnPositive();
                        } else {//验证失败 刷新验证码
                            showTipMsg(response.getResultMsg());
                            // Loading a new captcha also clears the typed text through initImage.
                            initImage();
                        }
                    }
                });
    }

    /**
     * The text is set only when the tip goes from GONE to visible. After that, each call replays
     * the same shake animation, which is created on the first call and then reused.
     */
    private void showTipMsg(String msg) {
        if (tip.getVisibility() == View.GONE) {
            tip.setVisibility(View.VISIBLE);
            tip.setText(msg);
        }
        if (tip.getAnimation() == null) tip.setAnimation(shakeAnimation(6));
        tip.startAnimation(tip.getAnimation());
    }

    private Animation shakeAnimation(int counts) {
        // Moves between x offsets 5 and -5 and y offsets -1 and 1. CycleInterpolator(6) makes six
        // cycles over 500 ms, so each cycle lasts about 83 ms.
        Animation translateAnimation = new TranslateAnimation(5, -5, -1, 1);
        translateAnimation.setInterpolator(new CycleInterpolator(counts));
        translateAnimation.setDuration(500);
        return translateAnimation;
    }

    public void setPositiveListener(OnPositiveListener positiveListener) {
        this.positiveListener = positiveListener;
    }

    public interface OnPositiveListener {
        void OnPositive();
    }
}
