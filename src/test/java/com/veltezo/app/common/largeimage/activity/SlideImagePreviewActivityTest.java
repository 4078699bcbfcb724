package com.veltezo.app.common.largeimage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import com.veltezo.app.Utils.JsonUtil;
import com.veltezo.app.Utils.RouterUtil;
import com.veltezo.app.common.largeimage.fragment.SlideImageFragment;
import com.veltezo.app.common.largeimage.model.SlideImageInfo;
import com.veltezo.app.model.bridge.PhotoBrowserRequest;
import com.veltezo.tweeker.R;
import com.veltezo.tweeker.LocalHttps;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The photo gallery opened the way the H5 bridge opens it, with a file, a data and a network image. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SlideImagePreviewActivityTest {
    private MockWebServer server;

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void galleryShowsEachSourceSwipesWithItsCaptionAndSavesTheImageOnScreen() throws Exception {
        server = LocalHttps.server();
        server.enqueue(new MockResponse().setBody(new Buffer().write(jpeg(300))));
        server.start();

        Activity caller = Robolectric.setupActivity(Activity.class);
        File file = new File(caller.getCacheDir(), "a.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(jpeg(400));
        }
        String data = Base64.encodeToString(jpeg(100), Base64.NO_WRAP);
        String url = "https://127.0.0.1:" + server.getPort() + "/b.jpg";
        PhotoBrowserRequest request = JsonUtil.decode("{\"urls\":[\"file://" + file + "\",\"" + data + "\",\"" + url
                + "\"],\"current\":1,\"productId\":\"7\"}", PhotoBrowserRequest.class);
        ArrayList<SlideImageInfo> images = PhotoBrowserRequest.Companion.getPhotoList(request);
        images.get(2).setImageTitle("Beach");
        images.get(2).setDescription("At dusk");
        RouterUtil.jumpToPhotoBrowser(caller, images, request.getCurrent());
        SlideImagePreviewActivity gallery = Robolectric.buildActivity(SlideImagePreviewActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();

        ViewPager pager = gallery.findViewById(R.id.view_pager_image);
        FragmentPagerAdapter pages = (FragmentPagerAdapter) pager.getAdapter();
        int[] widths = {400, 100, 300};
        for (int page = 0; page < 3; page++) {
            SlideImageFragment fragment = (SlideImageFragment) pages.getItem(page);
            for (int i = 0; i < 300 && fragment.getMImageView().getImageWidth() == 0; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(widths[page], fragment.getMImageView().getImageWidth());
        }
        assertEquals("2/3", text(gallery, R.id.tv_count));
        assertEquals(View.GONE, gallery.findViewById(R.id.tv_title).getVisibility());

        pager.setCurrentItem(2);
        assertEquals("3/3", text(gallery, R.id.tv_count));
        assertEquals("Beach", text(gallery, R.id.tv_title));
        assertEquals("At dusk", text(gallery, R.id.tv_description));
        assertEquals(View.GONE, gallery.findViewById(R.id.tv_sub_title).getVisibility());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(gallery.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // The host's part: the device's media store, which answers the saved picture's path.
        RoboCursor media = new RoboCursor();
        media.setColumnNames(Collections.singletonList(MediaStore.Images.Media.DATA));
        media.setResults(new Object[][]{{"/sdcard/DCIM/b.jpg"}});
        shadowOf(gallery.getContentResolver()).setCursor(media);
        ((SlideImageFragment) pages.getItem(2)).getMImageView().performLongClick();
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.rl_save_image_bg).getVisibility());
        gallery.findViewById(R.id.tv_save_image).performClick();
        for (int i = 0; i < 300 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(gallery.getString(R.string.photo_save_image_success), ShadowToast.getTextOfLatestToast());
        // The image on screen goes to the gallery.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "tweeker").listFiles();
        assertEquals(300, BitmapFactory.decodeFile(saved[0].getPath()).getWidth());
    }

    @Test
    public void refusedStoragePermissionClosesTheSavingDialog() throws Exception {
        server = LocalHttps.server();
        server.start();
        Activity caller = Robolectric.setupActivity(Activity.class);
        File file = new File(caller.getCacheDir(), "a.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(jpeg(400));
        }
        ArrayList<SlideImageInfo> images = PhotoBrowserRequest.Companion.getPhotoList(JsonUtil.decode(
                "{\"urls\":[\"file://" + file + "\"],\"current\":0}", PhotoBrowserRequest.class));
        RouterUtil.jumpToPhotoBrowser(caller, images, 0);
        SlideImagePreviewActivity gallery = Robolectric.buildActivity(SlideImagePreviewActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        FragmentPagerAdapter pages = (FragmentPagerAdapter) ((ViewPager) gallery.findViewById(R.id.view_pager_image)).getAdapter();
        ((SlideImageFragment) pages.getItem(0)).getMImageView().performLongClick();
        gallery.findViewById(R.id.tv_save_image).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // The user refuses storage access: nothing is saved and the saving dialog goes away.
        ShadowActivity.PermissionsRequest asked = shadowOf(gallery).getLastRequestedPermission();
        int[] denied = new int[asked.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        gallery.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, denied);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static byte[] jpeg(int width) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(width, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }
}
