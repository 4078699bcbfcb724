/*
 * Once the asset page has loaded, calls the page's global inputFields function with three quoted
 * string arguments: the request JSON, the pageUrl tag and Config.url. The other overrides only log
 * and defer to the default WebViewClient behaviour.
 */
package cn.com.dorrario.dfp.android.client.web;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.com.dorrario.dfp.android.common.Config;
import cn.com.dorrario.dfp.android.common.Logger;

import org.json.JSONObject;

public class DfpWebViewClient extends WebViewClient {

	private JSONObject params;
	private String pageUrl;

	public DfpWebViewClient(JSONObject params, String pageUrl) {
		this.params = params;
		this.pageUrl = pageUrl;
	}

	/**
	 * 转义后可安全放入 JS 单引号字符串
	 */
	private static String escapeJs(Object value) {
		// Backslashes are doubled before quotes are escaped so the added backslashes are not
		// doubled again; a'b\c becomes a\'b\\c.
		return String.valueOf(value).replace("\\", "\\\\").replace("'", "\\'");
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		Logger.logDebug("DfpWebViewClient-----", "onPageFinished-----", "");
		// The JSON object is passed as its string form, so the page receives text and must parse
		// it itself.
		view.loadUrl("javascript:inputFields('" + escapeJs(params) + "','" + escapeJs(pageUrl) + "','" + escapeJs(Config.url) + "')");
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		Logger.logDebug("DfpWebViewClient-----", "onPageStarted-----", "");
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		Logger.logError("DfpWebViewClient-----", "onReceivedError-----", "");
	}

	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
		// The default handling cancels the load, so an SSL error leaves the request to end by
		// timeout.
		super.onReceivedSslError(view, handler, error);
		Logger.logError("DfpWebViewClient-----", "onReceivedSslError-----", "");
	}


}
