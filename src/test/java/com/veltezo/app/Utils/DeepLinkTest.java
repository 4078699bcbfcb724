package com.veltezo.app.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.veltezo.app.AppConfigLib;
import com.veltezo.app.common.largeimage.activity.SlideImagePreviewActivity;
import com.veltezo.app.common.largeimage.model.SlideImageInfo;
import com.veltezo.app.sso.PlatformApps;
import com.veltezo.tweeker.activity.MainActivity;
import com.veltezo.tweeker.activity.RNWebViewActivity;
import com.veltezo.tweeker.rn.TNReactNativeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;

/** Each deep link opens its screen with its extras, checked through the started intent. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {
    static Bundle sHandled;

    public static void handle(Context context, Bundle bundle) {
        sHandled = bundle;
    }

    private Application app;
    private Activity activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    private static String legacyScheme() throws Exception {
        Field field = RouterUtil.class.getDeclaredField("VELTEZO_ANDROID");
        field.setAccessible(true);
        return (String) field.get(null);
    }

    private Intent started(Class<?> screen, String... extras) {
        Intent intent = nextStarted();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        for (int i = 0; i < extras.length; i += 2) {
            assertEquals(extras[i + 1], intent.getStringExtra(extras[i]));
        }
        return intent;
    }

    private void startedRnPage(String module, String name, String params) {
        started(TNReactNativeActivity.class, "rctModule", module, "rctModuleName", name, "rctModuleParams", params,
                "INTENT_IS_FROM_OPEN_URL", "true");
    }

    @Test
    public void rnPageLinksStartTheRnScreenWithModuleNameAndParameters() {
        RouterUtil.jumpToRNPage(activity, "{\"rctModule\":\"tekrnorder\",\"rctModuleName\":\"list\","
                + "\"rctModuleParams\":{\"type\":\"2\"}}");
        startedRnPage("tekrnorder", "list", "{\"type\":\"2\"}");

        RouterUtil.jumpToSelectCityPage(activity, "200", "Shanghai");
        startedRnPage("tekrnhome", "citySelect", "{\"cityCode\":\"200\",\"cityName\":\"Shanghai\"}");
    }

    @Test
    public void productLinksOpenTheDetailPage() throws Exception {
        String detail = "{\"productId\":5}";
        assertTrue(RouterUtil.resolve(activity, Uri.parse(legacyScheme() + "://host/product_detail?product_id=5"), false));
        startedRnPage("tekrndetail", "productDetail", detail);
        assertTrue(RouterUtil.resolve(activity, "https://m.travelsite.example/h5/custom/5"));
        startedRnPage("tekrndetail", "productDetail", detail);

        String mall = legacyScheme() + "://host/x?androidPageName=com.veltezo.app.ui.activity.TNReactNativeActivity"
                + "&parameters=" + Uri.encode("{\"rctModuleParams\":{\"productId\":\"12\"}}");
        assertTrue(RouterUtil.resolve(activity, Uri.parse(mall), false));
        started(RNWebViewActivity.class, "url", "https://m.travelsite.example/wap-mall/item/12");
    }

    @Test
    public void webProductLinkWithAQueryOpensTheDetailPageOfItsId() {
        assertTrue(RouterUtil.resolve(activity, "https://m.travelsite.example/h5/custom/5?from=share"));
        startedRnPage("tekrndetail", "productDetail", "{\"productId\":5}");
    }

    @Test
    public void webAndCashierLinksOpenTheH5Page() throws Exception {
        assertTrue(RouterUtil.resolve(activity, "https://m.example.test/x"));
        started(RNWebViewActivity.class, "url", "https://m.example.test/x");
        assertTrue(RouterUtil.resolve(activity, Uri.parse(legacyScheme() + "://host/orderpay?order_id=9&requestNo=3"), false));
        started(RNWebViewActivity.class, "url", "https://cashier.travelsite.example/cashier/m/9-3");
    }

    @Test
    public void mainPageLinkOpensItsTab() {
        assertTrue(RouterUtil.resolve(activity, RouterUtil.MAIN_PAGE_URL + "=mine"));
        started(MainActivity.class, "main_tab_name", "mine");
    }

    @Test
    public void photoBrowserOpensWithTheImages() {
        ArrayList<SlideImageInfo> images = new ArrayList<>();
        images.add(new SlideImageInfo());
        RouterUtil.jumpToPhotoBrowser(activity, images, 0);
        started(SlideImagePreviewActivity.class);
        assertSame(images, SlideImagePreviewActivity.Companion.getMImageInfos());
    }

    @Test
    public void loginPageOpensOnceUnlessForced() {
        AppConfigLib.setsIsShowLogin(false);
        RouterUtil.jumpToLogin(activity);
        startedRnPage("tekrnlogin", "Login", "{}");
        RouterUtil.jumpToLoginActivity(activity, null, true);
        assertNull(nextStarted());
        RouterUtil.jumpToLoginActivity(activity, "{\"from\":\"rn\"}", false);
        startedRnPage("tekrnlogin", "Login", "{\"from\":\"rn\"}");
        AppConfigLib.setsIsShowLogin(false);
    }

    @Test
    public void eventLinkCallsTheNamedHandler() {
        sHandled = null;
        String url = "tntweeker://event?androidHandleClass=" + DeepLinkTest.class.getName()
                + "&androidMethodName=handle&parameters=" + Uri.encode("{\"orderId\":\"77\"}");
        assertTrue(RouterUtil.resolve(activity, url));
        assertEquals("77", sHandled.getString("orderId"));
        assertFalse(RouterUtil.resolve(activity, "tntweeker://event?androidHandleClass=no.Such&androidMethodName=x"));
    }

    @Test
    public void legacyOrderPayWithoutRequestNumberIsHandedToTheOtherApp() throws Exception {
        assertTrue(RouterUtil.resolve(activity, Uri.parse(legacyScheme() + "://host/orderpay?order_id=9"), false));
        Intent intent = nextStarted();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("com.veltezo.app.ui", intent.getPackage());
    }

    /** WeChat's provider, which its SDK asks to launch a mini program. */
    public static class WeChatProvider extends ContentProvider {
        static String[] sLaunch;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            if ("/launchWXMiniprogram".equals(uri.getPath())) {
                sLaunch = args;
            }
            return null;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void miniProgramLinkLaunchesItInWeChat() throws Exception {
        PlatformApps.installWeChat();
        Robolectric.setupContentProvider(WeChatProvider.class, "com.tencent.mm.sdk.comm.provider");
        Field scheme = RouterUtil.class.getDeclaredField("VELTEZO_XMINI");
        scheme.setAccessible(true);

        String url = scheme.get(null) + "://launch?userName=gh_shop&wxPath=pages/index&parameters="
                + Uri.encode("{\"url\":\"a\"}");
        assertTrue(RouterUtil.resolve(activity, url));
        assertEquals("gh_shop", WeChatProvider.sLaunch[1]);
        assertEquals("pages/index?url=a", WeChatProvider.sLaunch[2]);
    }

    @Test
    public void webLinkOpensOnlyWhereWebPagesAreAllowed() {
        assertFalse(RouterUtil.resolve(activity, Uri.parse("https://m.example.test/x"), false));
        assertNull(nextStarted());
        assertFalse(RouterUtil.resolve(activity, "mailto:someone@example.test"));
    }
}
