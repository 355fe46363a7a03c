/*
 * Form that either adds a car or edits an existing one, chosen by the "edit" extra. With "edit",
 * it pre-fills model, color, license and card number from the extras and submits to the change-car
 * URL; any other value leaves the form unfilled and submits to the add-car URL. Color and bound
 * card are picked from dialogs. The card dialog is filled from a card list fetched in initView,
 * and picking a card sets the card id that submission requires. Submitting validates four fields,
 * posts them and finishes on success. A touch outside the focused EditText hides the soft
 * keyboard.
 */
package com.rentezo.peakecloud.parking.car;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindArray;
import butterknife.BindView;
import butterknife.OnClick;

import com.base.BaseActivity;
import com.google.gson.Gson;
import com.rentezo.callback.ResponseCallback;
import com.rentezo.peakecloud.R;
import com.rentezo.peakecloud.adapter.Adapter_ListView_VisitorCardType;
import com.rentezo.peakecloud.api.BaseUrlManager;
import com.rentezo.peakecloud.bean.CardlistBean;
import com.rentezo.peakecloud.bean.ResponseBean;
import com.rentezo.peakecloud.utils.KeyboardUtils;
import com.rentezo.peakecloud.utils.OkhttpParamsUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

import com.gyf.immersionbar.ImmersionBar;

/**
 * 编辑我的车辆(或车绑定卡)
 */
public class EditCarActivity extends BaseActivity {

    @BindView(R.id.tb_title)
    TextView tbTitle;//标题
    @BindView(R.id.toolbar)
    ConstraintLayout toolbar;//操作栏

    /**
     * In add mode edit_cart_id starts null and stays null until a card is picked.
     */
    private String edit, edit_cart_id;
    private String editmodel, editcolor, mylicense, mycar_num;
    private EditText mymodel, license;
    private TextView color, et_cart;
    private String pkGlobalId;
    private String url;
    private KeyboardUtils keyboardUtil;
    /**
     * Stays null until getCardList succeeds with data; the card picker checks it before opening.
     */
    private List<CardlistBean.CardList> cardlist;
    @BindArray(R.array.car_colors)
    String[] carColor;//汽车颜色
    @BindView(R.id.tv_Add)
    TextView addCar;//添加车

    @BindView(R.id.rl_bandcard)
    RelativeLayout rl_bandcard;//绑定卡布局


    @Override
    protected int initLayout() {
        return R.layout.module_parking_edit_car_activity;
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        ImmersionBar.with(this)
                .titleBar(toolbar)
                .keyboardEnable(true)
                .init();
    }


    @Override
    protected void initView() {
        // Expects extras carrying an "edit" string: CarActivity passes "add", and CarAdapter
        // passes "edit" with the car's fields. Without them, the equals call below throws
        // NullPointerException.
        Bundle bundle = getIntent().getExtras();

        edit = bundle.getString("edit");
        if (edit.equals("edit")) {
            tbTitle.setText(R.string.module_parking_car_edit_title);

            editmodel = bundle.getString("model");
            editcolor = bundle.getString("color");
            mylicense = bundle.getString("license");
            // In edit mode pkGlobalId is the car's id; edit_cart_id holds the bound card's id.
            pkGlobalId = bundle.getString("pkGlobalId");
            edit_cart_id = bundle.getString("cart_id");
            mycar_num=bundle.getString("car_num");
        }else {
            tbTitle.setText(R.string.module_parking_car_add_title);
        }

        et_cart = findViewById(R.id.tv_card_id);
        mymodel = findViewById(R.id.et_model);
        color = findViewById(R.id.tv_color);
        license = findViewById(R.id.et_license);
        addCar = findViewById(R.id.tv_Add);
        // Edit mode shows the card number in the card field while the id to submit stays in
        // edit_cart_id, and it relabels the submit button.
        if (edit.equals("edit")) {
            mymodel.setText(editmodel);
            color.setText(editcolor);
            license.setText(mylicense);
            et_cart.setText(mycar_num);
            addCar.setText(R.string.save_change);
        }

        // The keyboard helper is created only once and is bound to the license field.
        if (keyboardUtil == null) {
            keyboardUtil = new KeyboardUtils(this, license);
            keyboardUtil.hideSoftInputMethod();
            keyboardUtil.showKeyboard();
        }
        // The card list loads in the background; until it arrives, opening the card picker shows
        // the no-card message.
        getCardList();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the press that starts a touch is checked, and the event is always passed on, so
        // taps still reach their target after the keyboard is hidden.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideKeyboard(v, ev)) {
                hideKeyboard(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 根据EditText所在坐标和用户点击的坐标相对比，
     * 来判断是否隐藏键盘，因为当用户点击EditText时则不能隐藏
     */
    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        // Only a focused EditText can trigger hiding; any other focus, or no focus, returns false.
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            // True when the touch lies outside the field, with the edges counting as outside.
            // Example: a field at left 100, top 200, 300 wide and 50 tall covers x 100–400 and y
            // 200–250. A touch at (50, 220) fails x > left and hides the keyboard, while (150,
            // 220) keeps it.
            return !(event.getX() > left) || !(event.getX() < right)
                    || !(event.getY() > top) || !(event.getY() < bottom);
        }
        return false;
    }

    /**
     * 多种隐藏软件盘方法的其中一种
     */
    private void hideKeyboard(IBinder token) {
        // A view that is not attached gives a null token, and then nothing is hidden.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // HIDE_NOT_ALWAYS does not hide a keyboard that was shown with SHOW_FORCED.
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /***
     * 向服务器添加车
     ***/
    protected void addToServer() {
        // The form is read at submit time. The request is sent only when model, color, license and
        // the card id are all non-empty. In add mode the card id is set only by choosing a card, so
        // a card must be chosen first.
        String cart = et_cart.getText().toString();
        String model = mymodel.getText().toString();
        String mycolor = color.getText().toString();
        String mylicense = license.getText().toString();
        HashMap<String, Object> params = new HashMap<>();
        // Both modes send the card id (from the extras or the picker) as cart_id; edit mode also
        // sends the car's pkGlobalId.
        if (edit.equals("edit")) {
            params.put("model", model);
            params.put("color", mycolor);
            params.put("number", mylicense);
            params.put("cart_id", edit_cart_id);
            params.put("pkGlobalId", pkGlobalId);
        } else {
            params.put("model", model);
            params.put("color", mycolor);
            params.put("number", mylicense);
            params.put("cart_id", edit_cart_id);
        }
        // Example: in add mode with model, color and license filled but no card picked,
        // edit_cart_id is still null, so only the incomplete-information toast appears and nothing
        // is posted.
        if (!TextUtils.isEmpty(model) && !TextUtils.isEmpty(mycolor) && !TextUtils.isEmpty(mylicense) && !TextUtils.isEmpty(edit_cart_id)) {
            // Edit mode posts to the change-car URL and add mode to the add-car URL; url is a
            // field that is overwritten on each submit.
            if (edit.equals("edit")) {
                url = BaseUrlManager.getInstance().getChangeCarUrl();
            } else {
                url = BaseUrlManager.getInstance().getAddCarUrl();
            }
            OkHttpUtils.post()// 请求方式
                    .url(url)// 请求地址
                    .addParams("params", OkhttpParamsUtils.getRequestData(params))
                    .build()
                    .execute(new ResponseCallback() {

                        @Override
                        public void onBefore(Request request) {
                            super.onBefore(request);
                            showProgress(R.string.adding);
                        }

                        @Override
                        public void onAfter() {
                            super.onAfter();
                            hideProgress();
                        }

                        @Override
                        public void onError(Call call, Exception e) {
                            super.onError(call, e);
                        }

                        @Override
                        public void onResponse(ResponseBean response) {

                            // Success shows the server message and closes the form; a rejection
                            // shows the message and keeps the entered values for another try.
                            if (response.getResultCode()) {
                                showToast(response.getResultMsg());
                                finish();
                            } else {
                                showToast(response.getResultMsg());
                            }
                        }
                    });
        } else {
            showToast(getString(R.string.input_complete_car_mess));
        }
    }


    private void getCardList() {
        String url = BaseUrlManager.getInstance().getCardList();
        // Posts no parameters and shows no progress while loading.
        OkHttpUtils.post()
                .url(url)
                .build()
                .execute(new ResponseCallback() {
                    @Override
                    public void onBefore(Request request) {
                        super.onBefore(request);
                    }

                    @Override
                    public void onAfter() {
                        super.onAfter();
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        super.onError(call, e);
                    }

                    @Override
                    public void onResponse(ResponseBean response) {

                        if (response.getResultCode()) {
                            // A success without data leaves cardlist unchanged, which is null on
                            // the first load.
                            if (response.getResultData() == null) {
                                return;
                            }

                            // Replaces any earlier card list; the picker reads it only when it is
                            // opened.
                            cardlist = new Gson().fromJson(response.getResultData(), CardlistBean.class).getList();
                        } else {
                            showToast(response.getReturnMsg());
                        }
                    }
                });

    }

    @OnClick({R.id.ll_left, R.id.rl_bandcard, R.id.rl_color, R.id.tv_Add})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_left:
                finish();
                break;
            case R.id.rl_bandcard:// 选择绑定卡
                // The keyboard is hidden and focus cleared before the dialog opens, so the
                // keyboard does not stay over the picker.
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(rl_bandcard.getWindowToken(), 0); //强制隐藏键盘
                rl_bandcard.clearFocus();
                // A card list that has not loaded or is empty shows a message instead of an empty
                // dialog.
                if (cardlist == null || cardlist.size() == 0) {
                    showToast(getString(R.string.no_band_card_tips));
                    return;
                }
                List<String> list = new ArrayList<>();
                //卡id列表
                for (int i = 0; i < cardlist.size(); i++) {
                    list.add(cardlist.get(i).getPkGlobalId());
                }
                //卡号列表
                String CardNum[] = new String[cardlist.size()];
                for (int i = 0; i < cardlist.size(); i++) {
                    CardNum[i] = cardlist.get(i).getCardNum();
                }

                AlertDialog alertDialog1 = new AlertDialog.Builder(this).create();
                // Touching outside does not close the picker; picking an item dismisses it.
                alertDialog1.setCanceledOnTouchOutside(false);
                alertDialog1.show();
                Window window1 = alertDialog1.getWindow();
                window1.setContentView(R.layout.alert_wallet);
                TextView tv_title1 = window1.findViewById(R.id.title);
                ListView wallet_lv1 = window1.findViewById(R.id.wallet_lv);
                tv_title1.setText(R.string.select_card_bind);
                wallet_lv1.setAdapter(new Adapter_ListView_VisitorCardType(this, CardNum));

                //选择绑定卡
                wallet_lv1.setOnItemClickListener((parent, view1, position, id) -> {
                    // The visible field gets the card number while the id goes to edit_cart_id
                    // below; in edit mode this overrides the card passed in the extras.
                    et_cart.setText(CardNum[position]);

                    // The chosen card's id is sent as cart_id, which addToServer requires to be
                    // non-empty.
                    edit_cart_id = cardlist.get(position).getPkGlobalId();
                    alertDialog1.dismiss();
                });
                break;

            case R.id.rl_color://选择颜色
                AlertDialog alertDialog = new AlertDialog.Builder(this).create();
                alertDialog.setCanceledOnTouchOutside(false);
                alertDialog.show();
                Window window = alertDialog.getWindow();
                window.setContentView(R.layout.alert_wallet);
                TextView tv_title = window.findViewById(R.id.title);
                ListView wallet_lv = window.findViewById(R.id.wallet_lv);
                tv_title.setText(getString(R.string.select_car_color));
                // The choices come from the car_colors array resource, and the picked string is
                // what gets submitted as color.
                wallet_lv.setAdapter(new Adapter_ListView_VisitorCardType(this, carColor));

                //选择颜色
                wallet_lv.setOnItemClickListener((parent, views, position, id) -> {
                    color.setText(carColor[position]);

                    alertDialog.dismiss();
                });

                break;

            case R.id.tv_Add:// 提交添加车辆
                // Validation happens inside addToServer, so a tap with missing fields only shows a
                // toast.
                addToServer();
                break;
        }
    }
}
