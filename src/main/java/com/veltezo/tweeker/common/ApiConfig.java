/*
 * Defines the app's server endpoints as constants, each built from a relative path plus flags that
 * choose scheme, host and path prefix. Each constant is made by `with` or the constructor, then
 * chained setters that only flip flags, then `build`, which turns the flags into the full URL
 * stored in the inherited `mUrl`. Because `build` reads the `AppConfig` host getters and
 * `sHttpsEnabled`, the constants hold whatever those returned when the class was initialised.
 * `getUrl` returns that stored URL, rebuilding it first in debug mode.
 */
package com.veltezo.tweeker.common;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.veltezo.app.Utils.StringUtil;

import ralderel.http.UrlFactory;

public class ApiConfig extends UrlFactory {
    /**
     * When the patch proxy reports a call as supported through this hook, `with`, `build` and
     * `getUrl` return the proxy's result and skip their own bodies.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    public final static ApiConfig CURRENT_BOOKABLE_CITY = ApiConfig.with("/basis/location/index").useJava().useNewSchema().build();
    public final static ApiConfig BEGIN_SESSION = ApiConfig.with("/auth/beginSession").usePost().useJava().enableHttps().useNewSchema().build();
    public final static ApiConfig TOGGLE_BIND_USERID_TOKEN = new ApiConfig("/toggleBindUserIdTokenV400").build();
    public final static ApiConfig QUERY_LOGIN_BIND_REQUEST = ApiConfig.with("/passport/partner/queryBindInfo").useJava().useNewSchema().enableHttps().build();

    public final static ApiConfig CHECK_UPGRADE = new ApiConfig("/checkUpgradeV382").enableHttps().build();
    public final static ApiConfig GET_SPLASH_DATA = new ApiConfig("/tkprd/front/getPoster").useNewSchema().useJava().build();
    public final static ApiConfig CHECK_RN_UPDATE = ApiConfig.with("/monitor/package/p/query").useNewSchema().useJava().build();
    public final static ApiConfig UPDATE_WEIXIN_INFO = ApiConfig.with("/bind/weixin/user/update").useJava().enableHttps().useNewSchema().usePost().build();

    // 更新客服微信信息
    public final static ApiConfig UPDATE_SERVICE_WEIXIN_INFO = ApiConfig.with("/dist/front/updateSelfInfo").useJava().enableHttps().useNewSchema().usePost().build();
    public final static ApiConfig PUSH_TAG = ApiConfig.with("/pushTagInfo").build();
    /**
     * When set, `build` uses the relative path verbatim as the URL and ignores every other flag.
     */
    protected boolean mIsHardUrl;
    private boolean mIsGroupChat = false;
    private boolean mIsGroupChatJava = false;
    private boolean mIsJava = false;
    private boolean mIsFiance = false;
    /**
     * 使用相对路径访问的的url，不加固定前缀 /api
     */
    private boolean mDirectRelativePath = false;
    private boolean mIsWifi = false;
    private boolean mIsAtc = false;

    /**
     * Only stores the path, so `mUrl` stays unset until `build` runs.
     */
    public ApiConfig(String relativePath) {
        mRelativePath = relativePath;
    }

    private static ApiConfig with(String relativePath) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{relativePath}, null, changeQuickRedirect, true, 2533,
                new Class[]{String.class}, ApiConfig.class);
        if (result.isSupported) {
            return (ApiConfig) result.result;
        }
        return new ApiConfig(relativePath);
    }

    private ApiConfig useNewSchema() {
        mIsNewSchema = true;
        return this;
    }

    private ApiConfig useNewInterface() {
        newInterface = true;
        return this;
    }

    private ApiConfig useCache() {
        mIsCache = true;
        return this;
    }

    private ApiConfig usePost() {
        mIsPost = true;
        return this;
    }

    private ApiConfig timeout(int timeout) {
        mTimeout = timeout;
        return this;
    }

    public ApiConfig useJava() {
        mIsJava = true;
        return this;
    }

    private ApiConfig enableHttps() {
        mIsHttps = true;
        return this;
    }

    private ApiConfig useWifi() {
        mIsWifi = true;
        return this;
    }

    private ApiConfig useAtc() {
        mIsAtc = true;
        return this;
    }

    public ApiConfig forStat() {
        mIsStat = true;
        return this;
    }

    public ApiConfig hardUrl() {
        mIsHardUrl = true;
        return this;
    }

    private ApiConfig useCacheOnly() {
        mUseCacheOnly = true;
        return this;
    }

    private ApiConfig notWithExtendParams() {
        mWithExtendParams = false;
        return this;
    }

    public ApiConfig directRelativePath() {
        this.mDirectRelativePath = true;
        return this;
    }

    /**
     * Setters called after this do not change `mUrl`, except in debug mode, where `getUrl`
     * rebuilds the URL.
     */
    public ApiConfig build() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2534, new Class[0],
                ApiConfig.class);
        if (result.isSupported) {
            return (ApiConfig) result.result;
        }
        if (mIsHardUrl) {
            mUrl = mRelativePath;
            return this;
        }
        StringBuilder strBuilder = new StringBuilder();
        if (mIsJava) {
            if (mIsHttps && AppConfig.sHttpsEnabled) {
                strBuilder.append("https://");
                strBuilder.append(StringUtil.isNullOrEmpty(AppConfig.getAppServerJava()) ? "api.app.example" : AppConfig.getAppServerJava());
            } else {
                strBuilder.append("http://");
                strBuilder.append(StringUtil.isNullOrEmpty(AppConfig.getAppServerJava()) ? "api.app.example" : AppConfig.getAppServerJava());
            }
        } else {
            if (mIsHttps && AppConfig.sHttpsEnabled) {
                strBuilder.append("https://");
                strBuilder.append(StringUtil.isNullOrEmpty(AppConfig.getAppServerSecure()) ? "m.app.example" : AppConfig.getAppServerSecure());
            } else if (mIsStat) {
                strBuilder.append("http://");
                strBuilder.append(StringUtil.isNullOrEmpty(AppConfig.getAppServerTAStat()) ? "stat.m.app.example" : AppConfig.getAppServerTAStat());
            } else if (newInterface) {
                strBuilder.append("http://www.app.example");
            } else {
                strBuilder.append("http://");
                strBuilder.append(StringUtil.isNullOrEmpty(AppConfig.getAppServerStatic()) ? "m.app.example" : AppConfig.getAppServerStatic());
            }
        }

        if (mIsNewSchema) {
            // Java, direct-path and group-chat-Java endpoints already carry their full path, so
            // only the remaining new-schema endpoints get "/api" added.
            if (mDirectRelativePath || mIsJava || mIsGroupChatJava || mIsAtc) {
                strBuilder.append(mRelativePath);
            } else {
                strBuilder.append("/api");
                strBuilder.append(mRelativePath);
            }
        } else {
            // Finance and Wi-Fi endpoints under the old schema use their path as it is; all others
            // go under "/iapi/appserver/view".
            if (newInterface) {
                strBuilder.append("/interface/RecordQrCode");
                strBuilder.append(mRelativePath);
            } else if (mIsFiance || mIsWifi || mIsJrFinance) {
                strBuilder.append(mRelativePath);
            } else {
                strBuilder.append("/iapi/appserver/view");
                strBuilder.append(mRelativePath);
            }
        }
        mUrl = strBuilder.toString();
        return this;
    }

    @Override
    public String getUrl() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2535, new Class[0],
                String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        // Rebuilding on every call in debug mode picks up host or HTTPS settings changed at
        // runtime, which the static constants would otherwise keep from class initialisation.
        if (AppConfig.isDebugMode()) {
            build();
        }
        return mUrl;
    }
}
