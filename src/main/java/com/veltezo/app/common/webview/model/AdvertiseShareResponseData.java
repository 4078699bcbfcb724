/*
 * Serializable share description with public string fields, plus two static helpers that build a
 * fallback share. getDefaultShareData fills the URL, title, content, image and mini-program
 * fields, and gets wxProgramPath from getWxProgramPath, which URL-encodes the page address into a
 * query parameter. Both helpers first ask the Robust PatchProxy whether a patch replaces them.
 * Fields these helpers do not set stay null.
 */
package com.veltezo.app.common.webview.model;

import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.Serializable;
import java.net.URLEncoder;

public class AdvertiseShareResponseData implements Serializable {

    public static final String DEFAULT_SHARE_TITLE = "乐行旅游度假/攻略-带你吃喝玩乐游全球";

    public static ChangeQuickRedirect changeQuickRedirect;

    public String url;
    public String title;
    public String imageUrl;
    public String content;
    public String shareProductType;
    public String shareProductId;
    public String commison;
    public String inviteCode;
    public String shareCategory;
    // 分销时佣金类型
    public String commisonType;

    public String thumbUrl;
    public String shareWxAppId;
    public String wxProgramPath;
    public String wxProgramImageURL;
    public String wxProgramDesc;

    public String bookCityCode;
    public String postURLStr;
    public String extraCommisonAmount;
    public String extraCommisonEndDate;
    public String extraCommisonStartDate;

    // 小程序分享携带出发城市id
    public String shareDepartCityCode;
    public String shareDepartCityName;
    // 小程序分享携带原网页地址
    public String originUrl;

    /**
     * 返回默认的分享数据
     */
    public static AdvertiseShareResponseData getDefaultShareData(String shareUrl) {
        // If PatchProxy reports a supported patch for this method, the patch's result is returned
        // and the default-building code below never runs.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{shareUrl}, null, changeQuickRedirect, true, 1289,
                new Class[]{String.class}, AdvertiseShareResponseData.class);
        if (result.isSupported) {
            return (AdvertiseShareResponseData) result.result;
        }
        AdvertiseShareResponseData defaultShareData = new AdvertiseShareResponseData();
        // Null or empty input falls back to the fixed site address, so the unpatched path always
        // returns a non-empty url.
        if (TextUtils.isEmpty(shareUrl)) {
            shareUrl = "https://m.travel.example";
        }
        defaultShareData.url = shareUrl;
        // title and content both get DEFAULT_SHARE_TITLE; imageUrl, shareCategory and the commison
        // fields are left null.
        defaultShareData.title = DEFAULT_SHARE_TITLE;
        defaultShareData.content = DEFAULT_SHARE_TITLE;
        defaultShareData.thumbUrl = "default_image";
        defaultShareData.shareWxAppId = "WX_MINI_PROGRAM_ID_PLACEHOLDER";
        // Gets the substituted URL, so the empty-input branch of getWxProgramPath is not reached
        // from here.
        defaultShareData.wxProgramPath = getWxProgramPath(shareUrl);
        defaultShareData.wxProgramImageURL = "default_image";
        return defaultShareData;
    }

    public static String getWxProgramPath(String shareUrl) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{shareUrl}, null, changeQuickRedirect, true, 1290,
                new Class[]{String.class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        // Null or empty input yields an empty path without any encoding.
        if (TextUtils.isEmpty(shareUrl)) {
            return "";
        }
        try {
            return "/npm/@travelapp/wepy-component-webview/web?url=" + URLEncoder.encode(shareUrl, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
