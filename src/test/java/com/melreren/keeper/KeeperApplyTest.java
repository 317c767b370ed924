/*
 * Robolectric tests of the keeper application and the photo uploads behind it, run against the
 * test server. The application test makes solid-colour pictures with AWT, feeds them in through
 * the album result, then reads the uploaded files back over HTTP. Colours are compared within a
 * tolerance because the app recompresses the photos. The upload tests call QiNiuUtil and
 * ApplyGuanJia1Presenter directly. They check that each key belongs to its own file whatever order
 * the uploads finish in, that a failing batch does not leak into a concurrent batch, and that a
 * failed upload reports an error rather than a success.
 */
package com.melreren.keeper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static java.util.Arrays.asList;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melreren.AppTestCase;
import com.melreren.R;
import com.melreren.app.MyApplication;
import com.melreren.biz.persenter.ApplyGuanJia1Presenter;
import com.melreren.model.mvpinterf.ApplyGuanJia1MvpInterf;
import com.melreren.ui.activity.MainActivity;
import com.melreren.ui.activity.mine.ApplyGuanJia1Activity;
import com.melreren.ui.activity.mine.ApplyGuanJia2Activity;
import com.melreren.ui.activity.release.MainCenterAddActivity;
import com.melreren.util.PictureUtil;
import com.melreren.util.QiNiuUtil;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A user applies to become a keeper (ID card, then a portrait) and is granted at once. */
public class KeeperApplyTest extends AppTestCase {

    /** Picks a plain picture of the colour from the album for the photo view, and waits for its compressed copy. */
    static void photo(Activity activity, int view, Color colour) throws Exception {
        // Clicking the photo view opens a chooser; item 0 starts the album pick, whose intent is
        // then answered with a file URI.
        activity.findViewById(view).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent album = nextStarted(activity);
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics g = image.getGraphics();
        g.setColor(colour);
        g.fillRect(0, 0, 64, 64);
        // The file is named after the colour's RGB value, so each colour gets its own file in the
        // temp directory.
        File picture = new File(PictureUtil.getTempFileDir(), colour.getRGB() + ".png");
        ImageIO.write(image, "png", picture);
        shadowOf(activity).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // Compression and display happen asynchronously, so the test waits until the view holds a
        // drawable.
        waitUntil("the compressed photo", () -> ((ImageView) activity.findViewById(view)).getDrawable() != null);
    }

    /** The colour in the middle of an uploaded picture. */
    static Color served(String key) throws Exception {
        // try-with-resources closes the response after the body has been decoded.
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url(server.baseUrl() + "files/" + key).build()).execute()) {
            BufferedImage image = ImageIO.read(r.body().byteStream());
            // The centre pixel is read because compression disturbs the picture least in the
            // middle of a solid image.
            return new Color(image.getRGB(image.getWidth() / 2, image.getHeight() / 2));
        }
    }

    /**
     * The channel differences are summed and must stay under 60; for example red (255,0,0) against
     * (250,3,2) sums to 10 and passes.
     */
    static void assertNear(Color want, Color got) {
        assertTrue(want + " vs " + got, Math.abs(want.getRed() - got.getRed()) + Math.abs(want.getGreen() - got.getGreen())
                + Math.abs(want.getBlue() - got.getBlue()) < 60);
    }

    @Test
    public void userAppliesWithIdPhotosAndPortraitAndBecomesAKeeper() throws Exception {
        login("13800000001", "123456");
        MainActivity main = KeeperOrderTest.meTab();
        main.findViewById(R.id.frag5_applyGuanJia).performClick();
        ApplyGuanJia1Activity step1 = Robolectric.buildActivity(ApplyGuanJia1Activity.class, nextStarted(main)).setup().get();
        step1.findViewById(R.id.applyguanjia1_type).performClick();
        // Pressing 完成 in the type picker keeps its preselected type, which the server later
        // records as type 1.
        KeeperOrderTest.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "完成");
        ((EditText) step1.findViewById(R.id.applyguanjia1_name)).setText("李小游");
        ((EditText) step1.findViewById(R.id.applyguanjia1_number)).setText("330106199001011234");
        // The front and back use different colours, so swapped keys would fail the checks below.
        photo(step1, R.id.applyguanjia1_img1, Color.RED);
        photo(step1, R.id.applyguanjia1_img2, Color.BLUE);
        step1.findViewById(R.id.applyguanjia1_next).performClick();

        ApplyGuanJia2Activity step2 = Robolectric.buildActivity(ApplyGuanJia2Activity.class, nextStarted(step1)).setup().get();
        photo(step2, R.id.applyguanjia2_photo, Color.GREEN);
        step2.findViewById(R.id.applyguanjia2_btn).performClick();
        // Submitting the portrait finishes step 2, and step 1 is expected to finish with it.
        waitUntil("the application", step2::isFinishing);
        assertEquals(step2.getString(R.string.XXZ_applySuccess), ShadowToast.getTextOfLatestToast());
        assertTrue(step1.isFinishing());

        // The application stored for user 1 holds the upload keys, and each key must serve a
        // picture of its colour.
        JsonObject application = new JsonParser().parse(server.keeperApplication(1)).getAsJsonObject();
        assertEquals(1, application.get("type").getAsInt());
        assertEquals("330106199001011234", application.get("number").getAsString());
        assertNear(Color.RED, served(application.get("front").getAsString()));
        assertNear(Color.BLUE, served(application.get("back").getAsString()));
        assertNear(Color.GREEN, served(application.get("photo").getAsString()));

        // granted: from the next login on, the Me tab shows the keeper's rows and tab 3 opens the release screen
        assertEquals(1, login("13800000001", "123456").getProfile().getAttr());
        MainActivity again = KeeperOrderTest.meTab();
        // Once granted, the apply row is hidden and the two keeper rows are shown.
        assertEquals(View.GONE, again.findViewById(R.id.frag5_applyGuanJia).getVisibility());
        assertEquals(View.VISIBLE, again.findViewById(R.id.frag5_servicejourney).getVisibility());
        assertEquals(View.VISIBLE, again.findViewById(R.id.frag5_myEvaluate).getVisibility());
        again.findViewById(R.id.main_buttomTag3_BtnL).performClick();
        assertEquals(MainCenterAddActivity.class.getName(), nextStarted(again).getComponent().getClassName());
    }

    @Test
    public void eachUploadedKeyStaysWithItsPhoto() throws Exception {
        login("13800000001", "123456");
        // the first photo is by far the largest, so its upload finishes last
        List<String> paths = new ArrayList<>();
        List<byte[]> photos = new ArrayList<>();
        // The fixed seed makes the random bytes repeatable. They are not images, so the server
        // copy can be compared byte for byte.
        Random random = new Random(7);
        for (int size : new int[]{700_000, 2_000, 3_000}) {
            byte[] data = new byte[size];
            random.nextBytes(data);
            File file = new File(PictureUtil.getTempFileDir(), "photo" + size);
            Files.write(file.toPath(), data);
            paths.add(file.getPath());
            photos.add(data);
        }
        List<String> keys = new ArrayList<>();
        // Success adds every key at once and failure adds one error entry, so a non-empty list
        // means the callback has run.
        QiNiuUtil.uploadImageToQiNiu(paths, new QiNiuUtil.QiNiuUpdateListener() {
            @Override public void onQiNiuSuccess(List<String> k) { keys.addAll(k); }
            @Override public void onQiNiuError(String errorMessage) { keys.add("error " + errorMessage); }
        });
        waitUntil("the uploads", () -> !keys.isEmpty());
        // Key i must serve photo i, so the keys follow the order of the paths, not the order in
        // which the uploads finish.
        for (int i = 0; i < photos.size(); i++) {
            try (Response r = new OkHttpClient().newCall(new Request.Builder().url(server.baseUrl() + "files/" + keys.get(i)).build()).execute()) {
                assertArrayEquals("photo " + i, photos.get(i), r.body().bytes());
            }
        }
    }

    /**
     * Arrays.copyOf cuts the body to length or pads it with zeros, so only the first length bytes
     * are compared.
     */
    static byte[] served(String key, int length) throws Exception {
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url(server.baseUrl() + "files/" + key).build()).execute()) {
            return Arrays.copyOf(r.body().bytes(), length);
        }
    }

    /**
     * Collects keys the same way as the listener above, so one helper serves both batches.
     */
    static QiNiuUtil.QiNiuUpdateListener into(List<String> keys) {
        return new QiNiuUtil.QiNiuUpdateListener() {
            @Override public void onQiNiuSuccess(List<String> k) { keys.addAll(k); }
            @Override public void onQiNiuError(String errorMessage) { keys.add("error " + errorMessage); }
        };
    }

    @Test
    public void aBatchWithAFailedUploadLeavesNoKeyToABatchRunningBesideIt() throws Exception {
        login("13800000001", "123456");
        // The empty file is there to make the first batch fail, while its small neighbour would
        // upload fine.
        File empty = new File(PictureUtil.getTempFileDir(), "empty");
        empty.createNewFile();
        File small = new File(PictureUtil.getTempFileDir(), "small");
        Files.write(small.toPath(), new byte[]{1, 2, 3});
        byte[] data = new byte[700_000];
        new Random(3).nextBytes(data);
        File large = new File(PictureUtil.getTempFileDir(), "large");
        Files.write(large.toPath(), data);
        // CopyOnWriteArrayList lets the callbacks add entries while the test thread polls the
        // lists.
        List<String> first = new CopyOnWriteArrayList<>();
        List<String> second = new CopyOnWriteArrayList<>();
        QiNiuUtil.uploadImageToQiNiu(asList(empty.getPath(), small.getPath()), into(first));
        QiNiuUtil.uploadImageToQiNiu(Collections.singletonList(large.getPath()), into(second));
        waitUntil("both batches", () -> !first.isEmpty() && !second.isEmpty());
        // The first batch must report an error, and the large batch's key must still serve the
        // large file's bytes.
        assertTrue(first.get(0), first.get(0).startsWith("error"));
        assertArrayEquals(data, served(second.get(0), data.length));
    }

    @Test
    public void idPhotosUploadCompressedAndAFailedUploadIsNoSuccess() throws Exception {
        // The upload token is fetched from the server with the session token of the logged-in
        // user.
        String token = api(login("13800000001", "123456").getToken(), "upload/token").get("token").getAsString();
        File png = new File(PictureUtil.getTempFileDir(), "card.png");
        ImageIO.write(new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB), "png", png);
        List<List<Object>> calls = new CopyOnWriteArrayList<>();
        ApplyGuanJia1Presenter presenter = new ApplyGuanJia1Presenter(app());
        // The recorder stores each call made on the view as a list of the method name and its
        // arguments.
        presenter.attachView(recorder(ApplyGuanJia1MvpInterf.class, calls));
        presenter.uploadImageToQiniu1(png.getPath(), "front", token, MyApplication.getInstance());
        waitUntil("the front", () -> calls.size() == 1);
        presenter.uploadImageToQiniu2(png.getPath(), "back", token, MyApplication.getInstance());
        waitUntil("the back", () -> calls.size() == 2);
        // An invalid token makes this upload fail; it must be reported through onQiNiuError1, not
        // as a success.
        presenter.uploadImageToQiniu1(png.getPath(), "lost", "no token", MyApplication.getInstance());
        waitUntil("the failed upload", () -> calls.size() == 3);

        assertEquals(asList(asList("onQiNiuSuccess1", "front"), asList("onQiNiuSuccess2", "back")), calls.subList(0, 2));
        // FF D8 is the JPEG start-of-image marker, so the PNG was recompressed to JPEG before
        // upload.
        byte[] jpeg = {(byte) 0xFF, (byte) 0xD8};
        assertArrayEquals(jpeg, served("front", 2));
        assertArrayEquals(jpeg, served("back", 2));
        assertEquals("onQiNiuError1", calls.get(2).get(0));
    }

    @Test
    public void anAnswerToTheIdDataAfterTheViewIsDetachedIsDropped() throws Exception {
        login("13800000001", "123456");
        ApplyGuanJia1Presenter presenter = new ApplyGuanJia1Presenter(app());
        presenter.attachView(recorder(ApplyGuanJia1MvpInterf.class, new CopyOnWriteArrayList<>()));
        // uncaught must report nothing while the presenter's answer arrives after the view has
        // gone.
        assertEquals(Collections.emptyList(), uncaught(() -> {
            presenter.uploadQiniuKeyAndZj("1", "李小游", "330106199001011234", "front", "back");
            // Detaching straight after the request ensures the server's answer comes back to a
            // presenter with no view.
            presenter.detachView();
        }));
    }
}
