/*
 * Android Beam screen that both sends the stored card number and displays a card number received
 * from another device. onCreate checks NFC, prompting the user to enable it or leaving when it is
 * absent, then registers this activity as the push callback. Touching a peer then makes the system
 * call createNdefMessage for the payload. Incoming NDEF_DISCOVERED intents are processed only in
 * onResume. onNewIntent just swaps the intent so the onResume that follows reads the new one.
 * resolveIntent decodes each record payload and uiControl writes the result into p2pMessage.
 */
package com.rentezo.peakecloud.other.nfc;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.NfcEvent;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentezo.peakecloud.R;
import com.rentezo.peakecloud.utils.NFCSendCardNumUtils;
import com.rentezo.peakecloud.utils.SharedPreferencesUtils;

/**
 * 机主卡发送NFC
 */
public class NFC_Activity extends Activity implements NfcAdapter.CreateNdefMessageCallback {
	// 日志前缀
	private static final String Tag_ASSIST = "[P2PDemo1]-";
	//控制消息显示的TextView
	private TextView p2pMessage = null;

	//获取上下文对象
	private Context mContext = null;
	/**
	 * Stays null on devices without NFC. In that case no push callback is registered.
	 */
	private NfcAdapter mNfcAdapter = null;
	/**
	 * Kept in a field so the click listeners on its custom buttons can dismiss it.
	 */
	private AlertDialog alertDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//获取组件资源
		setContentView(R.layout.a_nfc);
		// Looked up before checkNFCFunction, which writes a status text into this view when there
		// is no adapter.
		p2pMessage = findViewById(R.id.tv_p2p_message);
		//获取上下文
		mContext = this;

		//初始化NFC
		checkNFCFunction();


		//给适配器添加发送普通内容信息的回调接口
		if (mNfcAdapter != null) {
			// Registers this activity as the message source, so createNdefMessage is called when a
			// peer comes into range.
			mNfcAdapter.setNdefPushMessageCallback(this, this);
		}
	}


	/**
	 * 实现发送方要向接收方传递的普通消息
	 */
	@Override
	public NdefMessage createNdefMessage(NfcEvent event) {
		Log.i("nfc", Tag_ASSIST + "into createNdefMessage");
		// The card number is read from SharedPreferences under "card_num" and turned into payload
		// bytes by NFCSendCardNumUtils.sendID. Passing false sends a single external-type record
		// with no application record.
		String cardnum = SharedPreferencesUtils.getString(this, "card_num");
		return BobNdefMessage.getNdefMsg_from_EXTERNAL_TYPE(NFCSendCardNumUtils.sendID(cardnum), false);
	}

	/**
	 * onResume获得焦点
	 * 此处将接收通过NFC传递过来的消息，并判断该activity是否是intent-filter请求发起的
	 */
	@Override
	protected void onResume() {
		super.onResume();
		Log.i("nfc", Tag_ASSIST + "into onResume");
		// Only intents delivered by an NDEF filter are decoded. Any other launch just shows the
		// layout.
		if (NfcAdapter.ACTION_NDEF_DISCOVERED.equals(getIntent().getAction())) {
			Log.e("nfc", Tag_ASSIST + "into onResume");
			resolveIntent(getIntent());
		}
	}

	/**
	 * onNewIntent获取焦点
	 * 此处将对intent重新赋值
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		Log.i("nfc", Tag_ASSIST + "into onNewIntent");
		// Without setIntent, getIntent in the following onResume would still return the original
		// launch intent.
		setIntent(intent);
	}

	/**
	 * 判断是哪一个业务，并作出相应的处理
	 */
	void resolveIntent(Intent intent) {
		Log.i("nfc", Tag_ASSIST + "into resolveIntent");
		String action = intent.getAction();
		NdefMessage[] msgs = null;
		Parcelable[] rawMsgs;
		//判断该业务是否由本程序的intent-filter所发起
		if (NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action)) {
			// 通过ACTION_NDEF_DISCOVERED业务所传递过来的消息主体
			Log.i("nfc", Tag_ASSIST + "ACTION_NDEF_DISCOVERED");

			//获取Intent中传递过来的NDEF数据主体
			rawMsgs = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
			// The extra is null when the intent carries no NDEF messages.
			if (rawMsgs != null) {
				//将获取到的NDEF消息数组结构进行处理
				msgs = new NdefMessage[rawMsgs.length];
				for (int i = 0; i < rawMsgs.length; i++) {

					//将获到到的每条信息进行转换为NdefMessage对象并将对象存放到数组中
					msgs[i] = (NdefMessage) rawMsgs[i];
					Log.i("nfc", Tag_ASSIST + "messages[i] = " + msgs[i]);
					NdefRecord[] msgs_record = msgs[i].getRecords();
					// Each record of each message is decoded with hex2String and passed to
					// uiControl. With several records, the last one's text is what stays on
					// screen.
					for (NdefRecord msg_record : msgs_record) {
						//获取主体
						byte[] bytes = msg_record.getPayload();
						Log.e("nfc", Tag_ASSIST + "payload = " + NFCSendCardNumUtils.hex2String(bytes));
						Log.i("nfc", Tag_ASSIST + "messages[i] = " + msgs[i]);
						uiControl(NFCSendCardNumUtils.hex2String(bytes));
					}
				}
			}
			else {
				// With no extra, msgs becomes one message holding a single TNF_UNKNOWN record
				// whose type, id and payload are all empty.
				byte[] emptyBytes = new byte[0];

				NdefRecord unknownRcd = new NdefRecord(NdefRecord.TNF_UNKNOWN,
						emptyBytes, emptyBytes, emptyBytes);
				NdefRecord[] unknownRcds = { unknownRcd };
				NdefMessage unknownNdefMsg = new NdefMessage(unknownRcds);
				msgs = new NdefMessage[] { unknownNdefMsg };
			}
			setTitle("title_scanned_tag");
		}
		else if (NfcAdapter.ACTION_TECH_DISCOVERED.equals(intent.getAction())) {
			Log.i("nfc", Tag_ASSIST + "ACTION_TECH_DISCOVERED");
		}
		else if(NfcAdapter.ACTION_TAG_DISCOVERED.equals(intent.getAction())){
			Log.i("nfc", Tag_ASSIST + "ACTION_Tag_DISCOVERED");
		}

		else {
			// Any action not matched above closes the activity.
			Log.e("nfc", Tag_ASSIST + "Unknown intent " + intent);
			finish();
			return;
		}
	}
	/**
	 * Each call adds another wrap-content Button on top of the layout and overwrites the
	 * received-number text.
	 */
	private void uiControl(String str) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		Button button = new Button(this);
		addContentView(button, params);
		p2pMessage.setText("收到的卡号是 : \n " + str);
	}
	private void checkNFCFunction() {
		// getDefaultAdapter returns null when the device has no NFC hardware.
		mNfcAdapter = NfcAdapter.getDefaultAdapter(this);
		if (mNfcAdapter == null) {
			if (p2pMessage != null) {
				p2pMessage.setText("NFC apdater is not available");
			}
			// Both buttons dismiss the dialog and finish the activity. Cancelling is disabled, so
			// the user must pick one.
			AlertDialog.Builder customBuilder = new AlertDialog.Builder(mContext);
			final Dialog dialog = customBuilder.setTitle("inquire").setMessage("nfc_notice2").setIcon(R.drawable.ic_launcher)
					.setNegativeButton("no", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							NFC_Activity.this.finish();
						}
					}).setPositiveButton("yes", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							NFC_Activity.this.finish();
						}
					}).create();
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
			// The width is applied before show so the dialog opens at its final size.
			setDialogWidth(dialog).show();
			return;
		}else {
			//判断nfc开关是否打开
			if (!mNfcAdapter.isEnabled()) {
				// show() runs before window.setContentView, so the custom R.layout.test layout
				// replaces the dialog's own content.
				alertDialog = new AlertDialog.Builder(this)
						.create();
				alertDialog.show();
				alertDialog.setCancelable(false);
				Window window = alertDialog.getWindow();
				window.setContentView(R.layout.test);
				TextView title= window.findViewById(R.id.title);
				title.setText("NFC设置");
				TextView content= window.findViewById(R.id.alert_tips);
				content.setText("请先打开NFC和Android Beam,否则无法正常使用功能");
				TextView yes = window.findViewById(R.id.tv_yes);
				TextView no = window.findViewById(R.id.tv_no);
				yes.setOnClickListener(new View.OnClickListener() {  //确定按钮
					@Override
					public void onClick(View v) {
						alertDialog.dismiss();
						// "Yes" opens wireless settings and closes this screen. The user must come
						// back after enabling NFC.
						Intent setnfc = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
						startActivity(setnfc);
						finish();
					}
				});
				no.setOnClickListener(new View.OnClickListener() { //取消按钮
					@Override
					public void onClick(View v) {
						alertDialog.dismiss();
						finish();
					}
				});
			//nfc是否启用Android Beam
			} else if (mNfcAdapter.isNdefPushEnabled()){
			} else {
				Intent setnfc = new Intent(Settings.ACTION_NFC_SETTINGS);
				startActivity(setnfc);
			}
		}
	}

	/**
	 * Sets the dialog width to 0.875 of the shorter screen side. For example, 1080x2340 portrait
	 * and 2340x1080 landscape both give (int)(1080*0.875) = 945 px.
	 */
	private Dialog setDialogWidth(Dialog dialog) {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
		if (screenWidth > screenHeight) { // 横屏
			p.width = (int) (screenHeight * 0.875); // 宽度设置为屏幕的0.875

		} else {
			// 竖屏
			p.width = (int) (screenWidth * 0.875); // 宽度设置为屏幕的0.875
		}
		dialog.getWindow().setAttributes(p);
		return dialog;
	}

}
