/*
 * Builds request URLs for app endpoints: each instance holds a relative path plus flags, and
 * build() turns them into mUrl by choosing a scheme and a host. The host comes from AppConfigLib
 * when it returns a non-empty value, otherwise from the constants here. Flag setters return this
 * so they can be chained, and the static endpoint constants are built once when the class loads.
 * mIsNewSchema, mIsCache, mIsPost, mTimeout and mUrl are not declared here and come from
 * UrlFactory.
 */
package com.veltezo.app;

import com.veltezo.app.Utils.StringUtil;

import ralderel.http.UrlFactory;

/**
 * APP请求服务端地址管理
 */
public class ApiConfigLib extends UrlFactory{

    public static final String URL_PATH = "http://api.travelapp.example/stat/apm";
    /**
     * t.m上的url
     */
    public static final String APP_SERVER_SECURE = "m.travelapp.example";
    /**
     * 动静分开后的url
     */
    public static final String APP_SERVER_STATIC = "m.travelapp.example";
    /**
     * Java后台
     */
    public static final String APP_SERVER_JAVA = "api.travelapp.example";
    /**
     * 帐号attache 服务上的url
     */
    public static final String APP_SERVER_SSO = "m.travelapp.example";
    /**
     * ta上的url
     */
    public static final String APP_SERVER_TA = "stat.m.travelapp.example";
    /**
     * ATC服务的url
     */
    public static final String APP_SERVER_ATC = "flight-api.travelapp.example";
    /**
     * 理财服务的
     */
    public static final String APP_SERVER_FINANCE = "jr.travelapp.example/fmp-web";
    /**
     * 旅游金融专享产品
     */
    public static final String APP_SERVER_JR_FINANCE = "jr.travelapp.example/fap-web";


    //---------------------things below should be used----------------------------//
    /**
     * 是否https
     */
    protected boolean mIsHttps = false;
    /**
     * 是否用ta站点
     */
    protected boolean mIsStat = false;
    /**
     * 是否使用www站点
     */
    protected boolean newInterface = false;
    /**
     * 是否是Hard Url
     * 如果是Hard Url,那么传入的relative就是整个url
     */
    protected boolean mIsHardUrl;
    /**
     * 是否是Java服务器{@link ApiConfigLib#APP_SERVER_JAVA}，默认为扩展服务器{@link ApiConfigLib#APP_SERVER_STATIC}/{@link ApiConfigLib#APP_SERVER_SECURE}
     */
    private boolean mIsJava = false;
    /**
     * 使用相对路径
     */
    private boolean mDirectRelativePath = false;
    /**
     * 相对路径
     */
    protected String mRelativePath;

    /**
     * The relative path normally starts with "/" because build appends it directly after the host;
     * in hard-url mode it is the whole URL.
     */
    public ApiConfigLib(String relative) {
        mRelativePath = relative;
    }

    /**
     * 配置完成拿到最终的url
     */
    @Override
    public String getUrl() {
        // In debug the URL is rebuilt on every call, so host overrides changed at runtime take
        // effect. Otherwise this returns the result of the last build(), and flags set after that
        // have no effect until build() runs again.
        if (AppConfigLib.isDEBUG()) {
            build();
        }
        return mUrl;
    }

    /**
     * 获取相对路径，拿来做统计
     */
    public String getRelativePath() {
        return mRelativePath;
    }


    //-------------------------------------new设置begin-----------------------------------------------//

    /**
     * 使用新结构
     */
    private ApiConfigLib useNewSchema() {
        mIsNewSchema = true;
        return this;
    }

    /**
     * 用于TA统计，使用HTTP
     */
    public ApiConfigLib forStat() {
        // Has effect only when neither useJava nor enableHttps is set, because build checks those
        // first.
        mIsStat = true;
        return this;
    }

    /**
     * Java接口
     */
    public ApiConfigLib useJava() {
        // The Java host takes precedence over the stat and www hosts; enableHttps still decides
        // the scheme.
        mIsJava = true;
        return this;
    }

    /**
     * 直接使用开发传过来的相对路径
     */
    public ApiConfigLib useDirectRelativePath() {
        mDirectRelativePath = true;
        return this;
    }

    //-------------------------------------new设置end-----------------------------------------------//


    //-------------------------------------old设置begin---------------------------------------------//

    /**
     * 设置以后用cache缓存的形式请求
     */
    private ApiConfigLib useCache() {
        mIsCache = true;
        return this;
    }

    /**
     * 使用POST请求
     */
    private ApiConfigLib usePost() {
        mIsPost = true;
        return this;
    }

    /**
     * 使用https方案
     */
    private ApiConfigLib enableHttps() {
        // For non-Java URLs this also switches the host from the static host to the secure host.
        mIsHttps = true;
        return this;
    }

    /**
     * 超时设置
     */
    private ApiConfigLib timeout (int timeout){
        mTimeout = timeout;
        return this;
    }

    //-------------------------------------old设置end-----------------------------------------------//


    /**
     * 设置HardUrl
     */
    public ApiConfigLib hardUrl() {
        // build then uses the relative path unchanged as the URL and ignores every other flag.
        mIsHardUrl = true;
        return this;
    }


    //-------------------------------------URL组装begin---------------------------------------------//

    /**
     * 参数为相对路径，相对路径必须带"/"
     */
    private static ApiConfigLib with(final String relative) {
        // Same as the constructor; it is private, so only the static constants in this class use
        // it.
        return new ApiConfigLib(relative);
    }

    /**
     * 建造
     */
    @SuppressWarnings("deprecation")
    public ApiConfigLib build() {
        if (mIsHardUrl) {
            mUrl = mRelativePath;
            return this;
        }
        StringBuilder builder = new StringBuilder();
        if (mIsJava) {
            if (mIsHttps) {
                builder.append("https://").append(StringUtil.isNullOrEmpty(AppConfigLib.getAppServerJava()) ? APP_SERVER_JAVA : AppConfigLib.getAppServerJava());
            } else {
                builder.append("http://").append(StringUtil.isNullOrEmpty(AppConfigLib.getAppServerJava()) ? APP_SERVER_JAVA : AppConfigLib.getAppServerJava());
            }
        } else {
            if (mIsHttps) {
                builder.append("https://").append(StringUtil.isNullOrEmpty(AppConfigLib.getAppServerSecure()) ? APP_SERVER_SECURE : AppConfigLib.getAppServerSecure());
            } else if (mIsStat) {
                builder.append("http://").append(StringUtil.isNullOrEmpty(AppConfigLib.getAppServerTAStat()) ? APP_SERVER_TA : AppConfigLib.getAppServerTAStat());
            }else if(newInterface){
                // This branch has no AppConfigLib override and always uses the fixed host.
                builder.append("http://").append("www.travelapp.example");
            } else {
                builder.append("http://").append(StringUtil.isNullOrEmpty(AppConfigLib.getAppServerStatic()) ? APP_SERVER_STATIC : AppConfigLib.getAppServerStatic());
            }

        }
        builder.append(mRelativePath);
        mUrl = builder.toString();
        return this;
    }
    //-------------------------------------URL组装end---------------------------------------------//

//------------------------------------以下是URL声明------------------------------------------------//


    //-------------------------------------开发创建区域----------------------------------------------//

    /**
     * 获取通行证token
     */
    public static final ApiConfigLib PASSWORD_TOKEN =
            with("/api/user/passport/token").useNewSchema().enableHttps().build();

    /**
     * 获取补丁包信息(目前与PASSWORD_TOKEN使用同一路径)
     */
    public static final ApiConfigLib PATCH_APK_INFO =
            with("/api/user/passport/token").useNewSchema().enableHttps().build();


    /**
     * 获取图片上传需要的信息
     */
    public static final ApiConfigLib GET_PIC_UPLOAD_INFO =
            new ApiConfigLib("/basis/upload/image").usePost().useNewSchema().useJava().build();
    /**
     * 获取用户信息的接口
     */
    public static final ApiConfigLib LOGIN_USER_INFO =
            new ApiConfigLib("/dist/front/getHomeStatus")
                    .useJava()
                    .enableHttps()
                    .useNewSchema()
                    .build();
    /**
     * 获取分享产品信息的接口
     */
    public static final ApiConfigLib PRODUCT_INFO_FOR_SHARE =
            with("/basic/product/getProductInfo").useNewSchema().useJava().build();

    //-------------------------------------开发创建区域----------------------------------------------//
}
