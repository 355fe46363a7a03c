package com.rentezo.peakecloud.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.elnevo.mobile.DeviceActivity;
import com.elnevo.mobile.MobileSettingActivity;
import com.landatia.sdk.ble.BleService;
import com.rentezo.peakecloud.R;
import com.rentezo.peakecloud.ble.out.BleAngleSettingActivity;
import com.rentezo.peakecloud.ble.out.BleDistanceSettingActivity;
import com.rentezo.peakecloud.ble.out.BleShakeTypeSettingActivity;
import com.rentezo.peakecloud.utils.SharedPreferencesUtils;
import com.rentezo.standin.DoorReader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The device list, the phone settings and the BLE settings screens. */
@RunWith(RobolectricTestRunner.class)
public class BleDeviceTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // The binder the system hands to the device screen's bind of BleService.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BleService.class),
                Robolectric.setupService(BleService.class).onBind(null));
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void clickRowButton(Activity activity, int list, int position) {
        ListView view = activity.findViewById(list);
        view.getAdapter().getView(position, null, view).findViewById(R.id.btnadd).performClick();
    }

    /**
     * In the distance mode the device screen lists the readers found near enough (after the
     * permission request is answered); one is kept, counted on the phone settings, and removed.
     */
    @Test
    public void deviceAddedToAndRemovedFromList() {
        SharedPreferencesUtils.setLong(app, "shake_distance_setting", 3);
        new DoorReader("AA:BB:CC:DD:EE:07", "pkm_door7", -55).inRange(true);
        ActivityController<DeviceActivity> controller = Robolectric.buildActivity(DeviceActivity.class).setup();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        controller.pause().resume();
        idle(1000);
        DeviceActivity activity = controller.get();
        assertEquals(1, ((ListView) activity.findViewById(R.id.found_device_list)).getAdapter().getCount());
        clickRowButton(activity, R.id.found_device_list, 0);
        assertEquals("AA:BB:CC:DD:EE:07", MobileSettingActivity.GetDevices(app).optJSONObject(0).optString("address"));

        MobileSettingActivity setting = Robolectric.buildActivity(MobileSettingActivity.class).setup().get();
        assertEquals("1", ((TextView) setting.findViewById(R.id.tvDeviceCount)).getText().toString());

        clickRowButton(activity, R.id.my_device_list, 0);
        assertEquals(0, MobileSettingActivity.GetDevices(app).length());
        assertEquals(0, ((ListView) activity.findViewById(R.id.my_device_list)).getAdapter().getCount());
    }

    /** The phone is required; what is saved is shown again; the device row opens the list. */
    @Test
    public void phoneSettingsSaved() {
        MobileSettingActivity activity = Robolectric.buildActivity(MobileSettingActivity.class).setup().get();
        activity.findViewById(R.id.save).performClick();
        assertEquals("手机号不能为空!", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.edtTel)).setText("13800000000");
        ((EditText) activity.findViewById(R.id.edtServer)).setText("http://127.0.0.1:8080");
        activity.findViewById(R.id.save).performClick();
        assertEquals("保存成功!", ShadowToast.getTextOfLatestToast());

        activity = Robolectric.buildActivity(MobileSettingActivity.class).setup().get();
        assertEquals("13800000000", ((EditText) activity.findViewById(R.id.edtTel)).getText().toString());
        assertEquals("http://127.0.0.1:8080", ((EditText) activity.findViewById(R.id.edtServer)).getText().toString());
        activity.findViewById(R.id.tvDevice).performClick();
        assertEquals(DeviceActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    /**
     * From the device screen: the rotate mode asks for its angle and shows it; a distance choice
     * is checked again on return.
     */
    @Test
    public void bleSettingPersists() {
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        DeviceActivity device = Robolectric.buildActivity(DeviceActivity.class).setup().get();
        device.findViewById(R.id.tv_shake_type).performClick();
        Intent next = shadowOf(device).getNextStartedActivity();
        assertEquals(BleShakeTypeSettingActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<BleShakeTypeSettingActivity> shakeType = Robolectric.buildActivity(BleShakeTypeSettingActivity.class, next).setup();
        shakeType.get().findViewById(R.id.rb2).performClick();
        next = shadowOf(shakeType.get()).getNextStartedActivity();
        assertEquals(BleAngleSettingActivity.class.getName(), next.getComponent().getClassName());
        BleAngleSettingActivity angle = Robolectric.buildActivity(BleAngleSettingActivity.class, next).setup().get();
        ((RadioButton) angle.findViewById(R.id.rb3)).setChecked(true);
        assertTrue(angle.isFinishing());
        shakeType.pause().resume();
        assertEquals(app.getString(R.string.rotate) + " ( 90°)", ((RadioButton) shakeType.get().findViewById(R.id.rb2)).getText().toString());
        angle = Robolectric.buildActivity(BleAngleSettingActivity.class).setup().get();
        assertTrue(((RadioButton) angle.findViewById(R.id.rb3)).isChecked());

        device.findViewById(R.id.tv_distance).performClick();
        next = shadowOf(device).getNextStartedActivity();
        BleDistanceSettingActivity distance = Robolectric.buildActivity(BleDistanceSettingActivity.class, next).setup().get();
        ((RadioButton) distance.findViewById(R.id.rb2)).setChecked(true);
        distance = Robolectric.buildActivity(BleDistanceSettingActivity.class).setup().get();
        assertTrue(((RadioButton) distance.findViewById(R.id.rb2)).isChecked());
    }
}
