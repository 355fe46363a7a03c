/*
 * Settings screen with four fixed distance levels, stored as negative longs under the
 * "bluetoothdistance" key. On open, it shows the saved level. Picking another level saves that
 * number and closes the screen. The string-to-button mapping lives twice, once for reading and
 * once for writing, so both chains must change together.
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

/**
 * 设置扫描蓝牙的距离
 */
public class BleDistanceSettingActivity extends Activity{
	
	/**
	 * Preference key for the chosen level. BleShakeTypeSettingActivity declares a constant with
	 * the same text.
	 */
	public static final String BLUETOOTHDISTANCE = "bluetoothdistance";
	


	private RadioButton myradiobutton1;
	private RadioButton myradiobutton2;
	private RadioButton myradiobutton3;
	private RadioButton myradiobutton4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StatusBarUtil.setColor(this, getResources().getColor(R.color.bt_color),0);
		setContentView(R.layout.module_home_ble_distance_activity);
		initView();
	}

	private void initView(){
		//中间标题
		TextView title = findViewById(R.id.center_title_tv);
		title.setText("设置蓝牙扫描距离");
		
		RadioGroup bluetoothGroup = findViewById(R.id.radiogroup);
		myradiobutton1 = findViewById(R.id.rb1);
		myradiobutton2 = findViewById(R.id.rb2);
        myradiobutton3 = findViewById(R.id.rb3);
        myradiobutton4 = findViewById(R.id.rb4);
		
		// With nothing saved, the default -100 selects the fourth button. A value outside the
		// four, such as -70, checks the first button (-50), but nothing is stored until the user
		// changes the choice.
		long setedTouchDisatance = SharedPreferencesUtils.getLong(getApplicationContext(),BLUETOOTHDISTANCE, -100L);
		if (setedTouchDisatance == -50L) {			
			myradiobutton1.setChecked(true);
		}else if (setedTouchDisatance == -60L) {
			myradiobutton2.setChecked(true);
		}else if (setedTouchDisatance == -80L) {
            myradiobutton3.setChecked(true);
        }else if (setedTouchDisatance == -100L) {
            myradiobutton4.setChecked(true);
        }else{
			myradiobutton1.setChecked(true);
		}
		
		// Set after the initial check, so showing the stored choice does not trigger a save or
		// finish(). Button 1..4 map to -50, -60, -80 and -100.
		bluetoothGroup.setOnCheckedChangeListener((RadioGroup group, int checkedId) ->  {
            if (myradiobutton1.isChecked()) {
                SharedPreferencesUtils.setLong(getApplicationContext(), BLUETOOTHDISTANCE, -50L);
            } else if (myradiobutton2.isChecked()) {
                SharedPreferencesUtils.setLong(getApplicationContext(), BLUETOOTHDISTANCE, -60L);
            } else if (myradiobutton3.isChecked()) {
                SharedPreferencesUtils.setLong(getApplicationContext(), BLUETOOTHDISTANCE, -80L);
            }else if (myradiobutton4.isChecked()) {
                SharedPreferencesUtils.setLong(getApplicationContext(), BLUETOOTHDISTANCE, -100L);
            }
            finish();
        });

	}






}
