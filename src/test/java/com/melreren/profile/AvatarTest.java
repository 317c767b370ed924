/*
 * Drives an avatar change end to end under Robolectric. A logged-in user opens the Me tab and
 * reaches PersonCenterActivity. There the user picks an album picture and answers the crop with a
 * file written where the crop intent asked. The test then checks the stored avatar URL, compares
 * the served bytes with the single compressed file, and expects the new bitmap on both screens. A
 * second test checks the camera row: it must request the CAMERA permission first and, once that is
 * granted, hand the captured photo's URI to a crop intent. Both tests answer the source picker
 * with ProfileTest.pick.
 */
package com.melreren.profile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.melreren.AppTestCase;
import com.melreren.R;
import com.melreren.ui.activity.MainActivity;
import com.melreren.ui.activity.mine.PersonCenterActivity;
import com.melreren.util.CityUtil;
import com.melreren.util.PictureUtil;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Changing the avatar: album, crop, compression, upload through the Qiniu SDK, then the Me tab. */
public class AvatarTest extends AppTestCase {

    /**
     * Returns the pixel width of the shown bitmap, or 0 while the view shows nothing or a
     * non-bitmap drawable. Waits can then tell the 1x1 seed avatar from the 64x64 new one without
     * failing on a placeholder.
     */
    private static int width(ImageView view) {
        return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() : 0;
    }

    @Test
    public void newAvatarIsUploadedAndShownOnTheMeTab() throws Exception {
        login("13800000001", "123456");
        CityUtil.CityData city = new CityUtil.CityData(); // as the splash leaves it
        city.setCityName("深圳");
        CityUtil.getInstance().save(city);
        // MainActivity is built only after the city is saved, so it starts with a stored city.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_buttomTag5_BtnL).performClick();
        waitUntil("the Me tab", () -> main.findViewById(R.id.frag5_headImg) != null);
        ImageView meAvatar = main.findViewById(R.id.frag5_headImg);
        // The seed avatar must load before the change starts. Without this, the later width-64
        // check could not prove that the new picture replaced it.
        waitUntil("the old avatar", () -> width(meAvatar) == 1);

        meAvatar.performClick();
        Intent open = nextStarted(main);
        assertEquals(PersonCenterActivity.class.getName(), open.getComponent().getClassName());
        // The profile screen is built from the intent the Me tab started, so it receives the same
        // extras.
        PersonCenterActivity pc = Robolectric.buildActivity(PersonCenterActivity.class, open).setup().get();
        waitUntil("the profile", () -> !ProfileTest.text(pc, R.id.personcenter_age).isEmpty());

        pc.findViewById(R.id.personcenter_header).performClick();
        // Row 0 of the picker that the header click shows is the album choice, so the next intent
        // must be ACTION_PICK.
        ProfileTest.pick(0);
        Intent album = nextStarted(pc);
        assertEquals(Intent.ACTION_PICK, album.getAction());
        File picture = new File(PictureUtil.getTempFileDir(), "album.png");
        // A real 64x64 PNG in the app's temp dir gives the album result a readable file.
        ImageIO.write(new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB), "png", picture);
        shadowOf(pc).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // the crop writes its picture where it was told
        Intent crop = nextStarted(pc);
        // The crop result carries no data intent, so the activity must read the cropped picture
        // from the EXTRA_OUTPUT path. The file is copied into the temp dir under that URI's last
        // segment.
        Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Files.copy(picture.toPath(), new File(PictureUtil.getTempFileDir(), output.getLastPathSegment()).toPath());
        shadowOf(pc).receiveResult(crop, Activity.RESULT_OK, null);

        waitUntil("the avatar change", () -> "头像修改成功".equals(ShadowToast.getTextOfLatestToast()));
        String url = ProfileTest.stored().getAvatar();
        // The stored avatar must point under the test server's files/ path.
        assertTrue(url, url.startsWith(server.baseUrl() + "files/"));
        // Exactly one luban_ file must exist. Matching its bytes to what the server serves at the
        // stored URL shows that the compressed picture was uploaded, not the raw one.
        File[] compressed = new File(PictureUtil.getTempFileDir()).listFiles((d, n) -> n.startsWith("luban_"));
        assertEquals(1, compressed.length);
        try (Response served = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            assertArrayEquals(Files.readAllBytes(compressed[0].toPath()), served.body().bytes());
        }
        ImageView header = pc.findViewById(R.id.personcenter_header);
        // the seed's avatar is 1x1, the new one 64x64
        waitUntil("the new avatar here and on the Me tab", () -> width(meAvatar) == 64 && width(header) == 64);
    }

    @Test
    public void cameraAsksForItsPermissionThenCropsThePhoto() throws Exception {
        login("13800000001", "123456");
        PersonCenterActivity pc = ProfileTest.openProfile();
        pc.findViewById(R.id.personcenter_header).performClick();
        ProfileTest.pick(1);
        // Picking row 1 must request CAMERA alone. The test grants it in the shadow app, then
        // delivers the grant to onRequestPermissionsResult itself.
        ShadowActivity.PermissionsRequest asked = shadowOf(pc).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, asked.requestedPermissions);
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        pc.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});

        Intent camera = nextStarted(pc);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The capture is answered with RESULT_OK and no data. The activity must then crop the URI
        // it passed as EXTRA_OUTPUT, checked through the crop intent's data.
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        shadowOf(pc).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = nextStarted(pc);
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(photo, crop.getData());
    }
}
