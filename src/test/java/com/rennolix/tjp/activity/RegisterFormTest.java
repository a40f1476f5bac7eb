/*
 * Opens YzLoginActivity's registration form against the rule's local server and checks it in five
 * ways: the register page's fields become RegisterBaseView rows in four sections; empty required
 * fields stop registration before any register request; a filled form registers, stores one member
 * id in both preference stores and sends its extra form; the address picker fills its field; and
 * album and camera pictures are uploaded at reduced size. open() must run first. It waits for the
 * list adapter and lays the whole window out, so that rows beyond one screen can be found and
 * tapped.
 */
package com.rennolix.tjp.activity;

import static com.rennolix.tjp.Screens.start;
import static com.rennolix.tjp.Screens.tap;
import static com.rennolix.tjp.Screens.toast;
import static com.rennolix.tjp.Screens.type;
import static com.rennolix.tjp.StubServerRule.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rennolix.tjp.R;
import com.rennolix.tjp.Screens;
import com.rennolix.tjp.StubServerRule;
import com.rennolix.tjp.biyingniao.sp.v3.BynSpImpV3;
import com.rennolix.tjp.yunzhong.activity.YzAddressActivity;
import com.rennolix.tjp.yunzhong.activity.login.YzLoginActivity;
import com.rennolix.tjp.yunzhong.adapter.ImageGridAdapter;
import com.rennolix.tjp.yunzhong.model.address.AddressModel;
import com.rennolix.tjp.yunzhong.sp.YzSpImp;
import com.rennolix.tjp.yunzhong.view.RegisterBaseView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Random;

import javax.imageio.ImageIO;

/** The registration form as YzLoginActivity shows it, built from the server's register page. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class RegisterFormTest {
    /**
     * One phone number serves every test, so the code the server sent and the extra form it saved
     * can be looked up by it.
     */
    private static final String PHONE = "13977778888";

    @Rule
    public StubServerRule stub = new StubServerRule();

    /**
     * Starts the login screen, switches to the register fragment, waits until the recycler view
     * has an adapter and then lays out the whole form. A single idle is not enough for the
     * adapter, so its presence is awaited instead.
     */
    private YzLoginActivity open() throws InterruptedException {
        YzLoginActivity activity = start(YzLoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), YzLoginActivity.class));
        activity.switchRegisterMainFragment();
        Screens.idle();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        until(() -> list.getAdapter() != null);
        layOut(activity);
        return activity;
    }

    /** Lays the whole form out, as scrolling through it would. */
    private static void layOut(Activity activity) {
        // EXACTLY specs of 1080 by 20000 pixels give every row of a long form, not only those on a
        // first screen, a real size and position before it is read or tapped.
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 20000);
        // Runs main-looper work left after the layout pass before the caller continues.
        Screens.idle();
    }

    private static LinearLayout section(Activity activity, int id) {
        return activity.findViewById(id);
    }

    /** The value view of the section's field at this place. */
    private static TextView field(Activity activity, int section, int index) {
        // Each field row is a LinearLayout whose third child, at index 2, holds the value view; a
        // row built another way would fail one of the casts.
        LinearLayout row = (LinearLayout) section(activity, section).getChildAt(index);
        return (TextView) row.getChildAt(2);
    }

    /**
     * Fills the account part in the order it needs. The phone is typed before the code button is
     * tapped, and the SMS code is then read back from the server, so the typed code is the one the
     * server expects.
     */
    private void fillAccount(YzLoginActivity activity) throws InterruptedException {
        type(activity, R.id.phoneEd, PHONE);
        tap(activity.findViewById(R.id.smsCodeTime));
        // The code request does not complete within the tap, so the test waits until the server
        // has recorded a code for this phone.
        until(() -> stub.server.sentCode(PHONE) != null);
        type(activity, R.id.msmCodeEd, stub.server.sentCode(PHONE));
        type(activity, R.id.passwordEd, "secret9");
        type(activity, R.id.inviteCodeEd, "A00001");
        layOut(activity);
        ((CheckBox) activity.findViewById(R.id.checkBox)).setChecked(true);
    }

    /**
     * Lays the form out before every tap, so the register button is positioned after any text
     * changes.
     */
    private static void register(Activity activity) {
        layOut(activity);
        tap(activity.findViewById(R.id.registerBtn));
    }

    @Test
    public void thePageBuildsAViewForEachServerField() throws Exception {
        YzLoginActivity activity = open();
        // Each pair is {section view id, expected row count}: for example, info5 must hold exactly
        // 8 rows, and every row in every section must be a RegisterBaseView.
        int[][] sections = {{R.id.info2, 4}, {R.id.info3, 1}, {R.id.info4, 1}, {R.id.info5, 8}};
        for (int[] section : sections) {
            assertEquals(section[1], section(activity, section[0]).getChildCount());
            for (int i = 0; i < section[1]; i++) {
                assertTrue(section(activity, section[0]).getChildAt(i) instanceof RegisterBaseView);
            }
        }
        // With the default page data, the password row and the invite-code mark are both shown.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.passwordLin).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.inviteMust).getVisibility());
    }

    @Test
    public void aRequiredFieldLeftEmptyStopsRegistration() throws Exception {
        YzLoginActivity activity = open();
        fillAccount(activity);
        register(activity);
        // The account is filled but the extra fields are empty, so the check stops on info2's
        // first row and shows its prompt as a toast.
        assertEquals("请输入姓名", toast());
        field(activity, R.id.info2, 0).setText("李雷");
        // Once that row is filled, the next empty required field gives a different toast. Checks
        // therefore run in order and stop at the first empty field.
        register(activity);
        assertEquals("请输入昵称", toast());
        // No register request may reach the server while any required field is empty.
        assertFalse(stub.server.answered("plugin.aggregation-cps.api.member.register"));
    }

    @Test
    public void aFilledFormRegistersSendsTheExtraFormAndLogsIn() throws Exception {
        // The invite code is turned on by its setting's own status, whatever the outer one says.
        Path page = stub.server.data.resolve("register-page.json");
        // Rewrites the server's register-page.json in place before the page loads, turning the
        // status inside getInviteCode from 1 to 0. The replace is a plain text match, so it only
        // takes effect while the file has exactly that spacing.
        Files.write(page, new String(Files.readAllBytes(page), StandardCharsets.UTF_8)
                .replace("\"getInviteCode\": {\"status\": 1", "\"getInviteCode\": {\"status\": 0").getBytes(StandardCharsets.UTF_8));
        YzLoginActivity activity = open();
        fillAccount(activity);
        field(activity, R.id.info2, 0).setText("李雷");
        field(activity, R.id.info5, 0).setText("小李");
        // A comma-separated value, which the extra form must send as a JSON array of two strings,
        // as checked at the end.
        field(activity, R.id.info5, 3).setText("美食,数码");
        register(activity);
        // A successful registration ends with the login screen finishing and setting RESULT_OK.
        until(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // An id above 1 shows that a new member was created rather than member 1; both stores must
        // then hold that same id.
        assertTrue(BynSpImpV3.getInstance(activity).getUserModel().getId() > 1);
        assertEquals(BynSpImpV3.getInstance(activity).getUserModel().getId(), YzSpImp.getInstance(activity).getUserModel().getId());
        Screens.assertTheMembersTabOpens();
        // The extra form the server received for this phone must hold the nickname, the split list
        // and form_id 7. The form itself is the assertion message, so a failure prints it.
        String form = stub.server.diyFormOf(PHONE);
        assertTrue(form, form.contains("\"nickname\":\"小李\"") && form.contains("[\"美食\",\"数码\"]") && form.contains("\"form_id\":\"7\""));
    }

    @Test
    public void theAddressPickersResultFillsTheField() throws Exception {
        YzLoginActivity activity = open();
        TextView city = field(activity, R.id.info5, 7);
        // Tapping info5's last row, at index 7, starts YzAddressActivity for a result rather than
        // picking in place.
        tap(city);
        IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(YzAddressActivity.class.getName(), pick.intent.getComponent().getClassName());

        // Robolectric only records the request, so the picker is started by hand with the same
        // intent.
        YzAddressActivity picker = start(YzAddressActivity.class, pick.intent);
        ListView list = picker.findViewById(R.id.listView);
        for (String name : new String[]{"广东省", "深圳市", "南山区"}) {
            // Each level's list loads before it can be clicked, so the loop waits until the named
            // entry is present: province, then city, then district.
            until(() -> list.getCount() > 0 && list.getAdapter().getItem(0) != null && indexOf(list, name) >= 0);
            // Clicks by the position indexOf found; no item view is passed.
            list.performItemClick(null, indexOf(list, name), 0);
            Screens.idle();
        }
        // Picking the third level finishes the picker.
        assertTrue(picker.isFinishing());
        // Hands the picker's result intent back to the login screen, as onActivityResult would
        // receive it.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        // The field shows the three names joined by hyphens and keeps an AddressModel as its tag.
        assertEquals("广东省-深圳市-南山区", city.getText().toString());
        assertTrue(city.getTag() instanceof AddressModel);
        // The result intent also carries an int under the key "5"; for this pick it is 440305.
        assertEquals(440305, shadowOf(picker).getResultIntent().getIntExtra("5", -1));
    }

    /**
     * Linear search comparing each adapter item to the name. It returns -1 when the name is
     * absent, which the wait above treats as the list not being loaded yet.
     */
    private static int indexOf(ListView list, String name) {
        for (int i = 0; i < list.getCount(); i++) {
            if (name.equals(list.getAdapter().getItem(i))) {
                return i;
            }
        }
        return -1;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // as the start runs: pictures go through the real codec
    public void picturesFromTheAlbumAndTheCameraAreCompressedAndUploadedIntoTheGrid() throws Exception {
        // Grants camera, storage and phone-state permissions up front, so neither button stops at
        // a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE);
        // Reports external storage as mounted; the album file below is written there.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        YzLoginActivity activity = open();
        // A 1600 x 1200 image of random pixels from fixed seed 1 compresses poorly, so its JPEG is
        // large and is the same on every run.
        BufferedImage photo = new BufferedImage(1600, 1200, BufferedImage.TYPE_INT_RGB);
        photo.setRGB(0, 0, 1600, 1200, new Random(1).ints(1600 * 1200).toArray(), 0, 1600);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(photo, "jpg", jpeg);
        // Guards the premise that the source is over 100 KB and full size; each upload is later
        // expected at 800 x 600, half of each side, keeping the 4:3 shape.
        assertTrue(jpeg.size() > 100 * 1024);
        // The picture grid is the value view, at index 2, of info5's sixth row, at index 5.
        RecyclerView grid = (RecyclerView) ((LinearLayout) section(activity, R.id.info5).getChildAt(5)).getChildAt(2);

        tap(activity, "相册");
        IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        // The album button asks for any content with ACTION_GET_CONTENT.
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        File picture = new File(Environment.getExternalStorageDirectory(), "picked.jpg");
        Files.write(picture.toPath(), jpeg.toByteArray());
        // Returns the file's URI as the album's pick. The grid is then awaited at 2 items after
        // this pick and at 3 after the camera shot.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        until(() -> grid.getAdapter().getItemCount() == 2);

        // Lays out again so the camera button is positioned after the grid has grown.
        layOut(activity);
        tap(activity, "拍照");
        IntentForResult shot = shadowOf(activity).getNextStartedActivityForResult();
        // The camera intent names its output under EXTRA_OUTPUT, and that URI must use the app's
        // FileProvider authority, which is the package name plus ".fileprovider".
        Uri output = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals(activity.getPackageName() + ".fileprovider", output.getAuthority());
        // Writes the JPEG where a camera app would, through the content resolver. Success is then
        // reported with no data intent.
        try (OutputStream camera = activity.getContentResolver().openOutputStream(output)) {
            camera.write(jpeg.toByteArray());
        }
        shadowOf(activity).receiveResult(shot.intent, Activity.RESULT_OK, null);
        until(() -> grid.getAdapter().getItemCount() == 3);

        // Fetches each address in the grid's list from the server and decodes it; every one must
        // be 800 x 600.
        for (String address : ((ImageGridAdapter) grid.getAdapter()).getList()) {
            try (InputStream in = new URL(address).openStream()) {
                BufferedImage uploaded = ImageIO.read(in);
                assertEquals(800, uploaded.getWidth());
                assertEquals(600, uploaded.getHeight());
            }
        }
    }
}
