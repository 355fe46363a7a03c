/*
 * Settings screen for the Bluetooth refresh period, saved in milliseconds under "SCAN_PERIOD". The
 * six radio buttons are labelled from scan_peroid_array and map to it by position. On open, the
 * stored value selects its button. Any later change saves the matching array entry at once. The
 * screen stays open after a choice, so the user can switch several times before leaving.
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

public class BleScanTimeSettingActivity extends Activity {
    /**
     * Period options in milliseconds. Index i belongs to button i+1, so the array must keep
     * exactly six entries for the six buttons. Reordering it changes both the labels and the
     * stored values together.
     */
    private final int[] scan_peroid_array = {300, 500, 800, 1000, 2000, 3000};


    private RadioButton myradiobutton1;
    private RadioButton myradiobutton2;
    private RadioButton myradiobutton3;
    private RadioButton myradiobutton4;
    private RadioButton myradiobutton5;
    private RadioButton myradiobutton6;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.bt_color), 0);
        setContentView(R.layout.module_home_ble_scan_time_setting_activity);
        initView();
    }

    private void initView() {
        TextView title = findViewById(R.id.center_title_tv);
        title.setText("设置蓝牙刷新时长");

        RadioGroup bluetoothGroup = findViewById(R.id.radiogroup);
        myradiobutton1 = findViewById(R.id.rb1);
        myradiobutton2 = findViewById(R.id.rb2);
        myradiobutton3 = findViewById(R.id.rb3);
        myradiobutton4 = findViewById(R.id.rb4);
        myradiobutton5 = findViewById(R.id.rb5);
        myradiobutton6 = findViewById(R.id.rb6);
        // Labels come from the same array that is saved, so a button's text always equals the
        // number it writes, for example "800ms" on button 3.
        myradiobutton1.setText(scan_peroid_array[0] + "ms");
        myradiobutton2.setText(scan_peroid_array[1] + "ms");
        myradiobutton3.setText(scan_peroid_array[2] + "ms");
        myradiobutton4.setText(scan_peroid_array[3] + "ms");
        myradiobutton5.setText(scan_peroid_array[4] + "ms");
        myradiobutton6.setText(scan_peroid_array[5] + "ms");

        // The stored long is compared to each int entry after widening. Unset gives 500, which
        // checks button 2. An unlisted value such as 700 shows button 1 (300) but is not
        // overwritten until the user picks something.
        long scanPeriod = SharedPreferencesUtils.getLong(getApplicationContext(), "SCAN_PERIOD", 500);
        if (scanPeriod == scan_peroid_array[0]) {//300
            myradiobutton1.setChecked(true);
        } else if (scanPeriod == scan_peroid_array[1]) {//500
            myradiobutton2.setChecked(true);
        } else if (scanPeriod == scan_peroid_array[2]) {//800
            myradiobutton3.setChecked(true);
        } else if (scanPeriod == scan_peroid_array[3]) {//1000
            myradiobutton4.setChecked(true);
        } else if (scanPeriod == scan_peroid_array[4]) {//2000
            myradiobutton5.setChecked(true);
        } else if (scanPeriod == scan_peroid_array[5]) {//3000
            myradiobutton6.setChecked(true);
        } else {
            myradiobutton1.setChecked(true);
        }
        // Registered after the initial setChecked, so opening the screen does not rewrite
        // "SCAN_PERIOD". Each change stores the array entry for the checked button.
        bluetoothGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if (myradiobutton1.isChecked()) {
                SharedPreferencesUtils.setLong(getApplicationContext(), "SCAN_PERIOD", scan_peroid_array[0]);
            } else if (myradiobutton2.isChecked()) {
                SharedPreferencesUtils.setLong(getApplicationContext(), "SCAN_PERIOD", scan_peroid_array[1]);
            } else if (myradiobutton3.isChecked()) {
                SharedPreferencesUtils.setLong(getApplicationContext(), "SCAN_PERIOD", scan_peroid_array[2]);
            } else if (myradiobutton4.isChecked()) {
                SharedPreferencesUtils.setLong(getApplicationContext(), "SCAN_PERIOD", scan_peroid_array[3]);
            } else if (myradiobutton5.isChecked()) {
                SharedPreferencesUtils.setLong(getApplicationContext(), "SCAN_PERIOD", scan_peroid_array[4]);
            } else if (myradiobutton6.isChecked()) {
                SharedPreferencesUtils.setLong(getApplicationContext(), "SCAN_PERIOD", scan_peroid_array[5]);
            }
        });
    }


}
