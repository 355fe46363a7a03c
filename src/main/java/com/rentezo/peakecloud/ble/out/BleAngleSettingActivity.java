/*
 * Settings screen that lets the user pick one of three rotation angles and saves it under
 * "angle_mode". On open, it reads the stored value and checks the matching radio button. Changing
 * the selection writes that button's constant and closes the screen. BleShakeTypeSettingActivity
 * opens this screen, and its onResume reads "angle_mode" again to label its rotate option.
 */
package com.rentezo.peakecloud.ble.out;

import android.app.Activity;
import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jaeger.library.StatusBarUtil;
import com.rentezo.peakecloud.R;
import com.rentezo.peakecloud.utils.SharedPreferencesUtils;

import org.utils.SPUtils;

public class BleAngleSettingActivity extends Activity{
	
	/**
	 * These are the values stored under "angle_mode", and the steps ScreenAngleUtils.getAngle
	 * returns.
	 */
	public static final int DEGREE_30 = 1;
	public static final int DEGREE_60 = 2;
	public static final int DEGREE_90 = 3;
	


	private RadioButton myradiobutton3;
	private RadioButton myradiobutton1;
	private RadioButton myradiobutton2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StatusBarUtil.setColor(this, getResources().getColor(R.color.bt_color),0);
		setContentView(R.layout.module_home_ble_shake_angle_activity);
		initView();
	}

	private void initView(){
		TextView title = findViewById(R.id.center_title_tv);
		title.setText(R.string.shake_setting);

		RadioGroup bluetoothGroup = findViewById(R.id.radiogroup);
		myradiobutton1 = findViewById(R.id.rb1);
		myradiobutton2 = findViewById(R.id.rb2);
		myradiobutton3 = findViewById(R.id.rb3);
		
		// If the key is unset, the default 1 selects 30°. Any unknown stored value also falls back
		// to the first button, without writing anything.
		long angleMode = SPUtils.getLongValue(this, "angle_mode", 1);
		if (angleMode == DEGREE_30) {
			myradiobutton1.setChecked(true);
		}else if (angleMode == DEGREE_60) {
			myradiobutton2.setChecked(true);
		}else if (angleMode == DEGREE_90) {
			myradiobutton3.setChecked(true);
		}else{
			myradiobutton1.setChecked(true);
		}

		// The listener is attached only after the initial setChecked, so opening the screen
		// neither saves a value nor closes it. Only a real change by the user does.
		bluetoothGroup.setOnCheckedChangeListener((RadioGroup group, int checkedId) ->  {
            if (myradiobutton1.isChecked()) {
                SharedPreferencesUtils.setLong(getApplicationContext(), "angle_mode", DEGREE_30);
            } else if (myradiobutton2.isChecked()) {
                SharedPreferencesUtils.setLong(getApplicationContext(), "angle_mode", DEGREE_60);
            } else if (myradiobutton3.isChecked()) {
                SharedPreferencesUtils.setLong(getApplicationContext(), "angle_mode", DEGREE_90);
            }
            // Closing here returns to the caller, for example the shake type screen, which
            // refreshes its angle label in onResume.
            finish();
        });
	}

}
