/*
 * Drives the car screens against the server state that SignedIn provides. CarActivity lists the
 * cars and opens EditCarActivity to add or edit one, and it deletes a car through a confirm
 * dialog. FindCarActivity looks a car up by plate, by scanned position or by another search mode,
 * then opens the details or the list screen. tap() clicks a view and runs the main looper. pick()
 * chooses a row in the latest list dialog, and open() builds the screen that an intent names and
 * then calls settle().
 */
package com.rentezo.peakecloud.parking.car;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.rentezo.peakecloud.R;
import com.rentezo.peakecloud.SignedIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import uk.co.senab.photoview.PhotoView;

import static com.rentezo.peakecloud.host.StartApp.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CarTest extends SignedIn {

    /**
     * The row number is passed as both position and id with no view, which works only while the
     * item listener ignores the clicked view.
     */
    private static void pick(int row) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListView list = dialog.findViewById(R.id.wallet_lv);
        list.performItemClick(null, row, row);
    }

    /** A tap on a view; the looper then runs what it posts (ButterKnife takes one tap a frame). */
    static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen the intent starts, once it has loaded. */
    static <T extends Activity> T open(Class<T> type, Intent intent) throws Exception {
        // A wrong navigation fails here as a class-name mismatch rather than later as a missing
        // view.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    @Test
    public void carAddedEditedAndDeleted() throws Exception {
        ActivityController<CarActivity> controller = Robolectric.buildActivity(CarActivity.class).setup();
        CarActivity cars = controller.get();
        // The empty layout is checked only after settle(), once the list request has been
        // answered.
        settle();
        ListView list = cars.findViewById(R.id.lv_MyCar);
        assertEquals(View.VISIBLE, cars.findViewById(R.id.empty_layout).getVisibility());

        cars.findViewById(R.id.tv_addCar).performClick();
        EditCarActivity add = open(EditCarActivity.class, shadowOf(cars).getNextStartedActivity());
        ((TextView) add.findViewById(R.id.et_model)).setText("大众朗逸");
        tap(add, R.id.rl_color);
        // Row 1 of the colour dialog; the colour itself is not asserted afterwards.
        pick(1);
        ((TextView) add.findViewById(R.id.et_license)).setText("京A12345");
        // Saving before a card is bound is refused with the incomplete-info toast, and the form
        // stays open.
        tap(add, R.id.tv_Add);
        assertEquals(add.getString(R.string.input_complete_car_mess), ShadowToast.getTextOfLatestToast());
        tap(add, R.id.rl_bandcard);
        // Row 0 binds the first card, whose number 1A2B3C4D later shows on the list row.
        pick(0);
        tap(add, R.id.tv_Add);
        settle();
        assertTrue(add.isFinishing());

        // The list is refreshed through pause().resume() and settle() before its count of 1 is
        // read.
        controller.pause().resume();
        settle();
        assertEquals(1, list.getAdapter().getCount());
        // The row is built straight from the adapter with no recycled view, not taken from the
        // laid-out ListView.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("京A12345", ((TextView) row.findViewById(R.id.car_lisence)).getText().toString());
        assertEquals("1A2B3C4D", ((TextView) row.findViewById(R.id.tv_cardNum)).getText().toString());

        // The edit screen opens with the saved model already filled in.
        row.findViewById(R.id.iv_edit).performClick();
        EditCarActivity edit = open(EditCarActivity.class, shadowOf(cars).getNextStartedActivity());
        assertEquals("大众朗逸", ((TextView) edit.findViewById(R.id.et_model)).getText().toString());
        ((TextView) edit.findViewById(R.id.et_model)).setText("丰田卡罗拉");
        tap(edit, R.id.rl_bandcard);
        pick(0);
        tap(edit, R.id.tv_Add);
        settle();
        assertTrue(edit.isFinishing());
        JsonObject car = server.state().cars.get(0);
        assertEquals("丰田卡罗拉", car.get("model").getAsString());
        // After the edit, the server's car carries the new model and a cardId equal to the first
        // card's pk_global_id.
        assertEquals(server.state().cards.get(0).get("pk_global_id").getAsString(), car.get("cardId").getAsString());

        controller.pause().resume();
        settle();
        list.getAdapter().getView(0, null, list).findViewById(R.id.iv_delete).performClick();
        // Delete asks first; tv_yes in the latest AlertDialog confirms it.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_yes).performClick();
        settle();
        // The adapter and the server's cars both end empty, and the empty layout shows again.
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(0, server.state().cars.size());
        assertEquals(View.VISIBLE, cars.findViewById(R.id.empty_layout).getVisibility());
    }

    @Test
    public void carFoundByPlateByPeriodOrNotAtAll() throws Exception {
        // A car for the user with phone 13800000000 at operator op1 is placed in the server state
        // before FindCarActivity opens, and the screen fills its plate field with 京A12345.
        JsonObject mine = new JsonObject();
        mine.addProperty("member_id", server.state().userByPhone("13800000000").get("member_id").getAsString());
        mine.addProperty("operate_id", "op1");
        mine.addProperty("license", "京A12345");
        server.state().cars.add(mine);
        FindCarActivity find = Robolectric.buildActivity(FindCarActivity.class).setup().get();
        settle();
        assertEquals("京A12345", ((TextView) find.findViewById(R.id.id_keyboard)).getText().toString());

        find.findViewById(R.id.tv_search).performClick();
        settle();
        FindingCarDetailsActivity details = open(FindingCarDetailsActivity.class, shadowOf(find).getNextStartedActivity());
        PhotoView map = details.findViewById(R.id.iv_map);
        // The map arrives asynchronously, so this polls up to 100 times, 50 ms apart (about 5 s),
        // running the looper until the PhotoView holds a BitmapDrawable.
        for (int i = 0; i < 100 && !(map.getDrawable() instanceof BitmapDrawable); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(480, ((BitmapDrawable) map.getDrawable()).getBitmap().getWidth());

        // Granting the camera first lets the scan button start the scanner for a result, with
        // comeplace findcar.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        find.findViewById(R.id.scan_search).performClick();
        Intent scan = shadowOf(find).getNextStartedActivityForResult().intent;
        assertEquals("findcar", scan.getStringExtra("comeplace"));
        // The scanner's answer reuses its request extras and adds scan_result B2-018; that
        // position leads to details for 沪B67890.
        shadowOf(find).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtras(scan).putExtra("scan_result", "B2-018"));
        settle();
        Intent scanned = shadowOf(find).getNextStartedActivity();
        assertEquals(FindingCarDetailsActivity.class.getName(), scanned.getComponent().getClassName());
        assertEquals("沪B67890", scanned.getStringExtra("plate_no"));

        // button3 changes the search mode; the search then lists two cars, the first at B2-017,
        // and picking that row asks for 京A12345's details.
        find.findViewById(R.id.button3).performClick();
        find.findViewById(R.id.tv_search).performClick();
        settle();
        FindCarListActivity list = open(FindCarListActivity.class, shadowOf(find).getNextStartedActivity());
        ListView cars = list.findViewById(R.id.lv_MyCar);
        assertEquals(2, cars.getAdapter().getCount());
        View row = cars.getAdapter().getView(0, null, cars);
        assertEquals("B2-017", ((TextView) row.findViewById(R.id.tv_position)).getText().toString());
        cars.performItemClick(row, 0, 0);
        assertEquals("京A12345", shadowOf(list).getNextStartedActivity().getStringExtra("plate_no"));

        // With button2 and a typed position of Z9-999, no car matches and the no-car-information
        // toast appears.
        find.findViewById(R.id.button2).performClick();
        ((TextView) find.findViewById(R.id.et_position)).setText("Z9-999");
        find.findViewById(R.id.tv_search).performClick();
        settle();
        assertEquals(find.getString(R.string.you_do_not_have_car_information), ShadowToast.getTextOfLatestToast());
    }
}
