package com.veltezo.app.common.webview;
