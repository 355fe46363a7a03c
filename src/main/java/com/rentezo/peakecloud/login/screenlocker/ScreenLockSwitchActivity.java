/*
 * Shows the screen-lock switch and keeps it in step with the password setting page. The launch
 * extra picks the start state: reset shows the toggle on with the change-code row, while setting,
 * also the default, shows it off with the row hidden. Turning the toggle on opens the setting page
 * for a result, and onActivityResult then shows the row or flips the toggle back off. Turning it
 * off hides the row, calls the close-lock service and clears the stored code.
 */
package com.rentezo.peakecloud.login.screenlocker;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.BindView;

import com.rentezo.peakecloud.R;
import com.rentezo.peakecloud.api.ServiceVector;

import org.base.BaseActivity;
import com.gyf.immersionbar.ImmersionBar;
import org.dramenia.MemoryManager;
import org.utils.IntentUtils;

/**
 * 屏幕锁型密码开关
 */
public class ScreenLockSwitchActivity extends BaseActivity {
	
	private static final int TYEP_RESET_SCREEN_LOCK = 0xf1;
	private static final int TYEP_SETTING_SCREEN_LOCK = 0xf2;
	/**
	 * Start state from the extra, either TYEP_RESET_SCREEN_LOCK or TYEP_SETTING_SCREEN_LOCK.
	 */
	int curStateType;
	@BindView(R.id.toolbar)
	ViewGroup toolbar;
	@BindView(R.id.tb_title)
	TextView tbTitle;
	@BindView(R.id.ll_left)
	LinearLayout mLeftLayout;
	@BindView(R.id.toggle)
	ToggleButton mScreenToggle;
	@BindView(R.id.value_layout)
	RelativeLayout mTypeLayout;
    @BindView(R.id.type_value)
	TextView mTypeValue;
		
	public static void goToResetScreenSettingPage(Context mContext){
		Intent mIntent = new Intent(mContext, ScreenLockSwitchActivity.class);
		       mIntent.putExtra("extra_type", TYEP_RESET_SCREEN_LOCK);
		IntentUtils.startActivity(mContext, mIntent);
	}
	
	public static void goToSettingScreenPassWordPage(Context mContext){
		Intent mIntent = new Intent(mContext, ScreenLockSwitchActivity.class);
		       mIntent.putExtra("extra_type", TYEP_SETTING_SCREEN_LOCK);
		IntentUtils.startActivity(mContext, mIntent);
	}

	@Override
	protected void initImmersionBar() {
		super.initImmersionBar();
		ImmersionBar.with(this)
				.titleBar(toolbar).keyboardEnable(true).init();
	}

	@Override
	protected int initLayout() {
		return R.layout.module_login_screen_swich_activity_layout;
	}
	
	@Override
	protected void initView() {
		curStateType = this.getIntent().getIntExtra("extra_type", TYEP_SETTING_SCREEN_LOCK);
		tbTitle.setText(R.string.operatepsw_setting);
		mLeftLayout.setOnClickListener(v->finish());
		if(curStateType == TYEP_SETTING_SCREEN_LOCK){
			// The initial check state is set before the listener is attached at the end of
			// initView, so it starts no task.
			mScreenToggle.setChecked(false);
			mTypeLayout.setVisibility(View.GONE);
		}else{
			mScreenToggle.setChecked(true);
			mTypeLayout.setVisibility(View.VISIBLE);
			mTypeValue.setText(R.string.change_operate_psw);
		}
		// Opens the setting page without a result request, so this page's row and toggle are not
		// updated after a new code is saved.
		mTypeLayout.setOnClickListener(v->ScreenLockPassWordSettingActivity.goToSettingPassWordPage(this));
		mScreenToggle.setOnCheckedChangeListener((mView,isChecked)->doToggleChangeTask(isChecked));
	}
	
	/**
	 * 屏幕锁开关变化
	 */
	private void doToggleChangeTask(boolean isChecked){
		if(isChecked){//打开密码设置
			// Passes the request code that onActivityResult matches.
			ScreenLockPassWordSettingActivity.goToSettingPassWordPage(this, TYEP_SETTING_SCREEN_LOCK);
		}else{
			mTypeLayout.setVisibility(View.GONE);
			//关闭屏幕锁
			ServiceVector.getInstance().doCloseScreenLockTask(this);
			// isChecked is false here, so the lock is stored as off with an empty code.
			MemoryManager.INSTANCE.setScreenLock(isChecked,"");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other result for this request unchecks the toggle. That fires the listener, so
		// doToggleChangeTask(false) also hides the row, calls the close-lock service and clears
		// the stored code.
		if(requestCode == TYEP_SETTING_SCREEN_LOCK && resultCode == RESULT_OK){
			mTypeLayout.setVisibility(View.VISIBLE);
			mTypeValue.setText(R.string.change_operate_psw);
		}else if(requestCode == TYEP_SETTING_SCREEN_LOCK){
			// Backing out of the setting page sets no lock, so the toggle goes back off.
			mScreenToggle.setChecked(false);
		}
	}

}
