/*
 * Robolectric tests of the BLE screen's door, attendance and consume jobs, run against DoorReader
 * objects that appear as nearby devices with a name, a signal strength and a card list. setUp
 * gives each test BLE support, Bluetooth on, fine location granted, an accelerometer, a bound
 * BleService and CARD as the phone's card. Tests open a screen, move the main looper's clock on
 * with idle, and then check the listed rows, the cards each reader received and the latest toast.
 * The other tests cover the device list, the phone settings and the BLE setting screens, whose
 * choices must survive a new activity.
 */
package com.rentezo.peakecloud.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothProfile;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.elnevo.mobile.DeviceActivity;
import com.elnevo.mobile.MobileSettingActivity;
import com.landatia.sdk.ble.BleService;
import com.rentezo.peakecloud.R;
import com.rentezo.peakecloud.home.MainActivity;
import com.rentezo.peakecloud.host.StartApp;
import com.rentezo.peakecloud.ble.out.BleAngleSettingActivity;
import com.rentezo.peakecloud.ble.out.BleDistanceSettingActivity;
import com.rentezo.peakecloud.ble.out.BleShakeTypeSettingActivity;
import com.rentezo.peakecloud.utils.SharedPreferencesUtils;
import com.rentezo.standin.DoorReader;
import com.rentezo.standin.StandInServer;

import java.time.Duration;
import java.util.Collections;

import org.dramenia.MemoryManager;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

/** The BLE jobs against reader stand-ins, the device list, the phone settings and the BLE settings. */
@RunWith(RobolectricTestRunner.class)
public class BleTest {

    /**
     * The card number each job is expected to send; the cardsRead checks compare against it.
     */
    private static final String CARD = "1A2B3C4D";
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Each condition the screen checks before a scan is made to pass here; checksBeforeScan
        // turns them off one at a time.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // shake() looks up the default accelerometer, which exists only because it is added here.
        shadowOf(app.getSystemService(SensorManager.class)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        // Gives every media source a 100 ms duration and no preparation delay, so sounds the
        // screens play can be prepared under the shadow player.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        // The binder the system hands to the device screen's bind of BleService.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BleService.class),
                Robolectric.setupService(BleService.class).onBind(null));
        // The jobs read the phone's card from MemoryManager, so it must be set before any screen
        // opens.
        MemoryManager.getInstance().setCardNum(CARD);
    }

    private BleCommEventActivity open(int type) {
        // setup() runs create, start and resume, so the scan is already under way when the test
        // starts idling. extra_type selects the job.
        return Robolectric.buildActivity(BleCommEventActivity.class, new Intent().putExtra("extra_type", type)).setup().get();
    }

    private static DoorReader reader(String address, String name, int rssi, String... cards) {
        DoorReader reader = new DoorReader(address, name, rssi, cards);
        // Readers start in range; a test calls inRange(false) to make one disappear.
        reader.inRange(true);
        return reader;
    }

    /**
     * Only door readers near enough are listed, strongest first, and the door opens through the
     * strongest one.
     */
    @Test
    public void doorOpensWithReaderInRange() {
        DoorReader near = reader("AA:BB:CC:DD:EE:01", "PKM_door1", -55, CARD);
        DoorReader weaker = reader("AA:BB:CC:DD:EE:02", "pkm_door2", -66, CARD);
        // At -80 this reader is too weak. Only two rows are expected, so the signal filter drops
        // it.
        reader("AA:BB:CC:DD:EE:03", "pkm_door3", -80, CARD);
        // Its signal is the strongest, but it is not among the two rows listed on the door screen.
        reader("AA:BB:CC:DD:EE:04", "pkk_clock", -50, CARD);
        // The readers exist before the screen opens, so the first scan finds them.
        BleCommEventActivity activity = open(BleCommEventActivity.TYPE_DOOR);
        // Three seconds of looper time let the scan, the connection and the exchange with the
        // reader finish.
        idle(3000);
        ListView list = activity.findViewById(R.id.listview);
        // Header rows are subtracted, so only reader rows count: near and weaker. Their names
        // differ in case, and both are still listed.
        assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount());
        // The card goes once, to the strongest reader only; weaker stays untouched.
        assertEquals(Collections.singletonList(CARD), near.cardsRead);
        assertTrue(weaker.cardsRead.isEmpty());
        assertEquals(app.getString(R.string.operate_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusingReaderShowsFailure() {
        // Given no cards, this reader refuses. It still receives the card, and the toast adds the
        // code it answered after a colon.
        DoorReader reader = reader("AA:BB:CC:DD:EE:01", "pkm_door1", -55);
        open(BleCommEventActivity.TYPE_DOOR);
        idle(3000);
        assertEquals(Collections.singletonList(CARD), reader.cardsRead);
        assertEquals(app.getString(R.string.operate_failed) + ":0x01", ShadowToast.getTextOfLatestToast());
    }

    /** The clock's reader is seen, then gone before the connection: nothing answers. */
    @Test
    public void noReaderInRangeEndsInTimeout() {
        DoorReader reader = reader("AA:BB:CC:DD:EE:05", "pkk_clock", -55, CARD);
        open(BleCommEventActivity.TYPE_ATTENDANCE);
        // The reader vanishes right after the scan starts, so the connection finds nothing to talk
        // to.
        reader.inRange(false);
        idle(4000);
        // At 4 s there is still no toast, which shows the timeout has not fired yet.
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        idle(2000);
        assertTrue(reader.cardsRead.isEmpty());
        // By 6 s in total, the timeout toast has appeared.
        assertEquals(app.getString(R.string.time_out), ShadowToast.getTextOfLatestToast());
    }

    /** A connection that fails is told at once, not at the timeout. */
    @Test
    public void failedConnectionIsShown() {
        DoorReader reader = reader("AA:BB:CC:DD:EE:01", "pkm_door1", -55, CARD);
        open(BleCommEventActivity.TYPE_DOOR);
        // The reader is taken out of range, so the only answer the screen gets is the simulated
        // failure below.
        reader.inRange(false);
        idle(1000);
        // Makes GATT report a failed connection that ends disconnected for the reader's device,
        // after one second of looper time.
        shadowOf(reader.device).simulateGattConnectionChange(BluetoothGatt.GATT_FAILURE, BluetoothProfile.STATE_DISCONNECTED);
        idle(5000);
        assertEquals(app.getString(R.string.conn_failed), ShadowToast.getTextOfLatestToast());
    }

    /** Paying waits for the row's button and a confirmation, and ends in the reader's answer. */
    @Test
    public void payAtTillAfterConfirmation() {
        DoorReader till = reader("AA:BB:CC:DD:EE:06", "pkx_till", -55, CARD);
        BleCommEventActivity activity = open(BleCommEventActivity.TYPE_CONSUME);
        idle(3000);
        // After the scan the till is listed but receives nothing until its row is used.
        assertTrue(till.cardsRead.isEmpty());
        ListView list = activity.findViewById(R.id.listview);
        // Builds the first reader row, after the headers, from the adapter and clicks its button;
        // the click works on the view even though the list does not show it.
        list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.tv_open).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The confirmation text is formatted with the reader's name.
        assertEquals(app.getString(R.string.xiaofei_message, "pkx_till"),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Six seconds are allowed for the connection and exchange, and the last check rules out
        // the timeout toast.
        idle(6000);
        assertEquals(Collections.singletonList(CARD), till.cardsRead);
        assertNotEquals(app.getString(R.string.time_out), ShadowToast.getTextOfLatestToast());
    }

    private void shake() {
        SensorManager sensors = app.getSystemService(SensorManager.class);
        // A reading of 20 on x, with gravity on z, is expected to count as a shake on both screens
        // that listen for one.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(
                sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), new float[]{20, 0, 9.8f}).build());
    }

    /** On the main screen, with the shake mode on (as it starts), a shake starts the door job. */
    @Test
    public void shakeStartsDoorJob() throws Exception {
        StandInServer server = StandInServer.start(0);
        try {
            MainActivity main = StartApp.launch(server.baseUrl());
            // Drains every activity the launch started, so the next one read can only come from
            // the shake.
            while (shadowOf(main).getNextStartedActivity() != null) {
            }
            shake();
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(BleCommEventActivity.class.getName(), next.getComponent().getClassName());
            // The shake must start the door job on the BLE screen.
            assertEquals(BleCommEventActivity.TYPE_DOOR, next.getIntExtra("extra_type", 0));
        } finally {
            server.stop();
        }
    }

    /** A shake on the door screen scans again and opens the door now in range. */
    @Test
    public void shakeOnDoorScreenScansAgain() {
        BleCommEventActivity activity = open(BleCommEventActivity.TYPE_DOOR);
        idle(1000);
        // With no reader yet, the first scan ends with the no-device text.
        assertEquals(app.getString(R.string.there_is_no_device_in_the_special_distance),
                ((TextView) activity.findViewById(R.id.empty_text)).getText().toString());
        // The reader appears only after the first scan, so a success here proves the shake started
        // a second scan.
        DoorReader reader = reader("AA:BB:CC:DD:EE:01", "pkm_door1", -55, CARD);
        shake();
        idle(3000);
        assertEquals(Collections.singletonList(CARD), reader.cardsRead);
        assertEquals(app.getString(R.string.operate_success), ShadowToast.getTextOfLatestToast());
    }

    /** Leaving the door screen right after a shake leaves the shake listener off. */
    @Test
    public void shakeThenLeaveKeepsListenerOff() {
        ActivityController<BleCommEventActivity> screen = Robolectric.buildActivity(BleCommEventActivity.class,
                new Intent().putExtra("extra_type", BleCommEventActivity.TYPE_DOOR)).setup();
        // The shake comes before pause and stop; idling afterwards lets any posted work run before
        // the listener check.
        shake();
        screen.pause().stop();
        idle(3000);
        assertFalse(shadowOf(app.getSystemService(SensorManager.class)).hasListener(screen.get()));
    }

    /** No BLE, Bluetooth off, location refused: each stops before the scan and says why. */
    @Test
    public void checksBeforeScan() {
        // Each block changes one condition and opens a fresh screen, so each message comes from
        // its own activity.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, false);
        BleCommEventActivity activity = open(BleCommEventActivity.TYPE_DOOR);
        assertEquals(app.getString(R.string.no_support_ble),
                ((TextView) activity.findViewById(R.id.empty_text)).getText().toString());

        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        activity = open(BleCommEventActivity.TYPE_DOOR);
        // With Bluetooth off, the screen asks the system to turn it on and shows a toast.
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(activity).getNextStartedActivity().getAction());
        assertEquals(app.getString(R.string.please_open_ble), ShadowToast.getTextOfLatestToast());

        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        activity = open(BleCommEventActivity.TYPE_DOOR);
        int request = shadowOf(activity).getLastRequestedPermission().requestCode;
        // The denial is delivered by hand, with the request code the screen used and both location
        // permissions refused.
        activity.onRequestPermissionsResult(request, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION}, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals(app.getString(R.string.permission_reject), ShadowToast.getTextOfLatestToast());
    }

    private static void idle(long millis) {
        // idleFor runs every main-looper task due within the time span and moves the shadow clock
        // forward.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Builds the row view at position from the adapter and clicks its btnadd button.
     */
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
        // The stored shake_distance_setting value puts the device screen in the mode this test
        // needs.
        SharedPreferencesUtils.setLong(app, "shake_distance_setting", 3);
        // Built directly, with no card list, because only the scan result matters here.
        new DoorReader("AA:BB:CC:DD:EE:07", "pkm_door7", -55).inRange(true);
        ActivityController<DeviceActivity> controller = Robolectric.buildActivity(DeviceActivity.class).setup();
        // The permissions are granted after setup, and pause then resume makes the screen scan
        // again with them.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        controller.pause().resume();
        // One second of looper time lets the new scan fill the found list.
        idle(1000);
        DeviceActivity activity = controller.get();
        assertEquals(1, ((ListView) activity.findViewById(R.id.found_device_list)).getAdapter().getCount());
        // The scan loop's receiver is registered once, however often the screen resumed and scanned.
        assertEquals(1, shadowOf(app).getReceiversForIntent(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)).size());
        clickRowButton(activity, R.id.found_device_list, 0);
        // GetDevices reads the saved list as JSON, and the kept reader is its first entry.
        assertEquals("AA:BB:CC:DD:EE:07", MobileSettingActivity.GetDevices(app).optJSONObject(0).optString("address"));

        MobileSettingActivity setting = Robolectric.buildActivity(MobileSettingActivity.class).setup().get();
        // The settings screen shows the number of saved devices.
        assertEquals("1", ((TextView) setting.findViewById(R.id.tvDeviceCount)).getText().toString());

        // Row 0 of my_device_list is the kept reader, and its button removes it from both storage
        // and the list.
        clickRowButton(activity, R.id.my_device_list, 0);
        assertEquals(0, MobileSettingActivity.GetDevices(app).length());
        assertEquals(0, ((ListView) activity.findViewById(R.id.my_device_list)).getAdapter().getCount());
    }

    /** The phone is required; what is saved is shown again; the device row opens the list. */
    @Test
    public void phoneSettingsSaved() {
        MobileSettingActivity activity = Robolectric.buildActivity(MobileSettingActivity.class).setup().get();
        activity.findViewById(R.id.save).performClick();
        // Saving with an empty phone field gives the required-field toast and saves nothing.
        assertEquals("手机号不能为空!", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.edtTel)).setText("13800000000");
        ((EditText) activity.findViewById(R.id.edtServer)).setText("http://127.0.0.1:8080");
        activity.findViewById(R.id.save).performClick();
        // With both fields filled, saving gives the success toast.
        assertEquals("保存成功!", ShadowToast.getTextOfLatestToast());

        // A new activity must read both values back from storage.
        activity = Robolectric.buildActivity(MobileSettingActivity.class).setup().get();
        assertEquals("13800000000", ((EditText) activity.findViewById(R.id.edtTel)).getText().toString());
        assertEquals("http://127.0.0.1:8080", ((EditText) activity.findViewById(R.id.edtServer)).getText().toString());
        activity.findViewById(R.id.tvDevice).performClick();
        assertEquals(DeviceActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Opening the device list also finishes the settings screen.
        assertTrue(activity.isFinishing());
    }

    /**
     * From the device screen: the rotate mode asks for its angle and shows it; a distance choice
     * is checked again on return.
     */
    @Test
    public void bleSettingPersists() {
        DeviceActivity device = Robolectric.buildActivity(DeviceActivity.class).setup().get();
        device.findViewById(R.id.tv_shake_type).performClick();
        Intent next = shadowOf(device).getNextStartedActivity();
        assertEquals(BleShakeTypeSettingActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<BleShakeTypeSettingActivity> shakeType = Robolectric.buildActivity(BleShakeTypeSettingActivity.class, next).setup();
        // rb2 is the rotate choice, and picking it opens the angle screen.
        shakeType.get().findViewById(R.id.rb2).performClick();
        next = shadowOf(shakeType.get()).getNextStartedActivity();
        assertEquals(BleAngleSettingActivity.class.getName(), next.getComponent().getClassName());
        BleAngleSettingActivity angle = Robolectric.buildActivity(BleAngleSettingActivity.class, next).setup().get();
        ((RadioButton) angle.findViewById(R.id.rb3)).setChecked(true);
        assertTrue(angle.isFinishing());
        // Pause then resume makes the shake type screen reread the saved angle into its label.
        shakeType.pause().resume();
        // The label is the rotate text followed by the chosen angle, which is 90° for rb3 here.
        assertEquals(app.getString(R.string.rotate) + " ( 90°)", ((RadioButton) shakeType.get().findViewById(R.id.rb2)).getText().toString());
        // A new angle screen, started with no intent, must restore the saved choice.
        angle = Robolectric.buildActivity(BleAngleSettingActivity.class).setup().get();
        assertTrue(((RadioButton) angle.findViewById(R.id.rb3)).isChecked());

        device.findViewById(R.id.tv_distance).performClick();
        next = shadowOf(device).getNextStartedActivity();
        BleDistanceSettingActivity distance = Robolectric.buildActivity(BleDistanceSettingActivity.class, next).setup().get();
        ((RadioButton) distance.findViewById(R.id.rb2)).setChecked(true);
        // A new distance screen must show the saved choice checked.
        distance = Robolectric.buildActivity(BleDistanceSettingActivity.class).setup().get();
        assertTrue(((RadioButton) distance.findViewById(R.id.rb2)).isChecked());
    }
}
