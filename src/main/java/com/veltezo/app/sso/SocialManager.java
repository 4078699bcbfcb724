package com.veltezo.app.sso;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.veltezo.app.Utils.DialogUtil;
import com.veltezo.app.Utils.LogUtil;
import com.veltezo.app.sso.model.TNShareInfo;
import com.veltezo.tweeker.library.R;
import com.veltezo.tweeker.qqShare.TencentEntryActivity;
import com.veltezo.tweeker.sinashare.WBEntryActivity;

/**
 * Social interface management
 */
public class SocialManager {
    /**
     * Robust hot-fix hook. When a patch is installed for a method, its PatchProxy call reports
     * isSupported, and the patched body runs instead of the code below it.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Application context, so holding it does not keep the activity alive. The shares and toasts
     * use mActivity instead.
     */
    private Context mContext;
    private Activity mActivity;

    /**
     * One implementation per platform, all built in the constructor. The platform switches below
     * only pick among these fields and never create new ones (openSocialApp is the exception).
     */
    private SocialShareInterface mTencent;  // qq social control
    private SocialShareInterface mTencentZone;  // qq zone social control
    private SocialShareInterface mWeChat;  // wechat social control
    private SocialShareInterface mWeChatCircle;  // wechat circle social control
    private SocialShareInterface mWeChatFavorite;  // wechat favorite social control
    private SocialShareInterface mEnterprisesWeChatFavorite;  // enterprises wechat friends control

    public SocialManager(Activity activity) {
        mTencent = new TencentSocialImpl(activity);
        mTencentZone = new TencentZoneSocialImpl(activity);
        // The numbers passed here (2, 3, 5) are the same platform codes that route to these fields
        // in sharePage and shareImage.
        mWeChat = new WeChatSocialImpl(activity, 2);
        mWeChatCircle = new WeChatSocialImpl(activity, 3);
        mWeChatFavorite = new WeChatSocialImpl(activity, 5);
        mEnterprisesWeChatFavorite = new EnterprisesWeChatSocialImpl(activity);
        mActivity = activity;
        mContext = activity.getApplicationContext();
    }

    /**
     * Social platform login
     *
     * @param platform Social platform identification: 0 QQ, 2 WeChat
     */
    public void login(int platform, SocialShareInterface.SocialLoginListener listener) {
        // A patched login returns here, so neither the key check nor socialLogin runs.
        if (PatchProxy.proxy(new Object[]{platform, listener}, this, changeQuickRedirect, false, 1498, new Class[]{Integer.TYPE, SocialShareInterface.SocialLoginListener.class}, Void.TYPE).isSupported) {
            return;
        }

        // An unknown platform leaves both values empty. It then falls through to the error log,
        // and the listener is never called.
        String appKey = "";
        String appId = "";
        switch (platform) {
            case 0: // QQ
                appKey = mTencent.getRegisterAppKey();
                appId = "QQ_APP_ID_PLACEHOLDER";
                // Login starts even when the key is empty. The check below only logs and does not
                // stop it.
                mTencent.socialLogin(listener);
                break;
            case 2: // WeChat
                appKey = mWeChat.getRegisterAppKey();
                appId = "WECHAT_APP_ID_PLACEHOLDER";
                mWeChat.socialLogin(listener);
                break;
            default:
                break;
        }
        if (TextUtils.isEmpty(appKey)) {
            LogUtil.e(SocialManager.class.getSimpleName(), "appkey is null" + appId);
        }
    }

    /**
     * Share the page
     *
     * @param platform Social platform identification: 0 QQ, 1 Weibo, 2 WeChat, 3 WeChat circle,
     *                 5 WeChat favorite, 7 QQ zone, 13 enterprises WeChat
     * @param linkUrl  decoded before it is handed to the platform
     * @param listener Callback listener
     * @param params   for QQ, QQ zone and Weibo: 0 title; 1 picture url; 2 jump url
     */
    public void sharePage(int platform, String linkUrl, SocialShareInterface.SocialShareListener listener, String... params) {
        // Unhandled platform codes, such as 4, do nothing and never call the listener.
        if (PatchProxy.proxy(new Object[]{platform, linkUrl, listener, params}, this, changeQuickRedirect, false, 1499, new Class[]{Integer.TYPE, String.class, SocialShareInterface.SocialShareListener.class, String[].class}, Void.TYPE).isSupported) {
            return;
        }

        // Percent-decodes the link, so "a%20b" becomes "a b". The decoded form goes to every
        // platform.
        String url = Uri.decode(linkUrl);

        switch (platform) {
            case 2: // WeChat
                mWeChat.sharePage(url, listener, params);
                break;
            case 3: // WeChat circle
                mWeChatCircle.sharePage(url, listener, params);
                break;
            case 5: // WeChat favorite
                mWeChatFavorite.sharePage(url, listener, params);
                break;
            case 7: // QQ zone
                // QQ zone, Weibo and QQ need params 0 to 2. With fewer than three, nothing is
                // shared and the listener is not called.
                if (params.length >= 3) {
                    // The decoded link goes in the desc slot, and params 0, 1 and 2 become title,
                    // imgUrl and jumpUrl. Type 4 marks a page share, and the first argument 1
                    // selects QQ zone. These activity paths never receive the listener.
                    jumpToTencentActivity(1, 4, url, params[0], null, params[1], params[2]);
                }
                break;
            case 1: // Weibo
                if (params.length >= 3) {
                    // Weibo gets the same slots as QQ, but it has no shareType argument.
                    jumpToWeiBoActivity(4, url, params[0], null, params[1], params[2]);
                }
                break;
            case 0: // QQ
                if (params.length >= 3) {
                    jumpToTencentActivity(0, 4, url, params[0], null, params[1], params[2]);
                }
                break;
            case 13: // enterprises WeChat
                mEnterprisesWeChatFavorite.sharePage(url, listener, params);
                break;
            default:
                break;
        }
    }

    /**
     * Share the picture url
     * @param platform  Social platform identification: 0 QQ, 1 Weibo, 2 WeChat, 3 WeChat circle,
     *                  7 QQ zone, 13 enterprises WeChat
     * @param imagePath decoded before it is handed to the platform
     * @param imageUrl  picture url
     * @param listener  callback listener
     */
    public void shareImage(int platform, String imagePath, String imageUrl, SocialShareInterface.SocialShareListener listener) {
        if (PatchProxy.proxy(new Object[]{platform, imagePath, imageUrl, listener}, this, changeQuickRedirect, false, 1500, new Class[]{Integer.TYPE, String.class, String.class, SocialShareInterface.SocialShareListener.class}, Void.TYPE).isSupported) {
            return;
        }
        String decodeImagePath = Uri.decode(imagePath);
        // Only these codes are handled. Platform 5 (WeChat favorite) is absent here, so it does
        // nothing.
        switch (platform) {
            case 2: // WeChat
                mWeChat.shareImage(decodeImagePath, imageUrl, listener);
                break;
            case 3: // WeChat circle
                mWeChatCircle.shareImage(decodeImagePath, imageUrl, listener);
                break;
            case 7: // QQ zone
                // For an image share (type 1), the decoded path goes in the title slot, the URL in
                // imgUrl, and desc and jumpUrl are empty. The listener is not passed to the
                // activity paths.
                jumpToTencentActivity(1, 1, "", decodeImagePath, null, imageUrl, "");
                break;
            case 1: // Weibo
                jumpToWeiBoActivity(1, "", decodeImagePath, null, imageUrl, "");
                break;
            case 0: // QQ
                jumpToTencentActivity(0, 1, "", decodeImagePath, null, imageUrl, "");
                break;
            case 13: // enterprises WeChat
                mEnterprisesWeChatFavorite.shareImage(decodeImagePath, imageUrl, listener);
                break;
            default:
                break;
        }
    }

    /**
     * Share the img
     * @param platform  Social platform identification: 0 QQ, 1 Weibo, 2 WeChat, 3 WeChat circle,
     *                  7 QQ zone, 13 enterprises WeChat
     * @param imagePath decoded before it is handed to the platform
     * @param bitmap    Share pictures
     * @param listener  Callback listener
     */
    public void shareImage(int platform, String imagePath, Bitmap bitmap, SocialShareInterface.SocialShareListener listener) {
        if (PatchProxy.proxy(new Object[]{platform, imagePath, bitmap, listener}, this, changeQuickRedirect, false, 1501, new Class[]{Integer.TYPE, String.class, Bitmap.class, SocialShareInterface.SocialShareListener.class}, Void.TYPE).isSupported) {
            return;
        }
        String decodeImagePath = Uri.decode(imagePath);
        switch (platform) {
            case 2: // WeChat
                mWeChat.shareImage(decodeImagePath, bitmap, listener);
                break;
            case 3: // WeChat circle
                mWeChatCircle.shareImage(decodeImagePath, bitmap, listener);
                break;
            case 7: // QQ zone
                // The same layout as the URL overload, except the bitmap travels as imgData and
                // imgUrl is empty.
                jumpToTencentActivity(1, 1, "", decodeImagePath, bitmap, "", "");
                break;
            case 1: // Weibo
                jumpToWeiBoActivity(1, "", decodeImagePath, bitmap, "", "");
                break;
            case 0: // QQ
                jumpToTencentActivity(0, 1, "", decodeImagePath, bitmap, "", "");
                break;
            case 13: // enterprises WeChat
                mEnterprisesWeChatFavorite.shareImage(decodeImagePath, bitmap, listener);
                break;
            default:
                break;
        }
    }

    /**
     * share mini program, only supported for platforms 2 and 4
     * @param linkUrl   Share the url of the jump
     * @param listener  Callback listener
     * @param params    passed on to the WeChat implementation
     */
    public void shareMiniProgram(int platform, String linkUrl, SocialShareInterface.SocialShareListener listener, String... params) {
        if (PatchProxy.proxy(new Object[]{platform, linkUrl, listener, params}, this, changeQuickRedirect, false, 1502, new Class[]{Integer.TYPE, String.class, SocialShareInterface.SocialShareListener.class, String[].class}, Void.TYPE).isSupported) {
            return;
        }
        // Both codes go to the WeChat friend implementation. Any other code only shows the "not
        // supported" toast, and the listener is not called.
        if (platform == 2 ||
                platform == 4) {
            mWeChat.shareMiniProgram(linkUrl, listener, params);
        }else {
            DialogUtil.showShortPromptToast(mActivity, mActivity.getString(R.string.lib_no_support));
        }
    }

    /**
     * share mini program, only supported for platforms 2 and 4
     * @param linkUrl   Share the url of the jump
     * @param bitmap   Share the picture
     * @param listener  Callback listener
     * @param params    passed on to the WeChat implementation
     */
    public void shareMiniProgram(int platform, String linkUrl, Bitmap bitmap, SocialShareInterface.SocialShareListener listener, String... params) {
        if (PatchProxy.proxy(new Object[]{platform, linkUrl, bitmap, listener, params}, this, changeQuickRedirect, false, 1503, new Class[]{Integer.TYPE, String.class, Bitmap.class, SocialShareInterface.SocialShareListener.class, String[].class}, Void.TYPE).isSupported) {
            return;
        }
        if (platform == 2 ||
                platform == 4) {
            mWeChat.shareMiniProgram(linkUrl, bitmap, listener, params);
        } else {
            DialogUtil.showShortPromptToast(mActivity, mActivity.getString(R.string.lib_no_support));
        }
    }

    /**
     * Get the user information
     * @param platform Social platform identification: 0 QQ, 2 WeChat
     */
    public void getUserInfo(int platform, SocialShareInterface.SocialGetUserInfoListener listener) {
        // Only QQ and WeChat can fetch user info. Other codes return without calling the listener.
        if (PatchProxy.proxy(new Object[]{platform, listener}, this, changeQuickRedirect, false, 1504, new Class[]{Integer.TYPE, SocialShareInterface.SocialGetUserInfoListener.class}, Void.TYPE).isSupported) {
            return;
        }
        switch (platform) {
            case 0: // QQ
                mTencent.getUserInfo(listener);
                break;
            case 2: // WeChat
                mWeChat.getUserInfo(listener);
                break;
            default:
                break;
        }
    }

    /**
     * whether to install client
     * @param platform Social platform identification: 0 QQ, 2 WeChat, 3 WeChat circle,
     *                 7 QQ zone, 13 enterprises WeChat
     * @return Is installed
     */
    public boolean isInstalled(int platform) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{platform}, this, changeQuickRedirect, false, 1505, new Class[]{Integer.TYPE}, Boolean.TYPE);
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }

        // Weibo (1), WeChat favorite (5) and unknown codes report false.
        boolean isInstalled = false;
        switch (platform) {
            case 2: // WeChat
                isInstalled = mWeChat.isApkInstalled();
                break;
            case 3: // WeChat circle
                isInstalled = mWeChatCircle.isApkInstalled();
                break;
            case 7: // QQ zone
                isInstalled = mTencentZone.isApkInstalled();
                break;
            case 0: // QQ
                isInstalled = mTencent.isApkInstalled();
                break;
            case 13: // enterprises WeChat
                isInstalled = mEnterprisesWeChatFavorite.isApkInstalled();
                break;
            default:
                break;
        }
        return isInstalled;
    }

    public boolean openSocialApp() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1506, new Class[0], Boolean.TYPE);
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }
        // A fresh WeChat instance with code 2 is used here rather than mWeChat. The method returns
        // false when there is no activity.
        return mActivity != null ? new WeChatSocialImpl(mActivity, 2).openApp() : false;
    }

    /**
     * Opens the Weibo share activity with the given share information
     *
     * @param desc       Share the text
     * @param title      Share the title
     * @param bitmap     not passed on
     * @param imgUrl     Share picture url
     */
    private void jumpToWeiBoActivity(int type, String desc, String title,
            Bitmap bitmap, String imgUrl, String jumpUrl) {
        if (PatchProxy.proxy(new Object[]{type, desc, title, bitmap, imgUrl, jumpUrl}, this, changeQuickRedirect, false, 1507, new Class[]{Integer.TYPE, String.class, String.class, Bitmap.class, String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        // The bitmap argument is never placed in shareInfo, so image shares to Weibo carry only
        // the path and the URL.
        TNShareInfo shareInfo = new TNShareInfo();
        shareInfo.type = type;
        shareInfo.desc = desc;
        shareInfo.title = title;
        shareInfo.imgUrl = imgUrl;
        shareInfo.jumpUrl = jumpUrl;
        Intent intent = new Intent(mActivity, WBEntryActivity.class);
        // The share info travels as an intent extra, so TNShareInfo must be Serializable or
        // Parcelable. The key "share_info" is shared with jumpToTencentActivity.
        intent.putExtra("share_info", shareInfo);
        // It is started from the activity, not the application context, so no new-task flag is
        // needed.
        mActivity.startActivity(intent);
    }

    /**
     * Callers pass shareType 0 for QQ and 1 for QQ zone, and type 4 for a page or 1 for an image.
     */
    private void jumpToTencentActivity(int shareType, int type, String desc, String title,
                                       Bitmap bitmap, String imgUrl, String jumpUrl) {
        if (PatchProxy.proxy(new Object[]{shareType, type, desc, title, bitmap, imgUrl, jumpUrl}, this, changeQuickRedirect, false, 1508, new Class[]{Integer.TYPE, Integer.TYPE, String.class, String.class, Bitmap.class, String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        TNShareInfo shareInfo = new TNShareInfo();
        shareInfo.type = type;
        shareInfo.desc = desc;
        shareInfo.title = title;
        shareInfo.imgData = bitmap; // pass bitmap data along with the url
        shareInfo.imgUrl = imgUrl;
        shareInfo.jumpUrl = jumpUrl;
        Intent intent = new Intent(mActivity, TencentEntryActivity.class);
        intent.putExtra("share_info", shareInfo);
        // shareType is sent only on this intent. The Weibo intent carries no such extra.
        intent.putExtra("share_type", shareType);
        mActivity.startActivity(intent);
    }
}
