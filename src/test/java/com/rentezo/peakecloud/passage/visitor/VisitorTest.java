/*
 * Runs the visitor booking screens against the server state. The tests add a visit with times and
 * a cropped face photo, edit it and delete it. They approve or reject it in VisitInfoActivity with
 * chosen permission groups, show its QR code, send a reminder, handle refused requests and open a
 * visit from a push. The list's controller is kept in a field so tests can cycle it through pause,
 * stop, restart and resume to reload rows after another screen changes data. click(), toast() and
 * pick() run the main looper, so posted listeners, dialogs and toasts happen before the next
 * assertion.
 */
package com.rentezo.peakecloud.passage.visitor;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.rentezo.peakecloud.QrImage;
import com.rentezo.peakecloud.R;
import com.rentezo.peakecloud.SignedIn;
import com.rentezo.peakecloud.passage.visitor.edit.InsertOrUpdateVisitorActivity;
import com.rentezo.peakecloud.passage.visitor.home.VisitorActivity;
import com.rentezo.peakecloud.passage.visitor.info.VisitInfoActivity;

import org.dramenia.MemoryManager;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import static com.rentezo.peakecloud.host.StartApp.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VisitorTest extends SignedIn {

    /**
     * The Robolectric application, set in setUp.
     */
    private Application app;
    /**
     * Controller of the screen built by the latest openList(); listView() and row() read through
     * it, so openList() must run before either.
     */
    private ActivityController<VisitorActivity> list;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The menu permissions (visit_check among them), cached as the home screen does.
        homeModel().loadHomeMenuData(app, "op1");
        settle();
    }

    @Test
    public void addedVisitorWithFacePhotoIsListedAndMissingTimesRefused() throws Exception {
        // The first operator's settings get UseFaceVisitor 1 before any screen opens.
        server.state().operators.get(0).getAsJsonObject("setting").addProperty("UseFaceVisitor", 1);
        VisitorActivity visitors = openList();
        assertEquals(View.VISIBLE, visitors.findViewById(R.id.empty_layout).getVisibility());
        click(visitors, R.id.tv_addCar);
        // The add screen is started for a result, and the form is built from that request's
        // intent.
        InsertOrUpdateVisitorActivity form = Robolectric.buildActivity(InsertOrUpdateVisitorActivity.class,
                shadowOf(visitors).getNextStartedActivityForResult().intent).setup().get();
        fill(form, "张三", "身份证号 110101199001011234");
        click(form, R.id.rl_card_type);
        ListView types = ShadowDialog.getLatestDialog().findViewById(R.id.wallet_lv);
        // Row 1 of the ID type dialog shows 驾驶证, which the server later stores as card_type 2.
        types.performItemClick(null, 1, 1);
        assertEquals("驾驶证", text(form, R.id.card_type_value));
        // With no times chosen, submitting is refused with the incomplete-info toast.
        click(form, R.id.certain);
        assertEquals("请输入完整信息", toast());

        // Tomorrow at 9:00 and at 18:00; the start text is matched on date and 09:00:, leaving the
        // seconds open.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 1);
        pick(form, R.id.rl_start_time, day, 9);
        pick(form, R.id.rl_end_time, day, 18);
        String date = new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
        assertTrue(text(form, R.id.start_time).startsWith(date + " 09:00:"));

        // Face photo: camera into a MediaStore entry, cropped to Pictures/, read back through the FileProvider.
        // As on a phone, the public Pictures folder lies in the external storage that the FileProvider shares;
        // FileProvider keeps the roots of its first use, and each test has its own storage.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The camera is answered first, so the form's next request is the crop.
        Intent crop = cropAfterPhoto(form);
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop's output is written by hand: a 30×40 red PNG named elnevo_visit_small.png in
        // the public Pictures folder, which the form reads after RESULT_OK.
        Bitmap face = Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888);
        face.eraseColor(Color.RED);
        File out = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "elnevo_visit_small.png");
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            face.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        shadowOf(form).receiveResult(crop, Activity.RESULT_OK, null);
        assertNotNull(((BitmapDrawable) ((ImageView) form.findViewById(R.id.edit_face)).getDrawable()).getBitmap());
        // A second photo whose crop is cancelled keeps the first one.
        shadowOf(form).receiveResult(cropAfterPhoto(form), Activity.RESULT_CANCELED, null);
        assertFalse(((BitmapDrawable) ((ImageView) form.findViewById(R.id.edit_face)).getDrawable()).getBitmap().isRecycled());

        // The booking is stored with card_type 2 and a headPic holding the photo as a base64 PNG
        // data URL.
        click(form, R.id.certain);
        settle();
        assertEquals("恭喜,预约成功!", toast());
        assertTrue(form.isFinishing());
        JsonObject visit = server.state().visits.get(0);
        assertEquals(2, visit.get("card_type").getAsInt());
        assertTrue(visit.get("headPic").getAsString().startsWith("data:image/png;base64,"));

        // The full lifecycle cycle reloads the list, which now shows the new visit with its
        // pending status.
        list.pause().stop().restart().resume();
        settle();
        assertEquals(View.GONE, visitors.findViewById(R.id.empty_layout).getVisibility());
        assertEquals("张三", text(row(0), R.id.tv_visitor));
        assertEquals("审核中", text(row(0), R.id.tv_audit_status));
        // A pull-up that finds no more rows keeps the list.
        visitors.onFooterLoad(null);
        settle();
        // The pull view stays visible with its single row.
        assertEquals(View.VISIBLE, visitors.findViewById(R.id.mPullRefreshView).getVisibility());
        assertEquals(1, listView().getAdapter().getCount());
    }

    @Test
    public void visitorIsEditedThenDeleted() throws Exception {
        // addVisit picks row 0 of the ID types, shown as 身份证 and stored as card_type 1.
        addVisit("李四");
        VisitorActivity visitors = openList();
        row(0).findViewById(R.id.iv_edit).performClick();
        InsertOrUpdateVisitorActivity form = Robolectric.buildActivity(InsertOrUpdateVisitorActivity.class,
                shadowOf(visitors).getNextStartedActivity()).setup().get();
        settle();
        assertEquals("李四", text(form, R.id.et_visiters));
        assertEquals("身份证", text(form, R.id.card_type_value));
        ((TextView) form.findViewById(R.id.et_event)).setText("送快递");
        click(form, R.id.certain);
        settle();
        JsonObject visit = server.state().visits.get(0);
        assertEquals("送快递", visit.get("reason").getAsString());
        // The loaded ID type is kept, not replaced by the default.
        assertEquals(1, visit.get("card_type").getAsInt());

        row(0).findViewById(R.id.iv_delete).performClick();
        // Delete asks first; tv_yes in the latest dialog confirms it.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes).performClick();
        settle();
        assertEquals("删除成功", toast());
        assertEquals(0, listView().getAdapter().getCount());
        assertTrue(server.state().visits.isEmpty());
    }

    @Test
    public void approvedWithChosenGroupsShowsQrCodeAndRemindsVisitor() throws Exception {
        addVisit("王五");
        VisitorActivity visitors = openList();
        row(0).findViewById(R.id.iv_code).performClick();
        // Before approval, the code button only toasts.
        assertEquals("审核通过后才能查看二维码", toast());
        listView().performItemClick(row(0), 0, 0);
        VisitInfoActivity info = Robolectric.buildActivity(VisitInfoActivity.class,
                shadowOf(visitors).getNextStartedActivity()).setup().get();
        settle();
        assertEquals("王五", text(info, R.id.visitor_name));
        // The group 1号楼 is filled in when the info screen opens.
        assertEquals("1号楼", text(info, R.id.permit_value));
        click(info, R.id.visitor_permis);
        settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView groups = dialog.findViewById(R.id.rv_items);
        // The dialog's RecyclerView is measured and laid out by hand at 600×600 so it creates
        // child views; only then does child 2 exist to be clicked.
        groups.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        groups.layout(0, 0, 600, 600);
        groups.getChildAt(2).performClick();
        dialog.findViewById(R.id.tv_positive).performClick();
        // The chosen groups are joined with a comma, and the server stores the same text after
        // approval.
        assertEquals("1号楼,地下车库", text(info, R.id.permit_value));
        click(info, R.id.approve_pass);
        settle();
        assertEquals("操作成功", toast());
        assertEquals(View.GONE, info.findViewById(R.id.approve_pass).getVisibility());
        JsonObject visit = server.state().visits.get(0);
        assertEquals("1号楼,地下车库", visit.get("permissionGroup").getAsString());

        list.pause().stop().restart().resume();
        settle();
        assertEquals("审核通过", text(row(0), R.id.tv_audit_status));
        row(0).findViewById(R.id.iv_edit).performClick();
        // An approved visit can't be edited any more.
        assertEquals("已审核通过，不能修改", toast());
        row(0).findViewById(R.id.iv_code).performClick();
        QRCodeActivity qr = Robolectric.buildActivity(QRCodeActivity.class, shadowOf(visitors).getNextStartedActivity()).setup().get();
        settle();
        // The QR image decodes to exactly the server's qrcode_data.
        assertEquals(visit.get("qrcode_data").getAsString(), QrImage.text(qr.findViewById(R.id.imageview)));

        row(0).findViewById(R.id.iv_sends).performClick();
        settle();
        assertEquals("发送成功", toast());
    }

    @Test
    public void rejectedVisitCanNeitherBeEditedNorShowItsCode() throws Exception {
        addVisit("赵六");
        VisitorActivity visitors = openList();
        listView().performItemClick(row(0), 0, 0);
        VisitInfoActivity info = Robolectric.buildActivity(VisitInfoActivity.class,
                shadowOf(visitors).getNextStartedActivity()).setup().get();
        settle();
        click(info, R.id.approve_fail);
        settle();
        assertEquals("操作成功", toast());
        // Rejection stores check_status 2.
        assertEquals(2, server.state().visits.get(0).get("check_status").getAsInt());

        list.pause().stop().restart().resume();
        settle();
        assertEquals("审核未通过", text(row(0), R.id.tv_audit_status));
        // A rejected visit hides its send button and refuses both edit and code with toasts.
        assertEquals(View.GONE, row(0).findViewById(R.id.iv_sends).getVisibility());
        row(0).findViewById(R.id.iv_edit).performClick();
        assertEquals("审核未通过，请重新申请", toast());
        row(0).findViewById(R.id.iv_code).performClick();
        assertEquals("审核通过后才能查看二维码", toast());
    }

    @Test
    public void refusedSettingsOrListStopProgressAndPull() throws Exception {
        addVisit("孙七");
        VisitorActivity visitors = openList();
        // An operator the stand-in doesn't know: its list, then its settings, are refused.
        MemoryManager.INSTANCE.setOperatorId("op9");
        // The header shows during the refresh and is hidden once the request is refused.
        View header = pullDown(visitors);
        assertEquals(View.VISIBLE, header.getVisibility());
        settle();
        assertEquals(View.GONE, header.getVisibility());

        visitors = openList();
        // On reopening, the refused settings leave no progress dialog showing, and a second pull
        // also ends.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        header = pullDown(visitors);
        settle();
        assertEquals(View.GONE, header.getVisibility());
    }

    @Test
    public void visitOpenedFromItsPushIsReviewed() throws Exception {
        addVisit("周八");
        // The push carries a copy of the stored visit with sys_id op1 under message, and
        // pushToVisitorPage starts the info screen from the application context.
        JsonObject message = server.state().visits.get(0).deepCopy();
        message.addProperty("sys_id", "op1");
        JsonObject push = new JsonObject();
        push.add("message", message);
        VisitInfoActivity.pushToVisitorPage(app, push.toString());
        VisitInfoActivity info = Robolectric.buildActivity(VisitInfoActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        // The phone number from the push fills the form.
        assertEquals("13912345678", text(info, R.id.et_phone));
        click(info, R.id.approve_fail);
        settle();
        assertEquals("操作成功", toast());
        assertEquals(2, server.state().visits.get(0).get("check_status").getAsInt());
    }

    private VisitorActivity openList() throws Exception {
        list = Robolectric.buildActivity(VisitorActivity.class).setup();
        // The first list request is answered before the screen is handed back.
        settle();
        return list.get();
    }

    private ListView listView() {
        return list.get().findViewById(R.id.lv_MyCar);
    }

    private View row(int position) {
        // Each call builds a fresh row from the adapter with no recycled view, so tests call row()
        // again after every reload.
        return listView().getAdapter().getView(position, null, listView());
    }

    /** Adds a visit for tomorrow through the add screen, times typed where the pickers write them. */
    private void addVisit(String name) throws Exception {
        Intent intent = new Intent(app, InsertOrUpdateVisitorActivity.class).putExtra("visitor", "add");
        InsertOrUpdateVisitorActivity form = Robolectric.buildActivity(InsertOrUpdateVisitorActivity.class, intent).setup().get();
        fill(form, name, "110101199001011234");
        // 86_400_000 ms is one day, giving tomorrow's date; the times are typed as yyyy-MM-dd
        // HH:mm:ss, the form the pickers write.
        String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 86_400_000L));
        ((TextView) form.findViewById(R.id.start_time)).setText(day + " 09:00:00");
        ((TextView) form.findViewById(R.id.end_time)).setText(day + " 18:00:00");
        click(form, R.id.rl_card_type);
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.wallet_lv)).performItemClick(null, 0, 0);
        click(form, R.id.certain);
        settle();
    }

    private static void fill(Activity form, String name, String idcard) {
        ((TextView) form.findViewById(R.id.et_visiters)).setText(name);
        ((TextView) form.findViewById(R.id.et_phone)).setText("13912345678");
        ((TextView) form.findViewById(R.id.et_idcardno)).setText(idcard);
        ((TextView) form.findViewById(R.id.et_event)).setText("拜访");
    }

    /** The date picker, then the time picker it opens. */
    private static void pick(Activity form, int row, Calendar day, int hour) {
        click(form, row);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar.MONTH is zero-based, and updateDate takes the month the same way.
        date.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The looper is run so the time dialog that the date's OK opens becomes the latest dialog.
        shadowOf(Looper.getMainLooper()).idle();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(hour, 0);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Takes a face photo with the camera; returns the crop request that follows. */
    private static Intent cropAfterPhoto(Activity form) {
        click(form, R.id.edit_face_bt);
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_items)).performItemClick(null, 0, 0);
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        return shadowOf(form).getNextStartedActivityForResult().intent;
    }

    /** Pulls the list down past the mark and lets go, as a user refreshes; returns the header. */
    private static View pullDown(Activity activity) {
        ViewGroup pull = activity.findViewById(R.id.mPullRefreshView);
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            // The finger goes down at y 0, then moves and lifts at y 400; the events go straight
            // to onTouchEvent.
            pull.onTouchEvent(MotionEvent.obtain(0, 0, action, 0, action == MotionEvent.ACTION_DOWN ? 0 : 400, 0));
        }
        return pull.getChildAt(0);
    }

    /** Clicks a view and runs what it posted (ButterKnife's debounced listeners wait for the looper). */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String toast() {
        // A toast posted by a listener appears only after the looper runs, so it is idled before
        // reading.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
