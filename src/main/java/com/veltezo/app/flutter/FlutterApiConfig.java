/*
 * Fluent builder over the inherited ApiConfigLib request settings for Flutter calls. Callers get
 * an instance from with or getDirectUrlConstant, chain setters that write the inherited flags,
 * then call build. For a hard url, build takes mRelativePath as the whole url and, if host
 * replacement was requested, swaps a matching host for a configured server; otherwise the parent
 * build runs. Several methods first hand their arguments to PatchProxy and, when its result is
 * supported, return that result instead of running their body.
 */
package com.veltezo.app.flutter;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.veltezo.app.ApiConfigLib;
import com.veltezo.app.AppConfigLib;
import com.veltezo.app.Utils.StringUtil;

import java.net.URI;

public class FlutterApiConfig extends ApiConfigLib {
	public static ChangeQuickRedirect changeQuickRedirect;
	/**
	 * Set only through getDirectUrlConstant; build reads it to decide whether to rewrite the host
	 * of a hard url.
	 */
	private boolean mArrowHardUrlReplaceHost;

	private FlutterApiConfig(String url) {
		super(url);
	}

	/**
	 * The constructor is private, so outside code gets a builder only through this factory or
	 * getDirectUrlConstant.
	 */
	public static FlutterApiConfig with(String url) {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{url}, null, changeQuickRedirect, true, 1341, new Class[]{String.class}, FlutterApiConfig.class);
		if (result.isSupported) {
			return (FlutterApiConfig) result.result;
		}
		return new FlutterApiConfig(url);
	}

	/**
	 * @param relativeUrl       relative url
	 * @param isComplexedRequet use POST when true
	 * @return ApiConfigLib
	 */
	public static ApiConfigLib getDirectUrlConstant(String relativeUrl, boolean isComplexedRequet) {
		// The boolean is boxed as a Byte of 1 or 0 for the argument array, while the declared
		// parameter type stays boolean.class.
		PatchProxyResult result = PatchProxy.proxy(new Object[]{relativeUrl, new Byte(isComplexedRequet ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 1342, new Class[]{String.class, boolean.class}, ApiConfigLib.class);
		if (result.isSupported) {
			return (ApiConfigLib) result.result;
		}
		// Both branches build a hard url with host replacement and the new schema; the flag only
		// adds usePost, so false leaves mIsPost as the parent set it.
		if (isComplexedRequet) {
			return new FlutterApiConfig(relativeUrl).arrowHardUrlReplaceHost().useNewSchema().usePost().hardUrl().build();
		} else {
			return new FlutterApiConfig(relativeUrl).arrowHardUrlReplaceHost().useNewSchema().hardUrl().build();
		}
	}

	/**
	 * Returns the path as given, even after build has rewritten mUrl from it.
	 */
	public String getRelativeUrl() {
		return mRelativePath;
	}

	public FlutterApiConfig useNewSchema() {
		PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1343, new Class[0], FlutterApiConfig.class);
		if (result.isSupported) {
			return (FlutterApiConfig) result.result;
		}
		return useNewSchema(true);
	}

	public FlutterApiConfig useNewSchema(boolean useNewSchema) {
		mIsNewSchema = useNewSchema;
		return this;
	}

	public FlutterApiConfig usePost() {
		PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1344, new Class[0], FlutterApiConfig.class);
		if (result.isSupported) {
			return (FlutterApiConfig) result.result;
		}
		return usePost(true);
	}

	public FlutterApiConfig usePost(boolean use) {
		mIsPost = use;
		return this;
	}

	public FlutterApiConfig enableHttps() {
		PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1345, new Class[0], FlutterApiConfig.class);
		if (result.isSupported) {
			return (FlutterApiConfig) result.result;
		}
		return enableHttps(true);
	}

	public FlutterApiConfig enableHttps(boolean enable) {
		mIsHttps = enable;
		return this;
	}

	/**
	 * Non-positive values fall back to 10000: timeout(0) or timeout(-5) store 10000, while
	 * timeout(3000) stores 3000.
	 */
	public FlutterApiConfig timeout(int timeout) {
		if (timeout <= 0) {
			mTimeout = 10 * 1000;
		} else {
			mTimeout = timeout;
		}
		return this;
	}

	public FlutterApiConfig useCache(boolean useCache) {
		this.mIsCache = useCache;
		return this;
	}

	/**
	 * Private, so host rewriting can only be switched on by getDirectUrlConstant.
	 */
	private FlutterApiConfig arrowHardUrlReplaceHost() {
		mArrowHardUrlReplaceHost = true;
		return this;
	}

	@Override
	public ApiConfigLib build() {
		PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1346, new Class[0], ApiConfigLib.class);
		if (result.isSupported) {
			return (ApiConfigLib) result.result;
		}
		// The hard url branch returns this directly, so super.build is not run for it.
		if (mIsHardUrl) {
			mUrl = mRelativePath;
			// Replacement has to follow the assignment above because replaceHost reads the host
			// out of mUrl.
			if (mArrowHardUrlReplaceHost) {
				replaceHost();
			}
			return this;
		}
		return super.build();
	}

	private String getHost() {
		PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1347, new Class[0], String.class);
		if (result.isSupported) {
			return (String) result.result;
		}
		// Empty is returned for an empty url or one URI cannot parse; URI.getHost can also give
		// null, for example when the url has no authority.
		String host = "";
		if (!StringUtil.isNullOrEmpty(mUrl)) {
			try {
				URI uri = new URI(mUrl);
				host = uri.getHost();
			} catch (Exception e) {
				// malformed url: host stays empty
			}
		}
		return host;
	}

	private void replaceHost() {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1348, new Class[0], Void.TYPE).isSupported) {
			return;
		}
		String host = getHost();
		// An empty url or a missing host leaves mUrl unchanged.
		if (StringUtil.isNullOrEmpty(mUrl) || StringUtil.isNullOrEmpty(host)) {
			return;
		}
		// String.replace swaps every occurrence of the host text in the url, not only the
		// authority, and a host matching neither suffix is left as it is.
		if (host.endsWith("m.travelapp.example")) {
			mUrl = mUrl.replace(host, AppConfigLib.getAppServerStatic());
		} else if (host.endsWith("api.travelapp.example")) {
			mUrl = mUrl.replace(host, AppConfigLib.getAppServerJava());
		}
	}
}
