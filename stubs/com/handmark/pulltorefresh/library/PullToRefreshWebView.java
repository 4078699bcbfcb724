/*
 * Stand-in for the app's fork of the Android-PullToRefresh library (com.handmark.pulltorefresh),
 * which is served nowhere: only the members the app calls. The fork's inner WebView carries the
 * app's JavaScript bridge: the page queues its messages and signals a link of BRIDGE_SCHEME, the
 * app fetches the queue (BRIDGE_SCHEME + "return/_fetchQueue/<json>"), runs the registered
 * handlers and sends replies and calls back through
 * WebViewJavascriptBridge._handleMessageFromNative.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.veltezo.app.jsbridge.BridgeMessage;
import com.veltezo.app.jsbridge.DefaultHandler;
import com.veltezo.app.jsbridge.JsCallback;
import com.veltezo.app.jsbridge.JsHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PullToRefreshWebView extends PullToRefreshBase<WebView> {

    public PullToRefreshWebView(Context context) {
        super(context);
    }

    public PullToRefreshWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshWebView(Context context, Mode mode) {
        super(context, mode);
    }

    public PullToRefreshWebView(Context context, Mode mode, AnimationStyle style) {
        super(context, mode, style);
    }

    @Override
    protected WebView createRefreshableView(Context context, AttributeSet attrs) {
        try {
            return new InternalWebViewSDK9(context, attrs);
        } catch (RuntimeException e) {
            // no WebView on this device: isWebViewInitOK() says so
            return null;
        }
    }

    @Override
    protected boolean isReadyForPullStart() {
        return getRefreshableView().getScrollY() == 0;
    }

    public boolean isWebViewInitOK() {
        return getRefreshableView() != null;
    }

    public static class InternalWebViewSDK9 extends WebView {

        /** The scheme of the bridge's links, as the asset WebViewJavascriptBridge.js writes it. */
        public static final String BRIDGE_SCHEME = "tuniubridge://";
        private static final String RETURN_PREFIX = BRIDGE_SCHEME + "return/";
        private static final String FETCH_QUEUE = "_fetchQueue";
        private static final String JS_FETCH_QUEUE = "javascript:WebViewJavascriptBridge._fetchQueue();";
        private static final String JS_HANDLE_MESSAGE =
                "javascript:WebViewJavascriptBridge._handleMessageFromNative('%s');";

        private final Map<String, JsHandler> mMessageHandlers = new HashMap<>();
        private final Map<String, JsCallback> mResponseCallbacks = new HashMap<>();
        private JsHandler mDefaultHandler = new DefaultHandler();
        private List<BridgeMessage> mStartupMessage = new ArrayList<>();
        private long mUniqueId = 0;

        public InternalWebViewSDK9(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public void registerHandler(String handlerName, JsHandler handler) {
            if (handler != null) {
                mMessageHandlers.put(handlerName, handler);
            }
        }

        public void setmDefaultHandler(DefaultHandler handler) {
            mDefaultHandler = handler;
        }

        public List<BridgeMessage> getmStartupMessage() {
            return mStartupMessage;
        }

        public void setmStartupMessage(List<BridgeMessage> startupMessage) {
            mStartupMessage = startupMessage;
        }

        /** Calls the page's handler; its reply goes to the callback. */
        public void callHandler(String handlerName, String data, JsCallback callback) {
            BridgeMessage message = new BridgeMessage();
            message.handlerName = handlerName;
            message.data = data;
            if (callback != null) {
                message.callbackId = "JAVA_CB_" + (++mUniqueId) + "_" + System.currentTimeMillis();
                mResponseCallbacks.put(message.callbackId, callback);
            }
            queueMessage(message);
        }

        /** The page signalled queued messages: ask for them. */
        public void flushMessageQueue() {
            mResponseCallbacks.put(FETCH_QUEUE, new JsCallback() {
                @Override
                public void onCallBack(Object data) {
                    handleQueue(data == null ? null : data.toString());
                }
            });
            loadUrl(JS_FETCH_QUEUE);
        }

        /** A decoded BRIDGE_SCHEME + "return/<function>/<data>" from the page. */
        public void handlerReturnData(String url) {
            if (url == null || !url.startsWith(RETURN_PREFIX)) {
                return;
            }
            String rest = url.substring(RETURN_PREFIX.length());
            int slash = rest.indexOf('/');
            String function = slash < 0 ? rest : rest.substring(0, slash);
            String data = slash < 0 ? null : rest.substring(slash + 1);
            JsCallback callback = mResponseCallbacks.remove(function);
            if (callback != null) {
                callback.onCallBack(data);
            }
        }

        public void dispatchMessage(BridgeMessage message) {
            String json = message.toJson().replace("\\", "\\\\").replace("'", "\\'");
            loadUrl(String.format(JS_HANDLE_MESSAGE, json));
        }

        private void queueMessage(BridgeMessage message) {
            if (mStartupMessage != null) {
                mStartupMessage.add(message);
            } else {
                dispatchMessage(message);
            }
        }

        private void handleQueue(String json) {
            for (final BridgeMessage message : BridgeMessage.toList(json)) {
                if (message.responseId != null) {
                    JsCallback callback = mResponseCallbacks.remove(message.responseId);
                    if (callback != null) {
                        callback.onCallBack(message.responseData);
                    }
                    continue;
                }
                JsCallback reply = new JsCallback() {
                    @Override
                    public void onCallBack(Object data) {
                        if (message.callbackId == null) {
                            return;
                        }
                        BridgeMessage response = new BridgeMessage();
                        response.responseId = message.callbackId;
                        response.responseData = data;
                        queueMessage(response);
                    }
                };
                JsHandler handler = message.handlerName == null ? null : mMessageHandlers.get(message.handlerName);
                if (handler == null) {
                    handler = mDefaultHandler;
                }
                if (handler != null) {
                    handler.handler(message.data, reply);
                }
            }
        }
    }
}
