/*
 * Tests the mine tab and the profile screens for the signed-in user whose record the server holds.
 * The tab must show the user's name and masked phone and open a screen from each row; nickname
 * edits are checked and shown back; a picked region appears on resume; a gallery avatar is
 * cropped, uploaded and saved, and the saved file must match what the server serves. Host lets
 * MineFragment run in the main screen's layout without MainActivity. After each action that calls
 * the server the test settles before asserting.
 */
package com.rentezo.peakecloud.mine;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ListView;
import android.widget.TextView;

import com.base.BaseRxActivity;
import com.rentezo.peakecloud.R;
import com.rentezo.peakecloud.SignedIn;
import com.rentezo.peakecloud.mine.fragment.MineFragment;
import com.rentezo.peakecloud.mine.setting.SettingActivity;
import com.rentezo.peakecloud.other.FeedbackAcivity;
import com.rentezo.peakecloud.other.PushSettingActivity;
import com.rentezo.peakecloud.passage.door.mine.MyGuardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import static com.rentezo.peakecloud.host.StartApp.settle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends SignedIn {

    /** The main screen's layout, holding the mine tab as MainActivity does. */
    public static class Host extends BaseRxActivity {
        @Override
        protected int initLayout() {
            // Host only supplies the main layout; the test adds the fragment into its
            // container_layout.
            return R.layout.module_home_main_ativity_layout;
        }

    }

    @Test
    public void mineTabShowsTheUserAndOpensEachScreen() throws Exception {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        // commitNow adds the fragment at once, so its views exist before the server answers are
        // settled.
        host.getSupportFragmentManager().beginTransaction().add(R.id.container_layout, MineFragment.newInstance()).commitNow();
        settle();
        assertEquals("演示用户", text(host, R.id.tv_name));
        // The phone number is shown with its middle four digits replaced by asterisks.
        assertEquals("138****0000", text(host, R.id.tv_phone));
        // rows and screens are parallel arrays: the click on rows[i] must start screens[i], so the
        // two must be reordered together.
        int[] rows = {R.id.rl_person_info, R.id.rl_pass_qr, R.id.rl_my_door, R.id.rl_push_setting, R.id.rl_feedback, R.id.rl_setting};
        Class<?>[] screens = {PersonInfoActivity.class, EntranceDynamicActivity.class, MyGuardActivity.class,
                PushSettingActivity.class, FeedbackAcivity.class, SettingActivity.class};
        for (int i = 0; i < rows.length; i++) {
            host.findViewById(rows[i]).performClick();
            // Each click uses up one started intent, so every row is checked against its own
            // start.
            assertEquals(screens[i].getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void nicknameChangeShowsBack() throws Exception {
        PersonInfoActivity profile = Robolectric.buildActivity(PersonInfoActivity.class).setup().get();
        settle();
        assertEquals("演示用户", text(profile, R.id.nickname));

        profile.findViewById(R.id.change_nickname).performClick();
        // The edit screen is started for result and shows the current nickname in its field.
        Intent edit = shadowOf(profile).getNextStartedActivityForResult().intent;
        ResetPersionalInfoActivity reset = Robolectric.buildActivity(ResetPersionalInfoActivity.class, edit).setup().get();
        assertEquals("演示用户", text(reset, R.id.et_hint));
        // Each invalid input is refused with its own toast: two characters are too short, a hyphen
        // is not allowed, and spaces alone count as empty.
        assertEquals("请输入4—20个字符的昵称", save(reset, "小王"));
        assertEquals("不能输入非法字符", save(reset, "小王-2024"));
        assertEquals("不能为空", save(reset, "   "));
        // Inner spaces are accepted and removed, as the nickname shown back has none.
        save(reset, "小 王 2024");
        assertTrue(reset.isFinishing());
        // The edit screen's result code and intent are handed back to the profile, which then
        // shows the new nickname.
        shadowOf(profile).receiveResult(edit, shadowOf(reset).getResultCode(), shadowOf(reset).getResultIntent());
        settle();
        assertEquals("小王2024", text(profile, R.id.nickname));
    }

    @Test
    public void regionIsSet() throws Exception {
        ActivityController<PersonInfoActivity> controller = Robolectric.buildActivity(PersonInfoActivity.class).setup();
        PersonInfoActivity profile = controller.get();
        settle();
        profile.findViewById(R.id.change_region).performClick();
        AreaListActivity areas = Robolectric.buildActivity(AreaListActivity.class,
                shadowOf(profile).getNextStartedActivityForResult().intent).setup().get();
        settle();
        ListView list = areas.findViewById(R.id.lv_arealist);
        assertEquals(4, list.getAdapter().getCount());
        // Picking position 1 of the four areas ends the area list.
        list.performItemClick(null, 1, 1);
        settle();
        assertTrue(areas.isFinishing());
        // The profile reads the region again only on resume, so a pause and resume is needed
        // before checking it.
        controller.pause().resume();
        settle();
        assertEquals("上海", text(profile, R.id.region));
    }

    @Test
    public void avatarFromGalleryIsCroppedAndStored() throws Exception {
        PersonInfoActivity profile = Robolectric.buildActivity(PersonInfoActivity.class).setup().get();
        settle();
        profile.findViewById(R.id.rl_changeAvatar).performClick();
        // The camera option must give the camera a content URI as its output.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_camera).performClick();
        Intent camera = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals("content", ((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getScheme());

        profile.findViewById(R.id.rl_changeAvatar).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_photo).performClick();
        Intent gallery = shadowOf(profile).getNextStartedActivityForResult().intent;
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // The gallery returns the picked URI, and the profile must start a crop of that same URI.
        shadowOf(profile).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
        Intent crop = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(picked, crop.getData());
        // A 150 by 150 red bitmap is returned in the "data" extra as the cropped image.
        Bitmap cropped = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
        cropped.eraseColor(Color.RED);
        shadowOf(profile).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        settle();
        assertEquals("头像设置成功!", ShadowToast.getTextOfLatestToast());
        // The server stores the uploaded path in headPic; the bytes it serves there must equal the
        // headPic.png the app wrote to external storage.
        String headPic = server.state().userByPhone("13800000000").get("headPic").getAsString();
        try (InputStream served = new URL(server.baseUrl() + headPic).openStream()) {
            File saved = new File(Environment.getExternalStorageDirectory(), "headPic.png");
            assertArrayEquals(Files.readAllBytes(saved.toPath()), readAll(served));
        }
    }

    /**
     * Sets the field, taps save, settles and returns the latest toast; when a save shows no toast,
     * the earlier toast is returned, so the caller on the valid input ignores it.
     */
    private static String save(ResetPersionalInfoActivity reset, String input) throws Exception {
        ((TextView) reset.findViewById(R.id.et_hint)).setText(input);
        reset.findViewById(R.id.tv_Save).performClick();
        settle();
        return ShadowToast.getTextOfLatestToast();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static byte[] readAll(InputStream in) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        // Reads one byte at a time until read returns -1 at the end of the stream.
        for (int b; (b = in.read()) != -1; ) {
            out.write(b);
        }
        return out.toByteArray();
    }
}
