/*
 * Runs the fingerprint page in a WebView on the main thread, exposes JsBridge to page script as
 * "JS", and arms a timeout timer. loadPage sets RequestState.requestInFlight, and claimRequest
 * checks and clears it under a class lock, so among the timer and the bridge only the first to
 * claim calls the callback. Every ending path sets RequestState.ready so DfpGenerator accepts the
 * next request, and the bridge's paths destroy the WebView.
 */
package cn.com.dorrario.dfp.android.client.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import cn.com.dorrario.dfp.android.common.Logger;
import cn.com.dorrario.dfp.android.client.storage.DfpStorage;
import cn.com.dorrario.dfp.android.obj.DfpResult;
import cn.com.dorrario.dfp.android.obj.customer.DFPCallback;

import org.json.JSONObject;

public class DfpWebView {

	Context context;
	WebView webView;
	DfpWebView.TimeoutTimer timer;

	public DfpWebView(Context context) {
		this.context = context;
	}

	/**
	 * Returns true only for the first caller after loadPage set the flag; later callers get false
	 * and must not call the callback.
	 */
	private static synchronized boolean claimRequest() {
		if (!RequestState.requestInFlight) {
			return false;
		}
		RequestState.requestInFlight = false;
		return true;
	}

	/**
	 * 关闭WebView
	 */
	public void destroyWebView() {
		// WebView calls must run on the thread that created it, which is the main thread in
		// loadPage, so destruction is posted there.
		Handler mainHandler = new Handler(Looper.getMainLooper());
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				try {
					if (webView != null) {
						webView.destroy();
						webView = null;
					}
				} catch (Throwable e) {
					if (e.getMessage() != null) {
						Logger.logError("DfpWebView-----", "destroyWebView-----", "js错误信息:" + e.getMessage());
					}

				}
			}
		});

	}

	/**
	 * 加载WebView显示页面
	 *
	 * @param params JSONObject
	 */
	@SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
	public void loadPage(final JSONObject params, final String pageUrl, final DFPCallback callback, final long timeoutMillis) {
		// The flag is set before the post so a claim can succeed even if the runnable has not run
		// yet.
		RequestState.requestInFlight = true;
		Handler mainHandler = new Handler(Looper.getMainLooper());
		mainHandler.post(new Runnable() {
			@Override
			public void run() {

				try {
					if (webView == null)
					{
						webView = new WebView(context);
						WebSettings settings = webView.getSettings();
						settings.setJavaScriptEnabled(true);
						settings.setCacheMode(WebSettings.LOAD_DEFAULT);
					}

					// Page script reaches the bridge as window.JS, calling its onSuccess or
					// onFailed.
					webView.addJavascriptInterface(new JsBridge(context, callback), "JS");
					webView.setWebViewClient(new DfpWebViewClient(params, pageUrl));

					// The loaded page is a fixed asset; the pageUrl argument is only passed into
					// the page's script by DfpWebViewClient.
					String url = "file:///android_asset/dfp/test.html";
					webView.loadUrl(url);

					// 计时器
					timer = new DfpWebView.TimeoutTimer(timeoutMillis, 500, callback);
					timer.start();
				}catch (Throwable e)
				{
					// Reached when the WebView cannot be created or configured; the gate is
					// reopened and the caller told directly.
					RequestState.ready = true;
					if (RequestState.requestInFlight && callback != null) {
						RequestState.requestInFlight = false;
						callback.onFailed("当前手机没有webview");
					}
				}



			}
		});


	}

	/**
	 * 定时器
	 */
	class TimeoutTimer extends CountDownTimer {

		private DFPCallback callback;
		private long timeoutMillis;

		public TimeoutTimer(long millisInFuture, long countDownInterval, DFPCallback callback) {
			super(millisInFuture, countDownInterval);
			this.callback = callback;
			this.timeoutMillis = millisInFuture;
		}

		@Override
		public void onFinish() {
			this.cancel();
			Logger.logDebug("DfpWebView-----", "onFinish-----", "timeout over" + timeoutMillis + "毫秒之后");

			RequestState.ready = true;
			// ready is reset even if a result already won; claimRequest stops a second callback
			// after a success.
			if (RequestState.requestInFlight && callback != null && claimRequest()) {
				callback.onFailed("time out");
			}

		}

		@Override
		public void onTick(long millisUntilFinished) {
			Logger.logDebug("DfpWebView-----", "onTick-----", "倒计时" + millisUntilFinished + "毫秒");
		}
	}


	/**
	 * WebView JS 处理类
	 */
	public class JsBridge {

		private Context context;
		private DFPCallback callback;


		public JsBridge(Context context, DFPCallback callback) {
			this.context = context;
			this.callback = callback;
		}

		@JavascriptInterface
		public void onFailed(String message) {
			// The callback is not invoked here, so the caller learns of this failure only when the
			// timer fires.
			destroyWebView();
			Logger.logError("DfpWebView-----", "onFailed-----", "js错误信息:" + message);
		}

		@JavascriptInterface
		public void onSuccess(String json) {
			try {
				JSONObject result = new JSONObject(json);
				Logger.logDebug("DfpWebView-----", "onSuccess-----", "当前线程:" + Thread.currentThread().getName());

				DfpResult dfp = DfpResult.parse(result);

				// A result counts only with a non-null fingerprint and an expiry other than -1 or
				// 0; it is saved before the callback so a later getCache can find it.
				if (dfp != null && dfp.getDfp() != null && (dfp.getExpiry() != -1) && (dfp.getExpiry() != 0)) {
					DfpStorage.getInstance().saveDfp(context, dfp);
					// Cancelling stops onFinish, which would otherwise reset state again;
					// claimRequest already keeps it from calling back.
					if (timer != null) {
						timer.cancel();
					}

					RequestState.ready = true;
					if (RequestState.requestInFlight) {
						if (callback != null && claimRequest()) {
							callback.onSuccess(dfp.getDfp());
						}
					}

				} else {
					Logger.logError("DfpWebView-----", "onSuccess-----", "设备指纹为空或者过期不对");
					if (timer != null) {
						timer.cancel();
					}
					RequestState.ready = true;
					if (RequestState.requestInFlight) {
						if (callback != null && claimRequest()) {
							callback.onFailed("Get FingerPrint Fail");
						}
					}
				}

				// Reached on both accepted and rejected results, so the WebView is released either
				// way.
				destroyWebView();
			} catch (Throwable e) {
				if (e.getMessage() != null) {
					Logger.logError("DfpWebView-----", "onSuccess-----", "异常信息" + e.getMessage());
				}
				if (timer != null) {
					timer.cancel();
				}
				RequestState.ready = true;
				if (RequestState.requestInFlight) {
					if (callback != null && claimRequest()) {
						callback.onFailed("Get FingerPrint Exception");
					}
				}

				destroyWebView();

			}
		}
	}
}
