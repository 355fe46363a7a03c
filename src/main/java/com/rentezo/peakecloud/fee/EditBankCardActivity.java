/*
 * Form for adding or editing a bank card. The "editvisacard" extra sets the mode: "edit" fills the
 * fields from extras, changes the title and button text, and submits to the change URL with
 * pk_global_id. Any other value submits to the add URL. While the user types, the card number is
 * regrouped into blocks of four. addBankCard validates the fields, posts them as one "params"
 * value, and closes the screen on success.
 */
package com.rentezo.peakecloud.fee;

import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;

import com.base.BaseActivity;
import com.rentezo.callback.ResponseCallback;
import com.rentezo.peakecloud.R;
import com.rentezo.peakecloud.api.BaseUrlManager;
import com.rentezo.peakecloud.bean.ResponseBean;
import com.rentezo.peakecloud.utils.LuhmCheck;
import com.rentezo.peakecloud.utils.OkhttpParamsUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Request;

import com.gyf.immersionbar.ImmersionBar;

public class EditBankCardActivity extends BaseActivity {
    private EditText accountNum;
    private EditText accountName;
    private EditText bankName;

    /**
     * Mode string from the intent, read by both initView and addBankCard.
     */
    private String edit;
    private  String card_no;
    private String  name;
    private String bank;
    private String pk_global_id;
    /**
     * Chosen afresh on each submit, from the mode.
     */
    private String url;
    @BindView(R.id.toolbar)
    ConstraintLayout toolbar;
    @BindView(R.id.tb_title)
    TextView tbTitle;
    @BindView(R.id.ll_left)
    LinearLayout leftIcon;
    @Override
    protected int initLayout() {
        return R.layout.module_fee_edit_bankcard_activity;
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        ImmersionBar.with(this).titleBar(toolbar).keyboardEnable(true).init();
    }

    @Override
    protected void initView() {
        Bundle bundle = getIntent().getExtras();
        // Launchers must put "editvisacard"; if it is absent, edit is null and edit.equals throws.
        edit = bundle.getString("editvisacard");
        if (edit.equals("edit")){
            tbTitle.setText(R.string.module_fee_bank_edit_title);
            card_no = bundle.getString("card_no");
            name = bundle.getString("name");
            bank = bundle.getString("bank");
            pk_global_id = bundle.getString("pk_global_id");
        }else {
            tbTitle.setText(R.string.module_fee_bank_add_title);
        }
        TextView addCard = findViewById(R.id.tv_Add);
        accountNum = findViewById(R.id.et_accountNum);
        accountName = findViewById(R.id.et_accountName);
        bankName = findViewById(R.id.et_bankName);

        // The watcher is added before setText fills the edit-mode number, so a prefilled number
        // longer than three characters is grouped as well.
        bankCardNumAddSpace(accountNum);
        if (edit.equals("edit")){
            accountNum.setText(card_no);
            accountName.setText(name);
            bankName.setText(bank);
            addCard.setText(getResources().getString(R.string.save_fix));
        }
        addCard.setOnClickListener(v -> addBankCard());
        leftIcon.setOnClickListener(v -> finish());
    }


    protected void addBankCard(){
        final String myaccountNum = accountNum.getText().toString();
        final  String myaccountName = accountName.getText().toString();
        final  String mybankName = bankName.getText().toString();
        HashMap<String,Object> params = new HashMap<>();
        // The card number is sent as typed, spaces included; only the Luhn check uses the stripped
        // copy.
        params.put("card_no",myaccountNum);
        params.put("name",myaccountName);
        params.put("bank",mybankName);
        // This local shadows the accountNum field and holds the number with every space removed.
        final  String  accountNum=myaccountNum.replaceAll(" ", "");
        // Checks run in this order: card number, owner, bank, then the Luhn check of the number.
        // Only the first failure's message is shown.
        if (!TextUtils.isEmpty(myaccountNum)){
            if (!TextUtils.isEmpty(myaccountName)) {
                if (!TextUtils.isEmpty(mybankName)) {
                    // LuhmCheck returns the string "true" when the number passes; otherwise it
                    // returns a message, which the else branch shows as a toast.
                    if ("true".equals(LuhmCheck.luhmCheck(accountNum))) {

                        if (edit.equals("edit")){
                            params.put("pk_global_id",pk_global_id);
                            url=BaseUrlManager.getInstance().getChangeBankCardUrl();
                        }else{
                            url=BaseUrlManager.getInstance().getAddBankCardUrl();
                        }
                            OkHttpUtils
                                    .post()
                                    .url(url)
                                    .addParams("params", OkhttpParamsUtils.getRequestData(params))
                                    .build()
                                    .execute(new ResponseCallback() {
                                        @Override
                                        public void onBefore(Request request) {
                                            super.onBefore(request);
                                            // The progress indicator uses the add-title string in
                                            // both modes.
                                            showProgress(R.string.module_fee_bank_add_title);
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
                                            // On success the message is shown and the screen
                                            // closes; on failure the form stays open for another
                                            // try.
                                            if (response.getResultCode()) {
                                                showToast(response.getResultMsg());
                                                finish();
                                            } else {
                                                showToast(response.getResultMsg());
                                            }
                                        }
                                    });
                    } else {
                        showToast(LuhmCheck.luhmCheck(accountNum));
                    }
                }else{
                    showToast(getResources().getString(R.string.bank_empty));}
            }else{
                showToast(getResources().getString(R.string.bankowner_empty));}
        }else{
            showToast(getResources().getString(R.string.bankcard_empty));}}

    /**
     * Regroups the card number as the user types. beforeTextChanged records the old length and
     * space count. onTextChanged copies the new text into buffer and sets isChanged when the
     * length changed and is over three. afterTextChanged strips the spaces, reinserts them, calls
     * setText and restores the cursor. The setText call fires the watcher again. With isChanged
     * still true, that nested onTextChanged just resets the flag and returns, so the text is
     * reformatted only once.
     */
    protected void bankCardNumAddSpace(EditText mEditText) {
        mEditText.addTextChangedListener(new TextWatcher() {
            int konggeNumberB = 0;
            private char[] tempChar;
            int beforeTextLength = 0;
            int onTextLength = 0;
            boolean isChanged = false;
            int location = 0;
            private StringBuffer buffer = new StringBuffer();

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                beforeTextLength = s.length();
                if (buffer.length() > 0) {
                    buffer.delete(0, buffer.length());
                }
                konggeNumberB = 0;
                for (int i = 0; i < s.length(); i++) {
                    if (s.charAt(i) == ' ') {
                        konggeNumberB++;
                    }
                }
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                onTextLength = s.length();
                buffer.append(s.toString());
                // Reformatting is skipped when the length is unchanged, when the text has three or
                // fewer characters, or on the nested call from setText.
                if (onTextLength == beforeTextLength || onTextLength <= 3 || isChanged) {
                    isChanged = false;
                    return;
                }
                isChanged = true;
            }

            public void afterTextChanged(Editable s) {
                if (isChanged) {
                    location = mEditText.getSelectionEnd();
                    int index = 0;
                    while (index < buffer.length()) {
                        if (buffer.charAt(index) == ' ') {
                            buffer.deleteCharAt(index);
                        } else {
                            index++;
                        }
                    }
                    index = 0;
                    int konggeNumberC = 0;
                    while (index < buffer.length()) {
                        // The index is checked against the growing buffer, so each inserted space
                        // shifts the next group. Example: "12345678" gets a space at 4, giving
                        // "1234 5678"; index 9 is never reached at length 9. At most four spaces
                        // are added, so any digits after the sixteenth stay in one trailing group.
                        if ((index == 4 || index == 9 || index == 14 || index == 19)) {
                            buffer.insert(index, ' ');
                            konggeNumberC++;
                        }
                        index++;
                    }
                    // The cursor moves right by the number of spaces gained. Example: typing a
                    // fifth digit after "1234" puts the cursor at 5; the text becomes "1234 5", so
                    // the cursor moves to 6. A loss of spaces leaves the cursor where it was.
                    if (konggeNumberC > konggeNumberB) {
                        location += (konggeNumberC - konggeNumberB);
                    }
                    tempChar = new char[buffer.length()];
                    buffer.getChars(0, buffer.length(), tempChar, 0);
                    String str = buffer.toString();
                    // The cursor is clamped into 0..length so setSelection gets a valid index.
                    if (location > str.length()) {
                        location = str.length();
                    } else if (location < 0) {
                        location = 0;
                    }
                    mEditText.setText(str);
                    //定位光标位置
                    Editable etable = mEditText.getText();
                    Selection.setSelection(etable, location);
                    isChanged = false;
                }
            }
        });
    }
}
