/*
 * Takes a six-digit screen-lock code from the password grid and saves it. Saving is refused with a
 * toast unless exactly six characters are entered. Otherwise the code goes to ServiceVector's
 * open-lock call and to MemoryManager as enabled with that code, a success toast shows, and the
 * page finishes. Callers that used goToSettingPassWordPage(Activity,int) get RESULT_OK only on
 * this save path; leaving by the back arrow sets none.
 */
package com.rentezo.peakecloud.login.screenlocker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Menu;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;

import com.base.BaseActivity;
import com.rentezo.gridpasswordview.GridPasswordView;
import com.rentezo.peakecloud.R;
import com.rentezo.peakecloud.api.ServiceVector;
import com.rentezo.peakecloud.utils.CommonUtilsOld;

import com.gyf.immersionbar.ImmersionBar;
import org.dramenia.MemoryManager;
import org.utils.IntentUtils;

/**
 * 设置6位数屏幕锁密码
 */
public class ScreenLockPassWordSettingActivity extends BaseActivity {
	
	/**
	 * Extra value marking a caller that waits for a result; it is read back into type.
	 */
	private static final int REQUEST_RESULT = 0xa1;
	int type;
	private GridPasswordView mEditInput;
	@BindView(R.id.toolbar)
	ConstraintLayout toolbar;
	@BindView(R.id.tb_title)
	TextView tbTitle;
	@BindView(R.id.ll_left)
	LinearLayout leftIcon;
	
	public static void goToSettingPassWordPage(Activity mActivity,int requsetCode){
		Intent mIntent = new Intent(mActivity , ScreenLockPassWordSettingActivity.class);
			   mIntent.putExtra("extra_type", REQUEST_RESULT);
		mActivity.startActivityForResult(mIntent, requsetCode);
	}
	
	public static void goToSettingPassWordPage(Context mContext){
		// Puts no extra, so type is 0 and a save sets no result.
		IntentUtils.startActivity(mContext, ScreenLockPassWordSettingActivity.class);
	}
	
	@Override
	protected int initLayout() {
		// Keeps the soft keyboard hidden when the page opens.
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		return R.layout.module_login_screen_lock_setpaswrd_activity;
	}

	@Override
	protected void initImmersionBar() {
		super.initImmersionBar();
		ImmersionBar.with(this)
				.titleBar(toolbar).keyboardEnable(true).init();
	}

	@Override
	protected void initView() {
		tbTitle.setText(R.string.operatepsw_setting);
		this.type = this.getIntent().getIntExtra("extra_type",0);
		mEditInput = findViewById(R.id.edit_layout);
		findViewById(R.id.tv_Add).setOnClickListener(v->onSavePassWordTask());
		leftIcon.setOnClickListener(view->finish());
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	
	private void onSavePassWordTask(){
		String mScreenPassWord = mEditInput.getPassWord();
		// Rejects partial entries such as "1234" before anything is stored.
		if(mScreenPassWord.length() != 6){
			CommonUtilsOld.showToast(this,R.string.six_psw_mention);
			return;
		}
		//设置屏幕锁密码
		ServiceVector.getInstance().doOpneScreenLockTask(this, mScreenPassWord);
		// Stored right after the service call with no check of its outcome here;
		// ScreenLockActivity compares entries against this code.
		MemoryManager.INSTANCE.setScreenLock(true, mScreenPassWord);
		CommonUtilsOld.showToast(this,R.string.create_success);		
		if(type == REQUEST_RESULT){
			setResult(RESULT_OK);
		}
		finish();
	}

}
