package com.veltezo.app.sso;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import com.sina.weibo.sdk.share.WbShareHandler;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.tauth.Tencent;
import com.veltezo.app.AppConfigLib;
import com.veltezo.app.Utils.ShareUtils;
import com.veltezo.app.event.LibShareResultEvent;
import com.veltezo.app.sso.model.QQLoginInfo;
import com.veltezo.app.sso.model.TNShareInfo;
import com.veltezo.app.ui.common.tautils.TATracker;
import com.veltezo.tatracker.config.TAConfig;
import com.veltezo.tatracker.utils.Utils;
import com.veltezo.tweeker.qqShare.QQLoginInnerActivity;
import com.veltezo.tweeker.qqShare.TencentEntryActivity;
import com.veltezo.tweeker.sinashare.WBEntryActivity;
import com.veltezo.tweeker.wxapi.WXEntryActivity;

import de.greenrobot.event.EventBus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Shares and logins through ShareUtils/SocialManager, with the platform apps played by the test. */
@RunWith(RobolectricTestRunner.class)
public class ShareAndLoginTest {
    private Application app;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The host's part for the BaseActivity screens: the Application's settings and page tracking.
        AppConfigLib.init(app, false);
        TAConfig.URL_TA_PATH = "http://127.0.0.1:9/ta";
        TATracker.init(app, Utils.getAppProcessNameByPID(app, android.os.Process.myPid()));
        PlatformApps.installWeChat();
        PlatformApps.install("com.tencent.mobileqq");
        PlatformApps.install("com.sina.weibo");
        PlatformApps.install("com.tencent.wework");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        EventBus.getDefault().removeAllStickyEvents();
    }

    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    private SendMessageToWX.Req sentToWeChat() {
        Intent intent = nextStarted();
        assertEquals("com.tencent.mm", intent.getComponent().getPackageName());
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.fromBundle(intent.getExtras());
        return req;
    }

    /** The QQ SDK is called from the share pool, so the request reaches QQ shortly after. */
    private static ShadowActivity.IntentForResult sentToQQ(Activity screen) throws InterruptedException {
        // The share runs on a pool thread, and Robolectric records the intent before its request code.
        ShadowActivity.IntentForResult sent = null;
        for (int i = 0; i < 100 && (sent == null || sent.requestCode == -1); i++) {
            Thread.sleep(20);
            sent = shadowOf(screen).peekNextStartedActivityForResult();
        }
        return shadowOf(screen).getNextStartedActivityForResult();
    }

    /** WeChat's answer, sent back to the app's WXEntryActivity the way WeChat does. */
    private WXEntryActivity answerFromWeChat(BaseResp resp) {
        android.os.Bundle bundle = new android.os.Bundle();
        resp.toBundle(bundle);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.content = "weixin://sendresp";
        args.bundle = bundle;
        MMessageActV2.send(app, args);
        Intent answer = nextStarted().putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        return Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get();
    }

    private TNShareInfo info(int scene, int type) {
        TNShareInfo info = new TNShareInfo();
        info.shareScene = scene;
        info.type = type;
        info.title = "Lake tour";
        info.desc = "Three days";
        info.jumpUrl = "https://m.example.test/p/5";
        return info;
    }

    @Test
    public void pageToWeChatSendsWebpageAndPostsClickThenResult() {
        ShareUtils.INSTANCE.shareTo(activity, info(2, 4));

        SendMessageToWX.Req req = sentToWeChat();
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals("https://m.example.test/p/5", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        assertEquals("Lake tour", req.message.title);
        LibShareResultEvent click = EventBus.getDefault().getStickyEvent(LibShareResultEvent.class);
        assertEquals(LibShareResultEvent.SHARE_CLICK, click.event);
        assertEquals(1, click.shareScene);

        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        answerFromWeChat(resp);
        LibShareResultEvent result = EventBus.getDefault().getStickyEvent(LibShareResultEvent.class);
        assertEquals(LibShareResultEvent.SHARE_RESPONSE, result.event);
        assertEquals(1, result.shareScene);
        assertEquals(0, result.shareResult);
    }

    @Test
    public void imageToMomentsIsReportedAsMoments() {
        TNShareInfo info = info(3, 1);
        info.imgData = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        ShareUtils.INSTANCE.shareTo(activity, info);

        SendMessageToWX.Req req = sentToWeChat();
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        assertTrue(req.message.mediaObject instanceof WXImageObject);
        assertEquals(2, EventBus.getDefault().getStickyEvent(LibShareResultEvent.class).shareScene);
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        answerFromWeChat(resp);
        LibShareResultEvent result = EventBus.getDefault().getStickyEvent(LibShareResultEvent.class);
        assertEquals(2, result.shareScene);
        assertEquals(1, result.shareResult);
    }

    @Test
    public void miniProgramGoesToWeChatWithItsIdAndPath() {
        TNShareInfo info = info(2, 5);
        info.miniProgramUserName = "gh_mini";
        info.miniProgramPath = "pages/detail?id=5";
        info.imgData = Bitmap.createBitmap(500, 400, Bitmap.Config.ARGB_8888);
        WXEntryActivity.shareScene = SendMessageToWX.Req.WXSceneTimeline; // left by an earlier Moments share
        ShareUtils.INSTANCE.shareTo(activity, info);

        WXMiniProgramObject mini = (WXMiniProgramObject) sentToWeChat().message.mediaObject;
        assertTrue(mini.userName.startsWith("gh_mini"));
        assertTrue(mini.path.startsWith("pages/detail"));
        assertEquals("https://m.example.test/p/5", mini.webpageUrl);
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        answerFromWeChat(resp);
        assertEquals(1, EventBus.getDefault().getStickyEvent(LibShareResultEvent.class).shareScene);
    }

    @Test
    public void pageToQQGoesThroughEntryScreenAndReportsResult() throws Exception {
        ShareUtils.INSTANCE.shareTo(activity, info(0, 4));
        Intent entry = nextStarted();
        assertEquals(TencentEntryActivity.class.getName(), entry.getComponent().getClassName());

        TencentEntryActivity screen = Robolectric.buildActivity(TencentEntryActivity.class, entry).setup().get();
        ShadowActivity.IntentForResult toQQ = sentToQQ(screen);
        assertNotNull(toQQ);
        assertEquals(Tencent.REQUEST_QQ_SHARE, toQQ.requestCode);
        assertEquals("Lake tour", toQQ.intent.getStringExtra("title"));
        assertEquals("https://m.example.test/p/5", toQQ.intent.getStringExtra("targetUrl"));

        shadowOf(screen).receiveResult(toQQ.intent, Activity.RESULT_OK, new Intent().putExtra("response", "{}"));
        LibShareResultEvent result = EventBus.getDefault().getStickyEvent(LibShareResultEvent.class);
        assertEquals(4, result.shareScene);
        assertEquals(1, result.shareResult);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void unsupportedTypeToQQEndsAsAFailedShareAndClosesTheEntryScreen() {
        TencentEntryActivity screen = Robolectric.buildActivity(TencentEntryActivity.class,
                new Intent().putExtra("share_info", info(0, 2)).putExtra("share_type", 0)).setup().get();
        LibShareResultEvent result = EventBus.getDefault().getStickyEvent(LibShareResultEvent.class);
        assertEquals(4, result.shareScene);
        assertEquals(2, result.shareResult);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void imageToQzoneIsPublishedThroughEntryScreenAndReportedAsQzone() throws Exception {
        TNShareInfo info = info(7, 1);
        info.imgData = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        ShareUtils.INSTANCE.shareTo(activity, info);
        TencentEntryActivity screen = Robolectric.buildActivity(TencentEntryActivity.class, nextStarted()).setup().get();
        ShadowActivity.IntentForResult toQQ = sentToQQ(screen);
        assertEquals(Tencent.ACTION_PUBLISH_TO_QZONE, toQQ.intent.getAction());
        assertEquals(1, toQQ.intent.getStringArrayListExtra("imageUrl").size());

        shadowOf(screen).receiveResult(toQQ.intent, Activity.RESULT_CANCELED, null);
        LibShareResultEvent result = EventBus.getDefault().getStickyEvent(LibShareResultEvent.class);
        assertEquals(8, result.shareScene);
        assertEquals(0, result.shareResult);
    }

    @Test
    public void pageToWeComSendsLink() {
        ShareUtils.INSTANCE.shareTo(activity, info(13, 4));
        Intent toWeCom = nextStarted();
        assertEquals("com.tencent.wework", toWeCom.getPackage());
        assertEquals("Lake tour", toWeCom.getStringExtra("title"));
        assertEquals("https://m.example.test/p/5", toWeCom.getStringExtra("webpageUrl"));
    }

    @Test
    public void pageToWeiboGoesThroughEntryScreenAndCancelIsReportedAsCancel() {
        ShareUtils.INSTANCE.shareTo(activity, info(1, 4));
        Intent entry = nextStarted();
        assertEquals(WBEntryActivity.class.getName(), entry.getComponent().getClassName());

        org.robolectric.android.controller.ActivityController<WBEntryActivity> controller =
                Robolectric.buildActivity(WBEntryActivity.class, entry).setup();
        Intent toWeibo = nextStarted();
        assertEquals(WbShareHandler.ACTION_SHARE, toWeibo.getAction());
        assertEquals("Three dayshttps://m.example.test/p/5", toWeibo.getStringExtra("text"));

        controller.newIntent(new Intent(WbShareHandler.ACTION_SDK_REQ_ACTIVITY)
                .putExtra(WbShareHandler.EXTRA_RESULT, WbShareHandler.RESULT_CANCEL));
        LibShareResultEvent result = EventBus.getDefault().getStickyEvent(LibShareResultEvent.class);
        assertEquals(16, result.shareScene);
        assertEquals(0, result.shareResult);
    }

    @Test
    public void weChatLoginAnswersWithTheAuthCode() {
        final Object[] answer = new Object[1];
        new SocialManager(activity).login(2, new SocialShareInterface.SocialLoginListener() {
            @Override
            public void onLoginSuccess(Object userObj) {
                answer[0] = userObj;
            }

            @Override
            public void onLoginFailed(Object errObj) {
                answer[0] = "failed";
            }
        });
        Intent toWeChat = nextStarted();
        SendAuth.Req req = new SendAuth.Req(toWeChat.getExtras());
        assertEquals("snsapi_userinfo", req.scope);

        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = "auth-code-1";
        answerFromWeChat(resp);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("auth-code-1", answer[0]);
    }

    @Test
    public void qqLoginStartsTheLoginScreenAndAnswersWithTheSession() {
        final Object[] answer = new Object[1];
        new SocialManager(activity).login(0, new SocialShareInterface.SocialLoginListener() {
            @Override
            public void onLoginSuccess(Object userObj) {
                answer[0] = userObj;
            }

            @Override
            public void onLoginFailed(Object errObj) {
                answer[0] = errObj;
            }
        });
        Intent loginScreen = nextStarted();
        assertEquals(QQLoginInnerActivity.class.getName(), loginScreen.getComponent().getClassName());
        QQLoginInnerActivity screen = Robolectric.buildActivity(QQLoginInnerActivity.class, loginScreen).setup().get();
        ShadowActivity.IntentForResult toQQ = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Tencent.REQUEST_LOGIN, toQQ.requestCode);
        assertEquals("get_user_info", toQQ.intent.getStringExtra("scope"));

        shadowOf(screen).receiveResult(toQQ.intent, Activity.RESULT_OK, new Intent().putExtra("response",
                "{\"access_token\":\"tok\",\"openid\":\"qq-open-1\",\"expires_in\":\"7200\"}"));
        QQLoginInfo info = (QQLoginInfo) answer[0];
        assertEquals("qq-open-1", info.openId);
        assertEquals("tok", info.access_token);
        assertTrue(screen.isFinishing());
    }
}
