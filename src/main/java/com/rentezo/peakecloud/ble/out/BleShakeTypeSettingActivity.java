/*
 * Settings screen for how the device is triggered, stored under "shake_distance_setting" as 1, 2
 * or 3. Mode 2 is rotation: choosing it also opens BleAngleSettingActivity. The rotate button's
 * label then shows the angle read from "angle_mode". initView checks the saved mode and wires
 * click handlers. onResume runs after it, and again on return from the angle screen, and rebuilds
 * the rotate label so a newly chosen angle appears.
 */
package com.rentezo.peakecloud.ble.out;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jaeger.library.StatusBarUtil;
import com.rentezo.peakecloud.R;
import com.rentezo.peakecloud.utils.SharedPreferencesUtils;

public class BleShakeTypeSettingActivity extends Activity {

	protected static final String BLUETOOTHDISTANCE = "bluetoothdistance";
	private RadioButton myradiobutton1;
	private RadioButton myradiobutton2;
	private RadioButton myradiobutton3;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StatusBarUtil.setColor(this, getResources().getColor(R.color.bt_color), 0);
		setContentView(R.layout.module_home_ble_setting_shake_type_activity);
		initView();
	}

	/**
	 * Only relabels the rotate button. Modes 1 and 3 are left as initView checked them, and their
	 * label is reset to plain text without an angle.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Both preferences are read fresh here because the angle screen may have changed
		// "angle_mode" while this screen was paused.
		int angleFlag = (int) SharedPreferencesUtils.getLong(getApplicationContext(), "angle_mode", 1);
		long openBluetoothMode = SharedPreferencesUtils.getLong(getApplicationContext(), "shake_distance_setting", 1);
		if (openBluetoothMode == 2) {
			myradiobutton2.setChecked(true);
			String angelStr = "0°";
			// The angle constants 1/2/3 become 30°/60°/90°. Any other stored value leaves "0°" in
			// the label.
			switch (angleFlag) {
				case BleAngleSettingActivity.DEGREE_30:
					angelStr = "30°";
					break;
				case BleAngleSettingActivity.DEGREE_60:
					angelStr = "60°";
					break;
				case BleAngleSettingActivity.DEGREE_90:
					angelStr = "90°";
					break;
			}
			myradiobutton2.setText(getResources().getString(R.string.rotate)+" ( "+angelStr+")");
		}else{
			myradiobutton2.setText(getResources().getString(R.string.rotate));
		}
	}

	private void initView() {
		//中间标题
		TextView title = findViewById(R.id.center_title_tv);
		title.setText(R.string.shake_distance_setting);
		RadioGroup group = findViewById(R.id.radiogroup);
		myradiobutton1 = findViewById(R.id.rb1);
		myradiobutton2 = findViewById(R.id.rb2);
		myradiobutton3 = findViewById(R.id.rb3);
		// Unset keys default to 1, which means mode 1 and, if rotation is later chosen, a 30°
		// angle.
		int angleFlag = (int) SharedPreferencesUtils.getLong(getApplicationContext(), "angle_mode", 1);
		long openBluetoothMode = SharedPreferencesUtils.getLong(getApplicationContext(), "shake_distance_setting", 1);
		// An unknown mode, such as 4, falls through to the last branch and checks the first button
		// without saving.
		if (openBluetoothMode == 1) {
			myradiobutton1.setChecked(true);
		} else if (openBluetoothMode == 2) {
			myradiobutton2.setChecked(true);
			String angelStr = "0°";
			switch (angleFlag) {
				case BleAngleSettingActivity.DEGREE_30:
					angelStr = "30°";
					break;

				case BleAngleSettingActivity.DEGREE_60:
					angelStr = "60°";
					break;

				case BleAngleSettingActivity.DEGREE_90:
					angelStr = "90°";
					break;
			}
			myradiobutton2.setText(getResources().getString(R.string.rotate) + " (" + angelStr + ")");

		} else if (openBluetoothMode == 3) {
			myradiobutton3.setChecked(true);
		} else {
			myradiobutton1.setChecked(true);
		}


		//设置监听事件
		View.OnClickListener event = v -> {
            if (myradiobutton1.isChecked()) {
                SharedPreferencesUtils.setLong(getApplicationContext(), "shake_distance_setting", 1);
            } else if (myradiobutton2.isChecked()) {
                SharedPreferencesUtils.setLong(getApplicationContext(), "shake_distance_setting", 2);
                //设置旋转角度
                BleShakeTypeSettingActivity.this.startActivity(new Intent(BleShakeTypeSettingActivity.this, BleAngleSettingActivity.class));
            } else if (myradiobutton3.isChecked()) {
                SharedPreferencesUtils.setLong(getApplicationContext(), "shake_distance_setting", 3);
            }
        };
		// The same handler is shared by all three buttons. It looks at which one is checked, not
		// at the clicked view.
		myradiobutton1.setOnClickListener(event);
		myradiobutton2.setOnClickListener(event);
		myradiobutton3.setOnClickListener(event);
	}

	private void setOpenBluetoothMode() {

	}

}
