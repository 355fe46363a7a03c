/*
 * Shows two lists, each backed by a JSONArray of {name, address} objects: the kept devices, loaded
 * from and saved back through MobileSettingActivity, and the devices the scan reports. Scan
 * results come in through addDeviceToList, which appends addresses not yet listed to the found
 * list and hands kept devices to the base screen's mLeDevices. Button taps from either list arrive
 * at onButtonClick, which tells the lists apart by the adapter passed as sender. A row tap on the
 * kept list goes to setDefault. Every change to the kept list writes the whole array back before
 * the list is refreshed.
 */
package com.elnevo.mobile;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.elnevo.mobile.adapter.DeviceAdapter;
import com.rentezo.peakecloud.R;
import com.rentezo.peakecloud.baseble.BaseActivity;
import com.rentezo.peakecloud.ble.out.BleDistanceSettingActivity;
import com.rentezo.peakecloud.ble.out.BleScanTimeSettingActivity;
import com.rentezo.peakecloud.ble.out.BleShakeTypeSettingActivity;
import com.rentezo.peakecloud.utils.LeBluetoothDevice;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The BLE door devices: the ones kept in MobileSettingActivity's preferences (tap one to make it
 * the default, its button removes it) and the ones the scan finds nearby (the button adds one).
 * The BLE settings screens open from here, and the phone settings from the title's right text.
 * As the BLE base screen it scans in the distance mode and opens the nearest kept device.
 */
public class DeviceActivity extends BaseActivity implements DeviceAdapter.ListItemButtonClickDelegate {

    /**
     * Kept devices. Its Devices array is the one that gets persisted, and its entries may carry
     * the "isdefault" flag that setDefault sets.
     */
    private DeviceAdapter mMyDevices;
    /**
     * Devices reported by the scan during this screen's life, with no two rows for one address.
     * This list is never saved.
     */
    private DeviceAdapter mFoundDevices;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device);
        initTopBar(getString(R.string.device_list));
        initRightBtn(true, getString(R.string.phone_setting));

        mMyDevices = new DeviceAdapter(this);
        JSONArray saved = MobileSettingActivity.GetDevices(this);
        // A null result keeps whatever array the adapter was created with.
        if (saved != null) {
            mMyDevices.Devices = saved;
        }
        // Only the kept list gets the delete icon; the found list keeps the adapter's default
        // button.
        mMyDevices.buttonResource = R.drawable.delete;
        // Both adapters report button taps here, and onButtonClick tells them apart by comparing
        // the sender with each field.
        mMyDevices.setDataControlDelegate(this);
        ListView myList = findViewById(R.id.my_device_list);
        myList.setAdapter(mMyDevices);
        // A row tap makes that device the default, which is separate from the row's button.
        myList.setOnItemClickListener((parent, view, position, id) -> setDefault(position));

        mFoundDevices = new DeviceAdapter(this);
        mFoundDevices.setDataControlDelegate(this);
        ((ListView) findViewById(R.id.found_device_list)).setAdapter(mFoundDevices);

        findViewById(R.id.tv_shake_type).setOnClickListener(v -> startActivity(new Intent(this, BleShakeTypeSettingActivity.class)));
        findViewById(R.id.tv_distance).setOnClickListener(v -> startActivity(new Intent(this, BleDistanceSettingActivity.class)));
        findViewById(R.id.tv_scan_time).setOnClickListener(v -> startActivity(new Intent(this, BleScanTimeSettingActivity.class)));
        setNeverStopScan(true);
        setCanUseAngle(true);
    }

    @Override
    protected void rightBtnHandle() {
        startActivity(new Intent(this, MobileSettingActivity.class));
        // Finishing here means leaving the phone settings does not return to this list.
        finish();
    }

    /**
     * A device the scan found near enough: listed once; a kept one is also a candidate for opening.
     */
    @Override
    protected void addDeviceToList(LeBluetoothDevice leBluetoothDevice) {
        String address = leBluetoothDevice.getBluetoothDevice().getAddress();
        // A device whose address is in the kept list is also handed to the base screen as a
        // candidate.
        if (indexOf(mMyDevices.Devices, address) >= 0) {
            mLeDevices.add(leBluetoothDevice);
        }
        // A second report of an address already in the found list adds no row.
        if (indexOf(mFoundDevices.Devices, address) < 0) {
            try {
                mFoundDevices.Devices.put(new JSONObject().put("name", leBluetoothDevice.getBluetoothDevice().getName())
                        .put("address", address));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The list is refreshed only when a row was actually added.
            mFoundDevices.notifyDataSetChanged();
        }
    }

    @Override
    public void onButtonClick(int action, int position, DeviceAdapter sender) {
        try {
            JSONObject device = sender.Devices.getJSONObject(position);
            // A button on a found row copies name and address into the kept list, unless that
            // address is already kept. The copy has no isdefault flag.
            if (sender == mFoundDevices) {
                if (indexOf(mMyDevices.Devices, device.getString("address")) < 0) {
                    mMyDevices.Devices.put(new JSONObject().put("name", device.get("name"))
                            .put("address", device.get("address")));
                }
            } else {
                // Removing the default device also clears the stored default, so the default never
                // points at a removed device.
                if (device.optBoolean("isdefault")) {
                    MobileSettingActivity.ClearDefautlDevice(this);
                }
                // JSONArray.remove shifts later entries down, so the positions after this one
                // change.
                mMyDevices.Devices.remove(position);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Saves and refreshes even after a JSONException. Only the kept list is refreshed, because
        // this method never changes the found list.
        MobileSettingActivity.SaveDevices(this, mMyDevices.Devices);
        mMyDevices.notifyDataSetChanged();
    }

    private void setDefault(int position) {
        try {
            // Exactly one entry is flagged. For example, with three kept devices and position 1,
            // the flags become false, true, false.
            for (int i = 0; i < mMyDevices.Devices.length(); i++) {
                mMyDevices.Devices.getJSONObject(i).put("isdefault", i == position);
            }
            JSONObject device = mMyDevices.Devices.getJSONObject(position);
            // The default is also stored on its own, apart from the flag inside the array.
            MobileSettingActivity.SaveDefautlDevice(device.getString("name"), device.getString("address"), this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MobileSettingActivity.SaveDevices(this, mMyDevices.Devices);
        mMyDevices.notifyDataSetChanged();
    }

    /**
     * Linear search by the "address" key. Returns -1 when no entry matches.
     */
    private static int indexOf(JSONArray devices, String address) {
        for (int i = 0; i < devices.length(); i++) {
            if (address.equals(devices.optJSONObject(i).optString("address"))) {
                return i;
            }
        }
        return -1;
    }
}
