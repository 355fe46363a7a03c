/*
 * Shows a keypad lock screen that asks for a six-digit code before letting the user past. Each
 * tapped grid cell appends one digit to password, and setPswLayout fills that many of the six
 * dots. At the sixth digit the entry is compared with MemoryManager.INSTANCE.getScreenSecret(). A
 * match calls backPage; a mismatch clears the entry, shakes the keypad and dots, and shows a
 * toast. The cancel text deletes digits one at a time and, with nothing typed, sends the task to
 * the background as the back key does.
 */
package com.rentezo.peakecloud.login.screenlocker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.base.BaseActivity;
import com.jaeger.library.StatusBarUtil;
import com.rentezo.peakecloud.R;
import com.rentezo.peakecloud.login.auth.ForgetAuthInfoActivity;
import com.rentezo.peakecloud.utils.EditTextShakeHelper;

import java.util.ArrayList;

import org.cyvolor.AppApplication;
import org.dramenia.MemoryManager;

/**
 * 屏幕锁
 */
public class ScreenLockActivity extends BaseActivity implements View.OnClickListener{
	
	/**
	 * Extra value that marks a caller waiting for a result. backPage checks it, to decide
	 * whether to set RESULT_OK, and the back key, to let such a caller cancel.
	 */
	private static final int REQUSET_TYPE = 0xa1;
	/**
	 * The six dot views, psw1 to psw6 in order; the dot at index i is filled when at least i+1
	 * digits are typed.
	 */
	private ArrayList<View> pswViews;
	/**
	 * Digits typed so far; emptied after a wrong six-digit entry or by the cancel text.
	 */
	private String password = "";
	private GridView numGV;
	private LinearLayout pswLayout;
	private TextView tv_forgetpsw;
	private float textSize;
	private TextView tv_cancel;
	AppApplication mApplaction;
	/**
	 * Copy of the "extra_type" extra: REQUSET_TYPE when started for a result, otherwise 0.
	 */
	private int type;
	
	
	/**
	 * Starts the lock for a result; the extra sets type to REQUSET_TYPE, so a correct code answers
	 * RESULT_OK under requsetCode.
	 */
	public static void gotoScreenNumLock(Activity mActivity,int requsetCode){
		Intent mIntent = new Intent(mActivity,ScreenLockActivity.class);
			  mIntent.putExtra("extra_type", REQUSET_TYPE);
		mActivity.startActivityForResult(mIntent, requsetCode);
	}
	
	/**
	 * Puts no extra, so type stays 0: no result is set and the back key never reaches the default
	 * handling.
	 */
	public static void gotoScreenNumLock(Context mContext){
		Intent mIntent = new Intent(mContext,ScreenLockActivity.class);
		mContext.startActivity(mIntent);
	}
	
	@Override
	protected int initLayout() {
		return R.layout.module_login_screenlock_activity;
	}
	
	protected void setStatusBarColor() {
		StatusBarUtil.setColor(this,Color.BLACK);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			// Back sends the whole task to the background instead of closing the lock screen. This
			// keeps the lock from being skipped with the back key; a caller waiting for the code
			// (REQUSET_TYPE) still gets its cancel.
			moveTaskToBack(true);
			if (this.type != REQUSET_TYPE) return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void initView() {
		mApplaction = AppApplication.getInstance();
		setStatusBarColor();
		this.type = this.getIntent().getIntExtra("extra_type", 0);
		pswViews = new ArrayList<>();
		textSize = getResources().getDimension(R.dimen.small_textsize);

		pswLayout = findViewById(R.id.psw_layout);
		pswViews.add(findViewById(R.id.psw1));
		pswViews.add(findViewById(R.id.psw2));
		pswViews.add(findViewById(R.id.psw3));
		pswViews.add(findViewById(R.id.psw4));
		pswViews.add(findViewById(R.id.psw5));
		pswViews.add(findViewById(R.id.psw6));

		tv_forgetpsw = findViewById(R.id.tv_forgetpsw);
		tv_cancel = findViewById(R.id.tv_cancel);
		tv_cancel.setOnClickListener(this);
		tv_forgetpsw.setOnClickListener(this);

		numGV = findViewById(R.id.num_gv);
		numGV.setSelector(new ColorDrawable(Color.TRANSPARENT));
		numGV.setAdapter(new BaseAdapter() {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView tv = new TextView(ScreenLockActivity.this);
				tv.setBackgroundResource(R.drawable.circle_tv);

				AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT);
				tv.setLayoutParams(lp);
				tv.setGravity(Gravity.CENTER);
				tv.setTextSize(textSize);
				tv.setTextColor(Color.WHITE);
				// Maps cell positions 0–10 to labels: positions 0–8 give 1–9, position 9 gives 10,
				// and position 10 gives 11 % 11 = 0, so the last cell is the zero key.
				tv.setText((position + 1) % 11 + "");
				// Hides the cell that would read 10.
				if (position == 9) {
					tv.setVisibility(View.GONE);
				}

				return tv;
			}

			@Override
			public long getItemId(int position) {
				return 0;
			}

			@Override
			public Object getItem(int position) {
				return null;
			}

			@Override
			public int getCount() {
				// Eleven cells: digits 1–9, the hidden cell and 0.
				return 11;
			}
		});

		// 九宫格数字点击事件
		numGV.setOnItemClickListener((parent,view,position,id)->{
			// Uses the same (position + 1) % 11 mapping as the labels, so the appended digit
			// matches the tapped cell; for example, position 10 appends "0".
			password = password + (position + 1) % 11;
			setPswLayout(password.length());
			String screenSecret = MemoryManager.INSTANCE.getScreenSecret();
			// Only a full six-digit entry is compared; shorter entries just update the dots.
			if (password != null && password.length() == 6 && password.equals(screenSecret)) {// 密码正确

				backPage();

			} else if (password != null && password.length() == 6 && !password.equals(screenSecret)) {// 密码错误
				// Cleared so the next tap starts a fresh six-digit entry.
				password = "";// 把保存的密码清空
				new EditTextShakeHelper(this).shakeView(numGV);
				new EditTextShakeHelper(this).shakeView(pswLayout);
				setPswLayout(-1);
				Toast.makeText(ScreenLockActivity.this, "密码错误,请重新输入", Toast.LENGTH_LONG).show();
			}

		});

	}

	/**
	 * 设置密码圆点布局
	 * 
	 * @param len
	 *            密码长度 当等于-1时，表示不输入或者密码错误时，全部恢复为未输入背景
	 */
	private void setPswLayout(int len) {
		// With -1, all six dots are reset. Any other len must be 0 to 6 because it indexes the six
		// dot views. The first len dots get the filled background and the rest the empty one; for
		// example, len 2 fills psw1 and psw2.
		if (len == -1) {
			for (int i = 0; i < pswViews.size(); i++) {
				pswViews.get(i).setBackgroundResource(R.drawable.psw_circle_bg);
			}
		} else {
			for (int i = 0; i < len; i++) {
				pswViews.get(i).setBackgroundResource(R.drawable.psw_circle_bg_pre);
			}

			for (int i = len; i < pswViews.size(); i++) {
				pswViews.get(i).setBackgroundResource(R.drawable.psw_circle_bg);
			}
		}
	}


	
	/**
	 * Closes the lock after a correct code; RESULT_OK is set only for REQUSET_TYPE callers, and it
	 * is set before finish so it reaches them.
	 */
	protected void backPage(){
		if(this.type == REQUSET_TYPE){
			setResult(RESULT_OK);
		}
		finish();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_forgetpsw:
			ForgetAuthInfoActivity.gotoForgetScreenPasswordPage(ScreenLockActivity.this);
			break;
		case R.id.tv_cancel:

			// For example, "123" becomes "12" and two dots stay filled.
			if (password.length() > 1) {// 如果密码大于1，则删除最后一个
				password = password.substring(0, password.length() - 1);
				setPswLayout(password.length());
			} else if (password.length() == 1) {
				setPswLayout(-1);// 全部恢复
				password = "";
			} else if (password.length() == 0) {
				// With nothing typed, cancel leaves the lock in place and sends the task back,
				// like the back key.
				moveTaskToBack(true);

			} else
				moveTaskToBack(true);

			break;
		}
	}
	
}
