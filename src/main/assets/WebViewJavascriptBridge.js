(function () {
    if (window.WebViewJavascriptBridge) {
        return;
    }
    var scheme = 'tuniubridge://';
    var frame = document.createElement('iframe');
    frame.style.display = 'none';
    document.documentElement.appendChild(frame);
    var sendQueue = [];
    var handlers = {};
    var callbacks = {};
    var uniqueId = 1;
    var defaultHandler = null;

    function send(message, responseCallback) {
        if (responseCallback) {
            var callbackId = 'cb_' + (uniqueId++) + '_' + new Date().getTime();
            callbacks[callbackId] = responseCallback;
            message.callbackId = callbackId;
        }
        sendQueue.push(message);
        frame.src = scheme + '__QUEUE_MESSAGE__/';
    }

    function fetchQueue() {
        var json = JSON.stringify(sendQueue);
        sendQueue = [];
        frame.src = scheme + 'return/_fetchQueue/' + encodeURIComponent(json);
    }

    function handleMessageFromNative(json) {
        var message = JSON.parse(json);
        if (message.responseId) {
            var callback = callbacks[message.responseId];
            delete callbacks[message.responseId];
            if (callback) {
                callback(message.responseData);
            }
            return;
        }
        var reply = function () {};
        if (message.callbackId) {
            reply = function (data) {
                send({responseId: message.callbackId, responseData: data});
            };
        }
        var handler = handlers[message.handlerName] || defaultHandler;
        if (handler) {
            handler(message.data, reply);
        }
    }

    window.WebViewJavascriptBridge = {
        init: function (messageHandler) {
            defaultHandler = messageHandler;
        },
        send: function (data, responseCallback) {
            send({data: data}, responseCallback);
        },
        registerHandler: function (handlerName, handler) {
            handlers[handlerName] = handler;
        },
        callHandler: function (handlerName, data, responseCallback) {
            send({handlerName: handlerName, data: data}, responseCallback);
        },
        _fetchQueue: fetchQueue,
        _handleMessageFromNative: handleMessageFromNative
    };
    var readyEvent = document.createEvent('Events');
    readyEvent.initEvent('WebViewJavascriptBridgeReady');
    readyEvent.bridge = window.WebViewJavascriptBridge;
    document.dispatchEvent(readyEvent);
})();
