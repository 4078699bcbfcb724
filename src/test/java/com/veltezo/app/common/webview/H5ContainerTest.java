package com.veltezo.app.common.webview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.veltezo.app.ApiConfigLib;
import com.veltezo.app.AppConfigLib;
import com.veltezo.app.PassportTokenStore;
import com.veltezo.app.common.base.web.H5SharePresenter;
import com.veltezo.app.common.base.web.WebLogic;
import com.veltezo.app.common.nativetopbar.NativeTopBar;
import com.veltezo.app.common.webview.h5.H5TransTopBar;
import com.veltezo.app.common.webview.presenter.H5ChooseFilePresenter;
import com.veltezo.app.model.PassportTokenData;
import com.veltezo.app.model.event.ShareOKEvent;
import com.veltezo.tweeker.R;
import com.veltezo.tweeker.LocalHttps;
import com.veltezo.tweeker.activity.RNWebViewActivity;

import de.greenrobot.event.EventBus;

import java.net.ServerSocket;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

/**
 * The H5 page as WebActivity builds it (WebLogic with both top bars and the share presenter). No JavaScript runs: the
 * page's part is played by calling the bridge, the page's window objects and the web view client with links.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class H5ContainerTest {
    private static final String URL = "https://m.travelapp.example/event/spring";
    private static final String APP = H5ProtocolManager.VELTEZO_SCHEME + "://";
    private static final String BRIDGE = PullToRefreshWebView.InternalWebViewSDK9.BRIDGE_SCHEME;

    private FragmentActivity activity;
    private VeltezoWebView page;
    private H5SharePresenter share;
    private WebLogic logic;
    private PullToRefreshWebView.InternalWebViewSDK9 webView;
    private WebViewClient client;
    private final List<String> rnPages = new ArrayList<>();
    private final List<String> shareModels = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(FragmentActivity.class);
        activity.setContentView(R.layout.activity_web);
        page = activity.findViewById(R.id.pull_refresh_webview);
        share = new H5SharePresenter(activity, URL);
        share.addWebViewRNListener((name, module, params) -> {
            rnPages.add(name);
            shareModels.add(params.getString("shareModel"));
        });
        logic = new WebLogic(activity, page, (ProgressBar) activity.findViewById(R.id.pb_loading), "Spring",
                URL, (ViewGroup) activity.findViewById(R.id.layout_header), share);
        logic.setTopBar((H5TransTopBar) activity.findViewById(R.id.layout_trans_header), topBar());
        logic.init();
        logic.updateTopBarStyle(URL);
        logic.loadUrl();
        webView = (PullToRefreshWebView.InternalWebViewSDK9) page.getRefreshableView();
        client = shadowOf(webView).getWebViewClient();
    }

    @After
    public void tearDown() {
        AppConfigLib.setLogin(false);
        logic.destroy();
    }

    private NativeTopBar topBar() {
        return activity.findViewById(R.id.layout_common_header);
    }

    private String title() {
        return logic.getTopBarController().getTitle();
    }

    /** The page calls a bridge handler; returns the app's reply message, or null when none came. */
    private JSONObject callBridge(String handler, String data) throws Exception {
        return callBridgeFrom(null, handler, data);
    }

    /** As callBridge, from the given page: a web view reports its page while it runs, the shadow its last script. */
    private JSONObject callBridgeFrom(String page, String handler, String data) throws Exception {
        client.onPageFinished(webView, URL);
        client.shouldOverrideUrlLoading(webView, BRIDGE + "__QUEUE_MESSAGE__/");
        if (page != null) {
            shadowOf(webView).pushEntryToHistory(page);
        }
        JSONObject message = new JSONObject().put("handlerName", handler).put("data", data).put("callbackId", "cb_1");
        client.shouldOverrideUrlLoading(webView,
                BRIDGE + "return/_fetchQueue/" + URLEncoder.encode("[" + message + "]", "UTF-8"));
        return lastReply();
    }

    private JSONObject lastReply() throws Exception {
        String js = shadowOf(webView).getLastLoadedUrl();
        if (!js.contains("_handleMessageFromNative")) {
            return null;
        }
        return new JSONObject(js.substring(js.indexOf("('") + 2, js.lastIndexOf("')")).replace("\\\\", "\\"));
    }

    @Test
    public void pageLoadsWithItsTitleAndPageStartValues() {
        assertEquals(URL, shadowOf(webView).getLastLoadedUrl());
        assertEquals("Spring", title());
        client.onPageStarted(webView, URL, null);
        assertEquals("javascript:window.localStorage.setItem('telNum','" + AppConfigLib.getPhoneNumber() + "')",
                shadowOf(webView).getLastLoadedUrl());
        client.onPageFinished(webView, URL);
        assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith("javascript:(function () {"));
    }

    @Test
    public void bridgeHandlersAnswerThePage() throws Exception {
        JSONObject reply = callBridgeFrom(URL, "fetchAlias", null);
        assertEquals("cb_1", reply.getString("responseId"));
        JSONObject envelope = reply.getJSONObject("responseData");
        assertTrue(envelope.getBoolean("success"));
        assertEquals(AppConfigLib.getToken(), envelope.getJSONObject("data").getString("alias"));
        assertEquals("4.1.3", callBridge("getAppVersion", null).getJSONObject("responseData").getJSONObject("data").getString("version"));

        callBridge("setAppHeader", "{\"styleId\":1,\"mainTitle\":\"Cruise\",\"subTitle\":\"\",\"canRefresh\":0}");
        assertEquals("Cruise", title());

        assertNull(callBridge("closeWebView", null));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void onlyTheAppsOwnPagesGetTheTokenTheNumberTheAliasAndTheLocation() throws Exception {
        String outside = "https://maps.example/route";
        client.onPageStarted(webView, outside, null);
        assertEquals("javascript:window.localStorage.setItem('deviceType','1')", shadowOf(webView).getLastLoadedUrl());
        JSONObject alias = callBridgeFrom(outside, "fetchAlias", null).getJSONObject("responseData").getJSONObject("data");
        assertEquals("", alias.optString("alias"));

        List<Boolean> allowed = new ArrayList<>();
        WebChromeClient chrome = shadowOf(webView).getWebChromeClient();
        chrome.onGeolocationPermissionsShowPrompt("https://maps.example/", (origin, allow, retain) -> allowed.add(allow));
        chrome.onGeolocationPermissionsShowPrompt("https://m.travelapp.example/", (origin, allow, retain) -> allowed.add(allow));
        assertEquals(Arrays.asList(false, true), allowed);
    }

    @Test
    public void pageObjectsActOnTheScreen() {
        JsInterfaceObject.TopBarJsObj topBarObj =
                (JsInterfaceObject.TopBarJsObj) shadowOf(webView).getJavascriptInterface("tn_app_top_bar");
        topBarObj.onTopBarContentReceived("Deals", "", "true");
        assertEquals("Deals", title());
        assertEquals(View.VISIBLE, topBar().getIconModule().isViewVisible("top_bar_refresh"));
        topBarObj.onTopBarCustomViewReceived("https://img.example/deals.png", URL + "/deals", "deals");
        topBar().getIconModule().getView("deals").performClick();
        assertEquals(URL + "/deals", shadowOf(activity).getNextStartedActivity().getStringExtra("url"));

        JsInterfaceObject.ShareJsObj shareObj =
                (JsInterfaceObject.ShareJsObj) shadowOf(webView).getJavascriptInterface("tn_app_share_advertise");
        shareObj.onShareTitleReceived("Sea days");
        shareObj.onShareContentReceived("Blue");
        assertEquals("Sea days", share.getShareData().title);
        assertEquals("Blue", share.getShareData().content);

        ((JsInterfaceObject.MagicScroll) shadowOf(webView).getJavascriptInterface("magic_scroll")).onMagicLoaded("1");
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, page.getMode());

        ((JsInterfaceObject.BackHomePageJsObj) shadowOf(webView).getJavascriptInterface("wrapper"))
                .onBackHomePageReceived("false");
        assertTrue(logic.getIsBackHomePage());
        logic.getTopBarController().getBackView().performClick();
        assertEquals("home", shadowOf(activity).getNextStartedActivity().getStringExtra("main_tab_name"));
    }

    @Test
    public void pageShareOpensTheShareScreenAndTheResultGoesBackToThePage() throws Exception {
        assertNull(callBridge("share", "{\"title\":\"Sea\",\"content\":\"Blue\",\"url\":\"https://m.travel.example/x\"}"));
        assertEquals("commonRnShare", rnPages.get(0));
        assertEquals("Sea", new JSONObject(shareModels.get(0)).getString("title"));

        EventBus.getDefault().post(new ShareOKEvent(1, "0", "ok", ShareOKEvent.STAGE_SUCCESS));
        JSONObject reply = lastReply();
        assertEquals("cb_1", reply.getString("responseId"));
        assertEquals(ShareOKEvent.STAGE_SUCCESS, reply.getJSONObject("responseData").getJSONObject("data").getInt("stage"));
    }

    @Test
    public void appProtocolLinksActBeforeTheRouter() {
        assertTrue(client.shouldOverrideUrlLoading(webView, APP + "h5/updateWebInfo?main_title=Hello"));
        assertEquals("Hello", title());

        assertTrue(client.shouldOverrideUrlLoading(webView, APP + "h5/status?show_bar=false"));
        assertEquals(View.GONE, activity.findViewById(R.id.layout_header).getVisibility());

        assertTrue(client.shouldOverrideUrlLoading(webView, "tel:10086"));
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, call.getAction());
        assertEquals("tel:10086", call.getDataString());

        assertTrue(client.shouldOverrideUrlLoading(webView, H5ProtocolManager.M_HOME_URL));
        assertEquals("home", shadowOf(activity).getNextStartedActivity().getStringExtra("main_tab_name"));

        // the router takes this scheme too, but would not close the page
        assertTrue(client.shouldOverrideUrlLoading(webView, APP + "h5/close"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void openUrlLinkOpensAPageWithWindowHandler() throws Exception {
        String params = "{\"URLString\":\"" + URL + "\",\"IS_NEED_OVERRIDE_URL_TITLE\":true}";
        assertTrue(client.shouldOverrideUrlLoading(webView, "tntweeker://page?androidPageName="
                + RNWebViewActivity.class.getName() + "&parameters=" + URLEncoder.encode(params, "UTF-8")));
        RNWebViewActivity opened = Robolectric.buildActivity(RNWebViewActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        assertNotNull(shadowOf(opened.getMBaseWebView()).getJavascriptInterface("handler"));
    }

    @Test
    public void topBarStyleComesFromTheUrl() {
        client.onPageStarted(webView, URL + "?app_topbar_style=2", null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_trans_header).getVisibility());
        assertEquals(View.GONE, topBar().getVisibility());

        client.onPageStarted(webView, URL + "?app_topbar_style=5", null);
        assertEquals(View.GONE, activity.findViewById(R.id.layout_header).getVisibility());

        client.onPageStarted(webView, URL + "?app_topbar_style=3", null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_header).getVisibility());
        assertEquals(View.VISIBLE, topBar().getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.layout_trans_header).getVisibility());
    }

    @Test
    public void closeStateFollowsTheBarThatIsShown() {
        logic.getTopBarController().updateCloseView(View.VISIBLE);
        client.onPageStarted(webView, URL + "?app_topbar_style=2", null);
        H5TransTopBar trans = activity.findViewById(R.id.layout_trans_header);
        assertEquals(View.VISIBLE, trans.getCloseView().getVisibility());

        logic.getTopBarController().updateCloseView(View.INVISIBLE);
        client.onPageStarted(webView, URL + "?app_topbar_style=3", null);
        assertEquals(View.INVISIBLE, topBar().getIconModule().isViewVisible("top_bar_close"));
    }

    @Test
    public void pageIconListKeepsBaseIconsAndLinksAndDropsOtherTypes() {
        ((JsInterfaceObject.BackHomePageJsObj) shadowOf(webView).getJavascriptInterface("wrapper"))
                .onCommonTopBarIconListReceived("[{\"key\":\"top_bar_share\",\"type\":\"image\"},"
                        + "{\"key\":\"deals\",\"type\":\"text\",\"text\":\"Deals\",\"openUrl\":\"" + APP + "x\"},"
                        + "{\"key\":\"clip\",\"type\":\"video\"}]");
        assertEquals(View.VISIBLE, topBar().getIconModule().isViewVisible("top_bar_share"));
        assertEquals(View.VISIBLE, topBar().getIconModule().isViewVisible("deals"));
        assertEquals(View.GONE, topBar().getIconModule().isViewVisible("clip"));
        assertEquals(View.INVISIBLE, topBar().getIconModule().isViewVisible("top_bar_close"));
    }

    @Test
    public void loggedInPageGetsThePartnerParameter() {
        AppConfigLib.setLogin(true);
        AppConfigLib.setPartner(1234);
        PassportTokenData token = new PassportTokenData();
        token.expire = 60_000;
        PassportTokenStore.save(activity, token);
        logic.loadUrl();
        assertEquals(URL + "?p=1234", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void productPageTakesItsShareDataFromTheProductApi() throws Exception {
        try (ServerSocket free = new ServerSocket(0)) {
            AppConfigLib.setAppServerJava("127.0.0.1:" + free.getLocalPort());
        }
        MockWebServer server = LocalHttps.server();
        // ApiConfigLib's constants keep the host they were first built with
        server.start(Uri.parse(ApiConfigLib.PRODUCT_INFO_FOR_SHARE.getUrl()).getPort());
        server.enqueue(new MockResponse().setHeader("Content-Type", "application/json").setBody("{\"success\":true,"
                + "\"data\":{\"commissionAmount\":12.5,\"path\":\"pages/detail\",\"productType\":2,\"departCityCode\":\"200\"}}"));
        AppConfigLib.setLogin(true);
        client.onPageStarted(webView, "https://m.travel.example/tour/210012?from=x", null);

        RecordedRequest request = server.takeRequest(10, TimeUnit.SECONDS);
        assertEquals("/basic/product/getProductInfo", request.getRequestUrl().encodedPath());
        assertEquals("210012", request.getRequestUrl().queryParameter("productId"));
        long end = System.currentTimeMillis() + 10_000;
        while (share.getShareData().commison == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        server.shutdown();
        assertEquals("12.5", share.getShareData().commison);
        assertEquals("200", share.getShareData().shareDepartCityCode);
        assertEquals("pages/detail?productId=210012&productType=2&p=" + AppConfigLib.getPartner(),
                share.getShareData().wxProgramPath);
    }

    @Test
    public void chosenFileGoesBackToThePage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        List<Uri[]> chosen = new ArrayList<>();
        shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, chosen::add, null);
        assertEquals(H5ChooseFilePresenter.REQUEST_CODE_PLUS,
                shadowOf(activity).getNextStartedActivityForResult().requestCode);

        Uri photo = Uri.parse("content://media/photo/1");
        logic.onActivityResult(H5ChooseFilePresenter.REQUEST_CODE_PLUS, Activity.RESULT_OK, new Intent().setData(photo));
        assertArrayEquals(new Uri[] {photo}, chosen.get(0));
    }

    @Test
    public void weixinLinkWithoutWeixinInstalledKeepsThePage() {
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(client.shouldOverrideUrlLoading(webView, H5ProtocolManager.WX_SCHEME + "://dl/business?t=x"));
    }

    @Test
    public void pageAcceptingTwoVideoTypesIsNotAnsweredBeforeTheRecording() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        List<Uri[]> chosen = new ArrayList<>();
        shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, chosen::add, new WebChromeClient.FileChooserParams() {
            @Override public int getMode() { return MODE_OPEN; }
            @Override public String[] getAcceptTypes() { return new String[] {"video/mp4", "video/webm"}; }
            @Override public boolean isCaptureEnabled() { return true; }
            @Override public CharSequence getTitle() { return null; }
            @Override public String getFilenameHint() { return null; }
            @Override public Intent createIntent() { return null; }
        });
        // the page's callback may be answered once only; an early null would make the real result fail
        assertTrue(chosen.isEmpty());
    }
}
