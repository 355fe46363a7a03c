package com.rentezo.peakecloud.other.nfc;

import android.nfc.NdefMessage;
import android.nfc.NdefRecord;

public class BobNdefMessage {

	/**
	* @param payLoadBytes: payload data
	* @param flagAddAAR: add AppID or not
	*/
	public static NdefMessage getNdefMsg_from_EXTERNAL_TYPE(byte[] payLoadBytes, boolean flagAddAAR ) {

		// The record type is the bytes of "elnevo:m". A receiver's NDEF filter must match this
		// external type name.
		String  domain = "elnevo";
		String  type = "m";
		String externalType = domain+":"+type;
		// The record has an empty ID and carries the payload unchanged.
		NdefRecord externalRecord = new NdefRecord(NdefRecord.TNF_EXTERNAL_TYPE,
												externalType.getBytes() , new byte[0] , payLoadBytes);

		// When requested, an application record follows the data record, so Android opens the
		// named package on the receiving device.
		if ( flagAddAAR ) {
			String  aarPackage="com.qiyi.video";
			return new NdefMessage(new NdefRecord[] { externalRecord,
				NdefRecord.createApplicationRecord(aarPackage) });
		}
		else {
			return new NdefMessage(new NdefRecord[] { externalRecord });
		}

	}
}
