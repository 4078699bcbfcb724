package com.veltezo.app.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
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

import com.veltezo.app.sso.PlatformApps;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/** J8: each deep link opens its screen with its extras, checked through the started intent. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {
    public static class TargetActivity extends Activity {
    }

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

    @Test
    public void pageLinkStartsTheNamedScreenWithItsParameters() {
        String url = "tntweeker://page?androidPageName=" + TargetActivity.class.getName() + "&parameters="
                + Uri.encode("{\"rctModule\":\"tekrnhome\",\"rctModuleParams\":{\"cityCode\":\"200\"}}");
        assertTrue(RouterUtil.resolve(activity, url));

        Intent intent = nextStarted();
        assertEquals(TargetActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("tekrnhome", intent.getStringExtra("rctModule"));
        assertEquals("{\"cityCode\":\"200\"}", intent.getStringExtra("rctModuleParams"));
        assertEquals("true", intent.getStringExtra("INTENT_IS_FROM_OPEN_URL"));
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
