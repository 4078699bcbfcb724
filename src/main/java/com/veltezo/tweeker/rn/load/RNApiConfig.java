/*
 * Builds request settings through chained setters that write fields inherited from ApiConfigLib
 * and return the same object. getDirectUrlConstant marks the path as a full URL, turns on the new
 * schema and host swapping, sets the timeout and builds. For full URLs, build copies the path into
 * mUrl and, when swapping is on, rewrites a recognised host to a server from AppConfigLib. Other
 * configs use the parent build.
 */
package com.veltezo.tweeker.rn.load;

import com.veltezo.app.ApiConfigLib;
import com.veltezo.app.AppConfigLib;
import com.veltezo.app.Utils.StringUtil;

import java.net.URI;

public class RNApiConfig extends ApiConfigLib {
    /**
     * Only arrowHardUrlReplaceHost sets this, and only getDirectUrlConstant calls that, so configs
     * made through with() never have their host rewritten.
     */
    private boolean mArrowHardUrlReplaceHost;

    private RNApiConfig(String relativePath) {
        super(relativePath);
    }

    public static RNApiConfig with(String relativePath) {
        return new RNApiConfig(relativePath);
    }

    /**
     * The two branches differ only in usePost. build returns this same object, and a timeout of 0
     * or less becomes 10000.
     */
    public static ApiConfigLib getDirectUrlConstant(String relativePath, boolean isPost, int timeout) {
        if (isPost) {
            return new RNApiConfig(relativePath).arrowHardUrlReplaceHost().useNewSchema().usePost().hardUrl()
                    .timeout(timeout).build();
        } else {
            return new RNApiConfig(relativePath).arrowHardUrlReplaceHost().useNewSchema().hardUrl().timeout(timeout)
                    .build();
        }
    }

    public String getRelativeUrl() {
        return mRelativePath;
    }

    public RNApiConfig useNewSchema() {
        return useNewSchema(true);
    }

    public RNApiConfig useNewSchema(boolean isNewSchema) {
        this.mIsNewSchema = isNewSchema;
        return this;
    }

    public RNApiConfig usePost() {
        return usePost(true);
    }

    public RNApiConfig usePost(boolean isPost) {
        this.mIsPost = isPost;
        return this;
    }

    public RNApiConfig enableHttps() {
        return enableHttps(true);
    }

    public RNApiConfig enableHttps(boolean enableHttps) {
        this.mIsHttps = enableHttps;
        return this;
    }

    public RNApiConfig timeout(int timeout) {
        // non-positive values fall back to the default timeout
        if (timeout <= 0) {
            this.mTimeout = 10000;
        } else {
            this.mTimeout = timeout;
        }
        return this;
    }

    public RNApiConfig useCache(boolean useCache) {
        this.mIsCache = useCache;
        return this;
    }

    @Override
    public RNApiConfig hardUrl() {
        mIsHardUrl = true;
        return this;
    }

    private RNApiConfig arrowHardUrlReplaceHost() {
        mArrowHardUrlReplaceHost = true;
        return this;
    }

    @Override
    public ApiConfigLib build() {
        // replaceHost reads mUrl through getHost, so mUrl must be set from the path first.
        if (mIsHardUrl) {
            mUrl = mRelativePath;
            if (mArrowHardUrlReplaceHost) {
                replaceHost();
            }
            return this;
        } else {
            return super.build();
        }
    }

    /**
     * Stays empty when mUrl is empty or fails to parse; URI.getHost can also return null when the
     * URL has no host part.
     */
    private String getHost() {
        String host = "";
        if (!StringUtil.isNullOrEmpty(mUrl)) {
            try {
                URI uri = new URI(mUrl);
                host = uri.getHost();
            } catch (Exception e) {
                // malformed url: no host
            }
        }
        return host;
    }

    private void replaceHost() {
        String host = getHost();
        if (StringUtil.isNullOrEmpty(mUrl) || StringUtil.isNullOrEmpty(host)) {
            return;
        }

        if (host.endsWith("m.travelapp.example")) {
            //app daite host替换
            mUrl = mUrl.replace(host, AppConfigLib.getAppServerStatic());
        } else if (host.endsWith("api.travelapp.example")) {
            //app java host替换
            mUrl = mUrl.replace(host, AppConfigLib.getAppServerJava());
        }
    }
}
