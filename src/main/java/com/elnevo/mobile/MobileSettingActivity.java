/*
 * Edits and stores a phone number and a server URL in a private SharedPreferences file, and shows
 * how many devices are saved there. onCreate binds views and listeners, and onStart reloads the
 * stored values each time the screen becomes visible. The static helpers read and write the same
 * file by key. They cover a default device name and address, and a device list kept as a JSON
 * array string, so other screens can use these settings without this activity.
 */
package com.elnevo.mobile;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.InstrumentedActivity;

import com.rentezo.peakecloud.R;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class MobileSettingActivity extends InstrumentedActivity implements View.OnClickListener {
	EditText mEdtTelephone;
	EditText mEdtServerUrl;
	Button btnSave;
	Button btnGoBack;
	TextView tvDeviceCount;

	/**
	 * Name of the preferences file used by the instance code and by every static helper.
	 */
	public static final String PREFS_NAME = "PEAKEMOBILE_PREFS_NAME";
	public static final String SETTING_TELEPHONE_KEY = "SETTING_TELEPHONE_KEY";
	public static final String SETTING_SERVERURL_KEY = "SETTING_SERVERURL_KEY";
	public static final String SETTING_DEFAULTDEVICENAME_KEY = "SETTING_DEFAULTDEVICENAME_KEY";
	public static final String SETTING_DEFAULTDEVICEADD_KEY = "SETTING_DEFAULTDEVICEADD_KEY";	
	public static final String SETTING_DEVICES_KEY = "SETTING_DEVICES_KEY";
	SharedPreferences mSettings;
	SharedPreferences.Editor mEditor;
	@Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.activity_setting);
        
        init();
        initListener();

        
    }
	@Override
	public void onStart() {
		super.onStart();
        // Loading in onStart rather than onCreate refreshes the fields and the device count
        // whenever the user comes back to this screen.
        initData();
	}
	private void init(){
        mEdtTelephone = findViewById(R.id.edtTel);
        mEdtServerUrl = findViewById(R.id.edtServer);
        btnSave = findViewById(R.id.save);
        btnGoBack = findViewById(R.id.goBack);
        tvDeviceCount = findViewById(R.id.tvDeviceCount);
        TextView tvDevice = findViewById(R.id.tvDevice);
        tvDevice.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				Bundle mBundle = new Bundle();
				Map<String,Object> querys = new HashMap<String,Object>();
				// An empty map is passed under "QueryArgs"; HashMap implements Serializable, so
				// the cast always holds.
				mBundle.putSerializable("QueryArgs", (Serializable)querys);
				intent.putExtras(mBundle);
 				intent.setClass(MobileSettingActivity.this,DeviceActivity.class);
 				MobileSettingActivity.this.startActivity(intent);
				// This activity finishes, so going back from the device screen does not return
				// here.
				MobileSettingActivity.this.finish();
			}
		});
	}
	private void initListener(){
		btnSave.setOnClickListener(this);
		btnGoBack.setOnClickListener(this);
	}
	private void initData(){
        mSettings = this.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String tel = mSettings.getString(SETTING_TELEPHONE_KEY, "");
        if (!TextUtils.isEmpty(tel))
        	mEdtTelephone.setText(tel);
        String url = mSettings.getString(SETTING_SERVERURL_KEY, "");
        if (!TextUtils.isEmpty(url))
        	mEdtServerUrl.setText(url);
        JSONArray array = GetDevices(this);
        // The array is null when no list was ever saved, because new JSONArray("") throws; the
        // count view then keeps its layout text.
        if (array != null){
        	int count = array.length();
        	tvDeviceCount.setText(String.valueOf(count));
        }
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.goBack:
			goMain();
			break;
		case R.id.save:
			v.requestFocus();
			v.requestFocusFromTouch();			
			save();
			break;
		default:
		    break;
	   }
	}
	private void goMain(){
		finish();
	}
	private void save() {
		
		// Only the phone number is required, and it is not trimmed, so a value of only spaces
		// passes. An empty server URL is stored as "".
		if ("".equals(mEdtTelephone.getText().toString())) {
			Toast.makeText(this, "手机号不能为空!",
					Toast.LENGTH_SHORT).show();
			return;
		}
		// mSettings is set in initData, which onStart always runs before the save button can be
		// tapped.
		mEditor = mSettings.edit();
		mEditor.putString(SETTING_TELEPHONE_KEY, mEdtTelephone.getText().toString());
		mEditor.putString(SETTING_SERVERURL_KEY, mEdtServerUrl.getText().toString());
		mEditor.commit();
		Toast.makeText(this, "保存成功!",	Toast.LENGTH_SHORT).show();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
        }

        return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Returns "" for a key that was never set, so callers get an empty string rather than null.
	 */
	public static String GetSetting(String Key,Context context){
		SharedPreferences tmpSettings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return tmpSettings.getString(Key, "");
	}
	public static void SaveDefautlDevice(String devName,String devAdd,Context context){
		SharedPreferences mSettings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor mEditor = mSettings.edit();
		mEditor.putString(SETTING_DEFAULTDEVICENAME_KEY, devName);
		mEditor.putString(SETTING_DEFAULTDEVICEADD_KEY, devAdd);
		mEditor.commit();
	}
	/**
	 * Removes the default name and address in one commit, so neither is left without the other.
	 */
	public static void ClearDefautlDevice(Context context){
		SharedPreferences mSettings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor mEditor = mSettings.edit();
		mEditor.remove(SETTING_DEFAULTDEVICENAME_KEY);
		mEditor.remove(SETTING_DEFAULTDEVICEADD_KEY);
		mEditor.commit();
	}
	/**
	 * Stores the array as its JSON text, replacing any earlier list; GetDevices parses it back.
	 */
	public static void SaveDevices(Context context,JSONArray devices){
		SharedPreferences mSettings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor mEditor = mSettings.edit();
		String deviceStr = devices.toString();
		mEditor.putString(SETTING_DEVICES_KEY, deviceStr);
		mEditor.commit();
	}
	/**
	 * Returns null instead of throwing when the stored text is not a valid JSON array, including
	 * when nothing has been stored.
	 */
	public static JSONArray GetDevices(Context context){
		SharedPreferences tmpSettings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String rslt = tmpSettings.getString(SETTING_DEVICES_KEY, "");
        try {
			return new JSONArray(rslt);
		} catch (JSONException e) {
			e.printStackTrace();
		}        
        return null;
	}
}
