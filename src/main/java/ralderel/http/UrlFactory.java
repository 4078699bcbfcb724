package ralderel.http;

import ralderel.RequestInterceptor;

/**
 * One API: its URL and how it is called (schema, verb, cache, timeout, extra parameters, interceptor). Subclasses
 * set the fields and build the URL.
 */
public abstract class UrlFactory {
    protected String mUrl;
    protected String mRelativePath;
    /** JSON as it is (new schema) or Base64 of JSON (old schema). */
    protected boolean mIsNewSchema;
    protected boolean mIsCache;
    protected boolean mUseCacheOnly;
    protected boolean mIsPost;
    protected boolean mIsHttps;
    protected boolean mIsStat;
    protected boolean newInterface;
    protected boolean mIsJrFinance;
    protected boolean mWithExtendParams = true;
    /** Call timeout in milliseconds; 0 keeps the client's. */
    protected int mTimeout;
    protected RequestInterceptor mInterceptor;
    private boolean mConvertToHttps;

    public String getUrl() {
        return mUrl;
    }

    /**
     * The URL that is requested: getUrl(), in https once setConvertToHttpsEnable was called.
     */
    public String getRequestUrl() {
        String url = getUrl();
        if (mConvertToHttps && url != null && url.startsWith("http://")) {
            return "https://" + url.substring("http://".length());
        }
        return url;
    }

    public boolean isNewSchema() {
        return mIsNewSchema;
    }

    public boolean isCache() {
        return mIsCache;
    }

    public boolean isOnlyCache() {
        return mUseCacheOnly;
    }

    public boolean isPost() {
        return mIsPost;
    }

    public boolean isJrFinance() {
        return mIsJrFinance;
    }

    public boolean isWithExtendParams() {
        return mWithExtendParams;
    }

    public int getTimeout() {
        return mTimeout;
    }

    public RequestInterceptor getInterceptor() {
        return mInterceptor;
    }

    public void setConvertToHttpsEnable() {
        mConvertToHttps = true;
    }
}
